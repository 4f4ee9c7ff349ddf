/*
 * Shows the customer's orders in a pull-to-refresh list filtered by a status code. Orders load ten
 * per page from the order_list service on a worker thread, and the results are posted back to the
 * main thread. The fragment's orderItems list is shared with the adapter: every reload resets page
 * to 1, clears the list and calls getData, while a pull-up raises page and appends rows. Each row
 * shows action buttons parsed from the order's button string; a tap calls order_sendmsg or
 * changestatus, which reload on success, or opens an evaluation screen whose result triggers a
 * reload. The filter can be switched from the radio group or by an "ordertype" broadcast.
 */
package com.garrato.logistics.ui.home.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.model.MyButton;
import com.garrato.logistics.model.OrderItem;
import com.garrato.logistics.ui.home.detail.OrderDetailActivity;
import com.garrato.logistics.ui.home.mine.PingJiaDetailActivity;
import com.garrato.logistics.util.KakaMobileInfoUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * The fragment is its own refresh listener and radio-group listener, so both gestures and tab
 * changes go through the same reset-and-load steps on the shared fields below.
 */
public class OrderFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>, RadioGroup.OnCheckedChangeListener {
    /**
     * Backing rows for the list view. The same instance is handed to OrderAdapter, so clears and
     * additions here show after notifyDataSetChanged. In the code shown, it is only changed on the
     * main thread.
     */
    private List<OrderItem> orderItems;
    private OrderAdapter orderAdapter;
    private PullToRefreshListView refresh_listview_order;
    /**
     * A 1-based page index, sent as page_index with page_size 10. Every reload sets it back to 1,
     * and each accepted pull-up adds one.
     */
    private int page = 1;
    private int gen; // the query shown: each page-1 load starts a new one, replies to an older one are dropped
    // 0全部 3其他 4待提货 6待评价

    String type = "0";
    /**
     * Created and registered in initView, and unregistered in onDestroy.
     */
    MyReceiver receiver;

    /**
     * Switches the filter when an "ordertype" broadcast arrives. An extra type of "daitihuo"
     * selects code 4 and checks radio child 2, "daipingjia" selects code 6 and checks child 4, and
     * any other value is ignored.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ordertype")) {
                if (intent.getStringExtra("type").equals("daitihuo")) {
                    // type is set before the radio button is checked. If that check fires
                    // onCheckedChanged for the matching button, its guard sees the code already
                    // set and starts no second load, and this block then does the reset and load
                    // itself.
                    type = "4";
                    ((RadioButton) radiogroup.getChildAt(2)).setChecked(true);
                    page = 1;
                    orderItems.clear();
                    orderAdapter.notifyDataSetChanged();
                    getData(type);
                } else if (intent.getStringExtra("type").equals("daipingjia")) {
                    type = "6";
                    ((RadioButton) radiogroup.getChildAt(4)).setChecked(true);
                    page = 1;
                    orderItems.clear();
                    orderAdapter.notifyDataSetChanged();
                    getData(type);
                }
            }
        }

    }

    /**
     * Request code 1000 is the one clickC uses for the evaluation screen. Any result code,
     * including a cancel, reloads page 1 of the current filter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            page = 1;
            orderItems.clear();
            orderAdapter.notifyDataSetChanged();
            getData(type);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The order matters: the list and adapter must exist before initView attaches the adapter,
        // and the first load, for the default type "0", starts only after the views are bound,
        // because its reply touches refresh_listview_order.
        View contentView = inflater.inflate(R.layout.fragment_order, container, false);
        orderItems = new ArrayList<OrderItem>();
        orderAdapter = new OrderAdapter(getActivity(), orderItems);
        initView(contentView);
        getData(type);
        return contentView;
    }

    @SuppressLint("SimpleDateFormat")
    private void initView(View view) {
        refresh_listview_order = (PullToRefreshListView) view.findViewById(R.id.refresh_listview_order);
        radiogroup = (RadioGroup) view.findViewById(R.id.radiogroup);
        radiogroup.setOnCheckedChangeListener(this);
        // BOTH enables pull-down, which reaches onPullDownToRefresh, and pull-up, which reaches
        // onPullUpToRefresh.
        refresh_listview_order.setMode(PullToRefreshBase.Mode.BOTH);
        refresh_listview_order.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        // The last-updated label is set once, to the time the view is built, and no later load
        // changes it.
        refresh_listview_order.getLoadingLayoutProxy().setLastUpdatedLabel(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        refresh_listview_order.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
        refresh_listview_order.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
        // getLoadingLayoutProxy(false, true) addresses only the footer, so these three labels
        // apply to pull-up loading.
        refresh_listview_order.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
        refresh_listview_order.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入");
        refresh_listview_order.getLoadingLayoutProxy(false, true).setReleaseLabel("松开载入");
        refresh_listview_order.setAdapter(orderAdapter);
        refresh_listview_order.setOnRefreshListener(this);
        refresh_listview_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // the pull-to-refresh header takes list position 0
                OrderItem item = (OrderItem) orderAdapter.getItem(position - 1);
                Intent intent = new Intent(getActivity(),
                        OrderDetailActivity.class);
                // The order id is trimmed before it is passed to the detail screen.
                intent.putExtra("OrderInfoID", item.getOrderInfoID().trim());
                startActivity(intent);
            }
        });
        IntentFilter filter = new IntentFilter("ordertype");
        receiver = new MyReceiver();
        // The receiver is registered on the host activity, so it keeps receiving for as long as
        // that registration lasts; onDestroy removes it from the same activity.
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * Loads one page of orders for the given type code off the main thread and appends them. It
     * never clears the list, so callers reset page and clear orderItems first when they want a
     * fresh load. Every outcome ends the pull-to-refresh spinner if it is showing: rows received,
     * an empty list, a non-200 status or an exception.
     */
    private void getData(final String type) {
        // A page-1 load takes a new generation, and later pages reuse the current one. For
        // example, switching filter while page 3 is in flight moves gen from 5 to 6, so the page-3
        // reply, tagged 5, adds nothing.
        final int g = page == 1 ? ++gen : gen;
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Log.e("new KakaMobileInfoUtil(getActivity()).getSign",
                            new KakaMobileInfoUtil(getActivity())
                                    .getSign("order_list"));
                    // Action, type, page_index, page_size 10 and a sign computed for "order_list"
                    // go in the query string, and the token goes in the form body. page is read
                    // when the thread runs, not when getData is called.
                    HttpPost httpRequest = new HttpPost(KakaUrl.WEB_SITE + "/service/customer.ashx?"
                            + "action=order_list&type=" + type + "&page_index="
                            + page
                            + "&page_size=10&sign="
                            + new KakaMobileInfoUtil(getActivity())
                                    .getSign("order_list"));

                    // Both the connect and read timeouts are 7000 ms. A timeout throws into the
                    // catch below, which only ends the refresh.
                    HttpParams httpParams = new BasicHttpParams();
                    int timeoutConnection = 7000;
                    HttpConnectionParams.setConnectionTimeout(httpParams,
                            timeoutConnection);
                    int timeoutSocket = 7000;
                    HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

                    List<NameValuePair> list = new ArrayList<>();
                    // The token is taken from the application's preference map and sent
                    // form-encoded as UTF-8.
                    list.add(new BasicNameValuePair("token", KaKaApplication.getInstance().getPerferceMap().get("token")));

                    // \u8bf7\u6c42httpRequest
                    HttpEntity entity = new UrlEncodedFormEntity(list, "UTF-8");
                    httpRequest.setEntity(entity);
                    HttpClient httpClient = new DefaultHttpClient(httpParams);
                    HttpResponse httpResponse = httpClient
                            .execute(httpRequest);

                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        HttpEntity responseEntity = httpResponse.getEntity();

                        String str = EntityUtils.toString(responseEntity, "UTF-8");
                        Log.i("gaowan", str);
                        JSONObject jsonObject = JSON
                                .parseObject(str);
                        // Only the "list" array of the reply is read; all other fields are
                        // ignored.
                        final JSONArray jsonArray = jsonObject
                                .getJSONArray("list");
                        // A missing or empty list adds nothing. This is how the last page shows
                        // up: the pull-up ends with no new rows.
                        if (jsonArray != null && jsonArray.size() > 0) {
                            // Each element is parsed and added on the main thread, because the
                            // adapter reads the same list while it draws.
                            new Handler(Looper.getMainLooper())
                                    .post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The generation check sits in the loop condition, so
                                            // a stale reply adds no items but still notifies the
                                            // adapter and ends the refresh.
                                            for (int i = 0; g == gen && i < jsonArray.size(); i++) {
                                                String item = jsonArray.getString(i);
                                                OrderItem tempItem = JSON.parseObject(item,
                                                        OrderItem.class);
                                                orderItems.add(tempItem);
                                            }
                                            // orderAdapter is assigned in onCreateView before any
                                            // load starts, so the notify branch is the one that
                                            // runs.
                                            if (orderAdapter != null) {
                                                orderAdapter.notifyDataSetChanged();
                                            } else {
                                                refresh_listview_order
                                                        .setAdapter(orderAdapter);
                                            }
                                            if (refresh_listview_order
                                                    .isRefreshing()) {
                                                refresh_listview_order
                                                        .onRefreshComplete();
                                            }
                                        }
                                    });
                        } else {
                            new Handler(Looper.getMainLooper())
                                    .post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (refresh_listview_order
                                                    .isRefreshing()) {
                                                refresh_listview_order
                                                        .onRefreshComplete();
                                            }
                                        }
                                    });
                        }

                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (refresh_listview_order.isRefreshing()) {
                                    refresh_listview_order.onRefreshComplete();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (refresh_listview_order.isRefreshing()) {
                                refresh_listview_order.onRefreshComplete();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Pull-down always restarts from page 1 of the current type. Clearing first means the list is
     * empty until the reply arrives, and the page-1 call to getData starts a new generation, so
     * older replies are dropped.
     */
    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        page = 1;
        orderItems.clear();
        orderAdapter.notifyDataSetChanged();
        getData(type);
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
        // a full page of 10 means more may follow
        if (orderItems.size() % 10 == 0) {
            page++;
            getData(type);
        } else {
            if (refresh_listview_order.isRefreshing()) {
                refresh_listview_order.onRefreshComplete();
            }
        }

    }

    /**
     * Draws one row per order from the fragment's shared list and turns each order's button string
     * into clickable buttons.
     */
    class OrderAdapter extends BaseAdapter {
        /**
         * The constructor replaces this empty list with the fragment's list, so the adapter and
         * the fragment always read the same instance.
         */
        private List<OrderItem> orderItems = new ArrayList<OrderItem>();
        Context context;
        LayoutInflater inflater;

        public OrderAdapter(Context context, List<OrderItem> orderItems) {
            super();
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.orderItems = orderItems;
        }

        @Override
        public int getCount() {
            return orderItems.size();
        }

        @Override
        public Object getItem(final int position) {
            return orderItems.get(position);
        }

        @Override
        public long getItemId(final int position) {
            // The position doubles as the row id; nothing in the code shown uses it.
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused. This means
            // layout_btn always starts empty, so the buttons added below are never doubled. The
            // holder only groups the lookups made in this call.
            View view = inflater.inflate(R.layout.item_order_list, null);
            ViewHolder holder = new ViewHolder();
            holder.tv_space = (TextView) view.findViewById(R.id.tv_space);
            holder.tv_loading_time = (TextView) view.findViewById(R.id.tv_loading_time);
            holder.tv_info = (TextView) view.findViewById(R.id.tv_info);
            holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
            holder.layout_btn = (LinearLayout) view.findViewById(R.id.layout_btn);

            final OrderItem orderItem = orderItems.get(position);
            // An empty or blank button string gives a row with no buttons.
            String btnStr = orderItem.getButtonStr().trim();
            Log.i("bbn+buttonStr》》", "--" + btnStr);
            if (!btnStr.equals("")) {
                // buttons are "type;name;param1,param2,...", separated by "|"
                List<MyButton> buttons = new ArrayList<MyButton>();
                String[] buttonStrs = btnStr.split("\\|");
                Log.i("bbn", "--===" + buttonStrs.length);
                if (buttonStrs.length > 0) {
                    for (String string : buttonStrs) {
                        Log.i("bbn", "----" + string);
                        // Each entry needs at least three ';'-separated parts, because parts[0],
                        // [1] and [2] are read without a check; an entry with fewer parts throws
                        // ArrayIndexOutOfBoundsException out of getView. Example:
                        // "B;Confirm;88,1,2" gives type B, name Confirm and params {"88","1","2"}.
                        String[] parts = string.split(";");
                        Log.i("temp.length》》》", new StringBuilder(String.valueOf(parts.length)).toString());
                        MyButton myButton = new MyButton();
                        myButton.setType(parts[0]);
                        Log.i("bbn", string);
                        myButton.setName(parts[1]);
                        myButton.setParams((parts[2].split(",")));
                        buttons.add(myButton);
                    }
                }
                // Each parsed button gets its own inflated layout, appended in string order. On a
                // tap, type A sends a message, B changes status and C opens the evaluation screen;
                // any other type does nothing.
                for (final MyButton myBtn : buttons) {
                    LinearLayout buttonLayout = (LinearLayout) inflater.inflate(R.layout.order_item_button, null);
                    final Button tempBtn = (Button) buttonLayout.findViewById(R.id.btn_fuck);
                    tempBtn.setText(myBtn.getName().trim());
                    tempBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if (myBtn.getType().equals("A")) {
                                clickA(myBtn);
                            } else if (myBtn.getType().equals("B")) {
                                clickB(myBtn);
                            } else if (myBtn.getType().equals("C")) {
                                clickC(myBtn);
                            }
                        }
                    });
                    holder.layout_btn.addView(buttonLayout);
                }
            }
            // Route text is origin province, city and district, then " - ", then the destination
            // parts, with no separators inside each side.
            holder.tv_space.setText(new StringBuilder(String.valueOf(orderItem.getOriginProvince())).append(orderItem.getOriginCity()).append(orderItem.getOriginDistrict()).append(" - ").append(orderItem.getDestinationProvince()).append(orderItem.getDestinationCity()).append(orderItem.getDestinationDistrict()).toString());
            // Slashes in the load start time are turned into hyphens before display.
            holder.tv_loading_time.setText(orderItem.getLoadStarTime1().replace("/", "-").trim());
            holder.tv_status.setText(orderItem.getStatusName().trim());
            // Example: goods "Steel", weight 12 and bulk 30 show as "Steel 12吨 30m³".
            holder.tv_info.setText(new StringBuilder(String.valueOf(orderItem.getGoodsName())).append(" ").append(orderItem.getGoodsWeight()).append("吨 ").append(orderItem.getGoodsBulk()).append("m³").toString());
            return view;
        }

        /**
         * params must hold at least two values; ordersendmsg sends them as o and os.
         */
        private void clickA(final MyButton myBtn) {
            String[] args = myBtn.getParams();
            ordersendmsg(args);
        }

        /**
         * params must hold at least three values; changestatus sends them as o, os and ns.
         */
        private void clickB(final MyButton myBtn) {
            String[] args = myBtn.getParams();
            changestatus(args);
        }

        /**
         * params[0] goes as bianhao and params[1] as type. Request code 1000 makes
         * onActivityResult reload the list when this screen returns.
         */
        private void clickC(final MyButton myBtn) {
            String[] args = myBtn.getParams();
            Intent pj = new Intent(getActivity(), PingJiaDetailActivity.class);
            pj.putExtra("bianhao", args[0]);
            pj.putExtra("type", args[1]);
            startActivityForResult(pj, 1000);
        }
    }

    /**
     * Groups one row's views while getView runs; it is not stored as the row's tag.
     */
    class ViewHolder {
        TextView tv_space;
        TextView tv_loading_time;
        TextView tv_status;
        TextView tv_info;
        LinearLayout layout_btn;
        Button[] btnss;
    }

    /**
     * Posts order_sendmsg with o and os from the button params and the token in the body, on a
     * worker thread with a 5000 ms connect timeout. A reply whose status is "1" shows its msg and
     * reloads page 1 of the current filter; any other status shows msg without a reload. A non-200
     * status or any exception, including a reply without status or msg, is only logged, and the
     * user sees nothing.
     */
    private void ordersendmsg(final String[] args) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient hcpost = new DefaultHttpClient();

                    HttpConnectionParams.setConnectionTimeout(hcpost.getParams(),
                            5000);

                    HttpPost hp = new HttpPost(KakaUrl.WEB_SITE + "/service/customer.ashx?" + "action=order_sendmsg&sign="
                            + new KakaMobileInfoUtil(getActivity())
                                    .getSign("order_sendmsg") + "&o=" + args[0]
                            + "&os=" + args[1]);

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("token", KaKaApplication.getInstance().getPerferceMap().get("token")));

                    HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
                    hp.setEntity(entity);

                    Log.i("isme", "requestline-" + hp.getRequestLine().toString()
                            + "-head-" + hp.getAllHeaders().toString()
                            + "-params-" + hp.getParams().toString() + "-uri-"
                            + hp.getURI().toString() + "-method-"
                            + hp.getMethod().toString());

                    HttpResponse hr = hcpost.execute(hp);
                    Log.i("httpResponse>>>>>>>>", hr.toString());
                    Log.i("isme", "code=" + hr.getStatusLine().getStatusCode());
                    if (hr.getStatusLine().getStatusCode() == 200) {
                        String str = EntityUtils.toString(hr.getEntity());
                        Log.i("ismestr", str);
                        final org.json.JSONObject jsonObj = new org.json.JSONObject(str);
                        String status = jsonObj.getString("status");
                        if ("1".equals(status)) {
                            Log.i("isme", "car added");
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // The fragment may have been detached while the request ran.
                                    // With no activity there is nothing to toast on, and the
                                    // reload is skipped as well.
                                    if (getActivity() == null) return;
                                    try {
                                        Toast.makeText(getActivity(), jsonObj.getString("msg"), Toast.LENGTH_SHORT).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    page = 1;
                                    orderItems.clear();
                                    orderAdapter.notifyDataSetChanged();
                                    getData(type);
                                }
                            });
                        } else {
                            // errorMsg is used only in the log line; the toast reads msg from
                            // jsonObj again on the main thread.
                            final String errorMsg = jsonObj.getString("msg");
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) return;
                                    try {
                                        Toast.makeText(getActivity(), jsonObj.getString("msg"), Toast.LENGTH_SHORT).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            Log.i("isme", "car add failure" + errorMsg);
                        }
                    } else {
                        Log.i("isme", "request error");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).start();
    }

    /**
     * Follows the same flow as ordersendmsg for action changestatus, with ns from params[2] added
     * to the query. On failure it toasts errorMsg, which was read on the worker thread, so no JSON
     * is read in the posted runnable.
     */
    private void changestatus(final String[] args) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient hcpost = new DefaultHttpClient();

                    HttpConnectionParams.setConnectionTimeout(hcpost.getParams(),
                            5000);

                    HttpPost hp = new HttpPost(KakaUrl.WEB_SITE + "/service/customer.ashx?" + "action=changestatus&sign=" + new KakaMobileInfoUtil(getActivity())
                            .getSign("changestatus") + "&o=" + args[0]
                            + "&os=" + args[1] + "&ns=" + args[2]);

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("token", KaKaApplication.getInstance().getPerferceMap().get("token")));

                    HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
                    hp.setEntity(entity);

                    Log.i("isme", "requestline-" + hp.getRequestLine().toString()
                            + "-head-" + hp.getAllHeaders().toString()
                            + "-params-" + hp.getParams().toString() + "-uri-"
                            + hp.getURI().toString() + "-method-"
                            + hp.getMethod().toString());

                    HttpResponse hr = hcpost.execute(hp);
                    Log.i("httpResponse>>>>>>>>", hr.toString());
                    Log.i("isme", "code=" + hr.getStatusLine().getStatusCode());
                    if (hr.getStatusLine().getStatusCode() == 200) {
                        String str = EntityUtils.toString(hr.getEntity());
                        Log.i("ismestr", str);
                        final org.json.JSONObject jsonObj = new org.json.JSONObject(str);
                        String status = jsonObj.getString("status");
                        if ("1".equals(status)) {
                            Log.i("isme", "car added");
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // Same detach check as in ordersendmsg: with no activity,
                                    // neither the toast nor the reload happens.
                                    if (getActivity() == null) return;
                                    try {
                                        Toast.makeText(getActivity(), jsonObj.getString("msg"), Toast.LENGTH_SHORT).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    page = 1;
                                    orderItems.clear();
                                    orderAdapter.notifyDataSetChanged();
                                    getData(type);
                                }
                            });
                        } else {
                            final String errorMsg = jsonObj.getString("msg");
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) return;
                                    Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                                }
                            });
                            Log.i("isme", "car add failure" + errorMsg);
                        }
                    } else {
                        Log.i("isme", "request error");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).start();
    }

    /**
     * Assigned in initView. The receiver looks up its children by index, so a broadcast is only
     * handled after initView has run, which is also when the receiver is registered.
     */
    RadioGroup radiogroup;

    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
        // "all" and "qita" always reset and reload. "daitihuo" and "daipingjia" reload only when
        // the code actually changes.
        switch (checkedId) {
            case R.id.all:// 全部
                type = "0";
                page = 1;
                orderItems.clear();
                orderAdapter.notifyDataSetChanged();
                getData(type);
                break;
            case R.id.qita:// 其他
                type = "3";
                page = 1;
                orderItems.clear();
                orderAdapter.notifyDataSetChanged();
                getData(type);
                break;
            case R.id.daitihuo:// 等待提货
                // This guard turns a check that arrives after type is already "4", as happens
                // after the receiver sets it, into a no-op, so only one page-1 load starts.
                if (!type.equals("4")) {
                    type = "4";
                    page = 1;
                    orderItems.clear();
                    orderAdapter.notifyDataSetChanged();
                    getData(type);
                }
                break;
            case R.id.daipingjia:// 待评价
                // The same guard for code 6 keeps the receiver's "daipingjia" path to a single
                // load.
                if (!type.equals("6")) {
                    type = "6";
                    page = 1;
                    orderItems.clear();
                    orderAdapter.notifyDataSetChanged();
                    getData(type);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that initView registered on this same activity; getActivity()
        // must still return it at this point.
        getActivity().unregisterReceiver(receiver);
    }
}
