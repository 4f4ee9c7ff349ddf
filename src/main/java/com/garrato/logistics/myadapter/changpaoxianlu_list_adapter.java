/*
 * Adapts a list of changpaoxl_bean routes into rows showing origin, destination and a default
 * marker, and turns each row's edit, delete and set-default controls into actions. Edit opens
 * edit_changpaoluxian through the hosting Activity. Delete and set-default each ask for
 * confirmation, then POST the row's IDs on a new thread and report back only through the caller's
 * Handler. The adapter never changes its own list, so what the rows show after a server reply
 * depends on the caller passing new data through change().
 */
package com.garrato.logistics.myadapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.model.changpaoxl_bean;
import com.garrato.logistics.ui.home.mine.changpaoxianlu.edit_changpaoluxian;
import com.garrato.logistics.util.KakaMobileInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class changpaoxianlu_list_adapter extends BaseAdapter {

	private Activity con;
	private LayoutInflater lay;
	private List<changpaoxl_bean>lists;
	/**
	 * Receives every server reply. what 3 carries the response body string in obj. what 4 means a
	 * non-200 status or any exception. The adapter never parses the body itself.
	 */
	private Handler hand;
	public changpaoxianlu_list_adapter(Activity con,List<changpaoxl_bean>lists,Handler hand) {
		this.con=con;
		change(lists);
		lay=LayoutInflater.from(con);
		this.hand=hand;
	}
/**
 * Keeps the caller's list by reference rather than copying it. A null list becomes an empty one,
 * so getCount returns 0 instead of throwing. change() does not call notifyDataSetChanged itself.
 */
public void change(List<changpaoxl_bean>lists){
	if(lists==null){
		this.lists=new ArrayList<changpaoxl_bean>();
	}else{
		this.lists=lists;
	}
	
}
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the bean's hashCode, not its position, so it follows the bean's own hashCode
		// implementation.
		return lists.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder is stored as the view's tag, so recycled rows skip the findViewById lookups.
		viewholder hold;
		if(convertView==null){
			convertView=lay.inflate(R.layout.zyxl_list_adapter_item_layout, null);
			hold=new viewholder();
			hold.end=(TextView) convertView.findViewById(R.id.end);
			hold.start=(TextView) convertView.findViewById(R.id.start);
			hold.dell=(LinearLayout) convertView.findViewById(R.id.dell);
			hold.edit=(LinearLayout) convertView.findViewById(R.id.edit);
			hold.line=(LinearLayout) convertView.findViewById(R.id.line);
			hold.mr=(TextView) convertView.findViewById(R.id.mr);
			convertView.setTag(hold);
		}else{
			hold=(viewholder) convertView.getTag();
		}
		// Listeners are reassigned on every bind. A recycled row would otherwise keep a listener
		// that captured an earlier position.
		hold.edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changpaoxl_bean bean=lists.get(position);
				// Request code 100 sends the edit screen's result back to con's onActivityResult,
				// not to this adapter.
				con.startActivityForResult(new Intent(con,edit_changpaoluxian.class).putExtra("data", bean),100);
			}
		
		});
		hold.dell.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialog=new AlertDialog.Builder(con);
				dialog.setTitle("确定要删除此条数据吗？");
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// Network calls run off the main thread because Android rejects network
						// I/O there. Results travel back only through hand, and hand's looper
						// decides which thread handles them.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								try{
									// The action name appears both in the URL and in the getSign
									// argument, so the two must change together.
									HttpPost httpRequest=new HttpPost(KakaUrl.BASE_URL + "user_regularline_del&sign="+new KakaMobileInfoUtil(con).getSign("user_regularline_del"));
									HttpParams httpParams=new BasicHttpParams();
									// 7000 ms applies to both the connection and the socket read.
									// A stalled server therefore ends in what 4.
									int timeoutConnection=7000;
									HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
									HttpConnectionParams.setSoTimeout(httpParams, timeoutConnection);
									List<NameValuePair> params=new ArrayList<NameValuePair>();
									params.add(new BasicNameValuePair("token",KaKaApplication.getInstance().getPerferceMap().get("token")));
									// The IDs are read from lists at the moment the worker thread
									// runs, using the position captured at bind time, and are
									// turned into strings with +"".
									params.add(new BasicNameValuePair("ID",lists.get(position).getRegularLineID()+""));
									params.add(new BasicNameValuePair("CarID",lists.get(position).getCarID()+""));
									httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
									DefaultHttpClient httpClient=new DefaultHttpClient(httpParams);
									HttpResponse httpResp=httpClient.execute(httpRequest);
									// Any 200 response, even one whose body reports an error, is
									// passed on as what 3, so the Handler must inspect the body.
									if(httpResp.getStatusLine().getStatusCode()==200){
										String result=EntityUtils.toString(httpResp.getEntity(),"UTF-8");//获取返回的数据
										hand.obtainMessage(3, result).sendToTarget();//返回
									}
									else{
										hand.sendEmptyMessage(4);
									}
								
								}catch(Exception e){
									hand.sendEmptyMessage(4);
								}
							}
						}).start();
					}
				});
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						dialogInterface.dismiss();
					}
				});
				dialog.show();
				
			}
		
		});
		hold.line.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AlertDialog.Builder dialog=new AlertDialog.Builder(con);
				dialog.setTitle("确定要设置该条线路为默认线路吗？");
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								try{
									// This uses the same token, ID and CarID form as delete but a
									// different action. Both replies arrive as what 3, so the
									// Handler cannot tell which action produced one.
									HttpPost httpRequest=new HttpPost(KakaUrl.BASE_URL + "user_regularline_default&sign="+new KakaMobileInfoUtil(con).getSign("user_regularline_default"));
									HttpParams httpParams=new BasicHttpParams();
									int timeoutConnection=7000;
									HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
									HttpConnectionParams.setSoTimeout(httpParams, timeoutConnection);
									List<NameValuePair> params=new ArrayList<NameValuePair>();
									params.add(new BasicNameValuePair("token",KaKaApplication.getInstance().getPerferceMap().get("token")));
									params.add(new BasicNameValuePair("ID",lists.get(position).getRegularLineID()+""));
									params.add(new BasicNameValuePair("CarID",lists.get(position).getCarID()+""));
									httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
									DefaultHttpClient httpClient=new DefaultHttpClient(httpParams);
									HttpResponse httpResp=httpClient.execute(httpRequest);
									if(httpResp.getStatusLine().getStatusCode()==200){
										String result=EntityUtils.toString(httpResp.getEntity(),"UTF-8");//获取返回的数据
										hand.obtainMessage(3, result).sendToTarget();//返回
									}
									else{
										hand.sendEmptyMessage(4);
									}
								
								}catch(Exception e){
									hand.sendEmptyMessage(4);
								}
							}
						}).start();
					
					
					}
				});
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						dialogInterface.dismiss();
					}
				});
				dialog.show();
				
				
			}
		
		});
		// The else branch clears the label so that a recycled row does not keep a previous row's
		// default marker.
		if(lists.get(position).isIsDefault()){
			hold.mr.setText("【默认】");
		}else{
			hold.mr.setText("");
		}
		// Province, city and district are joined with no separator. Any null part appears as the
		// text "null".
		hold.start.setText(lists.get(position).getOriginProvince()+lists.get(position).getOriginCity()+lists.get(position).getOriginDistrict());
		hold.end.setText(lists.get(position).getDestinationProvince()+lists.get(position).getDestinationCity()+lists.get(position).getDestinationDistrict());
		return convertView;
	}

	
	
	
	
/**
 * Caches the row's views once per inflated layout, so binding only sets text and listeners.
 */
private class viewholder{
	TextView start;
	TextView end;
	LinearLayout edit;
	LinearLayout dell;
	LinearLayout line;
	TextView mr;
}
}
