/*
 * Serves packaged asset files by content URI. openAssetFile strips the path's leading slash, opens
 * that asset as a file descriptor, and turns any IOException into the FileNotFoundException that
 * content resolvers expect for a missing file. getType reports JPEG for every URI, whatever the
 * asset.
 */
package norvono.inc.cortedepelo.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Lets other apps read the app's assets, such as a shared photo:
 * content://norvono.inc.cortedepelo.provider.FileAssetProvider/&lt;asset path&gt;. It holds no
 * rows, so it takes and gives none.
 */
public class FileAssetProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // There is nothing to set up, and returning true marks the provider as loaded.
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            // For .../FileAssetProvider/Gallery160252/gallery_3/photo_1.jpg the path is
            // "/Gallery160252/gallery_3/photo_1.jpg", and substring(1) drops the slash that asset
            // names lack.
            return getContext().getAssets().openFd(uri.getPath().substring(1));
        } catch (IOException e) {
            throw new FileNotFoundException(uri + ": " + e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        // Fixed, whatever the URI names; it matches the type on the gallery's share intent.
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
