/*
 * Draws a gauge: a 225-degree arc open at the bottom, drawn as a rounded bar whose foreground part
 * runs from min to the current value, with 26 tick marks, six numeric labels and three centred
 * text lines stacked upward from the bottom. init reads sizes, colours and texts from XML
 * attributes. computeAfterMeasure turns them and the view size into cached paths and points, and
 * onDraw only paints these caches. computeAfterMeasure runs on measure, on size change and on
 * every invalidate, which most setters call. AnimTo starts a background thread that moves current
 * toward target in fixed steps, rebuilding the foreground path and posting redraws until it
 * arrives or stopAnim sets stop.
 */
package com.talletia.views.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.talletia.dashedcircularprogress.R;

/**
 * Every geometric field below is derived from the attributes and the current width and height.
 * Changing an input without going through invalidate, requestLayout or onSizeChanged leaves the
 * cached paths and points stale.
 */
public class FourOfFiveProgressView extends View {
    private final String TAG="FourOfFiveProgressView";

    //数据
    private int max=8000;//最大值
    private int min=0;//最小值
    private String[] values=new String[6];//刻度指示文本
    /**
     * Size of the gap at the bottom of the dial, in degrees; the drawn arc spans 360 - 135 = 225
     * degrees.
     */
    private float arcAngle=135;//两端之间的夹角
    /**
     * With arcAngle 135 this is 135 + 22.5 - 360 = -202.5 degrees. On the canvas (angles clockwise
     * from the positive x axis, y pointing down) that is the lower left, 22.5 degrees below the
     * horizontal; min maps here and max maps to 22.5 degrees at the lower right.
     */
    private float startAngle=arcAngle+(180-arcAngle)/2-360;//起始位置进度条当前的0的角度
    /**
     * Set to (max - min) / 1000, so a pass from min to max takes 1000 steps; with 0..8000 each
     * step is 8.
     */
    private float step;//动画步进，指示针(以及绘制文本)每次增加的值
    /**
     * Holds 26 ticks as start/end pairs: index 2i is the inner end of tick i and 2i+1 its outer
     * end. The odd indices 1, 11, 21, 31, 41 and 51 are therefore the outer ends of the six long
     * ticks.
     */
    private PointF[] linesPoints =new PointF[52];//一共6个主刻度20个次刻度
    private PointF[] valuePositions=new PointF[6];//刻度值的位置
    /**
     * Written by the animation thread and read through computeAfterMeasure; both places rebuild
     * the foreground path from this value, not from target.
     */
    private float current=6000;//当前值（动画时非最终目标值）
    /**
     * Value the animation loop steps current toward; AnimTo clamps it into (min, max] before
     * storing it here.
     */
    private int target;//最终值
    private Path progressBackPath;//进度条路径
    private Path progressFrontPath;//带颜色进度条路径
    /**
     * Checked by the animation loop before each step; AnimTo clears it and stopAnim sets it.
     */
    private boolean stop=false;//是否停止主动画
    //动画带分线程
    private Thread animThread;

    //各点坐标
    private PointF textLine1Position=new PointF();//第一行文本绘制位置
    private PointF textLine2Position=new PointF();//第二行文本绘制位置
    private PointF textLine3Position=new PointF();//第三行文本绘制位置
    private PointF progressCircleCenter=new PointF();//进度条圆心位置
    private PointF progressStartOuterPoint =new PointF();//进度条外侧圆弧开始位置
    private PointF progressStartCenterPoint =new PointF();//进度条中心圆弧开始位置


    //画笔
    private Paint progressPaint;//进度条画笔，针对实际线条
    private Paint linePaint;//刻度线画笔
    private TextPaint valuePaintNormal;//刻度值正常字体画笔
    private TextPaint valuePaintBold;//刻度值加粗字体画笔
    private Paint textLinePaint1;//文本一画笔
    private Paint textLinePaint2;//文本二画笔
    private Paint textLinePaint3;//文本三画笔

    //颜色大小
    private int progressBackgroundColor;//进度条背景色
    private int progressForegroundColor;//进度条前景色
    //大小
    private float progressRadius;//进度条圆半径，计算到中间位置
    private float progressWidth;//进度条宽度
    private float shortMarkLength;//短刻度长短
    private float longMarkLength;//长刻度长短
    private float markMarginProgress;//刻度线距离进度条之间的间距
    private float valueTextMarginMark;//刻度文本距离刻度尺的间距
    private float markWidth;//刻度线宽度
    private float progressMarginBottom;//view的底距离进度条最低点距离
    private float line3MarginBottom;//第三行文字距离view的底距离
    private float line3marginLine2;//第三行文字和第二行文件距离
    private float line2MarginLine1;//第二行和第一行距离
    //文本
    private String textLine1;//第一行文本
    private String textLine2;//第二行文本
    private String textLine3;//第三行文本
    //文本大小
    private float textSizeLine1;//第一行文本大小
    private float textSizeLine2;//第二行文本大小
    private float textSizeLine3;//第三行文本大小
    //文本颜色
    private int textColorLine1;//第一行文本颜色
    private int textColorLine2;//第二行文本颜色
    private int textColorLine3;//第三行文本颜色
    //值标签文本大小
    private float valueTextSize;//值标签大小
    private int valueTextColor;//值标颜色


    public float getMarkWidth() {
        return markWidth;
    }

    /**
     * Sets the stroke directly because invalidateTextPaintAndMeasurements updates only the tick
     * colour, not its width; postInvalidate queues the redraw through the message queue.
     */
    public void setMarkWidth(float markWidth) {
        this.markWidth = markWidth;
        linePaint.setStrokeWidth(markWidth);
        postInvalidate();
    }

    public float getLine2MarginLine1() {
        return line2MarginLine1;
    }

    /**
     * Goes through the overridden invalidate, which recomputes the text baselines with the new
     * gap.
     */
    public void setLine2MarginLine1(float line2MarginLine1) {
        this.line2MarginLine1 = line2MarginLine1;
        //调整布局
        invalidate();
    }

    public float getLine3MarginBottom() {
        return line3MarginBottom;
    }

    public void setLine3MarginBottom(float line3MarginBottom) {
        this.line3MarginBottom = line3MarginBottom;
        //调整布局
        invalidate();
    }

    public float getLine3marginLine2() {
        return line3marginLine2;
    }

    public void setLine3marginLine2(float line3marginLine2) {
        this.line3marginLine2 = line3marginLine2;
        //调整布局
        invalidate();
    }

    /**
     * Jumps without animation: the overridden invalidate rebuilds progressFrontPath from this
     * value, which computePath clamps into (min, max]. A running animation carries on stepping
     * from the new value.
     */
    public void setCurrent(float current) {
        this.current = current;
        //调整布局
        invalidate();
    }



    public int getProgressBackgroundColor() {
        return progressBackgroundColor;
    }

    public void setProgressBackgroundColor(int progressBackgroundColor) {
        // Read only in onDraw.
        this.progressBackgroundColor = progressBackgroundColor;
        invalidate();
    }

    public int getProgressForegroundColor() {
        return progressForegroundColor;
    }

    public void setProgressForegroundColor(int progressForegroundColor) {
        this.progressForegroundColor = progressForegroundColor;
        //重绘
        invalidate();
    }

    public float getProgressMarginBottom() {
        return progressMarginBottom;
    }

    public void setProgressMarginBottom(float progressMarginBottom) {
        this.progressMarginBottom = progressMarginBottom;
        //重绘
        invalidate();
    }

    public float getProgressRadius() {
        return progressRadius;
    }

    /**
     * Changes only the drawing: invalidate does not request a new layout, so a wrap-content size
     * is not recomputed for the new radius.
     */
    public void setProgressRadius(float progressRadius) {
        this.progressRadius = progressRadius;
        //重绘
        invalidate();
    }

    public float getProgressWidth() {
        return progressWidth;
    }

    public void setProgressWidth(float progressWidth) {
        this.progressWidth = progressWidth;
        //重绘
        invalidate();
    }

    public int getTarget() {
        return target;
    }
    /**
     * Stores the value only; the arc keeps showing current until AnimTo moves toward a target.
     */
    public void setTarget(int target) {
        this.target = target;

        //重绘消除上一次的绘制
        invalidate();
    }

    public int getTextColorLine1() {
        return textColorLine1;
    }

    public void setTextColorLine1(int textColorLine1) {
        this.textColorLine1 = textColorLine1;
        //重绘
        invalidate();
    }

    public int getTextColorLine2() {
        return textColorLine2;
    }

    public void setTextColorLine2(int textColorLine2) {
        this.textColorLine2 = textColorLine2;
        //重绘
        invalidate();
    }

    public int getTextColorLine3() {
        return textColorLine3;
    }

    public void setTextColorLine3(int textColorLine3) {
        this.textColorLine3 = textColorLine3;
        //重绘
        invalidate();
    }

    public String getTextLine1() {
        return textLine1;
    }

    public void setTextLine1(String textLine1) {
        this.textLine1 = textLine1;
        //重绘
        invalidate();
    }

    public String getTextLine2() {
        return textLine2;
    }

    public void setTextLine2(String textLine2) {
        this.textLine2 = textLine2;
        //重绘
        invalidate();
    }

    public String getTextLine3() {
        return textLine3;
    }

    public void setTextLine3(String textLine3) {
        this.textLine3 = textLine3;
        //重绘
        invalidate();
    }

    public float getTextSizeLine1() {
        return textSizeLine1;
    }

    public void setTextSizeLine1(float textSizeLine1) {
        this.textSizeLine1 = textSizeLine1;
        //重绘
        invalidate();
    }

    public float getTextSizeLine2() {
        return textSizeLine2;
    }

    public void setTextSizeLine2(float textSizeLine2) {
        this.textSizeLine2 = textSizeLine2;
        //重绘
        invalidate();
    }

    public float getTextSizeLine3() {
        return textSizeLine3;
    }

    public void setTextSizeLine3(float textSizeLine3) {
        this.textSizeLine3 = textSizeLine3;
        //重绘
        invalidate();
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
        //重绘
        invalidate();
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
        //重绘
        invalidate();
    }

    /**
     * Neither setMax nor setMin redraws. requestLayout leads to onMeasure, which refreshes labels
     * and geometry through computeAfterMeasure, because label widths feed the measured width. step
     * is refreshed on the next invalidate or AnimTo.
     */
    public void setMaxAndMin(int max,int min){
        setMax(max);
        setMin(min);
        //因为尺寸可能改变了
        requestLayout();
    }

    public int getMin() {
        return min;
    }

    /**
     * Has no visible effect by itself until a layout or invalidate follows. A min equal to max
     * makes getRotate's float division yield an infinite or NaN angle.
     */
    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }





    /**
     * All three constructors end in init. It must run before measuring or drawing because it
     * creates the paints and point objects that every later step uses.
     */
    public FourOfFiveProgressView(Context context) {
        super(context);
        init(null,0);
    }

    public FourOfFiveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs,0);
    }

    public FourOfFiveProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs,defStyleAttr);
    }

    /**
     * Width the whole dial needs: the arc diameter plus its stroke, twice the tick length and gap,
     * and twice the wider of values[1] (normal paint) and the bold max label, because labels sit
     * outside the ticks on both sides. Horizontal padding is added on top.
     */
    private int computeMinWidth(){
        int pw=(int) ((progressRadius*2+progressWidth+
                Math.max(valuePaintNormal.measureText(values[1]),
                valuePaintBold.measureText(values[5]))*2+
                (longMarkLength +markMarginProgress)*2)+
                getPaddingStart()+getPaddingEnd());
        return pw;
    }

    /**
     * Height from the top of the arc to its lowest point: progressRadius above the centre, plus
     * progressRadius * cos(arcAngle / 2) below it to the arc's ends. Each end lies 22.5 degrees
     * below the horizontal, and sin 22.5 = cos 67.5. The stroke, label height, tick length and
     * margins are added on top.
     */
    private int computeMinHeight(){
        int ph= (int) (progressRadius+progressRadius*cos(arcAngle/2)+
                progressWidth+
                valuePaintNormal.getTextSize()+
                longMarkLength +markMarginProgress+valueTextMarginMark+
                progressMarginBottom+getPaddingTop()+getPaddingBottom());
        return ph;
    }

    /**
     * Degree-based helpers; every angle in this class is in degrees, as the Canvas and Path arc
     * methods expect.
     */
    private double sin(double arc){
        return Math.sin(Math.PI*arc/180);
    }
    private double cos(double arc){
        return Math.cos(Math.PI*arc/180);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Computes the dial size only for AT_MOST dimensions, and resolveSize caps it at the
        // parent's limit: a needed 300 against AT_MOST 200 gives 200. EXACTLY and UNSPECIFIED
        // dimensions fall back to default View sizing, which for UNSPECIFIED is the suggested
        // minimum, not the dial size.
        int mwm=MeasureSpec.getMode(widthMeasureSpec),mhm=MeasureSpec.getMode(heightMeasureSpec);
        Log.e(TAG, "onMeasure" );
        if(mwm==MeasureSpec.AT_MOST&&mhm==MeasureSpec.AT_MOST){
            setMeasuredDimension(resolveSize(computeMinWidth(),widthMeasureSpec),resolveSize(computeMinHeight(),heightMeasureSpec));
        }else if(mwm==MeasureSpec.AT_MOST){
            setMeasuredDimension(resolveSize(computeMinWidth(),widthMeasureSpec),
                    getDefaultSize(getSuggestedMinimumHeight(),heightMeasureSpec));
        }else if (mhm==MeasureSpec.AT_MOST) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(),widthMeasureSpec),
                    resolveSize(computeMinHeight(),heightMeasureSpec));
        }else {
            super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        }
        // Positions are computed from getWidth()/getHeight(), which hold the last laid-out size,
        // not the size just measured; onSizeChanged computes them again for the new size.
        computeAfterMeasure();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeAfterMeasure();
    }

    /**
     * Rebuilds both arc paths, all tick points and the text positions on every call, not only the
     * paints, so it also picks up a changed radius or margin.
     */
    @Override
    public void invalidate() {
        // Setters end here, so new sizes, colours and range reach the paints and the step.
        invalidateTextPaintAndMeasurements();
        computeAfterMeasure();
        super.invalidate();
    }

    /**
     * Builds the filled outline of a rounded bar from min to the given value: outer arc forward, a
     * half-circle cap at the end, inner arc back, then a half-circle cap at the start. Values at
     * or below min become min + 1 so the sweep is never zero, and values above max become max.
     * With 0..8000 and 6000, the end angle is -33.75 degrees and the sweep 168.75.
     */
    private Path computePath(float target){
        if(target<=min){
            target=min+1;
        }
        if(target>max) target=max;
        Path path=new Path();
        //外侧和内侧圆弧半径
        float radiusWithWidth=progressRadius+progressWidth/2,radiusWithOutWidth=progressRadius-progressWidth/2;
        //前景弧切到的状态角度
        float currentRotate=getRotate(target);
        //前景弧切过的角度
        float sweepAngle=currentRotate-startAngle;
        //移动到外侧弧开始位置
        path.moveTo(progressStartOuterPoint.x, progressStartOuterPoint.y);
        //绘制外侧弧
        path.arcTo(progressCircleCenter.x-radiusWithWidth,progressCircleCenter.y-radiusWithWidth,
                progressCircleCenter.x+radiusWithWidth,progressCircleCenter.y+radiusWithWidth,
                startAngle, sweepAngle,false);
        //计算进度末端圆头在当前角度下的圆心位置
        float targetCenterX=(float) (progressCircleCenter.x+progressRadius*cos(currentRotate));
        float targetCenterY=(float) (progressCircleCenter.y+progressRadius*sin(currentRotate));
        //绘制进度末端的圆头
        path.arcTo(targetCenterX-progressWidth/2,targetCenterY-progressWidth/2,
                targetCenterX+progressWidth/2,targetCenterY+progressWidth/2,
                currentRotate,180,false);
        //绘制内侧弧(与上面相反)
        path.arcTo(progressCircleCenter.x-radiusWithOutWidth,progressCircleCenter.y-radiusWithOutWidth,
                progressCircleCenter.x+radiusWithOutWidth,progressCircleCenter.y+radiusWithOutWidth,
                currentRotate,-sweepAngle,false);
        //绘制进度起点的圆头
        path.arcTo(progressStartCenterPoint.x-progressWidth/2,progressStartCenterPoint.y-progressWidth/2,
                progressStartCenterPoint.x+progressWidth/2,progressStartCenterPoint.y+progressWidth/2,
                startAngle+180,180,true);
        path.close();
        return path;
    }

    /**
     * Fills point with the square bounding a circle of the bar's width, centred on the arc's
     * middle line at the given value; computePath builds its end cap on the same circle.
     */
    private void computePoint(RectF point,float targetPoint){
        float centerX=(float) (progressCircleCenter.x+progressRadius*cos(getRotate(targetPoint))),
                centerY=(float) (progressCircleCenter.y+progressRadius*sin(getRotate(targetPoint)));
        point.set(centerX-progressWidth/2,centerY-progressWidth/2,
                centerX+progressWidth/2,centerY+progressWidth/2);
    }

    /**
     * Reads getWidth and getHeight, so positions are only right once the view has a size;
     * onSizeChanged recomputes them. Order matters: the centre and start points must exist before
     * computePath runs, and the tick points before the label positions taken from their outer
     * ends.
     */
    private void computeAfterMeasure(){
        invalidateValues();//修改文字内容

        //圆心位置
        progressCircleCenter.x=(getWidth()-getPaddingStart()-getPaddingEnd())/2.0f+getPaddingStart();
        // Places the centre so that the ends of the arc's middle line, which lie progressRadius *
        // cos(arcAngle / 2) below it, sit progressMarginBottom above the bottom padding; the start
        // cap reaches half the bar width below that.
        progressCircleCenter.y=(float)(getHeight()-getPaddingBottom()-progressMarginBottom-
                progressRadius*cos(arcAngle/2));


        // Outer edge and middle line of the bar at min: computePath starts its outline at the
        // first and centres the start cap on the second.
        progressStartOuterPoint.x=(float) (progressCircleCenter.x+
                cos(getRotate(min))*(progressRadius+progressWidth/2));
        progressStartOuterPoint.y=(float) (progressCircleCenter.y+
                sin(getRotate(min))*(progressRadius+progressWidth/2));

        progressStartCenterPoint.x=(float) (progressCircleCenter.x+cos(getRotate(min))*progressRadius);
        progressStartCenterPoint.y=(float) (progressCircleCenter.y+
                sin(getRotate(min))*progressRadius);
        //背景和前景进度条路径
        progressBackPath=computePath(max);
        progressFrontPath=computePath(current);




        // Ticks start markMarginProgress outside the bar's outer edge; short and long ticks differ
        // only in where they end.
        float lineStartLength=progressRadius+progressWidth/2+markMarginProgress,
                lineEndLengthShort=lineStartLength+shortMarkLength,
                lineEndLengthLong=lineStartLength+longMarkLength;

        // Lays out 26 ticks 225 / 25 = 9 degrees apart from min to max. (i*2) % 5 == 0 holds
        // exactly when i is a multiple of 5, so ticks 0, 5, 10, 15, 20 and 25 are long and 45
        // degrees apart, matching the labels at fifths of the range.
        for (int i=0;i!=linesPoints.length/2;i++){
            linesPoints[i*2].x= (float) (cos(startAngle+i*(360-arcAngle)/25)*lineStartLength+progressCircleCenter.x);
            linesPoints[i*2].y=(float) (sin(startAngle+i*(360-arcAngle)/25)*lineStartLength+progressCircleCenter.y);

            linesPoints[i*2+1].x=(float) (cos(startAngle+i*(360-arcAngle)/25)*((i*2)%5==0?lineEndLengthLong:lineEndLengthShort)+progressCircleCenter.x);
            linesPoints[i*2+1].y=(float) (sin(startAngle+i*(360-arcAngle)/25)*((i*2)%5==0?lineEndLengthLong:lineEndLengthShort)+progressCircleCenter.y);

        }

        // Each baseline sits its own text height plus the given gap above the one below it. All
        // three share the circle's x because their paints centre the text.
        textLine3Position.x=progressCircleCenter.x;
        textLine3Position.y=getHeight()-getPaddingBottom()-progressMarginBottom-line3MarginBottom-
                   getTextHeight(textLinePaint3,textLine3);

        textLine2Position.x=progressCircleCenter.x;
        textLine2Position.y=textLine3Position.y-line3marginLine2-getTextHeight(textLinePaint2,textLine2);

        textLine1Position.x=progressCircleCenter.x;
        textLine1Position.y=textLine2Position.y-line2MarginLine1-
                getTextHeight(textLinePaint1,textLine1);
        //计算刻度值标签绘制的位置
        valuePositions[0].x = linesPoints[1].x-valuePaintNormal.measureText(values[0])-valueTextMarginMark;
        valuePositions[0].y= linesPoints[1].y+getTextHeight(valuePaintNormal,values[0])/2;

        valuePositions[1].x = linesPoints[11].x-valuePaintNormal.measureText(values[1])-valueTextMarginMark;
        valuePositions[1].y= linesPoints[11].y+getTextHeight(valuePaintNormal,values[1])/2;

        valuePositions[2].x = linesPoints[21].x-valuePaintNormal.measureText(values[2])/2;
        valuePositions[2].y = linesPoints[21].y-valueTextMarginMark;

        valuePositions[3].x = linesPoints[31].x-valuePaintNormal.measureText(values[3])/2;
        valuePositions[3].y = linesPoints[31].y-valueTextMarginMark;

        valuePositions[4].x = linesPoints[41].x+valueTextMarginMark;
        valuePositions[4].y= linesPoints[41].y+getTextHeight(valuePaintNormal,values[4])/2;

        valuePositions[5].x = linesPoints[51].x+valueTextMarginMark;
        // Measured with the bold paint because onDraw draws the last label bold.
        valuePositions[5].y= linesPoints[51].y+getTextHeight(valuePaintBold,values[5])/2;

    }

    /**
     * Returns the height of the tight glyph bounds of this exact text, not the font's line height,
     * so text without descenders takes less room.
     */
    private int getTextHeight(Paint paint,String text){
        Rect rect=new Rect();
        paint.getTextBounds(text,0,text.length(),rect);
        return rect.bottom-rect.top;
    }

    public float getValueTextMarginMark() {
        return valueTextMarginMark;
    }

    public void setValueTextMarginMark(float valueTextMarginMark) {
        this.valueTextMarginMark = valueTextMarginMark;
        requestLayout();
    }

    public float getShortMarkLength() {
        return shortMarkLength;
    }

    public void setShortMarkLength(float shortMarkLength) {
        this.shortMarkLength = shortMarkLength;
        requestLayout();
    }

    public float getMarkMarginProgress() {
        return markMarginProgress;
    }

    public void setMarkMarginProgress(float markMarginProgress) {
        this.markMarginProgress = markMarginProgress;
        requestLayout();
    }

    public float getLongMarkLength() {
        return longMarkLength;
    }

    public void setLongMarkLength(float longMarkLength) {
        this.longMarkLength = longMarkLength;
        requestLayout();
    }

    /**
     * Reads every size, colour and text from the styled attributes, with resource defaults. It
     * then creates the paints and preallocates the points that computeAfterMeasure later fills in
     * place.
     */
    private  void init(AttributeSet attrs, int defStyle){
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.FourOfFiveProgressView, defStyle, 0);
        progressRadius=a.getDimension(R.styleable.FourOfFiveProgressView_progressRadius1,getResources().getDimension(R.dimen.defaultProgressRadius));
        progressWidth=a.getDimension(R.styleable.FourOfFiveProgressView_progressWidth1,getResources().getDimension(R.dimen.defaultProgressWidth));
        progressForegroundColor =a.getColor(R.styleable.FourOfFiveProgressView_progressBarForeColor,getResources().getColor(R.color.defaultProgressForegroundColor,null));
        progressBackgroundColor=a.getColor(R.styleable.FourOfFiveProgressView_progressBarBackgroundColor,getResources().getColor(R.color.defaultProgressbackgroundColor,null));
        markMarginProgress=a.getDimension(R.styleable.FourOfFiveProgressView_markMarginProgress,getResources().getDimension(R.dimen.defaultMarkMarginProgress));
        shortMarkLength=a.getDimension(R.styleable.FourOfFiveProgressView_shortMarkLength,getResources().getDimension(R.dimen.defaultShortMarkWidth));
        longMarkLength=a.getDimension(R.styleable.FourOfFiveProgressView_longMarkLength,getResources().getDimension(R.dimen.defaultLongMarkWidth));
        valueTextMarginMark=a.getDimension(R.styleable.FourOfFiveProgressView_valueTextMarginMark,getResources().getDimension(R.dimen.defaultTextMarginMark));
        markWidth=a.getDimension(R.styleable.FourOfFiveProgressView_markWidth,getResources().getDimension(R.dimen.defaultMarkWidth));
        max=a.getInt(R.styleable.FourOfFiveProgressView_maxValue,8000);
        min=a.getInt(R.styleable.FourOfFiveProgressView_minValue,0);

        textLine1=a.getString(R.styleable.FourOfFiveProgressView_textLine1);
        textLine2=a.getString(R.styleable.FourOfFiveProgressView_textLine2);
        textLine3=a.getString(R.styleable.FourOfFiveProgressView_textLine3);

        // Missing texts become empty strings, so measuring and drawing get a string for each line.
        textLine1=textLine1==null?"":textLine1;
        textLine2=textLine2==null?"":textLine2;
        textLine3=textLine3==null?"":textLine3;

        textColorLine1=a.getColor(R.styleable.FourOfFiveProgressView_textLine1Color,0xFFFFFFFF);
        textColorLine2=a.getColor(R.styleable.FourOfFiveProgressView_textLine2Color,0xFFFFFFFF);
        textColorLine3=a.getColor(R.styleable.FourOfFiveProgressView_textLine3Color,getResources().getColor(R.color.white70,null));

        textSizeLine1=a.getDimension(R.styleable.FourOfFiveProgressView_textLine1Size,getResources().getDimension(R.dimen.defaultTextLine1));
        textSizeLine2=a.getDimension(R.styleable.FourOfFiveProgressView_textLine2Size,getResources().getDimension(R.dimen.defaultTextLine2));
        textSizeLine3=a.getDimension(R.styleable.FourOfFiveProgressView_textLine3Size,getResources().getDimension(R.dimen.defaultTextLine3));

        valueTextSize=a.getDimension(R.styleable.FourOfFiveProgressView_valueTextSize,getResources().getDimension(R.dimen.defaultValueTextSize));
        valueTextColor=a.getColor(R.styleable.FourOfFiveProgressView_valueTextColor,0xFFFFFFFF);

        line3MarginBottom=a.getDimension(R.styleable.FourOfFiveProgressView_line3MarginBottom,
                getResources().getDimension(R.dimen.line3MarginBottom));

        line3marginLine2=a.getDimension(R.styleable.FourOfFiveProgressView_line3MarginLine2,
                getResources().getDimension(R.dimen.line3MarginLine2));

        line2MarginLine1=a.getDimension(R.styleable.FourOfFiveProgressView_line2MarginLine1,
                getResources().getDimension(R.dimen.line2MarginLine1));

        progressMarginBottom=a.getDimension(R.styleable.FourOfFiveProgressView_progressMarginBottom,
                getResources().getDimension(R.dimen.progressMarginBottom));
        // Releases the TypedArray; no attribute can be read after this.
        a.recycle();


        // 初始化画笔
        progressPaint=new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        // FILL with zero stroke width: the bar is painted as the closed outline from computePath,
        // not as a thick stroke.
        progressPaint.setStrokeWidth(0);

        // Copies anti-aliasing and style; drawLine uses the stroke width whatever the style, so
        // markWidth sets the tick thickness.
        linePaint=new Paint(progressPaint);
        linePaint.setStrokeWidth(markWidth);

        textLinePaint1=new TextPaint();
        textLinePaint1.setAntiAlias(true);
        textLinePaint1.setTextAlign(Paint.Align.CENTER);
        textLinePaint1.setTypeface(Typeface.DEFAULT);

        textLinePaint2=new TextPaint();
        textLinePaint2.setAntiAlias(true);
        textLinePaint2.setTextAlign(Paint.Align.CENTER);
        textLinePaint2.setTypeface(Typeface.DEFAULT_BOLD);

        textLinePaint3=new TextPaint();
        textLinePaint3.setAntiAlias(true);
        textLinePaint3.setTextAlign(Paint.Align.CENTER);
        textLinePaint3.setTypeface(Typeface.DEFAULT);


        valuePaintNormal=new TextPaint();
        valuePaintNormal.setAntiAlias(true);

        valuePaintBold=new TextPaint();
        valuePaintBold.setAntiAlias(true);
        valuePaintBold.setTypeface(Typeface.DEFAULT_BOLD);

        //实例化各文本位置点
        for(int i=0;i!=linesPoints.length;i++) linesPoints[i]=new PointF();
        // Both point arrays get their objects once here, and every later computation mutates them
        // in place.
        for(int i=0;i!=valuePositions.length;i++) valuePositions[i]=new PointF();
        // Must follow creation of the paints; it also fills values, which computeMinWidth
        // measures.
        invalidateTextPaintAndMeasurements();
    }

    /**
     * Copies the current colour and size fields into the paints and recomputes the labels and
     * step.
     */
    private void invalidateTextPaintAndMeasurements() {
        invalidateValues();
        linePaint.setColor(progressForegroundColor);
        valuePaintNormal.setTextSize(valueTextSize);
        valuePaintNormal.setColor(valueTextColor);
        valuePaintBold.setTextSize(valueTextSize);
        valuePaintBold.setColor(valueTextColor);
        step=(max-min)/1000f;
        textLinePaint3.setTextSize(textSizeLine3);
        textLinePaint3.setColor(textColorLine3);
        textLinePaint2.setTextSize(textSizeLine2);
        textLinePaint2.setColor(textColorLine2);
        textLinePaint1.setTextSize(textSizeLine1);
        textLinePaint1.setColor(textColorLine1);
    }

    /**
     * Puts labels at fifths of the range using integer division, so they can be truncated: 0..8000
     * gives 0, 1600, 3200, 4800, 6400, 8000, while 0..7 gives 0, 1, 3, 3, 6, 7.
     */
    public void invalidateValues(){
        values[0]=String.valueOf(min);
        values[5]=String.valueOf(max);
        values[1]=String.valueOf(min+((max-min)/5));
        values[4]=String.valueOf(max-((max-min)/5));
        values[2]=String.valueOf(min+(max-min)/2-((max-min)/10));
        values[3]=String.valueOf(min+(max-min)/2+((max-min)/10));
    }

    /**
     * Paints only cached geometry: the full min-to-max background bar first, then the foreground
     * over it. One paint serves both, so its colour is set before each path.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //绘制背景色
        progressPaint.setColor(progressBackgroundColor);
        canvas.drawPath(progressBackPath,progressPaint);
        progressPaint.setColor(progressForegroundColor);
        canvas.drawPath(progressFrontPath,progressPaint);

        //绘制线
        for(int i=0;i!=linesPoints.length/2;i++){
            canvas.drawLine(linesPoints[i*2].x,linesPoints[i*2].y,
                    linesPoints[i*2+1].x,linesPoints[i*2+1].y,linePaint);
        }

        //绘制字
        for (int i = 0; i != values.length; i++) {
            canvas.drawText(values[i],valuePositions[i].x,valuePositions[i].y,
                    i == values.length - 1 ? valuePaintBold : valuePaintNormal);
        }

        if (textLine1 != null)
                canvas.drawText(textLine1,textLine1Position.x,textLine1Position.y,textLinePaint1);
        if (textLine2 != null)
                canvas.drawText(textLine2,textLine2Position.x,textLine2Position.y,textLinePaint2);
        if (textLine3 != null)
                canvas.drawText(textLine3,textLine3Position.x,textLine3Position.y,textLinePaint3);

    }

    /**
     * The loop checks stop before each step, so the thread ends after at most one more step and
     * current stays where it stopped.
     */
    public synchronized void stopAnim(){
        this.stop=true;
    }

    /**
     * Clamps the value into (min, max] as computePath does. If a thread is already running, no new
     * one starts: the running loop reads target on each pass and heads for the new value.
     */
    public synchronized void AnimTo(int value ){

        if(value<=min) value=min+1;
        final int target= value>max?max:value;
        stop=false;
        this.target=target;
        // The range may have changed since the last invalidate.
        step=(max-min)/1000f;
        if(animThread==null){
            animThread=new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each pass moves current one step toward target and sleeps 5 ms. With 0..8000
                    // (step 8), going from 6000 to 7000 takes 125 passes, at least about 0.6 s.
                    while (!stop){
                        if(Math.abs(FourOfFiveProgressView.this.target-current)-step>0){
                            current+=FourOfFiveProgressView.this.target-current>0?step:-step;
                            progressFrontPath=computePath(current);
                            postInvalidate();
                            try {
                                Thread.sleep(5);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        }else
                            FourOfFiveProgressView.this.current=FourOfFiveProgressView.this.target;
                            // The if branch always ends in continue, so these lines run only on
                            // the final pass, after current has been snapped exactly to target.
                            progressFrontPath=computePath(current);
                            postInvalidate();
                        break;
                    }
                    // Clearing the field lets the next AnimTo start a new thread once this one has
                    // ended.
                    animThread=null;
                }
            });
            animThread.start();
        }
    }

    /**
     * Maps a value linearly to a canvas angle: with 0..8000, 4000 gives -202.5 + 225 * 0.5 = -90,
     * straight up, and 8000 gives 22.5 at the lower right.
     */
    private float getRotate(float target){
        return startAngle+(360-arcAngle)*(target-min)/(max-min);
    }


}
