/*
 * Shows incoming friend requests in a list and lets the user accept or remove each one. Every
 * server call goes through TimeConsumingTask, and every reply comes back to the single doSuccess.
 * The flag field therefore records which request was last sent: "verify" after accepting, "delete"
 * after removing, and empty for a list load. After an accept or remove, doSuccess clears the flag
 * and reloads the list. The list reply rebuilds verificationList, which the adapter reads
 * directly. The list is also reloaded each time the screen resumes.
 */
package com.melraro.base.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.Verification;
import com.melraro.base.utils.CallbackImplements;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.SyncImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 审核委托通知
 *
 */
public class VerificationNoticeScreen extends BaseNavigateActivity {

    private ListView verificationListView = null;

    private VerificationAdapter verificationAdapter = null;

    /**
     * Kind of the last request sent, which decides how doSuccess reads the reply; empty means the
     * reply is the request list.
     */
    private String flag = "";

    /**
     * Shared with the adapter by reference, so clearing and refilling it in doSuccess, then
     * calling notifyDataSetChanged, updates the rows.
     */
    private List<Verification> verificationList = new ArrayList<Verification>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verificationnotice);
        verificationListView = (ListView) findViewById(R.id.verification_list);
        verificationAdapter = new VerificationAdapter(verificationList);
        verificationListView.setAdapter(verificationAdapter);
    }

    @Override
    protected void onResume() {
        // Reloads the list on every resume, including the first one after onCreate; with no
        // network nothing is requested.
        refreshVerificationNotice();
        super.onResume();
    }

    /**
     * 刷新list
     */
    private void refreshVerificationNotice() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        TimeConsumingTask t = new TimeConsumingTask(VerificationNoticeScreen.this);
        t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_FRIEND_CREATE_LIST, null,
                "正在加载...", "GET");
    }

    /**
     * 同意加好友完成后刷新，或加载列表完成
     */
    @Override
    protected void doSuccess(Object obj) {
        // Both action branches clear the flag, so the reply to the reload just started is parsed
        // as the list.
        if ("verify".equals(flag)) {
            Toast.makeText(VerificationNoticeScreen.this, "已同意", Toast.LENGTH_LONG).show();
            refreshVerificationNotice();
            flag = "";
        } else if ("delete".equals(flag)) {
            flag = "";
            refreshVerificationNotice();
        } else {
            // The list is rebuilt from scratch on every load; an empty array leaves it empty.
            verificationList.clear();
            JSONArray array = (JSONArray) obj;
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    Verification verification = new Verification();
                    try {

                        // Each field is optional: a null or missing key leaves the field unset,
                        // except the reason, which falls back to the default text. For example,
                        // {"create_id":"7","userinfo":{"realname":"A"}} gives user id "7", the
                        // default reason, name "A" and no picture.
                        if (!array.getJSONObject(i).isNull("create_id")) {
                            verification.setUserId(array.getJSONObject(i).getString("create_id"));
                        }

                        if (!array.getJSONObject(i).isNull("create_reason")) {
                            verification.setReason(array.getJSONObject(i).getString("create_reason"));
                        } else {
                            verification.setReason(getText(R.string.default_verification_reason)
                                    .toString());
                        }

                        if (!array.getJSONObject(i).isNull("userinfo")) {
                            if (!array.getJSONObject(i).getJSONObject("userinfo").isNull("head")) {
                                verification.setImage(array.getJSONObject(i)
                                        .getJSONObject("userinfo").getString("head"));
                            }
                            if (!array.getJSONObject(i).getJSONObject("userinfo")
                                    .isNull("realname")) {
                                verification.setUserName(array.getJSONObject(i)
                                        .getJSONObject("userinfo").getString("realname"));
                            }
                        }

                    } catch (JSONException e) {
                        // A malformed entry is still added, with whatever fields were read before
                        // the error.
                        e.printStackTrace();
                    }
                    verificationList.add(verification);
                }
            }
            verificationAdapter.notifyDataSetChanged();
        }
    }

    public void onClickAgree(View view) {

    }

    public void onClickDisagree(View view) {
        // Decline and ignore both remove the request in the same way.
        deleteVerification(view);
    }

    public void onClickIgone(View view) {
        deleteVerification(view);
    }

    /**
     * Removes the request of the row that holds the view.
     */
    private void deleteVerification(View view) {
        // getPositionForView finds the row holding the tapped button; a view outside the list
        // gives INVALID_POSITION and nothing is sent. The row's user id is what the server
        // receives as "id".
        int position = verificationListView.getPositionForView(view);
        if (position != ListView.INVALID_POSITION && NetworkUtil.isNetworkAvailable(this)) {
            flag = "delete";
            Map<String, String> param = new HashMap<String, String>();
            param.put("id", verificationList.get(position).getUserId());
            TimeConsumingTask t = new TimeConsumingTask(VerificationNoticeScreen.this);
            t.execute(ServiceConstants.BASEURL + ServiceConstants.POST_FRIEND_DELETE, param, "正在加载...", "POST");
        }
    }

    class VerificationAdapter extends BaseAdapter {

        private List<Verification> verificationList = new ArrayList<Verification>();

        private SyncImageLoader syncImageLoader = new SyncImageLoader();

        public VerificationAdapter(List<Verification> verificationList) {
            this.verificationList = verificationList;
        }

        @Override
        public int getCount() {
            return verificationList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Rows are reused, so a recycled view is rebound in full, including its button
            // listener and picture.
            if (view == null) {
                view = LayoutInflater.from(VerificationNoticeScreen.this).inflate(
                        R.layout.verification_item, null);
            }
            ImageView imgImageView = (ImageView) view.findViewById(R.id.verification_img);
            TextView nameTextView = (TextView) view.findViewById(R.id.verification_name);
            TextView reasonTextView = (TextView) view.findViewById(R.id.verification_reason);
            TextView userIdTextView = (TextView) view.findViewById(R.id.verification_userid);
            Button button = (Button) view.findViewById(R.id.verification_btn);

            final Verification verification = verificationList.get(position);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Accepting posts the user id, then queues a message that sets flag to
                    // "verify" through flagHandler, so doSuccess treats the reply as an accept.
                    if (NetworkUtil.isNetworkAvailable(VerificationNoticeScreen.this)) {
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("id", verification.getUserId());
                        TimeConsumingTask t = new TimeConsumingTask(VerificationNoticeScreen.this);
                        t.execute(ServiceConstants.BASEURL
                                + ServiceConstants.POST_FRIEND_PASS, param, "正在加载...", "POST");

                        Message message = new Message();
                        message.what = 0;
                        message.obj = "verify";
                        flagHandler.sendMessage(message);
                    }
                }
            });

            nameTextView.setText(verification.getUserName());
            reasonTextView.setText(verification.getReason());
            userIdTextView.setText(verification.getUserId());
            // The row's picture view remembers whose picture it waits for, so that one arriving
            // after the row was reused for another request is not shown.
            imgImageView.setTag(verification);
            CallbackImplements callback = new CallbackImplements(imgImageView) {
                @Override
                public void imageLoaded(Drawable imageDrawable) {
                    if (imgImageView.getTag() == verification) {
                        super.imageLoaded(imageDrawable);
                    }
                }
            };
            // When the loader returns a picture it is shown at once; otherwise the default logo
            // shows until the callback delivers one.
            Drawable cacheImage = syncImageLoader.loadDrawable(verification.getImage(), callback);
            if (cacheImage != null) {
                imgImageView.setImageDrawable(cacheImage);
            } else {
                imgImageView.setImageResource(R.drawable.user_logo);
            }
            return view;
        }
    }

    /**
     * Bound to the looper of the thread that creates the activity, the main thread. Message 0
     * copies its text into flag; other codes are ignored.
     */
    protected Handler flagHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 0:
                        flag = (String) msg.obj;
                        break;
                }
            }
        }
    };

}
