/*
 * Fills in the bank-card form and submits it three times: with missing fields, with a short card
 * number, and complete. The missing fields are caught at once with a dialog. The short number
 * comes back later as a toast, and the complete card is saved in the user's wallet in the store.
 * On success the screen finishes and hands the card's fields back as its result.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.dialogMessage;
import static com.melraro.backend.Sessions.toast;
import static com.melraro.backend.Sessions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.melraro.backend.Backend;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.backend.WalletRoutes;
import com.melraro.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Binding a bank card on the stand-in; the card goes back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class CardInfoScreenTest {

    /**
     * Sets a field's text directly, the same way a user typing would fill it.
     */
    private void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void bindsACompleteCard() throws Exception {
        Backend backend = Sessions.backend();
        Store.User me = PayTestSupport.login(backend, "13800000001", "1", "0.00");
        final CardInfoScreen screen = Robolectric.buildActivity(CardInfoScreen.class).setup().get();
        type(screen, R.id.cardinfo_name, "王医生");
        type(screen, R.id.cardinfo_card, "6222020200112233");
        // The click handler is called directly with a null view.
        screen.onClickSubmit(null);
        // The ID number and bank fields are still empty, so the check fails at once with a dialog.
        assertEquals("请填写完整的银行卡信息", dialogMessage());

        type(screen, R.id.cardinfo_number, "110101199001011234");
        type(screen, R.id.cardinfo_address, "中国工商银行");
        type(screen, R.id.cardinfo_card, "6222");
        screen.onClickSubmit(null);
        // The toast arrives asynchronously, so it is awaited rather than asserted straight away.
        waitFor(() -> "银行卡号不正确".equals(toast()));

        type(screen, R.id.cardinfo_card, "6222020200112233");
        screen.onClickSubmit(null);
        waitFor(() -> screen.isFinishing());
        // The complete card is bound in the wallet, at position 0 because it is the first card.
        assertEquals("6222020200112233", WalletRoutes.of(backend.store, me.id).cards.get(0).getString("card"));
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("王医生", result.getStringExtra("name"));
        // The type "2" was never typed in, so the screen or the server supplies it.
        assertEquals("2", result.getStringExtra("type"));
        assertEquals("110101199001011234", result.getStringExtra("number"));
        assertEquals("中国工商银行", result.getStringExtra("address"));
    }
}
