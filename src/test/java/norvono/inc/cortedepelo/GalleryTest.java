/*
 * Each test runs once per gallery. The parameter rows give each browse screen's class, its title,
 * its thumbnail and photo arrays and its asset folder. Before each test the gallery is built
 * through the full Robolectric lifecycle and the main looper is drained, so the thumbnails are on
 * screen. The tests then act as a user would, through clicks, context menu entries, Up and
 * permission results. They check the started intents, the files written to shared Pictures
 * storage, dialogs, toasts and the bytes read back through the provider, comparing them with the
 * packaged assets.
 */
package norvono.inc.cortedepelo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * What each of the three galleries does, each started as the app starts it.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    /**
     * The first column only names each run in the report through "{0}", and the constructor
     * ignores it. Each row's folder must equal the one its _Content class returns, since the
     * assertions build asset paths from it.
     */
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
    /**
     * Thumbnail file names, one per grid cell, in cell order.
     */
    private final int indexArrayId;
    /**
     * Full-size file names, looked up at the same position as the tapped or pressed cell.
     */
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

    /**
     * Set afresh by startGallery before every test.
     */
    private AndromoActivity gallery;
    private RecyclerView recycler;

    @Before
    public void startGallery() {
        // The thumbnails load on the main thread here, and land when the main looper runs.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // setup drives create, start, resume and visible, so the views are laid out and the
        // recycler has its children.
        gallery = Robolectric.buildActivity(galleryClass).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Every test depends on the gallery layout holding a RecyclerView with this id; without it
        // the tests fail with a NullPointerException.
        recycler = gallery.findViewById(R.id.recycler);
    }

    /**
     * Reads the whole stream and closes it even when reading throws.
     */
    private static byte[] bytes(InputStream stream) throws IOException {
        try {
            return stream.readAllBytes();
        } finally {
            stream.close();
        }
    }

    /**
     * Decodes the packaged asset into a reference bitmap, so that sameAs compares pixels rather
     * than drawable objects.
     */
    private Bitmap asset(String path) throws IOException {
        byte[] data = bytes(gallery.getAssets().open(path));
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** The entry of the given group in the context menu that a long press on the cell opens. */
    private MenuItem contextMenuItem(int position, int groupId) {
        // createContextMenu on the cell runs the same menu creation as a long press would, without
        // needing a real touch.
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        recycler.getChildAt(position).createContextMenu(menu);
        // Only the group id ties a test to an action; the entries' order in the menu does not
        // matter.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == groupId) {
                return menu.getItem(i);
            }
        }
        // Fails the test outright rather than returning null when the cell's menu has no entry of
        // that group.
        throw new AssertionError("no entry of group " + groupId);
    }

    private static Bitmap shown(ImageView view) {
        // A view with no drawable fails here with a NullPointerException, and one that holds a
        // non-bitmap drawable fails with a ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void browseShowsTitleOneThumbnailPerIndexEntryAndTheBanner() throws IOException {
        // Read from the action bar, so the screen must have set its title from the gallery's
        // string.
        assertEquals(gallery.getString(titleId), gallery.getSupportActionBar().getTitle());
        String[] thumbnails = gallery.getResources().getStringArray(indexArrayId);
        // RecyclerView lays out only cells that fit, so one child per thumbnail requires every
        // cell to fit in the test window.
        assertEquals(thumbnails.length, recycler.getChildCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            assertTrue(shown(thumbnail).sameAs(asset(folder + thumbnails[i])));
            // A null tag shows that the image landed, either straight from the cache or through
            // the load task's onPostExecute.
            assertNull(thumbnail.getTag());
        }
        // The ad container must hold exactly one view.
        assertEquals(1, ((LinearLayout) gallery.findViewById(R.id.contentAdLayout)).getChildCount());
    }

    @Test
    public void aTapOpensThatPhotoFullSizeAndUpReturns() throws Exception {
        // Uses the second cell so that the extra value 1 can't be mistaken for the 0 that _Content
        // falls back to when the extra is absent.
        recycler.getChildAt(1).performClick();
        Intent open = shadowOf(gallery).getNextStartedActivity();
        // The photo screen's class is the gallery class name plus _Content; for example,
        // Gallery160253 opens Gallery160253_Content.
        assertEquals(galleryClass.getName() + "_Content", open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("index_position", -1));

        // Starts the photo screen with the exact intent that the gallery sent, as Android would.
        AndromoActivity content = Robolectric.buildActivity(
                Class.forName(open.getComponent().getClassName()).asSubclass(AndromoActivity.class), open).setup().get();
        // When the photo wasn't cached, its load task has posted the image, and idling the looper
        // delivers it to the view.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(gallery.getString(titleId), content.getSupportActionBar().getTitle());
        // _Content sets a bare ImageView as its whole content, so that view is the first child of
        // android.R.id.content.
        ImageView photo = (ImageView) ((ViewGroup) content.findViewById(android.R.id.content)).getChildAt(0);
        String[] photos = gallery.getResources().getStringArray(photoArrayId);
        // photos[1] matches the index_position of 1 that the tap sent.
        assertTrue(shown(photo).sameAs(asset(folder + photos[1])));

        // A photo is a detail: Up closes it, back to the gallery
        shadowOf(content).clickMenuItem(android.R.id.home);
        // No started intent means Up took the detail branch, which only finishes the screen.
        assertNull(shadowOf(content).getNextStartedActivity());
        assertTrue(content.isFinishing());
    }

    @Test
    public void shareSendsThePhotoThroughTheAppsOwnProvider() throws IOException {
        // The first cell's group-3 entry must be consumed and must start a chooser that wraps a
        // send intent.
        assertTrue(gallery.onContextItemSelected(contextMenuItem(0, 3)));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());

        String path = folder + gallery.getResources().getStringArray(photoArrayId)[0];
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the provider prefix followed by the plain asset path, which the provider
        // opens after dropping the leading slash.
        assertEquals("content://norvono.inc.cortedepelo.provider.FileAssetProvider/" + path, stream.toString());
        // Reading the file back through the resolver shows that the provider serves exactly the
        // packaged bytes.
        assertArrayEquals(bytes(gallery.getAssets().open(path)),
                bytes(gallery.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void upLeadsToTheLauncher() {
        // The Up arrow must be shown, or clicking it would not stand for anything a user could do.
        assertTrue((gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(gallery).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(gallery).getNextStartedActivity();
        // The gallery's first resolvable parent class is the launcher.
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        // CLEAR_TOP brings the launcher's existing instance forward instead of stacking a new one
        // on top.
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(gallery.isFinishing());
    }

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private File saved(String name) {
        // The subfolder of the public Pictures directory into which the gallery saves photos.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Cortes de Cabello");
        return new File(folder, name);
    }

    private byte[] firstPhoto() throws IOException {
        return bytes(gallery.getAssets().open(folder + gallery.getResources().getStringArray(photoArrayId)[0]));
    }

    /** Checks that the first photo was saved under that name and offered to the "set as" apps. */
    private void assertSetAsOffered(String name) throws IOException {
        // A byte-for-byte comparison with the packaged first photo shows that the photo was
        // copied, not decoded and compressed again.
        assertArrayEquals(firstPhoto(), Files.readAllBytes(saved(name).toPath()));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The data must be a MediaStore images URI, which shows the copy was registered with the
        // media store before it was offered.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    @Test
    public void wallpaperWithStorageSavesANewCopyEachTimeAndOffersSetAs() throws IOException {
        // Granting the permission up front skips the request path entirely.
        shadowOf(gallery.getApplication()).grantPermissions(STORAGE);
        assertTrue(gallery.onContextItemSelected(contextMenuItem(0, 1)));
        assertSetAsOffered("wallpaper.jpg");
        gallery.onContextItemSelected(contextMenuItem(0, 1));
        // A second save doesn't overwrite the first: the name gains a counter, so wallpaper.jpg is
        // followed by wallpaper1.jpg.
        assertSetAsOffered("wallpaper1.jpg");
    }

    @Test
    public void wallpaperWithoutStorageAsksForItAndGoesOnOnceGranted() throws IOException {
        // Without the grant, the action asks for the permission instead of saving.
        gallery.onContextItemSelected(contextMenuItem(0, 1));
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        // The same code is passed back below, as Android would echo it with the result.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        // Nothing is written before the grant arrives.
        assertFalse(saved("wallpaper.jpg").exists());

        // Feeding in a grant result resumes the pending save and the set-as offer.
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertSetAsOffered("wallpaper.jpg");
    }

    @Test
    public void afterARefusalTheRationaleShowsAndOnlyItsOkAsksAgain() {
        // Simulates an earlier refusal, so that the rationale dialog comes before any request.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        gallery.onContextItemSelected(contextMenuItem(0, 1));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work that the button click posted, so any request it made would be recorded by
        // now.
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button must not lead to a permission request.
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        gallery.onContextItemSelected(contextMenuItem(0, 1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the rationale's positive button issues the request, with the same code as the
        // direct path.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    /** Robolectric's own WallpaperManager shadow names a class that SDK 35 lacks; this one keeps what it is given. */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        /**
         * Static so that the test can read what the shadowed manager received; it outlives a
         * single test, so it is reset before use.
         */
        static byte[] received;

        @Implementation
        protected int setStream(InputStream stream, Rect visibleCrop, boolean allowBackup, int which) throws IOException {
            // Keeps the whole stream for comparison with the photo bytes, and returns a nonzero
            // wallpaper id, since 0 signals failure.
            received = stream.readAllBytes();
            return 1;
        }
    }

    @Test
    @Config(shadows = WallpaperShadow.class)
    public void withoutASetAsAppThePhotoBecomesTheWallpaperAndTheChangeToastsOnce() throws IOException {
        shadowOf(gallery.getApplication()).grantPermissions(STORAGE);
        // With activity checking on, a start with no matching app throws, so the set-as intent
        // finds no handler and the gallery takes its own wallpaper path.
        shadowOf(gallery.getApplication()).checkActivities(true);
        // Cleared so that a value left from another run can't pass the assertion.
        WallpaperShadow.received = null;
        gallery.onContextItemSelected(contextMenuItem(0, 1));
        assertArrayEquals(firstPhoto(), WallpaperShadow.received);

        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Broadcast receivers run on the main looper, so idling it delivers both broadcasts before
        // the toast count is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Two change broadcasts yet only one toast: the gallery reacts to the first and not to the
        // second.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}
