/*
 * Shows a tabbed pager of quote-related fragments whose set depends on the "yq" intent extra. When
 * it is true there is a single YaoqingMineFragment page; otherwise a MyOfferFragment page is
 * followed by either a weihubaojiaMineFragment or a YaoqingMineFragment page, chosen by
 * my_util.isSuper. Pages and tab titles are built as two parallel lists that the adapter reads by
 * the same position, so entry i of title labels entry i of list.
 */
package com.garrato.logistics.ui.home.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.garrato.logistics.R;
import com.garrato.logistics.ui.home.fragment.PinglunFragment;
import com.garrato.logistics.ui.view.CommonTitleBar;
import com.garrato.logistics.util.my_util;

import java.util.ArrayList;
import java.util.List;

public class Bao_jiaActivity extends FragmentActivity {
	/**
	 * Pages served by the adapter. The adapter reads this field each time it is called, so
	 * anything appended later also changes what getCount and getItem return.
	 */
	ArrayList<Fragment> list = new ArrayList<Fragment>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinglun_list);
		CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.titleBar);
		titleBar.getmLeftImageView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bao_jiaActivity.this.finish();
			}
		});
		titleBar.getmCenterTextView().setText("报价记录");
		ViewPager viewPager=(ViewPager)findViewById(R.id.viewpager);
		boolean yq = getIntent().getBooleanExtra("yq", false);
		final List<String> title = new ArrayList<String>();
		if(yq){
			Fragment fragment = new YaoqingMineFragment();
			list.add(fragment);
			title.add("邀请报价");
			// Replaces the heading set above, so the yq case shows this title instead.
			titleBar.getmCenterTextView().setText("我的邀请");
		}else{
			Fragment fragment = new MyOfferFragment();
			list.add(fragment);
			title.add("收到报价");
			//判断是否超级管理员
			if (my_util.isSuper(this)) {
				Fragment weihuFragment=new weihubaojiaMineFragment();
				list.add(weihuFragment);
				title.add("维护报价");
			}else{
				Fragment fragment2 = new YaoqingMineFragment();
				list.add(fragment2);
				title.add("邀请我报价");
			}
		}
		
		PagerTabStrip strip = (PagerTabStrip) findViewById(R.id.title);
		strip.setBackgroundResource(R.color.white);//设置背景颜色
		strip.setTabIndicatorColor(Color.rgb(242, 88, 36));// 设置指示条的颜色
		
		FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			// Left empty so that pages swiped out of range are never detached as
			// FragmentPagerAdapter would normally do; every page fragment stays attached for the
			// life of the activity.
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
			}
			
			@Override
			public int getCount() {
				return list.size();
			}
			
			@Override
			public CharSequence getPageTitle(int position) {
				return title.get(position);
			}
			
			@Override
			public Fragment getItem(int position) {
				return list.get(position);
			}
		};
		viewPager.setAdapter(mAdapter);
	}
	
	/**
	 * Wraps the given string as the "type" argument of a new PinglunFragment and appends it to
	 * list.
	 */
	public void addFragment(String tv){
		PinglunFragment pinglun = new PinglunFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", tv);
		pinglun.setArguments(bundle);
		list.add(pinglun);
	}
	
}
