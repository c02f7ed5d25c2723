/*
 * Runs the card list through adding, picking and unbinding a card. The add button starts
 * CardInfoScreen for a result. The test puts the card straight into the wallet and delivers
 * RESULT_OK itself, which makes the list load again. A tap returns the card to the caller, and the
 * context menu removes it. Going back with an empty list sets the isNull extra.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.clickRow;
import static com.melraro.backend.Sessions.waitFor;
import static com.melraro.base.activity.PayTestSupport.row;
import static com.melraro.base.activity.PayTestSupport.rows;
import static com.melraro.base.activity.PayTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melraro.backend.Backend;
import com.melraro.backend.Reply;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.backend.WalletRoutes;
import com.melraro.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The bound cards: adding one reloads the list, a tap picks one, the context menu unbinds one. */
@RunWith(RobolectricTestRunner.class)
public class CardListScreenTest {

    @Test
    public void addsPicksAndDeletesCards() throws Exception {
        Backend backend = Sessions.backend();
        Store.User me = PayTestSupport.login(backend, "13800000001", "1", "0.00");
        final CardListScreen screen = Robolectric.buildActivity(CardListScreen.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.card_list);
        // Waits for the first load to finish, so the empty count is not read too early.
        PayTestSupport.settle();
        assertEquals(0, rows(list));

        screen.findViewById(R.id.navigate_add).performClick();
        Intent add = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CardInfoScreen.class.getName(), add.getComponent().getClassName());
        // Adds the card that CardInfoScreen would have bound, because the test does not run that
        // screen.
        WalletRoutes.of(backend.store, me.id).cards.add(Reply.json("id", "9", "name", "王医生", "type", "2",
                "number", "110101199001011234", "card", "6222020200112233", "address", "中国工商银行",
                "user_id", me.id, "created_time", "2024-03-01 10:00:00"));
        // Sending RESULT_OK back is what makes the list reload and pick up the new card.
        shadowOf(screen).receiveResult(add, Activity.RESULT_OK, new Intent());
        waitFor(() -> rows(list) == 1);
        // Only the last four digits are shown after an asterisk: 6222020200112233 is shown as
        // *2233.
        assertEquals("*2233", text(row(list, 0), R.id.card_item_card));

        clickRow(list, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("6222020200112233", shadowOf(screen).getResultIntent().getStringExtra("card"));
        assertEquals("中国工商银行", shadowOf(screen).getResultIntent().getStringExtra("address"));

        // Position 0 and id 0 point the menu action at the first row.
        final AdapterView.AdapterContextMenuInfo first = new AdapterView.AdapterContextMenuInfo(row(list, 0), 0, 0);
        // The menu item is made to return that row info, so the screen knows which card to unbind.
        screen.onContextItemSelected(new RoboMenuItem(0) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return first;
            }
        });
        waitFor(() -> rows(list) == 0);
        assertTrue(WalletRoutes.of(backend.store, me.id).cards.isEmpty());
        screen.onClickTopBack(null);
        // After the last card is removed, going back reports an empty list to the caller.
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("isNull", false));
    }
}
