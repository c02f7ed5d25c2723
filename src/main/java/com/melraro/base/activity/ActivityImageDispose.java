/*
 * Shows how many image-processing batches remain, lets the user claim one, and counts down the
 * time the claimed batch stays locked. Every request is built by newTask, which puts its kind back
 * into the shared flag just before the base task handles the reply, so doSuccess can branch on it.
 * An allocation reply with a batch seeds a TimeCount from the lock end minus the server time. Near
 * the end, or when it runs out, the countdown raises one reused dialog. From there an extension
 * request restarts the countdown with the new times, and a cancel request reopens this screen.
 */
package com.melraro.base.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.ImageDisposeBatch;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.DatetimeUtil;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityImageDispose extends BaseNavigateActivity {
    private static final String TAG = "ActivityImageDispose";
    private JSONUtil jsonUtil;
    /**
     * Batch from the latest allocation reply; an extension reply overwrites only its two time
     * fields.
     */
    private ImageDisposeBatch imageDisposeBatch;
    private RelativeLayout image_dispose_rl_my_record;
    private RelativeLayout image_dispose_rl_start;
    private TextView image_dispose_tv_num;
    private TextView image_dispose_tv_notice2;
    private ImageButton image_dispose_ib_start;
    /**
     * At most one countdown runs: each new one cancels the previous one first, and resume and
     * destroy cancel it too.
     */
    private TimeCount timeCount;
    /**
     * One shared field routes every response in doSuccess. Each request sets it just before it
     * runs, and its task sets it again when the reply arrives (newTask).
     */
    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_dispose_v2);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the prompt and remaining count refresh after returning from
        // other screens. Cancelling the timer here means a countdown stops once the screen comes
        // back, and only a new allocation or extension reply starts another one.
        initNet();

        if (timeCount!=null){
            timeCount.cancel();
        }

    }

    private void initView() {
        image_dispose_rl_my_record = (RelativeLayout) findViewById(R.id.image_dispose_rl_my_record);
        image_dispose_rl_start = (RelativeLayout) findViewById(R.id.image_dispose_rl_start);
        image_dispose_tv_num = (TextView) findViewById(R.id.image_dispose_tv_num);
        image_dispose_tv_notice2 = (TextView) findViewById(R.id.image_dispose_tv_notice2);
        image_dispose_ib_start = (ImageButton) findViewById(R.id.image_dispose_ib_start);

        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) image_dispose_rl_start.getLayoutParams();
        // Copies the width value itself, so this only gives a square when the layout sets a fixed
        // width. A MATCH_PARENT width (-1) would make the height MATCH_PARENT too. The cast also
        // needs the parent to be a LinearLayout.
        linearParams.height = linearParams.width;// 控件的高设成与宽相同
        image_dispose_rl_start.setLayoutParams(linearParams);
    }

    private void initData() {
        jsonUtil =new JSONUtil(this);
    }

    private void initListener() {
        image_dispose_rl_my_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityImageDispose.this, ActivityImageDisposeMyRecord.class);
                intent.putExtra("ActivityImageDisposeMyRecord_type", 0);
                startActivity(intent);
                Const.overridePendingTransition(ActivityImageDispose.this);
            }
        });
        image_dispose_ib_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBatch();
            }
        });
    }


    /**
     * 获得图像处理开始提示，剩余数量
     */
    private void initNet() {
        if (NetworkUtil.isNetworkAvailable(ActivityImageDispose.this)) {
            flag="getBatchPrompt";
            // isFirstOpen is passed as the task's visibility flag and cleared right after, so only
            // the first load after creation passes true and later resumes refresh quietly.
            TimeConsumingTask t = newTask("getBatchPrompt", isFirstOpen);
            t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_BATCH_PROMPT, null,
                    getString(R.string.msg_loading), "GET");
            isFirstOpen =false;
        }
    }
    /**
     * A task whose reply is handled as the kind of request it was sent for, whatever request
     * started since.
     */
    private TimeConsumingTask newTask(final String kind, boolean isShow) {
        return new TimeConsumingTask(ActivityImageDispose.this, isShow) {
            @Override
            protected void onPostExecute(String result) {
                // Restoring the kind before the base handling runs keeps replies apart when
                // requests overlap. Example: the user taps start while the prompt is still
                // loading, which sets flag to getBatchAllocation. The prompt reply then arrives,
                // sets flag back to getBatchPrompt and is handled as a prompt.
                flag = kind;
                super.onPostExecute(result);
            }
        };
    }

    //开始图像处理
    private void getBatch() {
        if (NetworkUtil.isNetworkAvailable(ActivityImageDispose.this)) {
            flag="getBatchAllocation";
            TimeConsumingTask t = newTask("getBatchAllocation", true);
            t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_BATCH_ALLOCATION, null,
                    getString(R.string.msg_wait), "GET");
        }
    }
    @Override
    protected void doSuccess(Object obj) {
        super.doSuccess(obj);
        // Any exception in a branch lands here and is only printed, leaving the views as they
        // were. One example is a ClassCastException when obj is not a JSONObject, which the inner
        // JSONException catches do not handle.
        try {
            if (flag.equals("getBatchPrompt")){// 图像处理 开始提示，可分配数量接口
                if (obj!=null&& !TextUtils.isEmpty(obj.toString())){
                    LogUtil.v(TAG,"##-->>getBatchPrompt:" + obj.toString());
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = (JSONObject) obj;
                        if (!jsonObject.isNull("prompt")) {
                            String prompt = jsonObject.getString("prompt");
                            if (!TextUtils.isEmpty(prompt)) {
                                // The values go in as hints, not text, so they show as placeholder
                                // styling in the text views.
                                image_dispose_tv_notice2.setHint(prompt);
                            }
                        }
                        // A missing surplus key leaves the previous hint, while an empty value
                        // clears it. A value such as "12" is put into the start_processing_num
                        // format string.
                        if (!jsonObject.isNull("surplus")) {
                            String surplus = jsonObject.getString("surplus");
                            if (!TextUtils.isEmpty(surplus)) {
                                image_dispose_tv_num.setHint(String.format(getText(R.string.start_processing_num).toString(), surplus ));
                            } else {
                                image_dispose_tv_num.setHint("");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else if (flag.equals("getBatchAllocation")){// 图像处理 点击 开始，开启分配任务接口
                if (obj!=null&& !TextUtils.isEmpty(obj.toString())){
                    LogUtil.v(TAG,"##-->>getBatchAllocation:" + obj.toString());
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = (JSONObject) obj;
                        if (!jsonObject.isNull("prompt")) {
                            String prompt = jsonObject.getString("prompt");
                            // The prompt is shown before the batch is parsed.
                            // doConfirmDialogOnlyOk reads imageDisposeBatch, which is set by this
                            // same reply when it carries a batch.
                            showConfirmOnlyOk(null, prompt);
                        }
                        if (!jsonObject.isNull("batch")) {
                            JSONObject jsonObject2 = jsonObject.getJSONObject("batch");
                            imageDisposeBatch = jsonUtil.JSONToImageDisposeBatch(jsonObject2, ActivityImageDispose.this);
                            //判断是否自动弹框的值状态
                            if ("100".equals(imageDisposeBatch.getIs_overtime())){
                                isFirstDialog =true;
                            }else if("200".equals(imageDisposeBatch.getIs_overtime())){
                                isFirstDialog =false;
                            }else{
                                isFirstDialog =false;
                            }

                            String server_time = imageDisposeBatch.getServer_time();
                            String lock_end_time = imageDisposeBatch.getLock_end_time();
                            // Remaining lock time is the difference between two server-side times,
                            // so the device clock does not affect it; CountDownTimer takes it as
                            // milliseconds. Example: values 1,800,000 apart give a 30-minute
                            // countdown. A zero or negative difference makes the timer finish at
                            // once and show the timeout box.
                            long TimeBatch = DatetimeUtil.parseLong(lock_end_time) - DatetimeUtil.parseLong(server_time);
                            LogUtil.v(TAG,"##-->>Handle the rest time："+DatetimeUtil.parseDate(TimeBatch,"mm:ss"));
                            if (timeCount!=null){
                                timeCount.cancel();
                            }
                            timeCount = new TimeCount(TimeBatch, 1000);
                            timeCount.start();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else if (flag.equals("postBatchCancelHandle")){//订单处理，取消处理接口
                //刷新页面，点击取消按钮
                Intent intent = new Intent(ActivityImageDispose.this, ActivityImageDispose.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }else if (flag.equals("getBatchExtendProcessingTime")){//订单处理，延时处理接口
                // After an extension the warning is switched off, so the new countdown does not
                // offer another extension and only shows the timeout box when it ends.
                isFirstDialog =false;
                if (obj!=null&& !TextUtils.isEmpty(obj.toString())){
                    LogUtil.v(TAG,"##-->>getBatchExtendProcessingTime:" + obj.toString());
                    JSONObject jsonObject =(JSONObject) obj;
                    // Only non-empty values replace the stored times; otherwise the old value
                    // stays in the recomputation below. imageDisposeBatch is set here because this
                    // request can only start from the dialog of a countdown, and a countdown only
                    // starts after an allocation reply with a batch.
                    if (!jsonObject.isNull("lock_end_time")){
                        String lock_end_time = jsonObject.getString("lock_end_time");
                        if (!TextUtils.isEmpty(lock_end_time)){
                            imageDisposeBatch.setLock_end_time(lock_end_time);
                        }
                    }
                    if (!jsonObject.isNull("server_time")){
                        String server_time = jsonObject.getString("server_time");
                        if (!TextUtils.isEmpty(server_time)){
                            imageDisposeBatch.setServer_time(server_time);
                        }
                    }
                    String server_time = imageDisposeBatch.getServer_time();
                    String lock_end_time = imageDisposeBatch.getLock_end_time();
                    long TimeBatch = DatetimeUtil.parseLong(lock_end_time) - DatetimeUtil.parseLong(server_time);
                    LogUtil.v(TAG,"##-->>Add again time after time："+DatetimeUtil.parseDate(TimeBatch,"mm:ss"));
                    if (timeCount!=null){
                        timeCount.cancel();
                    }
                    timeCount = new TimeCount(TimeBatch, 1000);
                    timeCount.start();

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void doFailed(Object obj) {
        super.doFailed(obj);
    }

    @Override
    protected void doError() {
        super.doError();
    }
    @Override
    protected void doConfirmDialogOnlyOk() {
        super.doConfirmDialogOnlyOk();
        // Returns when no batch has been parsed, for example when an allocation reply had a prompt
        // but no batch.
        if (imageDisposeBatch == null) {
            return;
        }
        // Empties the application-wide params before the patient info screen starts, and passes
        // the batch's patient and batch ids as extras.
        MyApplication.params.clear();
        Intent intent=new Intent(ActivityImageDispose.this, ActivityImageDisposePatientInfo.class);
        intent.putExtra("patient_id", imageDisposeBatch.getPatient_id());
        intent.putExtra("batch_id", imageDisposeBatch.getId());
        startActivity(intent);
        Const.overridePendingTransition(ActivityImageDispose.this);
    }


    /**
     * Countdown that ticks every 1000 ms, as created in doSuccess, and drives the warning and
     * timeout boxes.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            LogUtil.v(TAG, "##-->>onFinish();");
            // false selects the one-button timeout form, whose button reopens this screen.
            showBox(ActivityImageDispose.this, getString(R.string.image_dispose_time_title), getString(R.string.image_dispose_time_message_timeout), false);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            LogUtil.v(TAG,"##-->>The countdown:"+DatetimeUtil.parseDate(millisUntilFinished,"mm:ss"));
            // 3 * 60 * 1000 is 180,000 ms, so the warning starts at 03:00 left. From then on, each
            // tick updates the same dialog with the new remaining time, because showBox reuses it
            // and only calls show while it is hidden.
            if (millisUntilFinished<= 3 * 60 * 1000 && isFirstDialog) {
                String text = String.format(getString(R.string.image_dispose_time_message), DatetimeUtil.parseDate(millisUntilFinished, "mm:ss"));
                showBox(ActivityImageDispose.this, getString(R.string.image_dispose_time_title), text, true);
            }
        }
    }

    private TextView titleTextView2;
    private TextView messageTextView2;
    private Button confirm_bt_on;
    private Button confirm_bt_off;
    private ImageView dialog_confirm_iv_divider;
    private ImageView dialog_confirm_iv_fenge;
    private AlertDialog mDialog;
    /**
     * Only the first initNet after creation passes true as the task's visibility flag.
     */
    private boolean isFirstOpen =true;
    /**
     * Set by the allocation reply and read on each tick; an extension reply clears it.
     */
    private boolean isFirstDialog =true;
    /**
     * isOkCheck  超时提醒，true 时间延长框，false 超时提醒框
     * **/
    private void showBox(Context context, String title, String message,boolean isOkCheck) {
        if (mDialog == null) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            View customerView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
            dialog.setView(customerView);

            dialog_confirm_iv_divider =(ImageView) customerView.findViewById(R.id.dialog_confirm_iv_divider);
            dialog_confirm_iv_fenge =(ImageView) customerView.findViewById(R.id.dialog_confirm_iv_fenge);
            titleTextView2 = (TextView) customerView.findViewById(R.id.dialog_confirm_title);
            messageTextView2 = (TextView) customerView.findViewById(R.id.dialog_confirm_message);
            confirm_bt_on =(Button)customerView.findViewById(R.id.dialog_confirm_bt_on);
            confirm_bt_off =(Button)customerView.findViewById(R.id.dialog_confirm_bt_off);
            confirm_bt_on.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    // The countdown stops before the extension request. The reply's doSuccess
                    // branch starts a new countdown from the updated times.
                    timeCount.cancel();
                    if (NetworkUtil.isNetworkAvailable(ActivityImageDispose.this)) {
                        flag="getBatchExtendProcessingTime";
                        TimeConsumingTask t = newTask("getBatchExtendProcessingTime", true);
                        t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_BATCH_EXTENDED_PROCESSING_TIME, null,
                                getString(R.string.msg_wait), "GET");
                    }
                }
            });
            confirm_bt_off.setTag(Boolean.valueOf(isOkCheck));
            confirm_bt_off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    timeCount.cancel();
                    // Reads the mode set by the most recent showBox call, not the one in place
                    // when the listener was made.
                    boolean isOkCheck =(Boolean) v.getTag();
                    if (isOkCheck){
                        if (NetworkUtil.isNetworkAvailable(ActivityImageDispose.this)) {
                            LogUtil.v(TAG,"##-->>Post Batch Cancel Handle!");
                            // Gives up the batch with a POST. The postBatchCancelHandle branch of
                            // doSuccess then reopens this screen.
                            flag="postBatchCancelHandle";
                            TimeConsumingTask t = newTask("postBatchCancelHandle", true);
                            t.execute(ServiceConstants.BASEURL + ServiceConstants.POST_BATCH_CANCEL_HANDLE, null,
                                    getString(R.string.msg_wait), "POST");
                        }
                    }else{
                        LogUtil.v(TAG,"##-->>Time Out Cancel Finish!");
                        //刷新页面，点击取消按钮
                        Intent intent = new Intent(ActivityImageDispose.this, ActivityImageDispose.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            });

            // The dialog cannot be dismissed with back or an outside touch, so the user must press
            // one of its buttons.
            dialog.setCancelable(false);
            mDialog = dialog.create();
            mDialog.setCanceledOnTouchOutside(false);
            // The box must also show over the reading screens: it is an overlay when the user
            // allows one, otherwise an ordinary dialog of this activity.
            if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(this)) {
                // From API 26, apps cannot use TYPE_SYSTEM_ALERT, so TYPE_APPLICATION_OVERLAY is
                // used there and the older type below it.
                mDialog.getWindow().setType(Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        } else {
            // The reused dialog only needs the new mode; the texts and layout below are applied on
            // every call.
            confirm_bt_off.setTag(Boolean.valueOf(isOkCheck));
        }

        // Whichever view is at the top of the box gets the rounded top background, so the box
        // keeps its top shape with or without a title.
        if (!TextUtils.isEmpty(title)) {
            titleTextView2.setVisibility(View.VISIBLE);
            dialog_confirm_iv_divider.setVisibility(View.VISIBLE);
            titleTextView2.setText(title);
            titleTextView2.setBackground(getResources().getDrawable(R.drawable.shape_menu_top_bg_b));
            messageTextView2.setBackgroundColor(getResources().getColor(R.color.menu_item_bg_b));
        } else {
            titleTextView2.setVisibility(View.GONE);
            dialog_confirm_iv_divider.setVisibility(View.GONE);
            messageTextView2.setBackground(getResources().getDrawable(R.drawable.shape_menu_top_bg_b));
            titleTextView2.setBackgroundColor(getResources().getColor(R.color.menu_item_bg_b));
        }

        // The message is parsed as HTML. When StringUtil.checkStr rejects it, the message from the
        // previous showing stays.
        if (StringUtil.checkStr(message)) {
            messageTextView2.setText(Html.fromHtml(message));
        }

        // true shows two buttons, extend and give up, with a divider between them. false hides the
        // extend button and turns the off button into a single OK that uses the full-width bottom
        // background.
        if (isOkCheck) {
            dialog_confirm_iv_fenge.setVisibility(View.VISIBLE);
            confirm_bt_on.setVisibility(View.VISIBLE);
            confirm_bt_on.setText(getString(R.string.image_dispose_time_dialog_overtime));
            confirm_bt_off.setText(getString(R.string.image_dispose_time_dialog_give_up));
            confirm_bt_off.setBackground(getResources().getDrawable(R.drawable.selector_dialog_bottom_left_bg));
        } else {
            dialog_confirm_iv_fenge.setVisibility(View.GONE);
            confirm_bt_on.setVisibility(View.GONE);
            confirm_bt_off.setBackground(getResources().getDrawable(R.drawable.selector_menu_bottom_bg));
            confirm_bt_off.setText(getString(R.string.ok));
        }

        // Calling show only while hidden lets the once-per-second ticks change the text without
        // showing the dialog again.
        if(!mDialog.isShowing()){
            mDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks and onFinish from trying to show a box after the activity is
        // gone. Dismissing the open dialog keeps its window from outliving the activity.
        if (timeCount!=null){
            timeCount.cancel();
        }
        if (mDialog!=null && mDialog.isShowing()){
            mDialog.dismiss();
        }

    }
}
