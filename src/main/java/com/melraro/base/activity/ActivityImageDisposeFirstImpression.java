/*
 * Shows a form where the user sets two flags, "ndr" and "nvg", each with an optional single
 * sub-choice. Every pick is stored as a string in the shared MyApplication.params map rather than
 * in fields. onCreate binds the views, restores the form from whatever params already holds, then
 * wires the handlers; each handler edits params and calls one of the initViewShow methods, which
 * redraw the check marks purely from params. The OK button requires both flag keys before it opens
 * the next screen for a result, and a RESULT_OK from that screen, or doSuccess, closes this one
 * with RESULT_OK.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.model.ImageShow;
import com.melraro.base.ui.activity.ActivityImagePager;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.LogUtil;

import java.util.ArrayList;

/**
 * The screen keeps no selection state of its own: the views only mirror MyApplication.params, so
 * any value written there by another screen shows up here at the next redraw.
 */
public class ActivityImageDisposeFirstImpression extends BaseNavigateActivity {
    private final static String TAG = "ActivityImageDisposeFirstImpression";
    /**
     * Checking this box adds the "ndr" key and shows the "ndr" group; unchecking it removes both
     * "ndr" and "ndr_dme".
     */
    private CheckBox image_dispose_first_impression_cb_dme;// DME
    /**
     * Same role as the box above, but for the "nvg" and "nvg_dme" keys.
     */
    private CheckBox image_dispose_first_impression_cb_nvg;
    /**
     * Container shown or hidden with the "dme" check box. It is only set visible in code, so while
     * that box is unchecked at start-up it keeps whatever visibility the layout gives it.
     */
    private LinearLayout image_dispose_first_impression_ll_ndr;// ndr
    private LinearLayout image_dispose_first_impression_ll_nvg;// nvg
    /**
     * The six views from here to pdrvi each write their own value into "ndr_dme". The value
     * written by each click handler must match the value initViewShow1 tests for the same view, or
     * the mark lands on the wrong row.
     */
    private TextView image_dispose_first_impression_tv_bdri;// BDR I
    private TextView image_dispose_first_impression_tv_bdrii;// BDR I I
    private TextView image_dispose_first_impression_tv_bdriii;// BDR I I I
    private TextView image_dispose_first_impression_tv_pdriv;// PDR IV
    private TextView image_dispose_first_impression_tv_pdrv;// PDR V
    private TextView image_dispose_first_impression_tv_pdrvi;// PDR VI
    /**
     * The four views from here to spdr write "1" to "4" into "nvg_dme", in field order, and are
     * repainted by initViewShow2.
     */
    private TextView image_dispose_first_impression_tv_npdr;// NPDR
    private TextView image_dispose_first_impression_tv_ppdr;// PPDR
    private TextView image_dispose_first_impression_tv_pdr;// PDR
    private TextView image_dispose_first_impression_tv_spdr;// SPDR
    /**
     * The on/off pair writes "200" or "100" into "ndr"; the nvg pair below does the same for
     * "nvg".
     */
    private TextView image_dispose_first_impression_tv_ndr_on;// ndr on
    private TextView image_dispose_first_impression_tv_ndr_off;// ndr off
    private TextView image_dispose_first_impression_tv_nvg_on;
    private TextView image_dispose_first_impression_tv_nvg_off;
    private Button image_dispose_po_bt_ok;
    private Button image_dispose_po_bt_next;
    /**
     * Shared check and uncheck images, moved between views by the initViewShow methods. They need
     * explicit bounds because setCompoundDrawables draws a drawable at its current bounds.
     */
    private Drawable group_chat_checkbox_on;
    private Drawable group_chat_checkbox_off;
    /**
     * Image list received in the launching intent. It is passed unchanged to the pager and to the
     * next screen, and is null if the extra was missing.
     */
    private ArrayList<ImageShow> imageShows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: initData calls setChecked before any listener is attached, so
        // restoring the boxes from params does not fire the change handlers. Those handlers would
        // otherwise overwrite "ndr" with "200" and reset the sub-choices.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_dispose_first_impression);
        initView();
        initData();
        initListener();
    }

    /**
     * Binds every view once; all other methods assume these fields are non-null, so this must run
     * before initData and initListener.
     */
    private void initView() {
        image_dispose_first_impression_cb_dme = (CheckBox) findViewById(R.id.image_dispose_first_impression_cb_dme);
        image_dispose_first_impression_cb_nvg = (CheckBox) findViewById(R.id.image_dispose_first_impression_cb_nvg);
        image_dispose_first_impression_ll_ndr = (LinearLayout) findViewById(R.id.image_dispose_first_impression_ll_ndr);
        image_dispose_first_impression_ll_nvg = (LinearLayout) findViewById(R.id.image_dispose_first_impression_ll_nvg);
        image_dispose_first_impression_tv_bdri = (TextView) findViewById(R.id.image_dispose_first_impression_tv_bdri);
        image_dispose_first_impression_tv_bdrii = (TextView) findViewById(R.id.image_dispose_first_impression_tv_bdrii);
        image_dispose_first_impression_tv_bdriii = (TextView) findViewById(R.id.image_dispose_first_impression_tv_bdriii);
        image_dispose_first_impression_tv_pdriv = (TextView) findViewById(R.id.image_dispose_first_impression_tv_pdriv);
        image_dispose_first_impression_tv_pdrv = (TextView) findViewById(R.id.image_dispose_first_impression_tv_pdrv);
        image_dispose_first_impression_tv_pdrvi = (TextView) findViewById(R.id.image_dispose_first_impression_tv_pdrvi);
        image_dispose_first_impression_tv_npdr = (TextView) findViewById(R.id.image_dispose_first_impression_tv_npdr);
        image_dispose_first_impression_tv_ppdr = (TextView) findViewById(R.id.image_dispose_first_impression_tv_ppdr);
        image_dispose_first_impression_tv_pdr = (TextView) findViewById(R.id.image_dispose_first_impression_tv_pdr);
        image_dispose_first_impression_tv_spdr = (TextView) findViewById(R.id.image_dispose_first_impression_tv_spdr);
        image_dispose_first_impression_tv_ndr_on = (TextView) findViewById(R.id.image_dispose_first_impression_tv_ndr_on);
        image_dispose_first_impression_tv_ndr_off = (TextView) findViewById(R.id.image_dispose_first_impression_tv_ndr_off);
        image_dispose_first_impression_tv_nvg_on = (TextView) findViewById(R.id.image_dispose_first_impression_tv_nvg_on);
        image_dispose_first_impression_tv_nvg_off = (TextView) findViewById(R.id.image_dispose_first_impression_tv_nvg_off);
        image_dispose_po_bt_ok = (Button) findViewById(R.id.image_dispose_po_bt_ok);
        image_dispose_po_bt_next = (Button) findViewById(R.id.image_dispose_po_bt_next);
    }

    private void initData() {
        // Turns on the title bar's right-hand button with this image; tapping it leads to
        // onClickRefresh.
        setRefreshImage(R.drawable.title_right_image);
        setRefreshVisibilety(true);
        // Unchecked cast from the Serializable extra; the list is only forwarded, never read here.
        imageShows = (ArrayList<ImageShow>) getIntent().getSerializableExtra("image_shows");
        group_chat_checkbox_on = getResources().getDrawable(R.drawable.group_chat_checkbox_on);
        group_chat_checkbox_off = getResources().getDrawable(R.drawable.group_chat_checkbox_off);
        // Bounds of 0,0 to the minimum size give each image its natural size; without this call
        // both images would have empty bounds and nothing would appear beside the text.
        group_chat_checkbox_on.setBounds(0, 0, group_chat_checkbox_on.getMinimumWidth(), group_chat_checkbox_on.getMinimumHeight());
        group_chat_checkbox_off.setBounds(0, 0, group_chat_checkbox_off.getMinimumWidth(), group_chat_checkbox_off.getMinimumHeight());

        // Restores the form from params. A key left by an earlier visit pre-checks the box and
        // opens its group.
        if (MyApplication.params.containsKey("ndr")) {
            image_dispose_first_impression_cb_dme.setChecked(true);
            image_dispose_first_impression_ll_ndr.setVisibility(View.VISIBLE);
        } else {
            image_dispose_first_impression_cb_dme.setChecked(false);
            // A sub-choice cannot outlive its flag. If "ndr" is absent, any leftover "ndr_dme" is
            // dropped so the OK path never sees a sub-choice without a flag.
            MyApplication.params.remove("ndr_dme");
        }
        if (MyApplication.params.containsKey("nvg")) {
            image_dispose_first_impression_cb_nvg.setChecked(true);
            image_dispose_first_impression_ll_nvg.setVisibility(View.VISIBLE);
        } else {
            image_dispose_first_impression_cb_nvg.setChecked(false);
            MyApplication.params.remove("nvg_dme");
        }
        // All three redraws run once so every row starts in step with params, including rows whose
        // key is absent.
        initViewShow();
        initViewShow1();
        initViewShow2();
    }

    private void initListener() {

        image_dispose_first_impression_cb_dme.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box turns the flag on as "200", and the on row is marked at once by
                // initViewShow.
                if (isChecked) {
                    MyApplication.params.put("ndr", "200");
                    image_dispose_first_impression_ll_ndr.setVisibility(View.VISIBLE);
                } else {
                    // Unchecking removes the flag and its sub-choice together. Both redraws then
                    // clear every mark in this group, so a hidden group cannot keep a stale mark.
                    MyApplication.params.remove("ndr");
                    image_dispose_first_impression_ll_ndr.setVisibility(View.GONE);
                    MyApplication.params.remove("ndr_dme");
                }
                initViewShow();
                initViewShow1();
            }
        });
        // Mirror of the "dme" box listener, working on "nvg", "nvg_dme" and the nvg group, and
        // refreshing initViewShow2 instead of initViewShow1.
        image_dispose_first_impression_cb_nvg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MyApplication.params.put("nvg", "200");
                    image_dispose_first_impression_ll_nvg.setVisibility(View.VISIBLE);
                } else {
                    MyApplication.params.remove("nvg");
                    image_dispose_first_impression_ll_nvg.setVisibility(View.GONE);
                    MyApplication.params.remove("nvg_dme");
                }
                initViewShow();
                initViewShow2();
            }
        });
        image_dispose_first_impression_tv_bdri.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts like a radio button that can be cleared. Tapping the selected option
                // removes "ndr_dme", and tapping any other option replaces it. For example, with
                // "ndr_dme" at "2", tapping this view sets "1". Tapping it again removes the key,
                // and all six rows show unchecked.
                if (MyApplication.params.containsKey("ndr_dme") && MyApplication.params.get("ndr_dme").equals("1")) {
                    MyApplication.params.remove("ndr_dme");
                } else {
                    // Only initViewShow1 is called, since this handler changes nothing but
                    // "ndr_dme".
                    MyApplication.params.put("ndr_dme", "1");// BDR I
                }
                initViewShow1();
            }
        });
        image_dispose_first_impression_tv_bdrii.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MyApplication.params.containsKey("ndr_dme") && MyApplication.params.get("ndr_dme").equals("2")) {
                    MyApplication.params.remove("ndr_dme");
                } else {
                    MyApplication.params.put("ndr_dme", "2"); // BDR I I
                }
                initViewShow1();
            }
        });
        image_dispose_first_impression_tv_bdriii.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MyApplication.params.containsKey("ndr_dme") && MyApplication.params.get("ndr_dme").equals("3")) {
                    MyApplication.params.remove("ndr_dme");
                } else {
                    MyApplication.params.put("ndr_dme", "3"); // BDR I I I
                }
                initViewShow1();
            }
        });

        image_dispose_first_impression_tv_pdriv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MyApplication.params.containsKey("ndr_dme") && MyApplication.params.get("ndr_dme").equals("4")) {
                    MyApplication.params.remove("ndr_dme");
                } else {
                    MyApplication.params.put("ndr_dme", "4"); // PDR IV
                }
                initViewShow1();
            }
        });

        image_dispose_first_impression_tv_pdrv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // This view writes "6", and the next one writes "5". initViewShow1 pairs the same
                // values with the same views, so any change must be made on both sides.
                if (MyApplication.params.containsKey("ndr_dme") && MyApplication.params.get("ndr_dme").equals("6")) {
                    MyApplication.params.remove("ndr_dme");
                } else {
                    MyApplication.params.put("ndr_dme", "6"); // PDR V
                }
                initViewShow1();
            }
        });

        image_dispose_first_impression_tv_pdrvi.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MyApplication.params.containsKey("ndr_dme") && MyApplication.params.get("ndr_dme").equals("5")) {
                    MyApplication.params.remove("ndr_dme");
                } else {
                    MyApplication.params.put("ndr_dme", "5"); // PDR V I
                }
                initViewShow1();
            }
        });
        image_dispose_first_impression_tv_npdr.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same clear-or-replace rule as the "ndr_dme" options, applied to "nvg_dme" with
                // values "1" to "4".
                if (MyApplication.params.containsKey("nvg_dme") && MyApplication.params.get("nvg_dme").equals("1")) {
                    MyApplication.params.remove("nvg_dme");
                } else {
                    MyApplication.params.put("nvg_dme", "1"); // npdr
                }
                initViewShow2();
            }
        });
        image_dispose_first_impression_tv_ppdr.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MyApplication.params.containsKey("nvg_dme") && MyApplication.params.get("nvg_dme").equals("2")) {
                    MyApplication.params.remove("nvg_dme");
                } else {
                    MyApplication.params.put("nvg_dme", "2"); // PPDR
                }
                initViewShow2();
            }
        });
        image_dispose_first_impression_tv_pdr.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MyApplication.params.containsKey("nvg_dme") && MyApplication.params.get("nvg_dme").equals("3")) {
                    MyApplication.params.remove("nvg_dme");
                } else {
                    MyApplication.params.put("nvg_dme", "3"); // PDR
                }
                initViewShow2();
            }
        });
        image_dispose_first_impression_tv_spdr.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MyApplication.params.containsKey("nvg_dme") && MyApplication.params.get("nvg_dme").equals("4")) {
                    MyApplication.params.remove("nvg_dme");
                } else {
                    MyApplication.params.put("nvg_dme", "4"); // SPDR
                }
                initViewShow2();

            }
        });
        image_dispose_po_bt_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks "ndr" before "nvg", so when both are missing only the "ndr" message is
                // shown. Neither sub-choice key is required to go on.
                if (!MyApplication.params.containsKey("ndr")) {
                    showToast(getString(R.string.image_dispose_first_impression_ndr_null));
                } else if (!MyApplication.params.containsKey("nvg")) {
                    showToast(getString(R.string.image_dispose_first_impression_nvg_null));
                } else {
                    // Opened for a result with request code 0; onActivityResult handles that code
                    // to close this screen when the next one reports success. The params map is
                    // not passed, since the next screen can read the same shared map.
                    Intent intent = new Intent(ActivityImageDisposeFirstImpression.this, ActivityImageDisposeProcessingOpinion_v2.class);
                    intent.putExtra("image_shows", imageShows);
                    startActivityForResult(intent, 0);
                    Const.overridePendingTransition(ActivityImageDisposeFirstImpression.this);
                }
            }
        });

        // This button only goes back through the base class; it leaves params as they are, so the
        // picks remain for the next visit.
        image_dispose_po_bt_next.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickTopBack(null);

            }
        });
        // Sets the flag but does not touch the check box or the "ndr_dme" key. Only the on/off
        // marks are redrawn, and the sub-choice rows stay as they were.
        image_dispose_first_impression_tv_ndr_on.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MyApplication.params.put("ndr", "200");
                initViewShow();
            }
        });
        image_dispose_first_impression_tv_ndr_off.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // "100" is the only value other than "200" written for "ndr". initViewShow treats
                // any value other than "200" as the off row.
                MyApplication.params.put("ndr", "100");
                initViewShow();
            }
        });
        image_dispose_first_impression_tv_nvg_on.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MyApplication.params.put("nvg", "200");
                initViewShow();
            }
        });
        image_dispose_first_impression_tv_nvg_off.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MyApplication.params.put("nvg", "100");
                initViewShow();
            }
        });
    }

    /**
     * Opens the image pager on the same list, without waiting for a result, so returning from it
     * leaves this form as it was. It passes a title value of 1 and sets the EXTRA_IMAGE_IS_CUT
     * flag to true.
     */
    public void onClickRefresh(View view) {
        Intent intent = new Intent(this, ActivityImagePager.class);
        intent.putExtra("image_shows", imageShows);
        intent.putExtra("title_text", 1);
        intent.putExtra("EXTRA_IMAGE_IS_CUT", true);
        startActivity(intent);
        Const.overridePendingTransition(this);
    }

    @Override
    protected void doSuccess(Object obj) {
        super.doSuccess(obj);
        // Any exception raised while building the log text is ignored, so the steps below still
        // run.
        try {
            if (obj != null && !TextUtils.isEmpty(obj.toString()))
                LogUtil.v(TAG, "##-->>doSuccess();-" + obj.toString());
        } catch (Exception e) {
        }

        // Clearing the whole shared map drops every key, not just those set on this screen, so no
        // stale pick can reach a later form.
        MyApplication.params.clear();
        showToast(getString(R.string.msg_submit_success));
        Intent intent = new Intent(ActivityImageDisposeFirstImpression.this, ActivityImageDisposeProcessingOpinion.class);
        // The intent names a class but is only a result carrier; the caller sees RESULT_OK and
        // this intent, after which the screen closes.
        setResult(RESULT_OK, intent);
        onClickTopBack(null);
    }

    // Marks the selected "ndr" / "nvg" on/off option with the checked drawable
    private void initViewShow() {
        // An absent key leaves both rows unchecked. A value of exactly "200" marks the on row, and
        // any other value marks the off row. For example, "100" marks off, and so would any other
        // string.
        if (MyApplication.params.containsKey("ndr")) {
            if (MyApplication.params.get("ndr").equals("200")) {
                image_dispose_first_impression_tv_ndr_on.setCompoundDrawables(null, null, group_chat_checkbox_on, null);
                image_dispose_first_impression_tv_ndr_off.setCompoundDrawables(null, null, group_chat_checkbox_off, null);
            } else {
                image_dispose_first_impression_tv_ndr_on.setCompoundDrawables(null, null, group_chat_checkbox_off, null);
                image_dispose_first_impression_tv_ndr_off.setCompoundDrawables(null, null, group_chat_checkbox_on, null);
            }
        } else {
            image_dispose_first_impression_tv_ndr_on.setCompoundDrawables(null, null, group_chat_checkbox_off, null);
            image_dispose_first_impression_tv_ndr_off.setCompoundDrawables(null, null, group_chat_checkbox_off, null);
        }
        if (MyApplication.params.containsKey("nvg")) {
            if (MyApplication.params.get("nvg").equals("200")) {
                image_dispose_first_impression_tv_nvg_on.setCompoundDrawables(null, null, group_chat_checkbox_on, null);
                image_dispose_first_impression_tv_nvg_off.setCompoundDrawables(null, null, group_chat_checkbox_off, null);
            } else {
                image_dispose_first_impression_tv_nvg_on.setCompoundDrawables(null, null, group_chat_checkbox_off, null);
                image_dispose_first_impression_tv_nvg_off.setCompoundDrawables(null, null, group_chat_checkbox_on, null);
            }
        } else {
            image_dispose_first_impression_tv_nvg_on.setCompoundDrawables(null, null, group_chat_checkbox_off, null);
            image_dispose_first_impression_tv_nvg_off.setCompoundDrawables(null, null, group_chat_checkbox_off, null);
        }
    }

    // Marks the option matching the current "ndr_dme" value
    private void initViewShow1() {
        // Each of the six rows is tested on its own, so at most one row shows the check because
        // params holds a single "ndr_dme" value. An absent key or an unmatched value leaves all
        // six unchecked. The image goes on the left of these rows but on the right of the on/off
        // rows.
        if (MyApplication.params.containsKey("ndr_dme") && MyApplication.params.get("ndr_dme").equals("1")) {
            image_dispose_first_impression_tv_bdri.setCompoundDrawables(group_chat_checkbox_on, null, null, null);
        } else {
            image_dispose_first_impression_tv_bdri.setCompoundDrawables(group_chat_checkbox_off, null, null, null);
        }
        if (MyApplication.params.containsKey("ndr_dme") && MyApplication.params.get("ndr_dme").equals("2")) {
            image_dispose_first_impression_tv_bdrii.setCompoundDrawables(group_chat_checkbox_on, null, null, null);
        } else {
            image_dispose_first_impression_tv_bdrii.setCompoundDrawables(group_chat_checkbox_off, null, null, null);
        }
        if (MyApplication.params.containsKey("ndr_dme") && MyApplication.params.get("ndr_dme").equals("3")) {
            image_dispose_first_impression_tv_bdriii.setCompoundDrawables(group_chat_checkbox_on, null, null, null);
        } else {
            image_dispose_first_impression_tv_bdriii.setCompoundDrawables(group_chat_checkbox_off, null, null, null);
        }

        if (MyApplication.params.containsKey("ndr_dme") && MyApplication.params.get("ndr_dme").equals("4")) {
            image_dispose_first_impression_tv_pdriv.setCompoundDrawables(group_chat_checkbox_on, null, null, null);
        } else {
            image_dispose_first_impression_tv_pdriv.setCompoundDrawables(group_chat_checkbox_off, null, null, null);
        }
        if (MyApplication.params.containsKey("ndr_dme") && MyApplication.params.get("ndr_dme").equals("6")) {
            image_dispose_first_impression_tv_pdrv.setCompoundDrawables(group_chat_checkbox_on, null, null, null);
        } else {
            image_dispose_first_impression_tv_pdrv.setCompoundDrawables(group_chat_checkbox_off, null, null, null);
        }
        if (MyApplication.params.containsKey("ndr_dme") && MyApplication.params.get("ndr_dme").equals("5")) {
            image_dispose_first_impression_tv_pdrvi.setCompoundDrawables(group_chat_checkbox_on, null, null, null);
        } else {
            image_dispose_first_impression_tv_pdrvi.setCompoundDrawables(group_chat_checkbox_off, null, null, null);
        }
    }

    // Marks the option matching the current "nvg_dme" value
    private void initViewShow2() {
        // Same single-value test as initViewShow1. "nvg_dme" values "1" to "4" map in order to the
        // npdr, ppdr, pdr and spdr rows, and any other value checks none.
        if (MyApplication.params.containsKey("nvg_dme") && MyApplication.params.get("nvg_dme").equals("1")) {
            image_dispose_first_impression_tv_npdr.setCompoundDrawables(group_chat_checkbox_on, null, null, null);
        } else {
            image_dispose_first_impression_tv_npdr.setCompoundDrawables(group_chat_checkbox_off, null, null, null);
        }
        if (MyApplication.params.containsKey("nvg_dme") && MyApplication.params.get("nvg_dme").equals("2")) {
            image_dispose_first_impression_tv_ppdr.setCompoundDrawables(group_chat_checkbox_on, null, null, null);
        } else {
            image_dispose_first_impression_tv_ppdr.setCompoundDrawables(group_chat_checkbox_off, null, null, null);
        }
        if (MyApplication.params.containsKey("nvg_dme") && MyApplication.params.get("nvg_dme").equals("3")) {
            image_dispose_first_impression_tv_pdr.setCompoundDrawables(group_chat_checkbox_on, null, null, null);
        } else {
            image_dispose_first_impression_tv_pdr.setCompoundDrawables(group_chat_checkbox_off, null, null, null);
        }
        if (MyApplication.params.containsKey("nvg_dme") && MyApplication.params.get("nvg_dme").equals("4")) {
            image_dispose_first_impression_tv_spdr.setCompoundDrawables(group_chat_checkbox_on, null, null, null);
        } else {
            image_dispose_first_impression_tv_spdr.setCompoundDrawables(group_chat_checkbox_off, null, null, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request 0, the one started by the OK button, closes this screen.
        // Cancel results, or results for other codes, leave the form open with params unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // Passes RESULT_OK on to whoever started this screen, so a success on the next
                    // screen also closes this one. The intent only carries the result code back.
                    Intent intent = new Intent(this, ActivityImageDisposeReadPieceCanSeeC.class);
                    setResult(RESULT_OK, intent);
                    onClickTopBack(null);
                    break;

                default:
                    break;
            }

        }

    }

}
