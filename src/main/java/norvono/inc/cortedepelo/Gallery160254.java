/*
 * Shows a grid of photo thumbnails read from bundled assets. Tapping a thumbnail opens a detail
 * activity for that position, and long-pressing one opens a context menu to set it as wallpaper or
 * share it. Setting a wallpaper first checks the external-storage write permission, keeping the
 * position in selectedPosition until the permission callback runs. applyWallpaper then either
 * calls WallpaperManager directly, or copies the asset into the public Pictures folder, finds or
 * creates its MediaStore row and offers it through an ATTACH_DATA chooser. The wallpaperPending
 * flag is set before a direct wallpaper change so that WallpaperReceiver shows a success toast
 * only for changes started here. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package norvono.inc.cortedepelo;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery160254 extends AndromoActivity implements ItemClickListener {
    /**
     * Computed once when the class loads, as the negation of DebugUtils.isWallpaperDisabled(). It
     * controls whether the wallpaper menu item is added and whether the wallpaper methods do
     * anything.
     */
    private static boolean wallpaperEnabled = !DebugUtils.isWallpaperDisabled();
    /**
     * Fixed to true here; together with wallpaperEnabled it decides whether thumbnails get a
     * context menu at all.
     */
    private static boolean shareEnabled = true;
    /**
     * Shared by all instances; used only by isParentReachable to test for the material theme.
     */
    private static AndromoActivity.ThemeChecker themeChecker = new AndromoActivity.ThemeChecker();

    PhotoAdapter photoAdapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * -1 means the category has not been resolved yet; onCreate resolves it only while it still
     * holds this value.
     */
    int categoryId = -1;

    /**
     * Set to 2 before a wallpaper permission request and used as the request code from the
     * rationale dialog, so onRequestPermissionsResult matches it under case 2.
     */
    int permissionRequestCode;

    private int lastPosition = -1;
    /**
     * Carries the chosen photo position across an asynchronous permission request, because
     * onRequestPermissionsResult does not receive the position.
     */
    private int selectedPosition;
    /**
     * True only between the start of a direct WallpaperManager change and the resulting broadcast
     * or a failure, so changes made elsewhere show no toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Kept in a final field so the same instance registered in onCreate can be unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Pixel width of a thumbnail and grid column count; both are computed in onCreate from the
     * display size.
     */
    private int itemWidth = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid layout; 0 or any other value selects a vertical list in onCreate.
     */
    private int layoutType = 1; // Set default layout to match Recycler View default (grid).

    public Gallery160254() {
        super();
    }

    /**
     * A non-static inner class so it can read and clear the activity's wallpaperPending flag. It
     * receives ACTION_WALLPAPER_CHANGED, and when the flag is false it does nothing.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Adapter that shows the photo thumbnails, loaded through the image cache.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        /**
         * Thumbnail edge length in pixels, passed to every holder as both width and height.
         */
        private int itemSize;

        private ItemClickListener clickListener;
        private ImageCache thumbnailLoader = null;

        Resources resources;
        /**
         * File names for the thumbnails, read once in the constructor. Its length is the item
         * count, and a position indexes it here and indexes photo_files in getAssetPath.
         */
        String[] photoFiles;
        int photoArrayId = R.array.Gallery160254_photo_index_files;

        /**
         * Static nested holder; it reads the outer class's static wallpaperEnabled and
         * shareEnabled flags, not any activity state.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            private ItemClickListener clickListener;

            public ThumbnailHolder(View v, int width, ItemClickListener listener) {
                super(v);
                clickListener = listener;
                v.setOnClickListener(this);

                // The context-menu listener is attached only when at least one menu action is
                // enabled, so a long press never builds a menu with only a header.
                if (wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }

                thumbnail = v.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Makes the thumbnail a square of width by width pixels, so grid rows match
                    // the column width computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                }
            }

            //  The recycler view keeps track of positions by using view holders.
            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the adapter
                    // is updating, and that value is passed on to openContent unchanged.
                    int pos = getAdapterPosition();
                    clickListener.openContent(pos);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id and the group id encodes the action (1
                // wallpaper, 3 share), which is how onContextItemSelected recovers both.
                int pos = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, pos, 0, R.string.photo_context_menu_share);
                }
            }
        }

        public PhotoAdapter(Context context, int width, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            thumbnailLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            // The thumbnail array is loaded once here; later changes to the resource are not seen
            // by this adapter.
            photoFiles = resources.getStringArray(photoArrayId);
            itemSize = width;
            clickListener = listener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Every holder receives the same itemSize and listener, so all cells are equal squares
            // that report to the activity.
            return new ThumbnailHolder(v, itemSize, clickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ThumbnailHolder vh = (ThumbnailHolder) viewHolder;

            // Prefixes the asset folder to the thumbnail name, for example "cut.jpg" becomes
            // "Gallery160254/gallery_5/cut.jpg"; the same string is both the cache key and the
            // view tag.
            String photoFile = "Gallery160254/gallery_5/" + photoFiles[position];
                if (vh != null) {
            if (vh.thumbnail != null) {
                        ImageLoadTask task = new ImageLoadTask(vh.thumbnail, photoFile);

                        // The tag is set before loadDrawable so an asynchronous load can find its
                        // view. It is cleared right away when the bitmap came from the cache.
                        vh.thumbnail.setTag(photoFile);

                        // A non-null result means the bitmap was already cached; otherwise the
                        // task loads it and uses the tag set above to find this view.
                        BitmapDrawable cachedIcon = thumbnailLoader.loadDrawable(photoFile, task);

                        if (cachedIcon != null) {
                            vh.thumbnail.setImageDrawable(cachedIcon);
                            vh.thumbnail.setTag(null);
                            // If this set returned null then the image will be loaded asynchronously, so tag
                            // this view so that we know where to put the image once it is loaded
                        }
            }
        }
    }

                @Override
                public final int getItemCount() {
                    // The item count comes from the thumbnail array alone.
                    return photoFiles.length;
                }

    }

    /*
   * Copy photo to public user photo directory and update media provider. Returns the uri of the copied file. If an
   * error occurs, null will be returned.
   */
    private Uri saveAssetToPictures(final int photoPosition, boolean setWallpaper) {
        // Builds a target file name, picks a free path in the app folder under Pictures, copies
        // the asset there and asks the media scanner to index it. An empty asset path skips all of
        // this and returns null.
        final Resources res = getResources();
        String savePath;
        String fileName;
        String fileNameRadix;
        String fileExt;
        Uri imageUri = null;
        File photoFile = null;

        String photoAsset = getAssetPath(photoPosition);
        if (!"".equals(photoAsset)) {
            // The asset path is parsed only to take its last segment as the file name, for example
            // "Gallery160254/gallery_5/cut.jpg" gives "cut.jpg".
            imageUri = Uri.parse(photoAsset);
            if (imageUri != null) {
                fileName = imageUri.getLastPathSegment();

                // The extension keeps its dot: for "cut.jpg", dotPos is 3 and fileExt is ".jpg".
                int dotPos = fileName.lastIndexOf(".");
                fileExt = fileName.substring(dotPos);
                fileNameRadix = fileName;

                if (setWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        dotPos = fileName.lastIndexOf(".");
                        fileExt = fileName.substring(dotPos);
                    } else {
                        fileExt = ".jpg";
                    }
                    // Wallpaper copies share the base name "wallpaper", so repeated saves become
                    // wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg and so on through
                    // makeUniqueFileUri.
                    fileNameRadix = "wallpaper";
                } else {
                    if (fileName != null && !"".equals(fileName)) {
                        fileNameRadix = fileName;
                    } else {
                        fileExt = ".jpg";
                        fileNameRadix = "image";
                    }
                }

                File saveDirectory = null;
                // From API 8 (Froyo) on, the public Pictures directory is requested from
                // Environment; older versions build the same path from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    saveDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cortes de Cabello");
                } else {
                    saveDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cortes de Cabello");
                }

                if (!saveDirectory.exists()) {
                    // mkdirs also creates any missing parent directories.
                    saveDirectory.mkdirs();
                }
                savePath = saveDirectory.getAbsolutePath();
                if (savePath != null) {
                    String newFileUri = makeUniqueFileUri(savePath, fileNameRadix, fileExt);

                    if (newFileUri != null) {
                        imageUri = Uri.parse(newFileUri);
                        if (imageUri != null) {
                            photoFile = new File(imageUri.getPath());
                        }
                    } else {
                        imageUri = null;
                    }
                } else {
                    imageUri = null;
                }

                if (photoFile != null) {
                    try {
                        // openFd throws an IOException when the asset cannot be opened as a
                        // descriptor, and that ends in the catch below.
                        AssetFileDescriptor afd = res.getAssets().openFd(photoAsset);
                        copyAssetToFile(afd, photoFile);

                        // The scan request lets gallery apps see the copy and lets
                        // getMediaStoreUri later find its row by path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // No partial copy is left to be registered; the caller then reports the failure.
                        photoFile.delete();
                    }
                }

            }
        }
        return imageUri;
    }

    /**
     * Returns an Android media store URI suitable for launching an analog of Gallery for viewing the given
     * file.
     */
    private static Uri getMediaStoreUri(Context context, File file) {
        // Looks up the image row whose DATA column equals the file's absolute path and, failing
        // that, inserts one, so callers get a content URI instead of a file URI.
        String selectedImagePath = file.getAbsolutePath();

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{selectedImagePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int idx = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            cursor.close();

            // The row id is appended to the images collection URI, for example id 42 gives the
            // collection URI followed by "/42".
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(idx));
        }
        if (cursor != null) {
            cursor.close();
        }

        // When no row exists yet, for example before the scan requested by saveAssetToPictures has
        // run, a row holding only the path is inserted, and insert returns its URI.
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, selectedImagePath);

            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // Null when there is no row and no file on disk; setWallpaperViaChooser then shows the
        // failure toast.
        return null;
    }

    /**
     * Returns a file uri in the given directory whose file does not exist yet, numbering the name if needed.
     */
    private static String makeUniqueFileUri(String directory, String fileNameRadix, String fileExt) {
        String result = null;
        String savePath;
        int index = 0;

        // Tries the plain name first and then numbers it from 1: if wallpaper.jpg and
        // wallpaper1.jpg exist, the result ends in wallpaper2.jpg. The check only tests existence
        // and does not reserve the name.
        File file = new File(directory, fileNameRadix + fileExt);
        while (file.exists()) {
            index++;
            file = new File(directory, fileNameRadix + index + fileExt);
        }
        savePath = file.getAbsolutePath();

        if (savePath != null) {
            result = "file://" + savePath;
        }
        return result;
    }

    /**
     * Copies the content of an Asset to a file.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        byte[] buf = null;

        try {
            // Copies in 8 KB chunks; read returns -1 at end of stream, which ends the loop, and
            // only len bytes of each chunk are written.
            buf = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The exception is logged and rethrown so saveAssetToPictures can delete the partly
            // written file.
            throw e;
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
            if (out != null) {
                try {
                    // Closing the buffered output flushes its last bytes, so an error here also
                    // means the copy is incomplete and is rethrown.
                    out.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
    }

    /**
     * Maps a position to the full-size asset path using the photo_files array, not the thumbnail
     * array. An empty entry stays "", which every caller treats as "no photo"; "cut.jpg" becomes
     * "Gallery160254/gallery_5/cut.jpg". A position outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int photoPosition) {
        String asset = "";

        String photoArray[];

        Resources resources = getResources();
        photoArray = resources.getStringArray(R.array.Gallery160254_photo_files);

        asset = photoArray[photoPosition];
        if (!"".equals(asset)) {
            asset = "Gallery160254/gallery_5/" + asset;
        }
        return asset;
    }

    /**
     * Sets the wallpaper, either directly with {@link android.app.WallpaperManager} or through the system chooser.
     */
    private void applyWallpaper(int photoPosition) {
        InputStream inputStream = null;

        if (!wallpaperEnabled) {
            return;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallbackHelper.prefersChooser()) {
            setWallpaperViaChooser(photoPosition);
            return;
        }
        String photoAsset = getAssetPath(photoPosition);
        if (!"".equals(photoAsset)) {
            try {
                // Set before setStream so that the ACTION_WALLPAPER_CHANGED broadcast it triggers
                // finds the flag set and shows the success toast.
                wallpaperPending = true;

                AssetManager am = getResources().getAssets();

                inputStream = am.open(photoAsset);
                try {
                    WallpaperManager.getInstance(this).setStream(inputStream);
                } finally {
                    // The stream is closed even when setStream throws, and the IOException still
                    // reaches the catch below.
                    inputStream.close();
                }

                getActivityTitleForAnalytics();
            } catch (IOException e) {
                // Cleared so that a later wallpaper change from elsewhere does not show a success
                // toast.
                wallpaperPending = false;
                Toast.makeText(Gallery160254.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Set Wallpaper strategy. Use system chooser to set wallpaper.
     */
    private void setWallpaperViaChooser(int photoPosition) {
        if (wallpaperEnabled) {
            String photoAsset = getAssetPath(photoPosition);
            if ("".equals(photoAsset)) {
                return;
            }
            final Resources res = getResources();
            final AssetManager am = res.getAssets();
            // Passes wallpaperEnabled, which is true at this point, as setWallpaper, so the copy
            // is named "wallpaper" plus its extension.
            Uri wallpaperUri = saveAssetToPictures(photoPosition, wallpaperEnabled);
            // The file URI's path is turned back into a File so a MediaStore content URI can be
            // found or created for it.
            Uri imageUri = getMediaStoreUri(Gallery160254.this, new File(wallpaperUri.getPath()));

            if (imageUri != null) {
                // ACTION_ATTACH_DATA with an image type asks the user to pick an app to use the
                // image, for example as a wallpaper; the "mimeType" extra repeats the type for
                // receivers that read it from extras.
                Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                setAsIntent.setDataAndType(imageUri, "image/*");

                setAsIntent.putExtra("mimeType", "image/*");
                // The grant flags give the chosen app access to the MediaStore URI.
                setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                Intent chooser = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivityTitleForAnalytics();

                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException ex) {
                    // If the chooser cannot be started, a fallback screen from
                    // WallpaperFallbackHelper is used when one exists; otherwise the asset is set
                    // directly through WallpaperManager, as in applyWallpaper.
                    if (WallpaperFallbackHelper.hasFallback()) {
                        WallpaperFallbackHelper.showFallback(Gallery160254.this);
                    } else {
                        // Try to set wallpaper using default Android method
                        try {
                            if (!"".equals(photoAsset)) {
                                try {
                                    // Same pending-flag protocol as in applyWallpaper: set before
                                    // setStream and cleared on failure.
                                    wallpaperPending = true;

                                    InputStream inputStream = am.open(photoAsset);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(inputStream);
                                    } finally {
                                        inputStream.close();
                                    }

                                    getActivityTitleForAnalytics();
                                } catch (IOException ioEx) {
                                    wallpaperPending = false;
                                    Toast.makeText(Gallery160254.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        catch (NullPointerException npe) {
                        }
                    }
                }
            } else {
                Toast.makeText(Gallery160254.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void openContent(int position) {
        try {
            Class<?> detailClass = Class.forName("norvono.inc.cortedepelo.Gallery160254_Content");
            Intent intent = new Intent(Gallery160254.this, detailClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);

            ActivityLauncher.start(Gallery160254.this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery160254_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed label reported for analytics.
        return "Photo Index";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isParentReachable() {
        // The parent activity counts as reachable only when themeChecker reports the "material"
        // theme.
        return themeChecker.isTheme(Gallery160254.this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        // The item id is the adapter position stored by ThumbnailHolder.onCreateContextMenu.
        int photoPosition = menuItem.getItemId();

        if (photoPosition == -1) {
            //  No valid item position, let the activity handle it
            return super.onContextItemSelected(menuItem);
        }
        // Group 1 sets a wallpaper and group 3 shares; group 2 is accepted and does nothing, and
        // any other group goes to the parent class.
        switch (menuItem.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // The request code and position are stored before any request because the
                    // result comes back in a separate callback.
                    permissionRequestCode = 2;
                    selectedPosition = photoPosition;

                    // Check if the permission is already available.
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Permission is not available

                        // Provide an additional rationale to the user if the permission was not granted
                        // and the user would benefit from additional context for the use of the permission.
                        // For example, if the request has been denied previously.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Provide an additional rationale to the user. This would happen if the user
                            // denied the request previously, but didn't mark the "never ask again" option.
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener permissionListener
                                    = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Uses the stored request code (2), which matches the
                                            // literal used in the direct request below and the
                                            // case in onRequestPermissionsResult.
                                            ActivityCompat.requestPermissions(Gallery160254.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            // Nothing to do.
                                            break;
                                    }
                                }
                            };

                            AlertDialog alert = new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok,
                                    permissionListener).setNegativeButton(android.R.string.cancel, permissionListener).create();
                            alert.show();

                        } else {
                            // Permission request has not been denied previously. A normal request can be made.
                            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }

                    } else {
                        // Permission has already been granted
                        applyWallpaper(selectedPosition);
                    }
                }
                break;

            case 2:
                break;

            case 3:
                Intent sharePhoto = null;
                if (shareEnabled) {
                    sharePhoto = new Intent(Intent.ACTION_SEND);
                    // The MIME type is fixed to image/jpeg whatever the asset's extension is.
                    sharePhoto.setType("image/jpeg");

                    String imagePath = getAssetPath(photoPosition);
                    if (!"".equals(imagePath)) {
                        // The stream URI is the provider authority followed by the asset path, for
                        // example ".../FileAssetProvider/Gallery160254/gallery_5/cut.jpg".
                        sharePhoto.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://norvono.inc.cortedepelo.provider.FileAssetProvider/" + imagePath));

                        sharePhoto = Intent.createChooser(sharePhoto, getString(R.string.share_using));
                    } else {
                        sharePhoto = null;
                    }
                }

                // Null when sharing is disabled or the asset path is empty, and then nothing is
                // started.
                if (sharePhoto != null) {
                    startActivity(sharePhoto);
                }

                break;

            default:
                return super.onContextItemSelected(menuItem);
        }

        // Returning true marks the item as handled for groups 1, 2 and 3.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(selectedPosition);
                }
                return;

            default:
                // Let Activity handle its global permissions.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered for the whole lifetime of the activity; onDestroy unregisters this same
        // receiver.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // categoryId is resolved only while it still holds -1.
        if (categoryId == -1) {
            categoryId = CategoryResolver.resolve(this);
        }

        // Toolbar initialization.
        setToolbarTitle(R.string.Gallery160254_activity_title);

        // Initialize the RecyclerView.
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // The width is first estimated as a third of the shorter screen side, then the column
            // count is rounded up and the width recomputed to fill the screen exactly. For
            // 1080x1920: min(360, 640) = 360, 1080/360 = 3 columns with no rounding, width 360.
            // For 1000x1920: 333 gives 3, but 3 < 3.003 so 4 columns of 250. In landscape
            // 1920x1080: 360 gives 5, rounded up to 6 columns of 320.
            itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / itemWidth;

            if (columnCount < (double)display.getWidth() / (double)itemWidth) {
                columnCount++;
            }

            // Calculate the length of each grid item to accommodate exactly full screen.
            itemWidth = display.getWidth() / columnCount;

            // The item size does not change with the content.
            recyclerView.setHasFixedSize(true);

            // layoutType is 1 unless changed, so the grid manager with columnCount spans is used.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(Gallery160254.this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(Gallery160254.this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(Gallery160254.this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // The activity is passed as the click listener, so thumbnail taps end in openContent.
            photoAdapter = new PhotoAdapter(this, itemWidth, this);

            if (layoutType == 1) {
                // Spacing is added only to the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(photoAdapter);
        }
        // The banner is loaded into contentAdLayout here and again in onDelayedAdLoad.
        AdBannerHelper.loadBanner(Gallery160254.this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdBannerHelper.loadBanner(Gallery160254.this, findViewById(R.id.contentAdLayout));
    }

}
