/*
 * Points the inherited full-size photo screen at another gallery's photo array, asset folder and
 * title.
 */
package norvono.inc.cortedepelo;

/**
 * Shows one photo of the gallery Gallery160253.
 */
public class Gallery160253_Content extends Gallery160252_Content {
    @Override
    protected int getPhotoArrayId() {
        return R.array.Gallery160253_photo_files;
    }

    @Override
    protected String getPhotoFolder() {
        // Ends in a slash, because the parent appends the photo's file name to it directly.
        return "Gallery160253/gallery_4/";
    }

    @Override
    protected int getTitleId() {
        return R.string.Gallery160253_activity_title;
    }
}
