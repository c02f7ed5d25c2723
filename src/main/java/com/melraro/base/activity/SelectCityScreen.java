/*
 * Lists the cities of one province from the local doctor.db database and lets the user pick one.
 * The province code, a type and a title arrive as intent extras, and rows of the CITY table whose
 * parent_code matches the province are shown by name and code. When type is CITY, the picked city
 * and its code are returned to the caller. Otherwise SelectHospitalScreen opens for that city, and
 * when it returns OK its hospital and hospital code are passed back to this screen's caller.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.utils.SQLiteDBUtil;
import com.melraro.base.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择城市
 *
 */
public class SelectCityScreen extends BaseNavigateActivity {

    private ListView listView;

    /**
     * Comes from the provinceCode extra and filters the CITY rows by parent_code.
     */
    private String provinceCode = "";

    private String cityCode = "";

    private String city = "";

    private static final int SELECT_HOSPITAL_REQUEST = 0;

    private static final String PROVINCE = "PROVINCE";

    private static final String CITY = "CITY";

    private static final String HOSPITAL = "HOSPITAL";

    /**
     * Only the exact value "CITY" makes a tap return the city; any other value, including null,
     * leads on to hospital selection.
     */
    private String type = "";

    private String title = "";

    SQLiteDBUtil sqLiteDBUtil = new SQLiteDBUtil(this, "doctor.db", null, 1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select);

        listView = (ListView) findViewById(R.id.selectPronvince_list);

        Intent intent = getIntent();
        provinceCode = intent.getStringExtra("provinceCode");
        type = intent.getStringExtra("type");
        title = intent.getStringExtra("title");
        // Keeps the base screen's title when no title extra is given.
        if (StringUtil.isNotEmpty(title)) {
            titleTextView.setText(title);
        }
        // The two column names double as SimpleAdapter keys, so title fills item_name and code
        // fills item_code by position.
        String[] fields = getTableFields();
        int[] toFields = {R.id.item_name, R.id.item_code};
        List<HashMap<String, Object>> listData = getData(sqLiteDBUtil, fields);
        listView.setAdapter(new SimpleAdapter(this, listData, R.layout.common_list_item, fields, toFields));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name and code are read back from the tapped row's views rather than looked
                // up in the list data by position.
                TextView codeTextView = (TextView) view.findViewById(R.id.item_code);
                TextView nameTextView = (TextView) view.findViewById(R.id.item_name);
                city = nameTextView.getText().toString();
                cityCode = codeTextView.getText().toString();
                if (StringUtil.isNotEmpty(type) && CITY.equals(type)) {
                    goBackWithCity();
                } else {
                    // 获取医院信息
                    getHospitalData();
                }
            }
        });
    }

    private void getHospitalData() {
        goBackWithResult();
    }

    private void goBackWithResult() {
        Intent intent = new Intent(this, SelectHospitalScreen.class);
        intent.putExtra("return", "com.melraro.base.activity.SelectCityScreen");
        intent.putExtra("cityCode", cityCode);
        // The result comes back through onActivityResult under SELECT_HOSPITAL_REQUEST.
        startActivityForResult(intent, SELECT_HOSPITAL_REQUEST);
        Const.overridePendingTransition(this);
    }

    private void goBackWithCity() {
        Intent intent = new Intent();
        intent.putExtra("city", city);
        intent.putExtra("cityCode", cityCode);
        setResult(RESULT_OK, intent);
        Const.overridePendingTransitionFinish(this);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than OK, such as a back press in the hospital list, are ignored and leave
        // this list open; the base handler is called only for OK.
        if (resultCode == RESULT_OK) {
            Intent intent = null;
            String hospitalCode = "";
            String hospital = "";
            switch (requestCode) {
                case SELECT_HOSPITAL_REQUEST:
                    // Forwards the hospital choice unchanged, so this screen's caller gets
                    // hospital and hospitalCode in one step.
                    hospital = data.getStringExtra("hospital");
                    hospitalCode = data.getStringExtra("hospitalCode");
                    intent = new Intent();
                    intent.putExtra("hospital", hospital);
                    intent.putExtra("hospitalCode", hospitalCode);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private List<HashMap<String, Object>> getData(SQLiteDBUtil sqLiteDBUtil, String[] fields) {
        Map<String, Object> where = new HashMap<String, Object>();
        where.put("parent_code", provinceCode);
        // Asks SQLiteDBUtil for the CITY records whose parent_code equals the province, with the
        // two named columns for each row.
        return sqLiteDBUtil.getAllRecords(CITY, fields, where);
    }

    private String[] getTableFields() {
        return new String[]{"title", "code"};
    }

}
