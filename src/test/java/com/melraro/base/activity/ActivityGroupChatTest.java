/*
 * Exercises the chat screen in both modes: private chat, opened with a user id, and group chat,
 * opened with a group id, against a socket service started by startSocket. Each Peer is a second
 * socket client for one user; next reads the next frame on a route and send posts one, so the
 * tests see what the app pushes and can make messages arrive. Outcomes are checked in three
 * places: the GreenDao repositories, the screen's in-memory entity list, and rows built fresh from
 * its adapter. setUp puts a new store on the shared backend and logs the doctor in before starting
 * the socket; tearDown destroys every opened screen, closes peers, stops the service and clears
 * the audio source, so no state carries into the next test.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.logIn;
import static com.melraro.backend.Sessions.waitFor;
import static com.melraro.base.service.ChatTestSupport.startSocket;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melraro.backend.Backend;
import com.melraro.backend.Chats;
import com.melraro.backend.GroupRoutes;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.adapter.ChatMsgEntity;
import com.melraro.base.database.GreenDaoMessageGroupRepository;
import com.melraro.base.database.GreenDaoMessagePrivateRepository;
import com.melraro.base.database.GreenDaoMessageSessionRepository;
import com.melraro.base.service.ChatTestSupport;
import com.melraro.base.service.ChatTestSupport.Peer;
import com.melraro.base.service.ServiceSocketConnect;
import com.melraro.greenrobot.dao.MessageGroup;
import com.melraro.greenrobot.dao.MessagePrivate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Chats of a doctor using the app with a patient and in a group, against the stand-in's socket. */
@RunWith(RobolectricTestRunner.class)
public class ActivityGroupChatTest {
    private Backend backend;
    private Application app;
    private Store.User doctor;
    private Store.User patient;
    private GreenDaoMessagePrivateRepository messages;
    private ServiceController<ServiceSocketConnect> service;
    /**
     * Every chat built through open is kept so tearDown can run its lifecycle to destroy.
     */
    private final List<ActivityController<ActivityGroupChat>> opened = new ArrayList<ActivityController<ActivityGroupChat>>();
    /**
     * Peers are collected so tearDown closes each socket even when a test fails part-way.
     */
    private final List<Peer> peers = new ArrayList<Peer>();

    @Before
    public void setUp() throws Exception {
        backend = Backend.shared();
        // A new Store on the shared backend drops users, groups, messages and uploads left by
        // earlier tests.
        backend.store = new Store();
        app = RuntimeEnvironment.getApplication();
        doctor = backend.store.addUser("13900000001", "pw", "1").set("realname", "王医生");
        patient = backend.store.addUser("13900000002", "pw", "2").set("realname", "李患者")
                .set("head", backend.url("/files/head"));
        // Login comes before the socket starts, so the service connects as the doctor.
        logIn(doctor);
        messages = new GreenDaoMessagePrivateRepository(app);
        // Tests destroy and restart this controller to simulate the connection going down and
        // coming back.
        service = startSocket();
    }

    @After
    public void tearDown() {
        for (ActivityController<ActivityGroupChat> chat : opened) {
            // Each step of the lifecycle is run so the screens release what they hold before the
            // service is destroyed.
            chat.pause().stop().destroy();
        }
        for (Peer peer : peers) {
            peer.close();
        }
        service.destroy();
        // Resets the recording source the voice test installs.
        ShadowAudioRecord.clearSource();
    }

    private Peer peer(Store.User user) throws Exception {
        Peer peer = new Peer(user);
        peers.add(peer);
        return peer;
    }

    private ActivityGroupChat open(Intent intent) {
        ActivityController<ActivityGroupChat> chat = Robolectric.buildActivity(ActivityGroupChat.class, intent).setup();
        opened.add(chat);
        return chat.get();
    }

    private ActivityGroupChat openWithPatient() {
        // Passes the patient's name too, unlike the pushed-message test, which opens with the id
        // alone.
        return open(new Intent(app, ActivityGroupChat.class).putExtra("userid", patient.id).putExtra("username", "李患者"));
    }

    private static void send(ActivityGroupChat chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_message)).setText(text);
        chat.findViewById(R.id.chat_send).performClick();
    }

    /** The bubble of a message on screen (the list's header is row 0). */
    private static View bubble(ActivityGroupChat chat, int index) {
        // A null convert view makes the adapter inflate a new row each call, so the row reflects
        // the entity's current state rather than a cached one.
        return chat.mAdapter.getView(index, null, chat.mListView);
    }

    private static String title(ActivityGroupChat chat) {
        return ((TextView) chat.findViewById(R.id.navigate_bar_title)).getText().toString();
    }

    private static boolean shows(ActivityGroupChat chat, String text) {
        // Reads the screen's entity list only, so it says what is shown, not what is stored.
        for (ChatMsgEntity entity : chat.mDataArrays) {
            if (text.equals(entity.getText())) return true;
        }
        return false;
    }

    private MessagePrivate newest() {
        // First page of twenty, taking element 0 as the newest row of this conversation.
        return messages.getAll(doctor.id, patient.id, 1, 20).get(0);
    }

    @Test
    public void textReachesThePeerTurnsSentOnTheAnswerAndCanBeDeleted() throws Exception {
        Peer peer = peer(patient);
        ActivityGroupChat chat = openWithPatient();
        send(chat, "请按时服药");
        MessagePrivate row = newest();
        // Status "0" marks a message sent but not yet answered by the server; the bubble shows its
        // sending indicator meanwhile.
        assertEquals("0", row.getIs_send());
        assertEquals(View.VISIBLE, bubble(chat, 0).findViewById(R.id.chat_item_sending).getVisibility());

        // The push the patient receives carries the doctor's id and real name as well as the text.
        JSONObject pushed = peer.next("private/push").getJSONObject("result").getJSONObject("data");
        assertEquals("请按时服药", pushed.getString("content"));
        assertEquals(doctor.id, pushed.getString("from_uid"));
        assertEquals("王医生", pushed.getString("from_user_realname"));
        // The server's answer turns the stored row to "1", and the entity on screen follows, which
        // hides the sending indicator.
        waitFor(() -> "1".equals(messages.getMessagePrivate(row.getId()).getIs_send()));
        waitFor(() -> "1".equals(chat.mDataArrays.get(0).getSendStatus()));
        assertEquals(View.GONE, bubble(chat, 0).findViewById(R.id.chat_item_sending).getVisibility());
        // A sent message also creates or updates the session row, storing the peer's name.
        assertEquals("李患者", new GreenDaoMessageSessionRepository(app).getMessageSession(doctor.id, patient.id)
                .getPrivate_user_name());

        bubble(chat, 0).findViewById(R.id.chat_item_content).performLongClick();
        // Item 1 of the long-press menu deletes; the message goes from both the database and the
        // screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(0, messages.getAll(doctor.id, patient.id, 1, 20).size());
        assertEquals(0, chat.mDataArrays.size());
    }

    @Test
    public void pushedMessageIsShownMarkedReadAndReceipted() throws Exception {
        Peer peer = peer(patient);
        ActivityGroupChat chat = open(new Intent(app, ActivityGroupChat.class).putExtra("userid", patient.id));
        // Opened with the id alone, the chat fetches the peer's name.
        waitFor(() -> "李患者".equals(title(chat)));
        peer.send("private/send", new JSONObject().put("to_uid", doctor.id).put("content", "医生您好").put("m_type", "0"));
        // The send answer returns the server's message id, used below to check the read receipt.
        String id = peer.next("private/send").getJSONObject("result").getJSONObject("data").getString("message_id");
        waitFor(() -> shows(chat, "医生您好"));
        // A received message's entity reports true for its message type.
        assertTrue(chat.mDataArrays.get(0).getMsgType());
        // "200" is the read status the chat stores for a message that arrived while it was open.
        assertEquals("200", newest().getIs_read());
        // The receipt reaches the server asynchronously, so the test waits for the doctor to
        // appear among readers.
        waitFor(() -> Chats.of(backend.store).messages.get(id).readBy.contains(doctor.id));

        chat.findViewById(R.id.chat_detail).performClick();
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(FriendDetail.class.getName(), profile.getComponent().getClassName());
        assertEquals(patient.id, profile.getStringExtra("userId"));
    }

    @Test
    public void messageThatFailedIsSentAgainFromItsMark() throws Exception {
        Peer peer = peer(patient);
        ActivityGroupChat chat = openWithPatient();
        // With the service gone the send cannot go out.
        service.destroy();
        send(chat, "复查时间改到周五");
        // Idling the main looper runs the posted failure handling before the assertions.
        ShadowLooper.idleMainLooper();
        // Status "2" is a failed send, shown by the warning mark on its bubble.
        assertEquals("2", newest().getIs_send());
        View mark = bubble(chat, 0).findViewById(R.id.chat_item_waring);
        assertEquals(View.VISIBLE, mark.getVisibility());

        // A new service is started and assigned so tearDown destroys this one rather than the dead
        // controller.
        service = startSocket();
        // Twenty answers push it to the second page; the user pulls that page back and retries.
        for (int i = 0; i < 20; i++) {
            peer.send("private/send", new JSONObject().put("to_uid", doctor.id).put("content", "第" + i + "条").put("m_type", "0"));
        }
        // Twenty incoming messages fill the first page of twenty, so the failed one is no longer
        // listed.
        waitFor(() -> shows(chat, "第19条") && !shows(chat, "复查时间改到周五"));
        ShadowLooper.idleMainLooper();
        // Scrolling to the top and then upward by a full list height reveals the pull-to-refresh
        // header; the looper is idled after each step to let layout settle.
        chat.mListView.setSelection(0);
        ShadowLooper.idleMainLooper();
        chat.mListView.scrollListBy(-chat.mListView.getHeight());
        ShadowLooper.idleMainLooper();
        View header = ScreenTestSupport.find(chat.mListView, ScreenTestSupport.str(R.string.pull_to_refresh));
        assertTrue(header.isShown());
        // Clicking the header loads the earlier page, putting the failed message back at index 0.
        header.performClick();
        mark = bubble(chat, 0).findViewById(R.id.chat_item_waring);
        assertEquals(View.VISIBLE, mark.getVisibility());
        mark.performClick();
        // Twenty received plus the retried message make twenty-one entries, none lost or
        // duplicated by the retry.
        assertEquals(21, chat.mDataArrays.size());
        assertTrue(shows(chat, "第19条") && shows(chat, "复查时间改到周五"));
        assertEquals("复查时间改到周五", peer.next("private/push").getJSONObject("result").getJSONObject("data")
                .getString("content"));
        // The retry is answered like a first send, flipping the stored row to "1".
        waitFor(() -> "1".equals(newest().getIs_send()));
    }

    @Test
    public void groupMessageReachesTheOtherMembersAndTheirsArriveHere() throws Exception {
        // Same user type as the doctor; with the patient she forms the two other members who must
        // each get the message.
        Store.User nurse = backend.store.addUser("13900000003", "pw", "1").set("realname", "张护士");
        GroupRoutes.Group group = GroupRoutes.of(backend.store).group(doctor.id, "白内障病友群", "1");
        group.members.add(patient.id);
        group.members.add(nurse.id);
        Peer patientPeer = peer(patient);
        Peer nursePeer = peer(nurse);
        // Opened with the group id alone, the chat fetches the group's title.
        ActivityGroupChat chat = open(new Intent(app, ActivityGroupChat.class).putExtra("groupId", group.id));
        waitFor(() -> "白内障病友群".equals(title(chat)));

        send(chat, "明天上午义诊");
        // Each of the two peers must receive its own group push with the group id and the text.
        for (Peer member : new Peer[]{patientPeer, nursePeer}) {
            JSONObject pushed = member.next("group/push").getJSONObject("result").getJSONObject("data");
            assertEquals(group.id, pushed.getString("group_id"));
            assertEquals("明天上午义诊", pushed.getString("content"));
        }
        GreenDaoMessageGroupRepository groupMessages = new GreenDaoMessageGroupRepository(app);
        // The sender's own copy is stored in the group repository and becomes "1" once the server
        // answers.
        waitFor(() -> "1".equals(groupMessages.getAll(doctor.id, group.id, 1, 20).get(0).getIs_send()));

        nursePeer.send("group/send", new JSONObject().put("group_id", group.id).put("content", "收到").put("m_type", "0"));
        waitFor(() -> shows(chat, "收到"));
        // Received group messages are stored with the sender's user id and the same read status
        // "200" as private ones.
        MessageGroup received = groupMessages.getAll(doctor.id, group.id, 1, 20).get(0);
        assertEquals(nurse.id, received.getUser_id());
        assertEquals("200", received.getIs_read());

        chat.findViewById(R.id.chat_card).performClick();
        Intent card = shadowOf(chat).getNextStartedActivity();
        assertEquals(BarcodeCardScreen.class.getName(), card.getComponent().getClassName());
        assertEquals(group.id, card.getStringExtra("group_id"));
        chat.findViewById(R.id.navigate_bar_person).performClick();
        Intent settings = shadowOf(chat).getNextStartedActivity();
        assertEquals(ActivityGroupChatSetting.class.getName(), settings.getComponent().getClassName());
        // Both buttons pass the group id under "group_id", while the chat itself was opened with
        // "groupId".
        assertEquals(group.id, settings.getStringExtra("group_id"));
    }

    @Test
    public void pictureFromTheGalleryIsUploadedAndSent() throws Exception {
        Peer peer = peer(patient);
        ActivityGroupChat chat = openWithPatient();
        // A small real PNG in the cache folder, so the chat can read an actual file from the
        // returned Uri.
        File picture = new File(app.getCacheDir(), "eye.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        chat.findViewById(R.id.chat_photo).performClick();
        // The pick is started as a plain activity here, and the result is still delivered to the
        // chat through receiveResult.
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        JSONObject pushed = peer.next("private/push").getJSONObject("result").getJSONObject("data");
        // Type "1" is a picture message.
        assertEquals("1", pushed.getString("m_type"));
        // The push's extend field is the key of the upload in the store, and content is that
        // upload's url.
        Store.Upload upload = backend.store.files.get(pushed.getString("extend"));
        assertEquals(upload.url, pushed.getString("content"));
        assertTrue(upload.bytes.length > 0);
        waitFor(() -> "1".equals(newest().getIs_send()));
    }

    @Test
    public void voiceIsRecordedUploadedSentAndPlayedAfterDownload() throws Exception {
        // Each read waits 100 ms and then claims the whole buffer filled, so recording produces
        // data at a steady slow pace; an interrupted read returns 0.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return 0;
                }
                return sizeInBytes;
            }
        });
        // Recordings and downloads land in this folder; emptying it first keeps earlier files from
        // matching the names checked below.
        File records = ChatTestSupport.emptyRecordFolder();
        Peer peer = peer(patient);
        ActivityGroupChat chat = openWithPatient();
        // The record button swaps the text box for the talk button.
        chat.findViewById(R.id.chat_record).performClick();
        View talk = chat.findViewById(R.id.chat_talk);
        // Press and long-click start recording; the 300 ms sleep lets a few reads happen, and the
        // release with event time 1500 stops it and sends the file.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        talk.performLongClick();
        Thread.sleep(300);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 10, 10, 0));

        // The stored message's content is the file name inside the records folder.
        String recorded = newest().getContent();
        File file = new File(records, recorded);
        assertTrue(file.length() > 44);
        JSONObject pushed = peer.next("private/push").getJSONObject("result").getJSONObject("data");
        // Type "2" is a voice message, and the uploaded bytes must match the recorded file's
        // length.
        assertEquals("2", pushed.getString("m_type"));
        assertEquals(file.length(), backend.store.files.get(pushed.getString("extend")).bytes.length);

        // The patient sends the same voice back: it is fetched, then plays from its bubble.
        peer.send("private/send", new JSONObject().put("to_uid", doctor.id).put("content", pushed.getString("content"))
                .put("m_type", "2"));
        String name = pushed.getString("extend");
        File fetched = new File(records, name);
        // The chat downloads the voice into the records folder under the extend name; the wait
        // covers both the download and the second entry appearing.
        waitFor(() -> fetched.length() == file.length() && chat.mDataArrays.size() == 2);
        bubble(chat, 1).findViewById(R.id.chat_item_content).performClick();
        // The pool is private to ChatScreen, so it is read by reflection from this chat.
        Field pool = ChatScreen.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        SoundPool soundPool = (SoundPool) pool.get(chat);
        // Robolectric's pool never loads files itself; reporting the path loaded lets the pending
        // play go ahead.
        shadowOf(soundPool).notifyPathLoaded(fetched.getPath(), true);
        assertTrue(shadowOf(soundPool).wasPathPlayed(fetched.getPath()));
    }
}
