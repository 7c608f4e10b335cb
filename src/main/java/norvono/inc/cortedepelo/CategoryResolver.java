package norvono.inc.cortedepelo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

/**
 * The app's category, as its manifest gives it (-1 when it gives none, or before Android 8).
 */
public class CategoryResolver {
    public static int resolve(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? context.getApplicationInfo().category : ApplicationInfo.CATEGORY_UNDEFINED;
    }
}
