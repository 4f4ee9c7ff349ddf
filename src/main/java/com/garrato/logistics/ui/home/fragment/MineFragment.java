/*
 * Builds the "me" tab: a set of rows and a settings button that each open another screen, and a
 * header showing avatar, invite code and customer name fetched from the server. One onClick
 * switches on the view id to choose the target activity. The header is filled by loadUserInfo,
 * which runs when PersonInfoActivity returns under request code 100 and whenever an
 * "unreadmessage" broadcast arrives. That receiver is registered with the host activity in
 * onCreateView and unregistered in onDestroy, so the two calls must stay paired.
 */
package com.garrato.logistics.ui.home.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.ui.home.loc.loc_set_activity;
import com.garrato.logistics.ui.home.mine.Bao_jiaActivity;
import com.garrato.logistics.ui.home.mine.CarManageActivity;
import com.garrato.logistics.ui.home.mine.LiuyYanActivity;
import com.garrato.logistics.ui.home.mine.MyGoodActivity;
import com.garrato.logistics.ui.home.mine.PersonAuthActivity;
import com.garrato.logistics.ui.home.mine.PersonInfoActivity;
import com.garrato.logistics.ui.home.mine.SettingActivity;
import com.garrato.logistics.ui.home.mine.myzyxl.shoucang_act;
import com.garrato.logistics.util.KakaMobileInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页 -> 我 fragment
 */
public class MineFragment extends Fragment implements View.OnClickListener
{
	private RelativeLayout shoucang;

	private RelativeLayout liuyan;

	private RelativeLayout yaoqing;

	private LinearLayout dingwei;

	private LinearLayout llPerson;
	
	private LinearLayout rlMineCar;
	
	private LinearLayout rlMineGood;
	
	private LinearLayout rlPersonAuth;
	
	ImageView header_iv;
	TextView name_tv,StrCode,CustomerName;
	
	private Button btnSetting;
	
	/**
	 * Kept so that onDestroy unregisters the same instance onCreateView registered.
	 */
	MyReceiver receiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_mine, container, false);
		
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter("unreadmessage");
		// Registered on the host activity rather than the fragment's view, so header reloads keep
		// arriving until onDestroy.
		getActivity().registerReceiver(receiver, filter);
		
		initializeView(view);
		return view;
	}
	
	private void initializeView(View view)
	{
		rlMineGood = (LinearLayout) view.findViewById(R.id.mine_good);
		rlMineCar = (LinearLayout) view.findViewById(R.id.rl_car_manage);
		rlPersonAuth = (LinearLayout) view.findViewById(R.id.rl_person_auth);
		 
		liuyan = (RelativeLayout) view.findViewById(R.id.liuyan);
		
		StrCode = (TextView) view.findViewById(R.id.StrCode);
		CustomerName = (TextView) view.findViewById(R.id.CustomerName);
		
		header_iv = (ImageView) view.findViewById(R.id.header_iv);
		name_tv = (TextView) view.findViewById(R.id.name_tv);
		
		llPerson = (LinearLayout) view.findViewById(R.id.ll_person);
		dingwei = (LinearLayout) view.findViewById(R.id.dingwei);
		dingwei.setOnClickListener(this);
		/**
		 * 我的货源
		 */
		rlMineGood.setOnClickListener(this);
		/**
		 * 车辆管理
		 */
		rlMineCar.setOnClickListener(this);
		rlPersonAuth.setOnClickListener(this);
		llPerson.setOnClickListener(this);
		liuyan.setOnClickListener(this);
		btnSetting = (Button) view.findViewById(R.id.btn_entry_setting);
		btnSetting.setOnClickListener(this);
		shoucang = (RelativeLayout) view.findViewById(R.id.shoucang);
		shoucang.setOnClickListener(this);
		yaoqing = (RelativeLayout) view.findViewById(R.id.yaoqing);
		yaoqing.setOnClickListener(this);
	}
	
	
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Must match the registerReceiver in onCreateView; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		getActivity().unregisterReceiver(receiver);
	}
	

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.liuyan:
			startActivity(new Intent(getActivity(), LiuyYanActivity.class));
			break;
		case R.id.ll_person:
			// Started for a result with code 100 so that leaving the profile screen, whatever its
			// result, reaches onActivityResult and reloads the header.
			startActivityForResult(new Intent(getActivity(),
					PersonInfoActivity.class),100);
			break;
		case R.id.btn_entry_setting:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		case R.id.shoucang:
			startActivity(new Intent(getActivity(), shoucang_act.class));
			break;
		case R.id.yaoqing:
			// Opens Bao_jiaActivity with both the isAll and yq extras set to true.
			startActivity(new Intent(getActivity(), Bao_jiaActivity.class).putExtra("isAll", true).putExtra("yq", true));
			break;
		case R.id.dingwei:
			startActivity(new Intent(getActivity(), loc_set_activity.class));
			break;
		case R.id.mine_good:
			startActivity(new Intent(getActivity(), MyGoodActivity.class));
			break;
		case R.id.rl_car_manage:
			// Launched through the host activity with isGetCar set to false.
			Intent intent = new Intent(getActivity(), CarManageActivity.class);
			intent.putExtra("isGetCar",false);
			getActivity().startActivity(intent);
			break;
		case R.id.rl_person_auth:
			startActivity(new Intent(getActivity(),PersonAuthActivity.class));
			break;
		default:
			break;
		}
	}
	
	@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			super.onActivityResult(requestCode, resultCode, data);
			// Only request 100, the profile screen, triggers a reload, and resultCode is not
			// checked.
			if (requestCode == 100)
			{
				loadUserInfo();
			}
		}
	
	/**
	 * Fetches the user's profile on a worker thread and pushes the avatar, invite code and
	 * customer name into the header on the main thread.
	 */
	private void loadUserInfo()
	{
		
		new Thread(new Runnable()
		{
			
			@Override
			public void run()
			{
				
				try
				{
					// 1.创建一个Httpclient对象
					HttpClient client = new DefaultHttpClient();
					
					// 2.设置连接超时为5秒
					HttpConnectionParams.setConnectionTimeout(client.getParams(),
							5000);
					// 3.以Post方式提交数据
					HttpPost httpPost = new HttpPost(KakaUrl.BASE_URL + "user_allinfo&sign="
							+ new KakaMobileInfoUtil(getActivity()).getSign("user_allinfo"));
					// 4.设置要提交的数据
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();
					// The stored token is the only form field; the action name and its signature
					// travel in the query string.
					NameValuePair param = new BasicNameValuePair(
							
							"token", KaKaApplication.getInstance()
									.getPerferceMap().get("token"));
					parameters.add(param);
					HttpEntity requestEntity = new UrlEncodedFormEntity(
							parameters, "utf-8");
					httpPost.setEntity(requestEntity);
					// Logs the request line, URI and method; getAllHeaders returns an array, so
					// that part prints as an object reference rather than header contents.
					Log.i("isme", "requestline-" + httpPost.getRequestLine().toString() + "-head-" + httpPost.getAllHeaders().toString()
							+ "-params-" + httpPost.getParams().toString() + 
							"-uri-" + httpPost.getURI().toString() + "-method-" + httpPost.getMethod().toString());
					// 5.发送请求信息
					HttpResponse response = client.execute(httpPost);
					Log.i("httpResponse>>>>>>>>", response.toString());
					Log.i("isme", "code="
							+ response.getStatusLine().getStatusCode() + "");
					// 6.接收往服务器返回的施放
					if (response.getStatusLine().getStatusCode() == 200)
					{
						
						String strjson = EntityUtils.toString(response.getEntity());
						Log.i("ismestr", strjson);
						
						// The body must be a JSON array whose first object holds the profile; an
						// empty array or a non-array body throws into the catch and the header
						// stays unchanged.
						JSONArray jsonarray = new JSONArray(strjson);
						
						JSONObject jsonobj = jsonarray.getJSONObject(0);
						
						// getString throws on a missing key, so Message, HeaderPortrait, NickName,
						// Mobile, StrCode and CustomerName must all be present or the whole update
						// is skipped.
						String Message = jsonobj.getString("Message");
						
						// The avatar path sent by the server is appended to KakaUrl.WEB_SITE to
						// build the image URL.
						final String HeaderPortrait = KakaUrl.WEB_SITE + jsonobj.getString("HeaderPortrait");
						
						String NickName = jsonobj.getString("NickName");
						String Mobile = jsonobj.getString("Mobile");
						
						final String StrCodes = jsonobj.getString("StrCode");
						final String CustomerNames = jsonobj.getString("CustomerName");
						
						Log.i("isme", "car added");
						new Handler(Looper.getMainLooper()).post(new Runnable()
						{
							
							@Override
							public void run()
							{
								// Runs on the main looper; the application's shared image loader
								// draws the avatar into header_iv with the shared display options.
								KaKaApplication.imageloader.displayImage(HeaderPortrait, header_iv, KaKaApplication.options, null);
									name_tv.setText("");
									StrCode.setText("邀请码：" + StrCodes);
									CustomerName.setText("" + CustomerNames);
									
							}
						});

					}
					else
					{
						
						// A non-200 status is only logged, and the header keeps its earlier
						// values.
						Log.i("isme", "request error");
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		}).start();
	}
	
	private class MyReceiver extends BroadcastReceiver
	{
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Matches the action this receiver was registered for in onCreateView, and reloads the
			// header for it.
			if (intent.getAction().equals("unreadmessage"))
			{
				loadUserInfo();
			}
		}
		
	}

}
