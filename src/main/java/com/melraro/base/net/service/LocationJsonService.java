/*
 * Fetches provinces and a province's cities through CaseJsonService.request as GETs. toList turns
 * the reply into LocationM code and title items, and HospitalJsonService uses toList for hospitals
 * too. Each call blocks until the reply arrives.
 */
package com.melraro.base.net.service;

import android.app.Activity;

import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.LocationM;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Provinces and the cities of a province, for the old (v1) hospital picker. Each call blocks.
 */
public class LocationJsonService {
    private Activity activity;

    public LocationJsonService(Activity activity) {
        this.activity = activity;
    }

    public ArrayList<LocationM> getProvinceList() {
        // params is null, so request issues a GET; its result is null or a non-array on failure.
        return toList(CaseJsonService.request(activity, ServiceConstants.BASEURL + ServiceConstants.GET_PROVINCE, null));
    }

    public ArrayList<LocationM> getCityList(String provinceCode) {
        return toList(CaseJsonService.request(activity, ServiceConstants.BASEURL + ServiceConstants.GET_CITY
                + "?province=" + provinceCode, null));
    }

    /** {code, title} items; an empty list when the call failed. */
    static ArrayList<LocationM> toList(Object data) {
        ArrayList<LocationM> list = new ArrayList<LocationM>();
        // request gives an array, an object, "" or null. Only an array yields items; anything else
        // gives an empty list.
        if (data instanceof JSONArray) {
            JSONArray array = (JSONArray) data;
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                LocationM location = new LocationM();
                // Takes "code" when present, else "hospital_id", else "". For example
                // {"hospital_id":"12","title":"A"} gives code "12", which lets hospital lists
                // reuse this.
                location.code = item.optString("code", item.optString("hospital_id"));
                // A missing title becomes "".
                location.title = item.optString("title");
                list.add(location);
            }
        }
        return list;
    }
}
