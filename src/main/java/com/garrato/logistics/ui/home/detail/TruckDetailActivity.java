/*
 * Shows the details of one truck listing. The listing id arrives as the "CarInfoID" intent extra.
 * onCreate reads the stored token and the screen size, find() binds the views and wires the click
 * handlers, and initData() fetches the listing with a Volley GET and fills the views. The parsed
 * response is kept in carList and the split image paths in imageArr. The image taps, message
 * sending and contact buttons all read these fields, so they do nothing until a response has been
 * parsed. Message posting runs on a plain background thread and hands its UI updates back to the
 * main looper. Actions that need a login check for a non-empty stored token; without one they open
 * LoginActivity and finish this screen.
 */
package com.garrato.logistics.ui.home.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.model.CarDetail;
import com.garrato.logistics.model.CarDetailReturnData;
import com.garrato.logistics.ui.home.mine.MySelectGoodActivity;
import com.garrato.logistics.ui.home.mine.PersonInfoActivity;
import com.garrato.logistics.ui.login.LoginActivity;
import com.garrato.logistics.ui.view.CommonTitleBar;
import com.garrato.logistics.util.DialogUtil;
import com.garrato.logistics.util.KakaMobileInfoUtil;
import com.garrato.logistics.util.my_util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * @function 车源的详细信息
 */
public class TruckDetailActivity extends Activity {

	/**
	 * Filled only in the Volley success callback, so they stay blank when the request or parsing
	 * fails.
	 */
	public TextView tv_space, tv_loading_time, tv_transport_type,
			tv_car_id, tv_car_type_length, tv_load_weight_volume,tv_expect_money,
			tv_buchong;
	private CommonTitleBar titleBar;
	public ImageView car_img_one, car_img_two, car_img_three, car_img_four;
	private LinearLayout liuyan;
	private Button fasong;
	private EditText neirong;
	/**
	 * Contact chooser built by my_util.getdialog; set back to null after an item is picked so
	 * onDestroy and the next build see no open dialog.
	 */
	private AlertDialog dia;
	/**
	 * Screen size captured once in onCreate and passed to my_util.getdialog to size the contact
	 * chooser.
	 */
	private int screenWidth;
	private int screenHeight;
	public Button btn_ask_money;
	public Button btn_lxcz;
	/**
	 * Null until a response parses, and reset to null when parsing fails; both send paths check it
	 * before taking the first list entry's CustomerID.
	 */
	CarDetailReturnData carList;
	/**
	 * Image paths from ImageSrc split on '|'; index i drives both the i-th ImageView and the "num"
	 * extra passed to the viewer.
	 */
	String[] imageArr;
	private SharedPreferences sp;
	private String carInfoId;
	/**
	 * Written on the UI thread just before addMessageLiuYan starts its thread; that thread reads
	 * it when it builds the form.
	 */
	private String liuyanContent;
	private Dialog progressDialog;
	/**
	 * Read once in onCreate; an empty string is treated as not logged in by every guarded action.
	 */
	String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_truck_detail);
		sp = getSharedPreferences("kaka_sharedprefference",MODE_PRIVATE);
		sp.getString("phone_number", "");
		sp.getString("pass_word", "");
		token = sp.getString("token", "");
		// The caller must supply CarInfoID, because trim() is called on the extra directly.
		carInfoId = getIntent().getStringExtra("CarInfoID").trim();

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		screenWidth = mDisplayMetrics.widthPixels;
		screenHeight = mDisplayMetrics.heightPixels;
		// find() must run before initData(), since the response callback writes into the views
		// that find() binds.
		find();
		initData();
	}

	/**
	 * Posts a form to the message_add endpoint, signed with getSign("message_add"). The form
	 * carries token, ToCustomerID, ParentID "0" and Content. The token here comes from the
	 * application's preference map, not from the token field. When the server returns status "1"
	 * it clears the inline box, hides the liuyan layout and shows a toast; otherwise it shows the
	 * server's msg. A non-200 reply is only logged, and any exception, such as a timeout or
	 * missing JSON keys, is only printed.
	 */
	private void addMessageLiuYan(final String toid) {
		new Thread(new Runnable() {
            public void run() {
                try {   
                	HttpClient httpClient = new DefaultHttpClient();  
                    // Only the connect timeout is set, at 5000 ms; no read timeout is configured
                    // on this client.
                    HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),  
                            5000); 
                    
                    HttpPost httpPost = new HttpPost(
							KakaUrl.BASE_URL + "message_add&sign="
									+ new KakaMobileInfoUtil(TruckDetailActivity.this)
											.getSign("message_add"));
			        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
					parameters.add(new BasicNameValuePair("token", KaKaApplication.getInstance().getPerferceMap().get("token")));  
			        parameters.add(new BasicNameValuePair("ToCustomerID", toid));  
			        parameters.add(new BasicNameValuePair("ParentID", "0")); 
			        parameters.add(new BasicNameValuePair("Content", liuyanContent));

			        HttpEntity requestEntity = new UrlEncodedFormEntity(parameters, "utf-8");  
			        httpPost.setEntity(requestEntity);
			        
			        Log.i("isme", "requestline-"+httpPost.getRequestLine().toString()+"-head-"+httpPost.getAllHeaders().toString()+"-params-"+httpPost.getParams().toString()+"-uri-"+httpPost.getURI().toString()+"-method-"+httpPost.getMethod().toString());
			        				        
			        // 发送请求参数，获得服务器返回  
			        HttpResponse httpResponse = httpClient.execute(httpPost);  
			        
			        Log.i("httpResponse>>>>>>>>", httpResponse.toString());
			        
			        Log.i("isme", "code="+httpResponse.getStatusLine().getStatusCode());
			        
			        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			        	String str = EntityUtils.toString(httpResponse.getEntity());
			        	Log.i("ismestr", str);
			        	JSONObject obj = new JSONObject(str);
			            String status = obj.getString("status");
			            if ("1".equals(status)) {
			            	Log.i("isme", "car added");
			            	// The request runs off the main thread, so view changes and toasts are
			            	// posted to the main looper.
			            	new Handler(Looper.getMainLooper()).post(new Runnable() {
			            		public void run() {
			            			neirong.setText("");
			            			liuyan.setVisibility(View.GONE);
									Toast.makeText(TruckDetailActivity.this, "留言成功", Toast.LENGTH_SHORT).show();
			            		}
							});
				        }else{
				        	// Read on the worker thread and made final so the posted Runnable can
				        	// capture it.
				        	final String msg = obj.getString("msg");
				        	Log.i("isme", "car add failure"+msg);
				        	new Handler(Looper.getMainLooper()).post(new Runnable() {
			            		public void run() {
									Toast.makeText(TruckDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
			            		}
							});
				        }
                    } else {  
                        Log.i("isme", "request error");  
                    }
                    
                }catch(Exception e){
               	 e.printStackTrace();
                }
            }
        }).start();
	}

	/**
	 * 初始化组件
	 */
	private void find() {
		tv_space = (TextView) findViewById(R.id.tv_space);
		tv_loading_time = (TextView) findViewById(R.id.tv_loading_time);
		tv_transport_type = (TextView) findViewById(R.id.tv_transport_type);
		car_img_one = (ImageView) findViewById(R.id.car_img_one);
		car_img_two = (ImageView) findViewById(R.id.car_img_two);
		car_img_three = (ImageView) findViewById(R.id.car_img_three);
		car_img_four = (ImageView) findViewById(R.id.car_img_four);
		tv_car_id = (TextView) findViewById(R.id.tv_car_id);
		tv_car_type_length = (TextView) findViewById(R.id.tv_car_type_length);
		tv_load_weight_volume = (TextView) findViewById(R.id.tv_load_weight_volume);
		tv_expect_money = (TextView) findViewById(R.id.tv_expect_money);
		tv_buchong = (TextView) findViewById(R.id.tv_buchong);
		btn_ask_money = (Button) findViewById(R.id.btn_ask_money);
		btn_lxcz = (Button) findViewById(R.id.btn_lxcz);
		
		// Each image tap opens ShowProjectImageActivity with the whole array and its own start
		// index, but only when the array is long enough. For example, with two images, taps on the
		// third and fourth views do nothing.
		car_img_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					if(imageArr != null && imageArr.length > 0){
					Intent intent = new Intent(TruckDetailActivity.this,ShowProjectImageActivity.class);
					intent.putExtra("images", imageArr);
					intent.putExtra("num", 0);
					startActivity(intent);
					}
					Log.e("car_img_one", "car_img_one");
			}
		});
		car_img_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(imageArr != null && imageArr.length > 1){
					Intent intent = new Intent(TruckDetailActivity.this,ShowProjectImageActivity.class);
					intent.putExtra("images", imageArr);
					intent.putExtra("num", 1);
					startActivity(intent);
					}
					Log.e("car_img_one", "car_img_one");
			}
		});
		car_img_three.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(imageArr != null && imageArr.length > 2){
					Intent intent = new Intent(TruckDetailActivity.this,ShowProjectImageActivity.class);
					intent.putExtra("images", imageArr);
					intent.putExtra("num", 2);
					startActivity(intent);
					}
			}
		});
		car_img_four.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(imageArr != null && imageArr.length > 3){
					Intent intent = new Intent(TruckDetailActivity.this,ShowProjectImageActivity.class);
					intent.putExtra("images", imageArr);
					intent.putExtra("num", 3);
					startActivity(intent);
					}
			}
		});
		liuyan = (LinearLayout) findViewById(R.id.liuyan);
		neirong = (EditText) findViewById(R.id.neirong);
		fasong = (Button) findViewById(R.id.fasong);
		fasong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks the raw text for emptiness, while the content sent is the trimmed text;
				// no length limit applies on this inline path.
				if(!neirong.getText().toString().equals("")){
					//发送留言
					if(carList != null){
						liuyanContent = neirong.getText().toString().trim();
						// The message goes to the CustomerID of the listing's first entry.
						addMessageLiuYan(carList.getList().get(0).getCustomerID());
					}
				}else{
					Toast.makeText(TruckDetailActivity.this, "请输入留言内容", Toast.LENGTH_SHORT).show();
				}
			}
		});
		titleBar = (CommonTitleBar) findViewById(R.id.titleBar);
		titleBar.getmLeftImageView().setOnClickListener(
				new View.OnClickListener() {// 返回

					@Override
					public void onClick(View v) {
						finish();
					}
				});// 返回图片结束
		// The right title icon opens the message dialog when a token exists; otherwise it sends
		// the user to login and closes this screen.
		titleBar.getmRightImageView().setOnClickListener(
				new View.OnClickListener() {// 留言

					@Override
					public void onClick(View v) {
						if(token!=null && !token.equals("")){
							liuyan();
						}else{
							Toast.makeText(TruckDetailActivity.this, "请登录", Toast.LENGTH_SHORT).show();
							startActivity(new Intent(TruckDetailActivity.this,LoginActivity.class));
							finish();
						}
					}
					private void liuyan() {
						LayoutInflater inflater = LayoutInflater
								.from(TruckDetailActivity.this);
						View view = inflater.inflate(R.layout.dialog_liuyan,
								null);
						Dialog dialog = new Dialog(TruckDetailActivity.this,
								R.style.loading_dialog);
						dialog.setCancelable(true);
						dialog.setCanceledOnTouchOutside(true);
						// The dialog width comes from PersonInfoActivity.getScreenWidth and its
						// height is MATCH_PARENT, shown in the loading_dialog style.
						dialog.setContentView(view,
								new LinearLayout.LayoutParams((PersonInfoActivity.getScreenWidth(TruckDetailActivity.this)), LinearLayout.LayoutParams.MATCH_PARENT));
						dialog.show();

						// This local shadows the neirong field, so the dialog sends its own
						// EditText's text and never touches the inline box.
						EditText neirong = (EditText) view
								.findViewById(R.id.et_neirong);
						Button btnfasong = (Button) view
								.findViewById(R.id.btn_fasong);
						btnfasong.setOnClickListener(new LiuyanListener(dialog, neirong));
					}

				});// 留言结束
	}
	/**
	 * Handles the send button of the message dialog, holding that dialog and its EditText so it
	 * can read the text and close the dialog.
	 */
	class LiuyanListener implements View.OnClickListener {
		Dialog dialog;
		EditText etneirong;

		public LiuyanListener(Dialog dialog,EditText neirong) {
			this.dialog = dialog;
			this.etneirong = neirong;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_fasong:
				String str = etneirong.getText().toString().trim();
				// Length is measured after trim, so "hi   " counts as 2 characters and is
				// rejected; 5 to 200 characters are accepted.
				if(str.length()<5 || str.length()>200){
					Toast.makeText(TruckDetailActivity.this, "请输入留言内容 5到200字", Toast.LENGTH_SHORT).show();
				}else{
					if(carList != null){
						liuyanContent = str;
						addMessageLiuYan(carList.getList().get(0).getCustomerID());
					}
				}
				break;
			default:
				break;
			}

			// Runs on every click, so the dialog closes even when the text was rejected and the
			// user must reopen it to retry.
			dialog.dismiss();
		}
	}

	boolean flag = true;
	/**
	 * Shows a loading dialog, then GETs public_carsdetail with the id and a sign from
	 * getSign("public_carsdetail"). A new RequestQueue is created on each call. Volley delivers
	 * both callbacks on the main thread, so views are set directly there.
	 */
	private void initData() {
		progressDialog = new DialogUtil(this)
				.createLoadingDialog("");
		progressDialog.show();
		String url = KakaUrl.BASE_URL + "public_carsdetail&id="
					+ carInfoId + "&sign="+new KakaMobileInfoUtil(TruckDetailActivity.this).getSign("public_carsdetail");
		Log.i("tag", "URL = " + url);
		RequestQueue queue = Volley.newRequestQueue(this);
		StringRequest request = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						progressDialog.dismiss();
						final CarDetail carDetail;
						try {
							// A parse failure or an empty list (get(0) throws) leaves carList null
							// and returns, so the views stay blank and the send paths stay inert.
							carList = JSON.parseObject(response,CarDetailReturnData.class);
							Log.e("测试", response);
							carDetail = carList.getList().get(0);
						} catch (Exception e) {
							e.printStackTrace();
							carList = null;
							return;
						}
						if (carDetail != null) {
							ArrayList<ImageView> listimage = new ArrayList<ImageView>();
							listimage.add(car_img_one);
							listimage.add(car_img_two);
							listimage.add(car_img_three);
							listimage.add(car_img_four);
							String imageUrl = carDetail.getImageSrc();
							// split takes a regex, so the pipe is escaped. For example,
							// "a.jpg|b.jpg" gives two entries, each prefixed with WEB_SITE and
							// loaded into the first two image views.
							imageArr = imageUrl.split("\\|");
							// The fourth view is made visible only when there are exactly four
							// images.
							if(imageArr.length == 4){
								car_img_four.setVisibility(View.VISIBLE);
							}
							for(int i=0;i<imageArr.length;i++){
								KaKaApplication.imageloader
								.displayImage(KakaUrl.WEB_SITE+imageArr[i], listimage.get(i),
										KaKaApplication.options, null);
							}
							tv_space.setText(carDetail.getOriginProvince()+carDetail.getOriginCity()+carDetail.getOriginDistrict()+" - "+
									carDetail.getDestinationProvince()+carDetail.getDestinationCity()+carDetail.getDestinationDistrict());// 起点 - 终点
							// Slashes in the load time are shown as dashes, so "a/b/c" becomes
							// "a-b-c".
							tv_loading_time.setText(carDetail.getLoadStarTime1().replace("/", "-").trim());// 时间
							tv_transport_type.setText(carDetail.getShareCarDes().trim()+"车");// 运输类型
							tv_car_id.setText(carDetail.getCarFullNumber().trim());// 车牌号
							tv_car_type_length.setText(carDetail.getCarTypeDes().trim()+carDetail.getCarLengthDes().trim());// 车类型&车长
							// Joins weight in 吨, volume in m³ and the inner length, width and
							// height in metres into one line.
							tv_load_weight_volume.setText(carDetail.getCarWeight().trim()+"吨"+"  "+carDetail.getCarSpace().trim()+"m³"+"  内长:"+carDetail.getInnerLength().trim()+"m  "+
									"内宽:"+carDetail.getInnerWidth().trim()+"m  内高:"+carDetail.getInnerHeight().trim()+"m");// 载重体积
							tv_expect_money.setText(carDetail.getExpectFare().trim()+"元");//期望运费
							tv_buchong.setText(carDetail.getRemark().trim());//补充说明
							// carDetail is final, so these listeners use the data from this
							// response rather than reading carList again.
							btn_ask_money.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if(token!=null && !token.equals("")){
										Intent intent = new Intent(TruckDetailActivity.this,MySelectGoodActivity.class);
										// Passes this listing's CarInfoID on to
										// MySelectGoodActivity.
										intent.putExtra("CarInfoID", carDetail.getCarInfoID());
										startActivity(intent);
									}else{
										Toast.makeText(TruckDetailActivity.this, "请登录", Toast.LENGTH_SHORT).show();
										startActivity(new Intent(TruckDetailActivity.this,LoginActivity.class));
										finish();
									}
								}
							});
							
							btn_lxcz.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if(token!=null && !token.equals("")){
										// The call/SMS chooser is built only when the listing has
										// a mobile number; otherwise a logged-in tap does nothing.
										if (!TextUtils.isEmpty(carDetail.getMobile())) {
											ArrayList<String> li = new ArrayList<String>();
											li.add("打电话");// 联系车主
											li.add("发短信");// 联系车主
											dia = my_util.getdialog(screenWidth, screenHeight,
													dia, TruckDetailActivity.this,
													null, li,
													new AdapterView.OnItemClickListener() {
														@Override
														public void onItemClick(
																AdapterView<?> arg0,
																View arg1, int arg2,
																long arg3) {
															if(carDetail==null || TextUtils.isEmpty(carDetail.getMobile())){
																return;
															}
															// arg2 is the picked row: 0 places a call directly
															// with ACTION_CALL, and 1 opens an SMS app with an
															// empty body, but only if isGlobalPhoneNumber
															// accepts the number.
															switch (arg2) {
															case 0:// 打电话
																Intent in=new Intent(Intent.ACTION_CALL);
																in.setData(Uri.parse("tel:" + carDetail.getMobile()));
																startActivity(in);
																break;
															case 1:// 发短信
																if(PhoneNumberUtils.isGlobalPhoneNumber(carDetail.getMobile())){
																	Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+carDetail.getMobile()));
																	intent.putExtra("sms_body", "");
																	startActivity(intent);
																}
																break;
															default:
																break;
															}
															// Closes and clears the chooser after any pick,
															// including an unmatched position.
															dia.dismiss();
															dia.cancel();
															dia = null;
														}
													},
													null);
										}
									}else{
										Toast.makeText(TruckDetailActivity.this, "请登录", Toast.LENGTH_SHORT).show();
										startActivity(new Intent(TruckDetailActivity.this,LoginActivity.class));
										finish();
									}
								}
							});
							
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError err) {
						// On failure only the loading dialog is hidden; carList stays null and the
						// views stay blank.
						progressDialog.dismiss();
					}
				});
		queue.add(request);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// If the contact chooser is still showing when the activity is destroyed, it is dismissed
		// and the reference cleared.
		if (dia != null && dia.isShowing()) {
			dia.dismiss();
			dia.cancel();
			dia = null;
		}
	}

}
