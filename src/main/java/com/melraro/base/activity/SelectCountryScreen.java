/*
 * Shows a two-line list of country names and dialling prefixes read from the local COUNTRY table,
 * and finishes with the tapped row as the result. onCreate loads the rows into the countries field
 * and binds that same list to the ListView. The click listener then indexes into it by position,
 * so the row shown and the values returned come from one list.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.utils.SQLiteDBUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the countries of the COUNTRY table (built by SplashScreen) and returns the one tapped as
 * "selected_country" and "selected_country_code".
 */
public class SelectCountryScreen extends BaseNavigateActivity {

    /**
     * Starts empty, so when the COUNTRY table is missing the list shows no rows instead of
     * failing.
     */
    private List<HashMap<String, Object>> countries = new ArrayList<HashMap<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_country);
        SQLiteDBUtil db = new SQLiteDBUtil(this);
        if (db.isExistTable("COUNTRY")) {
            countries = db.getAllRecords("COUNTRY", new String[]{"zh_title", "pre_tele"});
        }
        db.close();

        ListView listView = (ListView) findViewById(R.id.select_country_list);
        // The two columns map in order: zh_title fills text1 and pre_tele fills text2 of the
        // platform's two-line row.
        listView.setAdapter(new SimpleAdapter(this, countries, android.R.layout.simple_list_item_2,
                new String[]{"zh_title", "pre_tele"}, new int[]{android.R.id.text1, android.R.id.text2}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("selected_country", (String) countries.get(position).get("zh_title"));
                data.putExtra("selected_country_code", (String) countries.get(position).get("pre_tele"));
                setResult(RESULT_OK, data);
                // RESULT_OK and the extras are set before onClickTopBack is called, so they are in
                // place when the screen is left.
                onClickTopBack(null);
            }
        });
    }
}
