/*
 * Shows one case record as a list of editable fields and lets the user change or delete it.
 * AsyListRecordOfCaseAsyListRecordOfCase loads the fields, sorts them by their "sort" value and
 * gives parallel value and key lists to the adapter. onItemClick then picks an editor by each
 * field's "kind". The date, hospital and office pickers report back through dateResult, onResume
 * and result, which upload the value via updateField and copy it into itemValueMaps. The shared
 * key field holds the key of the row clicked last, so every picker callback writes to that row.
 */
package com.melraro.base.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.img.download.GlobalFlag;
import com.melraro.base.R;
import com.melraro.base.model.KeyItem;
import com.melraro.base.net.service.CaseJsonService;
import com.melraro.base.net.service.HospitalJsonService;
import com.melraro.base.ui.adapter.ListRecordOfCaseAdapter;
import com.melraro.base.ui.view.DateDialog;
import com.melraro.base.ui.view.PopupTwoWheel;
import com.melraro.base.utils.CaseUpdateFieldUtil;
import com.melraro.base.utils.DialogUtil;
import com.melraro.base.utils.IntentUtil;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListRecordOfCaseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PopupTwoWheel.ResultListener, DateDialog.DateListener {
    private final static String TAG = "ListRecordOfCaseActivity";
    /**
     * Read from the launching intent and stays 0 when no extras are passed; it is sent as a string
     * in every load, update and delete request.
     */
    private int record_id;
    private String name;
    private View root;
    private ListView record_case_listview;
    private ListRecordOfCaseAdapter mAdapter;
    private TextView del_record;
    private AlertDialog dialog;
    private TextView text2, hospitalTextview, hospitalKeshiTextview;
    private CaseJsonService mCaseService;
    private HospitalJsonService mHospitalJsonService;
    private CaseUpdateFieldUtil mCaseUpdateFieldUtil;
    /**
     * Key of the row clicked last; dateResult, result and refreshItenValueData all write under it,
     * so onItemClick must set it before any picker returns.
     */
    private String key;
    /**
     * Field objects of the record in ascending "sort" order; index i here matches keyList index i
     * and list position i.
     */
    private ArrayList<JSONObject> valueList;
    private JSONObject originObj;
    /**
     * Values changed on this screen, keyed by field key; the adapter is given this same map, so
     * entries put here show after notifyDataSetChanged.
     */
    private Map<String, String> itemValueMaps;
    /**
     * hospitalCode is sent with every field update and chooses which office data AsyGetProffice
     * loads.
     */
    private String hospitalCode, hospitalName;
    private PopupTwoWheel mPopupTwoWheel;
    private JSONArray array;
    private String[] item1;
    private String[] item2data;
    private int id_2;
    private ArrayList<KeyItem> keyList;
    /**
     * Maps each top-level title in item1 to its child titles for the two-wheel popup; it is kept
     * across loads, so a title that appears again replaces its earlier children.
     */
    private Map<String, String[]> item2 = new HashMap<String, String[]>();

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // Services and itemValueMaps are built before initView because the adapter is handed
        // itemValueMaps there, and initParams runs before initView so the title and adapter get
        // the record id and name.
        setContentView(R.layout.list_record_of_case);
        mCaseService = new CaseJsonService(mActivity);
        mCaseUpdateFieldUtil = new CaseUpdateFieldUtil(mActivity);
        mPopupTwoWheel = new PopupTwoWheel(mActivity);
        mHospitalJsonService = new HospitalJsonService(mActivity);
        itemValueMaps = new HashMap<String, String>();
        initParams();
        initView();
        initData();
    }

    private void initData() {
        // Also run from onResume when GlobalFlag.needRefresh is set, which rebuilds both lists
        // from the server.
        new AsyListRecordOfCase(null).execute();
    }

    private void initParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            record_id = bundle.getInt("record_id");
            name = bundle.getString("casename");
        }
    }

    private void initView() {
        root = findViewById(R.id.root);
        setLeftBtnBg(R.drawable.button_back_selector1, this);
        hideRightBtn();
        record_case_listview = (ListView) findViewById(R.id.record_case_listview);
        // With no "casename" extra, name is null and the title reads "null".
        setCentreTextView("" + name);
        View foot_textview = mInflater.inflate(R.layout.foot_textview, null);
        del_record = (TextView) foot_textview.findViewById(R.id.del_record);
        del_record.setOnClickListener(this);
        // The footer takes the list position just after the last field, which the bounds check in
        // onItemClick skips; its delete text has its own click handler.
        record_case_listview.addFooterView(foot_textview);
        mAdapter = new ListRecordOfCaseAdapter(mActivity);
        mAdapter.setParams("" + record_id);
        record_case_listview.setAdapter(mAdapter);
        mAdapter.setItemValue(itemValueMaps);
        record_case_listview.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftImg) {
            this.finish();
        } else if (v.getId() == R.id.del_record) {
            delRecord();
        }
    }

    private void delRecord() {
        // The dialog is kept in a field so the confirm listener can dismiss it after starting the
        // delete task.
        dialog = DialogUtil.showConfirmCancleDialog(mActivity, "确定删除本记录吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AsyDelRecord(null).execute();
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position equals valueList.size() for the footer row, and valueList is null until the
        // first load finishes, so both cases return without action.
        if (valueList == null || position >= valueList.size()) {
            return;
        }

        text2 = (TextView) view.findViewById(R.id.text2);
        EditText edit1 = (EditText) view.findViewById(R.id.edit1);
        JSONObject jsonObj = valueList.get(position);
        int kind = jsonObj.optInt("kind");
        String attr_val = jsonObj.optString("attr_val");
        String record_id = jsonObj.optString("record_id");
        LogUtil.d(TAG, "onItemClick()==kind is " + kind);
        String fieldname = jsonObj.optString("fieldname");
        // keyList is sorted the same way as valueList, so the same position gives this row's key.
        key = keyList.get(position).key;
        LogUtil.d(TAG, "onItemClick()==key is " + key + ",attr_val is " + attr_val);
        switch (kind) {
            // Kind 5: DateDialog later calls dateResult with the chosen date, after setTextView
            // has given it this row's key and record id.
            case 5:
                LogUtil.d(TAG, "选择日期");
                edit1.setVisibility(View.GONE);
                text2.setVisibility(View.VISIBLE);
                DateDialog dialog = new DateDialog(mActivity);
                dialog.setDateListener(this);
                dialog.setUploadDate(true);
                dialog.setTextView(key, record_id);
                dialog.showDatePickerDialog();
                break;
            // Kind 6 opens the province screen; the hospital picked further on is read back in
            // onResume.
            case 6:
                LogUtil.d(TAG, "医院选择");

                hospitalTextview = (TextView) view.findViewById(R.id.text2);
                selectHospital();
                break;
            case 7:
                LogUtil.d(TAG, "科室选择");
                hospitalKeshiTextview = (TextView) view.findViewById(R.id.text2);
                // The office list needs a hospital code; when none was picked on this screen, the
                // "extid" of this row's stored value is used.
                String extid = getHospitalCode(attr_val);
                if (!StringUtil.checkStr(hospitalCode)) {
                    hospitalCode = extid;
                }
                onClickSelectOffice();
                break;
            // Kinds 2 and 3 open the image-text and audio-text editors with the row's record id,
            // field key, field name and current value; other kinds do nothing here.
            case 2:
                Bundle bundle = new Bundle();
                bundle.putInt("kind", kind);
                bundle.putString("record_id", record_id);
                bundle.putString("field", key);
                bundle.putString("fieldname", fieldname);
                bundle.putString("attr_val", attr_val);
                IntentUtil.activityForward(mActivity, ImgTextEditActivity.class, bundle, false);

                break;
            case 3:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("kind", kind);
                bundle2.putString("record_id", record_id);
                bundle2.putString("field", key);
                bundle2.putString("fieldname", fieldname);
                bundle2.putString("attr_val", attr_val);
                IntentUtil.activityForward(mActivity, AudioTextEditActivity.class, bundle2, false);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // hospitalCode is overwritten on every resume, so it is null unless GlobalFlag holds a
        // hospital id; the kind 7 branch then falls back to the row's extid.
        hospitalCode = GlobalFlag.hospital_id;
        hospitalName = GlobalFlag.hospital_name;
        // A hospital name in GlobalFlag means one was just chosen: the flags are cleared so it is
        // applied once, the office is blanked locally and on the server, and the name is stored
        // under key, which still holds the hospital row's key from the click.
        if (StringUtil.checkStr(hospitalName)) {
            GlobalFlag.hospital_name = null;
            GlobalFlag.hospital_id = null;
            itemValueMaps.put("office", "");
            refreshItenValueData(hospitalName);
            updateField("hospital", hospitalName);
            updateField("office", "");
            mAdapter.notifyDataSetChanged();
        }
        if (GlobalFlag.needRefresh) {
            // Reset before reloading so each request causes one reload.
            GlobalFlag.needRefresh = false;
            initData();
        }
    }

    public void updateField(String field, String text) {
        // The current hospitalCode goes with every update, whatever the field.
        mCaseUpdateFieldUtil.setParams("" + record_id, field, hospitalCode);
        String jsonValue = mCaseUpdateFieldUtil.getJsonStr(text);
        LogUtil.d(TAG, "上传的json is " + jsonValue);
        mCaseUpdateFieldUtil.update(jsonValue, field);
    }

    public void selectHospital() {

        IntentUtil.activityForward(mActivity, Location1Activity.class, null, false);
    }

    private static final int SELECT_PROVINCE_REQUEST = 0;
    private static final int SEARCH_RESULT = 1;

    public void onClickSelectOffice() {
        // Hospital is checked before network, so no request starts without both; the popup
        // listener is set before the task so result gets the choice.
        if (StringUtil.isEmpty(hospitalCode)) {
            ToastUtil.showToast(mActivity, 0, "请先选择医院,再选择科室", true);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            ToastUtil.showToast(mActivity, R.string.POOR_NETWORK_STATUS, true);
            return;
        }
        mPopupTwoWheel.setResultListener(this);
        new AsyGetProffice(null).execute();
    }

    public void initKeshiJSONArrayData() {
        LogUtil.d(TAG, "科室数据==array is " + array);
        // Example: [{"title":"A","children":[{"title":"a1"},{"title":"a2"}]}] gives item1 ["A"]
        // and item2 {"A":["a1","a2"]}; a null array leaves item1 and item2 as they were.
        if (array != null) {
            item1 = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                JSONArray children = obj.optJSONArray("children");
                item1[i] = obj.optString("title");
                item2data = new String[children.length()];
                for (int j = 0; j < children.length(); j++) {
                    JSONObject obj2 = children.optJSONObject(j);
                    item2data[j] = obj2.optString("title");
                }
                item2.put(item1[i], item2data);
            }
        }
    }

    @Override
    public void result(String data) {
        LogUtil.d(TAG, "选择的科室为==data is " + data);
        updateField(key, data);
        refreshItenValueData(data);
        if (text2 != null) {
            text2.setText("" + data);
        }

    }

    private void refreshItenValueData(String value) {
        // Without a key the map is left unchanged, but the adapter is still refreshed.
        if (StringUtil.checkStr(key)) {
            itemValueMaps.put(key, value);
        }
        mAdapter.setItemValue(itemValueMaps);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void dateResult(String date) {
        updateField(key, date);
        refreshItenValueData(date);
    }

    private String getHospitalCode(String attr_val) {
        String s = null;
        if (StringUtil.checkStr(attr_val)) {
            // Example: attr_val {"extid":"12"} returns "12"; a plain string, an empty value or
            // JSON that fails to parse returns null, and a missing extid gives an empty string
            // through optString.
            if (attr_val.startsWith("{") || attr_val.endsWith("}")) {
                try {
                    JSONObject obj = new JSONObject(attr_val);
                    s = obj.optString("extid");
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }
        return s;
    }

    private class AsyGetProffice extends MyAsyncTask {

        protected AsyGetProffice(String title) {
            super(title);
        }

        @Override
        protected Object doInBackground(Object... params) {
            // onPostExecute casts this to JSONArray and builds the wheel data before showing the
            // popup anchored on root.
            return mHospitalJsonService.getHospitalKeshi(hospitalCode);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            array = (JSONArray) result;
            initKeshiJSONArrayData();
            LogUtil.d(TAG, "选择科室==item1 is " + item1 + ",item2 is " + item2);
            mPopupTwoWheel.setParams(item1, item2);
            mPopupTwoWheel.showPopupWindow(root);
        }
    }

    private class AsyListRecordOfCase extends MyAsyncTask {

        protected AsyListRecordOfCase(String title) {
            super(title);
        }

        @Override
        protected Object doInBackground(Object... params) {
            return mCaseService.getListofrecordCase("" + record_id);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            JSONObject jsonObject = (JSONObject) result;
            // A null response leaves the previous lists on screen.
            if (jsonObject != null) {
                originObj = jsonObject;
                // Each top-level key of the response is one field, and its value is a JSONObject
                // with a "sort" number; a missing sort counts as 0.
                Map<String, Object> maps = JSONUtil.jsonObjtoMap(jsonObject);

                keyList = new ArrayList<>();
                valueList = new ArrayList<JSONObject>();
                JSONObject value;
                String key;
                for (Map.Entry<String, Object> map : maps.entrySet()) {// 对map的遍历
                    key = map.getKey();
                    value = (JSONObject) map.getValue();
                    int sort = value.optInt("sort");
                    LogUtil.d(TAG, "对map的遍历key is " + key + ",value is " + value.toString());// 输出
                    KeyItem item = new KeyItem();
                    item.key = key;
                    item.sort = sort;
                    keyList.add(item);
                    valueList.add(value);
                }
                LogUtil.d(TAG, "对map的遍历完后keyList.size is " + keyList.size() + ",valueList.size is " + valueList.size());
                // Both lists are filled in the same map order and sorted by the same sort value
                // with the stable Collections.sort, so index i in valueList and keyList still
                // names the same field even when sort values tie.
                Collections.sort(valueList, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject lhs, JSONObject rhs) {
                        return Integer.valueOf(lhs.optInt("sort")).compareTo(Integer.valueOf(rhs.optInt("sort")));
                    }
                });
                Collections.sort(keyList, new Comparator<KeyItem>() {
                    @Override
                    public int compare(KeyItem lhs, KeyItem rhs) {
                        return Integer.valueOf(lhs.sort.compareTo(rhs.sort));
                    }
                });
                mAdapter.setData(valueList);
                mAdapter.setKeyList(keyList);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private class AsyDelRecord extends MyAsyncTask {

        protected AsyDelRecord(String title) {
            super(title);
        }

        @Override
        protected Object doInBackground(Object... params) {
            return mCaseService.delItemOfCaserecord("" + record_id);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The service result is read as a Boolean; on success the screen closes.
            if ((Boolean) result) {
                ToastUtil.showToast(mActivity, 0, "删除记录成功", true);
                finish();
            } else {
                ToastUtil.showToast(mActivity, 0, "删除记录失败", true);
            }
        }
    }
}
