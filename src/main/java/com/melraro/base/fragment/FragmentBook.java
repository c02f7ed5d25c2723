/*
 * Shows a paged doctor list that can be filtered by hospital, department and doctor name, and
 * reloads it whenever a filter changes. Each filter change resets the page, and loadData builds a
 * GET request that NetGetPost answers through the handler. doSuccess then parses the reply
 * according to the flag field, which is set just before each request was sent. Departments come
 * from one of two sources: with a hospital chosen they are a two-level list shown on paired
 * wheels, and without one they are a flat list shown in a bottom list dialog. The chosen flat
 * item's index (positionDialogListView) makes loadData switch to a second endpoint. Results go
 * into a static list that the list adapter reads directly.
 */
package com.melraro.base.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.ActivityMain;
import com.melraro.base.activity.SelectProvinceScreen;
import com.melraro.base.adapter.AdapterDialogListView;
import com.melraro.base.adapter.AdapterDoctorListItem;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.UserInfoManager;
import com.melraro.base.model.Contact;
import com.melraro.base.net.NetGetPost;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.ScreenUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.base.widgets.CustomerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBook extends Fragment {
    private static final String TAG = "FragmentBook";
    /**
     * Static, so every instance of this fragment shares it and a recreated fragment shows the last
     * results at once. The adapter built in initData holds this same list, so doSuccess changes it
     * in place and then calls notifyDataSetChanged.
     */
    private static List<Contact> contactList = new ArrayList<Contact>();

    // 医生列表相关
    private CustomerListView book_listview;
    private Button doctor_all_bt_null;
    private ImageView doctor_all_iv_hospital, doctor_all_iv_office,
            doctor_all_iv_name;
    private RelativeLayout doctor_all_rl_hospital, doctor_all_rl_office,
            doctor_all_rl_name;
    private RelativeLayout doctor_all_rl_null;
    private TextView doctor_all_tv_null;
    private TextView book_hospital, book_office, book_name;

    // 相关控件
    private Activity activity;
    private UtilsDialog utilsDialog;
    private AdapterDoctorListItem adapterDoctorListItem = null;
    /**
     * flag names the kind of request in flight ("loadData", "office" or "hospitalNullOffice"), and
     * doSuccess branches on it when the reply arrives. hospitalCode is the hospital filter, and an
     * empty value means no hospital.
     */
    private String flag, hospitalCode;

    /**
     * pofficeCode and officeCode are the first- and second-level department ids picked on the
     * wheels. flagDialog tells doConfirmDialogOn which confirm dialog was open.
     */
    private String pofficeCode,officeCode,flagDialog;

    // 科室相关

    private List<Map<String, String>> offices2 = new ArrayList<Map<String, String>>();
    /**
     * offices[i] and officeIds[i] hold the children of poffices[i] / pofficeIds[i], so the four
     * arrays share their first index. They start empty so that a failed parse leaves the check
     * after the parse with length 0.
     */
    private String[][] offices = new String[0][0];// 二级科室
    private String[][] officeIds = new String[0][0];// 二级科室ID
    private String[] poffices = new String[0];// 一级科室
    private String[] pofficeIds = new String[0];// 一级科室ID

    // 分页相关
    private int page = 1;

    private JSONUtil jsonUtil ;

    // 科室相关
    private View sigleWheelView;
    private RelativeLayout wheel_one;
    private LinearLayout wheel_two;
    private WheelView wheelView, wheel_two_a, wheel_two_b;

    /**
     * isFirstOpen is passed to NetGetPost and is cleared only after loadData's first request.
     * scrolling is true while the first wheel is being dragged.
     */
    private boolean isFirstOpen = true, scrolling = false;

    // 科室相关
    private Dialog dialogOffice,menuDialog;
    private ListView dialogListView;
    private AdapterDialogListView adapterDialogListView;
    /**
     * Index into offices2 of the chosen flat department, or -1 for none; loadData uses it to pick
     * the endpoint.
     */
    private int positionDialogListView = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.v(TAG, "onCreate();");
        activity = getActivity();
        utilsDialog = new UtilsDialog(activity);
        // Builds each fragment-scoped helper from the host activity, so onCreateView's calls can
        // use them.
        jsonUtil = new JSONUtil(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.v(TAG, "onCreateView();");
        // The order below matters: views are looked up before they are filled, and the adapter and
        // listeners exist before the first load returns.
        View view = inflater.inflate(R.layout.activity_doctor_all_list, null);
        initView(view);
        initData();
        initListener();
        loadData();
        return view;
    }

    private void initView(View view) {
        doctor_all_rl_hospital = (RelativeLayout) view.findViewById(R.id.doctor_all_rl_hospital);
        doctor_all_rl_office = (RelativeLayout) view.findViewById(R.id.doctor_all_rl_office);
        doctor_all_rl_name = (RelativeLayout) view.findViewById(R.id.doctor_all_rl_name);
        doctor_all_rl_null = (RelativeLayout) view.findViewById(R.id.doctor_all_rl_null);
        book_hospital = (TextView) view.findViewById(R.id.book_hospital);
        book_office = (TextView) view.findViewById(R.id.book_office);
        book_name = (TextView) view.findViewById(R.id.book_name);
        doctor_all_tv_null = (TextView) view.findViewById(R.id.doctor_all_tv_null);
        doctor_all_iv_hospital = (ImageView) view.findViewById(R.id.doctor_all_iv_hospital);
        doctor_all_iv_office = (ImageView) view.findViewById(R.id.doctor_all_iv_office);
        doctor_all_iv_name = (ImageView) view.findViewById(R.id.doctor_all_iv_name);
        book_listview = (CustomerListView) view.findViewById(R.id.book_listview);
        doctor_all_bt_null = (Button) view.findViewById(R.id.doctor_all_bt_null);
    }

    private void initData() {
        // Both the empty-state button and text are set once here; doSuccess later only toggles the
        // enclosing layout.
        doctor_all_bt_null.setVisibility(View.GONE);
        doctor_all_tv_null.setText(getString(R.string.msg_finddoctor_search_null));
        adapterDoctorListItem = new AdapterDoctorListItem(activity, contactList, false);
        book_listview.setAdapter(adapterDoctorListItem);
    }

    /**
     * Runs the NetGetPost reply on the main thread. The refresh indicator is always stopped first,
     * whatever the outcome. what == 1 carries the parsed reply in obj. For any other value a
     * failed page load rolls the page back: page 2 failing returns page to 1, so the next onLoad
     * asks for 2 again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            book_listview.onRefreshComplete();

             switch (msg.what) {
                case 1:
                    doSuccess(msg.obj);
                    break;
                default:
                    if ("loadData".equals(flag) && page > 1) {
                        page -= 1;
                    }
                    break;
            }
        }
    };

    private void initListener() {

        // Opens the province/hospital picker with request code 3. upDataView later applies the
        // hospital and code it returns in an Intent.
        doctor_all_rl_hospital.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SelectProvinceScreen.class);
                intent.putExtra("type", "PROVINCE");
                intent.putExtra("title",FragmentBook.this.getText(R.string.hospital));
                ((ActivityMain)activity).startActivityForResult(intent, 3);
                Const.overridePendingTransition(activity);
            }
        });

        // With no hospital, the flat faculty list is fetched once, cached in offices2 and reused
        // on later clicks. With a hospital, that hospital's two-level department tree is fetched
        // on every click, because it differs per hospital; doSuccess's "office" branch then opens
        // the wheels.
        doctor_all_rl_office.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(hospitalCode)) {
                    if (offices2.size() == 0) {
                        flag = "hospitalNullOffice";
                        String url = ServiceConstants.BASEURL_V3
                            + ServiceConstants.GET_HOSPITAL_FACULTY_LIST;
                        NetGetPost netGetPost = new NetGetPost(activity, handler);
                        netGetPost.execute(url, null, activity.getString(R.string.msg_loading), "GET");
                    } else {
                        showOffice();
                    }
                } else {
                    if (NetworkUtil.isNetworkAvailable(activity)) {
                        flag = "office";
                        String urlString = ServiceConstants.BASEURL
                                + ServiceConstants.GET_HOSPITAL_OFFICE
                                + "?id=" + hospitalCode;
                        NetGetPost netGetPost = new NetGetPost(activity, handler);
                        netGetPost.execute(urlString, null, activity.getString(R.string.msg_loading), "GET");
                    }
                }
            }
        });

        // flagDialog is set before the dialog opens so that the shared confirm listener knows to
        // read a name.
        doctor_all_rl_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flagDialog = "inputName";
                utilsDialog.showConfirmEdit(getString(R.string.msg_finddoctor_search),
                        getString(R.string.msg_finddoctor_search),"", doConfirmDialogOn,
                        doConfirmDialogOff);
            }
        });

        // Clearing the hospital also clears both department selections, because wheel departments
        // belong to a hospital. Each setText also fires the text watcher added at the end of this
        // method, which reloads too.
        doctor_all_iv_hospital.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                positionDialogListView = -1;
                hospitalCode = "";
                pofficeCode = "";
                officeCode = "";
                book_hospital.setText("");
                book_office.setText("");
                doctor_all_iv_hospital.setImageDrawable(getResources().getDrawable(R.drawable.doctor_all_unfold));
                doctor_all_iv_office.setImageDrawable(getResources().getDrawable(R.drawable.doctor_all_unfold));
                page = 1;
                loadData();
            }
        });

        // Clears only the department and keeps the hospital. Resetting positionDialogListView to
        // -1 sends loadData back to the paginator endpoint.
        doctor_all_iv_office.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                positionDialogListView = -1;
                pofficeCode = "";
                officeCode = "";
                book_office.setText("");
                doctor_all_iv_office.setImageDrawable(getResources().getDrawable(R.drawable.doctor_all_unfold));
                page = 1;
                loadData();
            }
        });

        doctor_all_iv_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                book_name.setText("");
                doctor_all_iv_name.setImageDrawable(getResources().getDrawable(R.drawable.doctor_all_unfold));
                page = 1;
                loadData();
            }
        });

        // Pull-to-refresh restarts from page 1, and load-more asks for the next page. doSuccess
        // appends a page unless the reply's page is 1.
        book_listview.setOnRefreshListener(new CustomerListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData();
            }
        });

        book_listview.setOnLoadListener(new CustomerListView.OnLoadListener() {
            @Override
            public void onLoad() {
                page += 1;
                loadData();
            }
        });

        // Any change to the three filter labels reloads from page 1 and updates the host's
        // visibility toggle. This includes changes made in code, not only by the user.
        TextWatcher OnTextListener = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                page = 1;
                loadData();
                upViewShow();
            }
        };

        book_hospital.addTextChangedListener(OnTextListener);
        book_office.addTextChangedListener(OnTextListener);
        book_name.addTextChangedListener(OnTextListener);
    }

    /**
     * Tells ActivityMain to show its view when any filter label has text and to hide it when all
     * are empty. The checks are skipped before onCreateView has set the labels or while the
     * fragment is hidden. It is called from onResume and from the text watcher.
     */
    public void upViewShow(){
        if(book_hospital!=null && book_office!=null && book_name!=null){
            if(isVisible()){
                if(TextUtils.isEmpty(book_hospital.getText().toString())
                        && TextUtils.isEmpty(book_office.getText().toString())
                        && TextUtils.isEmpty(book_name.getText().toString())){
                    ((ActivityMain)activity).setAllVisibility(View.GONE);

                }else{
                    ((ActivityMain)activity).setAllVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Expects onCreateView to have run, since it writes to the labels. A new hospital invalidates
     * both department kinds, so both codes and the flat index are reset before the reload.
     */
    public void upDataView(Intent data) {
    	LogUtil.v(TAG, "##-->>upDataView();");
    	hospitalCode = data.getStringExtra("hospitalCode");
        pofficeCode = "";
        officeCode = "";
        book_hospital.setText(data.getStringExtra("hospital"));
        book_office.setText("");
        positionDialogListView = -1;
        doctor_all_iv_hospital.setImageDrawable(getResources().getDrawable(R.drawable.doctor_all_close));
        doctor_all_iv_office.setImageDrawable(getResources().getDrawable(R.drawable.doctor_all_unfold));
        page = 1;
        loadData();
    }

    /**
     * Shared by the confirm dialogs. The dialog is dismissed first in every case; "hospitalNull"
     * needs nothing more. For "inputName", an empty entry only shows a toast and leaves the
     * current name filter as it was.
     */
    View.OnClickListener doConfirmDialogOn = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            utilsDialog.dismissConfirm();
            if (!TextUtils.isEmpty(flagDialog)) {
                if(flagDialog.equals("hospitalNull")) {

                }else if (flagDialog.equals("inputName")) {
                    String name = utilsDialog.getDialogEditString();
                    if (TextUtils.isEmpty(name)) {
                        utilsDialog.showToast(getString(R.string.msg_finddoctor_search));
                    } else {
                        book_name.setText(name);
                        doctor_all_iv_name.setImageDrawable(getResources().getDrawable(R.drawable.doctor_all_close));
                        page = 1;
                        loadData();
                    }
                }
            }
        }
    };

    View.OnClickListener doConfirmDialogOff = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            utilsDialog.dismissConfirm();
        }
    };

    /**
     * Only the confirm button applies a choice; any other button just closes the dialog. The label
     * is written as "parent-child", for example "A-B" from wheel indexes 2 and 0. showWheel and
     * updateCities split this label on "-" to restore the wheels next time.
     */
    public void onClickWheelButton(View v) {
        int viewId = v.getId();
        if (viewId == R.id.wheel_yes) {
            String info = poffices[wheel_two_a.getCurrentItem()] + "-" + offices[wheel_two_a.getCurrentItem()][wheel_two_b.getCurrentItem()];
            pofficeCode = pofficeIds[wheel_two_a.getCurrentItem()];
            officeCode = officeIds[wheel_two_a.getCurrentItem()][wheel_two_b.getCurrentItem()];
            book_office.setText(info);
            doctor_all_iv_office.setImageDrawable(getResources().getDrawable(R.drawable.doctor_all_close));
            page = 1;
            loadData();
        }
        if (menuDialog != null) {
            menuDialog.dismiss();
        }
    }

    /**
     * Resets every filter and icon and reloads page 1; it is public so that the host can clear the
     * search.
     */
    public void doAction(){
        positionDialogListView = -1;
        hospitalCode = "";
        pofficeCode = "";
        officeCode = "";
        book_hospital.setText("");
        book_office.setText("");
        book_name.setText("");
        doctor_all_iv_hospital.setImageDrawable(getResources().getDrawable(R.drawable.doctor_all_unfold));
        doctor_all_iv_office.setImageDrawable(getResources().getDrawable(R.drawable.doctor_all_unfold));
        doctor_all_iv_name.setImageDrawable(getResources().getDrawable(R.drawable.doctor_all_unfold));
        page = 1;
        loadData();
    }

    /**
     * Uses the paginator endpoint unless a flat department is chosen, in which case loadData2 runs
     * instead. Only non-empty filters are appended after page. For example, page 2 with hospital h
     * and no department or name gives "?page=2&hospital=h". Spaces are removed from the name
     * before it is URI-encoded. With no network the handler will not be called, so the page
     * rollback and indicator stop happen here instead.
     */
    private void loadData() {
        if (positionDialogListView == -1) {
            if (NetworkUtil.isNetworkAvailable(activity)) {
                flag = "loadData";
                String params = "";
                if (StringUtil.isNotEmpty(hospitalCode)) {// 院ID
                    params += "&hospital=" + hospitalCode;
                }
                if (StringUtil.isNotEmpty(pofficeCode)) {// 一级科室ID
                    params += "&poffice=" + pofficeCode;
                }
                if (StringUtil.isNotEmpty(officeCode)) {// 二级科室ID
                    params += "&office=" + officeCode;
                }
                String realname = book_name.getText().toString().replace(" ","");
                if (!TextUtils.isEmpty(realname)) {// 姓名
                    params += "&realname=" + Uri.encode(realname);
                }
                String url = ServiceConstants.BASEURL
                        + ServiceConstants.GET_DOCTOR_PAGINATOR
                        + "?page=" + page + params;
                NetGetPost netGetPost = new NetGetPost(activity, isFirstOpen, handler);
                netGetPost.execute(url, null, activity.getString(R.string.msg_loading), "GET");
                isFirstOpen = false;
            } else {
                if (page > 1) {
                    page -= 1;
                }
                book_listview.onRefreshComplete();
            }
        } else {
            loadData2();
        }
    }

    /**
     * The flat-department query sends only the name and the "B" id of offices2 at
     * positionDialogListView; the hospital and wheel codes are not sent. It leaves isFirstOpen
     * unchanged.
     */
    private void loadData2() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            flag = "loadData";
            String params = "";
            String realname = book_name.getText().toString().replace(" ","");
            if (!TextUtils.isEmpty(realname)) {// 姓名
                params += "&realname=" + Uri.encode(realname);
            }
            String faculty_id = offices2.get(positionDialogListView).get("B");
            if (!TextUtils.isEmpty(faculty_id)) {// 科室ID
                params += "&faculty_id=" + faculty_id;
            }
            String url = ServiceConstants.BASEURL_V3
                    + ServiceConstants.GET_DOCTOR_BY_FACULTY_ID
                    + "?page=" + page + params;
            NetGetPost netGetPost = new NetGetPost(activity, isFirstOpen, handler);
            netGetPost.execute(url, null, activity.getString(R.string.msg_loading), "GET");
        } else {
            if (page > 1) {
                page -= 1;
            }
            book_listview.onRefreshComplete();
        }
    }

    /**
     * The type of obj depends on flag: a JSONObject for "loadData" and "office", and a JSONArray
     * for "hospitalNullOffice".
     */
    private void doSuccess(Object obj) {
        if (!TextUtils.isEmpty(obj.toString())) {
            if (flag.equals("loadData")) {
                LogUtil.v(TAG, "##-->>分页获取医生信息：" + obj.toString());
                JSONObject jsonObject = (JSONObject) obj;
                try {
                    // This local page is the server's page and shadows the field; a reply for page
                    // 1 replaces the list, and any other page appends to it.
                    int page = jsonObject.getInt("page");
                    jsonObject.getInt("size");
                    int total = jsonObject.getInt("total");
                    JSONArray array = jsonObject.getJSONArray("list");
                    if (page == 1) {
                        contactList.clear();
                    }
                    if (array.length() > 0) {
                        // 清除数据库中的用户信息表
                        UserInfoManager.clearTable(activity);

                        for (int i = 0; i < array.length(); i++) {
                            Contact contact = jsonUtil.JSONToContact(array.getJSONObject(i));
                            contactList.add(contact);
                        }
                    }
                    // More pages remain while the server's total exceeds what is loaded. For
                    // example, total 25 with 20 loaded shows the footer; after page 2 adds 5 the
                    // counts match and the footer hides.
                    if (total > contactList.size()) {
                        book_listview.setFooterVisibility(View.VISIBLE);
                    } else {
                        book_listview.setFooterVisibility(View.GONE);
                    }
                    adapterDoctorListItem.notifyDataSetChanged();
                    if (contactList.size() == 0) {
                        doctor_all_rl_null.setVisibility(View.VISIBLE);
                    } else {
                        doctor_all_rl_null.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (flag.equals("office")) {// 初始化医院科室数据
                if (obj != null) {
                    JSONObject json = (JSONObject) obj;
                    try {
                        JSONArray offices = json.getJSONArray("offices");
                        if (offices.length() > 0) {
                            poffices = new String[offices.length()];
                            pofficeIds = new String[offices.length()];
                            FragmentBook.this.offices = new String[offices.length()][];
                            officeIds = new String[offices.length()][];
                            for (int i = 0; i < offices.length(); i++) {
                                JSONObject object = offices.getJSONObject(i);
                                poffices[i] = object.getString("title");
                                pofficeIds[i] = object.getString("id");
                                JSONArray array = object.getJSONArray("children");
                                String[] offices2 = new String[array.length()];
                                String[] officesIds2 = new String[array.length()];
                                for (int j = 0; j < array.length(); j++) {
                                    offices2[j] = array.getJSONObject(j).getString("title");
                                    officesIds2[j] = array.getJSONObject(j).getString("id");
                                }
                                FragmentBook.this.offices[i] = offices2;
                                officeIds[i] = officesIds2;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The JSONArray was local to the try block, so offices here is the String[][]
                    // field; the wheels open only when it has parents.
                    if (offices.length != 0) {
                        showWheel(null, null, poffices);
                    }
                }
            }else if (flag.equals("hospitalNullOffice")){
                if(obj!=null){
                    try {
                        if(!TextUtils.isEmpty(obj.toString())){
                            LogUtil.v(TAG, "##-->>Hospital null office:" + obj.toString());
                            JSONArray offices0 = (JSONArray) obj;
                            String faculty_id = "";
                            if (positionDialogListView != -1&&offices2.size()!=0) {
                                faculty_id = offices2.get(positionDialogListView).get("B");
                            }
                            offices2.clear();
                            for (int i = 0; i < offices0.length(); i++) {
                                JSONObject object = offices0.getJSONObject(i);
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("A", object.getString("title"));
                                String id = object.getString("id");
                                map.put("B", id);
                                if(!TextUtils.isEmpty(faculty_id) && !TextUtils.isEmpty(id)){
                                    if(faculty_id.equals(id)){
                                        map.put("C", "1");
                                    }
                                }
                                offices2.add(map);
                            }
                            showOffice();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	LogUtil.v(TAG, "onActivityCreated();");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.v(TAG, "onStart();");
    }

    @Override
    public void onResume() {
    	super.onResume();
    	LogUtil.v(TAG, "onResume();");
    	// Refreshes the host's visibility toggle whenever the fragment comes back into view.
    	upViewShow();
    }

    @Override
    public void onPause() {    	
    	super.onPause();
    	LogUtil.v(TAG, "onPause();");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.v(TAG, "onStop();");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.v(TAG, "onDestroy();");
    }






    // 科室相关

    // 显示科室
    private void showOffice() {
        // Syncs each row's "C" mark with positionDialogListView before the adapter draws it. The
        // dialog is built once and reused. It sits at the bottom, full width, with a height of two
        // thirds of the screen: for a height of 1920, 1920 / 3 * 2 = 1280, with the division done
        // first in integer arithmetic.
        for (int i = 0; i < offices2.size(); i++) {
            if (positionDialogListView == i) {
                offices2.get(i).put("C", "1");
            } else {
                offices2.get(i).put("C", "0");
            }
        }
        if (dialogOffice == null) {
            View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_listview, null);
            dialogListView = (ListView) dialogView.findViewById(R.id.dialog_listview);
            dialogOffice = new Dialog(activity, R.style.DialogLoading);
            dialogOffice.setContentView(dialogView);
            dialogOffice.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // The menu key closes the dialog; returning false leaves the event to the
                    // default handling as well.
                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                        dialog.dismiss();
                    }
                    return false;
                }
            });
            Window window = dialogOffice.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ScreenUtil.getWidth(activity);
            lp.height = ScreenUtil.getHeight(activity) / 3 * 2;
            window.setAttributes(lp);
        }

        if (adapterDialogListView == null) {
            adapterDialogListView = new AdapterDialogListView(activity, offices2);
            dialogListView.setAdapter(adapterDialogListView);
        } else {
            adapterDialogListView.setData(offices2);
        }

        // The click listener is set on every show. A click stores the index, which puts loadData
        // into flat mode, and moves the "1" mark to the clicked row. It writes the title to the
        // office label, which also fires the text watcher, then reloads from page 1 and closes the
        // dialog.
        dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                positionDialogListView = position;
                for (int i = 0; i < offices2.size(); i++) {
                    offices2.get(i).put("C", "0");
                }
                offices2.get(position).put("C", "1");
                adapterDialogListView.setData(offices2);
                String office = offices2.get(position).get("A");
                if(!TextUtils.isEmpty(office)){
                    LogUtil.v(TAG, "##-->>点击了："+office);
                    book_office.setText(office);
                    doctor_all_iv_office.setImageDrawable(getResources().getDrawable(R.drawable.doctor_all_close));
                }
                page = 1;
                loadData();
                dialogOffice.dismiss();
            }
        });
        dialogOffice.show();
    }

    // 显示科室选择滚轮
    public void showWheel(List<Map<String, String>> priceList, String[] parent1, String[] parent2) {
        // The first non-null argument picks the mode: priceList or parent1 shows one wheel, and
        // parent2 shows the paired department wheels. The wheel view, its styling and its
        // listeners are created only on the first call and kept for later ones.
        if (sigleWheelView == null) {
            sigleWheelView = activity.getLayoutInflater().inflate(R.layout.wheel_sigle_new, null);
            wheel_one = (RelativeLayout) sigleWheelView.findViewById(R.id.wheel_one);
            wheelView = (WheelView) sigleWheelView.findViewById(R.id.wheel);
            wheel_two = (LinearLayout) sigleWheelView.findViewById(R.id.wheel_two);
            wheel_two_a = (WheelView) sigleWheelView.findViewById(R.id.wheel_two_a);
            wheel_two_b = (WheelView) sigleWheelView.findViewById(R.id.wheel_two_b);

            wheelView.setVisibleItems(5);
            wheelView.setWheelBackground(R.drawable.wheel_bg_holo);
            wheelView.setWheelForeground(R.drawable.wheel_val_holo);
            wheelView.setShadowColor(0x88FFFFFF, 0x88FFFFFF, 0x88FFFFFF);

            wheel_two_a.setVisibleItems(5);
            wheel_two_a.setWheelBackground(R.drawable.wheel_bg_holo);
            wheel_two_a.setWheelForeground(R.drawable.wheel_val_holo);
            wheel_two_a.setShadowColor(0x88FFFFFF, 0x88FFFFFF, 0x88FFFFFF);

            wheel_two_b.setVisibleItems(5);
            wheel_two_b.setWheelBackground(R.drawable.wheel_bg_holo);
            wheel_two_b.setWheelForeground(R.drawable.wheel_val_holo);
            wheel_two_b.setShadowColor(0x88FFFFFF, 0x88FFFFFF, 0x88FFFFFF);

            wheel_two_a.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // While the first wheel is being dragged, updates to the second wheel are held
                    // back; onScrollingFinished then fills it once for the final parent.
                    if (!scrolling) {
                        updateCities(wheel_two_b, offices, newValue);
                    }
                }
            });

            wheel_two_a.addScrollingListener(new OnWheelScrollListener() {
                @Override
                public void onScrollingStarted(WheelView wheel) {
                    scrolling = true;
                }

                @Override
                public void onScrollingFinished(WheelView wheel) {
                    scrolling = false;
                    updateCities(wheel_two_b, offices, wheel_two_a.getCurrentItem());
                }
            });
        }
        // The single wheel always starts at its first item.
        wheelView.setCurrentItem(0);
        if (priceList != null) {
            wheel_one.setVisibility(View.VISIBLE);
            wheel_two.setVisibility(View.GONE);
            wheelView.setViewAdapter(new PriceAdapter(activity, priceList));
        } else if (parent1 != null) {
            wheel_one.setVisibility(View.VISIBLE);
            wheel_two.setVisibility(View.GONE);
            wheelView.setViewAdapter(new ParentAdapter(activity, parent1));
        } else if (parent2 != null) {
            wheel_one.setVisibility(View.GONE);
            wheel_two.setVisibility(View.VISIBLE);
            wheel_two_a.setViewAdapter(new ParentAdapter(activity, parent2));
            // Restores the previous parent from the text before "-" in the office label. This
            // assumes any non-empty label is in the "parent-child" form that onClickWheelButton
            // writes. Without a match the first wheel keeps its current item.
            if (StringUtil.isNotEmpty(book_office.getText().toString())) {// 不为空
                String parent = book_office.getText().toString().split("-")[0];
                int level = 0;
                for (String item : parent2) {
                    if (parent.equals(item)) {
                        wheel_two_a.setCurrentItem(level);
                    }
                    level++;
                }
            }
            updateCities(wheel_two_b, offices, wheel_two_a.getCurrentItem());
        }

        if (menuDialog == null) {
            menuDialog = new Dialog(activity, R.style.DialogLoading);
            menuDialog.setContentView(sigleWheelView);
            menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                        dialog.dismiss();
                    }
                    return false;
                }
            });

            Window window = menuDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            // The dialog is five sixths of the screen width: 1080 / 6 * 5 = 900. Its height keeps
            // the layout's value.
            lp.width = ScreenUtil.getWidth(activity) / 6 * 5;
            window.setAttributes(lp);
        }

        menuDialog.show();
    }

    /**
     * 更新二级科室滚轮
     */
    private void updateCities(WheelView city, String cities[][], int index) {
        // Fills the second wheel with the children of parent index. When the office label has
        // text, the item equal to the part after "-" is selected; otherwise the wheel starts at
        // its first item. index must be within cities, since it comes straight from the first
        // wheel.
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(activity, cities[index]);
        adapter.setItemResource(R.layout.wheel_layout);
        adapter.setItemTextResource(R.id.wheel_name);
        city.setViewAdapter(adapter);
        if (StringUtil.isNotEmpty(book_office.getText().toString())) {// 不为空
            String two = book_office.getText().toString().split("-")[1];
            int j = 0;
            for (String item : cities[index]) {
                if (two.equals(item)) {
                    city.setCurrentItem(j);
                }
                j++;
            }
        }else{
            city.setCurrentItem(0);
        }
    }

    /**
     * 一级科室列表 适配器
     */
    private class ParentAdapter extends AbstractWheelTextAdapter {
        /**
         * Wheel adapter over a plain string array; the item count and the text for each index come
         * straight from the array.
         */
        private String[] parent;

        protected ParentAdapter(Context context, String[] parent) {
            super(context, R.layout.wheel_layout, NO_RESOURCE);
            setItemTextResource(R.id.wheel_name);
            this.parent = parent;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            return parent.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return parent[index];
        }
    }

    /**
     * 期望价格 适配器
     */
    private class PriceAdapter extends AbstractWheelTextAdapter {
        /**
         * Wheel adapter over a list of maps; each row shows the map's "title" value.
         */
        private List<Map<String, String>> priceList;

        protected PriceAdapter(Context context, List<Map<String, String>> priceList) {
            super(context, R.layout.wheel_layout, NO_RESOURCE);
            setItemTextResource(R.id.wheel_name);
            this.priceList = priceList;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            return priceList.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return priceList.get(index).get("title");
        }
    }
}
