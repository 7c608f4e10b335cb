package norvono.inc.cortedepelo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher screen: it lists the galleries by their titles, and a tap opens one.
 */
public class MainActivity extends AndromoActivity implements AdapterView.OnItemClickListener {
    // In the order of R.array.gallery_titles
    private static final Class<?>[] GALLERIES = {Gallery160252.class, Gallery160253.class, Gallery160254.class};

    @Override
    protected void setContentView() {
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.gallery_titles)));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivityLauncher.start(this, new Intent(this, GALLERIES[position]));
    }
}
