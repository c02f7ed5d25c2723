/*
 * Drives a chain of POST requests through the single callback doNetGetPostResult, which uses the
 * step field to tell which reply has arrived. The case is saved or skipped, the categories load, a
 * chosen category creates the record, and the record's fields load into the list. Each reply sends
 * the next request, so the order case, category, record, fields comes from the code. Tapping a
 * field opens the picture and voice editor or a date or text dialog, and the dialogs upload their
 * result through save(). The saved case's id and name are also stored in GlobalFlag.
 */
package com.melraro.base.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.img.download.GlobalFlag;
import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.adapter.AdapterCaseRecordInfo;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.CaseRecordInfo;
import com.melraro.base.net.NetGetPost;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.utils.IntentUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.UtilsDate;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.base.utils.UtilsJsonCaseRecordInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The record step of a case. It first saves the case: a new case is added (for the patient
 * INTENT_VALUE_USER_ID, if any), an edited one gets its new title, and a case viewed from a
 * contact (intent_type_value3) is copied to the picked patient. The doctor then chooses the
 * record's category, which adds the record, and fills its fields by kind: text in the rows (1, 4),
 * pictures and voice in ImgTextEditActivity (2, 3), a date (5), hospital and department as text
 * (6, 7).
 */
public class ActivityCaseEditRecord extends BaseNavigateActivity implements NetGetPostResult {

    /**
     * These tags name the four requests and are compared with step when a reply comes back.
     */
    private static final String STEP_CASE = "case";
    private static final String STEP_CATEGORY = "category";
    private static final String STEP_RECORD = "record";
    private static final String STEP_FIELDS = "fields";

    /** Which request the next reply answers. */
    private String step;
    /**
     * recordId stays null until the record is created. While it is null the category can still be
     * chosen, and onResume does not reload the fields.
     */
    private String caseId, caseName, userId, type, recordId;
    private boolean isEdit, isNew;
    /**
     * These are parallel arrays from the category reply: catNames[i] is shown in the wheel and
     * catIds[i] is sent for it. They stay null until that reply arrives, and until then the
     * category row does nothing.
     */
    private String[] catIds, catNames;

    private TextView case_edit_record_tv_category;
    private ListView case_edit_record_lv;
    private AdapterCaseRecordInfo adapterCaseRecordInfo;
    private List<CaseRecordInfo> caseRecordInfos = new ArrayList<CaseRecordInfo>();
    private UtilsJsonCaseRecordInfo utilsJsonCaseRecordInfo;
    private UtilsDialog utilsDialog;
    private UtilsDate utilsDate;

    /** The field whose date or text dialog is open, and the row that shows it. */
    private CaseRecordInfo editing;
    private TextView editingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_edit_record);
        case_edit_record_tv_category = (TextView) findViewById(R.id.case_edit_record_tv_category);
        case_edit_record_lv = (ListView) findViewById(R.id.case_edit_record_lv);
        utilsJsonCaseRecordInfo = new UtilsJsonCaseRecordInfo(this);
        utilsDialog = new UtilsDialog(this);
        utilsDate = new UtilsDate(this);

        Intent intent = getIntent();
        caseName = intent.getStringExtra("INTENT_VALUE_CASE_NAME");
        caseId = intent.getStringExtra("INTENT_VALUE_CASE_ID");
        userId = intent.getStringExtra("INTENT_VALUE_USER_ID");
        isEdit = intent.getBooleanExtra("INTENT_VALUE_IS_EDIT", false);
        isNew = intent.getBooleanExtra("INTENT_VALUE_IS_NEW", false);
        type = intent.getStringExtra("intent_type");
        titleTextView.setText(caseName);

        adapterCaseRecordInfo = new AdapterCaseRecordInfo(this, caseRecordInfos);
        case_edit_record_lv.setAdapter(adapterCaseRecordInfo);
        case_edit_record_lv.setOnItemClickListener(onItemClickListener);
        case_edit_record_tv_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel opens only after the categories have loaded and before a record
                // exists, so the category cannot be changed once a record is made.
                if (catNames != null && recordId == null) {
                    utilsDialog.showWheel(null, catNames, null, (String[][]) null, null, "",
                            onClickCategory, getString(R.string.case_edit_record_category), false);
                }
            }
        });
        // Starts the request chain, and every later step runs from a network reply.
        saveCase();
    }

    /** Coming back from the picture and voice editor, which asks for the fields to be read again. */
    @Override
    protected void onResume() {
        super.onResume();
        // The fields reload only once a record exists. The flag is cleared before reloading, so a
        // later resume reloads again only if the editor sets it anew.
        if (GlobalFlag.needRefresh && recordId != null) {
            GlobalFlag.needRefresh = false;
            loadFields();
        }
    }

    private void saveCase() {
        Map<String, String> params = new HashMap<String, String>();
        String url;
        // The copy branch is tested first, so a copied case is never added or renamed, whatever
        // the new and edit flags say. Without a case id the case is added even when isEdit is
        // true; for example, isEdit true with an empty caseId posts POST_CASE_ADD.
        if ("intent_type_value3".equals(type)) {
            url = ServiceConstants.POST_DOCTOR_CASE_CASE_COPY;
            params.put("case_id", caseId);
            params.put("user_id", userId);
        } else if (isNew || TextUtils.isEmpty(caseId)) {
            url = ServiceConstants.POST_CASE_ADD;
            params.put("title", caseName);
            if (!TextUtils.isEmpty(userId)) {
                params.put("user_id", userId);
            }
        } else if (isEdit) {
            url = ServiceConstants.POST_CASE_UPDATE;
            params.put("case_id", caseId);
            params.put("title", caseName);
        } else {
            // A case that is not new, edited or copied needs no save and goes straight to the
            // categories.
            loadCategories();
            return;
        }
        post(STEP_CASE, url, params);
    }

    private void loadCategories() {
        post(STEP_CATEGORY, ServiceConstants.POST_CASE_CATEGORY, new HashMap<String, String>());
    }

    private void loadFields() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("record_id", recordId);
        post(STEP_FIELDS, ServiceConstants.POST_CASE_INFO_RECORD_INFO, params);
    }

    private void post(String step, String url, Map<String, String> params) {
        // Without a network nothing is sent and step keeps its old value, so the chain stops here
        // until another request is made.
        if (NetworkUtil.isNetworkAvailable(this)) {
            this.step = step;
            new NetGetPost(this, true, this).execute(url, params, getString(R.string.msg_loading), "POST");
        }
    }

    @Override
    public void doNetGetPostResult(Message msg) {
        // Only a reply with what 1 is handled; any other reply leaves the chain where it is.
        if (msg.what != 1) {
            return;
        }
        if (STEP_CASE.equals(step) && msg.obj instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) msg.obj;
            // The reply's case_id and title replace the local ones, and a missing key keeps the
            // current value. For example, a rename reply without case_id keeps the id that came
            // from the intent.
            caseId = jsonObject.optString("case_id", caseId);
            caseName = jsonObject.optString("title", caseName);
            titleTextView.setText(caseName);
            GlobalFlag.cur_caseName = caseName;
            // A case id that is not an integer leaves GlobalFlag.cur_caseid as it was.
            try {
                GlobalFlag.cur_caseid = Integer.parseInt(caseId);
            } catch (NumberFormatException e) {
            }
            loadCategories();
        } else if (STEP_CATEGORY.equals(step) && msg.obj instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) msg.obj;
            // Both arrays take their size from the reply, so an empty reply gives empty arrays and
            // a wheel with no entries.
            catIds = new String[jsonArray.length()];
            catNames = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                catIds[i] = jsonArray.optJSONObject(i).optString("cat_id");
                catNames[i] = jsonArray.optJSONObject(i).optString("catname");
            }
        } else if (STEP_RECORD.equals(step) && msg.obj instanceof JSONObject) {
            // A missing record_id gives an empty string, not null, so the category still counts as
            // fixed.
            recordId = ((JSONObject) msg.obj).optString("record_id");
            loadFields();
        } else if (STEP_FIELDS.equals(step) && msg.obj instanceof JSONObject) {
            // The list field is replaced and the new list is handed to the adapter, so item clicks
            // read the same list the adapter shows.
            caseRecordInfos = utilsJsonCaseRecordInfo.JSONToCaseRecordInfo((JSONObject) msg.obj);
            adapterCaseRecordInfo.setData(caseRecordInfos);
        }
    }

    private View.OnClickListener onClickCategory = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            utilsDialog.dismissConfirm();
            // The wheel position lines up with the order of catIds and catNames.
            int index = utilsDialog.getWheelViewCurrentItem();
            if (index >= 0 && recordId == null) {
                // The label changes before the request is made, so it shows the choice even when
                // no network lets the request go out.
                case_edit_record_tv_category.setText(catNames[index]);
                Map<String, String> params = new HashMap<String, String>();
                params.put("case_id", caseId);
                params.put("cat_id", catIds[index]);
                post(STEP_RECORD, ServiceConstants.POST_CASE_ADD_RECORD, params);
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CaseRecordInfo info = caseRecordInfos.get(position);
            // Kinds 1 and 4, and any other kind not tested below, do nothing when tapped here.
            String kind = info.getKind();
            if ("2".equals(kind) || "3".equals(kind)) {
                Bundle bundle = new Bundle();
                bundle.putInt("kind", Integer.parseInt(kind));
                bundle.putString("record_id", recordId);
                bundle.putString("field", info.getKey());
                bundle.putString("fieldname", info.getFieldname());
                // The field's current text, voice and pictures go along as attr_val, so the editor
                // starts from the saved value.
                bundle.putString("attr_val", utilsJsonCaseRecordInfo.TextToJSON(recordId, info.getText(),
                        info.getAudio_url(), info.getAudio_duration(), info.getPictures()));
                IntentUtil.activityForward(ActivityCaseEditRecord.this, ImgTextEditActivity.class, bundle, false);
            } else if ("5".equals(kind) || "6".equals(kind) || "7".equals(kind)) {
                editing = info;
                // These are kept for save(), which runs later from the dialog callback. text2 is
                // the row's view of the value, and save() updates it there without reloading the
                // list.
                editingText = (TextView) view.findViewById(R.id.text2);
                if ("5".equals(kind)) {
                    utilsDialog.showDialogTime(info.getFieldname(), null, onClickDate, false, false, false, false);
                } else {
                    utilsDialog.showConfirmEdit(info.getFieldname(), info.getFieldname(), info.getText(),
                            onClickEditOn, onClickEditOff);
                }
            }
        }
    };

    private DialogInterface.OnClickListener onClickDate = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // The picked date is saved as text in UtilsDate.YMD form.
            save(utilsDate.parseDateToString(utilsDialog.getTimeDate(), UtilsDate.YMD));
        }
    };

    private View.OnClickListener onClickEditOn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            utilsDialog.dismissConfirm();
            save(utilsDialog.getDialogEditString().trim());
        }
    };

    private View.OnClickListener onClickEditOff = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel only closes the dialog. editing keeps the last tapped field, but save() is
            // reached only from a dialog that a new tap has opened.
            utilsDialog.dismissConfirm();
        }
    };

    /** Saves the open field with the new text, keeping its pictures and voice. */
    private void save(String text) {
        String value = utilsJsonCaseRecordInfo.TextToJSON(recordId, text, editing.getAudio_url(),
                editing.getAudio_duration(), editing.getPictures());
        // The upload goes out under editing.getKey(). The local model and the row change right
        // after, without waiting for or reading any reply.
        utilsJsonCaseRecordInfo.initNetUpload(recordId, editing.getKey(), value);
        editing.setText(text);
        editingText.setText(text);
    }
}
