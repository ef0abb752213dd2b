/*
 * Lists the regions of the regions string array as a single-choice list and checks the one passed
 * in extra "location". A tap returns the tapped region under the same key with RESULT_OK.
 */
package app.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import app.im.R;
import app.im.IdRes2;
import app.im.LayoutRes;

/**
 * Picks my region from the list of regions (extra "location": the current one, checked).
 * A pick returns RESULT_OK with the region under "location".
 */
public class LocationProvinceActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before content is set, as window features must be.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_location_province);
        // Leaving by the title button or by back sets no result, so the caller sees
        // RESULT_CANCELED.
        findViewById(IdRes2.tv_title_back).setOnClickListener(v -> finish());
        List<String> regions = Arrays.asList(getResources().getStringArray(R.array.regions));
        ListView list = findViewById(IdRes2.lv_regions);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, regions));
        // A missing extra, or a region not in the list, gives -1, and nothing is checked.
        int current = regions.indexOf(getIntent().getStringExtra("location"));
        if (current >= 0) {
            list.setItemChecked(current, true);
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("location", regions.get(position)));
            finish();
        });
    }
}
