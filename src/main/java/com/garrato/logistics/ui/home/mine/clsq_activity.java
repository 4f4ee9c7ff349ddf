/*
 * Shows a list of records fetched from the server, lets the user toggle rows in and out of a
 * selection by ID, and posts the selected IDs back with one of two Type values. onCreate builds
 * the views and the shared selectdata list. onResume calls getdata to load the list. Row taps
 * toggle IDs and show or hide select_line. The jj and yx buttons call senddata, which joins the
 * IDs and reloads the list after a success. Both requests run on a background thread and post
 * their UI work to the main looper, sharing one progress dialog. A failed request or a non-200
 * reply finishes the activity.
 */
package com.garrato.logistics.ui.home.mine;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.myadapter.my_locateset_apply_return_adapter;
import com.garrato.logistics.mymodel.locateset_apply_return_bean;
import com.garrato.logistics.ui.view.CommonTitleBar;
import com.garrato.logistics.util.DialogUtil;
import com.garrato.logistics.util.KakaMobileInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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

public class clsq_activity extends Activity implements OnClickListener {
    CommonTitleBar titles;
    ListView listviews;
    LinearLayout select_line;
    Button jj, yx;
    my_locateset_apply_return_adapter adapter;
    /**
     * Holds selected IDs with no duplicates, because a tap removes an ID that is already present.
     * The same list object is given to the adapter, so changes made here show after
     * notifyDataSetChanged.
     */
    List<String> selectdata;// 存选定IDs
    /**
     * Shared by getdata and senddata. Each shows it before starting its thread, and every result
     * path posted back to the main thread dismisses it.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clsq_activity_layout);
        // Must run before onResume, because getdata uses progressDialog and adapter, which are
        // created here.
        setview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one after onCreate, so the list is fetched
        // fresh whenever the screen comes back into view.
        getdata();
    }

    private void setview() {
        progressDialog = new DialogUtil(this).createLoadingDialog("");
        titles = (CommonTitleBar) findViewById(R.id.title_change_pw);
        titles.getmLeftImageView().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listviews = (ListView) findViewById(R.id.listviews);
        select_line = (LinearLayout) findViewById(R.id.select_line);
        jj = (Button) findViewById(R.id.jj);
        jj.setOnClickListener(this);
        yx = (Button) findViewById(R.id.yx);
        yx.setOnClickListener(this);
        selectdata = new ArrayList<String>();
        // The adapter starts with no rows, and getdata fills it later through change. The
        // selection list is passed in so rows can draw their selected state.
        adapter = new my_locateset_apply_return_adapter(this, null, selectdata);
        listviews.setAdapter(adapter);
        listviews.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                try {
                    locateset_apply_return_bean bean = (locateset_apply_return_bean) parent
                            .getItemAtPosition(position);
                    // Toggles the tapped row's ID. For example, with [a], tapping a gives [], and
                    // then tapping b gives [b]. The row object comes from the adapter, so it is a
                    // locateset_apply_return_bean.
                    if (selectdata.contains(bean.getID())) {
                        selectdata.remove(bean.getID());
                    } else {
                        selectdata.add(bean.getID());
                    }
                    adapter.notifyDataSetChanged();
                    // The action bar with jj and yx is visible only while at least one ID is
                    // selected.
                    if (selectdata.size() > 0) {
                        select_line.setVisibility(View.VISIBLE);
                    } else {
                        select_line.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private void senddata(final boolean istg) {
        // Guards against an empty selection by showing a toast and sending nothing.
        if (selectdata.size() == 0) {
            Toast.makeText(this, "请选择列表信息", Toast.LENGTH_LONG).show();
            return;
        }
        // Joins the IDs with ';' and no trailing separator. For example, ["12","15","20"] becomes
        // "12;15;20", and a single ID is sent as is.
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < selectdata.size(); i++) {
            sb.append(selectdata.get(i));
            if (i != selectdata.size() - 1) {
                sb.append(";");
            }
        }
        // Shown on the UI thread before the worker starts. The worker must not touch views
        // directly, so every outcome is posted through a main-looper Handler.
        progressDialog.show();// 弹出对话框
        new Thread(new Runnable() {

            @SuppressWarnings("deprecation")
            public void run() {
                try {
                    KakaMobileInfoUtil kUtil = new KakaMobileInfoUtil(
                            clsq_activity.this);
                    // The same action name is used for the sign and for the URL, here
                    // "locateset_applyset". getdata uses "locateset_apply" for both.
                    final String sign = kUtil.getSign("locateset_applyset");
                    // The action name and sign are appended straight onto KakaUrl.BASE_URL, with
                    // no separator before the action.
                    HttpPost httpRequest = new HttpPost(
                            KakaUrl.BASE_URL + "locateset_applyset"
                                    + "&sign=" + sign);
                    HttpParams httpParams = new BasicHttpParams();
                    // Sets connect and read timeouts of 7000 ms each. A timeout throws, which
                    // lands in the outer catch and finishes the activity.
                    int timeoutConnection = 7000;
                    HttpConnectionParams.setConnectionTimeout(httpParams,
                            timeoutConnection);
                    int timeoutSocket = 7000;
                    HttpConnectionParams
                            .setSoTimeout(httpParams, timeoutSocket);
                    List<NameValuePair> list = new ArrayList<NameValuePair>();
                    // The token comes from the application's preference map. The form carries
                    // three fields: token, IDs (the joined string) and Type.
                    list.add(new BasicNameValuePair(
                            "token",
                            KaKaApplication
                                    .getInstance()
                                    .getPerferceMap()
                                    .get("token")));
                    list.add(new BasicNameValuePair("IDs", sb.toString()));
                    // istg is true when yx is pressed, which sends Type "1". When jj is pressed it
                    // is false and sends Type "2".
                    if (istg) {
                        list.add(new BasicNameValuePair("Type", "1"));
                    } else {
                        list.add(new BasicNameValuePair("Type", "2"));
                    }
                    httpRequest.setEntity(new UrlEncodedFormEntity(list,
                            HTTP.UTF_8));
                    DefaultHttpClient httpClient = new DefaultHttpClient(
                            httpParams);

                    HttpResponse response = httpClient.execute(httpRequest);

                    // Only a 200 status reads and parses the body. Any other status shows the
                    // failure toast and closes the screen.
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        // The body is read on the worker thread. Parsing and toasts happen on the
                        // main thread inside the posted Runnable.
                        final String strResult = EntityUtils.toString(response
                                .getEntity(), HTTP.UTF_8);
                        (new Handler(Looper.getMainLooper())).post(new Runnable() {

                            public void run() {
                                try {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    JSONObject jsonObject = JSON
                                            .parseObject(strResult);
                                    // The message is shown whenever the reply has one, whether the
                                    // operation succeeded or not.
                                    if (jsonObject.containsKey("msg")) {
                                        String mg = jsonObject.getString("msg");
                                        Toast.makeText(clsq_activity.this, mg,
                                                Toast.LENGTH_LONG).show();
                                    }
                                    // Success means the string "1" in status. The selection is
                                    // cleared before reloading so the refreshed rows draw
                                    // unselected. For example, {"status":"1","msg":"x"} shows "x",
                                    // hides the bar and refetches.
                                    if (jsonObject.containsKey("status")
                                            && jsonObject.getString("status")
                                            .equals("1")) {
                                        selectdata.clear();
                                        select_line.setVisibility(View.GONE);
                                        getdata();
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(clsq_activity.this,
                                            "返回数据异常", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    } else {
                        (new Handler(Looper.getMainLooper()))
                                .post(new Runnable() {
                                    public void run() {
                                        Toast.makeText(clsq_activity.this,
                                                "网络连接失败，请重试",
                                                Toast.LENGTH_LONG).show();
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        // On a transport failure the activity is closed rather
                                        // than left open for a retry.
                                        finish();
                                    }
                                });
                    }
                } catch (Exception e) {
                    (new Handler(Looper.getMainLooper())).post(new Runnable() {
                        public void run() {
                            Toast
                                    .makeText(clsq_activity.this, "网络连接失败，请重试",
                                            Toast.LENGTH_LONG).show();
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            finish();
                        }
                    });
                }
            }
        }).start();
    }

    private void getdata() {
        // When called after a successful senddata, the dialog was dismissed just before, so it is
        // shown again for the reload.
        progressDialog.show();// 弹出对话框
        new Thread(new Runnable() {

            @SuppressWarnings("deprecation")
            public void run() {
                try {
                    KakaMobileInfoUtil kUtil = new KakaMobileInfoUtil(
                            clsq_activity.this);
                    // Builds the same kind of signed POST as senddata, but the form carries only
                    // the token.
                    final String sign = kUtil.getSign("locateset_apply");
                    HttpPost httpRequest = new HttpPost(
                            KakaUrl.BASE_URL + "locateset_apply"
                                    + "&sign=" + sign);
                    HttpParams httpParams = new BasicHttpParams();
                    int timeoutConnection = 7000;
                    HttpConnectionParams.setConnectionTimeout(httpParams,
                            timeoutConnection);
                    int timeoutSocket = 7000;
                    HttpConnectionParams
                            .setSoTimeout(httpParams, timeoutSocket);
                    // 添加POST参数
                    List<NameValuePair> list = new ArrayList<NameValuePair>();
                    list.add(new BasicNameValuePair(
                            "token",
                            KaKaApplication
                                    .getInstance()
                                    .getPerferceMap()
                                    .get("token")));
                    httpRequest.setEntity(new UrlEncodedFormEntity(list,
                            HTTP.UTF_8));
                    DefaultHttpClient httpClient = new DefaultHttpClient(
                            httpParams);

                    HttpResponse response = httpClient.execute(httpRequest);

                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        final String strResult = EntityUtils.toString(response
                                .getEntity(), HTTP.UTF_8);
                        (new Handler(Looper.getMainLooper())).post(new Runnable() {

                            public void run() {
                                try {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    JSONObject jsonObject = JSON
                                            .parseObject(strResult);
                                    // Here a msg key means no list is read. The reply is taken as
                                    // a message only, and the current rows stay unchanged.
                                    if (jsonObject.containsKey("msg")) {
                                        String mg = jsonObject.getString("msg");
                                        Toast.makeText(clsq_activity.this, mg,
                                                Toast.LENGTH_LONG).show();
                                    } else {
                                        // getInteger returns a boxed value. If count is missing,
                                        // unboxing it throws, and the outer catch then finishes
                                        // the activity.
                                        int count = jsonObject
                                                .getInteger("count");
                                        String listJson = jsonObject
                                                .getString("list");
                                        // Rows are parsed only when count is positive. The list
                                        // string is mapped by Gson into beans through a TypeToken,
                                        // because a generic List type cannot be given as a plain
                                        // class.
                                        if (count > 0) {
                                            // 刷数据
                                            try {
                                                Gson gson = new Gson();
                                                List<locateset_apply_return_bean> dList = gson
                                                        .fromJson(
                                                                listJson,
                                                                new TypeToken<List<locateset_apply_return_bean>>() {
                                                                }.getType());
                                                // A null parse result, such as from a JSON null
                                                // list, leaves the previous rows in place.
                                                if (dList != null) {
                                                    adapter.change(dList);
                                                    adapter.notifyDataSetChanged();
                                                }
                                            } catch (Exception e) {
                                                Toast.makeText(
                                                        clsq_activity.this,
                                                        "获取信息异常",
                                                        Toast.LENGTH_LONG)
                                                        .show();
                                            }
                                        } else {
                                            // With a count of zero or less, the adapter is cleared
                                            // by passing null, so the list shows empty.
                                            Toast.makeText(clsq_activity.this,
                                                    "无数据", Toast.LENGTH_LONG)
                                                    .show();
                                            adapter.change(null);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(clsq_activity.this, "返回数据异常",
                                            Toast.LENGTH_LONG).show();
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    finish();
                                }
                            }
                        });
                    } else {
                        (new Handler(Looper.getMainLooper()))
                                .post(new Runnable() {
                                    public void run() {
                                        Toast.makeText(clsq_activity.this,
                                                "网络连接失败，请重试",
                                                Toast.LENGTH_LONG).show();
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        finish();
                                    }
                                });
                    }
                } catch (Exception e) {
                    (new Handler(Looper.getMainLooper())).post(new Runnable() {
                        public void run() {
                            Toast
                                    .makeText(clsq_activity.this, "网络连接失败，请重试",
                                            Toast.LENGTH_LONG).show();
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            finish();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Routes the two action buttons into senddata. The jj button passes false (Type "2") and
        // the yx button passes true (Type "1").
        switch (v.getId()) {
            case R.id.jj:
                // 拒绝
                senddata(false);
                break;
            case R.id.yx:
                // 授权
                senddata(true);
                break;
        }
    }

}
