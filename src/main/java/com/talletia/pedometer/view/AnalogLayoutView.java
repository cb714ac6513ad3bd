package com.talletia.pedometer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.pedometer.R;

/**
 * Full-screen popup content of a figure row: the row's title, text and logo in a bubble placed
 * just above the touched screen point (below it when there is no room above).
 */
public class AnalogLayoutView extends FrameLayout {
    private static final int[] LOGOS = { R.drawable.run_way_logo, R.drawable.great_wall_logo,
            R.drawable.marathon_logo };
    private float touchX;
    private float touchY;

    public AnalogLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(int resId) {
        ((TextView) findViewById(R.id.analog_title)).setText(resId);
    }

    public void setContent(int resId) {
        ((TextView) findViewById(R.id.analog_content)).setText(resId);
    }

    public void setTouchX(float touchX) {
        this.touchX = touchX;
        requestLayout();
    }

    public void setTouchY(float touchY) {
        this.touchY = touchY;
        requestLayout();
    }

    /**
     * 0 run way, 1 great wall, 2 marathon; any other value shows the run way logo.
     */
    public void setAnalogData(int analogData) {
        int logo = analogData >= 0 && analogData < LOGOS.length ? LOGOS[analogData] : LOGOS[0];
        ((ImageView) findViewById(R.id.analog_logo)).setImageResource(logo);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bubble = findViewById(R.id.analog_bg);
        int[] origin = new int[2];
        getLocationOnScreen(origin);
        float x = touchX - origin[0] - bubble.getWidth() / 2f;
        float y = touchY - origin[1] - bubble.getHeight();
        if (y < 0) {
            y = touchY - origin[1];
        }
        x = Math.max(0, Math.min(x, getWidth() - bubble.getWidth()));
        y = Math.max(0, Math.min(y, getHeight() - bubble.getHeight()));
        bubble.setTranslationX(x - bubble.getLeft());
        bubble.setTranslationY(y - bubble.getTop());
    }
}
