/*
 * Checks the car list, the regular and main route lists, and the image pickers on the
 * certification and car screens, through the screens a user taps. Each test seeds its own user and
 * cars through call and car, then drives activities with the AppTestBase helpers; item rebuilds a
 * car the way the list hands it to editcar. Gallery answers the picker's content query with three
 * malformed results. shoot writes a JPEG to the camera's output path, optionally recreating the
 * screen before the result arrives.
 */
package com.garrato.logistics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.garrato.logistics.model.CarManageItem;
import com.garrato.logistics.ui.home.mine.AddorEditCarActivity;
import com.garrato.logistics.ui.home.mine.CarManageActivity;
import com.garrato.logistics.ui.home.mine.PersonAuthActivity;
import com.garrato.logistics.ui.home.mine.cardetail.editcar;
import com.garrato.logistics.ui.home.mine.changpaoxianlu.xianlulist;
import com.garrato.logistics.ui.home.mine.myzyxl.zyxl_list;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import devicehost.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My cars, a car's regular routes, main routes, certification photos. */
public class CarsRoutesAndFavouritesTest extends AppTestBase {

    @Test
    public void carListShowsOnlyTheSearchedCarAndStartsOverAfterAnEdit() throws Exception {
        // Twenty cars, 湘A10000 to 湘A10019, plus 粤B99999, so the unfiltered first page is full and
        // a second page holds one more.
        String token = newUser();
        for (int i = 0; i < 20; i++) car(token, String.format("湘A1%04d", i));
        car(token, "粤B99999");
        CarManageActivity cars = open(CarManageActivity.class);
        ListView cl = list(cars, R.id.lv_car_manmge);
        type(cars, R.id.search, "湘");
        // Two searches in a row, and only the later one may decide what the list shows.
        type(cars, R.id.search, "B999"); // while the load for 湘 is still out
        waitUntil(() -> count(cl) >= 1);
        // An extra second after the first row appears lets any late answer to the earlier search
        // arrive before the count is checked.
        Device.waitFor(() -> false, 1000);
        assertEquals(1, count(cl));
        assertEquals("粤B99999", text(row(cl, 0), R.id.cp));

        type(cars, R.id.search, "");
        // Clearing the search shows the first page of 20; the pull-up then adds the 21st car.
        waitUntil(() -> count(cl) == 20);
        cars.onPullUpToRefresh(null);
        waitUntil(() -> count(cl) == 21);
        // tap counts headers, so passing the header count taps the first data row.
        tap(cl, cl.getHeaderViewsCount());
        editcar edit = next(cars, editcar.class);
        click(edit.findViewById(R.id.btn_new_car_commit));
        waitUntil(edit::isFinishing);
        back(cars, edit);
        // After the edit the list is back to one page of 20 with 粤B99999 first, rather than
        // keeping all 21 rows.
        waitUntil(() -> count(cl) == 20); // the first page again, not the second
        assertEquals("粤B99999", text(row(cl, 0), R.id.cp));
    }

    @Test
    public void routeListsReloadFromTheFirstPageAfterADelete() throws Exception {
        // Eleven routes of each kind, one more than the page of 10 the list first shows; Fare and
        // the destination suffix make every entry distinct.
        String token = newUser(), car = car(token, "湘C12345");
        for (int i = 0; i < 11; i++) {
            call("user_regularline_edit", "token", token, "CarID", car, "ID", "0", "Origin", "广东省-广州市-", "Destination", "湖南省-长沙市-",
                    "Fare", String.valueOf(1000 + i), "HasTax", "0");
            call("user_mainline_edit", "token", token, "ID", "0", "Origin", "广东省-广州市-", "Destination", "湖南省-长沙市-" + i);
        }
        // The car's id reaches the regular-route list through the extra "id".
        xianlulist lines = open(xianlulist.class, new Intent(RuntimeEnvironment.getApplication(), xianlulist.class).putExtra("id", car));
        ListView ll = list(lines, R.id.refresh_listview_mine_zyxl);
        waitUntil(() -> count(ll) == 10);
        lines.onPullUpToRefresh(null);
        waitUntil(() -> count(ll) == 11);
        // Deleting needs the row's dell button and then the positive button of the confirmation
        // dialog.
        click(row(ll, 0).findViewById(R.id.dell));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil(() -> count(ll) == 10);

        // The main-route list needs no extra and goes through the same load, page and delete
        // sequence.
        zyxl_list routes = open(zyxl_list.class);
        ListView lv = list(routes, R.id.refresh_listview_mine_zyxl);
        waitUntil(() -> count(lv) == 10);
        routes.onPullUpToRefresh(null);
        waitUntil(() -> count(lv) == 11);
        click(row(lv, 0).findViewById(R.id.dell));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil(() -> count(lv) == 10);
    }

    @Test
    public void galleryPicksWithoutAFilePathAreRefused() throws Exception {
        String token = newUser();
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        Activity[] screens = {open(PersonAuthActivity.class), open(AddorEditCarActivity.class), open(editcar.class,
                new Intent(RuntimeEnvironment.getApplication(), editcar.class).putExtra("data", item(token, car(token, "湘D12345"))))};
        // Paired by index with screens; editcar and AddorEditCarActivity use the same image id.
        int[] images = {R.id.iv_auth_identity, R.id.iv_car_head, R.id.iv_car_head};
        for (int i = 0; i < screens.length; i++)
            for (String kind : new String[]{"document", "norow", "nocolumn"}) {
                // Reset so that toast() reflects only this attempt.
                ShadowToast.reset();
                click(screens[i].findViewById(images[i]));
                // The dialog's fix button starts the gallery pick, and its request is answered
                // directly with RESULT_OK and a Gallery URI.
                click(ShadowDialog.getLatestDialog().findViewById(R.id.fix));
                IntentForResult r = shadowOf(screens[i]).getNextStartedActivityForResult();
                shadowOf(screens[i]).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/" + kind)));
                assertEquals("所选并非图片", toast());
            }
    }

    @Test
    public void aPhotoTakenWhileTheScreenWasRecreatedIsKept() throws Exception {
        String token = newUser(), car = car(token, "湘E12345");
        // Kept as a controller so that shoot can recreate the activity.
        ActivityController<PersonAuthActivity> auth = Robolectric.buildActivity(PersonAuthActivity.class).setup();
        // The first photo is taken across a recreation and the second without one.
        shoot(auth, R.id.iv_auth_driver, true);
        shoot(auth, R.id.iv_auth_identity, false);
        type(auth.get(), R.id.gsmc, "顺风物流");
        click(auth.get().findViewById(R.id.btn_commit_auth));
        waitUntil(auth.get()::isFinishing);
        // user_allinfo answers with an array, which is read through the "array" key that call
        // adds.
        assertTrue(call("user_allinfo", "token", token).getJSONArray("array").getJSONObject(0).getString("CompanyCardImage").startsWith("/upload/"));

        ActivityController<editcar> edit = Robolectric.buildActivity(editcar.class,
                new Intent(RuntimeEnvironment.getApplication(), editcar.class).putExtra("data", item(token, car))).setup();
        shoot(edit, R.id.iv_car_body, true);
        click(edit.get().findViewById(R.id.btn_new_car_commit));
        waitUntil(edit.get()::isFinishing);
        // The car was stored with ImageSrc "/upload/head.jpg||". After the body photo, the middle
        // slot holds an uploaded path, head.jpg stays first and the last slot stays empty.
        assertTrue(item(token, car).getImageSrc().matches("/upload/head\\.jpg\\|/upload/.+\\|"));

        ActivityController<AddorEditCarActivity> add = Robolectric.buildActivity(AddorEditCarActivity.class).setup();
        // Only checks that delivering a result after recreation does not throw.
        shoot(add, R.id.iv_car_head, true); // no crash
    }

    /** Stands in for a picker's provider: a document with no file path, no row, or no path column. */
    public static class Gallery extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The last path segment selects the case; anything other than norow and nocolumn gets
            // the document case.
            String kind = uri.getLastPathSegment();
            // nocolumn has only a _display_name column; the other cases have MediaStore's DATA
            // column.
            MatrixCursor c = new MatrixCursor(kind.equals("nocolumn") ? new String[]{"_display_name"} : new String[]{MediaStore.Images.Media.DATA});
            // norow adds no row, nocolumn gets "a.jpg" as its display name, and the document case
            // gets one row whose DATA is null.
            if (!kind.equals("norow")) c.addRow(new Object[]{kind.equals("nocolumn") ? "a.jpg" : null});
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Taps the image, picks 拍照 and takes the photo; if recreate, the screen is recreated while the camera is in front. */
    private static void shoot(ActivityController<? extends Activity> c, int image, boolean recreate) throws Exception {
        click(c.get().findViewById(image));
        // The dialog's delete button is the one that starts the camera here.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.delete));
        // Taken before any recreation, so the request code comes from the first instance and is
        // replayed on the new one.
        IntentForResult r = shadowOf(c.get()).getNextStartedActivityForResult();
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        // The photo must be in the file named by EXTRA_OUTPUT, because the result intent passed
        // below is null and carries no image.
        try (FileOutputStream f = new FileOutputStream(((Uri) r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        if (recreate) c.recreate();
        // After recreate, c.get() is the new instance, so the result reaches the screen the user
        // would return to.
        shadowOf(c.get()).callOnActivityResult(r.requestCode, Activity.RESULT_OK, null);
        Device.waitFor(() -> false, 1500);
    }

    /** A car of the user's fleet; returns its CarID. */
    private static String car(String token, String plate) throws Exception {
        // Splits the plate into area, type and number, so "湘A10003" becomes "湘", "A", "10003".
        // Every car gets the same image string, with empty second and third slots.
        return call("car_add", "token", token, "CarNumberArea", plate.substring(0, 1), "CarNumberType", plate.substring(1, 2),
                "CarNumber", plate.substring(2), "CarType", "1", "CarLength", "4.2", "CarWeight", "5", "DriverName", "老李",
                "DriverMobile", "13900000001", "Province", "广东省", "City", "深圳市", "District", "", "ImageSrc", "/upload/head.jpg||").getString("carid");
    }

    /** The car as the car list hands it to its edit screen. */
    private static CarManageItem item(String token, String car) throws Exception {
        // The org.json reply is re-read as text with fastjson so that each entry can be bound to
        // CarManageItem.
        for (Object o : JSON.parseObject(call("carmanage_list", "token", token).toString()).getJSONArray("list")) {
            CarManageItem item = JSON.parseObject(o.toString(), CarManageItem.class);
            if (item.getCarID().equals(car)) return item;
        }
        // Reached when no listed car has that CarID.
        throw new AssertionError("no car " + car);
    }
}
