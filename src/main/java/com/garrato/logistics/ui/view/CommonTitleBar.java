/*
 * A custom title bar that inflates its own layout into itself, reads the styled XML attributes
 * (side images, texts, text size, colors and four visibility flags) and applies them to the inner
 * views once, in the three-argument constructor. The attribute values only set up the views at
 * construction. Later changes go through the inner views the getters return, for example to set
 * click listeners or new title text.
 */
package com.garrato.logistics.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrato.logistics.R;
import com.garrato.logistics.util.DisplayUtil;

public class CommonTitleBar extends RelativeLayout {

	private RelativeLayout mTitleLayout;
	private ImageView mLeftImageView;
	private ImageView mRightImageView;
	private TextView mLeftTextView;
	private TextView mRightTextView;
	private TextView mCenterTextView;
	/**
	 * Text size in sp, used for all three text views when the textSize attribute is absent or
	 * zero.
	 */
	private int textSize = 18;// sp, as the title bars in the layouts
	private Drawable leftImage;
	private Drawable rightImage;
	private String leftText;
	private String rightText;
	private String centerText;
	/**
	 * Field initializers run after super() returns and before the constructor body, so
	 * getResources() is usable here. This color is the fallback when bgColor is not set in XML.
	 */
	private int bgColor = getResources().getColor(R.color.newBlue);
	private int textColor = Color.WHITE;
	/**
	 * These flags default to false, so with no attributes all four side views are GONE and only
	 * the center title shows.
	 */
	private boolean leftImageVisible;
	private boolean leftTextVisible;
	private boolean rightImageVisible;
	private boolean rightTextVisible;

	public CommonTitleBar(Context context) {
		// Code-created bars pass null attrs and keep every field default.
		this(context, null);
	}

	public CommonTitleBar(Context context, AttributeSet attrs) {
		// Inflated bars arrive here with their XML attributes and a zero default style.
		this(context, attrs, 0);
	}

	public CommonTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 获取attrs中定义的自定义属性
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.CommonTitleBar);
			leftImage = a.getDrawable(R.styleable.CommonTitleBar_leftImg);
			leftText = a.getString(R.styleable.CommonTitleBar_leftText);
			rightImage = a.getDrawable(R.styleable.CommonTitleBar_rightImg);
			rightText = a.getString(R.styleable.CommonTitleBar_rightText);
			centerText = a.getString(R.styleable.CommonTitleBar_centerTitleText);
			// A default of 0 marks the attribute as absent. A pixel value is converted back to sp
			// because TextView.setTextSize(float) treats its argument as sp.
			int textSizePx = a
					.getDimensionPixelSize(R.styleable.CommonTitleBar_textSize,
							0);
			if (textSizePx > 0) textSize = DisplayUtil.px2sp(context, textSizePx);
			bgColor = a.getColor(R.styleable.CommonTitleBar_bgColor, bgColor);
			textColor = a.getColor(R.styleable.CommonTitleBar_textColor,
					textColor);
			leftImageVisible = a.getBoolean(
					R.styleable.CommonTitleBar_leftImgVisible, false);
			leftTextVisible = a.getBoolean(
					R.styleable.CommonTitleBar_leftTextVisible, false);
			rightImageVisible = a.getBoolean(
					R.styleable.CommonTitleBar_rightImgVisible, false);
			rightTextVisible = a.getBoolean(
					R.styleable.CommonTitleBar_rightTextVisible, false);
			// Recycling must come after the last read, because the TypedArray cannot be used
			// afterwards.
			a.recycle();
		}
		LayoutInflater mInflater = LayoutInflater.from(context);
		// With a non-null root, inflate attaches the layout's children to this view and returns
		// the root, so layout is this bar itself and the RelativeLayout cast holds.
		RelativeLayout layout = (RelativeLayout) mInflater.inflate(
				R.layout.common_title_bar, this);
		mTitleLayout = (RelativeLayout) layout.findViewById(R.id.title_layout);
		mLeftImageView = (ImageView) mTitleLayout
				.findViewById(R.id.btn_left_imageview);
		mRightImageView = (ImageView) mTitleLayout
				.findViewById(R.id.btn_right_imageview);
		mLeftTextView = (TextView) mTitleLayout.findViewById(R.id.btn_left_textview);
		mRightTextView = (TextView) mTitleLayout
				.findViewById(R.id.btn_right_textview);
		mCenterTextView = (TextView) mTitleLayout
				.findViewById(R.id.tv_title_center);

		//使用获取的属性值初始化控件
		mTitleLayout.setBackgroundColor(bgColor);
		// A missing image attribute leaves the drawable null, which clears the ImageView.
		mLeftImageView.setImageDrawable(leftImage);
		mRightImageView.setImageDrawable(rightImage);
		mCenterTextView.setTextSize(textSize);
		mRightTextView.setTextSize(textSize);
		mLeftTextView.setTextSize(textSize);
		mCenterTextView.setTextColor(textColor);
		mRightTextView.setTextColor(textColor);
		mLeftTextView.setTextColor(textColor);
		mLeftTextView.setText(leftText);
		mCenterTextView.setText(centerText);
		mRightTextView.setText(rightText);
		// GONE rather than INVISIBLE, so hidden side elements take no space in the bar.
		mLeftImageView.setVisibility(leftImageVisible ? VISIBLE : GONE);
		mLeftTextView.setVisibility(leftTextVisible ? VISIBLE : GONE);
		mRightImageView.setVisibility(rightImageVisible ? VISIBLE : GONE);
		mRightTextView.setVisibility(rightTextVisible ? VISIBLE : GONE);
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * The getters return the inflated child views, so changes made through them show up on screen.
	 */
	public ImageView getmLeftImageView() {
		return mLeftImageView;
	}

	/**
	 * This setter and the ones below replace only the stored reference that the getter returns.
	 * The inflated view hierarchy stays as it is.
	 */
	public void setmLeftImageView(ImageView mLeftImageView) {
		this.mLeftImageView = mLeftImageView;
	}

	public ImageView getmRightImageView() {
		return mRightImageView;
	}

	public void setmRightImageView(ImageView mRightImageView) {
		this.mRightImageView = mRightImageView;
	}

	public TextView getmLeftTextView() {
		return mLeftTextView;
	}

	public void setmLeftTextView(TextView mLeftTextView) {
		this.mLeftTextView = mLeftTextView;
	}

	public TextView getmRightTextView() {
		return mRightTextView;
	}

	public void setmRightTextView(TextView mRightTextView) {
		this.mRightTextView = mRightTextView;
	}

	public TextView getmCenterTextView() {
		return mCenterTextView;
	}

	public void setmCenterTextView(TextView mCenterTextView) {
		this.mCenterTextView = mCenterTextView;
	}

	public RelativeLayout getmTitleLayout() {
		return mTitleLayout;
	}

	public void setmTitleLayout(RelativeLayout mTitleLayout) {
		this.mTitleLayout = mTitleLayout;
	}

}
