package norvono.inc.cortedepelo;

import android.app.Activity;
import android.content.Intent;

/**
 * How the galleries set a wallpaper. They offer the "set as" chooser, and when no app takes it they
 * set the photo themselves: the app ships no fallback screen of its own.
 */
public class WallpaperFallbackHelper {
    public static boolean prefersChooser() {
        return false;
    }

    public static boolean hasFallback() {
        return false;
    }

    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
