/*
 * Drives the order, driver, receiver and agreement screens end to end against the backend. Each
 * test first builds its data through direct API calls made with a user's token, then signs in as
 * the user whose screen is under test. It then hosts a fragment in a bare FragmentActivity, or
 * opens an activity, and taps through it. Server replies arrive asynchronously, so every check
 * after a tap polls with waitUntil until the rows or toasts show. Rows are found by their rendered
 * text through position and row rather than by index, so the tests don't depend on the order the
 * server lists them in.
 */
package com.garrato.logistics;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrato.logistics.ui.home.detail.OrderDetailActivity;
import com.garrato.logistics.ui.home.driver.DriverGuanliListActivity;
import com.garrato.logistics.ui.home.fragment.OrderFragment;
import com.garrato.logistics.ui.home.fragment.PinglunFragment;
import com.garrato.logistics.ui.home.mine.PingJiaDetailActivity;
import com.garrato.logistics.ui.home.receiver.AddShouHuoActivity;
import com.garrato.logistics.ui.home.receiver.ContactsListActivity;
import com.garrato.logistics.ui.login.XieyiActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersDriversReceiversTest extends AppTestBase {

    /** Two orders of goods 钢材 and 水泥 from a shipper to a carrier, set up as their apps would; returns {shipper, carrier} phones. */
    private static String[] twoOrders() throws Exception {
        // Role 2 is the side that publishes goods and role 1 the side that owns the car and
        // quotes, matching the {shipper, carrier} pair returned; ts and tc are their tokens for
        // the calls below.
        String shipper = newPhone(), carrier = newPhone(), ts = register(shipper, "123456", 2), tc = register(carrier, "123456", 1);
        // The same car id is used for both quotes, so both orders carry one plate, which the
        // detail page later shows as 粤A12345.
        String car = call("car_add", "token", tc, "CarNumberArea", "粤", "CarNumberType", "A", "CarNumber", "12345", "CarType", "1", "CarLength", "4.2",
                "CarWeight", "5", "DriverName", "王师傅", "DriverMobile", "13800000001", "Province", "广东省", "City", "广州市", "District", "", "ImageSrc", "||").getString("carid");
        for (String goods : new String[]{"钢材", "水泥"}) {
            String g = call("publishgoods", "token", ts, "Origin", "广东省-广州市-天河区", "Destination", "湖南省-长沙市-", "LoadStartTime", "2030-01-01",
                    "LoadTimeType", "0", "GoodsName", goods, "GoodsBulk", "10", "GoodsWeight", "5", "Direction", "小心轻放", "CarLength", "4.2", "CarType", "1",
                    "FarePayType", "0", "ShareCar", "2", "Receipt", "1", "ExpectFare", "1000", "Type", "1").getString("goodsinfoid");
            // The carrier quotes 900 for each goods against the shipper's expected 1000, so the
            // shipper ends up with two quotes.
            call("invitequota_add2", "token", tc, "GoodsInfoID", g, "CarID", car, "DriverID", "", "ExpectFare", "900");
        }
        call("receiver_add", "token", ts, "DriverName", "李四", "Mobile", "13800000002", "Contact", "", "Address", "长沙市岳麓区");
        // The shipper is new and has only this one receiver, so the first row of the list is the
        // one just added.
        String receiver = call("receiver_list_page", "token", ts).getJSONArray("list").getJSONObject(0).getString("ReceiverID");
        // For this fresh shipper the list holds exactly the two quotes made above; each becomes an
        // order for the same receiver, giving the carrier two orders.
        JSONArray quotes = call("quotagoods_list", "token", ts, "id", "-1").getJSONArray("list");
        for (int i = 0; i < quotes.length(); i++)
            call("order_add", "token", ts, "GoodsInfoID", quotes.getJSONObject(i).getString("GoodsInfoID"),
                    "QuotationID", quotes.getJSONObject(i).getString("QuotationID"), "ReceiverID", receiver);
        return new String[]{shipper, carrier};
    }

    /**
     * Mounts the fragment into the content view of a bare FragmentActivity;
     * executePendingTransactions runs the commit at once so the fragment's view exists when list()
     * looks it up, and idle() then runs the work queued on the main thread.
     */
    private static FragmentActivity host(Fragment f) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        a.getSupportFragmentManager().executePendingTransactions();
        idle();
        return a;
    }

    /** the list position (the library's header row is 0) of the row whose text contains s, or -1 */
    private static int position(ListView l, String s) {
        // Starts at 1 to skip the header row; getView with a null convertView inflates a fresh row
        // on each call, so the text comes from a new view built from the adapter's current data,
        // not from what is on screen. Matching is by substring, and the first hit wins.
        for (int p = 1; p < l.getAdapter().getCount(); p++)
            if (texts(l.getAdapter().getView(p, null, l)).contains(s)) return p;
        return -1;
    }

    /**
     * Gives null when no row matches, which the waitUntil conditions rely on while a reply is
     * still out; a found row is built a second time by getView.
     */
    private static View row(ListView l, String s) {
        int p = position(l, s);
        return p < 0 ? null : l.getAdapter().getView(p, null, l);
    }

    /**
     * A text that matches nothing gives position -1, which is passed to tap unchanged.
     */
    private static void tapRow(ListView l, String s) {
        tap(l, position(l, s));
        idle();
    }

    /** clicks the button labelled label in the list row holding s */
    private static void tapIn(ListView l, String s, String label) {
        // Asserting the row first makes a missing row fail here with a message naming the text.
        View r = row(l, s);
        assertTrue("no row " + s, r != null);
        click(shown(r, label));
    }

    @Test
    public void orderListActionsDetailRatingAndComments() throws Exception {
        // users[0] is the shipper and users[1] the carrier; this test acts as the carrier first.
        String[] users = twoOrders();
        signIn(users[1], "123456");
        FragmentActivity host = host(new OrderFragment());
        ListView l = list(host, R.id.refresh_listview_order);
        // Both rows must be present before counting, since the list fills only when the server
        // replies.
        waitUntil(() -> row(l, "钢材") != null && row(l, "水泥") != null);
        assertTrue(texts(row(l, "钢材")).contains("待提货"));
        assertEquals(2, count(l));

        // The buttons follow the order's status: 确认提货 moves the 钢材 order to 运输中, 通知 raises the
        // 已通知对方 toast, and 确认送达 moves the order on to 待评价, after which the 评价 button opens the
        // rating page.
        tapIn(l, "钢材", "确认提货");
        waitUntil(() -> row(l, "钢材") != null && texts(row(l, "钢材")).contains("运输中"));
        tapIn(l, "钢材", "通知");
        waitUntil(() -> "已通知对方".equals(toast()));
        tapIn(l, "钢材", "确认送达");
        waitUntil(() -> row(l, "钢材") != null && texts(row(l, "钢材")).contains("待评价"));

        tapIn(l, "钢材", "评价");
        PingJiaDetailActivity rate = next(host, PingJiaDetailActivity.class);
        // Submitting with no text is refused with the 5 to 200 character rule, even before any
        // rating is chosen.
        click(rate.findViewById(R.id.pingjia));
        assertEquals("请输入评论内容5到200字", toast());
        rate.findViewById(R.id.zhongping).performClick(); // radio buttons: no click listener, so not click()
        // This text is 9 characters, inside the 5 to 200 range.
        type(rate, R.id.edittext, "装卸及时，付款爽快");
        click(rate.findViewById(R.id.pingjia));
        waitUntil(rate::isFinishing);
        // Robolectric does not hand a finished activity's result back to its caller by itself, so
        // the test delivers it before waiting for the row to read 已评价.
        shadowOf(host).receiveResult(rate.getIntent(), Activity.RESULT_CANCELED, null);
        waitUntil(() -> row(l, "钢材") != null && texts(row(l, "钢材")).contains("已评价"));

        // The 水泥 order was never moved along, and its detail page is opened by tapping the row
        // itself.
        tapRow(l, "水泥");
        OrderDetailActivity detail = next(host, OrderDetailActivity.class);
        // The plate is the car's area, type and number joined: 粤 + A + 12345 gives 粤A12345.
        waitUntil(() -> text(detail, R.id.tv_car_num).equals("粤A12345"));
        assertTrue(text(detail, R.id.tv_recevier_info).startsWith("李四"));
        // The right title icon opens the message box; 好 is one character, under the minimum of 5,
        // so it is refused, while the next message has 9 and is accepted.
        click(title(detail, R.id.titleBar).getmRightImageView());
        type(detail, R.id.neirong, "好");
        click(detail.findViewById(R.id.fasong));
        assertEquals("请输入留言内容5到200字", toast());
        type(detail, R.id.neirong, "明早八点到仓库装货");
        click(detail.findViewById(R.id.fasong));
        waitUntil(() -> "留言成功".equals(toast()));

        // Signing in as the shipper gives the token used to read the shipper's inbox straight from
        // the API; the inbox must hold the carrier's message and the text 请及时处理.
        String shipper = signIn(users[0], "123456");
        String inbox = call("snsmessage_list", "token", shipper, "type", "0", "page_index", "1", "page_size", "10").toString();
        assertTrue(inbox.contains("明早八点到仓库装货") && inbox.contains("请及时处理"));
        // The rating made above must appear here labelled 中评, because zhongping was chosen on the
        // rating page.
        PinglunFragment received = new PinglunFragment();
        Bundle args = new Bundle(); // as Bao_jiaActivity.addFragment gives it
        args.putString("type", "0");
        received.setArguments(args);
        FragmentActivity comments = host(received);
        ListView c = list(comments, R.id.lv_recevier_list);
        waitUntil(() -> row(c, "装卸及时，付款爽快") != null);
        assertTrue(texts(row(c, "装卸及时")).contains("中评"));
        // This is checked right after idle, with no waiting, so switching to hao must drop the old
        // rows at once rather than when its reply lands; switching to zhong then brings the
        // comment back.
        comments.findViewById(R.id.hao).performClick();
        idle();
        assertEquals(null, row(c, "装卸及时"));
        comments.findViewById(R.id.zhong).performClick();
        waitUntil(() -> row(c, "装卸及时") != null);
    }

    @Test
    public void orderTabsFilterAndStaleStatusIsRefused() throws Exception {
        // Only the carrier's token is kept; the shipper plays no part in this test.
        String carrier = signIn(twoOrders()[1], "123456");
        OrderFragment fragment = new OrderFragment();
        FragmentActivity host = host(fragment);
        ListView l = list(host, R.id.refresh_listview_order);
        waitUntil(() -> row(l, "钢材") != null && row(l, "水泥") != null);
        fragment.onPullDownToRefresh(null); // the ListView must be told of the cleared list before the reload lands
        // The reload is still out at this point, so equal counts mean the emptied adapter was
        // announced to the ListView; without that, the ListView keeps its old count of two.
        assertEquals(l.getAdapter().getCount(), l.getCount());
        waitUntil(() -> count(l) == 2);
        // The status moves from 0 to 1 through changestatus directly, so the 钢材 row on screen
        // still offers 确认提货 for a status the server no longer has, and the tap must be refused
        // with 订单状态已变化.
        JSONArray orders = call("order_list", "token", carrier, "type", "0", "page_index", "1", "page_size", "10").getJSONArray("list");
        for (int i = 0; i < orders.length(); i++) // picked up from the carrier's other phone
            if (orders.getJSONObject(i).getString("GoodsName").equals("钢材"))
                call("changestatus", "token", carrier, "o", orders.getJSONObject(i).getString("OrderInfoID"), "os", "0", "ns", "1");
        tapIn(l, "钢材", "确认提货");
        waitUntil(() -> "订单状态已变化".equals(toast()));

        // The daitihuo tab keeps only 水泥, whose status never moved, and the qita tab keeps only
        // 钢材, whose status did; each tab change reloads, hence the waits.
        host.findViewById(R.id.daitihuo).performClick();
        waitUntil(() -> row(l, "水泥") != null);
        assertEquals(null, row(l, "钢材"));
        host.findViewById(R.id.qita).performClick();
        waitUntil(() -> row(l, "钢材") != null);
        assertEquals(null, row(l, "水泥"));
    }

    @Test
    public void manageDrivers() throws Exception {
        String token = newUser();
        // This driver exists before the screen opens and is the only one, and the list shows its
        // name in #0080FF.
        call("cusdriver_add", "token", token, "DriverName", "张三", "Mobile", "13800000011", "Contact", "", "Address", "");
        ActivityController<DriverGuanliListActivity> ctl = Robolectric.buildActivity(DriverGuanliListActivity.class).setup();
        DriverGuanliListActivity list = ctl.get();
        click(title(list, R.id.titleBar).getmRightImageView());
        AddShouHuoActivity add = next(list, AddShouHuoActivity.class);
        type(add, R.id.et_name, "李四");
        // Seven digits fail the phone check; the 11-digit number then passes and the add screen
        // finishes.
        type(add, R.id.et_phone, "1380000");
        click(add.findViewById(R.id.btn_commit));
        assertEquals("请输入合法手机号码", toast());
        type(add, R.id.et_phone, "13800000012");
        click(add.findViewById(R.id.btn_commit));
        waitUntil(add::isFinishing);

        // The list is paused and resumed before it must show the new driver, instead of being
        // handed a result as in the receiver test.
        ctl.pause().resume();
        ListView l = list(list, R.id.lv_driver_list);
        waitUntil(() -> row(l, "张三") != null && row(l, "李四") != null);
        assertEquals(2, count(l));
        // #0080FF marks the default driver's name: at first it is on the only driver seeded, and
        // after default_driver is chosen for 李四, that name turns the same colour.
        assertEquals(Color.parseColor("#0080FF"), ((TextView) row(l, "张三").findViewById(R.id.tv_name)).getCurrentTextColor());

        // Tapping a row opens a dialog whose default_driver and delete entries act on that row.
        tapRow(l, "李四");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.default_driver));
        waitUntil(() -> row(l, "李四") != null
                && ((TextView) row(l, "李四").findViewById(R.id.tv_name)).getCurrentTextColor() == Color.parseColor("#0080FF"));

        tapRow(l, "张三");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.delete));
        waitUntil(() -> row(l, "张三") == null && row(l, "李四") != null);
        // The server-side list confirms the delete, leaving one driver.
        assertEquals(1, call("driver_list_page", "token", token).getJSONArray("list").length());
    }

    @Test
    public void manageReceivers() throws Exception {
        String token = newUser();
        // This receiver is seeded through the API, and the second one is added through the form.
        call("receiver_add", "token", token, "DriverName", "王五", "Mobile", "13800000021", "Contact", "", "Address", "长沙市");
        ContactsListActivity list = open(ContactsListActivity.class);
        click(title(list, R.id.titleBar).getmRightImageView());
        AddShouHuoActivity add = next(list, AddShouHuoActivity.class);
        type(add, R.id.et_phone, "13800000022");
        click(add.findViewById(R.id.btn_commit));
        // With a valid phone but an empty name, the form is refused with 请完善姓名.
        assertEquals("请完善姓名", toast());
        type(add, R.id.et_name, "赵六");
        type(add, R.id.et_addr, "株洲市");
        click(add.findViewById(R.id.btn_commit));
        waitUntil(add::isFinishing);
        // The add screen's own result code is handed back to the list, which must then show 赵六
        // together with the address typed.
        shadowOf(list).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), null);

        ListView l = list(list, R.id.lv_recevier_list);
        waitUntil(() -> row(l, "王五") != null && row(l, "赵六") != null);
        assertTrue(texts(row(l, "赵六")).contains("株洲市"));
        assertEquals(2, count(l));

        tapRow(l, "赵六");
        // This is the same dialog as on the driver screen: default_driver turns the name #0080FF,
        // and delete removes the row.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.default_driver));
        waitUntil(() -> row(l, "赵六") != null
                && ((TextView) row(l, "赵六").findViewById(R.id.tv_name)).getCurrentTextColor() == Color.parseColor("#0080FF"));

        tapRow(l, "王五");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.delete));
        waitUntil(() -> row(l, "王五") == null && row(l, "赵六") != null);
        // Only 赵六 remains on the server after the delete.
        assertEquals("赵六", call("receiver_list_page", "token", token).getJSONArray("list").getJSONObject(0).getString("ReceiverName"));
    }

    @Test
    public void agreementShowsTextAndBackCloses() {
        XieyiActivity x = open(XieyiActivity.class);
        assertTrue(texts(x.findViewById(android.R.id.content)).contains("货运平台用户协议"));
        // The back arrow is the title bar's left image; clicking it must finish the activity at
        // once, with no waiting.
        click(title(x, R.id.title_change_pw).getmLeftImageView());
        assertTrue(x.isFinishing());
    }
}
