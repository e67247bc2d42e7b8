/*
 * Builds an error panel from XML as a vertical LinearLayout holding an image, a grey message and a
 * white-text button, each centred horizontally. The two-argument constructor is the one the layout
 * inflater calls. It reads the errorImage, errorText and errorTextBtn attributes, then creates the
 * three children and adds them in that order. The one- and three-argument constructors add no
 * children, so a panel built through them stays empty.
 */
package com.alviro.huitu.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rentevio.android.R;

public class ErrorView extends LinearLayout {
	private Drawable  mDrawable;
    private String    mText;
    private String    mBtnText;
    private Context   mContext;
    private ImageView mImageView;
    private TextView  mTextView;
    private Button    mButton;

	public ErrorView(Context context) {
		super(context);
	}

	/**
	 * The suppression covers View.setBackground, which needs API 16. An attribute left unset comes
	 * back as null, so the image gets no background and the texts show empty.
	 */
	@SuppressLint("NewApi")
	public ErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
        this.setOrientation(LinearLayout.VERTICAL);
        // Padding values are raw pixels, not dp, so the visible gap shrinks on denser screens.
        this.setPadding(10, 10, 10, 10);
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.ErrorView);
        // styleable indices: 0 = image, 1 = text, 2 = button text
        mDrawable = typedArray.getDrawable(R.styleable.ErrorView_errorImage);
        mText = typedArray.getString(R.styleable.ErrorView_errorText);
        mBtnText = typedArray.getString(R.styleable.ErrorView_errorTextBtn);
        mImageView = new ImageView(mContext);
        mTextView = new TextView(mContext);
        mButton = new Button(mContext);
        mImageView.setBackground(mDrawable);
        mTextView.setText(mText);
        mTextView.setTextColor(getResources().getColor(R.color.grey));
        mButton.setText(mBtnText);
        mButton.setBackgroundResource(R.drawable.bg_button_select);
        mButton.setTextColor(getResources().getColor(R.color.white));
        // One LayoutParams object is shared by all three children, so changing it later would
        // affect every one of them.
        LayoutParams itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
        		LayoutParams.WRAP_CONTENT);
        itemParams.gravity = Gravity.CENTER_HORIZONTAL;
        mImageView.setLayoutParams(itemParams);
        mTextView.setLayoutParams(itemParams);
        mButton.setLayoutParams(itemParams);
        mImageView.setPadding(10, 10, 10, 10);
        mTextView.setPadding(10, 10, 10, 10);
        mTextView.setPadding(10, 10, 10, 10);
        this.addView(mImageView);
        this.addView(mTextView);
        this.addView(mButton);
        // Recycling must stay after the last read from typedArray, because a recycled array can be
        // handed out again elsewhere.
        typedArray.recycle();
	}

	@SuppressLint("NewApi")
	public ErrorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
