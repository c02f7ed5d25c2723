/*
 * Tests a group's information page as seen by a doctor outside the group. setUp logs in an
 * unverified doctor and builds a cardiology group with an intro, owned by another doctor. The
 * first test checks the page's details and the notice dialog for unverified doctors. It then
 * checks that applying with a reason finishes the screen with RESULT_OK and stores the
 * application. The second checks that a group link resolves to this screen and that, once the user
 * is a member, the screen forwards to the chat and finishes.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.waitFor;
import static com.melraro.base.activity.ScreenTestSupport.str;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.melraro.backend.Backend;
import com.melraro.backend.GroupRoutes;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A group's page for those outside it: details, the apply form, the unverified-doctor notice, links. */
@RunWith(RobolectricTestRunner.class)
public class ActivityGroupChatSettingInformationTest {
    private Backend backend;
    private Store.User me;
    private GroupRoutes.Group group;

    @Before
    public void setUp() throws Exception {
        backend = Sessions.backend();
        Store store = backend.store;
        // is_verified 0 is the state under which the first test expects the unverified notice
        // dialog.
        me = Sessions.logIn(store.addUser("13900000001", "pw", "1").set("realname", "赵医生")
                .setDoctor("is_verified", "0"));
        Store.User owner = store.addUser("13900000002", "pw", "1").set("realname", "钱医生")
                .setDoctor("hospital_title", "人民医院").setDoctor("office_title", "心内科").setDoctor("rank_title", "主任医师");
        group = GroupRoutes.of(store).group(owner.id, "心内科群", "1");
        group.intro = "讨论心内科病例";
    }

    /**
     * Builds the screen and waits until the group name is shown, since the details arrive after
     * setup.
     */
    private Activity open(Intent intent) throws Exception {
        final Activity screen = Robolectric.buildActivity(ActivityGroupChatSettingInformation.class, intent).setup().get();
        waitFor(() -> "心内科群".equals(text(screen, R.id.group_chat_setting_information_tv_name)));
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsThenAnApplicationWithItsReason() throws Exception {
        final Activity screen = open(new Intent().putExtra("group_id", group.id));
        assertEquals("讨论心内科病例", text(screen, R.id.group_chat_setting_information_tv_talk));
        assertEquals("钱医生", text(screen, R.id.group_chat_setting_information_tv_name2));
        assertEquals("人民医院", text(screen, R.id.group_chat_setting_information_tv_hospital));
        // The notice appears after loading, so the test waits for a showing dialog before reading
        // its message.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(str(R.string.group_chat_setting_information_is_verified),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_message)).getText().toString());
        // Sessions.confirm answers the notice dialog before the form is filled in.
        Sessions.confirm();

        ((EditText) screen.findViewById(R.id.group_chat_setting_information_edit)).setText("我是心内科医生");
        screen.findViewById(R.id.group_chat_setting_information_bt_apply).performClick();
        waitFor(() -> screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The reason typed in the form is stored as the application's context, with the logged-in
        // doctor as its user.
        GroupRoutes.Application application = GroupRoutes.of(backend.store).applications.get(0);
        assertEquals(me.id, application.user);
        assertEquals("我是心内科医生", application.context);
    }

    @Test
    public void aLinkOpensThePageOrForAMemberTheChat() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://qrhost.example/qrcode/group/" + group.id));
        // The package manager must resolve a view intent for the /qrcode/group/ path plus the
        // group id to this screen.
        assertEquals(ActivityGroupChatSettingInformation.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // For a non-member, the link opens the page and shows the group's name.
        open(link);

        // Once the user is a member, the same link skips the page: the screen starts
        // ActivityGroupChat with the group id and finishes.
        group.members.add(me.id);
        final Activity member = Robolectric.buildActivity(ActivityGroupChatSettingInformation.class, link).setup().get();
        waitFor(() -> member.isFinishing());
        Intent chat = shadowOf(member).getNextStartedActivity();
        assertEquals(ActivityGroupChat.class.getName(), chat.getComponent().getClassName());
        assertEquals(group.id, chat.getStringExtra("groupId"));
    }
}
