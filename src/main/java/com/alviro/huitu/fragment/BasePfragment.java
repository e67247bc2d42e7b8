package com.alviro.huitu.fragment;

/**
 * ViewPager 中的 Fragment 基类: 页面对用户可见时才调用 lazyLoad 加载数据.
 */
public abstract class BasePfragment extends BaseFragment {

	/** 页面是否对用户可见 */
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = getUserVisibleHint();
		if (isVisible) {
			lazyLoad();
		}
	}

	protected abstract void lazyLoad();
}
