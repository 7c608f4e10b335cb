package norvono.inc.cortedepelo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The jobs of each of the three galleries, each started as the app starts it.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> galleries() {
        return Arrays.asList(new Object[][]{
                {"Gallery160252", Gallery160252.class, R.string.Gallery160252_activity_title,
                        R.array.Gallery160252_photo_index_files, R.array.Gallery160252_photo_files, "Gallery160252/gallery_3/"},
                {"Gallery160253", Gallery160253.class, R.string.Gallery160253_activity_title,
                        R.array.Gallery160253_photo_index_files, R.array.Gallery160253_photo_files, "Gallery160253/gallery_4/"},
                {"Gallery160254", Gallery160254.class, R.string.Gallery160254_activity_title,
                        R.array.Gallery160254_photo_index_files, R.array.Gallery160254_photo_files, "Gallery160254/gallery_5/"},
        });
    }

    private final Class<? extends AndromoActivity> galleryClass;
    private final int titleId;
    private final int indexArrayId;
    private final int photoArrayId;
    private final String folder;

    public GalleryTest(String name, Class<? extends AndromoActivity> galleryClass, int titleId,
                       int indexArrayId, int photoArrayId, String folder) {
        this.galleryClass = galleryClass;
        this.titleId = titleId;
        this.indexArrayId = indexArrayId;
        this.photoArrayId = photoArrayId;
        this.folder = folder;
    }

    private AndromoActivity gallery;
    private RecyclerView recycler;

    @Before
    public void startGallery() {
        // The thumbnails load on the main thread here, and land when the main looper runs.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        gallery = Robolectric.buildActivity(galleryClass).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        recycler = gallery.findViewById(R.id.recycler);
    }

    private Bitmap asset(String path) throws IOException {
        InputStream stream = gallery.getAssets().open(path);
        try {
            return BitmapFactory.decodeStream(stream);
        } finally {
            stream.close();
        }
    }

    private static byte[] bytes(InputStream stream) throws IOException {
        try {
            return stream.readAllBytes();
        } finally {
            stream.close();
        }
    }

    /** The entry of the given group in the context menu that a long press on the cell opens. */
    private MenuItem contextMenuItem(int position, int groupId) {
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        recycler.getChildAt(position).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == groupId) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no entry of group " + groupId);
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void browseShowsTitleOneThumbnailPerIndexEntryAndTheBanner() throws IOException {
        assertEquals(gallery.getString(titleId), gallery.getSupportActionBar().getTitle());
        String[] thumbnails = gallery.getResources().getStringArray(indexArrayId);
        assertEquals(thumbnails.length, recycler.getChildCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            assertTrue(shown(thumbnail).sameAs(asset(folder + thumbnails[i])));
            assertNull(thumbnail.getTag());
        }
        assertEquals(1, ((LinearLayout) gallery.findViewById(R.id.contentAdLayout)).getChildCount());
    }

    @Test
    public void aTapOpensThatPhotoFullSizeAndUpReturns() throws Exception {
        recycler.getChildAt(1).performClick();
        Intent open = shadowOf(gallery).getNextStartedActivity();
        assertEquals(galleryClass.getName() + "_Content", open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("index_position", -1));

        AndromoActivity content = Robolectric.buildActivity(
                Class.forName(open.getComponent().getClassName()).asSubclass(AndromoActivity.class), open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(gallery.getString(titleId), content.getSupportActionBar().getTitle());
        ImageView photo = (ImageView) ((ViewGroup) content.findViewById(android.R.id.content)).getChildAt(0);
        String[] photos = gallery.getResources().getStringArray(photoArrayId);
        assertTrue(shown(photo).sameAs(asset(folder + photos[1])));

        // A photo is a detail: Up closes it, back to the gallery
        shadowOf(content).clickMenuItem(android.R.id.home);
        assertNull(shadowOf(content).getNextStartedActivity());
        assertTrue(content.isFinishing());
    }

    @Test
    public void shareSendsThePhotoThroughTheAppsOwnProvider() throws IOException {
        assertTrue(gallery.onContextItemSelected(contextMenuItem(0, 3)));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());

        String path = folder + gallery.getResources().getStringArray(photoArrayId)[0];
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://norvono.inc.cortedepelo.provider.FileAssetProvider/" + path, stream.toString());
        assertArrayEquals(bytes(gallery.getAssets().open(path)),
                bytes(gallery.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void upLeadsToTheLauncher() {
        assertTrue((gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(gallery).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(gallery.isFinishing());
    }
}
