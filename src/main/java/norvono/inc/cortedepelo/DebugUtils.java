package norvono.inc.cortedepelo;

/**
 * Switches for debugging the app; all are off in this build.
 */
public class DebugUtils {
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
