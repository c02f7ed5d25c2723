/*
 * Shows one doctor's profile and lets the user share a link to it. onResume requests the profile
 * for the userId passed in the intent, and doSuccess copies whichever JSON fields are present into
 * the views, keeping the name and head image URL for later. The save button, relabelled as share,
 * calls showShare at once when the head image is already cached. Otherwise it shows a loading
 * dialog and runs ImageAsyncTask, which caches the image and then calls showShare. Share results
 * come back to this activity through the PlatformActionListener methods, each of which shows a
 * toast.
 */
package com.melraro.base.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.renmetec.kuizhaoyi.utils.UtilsSDCard;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melraro.base.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.SyncImageLoader;
import com.melraro.base.utils.UtilsDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDoctorInfo extends BaseNavigateActivity implements PlatformActionListener{
    /**
     * Loading dialog for the image download, built on the first click that needs it and reused
     * after.
     */
    Dialog dialog;
    private UtilsDialog utilsDialog;
    private TextView doctorinfo_name;
    private TextView doctorinfo_hospital;
    private TextView doctorinfo_office;
    private TextView doctorinfo_rank;
    private TextView doctorinfo_goodat_tv;
    private TextView doctorinfo_goodat_tv_content;

    private ImageView doctorinfo_certification;
    private DisplayImageOptions options;
    private ImageView doctorinfo_img;
    /**
     * Set from the "userId" extra in initData; when the extra is absent it becomes null, and
     * onResume then makes no request.
     */
    private String userId="";//医生的userId
    /**
     * Raw head image URL from the profile, null until doSuccess reads one; it is used both as the
     * cache key and for the share image path.
     */
    private String head;
    private String userName;
    /**
     * Only the first request after creation receives true; each later resume passes false to the
     * task.
     */
    private boolean isFirstOpen=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_info);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen reloads the profile; with no userId or
        // no network nothing is requested and the views keep their current text.
        if(!TextUtils.isEmpty(userId)&& NetworkUtil.isNetworkAvailable(this)){
            BaseActivity.TimeConsumingTask t=new BaseActivity.TimeConsumingTask(this,isFirstOpen);
            t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_DOCTORINFO_SHOW+"?user_id="+userId, null, "正在加载...", "GET");
            isFirstOpen=false;
        }
    }

    private void initView() {
        doctorinfo_img = (ImageView) findViewById(R.id.doctorinfo_img);
        doctorinfo_certification = (ImageView) findViewById(R.id.doctorinfo_certification);
        doctorinfo_name = (TextView) findViewById(R.id.doctorinfo_name);
        doctorinfo_hospital = (TextView) findViewById(R.id.doctorinfo_hospital);
        doctorinfo_office = (TextView) findViewById(R.id.doctorinfo_office);
        doctorinfo_rank = (TextView) findViewById(R.id.doctorinfo_rank);
        doctorinfo_goodat_tv = (TextView) findViewById(R.id.doctorinfo_goodat_tv);
        doctorinfo_goodat_tv_content = (TextView) findViewById(R.id.doctorinfo_goodat_tv_content);
        // The navigation bar's save button is reused as the share button, and its click arrives in
        // onClickSave.
        setSaveVisibility(true);
        setSaveTextView(R.string.share);
    }

    private void initData() {
        utilsDialog=new UtilsDialog(this);
        options= new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_logo) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.user_logo)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.user_logo) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片以何种编码方式显示
                .build();//构建完成
        // Read after the views exist and before onResume, which depends on it.
        userId=getIntent().getStringExtra("userId");
    }
    private void initListener() {
    }

    @Override
    public void onClickSave(View view) {
        // Either way showShare ends up running: directly when the head image is cached, or from
        // ImageAsyncTask.onPostExecute after the download.
        boolean isExist = UtilsSDCard.isBitmapExistInFiles(getApplicationContext(),
                head);
        if(isExist){
            showShare();
        }else{
            // Built once and kept, so repeated clicks reuse the same dialog.
            if(dialog == null){
                LayoutInflater inflater=getLayoutInflater();
                View customerView=inflater.inflate(R.layout.progress_hud, null);
                TextView message=(TextView) customerView.findViewById(R.id.message);
                message.setText(getString(R.string.loading_waiting));
                dialog=new Dialog(ActivityDoctorInfo.this, R.style.DialogLoading);
                dialog.setContentView(customerView);
            }
            dialog.show();
            new ImageAsyncTask().execute();
        }
    }
    @Override
    protected void doSuccess(Object obj){//在这里处理返回状态
        // Each field below is applied only when present and not JSON null, so a partial response
        // updates just the views it covers.
        if(obj==null||TextUtils.isEmpty(obj.toString()))return;
        LogUtil.v("ActivityDoctorInfo", "##-->>获取医生信息：" + obj.toString());
        JSONObject jsonObject= (JSONObject) obj;
        // All fields share one try block, so a JSONException, for example a hospital object
        // without "title", skips every field after it and leaves those views unchanged.
        try {
            if(!jsonObject.isNull("realname")){
                userName = jsonObject.getString("realname");
                doctorinfo_name.setText(userName);
            }
            if(!jsonObject.isNull("head")){
                head = jsonObject.getString("head");
                // The size suffix is added only for display; head itself stays unsuffixed for
                // caching and sharing.
                ImageLoader.getInstance().displayImage(head + SyncImageLoader.DEFAULT_SIZE, doctorinfo_img, options);
            }
            if(!jsonObject.isNull("doctorinfo")&&!jsonObject.getJSONObject("doctorinfo").isNull("hospital")){
                JSONObject hospital = jsonObject.getJSONObject("doctorinfo").getJSONObject("hospital");
                doctorinfo_hospital.setText(hospital.getString("title"));
            }
            if(!jsonObject.isNull("doctorinfo")&&!jsonObject.getJSONObject("doctorinfo").isNull("poffice")){
                JSONObject poffice = jsonObject.getJSONObject("doctorinfo").getJSONObject("poffice");
                // office is read under the poffice check, and both titles are joined with one
                // space when office is present.
                JSONObject office = jsonObject.getJSONObject("doctorinfo").optJSONObject("office");
                doctorinfo_office.setText(poffice.getString("title")+(office==null?"":" "+office.getString("title")));
            }
            if(!jsonObject.isNull("doctorinfo")&&!jsonObject.getJSONObject("doctorinfo").isNull("rank")){
                JSONObject rank = jsonObject.getJSONObject("doctorinfo").getJSONObject("rank");
                doctorinfo_rank.setText(rank.getString("title"));
            }
            if(!jsonObject.isNull("doctorinfo")&&!jsonObject.getJSONObject("doctorinfo").isNull("is_verified")){
                String is_verified = jsonObject.getJSONObject("doctorinfo").getString("is_verified");
                // Value "1" shows the certification badge and any other non-empty value hides it;
                // an empty value leaves the badge as it was.
                if(StringUtil.checkStr(is_verified)){
                    if(is_verified.equals("1")){
                        doctorinfo_certification.setVisibility(View.VISIBLE);
                    }else{
                        doctorinfo_certification.setVisibility(View.GONE);
                    }
                }
            }
            if(!jsonObject.isNull("doctorinfo")&&!jsonObject.getJSONObject("doctorinfo").isNull("description")){
                String is_verified = jsonObject.getJSONObject("doctorinfo").getString("description");
                if(StringUtil.checkStr(is_verified)){
                    // The heading is set only together with a non-empty description.
                    doctorinfo_goodat_tv.setText(getText(R.string.doctorinfo_goodat_tv));
                    doctorinfo_goodat_tv_content.setText(is_verified);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void showShare() {
        // Looks for the cached head image in the documents directory under the MD5 of head; when
        // that file is missing, a generic image chosen by isDoctor() is used instead, and the
        // notification icon follows the same choice.
        String sdcardPath = UtilsSDCard.getExternalFilesDirDocuments(ActivityDoctorInfo.this)+ UtilsSDCard.MD5(head);
        String url=ServiceConstants.BASEURL+ServiceConstants.WAP_JUMP_MEMBER+userId;
        String name=getString(R.string.patients_recommended_doctor);
        // The same text is shared and copied: the recommendation string, a newline, then BASEURL +
        // WAP_JUMP_MEMBER + userId.
        final String textFinal=name+"\n"+url;
        int icoRes;
        if(isDoctor()){
            icoRes=R.drawable.icon_doctor;
            if(!UtilsSDCard.isFileExist(sdcardPath)){
                sdcardPath=UtilsSDCard.getExternalFilesDirDocuments(ActivityDoctorInfo.this)+"doctor.png";
            }
        }else{
            icoRes=R.drawable.icon_patient;
            if(!UtilsSDCard.isFileExist(sdcardPath)){
                sdcardPath=UtilsSDCard.getExternalFilesDirDocuments(ActivityDoctorInfo.this)+"patients.png";
            }
        }
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();

        oks.setNotification(icoRes, getString(R.string.app_name));
        oks.setTitle(userName);
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(textFinal);
        oks.setUrl(url);
        // imagePath是图片的本地路径
        oks.setImagePath(sdcardPath);

        //复制链接
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo_copy);

        String label = getResources().getString(R.string.copy);
        // Extra "copy" entry in the share sheet: it puts textFinal on the clipboard instead of
        // sharing.
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {

                ClipboardManager clip = (ClipboardManager)ActivityDoctorInfo.this.getSystemService(CLIPBOARD_SERVICE);
                ClipData clipData=ClipData.newPlainText("copy", textFinal);
                clip.setPrimaryClip(clipData);
                showToast(getString(R.string.copy_successful));
            }
        };
        oks.setCustomerLogo(logo,logo, label, listener);


        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Per-platform overrides: WechatMoments gets the whole text as its title, and
                // ShortMessage is sent without the image.
                if("WechatMoments".equals(platform.getName())){
                    paramsToShare.setTitle(textFinal);
                }else if("ShortMessage".equals(platform.getName())){
                    paramsToShare.setImagePath(null);
                }
            }
        });

        oks.setDialogMode();
        oks.setSilent(false);
        // Routes share results to onCancel, onComplete and onError below.
        oks.setCallback(ActivityDoctorInfo.this);
        oks.show(ActivityDoctorInfo.this);
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        utilsDialog.showToast(getString(R.string.SHARE_CANCEL));
    }

    //分享完成回调
    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        utilsDialog.showToast(getString(R.string.SHARE_SUCCESS));

    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        utilsDialog.showToast(getString(R.string.SHARE_ERROR));
    }

    class ImageAsyncTask extends AsyncTask<Integer, Integer, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            // Runs off the main thread; fetches the head image and writes it to the file cache
            // that onClickSave checks.
            Bitmap bitmap=UtilsSDCard.GetLocalOrNetBitmap(head);
            // When the cache write reports failure, the cache entry for head is deleted.
            if(!UtilsSDCard.bitmapCacheWrite(getApplicationContext(),
                    head, bitmap)) {
                UtilsSDCard.deleteCacheBitmap(getApplicationContext(),
                        head);
            }
            return bitmap;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // The bitmap result is not checked, so the share sheet opens even when the download
            // failed; showShare then uses its generic image if the cached file is missing.
            if(dialog!=null)
                dialog.dismiss();
            showShare();
        }
    }
}
