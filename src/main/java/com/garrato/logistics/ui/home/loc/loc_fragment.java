/*
 * Shows two swipeable pages, a map page and a line-selection page, with two tab buttons above
 * them. The layout is inflated in onCreateView, and the pager and buttons are wired up in
 * onActivityCreated. Clicking a button moves the pager, and the pager's scroll callback recolours
 * both buttons so the one for the page being shown is highlighted.
 */
package com.garrato.logistics.ui.home.loc;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garrato.logistics.R;
import com.garrato.logistics.myview.myViewPager;
import com.garrato.logistics.ui.home.loc.myfragment.loc_line_select;
import com.garrato.logistics.ui.home.loc.myfragment.loc_map;

import java.util.ArrayList;
import java.util.List;

public class loc_fragment extends Fragment implements View.OnClickListener{
	
	List<Fragment> list;
	myViewPager vpage;
	Button mapTabButton;
	Button lineTabButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.loc_activity_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Wiring is done here because setview relies on getView(), which returns the view inflated
		// by onCreateView.
		setview();
	}
	
	private void setview() {
		mapTabButton = (Button) getView().findViewById(R.id.b1);
		lineTabButton = (Button) getView().findViewById(R.id.b2);
		mapTabButton.setOnClickListener(this);
		lineTabButton.setOnClickListener(this);
		
		
		vpage=(myViewPager) (getView().findViewById(R.id.vpage));
		// The order of this list fixes the page indexes: 0 is loc_map, reached by b1, and 1 is
		// loc_line_select, reached by b2.
		list=new ArrayList<Fragment>();
		list.add(new loc_map());
		list.add(new loc_line_select());
		// The child fragment manager is used because these pages are nested inside this fragment.
		vpage.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			
			@Override
			public int getCount() {
				return list.size();
			}
			
			@Override
			public Fragment getItem(int position) {
				return list.get(position);
			}
		});
		vpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// position is the leftmost page in view, so while swiping from page 0 to page 1
				// the map button stays highlighted until page 1 is fully shown.
				if (position == 0) {
					mapTabButton.setTextColor(Color.parseColor("#3fd086"));
					mapTabButton.setBackgroundColor(Color
							.parseColor("#00000000"));
					lineTabButton.setTextColor(Color.parseColor("#ffffff"));
					lineTabButton.setBackgroundColor(Color
							.parseColor("#77808b"));
					
				} else if (position == 1) {
					lineTabButton.setTextColor(Color.parseColor("#3fd086"));
					lineTabButton.setBackgroundColor(Color
							.parseColor("#00000000"));
					mapTabButton.setTextColor(Color.parseColor("#ffffff"));
					mapTabButton.setBackgroundColor(Color
							.parseColor("#77808b"));
					
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b1:
			// With only two pages, each button moves the pager only when the other page is
			// showing.
			if (vpage.getCurrentItem() == 1) {
				vpage.setCurrentItem(0);
			}
			break;
		case R.id.b2:
			if (vpage.getCurrentItem() == 0) {
				vpage.setCurrentItem(1);
			}
			break;

		default:
			break;
		}
	}

}
