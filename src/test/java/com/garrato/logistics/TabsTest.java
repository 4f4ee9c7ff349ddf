/*
 * Covers the track-query page, the nearby-cars map page and the received-comments filter, each
 * fragment hosted in a bare FragmentActivity. The host returns the ActivityController so that a
 * test can pause, stop and destroy the page while a request is still out, then wait a second for
 * the late reply. Those tests pass as long as nothing fails when the reply reaches a destroyed
 * page. The comment test builds an order through the API up to a posted comment, then switches
 * filters faster than the replies arrive.
 */
package com.garrato.logistics;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.garrato.logistics.ui.home.fragment.PinglunFragment;
import com.garrato.logistics.ui.home.loc.myfragment.loc_line_select;
import com.garrato.logistics.ui.home.loc.myfragment.loc_map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import devicehost.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home tabs' lists and the map tab's two pages. */
public class TabsTest extends AppTestBase {

    /**
     * Unlike the host in the order tests, this one returns the controller so the page can later be
     * torn down.
     */
    private static ActivityController<FragmentActivity> host(Fragment f) {
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        c.get().getSupportFragmentManager().executePendingTransactions();
        idle();
        return c;
    }

    @Test
    public void trackQueryTakesEveryMobilePrefix() throws Exception {
        newUser();
        FragmentActivity a = host(new loc_line_select()).get();
        // These are mobile prefixes 182, 177 and 199: each number must pass the page's check and
        // open the times dialog, and on failure the assert message shows whatever toast was raised
        // instead.
        for (String phone : new String[]{"18212345678", "17712345678", "19912345678"}) {
            type(a, R.id.numbers, phone);
            click(a.findViewById(R.id.times));
            AlertDialog times = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(phone + ": " + toast(), times != null && times.isShowing());
        }
    }

    @Test
    public void repliesAfterLeavingTheMapPagesAreDropped() throws Exception {
        newUser();
        ActivityController<FragmentActivity> track = host(new loc_line_select());
        type(track.get(), R.id.numbers, "13912345678");
        click(track.get().findViewById(R.id.times));
        ((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.di_listv)).performItemClick(null, 0, 0);
        // The page is torn down right after the first di_listv entry was picked, while its request
        // is still out; waitFor with a condition that never holds just waits out the full 1000 ms.
        track.pause().stop().destroy();
        Device.waitFor(() -> false, 1000); // the reply lands after the page is gone

        ActivityController<FragmentActivity> map = host(new loc_map());
        // performClick returns true only when a click listener ran, so this also checks that fj is
        // wired.
        assertTrue(map.get().findViewById(R.id.fj).performClick()); // nearby cars, and leave at once
        map.pause().stop().destroy();
        Device.waitFor(() -> false, 1000);
    }

    @Test
    public void commentFilterShowsOnlyItsOwnComments() throws Exception {
        // This is the same setup as the order tests but with one goods, so the carrier has exactly
        // one order.
        String shipper = newPhone(), carrier = newPhone(), ts = register(shipper, "123456", 2), tc = register(carrier, "123456", 1);
        String car = call("car_add", "token", tc, "CarNumberArea", "粤", "CarNumberType", "A", "CarNumber", "12345", "CarType", "1", "CarLength", "4.2",
                "CarWeight", "5", "DriverName", "王师傅", "DriverMobile", "13800000001", "Province", "广东省", "City", "广州市", "District", "", "ImageSrc", "||").getString("carid");
        String g = call("publishgoods", "token", ts, "Origin", "广东省-广州市-天河区", "Destination", "湖南省-长沙市-", "LoadStartTime", "2030-01-01",
                "LoadTimeType", "0", "GoodsName", "钢材", "GoodsWeight", "5", "CarLength", "4.2", "CarType", "1", "ShareCar", "2", "Type", "1").getString("goodsinfoid");
        call("invitequota_add2", "token", tc, "GoodsInfoID", g, "CarID", car, "DriverID", "", "ExpectFare", "900");
        call("receiver_add", "token", ts, "DriverName", "李四", "Mobile", "13800000002", "Contact", "", "Address", "长沙市岳麓区");
        JSONObject q = call("quotagoods_list", "token", ts, "id", "-1").getJSONArray("list").getJSONObject(0);
        call("order_add", "token", ts, "GoodsInfoID", g, "QuotationID", q.getString("QuotationID"),
                "ReceiverID", call("receiver_list_page", "token", ts).getJSONArray("list").getJSONObject(0).getString("ReceiverID"));
        // This is the carrier's only order, so index 0 is it.
        String o = call("order_list", "token", tc, "type", "0").getJSONArray("list").getJSONObject(0).getString("OrderInfoID");
        // The status goes 0 to 1, then 1 to 2, each call naming the status it moves from, before
        // the carrier posts the comment.
        call("changestatus", "token", tc, "o", o, "os", "0", "ns", "1");
        call("changestatus", "token", tc, "o", o, "os", "1", "ns", "2");
        call("order_addcomment", "token", tc, "o", o, "AssessmentType", "1", "Content", "装卸及时，付款爽快");
        signIn(shipper, "123456");

        PinglunFragment received = new PinglunFragment();
        Bundle args = new Bundle();
        args.putString("type", "0");
        received.setArguments(args);
        FragmentActivity a = host(received).get();
        ListView c = list(a, R.id.lv_recevier_list);
        // Before any filter is chosen, the single comment is listed.
        waitUntil(() -> count(c) == 1);
        // zhong and then hao are clicked with no wait between them, so both requests are out at
        // once; the hao list is expected to stay empty after the wait, so the zhong reply arriving
        // late must not fill it.
        a.findViewById(R.id.zhong).performClick();
        assertEquals(c.getAdapter().getCount(), c.getCount()); // the ListView is told of the cleared list
        a.findViewById(R.id.hao).performClick(); // before the 中评 reply lands
        Device.waitFor(() -> false, 1000);
        assertEquals(0, count(c));
    }
}
