/*
 * Builds the launcher screen and checks each row's text and the screen its tap starts, in the
 * order of the titles and of MainActivity's class array.
 */
package norvono.inc.cortedepelo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsTheGalleriesByTitleAndATapOpensEach() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The ListView is the screen's whole content, so it is the first child of
        // android.R.id.content.
        ListView list = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        int[] titles = {R.string.Gallery160252_activity_title, R.string.Gallery160253_activity_title,
                R.string.Gallery160254_activity_title};
        Class<?>[] galleries = {Gallery160252.class, Gallery160253.class, Gallery160254.class};
        // All three rows must be laid out, one per title.
        assertEquals(titles.length, list.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(launcher.getString(titles[i]), ((TextView) list.getChildAt(i)).getText().toString());
            // performItemClick reaches onItemClick with position i, which indexes the launcher's
            // array of gallery classes.
            list.performItemClick(list.getChildAt(i), i, i);
            // getNextStartedActivity removes the intent it returns, so each loop step sees only
            // the start from its own tap.
            assertEquals(galleries[i].getName(),
                    shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
