// Stands in for the device's launcher: opens HomeActivity as Android would, saves a screenshot and prints the texts shown.
package devicehost;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.garrato.logistics.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    static {
        Device.site();
    }

    @Test
    public void launch() throws Exception {
        Device.install();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Device.waitFor(() -> false, Long.getLong("start.wait", 3000));
        View root = home.getWindow().getDecorView();
        // A fixed 480 by 800 pixel screen, where a real device lays out to its own display size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File(System.getProperty("start.png", "target/screen.png"));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        Device.texts(root, texts);
        System.out.println("Screen saved to " + png.getAbsolutePath());
        System.out.println("Texts shown: " + texts);
    }
}
