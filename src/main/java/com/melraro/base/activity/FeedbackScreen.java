/*
 * Serves three modes chosen by the intent's type extra. GOODAT edits a skills text capped at 100
 * characters and hands it back to the caller. TYPE_NOTE edits a remark capped at 40 characters and
 * posts it for userId. Any other type, or none, posts the text as feedback. The flag field records
 * which post is in flight, so that doSuccess can tell the feedback response from the remark
 * response. In TYPE_NOTE mode, leaving or sending compares the edited text with the original
 * input. Any difference opens a confirm dialog: doConfirmAction posts the remark and
 * doConfirmDialogOff leaves without saving.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.UserInfoManager;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户使用意见反馈屏幕
 */
public class FeedbackScreen extends BaseNavigateActivity {
    private EditText feedbackEditText = null;

    // 返回时请求标记
    private String flag;
    // 设置标准类型
    private String type = "";
    /**
     * Holds a fully qualified class name from the return extra. GOODAT mode resolves it with
     * Class.forName to build the result intent.
     */
    private String className = "";
    /**
     * The original text from the caller, used to tell whether the user added, cleared or changed
     * the note.
     */
    private String input = "";

    /**
     * Character limit in GOODAT mode, which the counter label shows as n/100.
     */
    private static final int MAX_LENGTH = 100;
    /**
     * Character limit in TYPE_NOTE mode, which the counter label shows as n/40.
     */
    private static final int MAX_LENGTH_40 = 40;

    private Button login_btn_login;
    private TextView feedback_tv_num;
    /**
     * Used as fans_id in the remark post and as the key for the local user record update.
     */
    private String userId;

    /**
     * Only GOODAT and TYPE_NOTE set up the counter, title, button text and length watcher. Any
     * other type keeps the layout defaults and works as plain feedback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        feedbackEditText = (EditText) findViewById(R.id.feedback_edit);
        feedback_tv_num = (TextView) findViewById(R.id.feedback_tv_num);

        final Intent intent = this.getIntent();
        type = intent.getStringExtra("type");
        className = intent.getStringExtra("return");
        userId = intent.getStringExtra("userId");

        // 判断设置标准的类型
        if (!TextUtils.isEmpty(type)) {
            // 擅长领域或技能
            if (type.equals("GOODAT")) {
                // Prefilled text gets the cursor at its end and seeds the counter with its length.
                // With no prefilled text the counter starts at 0/100.
                input = intent.getStringExtra("input");

                if (!TextUtils.isEmpty(input)) {
                    feedbackEditText.setText(input);
                    feedbackEditText.setSelection(input.length());
                    feedback_tv_num.setText(input.length() + "/100");
                } else {
                    feedback_tv_num.setText("0/100");
                }
                feedback_tv_num.setVisibility(View.VISIBLE);

                setTitleMy(R.string.doctor_user_info_goodat_tv);
                login_btn_login = (Button) findViewById(R.id.login_btn_login);
                login_btn_login.setText(R.string.ok);

                feedbackEditText.addTextChangedListener(new TextWatcher() {

                    private CharSequence temp;// 监听前的文本
                    private int selectionStart;
                    private int selectionEnd;

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        temp = s;
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    // temp holds the text from onTextChanged, which runs just before this call.
                    // Past the limit, the characters over it before the cursor are removed, or the
                    // end of the text when the cursor is nearer the start. For example, 101
                    // characters with the cursor at the end lose index 100 and leave 100. setText
                    // fires this watcher again with the shortened text, and the cursor is moved to
                    // the end.
                    @Override
                    public void afterTextChanged(Editable s) {
                        feedback_tv_num.setText(s.length() + "/100");
                        selectionStart = feedbackEditText.getSelectionStart();
                        selectionEnd = feedbackEditText.getSelectionEnd();
                        if (temp.length() > MAX_LENGTH) {
                            int deleteStart = selectionEnd - (s.length() - MAX_LENGTH);
                            if (deleteStart < 0) {
                                s.delete(MAX_LENGTH, s.length());
                            } else {
                                s.delete(deleteStart, selectionEnd);
                            }
                            feedbackEditText.setText(s);
                            feedbackEditText.setSelection(s.length());

                            showToast(getText(R.string.input_max_100));
                        }
                    }
                });

            } else if (type.equals("TYPE_NOTE")) {

                // Same prefill rule as GOODAT, but the counter shows the count against 40.
                input = intent.getStringExtra("input");
                if (!TextUtils.isEmpty(input)) {
                    feedbackEditText.setText(input);
                    feedbackEditText.setSelection(input.length());
                    feedback_tv_num.setText(input.length() + "/40");
                } else {
                    feedback_tv_num.setText("0/40");
                }

                feedback_tv_num.setVisibility(View.VISIBLE);

                setTitleMy(R.string.doctor_patients_info_title);
                login_btn_login = (Button) findViewById(R.id.login_btn_login);
                login_btn_login.setText(getString(R.string.save));

                feedbackEditText.addTextChangedListener(new TextWatcher() {

                    private CharSequence temp;// 监听前的文本
                    private int selectionStart;
                    private int selectionEnd;

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        temp = s;
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        feedback_tv_num.setText(s.length() + "/40");
                        selectionStart = feedbackEditText.getSelectionStart();
                        selectionEnd = feedbackEditText.getSelectionEnd();
                        // The trimming works as in the GOODAT watcher but with 40. With 43
                        // characters and the cursor at 43, deleteStart is 43 - 3 = 40, so indexes
                        // 40 to 42 are removed. With the cursor at 2, deleteStart is -1, so the
                        // tail from 40 is cut instead.
                        if (temp.length() > MAX_LENGTH_40) {
                            int deleteStart = selectionEnd - (s.length() - MAX_LENGTH_40);
                            if (deleteStart < 0) {
                                s.delete(MAX_LENGTH_40, s.length());
                            } else {
                                s.delete(deleteStart, selectionEnd);
                            }
                            feedbackEditText.setText(s);
                            feedbackEditText.setSelection(s.length());

                            showToast(getText(R.string.input_max_40));
                        }
                    }
                });

            }
        }
    }

    /**
     * 点击发送反馈信息按钮
     */
    public void onClickSend(View v) {
        // 去除所有空格
        String content = feedbackEditText.getText()
                .toString()
                .replace(" ", "");

        // content has every space removed, so text made only of spaces counts as empty below.
        // GOODAT returns that text to the caller under the GOODAT extra and closes through
        // onClickTopBack, which in this mode goes straight to the base class.
        if (StringUtil.checkStr(type) && type.equals("GOODAT")) {
            try {
                // Class.forName needs a fully qualified name in the return extra. If the name
                // cannot be resolved, the exception is printed and the screen stays open.
                Intent in = new Intent(this, Class.forName(className));
                in.putExtra("GOODAT", content);
                setResult(RESULT_OK, in);
                onClickTopBack(null);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(type) && type.equals("TYPE_NOTE")) {

            // 如果事先为空，用户输入了新的内容
            if (TextUtils.isEmpty(input) && !TextUtils.isEmpty(content)) {

                // A new, cleared or changed note opens the confirm dialog rather than posting at
                // once. The post is sent from doConfirmAction.
                showDialog(getString(R.string.doctor_patients_info_dialog_content_new));

            } else if (!TextUtils.isEmpty(input)) {// 如果事先不为空
                // 用户删除了里面的内容
                if (TextUtils.isEmpty(content)) {

                    showDialog(getString(R.string.doctor_patients_info_dialog_content_delete));

                } else if (!input.equals(content)) {// 用户改变了里面的内容

                    showDialog(getString(R.string.doctor_patients_info_dialog_content_change));

                } else {// 用户没有改变里面的内容

                    // Unchanged text leaves through the base back handler, bypassing this class's
                    // override so that no dialog appears.
                    super.onClickTopBack(v);

                }

            } else { // 如果事先为空，用户也没有输入内容

                super.onClickTopBack(v);
            }

        } else {
            // 如果不为空
            if (!StringUtil.isEmpty(content)) {
                // For plain feedback, empty text or no network sends nothing. flag is set just
                // before the request so doSuccess knows which post finished.
                Map<String, String> params = new HashMap<String, String>();
                params.put("content", content);

                if (NetworkUtil.isNetworkAvailable(this)) {
                    flag = "postSendFeedback";
                    BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this);
                    t.execute(ServiceConstants.BASEURL
                                    + ServiceConstants.POST_SEND_FEEDBACK, params,
                            "正在提交您宝贵的意见，请稍后...", "POST");
                }
            }
        }

    }

    @Override
    protected void doSuccess(Object obj) {
        // A feedback success shows a toast and leaves. A remark success picks a toast by comparing
        // the saved text with the original input, updates the local user record and returns the
        // text to the caller.
        if (flag.equals("postSendFeedback")) {
            showToast(getText(R.string.msg_feedback_success));

            super.onClickTopBack(null);
        } else if (flag.equals("postFansRemark")) {

            String content = feedbackEditText.getText()
                    .toString();
            // formatBlankSpace is applied as in doConfirmAction, so the text compared and stored
            // here matches the posted remark.
            content = StringUtil.formatBlankSpace(content);

            // 如果事先为空，用户输入了新的内容
            if (TextUtils.isEmpty(input) && !TextUtils.isEmpty(content)) {

                showToast(getString(R.string.doctor_patients_info_toast_content_new));

            } else if (!TextUtils.isEmpty(input)) {// 如果事先不为空，用户删除了里面的内容
                if (TextUtils.isEmpty(content)) {
                    showToast(getString(R.string.doctor_patients_info_toast_content_delete));
                } else if (!input.equals(content)) {// 用户改变了里面的内容
                    showToast(getString(R.string.doctor_patients_info_toast_content_change));
                }
            }

            // 当前登录用户更改备注成功，则更新数据库中对应的用户备注
            UserInfoManager.updateUserIdNameHead(this, userId, content);

            // 将备注内容返回给上一页
            Intent intent = new Intent();
            // The caller receives the remark under the TYPE_NOTE extra. The -1 passed to setResult
            // equals RESULT_OK.
            intent.putExtra("TYPE_NOTE", content);
            setResult(-1, intent);

            // Calling super skips this class's change check. Because input still holds the old
            // text, that check would otherwise reopen the dialog after a successful save.
            super.onClickTopBack(null);
        }

    }

    // 重写返回按钮事件
    @Override
    public void onClickTopBack(View v) {
        // In TYPE_NOTE mode, back repeats the change check from onClickSend, but it compares
        // against formatBlankSpace output rather than text with all spaces removed. Any change
        // opens the confirm dialog instead of leaving.
        if (!TextUtils.isEmpty(type) && type.equals("TYPE_NOTE")) {
            String content = feedbackEditText.getText()
                    .toString();
            content = StringUtil.formatBlankSpace(content);

            // 如果事先为空，用户输入了新的内容
            if (TextUtils.isEmpty(input) && !TextUtils.isEmpty(content)) {

                showDialog(getString(R.string.doctor_patients_info_dialog_content_new));

            } else if (!TextUtils.isEmpty(input)) {// 如果事先不为空，用户删除了里面的内容
                if (TextUtils.isEmpty(content)) {

                    showDialog(getString(R.string.doctor_patients_info_dialog_content_delete));

                } else if (!input.equals(content)) {// 用户改变了里面的内容

                    showDialog(getString(R.string.doctor_patients_info_dialog_content_change));

                } else {// 用户没有改变里面的内容

                    super.onClickTopBack(v);

                }
            } else { // 如果事先为空，用户也没有输入内容

                super.onClickTopBack(v);
            }
        } else {
            // Other modes leave immediately.
            super.onClickTopBack(v);
        }

    }

    /**
     * Uses the base confirm dialog with a fixed title and yes/no labels. Only the message differs
     * between the new, cleared and changed cases.
     */
    private void showDialog(String context) {

        showConfirmCustom(getString(R.string.image_dispose_notice2_title), context,
                getString(R.string.doctor_patients_info_dialog_yes),
                getString(R.string.doctor_patients_info_dialog_no));

    }

    /**
     * Dismissing leaves without saving. Calling super.onClickTopBack avoids rerunning this class's
     * check, which would show the dialog again.
     */
    @Override
    protected void doConfirmDialogOff() {
        super.doConfirmDialogOff();
        super.onClickTopBack(null);
    }

    @Override
    protected void doConfirmAction() {

        super.doConfirmAction();

        // Without a network connection nothing is posted and the screen stays open.
        if (NetworkUtil.isNetworkAvailable(this)) {
            flag = "postFansRemark";

            String content = feedbackEditText.getText().toString();
            content = StringUtil.formatBlankSpace(content);

            Map<String, String> params = new HashMap<String, String>();
            // An empty remark is still sent, and that is how clearing a note is saved.
            params.put("fans_id", userId);
            params.put("remark", content);

            BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this);
            t.execute(ServiceConstants.BASEURL
                            + ServiceConstants.POST_FANS_REMARK, params,
                    getString(R.string.msg_wait), "POST");
        }
    }

}
