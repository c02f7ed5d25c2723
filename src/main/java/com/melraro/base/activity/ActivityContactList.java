/*
 * Shows a contact list that is fetched from the POST_FOLLOW_LIST endpoint each time the screen
 * resumes, parsed into Contact rows sorted by ContactListComparator, and mirrored into the local
 * user table through UserInfoManager. onCreate finds the views, picks one of two adapters
 * according to isDoctor(), sizes the side bar and adds a floating letter overlay to the window
 * manager, which onDestroy removes again. onResume calls refreshAddressList, which sets flag
 * before starting a TimeConsumingTask; doSuccess acts only while flag is "address". Both adapters
 * read the static contactList, which doSuccess clears and refills before notifying whichever
 * adapter initData created. A second back press within two seconds finishes the activity and ends
 * the process.
 */
package com.melraro.base.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNomalActivity;
import com.melraro.base.adapter.AdapterDoctorContact;
import com.melraro.base.adapter.AdapterDoctorListItem;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.UserInfoManager;
import com.melraro.base.database.po.Userinfo;
import com.melraro.base.model.Contact;
import com.melraro.base.utils.ContactListComparator;
import com.melraro.base.utils.DatetimeUtil;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.ScreenUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.widgets.SideBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ActivityContactList extends BaseNomalActivity {
    private RelativeLayout contact_rl_group_chat;
    private TextView contact_tv_group_chat_notice;
    private ListView contact_lv;


    private AdapterDoctorListItem adapterDoctorListItem;

    private static final String TAG = "ActivityContactList";

    private WindowManager windowManager;
    private SideBar addresslist_sidebar;
    private TextView mDialogText;
    private TextView addresslist_search;

    private AdapterDoctorContact adapterDoctorContact;

    /**
     * Tags which request the next doSuccess belongs to. Only "address" is used here, and doSuccess
     * resets it to empty afterwards, so a later success callback with no matching flag does
     * nothing.
     */
    private String flag = "";

    /**
     * Static, so the list outlives this activity instance: a newly created screen first shows the
     * rows left by the previous instance until its own refresh completes.
     */
    private static List<Contact> contactList = new ArrayList<Contact>();

    /**
     * The same string must reach StatService.onPageStart in onResume and onPageEnd in onPause so
     * the two calls pair up.
     */
    private String pageName = "我的医生/患者列表页";


    /**
     * Passed to TimeConsumingTask on the first refresh only; refreshAddressList sets it to false,
     * so every later refresh from onResume passes false. It stays true while the network is
     * unavailable.
     */
    private boolean isShow=true;

    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 means
     * the first press always shows the toast, because the current time minus 0 exceeds 2000.
     */
    private long exitTime=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate reloads the list every time the screen returns
        // to the foreground, for example after coming back from a detail or search screen.
        refreshAddressList();
        StatService.onPageStart(this, pageName);
    }

    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, pageName);
    }

    @Override
    protected void onDestroy() {
        // The letter overlay was added to the window manager in initData, so it is removed here.
        windowManager.removeView(mDialogText);
        super.onDestroy();
    }

    private void initView() {
        addresslist_search = (TextView) findViewById(R.id.addresslist_search);
        contact_tv_group_chat_notice = (TextView) findViewById(R.id.contact_tv_group_chat_notice);
        contact_rl_group_chat = (RelativeLayout) findViewById(R.id.contact_rl_group_chat);
        contact_lv = (ListView) findViewById(R.id.contact_lv);
        addresslist_sidebar = (SideBar) findViewById(R.id.addresslist_sidebar);
    }

    private void initData() {

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // Doctors get AdapterDoctorContact and the group-chat entry, with search hidden; everyone
        // else gets AdapterDoctorListItem with search shown. Only the adapter created here is
        // non-null, so doSuccess must choose by the same isDoctor test.
        if (isDoctor()) {
            addresslist_search.setVisibility(View.GONE);
            contact_rl_group_chat.setVisibility(View.VISIBLE);
            adapterDoctorContact = new AdapterDoctorContact(this, contactList);
            contact_lv.setAdapter(adapterDoctorContact);
        } else {
            addresslist_search.setVisibility(View.VISIBLE);
            contact_rl_group_chat.setVisibility(View.GONE);
            adapterDoctorListItem = new AdapterDoctorListItem(this, contactList, true);
            contact_lv.setAdapter(adapterDoctorListItem);
        }

        int top = 97;

        // Integer arithmetic runs left to right, truncating at each step. For a 1080x1920 screen:
        // 1080/4 = 270, 270*90 = 24300, 24300/160 = 151.
        int bottom = ScreenUtil.getWidth(ActivityContactList.this) / 4 * 90 / 160;

        addresslist_sidebar.setListView(contact_lv);

        // Continuing the 1080x1920 example: 1920*450/480 = 1800, then 1800 - 151 - 97 = 1552
        // pixels for the side bar.
        addresslist_sidebar.getLayoutParams().height = ScreenUtil.getHeight(ActivityContactList.this) * 450 / 480
                - bottom - top;

        // SideBar is given the same height directly as well as through its layout params.
        addresslist_sidebar.setHeight(addresslist_sidebar.getLayoutParams().height);

        // Inflated with no parent because it is attached straight to the window manager, not to
        // the activity's view hierarchy. It stays invisible until the side bar, which receives it
        // below, uses it.
        mDialogText = (TextView) LayoutInflater.from(ActivityContactList.this).inflate(R.layout.list_position, null);
        mDialogText.setVisibility(View.INVISIBLE);

        // FLAG_NOT_TOUCHABLE and FLAG_NOT_FOCUSABLE keep the overlay from taking touches or focus
        // from the list underneath it.
        LayoutParams lp =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_APPLICATION,
                        LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Added once per onCreate; the matching removeView in onDestroy keeps the overlay from
        // outliving the activity.
        windowManager.addView(mDialogText, lp);
        addresslist_sidebar.setTextView(mDialogText);
    }

    private void initListener() {
        addresslist_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen's class name comes from this activity's manifest meta-data key
                // "searchDoctor". If no such class exists, the stack trace is printed and nothing
                // opens.
                String className = ManifestUtil.getActivityMetaValue(ActivityContactList.this, getComponentName(), "searchDoctor");
                try {
                    Intent intent = new Intent(ActivityContactList.this, Class.forName(className));
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        contact_rl_group_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityContactList.this, ActivityGroupChatMyList.class);
                startActivity(intent);
            }
        });


        // Only the doctor layout gets an item click listener here.
        if (isDoctor()) {
            contact_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Relies on each row's tag being an AdapterDoctorContact.ViewHolder, which is
                    // true only when the doctor adapter is in use, as guarded above.
                    AdapterDoctorContact.ViewHolder viewHolder = (AdapterDoctorContact.ViewHolder) view.getTag();

                    // With no "detail" meta-data, FriendDetail opens with the user id, the avatar
                    // view's tag and the shown name. Otherwise the named class opens with only
                    // "doctorId".
                    String className = ManifestUtil.getActivityMetaValue(ActivityContactList.this, getComponentName(), "detail");
                    if (StringUtil.isEmpty(className)) {
                        Intent intent = new Intent(ActivityContactList.this, FriendDetail.class);
                        intent.putExtra("userId", viewHolder.userId);
                        intent.putExtra("userHead", viewHolder.ivAvatar.getTag().toString());
                        intent.putExtra("userName", viewHolder.realName.getText().toString());
                        startActivity(intent);
                    } else {
                        try {
                            Intent intent = new Intent(ActivityContactList.this, Class.forName(className));
                            intent.putExtra("doctorId", viewHolder.userId);
                            startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }


    private void refreshAddressList() {
        // When offline no request is made, and the list keeps whatever the static contactList
        // already holds.
        if (NetworkUtil.isNetworkAvailable(ActivityContactList.this)) {
            flag = "address";
            TimeConsumingTask timeConsumingTask = new TimeConsumingTask(ActivityContactList.this,isShow);
            // The task gets the full URL, no request body, a loading message and the HTTP method.
            timeConsumingTask.execute(ServiceConstants.BASEURL + ServiceConstants.POST_FOLLOW_LIST, null, "正在加载...", "GET");
            isShow=false;
        }
    }

    @Override
    protected void doSuccess(Object obj) {
        super.doSuccess(obj);
        if ("address".equals(flag)) {
            // Cleared before the length check, so an empty array empties the list and the adapter
            // is still notified below.
            contactList.clear();
            JSONArray jsonArray = (JSONArray) obj;
            if (jsonArray.length() > 0) {
                // The local table is cleared only when at least one entry arrived, so an empty
                // response leaves earlier cached Userinfo rows in place.
                UserInfoManager.clearTable(this);
                List<Userinfo> userinfoList = new ArrayList<Userinfo>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    Contact contact = new Contact();
                    try {
                        // An entry whose userinfo is null still adds a Contact with no fields set,
                        // because the add happens after the try block.
                        if (!jsonArray.getJSONObject(i).isNull("userinfo")) {
                            if (!jsonArray.getJSONObject(i).getJSONObject("userinfo").isNull("user_id")) {
                                contact.setUserId(jsonArray.getJSONObject(i).getJSONObject("userinfo").getString("user_id"));
                            }
                            if (!jsonArray.getJSONObject(i).getJSONObject("userinfo").isNull("realname")) {
                                contact.setUserName(jsonArray.getJSONObject(i).getJSONObject("userinfo").getString("realname"));
                            }
                            // Age is set only for a non-empty birthday; a getAge result of 35
                            // becomes "35岁".
                            if (!jsonArray.getJSONObject(i).getJSONObject("userinfo").isNull("birthday") && StringUtil.isNotEmpty(jsonArray.getJSONObject(i).getJSONObject("userinfo").getString("birthday"))) {
                                contact.setAge(DatetimeUtil.getAge(jsonArray.getJSONObject(i).getJSONObject("userinfo").getString("birthday")) + "岁");
                            }
                            if (!jsonArray.getJSONObject(i).getJSONObject("userinfo").isNull("head")) {
                                contact.setImage(jsonArray.getJSONObject(i).getJSONObject("userinfo").getString("head"));
                            }
                            if (!jsonArray.getJSONObject(i).getJSONObject("userinfo").isNull("location")) {
                                // Province and city codes are stored only when both objects are
                                // present, so a Contact never holds one code without the other.
                                if (!jsonArray.getJSONObject(i).getJSONObject("userinfo").getJSONObject("location").isNull("city") && !jsonArray.getJSONObject(i).getJSONObject("userinfo").getJSONObject("location").isNull("province")) {
                                    String provinceId = jsonArray.getJSONObject(i).getJSONObject("userinfo").getJSONObject("location").getJSONObject("province").getString("code");
                                    String cityId = jsonArray.getJSONObject(i).getJSONObject("userinfo").getJSONObject("location").getJSONObject("city").getString("code");
                                    contact.setProvinceId(provinceId);
                                    contact.setCityId(cityId);
                                }
                            }
                            if (!jsonArray.getJSONObject(i).getJSONObject("userinfo").isNull("utype")) {
                                contact.setUserType(jsonArray.getJSONObject(i).getJSONObject("userinfo").getString("utype"));
                            }

                            // is_buy is read from the top-level entry rather than from userinfo,
                            // and only when doctorinfo has a hospital.
                            if (!jsonArray.getJSONObject(i).getJSONObject("userinfo").isNull("doctorinfo")) {
                                if (!jsonArray.getJSONObject(i).getJSONObject("userinfo").getJSONObject("doctorinfo").isNull("hospital")) {
                                    contact.setHospital(jsonArray.getJSONObject(i).getJSONObject("userinfo").getJSONObject("doctorinfo").getJSONObject("hospital").getString("title"));
                                    contact.setIsBuy(jsonArray.getJSONObject(i).getString("is_buy"));
                                }
                            }
                            if (!jsonArray.getJSONObject(i).getJSONObject("userinfo").isNull("doctorinfo")) {
                                if (!jsonArray.getJSONObject(i).getJSONObject("userinfo").getJSONObject("doctorinfo").isNull("description")) {
                                    contact.setDescription(jsonArray.getJSONObject(i).getJSONObject("userinfo").getJSONObject("doctorinfo").getString("description"));
                                }
                            }
                            if (!jsonArray.getJSONObject(i).getJSONObject("userinfo").isNull("doctorinfo")) {
                                if (!jsonArray.getJSONObject(i).getJSONObject("userinfo").getJSONObject("doctorinfo").isNull("is_verified")) {
                                    contact.setIs_verified(jsonArray.getJSONObject(i).getJSONObject("userinfo").getJSONObject("doctorinfo").getString("is_verified"));
                                }
                            }
                            if (!jsonArray.getJSONObject(i).getJSONObject("userinfo").isNull("doctorinfo")) {
                                // Rank is read before office so that the office text below can be
                                // prefixed with it.
                                if (!jsonArray.getJSONObject(i).getJSONObject("userinfo").getJSONObject("doctorinfo").isNull("rank")) {
                                    if (!jsonArray.getJSONObject(i).getJSONObject("userinfo").getJSONObject("doctorinfo").getJSONObject("rank").isNull("title")) {
                                        contact.setRank(jsonArray.getJSONObject(i).getJSONObject("userinfo").getJSONObject("doctorinfo").getJSONObject("rank").getString("title"));
                                    }
                                }
                            }
                            if (!jsonArray.getJSONObject(i).getJSONObject("userinfo").isNull("doctorinfo")) {
                                if (!jsonArray.getJSONObject(i).getJSONObject("userinfo").getJSONObject("doctorinfo").isNull("is_volunteer")) {
                                    String is_volunteer = jsonArray.getJSONObject(i).getJSONObject("userinfo").getJSONObject("doctorinfo").getString("is_volunteer");
                                    contact.setIs_volunteer(is_volunteer);
                                }
                            }
                            if (!jsonArray.getJSONObject(i).getJSONObject("userinfo").isNull("doctorinfo")) {
                                if (!jsonArray.getJSONObject(i).getJSONObject("userinfo").getJSONObject("doctorinfo").isNull("office")) {
                                    if (!jsonArray.getJSONObject(i).getJSONObject("userinfo").getJSONObject("doctorinfo").getJSONObject("office").isNull("title")) {
                                        String office = jsonArray.getJSONObject(i).getJSONObject("userinfo").getJSONObject("doctorinfo").getJSONObject("office").getString("title");
                                        // With rank "R" and office title "O", the stored office is
                                        // "R(O)"; when StringUtil.checkStr rejects the rank it is
                                        // "(O)".
                                        String rank = contact.getRank();
                                        if (StringUtil.checkStr(rank)) {
                                            contact.setOffice(rank + "(" + office + ")");
                                        } else {
                                            contact.setOffice("(" + office + ")");
                                        }
                                    }
                                }
                            }

                            if (!jsonArray.getJSONObject(i).getJSONObject("userinfo").isNull("doctorinfo")) {
                                if (!jsonArray.getJSONObject(i).getJSONObject("userinfo").getJSONObject("doctorinfo").isNull("talk_price")) {
                                    if (!jsonArray.getJSONObject(i).getJSONObject("userinfo").getJSONObject("doctorinfo").isNull("talk_unit")) {
                                        // The price is built as HTML font markup.
                                        // DecimalFormat("##0") rounds to a whole number using
                                        // half-even rounding, so "12.5" gives "12" and "12.6"
                                        // gives "13". talk_unit is divided by 100 with integer
                                        // division, so "300" gives 3 and "150" gives 1.
                                        String price = jsonArray.getJSONObject(i).getJSONObject("userinfo").getJSONObject("doctorinfo").getString("talk_price");
                                        String unit = jsonArray.getJSONObject(i).getJSONObject("userinfo").getJSONObject("doctorinfo").getString("talk_unit");
                                        String priceStr = "<font color='#f47920'>"
                                                + new DecimalFormat("##0").format(Float.parseFloat(price)) + "元</font><font color='#A5A5A5'>/"
                                                + Integer.parseInt(unit) / 100 + "天</font>";
                                        contact.setPrice(priceStr);
                                    }
                                }
                            }
                            if (!jsonArray.getJSONObject(i).getJSONObject("userinfo").isNull("doctorinfo")) {
                                if (!jsonArray.getJSONObject(i).getJSONObject("userinfo").getJSONObject("doctorinfo").isNull("tel_price")) {
                                    if (!jsonArray.getJSONObject(i).getJSONObject("userinfo").getJSONObject("doctorinfo").isNull("tel_unit")) {
                                        // Unlike talk_unit, tel_unit is used undivided: a price of
                                        // "20" with a unit of "10" gives "20元" followed by
                                        // "/10分钟".
                                        String price = jsonArray.getJSONObject(i).getJSONObject("userinfo").getJSONObject("doctorinfo").getString("tel_price");
                                        String unit = jsonArray.getJSONObject(i).getJSONObject("userinfo").getJSONObject("doctorinfo").getString("tel_unit");
                                        String tel_price = "<font color='#f47920'>"
                                                + new DecimalFormat("##0").format(Float.parseFloat(price)) + "元</font>" + "<font color='#A5A5A5'>"
                                                + "/" + Integer.parseInt(unit) + "分钟" + "</font>";
                                        contact.setTel_price(tel_price);
                                    }
                                }
                            }
                            // JSONUtil.format maps the userinfo JSON onto Userinfo. When it
                            // returns null, a fallback builds one by hand with getString calls
                            // that throw JSONException if a field is absent. That skips the
                            // Userinfo but still adds the Contact.
                            Userinfo userinfo = JSONUtil.format(jsonArray.getJSONObject(i).getString("userinfo"), Userinfo.class);
                            if (userinfo == null) {
                                userinfo = new Userinfo();
                                userinfo.setUser_id(jsonArray.getJSONObject(i).getJSONObject("userinfo").getString("user_id"));
                                userinfo.setHead(jsonArray.getJSONObject(i).getJSONObject("userinfo").getString("head"));
                                userinfo.setRealname(jsonArray.getJSONObject(i).getJSONObject("userinfo").getString("realname"));
                                userinfo.setUtype(jsonArray.getJSONObject(i).getJSONObject("userinfo").getString("utype"));

                                if (!jsonArray.getJSONObject(i).getJSONObject("userinfo").isNull("doctorinfo")) {
                                    userinfo.setHospital(jsonArray.getJSONObject(i).getJSONObject("userinfo").getJSONObject("doctorinfo").getJSONObject("hospital").getString("title"));
                                    userinfo.setPoffice(jsonArray.getJSONObject(i).getJSONObject("userinfo").getJSONObject("doctorinfo").getJSONObject("poffice").getString("title"));
                                    userinfo.setOffice(jsonArray.getJSONObject(i).getJSONObject("userinfo").getJSONObject("doctorinfo").getJSONObject("office").getString("title"));
                                    userinfo.setRank(jsonArray.getJSONObject(i).getJSONObject("userinfo").getJSONObject("doctorinfo").getJSONObject("rank").getString("title"));
                                }
                            }
                            if (userinfo != null) {
                                userinfoList.add(userinfo);
                            }
                        }
                    } catch (JSONException e) {
                        // Any JSONException leaves the Contact with only the fields set before it,
                        // and that Contact is still added below.
                        e.printStackTrace();
                    }
                    contactList.add(contact);
                    // The sort runs after every add; the final order is the comparator's order
                    // over all parsed entries.
                    Collections.sort(contactList, new ContactListComparator());
                }
                // Saved after the loop. Because the table was cleared first, it ends up holding
                // only the users from this response.
                UserInfoManager.save(this, userinfoList);
            }
            // Notifies the adapter initData created for the same isDoctor result; the other
            // adapter field is null.
            if (!isDoctor()) {
                adapterDoctorListItem.notifyDataSetChanged();
            } else {
                adapterDoctorContact.notifyDataSetChanged();
            }
            // Reset so that a later success callback not tagged "address" leaves the list alone.
            flag = "";
        }
    }

    @Override
    protected void doFailed(Object obj) {
        // Only delegates to the base class; a failed refresh leaves contactList and the adapters
        // unchanged.
        super.doFailed(obj);
    }

    @Override
    protected void doError() {
        // Only delegates to the base class, so the list keeps its previous contents on error.
        super.doError();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stays true for the back key so the event is consumed; any other key takes the base
        // class's answer.
        boolean receive = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The first press, or any press more than 2000 ms after the last toast, shows the
                // toast and records the time. A press within 2000 ms finishes the activity and
                // calls System.exit(0), ending the whole process.
                if (System.currentTimeMillis() - exitTime > 2000) {
                    Toast.makeText(this, getText(R.string.msg_exit_app), Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    finish();
                    System.exit(0);
                }
                break;
            default:
                receive = super.onKeyDown(keyCode, event);
        }
        return receive;
    }
}
