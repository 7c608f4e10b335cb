/*
 * Checks that a task whose view now waits for another asset leaves the view untouched but still
 * caches the image it loaded.
 */
package norvono.inc.cortedepelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadTaskTest {

    @Test
    public void aViewRecycledForAnotherAssetKeepsItButTheCacheTakesTheLoad() {
        // Inline execution runs doInBackground at once, and idling the main looper then delivers
        // onPostExecute.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        Context context = RuntimeEnvironment.getApplication();
        String loaded = "Gallery160254/gallery_5/photo_3.jpg";
        String awaited = "Gallery160254/gallery_5/photo_2.jpg";
        ImageView view = new ImageView(context);
        // The tag names the awaited asset, not the one being loaded, as it would after the view
        // was recycled.
        view.setTag(awaited);
        new ImageLoadTask(view, loaded).execute();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.getDrawable());
        assertEquals(awaited, view.getTag());
        // A non-null result means the cache already holds the image, so loadDrawable never
        // executes the second task.
        assertNotNull(ImageCache.getInstance(context).loadDrawable(loaded, new ImageLoadTask(view, loaded)));
    }
}
