/*
 * Shows a grid of bundled photo assets and lets the user open, share or set one as wallpaper.
 * PhotoAdapter loads thumbnails through the image cache; a tap routes back to openContent, while a
 * long press builds a context menu whose item id is the adapter position and whose group id picks
 * the action. Wallpaper requests pass a storage-permission check, keeping the position in
 * pendingPosition, then either write the wallpaper directly or copy the asset into Pictures and
 * offer a chooser. A receiver registered in onCreate and released in onDestroy reports success
 * when wallpaperPending was set.
 */
package norvono.inc.cortedepelo;

import android.Manifest;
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

public class Gallery160252
        extends AndromoActivity
        implements ItemClickListener {
    /**
     * Adapter for Photo Views
     */
    public static final class PhotoAdapter
            extends RecyclerView.Adapter {
        /**
         * Holds one grid cell; clicks pass the adapter position to the listener, and the context
         * menu encodes that position as the item id.
         */
        public static final class PhotoViewHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            private ItemClickListener clickListener;

            public PhotoViewHolder(View view, int thumbnailSize, ItemClickListener listener) {
                super(view);
                clickListener = listener;
                view.setOnClickListener(this);
                // The context menu listener is attached only when at least one menu action is
                // enabled, so a long press does nothing when both flags are false.
                if (Gallery160252.canSetWallpaper || Gallery160252.canShare) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the thumbnail to a square of thumbnailSize on each side, so cells
                    // fill the grid width computed in onCreate.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // The position is read at click time rather than stored at bind time, since
                    // holders are reused for other rows.
                    clickListener.openContent(getAdapterPosition());
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery160252.canSetWallpaper) {
                    // The menu item id carries the adapter position and the group id the action: 1
                    // sets wallpaper and 3 shares, matching the switch in onContextItemSelected.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery160252.canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        private final LayoutInflater inflater;
        Resources resources;
        int photoArrayId;
        /**
         * Read once at construction; its length is the item count, and its entries are the
         * thumbnail names.
         */
        String[] photoFiles;
        private int thumbnailSize;
        private ImageCache imageCache;
        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int size, ItemClickListener listener) {
            super();
            // Thumbnail names come from the index array, while full-size files come from a
            // separate array in getPhotoAssetPath; both are indexed by the same position.
            photoArrayId = R.array.Gallery160252_photo_index_files;
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();

            photoFiles = resources.getStringArray(photoArrayId);
            thumbnailSize = size;
            clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            // A position below this count is valid for the full-size array only if that array has
            // at least as many entries.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            if (photoViewHolder == null || photoViewHolder.thumbnail == null) {
                return;
            }
            String fileName = photoFiles[position];
            // Thumbnails sit in the same asset folder as the full-size photos; a name "a.jpg"
            // becomes "Gallery160252/gallery_3/a.jpg".
            String assetUrl = "Gallery160252/gallery_3/" + fileName;
            ImageLoadTask task = new ImageLoadTask(photoViewHolder.thumbnail, assetUrl);
            // The view is tagged with the asset it should show before the lookup; when the cache
            // returns a drawable at once it is applied and the tag cleared, otherwise the image is
            // left to the task handed to loadDrawable.
            photoViewHolder.thumbnail.setTag(assetUrl);
            BitmapDrawable cachedDrawable = imageCache.loadDrawable(assetUrl, task);
            if (cachedDrawable != null) {
                photoViewHolder.thumbnail.setImageDrawable(cachedDrawable);
                photoViewHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell inflates the shared grid entry layout and gets the size and listener the
            // adapter was built with.
            return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false), thumbnailSize, clickListener);
        }

    }

    /**
     * Turns the platform wallpaper-changed broadcast into a success toast, shown only when this
     * activity started the change.
     */
    final class WallpaperChangeReceiver
            extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Clearing the flag keeps later wallpaper changes made elsewhere from showing the
                // toast again.
                wallpaperPending = false;
            }
        }

    }


    /**
     * Starts at -1 and is resolved once in onCreate.
     */
    int categoryId;
    private int lastPosition;
    /**
     * Set just before a direct WallpaperManager write; cleared on failure or when the change
     * broadcast arrives.
     */
    private boolean wallpaperPending;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    // file paths
    private static final String URI_FILE_ASSET_PREFIX = "content://norvono.inc.cortedepelo.provider.FileAssetProvider/";

    // wallpaper permissions
    int permissionRequestCode;
    /**
     * Position chosen from the context menu, kept so the wallpaper action can resume after the
     * permission request returns.
     */
    private int pendingPosition;

    public Gallery160252() {
        categoryId = -1;
        lastPosition = -1;
        wallpaperPending = false;
    }

    /**
     * Copies a full-size photo asset into a subfolder of the public Pictures directory and returns
     * its file URI, or null when the position has no asset. uniqueFilePath adds a numeric suffix
     * so earlier copies aren't overwritten; a wallpaper copy is titled "wallpaper". The media
     * scanner is asked to index the new file so the media store can later hand out a content URI
     * for it.
     */
    private Uri copyAssetToPictures(int position, boolean isWallpaper) {
        Uri sourceUri;
        String assetPath;
        String filePath;
        assetPath = getPhotoAssetPath(position);
        if (assetPath != "") {
            sourceUri = Uri.parse(assetPath);
            if (sourceUri != null) {
                String fileName = sourceUri.getLastPathSegment();
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));

                String fileTitle;
                if (isWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileTitle = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        fileTitle = "wallpaper";
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileTitle = "image";
                        fileExtension = ".jpg";
                    } else {
                        fileTitle = fileName;
                    }
                }

                File downloadDirectory;
                // The public Pictures directory call exists from Froyo on; older versions build
                // the same path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    downloadDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cortes de Cabello");
                } else {
                    downloadDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cortes de Cabello");
                }
                if (!downloadDirectory.exists()) {
                    // Creates any missing parent folders before the first copy.
                    downloadDirectory.mkdirs();
                }
                filePath = downloadDirectory.getAbsolutePath();
                if (filePath != null) {
                    filePath = uniqueFilePath(filePath, fileTitle, fileExtension);
                }
                Uri hdImageUri = null;
                File targetFile = null;
                if (filePath != null) {
                    hdImageUri = Uri.parse(filePath);
                    if (hdImageUri != null) {
                        targetFile = new File(hdImageUri.getPath());
                    }
                }
                if (targetFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed; otherwise it throws an
                        // IOException, handled below like any failed copy.
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), targetFile);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, hdImageUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // No partial copy is left to be registered; the caller then reports the failure.
                        targetFile.delete();
                    }
                }
                // The URI is returned even when the copy failed; findOrInsertMediaUri then finds
                // no file and yields null.
                return hdImageUri;
            }
        }
        return null;
    }

    /**
     * Maps a file on external storage to a media store content URI: a row matched by its DATA path
     * is reused, otherwise a new row holding only that path is inserted. Returns null when no row
     * exists and the file is missing, which the wallpaper chooser treats as failure.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String mediaPath = file.getAbsolutePath();
        String mediaSelectionString = MediaStore.Images.Media.DATA;
        String[] mediaSelection = {mediaPath};

        // Try to get the media URI from the media store
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, mediaSelectionString + "=? ", mediaSelection, null);
        if (cursor != null && cursor.moveToFirst()) {
            int mediaId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            cursor.close();
            // A row id of 42 gives the images external content URI with "/42" appended.
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaId));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(mediaSelectionString, mediaPath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

    private static String uniqueFilePath(String directory, String title, String extension) {
        String suffix = title + extension;
        File file = new File(directory, suffix);
        for (int n = 0; file.exists(); file = new File(directory, suffix)) {
            n++;
            suffix = title + n + extension;
        }

        return "file://" + directory + File.separator + suffix;
    }

    /**
     * Streams the asset into the target file in 8192-byte chunks; both streams are closed in
     * finally, and closing the buffered output flushes its last bytes. Any I/O error is printed
     * and rethrown so the caller can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File targetFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte buffer[] = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns the asset path of the full-size photo at position, or an empty string when that
     * array entry is empty.
     */
    private String getPhotoAssetPath(int position) {
        String photoAssetPath = "";
        String[] photoArray = getResources().getStringArray(R.array.Gallery160252_photo_files);
        if (!"".equals(photoArray[position])) {
            photoAssetPath = "Gallery160252/gallery_3/" + photoArray[position];
        }
        return photoAssetPath;
    }

    private void setWallpaper(int position) {
        if (canSetWallpaper) {
            // The direct write is used only below Gingerbread when the helper doesn't prefer a
            // chooser; every other case goes through showSetWallpaperChooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                    && !WallpaperFallbackHelper.prefersChooser()
            ) {
                String location = getPhotoAssetPath(position);
                if (location != "") {
                    try {
                        // Just set the wallpaper
                        wallpaperPending = true;
                        // wallpaperPending is set before the write so the broadcast that setStream
                        // triggers is recognised and toasted by the receiver.
                        InputStream stream = getResources().getAssets().open(location);
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        try {
                            manager.setStream(stream);
                        } finally {
                            // The asset stream is closed whether or not setStream succeeds.
                            stream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                showSetWallpaperChooser(position);
            }
        }
    }

    /**
     * Copies the photo out of assets and offers it through ACTION_ATTACH_DATA, since other apps
     * need a media store URI rather than an asset. If no activity handles the chooser, the
     * helper's fallback is shown when it has one, else the wallpaper is written directly as in
     * setWallpaper.
     */
    private void showSetWallpaperChooser(int position) {
        if (canSetWallpaper) {
            String location = getPhotoAssetPath(position);
            if (location != "") {
                // canSetWallpaper is already true here, so the copy is always titled as a
                // wallpaper.
                Uri sourceUri = copyAssetToPictures(position, canSetWallpaper);
                Uri streamUri = findOrInsertMediaUri(this, new File(sourceUri.getPath()));
                if (streamUri != null) {

                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(streamUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Gives the receiving app read and write access to the content URI for this
                    // request.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent workaroundIntent = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                    // The new-task flag lets the chooser start outside this activity's task.
                    workaroundIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(workaroundIntent);
                    } catch (ActivityNotFoundException ex) {
                        if (WallpaperFallbackHelper.hasFallback()) {
                            WallpaperFallbackHelper.showFallback(this);
                        } else {
                            try {
                                if (location != "") {
                                    try {
                                        // Just set the wallpaper
                                        wallpaperPending = true;
                                        // Same direct write as setWallpaper; the flag set just
                                        // above lets the receiver report success.
                                        InputStream stream = getResources().getAssets().open(location);
                                        WallpaperManager manager = WallpaperManager.getInstance(this);
                                        try {
                                            manager.setStream(stream);
                                        } finally {
                                            stream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // the wallpaper is left unchanged
                            }
                        }
                    }
                } else {
                    // Reached when the copy or the media store lookup gave no URI.
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public final void openContent(int position) {
        String contentActivityClassName;
        try {
            contentActivityClassName = "norvono.inc.cortedepelo.Gallery160252_Content";
            Class<?> contentActivityClass = Class.forName(contentActivityClassName);
            Intent intent = new Intent(this, contentActivityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException cnfe) {
            // no content activity to open
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery160252_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Up navigation to the parent is offered only when the material theme is active.
        return themeChecker.isTheme(this,  "material");
    }

    /**
     * Shared by all instances; read only by isParentReachable.
     */
    private static AndromoActivity.ThemeChecker themeChecker = new AndromoActivity.ThemeChecker();

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Both flags are set once in the static initializer and read by the view holder, so the menu
     * and its handler agree.
     */
    private final static boolean canShare;
    private final static boolean canSetWallpaper;

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position set in PhotoViewHolder.onCreateContextMenu; -1 goes
        // to the superclass.
        int position = item.getItemId();
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {
                        // prompt for permission, if necessary, to save the file
                        permissionRequestCode = 2;
                        pendingPosition = position;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) { // permission to save file to SD card not granted
                            // After an earlier refusal an explanation dialog is shown first, and
                            // the permission is requested again only on OK.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) { // previously refused permission
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener permissionListener
                                        = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int choice) {
                                        switch (choice) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery160252.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                };
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(message)
                                        .setPositiveButton(android.R.string.ok, permissionListener)
                                        .setNegativeButton(android.R.string.cancel, permissionListener);
                                builder.create().show();

                            } else {    // no previous refusal to grant permission; request permission
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                            }
                        } else {
                            // Permission is already granted, so the wallpaper is set at once with
                            // no dialog.
                            setWallpaper(position);
                        }
                    }
                    return true;
                case 2:
                    // Group 2 is consumed with no action; the menu built in the view holder adds
                    // only groups 1 and 3.
                    return true;
                case 3:
                    if (canShare) {
                        Intent sendIntent = null;
                        if (canShare) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String assetPath = getPhotoAssetPath(position);
                            if (assetPath != "") {
                                // Sharing sends a content URI formed from the provider prefix and
                                // the asset path, so no file is copied and no storage permission
                                // is asked. Every photo is declared as JPEG.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(URI_FILE_ASSET_PREFIX + assetPath));
                                sendIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                        }
                        if (sendIntent != null) {
                            startActivity(sendIntent);
                        }
                    }
                    return true;
            }
        } else {
            return super.onContextItemSelected(item);
        }
        // Reached for group ids outside the switch.
        return super.onContextItemSelected(item);

    }

    /**
     * Both are recomputed from the display in onCreate.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;
    /**
     * Picks the layout manager in onCreate; 1 selects the grid and its spacing decoration.
     */
    private int layoutType = 1;
    // LAYOUT_LIST = 0, LAYOUT_GRID = 1

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so it listens for the whole life of the
        // activity, including while paused.
        registerReceiver(wallpaperReceiver, filter);
        if (categoryId == -1) {
            // Resolved only on the first creation, while the field is still -1.
            categoryId = CategoryResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery160252_activity_title);

        recyclerView = this.findViewById(R.id.recycler);
        if (recyclerView != null) {
            final Display defaultDisplay = ((WindowManager) this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Columns are sized so whole squares fill the width. For 1080x1920: min(360, 640) =
            // 360, 1080/360 = 3 with no remainder, size 360. For 1920x1080: min(640, 360) = 360,
            // 1920/360 = 5, but 5 < 5.33 so 6 columns of 1920/6 = 320.
            thumbnailSize = Math.min(
                    defaultDisplay.getWidth() / 3,
                    defaultDisplay.getHeight() / 3);
            spanCount = defaultDisplay.getWidth() / thumbnailSize;
            if (spanCount < ((double)defaultDisplay.getWidth() / (double)thumbnailSize)) {
                spanCount++;
            }
            thumbnailSize = defaultDisplay.getWidth() / spanCount;

            // The list's own size doesn't depend on its items, which lets RecyclerView skip
            // relayout of the list when items change.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0: { // LAYOUT_LIST
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: { // LAYOUT_GRID
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                }
                default: {
                    layoutManager = new LinearLayoutManager(this);
                }
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, thumbnailSize, this);

            if (layoutType == 1) { // LAYOUT_GRID
                // Spacing is added only in grid mode.
                RecyclerView.ItemDecoration itemDecoration = new GridSpacingDecoration(this, 4.0F);
                recyclerView.addItemDecoration(itemDecoration);
            }
            recyclerView.setAdapter(adapter);
        }
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // The banner is loaded at creation and again when delayed ad loading fires.
        AdBannerHelper.loadBanner(this, adLayout);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBannerHelper.loadBanner(this, adLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; a receiver still registered after destruction
        // is reported as leaked by the platform.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only the wallpaper request is handled here; pendingPosition was stored when the
            // request was made, and a denial leaves the wallpaper untouched with no message.
            case 2: // Wallpaper
                // If the request was cancelled, the result arrays are empty.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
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
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    static {
        // Sharing is always enabled, while wallpaper setting can be turned off by the debug
        // switch.
        canSetWallpaper = !DebugUtils.isWallpaperDisabled();
        canShare = true;
    }
}
