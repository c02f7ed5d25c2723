/*
 * Covers the full member grid, reached from the group settings by its members row. setUp builds a
 * group of 61 members, the owner, one doctor and 59 patients, so the list spans more than one page
 * of 60. open reuses the settings test's opener, adds an intent_type extra to the recorded intent
 * and waits for the first page; a null type browses, while "intent_type_value1" turns taps into a
 * picked result. The built screen is handed back through a one-element array because the method
 * already returns the grid.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.waitFor;
import static com.melraro.base.activity.ScreenTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.melraro.backend.Backend;
import com.melraro.backend.GroupRoutes;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.model.GroupChatMembers;
import com.melraro.base.widgets.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The member grid, opened from the group chat's settings: paged as it scrolls; the owner removes;
 * members open profiles or the own card; the @-picker.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityGroupMembersTest {
    private Backend backend;
    private Store.User me;
    private Store.User qian;
    private GroupRoutes.Group group;

    @Before
    public void setUp() throws Exception {
        backend = Sessions.backend();
        Store store = backend.store;
        me = store.addUser("13900000001", "pw", "1").set("realname", "赵医生");
        qian = store.addUser("13900000002", "pw", "1").set("realname", "钱医生");
        group = GroupRoutes.of(store).group(me.id, "心内科群", "1");
        group.members.add(qian.id);
        // 59 patients plus the owner and the doctor make 61 members, one more than the first page.
        for (int i = 1; i <= 59; i++) {
            group.members.add(store.addUser("1380000" + (1000 + i), "pw", "2").set("realname", "病人" + i).id);
        }
    }

    private GridView open(final Activity[] screen, String intentType) throws Exception {
        ActivityGroupChatSetting settings = ActivityGroupChatSettingTest.open(me, group);
        settings.findViewById(R.id.group_chat_setting_tv_members).performClick();
        // The extra is added to the intent the settings screen recorded, so the rest of its extras
        // are kept.
        Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent.putExtra("intent_type", intentType);
        screen[0] = Robolectric.buildActivity(ActivityGroupMembers.class, intent).setup().get();
        // The pull-to-refresh widget wraps the grid; the inner grid holds the adapter.
        final GridView grid = ((PullToRefreshGridView) screen[0].findViewById(R.id.group_members_gv_members)).getRefreshableView();
        // The first page holds 60 members.
        waitFor(() -> grid.getAdapter().getCount() == 60);
        return grid;
    }

    private static String name(GridView grid, int position) {
        return ((GroupChatMembers) grid.getAdapter().getItem(position)).getName();
    }

    @Test
    public void scrollingLoadsMoreAndTheOwnerRemovesAMember() throws Exception {
        Activity[] screen = new Activity[1];
        final GridView grid = open(screen, null);
        // Selecting the last loaded row triggers the next page, which adds the 61st member.
        grid.setSelection(59);
        waitFor(() -> grid.getAdapter().getCount() == 61);

        // The bar's save button turns on delete mode for the owner.
        screen[0].findViewById(R.id.navigate_bar_save).performClick();
        grid.setSelection(0);
        // Position 2 holds the first patient, after the owner at 0 and the doctor at 1.
        row(grid, 2).findViewById(R.id.adapter_group_chat_members_iv_deleter).performClick();
        Sessions.confirm();
        waitFor(() -> grid.getAdapter().getCount() == 60);
        assertEquals(60, group.members.size());
        // After removal another member takes position 2.
        assertFalse(name(grid, 2).equals("病人1"));
    }

    @Test
    public void membersOpenTheirProfilesOrMyCard() throws Exception {
        Activity[] screen = new Activity[1];
        GridView grid = open(screen, null);
        grid.performItemClick(row(grid, 0), 0, 0);
        // Tapping oneself opens one's own card.
        assertEquals(BarcodeCardScreen.class.getName(), shadowOf(screen[0]).getNextStartedActivity().getComponent().getClassName());
        grid.performItemClick(row(grid, 1), 1, 1);
        Intent doctor = shadowOf(screen[0]).getNextStartedActivity();
        // A doctor opens the doctor profile, keyed by userId.
        assertEquals(ActivityDoctorInfo.class.getName(), doctor.getComponent().getClassName());
        assertEquals(qian.id, doctor.getStringExtra("userId"));
        grid.performItemClick(row(grid, 2), 2, 2);
        // A patient opens the friend profile for a result, keyed by userName.
        Intent patient = shadowOf(screen[0]).getNextStartedActivityForResult().intent;
        assertEquals(FriendDetail.class.getName(), patient.getComponent().getClassName());
        assertEquals("病人1", patient.getStringExtra("userName"));
    }

    @Test
    public void thePickerReturnsTheTappedMember() throws Exception {
        Activity[] screen = new Activity[1];
        GridView grid = open(screen, "intent_type_value1");
        grid.performItemClick(row(grid, 1), 1, 1);
        // In picker mode a tap finishes with RESULT_OK and the tapped member's id and name.
        assertEquals(Activity.RESULT_OK, shadowOf(screen[0]).getResultCode());
        assertEquals(qian.id, shadowOf(screen[0]).getResultIntent().getStringExtra("userId"));
        assertEquals("钱医生", shadowOf(screen[0]).getResultIntent().getStringExtra("userName"));
    }
}
