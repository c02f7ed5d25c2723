/*
 * Lets the user switch an option on and pick one of three levels, stored as "100", "200" or "300"
 * under the key "dme" in the shared MyApplication.params map. The checkbox shows or hides the
 * level row, and unchecking it removes the key. initViewShow redraws the three level icons from
 * that map after every change. The OK button requires a level while the option is checked, then
 * opens ActivityImageDisposeFirstImpression with the same image list. When that screen returns
 * RESULT_OK, this one also returns RESULT_OK and closes, so the result passes back up the chain.
 */
package com.melraro.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.model.ImageShow;
import com.melraro.base.ui.activity.ActivityImagePager;
import com.melraro.base.ui.activity.MyApplication;

import java.util.ArrayList;

public class ActivityImageDisposeReadPieceCanSeeC extends BaseNavigateActivity{

    /**
     * Icons placed to the left of each level text; initData gives them bounds because
     * setCompoundDrawables draws a drawable only within its bounds.
     */
    private Drawable group_chat_checkbox_off, group_chat_checkbox_on;

    private CheckBox image_dispose_rpcs_c_cb_dme;
    private LinearLayout image_dispose_rpcs_c_ll;

    private TextView image_dispose_rpcs_c_tv_light;
    private TextView image_dispose_rpcs_c_tv_middle;
    private TextView image_dispose_rpcs_c_tv_heavy;

    private Button image_dispose_rpcs_c_bt_ok;
    private Button image_dispose_rpcs_c_bt_next;

    /**
     * Image list read from the "image_shows" extra and passed unchanged to the next screen and to
     * the pager preview.
     */
    private ArrayList<ImageShow> imageShows;
    /**
     * Mirrors the checkbox; the OK button reads it to decide whether a level choice is required.
     */
    private boolean isCheck = false;

    private String text ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be looked up first, because initData and initListener both use them.
        setContentView(R.layout.activity_image_dispose_read_piece_can_see_c);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        image_dispose_rpcs_c_cb_dme = (CheckBox) findViewById(R.id.image_dispose_rpcs_c_cb_dme);
        image_dispose_rpcs_c_ll = (LinearLayout) findViewById(R.id.image_dispose_rpcs_c_ll);
        image_dispose_rpcs_c_tv_light = (TextView) findViewById(R.id.image_dispose_rpcs_c_tv_light);
        image_dispose_rpcs_c_tv_middle = (TextView) findViewById(R.id.image_dispose_rpcs_c_tv_middle);
        image_dispose_rpcs_c_tv_heavy = (TextView) findViewById(R.id.image_dispose_rpcs_c_tv_heavy);

        image_dispose_rpcs_c_bt_ok = (Button) findViewById(R.id.image_dispose_rpcs_c_bt_ok);
        image_dispose_rpcs_c_bt_next = (Button) findViewById(R.id.image_dispose_rpcs_c_bt_next);
    }

    private void initData() {
        setRefreshImage(R.drawable.title_right_image);
        setRefreshVisibilety(true);

        imageShows = (ArrayList<ImageShow>) getIntent().getSerializableExtra("image_shows");

        group_chat_checkbox_on = getResources().getDrawable(
                R.drawable.group_chat_checkbox_on);
        group_chat_checkbox_off = getResources().getDrawable(
                R.drawable.group_chat_checkbox_off);
        // Bounds are set to the minimum size so the drawables actually render when initViewShow
        // passes them to setCompoundDrawables.
        group_chat_checkbox_on.setBounds(0, 0, group_chat_checkbox_on
                .getMinimumWidth(), group_chat_checkbox_on
                .getMinimumHeight());
        group_chat_checkbox_off.setBounds(0, 0, group_chat_checkbox_off
                .getMinimumWidth(), group_chat_checkbox_off
                .getMinimumHeight());


        // A stored level means the option was already chosen, so the screen opens checked with the
        // level row shown and the stored level highlighted.
        if(MyApplication.params.containsKey(dme)){
            isCheck = true;
            initViewShow();
            image_dispose_rpcs_c_ll.setVisibility(View.VISIBLE);
        }else{
            isCheck = false;
        }
        // The checkbox listener is only attached later in initListener, so this setChecked call
        // fires no callback.
        image_dispose_rpcs_c_cb_dme.setChecked(isCheck);
    }

    private void initListener() {
        image_dispose_rpcs_c_tv_light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each level tap overwrites the single stored value, so only one level can be
                // selected at a time.
                MyApplication.params.put(dme, "100");
                initViewShow();
            }
        });
        image_dispose_rpcs_c_tv_middle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.params.put(dme, "200");
                initViewShow();
            }
        });
        image_dispose_rpcs_c_tv_heavy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.params.put(dme, "300");
                initViewShow();
            }
        });

        image_dispose_rpcs_c_cb_dme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                // Unchecking also removes any stored level, so a hidden level cannot be left in
                // the map.
                isCheck = isChecked;
                if(isChecked){
                    image_dispose_rpcs_c_ll.setVisibility(View.VISIBLE);
                }else{
                    image_dispose_rpcs_c_ll.setVisibility(View.GONE);
                    if(MyApplication.params.containsKey(dme)){
                        MyApplication.params.remove(dme);
                    }
                }
                initViewShow();
            }
        });

        image_dispose_rpcs_c_bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the option is checked, a level has to be chosen first
                if(isCheck && !MyApplication.params.containsKey(dme)){
                    showToast(getString(R.string.image_dispose_image_read_piece_can_see_c_null));
                    return;
                }
                Intent intent = new Intent(ActivityImageDisposeReadPieceCanSeeC.this,ActivityImageDisposeFirstImpression.class);
                intent.putExtra("image_shows",imageShows);
                startActivityForResult(intent, 0);
                Const.overridePendingTransition(ActivityImageDisposeReadPieceCanSeeC.this);
            }
        });

        image_dispose_rpcs_c_bt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves through onClickTopBack without the level check that the OK button
                // applies.
                ActivityImageDisposeReadPieceCanSeeC.this.onClickTopBack(null);
            }
        });
    }

    /**
     * Opens ActivityImagePager on the same image list, with title_text set to 1 and
     * EXTRA_IMAGE_IS_CUT set to true.
     */
    public void onClickRefresh(View view){
        Intent intent=new Intent(this, ActivityImagePager.class);
        intent.putExtra("image_shows",imageShows);
        intent.putExtra("title_text",1);
        intent.putExtra("EXTRA_IMAGE_IS_CUT",true);
        startActivity(intent);
        Const.overridePendingTransition(ActivityImageDisposeReadPieceCanSeeC.this);
    }

    /**
     * Each row shows the "on" icon only if the map holds exactly its value; for example, dme="200"
     * lights the middle row and turns the other two off, and with no key all three are off.
     */
    private void initViewShow(){
        if (MyApplication.params.containsKey(dme) && MyApplication.params.get(dme).equals("100")) {
            image_dispose_rpcs_c_tv_light.setCompoundDrawables(group_chat_checkbox_on, null, null, null);
        } else {
            image_dispose_rpcs_c_tv_light.setCompoundDrawables(group_chat_checkbox_off, null, null, null);
        }
        if (MyApplication.params.containsKey(dme) && MyApplication.params.get(dme).equals("200")) {
            image_dispose_rpcs_c_tv_middle.setCompoundDrawables(group_chat_checkbox_on, null, null, null);
        } else {
            image_dispose_rpcs_c_tv_middle.setCompoundDrawables(group_chat_checkbox_off, null, null, null);
        }
        if (MyApplication.params.containsKey(dme) && MyApplication.params.get(dme).equals("300")) {
            image_dispose_rpcs_c_tv_heavy.setCompoundDrawables(group_chat_checkbox_on, null, null, null);
        } else {
            image_dispose_rpcs_c_tv_heavy.setCompoundDrawables(group_chat_checkbox_off, null, null, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one used by the OK button, so this handles a successful return
        // from ActivityImageDisposeFirstImpression.
        if(resultCode== Activity.RESULT_OK){
            switch (requestCode){
                case 0:
                    // This intent is only handed back as result data; it is not started here.
                    final Intent intent = new Intent(ActivityImageDisposeReadPieceCanSeeC.this,ActivityImageDisposeReadPieceCanSeeB.class);
                    setResult(Activity.RESULT_OK,intent);
                    onClickTopBack(null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Key under which the chosen level lives in MyApplication.params, shared by every read and
     * write on this screen.
     */
    private static final String dme = "dme";
}
