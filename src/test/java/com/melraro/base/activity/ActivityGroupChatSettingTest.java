/*
 * Drives the group settings screen through Robolectric against a backend store that setUp seeds
 * with an owner, a patient member and a second doctor, plus one group owned by the first. Every
 * test reaches the screen through open, which logs a user in, builds the group chat, follows the
 * intent its person icon starts, then waits until the member grid has an adapter. Child screens
 * started for a result are built from the recorded intent, and their outcome is fed back with
 * receiveResult. Effects are checked both on the views and on the store's group and invite
 * records, which the tests read directly.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.waitFor;
import static com.melraro.base.activity.ScreenTestSupport.row;
import static com.melraro.base.activity.ScreenTestSupport.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.melraro.backend.Backend;
import com.melraro.backend.GroupRoutes;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.widgets.CustomerListView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Group settings: details and members; inviting a doctor; the owner removes and dissolves; a member leaves. */
@RunWith(RobolectricTestRunner.class)
public class ActivityGroupChatSettingTest {
    /**
     * Shared backend whose store setUp seeds; later assertions read its group routes to see
     * invites the screen sent.
     */
    private Backend backend;
    private Store.User owner;
    private Store.User li;
    private Store.User qian;
    private GroupRoutes.Group group;

    @Before
    public void setUp() throws Exception {
        backend = Sessions.backend();
        Store store = backend.store;
        // Users are added before any screen opens, so the first fetch of group details and members
        // already sees them.
        owner = store.addUser("13900000001", "pw", "1").set("realname", "赵医生");
        li = store.addUser("13800000002", "pw", "2").set("realname", "李四");
        // Same user type as the owner and given a hospital title; the invite test expects this
        // user to be the only one invited.
        qian = store.addUser("13900000003", "pw", "1").set("realname", "钱医生").setDoctor("hospital_title", "人民医院");
        // The returned group object is mutated here and read back after each test to observe
        // members, dissolved and logo changes made through the screen.
        group = GroupRoutes.of(store).group(owner.id, "心内科群", "1");
        group.intro = "讨论病例";
        // With this the group holds exactly two members, owner and this patient, which the grid
        // counts below depend on.
        group.members.add(li.id);
    }

    private ActivityGroupChatSetting open(Store.User me) throws Exception {
        // Checking the intro text confirms the group details fetch has completed, not just the
        // member list.
        final ActivityGroupChatSetting screen = open(me, group);
        assertEquals("讨论病例", ((TextView) screen.findViewById(R.id.group_chat_setting_tv_intro)).getText().toString());
        return screen;
    }

    /** Logs me in and opens the group's settings as a user does: from the group chat's person icon. */
    static ActivityGroupChatSetting open(Store.User me, GroupRoutes.Group group) throws Exception {
        Sessions.logIn(me);
        // The group head extra is empty, so the chat starts without a head image.
        ActivityGroupChat chat = Robolectric.buildActivity(ActivityGroupChat.class, new Intent()
                .putExtra("groupName", group.title).putExtra("groupId", group.id).putExtra("groupHead", "")).setup().get();
        // The click only records the started intent; nothing is launched until it is built below.
        chat.findViewById(R.id.navigate_bar_person).performClick();
        // Building from the chat's recorded intent means the settings screen gets exactly the
        // extras the chat puts in.
        final ActivityGroupChatSetting screen = Robolectric.buildActivity(ActivityGroupChatSetting.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        // Members load asynchronously; until the adapter is set, grid rows cannot be clicked.
        waitFor(() -> ((GridView) screen.findViewById(R.id.group_chat_setting_gv_members)).getAdapter() != null);
        return screen;
    }

    @Test
    public void theOwnerInvitesADoctorRemovesAMemberAndDissolves() throws Exception {
        final ActivityGroupChatSetting screen = open(owner);
        final GridView grid = (GridView) screen.findViewById(R.id.group_chat_setting_gv_members);
        // Two members plus two action cells: position 2 opens the add menu and position 3 is
        // clicked later to reveal delete marks; a plain member sees only three cells.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.group_chat_setting_rl_apply).getVisibility());

        // The arguments are the row view, its position and its id, all taken from cell 2.
        grid.performItemClick(row(grid, 2), 2, 2);
        // The second menu button starts the doctor search; the first one starts the patient
        // chooser instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_menu_bt_2).performClick();
        // The result request is kept so the search screen's answer can be delivered back to
        // settings later.
        ShadowActivity.IntentForResult invite = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ActivityFindDoctorScreen.class.getName(), invite.intent.getComponent().getClassName());
        final ActivityFindDoctorScreen find = Robolectric.buildActivity(ActivityFindDoctorScreen.class, invite.intent).setup().get();
        EditText search = (EditText) find.findViewById(R.id.finddoctor_search);
        search.setText("医生");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final CustomerListView found = (CustomerListView) find.findViewById(R.id.finddoctor_listview);
        // Four rows here are two matching doctors plus two rows that are not results, so the first
        // match sits at row 1.
        waitFor(() -> found.getAdapter().getCount() == 4);
        // Saving with nothing selected must only raise the empty-choice toast and leave the screen
        // open.
        find.findViewById(R.id.navigate_bar_save).performClick();
        assertEquals(str(R.string.group_chat_choose_doctor_null), Sessions.toast());
        // Both matches are ticked, owner included; the assertions below expect only the second
        // doctor to be invited.
        found.performItemClick(row(found, 1), 1, 0);
        found.performItemClick(row(found, 2), 2, 0);
        find.findViewById(R.id.navigate_bar_save).performClick();
        // Inviting is asynchronous; the search screen finishes only after the server has answered.
        waitFor(() -> find.isFinishing());
        assertEquals(1, GroupRoutes.of(backend.store).invites.size());
        assertEquals(qian.id, GroupRoutes.of(backend.store).invites.get(0).user);
        // The original request intent pairs the result with the invite request the settings screen
        // made.
        shadowOf(screen).receiveResult(invite.intent, Activity.RESULT_OK, shadowOf(find).getResultIntent());

        // Cell 3 turns on delete mode, which shows the deleter mark on member cells; row 1 is the
        // patient.
        grid.performItemClick(row(grid, 3), 3, 3);
        row(grid, 1).findViewById(R.id.adapter_group_chat_members_iv_deleter).performClick();
        Sessions.confirm();
        // Removing the patient leaves the owner and the two action cells.
        waitFor(() -> grid.getAdapter().getCount() == 3);
        assertFalse(group.members.contains(li.id));

        // For the owner the quit button dissolves the group rather than leaving it, and the screen
        // returns RESULT_OK.
        screen.findViewById(R.id.group_chat_setting_bt_quit).performClick();
        Sessions.confirm();
        waitFor(() -> screen.isFinishing());
        assertTrue(group.dissolved);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aSearchWithABracketListsTheDoctor() throws Exception {
        backend.store.addUser("13900000004", "pw", "1").set("realname", "孙医生(儿科)");
        ActivityGroupChatSetting screen = open(owner);
        GridView grid = (GridView) screen.findViewById(R.id.group_chat_setting_gv_members);
        grid.performItemClick(row(grid, 2), 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_menu_bt_2).performClick();
        ActivityFindDoctorScreen find = Robolectric.buildActivity(ActivityFindDoctorScreen.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        EditText search = (EditText) find.findViewById(R.id.finddoctor_search);
        // The open parenthesis must be matched as a plain character, not break the search or match
        // everything.
        search.setText("医生(");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final CustomerListView found = (CustomerListView) find.findViewById(R.id.finddoctor_listview);
        // Three rows means exactly one match, the bracketed name, at row 1.
        waitFor(() -> found.getAdapter().getCount() == 3);
        assertEquals("孙医生(儿科)", ((TextView) row(found, 1).findViewById(R.id.doctor_name)).getText().toString());
    }

    @Test
    public void aMemberBringsContactsAndLeaves() throws Exception {
        final ActivityGroupChatSetting screen = open(li);
        GridView grid = (GridView) screen.findViewById(R.id.group_chat_setting_gv_members);
        // A member sees one cell fewer than the owner and no apply row.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.group_chat_setting_rl_apply).getVisibility());

        grid.performItemClick(row(grid, 2), 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_menu_bt_1).performClick();
        Intent choose = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ActivityGroupChatChoosePatients.class.getName(), choose.getComponent().getClassName());
        assertEquals(group.id, choose.getStringExtra("group_id"));
        // The chooser receives the current member ids in the group's own order, so it can hide
        // people already in the group.
        assertEquals(new ArrayList<String>(group.members), choose.getStringArrayListExtra("groupMemberUserIds"));

        // For a non-owner quit only removes that member; the group stays alive.
        screen.findViewById(R.id.group_chat_setting_bt_quit).performClick();
        Sessions.confirm();
        waitFor(() -> screen.isFinishing());
        assertFalse(group.members.contains(li.id));
        assertFalse(group.dissolved);
    }

    @Test
    public void theOwnerChangesTheLogo() throws Exception {
        final ActivityGroupChatSetting screen = open(owner);
        ((View) screen.findViewById(R.id.group_chat_setting_iv_logo).getParent()).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 640 by 480 PNG is registered under the content Uri so the screen can decode the picked
        // image from the resolver.
        Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(screen.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));

        // After the pick the screen starts a preview for a result, naming itself under "return" so
        // the preview knows where to send its answer.
        ShadowActivity.IntentForResult preview = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ActivityGroupChatSetting.class.getName(), preview.intent.getStringExtra("return"));
        // The preview gets the picture at width 320, half the 640 source.
        assertEquals(320, ((Bitmap) preview.intent.getParcelableExtra("data")).getWidth());
        shadowOf(screen).receiveResult(preview.intent, Activity.RESULT_OK, new Intent().putExtra("url", "http://files/logo.png"));
        // The url from the preview is sent to the server asynchronously, so the test waits for the
        // group's logo to change.
        waitFor(() -> "http://files/logo.png".equals(group.logo));
    }
}
