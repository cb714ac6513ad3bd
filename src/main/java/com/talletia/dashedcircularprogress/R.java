package com.talletia.dashedcircularprogress;

public final class R {
	
    public static final class attr {
        public static int backgroundColor = 0x7f010024;
        public static int base_color = 0x7f010005;
        public static int duration = 0x7f010008;
        public static int external_color = 0x7f010004;
        public static int line2MarginLine1 = 0x7f010017;
        public static int line3MarginBottom = 0x7f010018;
        public static int line3MarginLine2 = 0x7f010016;
        public static int longMarkLength = 0x7f01001f;
        public static int markMarginProgress = 0x7f010021;
        public static int markWidth = 0x7f010023;
        public static int max = 0x7f010002;
        public static int maxValue = 0x7f01001d;
        public static int min = 0x7f010003;
        public static int minValue = 0x7f01001c;
        public static int progressBarBackgroundColor = 0x7f01000c;
        public static int progressBarForeColor = 0x7f01000d;
        public static int progressMarginBottom = 0x7f01001e;
        public static int progressRadius1 = 0x7f01000b;
        public static int progressWidth1 = 0x7f01000a;
        public static int progress_color = 0x7f010006;
        public static int progress_icon = 0x7f010007;
        public static int progress_stroke_width = 0x7f010009;
        public static int radius = 0x7f010000;
        public static int shortMarkLength = 0x7f010020;
        public static int textLine1 = 0x7f010019;
        public static int textLine1Color = 0x7f010010;
        public static int textLine1Size = 0x7f010011;
        public static int textLine2 = 0x7f01001a;
        public static int textLine2Color = 0x7f010012;
        public static int textLine2Size = 0x7f010013;
        public static int textLine3 = 0x7f01001b;
        public static int textLine3Color = 0x7f010014;
        public static int textLine3Size = 0x7f010015;
        public static int valueTextColor = 0x7f01000f;
        public static int valueTextMarginMark = 0x7f010022;
        public static int valueTextSize = 0x7f01000e;
        public static int width = 0x7f010001;
    }
    
    public static final class color {
        public static int c1 = 0x7f080003;
        public static int c2 = 0x7f080004;
        public static int c3 = 0x7f080005;
        public static int defaultProgressForegroundColor = 0x7f080001;
        public static int defaultProgressbackgroundColor = 0x7f080002;
        public static int white70 = 0x7f080000;
    }
    
    public static final class dimen {
        public static int defaultLongMarkWidth = 0x7f09000b;
        public static int defaultMarkMarginProgress = 0x7f09000a;
        public static int defaultMarkWidth = 0x7f09000e;
        public static int defaultProgressRadius = 0x7f090007;
        public static int defaultProgressWidth = 0x7f090008;
        public static int defaultShortMarkWidth = 0x7f09000c;
        public static int defaultTextLine1 = 0x7f090000;
        public static int defaultTextLine2 = 0x7f090001;
        public static int defaultTextLine3 = 0x7f090002;
        public static int defaultTextMarginMark = 0x7f09000d;
        public static int defaultValueTextSize = 0x7f090003;
        public static int line2MarginLine1 = 0x7f090006;
        public static int line3MarginBottom = 0x7f090004;
        public static int line3MarginLine2 = 0x7f090005;
        public static int progressMarginBottom = 0x7f090009;
    }
    
    public static final class drawable {
        public static int android = 0x7f020000;
    }
    
    public static final class string {
        public static int app_name = 0x7f0a0000;
    }
    
    public static final class styleable {
        public static final int[] DashedCircularProgress = {0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009};
        public static int DashedCircularProgress_base_color = 1;
        public static int DashedCircularProgress_duration = 4;
        public static int DashedCircularProgress_external_color = 0;
        public static int DashedCircularProgress_progress_color = 2;
        public static int DashedCircularProgress_progress_icon = 3;
        public static int DashedCircularProgress_progress_stroke_width = 5;
        public static final int[] FourOfFiveProgressView = {0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023};
        public static int FourOfFiveProgressView_line2MarginLine1 = 13;
        public static int FourOfFiveProgressView_line3MarginBottom = 14;
        public static int FourOfFiveProgressView_line3MarginLine2 = 12;
        public static int FourOfFiveProgressView_longMarkLength = 21;
        public static int FourOfFiveProgressView_markMarginProgress = 23;
        public static int FourOfFiveProgressView_markWidth = 25;
        public static int FourOfFiveProgressView_maxValue = 19;
        public static int FourOfFiveProgressView_minValue = 18;
        public static int FourOfFiveProgressView_progressBarBackgroundColor = 2;
        public static int FourOfFiveProgressView_progressBarForeColor = 3;
        public static int FourOfFiveProgressView_progressMarginBottom = 20;
        public static int FourOfFiveProgressView_progressRadius1 = 1;
        public static int FourOfFiveProgressView_progressWidth1 = 0;
        public static int FourOfFiveProgressView_shortMarkLength = 22;
        public static int FourOfFiveProgressView_textLine1 = 15;
        public static int FourOfFiveProgressView_textLine1Color = 6;
        public static int FourOfFiveProgressView_textLine1Size = 7;
        public static int FourOfFiveProgressView_textLine2 = 16;
        public static int FourOfFiveProgressView_textLine2Color = 8;
        public static int FourOfFiveProgressView_textLine2Size = 9;
        public static int FourOfFiveProgressView_textLine3 = 17;
        public static int FourOfFiveProgressView_textLine3Color = 10;
        public static int FourOfFiveProgressView_textLine3Size = 11;
        public static int FourOfFiveProgressView_valueTextColor = 5;
        public static int FourOfFiveProgressView_valueTextMarginMark = 24;
        public static int FourOfFiveProgressView_valueTextSize = 4;
        public static final int[] GradientProgressView = {0x7f010024};
        public static int GradientProgressView_backgroundColor = 0;
        public static final int[] Progress = {0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003};
        public static int Progress_max = 2;
        public static int Progress_min = 3;
        public static int Progress_radius = 0;
        public static int Progress_width = 1;
    }
}
