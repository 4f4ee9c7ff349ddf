/*
 * Collects a goods booking form and posts it to the server's publishgoods action. The form holds
 * origin, destination, loading time, vehicle length, goods name, weight, volume, expected fare, a
 * receipt flag, a description and a logistics company. Picker fields are filled by launching
 * SelectActivity or SelectCompanyActivity with request codes 100 to 500, and onActivityResult
 * reads the answers back into fields and TextViews. publish checks the form in a fixed order, runs
 * the HTTP POST on a new thread and posts the outcome to the main looper, where it closes the
 * progress dialog and then toasts or finishes.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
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
 * Description:车源预订页面
 */
public class CarReserveActivity extends Activity {
    private CommonTitleBar titleBar;
    private TextView tv_start_space, tv_end_space, tv_car_type_length, tv_loading_time;
    private EditText et_good_name, et_weight, et_volume, et_expect_fare, et_desc;
    private CheckBox cb_is_receipt;
    /**
     * Raw "content" strings returned by the origin and destination pickers. publish checks and
     * sends these untrimmed values, not the hyphen-tidied text shown in the TextViews.
     */
    private String tempOregion, tempDestination;
    /**
     * Time type from the loading-time picker's "type" extra. It stays 0 until a result arrives and
     * is sent as LoadTimeType.
     */
    private int loadingTimeType;
    /**
     * Set only from the company picker's "value" extra. publish refuses to send while it is null
     * or empty.
     */
    private String companyName;
    private TextView tvSelectCompany;
    /**
     * Loading dialog created once and reused for every publish attempt. It is shown only after the
     * checks pass and is dismissed on the main thread in every outcome branch.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_reserve);

        progressDialog = new DialogUtil(this).createLoadingDialog("");

        find();
    }

    /**
     * Binds all form views and makes the title bar's left image close the screen. It must run
     * after setContentView so that findViewById can resolve the ids.
     */
    private void find() {
        titleBar = (CommonTitleBar) findViewById(R.id.reservetitleBar);
        titleBar.getmLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_start_space = (TextView) findViewById(R.id.tv_start_space);
        tv_end_space = (TextView) findViewById(R.id.tv_end_space);
        tv_car_type_length = (TextView) findViewById(R.id.tv_car_type_length);
        tv_loading_time = (TextView) findViewById(R.id.tv_loading_time);
        et_good_name = (EditText) findViewById(R.id.et_good_name);
        et_weight = (EditText) findViewById(R.id.et_weight);
        et_volume = (EditText) findViewById(R.id.et_volume);
        et_expect_fare = (EditText) findViewById(R.id.et_expect_fare);
        et_desc = (EditText) findViewById(R.id.et_desc);
        cb_is_receipt = (CheckBox) findViewById(R.id.cb_is_receipt);
        tvSelectCompany = (TextView) findViewById(R.id.tv_car_reserve_select_company);
    }

    /**
     * 选择出发地
     *
     * @param view
     */
    public void start_space(View view) {
        Intent intent = new Intent(this, SelectActivity.class);
        intent.putExtra("flag", SelectActivity.FLAG_START_SPACE);
        // Request code 100 routes the answer to the origin branch of onActivityResult, which
        // expects resultCode 1 and a "content" extra.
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
        // Request code 200 routes the answer to the destination branch, which reads the same
        // "content" extra.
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
        // Request code 300 routes the answer to the loading-time branch, which reads the
        // "display", "type" and "realDate" extras.
        startActivityForResult(intent, 300);
    }

    /**
     * 车辆型号
     *
     * @param view
     */
    public void car_type_length(View view) {
        Intent intent = new Intent(this, SelectActivity.class);
        intent.putExtra("flag", SelectActivity.FLAG_CAR_TYPE_LENGTH);
        // Request code 400 routes the answer to the vehicle-length branch, which shows the
        // "content" extra as it is.
        startActivityForResult(intent, 400);
    }

    public void select_company(View view) {
        Intent intent = new Intent(this, SelectCompanyActivity.class);
        // Request code 500 is answered with SelectCompanyActivity's own result code rather than 1.
        startActivityForResult(intent, 500);
    }

    /**
     * 发布
     *
     * @param view
     */
    public void publish(View view) {
        // Origin and destination come from the picker results, not from the TextViews. The
        // placeholder comparisons below only match if the picker itself returned that label.
        final String start_space = tempOregion;
        final String end_space = tempDestination;
        final String loading_time = tv_loading_time.getText().toString().trim();
        final String car_type_length = tv_car_type_length.getText().toString().trim();
        final String good_name = et_good_name.getText().toString().trim();
        final String weight = et_weight.getText().toString().trim();
        final String volume = et_volume.getText().toString().trim();
        final String expect_fare = et_expect_fare.getText().toString().trim();
        final boolean is_receipt = cb_is_receipt.isChecked();
        final String desc = et_desc.getText().toString().trim();
        // Checks run in a fixed order and only the first failing field is reported, by a toast.
        // Nothing is sent until every branch passes. Weight, volume and fare are only checked for
        // being non-empty, and their text is sent as typed.
        if (TextUtils.isEmpty(start_space) || start_space.equals("出发地")) {
            Toast.makeText(this, "请填写出发地", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(end_space) || end_space.equals("目的地")) {
            Toast.makeText(this, "请填写目的地", Toast.LENGTH_SHORT).show();
        } else if (loading_time.equals("装货时间")) {
            Toast.makeText(this, "请填写装货时间", Toast.LENGTH_SHORT).show();
        } else if (good_name.equals("")) {
            Toast.makeText(this, "请填写货物名称", Toast.LENGTH_SHORT).show();
        } else if (weight.equals("")) {
            Toast.makeText(this, "请填写重量", Toast.LENGTH_SHORT).show();
        } else if (volume.equals("")) {
            Toast.makeText(this, "请填写体积", Toast.LENGTH_SHORT).show();
        } else if (expect_fare.equals("")) {
            Toast.makeText(this, "请填写期望运费", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(companyName)) {
            Toast.makeText(this, "请选择物流公司", Toast.LENGTH_SHORT).show();
        } else {
            // Shown on the main thread before the worker starts. Every later dismiss therefore
            // goes through a Handler post to the main looper.
            progressDialog.show();
            // Network I/O runs on a plain new thread because Android does not allow it on the main
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The endpoint is the base URL plus the action name and a sign that
                        // KakaMobileInfoUtil computes for that same action, so both strings must
                        // change together.
                        HttpPost httpRequest = new HttpPost(KakaUrl.BASE_URL + "publishgoods&sign=" + new KakaMobileInfoUtil(CarReserveActivity.this).getSign("publishgoods"));
                        HttpParams httpParams = new BasicHttpParams();
                        // The 7000 ms limit applies both to connecting and to waiting for data. A
                        // stalled server fails after about 7 seconds in either phase and lands in
                        // the catch block.
                        int timeout = 7000;
                        HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
                        HttpConnectionParams.setSoTimeout(httpParams, timeout);
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        // The token is read from the application-wide preference map, not from
                        // SharedPreferences directly.
                        params.add(new BasicNameValuePair("token", KaKaApplication.getInstance().getPerferceMap().get("token")));
                        params.add(new BasicNameValuePair("Origin", start_space));
                        params.add(new BasicNameValuePair("Destination", end_space));
                        // The start time sent is the picker's "realDate", stored as the TextView's
                        // content description in onActivityResult, not the displayed text.
                        params.add(new BasicNameValuePair("LoadStartTime", tv_loading_time.getContentDescription().toString()));
                        params.add(new BasicNameValuePair("LoadTimeType", loadingTimeType + ""));
                        params.add(new BasicNameValuePair("GoodsName", good_name));
                        params.add(new BasicNameValuePair("GoodsBulk", volume));
                        params.add(new BasicNameValuePair("GoodsWeight", weight));
                        params.add(new BasicNameValuePair("Direction", desc));
                        params.add(new BasicNameValuePair("Company", companyName));
                        params.add(new BasicNameValuePair("CarLength", car_type_length));
                        // These four fields are always sent with the same constant values; only
                        // the fields above them vary with the form.
                        params.add(new BasicNameValuePair("CarType", "0"));
                        params.add(new BasicNameValuePair("FarePayType", "0"));
                        params.add(new BasicNameValuePair("Type", "0"));
                        params.add(new BasicNameValuePair("ShareCar", "2"));
                        // The checkbox is sent as "1" when checked and "0" otherwise.
                        params.add(new BasicNameValuePair("Receipt", is_receipt ? "1" : "0"));
                        params.add(new BasicNameValuePair("ExpectFare", expect_fare));
                        // The form body is URL-encoded as UTF-8 so that Chinese place and goods
                        // names are carried intact. The response is decoded with the same charset.
                        httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
                        HttpResponse httpResponse = httpClient.execute(httpRequest);
                        // Only HTTP 200 leads to JSON parsing. Any other code gives the generic
                        // network-failure toast, even if the body holds a server message.
                        if (httpResponse.getStatusLine().getStatusCode() == 200) {
                            final String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                            Log.i("tag", result);
                            JSONObject jsonObject = new JSONObject(result);
                            // A 200 response still needs status 1 to count as success. A missing
                            // status or msg key throws JSONException and falls into the catch.
                            final int status = jsonObject.getInt("status");
                            final String msg = jsonObject.getString("msg");
                            jsonObject.getInt("goodsinfoid");
                            // Toasts, the dialog and finish must run on the UI thread. On success
                            // the screen closes; otherwise the server's msg is shown and the form
                            // stays filled for a retry.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    if (status == 1) {
                                        Toast.makeText(CarReserveActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        Toast.makeText(CarReserveActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    Toast.makeText(CarReserveActivity.this, "网络连接失败，请重试", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                    } catch (Exception e) {
                        // Timeouts, I/O errors and malformed JSON all end here. They all close the
                        // dialog with the same generic toast, so the user sees no difference
                        // between them.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(CarReserveActivity.this, "网络连接失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                        });
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case matches the request code of one launcher. Any other resultCode, as from a
        // cancelled picker, leaves the earlier values untouched.
        switch (requestCode) {
            case 100:
                if (resultCode == 1) {
                    tempOregion = data.getStringExtra("content");
                    // Hyphens become spaces, the text is trimmed, and spaces become hyphens again,
                    // which strips leading and trailing hyphens for display. For example "A-B-"
                    // becomes "A B ", then "A B", then "A-B". Spaces already inside the text also
                    // turn into hyphens.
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
                    // Falls back to 0 if the picker sends no "type" extra.
                    loadingTimeType = data.getIntExtra("type", 0);
                    tv_loading_time.setContentDescription(data.getStringExtra("realDate"));
                }
                break;
            case 400:
                if (resultCode == 1) {
                    tv_car_type_length.setText(data.getStringExtra("content"));
                }
                break;
            case 500:
                if (resultCode == SelectCompanyActivity.CODE_SELECT_RESULT) {
                    companyName = data.getStringExtra("value");
                    // The shown text and the value sent as Company are the same string.
                    tvSelectCompany.setText(companyName);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
