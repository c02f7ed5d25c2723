/*
 * Tests the owner's view of join applications for one group. A patient and a verified doctor
 * apply, and the list shows the doctor's hospital and the patient's province and city. Agreeing on
 * the doctor's row adds the doctor as a member and sets RESULT_OK. The patient's application is
 * refused from the detail screen, which leaves it stored with status 300 and keeps the patient out
 * of the group.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.waitFor;
import static com.melraro.base.activity.ScreenTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melraro.backend.Backend;
import com.melraro.backend.GroupRoutes;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.model.GroupChatApply;
import com.melraro.base.widgets.CustomerListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The owner's join applications: agreed from the list (a member then), refused from the detail. */
@RunWith(RobolectricTestRunner.class)
public class ActivityGroupChatSettingApplyTest {

    @Test
    public void agreeMakesAMemberAndRefuseIsKept() throws Exception {
        Backend backend = Sessions.backend();
        Store store = backend.store;
        Store.User me = Sessions.logIn(store.addUser("13900000001", "pw", "1").set("realname", "赵医生"));
        Store.User wang = store.addUser("13800000002", "pw", "2").set("realname", "王五").set("province_title", "广东省")
                .set("city_title", "广州市");
        Store.User li = store.addUser("13900000003", "pw", "1").set("realname", "李医生")
                .setDoctor("hospital_title", "人民医院").setDoctor("is_verified", "1");
        GroupRoutes.Group group = GroupRoutes.of(store).group(me.id, "心内科群", "1");
        GroupRoutes.of(store).apply(group, wang.id, "想加入");
        // 李医生 applies after 王五, which puts 李医生 first in the list.
        GroupRoutes.of(store).apply(group, li.id, "学习");

        final Activity screen = Robolectric.buildActivity(ActivityGroupChatSettingApply.class, new Intent()
                .putExtra("group_id", group.id).putExtra("groupName", "心内科群").putExtra("groupHead", "")).setup().get();
        final CustomerListView list = (CustomerListView) screen.findViewById(R.id.group_apply_clv);
        // The adapter reports four rows for the two applications; the asserts place the later
        // applicant, 李医生, at row 1 and 王五 at row 2.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("李医生", ((TextView) row(list, 1).findViewById(R.id.adapter_group_chat_apply_tv_name)).getText().toString());
        // A doctor's row shows the hospital title, and a patient's row shows province then city
        // joined without a space.
        assertEquals("人民医院", ((TextView) row(list, 1).findViewById(R.id.adapter_group_chat_apply_tv_city)).getText().toString());
        assertEquals("广东省广州市", ((TextView) row(list, 2).findViewById(R.id.adapter_group_chat_apply_tv_city)).getText().toString());

        row(list, 1).findViewById(R.id.adapter_group_chat_apply_bt_agreed).performClick();
        waitFor(() -> group.members.contains(li.id));
        // Agreeing also sets the list screen's result to RESULT_OK.
        waitFor(() -> shadowOf(screen).getResultCode() == Activity.RESULT_OK);
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.adapter_group_chat_apply_tv_state).getVisibility());

        // Row 1 now holds 王五's application, as the detail intent shows.
        row(list, 1).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("王五", ((GroupChatApply) detail.intent.getSerializableExtra("GroupChatApply")).getRealname());
        final Activity info = Robolectric.buildActivity(ActivityGroupChatSettingApplyInfo.class, detail.intent).setup().get();
        // The reason is shown wrapped in Chinese quotation marks.
        assertEquals("“想加入”", ((TextView) info.findViewById(R.id.adapter_group_chat_apply_info_tv_instructions2)).getText().toString());
        info.findViewById(R.id.adapter_group_chat_apply_info_bt_reject).performClick();
        waitFor(() -> info.isFinishing());
        // Refusing returns result_type 300, the same code stored as the application's status.
        assertEquals(300, shadowOf(info).getResultIntent().getIntExtra("result_type", 0));
        // applications.get(0) is 王五's, the first made. Refusing keeps the record with status 300
        // instead of removing it, and membership is unchanged.
        assertEquals("300", GroupRoutes.of(store).applications.get(0).status);
        assertFalse(group.members.contains(wang.id));
        assertTrue(group.members.contains(li.id));
    }
}
