/*
 * Fills a vertical container with one auto-scrolling ScrollTextView per line of text, applies
 * optional colours and a typeface, and sizes the text so all rows fit the screen height. The
 * scroll methods forward startScroll, pauseScroll, resumeScroll and keepGoing to every
 * ScrollTextView child, so they do nothing until setText has added rows.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.raltania.fmplayer_tablet.R;
import com.raltania.fmplayer_tablet.util.DeviceUtility;
import com.raltania.fmplayer_tablet.util.TypeFaceUtil;

/**
 * text, textColor, backgroundColor, typeface;  
 */
public class ZTextLayout extends FrameLayout {

	private LinearLayout container;
	private String text;


	public ZTextLayout(Context context) {
		super(context);
		initView(context);
	}

	public ZTextLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ZTextLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.zone_textview, this, true);
		container = (LinearLayout) findViewById(R.id.ll_text_container);
	}

	/**
	 * text may be null or empty, in which case no rows are added and only the background is
	 * applied.
	 */
	public void setText(String text, String textColor, String backgroundColor,String typeface) {
		this.text = text;
		try {
			// Color.parseColor throws IllegalArgumentException on a colour string it cannot read;
			// the exception is caught and the default background stays. The text colour and
			// typeface below are handled the same way.
			if ( !TextUtils.isEmpty(backgroundColor) ) {
				container.setBackgroundColor(Color.parseColor(backgroundColor));
			}
		} catch (Exception e) {

		}
		if ( !TextUtils.isEmpty(text) ) {
			// Splits on a single \n or \r, so "a\r\nb" gives three rows, "a", "" and "b";
			// String.split drops trailing empty strings.
			String [] lines = text.split("\n|\r");
			if ( lines != null && lines.length > 0 ) {
				for (int i = 0;i < lines.length;i++) {
					ScrollTextView view = new ScrollTextView(getContext());
					view.setNeedCenter(true);
					view.setText(lines[i]);
					try {
						if ( !TextUtils.isEmpty(textColor) ) {
							view.setTextColor(Color.parseColor(textColor));
						}
					} catch (Exception e) {

					}
					try {
						if ( !TextUtils.isEmpty(typeface) ) {
							TypeFaceUtil.setTextWidgetTypeFace(getContext(), view, typeface);
						}
					} catch (Exception e) {

					}
					// A height of 0 with weight 1 shares the container's height equally among the
					// rows.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
					lp.weight = 1.0f;
					lp.gravity = Gravity.CENTER_VERTICAL;
					view.setLayoutParams(lp);
					view.setGravity(Gravity.CENTER_VERTICAL);
					// Rows are appended to whatever children the container already has. Nothing is
					// removed, and the size below divides by the total child count.
					container.addView(view);
				}
			}
		}
		final int childCount = container.getChildCount();
		if ( childCount > 0 ) {
			// Text size is (screen height − 2 × padding − internal padding × (lines − 1)) / lines
			// / scaled density, e.g. (800 − 40 − 20) / 3 / 2 ≈ 123. It is based on the screen
			// height, not this view's height, and is applied as sp, which gives the pixels back.
			int textSize = (int) ((DeviceUtility.getScreenHeight(getContext()) - getResources().getDimensionPixelSize(R.dimen.text_widget_padding) * 2 - getResources().getDimensionPixelSize(R.dimen.text_widget_internal_padding) * (childCount - 1)) / childCount / DeviceUtility.getScaledDensity(getContext()));
			for (int i = 0; i < childCount; i++ ) {
				View view = container.getChildAt(i);
				// Only ScrollTextView children get the size, but any other child still counts in
				// the divisor.
				if ( view instanceof ScrollTextView ) {
					((ScrollTextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				}
			}
		}
	}

	public void keepGoing(boolean forward) {
		// Passes the direction flag to each row unchanged.
		for (int i = 0,childCount = container.getChildCount(); i < childCount; i++) {
			View view = container.getChildAt(i);
			if ( view instanceof ScrollTextView) {
				((ScrollTextView) view).keepGoing(forward);
			}
		}
	}

	public void startScroll() {
		for (int i = 0,childCount = container.getChildCount(); i < childCount; i++) {
			View view = container.getChildAt(i);
			if ( view instanceof ScrollTextView) {
				((ScrollTextView) view).startScroll();
			}
		}
	}


	public void pauseScroll() {
		for (int i = 0,childCount = container.getChildCount(); i < childCount; i++) {
			View view = container.getChildAt(i);
			if ( view instanceof ScrollTextView) {
				((ScrollTextView) view).pauseScroll();
			}
		}
	}

	public void resumeScroll() {
		for (int i = 0,childCount = container.getChildCount(); i < childCount; i++) {
			View view = container.getChildAt(i);
			if ( view instanceof ScrollTextView) {
				((ScrollTextView) view).resumeScroll();
			}
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

}
