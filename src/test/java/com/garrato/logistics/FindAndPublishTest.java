/*
 * Robolectric tests of the find-trucks and find-goods tabs and of publishing a truck and goods.
 * offers() seeds listings through the service: it registers a user, adds a car and publishes n
 * entries from FROM to TO on one day. The find tests drive the tab panels with filter(), page with
 * onPullUpToRefresh, toggle the poster-type buttons and star rows, first signed out and then
 * signed in. The publish tests go HomeActivity → PublishActivity → form, check the validation
 * toasts, and expect the new entry at the top of the matching find tab. The goods test also
 * follows the admin through the group-SMS screens.
 */
package com.garrato.logistics;

import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;

import com.garrato.logistics.ui.home.HomeActivity;
import com.garrato.logistics.ui.home.detail.GoodDetailActivity;
import com.garrato.logistics.ui.home.fragment.FindGoodFragment;
import com.garrato.logistics.ui.home.fragment.FindTruckFragment;
import com.garrato.logistics.ui.home.mine.CarManageActivity;
import com.garrato.logistics.ui.home.mine.messagesend.message_activity;
import com.garrato.logistics.ui.home.mine.messagesend.user_list;
import com.garrato.logistics.ui.home.publish.PublishActivity;
import com.garrato.logistics.ui.home.publish.PublishCarActivity;
import com.garrato.logistics.ui.home.publish.PublishGoodsActivity;
import com.garrato.logistics.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import freightstub.FreightService;
import kankan.wheel.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9, 10, 13, 14: find trucks and goods, publish a truck and goods (with an admin's group SMS). */
public class FindAndPublishTest extends AppTestBase {
    /**
     * FROM and TO are in the province-city-district form sent to the service. ROUTE is how a
     * listing row renders that pair: each end's parts joined with no separator, and the two ends
     * joined by " - ".
     */
    static final String FROM = "湖南省-株洲市-芦淞区", TO = "浙江省-宁波市-鄞州区", ROUTE = "湖南省株洲市芦淞区 - 浙江省宁波市鄞州区";

    /** a new user of the given type whose app publishes n trucks (or goods) from FROM to TO */
    static void offers(boolean trucks, int type, int n, String day) throws Exception {
        // The plate number reuses phone.substring(6), the tail of the new phone, so seeded cars
        // differ whenever the phones' tails differ.
        String phone = newPhone(), t = register(phone, "123456", type);
        String car = call("car_add", "token", t, "CarNumberArea", "湘", "CarNumberType", "B", "CarNumber", phone.substring(6),
                "CarType", "3", "CarLength", "17.5", "CarWeight", "30").getString("carid");
        // Every entry in the loop gets the same route, day and car. Only GoodsName changes (钢材0,
        // 钢材1, …), and CarLength and CarType are sent as -1; the goods test later reads 不限 for
        // that length.
        for (int i = 0; i < n; i++)
            call(trucks ? "publishcar" : "publishgoods", "token", t, "Origin", FROM, "Destination", TO, "LoadStartTime", day,
                    "LoadTimeType", "0", "ShareCar", "2", "CarID", car, "GoodsName", "钢材" + i, "GoodsWeight", "12", "CarLength", "-1", "CarType", "-1");
    }

    /** opens a top panel of a find tab, turns its wheels to the given items and confirms */
    static void filter(View tab, int checkbox, int[] wheels, int... items) {
        // The wheels are set directly with setCurrentItem, and wheels[i] takes items[i], so items
        // must hold at least as many values as wheels. The panel is then confirmed through the
        // view whose text is 确定.
        click(tab.findViewById(checkbox));
        for (int i = 0; i < wheels.length; i++) ((WheelView) tab.findViewById(wheels[i])).setCurrentItem(items[i]);
        click(shown(tab, "确定"));
    }

    static ListView findTab(HomeActivity home, String tag, int id) {
        // The fragment is found by tag, so the tab's fragment must already be added; otherwise
        // findFragmentByTag or getView() returns null and this throws.
        return list(home.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id));
    }

    @Test
    public void findTrucksWithFiltersPagingAndStars() throws Exception {
        // Eleven trucks from a type-0 user are seeded on day 2, plus one type-2 truck on day 2 and
        // one on day 3. With the loading-time filter on day 2, 12 match: 10 on the first page and
        // 12 after one pull-up. The hz button leaves the single type-2 entry.
        offers(true, 0, 11, day(2));
        offers(true, 2, 1, day(2));
        offers(true, 2, 1, day(3));
        HomeActivity home = open(HomeActivity.class);
        FindTruckFragment f = (FindTruckFragment) home.getSupportFragmentManager().findFragmentByTag("find_truck");
        View tab = f.getView();
        ListView lv = list(tab.findViewById(R.id.refresh_listview_find_car));
        waitUntil(() -> count(lv) > 0);
        idle();
        assertEquals(10, count(lv));
        // Starring a row while no one is signed in must only raise the sign-in toast.
        click(row(lv, 0).findViewById(R.id.btn_sc));
        waitUntil(() -> "请先登录".equals(toast()));

        filter(tab, R.id.sele_start_space, PLACE, 5, 2, 3);
        filter(tab, R.id.sele_end_space, PLACE, 4, 2, 3);
        filter(tab, R.id.sele_loading_time, new int[]{R.id.id_loading_time}, 3);
        filter(tab, R.id.sele_car_length, new int[]{R.id.id_car_length}, 16);
        // The four panel labels are joined with | so one assertion checks them all: the two
        // district names, the day, and the 17.5米 length chosen by wheel index 16.
        String labels = "";
        for (int id : new int[]{R.id.sele_start_space, R.id.sele_end_space, R.id.sele_loading_time, R.id.sele_car_length})
            labels += texts(tab.findViewById(id)) + "|";
        assertEquals("芦淞区|鄞州区|" + day(2) + "|17.5米|", labels);
        assertEquals(10, count(lv));
        assertTrue(texts(row(lv, 9)).startsWith(ROUTE + "|" + day(2) + "|厢式车  30吨  17.5米"));
        // onPullUpToRefresh is called directly with null to load the next page, which adds the two
        // remaining matches.
        f.onPullUpToRefresh(null);
        waitUntil(() -> count(lv) == 12);
        click(tab.findViewById(R.id.hz));
        waitUntil(() -> count(lv) == 1);
        assertTrue(texts(row(lv, 0)).endsWith("|货主"));
        click(tab.findViewById(R.id.hz));
        waitUntil(() -> count(lv) == 10);

        // A user is created only after the list has loaded. The star on the same row then toggles
        // the favourite, and user_favorite_list reads 1 after the first click and 0 after the
        // second.
        String token = newUser();
        View star = row(lv, 0).findViewById(R.id.btn_sc);
        click(star);
        waitUntil(() -> "收藏成功".equals(toast()));
        assertEquals(1, call("user_favorite_list", "token", token).getInt("count"));
        click(star);
        waitUntil(() -> "取消收藏".equals(toast()));
        assertEquals(0, call("user_favorite_list", "token", token).getInt("count"));
    }

    @Test
    public void findGoodsThenSignInToOpenOne() throws Exception {
        // Eleven goods from a type-1 user and one from a type-3 user are seeded, all on day 4.
        // After filtering and one pull-up all 12 show, and the sf button leaves only the type-3
        // entry, labelled 三方.
        offers(false, 1, 11, day(4));
        offers(false, 3, 1, day(4));
        HomeActivity home = home(R.id.find_good);
        FindGoodFragment f = (FindGoodFragment) home.getSupportFragmentManager().findFragmentByTag("find_good");
        View tab = f.getView();
        ListView lv = list(tab.findViewById(R.id.refresh_listview_find_goods));
        waitUntil(() -> count(lv) == 10);
        filter(tab, R.id.sele_start_space, PLACE, 5, 2, 0);
        filter(tab, R.id.sele_loading_time, new int[]{R.id.id_loading_time}, 5);
        filter(tab, R.id.sele_car_length, new int[]{R.id.id_car_length}, 9); // goods for any length match 9.6米
        f.onPullUpToRefresh(null);
        waitUntil(() -> count(lv) == 12);
        click(tab.findViewById(R.id.sf));
        waitUntil(() -> count(lv) == 1);
        // replaceAll drops any |1390… number segment, so the expected row text does not depend on
        // the generated phone.
        assertEquals(ROUTE + "|" + day(4) + "|钢材0  12吨  不限|三方", texts(row(lv, 0)).replaceAll("\\|1390\\d+", ""));

        // Opening a row while signed out shows a toast and starts LoginActivity. Signing in there
        // must finish both the login screen and the old HomeActivity, so the test continues on the
        // HomeActivity that login starts.
        click(row(lv, 0).findViewById(R.id.my_line));
        assertEquals("请登录", toast());
        LoginActivity login = next(home, LoginActivity.class);
        String phone = newPhone();
        register(phone, "123456", 1);
        login(login, phone, "123456");
        waitUntil(login::isFinishing);
        assertTrue(home.isFinishing());
        home = next(login, HomeActivity.class);
        click(home.findViewById(R.id.find_good));
        ListView lv2 = findTab(home, "find_good", R.id.refresh_listview_find_goods);
        waitUntil(() -> count(lv2) > 0);
        View first = row(lv2, 0);
        // The row is starred and then opened, so both favouriting and the detail screen are
        // checked for the newly signed-in user. The detail is matched on goods name and weight.
        click(first.findViewById(R.id.btn_sc));
        waitUntil(() -> "收藏成功".equals(toast()));
        click(first.findViewById(R.id.my_line));
        GoodDetailActivity detail = next(home, GoodDetailActivity.class);
        waitUntil(() -> texts(detail.getWindow().getDecorView()).contains("钢材0 12吨"));
    }

    @Test
    public void publishTruckShowsInFindTrucks() throws Exception {
        String phone = newPhone();
        register(phone, "123456", 0);
        // The user signs in and adds a car through the service first, so the form's car picker has
        // a car to offer.
        String token = signIn(phone, "123456");
        call("car_add", "token", token, "CarNumberArea", "浙", "CarNumberType", "C", "CarNumber", phone.substring(6), "CarType", "2",
                "CarLength", "9.6", "CarWeight", "15");
        HomeActivity home = home(R.id.publish);
        PublishActivity p = next(home, PublishActivity.class);
        click(p.findViewById(R.id.send_car));
        PublishCarActivity pc = next(p, PublishCarActivity.class);
        click(pc.findViewById(R.id.tv_start_space));
        // The first start choice (indices 3, 0, 0) is refused on publish with a toast asking for a
        // city-level origin. The second choice (4, 1, 3) passes that check.
        wheels(pc, PLACE, 3, 0, 0);
        click(pc.findViewById(R.id.tv_end_space));
        wheels(pc, PLACE, 5, 1, 0);
        click(shown(pc, "发布"));
        assertEquals("出发地请选择到市一级", toast());

        click(pc.findViewById(R.id.tv_start_space));
        wheels(pc, PLACE, 4, 1, 3);
        click(pc.findViewById(R.id.tv_loading_time));
        wheels(pc, TIME, 6, 2);
        click(pc.findViewById(R.id.tv_car));
        pick(pc, CarManageActivity.class, R.id.lv_car_manmge, 1);
        type(pc, R.id.et_expect_fare, "3000");
        // The form's texts joined with | must show the origin with its district and the
        // destination without one. They must also show the time-of-day text, the plate (province,
        // letter, phone tail) and the fare.
        assertTrue(texts(pc.getWindow().getDecorView()).contains("|浙江省-杭州市-滨江区|湖南省-长沙市|"));
        assertTrue(texts(pc.getWindow().getDecorView()).contains("晚上|浙C" + phone.substring(6) + "|3000|"));
        click(shown(pc, "发布"));
        waitUntil(pc::isFinishing);
        assertEquals("发布成功", toast());

        // A fresh HomeActivity opens on the find-trucks tab, and the new truck must be row 0. |未确认
        // is removed before comparing, so the check does not depend on that label.
        ListView lv = findTab(open(HomeActivity.class), "find_truck", R.id.refresh_listview_find_car);
        waitUntil(() -> count(lv) > 0);
        assertEquals("浙江省杭州市滨江区 - 湖南省长沙市|" + day(6) + "|高栏车  15吨  9.6米|" + phone, texts(row(lv, 0)).replace("|未确认", ""));
    }

    @Test
    public void publishGoodsThenAdminTextsCarriers() throws Exception {
        String admin = "13800000000", mobiles[] = {newPhone(), newPhone()};
        // The admin number is fixed, so registration can fail with JSONException when the account
        // already exists. In that case its password is reset to 123456 through the SMS-code flow,
        // with FreightService.smsCode supplying the code.
        try {
            register(admin, "123456", 2);
        } catch (org.json.JSONException registered) {
            call("user_smscode", "type", "1", "mobile", admin);
            call("user_changepwd", "username", admin, "password", "123456", "code", FreightService.smsCode(admin));
        }
        signIn(admin, "123456");
        // Two type-0 carriers are registered, each with a car based in 广东省深圳市 whose DriverMobile
        // is the carrier's own phone. These are the recipients of the group SMS.
        for (String m : mobiles)
            call("car_add", "token", register(m, "123456", 0), "CarNumberArea", "粤", "CarNumberType", "A", "CarNumber", m.substring(6),
                    "DriverName", "司机", "DriverMobile", m, "Province", "广东省", "City", "深圳市", "District", "南山区");
        HomeActivity home = home(R.id.publish);
        PublishActivity p = next(home, PublishActivity.class);
        click(p.findViewById(R.id.send_goods));
        PublishGoodsActivity pg = next(p, PublishGoodsActivity.class);
        click(pg.findViewById(R.id.tv_start_space));
        wheels(pg, PLACE, 3, 2, 2);
        click(pg.findViewById(R.id.tv_end_space));
        wheels(pg, PLACE, 1, 1, 1);
        click(pg.findViewById(R.id.tv_loading_time));
        wheels(pg, TIME, 1, 0);
        click(pg.findViewById(R.id.tv_car_type_length));
        wheels(pg, new int[]{R.id.id_car_length}, 1);
        click(pg.findViewById(R.id.tv_car_type));
        wheels(pg, new int[]{R.id.id_car_type}, 3);
        // The first publish has no goods name and must stop at the toast. The second publish
        // succeeds and shows a dialog holding the qunfaduanxin button.
        click(pg.findViewById(R.id.btn_publish));
        assertEquals("请填写货物名称", toast());
        type(pg, R.id.et_good_name, "家电");
        type(pg, R.id.et_weight, "5");
        click(pg.findViewById(R.id.btn_publish));

        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.qunfaduanxin) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.qunfaduanxin));
        // result(...) nests the message screen and the user list. The message text is built from
        // the form (origin, destination, goods, weight, each followed by a comma), and sending
        // needs at least one checked row.
        result(pg, message_activity.class, ma -> {
            assertEquals("出发地：广东省-深圳市-南山区,目的地：北京市-北京市-东城区,货品：家电,重约：5吨,",
                    text(ma, R.id.nr));
            click(ma.findViewById(R.id.qf));
            result(ma, user_list.class, ul -> {
                ListView lv = list(ul, R.id.myrefresh_listview);
                waitUntil(() -> count(lv) >= 2);
                click(ul.findViewById(R.id.qf));
                assertEquals("请选择发送对象", toast());
                // Both rows are checked through performClick on their check boxes, so the status
                // reads two sent messages.
                for (int i = 0; i < 2; i++) row(lv, i).findViewById(R.id.check_id).performClick();
                click(ul.findViewById(R.id.qf));
                assertEquals("已发送：2条短信", text(ul, R.id.msmzt));
            });
        });
        // The publish form must be finishing once the group-SMS screens have returned.
        assertTrue(pg.isFinishing());
        // The last message SmsManager sent went to mobiles[0], which pins the order in which the
        // list sends.
        assertEquals(mobiles[0], shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());

        ListView lv = findTab(home(R.id.find_good), "find_good", R.id.refresh_listview_find_goods);
        waitUntil(() -> count(lv) > 0);
        // The new goods must be row 0 of the find-goods tab, and length wheel index 1 renders as
        // 4.2米.
        assertTrue(texts(row(lv, 0)).startsWith("广东省深圳市南山区 - 北京市北京市东城区|" + day(1) + "|家电  5吨  4.2米"));
    }
}
