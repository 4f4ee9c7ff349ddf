package com.garrato.logistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import devicehost.Device;
import freightstub.FreightService;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Boots the app against the service stand-in; helpers to drive screens as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static {
        Device.site();
    }

    private static int phones = (int) (System.nanoTime() % 900000);

    @Before
    public void installApp() {
        Device.install();
    }

    protected static String newPhone() {
        return String.format("139%08d", ++phones);
    }

    /** Calls the service as the app's screens do (setup only). */
    protected static JSONObject call(String action, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2)
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(Device.site() + "/service/customer.ashx?action=" + action + "&sign=x").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            String text = s.hasNext() ? s.next() : "";
            return new JSONObject(text.startsWith("[") ? "{\"array\":" + text + "}" : text);
        }
    }

    /** Registers a user with an SMS code and returns the token. */
    protected static String register(String phone, String password, int customerType) throws Exception {
        call("user_register_smscode", "mobile", phone);
        return call("user_register", "username", phone, "password", password, "code", FreightService.smsCode(phone),
                "email", "", "CustomerType", String.valueOf(customerType)).getString("token");
    }

    /** A registered user, signed in as LoginActivity leaves the app. Returns the token. */
    protected static String signIn(String phone, String password) throws Exception {
        JSONObject r = call("user_login", "username", phone, "password", password, "remember", "1", "rememberName", "1");
        prefs().edit().putString("phone_number", phone).putString("pass_word", password)
                .putBoolean("iscusadmin", r.optBoolean("iscusadmin")).putString("token", r.getString("token")).commit();
        return r.getString("token");
    }

    protected static String newUser() throws Exception {
        String phone = newPhone();
        register(phone, "123456", 1);
        return signIn(phone, "123456");
    }

    protected static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("kaka_sharedprefference", Context.MODE_PRIVATE);
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the activity that {@code from} started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", i != null);
        assertTrue("started " + i.getComponent(), i.getComponent().getClassName().equals(cls.getName()));
        return open(cls, i);
    }

    protected static void waitUntil(BooleanSupplier done) {
        assertTrue("timed out", Device.waitFor(done, 10000));
    }

    protected static void idle() {
        Device.waitFor(() -> false, 300);
    }

    protected static void click(View v) {
        assertTrue(v.performClick());
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }
}
