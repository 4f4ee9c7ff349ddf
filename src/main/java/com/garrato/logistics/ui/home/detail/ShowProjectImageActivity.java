/*
 * Pages full screen through a set of images whose relative paths arrive in the "images"
 * string-array extra, starting at index "num". Each path is loaded from WEB_SITE plus the path
 * into a zoomable view, all built up front. An "n/total" counter follows the selected page, and
 * tapping any image closes the screen.
 */
package com.garrato.logistics.ui.home.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.R;
import com.polites.android.GestureImageView;

import java.util.ArrayList;

/**
 * 展示大图片的类
 */
public class ShowProjectImageActivity extends Activity {

	ViewPager viewPager;
	/**
	 * Holds one prebuilt view per image; the adapter adds and removes these same instances instead
	 * of creating new ones.
	 */
	ArrayList<View> list = new ArrayList<View>();
	String[] images;
	int num;
	int page;
	TextView tView;
	private ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_webimage);
		mImageLoader = new ImageLoader(this);
		tView = (TextView) findViewById(R.id.show_num);
		viewPager = (ViewPager) findViewById(R.id.type_viewpager);
		Intent intent = getIntent();
		// The extra must be present, since its length is read immediately below.
		images = intent.getStringArrayExtra("images");
		// Defaults to 0 and is not range-checked before the counter text is built from it.
		page = intent.getIntExtra("num", 0);
		System.out.println("图片的几张长度》》》》》》》》》"+images.length);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < images.length; i++) {
			GestureImageView iv = new GestureImageView(this);
			iv.setLayoutParams(mParams);
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			mImageLoader.DisplayImage(KakaUrl.WEB_SITE + images[i],
					iv, false);
			list.add(iv);
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					finish();
					
				}
			});
		}
		
		// Shows a 1-based position; for example, page 0 of 3 images shows "1/3".
		tView.setText((page + 1) + "/" + list.size());
		PagerAdapter adapter = new PagerAdapter() {

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Returns the view itself, so the identity check in isViewFromObject matches it.
				container.addView(list.get(position));
				return list.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// Detaches the view from the pager but keeps it in the list for when the page is
				// shown again.
				container.removeView(list.get(position));

			}

			@Override
			public boolean isViewFromObject(View view, Object object) {

				return view == object;
			}

			@Override
			public int getCount() {

				return list.size();
			}
		};
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(page);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// The selected index is 0-based, so 1 is added to match the initial counter.
				tView.setText((arg0 + 1) + "/" + list.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

}
