/*
 * Runs a one-to-one chat with the peer named by the intent's userid extra. The conversation lives
 * in a local message store and is exchanged with the server over a WebSocket. Each outgoing text,
 * case, picture or voice message is saved locally with send status "0" and its local row id is
 * copied into extra. It is then appended to mDataArrays for the adapter and sent; pictures and
 * voice clips are uploaded over HTTP first, and the returned url replaces the content. Server
 * replies echo that extra to set the status to "1" or "2", and peer pushes are stored, shown and
 * acknowledged with READ.
 */
package com.melraro.base.activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.adapter.ChatMsgEntity;
import com.melraro.base.adapter.ChatMsgViewAdapter;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.application.MessageType;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.application.SocketCommand;
import com.melraro.base.database.MessageManager;
import com.melraro.base.model.socket.SocketContent;
import com.melraro.base.model.socket.SocketRequest;
import com.melraro.base.model.socket.SocketResponse;
import com.melraro.base.utils.BitmapUtil;
import com.melraro.base.utils.DatetimeUtil;
import com.melraro.base.utils.ExtAudioRecorder;
import com.melraro.base.utils.FileUtil;
import com.melraro.base.utils.HttpClientUtil;
import com.melraro.base.utils.HttpDownLoader;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.SDcardUtil;
import com.melraro.base.utils.ScreenUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.TakePicUtil;
import com.melraro.base.widgets.ChatListView;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatScreen extends BaseNavigateActivity {

    private String TAG = "ChatScreen";
    /**
     * One connection object, created in onCreate and reused by connect, sendMessage, the reconnect
     * TimerTask and onDestroy for every attempt.
     */
    WebSocketConnection wsc = null;
    RelativeLayout layout_2 = null;
    RelativeLayout moreLayout = null;
    RelativeLayout caseLayout = null;
    Button sendButton = null;
    Button moreButton = null;
    Button recordButton = null;
    Button keyboardButton = null;
    Button talkButton = null;
    EditText editText = null;
    /**
     * Window overlay shown while recording; showCountdown and showCancel replace it with a new
     * view, and hideRecordImage removes whichever one is current.
     */
    RelativeLayout recordImageView = null;

    WindowManager mWindowManager = null;
    AnimationDrawable animaition = null;
    MediaRecorder recorder = null;
    ExtAudioRecorder extRecorder = null;

    /**
     * Request codes that onActivityResult switches on to tell a gallery pick, a camera shot and a
     * chosen case apart.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int SELECT_CASE_REQUEST = 2;

    ChatMsgViewAdapter mAdapter;
    ChatListView mListView;
    private SimpleCursorAdapter simpleCursorAdapter;
    /**
     * Number of history pages shown, counting from 1 for the newest. Pull-to-refresh raises it,
     * loadMessage lowers it again when the extra page comes back empty, and refreshData replays
     * pages 1 through page.
     */
    int page = 1;
    /**
     * Adapter's backing list, oldest at index 0. Older pages are inserted at the front and newly
     * sent or received messages are appended at the end; each change is followed by
     * notifyDataSetChanged so the list view stays in step.
     */
    List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();

    private String recordFile = "";
    /**
     * True from doRecord until endRecord; the touch handlers read it to decide whether lifting the
     * finger sends a voice clip, cancels it or only shows the too-short hint.
     */
    private boolean isRecord = false;
    /**
     * Starts true; showCancel sets it false so the cancel overlay is added only once per slide,
     * and stopRecord sets it back to true for the next recording.
     */
    private boolean isCancel = true;
    /**
     * Press and release times on the talk button; a release less than 1000 ms after the press
     * while nothing is recording shows the too-short hint.
     */
    private long start;
    private long end;
    /**
     * Separate overlay for the too-short animation, so it can be removed on its own timer without
     * touching recordImageView.
     */
    private RelativeLayout recordImageView1;

    /**
     * The logged-in user's id and head come from stored user info in initData. userId and userName
     * come from the intent, and doSuccess later overwrites userHead and userName with the server
     * profile.
     */
    String loginUserId;
    String loginUserHead;
    String userId;
    String userHead;
    String userName;

    /**
     * Filled by doSuccess from the peer's profile and handed to ChatSettingScreen in
     * onClickPerson; it stays null until that request succeeds.
     */
    private String address;

    /**
     * Countdown that caps a voice recording; it is created once in onCreate and restarted by every
     * doRecord.
     */
    private TimeCount time;

    /**
     * Every stream started by playAudio, keyed and valued by stream id, so that loading a new clip
     * can pause all earlier ones.
     */
    private Map<Integer, Integer> soundStreams = new HashMap<Integer, Integer>();

    /**
     * At most 10 simultaneous streams on the music audio stream, shared by every playAudio call.
     */
    private SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

    private MediaPlayer mediaPlayer = new MediaPlayer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output path so that a photo taken while the activity was being
        // recreated can still be found in onActivityResult.
        if (savedInstanceState != null) {
            tempFile = savedInstanceState.getString("tempFile");
        }
        setContentView(R.layout.chat);
        wsc = new WebSocketConnection();
        setPersonVisibility(true);
        // Order matters here: initView creates mAdapter and mListView, which initData's
        // refreshData fills. initData also sets loginUserId and userId, which connect's handlers
        // rely on.
        initView();
        initData();
        connect();
        // A 60,000 ms limit ticking every 1,000 ms; TimeCount sends the clip at the end and swaps
        // in the countdown animation when 10 seconds remain.
        time = new TimeCount(60000, 1000);
        timer = new Timer(true);
        // Daemon timer: the first check comes after 1 s and then repeats every 60 s, reconnecting
        // whenever wsc reports it is not connected.
        timer.schedule(task, 1000, 60000);
    }

    @Override
    protected void onResume() {
        // If the newest page of the store is empty while entries are still displayed, the list is
        // cleared to match the store; in any other case the shown list is left as it is.
        if (loadMessages(1).size() == 0 && mDataArrays.size() > 0) {
            mDataArrays.clear();
            mAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    private void initView() {
        layout_2 = (RelativeLayout) findViewById(R.id.chat_layout);
        moreLayout = (RelativeLayout) findViewById(R.id.chat_layout_more);
        caseLayout = (RelativeLayout) findViewById(R.id.chat_message_layout_case);
        mListView = (ChatListView) findViewById(R.id.listview);
        sendButton = (Button) findViewById(R.id.chat_send);
        moreButton = (Button) findViewById(R.id.chat_more);
        recordButton = (Button) findViewById(R.id.chat_record);
        keyboardButton = (Button) findViewById(R.id.chat_keyboard);
        talkButton = (Button) findViewById(R.id.chat_talk);
        editText = (EditText) findViewById(R.id.chat_message);

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the soft keyboard. Gaining it shows the keyboard and
                // collapses the more panel, so the panel and the keyboard are never both open.
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } else {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, 0);
                    moreLayout.setVisibility(View.GONE);
                }
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is shown only while the box holds text; an empty box shows the
                // more button in its place.
                if (StringUtil.isNotEmpty(editText.getText().toString()))
                    showSend();
                else
                    hideSend();
            }

        });

        talkButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A long press starts the recording. Returning false leaves the event unconsumed,
                // so the touch listener below still sees the finger lift.
                doRecord();
                return false;
            }
        });

        talkButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressing down stores the y position and the start time and changes the label to
                // the release prompt.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    y1 = event.getY();
                    talkButton.setText(getText(R.string.btn_talk_end));
                    start = System.currentTimeMillis();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    y2 = event.getY();
                    Log.d(TAG, "setOnTouchListener up:" + (y1 - y2));
                    end = System.currentTimeMillis();
                    // A running recording is sent when the finger lifts. Otherwise the label is
                    // reset, and a press shorter than one second (for example 400 ms) shows the
                    // too-short hint.
                    if (isRecord) {
                        endRecord();
                    } else {
                        talkButton.setText(getText(R.string.btn_talk));
                        if (end - start < 1000) {
                            showTooShort();
                        }
                    }
                }
                return false;
            }

        });
        // The case panel is shown only when the logged-in user is not a doctor.
        if (!isDoctor()) {
            caseLayout.setVisibility(View.VISIBLE);
        }
        mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
        mListView.setAdapter(mAdapter);

        mListView.setOnRefreshListener(new ChatListView.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Pull-to-refresh asks for one more, older page; loadMessage prepends it, or steps
                // page back when that page is empty.
                page++;
                loadMessage();

                mAdapter.notifyDataSetChanged();


                // The background work is empty. Only onPostExecute matters: it runs on the UI
                // thread afterwards and ends the refresh indicator.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        mListView.onRefreshComplete();
                    };
                }.execute(null, null, null);
            }
        });
    };

    @Override
    protected void onDestroy() {

        // The reconnect timer is stopped before the socket is closed, so the TimerTask cannot
        // reopen the connection once the screen is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (time != null) {
            time.cancel();
        }
        this.wsc.disconnect();

        // Lets whatever audio view registered through setPlayHandler free its player.
        if (playHandler != null)
            playHandler.release();
        super.onDestroy();
    }

    private Timer timer;

    TimerTask task = new TimerTask() {
        // Runs on the Timer's own background thread, not on the UI thread.
        public void run() {
            if (!wsc.isConnected())
                connect();
        }
    };

    void connect() {
        Log.d(TAG, "开始连接websocket///");
        try {
            ApplicationConstants.getInstant(this);
            Log.d(TAG, ServiceConstants.SOCKET_HOST);
            // The login token is Base64-encoded with NO_WRAP, so the ticket query value contains
            // no line breaks.
            wsc.connect(ServiceConstants.SOCKET_HOST + "?ticket="
                    + Base64.encodeToString(ApplicationConstants.getInstant(this).getToken().getBytes(), Base64.NO_WRAP),
                    new WebSocketHandler() {

                        @Override
                        public void onBinaryMessage(byte[] payload) {
                            Log.d(TAG, "onBinaryMessage size=" + payload.length);
                        }

                        @Override
                        public void onClose(int code, String reason) {
                            Log.d(TAG, "onClose reason=" + reason);
                            // When the socket closes, the store is updated for the logged-in user
                            // through the two-argument updateStatus. The list is then rebuilt from
                            // the store so the shown send statuses follow it.
                            MessageManager.updateStatus(ChatScreen.this, loginUserId);
                            refreshData();
                        }

                        @Override
                        public void onOpen() {
                            Log.d(TAG, "onOpen");
                        }

                        @Override
                        public void onRawTextMessage(byte[] payload) {
                            Log.d(TAG, "onRawTextMessage size=" + payload.length);
                        }

                        @Override
                        public void onTextMessage(String payload) {
                            Log.d(TAG, "onTextMessage" + payload);
                            SocketResponse response = JSONUtil.format(payload, SocketResponse.class);
                            // A payload that fails to parse, or that has no result, is ignored.
                            if (response != null && response.getResult() != null) {
                                if (response.getResult().isStat()) {
                                    // indexOf(...) > 0 is true only when the word occurs after the
                                    // first character of cmd. For a push with data, the message is
                                    // stored and shown, and then acknowledged with a READ request
                                    // carrying the server's message_id.
                                    if (response.getCmd().indexOf("push") > 0
                                            && response.getResult().getData() != null) {

                                        addRecord(response.getResult().getData());
                                        SocketContent message = new SocketContent();
                                        message.setMessage_id(response.getResult().getData().getMessage_id());
                                        SocketRequest<SocketContent> request = new SocketRequest<SocketContent>();
                                        request.setCmd(SocketCommand.READ.getValue());
                                        request.setParams(message);
                                        sendMessage(request);
                                    }
                                    // A send acknowledgement carries back in extra the local row
                                    // id set before sending. That row and every shown entry with
                                    // the same messageId are marked "1".
                                    if (response.getCmd().indexOf("send") > 0
                                            && response.getResult().getData() != null) {
                                        MessageManager.updateStatus(ChatScreen.this,
                                                response.getResult().getData().getExtra(), "1");
                                        for (ChatMsgEntity entity : mDataArrays) {
                                            if (response.getResult().getData().getExtra()
                                                    .equals(entity.getMessageId())) {
                                                entity.setSendStatus("1");
                                            }
                                        }
                                        refreshListData();
                                    }
                                } else {
                                    // A failed send marks the matching row and entries "2". Then,
                                    // whatever the cmd, the server's msg is stored and appended as
                                    // a SYSTEM_ERROR entry between the two users.
                                    if (response.getCmd().indexOf("send") > 0
                                            && response.getResult().getData() != null) {

                                        MessageManager.updateStatus(ChatScreen.this,
                                                response.getResult().getData().getExtra(), "2");

                                        for (ChatMsgEntity entity : mDataArrays) {
                                            if (response.getResult().getData().getExtra()
                                                    .equals(entity.getMessageId())) {
                                                entity.setSendStatus("2");
                                            }
                                        }
                                        refreshListData();
                                    }
                                    SocketContent content = new SocketContent();
                                    content.setUser_id(loginUserId);
                                    content.setTo_uid(userId);
                                    content.setContent(response.getResult().getMsg());
                                    content.setM_type(MessageType.SYSTEM_ERROR.getValue());
                                    MessageManager.saveMessage(ChatScreen.this, content);
                                    ChatMsgEntity entity = new ChatMsgEntity();
                                    entity.setMessageType(MessageType.SYSTEM_ERROR);
                                    entity.setText(response.getResult().getMsg());
                                    mDataArrays.add(entity);
                                    refreshListData();
                                }
                            }
                        }
                    });
        } catch (WebSocketException e) {
            e.printStackTrace();
        }

    }

    /**
     * Besides redrawing and scrolling to the last row, this also empties the text box, so any
     * reply that refreshes the list clears a draft being typed.
     */
    private void refreshListData() {
        mAdapter.notifyDataSetChanged();

        editText.setText("");
        mListView.setSelection(mListView.getCount() - 1);
    }

    public void onClick(View v) {
        int id = v.getId();
        // chat_record switches to voice input and chat_keyboard switches back to text; the send
        // and more buttons are handled in between.
        if (R.id.chat_record == id) {
            showKeybord();
        } else if (R.id.chat_send == id) {
            SocketContent message = new SocketContent();
            message.setUser_id(loginUserId);
            message.setTo_uid(userId);
            message.setCreated_ip(NetworkUtil.getLocalIpAddress());
            message.setCreated_time(DatetimeUtil.now());
            message.setContent(editText.getText().toString());
            message.setM_type(MessageType.TEXT.getValue());
            message.setFrom_user_head(userHead);
            message.setFrom_user_realname(userName);
            SocketRequest<SocketContent> request = new SocketRequest<SocketContent>();
            request.setCmd(SocketCommand.SEND.getValue());
            request.setParams(message);
            // Status "0" and the local row id in extra are set before sending because the server's
            // reply echoes extra, and that echo is how connect finds the row and entry to update.
            // Both lines change the same message object the request already holds.
            message.setSendStatus("0");
            message.setExtra(Long.toString(saveMessage(message)));
            send(message);
            sendMessage(request);
        } else if (R.id.chat_more == id) {
            showMore();
        } else if (R.id.chat_keyboard == id) {
            hideKeybord();
        }
    };

    void sendMessage(SocketRequest<SocketContent> request) {

        // A reconnect is tried first. If the socket still reports not connected afterwards, the
        // request is only logged and never sent, so the stored status stays "0".
        if (!wsc.isConnected()) {
            connect();
        }
        if (wsc.isConnected()) {
            Log.d(TAG, JSONUtil.parse(request));
            // Also reached from the upload threads, so socket writes can come from background
            // threads as well as the UI thread.
            wsc.sendTextMessage(JSONUtil.parse(request));
        }

        Log.d(TAG, "end-send:" + wsc.isConnected());
    }

    private void showSend() {
        // Send and more share one slot, and either change also closes the more panel.
        moreButton.setVisibility(View.GONE);
        sendButton.setVisibility(View.VISIBLE);
        moreLayout.setVisibility(View.GONE);
    }

    private void hideSend() {
        moreButton.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);
    }

    private void showMore() {
        // Opening the panel moves focus to layout_2, so editText loses focus and its listener
        // hides the keyboard. Closing the panel gives focus back to the text box.
        if (moreLayout.getVisibility() == View.VISIBLE) {
            editText.requestFocus();
            moreLayout.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
            moreLayout.setVisibility(View.VISIBLE);
            layout_2.requestFocus();
        }

    }

    private void showKeybord() {
        // Voice mode: the talk button takes the place of the text box, and the keyboard button is
        // offered for switching back.
        keyboardButton.setVisibility(View.VISIBLE);
        recordButton.setVisibility(View.GONE);
        talkButton.setVisibility(View.VISIBLE);
        editText.setVisibility(View.GONE);

    }

    private void hideKeybord() {
        // Text mode: the text box returns, and focusing it makes the focus listener show the
        // keyboard.
        keyboardButton.setVisibility(View.GONE);
        recordButton.setVisibility(View.VISIBLE);
        talkButton.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        editText.requestFocus();
    }

    void initData() {

        ApplicationConstants.getInstant(this);
        loginUserId = ApplicationConstants.getInstant(this).getUserInfo().getUserId();
        loginUserHead = ApplicationConstants.getInstant(this).getUserInfo().getHead();
        userName = getIntent().getStringExtra("username");

        if (StringUtil.isNotEmpty(userName))
            titleTextView.setText(userName);

        // userId is taken from the intent only when the extra is non-empty; otherwise it keeps its
        // earlier value.
        if (StringUtil.isNotEmpty(getIntent().getStringExtra("userid")))
            userId = getIntent().getStringExtra("userid");

        // The peer's profile is fetched only when there is a peer id and a network connection; the
        // response arrives later in doSuccess.
        if (StringUtil.isNotEmpty(userId) && NetworkUtil.isNetworkAvailable(this)) {
            BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this, false);
            t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_USER_INFO_BY_USER_ID + "?user_id=" + userId, null,
                    "", "GET");
        }
        // Fills the list from the store for the current page count (1 on first start).
        refreshData();
    }

    @Override
    protected void doSuccess(Object obj) {
        try {
            // head and realname are replaced first, so when a later key is missing the
            // JSONException leaves those two updated and address unchanged.
            userHead = ((JSONObject) obj).getString("head");
            userName = ((JSONObject) obj).getString("realname");

            if (!isDoctor()) {
                // A non-doctor user sees the peer's hospital title. A doctor sees the peer's
                // province and city titles joined by one space, for example "P C".
                address = ((JSONObject) obj).getJSONObject("doctorinfo").getJSONObject("hospital").getString("title");

            } else {
                address = ((JSONObject) obj).getJSONObject("location").getJSONObject("province")
                        .getString("title")
                        + " "
                        + ((JSONObject) obj).getJSONObject("location").getJSONObject("city").getString("title");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickPerson(View view) {
        Intent intent = new Intent(this, ChatSettingScreen.class);
        intent.putExtra("userId", userId);
        intent.putExtra("userHead", userHead);
        intent.putExtra("userName", userName);
        intent.putExtra("address", address);
        startActivity(intent);
    }

    /**
     * Every page shown so far, read again from the store.
     */
    void refreshData() {
        // page is stepped from 1 up to the saved count, and each loadMessage puts its page in
        // front of the previous ones, so the list ends oldest first. With page 3, page 1 is
        // loaded, then page 2 goes in front of it, then page 3. An empty page lowers page, but the
        // next loop pass and the final assignment restore the saved count.
        int pages = page;
        mDataArrays.clear();
        for (int p = 1; p <= pages; p++) {
            page = p;
            loadMessage();
        }
        page = pages;

        mAdapter.notifyDataSetChanged();

        mListView.setSelection(mListView.getCount() - 1);
    }

    void loadMessage() {
        ChatMsgEntity entity;
        List<ChatMsgEntity> messages = new ArrayList<ChatMsgEntity>();
        List<SocketContent> messageList = loadMessages(page);
        // Each stored row becomes an entity. The direction comes from isFromPeer, and own messages
        // use the logged-in user's head. Every loaded message is marked read as it is shown.
        for (SocketContent message : messageList) {
            entity = new ChatMsgEntity();
            entity.setDate(message.getCreated_time());
            entity.setMsgType(isFromPeer(message));
            entity.setMessageType(MessageType.getType(message.getM_type()));
            entity.setText(message.getContent());
            entity.setSendStatus(message.getSendStatus());
            entity.setHead(isFromPeer(message) ? message.getFrom_user_head() : loginUserHead);
            entity.setMessageId(message.getMessage_id());
            messages.add(entity);
            markRead(message.getMessage_id());
        }
        // An empty page above 1 lowers page, so the next pull asks for the same page number again;
        // page never drops below 1.
        if (messages.size() > 0)
            mDataArrays.addAll(0, messages);
        else if (page > 1)
            page--;
    }

    private void send(SocketContent message) {
        String contString = message.getContent();
        // The entity is added only for non-empty content, but the caller has already saved the
        // message and still sends it. The messageId is the local row id from extra, so a later
        // send reply can find this entry.
        if (contString.length() > 0) {
            ChatMsgEntity entity = new ChatMsgEntity();
            entity.setDate(message.getCreated_time());
            entity.setName("");
            entity.setMsgType(false);
            entity.setSendStatus(message.getSendStatus());
            entity.setMessageType(MessageType.getType(message.getM_type()));
            entity.setText(contString);
            entity.setMessageId(message.getExtra());
            entity.setExtend(message.getExtend());
            entity.setHead(loginUserHead);
            mDataArrays.add(entity);
            mAdapter.notifyDataSetChanged();
            editText.setText("");

            mListView.setSelection(mListView.getCount() - 1);
        }
    }

    private void addRecord(SocketContent content) {
        // Every push is stored unread, and its new row id becomes the entity's id. Only messages
        // whose from_uid is the current peer are shown and marked read; the rest stay in the store
        // unread.
        content.setIs_read(false);
        String id = Long.toString(MessageManager.saveMessage(this, content));

        ChatMsgEntity entity;
        if (userId.equals(content.getFrom_uid())) {

            if (MessageType.getType(content.getM_type()).equals(MessageType.PICTURE)) {
                final String url = content.getContent();
                // The file name is the text after the last "/", for example "x.jpg" from
                // ".../b/x.jpg". The download runs on its own thread into the images directory,
                // while the entity shows the remote url.
                final String filename = content.getContent().split("/")[content.getContent().split("/").length - 1];

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String path = FileUtil.BASE_DIR + "images";
                        HttpDownLoader downLoader = new HttpDownLoader();
                        downLoader.downfile(url, path, filename);
                    }
                }).start();
            } else if (MessageType.getType(content.getM_type()).equals(MessageType.AUDIO)) {
                final String url = content.getContent();
                // Voice clips go into the record directory under the url's last path segment, the
                // same place playAudio reads file names from.
                final String filename = content.getContent().split("/")[content.getContent().split("/").length - 1];

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "url:" + url);
                        String path = FileUtil.BASE_DIR + FileUtil.BASE_RECORD_DIR;
                        HttpDownLoader downLoader = new HttpDownLoader();
                        downLoader.downfile(url, path, filename);
                    }
                }).start();
            }

            entity = new ChatMsgEntity();
            entity.setDate(content.getCreated_time());
            entity.setName("");
            entity.setText(content.getContent());
            entity.setMessageType(MessageType.getType(content.getM_type()));
            entity.setHead(content.getFrom_user_head());
            entity.setMsgType(true);
            entity.setMessageId(id);
            mDataArrays.add(entity);
            mAdapter.notifyDataSetChanged();

            mListView.setSelection(mListView.getCount() - 1);
            layout_2.requestFocus();
            MessageManager.markRead(this, id);
        }
    }


    public void onClickBarcode(View view) {
        Intent intent = new Intent(this, BarcodeCardScreen.class);
        startActivity(intent);
    }

    public void onClickFriendDetail(View view) {
        if (isDoctor()) {
            Intent intent = new Intent(this, FriendDetail.class);
            intent.putExtra("userId", userId);
            intent.putExtra("userHead", userHead);
            intent.putExtra("userName", userName);
            startActivity(intent);
        } else {
            try {
                // For a non-doctor, the detail screen's class name is read from the "detail"
                // meta-data entry of this activity in the manifest. If that class is not found,
                // the error is only logged and nothing opens.
                String className = ManifestUtil.getActivityMetaValue(this, this.getComponentName(), "detail");
                Intent intent = new Intent(this, Class.forName(className));
                intent.putExtra("doctorId", userId);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
            	e.printStackTrace();
            }

        }

    }

    private void doRecord() {
        // The overlay and the 60-second limit start together. The clip is written to the record
        // directory under the current time in milliseconds plus ".wav", and that name is later
        // sent as the content.
        showRecordImage();
        time.start();
        extRecorder = ExtAudioRecorder.getInstanse(false);
        audioFile = System.currentTimeMillis() + ".wav";
        extRecorder.recordChat(FileUtil.BASE_DIR + FileUtil.BASE_RECORD_DIR, audioFile);
        isRecord = true;
    }

    private void endRecord() {
        talkButton.setText(getText(R.string.btn_talk));
        hideRecordImage();
        isRecord = false;
        time.cancel();
        // A recorder in ERROR state is stopped without sending anything. Only a recorder still
        // RECORDING yields a message; in any other case the too-short hint is shown.
        if (extRecorder != null && extRecorder.getState() == ExtAudioRecorder.State.ERROR) {
            extRecorder.stopRecord();
        }
        if (extRecorder != null && extRecorder.getState() == ExtAudioRecorder.State.RECORDING) {
            extRecorder.stopRecord();

            SocketContent message = new SocketContent();
            message.setUser_id(loginUserId);
            message.setTo_uid(userId);
            message.setCreated_ip(NetworkUtil.getLocalIpAddress());
            message.setCreated_time(DatetimeUtil.now());
            message.setSendStatus("0");
            message.setFrom_user_head(userHead);
            message.setFrom_user_realname(userName);

            // The content is the local file name at this point. The saved row keeps it, and
            // uploadRecord swaps in the server url only on the request's message before the socket
            // send.
            message.setContent(audioFile);
            message.setM_type(MessageType.AUDIO.getValue());

            SocketRequest<SocketContent> request = new SocketRequest<SocketContent>();
            request.setCmd(SocketCommand.SEND.getValue());
            request.setParams(message);

            String messageId = Long.toString(saveMessage(message));
            message.setExtra(messageId);

            ChatMsgEntity entity = new ChatMsgEntity();
            entity.setDate(message.getCreated_time());
            entity.setName("");
            entity.setMsgType(false);
            entity.setMessageType(MessageType.getType(message.getM_type()));
            entity.setText(message.getContent());
            entity.setMessageId(message.getExtra());
            entity.setSendStatus(message.getSendStatus());
            entity.setHead(loginUserHead);
            mDataArrays.add(entity);
            mAdapter.notifyDataSetChanged();
            editText.setText("");

            mListView.setSelection(mListView.getCount() - 1);

            uploadRecord(request);
        } else
            showTooShort();
    }

    /**
     * Cancel path: the recording is stopped and the overlay removed, but nothing is saved, shown
     * or sent, and isCancel is reset for the next slide.
     */
    private void stopRecord() {
        talkButton.setText(getText(R.string.btn_talk));
        hideRecordImage();
        time.cancel();
        if (extRecorder != null && extRecorder.getState() == ExtAudioRecorder.State.ERROR) {
            extRecorder.stopRecord();
        }
        if (extRecorder != null && extRecorder.getState() == ExtAudioRecorder.State.RECORDING) {
            extRecorder.stopRecord();
            isCancel = true;
        } else
            showTooShort();
    }

    private void uploadRecord(final SocketRequest<SocketContent> request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<String, Object>();
                // The file path is the record directory plus the file name in content. When stat
                // is true, data.url replaces the content and data.id goes into extend before the
                // socket send. Any failure is only logged, so the stored row stays at status "0".
                File file = new File(FileUtil.BASE_DIR + FileUtil.BASE_RECORD_DIR
                        + ((SocketContent) request.getParams()).getContent());
                params.put("file", file);
                try {
                    String result = HttpClientUtil.post(ServiceConstants.BASEURL + ServiceConstants.POST_TALK_VOICE,
                            params, ChatScreen.this);
                    Log.d(TAG, "voice-result:" + result);
                    JSONObject object = new JSONObject(result);
                    if (object.getBoolean("stat")) {
                        JSONObject dataJsonObject = object.getJSONObject("data");
                        ((SocketContent) request.getParams()).setContent(dataJsonObject.getString("url"));
                        ((SocketContent) request.getParams()).setExtend(dataJsonObject.getString("id"));
                        sendMessage(request);
                    } else {
                        Log.d(TAG, object.getString("msg"));
                    }

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    private void showRecordImage() {
        mWindowManager = (android.view.WindowManager) getSystemService(Service.WINDOW_SERVICE);
        recordImageView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.recording, null);
        recordImageView.setBackgroundResource(R.anim.recording);
        animaition = (AnimationDrawable) recordImageView.getBackground();

        // A 121 dp square that can neither take focus nor receive touches, so the finger's slide
        // still reaches dispatchTouchEvent while the overlay is up.
        android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams(
                ScreenUtil.dip2px(this, 121), ScreenUtil.dip2px(this, 121),
                android.view.WindowManager.LayoutParams.TYPE_APPLICATION,
                android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        mWindowManager.addView(recordImageView, lp);

        animaition.start();
    }

    private void hideRecordImage() {
        try {
            // removeView throws when the view is not attached, for example after an earlier
            // removal; that case is only logged.
            mWindowManager.removeView(recordImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTooShort() {
        // Any earlier too-short overlay is removed first so repeated hints do not stack. Each new
        // one removes itself after one second through the CountDownTimer below.
        if (mWindowManager != null && recordImageView1 != null)
            try {
                mWindowManager.removeView(recordImageView1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        mWindowManager = (android.view.WindowManager) getSystemService(Service.WINDOW_SERVICE);
        recordImageView1 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.recording, null);
        recordImageView1.setBackgroundResource(R.anim.tooshort);
        animaition = (AnimationDrawable) recordImageView1.getBackground();

        android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams(
                ScreenUtil.dip2px(this, 121), ScreenUtil.dip2px(this, 121),
                android.view.WindowManager.LayoutParams.TYPE_APPLICATION,
                android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        mWindowManager.addView(recordImageView1, lp);

        animaition.start();
        CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                try {
                    animaition.stop();
                    mWindowManager.removeView(recordImageView1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        countDownTimer.start();

    }

    private void showCountdown() {
        // Called from TimeCount.onTick with 10 seconds left. It replaces the recording overlay
        // with the countdown animation, and its exceptions are caught in onTick.
        animaition.stop();
        mWindowManager = (android.view.WindowManager) getSystemService(Service.WINDOW_SERVICE);
        mWindowManager.removeView(recordImageView);

        recordImageView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.recording, null);
        recordImageView.setBackgroundResource(R.anim.countdown);
        animaition = (AnimationDrawable) recordImageView.getBackground();
        android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams(
                ScreenUtil.dip2px(this, 121), ScreenUtil.dip2px(this, 121),
                android.view.WindowManager.LayoutParams.TYPE_APPLICATION,
                android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        mWindowManager.addView(recordImageView, lp);
        animaition.start();
    }

    private void showCancel() {
        // Only a recorder that is still RECORDING gets the undo image. Setting isCancel false
        // stops every later move event from adding the overlay again, and the image is static, so
        // no animation is restarted.
        if (extRecorder != null && extRecorder.getState() == ExtAudioRecorder.State.RECORDING) {
            animaition.stop();
            try {
                mWindowManager.removeView(recordImageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mWindowManager = (android.view.WindowManager) getSystemService(Service.WINDOW_SERVICE);
            recordImageView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.recording, null);
            recordImageView.setBackgroundResource(R.drawable.undo_sending);

            android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams(
                    ScreenUtil.dip2px(this, 121), ScreenUtil.dip2px(this, 121),
                    android.view.WindowManager.LayoutParams.TYPE_APPLICATION,
                    android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
            mWindowManager.addView(recordImageView, lp);
            isCancel = false;
        }
    }

    private void initializeAudio() {
        // Records AMR-NB from the microphone into a timestamped file under the record directory,
        // after making sure that directory exists. It is prepared and started at once, and
        // failures are only logged.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        FileUtil.checkRecordPath();
        recordFile = FileUtil.BASE_DIR + FileUtil.BASE_RECORD_DIR + System.currentTimeMillis() + ".wav";
        recorder.setOutputFile(recordFile);

        try {
            recorder.prepare();
            recorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void stopReocrd() {
        // MediaRecorder.stop throws IllegalStateException when the recorder was never started, so
        // this must only follow a successful start. The recorder is released and cleared
        // afterwards.
        recorder.stop();
        recorder.release();
        recorder = null;
    }

    /**
     * File name of the current voice clip, set by doRecord and read by endRecord.
     */
    private String audioFile;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, and super is called only for them.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:

                    Uri imageFile = data.getData();
                    // The gallery Uri is compressed into a file for upload, while the Uri string
                    // itself becomes the stored content.
                    sendImage(sendImage(imageFile), imageFile);
                    break;
                case CAMERA_REQUEST_CODE:
                    Uri cameraFile = Uri.fromFile(new File(tempFile));
                    // The camera wrote to tempFile, so the file path is both the source for
                    // compression and the stored content.
                    sendImage(sendImage(tempFile, cameraFile), tempFile);
                    break;
                case SELECT_CASE_REQUEST:

                    String caseId = data.getStringExtra("caseId");
                    String title = data.getStringExtra("title");

                    SocketContent message = new SocketContent();
                    message.setUser_id(loginUserId);
                    message.setTo_uid(userId);
                    message.setCreated_ip(NetworkUtil.getLocalIpAddress());
                    message.setCreated_time(DatetimeUtil.now());

                    // A case is sent as its title with the case id in extend. It takes the same
                    // save, show and send steps as a text message.
                    message.setContent(title);
                    message.setExtend(caseId);
                    message.setM_type(MessageType.CASE.getValue());

                    message.setFrom_user_head(userHead);
                    message.setFrom_user_realname(userName);

                    SocketRequest<SocketContent> request = new SocketRequest<SocketContent>();
                    request.setCmd(SocketCommand.SEND.getValue());
                    request.setParams(message);
                    message.setSendStatus("0");
                    message.setExtra(Long.toString(saveMessage(message)));
                    send(message);
                    sendMessage(request);
                    break;
                default:
                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private File sendImage(Uri imageFile) {
        File file = null;
        try {
            // A sample size of 3 is rounded down by the decoder to the power of two 2, so each
            // side is halved: 4000x3000 decodes to 2000x1500 in RGB_565, at 2 bytes per pixel. The
            // bitmap goes through BitmapUtil.rotaingImageView with the source Uri, is turned into
            // bytes, and is written to a new file. Any failure returns null.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inInputShareable = true;
            options.inPurgeable = true;
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 3;
            try (InputStream in = getContentResolver().openInputStream(imageFile)) {
                file = FileUtil
                        .createFile(BitmapUtil.bitmap2Bytes(BitmapUtil.rotaingImageView(getApplicationContext(), imageFile,
                                BitmapFactory.decodeStream(in, null, options))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    private File sendImage(String file, Uri imageFile) {
        File compressedFile = null;

        try {
            // Same decode settings as the Uri version, but the path form of rotaingImageView is
            // given the file path. The stream is still opened from the Uri, and any failure
            // returns null.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inInputShareable = true;
            options.inPurgeable = true;
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 3;

            try (InputStream in = getContentResolver().openInputStream(imageFile)) {
                compressedFile = FileUtil.createFile(
                        BitmapUtil.bitmap2Bytes(BitmapUtil.rotaingImageView(file, BitmapFactory
                                .decodeStream(in, null, options))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return compressedFile;
    }

    public void onClickPhoto(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, IMAGE_REQUEST_CODE);

    }

    /**
     * Camera output path, kept across activity recreation through onSaveInstanceState and
     * onCreate.
     */
    private String tempFile;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tempFile", tempFile);
    }

    public void onClickCamera(View view) {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output location is passed to the camera only when an SD card is present, but
        // tempFile is set either way.
        tempFile = TakePicUtil.getLocalImgPath(this);

        if (SDcardUtil.hasSDcard()) {
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempFile)));
        }

        startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
    }

    private void sendImage(final File file, final Uri imageFile) {
        SocketContent message = new SocketContent();
        message.setUser_id(loginUserId);
        message.setTo_uid(userId);
        message.setCreated_ip(NetworkUtil.getLocalIpAddress());
        message.setCreated_time(DatetimeUtil.now());
        message.setSendStatus("0");
        message.setFrom_user_head(userHead);
        message.setFrom_user_realname(userName);

        // The stored content keeps the local Uri string; onClickWaring later looks for "content:"
        // in it to pick the right recompression. The upload thread starts before the entity is
        // built and changes the same message object's content to the url.
        message.setContent(imageFile.toString());
        message.setM_type(MessageType.PICTURE.getValue());
        SocketRequest<SocketContent> request = new SocketRequest<SocketContent>();
        request.setCmd(SocketCommand.SEND.getValue());
        request.setParams(message);
        String messageId = Long.toString(saveMessage(message));
        message.setExtra(messageId);

        uploadImage(file, request);

        ChatMsgEntity entity = new ChatMsgEntity();
        entity.setDate(message.getCreated_time());
        entity.setName("");
        entity.setMsgType(false);
        entity.setMessageType(MessageType.getType(message.getM_type()));
        entity.setText(message.getContent());
        entity.setMessageId(message.getExtra());
        entity.setHead(loginUserHead);
        mDataArrays.add(entity);
        mAdapter.notifyDataSetChanged();
        editText.setText("");

        mListView.setSelection(mListView.getCount() - 1);
    }

    private void sendImage(final File file, final String imageFile) {
        SocketContent message = new SocketContent();
        message.setUser_id(loginUserId);
        message.setTo_uid(userId);
        message.setCreated_ip(NetworkUtil.getLocalIpAddress());
        message.setCreated_time(DatetimeUtil.now());
        message.setSendStatus("0");
        message.setFrom_user_head(userHead);
        message.setFrom_user_realname(userName);

        // Same flow as the Uri version, except the stored content is the camera file's path.
        message.setContent(imageFile);
        message.setM_type(MessageType.PICTURE.getValue());
        SocketRequest<SocketContent> request = new SocketRequest<SocketContent>();
        request.setCmd(SocketCommand.SEND.getValue());
        request.setParams(message);
        String messageId = Long.toString(saveMessage(message));
        message.setExtra(messageId);

        uploadImage(file, request);

        ChatMsgEntity entity = new ChatMsgEntity();
        entity.setDate(message.getCreated_time());
        entity.setName("");
        entity.setMsgType(false);
        entity.setMessageType(MessageType.getType(message.getM_type()));
        entity.setText(message.getContent());
        entity.setMessageId(message.getExtra());
        entity.setHead(loginUserHead);
        mDataArrays.add(entity);
        mAdapter.notifyDataSetChanged();
        editText.setText("");

        mListView.setSelection(mListView.getCount() - 1);
    }

    private void uploadImage(final File file, final SocketRequest<SocketContent> request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same protocol as uploadRecord: when stat is true, data.url and data.id go into
                // the request's message before the socket send. Any other result gets no socket
                // send, so the row stays at "0".
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("file", file);
                try {
                    String result = HttpClientUtil.post(ServiceConstants.BASEURL + ServiceConstants.POST_TALK_PIC,
                            params, ChatScreen.this);
                    JSONObject object = new JSONObject(result);
                    if (object.getBoolean("stat")) {
                        JSONObject dataJsonObject = object.getJSONObject("data");
                        ((SocketContent) request.getParams()).setContent(dataJsonObject.getString("url"));
                        ((SocketContent) request.getParams()).setExtend(dataJsonObject.getString("id"));
                        sendMessage(request);
                    }

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    public void onClickWaring(View v) {

        // The tapped view's tag holds the local row id. The stored row is reloaded, its id is put
        // back into extra so the reply can be matched, and its status is reset to "0" and redrawn
        // before the retry.
        String messageId = v.getTag().toString();
        final SocketContent message = getMessage(messageId);
        message.setExtra(messageId);

        final SocketRequest<SocketContent> request = new SocketRequest<SocketContent>();
        request.setCmd(SocketCommand.SEND.getValue());
        request.setParams(message);

        updateStatus(messageId, "0");
        refreshData();

        // Stored picture content containing "content:" is a gallery Uri and is recompressed
        // through the Uri form; anything else is treated as a camera file path. Audio is
        // re-uploaded from its stored file name, and every other type is sent as it is.
        if (MessageType.PICTURE.equals(MessageType.getType(message.getM_type()))) {
            if (message.getContent().indexOf("content:") >= 0) {
                Uri imageFile = Uri.parse(message.getContent());
                uploadImage(sendImage(imageFile), request);
            } else {
                Uri imageFile = Uri.fromFile(new File(message.getContent()));
                uploadImage(sendImage(message.getContent(), imageFile), request);
            }
        } else if (MessageType.AUDIO.equals(MessageType.getType(message.getM_type()))) {
            uploadRecord(request);
        } else
            sendMessage(request);
    }

    public void onClickCase(View view) {
        // Opens the case list for a result; the type extra "book" is passed unchanged.
        Intent intent = new Intent(this, CaseListScreen.class);
        intent.putExtra("type", "book");
        startActivityForResult(intent, SELECT_CASE_REQUEST);
    }

    public void deleteMessage(ChatMsgEntity entity) {
        // The row is removed from the store before the entity leaves the list, and the list's
        // remove matches the entity passed in.
        deleteMessageById(entity.getMessageId());
        mDataArrays.remove(entity);
        mAdapter.notifyDataSetChanged();
    }
	/**
	 * x and y are the last touch position, exposed through getX and getY. y4 is set on press, y3
	 * on each move and y2 on release; y1 is only written by the talk button's listener.
	 */
	private float x, y, y1, y2, y3, y4;

    // Sliding up more than 50px while recording cancels the voice message.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        x = ev.getX();
        y = ev.getY();

        // Every press anywhere on the screen records y4, which is the reference point for both the
        // cancel and the send thresholds.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            y4 = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            talkButton.setText(getText(R.string.btn_talk));
            y2 = ev.getY();
            Log.d(TAG, "dispatchTouchEvent up:" + (y4 - y2));
            // A press at y 600 released at 520 gives 80, which is more than 50, so the clip is
            // discarded. Returning true keeps the talk button's own ACTION_UP from also calling
            // endRecord.
            if ((y4 - y2) > 50 && isRecord) {
                stopRecord();
                return true;
            } else if ((y4 - y2) != 0 && isRecord) {
                endRecord();
                return false;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            y3 = ev.getY();
            // Sliding more than 50 px up while the flag is still true shows the undo overlay once.
            if ((y4 - y3) > 50 && isCancel) {
                showCancel();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /**
     * Set by an audio view through setPlayHandler; only onDestroy uses it here, to release it.
     */
    private PlayHandler playHandler;

    public void playAudio(String fileName) {

        // Loading is asynchronous and the listener is shared by the pool, so each call replaces it
        // with one that plays this call's soundId. When loading finishes, every earlier stream is
        // paused and the clip plays once at full volume, priority 1 and normal rate. A stream id
        // of 0 means playback failed.
        final int soundId = soundPool.load(FileUtil.BASE_DIR + FileUtil.BASE_RECORD_DIR + fileName, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                for (Integer streamID : soundStreams.keySet()) {
                    soundPool.pause(streamID);
                }

                int streamID = soundPool.play(soundId, 1, 1, 1, 0, 1);
                soundStreams.put(streamID, streamID);

                if (streamID == 0) {
                    System.out.println("play audio failed");
                } else {
                    System.out.println("play audio success");
                }
            }
        });
    }

    public void setPlayHandler(PlayHandler playHandler) {
        this.playHandler = playHandler;
    }

    /**
     * This activity itself calls only release, from onDestroy; startAnimation is left to whoever
     * holds the handler.
     */
    public interface PlayHandler {

        public void startAnimation(long duration);

        public void release();

    }

    /**
     * onFinish sends the clip when the 60 seconds run out, exactly as lifting the finger would.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            endRecord();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                // Integer division makes this true for any remaining time from 10,999 down to
                // 10,000 ms, for example 10,400 / 1000 = 10.
                if ((millisUntilFinished / 1000) == 10) {
                    showCountdown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // The store of this chat's messages: the MESSAGE table here. ActivityGroupChat keeps them in
    // greenDAO instead. A message's id is its local row id.

    long saveMessage(SocketContent message) {
        // Returns the new row id, which callers put into extra as the message's id.
        return MessageManager.saveMessage(this, message);
    }

    /** One page of the conversation, oldest first; page 1 is the newest. */
    List<SocketContent> loadMessages(int page) {
        // Queries the rows between the logged-in user and the current peer.
        return MessageManager.loadMessage(this, loginUserId, userId, page);
    }

    SocketContent getMessage(String messageId) {
        return MessageManager.getMessage(this, messageId);
    }

    void updateStatus(String messageId, String status) {
        MessageManager.updateStatus(this, messageId, status);
    }

    void markRead(String messageId) {
        MessageManager.markRead(this, messageId);
    }

    void deleteMessageById(String messageId) {
        MessageManager.deleteMessageById(this, messageId);
    }

    boolean isFromPeer(SocketContent message) {
        // True when the message came from the current peer. loadMessage uses it both for the
        // entity's direction and to pick between the sender's head and the user's own head.
        return userId.equals(message.getFrom_uid());
    }

}
