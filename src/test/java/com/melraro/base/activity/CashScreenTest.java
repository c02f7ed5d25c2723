/*
 * Tests withdrawals from a 500.00 balance to one bound card. open() logs in, binds the card in the
 * store and waits until the card label shows before returning the screen. An amount over the
 * balance is refused by the backend with a toast. A valid amount lowers the balance and adds a
 * record, while a bare dot is stopped at once with a dialog.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.toast;
import static com.melraro.backend.Sessions.waitFor;
import static com.melraro.base.activity.PayTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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
import org.robolectric.RuntimeEnvironment;

/** A withdrawal to the bound card, up to the balance. */
@RunWith(RobolectricTestRunner.class)
public class CashScreenTest {

    /**
     * Set by open(), so each test has to call it before using these fields.
     */
    private Backend backend;
    private Store.User me;

    /** A doctor with 500.00 and one bound card opens the screen, which shows the card. */
    private CashScreen open() throws Exception {
        backend = Sessions.backend();
        me = PayTestSupport.login(backend, "13800000001", "1", "500.00");
        WalletRoutes.of(backend.store, me.id).cards.add(Reply.json("id", "9", "name", "王医生", "type", "2",
                "number", "110101199001011234", "card", "6222020200112233", "address", "中国工商银行"));
        // The balance goes in as an extra, and the screen shows it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashScreen.class).putExtra("balance", "500.00");
        CashScreen screen = Robolectric.buildActivity(CashScreen.class, intent).setup().get();
        // The label joins the bank name and the last four digits: 中国工商银行 *2233.
        waitFor(() -> "中国工商银行 *2233".equals(text(screen.getWindow().getDecorView(), R.id.cash_card_label)));
        return screen;
    }

    @Test
    public void withdrawsUpToTheBalanceToTheCard() throws Exception {
        final CashScreen screen = open();
        final View view = screen.getWindow().getDecorView();
        assertEquals("￥500.00", text(view, R.id.cash_amount));

        ((EditText) screen.findViewById(R.id.cash_money)).setText("600");
        // 600 is more than 500.00, so the request is refused and the balance stays the same.
        screen.onClickSubmit(null);
        waitFor(() -> "余额不足".equals(toast()));
        assertEquals("500.00", me.info.getString("balance_fund"));

        ((EditText) screen.findViewById(R.id.cash_money)).setText("200");
        // 200 goes through: 500.00 − 200 = 300.00, and one record titled with the card label is
        // added.
        screen.onClickSubmit(null);
        waitFor(() -> screen.isFinishing());
        assertEquals("提现申请已提交", toast());
        assertEquals("300.00", me.info.getString("balance_fund"));
        assertEquals("提现到中国工商银行 *2233", WalletRoutes.of(backend.store, me.id).records.get(0).getString("title"));
    }

    @Test
    public void aDotIsNoAmount() throws Exception {
        CashScreen screen = open();
        ((EditText) screen.findViewById(R.id.cash_money)).setText(".");
        // A lone dot is not empty but is no number, so the check stops it with a dialog before any
        // request is made.
        screen.onClickSubmit(null);
        assertEquals(screen.getString(R.string.validate_cardinfo_money), Sessions.dialogMessage());
        assertEquals("500.00", me.info.getString("balance_fund"));
        assertTrue(WalletRoutes.of(backend.store, me.id).records.isEmpty());
    }
}
