package com.melraro.base.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.melraro.base.R;
import com.melraro.base.application.Const;
import com.melraro.base.fragment.FragmentBook;
import com.melraro.base.fragment.FragmentConsult;
import com.melraro.base.fragment.FragmentHome;
import com.melraro.base.fragment.FragmentMe;
import com.melraro.base.fragment.FragmentPhone;
import com.melraro.base.fragment.FragmentSearch;
import com.melraro.base.service.ServiceSocketConnect;
import com.melraro.base.service.ServiceTask;
import com.melraro.base.service.UpGradeService;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.Utils;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.base.utils.UtilsJsonSocket;

/**
 * The main screen: a title bar over the current tab and a row of tabs below. Each tab is an
 * android.app fragment, added when first opened and then hidden or shown, so it keeps its state.
 * Doctors get messages, contacts, phone bookings, the web home and "me"; patients get the web
 * home, messages, the doctor search, contacts and "me". The fragments' layouts name the click
 * handlers below.
 */
public class ActivityMain extends ActivityBaseFragment {

    private static final int TAB_MESSAGE = 0;
    private static final int TAB_CONTACT = 1;
    private static final int TAB_PHONE = 2;
    private static final int TAB_CONSULT = 3;
    private static final int TAB_ME = 4;
    private static final int TAB_BOOK = 5;
    private static final int[] TAB_TITLES = {R.string.main_tab_message, R.string.main_tab_contact,
            R.string.main_tab_phone, R.string.main_tab_consult, R.string.main_tab_me, R.string.main_tab_book};

    private FragmentHome fragmentHome;
    private FragmentSearch fragmentSearch;
    private FragmentPhone fragmentPhone;
    private FragmentConsult fragmentConsult;
    private FragmentMe fragmentMe;
    private FragmentBook fragmentBook;
    /**
     * What each tab holds, in tab order.
     */
    private int[] tabKinds;
    private Fragment[] tabs = new Fragment[5];

    private RadioGroup main_rg_tab;
    private TextView main_tv_title;
    private TextView main_tv_all;
    private TextView main_tv_unread;
    private UtilsDialog utilsDialog;
    private ReceiverMain receiverMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The login and registration screens are done with once the main screen is up.
        for (Activity activity : MyApplication.activitys) {
            activity.finish();
        }
        MyApplication.activitys.clear();
        utilsDialog = new UtilsDialog(this);

        if (MyApplication.isDoctor) {
            tabKinds = new int[]{TAB_MESSAGE, TAB_CONTACT, TAB_PHONE, TAB_CONSULT, TAB_ME};
        } else {
            tabKinds = new int[]{TAB_CONSULT, TAB_MESSAGE, TAB_BOOK, TAB_CONTACT, TAB_ME};
        }
        main_tv_title = (TextView) findViewById(R.id.main_tv_title);
        main_tv_all = (TextView) findViewById(R.id.main_tv_all);
        main_rg_tab = (RadioGroup) findViewById(R.id.main_rg_tab);
        LinearLayout badges = (LinearLayout) findViewById(R.id.main_ll_badge);
        for (int i = 0; i < tabKinds.length; i++) {
            ((RadioButton) main_rg_tab.getChildAt(i)).setText(TAB_TITLES[tabKinds[i]]);
            if (tabKinds[i] == TAB_MESSAGE) {
                main_tv_unread = (TextView) badges.getChildAt(i);
            }
        }
        main_rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        int tab = getIntent().getIntExtra("setCurrentTab", 0);
        if (tab < 0 || tab >= tabKinds.length) {
            tab = 0;
        }
        main_rg_tab.check(main_rg_tab.getChildAt(tab).getId());

        if (getIntent().getBooleanExtra("isNewRegister", false)) {
            ActivityBase.showToast(this, getString(R.string.main_welcome_new_register));
        }

        receiverMain = new ReceiverMain();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Const.ACTION_UPGRADE);
        intentFilter.addAction(ServiceTask.ACTION_301000);
        registerReceiver(receiverMain, intentFilter);
        checkVersion();
    }

    /**
     * Shows the tab at index, creating its fragment the first time, and hides the others.
     */
    private void showTab(int index) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (Fragment tab : tabs) {
            if (tab != null) {
                transaction.hide(tab);
            }
        }
        if (tabs[index] == null) {
            tabs[index] = newTab(tabKinds[index]);
            transaction.add(R.id.main_fl_content, tabs[index]);
        } else {
            transaction.show(tabs[index]);
        }
        transaction.commit();
        getFragmentManager().executePendingTransactions();

        main_tv_title.setText(TAB_TITLES[tabKinds[index]]);
        if (tabs[index] == fragmentBook) {
            fragmentBook.upViewShow();
        } else {
            setAllVisibility(View.GONE);
        }
    }

    private Fragment newTab(int kind) {
        switch (kind) {
            case TAB_MESSAGE:
                return fragmentHome = new FragmentHome();
            case TAB_CONTACT:
                return fragmentSearch = new FragmentSearch();
            case TAB_PHONE:
                return fragmentPhone = new FragmentPhone();
            case TAB_CONSULT:
                return fragmentConsult = new FragmentConsult();
            case TAB_BOOK:
                return fragmentBook = new FragmentBook();
            default:
                return fragmentMe = new FragmentMe();
        }
    }

    /**
     * Shows the count of unread messages (private, group and system) on the messages tab. After a
     * logout (no user) the finishing screen counts nothing.
     */
    public void countUnread() {
        if (MyApplication.loginUserId == null) {
            return;
        }
        int count = new UtilsJsonSocket(this, MyApplication.loginUserId).getCountMessageIsRead100();
        main_tv_unread.setText(count > 99 ? "99+" : String.valueOf(count));
        main_tv_unread.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Shows or hides the title bar's "all" control, which clears the doctor search's filters.
     */
    public void setAllVisibility(int visibility) {
        main_tv_all.setVisibility(visibility);
    }

    public void onClickAll(View view) {
        if (fragmentBook != null) {
            fragmentBook.doAction();
        }
    }

    /**
     * The doctor search's office wheel (wheel_sigle_new) names this handler.
     */
    public void onClickWheelButton(View view) {
        if (fragmentBook != null) {
            fragmentBook.onClickWheelButton(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The user info screen opened from the "me" tab.
                case 0:
                    if (fragmentMe != null) {
                        fragmentMe.refreshData();
                    }
                    break;
                // The hospital picked for the doctor search.
                case 3:
                    if (fragmentBook != null && data != null) {
                        fragmentBook.upDataView(data);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startService(new Intent(this, ServiceSocketConnect.class));
        // the red dots of group applications and questionnaires, and the system notices
        for (int task : new int[]{ServiceTask.TYPE_TASK_GET_UNTREATED, ServiceTask.TYPE_TASK_GET_NOTIFY_LIST}) {
            if (!ServiceTask.taskSet.contains(task)) ServiceTask.taskSet.add(task);
        }
        startService(new Intent(this, ServiceTask.class));
        JPushInterface.onResume(this);
        countUnread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiverMain);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityBase.ExitApp(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Offers the upgrade that the version check (ServiceTask task 10) stored, if any: a must
     * upgrade gives an OK-only dialog.
     */
    public void checkVersion() {
        String url = SharedPreferencesUtil.getSharedPreferences(this, Const.SHARED_PREFERENCES_UPGRADE_URL, "");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String title = getString(R.string.msg_version_upgrade);
        String message = SharedPreferencesUtil.getSharedPreferences(this, Const.SHARED_PREFERENCES_UPGRADE_MESSAGE, "");
        if (isMustUpgrade()) {
            if (TextUtils.isEmpty(message)) {
                message = getString(R.string.msg_version_upgrade);
            }
            utilsDialog.showConfirmOnlyOk(title, message, getString(R.string.btn_version_ok), doConfirmUpgrade, 3);
        } else {
            if (TextUtils.isEmpty(message)) {
                message = getString(R.string.msg_version_upgrade_message);
            }
            utilsDialog.showConfirm(title, message, getString(R.string.btn_version_ok),
                    getString(R.string.btn_version_cancel), doConfirmUpgrade, doConfirmDismiss);
        }
    }

    private boolean isMustUpgrade() {
        return "true".equals(SharedPreferencesUtil.getSharedPreferences(this, Const.SHARED_PREFERENCES_UPGRADE_MUST, ""));
    }

    /**
     * Downloads the new version through UpGradeService, or with TYPE_UP_APP 1 opens its URL. A
     * must upgrade keeps the dialog up.
     */
    private View.OnClickListener doConfirmUpgrade = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isMustUpgrade()) {
                utilsDialog.dismissConfirm();
            }
            if (Const.TYPE_UP_APP == 1) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(new Utils(ActivityMain.this).getDownloadUrl())));
            } else {
                startService(new Intent(ActivityMain.this, UpGradeService.class));
            }
        }
    };

    private View.OnClickListener doConfirmDismiss = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            utilsDialog.dismissConfirm();
        }
    };

    private void open(Class<?> screen) {
        open(new Intent(this, screen));
    }

    private void open(Intent intent) {
        startActivity(intent);
        Const.overridePendingTransition(this);
    }

    /**
     * Opens the screen named by this screen's meta-data key, for result when requestCode >= 0.
     */
    private void openMeta(String key, int requestCode) {
        try {
            startActivityForResult(new Intent(this, Class.forName(ManifestUtil.getActivityMetaValue(this, getComponentName(), key))), requestCode);
            Const.overridePendingTransition(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The rows of the "me" tab (layout my).

    public void onClickUserInfo(View view) {
        openMeta("userInfo", 0);
    }

    public void onClickAccount(View view) {
        open(AccountScreen.class);
    }

    public void onClickCase(View view) {
        if (MyApplication.isDoctor) {
            open(ActivityDoctorCaseManagement.class);
        } else {
            openMeta("MyCase", -1);
        }
    }

    public void onClickSettingMy(View view) {
        openMeta("setting", -1);
    }

    public void onClickConcact(View view) {
        utilsDialog.showConfirm("联系客服", "呼叫客服电话   4000-000-000", doConfirmCall, doConfirmDismiss);
    }

    private View.OnClickListener doConfirmCall = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            utilsDialog.dismissConfirm();
            open(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000-000-000")));
        }
    };

    public void onClickFeedback(View view) {
        open(FeedbackScreen.class);
    }

    public void onClickConsultation(View view) {
        open(ConsultationScreen.class);
    }

    public void onClickHelp(View view) {
        open(new Intent(this, WebScreen.class).putExtra("type", MyApplication.isDoctor ? "helpDoctor" : "help"));
    }

    public void onClickUseHelp(View view) {
        SharedPreferencesUtil.setSharedPreferences(this, "isClickHelp", "1");
        open(new Intent(this, WebScreen.class).putExtra("type", MyApplication.isDoctor ? "useHelpDoctor" : "useHelp"));
    }

    /**
     * The patient's own questionnaires, from every doctor: no userId, which would pick one sender.
     */
    public void onClickSrt(View view) {
        open(ActivitySrtList.class);
    }

    /**
     * Shares the app's download link; the share panel also offers to copy it.
     */
    public void onClickRecommended(View view) {
        String url = "http://wap.app.example/download";
        final String text = getString(MyApplication.isDoctor ? R.string.recommended_doctor : R.string.recommended_patients)
                + "\n" + url;
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.setNotification(MyApplication.isDoctor ? R.drawable.icon_doctor : R.drawable.icon_patient, getString(R.string.app_name));
        oks.setTitle(getString(R.string.share));
        oks.setTitleUrl(url);
        oks.setText(text);
        oks.setUrl(url);
        oks.setCustomerLogo(BitmapFactory.decodeResource(getResources(), R.drawable.logo_copy), null,
                getString(R.string.copy), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("copy", text));
                        ActivityBase.showToast(ActivityMain.this, getString(R.string.copy_successful));
                    }
                });
        oks.setDialogMode();
        oks.show(this);
    }

    // The header rows of the contacts tab (layout fragment_contact_head).

    public void onClickVerification(View view) {
        open(VerificationNoticeScreen.class);
    }

    public void onClickDoctorCaseManagement(View view) {
        open(ActivityDoctorCaseManagement.class);
    }

    public void onClickGroupChatMy(View view) {
        open(ActivityGroupChatMyList.class);
    }

    public void onClickGroupChatMyClassRoom(View view) {
        open(new Intent(this, ActivityGroupChatMyList.class).putExtra("group_type", "classroom"));
    }

    public void onClickGroupChatFamilyDoctor(View view) {
        open(new Intent(this, ActivityGroupChatMyList.class).putExtra("group_type", "familyDoctor"));
    }

    /**
     * An upgrade found by the version check is offered; an expired session shows the message that
     * comes with it and logs out.
     */
    private class ReceiverMain extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Const.ACTION_UPGRADE.equals(intent.getAction())) {
                checkVersion();
            } else if (ServiceTask.ACTION_301000.equals(intent.getAction())) {
                ActivityBase.showToast(ActivityMain.this, intent.getStringExtra(ServiceTask.ACTION_301000));
                ((MyApplication) getApplicationContext()).doLogout(ActivityMain.this);
            }
        }
    }
}
