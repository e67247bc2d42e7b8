/*
 * Turns a list of MpmPicInfo into center-cropped ImageViews, loaded through an ImageLoader,
 * request queue and memory cache that this adapter creates for itself. The traffic-saving switch
 * is read once from the saved "liuliang" setting in the constructor, so a later change to that
 * setting needs a new adapter.
 */
package com.easier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.rentevio.android.R;

import com.android.volley.toolbox.BitmapLruCache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.alviro.huitu.datas.MpmPicInfo;
import com.alviro.huitu.utils.MySharedPreference;

import java.util.List;

/**
 * 景点图片墙的缩略图, 每格为正方形, 边长由 setItemHeight 给出.
 */
public class PicAdapter extends BaseAdapter {

	private Context context;
	private List<MpmPicInfo> list;
	private ImageLoader mImageLoader;
	private int mItemHeight = 0;

	public PicAdapter(Context context, List<MpmPicInfo> list) {
		this.context = context;
		this.list = list;
		mImageLoader = new ImageLoader(Volley.newRequestQueue(context), new BitmapLruCache());
		mImageLoader.setShowImage(new MySharedPreference(context, null).getData("liuliang", false));
	}

	public void setItemHeight(int height) {
		// Returning early on an unchanged height avoids refreshing every visible cell when the
		// same value is set again.
		if (height == mItemHeight) {
			return;
		}
		mItemHeight = height;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				mItemHeight > 0 ? mItemHeight : AbsListView.LayoutParams.WRAP_CONTENT));
		String url = list.get(position).get_picurl();
		// One drawable serves as both the placeholder and the error image. Passing url ties the
		// listener to this view's latest request, so a recycled cell ignores late answers for its
		// previous item.
		mImageLoader.get(url, ImageLoader.getImageListener(imageView, R.drawable.ic_nodata, R.drawable.ic_nodata, url));
		return imageView;
	}
}
