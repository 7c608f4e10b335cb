package norvono.inc.cortedepelo;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows one photo of the gallery Gallery160252 across the screen: the one at the intent's
 * "index_position" in its photo array. The other galleries' photo screens extend it and name
 * their own array, folder and title.
 */
public class Gallery160252_Content extends AndromoActivity {
    private ImageView photoView;

    protected int getPhotoArrayId() {
        return R.array.Gallery160252_photo_files;
    }

    protected String getPhotoFolder() {
        return "Gallery160252/gallery_3/";
    }

    protected int getTitleId() {
        return R.string.Gallery160252_activity_title;
    }

    @Override
    protected void setContentView() {
        photoView = new ImageView(this);
        photoView.setAdjustViewBounds(true);
        setContentView(photoView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getTitleId());

        String[] photoFiles = getResources().getStringArray(getPhotoArrayId());
        String assetPath = getPhotoFolder() + photoFiles[getIntent().getIntExtra("index_position", 0)];
        // As in the galleries, the tag names the asset that the view waits for.
        photoView.setTag(assetPath);
        BitmapDrawable photo = ImageCache.getInstance(this).loadDrawable(assetPath, new ImageLoadTask(photoView, assetPath));
        if (photo != null) {
            photoView.setImageDrawable(photo);
            photoView.setTag(null);
        }
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return true;
    }
}
