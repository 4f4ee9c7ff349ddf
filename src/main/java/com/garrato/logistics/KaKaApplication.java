/*
 * Application subclass that starts the process-wide services and holds the login session. onCreate
 * records itself as the shared instance, configures the ImageLoader singleton, starts the map SDK
 * and builds the static display options for loaded images. getPerferceMap reads the saved phone,
 * password and token from the private preferences file and, as a side effect, caches that
 * SharedPreferences in sp. login posts those credentials on a background thread and hands the
 * reply to the main thread, which writes the new token and admin flag back through the same sp.
 * loginout and Unreadmseeage only fire action broadcasts for receivers elsewhere.
 */
package com.garrato.logistics;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.global.SoftwareConfig;
import com.garrato.logistics.util.KakaMobileInfoUtil;
import com.garrato.logistics.util.PreferenceUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

public class KaKaApplication extends Application {
    /**
     * Set to this object by init() during onCreate, so once the framework has created the
     * application, getInstance returns the running one.
     */
    private static KaKaApplication instance = null;
    /**
     * Takes the ImageLoader singleton at class load; it can display images only after
     * initImageLoader has called init on that same singleton.
     */
    public static ImageLoader imageloader = ImageLoader.getInstance();
    PreferenceUtils preferences;

    public static KaKaApplication getInstance() {
        if (instance == null)
            instance = new KaKaApplication();
        return instance;
    }

    /**
     * Assigned only inside getPerferceMap; login's main-thread callback writes through it and
     * relies on getPerferceMap having already run on the worker thread while the request
     * parameters were built.
     */
    private SharedPreferences sp;


    /**
     * Re-reads the preferences on every call and returns a fresh map with the keys token, phone
     * and passw; a value that was never saved comes back as an empty string, not null.
     */
    public Map<String, String> getPerferceMap() {
        sp = getSharedPreferences(SoftwareConfig.SP_SOFTCONFIG, MODE_PRIVATE);
        String token = sp.getString("token", "");
        String phone_number = sp.getString(SoftwareConfig.PHONE_NUMBER, "");
        String pass_word = sp.getString(SoftwareConfig.PASS_WORD, "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        map.put("phone", phone_number);
        map.put("passw", pass_word);
        return map;
    }

    /**
     * 初始化百度地图SDK
     */

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so the shared instance points at this object before anything below can reach
        // it through getInstance.
        init();
        // Create global configuration and initialize ImageLoader
        // with this configuration
        initImageLoader(getApplicationContext());

        // 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        // Static and null until onCreate reaches this line; the same logo drawable serves as
        // placeholder, empty-URI image and failure image, and loaded images are cached in memory
        // and on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.logo)
                // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.logo)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.logo)
                // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory().cacheOnDisc() // 设置下载的图片缓存在内存和磁盘中
                .build(); // 创建配置过得DisplayImageOption对象
    }

    /**
     * 配置imageLoader
     */
    public static void initImageLoader(Context context) {
        // Worker threads run at NORM_PRIORITY - 2, that is 5 - 2 = 3, below normal. LIFO makes the
        // most recently queued image load first, only one size per URI is kept in memory, and disk
        // cache files are named by the MD5 of the URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .enableLogging()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    private void init() {
        instance = this;
    }

    public static DisplayImageOptions options;// 图片下载的定义

    /**
     * Sends an implicit broadcast with action loginout and no extras; what follows depends
     * entirely on the receivers registered for that action.
     */
    public void loginout() {
        Intent intent = new Intent();
        intent.setAction("loginout");
        sendBroadcast(intent);
    }

    /**
     * Same pattern with action unreadmessage; nothing is returned and no state in this class
     * changes.
     */
    public void Unreadmseeage() {
        Intent intent = new Intent();
        intent.setAction("unreadmessage");
        sendBroadcast(intent);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public void login() {
        // Network work runs on a new thread, and the result goes back through a main-looper
        // Handler because the Toast and the preference write happen there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 用于获取post请求的地址
                    final HttpPost httpRequest = new HttpPost(KakaUrl.WEB_SITE + "/service/customer.ashx?action=user_login" + "&sign=" + new KakaMobileInfoUtil(getApplicationContext()).getSign("user_login"));
                    // 连接与读取超时
                    HttpParams httpParams = new BasicHttpParams();
                    // Connect and read timeouts are both 7000 ms; a stalled server ends in an
                    // exception that the outer catch only prints.
                    HttpConnectionParams.setConnectionTimeout(httpParams, 7000);
                    HttpConnectionParams.setSoTimeout(httpParams, 7000);

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    // getPerferceMap is called twice here and re-reads preferences each time; a
                    // missing phone or password is sent as an empty string.
                    params.add(new BasicNameValuePair("username", getPerferceMap().get("phone")));
                    params.add(new BasicNameValuePair("password", getPerferceMap().get("passw")));
                    params.add(new BasicNameValuePair("remember", "1"));
                    params.add(new BasicNameValuePair("rememberName", "1"));
                    httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                    DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
                    HttpResponse httpResponse = httpClient.execute(httpRequest);
                    // Any status other than 200 is dropped silently, with no toast and no token
                    // change.
                    if (httpResponse.getStatusLine().getStatusCode() == 200) { // 判断是否请求成功
                        // 获得响应信息
                        String jsonStr = EntityUtils.toString(httpResponse
                                .getEntity(), HTTP.UTF_8);
                        final JSONObject jsonObject = new JSONObject(jsonStr);
                        final String status = jsonObject.getString("status");// 请求是否成功
                        final String msg = jsonObject.getString("msg");// 错误信息
                       // getBoolean throws if iscusadmin is absent or not boolean-like, which
                       // skips the main-thread post entirely, even when the login succeeded.
                       final boolean  iscusadmin=jsonObject.getBoolean("iscusadmin");
                        // 回到主线程处理登录结果
                        new Handler(Looper.getMainLooper()).post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // A status of "1" stores the token and admin flag; any other value
                                // only shows msg to the user.
                                if (status.equals("1")) {
                                    String token=null;
                                    try {
                                        // If the reply lacks token, the exception is printed and
                                        // null is then passed to putString.
                                        token = jsonObject.getString("token");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // commit writes synchronously on the main thread, under the
                                    // literal key token and the key SoftwareConfig.iscusadmin.
                                    sp.edit().putBoolean(SoftwareConfig.iscusadmin,iscusadmin).putString("token", token).commit();
                                } else {
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
