// Stands in for the Android device: installs the app under Robolectric (permissions granted as at install),
// points it at the freight service stand-in on 127.0.0.1 (HTTPS, its certificate trusted as the device's CA)
// and lets the main looper run while the app's threads answer.
package devicehost;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

import freightstub.FreightService;

import static org.robolectric.Shadows.shadowOf;

public final class Device {
    private Device() {
    }

    /** Starts the service once per process and points the app's setting at it (before the app's classes load). */
    public static synchronized String site() {
        if (System.getProperty("freight.site") == null) {
            int port;
            try {
                // the service's certificate for 127.0.0.1, made here and trusted by the device as its only CA
                java.io.File keystore = java.io.File.createTempFile("freight-tls", ".p12");
                keystore.delete();
                keystore.deleteOnExit();
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-alias", "freight", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1",
                        "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", keystore.getPath(),
                        "-storepass", "freight-stand-in").inheritIO().start();
                if (keytool.waitFor() != 0) throw new IllegalStateException("keytool failed");
                System.setProperty("javax.net.ssl.trustStore", keystore.getPath());
                System.setProperty("javax.net.ssl.trustStorePassword", "freight-stand-in");
                System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
                port = FreightService.start(Integer.getInteger("freight.port", 0), keystore, "freight-stand-in".toCharArray());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("freight.site", "https://127.0.0.1:" + port);
        }
        return System.getProperty("freight.site");
    }

    /** Grants the manifest's permissions, as Android does at install for targetSdk 22. */
    public static void install() {
        site();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.SEND_SMS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the SD card, mounted, and the media provider the camera intent goes through
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.Robolectric.setupContentProvider(MediaScanner.class, android.provider.MediaStore.AUTHORITY);
        // the phone's SMS service (SmsManager.divideMessage asks it); sends are recorded by ShadowSmsManager
        android.os.Binder binder = new android.os.Binder();
        // Apart from asBinder, every call answers with 1 for int results, false for boolean and
        // null otherwise, so unlike the phone's SMS service it sends nothing itself.
        org.robolectric.shadows.ShadowServiceManager.addBinderService("isms", com.android.internal.telephony.ISms.class,
                (com.android.internal.telephony.ISms) java.lang.reflect.Proxy.newProxyInstance(Device.class.getClassLoader(),
                        new Class<?>[] {com.android.internal.telephony.ISms.class}, (p, m, a) -> m.getName().equals("asBinder") ? binder
                                : m.getReturnType() == int.class ? 1 : m.getReturnType() == boolean.class ? false : null));
    }

    /** Runs the main looper until the condition holds (the app's threads post back to it), at most ms milliseconds. */
    public static boolean waitFor(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** The texts of the shown views under v, in order. */
    public static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }
}
