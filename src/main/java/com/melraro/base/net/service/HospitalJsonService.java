package com.melraro.base.net.service;

import android.app.Activity;

import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.LocationM;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hospitals of a city and the departments of a hospital, for the old (v1) record editor. Each call
 * blocks.
 */
public class HospitalJsonService {
    private Activity activity;

    public HospitalJsonService(Activity activity) {
        this.activity = activity;
    }

    /** The hospital's departments [{title, children[{title}]}], or null when the call fails. */
    public JSONArray getHospitalKeshi(String hospitalId) {
        Object data = CaseJsonService.request(activity, ServiceConstants.BASEURL
                + ServiceConstants.GET_HOSPITAL_OFFICE + "?id=" + hospitalId, null);
        return data instanceof JSONObject ? ((JSONObject) data).optJSONArray("offices") : null;
    }

    /** The first page of the city's hospitals, as code (hospital_id) and title. */
    public ArrayList<LocationM> getHospitalList(String cityCode) {
        Object data = CaseJsonService.request(activity, ServiceConstants.BASEURL
                + ServiceConstants.GET_HOSPITAL + "?city=" + cityCode + "&page=1", null);
        return LocationJsonService.toList(data instanceof JSONObject ? ((JSONObject) data).optJSONArray("list") : null);
    }
}
