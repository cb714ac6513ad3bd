/*
 * Draws a circular progress ring: a stroked background circle with a filled band on top, painted
 * with a sweep gradient. The band's angle grows clockwise from the top in proportion to the
 * value's place in [min, max]. init reads sizes, colour and range from attributes and builds the
 * paints and the float animator. Each onMeasure recentres the ring and rebuilds the gradient and
 * band through computeAfterMeasure. setTarget and range changes animate a value whose updates
 * rebuild the band through computePath and redraw it. onDraw only paints the cached path, so
 * progressFrontPath must be rebuilt after any change to target, range or geometry.
 */
package com.talletia.views.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.talletia.dashedcircularprogress.R;

public class GradientProgressView extends View implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Milliseconds for a sweep across the whole range; shorter moves take a proportional share.
     */
    private final long TOTAL_ANIM_TIME = 1500;
    private final String TAG = "FourOfFiveProgressView";

    /**
     * The first and last colours match so there is no seam where the sweep wraps back to 0.
     * positions gives each colour's fraction of the turn and must be as long as colors.
     */
    private int[] colors = {
            Color.rgb(255,118,66), Color.rgb(245, 176, 12), Color.rgb(237, 46, 92),Color.rgb(255,118,66)
    };
    private float[] positions = {
            0f,0.32f,0.68f,1f
    };
    /* sizes (with defaults) */
    private float progressRadius;
    private float progressWidth;

    private int progressBackgroundColor;

    /* paint */
    private Paint progressBackgroundPaint;
    private Paint progressForegroundPaint;

    /* field */
    private float max = 8000;
    private float min = 0 ;
    /**
     * The last requested value, stored before any clamping; the drawn value comes from the
     * animator.
     */
    private int target;
    private PointF progressCenter = new PointF();
    /**
     * Cached band outline, rebuilt by computePath and only painted by onDraw.
     */
    private Path progressFrontPath;
    private ValueAnimator animator;

    public GradientProgressView(Context context) {
        super(context);
        init(null, 0);
    }

    public GradientProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public GradientProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * get progress background color. #RRGGBB
     */
    public int getProgressBackgroundColor() {
        return progressBackgroundColor;
    }

    /**
     * set progress background color.
     *
     * @param progressBackgroundColor color value in #RRGGBB format.
     */
    public void setProgressBackgroundColor(int progressBackgroundColor) {
        this.progressBackgroundColor = progressBackgroundColor;
        progressBackgroundPaint.setColor(progressBackgroundColor);
        // postInvalidate may also be called off the UI thread.
        postInvalidate(); // 请求重新进行onDraw绘制
    }

    // Radius of progress

    public float getProgressRadius() {
        return progressRadius;
    }

    /**
     * set progress radius.
     *
     * @param progressRadius radius of progress.
     */
    public void setProgressRadius(float progressRadius) {
        this.progressRadius = progressRadius;
        // Relayout so that onMeasure recomputes the size, the centre and the band path for the new
        // radius.
        requestLayout(); // 请求重新进行layout布局,然后重新走OnMeasure过程
    }

    /**
     * get width of the progress.
     */
    public float getProgressWidth() {
        return progressWidth;
    }

    /**
     * set progress width.
     *
     * @param progressWidth width of progress.
     */
    public void setProgressWidth(float progressWidth) {
        this.progressWidth = progressWidth;
        // The background stroke changes here, and the band picks up the new width at the next
        // computePath.
        progressBackgroundPaint.setStrokeWidth(progressWidth);
        requestLayout(); // 请求重新进行layout布局
    }

    /**
     * 获取目标值
     */
    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        setTarget(target, true);
    }

    /**
     * 设置目标值(包含动画效果)
     *
     * @param isAnim 是否要执行动画效果
     */
    public void setTarget(int target, boolean isAnim) {
    	Log.e("GradientProgressView", "setTarget");
        this.target = target;
        float current = (float) animator.getAnimatedValue();

        // Only the local copy is clamped to max, while the field keeps the raw value.
        if (target > max) {
              target = (int) max;
        }
        if (isAnim) {

            // If the animator already holds this value, nothing restarts.
            if (current != target) {
                animator.cancel();
                animator.setFloatValues(current, target);
                // The duration scales with distance, e.g. 0 to 4000 in a 0–8000 range gives 0.5 *
                // 1500 = 750ms.
                animator.setDuration((long) ((Math.abs(target - current) / (max - min)) * TOTAL_ANIM_TIME));
                animator.start();
            }

        } else {
            // A running animator is stopped so that its updates can't overwrite the path set here.
            if (animator.isRunning()) {
                animator.cancel();
            }
            progressFrontPath = computePath(target);
            postInvalidate();
        }
    }

    /**
     * Takes max first, unlike changeMinAndMax, and a change in either bound triggers the rescale.
     */
    public void setMaxAndMin(int max, int min){
    	if(max != this.max || min != this.min){
    		changeMinAndMax(min, max);
    	}
    }
    
    /**
     * 进度最小值
     */
    public int getMin() {
        return (int) min;
    }

    /**
     * 设置进度的最小值
     */
    public void setMin(int min) {
        if (min != this.min) {
            changeMinAndMax(min, (int) max);
        }
    }

    private void changeMinAndMax(int min, int max) {
        float current = (float) animator.getAnimatedValue(); // 获取当前的动画值
        animator.cancel();
        // The on-screen value keeps its fraction of the range, e.g. 4000 in 0–8000 is half, so a
        // new range of 0–10000 restarts from 5000 before animating to the target.
        float newCurrent = ((current - this.min) / (this.max - this.min)) * (max - min) + min;

        this.min = min;
        this.max = max;

        // As in setTarget, only the animation end is clamped to max.
        float end = Math.min(target, max);
        animator.setFloatValues(newCurrent, end);
        // The duration is proportional to the distance over the new span.
        animator.setDuration((long) ((Math.abs(end - newCurrent) / (max - min)) * TOTAL_ANIM_TIME));
        animator.start();
    }

    /**
     * 进度最大值
     */
    public float getMax() {
        return max;
    }

    /**
     * 设置进度条的最大值
     */
    public void setMax(int max) {

        if (max != this.max) {
            changeMinAndMax((int) min, max);
        }
    }

    private int computeMinWidth(){
        // Padding plus the diameter plus the stroke width, with +0.5 for rounding, e.g. radius 50
        // and width 10 with no padding give 110.
        return (int)(getPaddingStart() + getPaddingEnd() + 2 * progressRadius + progressWidth + 0.5f);
    }

    private int computeMinHeight(){
        return  (int)(getPaddingTop() + getPaddingBottom() + 2 * progressRadius + progressWidth + 0.5f);
    }

    private double sin(double arc){
        return Math.sin(Math.PI * arc / 180);
    }
    private double cos(double arc){
        return Math.cos(Math.PI * arc / 180);
    }

    // wrap_content (AT_MOST) 时使用圆环自身所需的最小尺寸
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	Log.e(TAG, "onMeasure");
        int mWidth = MeasureSpec.getMode(widthMeasureSpec);
        int mHeight = MeasureSpec.getMode(heightMeasureSpec);

        // Each AT_MOST dimension gets the ring's minimum size, and the others use the default or
        // the super measurement.
        if(mWidth == MeasureSpec.AT_MOST && mHeight == MeasureSpec.AT_MOST)
            setMeasuredDimension(computeMinWidth(), computeMinHeight());
        else if(mWidth == MeasureSpec.AT_MOST) {
            setMeasuredDimension(computeMinWidth(),
                    getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        }else if(mHeight == MeasureSpec.AT_MOST) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(),widthMeasureSpec),
                    computeMinHeight());
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        // Runs after every measure so that the centre, path and shader follow the new size and
        // padding.
        computeAfterMeasure();
    }

    private Path computePath(float target){
    	Log.e("GradientProgressView", "target:"+target + " max:"+max +" min:"+min);
        // A value at or below min becomes min+1 so the arc never has zero sweep, e.g. 0.045° in a
        // 0–8000 range.
        if(target <= min){
            target = min + 1;
        }
        if(target > max){
        	target = max;
        }
        Log.e("GradientProgressView", "target:"+target + " max:"+max +" min:"+min);
        Path path = new Path();
        float radiusWithWidth = progressRadius + progressWidth / 2;
        float radiusWithOutWidth = progressRadius - progressWidth / 2;
        // The sweep in degrees, e.g. a target of 2000 in 0–8000 gives 90.
        float sweepAngle = ((target - min)/(max - min)) * 360;
        // At a full turn, two circles wound in opposite directions leave a hole under the default
        // winding fill, which forms the ring.
        if(sweepAngle == 360){
            path.addCircle(progressCenter.x,progressCenter.y,radiusWithWidth,Path.Direction.CW);
            path.addCircle(progressCenter.x,progressCenter.y,radiusWithOutWidth,Path.Direction.CCW);
        }else{
            Log.e("GradientProgressView", "sweepAngle"+sweepAngle);
            // Builds the outline from the outer arc from 0 to the sweep, a half-circle cap of
            // diameter progressWidth around the end point, and the inner arc back to 0. Angles run
            // clockwise from three o'clock.
            path.moveTo(progressCenter.x + radiusWithWidth,progressCenter.y);
            path.arcTo(progressCenter.x - radiusWithWidth,progressCenter.y - radiusWithWidth,
                    progressCenter.x + radiusWithWidth,progressCenter.y + radiusWithWidth,
                    0,sweepAngle,false);

            // The end cap's centre lies on the ring's centre line at the sweep angle.
            float targetCenterX = (float)(progressCenter.x + progressRadius * cos(sweepAngle));
            float targetCenterY = (float)(progressCenter.y + progressRadius* sin(sweepAngle));
            path.arcTo(targetCenterX - progressWidth/2,targetCenterY - progressWidth/2,
                    targetCenterX + progressWidth/2, targetCenterY + progressWidth/2,
                    sweepAngle, 180, false);
            path.arcTo(progressCenter.x - radiusWithOutWidth,progressCenter.y - radiusWithOutWidth,
                    progressCenter.x + radiusWithOutWidth, progressCenter.y + radiusWithOutWidth,
                    sweepAngle, -sweepAngle, false);
            // Adds a half-disc start cap as its own contour, because forceMoveTo is true.
            path.arcTo(progressCenter.x + radiusWithOutWidth,progressCenter.y - progressWidth/2,
                    progressCenter.x + radiusWithWidth, progressCenter.y + progressWidth/2,
                    -180, 180, true);
            path.close();
        }
        return path;
    }

    private void computeAfterMeasure() {
    	Log.e("GradientProgressView", "computeAfterMeasure");
        // The ring is placed from the top-left padding, so an exact size larger than the minimum
        // leaves it in that corner.
        progressCenter.x = getPaddingLeft() + progressRadius + progressWidth / 2;
        progressCenter.y = getPaddingTop() + progressRadius + progressWidth / 2;
        progressFrontPath = computePath(target);
        // The shader is rebuilt because it is centred on a point that may have moved.
        progressForegroundPaint.setShader(new SweepGradient(progressCenter.x, progressCenter.y, colors, positions));
    }

    private void init(AttributeSet attrs, int defStyle) {
        // attrs may be null. The colour comes from one styleable and the geometry and range from
        // another, and each array is recycled once read.
        final TypedArray prograseBackgroundAttributes = getContext().obtainStyledAttributes(
                attrs, R.styleable.GradientProgressView, defStyle, 0);

        progressBackgroundColor = prograseBackgroundAttributes
                .getColor(R.styleable.GradientProgressView_backgroundColor, getResources()
                        .getColor(R.color.defaultProgressbackgroundColor));

        prograseBackgroundAttributes.recycle();

        final TypedArray prograseAttributes = getContext().obtainStyledAttributes(
                attrs, R.styleable.Progress, defStyle, 0);

        progressRadius =  prograseAttributes.getDimension(R.styleable.Progress_radius,
                getResources().getDimension(R.dimen.defaultProgressRadius));
        progressWidth =  prograseAttributes.getDimension(R.styleable.Progress_width,
                getResources().getDimension(R.dimen.defaultProgressWidth));
        max = prograseAttributes.getInt(R.styleable.Progress_max, 8000);
        min = prograseAttributes.getInt(R.styleable.Progress_min, 0);
        prograseAttributes.recycle();
        progressBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressBackgroundPaint.setStyle(Paint.Style.STROKE);
        progressBackgroundPaint.setColor(progressBackgroundColor);
        progressBackgroundPaint.setStrokeWidth(progressWidth);//线宽
        progressForegroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        animator = ValueAnimator.ofFloat(0);
        animator.addUpdateListener(this);
        // Linear interpolation keeps the sweep speed constant.
        animator.setInterpolator(new LinearInterpolator()); // 匀速插值器
    }

    @Override
    protected void  onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawCircle(progressCenter.x,progressCenter.y, progressRadius,
                progressBackgroundPaint);
        canvas.save();
        // Rotating by -90 moves both the band and its gradient to start at twelve o'clock, while
        // the background circle needs no rotation.
        canvas.rotate(-90, progressCenter.x, progressCenter.y);
        canvas.drawPath(progressFrontPath, progressForegroundPaint);
        canvas.restore();
    }

    /**
     * 响应 ValueAnimator的监听事件,绘制动画效果
     * @param animation
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
    	Log.e("GradientProgressView", "onAnimationUpdate animation.isRunning="+animation.isRunning()+"animation.getAnimatedValue()="+animation.getAnimatedValue());
    
        // Updates that arrive while the animator isn't running are skipped.
        if (animation.isRunning()) {
            progressFrontPath = computePath((float)animation.getAnimatedValue());
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animation so that no updates rebuild or redraw after the view leaves its
        // window.
        animator.cancel();
        super.onDetachedFromWindow();
    }
}
