/*
 * Finds the launcher activity through the package manager, as a home screen would, and builds it
 * through the full Robolectric lifecycle with that launch intent. It then paints the window's
 * decor view into a bitmap and saves it as a PNG. Native graphics mode makes the drawing produce
 * real pixels.
 */
package norvono.inc.cortedepelo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as Android starts it, from its launcher entry, and draws the
 * first screen into target/start.png. The README's start command runs it; the tests don't.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This is null when the manifest declares no launcher entry, in which case the next line
        // fails with a NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        View window = activity.getWindow().getDecorView();
        // setup has laid out the window, so its width and height are non-zero; createBitmap throws
        // on a zero size.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File png = new File("target", "start.png").getAbsoluteFile();
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        FileOutputStream out = new FileOutputStream(png);
        try {
            // The quality value is ignored for PNG, which is lossless.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("The start screen: " + png);
    }
}
