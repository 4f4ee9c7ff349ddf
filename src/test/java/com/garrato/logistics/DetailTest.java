/*
 * Drives the truck and goods detail screens from the home Find lists and checks what the server
 * records afterwards: messages, calls, quote invitations, quotes and a reserved load. Owners are
 * registered through call without signing in, while the acting user comes from newUser, so the app
 * runs as that user; the guest test signs no one in. tapRow finds a published entry by id in the
 * list's wrapped adapter and taps it, next opens the detail screen that tap started, and picker
 * screens are answered through pick and wheels.
 */
package com.garrato.logistics;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;

import com.garrato.logistics.model.CarItem;
import com.garrato.logistics.model.GoodItem;
import com.garrato.logistics.ui.home.HomeActivity;
import com.garrato.logistics.ui.home.detail.GoodDetailActivity;
import com.garrato.logistics.ui.home.detail.ShowProjectImageActivity;
import com.garrato.logistics.ui.home.detail.TruckDetailActivity;
import com.garrato.logistics.ui.home.driver.DriverListActivity;
import com.garrato.logistics.ui.home.mine.CarManageActivity;
import com.garrato.logistics.ui.home.mine.MySelectGoodActivity;
import com.garrato.logistics.ui.home.offer.OfferActivity;
import com.garrato.logistics.ui.home.publish.CarReserveActivity;
import com.garrato.logistics.ui.home.publish.SelectCompanyActivity;
import com.garrato.logistics.ui.login.LoginActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailTest extends AppTestBase {

    /** Taps the row of a Find list showing the truck or goods with that id (the rows wire the click on my_line). */
    private static void tapRow(HomeActivity home, int listId, String id) {
        ListView lv = list(home, listId);
        // The list is wrapped in a HeaderViewListAdapter, and the wait is for the app's own
        // adapter inside it to hold at least one item.
        waitUntil(() -> lv.getAdapter() != null && ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() > 0);
        Adapter a = ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // Each item is a CarItem or, failing that, a GoodItem, and is matched on its own id field;
        // only rows already loaded are searched.
        for (int i = 0; i < a.getCount(); i++)
            if (id.equals(a.getItem(i) instanceof CarItem ? ((CarItem) a.getItem(i)).getCarInfoID() : ((GoodItem) a.getItem(i)).getGoodsInfoID())) {
                // row adds the header count to i, so the wrapped index maps to the right row, and
                // the click goes to my_line within it.
                click(row(lv, i).findViewById(R.id.my_line));
                return;
            }
        // Thrown when the entry is not among the loaded rows.
        throw new AssertionError("no row " + id);
    }

    /** A truck offer with three photos, published by another user; returns {CarInfoID, owner token}. */
    private static String[] truck() throws Exception {
        // Customer type 0, registered but never signed in, so the app does not run as the owner.
        String owner = register(newPhone(), "123456", 0);
        // Three image paths fill the three photo slots the detail screen offers.
        String car = call("car_add", "token", owner, "CarNumberArea", "粤", "CarNumberType", "A", "CarNumber", "12345", "CarType", "3",
                "CarLength", "9.6", "CarWeight", "10", "DriverName", "王师傅", "DriverMobile", "13800000001", "Province", "广东省",
                "City", "广州市", "District", "天河区", "ImageSrc", "/upload/h.jpg|/upload/b.jpg|/upload/t.jpg").getString("carid");
        // The truck is published from the car just added, and the returned carinfoid is the id
        // tapRow looks for.
        String id = call("publishcar", "token", owner, "CarID", car, "Origin", "广东省-广州市-天河区", "Destination", "湖南省-长沙市-",
                "LoadStartTime", "2030-05-01", "LoadTimeType", "1", "ShareCar", "2", "Remark", "可拼", "ExpectFare", "3000").getString("carinfoid");
        return new String[]{id, owner};
    }

    private static void pickDialogItem(int position) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The item list sits in the dialog's window under di_listv, and the position given to tap
        // counts any headers.
        ListView lv = d.getWindow().findViewById(R.id.di_listv);
        tap(lv, position);
    }

    @Test
    public void truckDetailPhotosMessageContactAndInviteQuote() throws Exception {
        String[] t = truck();
        String me = newUser();
        // Two goods for the acting user, which later become the two selectable rows in
        // MySelectGoodActivity.
        for (String name : new String[]{"钢材", "水泥"})
            call("publishgoods", "token", me, "Origin", "广东省-广州市-", "Destination", "湖南省--", "LoadStartTime", "2030-05-02",
                    "LoadTimeType", "0", "GoodsName", name, "GoodsBulk", "5", "GoodsWeight", "8", "Direction", "", "CarLength", "-1",
                    "CarType", "-1", "FarePayType", "0", "ShareCar", "2", "Receipt", "0", "ExpectFare", "2000", "Type", "1", "Company", "");
        HomeActivity home = open(HomeActivity.class);
        tapRow(home, R.id.refresh_listview_find_car, t[0]);
        TruckDetailActivity detail = next(home, TruckDetailActivity.class);
        // Details load after the screen opens, so the car number field stays empty until then.
        waitUntil(() -> !text(detail, R.id.tv_car_id).isEmpty());
        assertEquals("粤A12345", text(detail, R.id.tv_car_id));
        // The origin parts are joined without separators, and the destination's empty district
        // leaves nothing behind.
        assertEquals("广东省广州市天河区 - 湖南省长沙市", text(detail, R.id.tv_space));
        assertEquals("2030-05-01", text(detail, R.id.tv_loading_time));
        assertEquals("3000元", text(detail, R.id.tv_expect_money));

        click(detail.findViewById(R.id.car_img_two));
        ShowProjectImageActivity photos = next(detail, ShowProjectImageActivity.class);
        // The second photo was tapped, so the viewer starts at 2 of 3.
        assertEquals("2/3", text(photos, R.id.show_num));

        // The title bar's right image opens the message dialog, and a one-character message is
        // refused with a toast before anything is sent.
        click(title(detail, R.id.titleBar).getmRightImageView());
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_neirong)).setText("好");
        click(d.findViewById(R.id.btn_fasong));
        assertEquals("请输入留言内容 5到200字", toast());
        click(title(detail, R.id.titleBar).getmRightImageView());
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_neirong)).setText("请问明天能装货吗");
        click(d.findViewById(R.id.btn_fasong));
        waitUntil(() -> "留言成功".equals(toast()));
        // Read back as the owner; the newest message to them comes first.
        JSONArray msgs = call("snsmessage_list", "token", t[1], "page_index", "1", "page_size", "10", "type", "0").getJSONArray("list");
        assertEquals("请问明天能装货吗", msgs.getJSONObject(0).getString("Content"));

        click(detail.findViewById(R.id.btn_lxcz));
        // Item 0 of the contact dialog places a call to the driver number given with the car, and
        // item 1 opens an SMS to the same number.
        pickDialogItem(0);
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:13800000001", call.getAction() + " " + call.getDataString());
        click(detail.findViewById(R.id.btn_lxcz));
        pickDialogItem(1);
        assertEquals("smsto:13800000001", shadowOf(detail).getNextStartedActivity().getDataString());

        click(detail.findViewById(R.id.btn_ask_money));
        MySelectGoodActivity select = next(detail, MySelectGoodActivity.class);
        ListView lv = list(select, R.id.refresh_listview_mine_select_good);
        waitUntil(() -> lv.getAdapter().getCount() == 4); // header, two goods, footer
        // Positions 1 and 2 skip the header and select both goods.
        for (int i = 1; i <= 2; i++) tap(lv, i);
        click(select.findViewById(R.id.btn_complete));
        waitUntil(() -> "已发送邀请".equals(toast()));
        assertTrue(select.isFinishing());
        // The owner sees one invitation for each selected goods entry.
        JSONArray inv = call("quota_invite", "token", t[1], "page_index", "1", "page_size", "5").getJSONArray("list");
        assertEquals(2, inv.length());
    }

    @Test
    public void goodsDetailMessageContactAndQuote() throws Exception {
        // Customer type 2 for the goods owner; ownerPhone is kept to check the dial intent.
        String ownerPhone = newPhone(), owner = register(ownerPhone, "123456", 2);
        String goods = call("publishgoods", "token", owner, "Origin", "广东省-深圳市-", "Destination", "江西省-南昌市-", "LoadStartTime", "2030-06-01",
                "LoadTimeType", "2", "GoodsName", "家具", "GoodsBulk", "20", "GoodsWeight", "6", "Direction", "小心轻放", "CarLength", "9.6",
                "CarType", "3", "FarePayType", "0", "ShareCar", "2", "Receipt", "1", "ExpectFare", "2500", "Type", "1", "Company", "").getString("goodsinfoid");
        String me = newUser();
        // Two drivers and two cars for the acting user, so the offer screen's pickers have more
        // than one choice.
        for (String d : new String[]{"李师傅", "赵师傅"})
            call("cusdriver_add", "token", me, "DriverName", d, "Mobile", d.equals("李师傅") ? "13700000001" : "13700000002", "Contact", "", "Address", "");
        for (String n : new String[]{"11111", "22222"})
            call("car_add", "token", me, "CarNumberArea", "湘", "CarNumberType", "A", "CarNumber", n, "CarType", "2", "CarLength", "9.6",
                    "CarWeight", "10", "DriverName", "", "DriverMobile", "", "Province", "湖南省", "City", "长沙市", "District", "", "ImageSrc", "||");
        // The goods list is on the find_good tab, so home taps it first.
        HomeActivity home = home(R.id.find_good);
        tapRow(home, R.id.refresh_listview_find_goods, goods);
        GoodDetailActivity detail = next(home, GoodDetailActivity.class);
        waitUntil(() -> !text(detail, R.id.tv_good_info).isEmpty());
        // The line shows the name, the weight in tons and the volume in cubic metres, in that
        // order, from GoodsWeight 6 and GoodsBulk 20.
        assertEquals("家具 6吨 20m³", text(detail, R.id.tv_good_info));
        assertEquals("车长:9.6米   车辆类型:厢式车", text(detail, R.id.tv_car_info));
        assertEquals("小心轻放", text(detail, R.id.tv_buchong));

        click(title(detail, R.id.titleBar).getmRightImageView());
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_neirong)).setText("车已到深圳，可以装货");
        click(d.findViewById(R.id.btn_fasong));
        waitUntil(() -> "留言成功".equals(toast()));
        JSONArray msgs = call("snsmessage_list", "token", owner, "page_index", "1", "page_size", "10", "type", "0").getJSONArray("list");
        assertEquals("车已到深圳，可以装货", msgs.getJSONObject(0).getString("Content"));

        click(detail.findViewById(R.id.btn_lxhz));
        pickDialogItem(0);
        assertEquals("tel:" + ownerPhone, shadowOf(detail).getNextStartedActivity().getDataString());

        click(detail.findViewById(R.id.btn_baojia));
        OfferActivity offer = next(detail, OfferActivity.class);
        // The offer screen fills in 李师傅 by itself, yet submitting right away is still refused as
        // incomplete.
        waitUntil(() -> text(offer, R.id.tv_driver).startsWith("李师傅"));
        click(shown(offer, "提交报价"));
        assertEquals("请填写完整信息", toast());
        click(offer.findViewById(R.id.tv_driver));
        // Driver position 1 and car position 2 must come back as 赵师傅 and 湘A11111, as the quote
        // checks below confirm.
        pick(offer, DriverListActivity.class, R.id.lv_driver_list, 1);
        click(offer.findViewById(R.id.tv_car));
        pick(offer, CarManageActivity.class, R.id.lv_car_manmge, 2);
        assertEquals("湘A11111", text(offer, R.id.tv_car));
        type(offer, R.id.et_expect_fare, "2300");
        click(shown(offer, "提交报价"));
        waitUntil(() -> "成功报价".equals(toast()));
        // Read back as the owner: the fare typed, the driver picked and the car picked must all
        // arrive in the first quote.
        org.json.JSONObject q = call("quotagoods_list", "token", owner, "id", "-1", "page_index", "1", "page_size", "10").getJSONArray("list").getJSONObject(0);
        assertEquals("2300", q.getString("CarFare"));
        assertEquals("赵师傅", q.getString("DriverName"));
        assertEquals("11111", q.getString("CarNumber"));
    }

    @Test
    public void reserveWithLogisticsCompany() throws Exception {
        String me = newUser();
        CarReserveActivity r = open(CarReserveActivity.class);
        click(r.findViewById(R.id.tv_start_space));
        // Each wheels call answers the SelectActivity that the tap before it started. The end
        // place sets only province and city, so the field reads 湖南省-长沙市.
        wheels(r, PLACE, 3, 1, 1);
        click(r.findViewById(R.id.tv_end_space));
        wheels(r, PLACE, 5, 1);
        click(r.findViewById(R.id.tv_loading_time));
        wheels(r, TIME, 2, 1);
        click(r.findViewById(R.id.tv_car_type_length));
        // A single wheel for car length; item 9 comes back as 9.6米 in the published goods.
        wheels(r, new int[]{R.id.id_car_length}, 9);
        assertEquals("湖南省-长沙市", text(r, R.id.tv_end_space));
        type(r, R.id.et_weight, "12");
        type(r, R.id.et_volume, "30");
        type(r, R.id.et_expect_fare, "1800");
        click(r.findViewById(R.id.btn_publish));
        // Publishing is refused while the goods name is empty, even with the other fields filled.
        assertEquals("请填写货物名称", toast());
        type(r, R.id.et_good_name, "瓷砖");
        click(r.findViewById(R.id.tv_car_reserve_select_company));
        // Position 2 of the company list is shown afterwards as 示例物流二号.
        pick(r, SelectCompanyActivity.class, R.id.lv_company, 2);
        assertEquals("示例物流二号", text(r, R.id.tv_car_reserve_select_company));
        click(r.findViewById(R.id.btn_publish));
        waitUntil(() -> "发布成功".equals(toast()));
        org.json.JSONObject g = call("goods_list", "token", me, "type", "0", "page_index", "1", "page_size", "10").getJSONArray("list").getJSONObject(0);
        // Six fields are joined into one string so that a mismatch shows all of them: the name,
        // the company, the car length, the origin district from wheel items 3, 1, 1, the
        // destination city, and the time type from wheel items 2, 1.
        assertEquals("瓷砖 示例物流二号 9.6米 天河区 长沙市 下午", g.getString("GoodsName") + " " + g.getString("Company") + " " + g.getString("CarLengthDes")
                + " " + g.getString("OriginDistrict") + " " + g.getString("DestinationCity") + " " + g.getString("LoadTimeType1Desc"));
    }

    @Test
    public void guestSeesTruckDetailButMustSignInToContactIt() throws Exception {
        // Only the owner is registered and no one signs in, so the app has no user.
        String[] t = truck();
        HomeActivity home = open(HomeActivity.class);
        tapRow(home, R.id.refresh_listview_find_car, t[0]);
        TruckDetailActivity detail = next(home, TruckDetailActivity.class);
        waitUntil(() -> "粤A12345".equals(text(detail, R.id.tv_car_id)));
        click(detail.findViewById(R.id.btn_lxcz));
        // Contacting as a guest shows a toast, starts LoginActivity and finishes the detail
        // screen.
        assertEquals("请登录", toast());
        next(detail, LoginActivity.class);
        assertTrue(detail.isFinishing());
    }
}
