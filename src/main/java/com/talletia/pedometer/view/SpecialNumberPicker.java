/*
 * NumberPicker subclass that replaces the stock wheel drawing, reading the platform NumberPicker's
 * private fields by name through ReflectionUtils and reflection. Each constructor calls
 * changeStyle, which converts the divider sizes from dp to pixels, writes them into the superclass
 * and hides the built-in input field. It then swaps the selection divider for a plain color.
 * onDraw pads values with leading zeros to numLen and paints the value equal to getValue() larger
 * in the accent color. The other values are painted above and below in a second color, with an
 * optional unit label to the right of the selected value. onMeasure fixes the height at specHeight
 * dp. The setters store a value and invalidate so the next draw uses it.
 */
package com.talletia.pedometer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.talletia.pedometer.R;
import com.talletia.pedometer.utilities.ReflectionUtils;

import java.lang.reflect.Field;

public class SpecialNumberPicker extends NumberPicker {
    public SpecialNumberPicker(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        changeStyle();
        setNumberPickerDividerColor(this,getResources().getColor(R.color.vertical_separator));
        // getWidth() is 0 before layout, so specWidth stops being -1. onMeasure therefore adds the
        // extra 25 px for pickers built with this constructor.
        specWidth = this.getWidth();
    }

    public SpecialNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        changeStyle();
        setNumberPickerDividerColor(this,getResources().getColor(R.color.vertical_separator));
    }

    public SpecialNumberPicker(Context context) {
        super(context);
        changeStyle();
        setNumberPickerDividerColor(this,getResources().getColor(R.color.vertical_separator));
    }

    /**
     * Field initializers run after super(...) returns. They are set before changeStyle reads them,
     * but not yet during any addView call made from inside the superclass constructor.
     */
    private int specWidth = -1;
    /**
     * Kept in dp; onMeasure multiplies it by the density on every measure pass.
     */
    private int specHeight = 173;//dp
    /**
     * Given in dp and overwritten with pixel values by changeStyle. It runs once per constructor;
     * a second call would scale these values again.
     */
    private int specTopSelectionDividerTop = 52;
    private int specBottomSelectionDividerBottom = 121;
    private int specSelectionDividerHeight = 1;
    private int specSelectionDividersDistance = 69;
    /**
     * Selected-value size in sp, also applied to the hidden input field; changed by setTextSize.
     */
    private int textsize = 24;//sp
    /**
     * Minimum digit count; shorter values get leading zeros in onDraw, and -1 never pads.
     */
    private int numLen = -1;

    public void setNumLen(int numLen) {
        this.numLen = numLen;
        invalidate();
    }

    boolean withUnit = false;
    String unit;

    /**
     * Each addView form restyles EditText children, so the input field gets its color and size
     * whichever overload adds it.
     */
    @Override
    public void addView(View child) {
        super.addView(child);
        updateView(child);
    }

    @Override
    public void addView(View child, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, params);
        updateView(child);
    }

    @Override
    public void addView(View child, int index,
                        android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateView(child);
    }

    /**
     * Updates a virtual keyboard edittext view.
     */
    private void updateView(View view) {
        if (view instanceof EditText) {
            ((EditText) view).setTextColor(Color.parseColor("#f39309"));
            ((EditText) view).setTextSize(16);
        }
    }

    /**
     * Reads a private NumberPicker field by name. Callers cast and unbox the result, so the name
     * must match a field of the expected type.
     */
    private Object getField(String varName) {
        return ReflectionUtils.getField(NumberPicker.class, this, varName);
    }

    /**
     * X position where the unit label starts. It is -1 until the first selected value is drawn,
     * then stays fixed.
     */
    private int unitLeft = -1;
    @Override
    protected void onDraw(Canvas canvas) {
        // Without a selector wheel nothing is drawn at all, since the superclass onDraw is never
        // called.
        final boolean mHasSelectorWheel = (Boolean) getField("mHasSelectorWheel");
        if (!mHasSelectorWheel) {
            return;
        }
        // When the wheel is hidden until focused, the off-centre values, the pressed bands and the
        // dividers are drawn only while the picker has focus.
        final boolean showSelectorWheel =(Boolean) getField("mHideWheelUntilFocused") ? hasFocus() : true;

        // The division is done on ints, so an odd width drops the half pixel: 301 gives 150.
        float x = (getRight() - getLeft()) / 2;
        final int mCurrentScrollOffset = (Integer) getField("mCurrentScrollOffset");
        float y = mCurrentScrollOffset;

        // draw the virtual buttons pressed state if needed
        final Drawable mVirtualButtonPressedDrawable = (Drawable) getField("mVirtualButtonPressedDrawable");
        final int mScrollState = (Integer) getField("mScrollState");
        final boolean mDecrementVirtualButtonPressed = (Boolean) getField("mDecrementVirtualButtonPressed");
        final boolean mIncrementVirtualButtonPressed = (Boolean) getField("mIncrementVirtualButtonPressed");

        final int mBottomSelectionDividerBottom = (Integer) getField("mBottomSelectionDividerBottom");
        final int mTopSelectionDividerTop = (Integer) getField("mTopSelectionDividerTop");
        final int mRight = getRight();
        final int mBottom = getBottom();
        x=x<0?0:x;

        // Pressed highlights are drawn only while the wheel is idle. The decrement band spans from
        // the top edge to the top divider, and the increment band from the bottom divider to the
        // bottom edge.
        if (showSelectorWheel && mVirtualButtonPressedDrawable != null
                && mScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            if (mDecrementVirtualButtonPressed) {
                mVirtualButtonPressedDrawable.setState(PRESSED_STATE_SET);
                mVirtualButtonPressedDrawable.setBounds(0, 0, mRight,
                        mTopSelectionDividerTop);
                mVirtualButtonPressedDrawable.draw(canvas);
            }
            if (mIncrementVirtualButtonPressed) {
                mVirtualButtonPressedDrawable.setState(PRESSED_STATE_SET);
                mVirtualButtonPressedDrawable.setBounds(0,
                        mBottomSelectionDividerBottom, mRight, mBottom);
                mVirtualButtonPressedDrawable.draw(canvas);
            }
        }

        int[] mSelectorIndices = (int[]) getField("mSelectorIndices");
        @SuppressWarnings("unchecked")
        final SparseArray<String> mSelectorIndexToStringCache = (SparseArray<String>) getField("mSelectorIndexToStringCache");
        int[] selectorIndices = mSelectorIndices;
        final int SELECTOR_MIDDLE_ITEM_INDEX = (Integer) getField("SELECTOR_MIDDLE_ITEM_INDEX");

        final EditText mInputText = (EditText) getField("mInputText");
        mInputText.setTextSize(textsize);
        final Paint mSelectorWheelPaint = (Paint) getField("mSelectorWheelPaint");
        final int mSelectorElementHeight = (Integer) getField("mSelectorElementHeight");
        int j = 0;
        // Every dp offset in this method is scaled by the display density, fractions kept.
        float density = getResources().getDisplayMetrics().density;
        // j counts the non-selected values drawn: the first goes near the top band, and every
        // later one near the bottom.
        for (int i = 0; i < selectorIndices.length; i++) {
            int selectorIndex = selectorIndices[i];
            String scrollSelectorValue = mSelectorIndexToStringCache.get(selectorIndex);
            // Do not draw the middle item if input is visible since the input
            // is shown only if the wheel is static and it covers the middle
            // item.
            if ((selectorIndex == getValue()) && ((showSelectorWheel && (i != SELECTOR_MIDDLE_ITEM_INDEX)) || ((i == SELECTOR_MIDDLE_ITEM_INDEX) && (mInputText
                    .getVisibility() != VISIBLE)))) {
                // With numLen 2, 5 becomes 05; values already numLen digits or longer are left
                // unchanged.
                while (scrollSelectorValue.length() < numLen) {
                    scrollSelectorValue = ("0") + scrollSelectorValue;
                }
                Paint paint = new Paint(mSelectorWheelPaint);
                paint.setColor(Color.parseColor("#f39309"));
                Rect newRect = new Rect();
                // textsize is in sp: 24 sp at a scaled density of 3 gives 72 px, truncated to int.
                paint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textsize, getResources().getDisplayMetrics()));
                paint.getTextBounds(scrollSelectorValue, 0, scrollSelectorValue.length(), newRect);
                // The baseline is the vertical middle plus half the text height, shifted by the
                // scroll offset and raised 34 dp. At density 3, with height 519 and text height
                // 50, that is 259 + 25 + offset - 102.
                canvas.drawText(scrollSelectorValue, x, getHeight()/2+newRect.height()/2 + mCurrentScrollOffset-34*density, paint);
                // Only the stored measured width changes here. It grows to x plus the text width
                // when the text would run past the right edge.
                if(newRect.width()+x>getWidth()){
                    setMeasuredDimension((int)x+newRect.width(),getMeasuredHeight());
                }
                // Set from the first selected value drawn, so a later wider or narrower value does
                // not move the unit.
                if(unitLeft <0){
                    unitLeft = (int)x+newRect.width();
                }
            } else {
                if ((showSelectorWheel && (i != SELECTOR_MIDDLE_ITEM_INDEX)
                )
                        || ((i == SELECTOR_MIDDLE_ITEM_INDEX) && (mInputText
                        .getVisibility() != VISIBLE))) {
                    while (scrollSelectorValue.length() < numLen) {
                        scrollSelectorValue = ("0") + scrollSelectorValue;
                    }
                    Paint paint = new Paint(mSelectorWheelPaint);
                    paint.setColor(Color.parseColor("#8a000000"));
                    Rect oldRect = new Rect();
                    // Bounds are measured with the superclass paint, not the copy, so the offset
                    // uses the wheel's own text height.
                    mSelectorWheelPaint.getTextBounds(scrollSelectorValue, 0, scrollSelectorValue.length(), oldRect);
                    if (j == 0) {
                        // Above the selection: half the scaled top divider offset plus half the
                        // text height, shifted by the scroll offset and raised 40 dp.
                        canvas.drawText(scrollSelectorValue, x, specTopSelectionDividerTop/2+oldRect.height()/2 + mCurrentScrollOffset-40*density, paint);
                    } else {
                        // Below the selection, measured from the bottom edge in the same way and
                        // raised 32 dp.
                        canvas.drawText(scrollSelectorValue, x, getHeight()-specTopSelectionDividerTop/2+oldRect.height()/2 + mCurrentScrollOffset-32*density, paint);
                    }
                    j++;
                }
            }
            y += mSelectorElementHeight;
        }

        // The unit uses a fresh 14 sp paint and starts 9 dp right of unitLeft. Its baseline sits 5
        // px below the vertical middle, corrected for its own height. Before any selected value is
        // drawn, unitLeft is still -1.
        if(withUnit) {
            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#f39309"));
            paint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP , 14, getResources().getDisplayMetrics()));
            Rect rect = new Rect();
            paint. getTextBounds(unit,0,unit.length(),rect);
            paint.setAntiAlias(true);
            canvas.drawText(unit, unitLeft + 9*density, this.getHeight()/2 + rect.height()/2+5, paint);
        }

        // draw the selection dividers
        final Drawable mSelectionDivider = (Drawable) getField("mSelectionDivider");
        final int mSelectionDividerHeight = (Integer) getField("mSelectionDividerHeight");

        // Dividers use the superclass positions and the height written by changeStyle: the top one
        // extends down from its top edge, the bottom one up from its bottom edge.
        if (showSelectorWheel && mSelectionDivider != null) {
            int topOfTopDivider = mTopSelectionDividerTop;
            int bottomOfTopDivider = topOfTopDivider + mSelectionDividerHeight;

            mSelectionDivider.setBounds(0, topOfTopDivider, mRight, bottomOfTopDivider);
            mSelectionDivider.draw(canvas);

            int bottomOfBottomDivider = mBottomSelectionDividerBottom;
            int topOfBottomDivider = bottomOfBottomDivider - mSelectionDividerHeight;
            mSelectionDivider.setBounds(0, topOfBottomDivider, mRight, bottomOfBottomDivider);
            mSelectionDivider.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures first, so getMeasuredWidth holds the stock width before the
        // height is replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is specHeight dp, so density 3 gives 173 × 3 = 519 px and density 1.5 gives 259.
        // Width gets 25 px extra unless specWidth is -1.
        int height = (int)(getResources().getDisplayMetrics().density*specHeight);
        if(specWidth==-1) {
            setMeasuredDimension(getMeasuredWidth(),height);
        } else {
            setMeasuredDimension(getMeasuredWidth()+25,height);
        }

    }

    private void setField(String varName, Object value) {
        ReflectionUtils.setField(NumberPicker.class, this, varName, value);
    }

    /**
     * Setting withUnit to true requires a non-null unit, because onDraw measures its text bounds.
     */
    public void setWithUnit(boolean withUnit, String unit) {
        this.withUnit = withUnit;
        this.unit = unit;
        invalidate();
    }

    /**
     * Any call makes onMeasure add 25 px to the width; the value passed does not change that
     * amount.
     */
    public void addWidth(int width) {
        specWidth = 1;
    }

    public void setTextSize(int textSize) {
        this.textsize = textSize;
        invalidate();
    }

    /**
     * Converts the dp fields to pixels in place; at density 2, the top divider 52 becomes 104 and
     * the distance 69 becomes 138. It then writes the divider height and distance into the
     * superclass. The input field is hidden with INVISIBLE, which keeps its layout space. This
     * view saves its own state but is left out of its parent's save pass.
     */
    void changeStyle() {
        specTopSelectionDividerTop = (int)(getResources().getDisplayMetrics().density*specTopSelectionDividerTop);
        specBottomSelectionDividerBottom = (int)(getResources().getDisplayMetrics().density*specBottomSelectionDividerBottom);
        specSelectionDividerHeight = (int)(getResources().getDisplayMetrics().density*specSelectionDividerHeight);
        specSelectionDividersDistance = (int)(getResources().getDisplayMetrics().density*specSelectionDividersDistance);
        setField("mSelectionDividerHeight", specSelectionDividerHeight);
        setField("mSelectionDividersDistance", specSelectionDividersDistance);
        final EditText mInputText = (EditText) getField("mInputText");
        mInputText.setTextSize(textsize);
        mInputText.setVisibility(View.INVISIBLE);
        setSaveFromParentEnabled(false);
        setSaveEnabled(true);
    }
    /**
     * Finds mSelectionDivider among NumberPicker's declared fields and replaces it with a plain
     * color drawable, which onDraw draws for both dividers. If the field is absent nothing
     * changes, and an access failure is only printed.
     */
    public void setNumberPickerDividerColor(NumberPicker numberPicker, int color) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field selectionDividerField : pickerFields) {
            if (selectionDividerField.getName().equals("mSelectionDivider")) {
                selectionDividerField.setAccessible(true);
                try {
                    selectionDividerField.set(numberPicker, new ColorDrawable(color));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
