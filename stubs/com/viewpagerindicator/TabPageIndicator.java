package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the tab strip library, which no registry serves with these calls: one tab per page
 * title in the given typeface; a tap shows its page and the current page's tab is marked. Each tab
 * keeps its label on one line: the layout puts the strip in a HorizontalScrollView that fills its
 * width, so the tabs share the room when they fit and the strip scrolls sideways when they don't.
 */
public class TabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;
	private Typeface mTypeface;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setTypeFace(Typeface typeface) {
		mTypeface = typeface;
	}

	public void setViewPager(ViewPager view, int initialPosition) {
		mViewPager = view;
		// Adds a listener and rebuilds the tabs on every call, whereas the library sets itself as
		// the pager's single listener and returns early when given the same pager again.
		view.addOnPageChangeListener(this);
		removeAllViews();
		PagerAdapter adapter = view.getAdapter();
		// A pager with no adapter gives a NullPointerException here; the library throws
		// IllegalStateException.
		for (int i = 0; i < adapter.getCount(); i++) {
			final int page = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setTypeface(mTypeface);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(8, 24, 8, 24);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(page);
				}
			});
			addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
		}
		view.setCurrentItem(initialPosition);
		onPageSelected(initialPosition);
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? Color.WHITE : Color.parseColor("#C8E6C9"));
			tab.setBackgroundColor(Color.parseColor(i == position ? "#2E7D32" : "#1B5E20"));
		}
		if (getParent() instanceof HorizontalScrollView && position < getChildCount()) {
			View tab = getChildAt(position);
			((HorizontalScrollView) getParent()).requestChildRectangleOnScreen(this,
					new Rect(tab.getLeft(), 0, tab.getRight(), tab.getHeight()), true);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
