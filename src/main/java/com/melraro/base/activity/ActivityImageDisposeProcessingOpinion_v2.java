/*
 * Submits the last step of an image reading by posting a copy of MyApplication.params to
 * POST_BATCH_DIAGNOSIS through the base class's TimeConsumingTask. On success doSuccess clears
 * params, sets RESULT_OK and closes the screen. The "next" button only goes back, and the title
 * bar's image reopens the batch's images (extra image_shows) in ActivityImagePager. A subclass
 * adds pickers that fill params before submit.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.ImageShow;
import com.melraro.base.ui.activity.ActivityImagePager;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 影像处理端
 * 处理意见：读片的最后一步，提交 MyApplication.params 里的全部标记
 *
 * On success the marks are cleared and RESULT_OK closes every reading screen back to the start
 * page. As on the earlier steps, the "ok" button goes on and the "next" button goes back.
 */
public class ActivityImageDisposeProcessingOpinion_v2 extends BaseNavigateActivity {

    private static final String TAG = "ActivityImageDisposeProcessingOpinion_v2";
    private Button image_dispose_po_bt_ok;
    private Button image_dispose_po_bt_next;
    private ArrayList<ImageShow> imageShows;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_dispose_processing_opinion);
        image_dispose_po_bt_ok = (Button) findViewById(R.id.image_dispose_po_bt_ok);
        image_dispose_po_bt_next = (Button) findViewById(R.id.image_dispose_po_bt_next);
        // Puts the title-bar image in place; its clicks are answered by onClickRefresh, which
        // reopens the images.
        setRefreshImage(R.drawable.title_right_image);
        setRefreshVisibilety(true);
        // This is null when the caller passed no image_shows; onClickRefresh then forwards null.
        imageShows = (ArrayList<ImageShow>) getIntent().getSerializableExtra("image_shows");

        image_dispose_po_bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network nothing is sent and the marks stay in params.
                if (NetworkUtil.isNetworkAvailable(ActivityImageDisposeProcessingOpinion_v2.this)) {
                    // batch_id and every mark of the reading screens.
                    HashMap<String, String> params = new HashMap<String, String>(MyApplication.params);
                    // The params copy is taken at click time, so clearing MyApplication.params in
                    // doSuccess cannot change a request already built.
                    TimeConsumingTask t = new TimeConsumingTask(ActivityImageDisposeProcessingOpinion_v2.this);
                    t.execute(ServiceConstants.BASEURL + ServiceConstants.POST_BATCH_DIAGNOSIS, params,
                            getString(R.string.msg_wait), "POST");
                }
            }
        });
        image_dispose_po_bt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to the previous step without sending or clearing anything.
                onClickTopBack(null);
            }
        });
    }

    public void onClickRefresh(View view) {
        // Shows the batch's images for a second look; nothing here changes params, and this screen
        // stays open underneath.
        Intent intent = new Intent(this, ActivityImagePager.class);
        intent.putExtra("image_shows", imageShows);
        intent.putExtra("title_text", 1);
        intent.putExtra("EXTRA_IMAGE_IS_CUT", true);
        startActivity(intent);
        Const.overridePendingTransition(this);
    }

    @Override
    protected void doSuccess(Object obj) {
        // The base class handles the answer first, then this step's own work follows.
        super.doSuccess(obj);
        if (obj != null && !TextUtils.isEmpty(obj.toString())) {
            LogUtil.v(TAG, "##-->>doSuccess();-" + obj.toString());
        }
        // The reading is done: its marks go, and the screens before this one close in turn.
        MyApplication.params.clear();
        // The global marks were cleared just above, so a new reading starts empty.
        showToast(getString(R.string.msg_submit_success));
        Intent intent = new Intent(this, ActivityImageDisposeFirstImpression.class);
        // The result must be set before onClickTopBack closes the screen, so the previous step
        // receives RESULT_OK and closes in turn.
        setResult(RESULT_OK, intent);
        onClickTopBack(null);
    }
}
