/*
 * Fades each page by its distance from the centre and shifts it back against the scroll, so pages
 * seem to slide more slowly; pages a full width or more away are hidden.
 */
package com.talletia.dashedcircularprogress.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * viewPager 横向缩小滑动速度
 * 
 */
public class ViewPagerTransformer implements ViewPager.PageTransformer {

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void transformPage(View page, float position) {
		ViewPager pager = (ViewPager) page.getParent();
		position = position - (float) pager.getPaddingRight() / page.getWidth();
		if (position <= -1) {
			page.setAlpha(0);
			page.setTranslationX(0f);
		} else if (position >= 1) {
			page.setAlpha(0);
			page.setTranslationX(0f);
		} else if (position < 0.0001 && position > -0.0001) {
			page.setAlpha(1);
			page.setTranslationX(0f);
		} else if (position <= 0 || position <= 1) {
			float xVel = -(float) pager.getPageMargin() / page.getWidth();
			// The distance also counts the page margin; e.g. width 600 with no padding or margin
			// and position 0.5 gives alpha 0.5 and translationX -200, so the page moves 100 px
			// instead of 300.
			float realXVel = position / (1 - xVel);

			float alpha;
			if (realXVel <= 0) {
				alpha = 1 + realXVel;
			} else {
				alpha = 1 - realXVel;
			}

			page.setAlpha(alpha);
			page.setTranslationX(-position * ((float) page.getWidth() / 1.5f));
		}
	}

}
