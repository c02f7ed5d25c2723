/*
 * Lets the user tick any of five options for one eye, stored as keys "1" to "5" with the value "1"
 * in a map that comes in under "paramsOd" and goes back under the same key. The "isOs" extra only
 * changes the title. Each tap toggles one key, then initViewShow redraws all five ticks from the
 * map.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;

import java.util.HashMap;

public class ActivityImageDisposeProcessingOpinionODOS extends
		BaseNavigateActivity {

	private TextView image_dispose_po_odos_tv_prp;
	private TextView image_dispose_po_odos_tv_macular_photocoagulation;
	private TextView image_dispose_po_odos_tv_prp_macular_photocoagulation;
	private TextView image_dispose_po_odos_tv_vegf;
	private TextView image_dispose_po_odos_tv_ppv;

	/**
	 * Tick and untick images shared by all five items; initData gives them bounds, which
	 * setCompoundDrawables needs before they can draw.
	 */
	private Drawable group_chat_checkbox_on;
	private Drawable group_chat_checkbox_off;

	/**
	 * A key from "1" to "5" is present only while its item is ticked; the value is not read here.
	 */
	private HashMap<String, String> params;

	/**
	 * Only picks the title; the extras read and the result written are the same for either eye.
	 */
	private boolean isOs = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_dispose_processing_opinion_odos);

		initView();
		initData();
		initListener();
	}

	private void initView() {
		image_dispose_po_odos_tv_prp = (TextView) findViewById(R.id.image_dispose_po_odos_tv_prp);
		image_dispose_po_odos_tv_macular_photocoagulation = (TextView) findViewById(R.id.image_dispose_po_odos_tv_macular_photocoagulation);
		image_dispose_po_odos_tv_prp_macular_photocoagulation = (TextView) findViewById(R.id.image_dispose_po_odos_tv_prp_macular_photocoagulation);
		image_dispose_po_odos_tv_vegf = (TextView) findViewById(R.id.image_dispose_po_odos_tv_vegf);
		image_dispose_po_odos_tv_ppv = (TextView) findViewById(R.id.image_dispose_po_odos_tv_ppv);
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		group_chat_checkbox_on = getResources().getDrawable(
				R.drawable.checkbox_checked);
		group_chat_checkbox_off = getResources().getDrawable(
				R.drawable.checkbox);
		group_chat_checkbox_on.setBounds(0, 0,
				group_chat_checkbox_on.getMinimumWidth(),
				group_chat_checkbox_on.getMinimumHeight());
		group_chat_checkbox_off.setBounds(0, 0,
				group_chat_checkbox_off.getMinimumWidth(),
				group_chat_checkbox_off.getMinimumHeight());
		image_dispose_po_odos_tv_prp.setCompoundDrawables(
				group_chat_checkbox_on, null, null, null);

		Intent intent = getIntent();
		isOs = intent.getBooleanExtra("isOs", false);
		if (isOs) {
			setTitleMy(R.string.image_dispose_processing_opinion_os);
		}

		params = (HashMap<String, String>) intent
				.getSerializableExtra("paramsOd");
		// With no incoming map the screen starts from an empty one, so every item shows unticked.
		if (params == null) {
			params = new HashMap<String, String>();
		}

		// Must run after params is set; it replaces any tick drawn earlier in this method.
		initViewShow();
	}

	/**
	 * Keys by item: prp is "1", macular_photocoagulation "2", prp_macular_photocoagulation "3",
	 * vegf "4", ppv "5"; initViewShow must use the same pairing.
	 */
	private void initListener() {
		image_dispose_po_odos_tv_prp
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (params.containsKey("1")) {
							params.remove("1");
						} else {
							params.put("1", "1");
						}
						initViewShow();
					}
				});
		image_dispose_po_odos_tv_macular_photocoagulation
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (params.containsKey("2")) {
							params.remove("2");
						} else {
							params.put("2", "1");
						}
						initViewShow();
					}
				});
		image_dispose_po_odos_tv_prp_macular_photocoagulation
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (params.containsKey("3")) {
							params.remove("3");
						} else {
							params.put("3", "1");
						}
						initViewShow();
					}
				});
		image_dispose_po_odos_tv_vegf
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (params.containsKey("4")) {
							params.remove("4");
						} else {
							params.put("4", "1");
						}
						initViewShow();
					}
				});
		image_dispose_po_odos_tv_ppv
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (params.containsKey("5")) {
							params.remove("5");
						} else {
							params.put("5", "1");
						}
						initViewShow();
					}
				});
	}

	@Override
	public void onClickTopBack(View view) {
		Intent i = new Intent(ActivityImageDisposeProcessingOpinionODOS.this,
				ActivityImageDisposeProcessingOpinion.class);
		// The map always goes back under "paramsOd", also when isOs is true.
		i.putExtra("paramsOd", params);
		setResult(RESULT_OK, i);
		super.onClickTopBack(view);
	}

	@Override
	public void onClickSave(View view) {
		Intent i = new Intent(ActivityImageDisposeProcessingOpinionODOS.this,
				ActivityImageDisposeProcessingOpinion.class);
		i.putExtra("paramsOd", params);
		setResult(RESULT_OK, i);
		// onClickTopBack sets the same result again, so save and back return identical data.
		onClickTopBack(null);
	}

	private void initViewShow() {
		// Redraws every item, not just the one tapped, by checking each key in turn.
		if (params.containsKey("1")) {
			image_dispose_po_odos_tv_prp.setCompoundDrawables(
					group_chat_checkbox_on, null, null, null);
		} else {
			image_dispose_po_odos_tv_prp.setCompoundDrawables(
					group_chat_checkbox_off, null, null, null);
		}
		if (params.containsKey("2")) {
			image_dispose_po_odos_tv_macular_photocoagulation
					.setCompoundDrawables(group_chat_checkbox_on, null, null,
							null);
		} else {
			image_dispose_po_odos_tv_macular_photocoagulation
					.setCompoundDrawables(group_chat_checkbox_off, null, null,
							null);
		}
		if (params.containsKey("3")) {
			image_dispose_po_odos_tv_prp_macular_photocoagulation
					.setCompoundDrawables(group_chat_checkbox_on, null, null,
							null);
		} else {
			image_dispose_po_odos_tv_prp_macular_photocoagulation
					.setCompoundDrawables(group_chat_checkbox_off, null, null,
							null);
		}
		if (params.containsKey("4")) {
			image_dispose_po_odos_tv_vegf.setCompoundDrawables(
					group_chat_checkbox_on, null, null, null);
		} else {
			image_dispose_po_odos_tv_vegf.setCompoundDrawables(
					group_chat_checkbox_off, null, null, null);
		}
		if (params.containsKey("5")) {
			image_dispose_po_odos_tv_ppv.setCompoundDrawables(
					group_chat_checkbox_on, null, null, null);
		} else {
			image_dispose_po_odos_tv_ppv.setCompoundDrawables(
					group_chat_checkbox_off, null, null, null);
		}
	}
}
