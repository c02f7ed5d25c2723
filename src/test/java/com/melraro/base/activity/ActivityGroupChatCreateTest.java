/*
 * Covers group creation and adding members. setUp logs in a lecturer doctor used by every test.
 * The first two tests go from my group list's add button to the create screen. They check the
 * empty-name toast, the 140-character intro cap for typed and pasted text, and that a created
 * charged group reaches the store and, through the activity result, my list. The third opens an
 * existing group's settings, picks three followers on the choose screen and checks that they
 * become members.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.waitFor;
import static com.melraro.base.activity.ScreenTestSupport.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melraro.backend.Backend;
import com.melraro.backend.GroupRoutes;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.model.GroupChatMyList;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Creating a group from my list, and bringing contacts into it from the group chat's settings. */
@RunWith(RobolectricTestRunner.class)
public class ActivityGroupChatCreateTest {
    private Backend backend;
    private Store.User me;

    @Before
    public void setUp() throws Exception {
        backend = Sessions.backend();
        // The logged-in doctor has is_lecturer 200; the second test asserts that the add button is
        // shown for this user.
        me = Sessions.logIn(backend.store.addUser("13900000001", "pw", "1")
                .set("realname", "赵医生").setDoctor("is_lecturer", "200"));
    }

    @Test
    public void aNamedChargedGroupJoinsMyList() throws Exception {
        ActivityGroupChatMyList myList = Robolectric.buildActivity(ActivityGroupChatMyList.class).setup().get();
        myList.findViewById(R.id.navigate_add).performClick();
        // The create screen is started for a result, and its intent is reused to build that
        // screen.
        ShadowActivity.IntentForResult forResult = shadowOf(myList).getNextStartedActivityForResult();
        final ActivityGroupChatCreate create = Robolectric.buildActivity(ActivityGroupChatCreate.class, forResult.intent).setup().get();

        // Confirming with no name is refused with a toast.
        create.findViewById(R.id.group_chat_create_bt_determine).performClick();
        assertEquals(str(R.string.group_chat_create_name_hint), Sessions.toast());
        EditText intro = (EditText) create.findViewById(R.id.group_chat_create_et_information);
        // Fills the intro to exactly 140 characters, then inserts one more at the end; the length
        // stays 140 and the counter reads 140/140.
        char[] full = new char[140];
        Arrays.fill(full, '字');
        intro.setText(new String(full));
        intro.setSelection(140);
        intro.getText().insert(140, "多");
        assertEquals(140, intro.getText().length());
        assertEquals("140/140", ((TextView) create.findViewById(R.id.group_chat_create_tv_num)).getText().toString());
        ((EditText) create.findViewById(R.id.group_chat_create_et_name)).setText(" 糖尿病  交流 ");
        // Tapping the charge row makes the group charged, which the store records as type 2.
        create.findViewById(R.id.group_chat_create_rl_charge).performClick();
        create.findViewById(R.id.group_chat_create_bt_determine).performClick();
        waitFor(() -> create.isFinishing());

        // Takes the first stored group as the one just created, owned by me and keeping the full
        // 140-character intro.
        GroupRoutes.Group group = GroupRoutes.of(backend.store).groups.get(0);
        assertEquals("2", group.type);
        assertEquals(140, group.intro.length());
        assertEquals(me.id, group.owner);
        Intent result = shadowOf(create).getResultIntent();
        assertEquals(group.id, ((GroupChatMyList) result.getSerializableExtra("GroupChatMyList")).getGroup_id());
        // Passes the create screen's result to my list by hand, because separately built
        // Robolectric activities do not deliver results to each other.
        shadowOf(myList).receiveResult(forResult.intent, Activity.RESULT_OK, result);
        final ListView list = (ListView) myList.findViewById(R.id.group_chat_my_list_lv);
        assertEquals(group.title, ((GroupChatMyList) list.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void aLongPastedIntroIsCutTo140() throws Exception {
        ActivityGroupChatMyList myList = Robolectric.buildActivity(ActivityGroupChatMyList.class).setup().get();
        assertTrue(myList.findViewById(R.id.navigate_add).isShown());
        myList.findViewById(R.id.navigate_add).performClick();
        ActivityGroupChatCreate create = Robolectric.buildActivity(ActivityGroupChatCreate.class,
                shadowOf(myList).getNextStartedActivityForResult().intent).setup().get();
        EditText intro = (EditText) create.findViewById(R.id.group_chat_create_et_information);
        char[] pasted = new char[150];
        Arrays.fill(pasted, '字');
        // Setting 150 characters at once is cut to 140, so the cap also applies to pasted text.
        intro.setText(new String(pasted));
        assertEquals(140, intro.getText().length());
        assertEquals("140/140", ((TextView) create.findViewById(R.id.group_chat_create_tv_num)).getText().toString());
    }

    @Test
    public void pickedContactsJoinTheGroup() throws Exception {
        Store store = backend.store;
        // Type 1 group owned by me. Only member is added to it directly, while all three patients
        // follow me and so are offered on the choose screen.
        GroupRoutes.Group group = GroupRoutes.of(store).group(me.id, "病例讨论", "1");
        Store.User member = store.addUser("13800000002", "pw", "2").set("realname", "李四");
        Store.User wang = store.addUser("13800000003", "pw", "2").set("realname", "王五");
        Store.User zhang = store.addUser("13800000004", "pw", "2").set("realname", "张三");
        for (Store.User patient : new Store.User[]{member, wang, zhang}) store.follow(patient.id, me.id);
        group.members.add(member.id);

        ActivityGroupChatSetting settings = ActivityGroupChatSettingTest.open(me, group);
        GridView grid = (GridView) settings.findViewById(R.id.group_chat_setting_gv_members);
        // Clicks grid cell 2, which brings up the menu dialog; its first button starts the
        // choose-patients screen for a result.
        grid.performItemClick(ScreenTestSupport.row(grid, 2), 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_menu_bt_1).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
        final ActivityGroupChatChoosePatients choose = Robolectric.buildActivity(ActivityGroupChatChoosePatients.class, intent).setup().get();
        // Runs pending background tasks so the contact list load goes ahead before the adapter
        // count is awaited.
        Sessions.runTasks();
        final ListView list = (ListView) choose.findViewById(R.id.addresslist_list);
        waitFor(() -> list.getAdapter().getCount() == 3);
        choose.findViewById(R.id.navigate_bar_save).performClick();
        // Saving with nothing picked is refused with a toast.
        assertEquals(str(R.string.group_chat_choose_patients_null), Sessions.toast());
        // Picks all three rows, including the patient who is already a member.
        for (int i = 0; i < 3; i++) list.performItemClick(ScreenTestSupport.row(list, i), i, i);
        choose.findViewById(R.id.navigate_bar_save).performClick();
        waitFor(() -> choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        // The owner and all three patients end up as members, with the existing member present
        // only once.
        assertEquals(new java.util.HashSet<String>(Arrays.asList(me.id, member.id, wang.id, zhang.id)), group.members);
    }
}
