/*
 * Lets the user pick one of three image-quality verdicts and then acts on it. The choice is held
 * in the shared field type, and the three option views act as a single-choice group through
 * initViewShow. The confirm button reads type: 0 opens the reading screen for a result, 1 posts a
 * diagnosis for the batch, and 2 posts a cancel-handle request. The success handler doSuccess and
 * onActivityResult both end the same way: they set RESULT_OK and close this screen. The other
 * buttons open the image pager or close without setting a result.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.ImageShow;
import com.melraro.base.ui.activity.ActivityImagePager;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 影像处理端
 * 影像质控
 */
public class ActivityImageDisposeImageQualityControl extends BaseNavigateActivity {

    /**
     * Log tag, used only by the response log in doSuccess.
     */
    private static final String TAG = "ActivityImageDisposeImageQualityControl";

    private TextView image_quality_control_tv_0 , image_quality_control_tv_1
            , image_quality_control_tv_2;
    private Button image_dispose_iqc_bt_ok ,image_dispose_iqc_bt_next;

    /**
     * Read once from the launching intent and passed to the reading screen, the image pager and
     * the diagnosis request.
     */
    private String batch_id; // 影像处理id
    /**
     * Checked and unchecked icons shared by all three option views; their bounds are set once in
     * initData.
     */
    private Drawable group_chat_checkbox_on, group_chat_checkbox_off;

    private int type = -1 ; // -1 不选 / 0 可看A级 / 1 不可看A级 / 2 不一致
    /**
     * Unchecked cast of the "image_shows" extra; it is null if the extra is missing. It is
     * forwarded as is to the reading screen and the image pager.
     */
    private ArrayList<ImageShow> imageShows;

    /**
     * Names the request most recently started ("postBatchDisgnosis" or "postBatchCancelHandle");
     * it is set just before each POST.
     */
    private String flag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData and initListener, because both use the views it looks
        // up.
        setContentView(R.layout.activity_image_dispose_image_quality_control_v2);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        image_quality_control_tv_0 = (TextView)findViewById(R.id.image_quality_control_tv_0);
        image_quality_control_tv_1 = (TextView)findViewById(R.id.image_quality_control_tv_1);
        image_quality_control_tv_2 = (TextView)findViewById(R.id.image_quality_control_tv_2);
        image_dispose_iqc_bt_ok = (Button) findViewById(R.id.image_dispose_iqc_bt_ok);
        image_dispose_iqc_bt_next = (Button) findViewById(R.id.image_dispose_iqc_bt_next);
    }

    private void initData() {
        Intent intent = getIntent();
        batch_id = intent.getStringExtra("batch_id");
        // getSerializableExtra returns null when "image_shows" was not put on the intent.
        imageShows =  (ArrayList<ImageShow>) intent.getSerializableExtra("image_shows");

        setRefreshImage(R.drawable.title_right_image);
        setRefreshVisibilety(true);

        group_chat_checkbox_on = getResources().getDrawable(R.drawable.group_chat_checkbox_on);
        group_chat_checkbox_off = getResources().getDrawable(R.drawable.group_chat_checkbox_off);

        // setCompoundDrawables draws nothing for a drawable without bounds, so each icon gets
        // bounds of its minimum size here.
        group_chat_checkbox_on.setBounds(0, 0, group_chat_checkbox_on
                .getMinimumWidth(), group_chat_checkbox_on.getMinimumHeight());
        group_chat_checkbox_off.setBounds(0, 0, group_chat_checkbox_off
                .getMinimumWidth(), group_chat_checkbox_off.getMinimumHeight());

        // The first option starts selected, so confirming straight away takes the "can see grade
        // A" path.
        type = 0;
        image_quality_control_tv_0.setCompoundDrawables(group_chat_checkbox_on, null, null, null);
    }

    private void initListener() {
        // Each option handler first clears all three icons, then checks its own, so only one
        // option ever shows as checked.
        image_quality_control_tv_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 可看A级
                type = 0;
                initViewShow();
                image_quality_control_tv_0.setCompoundDrawables(group_chat_checkbox_on, null, null, null);
            }
        });
        image_quality_control_tv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 不可看A级
                type = 1;
                initViewShow();
                image_quality_control_tv_1.setCompoundDrawables(group_chat_checkbox_on, null, null, null);
            }
        });
        image_quality_control_tv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 不一致
                type = 2;
                initViewShow();
                image_quality_control_tv_2.setCompoundDrawables(group_chat_checkbox_on, null, null, null);
            }
        });

        image_dispose_iqc_bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on the option last chosen; -1 only shows a prompt.
                switch (type) {
                    case -1: // 不选
                        showToast(getString(R.string.image_quality_control_null));
                        break;
                    case 0: // 可看A级
                    {
                        Intent intent = new Intent(ActivityImageDisposeImageQualityControl.this, ActivityImageDisposeReadPieceCanSeeA.class);
                        intent.putExtra("batch_id",batch_id);
                        intent.putExtra("image_shows",imageShows);
                        // Request code 0 is the one that onActivityResult reacts to.
                        startActivityForResult(intent,0);
                        Const.overridePendingTransition(ActivityImageDisposeImageQualityControl.this);
                    }
                        break;
                    case 1: // 不可看A级
                        // When the network is unavailable, nothing is sent and the screen stays as
                        // it is.
                        if(NetworkUtil.isNetworkAvailable(ActivityImageDisposeImageQualityControl.this)) {
                            flag = "postBatchDisgnosis";
                            Map<String,String> params = new HashMap<String,String>();
                            params.put("batch_id",batch_id);
                            // The diagnosis POST carries the batch id and is_not_clear set to
                            // "100".
                            params.put("is_not_clear","100");

                            TimeConsumingTask t = new TimeConsumingTask(ActivityImageDisposeImageQualityControl.this);
                            t.execute(ServiceConstants.BASEURL+ServiceConstants.POST_BATCH_DIAGNOSIS,params,getString(R.string.msg_wait),"POST");
                        }
                        break;
                    case 2: // 不一致
                        if(NetworkUtil.isNetworkAvailable(ActivityImageDisposeImageQualityControl.this)) {
                            flag = "postBatchCancelHandle";
                            TimeConsumingTask t = new TimeConsumingTask(ActivityImageDisposeImageQualityControl.this);
                            // Params are null here, so this POST sends no batch id in its
                            // parameters.
                            t.execute(ServiceConstants.BASEURL+ServiceConstants.POST_BATCH_CANCEL_HANDLE,null,getString(R.string.msg_wait),"POST");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        image_dispose_iqc_bt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling setResult, unlike the success paths.
                onClickTopBack(null);
            }
        });
    }

    /**
     * Opens the image pager with the images, title_text 1, the cut flag true and the batch id. It
     * is not started for a result, so returning from it changes nothing here.
     */
    public void onClickRefresh(View view) {
        Intent intent = new Intent(this, ActivityImagePager.class);
        intent.putExtra("image_shows", imageShows);
        intent.putExtra("title_text", 1);
        intent.putExtra("EXTRA_IMAGE_IS_CUT",true);
        intent.putExtra("batch_id",batch_id);

        startActivity(intent);
        Const.overridePendingTransition(this);
    }

    /**
     * Resets all three options to the unchecked icon.
     */
    private void initViewShow() {
        image_quality_control_tv_0.setCompoundDrawables(group_chat_checkbox_off, null, null, null);
        image_quality_control_tv_1.setCompoundDrawables(group_chat_checkbox_off, null, null, null);
        image_quality_control_tv_2.setCompoundDrawables(group_chat_checkbox_off, null, null, null);
    }

    @Override
    protected void doSuccess(Object obj) {
        // The response is only logged, and the same result follows for either request. Any
        // exception thrown by toString is swallowed.
        super.doSuccess(obj);
        if(obj!=null){
            try{
                if(!TextUtils.isEmpty(obj.toString())){
                    LogUtil.v(TAG, "##-->>doSuccess();-"+obj.toString());
                }
            }catch(Exception ex){

            }
        }
        Intent intent = new Intent(this, ActivityImagePager.class);
        // The result intent only names ActivityImagePager and carries no extras.
        setResult(RESULT_OK,intent);

        onClickTopBack(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from request 0 is passed back and closes this screen. Any other result
        // leaves it open so the user can choose again.
        if(resultCode == RESULT_OK){
            switch(requestCode){
                case 0: // 可看A级

                    Intent intent = new Intent(ActivityImageDisposeImageQualityControl.this, ActivityImagePager.class);
                    setResult(RESULT_OK,intent);
                    onClickTopBack(null);
                    break;

                default:
                    break;
            }
        }
    }
}
