/*
 * Hosts a four-tab home screen that adds all four fragments to one container at once and switches
 * tabs by hiding every fragment and showing one. Each switch keeps the selected button icon and
 * currentSelected in step. On creation it reads the stored credentials and, if a token was saved,
 * logs in again on a background thread, then writes the new token back to preferences. The order
 * and mine tabs need a non-empty token; without one the tab opens LoginActivity and falls back to
 * tab 0. Two receivers, registered in find and unregistered in onDestroy, close the screen on
 * "loginout" and jump to tab 2 on "ordertype".
 */
package com.garrato.logistics.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.ui.home.fragment.FindGoodFragment;
import com.garrato.logistics.ui.home.fragment.FindTruckFragment;
import com.garrato.logistics.ui.home.fragment.MineFragment;
import com.garrato.logistics.ui.home.loc.loc_fragment;
import com.garrato.logistics.ui.home.publish.PublishActivity;
import com.garrato.logistics.ui.login.LoginActivity;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends FragmentActivity {

	/**
	 * A given index i refers to the same tab in bottomIds, bottomBtns, bottomIcons and fragments;
	 * bottomIcons[i][0] is the normal icon and [i][1] the selected one.
	 */
	private int[] bottomIds;
	private ImageButton[] bottomBtns;
	private int[][] bottomIcons;

	private List<Fragment> fragments;
	private FragmentManager manager;
	// 退出时间
	private long mkeyTime;
	// 当前选中
	private int currentSelected = 0;
	/**
	 * Uses the same "kaka_sharedprefference" file that login writes the refreshed token into.
	 */
	private SharedPreferences sp;
	/**
	 * Read from preferences only once, in find, and the login callback stores its new token in a
	 * local variable, so this field keeps the startup value.
	 */
	String token;
	/**
	 * Shared by bottomClick and the ordertype receiver, and each of them begins a new transaction
	 * before using it.
	 */
	FragmentTransaction transaction;
	MyReceiver receiver;
	MyReceiverordertype ordertypeReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// find() makes the tab pages anew; the system's saved ones would stand beside them
		super.onCreate(null);
		find();

	}

	// 寻找
	private void find() {
		setContentView(R.layout.activity_home);
		// 初始化
		new KakaMobileInfoUtil(this);

		sp = this.getSharedPreferences("kaka_sharedprefference",
				Context.MODE_PRIVATE);
		
		// "isone" is set to "1" every time this screen is created.
		sp.edit().putString("isone", "1").commit();
		
		String phone = sp.getString("phone_number", "");
		String passw = sp.getString("pass_word", "");
		token = sp.getString("token", "");
		 // Re-login happens only when a token was saved; a missing phone or password is sent as an
		 // empty string.
		 if (!TextUtils.isEmpty(token)) {
			 Log.e("这是登录的HomeActivity》》》》》》》》》》", "token restored");
			login(phone, passw);
		}
		 receiver = new MyReceiver();
		    IntentFilter filter = new IntentFilter("loginout");
			registerReceiver(receiver, filter);
			
			
		 ordertypeReceiver = new MyReceiverordertype();
		    IntentFilter ordertypeFilter = new IntentFilter("ordertype");
			registerReceiver(ordertypeReceiver, ordertypeFilter);
		// The order matters: the buttons are looked up through bottomIds, and initContent needs
		// the fragments list already built.
		initBottomIds();
		initBottomButtons();
		initBottomIcons();

		initFragments();

		initContent();

	}

	/**
	 * @param keyCode
	 * @param event
	 * @return 返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// mkeyTime starts at 0, so the first back press always shows the toast. For example, a
			// press at 10000 ms stores that time, and a second press at 11500 ms differs by 1500,
			// which is not over 2000, so the screen finishes.
			if (System.currentTimeMillis() - mkeyTime > 2000) {
				mkeyTime = System.currentTimeMillis();
				Toast.makeText(HomeActivity.this, "再按一次退出程序",
						Toast.LENGTH_LONG).show();
			} else {
				finish();
			}
		} else {
			// Keys other than back get the default handling, and its result is returned.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	// 初始化底部Id
	private void initBottomIds() {
		bottomIds = new int[] { R.id.find_truck, R.id.find_good, R.id.order,
				R.id.mine };
	}

	// 初始化按钮
	private void initBottomButtons() {
		// The size 4 matches bottomIds and fragments, and findViewById must find every id or later
		// setImageResource calls fail.
		bottomBtns = new ImageButton[4];
		for (int i = 0; i < bottomIds.length; i++) {
			bottomBtns[i] = (ImageButton) findViewById(bottomIds[i]);
		}
	}

	// 初始化按钮图标
	private void initBottomIcons() {
		bottomIcons = new int[4][2];
		bottomIcons[0][0] = R.drawable.find_car_normal;
		bottomIcons[1][0] = R.drawable.find_goods_normal;
		bottomIcons[2][0] = R.drawable.my_loc_img;
		bottomIcons[3][0] = R.drawable.mine_normal;

		bottomIcons[0][1] = R.drawable.find_car_selected;
		bottomIcons[1][1] = R.drawable.find_goods_selected;
		bottomIcons[2][1] = R.drawable.my_loc__hover_img;
		bottomIcons[3][1] = R.drawable.mine_selected;
	}

	// 初始化fragment
	private void initFragments() {
		fragments = new ArrayList<Fragment>();
		fragments.add(0, new FindTruckFragment());
		fragments.add(new FindGoodFragment());
		fragments.add(new loc_fragment());
		fragments.add(new MineFragment());
	}

	// 初始化内容
	private void initContent() {
		manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();

		// All four fragments stay added under their own tags, so switching tabs hides and shows
		// them instead of recreating them.
		transaction.add(R.id.content_fragment, fragments.get(0), "find_truck");
		transaction.add(R.id.content_fragment, fragments.get(1), "find_good");
		transaction.add(R.id.content_fragment, fragments.get(2), "order");
		transaction.add(R.id.content_fragment, fragments.get(3), "mine");

		// 全部隐藏
		this.hideAll(transaction);
		// Tab 0 is shown first, matching the initial currentSelected of 0.
		transaction.show(fragments.get(0));
		transaction.commit();

	}

	// 点击底部按钮
	public void bottomClick(View v) {

		// Tapping the tab that is already selected does nothing and commits no transaction.
		if (v.getId() == bottomIds[currentSelected]) {
			return;
		} else {
			// 点击的是哪个按钮，就显示哪个fragment.先隐藏其他的fragment
			transaction = manager.beginTransaction();
			// Hiding every fragment before showing one keeps exactly one tab visible.
			this.hideAll(transaction);
			// 擦除按钮
			this.clearSelectedColor();
			switch (v.getId()) {
			case R.id.find_truck:
				transaction.show(fragments.get(0));
				bottomBtns[0].setImageResource(bottomIcons[0][1]);
				currentSelected = 0;
				break;
			case R.id.find_good:
				transaction.show(fragments.get(1));
				bottomBtns[1].setImageResource(bottomIcons[1][1]);
				currentSelected = 1;
				break;
			case R.id.order:
				// This uses the token field read at startup, not the value the background login
				// may have saved since.
				if (token!=null&&!token.equals("")) {
					transaction.show(fragments.get(2));
					bottomBtns[2].setImageResource(bottomIcons[2][1]);
					currentSelected = 2;
				} else {
					Toast.makeText(HomeActivity.this, "请登录", Toast.LENGTH_SHORT)
							.show();
					// LoginActivity is opened and tab 0 is selected underneath, even if tab 0 was
					// already showing.
					Intent i=new Intent(HomeActivity.this, LoginActivity.class);
					
					startActivity(i);
					// 登陆后回来就跳到这个界面
					transaction.show(fragments.get(0));
					bottomBtns[0].setImageResource(bottomIcons[0][1]);
					currentSelected = 0;
				}

				break;
			case R.id.mine:

				if (token!=null&&!token.equals("")) {
					// 去我界面
					transaction.show(fragments.get(3));
					bottomBtns[3].setImageResource(bottomIcons[3][1]);
					currentSelected = 3;
					// Called each time the mine tab is opened with a token.
					KaKaApplication.getInstance().Unreadmseeage();
				

				} else {
					Toast.makeText(HomeActivity.this, "请登录", Toast.LENGTH_SHORT)
							.show();
					startActivity(new Intent(HomeActivity.this,
							LoginActivity.class));
					transaction.show(fragments.get(0));
					bottomBtns[0].setImageResource(bottomIcons[0][1]);
					currentSelected = 0;
				}

				
				
				break;
			// For any other id, every fragment stays hidden and all icons are reset, while
			// currentSelected keeps its old value.
			default:
				break;
			}
			
			transaction.commit();
		}

	}

	// 点击发布
	public void btnPublish(View view) {
		// Publishing opens without a token check, unlike the order and mine tabs.
		startActivity(new Intent(HomeActivity.this, PublishActivity.class));
	}

	// 擦除全部
	private void hideAll(FragmentTransaction transaction) {
		// Hiding a fragment that is already hidden is harmless, so all four are hidden without
		// checking.
		for (Fragment fragment : fragments) {
			transaction.hide(fragment);
		}
	}

	// 擦除被选中的颜色
	private void clearSelectedColor() {
		for (int i = 0; i < bottomBtns.length; i++) {
			bottomBtns[i].setImageResource(bottomIcons[i][0]);

		}
	}

	// 点击横幅取消
	public void cancelSelect(View view) {
		// Only the two find tabs handle banner clicks; if neither is visible, the click is
		// ignored.
		if (fragments.get(0).isVisible()) {
			FindTruckFragment fragment = (FindTruckFragment) fragments.get(0);
			fragment.cancelSelect(view);
		} else if (fragments.get(1).isVisible()) {
			FindGoodFragment fragment = (FindGoodFragment) fragments.get(1);
			fragment.cancelSelect(view);
		}
	}

	// 点击横幅确认
	public void confirmSelect(View view) {
		if (fragments.get(0).isVisible()) {
			FindTruckFragment fragment = (FindTruckFragment) fragments.get(0);
			fragment.confirmSelect(view);
		} else if (fragments.get(1).isVisible()) {
			FindGoodFragment fragment = (FindGoodFragment) fragments.get(1);
			fragment.confirmSelect(view);
		}
	}

	// 点击空白处去除面板
	public void gonePanel(View view) {
		// The tap on an empty area goes to whichever of the two find tabs is visible.
		if (fragments.get(0).isVisible()) {
			FindTruckFragment fragment = (FindTruckFragment) fragments.get(0);
			fragment.gonePanel(view);
		} else if (fragments.get(1).isVisible()) {
			FindGoodFragment fragment = (FindGoodFragment) fragments.get(1);
			fragment.gonePanel(view);
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers are registered in find during every creation, so they are always
		// registered by the time onDestroy runs.
		unregisterReceiver(receiver); 
		unregisterReceiver(ordertypeReceiver); 
		
	}
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A "loginout" broadcast closes this screen.
			if (intent.getAction().equals("loginout")) {
				finish();
			}
		}

	}
	
	private class MyReceiverordertype extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ordertype")) {

				// This switches to tab 2 without the token check that bottomClick applies.
				transaction = manager.beginTransaction();
				hideAll(transaction);
				// 擦除按钮
				clearSelectedColor();
				
				transaction.show(fragments.get(2));
				bottomBtns[2].setImageResource(bottomIcons[2][1]);
				currentSelected = 2;
			
				
				// A broadcast can arrive after the state has been saved, where commit would throw
				// IllegalStateException; commitAllowingStateLoss accepts that the change may be
				// lost instead.
				transaction.commitAllowingStateLoss();
			
			}
		}

	}
	/**
	 * Sends the stored phone and password on a worker thread and handles the reply on the main
	 * thread.
	 */
	private void login(final String phone,final String passw) {
		Thread t = new Thread(new Runnable() {

			public void run() {
				try {

					HttpPost httpRequest = new HttpPost(
							KakaUrl.WEB_SITE + "/service/"
									+ "customer.ashx?action=user_login"+"&sign="+new KakaMobileInfoUtil(HomeActivity.this).getSign("user_login"));

					// 设置超时
					HttpParams httpParameters = new BasicHttpParams();
					// Set the timeout in milliseconds until a connection is
					// established.
					int timeoutConnection = 7000;
					HttpConnectionParams.setConnectionTimeout(httpParameters,
							timeoutConnection);
					// Set the default socket timeout (SO_TIMEOUT)
					// in milliseconds which is the timeout for waiting for data.
					int timeoutSocket = 7000;
					HttpConnectionParams.setSoTimeout(httpParameters,
							timeoutSocket);

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("username", phone));
					params.add(new BasicNameValuePair("password", passw));
					// Both remember flags are always sent as "1".
					params.add(new BasicNameValuePair("remember", "1"));
					params.add(new BasicNameValuePair("rememberName", "1"));
					httpRequest.setEntity(new UrlEncodedFormEntity(params,
							HTTP.UTF_8));
			

					DefaultHttpClient httpclient = new DefaultHttpClient(
							httpParameters);
					HttpResponse response = httpclient.execute(httpRequest);

					// 判断是否请求成功
					if (response.getStatusLine().getStatusCode() == 200) {
						String strResult = EntityUtils.toString(
								response.getEntity(), HTTP.UTF_8);
						// getString throws if "status" or "msg" is missing, and the outer catch
						// then only prints the error, so the user sees nothing.
						final JSONObject jsonObject = new JSONObject(strResult);
						// status
						// 1 登陆成功

						final String status = jsonObject.getString("status");
						final String msg = jsonObject.getString("msg");
					

						// The result is posted to the main looper because the toast has to be
						// shown from the UI thread.
						new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {

								// Only the status string "1" counts as a successful login.
								if (status.equals("1")) {
									String token = null;
									try {
										// If "token" is missing, token stays null, and putString
										// with null removes the saved token.
										token = jsonObject.getString("token");
									} catch (JSONException e) {
										e.printStackTrace();
									}
								
									sp.edit().putString("token", token).commit();

									//开启保活黑科技
									my_util.startkeep_black(HomeActivity.this);
								} else {
									// On failure, the server's msg text is shown as the toast.
									Toast.makeText(HomeActivity.this, msg,
											Toast.LENGTH_SHORT).show();
								}

							}
						});

					}

				} catch (Exception e) {
					// Network errors, timeouts and JSON errors are only printed, and the stored
					// token is left unchanged.
					e.printStackTrace();
				}
			}
		});
		t.start();
	}
}
