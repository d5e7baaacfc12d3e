package com.gartabex.android.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import me.gartabex.smsfreetext.phonecalls.R;

/**
 * Lists the themes; the one tapped is stored as the selected theme, which the settings show.
 */
public class ThemePickerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAppTheme();
        super.onCreate(savedInstanceState);
        setTitle(R.string.choose_theme);
        final String[] keys = getResources().getStringArray(R.array.theme_keys);
        setContentView(R.layout.activity_list_picker);
        ListView list = findViewById(R.id.picker_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.theme_labels)));
        list.setOnItemClickListener((parent, view, position, id) -> {
            gartaBexAPI.freshInstallFlags.putString("pref_key_selected_theme", keys[position]);
            finish();
        });
    }
}
