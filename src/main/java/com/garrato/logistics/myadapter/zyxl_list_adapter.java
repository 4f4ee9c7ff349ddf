/*
 * Lists route records in a ListView, showing origin and destination with edit and delete actions
 * on each row. Edit opens edit_xl for a result, with the record under "data" and request code 100,
 * so the host Activity gets the outcome in onActivityResult. Delete asks for confirmation and
 * then, on a background thread, posts the record's MainLineID and the stored token to the server.
 * It reports back through the supplied Handler: message 3 carries the response body, and message 4
 * signals a non-200 status or an exception. The adapter never removes the row itself; its list is
 * only replaced through change.
 */
package com.garrato.logistics.myadapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.model.zyxlbean;
import com.garrato.logistics.ui.home.mine.myzyxl.edit_xl;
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

public class zyxl_list_adapter extends BaseAdapter {
  private List<zyxlbean> lists;
  private LayoutInflater lay;
  private Activity con;
  /**
   * Receives delete outcomes: what=3 with the response string as obj, or what=4 on failure.
   */
  private Handler hand;

  public zyxl_list_adapter(final Activity con, List<zyxlbean> lists, Handler hand) {
    this.con = con;
    change(lists);
    lay = LayoutInflater.from(con);
    this.hand = hand;
  }

  /**
   * Swaps the backing list, turning null into an empty list so getCount and getView never see
   * null. It does not notify observers itself.
   */
  public void change(List<zyxlbean> lists) {
    if (lists == null) {
      this.lists = new ArrayList<zyxlbean>();
    } else {
      this.lists = lists;
    }
  }

  @Override
  public int getCount() {
    return lists.size();
  }

  @Override
  public Object getItem(int position) {
    return lists.get(position);
  }

  @Override
  public long getItemId(int position) {
    return lists.get(position).hashCode();
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    viewholder hold;
    if (convertView == null) {
      convertView = lay.inflate(R.layout.zyxl_list_adapter_item_layout, null);
      hold = new viewholder();
      hold.end = (TextView) convertView.findViewById(R.id.end);
      hold.start = (TextView) convertView.findViewById(R.id.start);
      hold.dell = (LinearLayout) convertView.findViewById(R.id.dell);
      hold.edit = (LinearLayout) convertView.findViewById(R.id.edit);
      convertView.setTag(hold);
    } else {
      hold = (viewholder) convertView.getTag();
    }
    // Both listeners are reassigned on every bind because the view may be recycled. Each closure
    // captures the position of the row currently shown.
    hold.edit.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        zyxlbean bean = lists.get(position);
        // The Activity, not the adapter, receives the result for request code 100.
        con.startActivityForResult(new Intent(con, edit_xl.class).putExtra("data", bean), 100);
      }
    });
    hold.dell.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(con);
        dialog.setTitle("确定要删除此条数据吗？");
        dialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            // The network call runs off the main thread, and results go back through hand so the
            // Handler's owner can update the UI on its own thread.
            new Thread(new Runnable() {
              @Override public void run() {
                try {
                  // The action name goes in the query string with a sign computed for that same
                  // action. The token and ID travel as UTF-8 form fields.
                  HttpPost httpRequest = new HttpPost(KakaUrl.BASE_URL + "user_mainline_del&sign="
                      + new KakaMobileInfoUtil(con).getSign("user_mainline_del"));
                  HttpParams httpParams = new BasicHttpParams();
                  // 7000 ms is used for both the connect timeout and the read timeout.
                  int timeoutConnection = 7000;
                  HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
                  HttpConnectionParams.setSoTimeout(httpParams, timeoutConnection);
                  List<NameValuePair> params = new ArrayList<NameValuePair>();
                  params.add(new BasicNameValuePair("token",
                      KaKaApplication.getInstance().getPerferceMap().get("token")));
                  // lists.get(position) is read when the thread runs, so it uses whatever list is
                  // current at that moment.
                  params.add(new BasicNameValuePair("ID", lists.get(position).getMainLineID() + ""));
                  httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                  DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
                  HttpResponse httpResponse = httpClient.execute(httpRequest);
                  // Only status 200 counts as success, and the body is passed on unparsed.
                  if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                    hand.obtainMessage(3, result).sendToTarget();
                  } else {
                    hand.sendEmptyMessage(4);
                  }
                } catch (Exception e) {
                  // Any exception, timeouts included, reports the same code 4 as a non-200 status.
                  hand.sendEmptyMessage(4);
                }
              }
            }).start();
          }
        });
        dialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
        dialog.show();
      }
    });
    // Each location is province, city and district joined without separators or trimming.
    hold.start.setText(lists.get(position).getOriginProvince() + lists.get(position).getOriginCity() + lists.get(position).getOriginDistrict());
    hold.end.setText(
        lists.get(position).getDestinationProvince() + lists.get(position).getDestinationCity()
            + lists.get(position).getDestinationDistrict());
    return convertView;
  }

  private class viewholder {
    TextView start;
    TextView end;
    LinearLayout dell;
    LinearLayout edit;
  }
}
