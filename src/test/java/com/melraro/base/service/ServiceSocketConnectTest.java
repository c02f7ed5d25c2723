/*
 * Tests ServiceSocketConnect, the chat socket service, against the shared Backend. Each test
 * starts from a new Store holding a doctor and a patient, logs the doctor in and starts the socket
 * service, and tearDown destroys it. A second socket, opened as the patient, pushes messages that
 * must be stored in the doctor's GreenDao tables and must send an unread-count broadcast. Rows the
 * doctor is still sending must change to is_send "2" when the server refuses them or when the
 * socket is dropped. Voice messages are checked by uploading a file over HTTP and waiting until
 * the service has saved the same bytes in the record folder.
 */
package com.melraro.base.service;

import static com.melraro.backend.Sessions.logIn;
import static com.melraro.backend.Sessions.waitFor;
import static com.melraro.base.service.ChatTestSupport.startSocket;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.melraro.backend.Backend;
import com.melraro.backend.Store;
import com.melraro.base.application.SocketCommand;
import com.melraro.base.database.GreenDaoMessagePrivateRepository;
import com.melraro.base.database.GreenDaoMessageSessionRepository;
import com.melraro.base.model.socket.SocketContent;
import com.melraro.base.model.socket.SocketRequest;
import com.melraro.base.utils.HttpClientUtil;
import com.melraro.greenrobot.dao.MessagePrivate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** The app's chat socket against the stand-in: what is pushed is stored, what is refused or lost fails. */
@RunWith(RobolectricTestRunner.class)
public class ServiceSocketConnectTest {
    private Application app;
    private Store.User doctor;
    private Store.User patient;
    private GreenDaoMessagePrivateRepository messages;
    /**
     * The controller is kept so tearDown can destroy the service, and each test then starts its
     * own socket.
     */
    private ServiceController<ServiceSocketConnect> service;

    @Before
    public void setUp() throws Exception {
        Backend backend = Backend.shared();
        // A new Store for each test, so users and messages from earlier tests are gone and the
        // users below get their ids from this store.
        backend.store = new Store();
        app = RuntimeEnvironment.getApplication();
        doctor = backend.store.addUser("13900000001", "pw", "1").set("realname", "王医生");
        patient = backend.store.addUser("13900000002", "pw", "2").set("realname", "李患者");
        // The session is set up before startSocket, and the tests expect this socket to receive
        // what is addressed to the doctor.
        logIn(doctor);
        messages = new GreenDaoMessagePrivateRepository(app);
        service = startSocket();
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    /** A row of the doctor's still being sent to the peer. */
    private long sending(String peerId) {
        // The row belongs to the logged-in doctor as both login user and author, sits in the
        // conversation with peerId, and starts at is_send "0". The returned id is the key the
        // tests use to read the row back and watch is_send change.
        MessagePrivate row = new MessagePrivate();
        row.setLogin_user_id(doctor.id);
        row.setPrivate_user_id(peerId);
        row.setUser_id(doctor.id);
        row.setContent("您好");
        row.setType("0");
        row.setIs_send("0");
        row.setIs_read("200");
        return messages.insertOrUpdate(row);
    }

    @Test
    public void pushedMessageIsStoredUnreadInItsConversation() throws Exception {
        ChatTestSupport.Peer peer = new ChatTestSupport.Peer(patient);
        // The patient's own socket sends with the "private/send" command, and to_uid routes the
        // message to the doctor.
        peer.send("private/send", new JSONObject().put("to_uid", doctor.id).put("content", "医生您好").put("m_type", "0"));
        // The push arrives on another thread, so the test polls until the conversation counts one
        // row instead of asserting straight away.
        waitFor(() -> messages.getCountIsRead100(doctor.id, patient.id) == 1);
        MessagePrivate row = messages.getAll(doctor.id, patient.id, 1, 20).get(0);
        assertEquals("医生您好", row.getContent());
        // The peer's name comes from the realname set in setUp, so the service fills it in when it
        // stores the row.
        assertEquals("李患者", row.getPrivate_user_name());
        // The conversation's session row must also take the new message as its latest content.
        assertEquals("医生您好", new GreenDaoMessageSessionRepository(app).getMessageSession(doctor.id, patient.id).getContent());
        boolean told = false;
        // The loop ORs over every recorded broadcast, so the unread-count action is found wherever
        // it falls in the list.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            told |= ServiceSocketConnect.ACTION_UP_UNREAD_COUNT.equals(intent.getAction());
        }
        assertTrue(told);
        peer.close();
    }

    @Test
    public void messageTheServerRefusesIsMarkedFailed() throws Exception {
        // No user in the fresh Store has id "999", so the server refuses this send.
        long id = sending("999");
        SocketContent content = new SocketContent();
        content.setTo_uid("999");
        content.setContent("您好");
        // The extra carries the local row id, which ties the server's reply to the row the test
        // then watches.
        content.setExtra(String.valueOf(id));
        SocketRequest<SocketContent> request = new SocketRequest<SocketContent>();
        request.setCmd(SocketCommand.SEND.getValue());
        request.setParams(content);
        // The test requires the static send to accept the request while the socket is connected.
        assertTrue(ServiceSocketConnect.send(request));
        waitFor(() -> "2".equals(messages.getMessagePrivate(id).getIs_send()));
        // The server's refusal text ends up on the row as its msg.
        assertEquals("对方不存在", messages.getMessagePrivate(id).getMsg());
    }

    @Test
    public void lostSocketFailsWhatWasStillBeingSent() throws Exception {
        // This row is addressed to a real peer, so only the dropped socket can make it fail.
        long id = sending(patient.id);
        // The server no longer knows the user and drops the socket at its next frame.
        Backend.shared().store = new Store();
        // The return value of this send is ignored, because the test checks the row's state
        // afterwards and not the send itself.
        SocketRequest<SocketContent> read = new SocketRequest<SocketContent>();
        read.setCmd(SocketCommand.READ.getValue());
        read.setParams(new SocketContent());
        ServiceSocketConnect.send(read);
        // A row still at is_send "0" must be switched to "2" once the connection is gone.
        waitFor(() -> "2".equals(messages.getMessagePrivate(id).getIs_send()));
    }

    @Test
    public void voiceMessageIsFetchedIntoTheRecordFolder() throws Exception {
        File wav = new File(app.getCacheDir(), "note.wav");
        // The bytes only have to come back identical after the fetch.
        byte[] sound = "RIFF-sound".getBytes("UTF-8");
        FileOutputStream out = new FileOutputStream(wav);
        out.write(sound);
        out.close();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("file", wav);
        // The upload goes through HttpClientUtil to /talk/upload/voice, and the "data" object of
        // the reply holds the id and url used below.
        JSONObject upload = new JSONObject(HttpClientUtil.post(Backend.shared().url("/talk/upload/voice"), params, app))
                .getJSONObject("data");
        // The record folder is emptied first, so a file left by an earlier run cannot satisfy the
        // wait. The fetched file is named by the upload id.
        File fetched = new File(ChatTestSupport.emptyRecordFolder(), upload.getString("id"));
        ChatTestSupport.Peer peer = new ChatTestSupport.Peer(patient);
        // m_type "2" with extend set to the upload id is the voice message that the service must
        // download, and content carries the url.
        peer.send("private/send", new JSONObject().put("to_uid", doctor.id).put("content", upload.getString("url"))
                .put("m_type", "2").put("extend", upload.getString("id")));
        // Waiting on the length, not on whether the file exists, keeps the test from reading a
        // file that is only partly written.
        waitFor(() -> fetched.length() == sound.length);
        assertArrayEquals(sound, Files.readAllBytes(fetched.toPath()));
        peer.close();
    }
}
