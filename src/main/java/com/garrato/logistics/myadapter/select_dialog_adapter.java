/*
 * Fills a one- or two-line picker row from a mixed list. A String fills only the first line. A
 * HashMap fills the first line with one key and the second line with that key's value.
 */
package com.garrato.logistics.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrato.logistics.R;

import java.util.ArrayList;
import java.util.HashMap;

public class select_dialog_adapter extends BaseAdapter {

	ArrayList<? extends Object> datalist;
	LayoutInflater la;
	public select_dialog_adapter(Context con,ArrayList<? extends Object>datalist) {
		this.la=LayoutInflater.from(con);
		this.datalist=datalist;
	}

	/**
	 * Replaces the list reference without copying it or notifying observers.
	 */
	public void change(ArrayList<Object>datalist){
		this.datalist=datalist;
	}
	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return datalist.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder hold;
		if(convertView==null){
			convertView=la.inflate(R.layout.select_dialog_item, null);
			hold=new holder();
			hold.te1=(TextView) convertView.findViewById(R.id.te1);
			hold.te2=(TextView) convertView.findViewById(R.id.te2);
			convertView.setTag(hold);
		}else{
			hold=(holder) convertView.getTag();
		}
		// The hidden second line must be set back to VISIBLE in the map branch, because a recycled
		// row may have been a String row.
		if(datalist.get(position) instanceof String){
			String sr=(String) datalist.get(position);
			hold.te1.setText(sr);
			hold.te2.setVisibility(View.GONE);
		}else if(datalist.get(position) instanceof HashMap){
			HashMap<String, String>map=(HashMap<String, String>) datalist.get(position);
			// Only the first key the iterator returns is shown. HashMap order is unspecified, so
			// maps should hold exactly one entry; an empty map makes next() throw.
			String key=map.keySet().iterator().next();
			hold.te1.setText(""+key);
			hold.te2.setText(""+map.get(key));
			hold.te2.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	
	
	private class holder{
		TextView te1;
		TextView te2;
	}
}
