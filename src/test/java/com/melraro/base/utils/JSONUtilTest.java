/*
 * Builds a doctor and five followers in an in-memory Store, logs in as the doctor, and fetches the
 * patient list through HttpClientUtil. MessageUtil.genMessage decodes the reply, and JSONUtil
 * stores its list array. The test then reads the contacts back through GreenDaoContactRepository
 * in ranked order. setUp swaps in a new Store on the shared Backend so every run starts from empty
 * data.
 */
package com.melraro.base.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Message;

import com.melraro.backend.Backend;
import com.melraro.backend.Store;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.GreenDaoContactRepository;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.greenrobot.dao.Contact;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A doctor's contacts reply, stored by JSONUtil and listed by GreenDaoContactRepository. */
@RunWith(RobolectricTestRunner.class)
public class JSONUtilTest {

    private Backend backend;
    private Context app;

    @Before
    public void setUp() {
        backend = Backend.shared();
        // Replacing the store drops users and follows left by earlier tests.
        backend.store = new Store();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void contactsAreListedInPinyinOrder() throws Exception {
        Store store = backend.store;
        Store.User doctor = store.addUser("13900000001", "secret", "1");
        for (String name : new String[]{"王五", "123", "李四", "Alice", "张三"}) {
            // nextId keeps every follower's phone number distinct.
            Store.User fan = store.addUser("1380000" + store.nextId(), "secret", "2").set("realname", name);
            Store.Follow follow = store.follow(fan.id, doctor.id);
            // Only 张三 gets a remark, so the ranking and getRemark checks below can tell it apart.
            if (name.equals("张三")) follow.remark = "阿强";
        }
        // The token and loginUserId must both be set before the request, because the fetch is
        // authorized and the contacts are stored for this doctor.
        HttpClientUtil.setToken(store.login(doctor), doctor.id, app);
        MyApplication.loginUserId = doctor.id;

        String reply = HttpClientUtil.get(ServiceConstants.BASEURL + ServiceConstants.GET_DOCTOR_MY_PATIENTS + "?size=100&page=1", app);
        Message msg = MessageUtil.genMessage(reply, app);
        // genMessage returns the reply's data object in msg.obj, and its list array is what gets
        // stored.
        new JSONUtil(app).JSONToContactsDoctor(((JSONObject) msg.obj).getJSONArray("list"));

        List<Contact> contacts = new GreenDaoContactRepository(app).getAllRankName(doctor.id);
        // 张三 comes before 李四 and 王五, which fits ranking it by its remark 阿强 (aqiang) ahead of lisi
        // and wangwu, after the digit and Latin names.
        String[] expected = {"123", "Alice", "张三", "李四", "王五"};
        assertEquals(expected.length, contacts.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], contacts.get(i).getUserName());
        }
        assertEquals("阿强", contacts.get(2).getRemark());
        // Contacts are kept per owner id, so an unknown owner lists none.
        assertEquals(0, new GreenDaoContactRepository(app).getAllRankName("someone else").size());
    }
}
