/*
 * A pager adapter with exactly two pages; each page is built by MorenTupianFragment.newInstance
 * from its position and the scenicid passed to the constructor.
 */
package com.easier.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alviro.huitu.fragment.MorenTupianFragment;

/**
 * 景点图片的两页: 0 普通图片, 1 会员图片
 */
public class FragmentAdapter extends FragmentPagerAdapter {

	private String scenicid;

	public FragmentAdapter(FragmentManager fm, String scenicid) {
		super(fm);
		this.scenicid = scenicid;
	}

	@Override
	public Fragment getItem(int position) {
		return MorenTupianFragment.newInstance(position, scenicid);
	}

	@Override
	public int getCount() {
		return 2;
	}
}
