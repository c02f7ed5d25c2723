/*
 * Checks MessageUtil's two jobs. parseUserInfo writes a user reply into the user and doctor tables
 * and into the in-memory UserInfo of ApplicationConstants. genMessage turns a raw reply body into
 * a Message whose what marks success, refusal, expired session, empty body or unparsable body.
 * Each test starts from a fresh app set up in setUp, and doctor builds the one user reply the
 * parse tests use.
 */
package com.melraro.base.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Message;

import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.application.ErrorCode;
import com.melraro.base.database.GreenDaoDoctorInfoRepository;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.model.UserInfo;
import com.melraro.greenrobot.dao.DaoDoctorInfo;
import com.melraro.greenrobot.dao.DaoUserInfo;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login reply's user, stored and read back. */
@RunWith(RobolectricTestRunner.class)
public class MessageUtilTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * MessageUtil keeps the JSONUtil of the first Application it saw; each test has a new one.
     */
    @Before
    public void setUp() throws Exception {
        // Runs before every test so no parse writes through state tied to an earlier test's app.
        Sessions.freshApp();
    }

    private Store.User doctor() throws Exception {
        // Fills every field the asserts read: names, head, a nested location with province and
        // city, and doctor fields. Each set returns the user, so the calls chain.
        return new Store().addUser("13912345678", "secret", "1")
                .set("realname", "王医生").set("nickname", "wang").set("head", "http://h/1.png")
                .set("location", new JSONObject().put("province", new JSONObject().put("code", "440000").put("title", "广东省"))
                        .put("city", new JSONObject().put("code", "440100").put("title", "广州市")))
                .setDoctor("hospital_title", "人民医院").setDoctor("office_title", "眼科")
                .setDoctor("start_time", "08:30:00").setDoctor("tel_price", "50");
    }

    @Test
    public void loginReplyIsStoredAndReadBack() throws Exception {
        Store.User u = doctor();
        // loginReply wraps the user under userinfo, the part parseUserInfo is given.
        JSONObject reply = new Store().loginReply(u);

        MessageUtil.parseUserInfo(reply.getJSONObject("userinfo"), app);

        DaoUserInfo daoUserInfo = new GreenDaoUserInfoRepository(app).getUserInfo(u.id);
        assertEquals("王医生", daoUserInfo.getUserName());
        // The pinyin column is derived from realname 王医生 and is not supplied in the reply.
        assertEquals("wangyisheng", daoUserInfo.getUserNamePinyin());
        assertEquals("广州市", daoUserInfo.getCityTitle());
        DaoDoctorInfo daoDoctorInfo = new GreenDaoDoctorInfoRepository(app).getDoctorInfo(u.id);
        assertEquals("人民医院", daoDoctorInfo.getHospitalTitle());
        assertEquals("50", daoDoctorInfo.getTel_price());

        // Besides the database rows, the same parse fills the cached UserInfo that screens read.
        UserInfo info = ApplicationConstants.getInstant(app).getUserInfo();
        assertEquals(u.id, info.getUserId());
        assertEquals("王医生", info.getRealName());
        assertEquals("wang", info.getNickName());
        assertEquals("广东省", info.getLocation().getProvince().getTitle());
        assertEquals("人民医院", info.getDoctorInfo().getHospital().getHospital());
        assertEquals("眼科", info.getDoctorInfo().getOffice().getTitle());
        // The stored start_time 08:30:00 is exposed without seconds, as 08:30.
        assertEquals("08:30", info.getDoctorInfo().getStartTime());
    }

    @Test
    public void aLaterReplyKeepsWhatItLeavesOut() throws Exception {
        Store.User u = doctor();
        MessageUtil.parseUserInfo(u.userinfo(), app);

        // This second reply carries only user_id and nickname.
        MessageUtil.parseUserInfo(new JSONObject().put("user_id", u.id).put("nickname", "dr.wang"), app);

        DaoUserInfo daoUserInfo = new GreenDaoUserInfoRepository(app).getUserInfo(u.id);
        assertEquals("dr.wang", daoUserInfo.getUserNameNickname());
        // realname survives from the first parse, so keys missing from a reply do not blank stored
        // columns.
        assertEquals("王医生", daoUserInfo.getUserName());
        // The cached UserInfo is updated by the partial reply too, not only the table.
        assertEquals("dr.wang", ApplicationConstants.getInstant(app).getUserInfo().getNickName());
    }

    @Test
    public void repliesAreDecodedIntoSuccessOrFailure() throws Exception {
        Message ok = MessageUtil.genMessage("{\"code\":\"10000\",\"err\":0,\"stat\":true,\"msg\":\"\",\"data\":{\"device_id\":\"7\"}}", app);
        // A success reply gives what 1 and puts its data object in obj.
        assertEquals(1, ok.what);
        assertEquals("7", ((JSONObject) ok.obj).getString("device_id"));

        Message refused = MessageUtil.genMessage("{\"code\":\"1\",\"err\":1,\"stat\":false,\"msg\":\"密码错误\"}", app);
        // With stat false and message text, what is -1 and obj is the server's msg.
        assertEquals(-1, refused.what);
        assertEquals("密码错误", refused.obj);

        Message noText = MessageUtil.genMessage("{\"stat\":false,\"msg\":\"\",\"code\":40001}", app);
        assertEquals(-1, noText.what);
        // With an empty msg, the text comes from ErrorCode looked up by the numeric code.
        assertEquals(ErrorCode.getErrorMsg(40001), noText.obj);

        // An empty body gives 2 and a non-JSON body gives 5, apart from the -1 of a server
        // refusal.
        assertEquals(2, MessageUtil.genMessage("", app).what);
        assertEquals(5, MessageUtil.genMessage("<html>", app).what);
    }

    @Test
    public void anExpiredSessionIsToldApart() {
        Message expired = MessageUtil.genMessage("{\"stat\":false,\"code\":301000,\"msg\":\"\"}", app);
        // Code 301000 gives 3 rather than -1, so callers can handle this case apart from an
        // ordinary refusal.
        assertEquals(3, expired.what);
        assertEquals(ErrorCode.getErrorMsg(301000), expired.obj);
    }
}
