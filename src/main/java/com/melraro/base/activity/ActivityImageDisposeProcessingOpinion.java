/*
 * Adds treatment pickers for each eye and an added-check picker to the final submit step, and all
 * of them read and write the shared MyApplication.params. Each picker is started for a result, and
 * onActivityResult uses the request code to pick the entry it writes. Eye choices go to the picker
 * as a map of treatment keys to "1". They come back as a map whose keys are sorted and
 * comma-joined into the stored string. The added checks get a copy of all of params and replace it
 * wholesale on return. Submitting is left to the superclass, which posts whatever params holds.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melraro.base.R;
import com.melraro.base.application.Const;
import com.melraro.base.ui.activity.MyApplication;

import java.util.HashMap;
import java.util.TreeSet;

/**
 * 影像处理端
 * 处理意见（第一版）：右眼、左眼的治疗（ActivityImageDisposeProcessingOpinionODOS）和补充检查
 * （ActivityImageDisposeProcessingOpinionAddedCheck），提交同第二版
 *
 * The treatments of an eye are kept in MyApplication.params under "od" (right) and "os" (left), as
 * the picker's keys "1" to "5" joined by commas; the added checks under their own keys.
 */
public class ActivityImageDisposeProcessingOpinion extends ActivityImageDisposeProcessingOpinion_v2 {

    /**
     * Both eyes open the same picker class, so only these codes tell onActivityResult which eye
     * answered and which key to write.
     */
    private static final int REQUEST_OD = 1;
    private static final int REQUEST_OS = 2;
    private static final int REQUEST_ADDED_CHECK = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The treatment block belongs to the shared layout, and the second-version screen never
        // makes it visible, so only this subclass shows it.
        findViewById(R.id.image_dispose_po_ll_treatment).setVisibility(View.VISIBLE);
        findViewById(R.id.image_dispose_po_tv_od).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right eye uses key "od" with isOs false; the left eye below differs only in
                // key, flag and request code.
                startEye("od", false, REQUEST_OD);
            }
        });
        findViewById(R.id.image_dispose_po_tv_os).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startEye("os", true, REQUEST_OS);
            }
        });
        findViewById(R.id.image_dispose_po_tv_added_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityImageDisposeProcessingOpinion.this, ActivityImageDisposeProcessingOpinionAddedCheck.class);
                // The copy is a HashMap, so it travels as a Serializable extra; the picker's
                // changes reach MyApplication.params only through REQUEST_ADDED_CHECK in
                // onActivityResult.
                intent.putExtra("params", new HashMap<String, String>(MyApplication.params));
                startActivityForResult(intent, REQUEST_ADDED_CHECK);
                Const.overridePendingTransition(ActivityImageDisposeProcessingOpinion.this);
            }
        });
    }

    /** Opens the treatments of one eye with its earlier choice; the picker sends both eyes as "paramsOd". */
    private void startEye(String key, boolean isOs, int requestCode) {
        HashMap<String, String> paramsOd = new HashMap<String, String>();
        // The stored string is expanded into one map entry per treatment, e.g. "1,3" becomes
        // {"1":"1","3":"1"}; a missing or empty value sends an empty map.
        String chosen = MyApplication.params.get(key);
        if (!TextUtils.isEmpty(chosen)) {
            for (String treatment : chosen.split(",")) {
                paramsOd.put(treatment, "1");
            }
        }
        Intent intent = new Intent(this, ActivityImageDisposeProcessingOpinionODOS.class);
        intent.putExtra("paramsOd", paramsOd);
        intent.putExtra("isOs", isOs);
        startActivityForResult(intent, requestCode);
        Const.overridePendingTransition(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no intent, leaves the stored choices as they
        // were.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_OD || requestCode == REQUEST_OS) {
            String key = requestCode == REQUEST_OD ? "od" : "os";
            HashMap<String, String> paramsOd = (HashMap<String, String>) data.getSerializableExtra("paramsOd");
            // The TreeSet sorts the keys so the stored string does not depend on map order, e.g.
            // keys {"3","1"} give "1,3"; no keys give "" and the eye's entry is removed rather
            // than stored empty.
            String chosen = TextUtils.join(",", new TreeSet<String>(paramsOd.keySet()));
            if (chosen.isEmpty()) {
                MyApplication.params.remove(key);
            } else {
                MyApplication.params.put(key, chosen);
            }
        } else if (requestCode == REQUEST_ADDED_CHECK) {
            // The picker had all the marks and hands them back with its checks ticked or not.
            MyApplication.params.clear();
            // The returned map replaces every entry, "od" and "os" included, so the picker has to
            // hand back the eye choices it was given.
            MyApplication.params.putAll((HashMap<String, String>) data.getSerializableExtra("params"));
        }
    }
}
