/*
 * Swipe area that inflates R.layout.page, keeps its text views and three indicator dots, and
 * cycles a page index through 1, 2 and 3. A touch-down records the x position. On touch-up, a drag
 * of more than 5 px moves the index one step, wrapping between 1 and 3. setPage then highlights
 * the matching dot and hands the index and the same text views to the PageCallback to refill.
 * setViewPager and setCallBack must be called before any touch or setPage call, because both
 * objects are used directly.
 */
package com.talletia.pedometer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.pedometer.R;
import com.talletia.pedometer.utilities.AppLog;

public class PageIndex extends LinearLayout{

    /**
     * Indicator dots for pages 1 to 3; setPage marks exactly one of them as selected when the
     * index is in range.
     */
    ImageView page1,page2,page3;
    /**
     * Current page, 1-based and starting at 1; swipes wrap it within 1 to 3.
     */
    int index = 1;
    /**
     * X position, in whole pixels, of the last ACTION_DOWN; it is compared with the ACTION_UP
     * position to find the swipe direction.
     */
    int oldx = 0;
    private PageCallback callback;
    private static final String TAG = PageIndex.class
            .getSimpleName();
    private MViewPager viewPager;
    private Context context = null;
    private View v;
    private TextView titleTextView;
    private TextView contentTextView;
    private TextView contentUnits;
    private TextView aimDataTextView;
    private TextView unitsTextView;
    private View splitLine;

    /**
     * Inflates nothing, so the page view, text views and dots all stay null when this constructor
     * is used.
     */
    public PageIndex(Context context) {
        super(context);
    }

    public PageIndex(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater infService = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added as the only child, so the text views found here
        // are the ones later passed to the callback.
        v = infService.inflate(R.layout.page, null);
        titleTextView = (TextView) v.findViewById(R.id.title);
        contentTextView = (TextView) v.findViewById(R.id.content);
        contentUnits = (TextView) v.findViewById(R.id.contentUnits);
        aimDataTextView = (TextView) v.findViewById(R.id.aimData);
        unitsTextView = (TextView) v.findViewById(R.id.units);
        splitLine = v.findViewById(R.id.splitLine);

        page1 = (ImageView)v.findViewById(R.id.page1);
        page2 = (ImageView)v.findViewById(R.id.page2);
        page3 = (ImageView)v.findViewById(R.id.page3);
        addView(v);
    }
    /**
     * Looks the view up again only when the cached reference is null.
     */
    public TextView getAimDataTextView() {
        if(aimDataTextView== null) {
            aimDataTextView = (TextView) v.findViewById(R.id.aimData);
        }
        return aimDataTextView;
    }

    public TextView getUnitsTextView() {
        if(unitsTextView== null) {
            unitsTextView = (TextView) v.findViewById(R.id.units);
        }
        return unitsTextView;
    }

    public TextView getTitleTextView() {
        if(titleTextView== null) {
            contentTextView = (TextView) v.findViewById(R.id.content);
        }
        return titleTextView;
    }

    public TextView getContentTextView() {
        if(titleTextView== null) {
            contentTextView = (TextView) v.findViewById(R.id.content);
        }
        return contentTextView;
    }

    public void setCallBack(PageCallback pageCallback) {
        callback = pageCallback;
    }

    public int getPage(){
        return index;
    }

    public void setViewPager(MViewPager v) {
        viewPager = v;
    }

    /**
     * All dots are reset first so the previously selected one does not stay highlighted. An index
     * outside 1 to 3 leaves none selected but still reaches the callback.
     */
    public void setPage(int page){
        index = page;
        page1.setBackgroundDrawable(getResources().getDrawable(R.drawable.show_viewpager_point_normal));
        page2.setBackgroundDrawable(getResources().getDrawable(R.drawable.show_viewpager_point_normal));
        page3.setBackgroundDrawable(getResources().getDrawable(R.drawable.show_viewpager_point_normal));
        switch(index){
            case 1:
                page1.setBackgroundDrawable(getResources().getDrawable(R.drawable.show_viewpager_point_select));
                break;
            case 2:
                page2.setBackgroundDrawable(getResources().getDrawable(R.drawable.show_viewpager_point_select));
                break;
            case 3:
                page3.setBackgroundDrawable(getResources().getDrawable(R.drawable.show_viewpager_point_select));
                break;
            default:
                break;
        }
        // The callback must already be set with setCallBack before any setPage call or touch-up.
        callback.changePage(index,titleTextView,contentTextView,aimDataTextView,unitsTextView,contentUnits,splitLine);
    }

    /**
     * Every event is consumed by returning true. That is what lets the ACTION_MOVE and ACTION_UP
     * of a gesture reach this view after its ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Called with true on every event; nothing in this class turns it back off.
        viewPager.setDisableScroll(true);
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                //消耗了事件
                AppLog.d(TAG, "---onTouchEvent action:ACTION_MOVE");
                break;
            case MotionEvent.ACTION_UP:
                //消耗了事件
                AppLog.d(TAG, "---onTouchEvent action:ACTION_UP "+" move= "+(oldx-(int)ev.getX()));
                // Example: down at x=100 and up at x=80 gives 20, a leftward drag, so index 1
                // wraps to 3 and 2 becomes 1. Up at x=103 gives -3, inside the 5 px dead zone, so
                // the index stays the same but setPage still fires the callback.
                if(oldx-(int)ev.getX()>5){
                    if(index ==1){
                        index = 3;
                    }else{
                        index--;
                    }
                }else if(oldx-(int)ev.getX()<-5){//向右
                    if(index ==3){
                        index = 1;
                    }else{
                        index++;
                    }
                }
                setPage(index);
                AppLog.d(TAG, "---getpage="+getPage());
                break;
            case MotionEvent.ACTION_DOWN:
                //消耗了事件
                AppLog.d(TAG, "---onTouchEvent action:ACTION_DOWN "+" ev.getX()="+ev.getX());
                oldx = (int)ev.getX();
                break;
            case MotionEvent.ACTION_CANCEL:
                //消耗了事件
                AppLog.d(TAG, "---onTouchEvent action:ACTION_CANCEL");
                break;

        }
        //消耗了事件
        return true;

    }
}
