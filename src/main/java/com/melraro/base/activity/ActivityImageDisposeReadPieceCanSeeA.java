/*
 * Shows a checklist of nine items whose checked state lives entirely in the shared
 * MyApplication.params map: a key is present (with value "200") when its item is checked and
 * absent when it is not. Each tap on an item toggles its key, then initViewShow repaints every
 * checkbox from the map. Because the map is shared, choices already in it appear checked when this
 * screen opens. The OK button opens ActivityImageDisposeReadPieceCanSeeB for result; on RESULT_OK
 * this screen passes an OK result to its own caller and closes. The title's refresh handler opens
 * ActivityImagePager in cut mode.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.model.ImageShow;
import com.melraro.base.ui.activity.ActivityImagePager;
import com.melraro.base.ui.activity.MyApplication;

import java.util.ArrayList;

/**
 * 读片-图像处理
 * 勾选可见病变标记，结果存入 MyApplication.params
 *
 */
public class ActivityImageDisposeReadPieceCanSeeA extends BaseNavigateActivity {
    /**
     * Each of the nine TextViews is tied to exactly one params key. Two field names differ from
     * their keys: retinal_hemorrhage_before uses "retinal_bleeding_before", and
     * fiber_machine_is_changed uses "fiber_organization".
     */
    private TextView image_dispose_rpcs_a_tv_ma;
    private TextView image_dispose_rpcs_a_tv_he;
    private TextView image_dispose_rpcs_a_tv_cw;
    private TextView image_dispose_rpcs_a_tv_nve;
    private TextView image_dispose_rpcs_a_tv_vh;
    private TextView image_dispose_rpcs_a_tv_retinal_hemorrhage_before;
    private TextView image_dispose_rpcs_a_tv_nvd;
    private TextView image_dispose_rpcs_a_tv_fiber_machine_is_changed;
    private TextView image_dispose_rpcs_a_tv_trd;
    /**
     * bt_ok moves on to the next screen for result; bt_next only closes this screen, since the
     * selections are already stored in params.
     */
    private Button image_dispose_rpcs_a_bt_ok;
    private Button image_dispose_rpcs_a_bt_next;
    /**
     * These two drawables are shared by all nine TextViews. Their bounds are set once in initData
     * because setCompoundDrawables draws a drawable with the bounds it already has.
     */
    private Drawable checkbox;
    private Drawable checkbox_checked;
    /**
     * Both values come from the launching intent and are passed on unchanged to the pager and the
     * next screen.
     */
    private String batch_id;
    private ArrayList<ImageShow> imageShows;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_dispose_read_piece_can_see_a);
        // initView must run before initData, because initData calls initViewShow, which
        // dereferences every view field.
        initView();
        initData();
        initListener();
    }
    private void initView(){
        image_dispose_rpcs_a_tv_ma = (TextView) findViewById(R.id.image_dispose_rpcs_a_tv_ma);
        image_dispose_rpcs_a_tv_he = (TextView) findViewById(R.id.image_dispose_rpcs_a_tv_he);
        image_dispose_rpcs_a_tv_cw = (TextView) findViewById(R.id.image_dispose_rpcs_a_tv_cw);
        image_dispose_rpcs_a_tv_nve = (TextView) findViewById(R.id.image_dispose_rpcs_a_tv_nve);
        image_dispose_rpcs_a_tv_vh = (TextView) findViewById(R.id.image_dispose_rpcs_a_tv_vh);
        image_dispose_rpcs_a_tv_retinal_hemorrhage_before = (TextView) findViewById(R.id.image_dispose_rpcs_a_tv_retinal_hemorrhage_before);
        image_dispose_rpcs_a_tv_nvd = (TextView) findViewById(R.id.image_dispose_rpcs_a_tv_nvd);
        image_dispose_rpcs_a_tv_fiber_machine_is_changed = (TextView) findViewById(R.id.image_dispose_rpcs_a_tv_fiber_machine_is_changed);
        image_dispose_rpcs_a_tv_trd = (TextView) findViewById(R.id.image_dispose_rpcs_a_tv_trd);
        image_dispose_rpcs_a_bt_ok = (Button) findViewById(R.id.image_dispose_rpcs_a_bt_ok);
        image_dispose_rpcs_a_bt_next = (Button) findViewById(R.id.image_dispose_rpcs_a_bt_next);
    }
    private void initData(){
        setRefreshImage(R.drawable.title_right_image);
        setRefreshVisibilety(true);
        checkbox = getResources().getDrawable(R.drawable.checkbox);
        checkbox_checked = getResources().getDrawable(R.drawable.checkbox_checked);
        // Bounds start at (0,0) with the drawable's minimum size. Without them the icon would be
        // drawn with empty bounds and would not appear.
        checkbox.setBounds(0, 0, checkbox.getMinimumWidth(), checkbox.getMinimumHeight());
        checkbox_checked.setBounds(0, 0, checkbox_checked.getMinimumWidth(), checkbox_checked.getMinimumHeight());
        Intent intent = getIntent();
        batch_id = intent.getStringExtra("batch_id");
        // getSerializableExtra returns null when the extra is missing, and that null is then
        // forwarded as is. The cast is unchecked, so a list of another element type would only
        // fail later when an element is read.
        imageShows = (ArrayList<ImageShow>)intent.getSerializableExtra("image_shows");
        // This overwrites any batch_id already in the shared map, so later screens that read
        // params see the batch of the current launch.
        MyApplication.params.put("batch_id",batch_id);
        // The first render uses whatever keys params already holds, so a return to this screen
        // shows the earlier choices instead of empty boxes.
        initViewShow();
    }
    private void initListener(){
        image_dispose_rpcs_a_tv_ma.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle by key presence. The value "200" is never read in this file, because
                // every check uses containsKey. Example: the first tap adds "ma" → "200" and the
                // box shows checked; a second tap removes "ma" and it shows unchecked.
                if(MyApplication.params.containsKey("ma")){
                    MyApplication.params.remove("ma");
                }else{
                    MyApplication.params.put("ma","200");
                }
                initViewShow();
            }
        });
        image_dispose_rpcs_a_tv_he.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MyApplication.params.containsKey("he")){
                    MyApplication.params.remove("he");
                }else{
                    MyApplication.params.put("he","200");
                }
                initViewShow();
            }
        });
        image_dispose_rpcs_a_tv_cw.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MyApplication.params.containsKey("cw")){
                    MyApplication.params.remove("cw");
                }else{
                    MyApplication.params.put("cw","200");
                }
                initViewShow();
            }
        });
        image_dispose_rpcs_a_tv_nve.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MyApplication.params.containsKey("nve")){
                    MyApplication.params.remove("nve");
                }else{
                    MyApplication.params.put("nve","200");
                }
                initViewShow();
            }
        });
        image_dispose_rpcs_a_tv_vh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MyApplication.params.containsKey("vh")){
                    MyApplication.params.remove("vh");
                }else{
                    MyApplication.params.put("vh","200");
                }
                initViewShow();
            }
        });
        image_dispose_rpcs_a_tv_retinal_hemorrhage_before.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key here is "retinal_bleeding_before", not the field name; initViewShow has
                // to test the same string.
                if(MyApplication.params.containsKey("retinal_bleeding_before")){
                    MyApplication.params.remove("retinal_bleeding_before");
                }else{
                    MyApplication.params.put("retinal_bleeding_before","200");
                }
                initViewShow();
            }
        });
        image_dispose_rpcs_a_tv_nvd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MyApplication.params.containsKey("nvd")){
                    MyApplication.params.remove("nvd");
                }else{
                    MyApplication.params.put("nvd","200");
                }
                initViewShow();
            }
        });
        image_dispose_rpcs_a_tv_fiber_machine_is_changed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key here is "fiber_organization"; it must stay the same as the one tested in
                // initViewShow.
                if(MyApplication.params.containsKey("fiber_organization")){
                    MyApplication.params.remove("fiber_organization");
                }else{
                    MyApplication.params.put("fiber_organization","200");
                }
                initViewShow();
            }
        });
        image_dispose_rpcs_a_tv_trd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MyApplication.params.containsKey("trd")){
                    MyApplication.params.remove("trd");
                }else{
                    MyApplication.params.put("trd","200");
                }
                initViewShow();
            }
        });
        image_dispose_rpcs_a_bt_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started with request code 0, which is the only code handled in onActivityResult.
                Intent intent = new Intent(ActivityImageDisposeReadPieceCanSeeA.this,ActivityImageDisposeReadPieceCanSeeB.class);
                intent.putExtra("image_shows",imageShows);
                startActivityForResult(intent,0);
                Const.overridePendingTransition(ActivityImageDisposeReadPieceCanSeeA.this);
            }
        });
        image_dispose_rpcs_a_bt_next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes through the base class's back handler without setting a result.
                onClickTopBack(null);
            }
        });
    }

    /**
     * 跳转到图片界面进行图像处理——剪切
     *
     * @param view
     */
    public void onClickRefresh(View view) {
        // Opens the image pager with the images, title_text 1, the cut flag and batch_id. It uses
        // startActivity, not startActivityForResult, so returning from the pager never reaches
        // onActivityResult.
        Intent intent = new Intent(this, ActivityImagePager.class);
        intent.putExtra("image_shows", imageShows);
        intent.putExtra("title_text", 1);
        intent.putExtra("EXTRA_IMAGE_IS_CUT", true);//是否为图像剪切标记
        intent.putExtra("batch_id", batch_id);
        startActivity(intent);
        Const.overridePendingTransition(this);

    }

    /**
     * Derives all nine boxes from params rather than from local flags, so the display always
     * matches the shared map at the moment of the call. A box is checked whenever its key is
     * present, whatever the value.
     */
    private void initViewShow(){
        if (MyApplication.params.containsKey("ma")) {
            image_dispose_rpcs_a_tv_ma.setCompoundDrawables(checkbox_checked, null, null, null);
        } else {
            image_dispose_rpcs_a_tv_ma.setCompoundDrawables(checkbox, null, null, null);
        }

        if (MyApplication.params.containsKey("he")) {
            image_dispose_rpcs_a_tv_he.setCompoundDrawables(checkbox_checked, null, null, null);
        } else {
            image_dispose_rpcs_a_tv_he.setCompoundDrawables(checkbox, null, null, null);
        }

        if (MyApplication.params.containsKey("cw")) {
            image_dispose_rpcs_a_tv_cw.setCompoundDrawables(checkbox_checked, null, null, null);
        } else {
            image_dispose_rpcs_a_tv_cw.setCompoundDrawables(checkbox, null, null, null);
        }

        if (MyApplication.params.containsKey("nve")) {
            image_dispose_rpcs_a_tv_nve.setCompoundDrawables(checkbox_checked, null, null, null);
        } else {
            image_dispose_rpcs_a_tv_nve.setCompoundDrawables(checkbox, null, null, null);
        }

        if (MyApplication.params.containsKey("vh")) {
            image_dispose_rpcs_a_tv_vh.setCompoundDrawables(checkbox_checked, null, null, null);
        } else {
            image_dispose_rpcs_a_tv_vh.setCompoundDrawables(checkbox, null, null, null);
        }

        if (MyApplication.params.containsKey("retinal_bleeding_before")) {
            image_dispose_rpcs_a_tv_retinal_hemorrhage_before.setCompoundDrawables(checkbox_checked, null, null, null);
        } else {
            image_dispose_rpcs_a_tv_retinal_hemorrhage_before.setCompoundDrawables(checkbox, null, null, null);
        }

        if (MyApplication.params.containsKey("nvd")) {
            image_dispose_rpcs_a_tv_nvd.setCompoundDrawables(checkbox_checked, null, null, null);
        } else {
            image_dispose_rpcs_a_tv_nvd.setCompoundDrawables(checkbox, null, null, null);
        }

        if (MyApplication.params.containsKey("fiber_organization")) {
            image_dispose_rpcs_a_tv_fiber_machine_is_changed.setCompoundDrawables(checkbox_checked, null, null, null);
        } else {
            image_dispose_rpcs_a_tv_fiber_machine_is_changed.setCompoundDrawables(checkbox, null, null, null);
        }

        if (MyApplication.params.containsKey("trd")) {
            image_dispose_rpcs_a_tv_trd.setCompoundDrawables(checkbox_checked, null, null, null);
        } else {
            image_dispose_rpcs_a_tv_trd.setCompoundDrawables(checkbox, null, null, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancel from the next screen, leaves this screen open
        // with its selections unchanged.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                // Request code 0 is the one used by the OK button.
                case 0:
                    // The result intent names ActivityImageDisposeImageQualityControl as its
                    // component and is passed to this screen's caller. Closing right after lets an
                    // OK from the next screen carry back through this one.
                    Intent intent = new Intent(this, ActivityImageDisposeImageQualityControl.class);
                    setResult(RESULT_OK,intent);
                    onClickTopBack(null);
                    break;
            }
        }
    }
}
