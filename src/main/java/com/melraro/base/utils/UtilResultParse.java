package com.melraro.base.utils;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import org.json.JSONObject;

public class UtilResultParse {

	private Context context;
	public static final int RESUTL_FAILED = -1;
	public static final int RESULT_SUCCESS = 0;

	public UtilResultParse(Context context) {
		this.context = context;
	}

	/**
	 * Empty input, a non-zero err or any parse error gives RESUTL_FAILED. err 0 gives
	 * RESULT_SUCCESS, with obj set to "data" when present.
	 */
	public Message parsedResult(String result) {
		Message message = new Message();
		try {
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				// A missing err leaves what at its default 0, equal to RESULT_SUCCESS, with obj
				// null. A non-zero err gives RESUTL_FAILED.
				if (!jsonObject.isNull("err")) {
					int err = jsonObject.getInt("err");
					switch (err) {
					case RESULT_SUCCESS:
						message.what = RESULT_SUCCESS;
						if (!jsonObject.isNull("data")) {
							JSONObject data = jsonObject.getJSONObject("data");
							message.obj = data;
						}
						break;
					default:
						message.what = RESUTL_FAILED;
						break;
					}
				}
			} else {
				message.what = RESUTL_FAILED;
			}
		} catch (Exception e) {
			message.what = RESUTL_FAILED;
		}
		return message;
	}
}
