package com.gartabex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import me.gartabex.smsfreetext.phonecalls.R;

/**
 * Lists the countries; the one tapped goes back to the caller as its ISO code, under
 * GeneralSettingActivity.COUNTRY_CODE_EXTRA.
 */
public class CountryPickerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAppTheme();
        super.onCreate(savedInstanceState);
        setTitle(R.string.choose_country);
        final String[] codes = getResources().getStringArray(R.array.country_codes);
        setContentView(R.layout.activity_list_picker);
        ListView list = findViewById(R.id.picker_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.country_names)));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra(GeneralSettingActivity.Companion.getCOUNTRY_CODE_EXTRA(), codes[position]));
            finish();
        });
    }
}
