/*
 * Draws a horizontal slider for a daily step target and lets the user drag it. A face bitmap sits
 * over a scaled slide bar at the target's x position, and which face is shown depends on the zone
 * the target falls in. An arrow marks the suggested value, and three labels name the zones below,
 * inside and above the suggested band. targetToPosition and positionToTarget convert linearly
 * between step counts in [stepMin, stepMax] and x pixels inside the horizontal padding. Touches
 * call setValue, which redraws and notifies the listener, and setSuggestValue recomputes the band
 * and the range. Hit tests read personLeft, triangleLeft and triangleTop, which were last set by
 * onDraw or by a drag.
 */
package com.talletia.pedometer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.talletia.pedometer.R;

/**
 * 操作步数
 * 
 * 
 * 运动目标滑动
 * 
 * */
public class TargetSlideView extends View {

	private BitmapDrawable person = (BitmapDrawable) getResources().getDrawable(
			R.drawable.walk);
	private BitmapDrawable triangle = (BitmapDrawable) getResources()
			.getDrawable(R.drawable.ic_arrow_drop_up);

	private float dense = getResources().getDisplayMetrics().density;

	private float lineHight = 6 * dense;

	/**
	 * Half the person bitmap's width, kept on both sides so that a marker centred on the first or
	 * last value stays inside the view.
	 */
	private float padding = (float) (person.getBitmap().getWidth() / 2.0);

	private float paddBetTextTrangle = 5 * dense;

	private float triangleLeft, triangleTop;

	private float personLeft = padding;
	private float personTop = 0;

	private boolean isPersonTouched = false;

	private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;

	
	/**
	 * 12sp converted to pixels for the label paint.
	 */
	private int mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
			getResources().getDisplayMetrics());

	/**
	 * Slider range in steps. Drawn positions are clamped to it, and drags that map outside it are
	 * ignored.
	 */
	private int stepMin = 2000;
	private int stepMax = 20000;

	private int suggetValue = 10000;
	/**
	 * Band around the suggestion: below suggestLow draws the less face, from suggestLow up to but
	 * not including suggestHigh the normal face, and from suggestHigh up the greate face.
	 * setSuggestValue replaces all of these defaults.
	 */
	private int suggestLow= 8000;
	private int suggestHigh =12000;
	
	private int target = 10000;

	private Paint mPaint = new Paint();

	public TargetSlideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Being clickable makes View's default touch handling consume the gesture, so move and up
		// events keep arriving.
		setClickable(true);
		setPadding(0, 0, 0, 0);
	}

	public TargetSlideView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TargetSlideView(Context context) {
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int personHeight = person.getBitmap().getHeight();
		// 第一个图片加上三角的高度就是总共的高度
		int height = personHeight + triangle.getBitmap().getHeight();
		// The label height is measured on a sample number at the label text size and added to both
		// bitmap heights, the line allowance, 20px and the text gap. The width is left as super
		// measured it.
		String mSar1 = String.valueOf(2000);
		Rect rect1 = new Rect();
		mPaint.setTextSize(mTextSize);
		mPaint.setAntiAlias(true);
		mPaint.getTextBounds(mSar1, 0, mSar1.length(), rect1);

		setMeasuredDimension(getMeasuredWidth(),
				(int) (lineHight + height + rect1.height() + 20 + paddBetTextTrangle));

	}

	@Override
	protected void onDraw(Canvas canvas) {
		BitmapDrawable face;
		if(target < suggestLow){
			face = (BitmapDrawable) getResources().getDrawable(
					R.drawable.less);
		}else if(target < suggestHigh){
			face = (BitmapDrawable) getResources().getDrawable(
					R.drawable.normal);
		}else{
			face = (BitmapDrawable) getResources().getDrawable(
					R.drawable.greate);
		}
		Bitmap faceBitMap = face.getBitmap();
		int faceHeight = faceBitMap.getHeight();
		// slidebar.png文件
		BitmapDrawable sliderBar = (BitmapDrawable) getResources().getDrawable(
				R.drawable.slidebar);
		Bitmap slideBarBitMap = sliderBar.getBitmap();
		slideBarBitMap = Bitmap.createScaledBitmap(slideBarBitMap,
				(int) (getWidth() - padding * 2), slideBarBitMap.getHeight(),
				false);

		// 滑动条位置
		int slideBarHeight = faceHeight / 2;
		// The bar's top is a quarter of the face height plus a seventh, e.g. a face of 84px gives
		// 21 + 12 = 33.
		int slideBarTop = (faceHeight - slideBarHeight) / 2 + faceHeight / 7;
		canvas.drawBitmap(slideBarBitMap, padding, slideBarTop, null);

		// The face is centred on the target's x, and personLeft below uses the same centre so the
		// drag hit box follows it.
		int faceLeft = (int) (targetToPosition(target) - faceBitMap.getWidth() / 2);
		canvas.drawBitmap(faceBitMap, faceLeft, 0, null);

		// 人形图片的位置
		personLeft = targetToPosition(target) - person.getBitmap().getWidth() / 2;
		
		// 分界位置
		float mStart = padding;
		// Zone borders for the labels, e.g. with the default range, a width of 1000 and padding of
		// 50: 50 + 6000*900/18000 = 350, then 350 + 200 = 550, with the end at 950.
		float mLineStop = padding + (suggestLow-stepMin) * (getWidth() - padding * 2) / (stepMax - stepMin);
		float mLineStop2 = mLineStop + (suggestHigh - suggestLow) * (getWidth() - padding * 2) / (stepMax - stepMin);
		float mEnd = padding + (getWidth() - padding * 2);
		
		// 画出三角形，先算出x,y，再画（三角形标出推荐值）
		triangleTop = faceHeight*11/12;
		// The arrow is centred on the suggested value and starts at 11/12 of the face height.
		triangleLeft = targetToPosition(suggetValue) ;
		triangleLeft -= triangle.getBitmap().getWidth()/2;
		canvas.drawBitmap(triangle.getBitmap(), triangleLeft, triangleTop,
				null);

		mPaint.setTextSize(mTextSize);
		float textTop = triangleTop + triangle.getBitmap().getHeight() + paddBetTextTrangle;
		// 第一个字
		String word = getResources().getString(R.string.fewer);
		Rect rect1 = new Rect();
		mPaint.getTextBounds(word, 0, word.length(), rect1);
		mPaint.setColor(getResources().getColor(R.color.statistics_text_unselected));
		// Each label is centred in its zone by subtracting half of its measured width.
		canvas.drawText(word, (mStart + mLineStop) / 2-rect1.width()/2 , rect1.height()+textTop, mPaint);

		// The second and third labels reuse the first label's baseline.
		float textheight = textTop+rect1.height();
		// 第二个字
		word = getResources().getString(R.string.moderation);
		Rect rect2 = new Rect();
		mPaint.getTextBounds(word, 0, word.length(), rect2);
		canvas.drawText(word, (mLineStop2+mLineStop) / 2-rect2.width()/2 , textheight, mPaint);

		// 第三个字
		word = getResources().getString(R.string.verygood);
		Rect rect3 = new Rect();
		mPaint.getTextBounds(word, 0, word.length(), rect3);
		canvas.drawText(word, (mLineStop2+mEnd) / 2-rect3.width()/2 , textheight, mPaint);
	
	}

	public int getValue() {
		return target;
	}

	/**
	 * No clamping is done here, and the listener hears every call, including each move step of a
	 * drag.
	 */
	public void setValue(int target) {
		this.target = target;
		invalidate();
		if (onValueChangeListener != null) {
			onValueChangeListener.onValueChange(target);
		}
	}

	public void setSuggestValue(int suggestValue){
		this.suggetValue = suggestValue;
		// Worked example: a suggestion of 7550 gives dist 755, then 700, so the band is 6850–8250
		// and the range is 5450–9650.
		int dist = suggetValue /10;
		dist = dist/100 * 100;
		suggestLow = suggetValue - dist;
		suggestHigh = suggetValue + dist;
		stepMin = suggestLow- dist*2;
		stepMax = suggestHigh + dist *2;
		invalidate();
	}
	
	private boolean touchedPerson(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// The hit box is the person bitmap's size placed at personLeft, measured from the top of
		// the view.
		return x > personLeft
				&& x < (personLeft + person.getBitmap().getWidth())
				&& y > personTop
				&& y < (personTop + person.getBitmap().getHeight());
	}
	private boolean touchedTriangle(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// The box extends to twice the arrow's height, so taps just below it also count.
		return x > triangleLeft
				&& x < (triangleLeft + triangle.getBitmap().getWidth())
				&& y > triangleTop
				&& y < (triangleTop + triangle.getBitmap().getHeight()*2);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getActionMasked();
		
		switch(action){
		case MotionEvent.ACTION_DOWN:
			// A press on the marker starts a drag, and a press on the arrow jumps straight to the
			// suggestion.
			if (touchedPerson(event)) {
				isPersonTouched = true;
			}else if(touchedTriangle(event)){
				setValue(suggetValue);
			}
			// Records the first finger so that moves follow it even after other fingers join.
			mActivePointerId = MotionEventCompat.getPointerId(event, 0);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isPersonTouched) {
				return super.onTouchEvent(event);
			}else{
				try {
					final int pointerIndex = MotionEventCompat.findPointerIndex(
							event, mActivePointerId);
					// If the tracked pointer's index can't be used, the exception falls back to
					// default handling.
					final float x = MotionEventCompat.getX(event, pointerIndex);
					int newTarget = positionToTarget(x);
					// A move mapping outside the range is consumed unchanged, so the marker stops
					// at the ends.
					if(newTarget < stepMin || newTarget > stepMax){
						return true;
					}
					setValue(newTarget);
					// The hit box follows the finger directly until the next onDraw recentres it
					// on the target.
					personLeft = x - person.getBitmap().getWidth() / 2;
					invalidate();
				} catch (Exception e) {
					return super.onTouchEvent(event);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// On release, or when a parent takes the gesture, a dragged value is rounded to the
			// nearest hundred: 10349 -> 10300, 10350 -> 10400. setValue redraws and reports it.
			if (isPersonTouched 
					&& (target % 100 != 0)) {
				if(target % 100 < 50){
					setValue(target / 100 * 100);
				}else{
					setValue(target / 100 * 100 + 100);
				}
			}
			isPersonTouched = false;
			break;
		}
		return super.onTouchEvent(event);
	}

	private int positionToTarget(float pos){
		float distPos = pos - padding;
		// Worked example with the default range, a width of 1000 and padding of 50: x=500 gives
		// 450*18000/900 + 2000 = 11000. The cast truncates any fraction.
		int target = (int) (distPos*(stepMax-stepMin)/(getWidth() - padding *2)) + stepMin;
		return target;
	}
	
	private float targetToPosition(int target){
		float pos = padding;
		// Out-of-range targets are drawn at the nearer end instead of off the bar.
		if(target<stepMin){
			target = stepMin;
		}else if(target>stepMax){
			target = stepMax;
		}
		pos += ( getWidth() - padding *2)*(target-stepMin)/(stepMax-stepMin);
		return pos;
	}

	private OnValueChangeListener onValueChangeListener;

	public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
		this.onValueChangeListener = onValueChangeListener;
	}

	public interface OnValueChangeListener {
		void onValueChange(int value);
	}

	
}
