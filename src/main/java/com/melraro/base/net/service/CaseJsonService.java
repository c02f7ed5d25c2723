package com.melraro.base.net.service;

import android.content.Context;
import android.os.Message;

import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.SearchSickness;
import com.melraro.base.utils.HttpClientUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.MessageUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The calls of the old (v1) case screens: sickness suggestions, a record's fields, saving one
 * field and deleting a record. Each call blocks, so it runs on a worker thread.
 */
public class CaseJsonService {
    private static final String TAG = "CaseJsonService";
    private Context context;

    public CaseJsonService(Context context) {
        this.context = context;
    }

    /** Sickness names containing the keyword, or null when the call fails. */
    public ArrayList<SearchSickness> getSearchSickness(String keyword) {
        try {
            Object data = request(context, ServiceConstants.GET_CASE_SICKNESS + "?keyword="
                    + URLEncoder.encode(keyword, "UTF-8"), null);
            if (!(data instanceof JSONArray)) {
                return null;
            }
            JSONArray array = (JSONArray) data;
            ArrayList<SearchSickness> list = new ArrayList<SearchSickness>();
            for (int i = 0; i < array.length(); i++) {
                SearchSickness sickness = new SearchSickness();
                sickness.title = array.optJSONObject(i).optString("title");
                list.add(sickness);
            }
            return list;
        } catch (Exception e) {
            LogUtil.e(TAG, "getSearchSickness(); " + e.toString());
            return null;
        }
    }

    /** The record's fields: field key -> {kind, fieldname, attr_val, record_id, sort}; null on failure. */
    public JSONObject getListofrecordCase(String record_id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("record_id", record_id);
        Object data = request(context, ServiceConstants.POST_CASE_INFO_RECORD_INFO, params);
        return data instanceof JSONObject ? (JSONObject) data : null;
    }

    public Boolean delItemOfCaserecord(String record_id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("record_id", record_id);
        return request(context, ServiceConstants.POST_CASE_INFO_RECORD_DELETE, params) != null;
    }

    /** Saves one field of the record; value is the field's JSON text. */
    public Boolean updateText(String record_id, String field, String value) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("record_id", record_id);
        params.put("field", field);
        params.put("value", value);
        return request(context, ServiceConstants.POST_CASE_INFO_RECORD_UPDATE_FIELD, params) != null;
    }

    /**
     * GET (params null) or POST; returns the reply's data on success (an empty string when it has
     * none), else null.
     */
    static Object request(Context context, String url, Map<String, String> params) {
        try {
            String result = params == null ? HttpClientUtil.get(url, context)
                    : HttpClientUtil.post(url, params, context);
            Message msg = MessageUtil.genMessage(result, context);
            if (msg.what != MessageUtil.RESULT_SUCCESS) {
                LogUtil.e(TAG, "##-->>" + url + " failed: " + result);
                return null;
            }
            return msg.obj == null ? "" : msg.obj;
        } catch (Exception e) {
            LogUtil.e(TAG, "request(); " + e.toString());
            return null;
        }
    }
}
