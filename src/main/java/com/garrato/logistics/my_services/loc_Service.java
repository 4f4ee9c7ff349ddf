package com.garrato.logistics.my_services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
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
import org.json.JSONObject;

public class loc_Service extends Service{

	private static LocationClient client;
	Thread uploadThread;
	BDLocation location;
	int rate=5*60*1000;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		setclient();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startClient();
		return START_STICKY;
	}
	private void setclient(){
		client=new LocationClient(this.getApplicationContext());
		LocationClientOption opt=new LocationClientOption();
		opt.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		opt.setCoorType("bd09ll");
		opt.setScanSpan(rate);
		opt.setIsNeedAddress(true);
		opt.setNeedDeviceDirect(false);//是否需要方向数据
		opt.setOpenGps(true);//打开GPS
		client.setLocOption(opt);	
		client.registerLocationListener(new BDLocationListener() {
			
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				if(bdLocation!=null){
					location=bdLocation;
					if(uploadThread!=null&&uploadThread.isAlive())
					{
						try {
							uploadThread.interrupt();
						} catch (Exception e) {
						}
						finally{
							uploadThread=null;
						}
					}
					uploadThread=new Thread(new Runnable() {
						
						@Override
						public void run() {
							
							for (int i = 5; i >0; i--) {
								try {
									HttpPost httpRequest = new HttpPost(
											KakaUrl.BASE_URL + "locateinfo_add"+"&sign="+new KakaMobileInfoUtil(loc_Service.this).getSign("locateinfo_add"));
									HttpParams httpParams = new BasicHttpParams();
									int timeoutConnection = 7000;
									HttpConnectionParams.setConnectionTimeout(httpParams,
											timeoutConnection);
									int timeoutSocket = 7000;
									HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
									// 如果传递参数多的话，可以丢到List中进行遍历
									List<NameValuePair> params = new ArrayList<NameValuePair>();
									params.add(new BasicNameValuePair("token",KaKaApplication.getInstance().getPerferceMap().get("token")));
									//下面是获取到的相关参数
									params.add(new BasicNameValuePair("latitude",location.getLatitude()+""));
									params.add(new BasicNameValuePair("longitude",location.getLongitude()+""));
					                params.add(new BasicNameValuePair("radius",location.getRadius()+""));
					                params.add(new BasicNameValuePair("addrStr",location.getAddrStr()+""));
					                params.add(new BasicNameValuePair("province",location.getProvince()+""));
					                params.add(new BasicNameValuePair("city",location.getCity()+""));
					                params.add(new BasicNameValuePair("district",location.getDistrict()+""));
					                params.add(new BasicNameValuePair("street",location.getStreet()+""));
					                
									// 发出HTTP request
									httpRequest.setEntity(new UrlEncodedFormEntity(params,
											"UTF-8"));
									// 取得HTTP response
									DefaultHttpClient httpClient = new DefaultHttpClient(
											httpParams);
									HttpResponse httpResponse;
									httpResponse = httpClient.execute(httpRequest);
									// 若状态码为200 ok
									if (httpResponse.getStatusLine().getStatusCode() == 200) {
										// 取出回应字符串
										String strResult = EntityUtils.toString(
												httpResponse.getEntity(), "UTF-8");
										JSONObject jsonObject = new JSONObject(strResult);
										//信息类型
										String status = jsonObject.getString("status");
										final String msg = jsonObject.getString("msg");
										if("1".equals(status)){
											return;
										}else if("请先设置需要跟踪的车辆和司机信息！".equals(msg)){
											// Toast 只能在主线程显示
											new Handler(Looper.getMainLooper()).post(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(loc_Service.this, msg, Toast.LENGTH_LONG).show();
												}
											});
											return;
										}
									}


								} catch (Exception e) {
									e.printStackTrace();
								}
								try{
									Thread.sleep( 1000*2);
								}catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					});
				
					uploadThread.start();
				}
				
			}
		});
	}
	private void startClient()
	{
		if(client!=null&&!client.isStarted())
		{
			client.start();
		}
	}
	private void stopClient(){
		if(client!=null&&client.isStarted())
			client.stop();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopClient();
		stopForeground(true);
	}
}
