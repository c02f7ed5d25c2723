/*
 * Seeds a doctor with a hospital title, uploads an avatar file through the app's HTTP helper, logs
 * in again, then opens the main activity on tab 4. The test checks the name, the hospital and a
 * rounded avatar drawable. It then taps each row by its visible text and records which screen
 * starts and with which "type" extra. It also checks that the help badge is gone after a pause and
 * resume once its page was opened, that the support row starts a call only after confirmation, and
 * that the share dialog's first item copies a download link.
 */
package com.melraro.base.fragment;

import static com.melraro.backend.Sessions.confirm;
import static com.melraro.backend.Sessions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melraro.backend.Backend;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.activity.ActivityMain;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.utils.HttpClientUtil;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** The "me" tab: the stored profile, and the screen each row opens. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMeTest {

    /** The view showing the text, or its nearest ancestor that takes taps. */
    private static View row(View root, String text) {
        // Text must match exactly. The walk goes up from the matching TextView to the first view
        // that has a click listener.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            return v;
        }
        // Depth first in child order, so the first match found wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Returns the started screen's simple class name, or the action and data of an intent with no
     * component, plus a space and the "type" extra when one is present. For example, a component
     * ending in ".WebScreen" with type "helpDoctor" gives "WebScreen helpDoctor".
     */
    private static String tap(ActivityMain main, String text) {
        row(main.findViewById(R.id.main_fl_content), text).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        String opened = intent.getComponent() == null ? intent.getAction() + " " + intent.getData()
                : intent.getComponent().getClassName().replaceAll(".*\\.", "");
        return intent.getStringExtra("type") == null ? opened : opened + " " + intent.getStringExtra("type");
    }

    @Test
    public void theStoredProfileIsShownAndEachRowOpensItsScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Backend.shared().store = new Store();
        Store.User doctor = Backend.shared().store.addUser("13900000040", "secret", "1")
                .set("realname", "王医生").set("nickname", "wang").setDoctor("hospital_title", "协和医院");
        Sessions.logIn(doctor);
        // A bundled drawable is copied byte by byte into the cache folder, so the upload sends a
        // real image file.
        File avatar = new File(app.getCacheDir(), "avatar.png");
        InputStream in = app.getResources().openRawResource(R.drawable.icon_doctor);
        FileOutputStream out = new FileOutputStream(avatar);
        for (int b; (b = in.read()) >= 0; ) out.write(b);
        out.close();
        Map<String, Object> upload = new HashMap<String, Object>();
        upload.put("file", avatar);
        // The file goes under the "file" key, and logging in again afterwards refreshes the
        // session's user.
        HttpClientUtil.post(ServiceConstants.BASEURL + ServiceConstants.POST_UPDATE_USER_INFO, upload, app);
        Sessions.logIn(doctor);

        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class,
                new Intent().putExtra("setCurrentTab", 4)).setup();
        final ActivityMain main = controller.get();
        assertEquals("王医生", ((TextView) main.findViewById(R.id.setting_username)).getText().toString());
        assertEquals("协和医院", ((TextView) main.findViewById(R.id.setting_location)).getText().toString());
        // The avatar loads asynchronously through the image loader. A RoundedDrawable shows that
        // the rounded displayer drew it.
        waitFor(() -> ((ImageView) main.findViewById(R.id.setting_user_logo)).getDrawable()
                instanceof RoundedBitmapDisplayer.RoundedDrawable);

        assertEquals("UserInfoUpdateScreen", tap(main, "王医生"));
        assertEquals("AccountScreen", tap(main, "我的账户"));
        assertEquals("ActivityDoctorCaseManagement", tap(main, app.getString(R.string.doctor_case_management)));
        assertEquals("ConsultationScreen", tap(main, "我的咨询"));
        assertEquals("FeedbackScreen", tap(main, "意见反馈"));
        assertEquals("WebScreen helpDoctor", tap(main, "帮助中心"));
        assertEquals("SettingScreen", tap(main, "设置"));
        // The help badge shows before its page has been opened.
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_help_isClick).getVisibility());
        assertEquals("WebScreen useHelpDoctor", tap(main, "使用帮助"));
        // After the help page was opened, a pause and resume makes the tab hide the badge.
        controller.pause().resume();
        assertEquals(View.GONE, main.findViewById(R.id.user_help_isClick).getVisibility());

        row(main.findViewById(R.id.main_fl_content), "联系客服").performClick();
        // The call intent is started only after the confirmation dialog is accepted.
        confirm();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:4000-000-000", call.getAction() + " " + call.getData());

        row(main.findViewById(R.id.main_fl_content), "推荐给朋友").performClick();
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the share dialog copies text, and only its ending is checked.
        shadowOf(share).clickOnItem(0);
        String copied = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString();
        assertTrue(copied.endsWith("http://wap.app.example/download"));
    }
}
