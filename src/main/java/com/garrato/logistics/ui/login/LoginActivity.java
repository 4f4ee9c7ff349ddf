/*
 * Lets a user sign in with a phone number and password, or hand off to registration or password
 * recovery. loginClick first calls isOk, which copies the trimmed inputs into phoneNumber and psd.
 * A worker thread then posts them as a form to the user_login endpoint and parses the JSON reply.
 * The reply is handled back on the main looper: a status of "1" stores the credentials, token and
 * iscusadmin flag in shared preferences and opens HomeActivity. onActivityResult makes the same
 * preference writes and opens HomeActivity when registration reports success.
 */
package com.garrato.logistics.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.ui.home.HomeActivity;
import com.garrato.logistics.ui.register.MobileVerifyActivity;
import com.garrato.logistics.ui.view.CommonTitleBar;
import com.garrato.logistics.util.DialogUtil;
import com.garrato.logistics.util.InputCheckUtil;
import com.garrato.logistics.util.KakaMobileInfoUtil;
import com.garrato.logistics.util.my_util;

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

/**
 * 登录界面
 */
public class LoginActivity extends Activity{
	/**
	 * Input fields read by isOk; forget_pass opens ForgetPasswordActivity.
	 */
	private EditText et_phoneNumber,et_psd;
	private TextView forget_pass;
	
	/**
	 * Opened in onCreate; both the login reply and the registration result write token,
	 * phone_number and pass_word into it.
	 */
	private SharedPreferences sp;
	/**
	 * Set by isOk on each click and read later from the worker thread and the posted main-thread
	 * runnable, so they hold the values validated for the latest click.
	 */
	private String phoneNumber;
	private String psd;

	/**
	 * Created in initView, shown when a request starts and dismissed on every way the request
	 * ends.
	 */
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// loginClick and onActivityResult write to the same file and key names, so renaming them
		// here alone would split the stored login state.
		sp = getSharedPreferences("kaka_sharedprefference", MODE_PRIVATE);
		String token = sp.getString("token", "");
		sp.getString("phone_number", "");
		sp.getString("pass_word", "");
		// 不在日志中输出令牌本身
		Log.e("upwd》》》》》》》》》》",token.isEmpty() ? "" : "***" );
		Log.e("这是没有登录的LoginActivity》》》》》》》》》》",token.isEmpty() ? "" : "***" );
		
		
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView() {
		new KakaMobileInfoUtil(this);
		
		CommonTitleBar ctb= (CommonTitleBar) findViewById(R.id.titleBar);
		ctb.getmLeftImageView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoginActivity.this.finish();
			}
		});
		// The right title action clears user state through loginout and goes to HomeActivity
		// without logging in.
		ctb.getmRightTextView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KaKaApplication.getInstance().loginout(); 
				startActivity(new Intent(LoginActivity.this,HomeActivity.class));
				finish();
			}
		});
		progressDialog=new DialogUtil(LoginActivity.this).createLoadingDialog("");
		et_phoneNumber=(EditText) findViewById(R.id.et_phoneNumber);
		et_psd=(EditText) findViewById(R.id.et_psd);
		forget_pass=(TextView)findViewById(R.id.forget_pass);
		forget_pass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this,ForgetPasswordActivity.class));
				
			}
		});
	}
	
	/**
	 * 登录按钮的事件
	 * @param view
	 */
	public void loginClick(View view){
		// isOk both validates the input and fills phoneNumber and psd; the request only starts
		// when both checks pass.
		if(isOk()){
			progressDialog.show();
			// Network I/O runs off the main thread; each click that passes isOk starts its own
			// request thread.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// The sign query parameter comes from getSign for the same action name
						// that is appended to the URL.
						HttpPost httpRequest = new HttpPost(KakaUrl.BASE_URL + "user_login&sign=" + 
								new KakaMobileInfoUtil(LoginActivity.this).getSign("user_login"));
						HttpParams httpParams = new BasicHttpParams();//把下面的东西封装在一起的东西
			            // Connect and read both time out after 7000 ms; the exception that follows
			            // lands in the outer catch, which dismisses the dialog.
			            HttpConnectionParams.setConnectionTimeout(httpParams, 7000);
			            HttpConnectionParams.setSoTimeout(httpParams, 7000);
			            List<NameValuePair> list = new ArrayList<NameValuePair>();//封装参数的
			            list.add(new BasicNameValuePair("username", phoneNumber));
			            list.add(new BasicNameValuePair("password", psd));
			            list.add(new BasicNameValuePair("remember", "1"));
			            list.add(new BasicNameValuePair("rememberName", "1"));
			            httpRequest.setEntity(new UrlEncodedFormEntity(list,"UTF-8"));
			            //执行请求发送(这两个就是发送用的)
			            DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
			            final HttpResponse httpResponse = httpClient.execute(httpRequest);
			            //等待服务器返回字符串（需要等待服务器返回数据，所以在子线程）
			            if(httpResponse.getStatusLine().getStatusCode()==200){
			            	String entity = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
			            	final JSONObject jsonObject=new JSONObject(entity);
			            	// getString throws JSONException if status or msg is missing, and the
			            	// outer catch handles that too.
			            	final String status=jsonObject.getString("status");
			            	final String msg = jsonObject.getString("msg");
			            	// 完成跳转
			            	new Handler(Looper.getMainLooper()).post(new Runnable() {
			            		
			            		@Override
			            		public void run() {
			            			if(status.equals("1")){
			            				// If token is missing, it stays null and that null is
			            				// still written to preferences.
			            				String token = null;
			            				try {
			            					token = jsonObject.getString("token");
			            				} catch (JSONException e) {
			            					e.printStackTrace();
			            				}
			            				boolean iscusadmin=false;
			            				// iscusadmin is optional in the reply; any failure reading
			            				// it keeps the default false.
			            				try {
			            					iscusadmin= jsonObject.getBoolean("iscusadmin");
			            				} catch (Exception e) {
			            				}
			            				// Application-held user info is cleared before the new
			            				// credentials are saved.
			            				KaKaApplication.getInstance().loginout();//这个是把一些用户信息清空先
			            				// commit writes synchronously, so the values are stored
			            				// before HomeActivity is started.
			            				sp.edit().putString("phone_number", phoneNumber).
			            				putString("pass_word", psd)
			            				.putBoolean("iscusadmin", iscusadmin)
			            				.putString("token", token).commit();//保存电话号码跟密码
			            				my_util.startkeep_black(LoginActivity.this);
			            				startActivity(new Intent(LoginActivity.this,HomeActivity.class));
			            				progressDialog.dismiss();//不再显示外加进度条
			            				finish();
			            			}else{
			            				// On any other status, the server's msg is shown as a
			            				// toast and the user stays on this screen.
			            				progressDialog.dismiss();
			            				Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
			            			}
			            		}
			            	});
			            }else{
			            	// 请求失败时关闭进度条
			            	progressDialog.dismiss();
			            }
					} catch (Exception e) {
						progressDialog.dismiss();
						e.printStackTrace();
					}
					
				}
			}).start();
			
		}
	}
	
	/**
	 * 注册按钮的事件
	 * @param view
	 */
	public void registClick(View view){
		// onActivityResult matches request code 15151 to recognise the reply from this screen.
		startActivityForResult(new Intent(this, MobileVerifyActivity.class), 15151);
	}
	
	/**
	 * Returns true only when both InputCheckUtil checks pass; the first failing check shows its
	 * toast and skips the rest. Both values are trimmed, so " 123456 " is checked and sent as
	 * "123456".
	 */
	private boolean isOk() {
		boolean flag=false;
		phoneNumber=et_phoneNumber.getText().toString().trim();
		psd=et_psd.getText().toString().trim();
		if(!InputCheckUtil.isPhoneNumberValid(phoneNumber)){
			Toast.makeText(this, "手机号码不合法", Toast.LENGTH_SHORT).show();
		}else if (!InputCheckUtil.isPsdValid(psd)) {
			Toast.makeText(this, "密码必须6到20位", Toast.LENGTH_SHORT).show();
		}else{
			flag=true;
		}
		return flag;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 15151:
			// 注册成功
			if(resultCode == 17172){
				// data is read without a null check, so a screen returning this code must supply
				// an Intent with token, phone_number and pass_word extras.
				String tokenWhenRegist = data.getStringExtra("token");
				sp.edit().putString("token", tokenWhenRegist).putString("phone_number", data.getStringExtra("phone_number"))
						.putString("pass_word", data.getStringExtra("pass_word")).commit();
				KaKaApplication.getInstance().loginout();
				startActivity(new Intent(this, HomeActivity.class));
				finish();
			}
			break;

		default:
			break;
		}
		// The superclass call runs after the local handling, whatever the request code.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
