/*
 * Converts a case record between server JSON and CaseRecordInfo objects and uploads edits.
 * JSONToCaseRecordInfo walks every key of the reply, turns each object value into one
 * CaseRecordInfo and orders them by their sort numbers; TextToJSON builds the value string for one
 * field; initNetUpload posts such a value with the record id and field key on a new thread. The
 * Context given to the constructor is kept for the upload's HTTP call.
 */
package com.melraro.base.utils;

import android.content.Context;

import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.CaseRecordInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields of a case record: read from /anamnesis/category/listofrecord (an object of field key
 * to {kind, fieldname, text, pictures, audio{url, duration}, sort}, beside record_id), and one
 * field saved back through /anamnesis/category/updatefield.
 */
public class UtilsJsonCaseRecordInfo {
    private Context context;
    private static final String TAG = "UtilsJsonCaseRecordInfo";

    public UtilsJsonCaseRecordInfo(Context context) {
        this.context = context;
    }

    /**
     * The record's fields in their "sort" order.
     */
    public List<CaseRecordInfo> JSONToCaseRecordInfo(JSONObject jsonObject) {
        // Sort numbers are kept beside the list rather than in CaseRecordInfo, and the comparator
        // looks them up by object.
        final Map<CaseRecordInfo, Integer> sorts = new HashMap<CaseRecordInfo, Integer>();
        List<CaseRecordInfo> caseRecordInfos = new ArrayList<CaseRecordInfo>();
        String recordId = jsonObject.optString("record_id");
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject field = jsonObject.optJSONObject(key);
            // Values that are not objects, such as the top-level record_id string, are skipped.
            if (field == null) {
                continue;
            }
            CaseRecordInfo info = new CaseRecordInfo();
            info.setKey(key);
            // A field without its own record_id takes the record's: top-level "r7" fills every
            // field that lacks one.
            info.setRecord_id(field.optString("record_id", recordId));
            info.setKind(field.optString("kind"));
            info.setFieldname(field.optString("fieldname"));
            info.setText(field.optString("text"));
            ArrayList<String> pictures = new ArrayList<String>();
            JSONArray array = field.optJSONArray("pictures");
            // A missing pictures array leaves an empty list, never null.
            for (int i = 0; array != null && i < array.length(); i++) {
                pictures.add(array.optString(i));
            }
            info.setPictures(pictures);
            JSONObject audio = field.optJSONObject("audio");
            // Without an audio object the audio url and duration stay unset.
            if (audio != null) {
                info.setAudio_url(audio.optString("url"));
                info.setAudio_duration(audio.optString("duration"));
            }
            // A missing or non-numeric sort counts as 0, so such fields come before fields with a
            // positive sort; Collections.sort is stable, so ties keep the order the keys were read
            // in.
            sorts.put(info, field.optInt("sort"));
            caseRecordInfos.add(info);
        }
        Collections.sort(caseRecordInfos, new Comparator<CaseRecordInfo>() {
            @Override
            public int compare(CaseRecordInfo lhs, CaseRecordInfo rhs) {
                return sorts.get(lhs).compareTo(sorts.get(rhs));
            }
        });
        return caseRecordInfos;
    }

    /**
     * The value of one field: {"text", "pictures", "extid", "audio": {"url", "duration"}}, with
     * the record id as extid.
     */
    public String TextToJSON(String recordId, String text, String audioUrl, String audioDuration, List<String> pictures) {
        JSONObject jsonObject = new JSONObject();
        try {
            Map<String, String> audio = new HashMap<String, String>();
            // Null, empty or the text "null" become "" for url and text and "0" for duration, so
            // the literal null is not sent.
            audio.put("url", StringUtil.checkStr(audioUrl) ? audioUrl : "");
            audio.put("duration", StringUtil.checkStr(audioDuration) ? audioDuration : "0");
            jsonObject.put("text", StringUtil.checkStr(text) ? text : "");
            jsonObject.put("pictures", JSONUtil.listToJsonArray(pictures));
            jsonObject.put("extid", recordId);
            jsonObject.put("audio", JSONUtil.mapToJson(audio));
        } catch (JSONException e) {
            // On a JSON error the object built so far is still returned, so the string may lack
            // the keys after the failing put.
            LogUtil.e(TAG, "TextToJSON(); " + e.toString());
        }
        return jsonObject.toString();
    }

    /**
     * Saves one field of the record in the background.
     */
    public void initNetUpload(String recordId, String key, String value) {
        // Filled on the calling thread before the worker starts and only read by it.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("record_id", recordId);
        params.put("field", key);
        params.put("value", value);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on its own thread, so initNetUpload returns before the upload ends; the
                    // reply is only logged and the caller learns nothing of success or failure.
                    String result = HttpClientUtil.post(ServiceConstants.POST_CASE_INFO_RECORD_UPDATE_FIELD, params, context);
                    LogUtil.v(TAG, "##-->>initNetUpload:" + result);
                } catch (Exception e) {
                    LogUtil.e(TAG, "initNetUpload(); " + e.toString());
                }
            }
        }).start();
    }
}
