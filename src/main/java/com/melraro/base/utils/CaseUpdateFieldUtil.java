/*
 * Sends updates to a single field of a case record in the background through CaseJsonService, and
 * builds the JSON text body that carries a case's text and hospital code. setParams must run
 * before update, because the background task reads record_id from this object when it executes,
 * not when update is called. getJsonStr stands alone and sends nothing.
 */
package com.melraro.base.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.melraro.base.net.service.CaseJsonService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseUpdateFieldUtil {

    private String field, hospitalCode,record_id;

    private CaseJsonService mCaseJsonService;

    private Activity mActivity;

    public CaseUpdateFieldUtil(Activity activity) {
        mActivity = activity;
        mCaseJsonService = new CaseJsonService(mActivity);
    }

    /**
     * record_id is read later by AsyUpdateField.doInBackground, so calling this again before a
     * queued update runs changes which record that update targets.
     */
    public void setParams(String record_id, String field, String hospitalCode) {
        this.record_id = record_id;
        this.field = field;
        this.hospitalCode = hospitalCode;
    }

    /**
     * Produces {"text":text,"pictures":…,"extid":code,"audio":{"url":"","duration":"0"}}. Inputs
     * that fail checkStr become "". The normalised hospitalCode is written back to the field.
     * Returns null only on JSONException.
     */
    public String getJsonStr(String text) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("url", "");
        maps.put("duration", "0");
        // Fixed empty audio object, so the payload always carries an "audio" entry with no
        // recording.
        JSONObject jsonObj = JSONUtil.mapToJson(maps);
        JSONObject jsonObject = new JSONObject();
        try {
            hospitalCode = StringUtil.checkStr(hospitalCode) ? hospitalCode : "";
            text = StringUtil.checkStr(text) ? text : "";
            jsonObject.put("text", text);
            jsonObject.put("pictures", JSONUtil.listToJsonArray(null));
            jsonObject.put("extid", hospitalCode);
            jsonObject.put("audio", jsonObj);
            return jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each call starts a new AsyncTask. The Boolean result of updateText is not handed back to the
     * caller, so success and failure are not seen here.
     */
    public void update(String value,String name) {
       new AsyUpdateField(value,name).execute();
    }

    private class AsyUpdateField extends AsyncTask<Void, Void, Boolean> {

        String fieldValue;
        String fieldName;

        AsyUpdateField(String value,String name) {
            this.fieldValue = value;
            this.fieldName = name;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return mCaseJsonService.updateText(record_id, fieldName, fieldValue);
        }
    }
}
