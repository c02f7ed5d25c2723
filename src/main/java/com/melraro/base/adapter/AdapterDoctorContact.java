/*
 * Binds a list of Contact objects to rows of a list view, grouping them under letter headers taken
 * from the first pinyin letter of each display name. getView reads one contact and reuses row
 * views through a ViewHolder kept in the view's tag. A header appears only when a row's letter
 * differs from the previous row's letter. In selection mode, rows show a checkbox, and user ids
 * already in groupMemberUserIds are greyed out. Otherwise, a row click opens a detail screen
 * chosen by MyApplication.isDoctor, and a secondary view opens ActivitySrtList; the row's position
 * reaches onClick through the view id.
 */
package com.melraro.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melraro.base.R;
import com.melraro.base.activity.ActivitySrtList;
import com.melraro.base.activity.DoctorInfoScreen;
import com.melraro.base.activity.FriendDetail;
import com.melraro.base.application.Const;
import com.melraro.base.model.Contact;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.PingYinUtil;
import com.melraro.base.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdapterDoctorContact extends BaseAdapter implements SectionIndexer,
        View.OnClickListener {

    /**
     * Backing list that getCount, getItem, getView and onClick index into; the constructors and
     * notifyDataSetChanged(List) store the caller's reference rather than a copy.
     */
    private List<Contact> contactList = new ArrayList<Contact>();
    private Context mContext;
    /**
     * Avatar options: user_logo is shown for an empty URI or a failed load, images are cached in
     * memory and on disk, decoded as RGB_565 and drawn with a corner radius of 15.
     */
    private DisplayImageOptions options;
    /**
     * When true, rows show a checkbox, and neither the row click nor the secondary view's click is
     * wired in getView.
     */
    private boolean isShowSelectBox = false;

    /**
     * Read on every non-selection bind; the "userIds" entry of its map decides whether the red
     * marker shows.
     */
    private JSONUtil jsonUtil;

    /**
     * Drawn to the right of the name when isBuy is "1"; it needs bounds set beforehand because
     * setCompoundDrawables uses the drawable's existing bounds.
     */
    private Drawable doctorDrawable;

    /**
     * Ids shown as already in the group; only the third constructor sets it, so it can be null.
     */
    private ArrayList<String> groupMemberUserIds;

    /**
     * Replaces the list by reference and redraws, so later changes the caller makes to that list
     * show up on the next refresh.
     */
    public void notifyDataSetChanged(List<Contact> list) {
        contactList = list;
        notifyDataSetChanged();
    }

    public AdapterDoctorContact(Context mContext, List<Contact> contactList) {
        jsonUtil = new JSONUtil(mContext);
        this.mContext = mContext;
        this.contactList = contactList;
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.user_logo)
                .showImageOnFail(R.drawable.user_logo).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(15)).build();

        // Bounds are set to the drawable's minimum size so it renders at its natural dimensions
        // beside the text.
        doctorDrawable = mContext.getResources().getDrawable(
                R.drawable.my_doctor);
        doctorDrawable.setBounds(0, 0, doctorDrawable.getMinimumWidth(),
                doctorDrawable.getMinimumHeight());

    }

    public AdapterDoctorContact(Context mContext, List<Contact> contactList,
                                boolean isShowSelectBox) {
        jsonUtil = new JSONUtil(mContext);
        this.mContext = mContext;
        this.contactList = contactList;
        this.isShowSelectBox = isShowSelectBox;
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.user_logo)
                .showImageOnFail(R.drawable.user_logo).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(15)).build();

        doctorDrawable = mContext.getResources().getDrawable(
                R.drawable.my_doctor);
        doctorDrawable.setBounds(0, 0, doctorDrawable.getMinimumWidth(),
                doctorDrawable.getMinimumHeight());

    }

    /**
     * Only this constructor supplies group member ids, so it is the one that can grey out rows in
     * selection mode.
     */
    public AdapterDoctorContact(Context mContext, List<Contact> contactList,
                                boolean isShowSelectBox,
                                ArrayList<String> groupMemberUserIds) {
        jsonUtil = new JSONUtil(mContext);
        this.mContext = mContext;
        this.contactList = contactList;
        this.isShowSelectBox = isShowSelectBox;
        this.groupMemberUserIds = groupMemberUserIds;
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.user_logo)
                .showImageOnFail(R.drawable.user_logo).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(15)).build();
        doctorDrawable = mContext.getResources().getDrawable(
                R.drawable.my_doctor);
        doctorDrawable.setBounds(0, 0, doctorDrawable.getMinimumWidth(),
                doctorDrawable.getMinimumHeight());

    }

    @Override
    public int getCount() {
        return contactList.size();
    }

    @Override
    public Object getItem(int position) {
        return contactList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever the list is reordered or replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        String age;
        String userType;
        ViewHolder viewHolder;
        Contact contact = contactList.get(position);
        final String userId = contact.getUserId();
        // The display name is the remark if it is non-empty, otherwise the user name; the header
        // comparison below applies the same rule to the previous row.
        String realName = contactList.get(position).getRemark();
        if (TextUtils.isEmpty(realName)) {
            realName = contactList.get(position).getUserName();
        }
        final String userName = realName;
        age = contactList.get(position).getAge();
        String hospital = contactList.get(position).getHospital();
        userType = contactList.get(position).getUserType();
        String price = contactList.get(position).getPrice();
        // A new row is inflated and its child views looked up only when there is no recycled view;
        // otherwise the holder comes back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.address_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.addressitem_layout = (LinearLayout) convertView
                    .findViewById(R.id.addressitem_layout);
            viewHolder.tvCatalog = (TextView) convertView
                    .findViewById(R.id.addressitem_catalog);
            viewHolder.addressitem_iv_change = (ImageView) convertView
                    .findViewById(R.id.addressitem_iv_change);
            viewHolder.ivAvatar = (ImageView) convertView
                    .findViewById(R.id.addressitem_avatar_iv);
            viewHolder.realName = (TextView) convertView
                    .findViewById(R.id.addressitem_realname);
            viewHolder.address = (TextView) convertView
                    .findViewById(R.id.addressitem_address);
            viewHolder.age = (TextView) convertView
                    .findViewById(R.id.addressitem_age);

            viewHolder.address_item_srt = convertView
                    .findViewById(R.id.address_item_srt);
            viewHolder.address_item_srt_red = convertView
                    .findViewById(R.id.address_item_srt_red);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Section header shows the first pinyin letter when it differs from the previous row
        String catalog = null;
        // The catalog is the first character of the pinyin spelling; for example, a spelling of
        // "zs" yields "z". An empty name or spelling leaves no header.
        if (!TextUtils.isEmpty(realName)) {
            catalog = PingYinUtil.converterToFirstSpell(realName);
            if(!TextUtils.isEmpty(catalog)){
                catalog = catalog.substring(0, 1);
            }
        }
        if (!TextUtils.isEmpty(catalog)) {
            if (position == 0) {
                viewHolder.tvCatalog.setVisibility(View.VISIBLE);
                viewHolder.tvCatalog.setText(catalog);
            } else {
                String lastCatalog = contactList.get(position - 1).getRemark();
                if (TextUtils.isEmpty(lastCatalog)) {
                    lastCatalog = contactList.get(position - 1).getUserName();
                }
                lastCatalog = PingYinUtil.converterToFirstSpell(lastCatalog);
                if(!TextUtils.isEmpty(lastCatalog)){
                    lastCatalog = lastCatalog.substring(0, 1);
                }
                // The comparison ignores case, so "z" and "Z" share one header; the list must be
                // sorted by this letter for each header to appear exactly once.
                if (catalog.equalsIgnoreCase(lastCatalog)) {
                    viewHolder.tvCatalog.setVisibility(View.GONE);
                } else {
                    viewHolder.tvCatalog.setVisibility(View.VISIBLE);
                    viewHolder.tvCatalog.setText(catalog);
                }
            }
        } else {
            viewHolder.tvCatalog.setVisibility(View.GONE);
        }

        if (isShowSelectBox) {
            boolean isExist = false;
            // Linear scan over the member ids; userId must be non-null here because equals is
            // called on it.
            if (groupMemberUserIds != null && groupMemberUserIds.size() > 0) {
                for (int i = 0; i < groupMemberUserIds.size(); i++) {
                    if (userId.equals(groupMemberUserIds.get(i))) {
                        isExist = true;
                    }
                }
            }
            viewHolder.addressitem_iv_change.setVisibility(View.VISIBLE);
            // Existing members get an unchecked box and a grey background whatever their isSelect
            // flag says.
            if (isExist) {
                viewHolder.addressitem_iv_change
                        .setImageResource(R.drawable.payment_checkbox_off);
                viewHolder.addressitem_layout.setBackgroundResource(R.drawable.shape_gray);
            } else {
                // The background is set again on every bind because a recycled view may still
                // carry the grey shape from an earlier member row.
                viewHolder.addressitem_layout.setBackgroundResource(R.drawable.selector_line_bg_3);
                if (contactList.get(position).getIsSelect()) {
                    viewHolder.addressitem_iv_change
                            .setImageResource(R.drawable.payment_checkbox_on);
                } else {
                    viewHolder.addressitem_iv_change
                            .setImageResource(R.drawable.payment_checkbox_off);
                }
            }
        } else {
            viewHolder.addressitem_iv_change.setVisibility(View.GONE);
        }

        // The isBuy flag is also stored in the holder; only "1" shows the doctor drawable, and any
        // other value or null clears it.
        String isBuy = contactList.get(position).getIsBuy();
        viewHolder.isBuy = isBuy;
        if ("1".equals(isBuy)) {
            viewHolder.realName.setCompoundDrawables(null, null, doctorDrawable,
                    null);
        } else {
            viewHolder.realName.setCompoundDrawables(null, null, null, null);
        }

        viewHolder.userId = userId;
        viewHolder.realName.setText(realName);
        // The hospital is preferred; otherwise the age is shown with the suffix "岁", so an age of
        // "30" shows "30岁".
        viewHolder.age.setText(StringUtil.isNotEmpty(hospital)?hospital:age+"岁");
        // Contacts of type "1" that have a price show it parsed as HTML. All others show "province
        // city"; for example, "A" and "B" give "A B", and only the city is shown when the province
        // is empty.
        if ("1".equals(userType) && StringUtil.isNotEmpty(price)) {
            viewHolder.address.setText(Html.fromHtml(price));
        } else {
            String province_title = contactList.get(position)
                    .getProvince_title();
            String city_title = contactList.get(position).getCity_title();
            if (!TextUtils.isEmpty(province_title)) {
                city_title = province_title + " " + city_title;
            }

            viewHolder.address.setText(city_title);
        }

        // The image loads asynchronously; the URL is also kept in the image view's tag.
        ImageLoader.getInstance().displayImage(
                contactList.get(position).getImage(), viewHolder.ivAvatar,
                options);
        viewHolder.ivAvatar.setTag(contactList.get(position).getImage());

        // The red marker is visible only when userId is non-empty and appears in the "userIds"
        // list, which is re-read from jsonUtil on each bind.
        if (!isShowSelectBox) {
            Map<String, ArrayList<String>> map = jsonUtil
                    .JSONToSurveyExist();
            ArrayList<String> userIdsList = map.get("userIds");
            if ((userIdsList == null) || (userIdsList.size() == 0)
                    || TextUtils.isEmpty(userId)
                    || !userIdsList.contains(userId)) {
                viewHolder.address_item_srt_red.setVisibility(View.GONE);
            } else {
                viewHolder.address_item_srt_red.setVisibility(View.VISIBLE);
            }

            // The secondary view opens ActivitySrtList with the id and the display name captured
            // when this row was bound.
            viewHolder.address_item_srt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ActivitySrtList.class);
                    intent.putExtra("userId", userId);
                    intent.putExtra("userName", userName);
                    mContext.startActivity(intent);
                    // The cast requires the adapter to have been built with an Activity context.
                    Const.overridePendingTransition((Activity) mContext);
                }
            });
            // The view id is overwritten with the position so that the shared onClick can find the
            // contact.
            convertView.setId(position);
            convertView.setOnClickListener(this);
        } else {
            viewHolder.address_item_srt.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns the first index whose user name (the remark is not used) starts with a pinyin
        // letter whose uppercase char equals section; for example, section 'A' (65) matches a
        // spelling starting with "a". Returns -1 when there is no match.
        for (int i = 0; i < contactList.size(); i++) {
            String userName = contactList.get(i).getUserName();
            if (!TextUtils.isEmpty(userName)) {
                String l = PingYinUtil.converterToFirstSpell(userName);
                if (!TextUtils.isEmpty(l)) {
                    l = l.substring(0, 1);
                }
                if (!TextUtils.isEmpty(l)) {
                    char firstChar = l.toUpperCase().charAt(0);
                    if (firstChar == section) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Child views are looked up once per inflated row; userId and isBuy record what the row last
     * displayed.
     */
    public static class ViewHolder {
        public TextView tvCatalog;
        public ImageView ivAvatar;
        public ImageView addressitem_iv_change;
        public TextView realName;
        public TextView address;
        public TextView nick;
        public TextView age;
        public String userId;
        public String isBuy;

        public LinearLayout addressitem_layout;

        private View address_item_srt;
        private View address_item_srt_red;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns 0 for every position, and getSections returns null, so only
        // getPositionForSection gives a real mapping.
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // The position comes from the id set in getView and must still be a valid index into
        // contactList.
        int position = v.getId();
        Contact contact = contactList.get(position);
        Intent intent;
        // With the doctor flag set, FriendDetail receives the contact's id, avatar URL and raw
        // user name; otherwise, DoctorInfoScreen receives the id as "doctorId".
        if (MyApplication.isDoctor) {
            intent = new Intent(mContext, FriendDetail.class);
            intent.putExtra("userId", contact.getUserId());
            intent.putExtra("userHead", contact.getImage());
            intent.putExtra("userName", contact.getUserName());
        } else {
            intent = new Intent(mContext, DoctorInfoScreen.class);
            intent.putExtra("doctorId", contact.getUserId());
        }

        mContext.startActivity(intent);
        // Like the secondary-view click, this requires an Activity context for the transition
        // call.
        Const.overridePendingTransition((Activity) mContext);
    }
}
