/*
 * One Robolectric test of a logged-in patient applying for a plus-sign from a doctor's profile.
 * The application screen shows the doctor's price, refuses payment while the doctor's plus_enable
 * is "100", and accepts it once it is "200". The accepted request is read back from the Store's
 * plusSigns, and its order id is followed into ActivityDetailPlusSign, whose pay button leads to
 * ConsultationPaymentScreen and whose cancel button marks the request cancelled.
 */
package com.melraro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Applying for a plus-sign from the doctor's profile: the request is made, then paid or cancelled from its details. */
@RunWith(RobolectricTestRunner.class)
public class ActivityToApplyForPlusSignTest {

    @Test
    public void anApplicationIsMadeAndCanBePaidOrCancelled() throws Exception {
        Store store = Sessions.backend().store;
        Store.User doctor = store.addUser("13900000001", "pw", "1").set("realname", "王医生").setDoctor("plus_price", "50")
                .setDoctor("plus_enable", "200");
        Store.User applicant = Sessions.logIn(store.addUser("13900000002", "pw", "2").set("realname", "李患者"));
        DoctorInfoScreen profile = DoctorInfoScreenTest.search("王医生");
        ActivityToApplyForPlusSign screen = Robolectric.buildActivity(ActivityToApplyForPlusSign.class,
                DoctorInfoScreenTest.tap(profile, R.id.doctorinfo_service_plus)).setup().get();
        assertEquals("50元", ActivityDoctorSettingConsultationTest.text(screen, R.id.plus_sign_detail_amount));
        ((EditText) screen.findViewById(R.id.plus_sign_detail_content_edit)).setText("腰痛三个月");

        // Switched off after the screen has opened, so the refusal comes from the check made at
        // payment time; the screen must stay open.
        doctor.setDoctor("plus_enable", "100");
        screen.findViewById(R.id.plus_sign_detail_pay).performClick();
        Sessions.waitFor(() -> "医生未开通加号服务".equals(Sessions.toast()));
        assertFalse(screen.isFinishing());

        doctor.setDoctor("plus_enable", "200");
        screen.findViewById(R.id.plus_sign_detail_pay).performClick();
        Sessions.waitFor(screen::isFinishing);
        // The request this payment made: status "100" right after creation, "200" after the cancel
        // below.
        JSONObject request = store.plusSigns.get(0);
        assertEquals(applicant.id, request.getString("user_id"));
        assertEquals("腰痛三个月", request.getString("remark"));
        assertEquals("100", request.getString("status"));
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(request.getString("order_id"), detail.getStringExtra("order_id"));

        ActivityDetailPlusSign details = Robolectric.buildActivity(ActivityDetailPlusSign.class, detail).setup().get();
        Sessions.waitFor(() -> details.findViewById(R.id.plus_sign_info_pay).isShown());
        assertTrue(Sessions.shown(details, "王医生"));
        // The accept button stays hidden on the applicant's side.
        assertFalse(details.findViewById(R.id.plus_sign_info_accept).isShown());
        details.findViewById(R.id.plus_sign_info_pay).performClick();
        Intent pay = shadowOf(details).getNextStartedActivity();
        assertEquals(ConsultationPaymentScreen.class.getName(), pay.getComponent().getClassName());
        assertEquals("3", pay.getStringExtra("type"));
        assertEquals(request.getString("order_id"), pay.getStringExtra("orderId"));
        // The plus_price of "50" reaches the payment screen with two decimals, as "50.00", along
        // with type "3" and the request's order id.
        assertEquals("50.00", pay.getStringExtra("amount"));

        details.findViewById(R.id.plus_sign_info_cancel).performClick();
        Sessions.waitFor(() -> Sessions.shown(details, "已取消"));
        assertEquals("200", request.getString("status"));
        assertFalse(details.findViewById(R.id.plus_sign_info_pay).isShown());
    }
}
