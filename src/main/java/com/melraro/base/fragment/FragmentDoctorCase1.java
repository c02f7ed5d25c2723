/*
 * Shows the logged-in doctor's case patients from the local GreenDao repository, filtered by a
 * name, a gender code and a date, with a side index bar and a "no content" panel. onCreateView
 * wires the views, registers a broadcast receiver, builds the helpers and filter arrays, loads the
 * list and attaches the listeners. onResume queues the patient-fetch task for ServiceTask, whose
 * broadcast later makes the list reload. The doctorCasePatients list, the adapter's selection and
 * the filter state (the name TextView, userGender and date) are shared by every listener, and each
 * filter change re-queries through initUpView. In selection mode the chosen ids are posted for
 * deletion, and on success they are removed locally and the list is reloaded.
 */
package com.melraro.base.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.ActivityDoctorCaseList;
import com.melraro.base.activity.ActivityDoctorCasePatientAdd;
import com.melraro.base.adapter.AdapterDoctorCase1;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.GreenDaoDoctorCasePatientRepository;
import com.melraro.base.net.NetGetPost;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.service.ServiceTask;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.ScreenUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.UtilsDate;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.base.widgets.SideBar;
import com.melraro.greenrobot.dao.DoctorCasePatient;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements NetGetPostResult so that the delete request started in initNetDelete reports back
 * through doNetGetPostResult.
 */
public class FragmentDoctorCase1
        extends
        Fragment
        implements
        NetGetPostResult
{
    private static final String TAG = "FragmentDoctorCase1";

    private Activity activity;
    private WindowManager windowManager;
    private View include_rl_no_content;
    private View fragment_doctor_case_1_rl_name;
    private View fragment_doctor_case_1_rl_gender;
    private View fragment_doctor_case_1_rl_age;
    private ListView fragment_doctor_case_1_lv;
    private SideBar fragment_doctor_case_1_sb;
    private ImageView fragment_doctor_case_1_iv_name;
    private ImageView fragment_doctor_case_1_iv_gender;
    private ImageView fragment_doctor_case_1_iv_age;
    private TextView fragment_doctor_case_1_tv_name;
    private TextView fragment_doctor_case_1_tv_gender;
    private TextView fragment_doctor_case_1_tv_age;

    private UtilsDate utilsDate;
    private UtilsDialog utilsDialog;

    private List<DoctorCasePatient> doctorCasePatients;

    private AdapterDoctorCase1 adapterDoctorCase1;

    private GreenDaoDoctorCasePatientRepository greenDaoDoctorCasePatientRepository;

    private ReceiverUpView receiverUpView;

    private View fragment_doctor_case_1_ll_delete;

    private View fragment_doctor_case_1_rl_delete;

    private Button fragment_doctor_case_1_bt_delete;

    private String[] gender; // 0女 1男

    /**
     * Parallel to gender: wheel index 0 (female) maps to code "2", index 1 (male) to code "1".
     */
    private String[] genderCode;

    /**
     * Gender filter code passed as is to getAllSearch; holds a genderCode entry after a wheel pick
     * and is set back to empty by the gender reset icon.
     */
    private String userGender = "";

    /**
     * Chooses what a row tap does: "intent_type_value1" returns the userId to the caller,
     * "intent_type_value2" toggles a selection or opens the patient editor, and any other value,
     * null included, opens the case list.
     */
    private String type;

    /**
     * Date filter for getAllSearch; null until picked in the time dialog and null again after the
     * age reset icon.
     */
    private Date date;

    /**
     * Select-all checkbox image, shown on only when every row is selected.
     */
    private ImageView adapter_doctor_case1_iv_change;

    public void setType(String type){
        this.type = type;
    }

    /**
     * Needs onCreateView to have run, because the delete bar and checkbox are used without null
     * checks; entering selection mode always starts with the select-all image off.
     */
    public void setShowSele(boolean isShowSele){
        if (adapterDoctorCase1 != null){
            adapterDoctorCase1.setShowSele(isShowSele);
        }
        if (isShowSele){
            fragment_doctor_case_1_ll_delete.setVisibility(View.VISIBLE);
            adapter_doctor_case1_iv_change.setImageResource(R.drawable.group_chat_checkbox_off);
        }else{
            fragment_doctor_case_1_ll_delete.setVisibility(View.GONE);
        }
    }

    /**
     * Reports false before the adapter exists, that is before the first initUpView.
     */
    public boolean isShowSele(){
        if (adapterDoctorCase1 != null){
            return adapterDoctorCase1.isShowSele();
        }
        return false;
    }

    /**
     * Returns a fresh empty list when there is no adapter, so callers can iterate without a null
     * check.
     */
    public List<String> getSelector(){
        if (adapterDoctorCase1 != null){
            return adapterDoctorCase1.getSelector();
        }
        return  new ArrayList<String>();
    }

    /**
     * Gives the list from the latest initUpView query; it is null until onCreateView has run.
     */
    public List<DoctorCasePatient> getData(){
        return  doctorCasePatients;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Cached host activity; the init steps, the dialogs and the receiver registration all use
        // it.
        activity = this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_doctor_case_1, null);
        // Order matters: initData and initUpView use the views found here, and initUpView needs
        // the repository created in initData.
        initView(view);
        initBroadcastReceiver();
        initData();
        initUpView();
        initListener();
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The waiting dialog appears only when an earlier load returned no rows; the receiver
        // calls dismissConfirm when the service's broadcast arrives.
        if(doctorCasePatients != null && utilsDialog != null && doctorCasePatients.size() == 0)
        {
            utilsDialog.showWaiting(activity.getString(R.string.msg_wait));
        }
        // taskSet acts as a shared queue and guard, so repeated resumes add the task only once
        // while it is still pending; the service is started with no extras.
        if(!ServiceTask.taskSet.contains(ServiceTask.TYPE_TASK_GET_DOCTOR_CASE_PATIENTS))
        {
            ServiceTask.taskSet.add(ServiceTask.TYPE_TASK_GET_DOCTOR_CASE_PATIENTS);
            Intent intent = new Intent(activity,ServiceTask.class);
            activity.startService(intent);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Pairs with the registration in initBroadcastReceiver; clearing the field keeps a second
        // pass from unregistering twice.
        if (receiverUpView != null)
        {
            activity.unregisterReceiver(receiverUpView);
            receiverUpView = null;
        }
        // The index popup was added straight to the WindowManager, outside the fragment's view
        // tree, so it has to be removed here by hand.
        if (mDialogText != null)
        {
            windowManager.removeView(mDialogText);
            mDialogText = null;
        }
    }

    private void initView(View view)
    {
        fragment_doctor_case_1_rl_name = view.findViewById(R.id.fragment_doctor_case_1_rl_name);
        fragment_doctor_case_1_rl_gender = view
                .findViewById(R.id.fragment_doctor_case_1_rl_gender);
        fragment_doctor_case_1_rl_age = view.findViewById(R.id.fragment_doctor_case_1_rl_age);
        include_rl_no_content = view.findViewById(R.id.include_rl_no_content);
        fragment_doctor_case_1_iv_name = (ImageView) view
                .findViewById(R.id.fragment_doctor_case_1_iv_name);
        fragment_doctor_case_1_iv_gender = (ImageView) view
                .findViewById(R.id.fragment_doctor_case_1_iv_gender);
        fragment_doctor_case_1_iv_age = (ImageView) view
                .findViewById(R.id.fragment_doctor_case_1_iv_age);
        fragment_doctor_case_1_tv_name = (TextView) view
                .findViewById(R.id.fragment_doctor_case_1_tv_name);
        fragment_doctor_case_1_tv_gender = (TextView) view
                .findViewById(R.id.fragment_doctor_case_1_tv_gender);
        fragment_doctor_case_1_tv_age = (TextView) view
                .findViewById(R.id.fragment_doctor_case_1_tv_age);
        fragment_doctor_case_1_lv = (ListView) view.findViewById(R.id.fragment_doctor_case_1_lv);
        fragment_doctor_case_1_sb = (SideBar) view.findViewById(R.id.fragment_doctor_case_1_sb);

        fragment_doctor_case_1_ll_delete = view.findViewById(R.id.fragment_doctor_case_1_ll_delete);
        fragment_doctor_case_1_rl_delete = view.findViewById(R.id.fragment_doctor_case_1_rl_delete);
        adapter_doctor_case1_iv_change = (ImageView) view.findViewById(R.id.adapter_doctor_case1_iv_change);
        fragment_doctor_case_1_bt_delete = (Button) view.findViewById(R.id.fragment_doctor_case_1_bt_delete);
    }

    private void initData()
    {
        // Display labels indexed by wheel position, used both by the wheel and for the gender
        // label.
        gender = new String[2];
        gender[0] = getString(R.string.female);
        gender[1] = getString(R.string.male);
        genderCode = new String[]{"2","1"};
        utilsDate = new UtilsDate(activity);
        utilsDialog = new UtilsDialog(activity);
        greenDaoDoctorCasePatientRepository = new GreenDaoDoctorCasePatientRepository(
                activity);

        fragment_doctor_case_1_sb.setListView(fragment_doctor_case_1_lv);
        // "window" is the value of Context.WINDOW_SERVICE.
        windowManager = (WindowManager)activity.getSystemService("window");
        int topH = 97;
        // Side bar height is screen height scaled by 450/480, minus bottomH and a fixed 97; with a
        // 1080x1920 screen, bottomH = 1080/4*90/160 = 151 and height = 1800 - 151 - 97 = 1552,
        // with integer division truncating at each step.
        int bottomH = ScreenUtil.getWidth(activity)/4*90/160;
        fragment_doctor_case_1_sb.getLayoutParams().height = ScreenUtil.getHeight(activity)*450/480-bottomH-topH;
        fragment_doctor_case_1_sb.setHeight(fragment_doctor_case_1_sb.getLayoutParams().height);
        // Letter popup for the SideBar; it starts invisible and is added as a translucent overlay
        // that takes neither touch nor focus, so taps reach the list below.
        mDialogText = (TextView) LayoutInflater.from(activity).inflate(R.layout.list_position, null);
        mDialogText.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        windowManager.addView(mDialogText, lp);
        fragment_doctor_case_1_sb .setTextView(mDialogText);
    }

    /**
     * Re-queries the repository for the login user with the current name text, userGender and
     * date; every filter change, filter reset, successful delete and service broadcast comes
     * through here.
     */
    private void initUpView()
    {
        String userName = fragment_doctor_case_1_tv_name.getText().toString();
        // The name filter is read from the label, so clearing the label also clears the filter.
        userName = StringUtil.format(userName);
        doctorCasePatients = greenDaoDoctorCasePatientRepository.getAllSearch(
                MyApplication.loginUserId, userName, userGender,date);
        // The adapter is created and attached once; later calls only swap its data, so the list
        // keeps its adapter.
        if (adapterDoctorCase1 == null)
        {
            adapterDoctorCase1 = new AdapterDoctorCase1(activity, doctorCasePatients);
            fragment_doctor_case_1_lv.setAdapter(adapterDoctorCase1);
        }
        else
        {
            adapterDoctorCase1.setData(doctorCasePatients);
        }
        // An empty result shows the no-content panel instead of the list.
        if (doctorCasePatients.size() == 0)
        {
            include_rl_no_content.setVisibility(View.VISIBLE);
        }
        else
        {
            include_rl_no_content.setVisibility(View.GONE);
        }
    }

    private void initListener()
    {
        fragment_doctor_case_1_rl_name.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String title = getString(R.string.fragment_doctor_case_1_tv_name_dialog_title);
                String hint = getString(R.string.fragment_doctor_case_1_tv_name_dialog_title);
                // Title and hint use the same string, and the edit box starts empty;
                // doConfirmDialogOn applies the typed text.
                utilsDialog.showConfirmEdit(title, hint, "", doConfirmDialogOn,doConfirmDialogOff);
            }
        });

        fragment_doctor_case_1_rl_gender.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This local shadows the field and reads the displayed label, not the code: an
                // empty label preselects nothing, the male label preselects male, and any other
                // text preselects female.
                String userGender = fragment_doctor_case_1_tv_gender.getText()
                        .toString();
                String s = "";
                if ("".equals(userGender))
                {
                    s = "";
                }
                else if (userGender.equals(gender[1]))
                {
                    s = gender[1];
                }
                else
                {
                    s = gender[0];
                }
                utilsDialog.showWheel(null, gender, null, (String[][]) null, null, s,onClickListener,"");
            }
        });

        fragment_doctor_case_1_rl_age.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String title = getString(R.string.fragment_doctor_case_1_tv_age_dialog_title);
                // Passes the current date, which may be null, as the dialog's starting value;
                // onClickListenerTime handles the confirm.
                utilsDialog.showDialogTime(title, date, onClickListenerTime, false, true,
                        true, false);
            }
        });
        fragment_doctor_case_1_iv_name.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                fragment_doctor_case_1_tv_name.setText("");
                fragment_doctor_case_1_iv_name.setImageDrawable(getResources()
                        .getDrawable(R.drawable.doctor_all_unfold));
                initUpView();
            }
        });

        fragment_doctor_case_1_iv_gender
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Clears the code and the label together, so the query and the display
                        // stay in step.
                        userGender = "";
                        fragment_doctor_case_1_tv_gender.setText("");
                        fragment_doctor_case_1_iv_gender
                                .setImageDrawable(getResources().getDrawable(
                                        R.drawable.doctor_all_unfold));
                        initUpView();
                    }
                });

        fragment_doctor_case_1_iv_age.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                fragment_doctor_case_1_tv_age.setText("");
                fragment_doctor_case_1_iv_age.setImageDrawable(getResources()
                        .getDrawable(R.drawable.doctor_all_unfold));
                // The date must be nulled before the refresh, because initUpView reads it.
                date = null;
                initUpView();
            }
        });

        fragment_doctor_case_1_lv
                .setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3)
                    {
                        // arg2 indexes doctorCasePatients, the same list the adapter was given in
                        // initUpView, so positions line up.
                        String userId =  doctorCasePatients.get(arg2).getUserId();
                        // Picker mode: hands the chosen userId back to the calling activity and
                        // closes it.
                        if (type != null && type.equals("intent_type_value1")){
                            Intent intent = new Intent();
                            intent.putExtra("userId",userId);
                            activity.setResult(Activity.RESULT_OK,intent);
                            activity.finish();
                            Const.overridePendingTransitionFinish(activity);
                        }else if (type != null && type.equals("intent_type_value2")){
                            // In selection mode a tap toggles that id; otherwise it opens the
                            // patient editor for that user.
                            if (FragmentDoctorCase1.this.adapterDoctorCase1 != null && FragmentDoctorCase1.this.adapterDoctorCase1.isShowSele()){
                                FragmentDoctorCase1.this.adapterDoctorCase1.onClickChange(userId);
                                // Compares the selection count with the row count: for example, 3
                                // of 3 selected turns the select-all image on, and 2 of 3 turns it
                                // off.
                                if (adapterDoctorCase1.getSelector().size() == doctorCasePatients.size()){
                                    adapter_doctor_case1_iv_change.setImageResource(R.drawable.group_chat_checkbox_on);
                                }else{
                                    adapter_doctor_case1_iv_change.setImageResource(R.drawable.group_chat_checkbox_off);
                                }
                            }else{
                                Intent intent = new Intent(activity,ActivityDoctorCasePatientAdd.class);
                                intent.putExtra("INTENT_VALUE_USER_ID",userId);
                                intent.putExtra("intent_type", "intent_type_value2");
                                startActivity(intent);
                                Const.overridePendingTransition(activity);
                            }

                        }else{
                            Intent intent = new Intent(activity, ActivityDoctorCaseList.class);
                            intent.putExtra("userId", userId);
                            intent.putExtra("userName", doctorCasePatients.get(arg2).getUserName());

                            if (type != null && type.equals("intent_type_value3")){
                                intent.putExtra("intent_type", "intent_type_value3");
                                // Started from the host activity with request code 0, so the
                                // result goes to that activity's onActivityResult, not to this
                                // fragment.
                                FragmentDoctorCase1.this.activity.startActivityForResult(intent,0);
                            }else{
                                FragmentDoctorCase1.this.activity.startActivity(intent);
                            }
                            Const.overridePendingTransition(activity);
                        }
                    }
                });

        fragment_doctor_case_1_rl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Select-all toggle: with 2 of 3 rows selected a tap selects every distinct
                // non-empty userId; with 3 of 3 it clears. Empty or repeated ids are skipped, so
                // the full selection can stay below the row count, and a further tap then selects
                // again instead of clearing.
                if (adapterDoctorCase1.getSelector().size() < doctorCasePatients.size()){
                    List<String> selector =  new ArrayList<>();
                    for (int i = 0; i < doctorCasePatients.size(); i++) {
                        String userId = doctorCasePatients.get(i).getUserId();
                        if (!TextUtils.isEmpty(userId)) {
                            if (!selector.contains(userId)) {
                                selector.add(userId);
                            }
                        }
                    }
                    adapterDoctorCase1.setSele(selector);
                    adapter_doctor_case1_iv_change.setImageResource(R.drawable.group_chat_checkbox_on);
                }else{
                    adapterDoctorCase1.clearSele();
                    adapter_doctor_case1_iv_change.setImageResource(R.drawable.group_chat_checkbox_off);
                }
            }
        });

        fragment_doctor_case_1_bt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = getString(R.string.dialog_title_warm_prompt);
                String message = getString(R.string.fragment_doctor_case_1_delete_patient_message);
                // Deletion goes through a confirm dialog; only its positive button reaches the
                // network call.
                utilsDialog.showConfirm(title, message, doConfirmDialogOnDelete,doConfirmDialogOff);
            }
        });
    }

    /**
     * Closes the confirm dialog before posting the delete request.
     */
    private View.OnClickListener doConfirmDialogOnDelete = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            utilsDialog.dismissConfirm();
            initNetDelete();
        }
    };

    /**
     * Returns without a message when there is no network or nothing is selected; otherwise it
     * joins the ids with commas, so ["a","b","c"] becomes "a,b,c", and posts them as the "id"
     * parameter.
     */
    private void initNetDelete(){
       List<String> selector = adapterDoctorCase1.getSelector();
        if (!NetworkUtil.isNetworkAvailable(activity))
        {
            return;
        }
        if (selector.size() == 0){
            return;
        }
        String ids = "";
        for (int i = 0; i < selector.size(); i++) {
            if (i == 0){
                ids += selector.get(i);
            }else{
                ids += ","+selector.get(i);
            }
        }
        String url = ServiceConstants.POST_DOCTOR_CASE_PATIENT_DELETE;
        Map<String, String> paramMaps = new HashMap<String, String>();
        paramMaps.put("id", ids);
        // Passes this fragment as the callback, so the response comes back through
        // doNetGetPostResult.
        NetGetPost netGet = new NetGetPost(activity,true,this);
        netGet.execute(url, paramMaps, activity.getString(R.string.msg_delete),"POST");
    }

    @Override
    public void doNetGetPostResult(Message msg)
    {
        switch (msg.what)
        {
            // Only what == 1 leads to local deletion; any other code leaves the repository and
            // selection as they were.
            case 1:
                doSuccess(msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * Runs only on a successful response. It removes each selected id for the login user from the
     * local repository, reloads, clears the selection, and closes the host activity once no rows
     * remain. Any exception is caught and ignored.
     */
    private void doSuccess(Object obj)
    {
        try
        {
            if (obj != null && !TextUtils.isEmpty(obj.toString()))
            {
                LogUtil.v(TAG, "Delete patients success:" + obj.toString());
            }
            utilsDialog.showToast(getString(R.string.delete_success));
            // The selection is read before clearSele, which has to stay after the delete loop or
            // no rows would be removed.
            List<String> selector = adapterDoctorCase1.getSelector();

            for (int i = 0;i<selector.size();i++){
                String userId = selector.get(i);
                greenDaoDoctorCasePatientRepository.delete(MyApplication.loginUserId, userId);
            }
            // Reloading after the local deletes keeps the list and the row count used by the
            // finish check in step with the repository.
            initUpView();
            adapterDoctorCase1.clearSele();
            if (doctorCasePatients.size() == 0){
                activity.finish();
                Const.overridePendingTransitionFinish(activity);
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Time dialog confirm: stores the picked date, shows it as yyyy-MM-dd, switches the age icon
     * to its close image and reloads the list.
     */
    private DialogInterface.OnClickListener onClickListenerTime = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog,int which)
        {
            dialog.dismiss();
           date = utilsDialog.getTimeDate();
            fragment_doctor_case_1_tv_age.setText(
                    utilsDate.parseDateToString(date,"yyyy-MM-dd"));
            fragment_doctor_case_1_iv_age.setImageDrawable(getResources()
                    .getDrawable(R.drawable.doctor_all_close));
            initUpView();
        }
    };

    /**
     * Gender wheel confirm: an index of -1 leaves the filter unchanged; otherwise the same index
     * picks both the code (for example 0 gives "2") and the female label.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            utilsDialog.dismissConfirm();
            int index = utilsDialog.getWheelViewCurrentItem();
            if (index != -1) {
                userGender = genderCode[index];
                fragment_doctor_case_1_tv_gender.setText(gender[index]);
                fragment_doctor_case_1_iv_gender
                        .setImageDrawable(getResources().getDrawable(
                                R.drawable.doctor_all_close));
                initUpView();
            }

        }
    };

    /**
     * Name dialog confirm: the typed text becomes the label, which initUpView then reads as the
     * name filter.
     */
    private View.OnClickListener doConfirmDialogOn = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            utilsDialog.dismissConfirm();
            String name = utilsDialog.getDialogEditString();
            fragment_doctor_case_1_tv_name.setText(name);
            fragment_doctor_case_1_iv_name.setImageDrawable(getResources()
                    .getDrawable(R.drawable.doctor_all_close));
            initUpView();
        }
    };
    /**
     * Shared cancel handler for the name and delete dialogs; it only closes the dialog.
     */
    private View.OnClickListener doConfirmDialogOff = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            utilsDialog.dismissConfirm();
        }
    };

    /**
     * Registered on the host activity, not the fragment, and unregistered in onDestroyView.
     */
    private void initBroadcastReceiver()
    {
        receiverUpView = new ReceiverUpView();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter
                .addAction(ServiceTask.ACTION_UP_ACTIVITY_DOCTOR_CASE_PATIENTS);
        activity.registerReceiver(receiverUpView, intentFilter);

    }

    /**
     * Receives ServiceTask's refresh broadcast, closes any open confirm dialog and reloads the
     * list from the repository, which the service is expected to have updated.
     */
    private class ReceiverUpView extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (utilsDialog != null)
            {
                utilsDialog.dismissConfirm();
            }
            String action = intent.getAction();
            LogUtil.v(TAG, "##-->>接收到广播，刷新UI数据...（广播类型：“" + action + "”）");
            if (action
                    .equals(ServiceTask.ACTION_UP_ACTIVITY_DOCTOR_CASE_PATIENTS))
            {
                initUpView();
            }
        }
    }

    /**
     * Index popup created in initData and removed in onDestroyView; it is null before the first
     * and after the second.
     */
    private TextView mDialogText;
}
