/*
 * A ViewPager whose swiping can be switched off. While isCanScroll is false, both touch handling
 * and interception return false, so swipes are ignored and touches pass to children. Page changes
 * made in code are not affected.
 */
package com.garrato.logistics.myview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class myViewPager extends ViewPager {
	/**
	 * Defaults to false, so paging by touch stays off until setCanScroll(true).
	 */
	boolean isCanScroll;
	public myViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public myViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return isCanScroll ? super.onTouchEvent(event) : false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return isCanScroll ? super.onInterceptTouchEvent(event) : false;
	}

	public boolean isCanScroll() {
		return isCanScroll;
	}

	public void setCanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}
}
