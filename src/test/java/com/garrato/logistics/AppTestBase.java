/*
 * Supports Robolectric tests that run the app's activities as a user would, while seeding data by
 * posting straight to the customer service endpoint. The static helpers form three groups: call,
 * register, signIn and newUser create server-side state and the shared preferences that a
 * signed-in app reads. open, next, result and back move between activities through Robolectric's
 * record of started intents. click, type, shown, list, row and tap act on views. Each test starts
 * from installApp, and click follows every tap with idle, a short wait, before the next step.
 */
package com.garrato.logistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garrato.logistics.ui.home.HomeActivity;
import com.garrato.logistics.ui.home.publish.SelectActivity;
import com.garrato.logistics.ui.login.LoginActivity;
import com.garrato.logistics.ui.view.CommonTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import devicehost.Device;
import devicehost.DeviceRunner;
import freightstub.FreightService;
import kankan.wheel.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Boots the app against the service stand-in; helpers to drive screens as a user does. */
@RunWith(DeviceRunner.class)
public abstract class AppTestBase {
    static {
        // Runs once when the class loads, before any test or installApp; its result is discarded.
        Device.site();
    }

    /**
     * Wheel ids for SelectActivity, in the order wheels() turns them: PLACE is province, city and
     * district, and TIME is the loading time and then its type.
     */
    protected static final int[] PLACE = {R.id.id_province, R.id.id_city, R.id.id_district},
            TIME = {R.id.id_loading_time, R.id.id_loading_time_type};

    /**
     * Seeds the phone counter from the clock modulo 900000, so separate runs start from different
     * numbers; newPhone advances it.
     */
    private static int phones = (int) (System.nanoTime() % 900000);

    @Before
    public void installApp() {
        Device.install();
    }

    /**
     * Increments before formatting, so the seed itself is never used. With phones at 41, the next
     * number is "13900000042"; padding to eight digits keeps numbers eleven characters long while
     * the counter stays below 100000000.
     */
    protected static String newPhone() {
        return String.format("139%08d", ++phones);
    }

    /** Calls the service as the app's screens do (setup only). */
    protected static JSONObject call(String action, String... form) throws Exception {
        // form alternates names and values, and only the values are URL-encoded as UTF-8, so
        // ("a","1","b","x y") becomes "a=1&b=x+y".
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2)
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        // The action goes in the query string and the form in the body; setDoOutput makes the
        // request a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(Device.site() + "/service/customer.ashx?action=" + action + "&sign=x").openConnection();
        c.setDoOutput(true);
        // The body is written and closed before getInputStream, which sends the request and reads
        // the reply.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // The \A delimiter makes next() return the whole body at once; an empty body gives "",
        // which the JSONObject constructor rejects with a JSONException.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            String text = s.hasNext() ? s.next() : "";
            // A body that is a top-level JSON array is wrapped as {"array": [...]}, so callers
            // read it with getJSONArray("array").
            return new JSONObject(text.startsWith("[") ? "{\"array\":" + text + "}" : text);
        }
    }

    /** Registers a user with an SMS code and returns the token. */
    protected static String register(String phone, String password, int customerType) throws Exception {
        // The code must be requested first; FreightService.smsCode then supplies the code issued
        // to that phone for the register call.
        call("user_register_smscode", "mobile", phone);
        return call("user_register", "username", phone, "password", password, "code", FreightService.smsCode(phone),
                "email", "", "CustomerType", String.valueOf(customerType)).getString("token");
    }

    /** A registered user, signed in as LoginActivity leaves the app. Returns the token. */
    protected static String signIn(String phone, String password) throws Exception {
        JSONObject r = call("user_login", "username", phone, "password", password, "remember", "1", "rememberName", "1");
        // Stores the keys the app reads for its session, and commit writes synchronously so a
        // screen opened right afterwards sees the token. A missing iscusadmin is stored as false.
        prefs().edit().putString("phone_number", phone).putString("pass_word", password)
                .putBoolean("iscusadmin", r.optBoolean("iscusadmin")).putString("token", r.getString("token")).commit();
        return r.getString("token");
    }

    /**
     * A fresh phone, customer type 1, then signIn, so the app treats the new user as signed in.
     */
    protected static String newUser() throws Exception {
        String phone = newPhone();
        register(phone, "123456", 1);
        return signIn(phone, "123456");
    }

    /**
     * Posts without the remember fields and leaves preferences untouched; a reply without a status
     * throws instead of returning false.
     */
    protected static boolean loginOk(String phone, String password) throws Exception {
        return call("user_login", "username", phone, "password", password).getInt("status") == 1;
    }

    /** The date n days from now, as yyyy-MM-dd. */
    protected static String day(int n) {
        // n is widened to long before multiplying, so a large n does not overflow. The date is
        // formatted in the default time zone; for example, day(1) is the date 24 hours from now.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + n * 86400000L));
    }

    protected static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("kaka_sharedprefference", Context.MODE_PRIVATE);
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup drives the activity through create, start and resume, so its views exist and are
        // visible when the helper returns.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the activity that {@code from} started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Robolectric removes the intent from its queue as it returns it, so each call consumes
        // one started activity.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", i != null);
        assertTrue("started " + i.getComponent(), i.getComponent().getClassName().equals(cls.getName()));
        // A new instance is built from the same intent, so its extras reach the opened screen.
        return open(cls, i);
    }

    protected static void waitUntil(BooleanSupplier done) {
        // Fails the test if done is still false when Device.waitFor returns at its limit of 10000.
        assertTrue("timed out", Device.waitFor(done, 10000));
    }

    protected static void idle() {
        // The condition is never true, so the call can only end at its limit of 300; the result is
        // ignored.
        Device.waitFor(() -> false, 300);
    }

    protected static void click(View v) {
        // performClick returns true only when the view has a click listener, so tapping a view
        // without one fails here.
        assertTrue(v.performClick());
        idle();
    }

    protected static String toast() {
        // Null when no toast has been shown since the last ShadowToast reset.
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * setText fires any TextWatcher on the field, so a screen that reacts to typing reacts to each
     * call.
     */
    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static CommonTitleBar title(Activity a, int id) {
        return (CommonTitleBar) a.findViewById(id);
    }

    /** The texts of the shown views under v, joined by |. */
    protected static String texts(View v) {
        List<String> l = new ArrayList<>();
        Device.texts(v, l);
        return String.join("|", l);
    }

    /** The first shown clickable view under v whose text is t. */
    protected static View shown(View v, String t) {
        // Any visibility other than VISIBLE prunes the whole subtree, so views inside a hidden
        // parent are never found.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && v.isClickable() && t.equals(((TextView) v).getText().toString())) return v;
        // Children are searched depth-first in child order and the first match wins; if nothing
        // matches, the result is null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = shown(((ViewGroup) v).getChildAt(i), t);
            if (f != null) return f;
        }
        return null;
    }

    protected static View shown(Activity a, String t) {
        return shown(a.getWindow().getDecorView(), t);
    }

    /** HomeActivity with the tab tapped. */
    protected static HomeActivity home(int tab) {
        HomeActivity home = open(HomeActivity.class);
        // The pause comes after setup and before the tab tap.
        idle();
        click(home.findViewById(tab));
        return home;
    }

    /** Home, the Mine tab, then its entry. */
    protected static <T extends Activity> T mine(Class<T> cls, int entry) {
        // entry is looked up on the home screen once the Mine tab is shown, and cls must be the
        // activity that entry starts.
        HomeActivity home = home(R.id.mine);
        click(home.findViewById(entry));
        return next(home, cls);
    }

    protected static void login(LoginActivity login, String phone, String password) {
        type(login, R.id.et_phoneNumber, phone);
        type(login, R.id.et_psd, password);
        // Both fields are set first, then the first visible clickable view whose text is 登录 is
        // tapped.
        click(shown(login, "登录"));
    }

    /** The ListView of a PullToRefreshListView, or v itself. */
    protected static ListView list(View v) {
        // Any other view type throws ClassCastException.
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    protected static ListView list(Activity a, int id) {
        return list(a.findViewById(id));
    }

    /** The rows the app's adapter holds, headers and footers left out. */
    protected static int count(ListView lv) {
        // With headers or footers the adapter counts them too, so 4 entries with one header and
        // one footer give 2 rows.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** A view of row i (headers left out), as the app's adapter makes it. */
    protected static View row(ListView lv, int i) {
        // Builds a fresh view with no convertView rather than reading the one on screen. i is
        // shifted past the headers, so row(lv, 0) is the first data row.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    /** Taps list position p (headers included). */
    protected static void tap(ListView lv, int p) {
        // Uses p as both position and id and passes a freshly built row view to the item click
        // listener.
        lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
    }

    /** Hands the result the finished child set back to from, as Android does. */
    protected static void back(Activity from, Activity child) {
        // Only a finished child has a result to deliver. receiveResult matches child.getIntent()
        // to the request that from started for a result and calls from's onActivityResult.
        assertTrue(child.isFinishing());
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Opens what from started for a result, lets the user act there, waits for it to finish and hands its result back. */
    protected static <T extends Activity> T result(Activity from, Class<T> cls, Consumer<T> act) {
        // Consumes from's next start-for-result and checks that it targets cls before opening the
        // child with that same intent.
        IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), r.intent.getComponent().getClassName());
        T a = open(cls, r.intent);
        idle();
        act.accept(a);
        // act must make the child finish within 10000, or the test fails here before any result is
        // handed back.
        waitUntil(a::isFinishing);
        back(from, a);
        return a;
    }

    /** Answers the SelectActivity from started: turns the wheels to the items, taps 确定. */
    protected static void wheels(Activity from, int[] wheels, int... items) {
        result(from, SelectActivity.class, s -> {
            // wheels[i] gets items[i], and wheels past the last item keep their position, so
            // (PLACE, 5, 1) sets only the province and city.
            for (int i = 0; i < items.length; i++) ((WheelView) s.findViewById(wheels[i])).setCurrentItem(items[i]);
            click(shown(s, "确定"));
        });
    }

    /** Answers the list picker cls from started: taps its list position p. */
    protected static void pick(Activity from, Class<? extends Activity> cls, int listId, int p) {
        result(from, cls, picker -> {
            ListView lv = list(picker, listId);
            // Counts include headers and footers, so for p = 2 it waits for at least four entries
            // before tapping position 2.
            waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > p + 1);
            tap(lv, p);
        });
    }
}
