/*
 * Settings screen with change-password, about and logout entries, plus an in-app update flow. The
 * update steps run in order: checkVersion posts to get_appvision on a worker thread, stores the
 * reply in update and compares its version with the installed versionCode. The Handler then either
 * reports that the app is current or shows confirmUpdate's dialog, whose confirm button calls
 * downAPK to stream the APK to external storage. On APK_DOWN_DONE the handler checks the file's
 * package name and signatures against the installed app before opening the system installer.
 * Worker threads never touch views and only send message codes to the handler.
 */
package com.garrato.logistics.ui.home.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.model.Update;
import com.garrato.logistics.ui.login.LoginActivity;
import com.garrato.logistics.ui.view.CommonTitleBar;
import com.garrato.logistics.util.DialogUtil;
import com.garrato.logistics.util.KakaMobileInfoUtil;
import com.garrato.logistics.util.PreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SettingActivity extends Activity implements OnClickListener {

	private CommonTitleBar titleBar;
	private RelativeLayout rlChangePw;
	private RelativeLayout rlUpdate;
	private RelativeLayout rlAbout;
	private TextView tvVersion;
	/**
	 * Written by the checkVersion worker thread and read later by confirmUpdate and downAPK; it is
	 * only filled in once a version reply has parsed, so those two must run after
	 * VERSION_HAS_NEW_CODE.
	 */
	private Update update;
	
	private Button btn_logout;
	private PreferenceUtils preferences;
	private SharedPreferences sp;
	
	private int version; // 当前安装的版本号
	
	String FILE_PATH_SD = Environment.getExternalStorageDirectory()
			+ "//kaka//download//";

	private static final int VERSION_IS_NEW_CODE = 18;
	private static final int VERSION_HAS_NEW_CODE = 19;
	private static final int APK_DOWN_DONE = 20;
	private static final int APK_DOWN_ING = 21;
	private static final int SERVER_ERROR = 23;
	/**
	 * True from the moment the user confirms a download until the handler sees APK_DOWN_DONE or
	 * SERVER_ERROR; while it is set, tapping the update row only shows a "downloading" Toast
	 * instead of starting another check.
	 */
	private boolean isDowning = false;
	/**
	 * Target APK, assigned by downAPK before its thread starts and read by the handler when the
	 * download finishes.
	 */
	File file;

	/**
	 * Created as a field while the activity is built on the main thread, so its messages are
	 * handled on the UI thread, where Toasts, dialogs and startActivity are allowed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case VERSION_IS_NEW_CODE:
				Toast.makeText(getApplicationContext(), "已经是最新版",
						Toast.LENGTH_SHORT).show();
				break;
			case VERSION_HAS_NEW_CODE:
				confirmUpdate();
				break;
			case APK_DOWN_ING:
				Toast.makeText(getApplicationContext(), "正在下载更新，请稍候",
						Toast.LENGTH_SHORT).show();
				break;
			case APK_DOWN_DONE:
				isDowning = false;
				// The installer opens only when the downloaded archive has this app's package name
				// and the same signatures as the installed app; a missing, unreadable or foreign
				// file gets the server-error Toast instead.
				if (!isSignedLikeInstalledApp(file)) {
					Toast.makeText(getApplicationContext(), "服务器出错，请稍后再试",
							Toast.LENGTH_SHORT).show();
					break;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				startActivity(intent);
				break;
			case SERVER_ERROR:
				Toast.makeText(getApplicationContext(), "服务器出错，请稍后再试",
						Toast.LENGTH_SHORT).show();
				isDowning = false;
				break;
			}
		}
	};

	/**
	 * Shows the update description in a dialog as wide as the screen; cancelling, tapping outside
	 * or pressing Cancel only closes it, and only Confirm starts the download.
	 */
	protected void confirmUpdate() {
		View v = LayoutInflater.from(SettingActivity.this).inflate(
				R.layout.dialog_confirm_update, null);
		final Dialog dialog = new Dialog(this, R.style.loading_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(v, new LinearLayout.LayoutParams(DialogUtil
				.getScreenWidth(this), LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.show();

		TextView tvDesc = (TextView) v.findViewById(R.id.tv_update_desc);
		tvDesc.setText(update.getDesc());

		Button btnConfirm = (Button) v.findViewById(R.id.btn_update_confirm);
		Button btnCancel = (Button) v.findViewById(R.id.btn_update_cancel);

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), "转入后台下载，请不要退出应用",
						Toast.LENGTH_SHORT).show();
				downAPK();
				// Both this line and the download's completion message run on the main thread, and
				// that message cannot be handled until this click handler returns, so setting the
				// flag here cannot overwrite the reset made on completion.
				isDowning = true;
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
		initData();
	}

	private void initData() {
		String versionN = "";
		try {
			versionN = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the package lookup fails, versionN stays empty and the label reads just "V"; a
		// versionName of "2.1" shows as "V2.1".
		tvVersion.setText(String.format("V%s", versionN));
	}

	private void initView() {
		titleBar = (CommonTitleBar) findViewById(R.id.title_setting);
		titleBar.getmLeftImageView().setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SettingActivity.this.finish();
			}
		});
		rlChangePw = (RelativeLayout) findViewById(R.id.rl_change_password);
		rlChangePw.setOnClickListener(this);
		rlUpdate = (RelativeLayout) findViewById(R.id.rl_update);
		rlUpdate.setOnClickListener(this);
		rlAbout = (RelativeLayout) findViewById(R.id.rl_about_us);
		rlAbout.setOnClickListener(this);
		tvVersion = (TextView) findViewById(R.id.tv_version);
		
		
		btn_logout = (Button) findViewById(R.id.btn_logout);
		btn_logout.setOnClickListener(this);

		preferences = PreferenceUtils.getInstance(this,
				"kaka_sharedprefference");
		sp = SettingActivity.this.getSharedPreferences(
				"kaka_sharedprefference", MODE_PRIVATE);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_change_password:// 修改密码
			startActivity(new Intent(this, ChangePdActivity.class));
			break;
		case R.id.rl_update:// 检查更新
			if (isDowning) {
				handler.sendEmptyMessage(APK_DOWN_ING);
			} else {
				checkVersion();
			}

			break;
		case R.id.rl_about_us:// 关于我们
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		// Logging out blanks the stored token, phone number and password and clears iscusadmin. It
		// then closes this screen, calls loginout on the application and opens LoginActivity.
		case R.id.btn_logout:
			
			// 清除账户信息
			sp.edit().putString("token", "").commit();
			sp.edit().putString("phone_number", "").commit();
			sp.edit().putString("pass_word", "").commit();
			sp.edit().putBoolean("iscusadmin", false).commit();
			String upwd1 = sp.getString("token", "");
			Log.e("preferences+upwd1》》》》》》》》》》", upwd1);
			finish();

			KaKaApplication.getInstance().loginout();
			startActivity(new Intent(this, LoginActivity.class));
			break;
		}
	}

	/**
	 * Runs the version check on a new thread with a 7000 ms connection timeout, and every path
	 * ends by sending exactly one message: VERSION_HAS_NEW_CODE, VERSION_IS_NEW_CODE or
	 * SERVER_ERROR.
	 */
	private void checkVersion() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpConnectionParams.setConnectionTimeout(httpClient
							.getParams(), 7000);
					HttpPost httpPost = new HttpPost(
							KakaUrl.BASE_URL + "get_appvision&sign="
									+ new KakaMobileInfoUtil(
											SettingActivity.this)
											.getSign("get_appvision"));
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();

					parameters = initParams(parameters);

					HttpEntity requestEntity = new UrlEncodedFormEntity(
							parameters, "utf-8");

					httpPost.setEntity(requestEntity);

					HttpResponse httpResponse = httpClient.execute(httpPost);

					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

						String str = EntityUtils.toString(httpResponse
								.getEntity());
						Log.i("isme", str);

						JSONObject obj = new JSONObject(str);
						// The reply must hold vision, url and desc, and vision has to parse as an
						// integer; otherwise the exception reaches the catch and the user sees the
						// server-error Toast.
						String ver = obj.getString("vision");
						String url = obj.getString("url");
						String desc = obj.getString("desc");

						update = new Update();
						update.setVersion(Integer.parseInt(ver));
						update.setUrl(url);
						update.setDesc(desc);

						version = getVersionCode(SettingActivity.this);

						// With a server vision of 12 and an installed versionCode of 11 the dialog
						// is offered; a vision of 11 or lower counts as already current.
						if (update.getVersion() > version) {
							handler.sendEmptyMessage(VERSION_HAS_NEW_CODE);
						} else {
							handler.sendEmptyMessage(VERSION_IS_NEW_CODE);
						}
					} else {
						Log.i("isme", "request error");
						handler.sendEmptyMessage(SERVER_ERROR);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(SERVER_ERROR);
				}
			}
		}).start();
	}

	/**
	 * Adds the application's stored token under the key "taken" to the list it is given and
	 * returns that same list.
	 */
	private List<NameValuePair> initParams(List<NameValuePair> parameters) {

		NameValuePair param = new BasicNameValuePair("taken",
				KaKaApplication.getInstance().getPerferceMap()
						.get("token"));
		parameters.add(param);

		// 只记录参数个数，不把令牌写入日志
		Log.i("isme", "params-" + parameters.size());
		return parameters;

	}

	private void downAPK() {
		File path = new File(FILE_PATH_SD);
		// mkdir makes only one level at a time, so the parent folder is created before the
		// download folder itself.
		if (!path.getParentFile().exists()) {
			path.getParentFile().mkdir();
			path.mkdir();
		}
		if (!path.exists()) {
			path.mkdir();
		}
		// The file name carries the offered version, so version 12 is saved as kaka_12.apk; an
		// existing file of that name is overwritten by the FileOutputStream.
		file = new File(path, "kaka_" + update.getVersion() + ".apk");
		new Thread(new Runnable() {
			@SuppressWarnings("resource")
			@Override
			public void run() {
				InputStream is = null;
				FileOutputStream fos = null;
				try {

					HttpClient httpClient = new DefaultHttpClient();
					HttpParams httpParams = httpClient.getParams();
					HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
					Log.i("isme", "url");
					HttpGet httpGet = new HttpGet(update.getUrl());

					HttpResponse httpResponse = httpClient.execute(httpGet);
					if (httpResponse != null) {
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							HttpEntity httpEntiry = httpResponse.getEntity();

							long apkLength;
							if (httpEntiry != null) {
								apkLength = httpEntiry.getContentLength();
								is = httpEntiry.getContent();
								fos = new FileOutputStream(file);
								byte[] buff = new byte[1024];
								int value;
								int count = 0;
								int len;
								// Copies the body in 1 KB chunks; value is only logged, so 512000
								// of 1024000 bytes gives 50.
								while ((len = is.read(buff)) != -1) {
									fos.write(buff, 0, len);
									fos.flush();

									count += len;
									value = (int) (count * 100 / apkLength);
									Log.i("isme", "value:" + value);
								}
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(SERVER_ERROR);

				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// The handler's signature check on file decides whether the installer opens after
				// this message.
				handler.sendEmptyMessage(APK_DOWN_DONE);
			}
		}).start();
	}

	/**
	 * Returns false unless the file exists, parses as a package with this app's package name and
	 * at least one signature, and its signature array equals the installed app's element by
	 * element; a failed lookup also gives false.
	 */
	private boolean isSignedLikeInstalledApp(File apk) {
		if (apk == null || !apk.exists()) {
			return false;
		}
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || !getPackageName().equals(archive.packageName)
					|| archive.signatures == null
					|| archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns the installed versionCode, or 0 if the lookup fails, in which case any positive
	 * server version counts as newer.
	 */
	private int getVersionCode(Context context) {
		int v = 0;
		try {
			v = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return v;
	}
}
