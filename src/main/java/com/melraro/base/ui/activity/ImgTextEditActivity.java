/*
 * Lets the user edit a case-record field made of text, pictures and, for kind 3, a voice note,
 * then saves it through CaseJsonService. readValue fills the fields from the passed JSON before
 * the views are built. Pictures picked in the image selector are appended as local paths, and
 * uploadNext uploads them one at a time, each success swapping the path for the returned URL. A
 * voice note is uploaded on its own as soon as recording ends. save refuses to write while any
 * picture is still a local path or the voice upload is pending.
 */
package com.melraro.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.img.download.GlobalFlag;
import com.melraro.base.R;
import com.melraro.base.activity.ActivityImageSelector;
import com.melraro.base.adapter.AdapterCaseImage;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.interfaces.InterfacesUpdateView;
import com.melraro.base.net.service.CaseJsonService;
import com.melraro.base.utils.MessageUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.ToastUtil;
import com.melraro.base.utils.UtilsJsonCaseRecordInfo;
import com.renmetec.kuizhaoyi.interfaces.InterfacesRecord;
import com.renmetec.kuizhaoyi.interfaces.InterfacesUploadFile;
import com.renmetec.kuizhaoyi.nets.NetUploadFile;
import com.renmetec.kuizhaoyi.utils.UtilsRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Edits one picture field of a case record (kind 2: text and pictures; kind 3 adds a voice note),
 * from the Bundle "kind", "record_id", "field", "fieldname" and "attr_val" (the field's JSON).
 * Pictures and the voice note are uploaded as they are added; save writes the field and asks the
 * record editor to reload (GlobalFlag.needRefresh).
 */
public class ImgTextEditActivity extends BaseActivity implements View.OnClickListener,
        InterfacesUpdateView, InterfacesUploadFile, InterfacesRecord {

    /**
     * Request code matched in onActivityResult to pick up the selector's result.
     */
    private static final int REQUEST_IMAGES = 1;
    /**
     * Cap on the total count of pictures, kept by onClick, which asks the selector only for the
     * room left.
     */
    private static final int PICTURES_MAX = 9;

    private int kind;
    private String record_id, field, fieldname;
    private EditText img_text_edit_et;
    private TextView img_text_edit_tv_audio;
    /**
     * Holds local paths and uploaded URLs side by side; a value not starting with "http" counts as
     * still to upload, both in uploadNext and in save.
     */
    private ArrayList<String> pictures = new ArrayList<String>();
    /**
     * The value that save writes; audioUrl and audioDuration change only after a voice upload
     * succeeds, so a failed upload keeps the previous note.
     */
    private String text, audioUrl, audioDuration;
    private AdapterCaseImage adapterCaseImage;
    private CaseJsonService mCaseService;
    private UtilsJsonCaseRecordInfo utilsJsonCaseRecordInfo;
    private UtilsRecord utilsRecord;
    /** The picture being uploaded, or null. */
    private String uploading;
    /** The voice note being uploaded, its length in seconds, and when its recording began. */
    private String voicePath, voiceDuration;
    private long recordStart;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        setContentView(R.layout.img_text_edit);
        mCaseService = new CaseJsonService(mActivity);
        utilsJsonCaseRecordInfo = new UtilsJsonCaseRecordInfo(mActivity);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            kind = bundle.getInt("kind");
            record_id = bundle.getString("record_id");
            field = bundle.getString("field");
            fieldname = bundle.getString("fieldname");
            // Runs before the adapter and text box are set up, so they start from the stored
            // value.
            readValue(bundle.getString("attr_val"));
        }
        setLeftBtnBg(R.drawable.button_back_selector1, this);
        setCentreTextView("" + fieldname);
        hideRightBtn();
        img_text_edit_et = (EditText) findViewById(R.id.img_text_edit_et);
        img_text_edit_tv_audio = (TextView) findViewById(R.id.img_text_edit_tv_audio);
        GridView img_text_edit_gv = (GridView) findViewById(R.id.img_text_edit_gv);
        img_text_edit_gv.setNumColumns(Const.caseImageRowNum);
        // Built over the pictures list that readValue filled; later changes to the list are
        // followed by notifyDataSetChanged.
        adapterCaseImage = new AdapterCaseImage(mActivity, pictures, this, true, true);
        img_text_edit_gv.setAdapter(adapterCaseImage);
        img_text_edit_et.setText(text);
        findViewById(R.id.img_text_edit_bt_pic).setOnClickListener(this);
        findViewById(R.id.img_text_edit_bt_save).setOnClickListener(this);
        View img_text_edit_bt_record = findViewById(R.id.img_text_edit_bt_record);
        // Only kind 3 gets a recorder; otherwise the button is hidden and no recorder exists, so
        // voicePath stays null and never blocks save.
        if (kind == 3) {
            utilsRecord = new UtilsRecord(mActivity, this, 0);
            img_text_edit_bt_record.setOnTouchListener(utilsRecord.getOnTouchListener());
        } else {
            img_text_edit_bt_record.setVisibility(View.GONE);
        }
        showAudio();
    }

    /** The field's text, pictures and voice note from its JSON, which may be empty. */
    private void readValue(String attr_val) {
        // An empty or malformed attr_val is swallowed: whatever was read before the failure stays,
        // the rest remain null, and the screen opens blank rather than failing.
        try {
            JSONObject value = new JSONObject(attr_val);
            // optString gives an empty string when the key is missing.
            text = value.optString("text");
            JSONArray array = value.optJSONArray("pictures");
            for (int i = 0; array != null && i < array.length(); i++) {
                pictures.add(array.optString(i));
            }
            JSONObject audio = value.optJSONObject("audio");
            if (audio != null) {
                audioUrl = audio.optString("url");
                audioDuration = audio.optString("duration");
            }
        } catch (Exception e) {
        }
    }

    private void showAudio() {
        // The label shows only when audioUrl passes StringUtil.checkStr; the duration is followed
        // by two apostrophes, so "5" reads as 5''.
        if (StringUtil.checkStr(audioUrl)) {
            img_text_edit_tv_audio.setVisibility(View.VISIBLE);
            img_text_edit_tv_audio.setText("录音" + audioDuration + "''");
        } else {
            img_text_edit_tv_audio.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftImg) {
            finish();
        } else if (v.getId() == R.id.img_text_edit_bt_pic) {
            // At PICTURES_MAX the tap does nothing; with 3 pictures the selector may return at
            // most 6.
            if (pictures.size() < PICTURES_MAX) {
                Intent intent = new Intent(mActivity, ActivityImageSelector.class);
                intent.putExtra("maxSelect", PICTURES_MAX - pictures.size());
                startActivityForResult(intent, REQUEST_IMAGES);
            }
        } else if (v.getId() == R.id.img_text_edit_bt_save) {
            save();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection, or one without data, leaves the list untouched.
        if (requestCode == REQUEST_IMAGES && resultCode == RESULT_OK && data != null) {
            ArrayList<String> images = data.getStringArrayListExtra("Images");
            if (images != null) {
                // New local paths go to the end; uploadNext then starts on the first local path in
                // the list, which may be an earlier failed one rather than a new one.
                pictures.addAll(images);
                adapterCaseImage.notifyDataSetChanged();
                uploadNext();
            }
        }
    }

    /** Uploads the first picture that is still a local file, one at a time. */
    private void uploadNext() {
        // Only one picture upload runs at a time; a call while one is in flight returns, and the
        // chain continues from onPostExecute_UploadFile.
        if (uploading != null) {
            return;
        }
        for (String picture : pictures) {
            // Scans from the start, so after a success the next local path is picked; with none
            // left the chain ends.
            if (!picture.startsWith("http")) {
                uploading = picture;
                // The path comes back as filePathName, which is how the reply is matched to this
                // picture.
                new NetUploadFile(mActivity, this).execute(ServiceConstants.POST_CASE_INFO_RECORD_UPLOAD_PIC, picture);
                return;
            }
        }
    }

    /** 0: a picture was deleted; 1: retry the failed uploads. */
    @Override
    public void updateView(int position) {
        if (position == 0) {
            adapterCaseImage.notifyDataSetChanged();
        } else {
            // Retry restarts the chain, which picks up the first path that is still local.
            uploadNext();
        }
    }

    @Override
    public void onPreExecute_UploadFile() {
    }

    @Override
    public void onProgressUpdate_UploadFile(Integer result) {
    }

    @Override
    public void onPostExecute_UploadFile(String result, String filePathName) {
        Message msg = MessageUtil.genMessage(result, mActivity);
        // Empty unless the reply parses as a success carrying a JSONObject with a url.
        String url = msg.what == MessageUtil.RESULT_SUCCESS && msg.obj instanceof JSONObject
                ? ((JSONObject) msg.obj).optString("url") : "";
        // Checked first because the voice note and a picture can upload at the same time through
        // separate NetUploadFile tasks; the file path tells the two replies apart.
        if (filePathName != null && filePathName.equals(voicePath)) {
            voicePath = null;
            if (StringUtil.checkStr(url)) {
                audioUrl = url;
                audioDuration = voiceDuration;
                showAudio();
            } else {
                ToastUtil.showToast(mActivity, 0, "录音上传失败", true);
            }
            return;
        }
        // A reply for a path other than the one in flight is ignored, leaving uploading untouched.
        if (filePathName != null && !filePathName.equals(uploading)) {
            return;
        }
        // Cleared before the failure check, so a retry through updateView can start a new upload.
        uploading = null;
        // On failure the path stays local and the chain stops; the adapter shows its error state
        // and save keeps refusing until a retry succeeds.
        if (!StringUtil.checkStr(url)) {
            adapterCaseImage.setShowError(true);
            return;
        }
        // If the picture was deleted while uploading, indexOf gives -1 and nothing is replaced;
        // the chain still moves on.
        int index = pictures.indexOf(filePathName);
        if (index >= 0) {
            pictures.set(index, url);
        }
        adapterCaseImage.notifyDataSetChanged();
        uploadNext();
    }

    private void save() {
        // Blocked while a voice note uploads; a failed voice upload clears voicePath, so save then
        // goes ahead with the previous note.
        if (voicePath != null) {
            ToastUtil.showToast(mActivity, 0, "录音上传中，请稍候", true);
            return;
        }
        // Any local path, pending or failed, blocks saving, so only URLs reach the server.
        for (String picture : pictures) {
            if (!picture.startsWith("http")) {
                ToastUtil.showToast(mActivity, 0, "图片上传中，请稍候", true);
                return;
            }
        }
        // Built on the main thread before the task starts, from the current text and the uploaded
        // URLs.
        final String value = utilsJsonCaseRecordInfo.TextToJSON(record_id, img_text_edit_et.getText().toString(),
                audioUrl, audioDuration, pictures);
        new MyAsyncTask(null) {
            @Override
            protected Object doInBackground(Object... params) {
                // updateText runs in the background; its result is read as a Boolean in
                // onPostExecute.
                return mCaseService.updateText(record_id, field, value);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if ((Boolean) result) {
                    // Set only on success; a failed save keeps this screen open for another try.
                    GlobalFlag.needRefresh = true;
                    finish();
                } else {
                    ToastUtil.showToast(mActivity, 0, "保存失败~", true);
                }
            }
        }.execute();
    }

    @Override
    public void actionDown() {
        // Start time for the duration worked out in actionUp.
        recordStart = System.currentTimeMillis();
    }

    @Override
    public void actionMove(int direction) {
    }

    /** 0: recorded, so the note is uploaded; 1: too short; -1: cancelled by sliding up. */
    @Override
    public void actionUp(int recordTime, String fileUri, String fileName) {
        // A cancelled recording (-1) matches neither branch and is dropped.
        if (recordTime == 1) {
            ToastUtil.showToast(mActivity, 0, "录音时间太短", true);
        } else if (recordTime == 0) {
            // The path is fileUri followed directly by fileName, with nothing added between them.
            voicePath = fileUri + fileName;
            // Whole seconds, at least 1: 2500 ms gives 2, 400 ms gives 1. It moves to
            // audioDuration only when the upload succeeds.
            voiceDuration = String.valueOf(Math.max(1, (System.currentTimeMillis() - recordStart) / 1000));
            // Started at once, apart from the picture chain; its reply is recognised by voicePath.
            new NetUploadFile(mActivity, this).execute(ServiceConstants.POST_CASE_INFO_RECORD_UPLOAD_VOICE, voicePath);
        }
    }

    @Override
    public void onTick(int time) {
    }

    @Override
    public void onAudioError(int optionCode) {
        ToastUtil.showToast(mActivity, 0, "无法录音，请检查麦克风", true);
    }
}
