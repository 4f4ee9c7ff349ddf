/*
 * Collects a vehicle offer and posts it to the server's publishcar action. The offer holds origin,
 * destination, loading time, one of the user's vehicles, expected fare and a remark. Pickers are
 * launched with request codes 100 to 400. onActivityResult stores their answers in fields,
 * TextViews and view content descriptions. publish checks origin, destination and vehicle, sends
 * the form on a background thread and reports back through a main-looper Handler, dismissing the
 * progress dialog in every outcome.
 */
package com.garrato.logistics.ui.home.publish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.ui.home.mine.CarManageActivity;
import com.garrato.logistics.ui.view.CommonTitleBar;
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
import org.json.JSONObject;

/**
 * Description:发车页面
 */
public class PublishCarActivity extends Activity {
    private CommonTitleBar titleBar;
    /**
     * et_expect_fare is typed as TextView and only its text is read, so any TextView subclass in
     * the layout fits.
     */
    private TextView tv_start_space, tv_end_space, tv_loading_time, tv_car, et_expect_fare;
    private EditText et_desc;
    /**
     * Raw "content" strings from the origin and destination pickers. publish checks and sends
     * these, not the tidied display text.
     */
    private String tempOregion, tempDestination;
    /**
     * Loading-time type from the picker. It stays 0 until one is chosen.
     */
    private int loadingTimeType;
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_car);
        // Created once and reused for every publish attempt.
        progressDialog = new DialogUtil(this).createLoadingDialog("");
        find();
    }

    private void find() {
        titleBar = (CommonTitleBar) findViewById(R.id.titleBar);
        titleBar.getmLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_start_space = (TextView) findViewById(R.id.tv_start_space);
        tv_end_space = (TextView) findViewById(R.id.tv_end_space);
        tv_loading_time = (TextView) findViewById(R.id.tv_loading_time);
        tv_car = (TextView) findViewById(R.id.tv_car);
        et_expect_fare = (TextView) findViewById(R.id.et_expect_fare);
        et_desc = (EditText) findViewById(R.id.et_desc);
    }

    /**
     * 选择出发地
     *
     * @param view
     */
    public void start_space(View view) {
        Intent intent = new Intent(this, SelectActivity.class);
        intent.putExtra("flag", SelectActivity.FLAG_START_SPACE);
        // Request code 100 routes the answer to the origin branch, which expects resultCode 1 and
        // a "content" extra.
        startActivityForResult(intent, 100);
    }

    /**
     * 选择目的地
     *
     * @param view
     */
    public void end_space(View view) {
        Intent intent = new Intent(this, SelectActivity.class);
        intent.putExtra("flag", SelectActivity.FLAG_END_SPACE);
        // Request code 200 routes the answer to the destination branch.
        startActivityForResult(intent, 200);
    }

    /**
     * 装货时间
     *
     * @param view
     */
    public void loading_time(View view) {
        Intent intent = new Intent(this, SelectActivity.class);
        intent.putExtra("flag", SelectActivity.FLAG_LOADING_TIME);
        // Request code 300 routes the answer to the loading-time branch, which reads "display",
        // "type" and "realDate".
        startActivityForResult(intent, 300);
    }

    /**
     * 车辆信息
     *
     * @param view
     */
    public void tv_car(View view) {

        // The vehicle list screen is opened with the "isGetCar" and "flag" extras. Its answer with
        // resultCode 1 carries "carID" and "paiZhao".
        Intent intent = new Intent(this, CarManageActivity.class);
        intent.putExtra("isGetCar", true);
        intent.putExtra("flag", 5);
        startActivityForResult(intent, 400);

    }

    /**
     * 发布
     * @param view
     */
    public void publish(View view) {
        final String start_space = tempOregion;
        final String end_space = tempDestination;
        // Emptiness is checked first so that the split below never runs on null.
        if (TextUtils.isEmpty(start_space)) {
            Toast.makeText(this, "请选择出发地", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(end_space)) {
            Toast.makeText(this, "请选择目的地", Toast.LENGTH_SHORT).show();
        } else {
            final String remark = et_desc.getText().toString().trim();
            tv_loading_time.getText().toString().trim();
            String car = tv_car.getText().toString().trim();
            final String expect_fare = et_expect_fare.getText().toString().trim();

            // Splitting the raw values on hyphens counts the region levels. "A-B" gives 2 and
            // passes. "A" or "A-" gives 1, because split drops trailing empty strings, and is
            // rejected as not reaching city level.
            final String[] sta = start_space.split("-");
            final String[] end = end_space.split("-");

            Log.i("isme", start_space + "==" + sta.length);
            Log.i("isme", end_space + "==" + end.length);

            if (start_space.equals("出发地")) {
                Toast.makeText(this, "请填写出发地", Toast.LENGTH_SHORT).show();
            } else if (sta.length < 2) {
                Toast.makeText(this, "出发地请选择到市一级", Toast.LENGTH_SHORT).show();
            } else if (end_space.equals("目的地")) {
                Toast.makeText(this, "请填写目的地", Toast.LENGTH_SHORT).show();
            } else if (end.length < 2) {
                Toast.makeText(this, "目地地请选择到市一级", Toast.LENGTH_SHORT).show();
            } else if (car.equals("车辆")) {
                Toast.makeText(this, "请选择车辆", Toast.LENGTH_SHORT).show();
            } else {
                progressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The endpoint is the base URL plus the action name and a sign that
                            // KakaMobileInfoUtil computes for that same action.
                            HttpPost httpRequest = new HttpPost(KakaUrl.BASE_URL + "publishcar&sign=" + new KakaMobileInfoUtil(PublishCarActivity.this).getSign("publishcar"));
                            HttpParams httpParams = new BasicHttpParams();
                            // The 7000 ms limit applies to both connecting and reading, so a
                            // stalled server fails after about 7 seconds and lands in the catch
                            // block.
                            int timeout = 7000;
                            HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
                            HttpConnectionParams.setSoTimeout(httpParams, timeout);

                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("token", KaKaApplication.getInstance().getPerferceMap().get("token")));
                            params.add(new BasicNameValuePair("Origin", start_space));
                            params.add(new BasicNameValuePair("Destination", end_space));
                            // If no loading time was picked, the content description is null and
                            // an empty string is sent instead.
                            params.add(new BasicNameValuePair("LoadStartTime", tv_loading_time.getContentDescription() == null ? "" : tv_loading_time.getContentDescription().toString()));
                            params.add(new BasicNameValuePair("LoadTimeType", loadingTimeType + ""));
                            params.add(new BasicNameValuePair("ShareCar", "2"));
                            params.add(new BasicNameValuePair("Remark", remark == null ? "" : remark));
                            // CarID is the trimmed "carID" extra that onActivityResult stored on
                            // the vehicle TextView.
                            params.add(new BasicNameValuePair("CarID", tv_car.getContentDescription().toString()));
                            params.add(new BasicNameValuePair("ExpectFare", (expect_fare == null ? "" : expect_fare)));

                            httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                            DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
                            HttpResponse httpResponse = httpClient.execute(httpRequest);
                            // Only HTTP 200 is parsed. Other codes get the generic network-failure
                            // toast.
                            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                                final String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                                Log.i("tag", result);
                                JSONObject jsonObject = new JSONObject(result);
                                // Success needs status 1 in the JSON body. Missing keys throw
                                // JSONException and go to the catch.
                                final int status = jsonObject.getInt("status");
                                final String msg = jsonObject.getString("msg");
                                jsonObject.getInt("carinfoid");
                                // The outcome is applied on the main looper. On success the screen
                                // closes; otherwise the server's msg is shown and the form stays
                                // filled.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        if (status == 1) {
                                            Toast.makeText(PublishCarActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                                            finish();
                                        } else {
                                            Toast.makeText(PublishCarActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            } else {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        Toast.makeText(PublishCarActivity.this, "网络连接失败，请重试", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                        } catch (Exception e) {
                            // Every exception in the request or parsing gives the same generic
                            // toast after closing the dialog.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    Toast.makeText(PublishCarActivity.this, "网络连接失败，请重试", Toast.LENGTH_SHORT).show();
                                }
                            });
                            e.printStackTrace();
                        }
                    }
                }).start();
            }


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case matches one launcher's request code. Any resultCode other than 1 leaves
        // earlier values unchanged.
        switch (requestCode) {
            case 100:
                if (resultCode == 1) {
                    tempOregion = data.getStringExtra("content");
                    // Leading and trailing hyphens are stripped for display only: "A-B-" becomes
                    // "A B ", then "A B", then "A-B".
                    tv_start_space.setText(tempOregion.replace("-", " ").trim().replace(" ", "-"));
                }
                break;
            case 200:
                if (resultCode == 1) {
                    tempDestination = data.getStringExtra("content");
                    tv_end_space.setText(tempDestination.replace("-", " ").trim().replace(" ", "-"));
                }
                break;
            case 300:
                if (resultCode == 1) {
                    tv_loading_time.setText(data.getStringExtra("display"));
                    loadingTimeType = data.getIntExtra("type", 0);
                    tv_loading_time.setContentDescription(data.getStringExtra("realDate"));
                }
                break;
            case 400:
                if (resultCode == 1) {
                    // The id is kept as the content description so the TextView can show the
                    // "paiZhao" text while publish sends the id.
                    tv_car.setContentDescription(data.getStringExtra("carID").trim());
                    tv_car.setText(data.getStringExtra("paiZhao"));
                }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
