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
	Dialog progressDialog;
	List<shoucang_bean> list;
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
		final ViewHolder playerHolder;
		if (convertView == null) {
			convertView = lay.inflate(R.layout.item_find_cars_layout, null);
			playerHolder = new ViewHolder();
			playerHolder.tv_space = (TextView) convertView.findViewById(R.id.tv_space);
			playerHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			playerHolder.tv_car_info = (TextView) convertView
					.findViewById(R.id.tv_car_info);
			playerHolder.btn_sc = (ImageButton) convertView.findViewById(R.id.btn_sc);
			playerHolder.gsname=(TextView) convertView.findViewById(R.id.gsname);
			playerHolder.lx=(TextView) convertView.findViewById(R.id.lx);
			playerHolder.my_line=(LinearLayout) convertView.findViewById(R.id.my_line);
			convertView.setTag(playerHolder);
		} else {
			playerHolder = (ViewHolder) convertView.getTag();
		}

		final shoucang_bean tempItem = list.get(position);
		playerHolder.tv_space.setText(tempItem.getOriginProvince()+tempItem.getOriginCity()+tempItem.getOriginDistrict()+" - "+tempItem.getDestinationProvince()+tempItem.getDestinationCity()+tempItem.getDestinationDistrict());
		String date=tempItem.getLoadStarTime1()+tempItem.getLoadTimeType1Des();
		playerHolder.tv_date.setText(date);
		playerHolder.tv_car_info.setText(tempItem.getInfoNameDes()+ "  " + tempItem.getInfoWeight() + "吨  " + tempItem.getInfoLengthDes());
		playerHolder.gsname.setText(TextUtils.isEmpty(tempItem.getCompanyName())?TextUtils.isEmpty(tempItem.getCustomerName())?"":tempItem.getCustomerName():tempItem.getCompanyName());
		switch (tempItem.getType()) {
		case 0:
			playerHolder.lx.setText("货源");
			break;
		case 1:
			playerHolder.lx.setText("车源");
			break;
		default:
			break;
		}
		playerHolder.my_line.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(tempItem.getType()==1){

					Intent intent = new Intent(con, TruckDetailActivity.class);
					intent.putExtra("CarInfoID", tempItem.getRelatedID()+"");
					con.startActivity(intent);
					
				}else{
					Intent intent = new Intent(con,
							GoodDetailActivity.class);
					intent.putExtra("GoodsInfoID",tempItem.getRelatedID()+"");
					con.startActivity(intent);
				
				}
			}
		});
		playerHolder.btn_sc.setImageResource(R.drawable.sc_yes);
		playerHolder.btn_sc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				progressDialog = (new DialogUtil(con))
						.createLoadingDialog("");
				progressDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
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
							params.add(new BasicNameValuePair("Type", tempItem
									.getType() + ""));
							params.add(new BasicNameValuePair("RelatedID",
									tempItem.getRelatedID() + ""));

							httpRequest.setEntity(new UrlEncodedFormEntity(
									params, "UTF-8"));
							DefaultHttpClient httpClient = new DefaultHttpClient(
									httpParams);
							HttpResponse httpResp = httpClient
									.execute(httpRequest);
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
			Handler hand = new Handler(Looper.getMainLooper()) {

				@Override
				public void handleMessage(Message msg) {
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
							if (js.getInt("status") == 1) {
								Toast.makeText(con, "取消收藏", Toast.LENGTH_SHORT)
								.show();
								playerHolder.btn_sc.setImageResource(R.drawable.sc_no);
								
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
