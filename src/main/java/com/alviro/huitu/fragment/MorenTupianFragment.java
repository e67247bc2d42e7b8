/*
 * A grid of pictures for one scenic spot, fetched once, the first time it is both prepared and
 * visible. newInstance stores the page index and scenic id as arguments, and onCreateView reads
 * them the first time it inflates the view. lazyLoad is called from onCreateView and onResume but
 * returns early unless the view exists, the page is visible and nothing has loaded yet. Index 0
 * requests default pictures, and index 1 requests member pictures with the user id and session key
 * or sends a user who is not logged in to the login screen. A successful response fills infor,
 * builds the grid, and lets a tapped picture open PicActivity.
 */
package com.alviro.huitu.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.rentevio.android.LoginActivity;
import cn.rentevio.android.PicActivity;
import cn.rentevio.android.R;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.easier.adapter.PicAdapter;
import com.alviro.huitu.datas.MpPicEntity;
import com.alviro.huitu.datas.MpmPicInfo;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.instance.Instance;

import java.util.List;

public class MorenTupianFragment extends BasePfragment implements AdapterView.OnItemClickListener {
	public static final String FRAGMENT_INDEX = "fragment_index";
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	private GridView mPhotoWall;
	private PicAdapter mAdapter;
	int mImageThumbSize;
	int mImageThumbSpacing;
	private boolean isPrepared;
	/**
	 * isPrepared is set once the view exists, and mHasLoadedOnce after the load task finishes;
	 * together they make later lazyLoad calls return at once.
	 */
	private boolean mHasLoadedOnce;
	private String scenicid;
	private LinearLayout ll_no;
	private View parentView;
	RequestQueue mRequestQueue = null;
	/**
	 * The list last received from the server, which onItemClick indexes by grid position.
	 */
	private List<MpmPicInfo> infor;
	private final int FIRST_FRAGMENT = 0;
	private final int SECOND_FRAGMENT = 1;
	/**
	 * Stays -1 without arguments, and neither switch case in lazyLoad matches -1, so no request is
	 * made.
	 */
	private int mCurIndex = -1;

	public static MorenTupianFragment newInstance(int index, String scenicid) {
		Bundle bundle = new Bundle();
		bundle.putInt(FRAGMENT_INDEX, index);
		bundle.putString("scenicid", scenicid);
		MorenTupianFragment fragment = new MorenTupianFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onResume() {
		// Calling lazyLoad here retries the load when the page comes back, and its guards stop a
		// second fetch.
		lazyLoad();
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
		// Each fragment has its own queue, which onStop cancels.
		mRequestQueue = Volley.newRequestQueue(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and the arguments read only once, and later calls return the same
		// view.
		if (parentView == null) {
			parentView = inflater.inflate(R.layout.fragment_xiangce, container, false);
			Bundle bundle = getArguments();
			if (bundle != null) {
				mCurIndex = bundle.getInt(FRAGMENT_INDEX);
				scenicid = bundle.getString("scenicid");
			}
			isPrepared = true;
			lazyLoad();
		}
		// A view that still has a parent cannot be added to another container, so it is detached
		// from the old one first.
		ViewGroup parent = (ViewGroup) parentView.getParent();
		if (parent != null) {
			parent.removeView(parentView);
		}
		return parentView;
	}

	// 界面控件和逻辑的初始化
	private void initView(final List<MpmPicInfo> list) {
		mPhotoWall = (GridView) parentView.findViewById(R.id.gridview);
		ll_no = (LinearLayout) parentView.findViewById(R.id.ll_no);
		// A null list shows the empty-state layout in place of the grid.
		if (list == null) {
			ll_no.setVisibility(View.VISIBLE);
			mPhotoWall.setVisibility(View.GONE);
		} else {
			mAdapter = new PicAdapter(getActivity(), list);
			mPhotoWall.post(new Runnable() {
				@Override
				public void run() {
					// Posted so the grid has been laid out and has a width. For example, width 720
					// with thumbnail 100 and spacing 10 gives 720 / 110 = 6 columns by integer
					// division, and a column width of 720 / 6 - 10 = 110.
					final int numColumns = (int) Math.floor(mPhotoWall.getWidth() / (mImageThumbSize + mImageThumbSpacing));
					// A grid narrower than one cell gives zero columns, and this check keeps the
					// next line from dividing by zero.
					if (numColumns > 0) {
						final int columnWidth = (mPhotoWall.getWidth() / numColumns) - mImageThumbSpacing;
						// Cell to stretch across the full width of the
						// ImageView.
						mAdapter.setItemHeight(columnWidth);
					}
				}
			});
			mPhotoWall.setAdapter(mAdapter);
			mPhotoWall.setOnItemClickListener(this);
		}
	}

	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoading();
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					// Waits one second on the background thread before queuing the request.
					Thread.sleep(1000);
					switch (mCurIndex) {
					case FIRST_FRAGMENT:
						String paramsString = "&sid=" + scenicid;
						MultipartGsonRequest<MpPicEntity> infoRequest = new MultipartGsonRequest<MpPicEntity>(
								HttpAPI.scenic_pic_nor + paramsString, null, MpPicEntity.class,
								new Response.Listener<MpPicEntity>() {
									@Override
									public void onResponse(MpPicEntity response) {
										// A rejected status leaves the grid untouched and shows no
										// message.
										if (response != null && success(response.getStatus())) {
											infor = response.getData();
											initView(infor);
										}
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
										showToast("加载失败");
									}
								});
						mRequestQueue.add(infoRequest);
						Log(HttpAPI.scenic_pic_nor + paramsString);
						break;
					case SECOND_FRAGMENT:
						// Member pictures need a login; without one the login screen opens with
						// showFeihuiyuan set to false, and the host activity is finished.
						if (Instance.getInstance().getLoginData() == null) {
							showToast("您还没有登录！！马上将跳转至登陆界面^_^");
							Intent intent = new Intent(getActivity(), LoginActivity.class);
							Bundle bundle = new Bundle();
							bundle.putBoolean("showFeihuiyuan", false);
							intent.putExtras(bundle);
							startActivity(intent);
							getActivity().finish();
						} else {
							String uid = Instance.getInstance().getLoginData().get_userid();
							String session_key = Instance.getInstance().getLoginData().get_session_key();
							String paramsString2 = "&sid=" + scenicid + "&uid=" + uid + "&sessionkey=" + session_key;
							MultipartGsonRequest<MpPicEntity> infoRequest2 = new MultipartGsonRequest<MpPicEntity>(
									HttpAPI.scenic_pic_meb + paramsString2, null, MpPicEntity.class,
									new Response.Listener<MpPicEntity>() {
										@Override
										public void onResponse(MpPicEntity response) {
											if (response != null && success(response.getStatus())) {
												infor = response.getData();
												initView(infor);
											}
										}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError error) {
											showToast("加载失败");
										}
									});
							mRequestQueue.add(infoRequest2);
							// 日志中不输出会话密钥
							Log(HttpAPI.scenic_pic_meb + "&sid=" + scenicid + "&uid=" + uid);
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Every path returns true, so onPostExecute marks the page loaded once the request
				// is queued, before its response arrives.
				return true;
			};

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					mHasLoadedOnce = true;
				} else {
					showToast("加载失败...");
				}
				dismissLoading();
			};
		}.execute();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Volley's cancelAll with an object cancels only the queued requests whose tag equals this
		// fragment.
		mRequestQueue.cancelAll(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(getActivity(), PicActivity.class);
		Bundle bd = new Bundle();
		bd.putInt("typeid", mCurIndex);
		bd.putInt("id", position);
		bd.putString("scenicid", scenicid);
		// The grid position doubles as the index into infor, the list the adapter was built from.
		bd.putString("url", infor.get(position).get_picurl());
		i.putExtras(bd);
		startActivity(i);
	}
}
