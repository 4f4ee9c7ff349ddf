/*
 * Robolectric tests of the detail, company-selection, reservation and offer screens. The first
 * test opens each detail screen with ID "0", sends a typed message and expects the screen's main
 * field to stay empty. The second checks that a pull-down refresh of the company list never leaves
 * the ListView's count out of step with its adapter's. The third publishes a reservation and an
 * offer while the service gives no reply, and expects the network-error toast with the progress
 * dialog closed. The helpers openWith, message and unanswered build on AppTestBase's open, click
 * and idle.
 */
package com.garrato.logistics;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.garrato.logistics.ui.home.detail.GoodDetailActivity;
import com.garrato.logistics.ui.home.detail.OrderDetailActivity;
import com.garrato.logistics.ui.home.detail.TruckDetailActivity;
import com.garrato.logistics.ui.home.mine.CarManageActivity;
import com.garrato.logistics.ui.home.offer.OfferActivity;
import com.garrato.logistics.ui.home.publish.CarReserveActivity;
import com.garrato.logistics.ui.home.publish.SelectCompanyActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class DetailsOffersAndPublishingTest extends AppTestBase {
    /**
     * Toast text that both publishing steps of the reserve/offer test wait for. It is compared
     * with equals, so it must match the app's message exactly.
     */
    private static final String NET_ERROR = "网络连接失败，请重试";

    /**
     * Starts cls with a single string extra (key to id) and calls idle() before returning, so work
     * queued while the activity starts is processed before the caller reads its views.
     */
    private static <T extends android.app.Activity> T openWith(Class<T> cls, String key, String id) {
        T a = open(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, id));
        idle();
        return a;
    }

    /** Types a message in the dialog the title bar's right button opens and sends it. */
    private static void message(android.app.Activity detail, String text) {
        click(title(detail, R.id.titleBar).getmRightImageView());
        // The dialog is taken from ShadowDialog.getLatestDialog(), so the title-bar click must be
        // what showed the most recent dialog. The et_neirong field and btn_fasong button are
        // looked up in that dialog, not in the activity.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_neirong)).setText(text);
        click(d.findViewById(R.id.btn_fasong));
    }

    /** Runs act while the service stand-in answers nothing (it serves one request at a time), so the app's requests time out. */
    private static void unanswered(Runnable act) throws Exception {
        // The lock is the Class object found by name. Everything in act, including the waitUntil
        // for the toast, runs while it is held, and synchronized releases it even if act throws.
        synchronized (Class.forName("freightstub.Store")) {
            act.run();
        }
    }

    @Test
    public void detailsWhoseOfferOrOrderIsGoneStayUpAndSendNothing() throws Exception {
        // The three screens get ID "0". After a message is sent, each one's key field must still
        // read "", so neither opening nor sending filled in any data.
        newUser();
        GoodDetailActivity goods = openWith(GoodDetailActivity.class, "GoodsInfoID", "0");
        message(goods, "请问明天能装货吗");
        assertEquals("", text(goods, R.id.tv_good_info));

        TruckDetailActivity truck = openWith(TruckDetailActivity.class, "CarInfoID", "0");
        message(truck, "请问明天能装货吗");
        assertEquals("", text(truck, R.id.tv_car_id));

        OrderDetailActivity order = openWith(OrderDetailActivity.class, "OrderInfoID", "0");
        // The order screen has its message field neirong and send button fasong in the activity
        // itself rather than in a dialog, so message() cannot be used here.
        click(title(order, R.id.titleBar).getmRightImageView());
        type(order, R.id.neirong, "明早八点到仓库装货");
        click(order.findViewById(R.id.fasong));
        assertEquals("", text(order, R.id.tv_car_num));
    }

    @Test
    public void refreshingTheCompanyListKeepsItsRowsInStep() {
        SelectCompanyActivity s = open(SelectCompanyActivity.class);
        ListView lv = list(s, R.id.lv_company);
        // The list must first reach three rows. Right after onPullDownToRefresh(null), the
        // ListView's count must already equal its adapter's, before any reload has finished.
        waitUntil(() -> lv.getAdapter() != null && count(lv) == 3);
        s.onPullDownToRefresh(null);
        assertEquals(lv.getAdapter().getCount(), lv.getCount());
        waitUntil(() -> count(lv) == 3 && lv.getCount() == lv.getAdapter().getCount());
        // Row 1 is checked by company name after the reload, so the refreshed rows must come back
        // in the same order.
        assertEquals("示例物流二号", text(row(lv, 1), R.id.tv_select_company_name));
    }

    @Test
    public void reserveAndOfferTellWhenTheServiceDoesNotAnswer() throws Exception {
        String me = newUser();
        CarReserveActivity r = open(CarReserveActivity.class);
        // The form is filled through its pickers: wheels(...) sets the place and time wheels by
        // index, and the company is row 2 of SelectCompanyActivity.
        click(r.findViewById(R.id.tv_start_space));
        wheels(r, PLACE, 3, 1, 1);
        click(r.findViewById(R.id.tv_end_space));
        wheels(r, PLACE, 5, 1);
        click(r.findViewById(R.id.tv_loading_time));
        wheels(r, TIME, 2, 1);
        type(r, R.id.et_good_name, "瓷砖");
        type(r, R.id.et_weight, "12");
        type(r, R.id.et_volume, "30");
        type(r, R.id.et_expect_fare, "1800");
        click(r.findViewById(R.id.tv_car_reserve_select_company));
        pick(r, SelectCompanyActivity.class, R.id.lv_company, 2);
        // Only the publish click and the wait for the toast run under the lock. Afterwards the
        // latest dialog must be dismissed and the activity must not be finishing, so a failed
        // publish leaves the form open.
        unanswered(() -> {
            click(r.findViewById(R.id.btn_publish));
            waitUntil(() -> NET_ERROR.equals(toast()));
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(r.isFinishing());

        // For the offer half, a type-2 user publishes goods. The signed-in user gets a driver and
        // a car through direct service calls, so OfferActivity has a goods ID and data to
        // pre-fill.
        String owner = register(newPhone(), "123456", 2);
        String goods = call("publishgoods", "token", owner, "Origin", "广东省-深圳市-", "Destination", "江西省-南昌市-", "LoadStartTime", "2030-06-01",
                "LoadTimeType", "2", "GoodsName", "家具", "GoodsBulk", "20", "GoodsWeight", "6", "CarLength", "9.6", "CarType", "3", "Type", "1").getString("goodsinfoid");
        call("cusdriver_add", "token", me, "DriverName", "李师傅", "Mobile", "13700000001", "Contact", "", "Address", "");
        call("car_add", "token", me, "CarNumberArea", "湘", "CarNumberType", "A", "CarNumber", "11111", "CarType", "2", "CarLength", "9.6", "CarWeight", "10");
        OfferActivity offer = openWith(OfferActivity.class, "GoodsInfoID", goods);
        // The driver field is filled from the user's driver list, so the car is picked only once
        // it starts with the seeded driver's name.
        waitUntil(() -> text(offer, R.id.tv_driver).startsWith("李师傅"));
        click(offer.findViewById(R.id.tv_car));
        pick(offer, CarManageActivity.class, R.id.lv_car_manmge, 1);
        type(offer, R.id.et_expect_fare, "2300");
        // Toasts are reset so the next wait cannot be satisfied by the network-error toast left
        // over from the reservation.
        ShadowToast.reset();
        unanswered(() -> {
            click(shown(offer, "提交报价"));
            waitUntil(() -> NET_ERROR.equals(toast()));
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
