/*
 * Lets the user tick five fixed check items and one free-text "more" item, recording each choice
 * as a key in a string map that arrives in the launching Intent under "params" and goes back as
 * the result. Each tap adds or removes a key, then initViewShow redraws every tick from the map,
 * so the map alone decides what is shown. A TextWatcher keeps the "more" entry in step with the
 * EditText, storing the text without spaces. Back and save both drop an empty "more" entry before
 * returning the map.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;

import java.util.HashMap;

public class ActivityImageDisposeProcessingOpinionAddedCheck extends
		BaseNavigateActivity {

	private TextView image_dispose_po_added_check_tv_ffa;
	private TextView image_dispose_po_added_check_tv_oct;
	private TextView image_dispose_po_added_check_tv_b_ultrasound;
	private TextView image_dispose_po_added_check_tv_vep;
	private TextView image_dispose_po_added_check_tv_erg;
	private TextView image_dispose_po_added_check_tv_more;
	private EditText image_dispose_po_added_check_et_more;

	/**
	 * Tick and untick images shared by all six items as their left compound drawable; initData
	 * gives them bounds, which setCompoundDrawables needs before they can draw.
	 */
	private Drawable group_chat_checkbox_on;
	private Drawable group_chat_checkbox_off;

	/**
	 * Presence of "ffa", "oct", "b_mode_ultrasonography", "vep", "erg" or "more" means that item
	 * is ticked; for "more" the value is the typed text with spaces removed.
	 */
	private HashMap<String, String> params;
	/**
	 * Remembered free text, saved when "more" is unticked and put back when it is ticked again;
	 * typing does not change it, since the watcher uses its own local variable.
	 */
	private String text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_dispose_processing_opinion_added_check);

		// initView must run first because initData calls initViewShow on the found views; the
		// listeners are attached last.
		initView();
		initData();
		initListener();
	}

	private void initView() {
		image_dispose_po_added_check_tv_ffa = (TextView) findViewById(R.id.image_dispose_po_added_check_tv_ffa);
		image_dispose_po_added_check_tv_oct = (TextView) findViewById(R.id.image_dispose_po_added_check_tv_oct);
		image_dispose_po_added_check_tv_b_ultrasound = (TextView) findViewById(R.id.image_dispose_po_added_check_tv_b_ultrasound);
		image_dispose_po_added_check_tv_vep = (TextView) findViewById(R.id.image_dispose_po_added_check_tv_vep);
		image_dispose_po_added_check_tv_erg = (TextView) findViewById(R.id.image_dispose_po_added_check_tv_erg);
		image_dispose_po_added_check_tv_more = (TextView) findViewById(R.id.image_dispose_po_added_check_tv_more);

		image_dispose_po_added_check_et_more = (EditText) findViewById(R.id.image_dispose_po_added_check_et_more);
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		// The caller must supply a map under "params": it is used with no null check, and the same
		// map object is edited in place and returned.
		params = (HashMap<String, String>) getIntent().getSerializableExtra(
				"params");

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
		initViewShow();

		// This setText runs before initListener attaches the watcher, so the incoming "more" value
		// is shown as given and is not stripped or rewritten here.
		text = params.get("more");
		if (!TextUtils.isEmpty(text)) {
			image_dispose_po_added_check_et_more.setText(text);
		}
	}

	private void initListener() {
		// Every fixed item toggles its key with the value "200"; only whether the key is present
		// is ever read back.
		image_dispose_po_added_check_tv_ffa
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (params.containsKey("ffa")) {
							params.remove("ffa");
						} else {
							params.put("ffa", "200");
						}
						initViewShow();
					}
				});
		image_dispose_po_added_check_tv_oct
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (params.containsKey("oct")) {
							params.remove("oct");
						} else {
							params.put("oct", "200");
						}
						initViewShow();
					}
				});
		image_dispose_po_added_check_tv_b_ultrasound
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (params.containsKey("b_mode_ultrasonography")) {
							params.remove("b_mode_ultrasonography");
						} else {
							params.put("b_mode_ultrasonography", "200");
						}
						initViewShow();
					}
				});
		image_dispose_po_added_check_tv_vep
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (params.containsKey("vep")) {
							params.remove("vep");
						} else {
							params.put("vep", "200");
						}
						initViewShow();
					}
				});
		image_dispose_po_added_check_tv_erg
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (params.containsKey("erg")) {
							params.remove("erg");
						} else {
							params.put("erg", "200");
						}
						initViewShow();
					}
				});
		image_dispose_po_added_check_tv_more
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (params.containsKey("more")) {
							// The text is saved before clearing, because clearing fires the
							// watcher with empty text, which removes "more" and unticks it; the
							// remove below then has nothing left to do.
							text = image_dispose_po_added_check_et_more
									.getText().toString();
							image_dispose_po_added_check_et_more.setText("");

							params.remove("more");
						} else {
							if (!TextUtils.isEmpty(text)) {
								image_dispose_po_added_check_et_more
										.setText(text);
								// setText above has already fired the watcher, which stored the
								// text without spaces. This put stores the same stripped text.
								params.put("more", text.replace(" ", ""));
							} else {
								// With no remembered text the item is still ticked by storing an
								// empty value; back and save drop that empty entry before
								// returning.
								params.put("more", "");
							}
						}
						initViewShow();
					}
				});

		image_dispose_po_added_check_et_more.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The local text shadows the field. Example: typing "a b" stores "ab" under "more"
				// and ticks the item, while the field keeps its old value.
				String text = image_dispose_po_added_check_et_more
						.getText().toString().replace(" ", "");

				if (!TextUtils.isEmpty(text)) {
					image_dispose_po_added_check_tv_more
							.setCompoundDrawables(
									group_chat_checkbox_on,
									null, null, null);
					params.put("more", text);
				} else {
					image_dispose_po_added_check_tv_more
							.setCompoundDrawables(
									group_chat_checkbox_off,
									null, null, null);
					// Emptying the box, or leaving only spaces, unticks the item and removes its
					// entry.
					if (params.containsKey("more")) {
						params.remove("more");
					}
				}
			}
		});
	}

	@Override
	public void onClickTopBack(View view) {
		// An empty "more" entry, left by ticking the item with no text, is removed so the caller
		// never receives it.
		if (params.containsKey("more")) {
			if (TextUtils.isEmpty(params.get("more"))) {
				params.remove("more");
			}
		}
		Intent i = new Intent(ActivityImageDisposeProcessingOpinionAddedCheck.this,
				ActivityImageDisposeProcessingOpinion.class);
		i.putExtra("params", params);
		setResult(RESULT_OK, i);
		super.onClickTopBack(view);
	}

	@Override
	public void onClickSave(View view) {
		if (params.containsKey("more")) {
			if (TextUtils.isEmpty(params.get("more"))) {
				params.remove("more");
			}
		}
		Intent i = new Intent(ActivityImageDisposeProcessingOpinionAddedCheck.this,
				ActivityImageDisposeProcessingOpinion.class);
		i.putExtra("params", params);
		setResult(RESULT_OK, i);
		// onClickTopBack repeats the cleanup and calls setResult again with the same map, so the
		// result set here is replaced by one with the same content.
		onClickTopBack(null);
	}

	private void initViewShow() {
		// Sets all six ticks from key presence alone, so a "more" key holding "" still shows as
		// ticked.
		if (params.containsKey("ffa")) {
			image_dispose_po_added_check_tv_ffa.setCompoundDrawables(
					group_chat_checkbox_on, null, null, null);
		} else {
			image_dispose_po_added_check_tv_ffa.setCompoundDrawables(
					group_chat_checkbox_off, null, null, null);
		}
		if (params.containsKey("oct")) {
			image_dispose_po_added_check_tv_oct.setCompoundDrawables(
					group_chat_checkbox_on, null, null, null);
		} else {
			image_dispose_po_added_check_tv_oct.setCompoundDrawables(
					group_chat_checkbox_off, null, null, null);
		}
		if (params.containsKey("b_mode_ultrasonography")) {
			image_dispose_po_added_check_tv_b_ultrasound
					.setCompoundDrawables(group_chat_checkbox_on, null, null,
							null);
		} else {
			image_dispose_po_added_check_tv_b_ultrasound
					.setCompoundDrawables(group_chat_checkbox_off, null, null,
							null);
		}
		if (params.containsKey("vep")) {
			image_dispose_po_added_check_tv_vep.setCompoundDrawables(
					group_chat_checkbox_on, null, null, null);
		} else {
			image_dispose_po_added_check_tv_vep.setCompoundDrawables(
					group_chat_checkbox_off, null, null, null);
		}
		if (params.containsKey("erg")) {
			image_dispose_po_added_check_tv_erg.setCompoundDrawables(
					group_chat_checkbox_on, null, null, null);
		} else {
			image_dispose_po_added_check_tv_erg.setCompoundDrawables(
					group_chat_checkbox_off, null, null, null);
		}
		if (params.containsKey("more")) {
			image_dispose_po_added_check_tv_more.setCompoundDrawables(
					group_chat_checkbox_on, null, null, null);
		} else {
			image_dispose_po_added_check_tv_more.setCompoundDrawables(
					group_chat_checkbox_off, null, null, null);
		}
	}
}
