/*
 * Exercises registration across two screens. RegistScreen checks the phone and the protocol
 * checkbox, shows the number with its country prefix for confirmation, has a code sent, and starts
 * SetPasswordAndRegistScreen with the phone and the prefix. That screen takes the code and the
 * password typed twice, creates the account and logs it in. Before each test the shared backend
 * gets a new Store, AccountRoutes' static codes and sentTo are emptied, and the app is made fresh,
 * because those statics outlive a single test. The regist and fill helpers type into the fields
 * and press the button, and leave the resulting dialog or started screen for the test to read.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.confirm;
import static com.melraro.backend.Sessions.dialogMessage;
import static com.melraro.backend.Sessions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melraro.backend.AccountRoutes;
import com.melraro.backend.Backend;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.SQLiteDBUtil;
import com.melraro.base.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Registration: the phone gets an SMS code, which with a password creates the account. */
@RunWith(RobolectricTestRunner.class)
public class RegistScreenTest {
    private static final String PHONE = "13900000100";
    private Store store;

    @Before
    public void setUp() throws Exception {
        // Replacing the shared backend's store gives each test an empty user table; the same store
        // is kept in the field so the created account can be looked up.
        store = Backend.shared().store = new Store();
        // codes and sentTo are static, so without clearing them the sentTo assertions would also
        // see numbers from earlier tests.
        AccountRoutes.codes.clear();
        AccountRoutes.sentTo.clear();
        Sessions.freshApp();
    }

    /** The registration screen with the phone typed, the protocol ticked as given, "register" tapped. */
    private RegistScreen regist(String phone, boolean protocol) {
        RegistScreen screen = Robolectric.buildActivity(RegistScreen.class).setup().get();
        ((EditText) screen.findViewById(R.id.regist_tel)).setText(phone);
        ((CheckBox) screen.findViewById(R.id.regist_check_protocol)).setChecked(protocol);
        screen.onRegistClick(null);
        return screen;
    }

    /**
     * Types the code and both passwords, then presses register, and returns the screen so that a
     * test can read what follows.
     */
    private static SetPasswordAndRegistScreen fill(SetPasswordAndRegistScreen screen, String code, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.setpassword_verify_code)).setText(code);
        ((EditText) screen.findViewById(R.id.setpassword_password)).setText(password);
        ((EditText) screen.findViewById(R.id.setpassword_confirm_password)).setText(confirm);
        screen.onRegistClick(null);
        return screen;
    }

    @Test
    public void theCodeSentToThePhoneAndAPasswordCreateTheAccountLoggedIn() throws Exception {
        final RegistScreen regist = regist(PHONE, true);
        // The confirm dialog shows the default +86 prefix before the typed number; confirm presses
        // its OK button, which sends the code.
        assertEquals("+86 " + PHONE, dialogMessage());
        confirm();
        // The code is requested in the background, so the test polls until the next screen has
        // been started.
        waitFor(() -> shadowOf(regist).peekNextStartedActivity() != null);
        Intent next = shadowOf(regist).getNextStartedActivity();
        assertEquals(SetPasswordAndRegistScreen.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra("tele"));
        assertEquals("+86", next.getStringExtra("preCode"));
        // Exactly one SMS is recorded, and it is addressed to the prefixed number.
        assertEquals("[+86 " + PHONE + "]", AccountRoutes.sentTo.toString());

        final SetPasswordAndRegistScreen password = Robolectric.buildActivity(SetPasswordAndRegistScreen.class, next).setup().get();
        // The code is read from the backend's record under register: plus the phone, the way a
        // user would read it from the SMS.
        fill(password, AccountRoutes.codes.get("register:" + PHONE), "secret", "secret");
        waitFor(() -> shadowOf(password).peekNextStartedActivity() != null);
        assertEquals(UserInfoScreen.class.getName(), shadowOf(password).getNextStartedActivity().getComponent().getClassName());

        // The account exists with the typed password; the device's saved token maps to that user
        // on the backend, the static login id is set, and isInMain is stored as 0.
        Store.User user = store.userByPhone(PHONE);
        assertEquals("secret", user.password);
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(user, store.userFor(ApplicationConstants.getInstant(app).getToken()));
        assertEquals(user.id, MyApplication.loginUserId);
        assertEquals("0", SharedPreferencesUtil.getSharedPreferences(app, "isInMain", null));
    }

    @Test
    public void thePhoneAndTheProtocolAreCheckedAndThePickedCountryIsUsed() throws Exception {
        // An empty phone is refused with the dialog asking for a phone number.
        regist("", true);
        assertEquals("请输入手机号", dialogMessage());
        // A valid phone with the protocol unticked is refused with the dialog asking the user to
        // accept the agreement; this screen is kept for the rest of the test.
        RegistScreen screen = regist(PHONE, false);
        assertEquals("请阅读并同意注册协议", dialogMessage());

        screen.onSelectCountry(null);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SelectCountryScreen.class.getName(), pick.intent.getComponent().getClassName());
        // The country picker is started for a result with request code 1.
        assertEquals(1, pick.requestCode);
        // The picker is also the next started screen; taken here, so that the password step comes next.
        assertEquals(pick.intent, shadowOf(screen).getNextStartedActivity());
        Map<String, String> cols = new HashMap<String, String>();
        cols.put("zh_title", "text");
        cols.put("pre_tele", "text");
        // Puts the COUNTRY table in place before the picker starts, declaring the zh_title and
        // pre_tele columns its rows are read by.
        SQLiteDBUtil.genCommonData(new SQLiteDBUtil(screen), "COUNTRY", cols, screen);
        SelectCountryScreen countries = Robolectric.buildActivity(SelectCountryScreen.class, pick.intent).setup().get();
        ListView list = (ListView) countries.findViewById(R.id.select_country_list);
        // Checks every row for the Singapore title instead of relying on its position, and clicks
        // the row that matches.
        for (int i = 0; i < list.getCount(); i++) {
            if ("新加坡".equals(((Map<?, ?>) list.getItemAtPosition(i)).get("zh_title"))) shadowOf(list).performItemClick(i);
        }
        // Robolectric does not deliver results between activities, so the picker's result code and
        // intent are handed to the register screen by hand; the screen then shows Singapore with
        // +65.
        shadowOf(screen).receiveResult(pick.intent, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertEquals("国家或地区：新加坡 +65", ((TextView) screen.findViewById(R.id.regist_country)).getText().toString());

        ((CheckBox) screen.findViewById(R.id.regist_check_protocol)).setChecked(true);
        screen.onRegistClick(null);
        assertEquals("+65 " + PHONE, dialogMessage());
        confirm();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("+65", next.getStringExtra("preCode"));
        // Only one send is recorded, so the two refused attempts earlier in this test never
        // reached the backend.
        assertEquals("[+65 " + PHONE + "]", AccountRoutes.sentTo.toString());

        // The resend, once it is offered again, goes to the same number.
        SetPasswordAndRegistScreen password = Robolectric.buildActivity(SetPasswordAndRegistScreen.class, next).setup().get();
        // Moving the main looper forward 121 seconds goes past the 120-second countdown that keeps
        // resend disabled.
        shadowOf(password.getMainLooper()).idleFor(Duration.ofSeconds(121));
        password.findViewById(R.id.setpassword_btn_send_verify).performClick();
        // The resend goes through the backend in the background, so the test waits for a second
        // entry.
        waitFor(() -> AccountRoutes.sentTo.size() == 2);
        assertEquals("[+65 " + PHONE + ", +65 " + PHONE + "]", AccountRoutes.sentTo.toString());
    }

    @Test
    public void aMismatchIsRefusedAndTheResendWaitsTwoMinutes() {
        // Opens the screen directly with the extras RegistScreen would pass, which skips the first
        // step.
        SetPasswordAndRegistScreen screen = Robolectric.buildActivity(SetPasswordAndRegistScreen.class,
                new Intent().putExtra("tele", PHONE).putExtra("preCode", "+86")).setup().get();
        Button resend = (Button) screen.findViewById(R.id.setpassword_btn_send_verify);
        // One second into the countdown, the resend button is still not clickable.
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(resend.isClickable());

        // Passwords that do not match are refused with a dialog, and no account is created.
        fill(screen, "123456", "secret", "other");
        assertEquals("两次输入的密码不一致", dialogMessage());
        assertNull(store.userByPhone(PHONE));

        // After 121 seconds in all, the countdown is over: the button is clickable again and reads
        // "resend".
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertTrue(resend.isClickable());
        assertEquals("重新发送", resend.getText().toString());
    }
}
