/*
 * Lists the banks available for a payment and passes the chosen bank on to WebScreen. initData
 * reads the payment extras and, for the supported pay type and methods when a network is
 * available, starts a GET through BaseActivity.TimeConsumingTask. The result arrives in doSuccess,
 * which parses it into Bank objects and sets a BankAdatper. Each row's ViewHolder keeps its bank
 * code, which the item click listener reads back to build the payment intent together with the
 * stored extras.
 */
package com.melraro.base.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.Bank;
import com.melraro.base.utils.CallbackImplements;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.ScreenManager;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.SyncImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 支持银行列表
 */
public class BankScreen extends BaseNavigateActivity {

    private ListView bankListView = null;
    /**
     * These four values are copied from the launching intent in initData and forwarded unchanged
     * to WebScreen when a row is clicked.
     */
    private String method;
    private String type;
    private String money;
    TextView emptyTextView = null;
    private String payType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank);
        bankListView = (ListView) this.findViewById(R.id.bank_list);
        emptyTextView = (TextView) findViewById(R.id.bank_empty);
        bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The bank code comes from the clicked row's tag, set in getView, rather than from
                // the adapter by position.
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                Intent it = new Intent(BankScreen.this, WebScreen.class);
                it.putExtra("type", "pay");
                it.putExtra("ptype", type);
                it.putExtra("bank", viewHolder.bankCode);
                it.putExtra("money", money);
                it.putExtra("pay_method", method);
                it.putExtra("pay_type", payType);
                // The return extra is passed straight through from this screen's own intent.
                it.putExtra("return", getIntent().getStringExtra("return"));
                BankScreen.this.startActivity(it);
                Const.overridePendingTransition(BankScreen.this);
            }
        });
        // The click listener is set before the request starts; the adapter itself arrives later,
        // in doSuccess.
        initData();
        ScreenManager screenManager = ScreenManager.getScreenManager();
        screenManager.pushActivity(this);
    }

    private void initData() {
        method = getIntent().getStringExtra("pay_method");
        payType = getIntent().getStringExtra("pay_type");
        type = getIntent().getStringExtra("type");
        money = getIntent().getStringExtra("money");

        // the bank list type is only set for pay type "1" with method "1" or "2"
        String methodType = "";
        if ("1".equals(payType)) {
            if ("1".equals(method)) {
                methodType = "1";
            } else if ("2".equals(method)) {
                methodType = "2";
            }
        }
        // With no method type or no network no request is made, so doSuccess never runs and
        // neither the list nor the empty text appears.
        if (StringUtil.isNotEmpty(methodType) && NetworkUtil.isNetworkAvailable(BankScreen.this)) {
            BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(BankScreen.this, false);
            // For example, pay_type "1" with pay_method "2" requests the banks endpoint with
            // ?type=2.
            t.execute(ServiceConstants.BASEURL
                    + ServiceConstants.GET_PAYMENTS_BANKS + "?type="
                    + methodType, null, "", "GET");
        }
    }

    @Override
    protected void doSuccess(Object obj) {
        // The result of this request is assumed to be a JSONArray; any other type throws
        // ClassCastException at this cast.
        JSONArray json = (JSONArray) obj;
        List<Bank> bankList = JSONUtil.formatList(json.toString(), Bank.class);
        // An empty result shows the empty text and still sets an adapter that has no rows.
        if (bankList.size() == 0) {
            emptyTextView.setVisibility(View.VISIBLE);
        }
        BankAdatper bankAdatper = new BankAdatper(BankScreen.this, bankList);
        bankListView.setAdapter(bankAdatper);
    }

    /**
     * Builds rows from the list it is given and reuses recycled views through ViewHolder; each
     * adapter has its own SyncImageLoader.
     */
    class BankAdatper extends BaseAdapter {
        private List<Bank> bankList = new ArrayList<Bank>();
        private SyncImageLoader syncImageLoader = new SyncImageLoader();

        public BankAdatper(Context context, List<Bank> bankList) {
            this.context = context;
            this.bankList = bankList;
        }

        private Context context;

        @Override
        public int getCount() {
            return bankList.size();
        }

        @Override
        public Object getItem(int position) {
            return bankList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup arg2) {
            Bank bank = (Bank) getItem(position);
            String code = bank.getBank();
            String logo = bank.getLogo();
            String title = bank.getTitle();

            ViewHolder viewHolder = null;
            if (contentView == null) {
                viewHolder = new ViewHolder();
                contentView = LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.bank_item, null);
                viewHolder.code = (TextView) contentView
                        .findViewById(R.id.bank_code);
                viewHolder.logo = (ImageView) contentView
                        .findViewById(R.id.bank_icon);
                viewHolder.title = (TextView) contentView
                        .findViewById(R.id.bank_title);
                contentView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) contentView.getTag();
            }
            // bankCode is set before the logo request, so the callback compares against the bank
            // this row now shows; a recycled row takes the new code and ignores a late logo meant
            // for its earlier bank.
            viewHolder.bankCode = code;
            viewHolder.code.setText(code);

            final ViewHolder holder = viewHolder;
            CallbackImplements callbackImplements = new CallbackImplements(
                    viewHolder.logo) {
                @Override
                public void imageLoaded(Drawable imageDrawable) {
                    // A logo that arrives after the row was reused for another bank is not shown.
                    if (TextUtils.equals(code, holder.bankCode)) {
                        super.imageLoaded(imageDrawable);
                    }
                }
            };
            // A non-null return is shown at once; otherwise the bank_logo colour is shown, so a
            // recycled row does not keep the previous bank's logo while the callback is pending.
            Drawable cacheImage = syncImageLoader.loadDrawable(logo,
                    callbackImplements);
            if (cacheImage != null) {
                viewHolder.logo.setImageDrawable(cacheImage);
            } else {
                viewHolder.logo.setImageResource(R.color.bank_logo);
            }

            viewHolder.title.setText(title);

            return contentView;
        }

    }

    /**
     * Holds one row's views plus the bank code that the click listener reads.
     */
    static class ViewHolder {
        public String bankCode;
        public TextView code;
        public TextView title;
        public ImageView logo;
    }

}
