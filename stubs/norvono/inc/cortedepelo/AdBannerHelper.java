package norvono.inc.cortedepelo;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad service, which is not part of this app: it fills the ad slot with one plain
 * placeholder banner.
 */
public class AdBannerHelper {
    public static void loadBanner(Activity activity, LinearLayout adLayout) {
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setPadding(0, 24, 0, 24);
        adLayout.removeAllViews();
        adLayout.addView(banner, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
