/*
 * Lists shoucang_bean favorites as rows showing route, load time, cargo or vehicle info, company
 * or customer name and a type label. Tapping a row opens the truck or goods detail screen for the
 * item's RelatedID. Tapping the favorite button shows a loading dialog and POSTs a delete on a
 * worker thread. A main-looper Handler then hides the dialog and, on success, switches that row's
 * icon to the unfavorited image. The list itself is never modified.
 */
package com.garrato.logistics.myadapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.model.shoucang_bean;
import com.garrato.logistics.ui.home.detail.GoodDetailActivity;
import com.garrato.logistics.ui.home.detail.TruckDetailActivity;
import com.garrato.logistics.util.DialogUtil;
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
import org.json.JSONException;
import org.json.JSONObject;

public class shoucang_adapter extends BaseAdapter {
	Context con;
	LayoutInflater lay;
	/**
	 * One field shared by all rows. Each delete click overwrites it, and the Handler dismisses it
	 * and sets it to null.
	 */
	Dialog progressDialog;
	List<shoucang_bean> list;
	/**
	 * The list is stored as given with no null check, so getCount needs a non-null list.
	 */
	public shoucang_adapter(Context con,List<shoucang_bean>lis) {
		this.con = con;
		this.list=lis;
		lay=LayoutInflater.from(con);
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
		final ViewHolder holder;
		if (convertView == null) {
			convertView = lay.inflate(R.layout.item_find_cars_layout, null);
			holder = new ViewHolder();
			holder.tv_space = (TextView) convertView.findViewById(R.id.tv_space);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_car_info = (TextView) convertView
					.findViewById(R.id.tv_car_info);
			holder.btn_sc = (ImageButton) convertView.findViewById(R.id.btn_sc);
			holder.gsname=(TextView) convertView.findViewById(R.id.gsname);
			holder.lx=(TextView) convertView.findViewById(R.id.lx);
			holder.my_line=(LinearLayout) convertView.findViewById(R.id.my_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final shoucang_bean item = list.get(position);
		holder.tv_space.setText(item.getOriginProvince()+item.getOriginCity()+item.getOriginDistrict()+" - "+item.getDestinationProvince()+item.getDestinationCity()+item.getDestinationDistrict());
		String date=item.getLoadStarTime1()+item.getLoadTimeType1Des();
		holder.tv_date.setText(date);
		holder.tv_car_info.setText(item.getInfoNameDes()+ "  " + item.getInfoWeight() + "吨  " + item.getInfoLengthDes());
		// Nested ternary: company name if non-empty, otherwise customer name if non-empty,
		// otherwise an empty string.
		holder.gsname.setText(TextUtils.isEmpty(item.getCompanyName())?TextUtils.isEmpty(item.getCustomerName())?"":item.getCustomerName():item.getCompanyName());
		// Types other than 0 and 1 leave the label untouched, so a recycled row keeps whatever
		// text it last showed.
		switch (item.getType()) {
		case 0:
			holder.lx.setText("货源");
			break;
		case 1:
			holder.lx.setText("车源");
			break;
		default:
			break;
		}
		holder.my_line.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Only type 1 opens the truck screen. Type 0 and any other value open the goods
				// screen with a GoodsInfoID extra.
				if(item.getType()==1){

					Intent intent = new Intent(con, TruckDetailActivity.class);
					intent.putExtra("CarInfoID", item.getRelatedID()+"");
					con.startActivity(intent);
					
				}else{
					Intent intent = new Intent(con,
							GoodDetailActivity.class);
					intent.putExtra("GoodsInfoID",item.getRelatedID()+"");
					con.startActivity(intent);
				
				}
			}
		});
		// Every row is bound with the favorited icon, so a row switched to sc_no goes back to
		// sc_yes the next time it is bound.
		holder.btn_sc.setImageResource(R.drawable.sc_yes);
		holder.btn_sc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is created and shown before the thread starts, so the Handler always
				// has one to dismiss.
				progressDialog = (new DialogUtil(con))
						.createLoadingDialog("");
				progressDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Builds the URL from WEB_SITE plus a fixed path. The action name is
							// repeated in the getSign argument.
							HttpPost httpRequest = new HttpPost(KakaUrl.WEB_SITE
									+ "/service/customer.ashx?action=user_favorite_del&sign="+new KakaMobileInfoUtil(con).getSign("user_favorite_del"));
							HttpParams httpParams = new BasicHttpParams();
							int timeoutConnection = 7000;
							HttpConnectionParams.setConnectionTimeout(httpParams,
									timeoutConnection);
							HttpConnectionParams.setSoTimeout(httpParams,
									timeoutConnection);
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("token",KaKaApplication
									.getInstance().getPerferceMap()
									.get("token")));
							params.add(new BasicNameValuePair("Type", item
									.getType() + ""));
							params.add(new BasicNameValuePair("RelatedID",
									item.getRelatedID() + ""));

							httpRequest.setEntity(new UrlEncodedFormEntity(
									params, "UTF-8"));
							DefaultHttpClient httpClient = new DefaultHttpClient(
									httpParams);
							HttpResponse httpResp = httpClient
									.execute(httpRequest);
							// Any 200 body goes to what 3 for JSON parsing. A non-200 status and
							// any exception both become what 2.
							if (httpResp.getStatusLine().getStatusCode() == 200) {
								String result = EntityUtils.toString(
										httpResp.getEntity(), "UTF-8");
								hand.obtainMessage(3, result).sendToTarget();
							} else {
								hand.sendEmptyMessage(2);
							}
						} catch (Exception e) {
							hand.sendEmptyMessage(2);
						}

					}
				}).start();
			}
			// A field of this anonymous listener, so each row's listener gets its own Handler
			// bound to the holder captured at that bind. Using the main looper lets handleMessage
			// touch views and show toasts.
			Handler hand = new Handler(Looper.getMainLooper()) {

				@Override
				public void handleMessage(Message msg) {
					// Clears the shared dialog before handling any message, including the what 2
					// failure case.
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog.cancel();
						progressDialog = null;
					}
					switch (msg.what) {
					case 2:
						Toast.makeText(con, "网络连接失败，请重试", Toast.LENGTH_SHORT)
								.show();
						break;
					case 3:
						try {
							JSONObject js = new JSONObject(
									msg.obj.toString());
							// Only status 1 counts as removed. The server's msg is shown
							// otherwise, and a body that is not JSON or lacks status raises
							// JSONException.
							if (js.getInt("status") == 1) {
								Toast.makeText(con, "取消收藏", Toast.LENGTH_SHORT)
								.show();
								holder.btn_sc.setImageResource(R.drawable.sc_no);
								
							} else {
								Toast.makeText(con, js.getString("msg") + "",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(con, "返回数据异常", Toast.LENGTH_SHORT).show();
						}
						break;
					default:
						break;
					}
				}

			};
		
		});
		return convertView;
	}
	class ViewHolder {
		private TextView tv_space, tv_date, tv_car_info,gsname,lx;
		private ImageButton btn_sc;
		private LinearLayout my_line;
	}
}
