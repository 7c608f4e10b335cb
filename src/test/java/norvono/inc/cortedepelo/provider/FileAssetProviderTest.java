/*
 * Opens an existing asset and a missing one through the content resolver, and requires the missing
 * one to fail with FileNotFoundException.
 */
package norvono.inc.cortedepelo.provider;

import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.FileNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    private static final String PREFIX = "content://norvono.inc.cortedepelo.provider.FileAssetProvider/";

    @Test
    public void aUriThatNamesNoAssetIsNotFound() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // A control case showing that the URI form resolves, so the failure below concerns the
        // file and not the authority.
        resolver.openInputStream(Uri.parse(PREFIX + "Gallery160252/gallery_3/photo_1.jpg")).close();
        try {
            // The provider reports a failed asset open as FileNotFoundException.
            resolver.openInputStream(Uri.parse(PREFIX + "Gallery160252/gallery_3/none.jpg"));
            fail("an asset that does not exist was opened");
        } catch (FileNotFoundException expected) {
            // the provider's answer
        }
    }
}
