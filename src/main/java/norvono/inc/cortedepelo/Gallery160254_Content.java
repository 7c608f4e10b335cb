/*
 * Reuses the full-size photo screen of Gallery160252_Content, swapping only its photo array,
 * folder and title.
 */
package norvono.inc.cortedepelo;

/**
 * Shows one photo of the gallery Gallery160254.
 */
public class Gallery160254_Content extends Gallery160252_Content {
    @Override
    protected int getPhotoArrayId() {
        return R.array.Gallery160254_photo_files;
    }

    @Override
    protected String getPhotoFolder() {
        // The trailing slash is needed, as the parent joins this and the file name with no
        // separator.
        return "Gallery160254/gallery_5/";
    }

    @Override
    protected int getTitleId() {
        return R.string.Gallery160254_activity_title;
    }
}
