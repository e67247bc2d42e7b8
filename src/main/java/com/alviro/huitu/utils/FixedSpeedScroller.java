/*
 * Scroller that ignores the duration it is asked for and always scrolls in a fixed time chosen
 * from SpeedType when it is built, so a ViewPager using it turns pages at a constant speed.
 */
package com.alviro.huitu.utils;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定滑动时间的 Scroller, 用于控制 ViewPager 翻页的速度.
 */
public class FixedSpeedScroller extends Scroller {

	public enum SpeedType {
		/**
		 * Scroll durations in milliseconds.
		 */
		slow(1500), mid(800), fast(300);

		final int duration;

		SpeedType(int duration) {
			this.duration = duration;
		}
	}

	private final int mDuration;

	public FixedSpeedScroller(Context context, Interpolator interpolator, SpeedType speedType) {
		super(context, interpolator);
		mDuration = speedType.duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The requested duration is dropped and mDuration is used instead, so callers cannot speed
		// up a single scroll.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		// Without this override the four-argument form would use Scroller's own default duration.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
