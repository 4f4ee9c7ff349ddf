/*
 * Loads the user's saved location setting from the server, shows it, and lets the user pick a
 * vehicle and driver, edit the company name and public flag, then submit or toggle the start/stop
 * state. onCreate builds the loading dialog, binds the views and calls loaddata. The picker
 * screens return through onActivityResult, which puts the display text on each TextView and the
 * chosen ID in its tag. senddata reads those tags, plus the ID and Status fields that loaddata
 * set, posts them, and reloads on success. Each request runs on its own thread and posts all view
 * work back to the main looper; the shared progressDialog is shown when a request starts and
 * dismissed on every result path.
 */
package com.garrato.logistics.ui.home.loc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.model.DriverItem;
import com.garrato.logistics.mymodel.loc_set_bean;
import com.garrato.logistics.ui.home.driver.DriverListActivity;
import com.garrato.logistics.ui.home.mine.CarManageActivity;
import com.garrato.logistics.util.DialogUtil;
import com.garrato.logistics.util.KakaMobileInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class loc_set_activity extends Activity implements View.OnClickListener{
    TextView tv_car;
    TextView tv_driver;
    EditText et_gsname;
    Button btn_commit;
    CheckBox check;
    Button loc_start;
    /**
     * Both are overwritten by each successful loaddata and read by senddata; an ID of -1 selects
     * the add branch in both places, and senddata reads Status only when toggling.
     */
    int Status, ID;
    TextView mark;
    /**
     * Last response parsed by loaddata; it is kept only for its ID and Status and for filling the
     * form.
     */
    loc_set_bean bean;
    /**
     * One dialog shared by loaddata and senddata, so a reload after a submit reuses the same
     * instance.
     */
    private Dialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loc_set_layout);
        // The dialog must exist before loaddata runs, because loaddata shows it straight away.
        progressDialog = new DialogUtil(this).createLoadingDialog("");
        setview();
        loaddata();
    }

    /**
     * Binds the views and sets this activity as the click handler for the two pickers and both
     * buttons; mark is display-only.
     */
    private void setview() {
        tv_car = findViewById(R.id.tv_car);
        tv_car.setOnClickListener(this);
        tv_driver = findViewById(R.id.tv_driver);
        tv_driver.setOnClickListener(this);
        et_gsname = findViewById(R.id.et_gsname);
        btn_commit = findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
        check = findViewById(R.id.check);
        loc_start = findViewById(R.id.loc_start);
        loc_start.setOnClickListener(this);
        mark = findViewById(R.id.mark);
    }

    @Override
    public void onClick(View v) {
        // The request codes 1001 and 400 used here are the ones onActivityResult matches to tell
        // the driver picker from the car picker.
        switch (v.getId()){
            case R.id.tv_driver:
                startActivityForResult(new Intent(this, DriverListActivity.class).putExtra("type","baojia"), 1001);
                break;
            case R.id.tv_car:
                Intent intent = new Intent(this, CarManageActivity.class);
                intent.putExtra("isGetCar", true);
                intent.putExtra("flag", 5);
                startActivityForResult(intent, 400);
                break;
            case R.id.btn_commit:
                // The layout's placeholder texts, vehicle and driver, mean nothing has been
                // picked, so the submit is blocked with a prompt; the loc_start toggle below skips
                // this check because it sends no car or driver.
                if ("车辆".equals(tv_car.getText().toString()) ||"司机".equals(tv_driver.getText().toString())) {
                    Toast.makeText(this, "请选择车辆或司机", Toast.LENGTH_LONG).show();
                }else {
                    senddata(false);
                }
                break;
            case R.id.loc_start:
                senddata(true);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both pickers must return result code 1, not RESULT_OK, or their choice is ignored. The
        // name goes in the text and the driver ID in the tag, which senddata sends as DriverID.
        if (requestCode == 1001 && resultCode == 1) {
            DriverItem tempDriverItem = (DriverItem) data.getSerializableExtra("DriverItem");
            tv_driver.setText(tempDriverItem.getDriverName().trim());
            tv_driver.setTag(tempDriverItem.getDriverID());
        }else if(requestCode == 400 && resultCode ==1){
            // The car ID is trimmed and stored as a string tag, and the plate is shown as text;
            // senddata sends the tag as CarID.
            tv_car.setTag(""+ data.getStringExtra("carID").trim());
            tv_car.setText(data.getStringExtra("paiZhao"));
        }
    }
    /**
     * Fills the form from a server record, replacing null texts with empty strings. An empty car
     * or driver text later makes senddata leave out that ID.
     */
    private void setdata(loc_set_bean bean
    ){
        if(bean != null){
            tv_driver.setText(bean.getDriverName() == null ? "":bean.getDriverName());
            tv_driver.setTag(""+bean.getDriverID());
            tv_car.setTag(""+bean.getCarID());
            tv_car.setText(bean.getCarFullNumber() == null ? "":bean.getCarFullNumber());
            check.setChecked(bean.isIsPublic());
            et_gsname.setText(bean.getCompanyName() == null ? "":bean.getCompanyName());
            mark.setText(bean.getRemark() == null ? "":bean.getRemark());
        }
    }
    /**
     * Fetches the current setting and changes the buttons to match it. Any network failure or
     * non-200 reply closes the screen, because there is nothing to edit without a record.
     */
    private void loaddata(){
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The endpoint name is appended to BASE_URL, and a sign computed for that same
                    // name is passed with it; senddata builds its URL the same way.
                    HttpPost httpRequest = new HttpPost(KakaUrl.BASE_URL + "locateset_default&sign="+new KakaMobileInfoUtil(loc_set_activity.this).getSign("locateset_default"));
                    org.apache.http.params.HttpParams httpParameters = new BasicHttpParams();
                    // Seven seconds each for connecting and for reading, so a dead network reaches
                    // the catch block within about that time per phase.
                    int timeoutConnection = 7000;
                    HttpConnectionParams.setConnectionTimeout(httpParameters,
                            timeoutConnection);
                    int timeoutSocket = 7000;
                    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    // The stored login token is the only form field this request sends.
                    params.add(new BasicNameValuePair("token", KaKaApplication.getInstance().getPerferceMap().get("token")));
                    httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                    HttpClient httpclient = new DefaultHttpClient(httpParameters);
                    final HttpResponse resp = httpclient.execute(httpRequest);
                    if (resp.getStatusLine().getStatusCode() == 200) {
                        final String s = EntityUtils.toString(resp.getEntity(), HTTP.UTF_8);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog is dismissed before parsing, so it closes even if the
                                // parsing below throws.
                                try {                       //结束动画
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    Gson gson = new Gson();
                                    // Removing every bracket turns a one-element array into a
                                    // single object that Gson can parse, e.g. [{"ID":5}] becomes
                                    // {"ID":5}.
                                    String noLeftBracket = s.replace("[" , "");
                                    String json = noLeftBracket.replace("]","");
                                    bean = gson.fromJson(json+"",loc_set_bean.class);   //解析
                                    // ID and Status are saved before branching because senddata
                                    // needs them later.
                                    ID = bean.getID();

                                    Status = bean.getStatus();
                                    // No existing record: the button offers to add a location, the
                                    // toggle is hidden, and the form keeps its placeholders.
                                    if(ID == -1){
                                        btn_commit.setText("新增定位");
                                        loc_start.setVisibility(View.GONE);
                                    }else {
                                        // Status 0 shows a notice that the coordinates are set and
                                        // awaiting confirmation, and fills the form for editing.
                                        if(Status == 0){
                                            Toast.makeText(loc_set_activity.this,"坐标已设置，请等待确认……",Toast.LENGTH_LONG).show();
                                            btn_commit.setText("修改定位");
                                            loc_start.setVisibility(View.GONE);
                                            setdata(bean);
                                        }else if(Status == 1){
                                            Toast.makeText(loc_set_activity.this,"您提交的申请被拒绝，请重新设置",Toast.LENGTH_LONG).show();
                                            btn_commit.setText("新增定位");
                                            loc_start.setVisibility(View.GONE);
                                        }else if(Status == 2){
                                            btn_commit.setText("修改定位");
                                            loc_start.setVisibility(View.VISIBLE);
                                            loc_start.setText("停止定位");
                                            setdata(bean);
                                        }else if(Status == 3){
                                            btn_commit.setText("修改定位");
                                            loc_start.setVisibility(View.VISIBLE);
                                            loc_start.setText("开启定位");
                                            setdata(bean);
                                        }
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(loc_set_activity.this, "返回数据异常", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(loc_set_activity.this, "网络连接失败，请重试", Toast.LENGTH_LONG).show();           //结束动画
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                finish();
                            }
                        });
                    }
                } catch (Exception e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(loc_set_activity.this, "获取数据异常，请重试", Toast.LENGTH_LONG).show();           //结束动画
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
    /**
     * Posts either the edited form (is_start_loc false) or just a state toggle (true), always with
     * the token and the current ID.
     */
    private void senddata(final boolean is_start_loc) {
        progressDialog.show();          //开始动画
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    HttpPost httpRequest = new HttpPost(KakaUrl.BASE_URL + "locateset_add&sign="+new KakaMobileInfoUtil(loc_set_activity.this).getSign("locateset_add"));
                    org.apache.http.params.HttpParams httpParameters = new BasicHttpParams();
                    int timeoutConnection = 7000;
                    HttpConnectionParams.setConnectionTimeout(httpParameters,
                            timeoutConnection);
                    int timeoutSocket = 7000;
                    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("token", KaKaApplication.getInstance().getPerferceMap().get("token")));
                    // ID is sent as it stands, so a new record goes out as -1.
                    params.add(new BasicNameValuePair("ID", ""+ID));
                    // Stays "0" when toggling from a Status other than 2 or 3.
                    String sta = "0";
                // Form path: Status is 0 for a new record (ID -1) and 4 for a change to an
                // existing one. Car, driver and company are added only when their text is not
                // empty.
                if (!is_start_loc){
                    if (ID == -1) {
                        sta = "0";
                    }else {
                        sta = "4";
                    }
                    if (!TextUtils.isEmpty(tv_car.getText())){
                        params.add(new BasicNameValuePair("CarID", ""+tv_car.getTag()));
                    }
                    if (!TextUtils.isEmpty(tv_driver.getText())){
                        params.add(new BasicNameValuePair("DriverID", ""+tv_driver.getTag()));
                    }
                    if (!TextUtils.isEmpty(et_gsname.getText())){
                        params.add(new BasicNameValuePair("CompanyName", ""+et_gsname.getText()));
                    }
                    // IsPublic is always sent on the form path, as 1 or 0.
                    if (check.isChecked()){
                        params.add(new BasicNameValuePair("IsPublic", "1"));
                    }else {
                        params.add(new BasicNameValuePair("IsPublic", "0"));
                    }
                }else {
                    // Toggle path: Status 2 sends 3 and 3 sends 2. For example, a record showing
                    // stop (Status 2) is sent as 3, and the reload then shows whatever Status the
                    // server returns.
                    if (Status == 2) {
                        sta = "3";
                    }else if(Status == 3){
                        sta = "2";
                    }
                }
                    params.add(new BasicNameValuePair("Status",sta));
                    httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                    HttpClient httpclient = new DefaultHttpClient(httpParameters);
                    final HttpResponse resp = httpclient.execute(httpRequest);
                    if (resp.getStatusLine().getStatusCode() == 200) {
                        final String s = EntityUtils.toString(resp.getEntity(), HTTP.UTF_8);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = JSON.parseObject(s);
                                    String status = jsonObject.getString("status");
                                    String msg = jsonObject.getString("msg");
                                    Toast.makeText(loc_set_activity.this, ""+msg, Toast.LENGTH_LONG).show();
                                    // Only status "1" counts as success and triggers a reload; the
                                    // server's msg is shown either way. loaddata shows the dialog
                                    // again on this thread, and the dismiss below runs right after
                                    // it.
                                    if ("1".equals(status)) {
                                        loaddata();
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(loc_set_activity.this, "返回数据异常", Toast.LENGTH_LONG).show();
                                }
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(loc_set_activity.this, "网络连接失败，请重试", Toast.LENGTH_LONG).show();           //结束动画
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // The exception is only logged; the user sees the same network failure toast
                    // as for a non-200 reply.
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(loc_set_activity.this, "网络连接失败，请重试", Toast.LENGTH_LONG).show();           //结束动画
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                }
            }
        }).start();
    }
}
