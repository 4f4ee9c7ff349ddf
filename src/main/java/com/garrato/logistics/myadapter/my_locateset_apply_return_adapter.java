/*
 * Shows locateset_apply_return_bean entries as rows of car number, driver mobile, driver name and
 * creation time. A circle image is filled or empty depending on whether the entry's ID is in a
 * selection list shared with the caller. The adapter only reads that list; whoever handles row
 * taps updates it and refreshes the view.
 */
package com.garrato.logistics.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrato.logistics.R;
import com.garrato.logistics.mymodel.locateset_apply_return_bean;

import java.util.ArrayList;
import java.util.List;

public class my_locateset_apply_return_adapter extends BaseAdapter {

	Context con;
	LayoutInflater lay;
	List<locateset_apply_return_bean> list;
	/**
	 * Held by reference and never null-checked. It must be non-null, and changes the caller makes
	 * appear on the next getView.
	 */
	List<String> selectlist;
	public my_locateset_apply_return_adapter(Context con,List<locateset_apply_return_bean> list,List<String> selectlist) {
		this.con=con;
		lay=LayoutInflater.from(con);
		change(list);
		this.selectlist=selectlist;
	}

	public void change(List<locateset_apply_return_bean> list){
		if(list==null){
			this.list=new ArrayList<locateset_apply_return_bean>();
		}else{
			this.list=list;
		}
	}
	
	/**
	 * Returns the same list object given to the constructor, not a copy.
	 */
	public List<String> getselect(){
		return selectlist;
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
		return list.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewholder hold;
		if(convertView==null){
			convertView=lay.inflate(R.layout.my_locateset_apply_return_adapter_item_layout, null);
			hold=new viewholder();
			hold.cp=(TextView) convertView.findViewById(R.id.cp);
			hold.dh=(TextView) convertView.findViewById(R.id.dh);
			hold.quan=(ImageView) convertView.findViewById(R.id.quan);
			hold.xm=(TextView) convertView.findViewById(R.id.xm);
			hold.time=(TextView) convertView.findViewById(R.id.time);
			convertView.setTag(hold);
		}else{
			hold=(viewholder) convertView.getTag();
		}
		// The ""+ prefix turns any value into a string, so a null field shows as the text "null".
		hold.cp.setText(""+list.get(position).getCarFullNumber());
		hold.dh.setText(""+list.get(position).getDriverMobile());
		hold.xm.setText(""+list.get(position).getDriverName());
		hold.time.setText(""+list.get(position).getCreateTime());
		// Membership uses equals against the stored entries. Each bind sets one of the two
		// drawables, so recycled rows never keep a stale mark.
		if(selectlist.contains(list.get(position).getID())){
			hold.quan.setBackgroundResource(R.drawable.my_yuan);
		}else{
			hold.quan.setBackgroundResource(R.drawable.my_kong_yuan);
		}
		
		return convertView;
	}

	private class viewholder{
		TextView cp;
		TextView xm;
		TextView dh;
		TextView time;
		ImageView quan;
	}
}
