/*
 * Reads the holder's name, ID number, card number, bank and card type into params and refuses to
 * send if any of them is empty. Otherwise it posts them to POST_PAYMENTS_CARD_ADD. On success the
 * same values go back to the caller as result extras, and the screen closes.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds a bank card: the holder's name, ID number, card number, bank and card type ("2" debit, "1"
 * credit). The bound card goes back to the caller as RESULT_OK extras name, type, number, card,
 * address.
 */
public class CardInfoScreen extends BaseNavigateActivity {

    private EditText nameEditText;
    private EditText numberEditText;
    private EditText cardEditText;
    private EditText addressEditText;
    private RadioGroup typeGroup;
    /**
     * Kept as a field so doSuccess returns exactly what was sent; each submit overwrites all five
     * keys.
     */
    private Map<String, String> params = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_info);
        setTitleMy(R.string.cardinfo_title);
        nameEditText = (EditText) findViewById(R.id.cardinfo_name);
        numberEditText = (EditText) findViewById(R.id.cardinfo_number);
        cardEditText = (EditText) findViewById(R.id.cardinfo_card);
        addressEditText = (EditText) findViewById(R.id.cardinfo_address);
        typeGroup = (RadioGroup) findViewById(R.id.cardinfo_type);
    }

    public void onClickSubmit(View view) {
        params.put("name", nameEditText.getText().toString().trim());
        params.put("number", numberEditText.getText().toString().trim());
        params.put("card", cardEditText.getText().toString().trim());
        params.put("address", addressEditText.getText().toString().trim());
        // Anything other than the credit button, including no button checked, sends "2".
        params.put("type", typeGroup.getCheckedRadioButtonId() == R.id.cardinfo_type_credit ? "1" : "2");
        // type is never empty, so this catches the four text fields after trimming, e.g. a field
        // of spaces counts as empty.
        if (params.containsValue("")) {
            showAlert(getText(R.string.cardinfo_validate));
        } else if (NetworkUtil.isNetworkAvailable(this)) {
            TimeConsumingTask t = new TimeConsumingTask(this);
            t.execute(ServiceConstants.BASEURL + ServiceConstants.POST_PAYMENTS_CARD_ADD, params, "正在绑定银行卡...", "POST");
        }
    }

    @Override
    protected void doSuccess(Object obj) {
        Intent intent = new Intent();
        // The extras use the same keys as the request: name, number, card, address, type.
        for (String key : params.keySet()) {
            intent.putExtra(key, params.get(key));
        }
        // The result is set before onClickTopBack closes the screen, so the caller receives it.
        setResult(RESULT_OK, intent);
        onClickTopBack(null);
    }
}
