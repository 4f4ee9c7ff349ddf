/*
 * Drives a phone-number registration screen as a chain of background HTTP POSTs whose replies
 * return to the main thread through one Handler, keyed by message code. Tapping hqyzm checks the
 * number locally and asks the server whether it is usable (code 1). It then requests an SMS code
 * (code 4), which locks the number field and starts a 120-second countdown (codes 0 and 3).
 * Tapping qd checks the password and user type, then validates the six-digit code (code 5), and
 * only after that calls submit, which posts its own results to the main looper and finishes with a
 * result for the caller. phoneNumber, mm_tex, CustomerType and time are the state these steps
 * share.
 */
package com.garrato.logistics.ui.register;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.R;
import com.garrato.logistics.ui.view.CommonTitleBar;
import com.garrato.logistics.util.DialogUtil;
import com.garrato.logistics.util.InputCheckUtil;
import com.garrato.logistics.util.KakaMobileInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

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
 * 手机号验证并注册
 *
 */
public class MobileVerifyActivity extends Activity {
    private CommonTitleBar titleBar;
    private ImageView leftImg;// 左部按钮

    private Button hqyzm;//获取验证码
    private Button qd;//确定

    private EditText tel;//手机号码
    private EditText yzm;//验证码
    private EditText mm;//密码

    /**
     * Filled by mmisOk and read later by submit, both for the password parameter and for the
     * pass_word extra returned to the caller.
     */
    private String mm_tex;//密码内容
    /**
     * Set only by isOk when hqyzm is tapped, so mmisOk rejects qd until the number has gone
     * through that path. Every request after that reads this field, not the text box.
     */
    private String phoneNumber;
    /**
     * Created in onCreate on the main thread, so handleMessage runs there. Worker threads and the
     * countdown task hand it results only by message code.
     */
    private Handler hand;
    /**
     * Replaced by each request method before its thread starts. handleMessage dismisses whichever
     * dialog is current.
     */
    private Dialog progressDialog;

    /**
     * Seconds left on the resend countdown. 120 means no countdown is running, and it is the only
     * value that lets a tap on hqyzm start a request.
     */
    private int time = 120;
    /**
     * Runs the one-second countdown task. Case 3 replaces it after shutdown because a shut-down
     * executor accepts no new task.
     */
    private ScheduledExecutorService scheduledExecutorService;


    private CheckBox cd;
    private CheckBox zx;
    private CheckBox hz;
    private CheckBox sf;

    /**
     * Set by whichever type box was checked last. Unchecking a box leaves it as it was, so mmisOk
     * checks the boxes themselves rather than this value.
     */
    private int CustomerType = 0;//用户类型


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_verify);

        // Created before any request can run, so case 4 always has an executor to schedule the
        // countdown on.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

        // Message codes: 0 countdown tick, 1 reply to the number check, 2 network failure on the
        // number check or the code send, 3 countdown finished, 4 reply to the code send, 5 reply
        // to code validation, 6 network failure on validation.
        hand = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Runs for every message, ticks included. This way a reply always clears the
                // dialog its request opened before a follow-up such as getCode or submit opens a
                // new one.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                switch (msg.what) {
                    case 0:
                        //修改倒计时
                        hqyzm.setText(time + "秒后重新获取");
                        break;
                    case 1:
                        try {
                            // The obj is the raw body from verifyPhoneNumber. A missing info or
                            // status key lands in the catch, which re-enables hqyzm just as a
                            // refusal does.
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            String info = jsonObject.getString("info");
                            String status = jsonObject.getString("status");
                            // Only status "y" moves on to getCode. In that case hqyzm stays
                            // disabled until code 4 or code 2 arrives.
                            if ("y".equals(status)) {
                                //手机号码验证通过，发送验证码
                                getCode();
                            } else {
                                hqyzm.setEnabled(true);
                                Toast.makeText(MobileVerifyActivity.this, info, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            hqyzm.setEnabled(true);
                            Toast.makeText(MobileVerifyActivity.this, "返回数据异常", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        // Reached from failures in both verifyPhoneNumber and getCode, so hqyzm is
                        // re-enabled for another try while time is still 120.
                        hqyzm.setEnabled(true);
                        Toast.makeText(MobileVerifyActivity.this, "网络连接失败，请重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        // Sent by the countdown task on its first run after time has reached 0.
                        hqyzm.setText("重新获取");
                        // shutdown stops the periodic task from sending more code 3 messages. The
                        // fresh executor is needed because the next successful code send schedules
                        // a new task on it.
                        if (!scheduledExecutorService.isShutdown()) {
                            scheduledExecutorService.shutdown();
                            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
                        }
                        // Restoring 120 is what lets the hqyzm click handler start a new request
                        // again.
                        time = 120;
                        break;
                    case 4:
                        // Re-enabled whatever the reply. While the countdown runs, taps are still
                        // ignored because time is below 120.
                        hqyzm.setEnabled(true);
                        try {
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            // Here status is read as an int and the text sits under msg, unlike
                            // the string status and info pair from the number check.
                            int st = jsonObject.getInt("status");
                            String mg = jsonObject.getString("msg");
                            Toast.makeText(MobileVerifyActivity.this, mg, Toast.LENGTH_SHORT).show();
                            // Only status 1 locks the number field and starts the countdown. Any
                            // other status just shows msg, leaving time at 120 so the user can
                            // retry.
                            if (st == 1) {
                                //发送成功
                                tel.setEnabled(false);
                                //开始倒计时
                                scheduledExecutorService.scheduleAtFixedRate(new Runnable() {

                                    @Override
                                    public void run() {
                                        // The first run comes 1 second after scheduling, then one
                                        // run every second. Example: 120 becomes 119 on the first
                                        // tick and 0 on the 120th, and the 121st run sends code 3.
                                        // The task runs on the executor thread, so it only posts
                                        // to hand and never touches views.
                                        if (time > 0) {
                                            time--;
                                            hand.sendEmptyMessage(0);
                                        } else {
                                            hand.sendEmptyMessage(3);
                                        }
                                    }
                                }, 1, 1, TimeUnit.SECONDS);
                            }
                        } catch (JSONException e) {
                            Toast.makeText(MobileVerifyActivity.this, "返回数据异常", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 5:
                        try {
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            String status = jsonObject.getString("status");
                            String info = jsonObject.getString("info");
                            // Status "y" locks the code field and goes straight on to submit,
                            // whose loading dialog replaces the one just dismissed.
                            if ("y".equals(status)) {
                                // 可以注册,验证码没有过期
                                yzm.setEnabled(false);

                                submit();
                            } else {
                                qd.setEnabled(true);
                                Toast.makeText(MobileVerifyActivity.this, info, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Any parse error or missing key re-enables qd without showing a
                            // toast.
                            qd.setEnabled(true);
                        }
                        break;
                    case 6:
                        qd.setEnabled(true);
                        Toast.makeText(MobileVerifyActivity.this, "网络连接失败，请重试", Toast.LENGTH_SHORT).show();
                        break;

                }
            }
        };

        find();
    }

    /**
     * Binds the views and wires the listeners that start both request chains. Called once from
     * onCreate, after hand has been built.
     */
    private void find() {
        titleBar = (CommonTitleBar) findViewById(R.id.titleBar);
        leftImg = titleBar.getmLeftImageView();

        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tel = (EditText) findViewById(R.id.tel);
        yzm = (EditText) findViewById(R.id.yzm);
        mm = (EditText) findViewById(R.id.mm);

        hqyzm = (Button) findViewById(R.id.hqyzm);
        hqyzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole click is ignored while a countdown runs, that is, while time is below
                // 120.
                if (time == 120) {
                    // 发送验证码
                    // 判断电话号码格式是否正确,
                    if (isOk()) {
                        // 到服务器验证电话号码是否可用
                        hqyzm.setEnabled(false);
                        // 发送
                        verifyPhoneNumber();
                    } else {
                        Toast.makeText(MobileVerifyActivity.this, "请正确填写手机号码", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //单选 cd=0 zx=1 hz=2 sf=3
        cd = (CheckBox) findViewById(R.id.cd);
        zx = (CheckBox) findViewById(R.id.zx);
        hz = (CheckBox) findViewById(R.id.hz);
        sf = (CheckBox) findViewById(R.id.sf);

        // Each box clears the other three when checked, so the four act as a single choice. Those
        // setChecked(false) calls reach the other listeners with isChecked false, which do
        // nothing, so the listeners never loop. Example: checking zx sets CustomerType to 1 and
        // unchecks cd, hz and sf; tapping zx again unchecks it, but CustomerType stays 1.
        cd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    CustomerType = 0;
                    zx.setChecked(false);
                    hz.setChecked(false);
                    sf.setChecked(false);
                }
            }
        });

        zx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    CustomerType = 1;
                    cd.setChecked(false);
                    hz.setChecked(false);
                    sf.setChecked(false);
                }
            }
        });

        hz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    CustomerType = 2;
                    zx.setChecked(false);
                    cd.setChecked(false);
                    sf.setChecked(false);
                }
            }
        });

        sf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    CustomerType = 3;
                    zx.setChecked(false);
                    hz.setChecked(false);
                    cd.setChecked(false);
                }
            }
        });

        qd = (Button) findViewById(R.id.qd);
        qd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断注册信息是否合法.
                if (mmisOk()) {
                    // Stays disabled until a reply or a local check re-enables it, so a second tap
                    // cannot start a parallel validation.
                    qd.setEnabled(false);
                    validateVerifyCode();
                }
            }
        });
    }

    /**
     * 检测电话号码是否正确
     */
    private boolean isOk() {
        // 1.检测mobile
        phoneNumber = tel.getText().toString().trim();

        // As a side effect this stores the trimmed number in phoneNumber, which every later
        // request reads.
        return InputCheckUtil.isPhoneNumberValid(phoneNumber);

    }

    /**
     * 判断注册信息是否合法.合法时返回true
     */
    private boolean mmisOk() {
        // The checks run in order and only the first failing one shows a toast. Example: a
        // five-character password gives the short-password toast even when no user type is
        // checked.
        boolean flag = false;

        mm_tex = mm.getText().toString().trim();

        if (mm_tex.length() == 0) {
            Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
        } else if (mm_tex.length() < 6) {
            Toast.makeText(this, "密码小于6位", Toast.LENGTH_SHORT).show();
        } else if (!(cd.isChecked() || zx.isChecked() || hz.isChecked() || sf.isChecked())) {
            Toast.makeText(this, "请选择用户类型", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
            Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }

        return flag;
    }

    /**
     * @Description:获取验证码
     */
    private void getCode() {
        // Called only from case 1 of hand, on the main thread, after the server accepted the
        // number.
        progressDialog = new DialogUtil(MobileVerifyActivity.this).createLoadingDialog("");
        progressDialog.show();

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // POST的URL
                    HttpPost httpRequest = new HttpPost(KakaUrl.BASE_URL + "user_register_smscode&sign=" + new KakaMobileInfoUtil(MobileVerifyActivity.this).getSign("user_register_smscode"));

                    /*
                     * 添加请求参数到请求对象
					 */
                    HttpParams httpParams = new BasicHttpParams();
                    // The 7000 ms limits apply both to connecting and to waiting on each socket
                    // read.
                    HttpConnectionParams.setConnectionTimeout(httpParams, 7000);
                    HttpConnectionParams.setSoTimeout(httpParams, 7000);
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    // The number is sent under the key mobile here, while verifyPhoneNumber sends
                    // the same number under param.
                    params.add(new BasicNameValuePair("mobile", phoneNumber));
                    httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

                    /*
                     * 发送请求并等待响应
					 */
                    DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
                    HttpResponse httpResponse = httpClient.execute(httpRequest);

                    /*
                     * 若状态码为200 ok
					 */
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {

                        /*
                         * 读返回数据
						 */
                        String strResult = EntityUtils.toString(
                                httpResponse.getEntity(), "UTF-8");
                        // Any non-200 status or exception becomes code 2, which re-enables hqyzm
                        // and shows a network toast.
                        hand.obtainMessage(4, strResult).sendToTarget();
                    } else {
                        hand.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    hand.sendEmptyMessage(2);
                }

            }
        }).start();
    }

    /**
     * @Description:验证手机号码是否可用
     */
    private void verifyPhoneNumber() {
        // Called from the hqyzm click after isOk passed and the button was disabled.
        progressDialog = new DialogUtil(MobileVerifyActivity.this).createLoadingDialog("");
        progressDialog.show();

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // POST的URL
                    HttpPost httpRequest = new HttpPost(KakaUrl.BASE_URL + "validate_account&sign=" + new KakaMobileInfoUtil(MobileVerifyActivity.this).getSign("validate_account"));

                    /*
                     * 添加请求参数到请求对象
					 */
                    HttpParams httpParams = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParams, 7000);
                    HttpConnectionParams.setSoTimeout(httpParams, 7000);
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("param", phoneNumber));
                    httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

                    /*
                     * 发送请求并等待响应
					 */
                    DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
                    HttpResponse httpResponse = httpClient.execute(httpRequest);

                    /*
                     * 若状态码为200 ok
					 */
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {

                        /*
                         * 读返回数据
						 */
                        String strResult = EntityUtils.toString(
                                httpResponse.getEntity(), "UTF-8");
                        // Code 1 carries the raw body. Parsing it and deciding whether to request
                        // an SMS code both happen on the main thread.
                        hand.obtainMessage(1, strResult).sendToTarget();
                    } else {
                        hand.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hand.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * @Description:判断短信验证码是否可用
     */
    private void validateVerifyCode() {
        // Read on the main thread and captured as final, so the worker thread sends exactly this
        // value.
        final String verifyCode = yzm.getText().toString().trim();//验证码
        // Only exactly six characters pass. Example: "12345" or "1234567" shows the toast and
        // re-enables qd without sending any request.
        if (verifyCode.length() != 6) {
            Toast.makeText(this, "请正确填写验证码", Toast.LENGTH_SHORT).show();
            qd.setEnabled(true);
        } else {
            // 网络访问，校验验证码
            progressDialog = new DialogUtil(MobileVerifyActivity.this).createLoadingDialog("");
            progressDialog.show();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // POST的URL
                        HttpPost httpRequest = new HttpPost(KakaUrl.BASE_URL + "validate_smscode&sign=" + new KakaMobileInfoUtil(MobileVerifyActivity.this).getSign("validate_smscode"));

                        /*
                         * 添加请求参数到请求对象
						 */
                        HttpParams httpParams = new BasicHttpParams();
                        HttpConnectionParams.setConnectionTimeout(httpParams, 7000);
                        HttpConnectionParams.setSoTimeout(httpParams, 7000);
                        List<NameValuePair> params = new ArrayList<NameValuePair>();

                        // Sends the code under param and the stored number under mobile.
                        params.add(new BasicNameValuePair("param", verifyCode));
                        params.add(new BasicNameValuePair("mobile", phoneNumber));
                        httpRequest.setEntity(new UrlEncodedFormEntity(params,
                                "UTF-8"));

                        /*
                         * 发送请求并等待响应
						 */
                        DefaultHttpClient httpClient = new DefaultHttpClient(
                                httpParams);
                        HttpResponse httpResponse = httpClient.execute(httpRequest);

                        /*
                         * 若状态码为200 ok
						 */
                        if (httpResponse.getStatusLine().getStatusCode() == 200) {
                            /*
                             * 读返回数据
							 */
                            String strResult = EntityUtils.toString(
                                    httpResponse.getEntity(), "UTF-8");

                            // Non-200 responses and exceptions both become code 6, which
                            // re-enables qd.
                            hand.obtainMessage(5, strResult).sendToTarget();
                        } else {
                            hand.sendEmptyMessage(6);
                        }

                    } catch (Exception e) {
                        hand.sendEmptyMessage(6);
                    }
                }
            }).start();
        }
    }

    /**
     * @Description:提交注册
     */
    private void submit() {
        // 网络访问，注册
        progressDialog = new DialogUtil(MobileVerifyActivity.this).createLoadingDialog("");
        // Called only from case 5 of hand, once the server has accepted the code.
        progressDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // POST的URL
                    HttpPost httpRequest = new HttpPost(KakaUrl.BASE_URL + "user_register&sign=" + new KakaMobileInfoUtil(MobileVerifyActivity.this).getSign("user_register"));
                    /*
                     * 添加请求参数到请求对象
					 */
                    HttpParams httpParams = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParams, 7000);
                    HttpConnectionParams.setSoTimeout(httpParams, 7000);
                    List<NameValuePair> params = new ArrayList<NameValuePair>();

                    params.add(new BasicNameValuePair("username",
                            phoneNumber));//手机号码
                    params.add(new BasicNameValuePair("password", mm_tex));//密码
                    params.add(new BasicNameValuePair("code", yzm.getText().toString().trim()));//验证码
                    params.add(new BasicNameValuePair("email",""));//邮箱
                    // CustomerType is sent as its decimal string. Example: 2 becomes "2".
                    params.add(new BasicNameValuePair("CustomerType", CustomerType+""));//用户类型
                    httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

                    /*
                     * 发送请求并等待响应
					 */
                    DefaultHttpClient httpClient = new DefaultHttpClient(
                            httpParams);
                    HttpResponse httpResponse = httpClient.execute(httpRequest);

                    /*
                     * 若状态码为200 ok
					 */
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        /*
                         * 读返回数据
						 */
                        String strResult = EntityUtils.toString(
                                httpResponse.getEntity(), "UTF-8");
                        // Parsed on the worker thread. A body that is not JSON, or that lacks
                        // status or msg, throws into the catch below, which shows the network
                        // toast and re-enables qd.
                        final JSONObject jsonObject = new JSONObject(strResult);
                        final String status = jsonObject.getString("status");
                        final String msg = jsonObject.getString("msg");
                        // Unlike the other requests, results come back through a fresh main-looper
                        // Handler rather than hand, so none of the message-code cases run for
                        // registration.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Here status is compared as the string "1".
                                if (status.equals("1")) {
                                    String token = null;
                                    try {
                                        // A missing token key is caught and leaves token null,
                                        // which selects the result without extras.
                                        token = jsonObject.getString("token");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (token != null) {
                                        //注册成功并自动登录
                                        Intent intent = new Intent();
                                        intent.putExtra("token", token);
                                        intent.putExtra("phone_number", phoneNumber).putExtra("pass_word", mm_tex);
                                        // The caller receives result code 17172 with the extras
                                        // token, phone_number and pass_word. The other branch
                                        // returns 17171 with no data.
                                        setResult(17172, intent);
                                        MobileVerifyActivity.this.finish();
                                        Toast.makeText(MobileVerifyActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    } else {
                                        //注册成功，提示用户登录
                                        setResult(17171);
                                        MobileVerifyActivity.this.finish();
                                        Toast.makeText(MobileVerifyActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // On any status other than "1", qd is re-enabled so the user
                                    // can submit again. The code field stays disabled from case 5.
                                    qd.setEnabled(true);
                                    Toast.makeText(MobileVerifyActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    } else {
                        // 界面操作须在主线程执行
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MobileVerifyActivity.this, "网络连接异常，请重试", Toast.LENGTH_SHORT).show();
                                qd.setEnabled(true);
                            }
                        });
                    }
                } catch (Exception e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MobileVerifyActivity.this, "网络连接异常，请重试", Toast.LENGTH_SHORT).show();
                            qd.setEnabled(true);
                        }
                    });
                } finally {
                    progressDialog.dismiss();
                }
            }
        }).start();
    }
}
