/*
 * Robolectric tests of the fleet and tracking screens. They cover the car list with its add,
 * search, call, edit and delete flows; a car's regular routes; certification with location-sharing
 * requests; and the tracking settings. They also cover the map tab's nearby, company and search
 * views with track sharing, and loc_Service's upload after sign-in. Service state is seeded
 * through call(): car() adds a car, setting() adds a driver and a pending tracking setting, and
 * tracked() registers another user whose approved setting receives fixes. On the UI side, tap()
 * clicks list rows, select() answers the picker, photo() feeds the camera, and alarm()/started()
 * run loc_Service; the device.location property is cleared after every test.
 */
package com.garrato.logistics;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.garrato.logistics.my_services.loc_Service;
import com.garrato.logistics.ui.home.HomeActivity;
import com.garrato.logistics.ui.home.driver.DriverListActivity;
import com.garrato.logistics.ui.home.loc.loc_set_activity;
import com.garrato.logistics.ui.home.loc.myfragment.loc_line_select;
import com.garrato.logistics.ui.home.loc.myfragment.loc_map;
import com.garrato.logistics.ui.home.mine.AddorEditCarActivity;
import com.garrato.logistics.ui.home.mine.CarManageActivity;
import com.garrato.logistics.ui.home.mine.PersonAuthActivity;
import com.garrato.logistics.ui.home.mine.cardetail.editcar;
import com.garrato.logistics.ui.home.mine.changpaoxianlu.add_changpaoluxian;
import com.garrato.logistics.ui.home.mine.changpaoxianlu.edit_changpaoluxian;
import com.garrato.logistics.ui.home.mine.changpaoxianlu.xianlulist;
import com.garrato.logistics.ui.home.mine.clsq_activity;
import com.garrato.logistics.ui.home.receiver.AddShouHuoActivity;
import com.garrato.logistics.ui.view.CommonTitleBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import devicehost.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 21-26: cars, regular routes, certification, tracking settings, map tab, location upload. */
public class FleetAndTrackingTest extends AppTestBase {
    /**
     * Resource IDs of the car list in CarManageActivity and the route list in xianlulist, used by
     * the tests and by tap().
     */
    private static final int CARS = R.id.lv_car_manmge, LINES = R.id.refresh_listview_mine_zyxl;

    @Test
    public void myCarsAddWithPhotoSearchCallEditDelete() throws Exception {
        String token = newUser();
        // One car is seeded through the service, so the list starts at exactly one row.
        car(token, "粤B99999", "老李", "13900000001");
        CarManageActivity cars = mine(CarManageActivity.class, R.id.rl_car_manage);
        ListView cl = list(cars, CARS);
        waitUntil(() -> count(cl) == 1);

        click(cars.findViewById(R.id.btn_add_car));
        AddorEditCarActivity add = next(cars, AddorEditCarActivity.class);
        // Committing the empty form fails on the plate check before any other field.
        click(add.findViewById(R.id.btn_new_car_commit));
        assertEquals("车牌格式不正确", toast());
        // The plate is typed as a12345 and later listed as 湘A12345.
        type(add, R.id.et_car_plate, "a12345");
        click(add.findViewById(R.id.rl_select_car_type));
        // select() answers whichever picker the last click started: the car-type and car-length
        // pickers take one index, the city picker three.
        select(add, 2);
        click(add.findViewById(R.id.rl_select_car_length));
        select(add, 3);
        click(add.findViewById(R.id.rl_select_city));
        select(add, 3, 2, 1);
        type(add, R.id.et_car_weight, "10");
        type(add, R.id.et_car_user, "张三");
        type(add, R.id.et_car_phone, "13912345678");
        photo(add, R.id.iv_car_head);
        click(add.findViewById(R.id.btn_new_car_commit));
        // The commit ends in a dialog whose fanhui button closes the add screen. back() then
        // returns to the list, which reloads to two rows with the new car first.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.fanhui) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.fanhui));
        back(cars, add);
        waitUntil(() -> count(cl) == 2);
        View row = row(cl, 0);
        // The five row fields are joined with spaces, so one assertion checks plate, type, length,
        // weight and base city together.
        assertEquals("湘A12345 高栏车 6.2米 10吨 广东省深圳市福田区",
                text(row, R.id.cp) + " " + text(row, R.id.cx) + " " + text(row, R.id.cc) + " " + text(row, R.id.zz) + " " + text(row, R.id.dw));
        // The photo supplied by photo() must have been uploaded: the new car's ImageSrc from
        // carmanage_list starts with /upload/.
        assertTrue(call("carmanage_list", "token", token).getJSONArray("list").getJSONObject(0).getString("ImageSrc").startsWith("/upload/"));

        // Typing part of the seeded plate into search leaves only that car.
        type(cars, R.id.search, "B999");
        waitUntil(() -> count(cl) == 1);
        assertEquals("粤B99999", text(row(cl, 0), R.id.cp));
        click(row(cl, 0).findViewById(R.id.phoneLine));
        // The row's phone line starts a tel: intent carrying the mobile given to car().
        assertEquals(Uri.parse("tel:13900000001"), shadowOf(cars).getNextStartedActivity().getData());

        // tap() opens editcar for row 0. After the weight change, the list must still have one
        // row, now showing 12吨.
        tap(cars, CARS, 0);
        editcar edit = next(cars, editcar.class);
        type(edit, R.id.et_car_weight, "12");
        click(edit.findViewById(R.id.btn_new_car_commit));
        waitUntil(edit::isFinishing);
        assertEquals("修改成功", toast());
        back(cars, edit);
        waitUntil(() -> count(cl) == 1 && text(row(cl, 0), R.id.zz).equals("12吨"));
        assertEquals("/upload/head.jpg||", call("carmanage_list", "token", token, "search", "B999").getJSONArray("list").getJSONObject(0).getString("ImageSrc")); // photos kept
        tap(cars, CARS, 0);
        editcar del = next(cars, editcar.class);
        click(del.findViewById(R.id.btn_dell_car));
        // Deleting asks for confirmation in an AlertDialog. Its positive button removes the car
        // and closes editcar, leaving only the car added through the form.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil(del::isFinishing);
        assertEquals("删除成功", toast());
        assertEquals(1, call("carmanage_list", "token", token).getInt("count"));
    }

    @Test
    public void regularRoutesOfACarAddEditDefaultDelete() throws Exception {
        // car keeps the CarID, so the routes left at the end can be read back from the service.
        String token = newUser(), car = car(token, "湘C12345", "王五", "13900000002");
        CarManageActivity cars = mine(CarManageActivity.class, R.id.rl_car_manage);
        ListView cl = list(cars, CARS);
        waitUntil(() -> count(cl) == 1);
        tap(cars, CARS, 0);
        editcar edit = next(cars, editcar.class);
        click(edit.findViewById(R.id.cplx));
        xianlulist lines = next(edit, xianlulist.class);
        ListView ll = list(lines, LINES);
        CommonTitleBar bar = lines.findViewById(R.id.title);
        waitUntil(() -> lines.findViewById(R.id.but_view).getVisibility() == View.VISIBLE);

        // Two routes are added. i = 0 uses addxl and first checks that saving without an origin is
        // refused; i = 1 uses the title bar's right image. Both have the same origin, destination
        // city index 1 + i, fare "300" + i (3000, 3001) and the tax box checked.
        for (int i = 0; i < 2; i++) {
            click(i == 0 ? lines.findViewById(R.id.addxl) : bar.getmRightImageView());
            add_changpaoluxian add = next(lines, add_changpaoluxian.class);
            CommonTitleBar title = add.findViewById(R.id.title);
            if (i == 0) {
                click(title.getmRightTextView());
                assertEquals("请选择线路出发地", toast());
            }
            click(add.findViewById(R.id.tv_start_space));
            select(add, 3, 1, 1);
            click(add.findViewById(R.id.tv_end_space));
            select(add, 5, 1 + i, 0);
            type(add, R.id.jg, "300" + i);
            ((CheckBox) add.findViewById(R.id.hs)).setChecked(true);
            click(title.getmRightTextView());
            waitUntil(add::isFinishing);
            back(lines, add);
        }
        waitUntil(() -> count(ll) == 2);
        // Row 0 is the route added second (destination index 2), so the newest route is listed
        // first, and it has no default mark yet.
        View second = row(ll, 0);
        assertEquals("湖南省株洲市", text(second, R.id.end));
        assertEquals("", text(second, R.id.mr));
        // Tapping a route's line and confirming makes it the default, after which row 0 shows
        // 【默认】.
        click(second.findViewById(R.id.line));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil(() -> count(ll) == 2 && text(row(ll, 0), R.id.mr).equals("【默认】"));

        // Row 1 is the first route. Its edit screen reloads fare 3000 with the tax box checked,
        // and the fare is changed to 2800.
        click(row(ll, 1).findViewById(R.id.edit));
        edit_changpaoluxian change = next(lines, edit_changpaoluxian.class);
        assertEquals("3000", text(change, R.id.jg));
        assertTrue(((CheckBox) change.findViewById(R.id.hs)).isChecked()); // the tax flag came back
        type(change, R.id.jg, "2800");
        click(title(change, R.id.title).getmRightTextView());
        waitUntil(change::isFinishing);
        back(lines, change);
        waitUntil(() -> count(ll) == 2);

        click(row(ll, 0).findViewById(R.id.dell)); // the default one: the other becomes the default
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil(() -> count(ll) == 1);
        // After the delete, the service keeps only the edited route.
        JSONArray left = call("user_regularline_list", "token", token, "CarID", car).getJSONArray("list");
        assertEquals(1, left.length());
        assertEquals("2800", left.getJSONObject(0).getString("Fare"));

        // The title bar's left image and two back() calls return to the car list. The car's row
        // there shows the remaining route's fare and its origin and destination joined by "--".
        click(bar.getmLeftImageView());
        back(edit, lines);
        back(cars, edit);
        waitUntil(() -> count(cl) == 1 && text(row(cl, 0), R.id.jg).equals("2800元"));
        assertEquals("广东省广州市天河区--湖南省长沙市", text(row(cl, 0), R.id.cplx));
    }

    @Test
    public void certificationAndLocationSharingRequests() throws Exception {
        // Two drivers register, each add the owner's car under their own token and ask to track
        // it, so the owner sees two sharing requests.
        String owner = newUser(), car = car(owner, "粤A54321", "赵六", "13900000003");
        String[] names = {"甲", "乙"}, drivers = new String[2];
        for (int i = 0; i < 2; i++) {
            String phone = newPhone();
            drivers[i] = register(phone, "123456", 2);
            setting(drivers[i], car, names[i], phone, "");
        }
        PersonAuthActivity auth = mine(PersonAuthActivity.class, R.id.rl_person_auth);

        click(auth.findViewById(R.id.clsq));
        clsq_activity requests = next(auth, clsq_activity.class);
        ListView lv = list(requests, R.id.listviews);
        waitUntil(() -> count(lv) == 2);
        assertEquals("粤A54321", text(row(lv, 0), R.id.cp));
        // performItemClick with a null view at position 0 selects row 0 and shows select_line,
        // which holds the yx and jj buttons.
        lv.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, requests.findViewById(R.id.select_line).getVisibility());
        click(requests.findViewById(R.id.yx));
        waitUntil(() -> count(lv) == 1);
        assertEquals("操作成功", toast());
        // The name left after yx is recorded, so the status check knows which driver got jj: that
        // driver's setting ends at Status 1 and the other driver's at Status 2.
        String rejected = text(row(lv, 0), R.id.xm);
        lv.performItemClick(null, 0, 0);
        click(requests.findViewById(R.id.jj));
        waitUntil(() -> count(lv) == 0);
        assertEquals("无数据", toast());
        for (int i = 0; i < 2; i++)
            assertEquals(names[i].equals(rejected) ? 1 : 2, call("locateset_default", "token", drivers[i]).getInt("Status"));

        // Commit checks run in order: the license-photo check, then the company name, and only
        // then the submission.
        click(auth.findViewById(R.id.btn_commit_auth));
        assertEquals("驾驶证照片可能没有添加或者还在上传中，请稍候", toast());
        photo(auth, R.id.iv_auth_identity);
        photo(auth, R.id.iv_auth_driver);
        click(auth.findViewById(R.id.btn_commit_auth));
        assertEquals("请填写公司名称", toast());
        type(auth, R.id.gsmc, "顺风物流");
        click(auth.findViewById(R.id.btn_commit_auth));
        waitUntil(auth::isFinishing);
        assertEquals("提交成功", toast());
        // user_allinfo confirms the saved company name and that both ID and company images were
        // uploaded.
        JSONObject info = call("user_allinfo", "token", owner).getJSONArray("array").getJSONObject(0);
        assertEquals("顺风物流", info.getString("CompanyName"));
        assertTrue(info.getString("IDCardImage").startsWith("/upload/") && info.getString("CompanyCardImage").startsWith("/upload/"));
    }

    @Test
    public void trackingSettingsPickDriverAndCarThenStopStart() throws Exception {
        String token = newUser();
        // A car with no driver and one custom driver are seeded, so each picker list starts with
        // one row.
        car(token, "京K77777", "", "");
        call("cusdriver_add", "token", token, "DriverName", "老周", "Mobile", "13900000004", "Contact", "", "Address", "");
        HomeActivity home = home(R.id.mine);
        click(home.findViewById(R.id.dingwei));
        loc_set_activity set = next(home, loc_set_activity.class);
        // The commit button reads 新增定位 before the user has a setting and 修改定位 once one is saved.
        waitUntil(() -> "新增定位".equals(text(set, R.id.btn_commit)));
        click(set.findViewById(R.id.btn_commit));
        assertEquals("请选择车辆或司机", toast());

        click(set.findViewById(R.id.tv_driver));
        IntentForResult pick = shadowOf(set).getNextStartedActivityForResult();
        // DriverListActivity is built by hand from the intent set started for result. Its result
        // therefore has to be passed back to set with receiveResult after a row is tapped.
        ActivityController<DriverListActivity> list = Robolectric.buildActivity(DriverListActivity.class, pick.intent).setup();
        DriverListActivity drivers = list.get();
        ListView dl = list(drivers, R.id.lv_driver_list);
        waitUntil(() -> count(dl) == 1);
        click(title(drivers, R.id.titleBar).getmRightImageView());
        AddShouHuoActivity add = next(drivers, AddShouHuoActivity.class);
        type(add, R.id.et_name, "小陈");
        // A seven-digit number is refused before a valid one is entered.
        type(add, R.id.et_phone, "1390000");
        click(add.findViewById(R.id.btn_commit));
        assertEquals("请输入合法手机号码", toast());
        type(add, R.id.et_phone, "13900000005");
        click(add.findViewById(R.id.btn_commit));
        waitUntil(add::isFinishing);
        // The list reaches two rows only after pause().resume(), and the new driver is row 0, the
        // one picked.
        list.pause().resume();
        waitUntil(() -> count(dl) == 2);
        tap(drivers, R.id.lv_driver_list, 0);
        shadowOf(set).receiveResult(pick.intent, shadowOf(drivers).getResultCode(), shadowOf(drivers).getResultIntent());
        assertEquals("小陈", text(set, R.id.tv_driver));

        click(set.findViewById(R.id.tv_car));
        CarManageActivity cars = next(set, CarManageActivity.class);
        ListView cl = list(cars, CARS);
        waitUntil(() -> count(cl) == 1);
        tap(cars, CARS, 0);
        back(set, cars);
        assertEquals("京K77777", text(set, R.id.tv_car));
        type(set, R.id.et_gsname, "京畿运输");
        ((CheckBox) set.findViewById(R.id.check)).setChecked(true);
        click(set.findViewById(R.id.btn_commit));
        // Saving stores the driver, plate, company and IsPublic from the check box;
        // locateset_default reads all four back.
        waitUntil(() -> "坐标已设置，请等待确认……".equals(toast()));
        assertEquals("修改定位", text(set, R.id.btn_commit));
        JSONObject mine = call("locateset_default", "token", token);
        assertEquals("小陈 京K77777 京畿运输 true", mine.getString("DriverName") + " " + mine.getString("CarFullNumber")
                + " " + mine.getString("CompanyName") + " " + mine.getBoolean("IsPublic"));
        // The setting is approved directly with Type 1. A new loc_set_activity then shows 停止定位,
        // and stopping it sets Status 3; starting again shows 已开启定位.
        call("locateset_applyset", "token", token, "IDs", mine.getString("ID"), "Type", "1");
        click(home.findViewById(R.id.dingwei));
        loc_set_activity on = next(home, loc_set_activity.class);
        waitUntil(() -> "停止定位".equals(text(on, R.id.loc_start)));
        click(on.findViewById(R.id.loc_start));
        waitUntil(() -> "开启定位".equals(text(on, R.id.loc_start)));
        assertEquals(3, call("locateset_default", "token", token).getInt("Status"));
        click(on.findViewById(R.id.loc_start));
        waitUntil(() -> "停止定位".equals(text(on, R.id.loc_start)));
        assertEquals("已开启定位", toast());
    }

    @Test
    public void mapTabFindsCarsAndDrawsATrackToShare() throws Exception {
        // device.location holds latitude, longitude and address parts; deviceBackHome clears it
        // after the test.
        System.setProperty("device.location", "30.2741,120.1551,浙江省,杭州市,西湖区,文三路");
        // near has two fixes and company 远方物流; other has one fix and a different company. The
        // signed-in user's company is set to 远方物流 so the company view matches near.
        String[] near = tracked("浙A11111", "远方物流", 30.2750, 120.1560, 30.2760, 120.1570);
        String[] other = tracked("浙A22222", "别家物流", 30.2730, 120.1540);
        String token = newUser();
        call("user_card", "token", token, "IDCard", "", "CompanyCard", "", "CompanyName", "远方物流");
        HomeActivity home = home(R.id.order);
        waitUntil(() -> home.findViewById(R.id.fj) != null && home.findViewById(R.id.times) != null);
        MapView view = fragment(home, loc_map.class).getView().findViewById(R.id.baidumaps);
        BaiduMap map = view.getMap();

        click(home.findViewById(R.id.fj));
        // fj shows nearby cars as one marker per tracked car, so two overlays although near sent
        // two fixes.
        waitUntil(() -> map.getOverlays().size() == 2);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        // The ACTION_UP at the map's centre opens an info window whose text starts with other's
        // plate.
        assertTrue(((TextView) map.getInfoWindow().bitmapDescriptor.view).getText().toString().startsWith("车牌号:浙A22222"));
        click(home.findViewById(R.id.bs));
        waitUntil(() -> map.getOverlays().size() == 1);
        // bs keeps only the signed-in user's company's car, placed at near's latest fix, 30.2760.
        assertEquals(30.2760, ((Marker) map.getOverlays().get(0)).getPosition().latitude, 1e-9);
        // Searching other's phone in tel_select leaves only its marker, at 30.2730.
        type(home, R.id.tel_select, other[0]);
        waitUntil(() -> map.getOverlays().size() == 1 && ((Marker) map.getOverlays().get(0)).getPosition().latitude == 30.2730);

        click(home.findViewById(R.id.b2));
        BaiduMap track = ((MapView) fragment(home, loc_line_select.class).getView().findViewById(R.id.baidumaps)).getMap();
        // On the track fragment, a number matching no tracked car gives the toast. near's phone
        // then opens a dialog list whose row 0 draws a start and an end overlay.
        type(home, R.id.numbers, "粤A1111");
        click(home.findViewById(R.id.times));
        assertEquals("请输入正确的车牌或司机电话号码", toast());
        type(home, R.id.numbers, near[1]);
        click(home.findViewById(R.id.times));
        ((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.di_listv)).performItemClick(null, 0, 0);
        waitUntil(() -> track.getOverlays().size() == 2);
        assertEquals("终点", track.getOverlays().get(1).getExtraInfo().getString("key"));
        // fx shares the track: the chooser wraps a send intent whose EXTRA_STREAM file must not be
        // empty.
        click(home.findViewById(R.id.fx));
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void locationUploadStartsAtSignInAndKeepsSendingFixes() throws Exception {
        String phone = newPhone(), token = register(phone, "123456", 2);
        // The user tracks its own car with itself as driver; the setting stays pending until it is
        // approved below.
        setting(token, car(token, "粤A33333", "", ""), "自己", phone, "");
        signIn(phone, "123456");
        System.setProperty("device.location", "23.1400,113.2700,广东省,广州市,天河区,体育西路");
        open(HomeActivity.class);
        // Opening HomeActivity must start loc_Service; alarm() then fires the scheduled alarm and
        // runs the service through a ServiceController.
        assertEquals(loc_Service.class.getName(), started().getComponent().getClassName());
        ServiceController<loc_Service> service = alarm();
        // While the setting is pending, the service only raises the toast asking for a car and
        // driver. It is destroyed before the next run.
        waitUntil(() -> "请先设置需要跟踪的车辆和司机信息！".equals(toast()));
        service.destroy();

        call("locateset_applyset", "token", token, "IDs", call("locateset_default", "token", token).getString("ID"), "Type", "1");
        service = alarm();
        // After approval, a fresh service run uploads one fix, found both by plate and by phone,
        // carrying the latitude from device.location.
        waitUntil(() -> points(token, "粤A33333").length() == 1);
        assertEquals(23.14, points(token, phone).getJSONObject(0).getDouble("Latitude"), 1e-9);
        service.destroy();
    }

    @After
    public void deviceBackHome() {
        // Clears device.location so later tests do not see the location set by the map and upload
        // tests.
        System.clearProperty("device.location");
    }

    // ---- setup, as the users' apps would ----

    /** A car of the user's fleet; returns its CarID. */
    private static String car(String token, String plate, String driver, String mobile) throws Exception {
        // The plate is split into its first character, second character and the rest, e.g. 粤B99999
        // → 粤, B, 99999, so it needs at least two characters. Every car gets type 1, 4.2, 5, a 深圳市
        // base and the fixed ImageSrc the edit test reads back.
        return call("car_add", "token", token, "CarNumberArea", plate.substring(0, 1), "CarNumberType", plate.substring(1, 2),
                "CarNumber", plate.substring(2), "CarType", "1", "CarLength", "4.2", "CarWeight", "5", "DriverName", driver,
                "DriverMobile", mobile, "Province", "广东省", "City", "深圳市", "District", "", "ImageSrc", "/upload/head.jpg||").getString("carid");
    }

    /** The user adds a driver and asks to track the car with it (pending approval); returns the setting's ID. */
    private static String setting(String token, String car, String driver, String mobile, String company) throws Exception {
        call("cusdriver_add", "token", token, "DriverName", driver, "Mobile", mobile, "Contact", "", "Address", "");
        // The DriverID comes from row 0 of driver_list_page, which is the driver just added when
        // the user has no other. The setting's ID is then read back through locateset_default.
        call("locateset_add", "token", token, "ID", "-1", "Status", "0", "CarID", car, "IsPublic", "1", "CompanyName", company,
                "DriverID", call("driver_list_page", "token", token).getJSONArray("list").getJSONObject(0).getString("DriverID"));
        return call("locateset_default", "token", token).getString("ID");
    }

    /** Another user tracking their own car (approved) with fixes at the points. Returns {mobile, plate}. */
    private static String[] tracked(String plate, String company, double... points) throws Exception {
        String phone = newPhone(), t = register(phone, "123456", 2);
        call("locateset_applyset", "token", t, "IDs", setting(t, car(t, plate, "", ""), "司机", phone, company), "Type", "1");
        // points are read in pairs (latitude, longitude), so an odd count makes points[i + 1]
        // throw.
        for (int i = 0; i < points.length; i += 2)
            call("locateinfo_add", "token", t, "latitude", "" + points[i], "longitude", "" + points[i + 1], "addrStr", "天河路");
        return new String[]{phone, plate};
    }

    private static JSONArray points(String token, String who) {
        // Checked exceptions from call() become AssertionError, so points() can be called inside
        // the waitUntil lambda; TrackTime 6 and a plate or phone in CustomerInfo select the
        // points.
        try {
            return call("locatetrack_list", "token", token, "TrackTime", "6", "CustomerInfo", who).getJSONArray("list");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Fragment fragment(HomeActivity home, Class<? extends Fragment> cls) {
        // Scans the child fragments of the fragment tagged order for an instance of cls. If none
        // is added, the AssertionError fails the test.
        for (Fragment f : home.getSupportFragmentManager().findFragmentByTag("order").getChildFragmentManager().getFragments())
            if (cls.isInstance(f)) return f;
        throw new AssertionError(cls + " not shown");
    }

    private static void tap(Activity a, int id, int row) {
        ListView lv = list(a, id);
        // The header count is added so row indexes data rows. With one header, row 0 clicks
        // position 1 and passes that position's adapter ID; idle() then runs whatever the click
        // started.
        int p = row + lv.getHeaderViewsCount();
        lv.performItemClick(row(lv, row), p, lv.getAdapter().getItemId(p));
        idle();
    }

    /** Answers the SelectActivity {@code from} started, its wheels chosen by the picker's flag. */
    private static void select(Activity from, int... items) {
        // The flag extra is read from the pending picker intent without consuming it. 4 selects
        // the car-length wheel, 5 the car-type wheel, and anything else, including the default 0,
        // the place wheels.
        int flag = shadowOf(from).peekNextStartedActivityForResult().intent.getIntExtra("flag", 0);
        wheels(from, flag == 4 ? new int[]{R.id.id_car_length} : flag == 5 ? new int[]{R.id.id_car_type} : PLACE, items);
    }

    /** Taps an image, picks 拍照, answers the camera with a small JPEG and lets the upload finish. */
    private static void photo(Activity a, int image) throws Exception {
        click(a.findViewById(image));
        // In this dialog the button with ID delete is the one that starts the camera intent.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.delete));
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        Uri out = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 64×48 bitmap of one colour is written as JPEG at quality 90 to the path the app passed
        // in EXTRA_OUTPUT, before RESULT_OK is delivered with no data.
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        try (FileOutputStream f = new FileOutputStream(out.getPath())) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
        // The condition is never true, so Device.waitFor waits the full 1500 ms, giving the upload
        // time to finish.
        Device.waitFor(() -> false, 1500);
    }

    /** Fires the keep-alive alarm (keep_listen) and runs the location service it starts. */
    private static ServiceController<loc_Service> alarm() throws Exception {
        // Sends the PendingIntent of the next scheduled alarm without removing it. loc_Service is
        // then built from the started intent and run through create and startCommand(0, 1).
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).peekNextScheduledAlarm().operation.send();
        return Robolectric.buildService(loc_Service.class, started()).create().startCommand(0, 1);
    }

    private static Intent started() {
        // Waits until a started service is recorded and then takes it, so each call consumes one
        // start.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }
}
