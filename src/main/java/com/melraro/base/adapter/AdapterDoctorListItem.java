/*
 * Binds a list of Contact records to list rows. Each row shows the name, office, hospital or age,
 * prices or location, badges and a rounded avatar, and can also show a letter header taken from
 * the name's pinyin initials. getView fills recycled rows through a ViewHolder. firstCatalog and
 * converterToFirstSpell turn a name into its header letter, and getPositionForSection uses the
 * same conversion to find the first row of a letter. Row taps go to onClick, which reads the
 * position stored as the row view's id. The Context must be an Activity, because both click paths
 * cast it to one.
 */
package com.melraro.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.SyncDataLoader;
import com.melraro.base.utils.SyncImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class AdapterDoctorListItem extends BaseAdapter implements SectionIndexer, View.OnClickListener {
    private Context mContext;
    private JSONUtil jsonUtil;
    /**
     * The constructor and notifyDataSetChanged(List) replace this reference with the caller's
     * list, so the empty initial list is only a placeholder until construction ends.
     */
    private List<Contact> contactList = new ArrayList<>();
    private SyncDataLoader syncDataLoader = new SyncDataLoader();
    /**
     * When false, getView hides every letter header.
     */
    private boolean isSort = true;
    private DisplayImageOptions options;
    /**
     * This one drawable is shared by all rows. Its bounds are fixed once in the constructor
     * because setCompoundDrawables draws a drawable at its own bounds rather than its intrinsic
     * size.
     */
    private Drawable myDoctorIcon;

    public AdapterDoctorListItem(Context mContext, List<Contact> contactList, boolean isSort) {
        jsonUtil = new JSONUtil(mContext);
        this.mContext = mContext;
        this.contactList = contactList;
        this.isSort = isSort;
        // The value is 13 dp converted to pixels for this screen, for example 26 px at density
        // 2.0. It is used as both width and height of the icon bounds.
        int dp_13 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                13, mContext.getResources().getDisplayMetrics());
        myDoctorIcon = mContext.getResources().getDrawable(R.drawable.my_doctor);
        myDoctorIcon.setBounds(0, 0, dp_13, dp_13);
        // The user_logo placeholder is shown while loading, for an empty URI and on failure.
        // Images are cached in memory and on disk and decoded as RGB_565, which takes two bytes
        // per pixel instead of four. The displayer rounds the corners with radius 15.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_logo)
                .showImageForEmptyUri(R.drawable.user_logo)
                .showImageOnFail(R.drawable.user_logo).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(15)).build();
    }

    /**
     * Stores the given list as the data source and then redraws. Later changes the caller makes to
     * that list show up on the next redraw.
     */
    public void notifyDataSetChanged(List<Contact> contactList) {
        this.contactList = contactList;
        notifyDataSetChanged();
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
        // The id is just the position, so it is not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        Contact contact = contactList.get(position);
        String isBuy = contactList.get(position).getIsBuy();
        String uid = contactList.get(position).getUserId();
        String rname = contactList.get(position).getUserName();
        String province_id = contactList.get(position).getProvinceId();
        String city_id = contactList.get(position).getCityId();
        String age = contactList.get(position).getAge();
        String hospital = contactList.get(position).getHospital();
        String userType = contactList.get(position).getUserType();
        String price = contactList.get(position).getPrice();
        String tel_price = contactList.get(position).getTel_price();
        String is_verified = contactList.get(position).getIs_verified();
        String description = contactList.get(position).getDescription();
        String office = contactList.get(position).getOffice();
        String is_volunteer = contactList.get(position).getIs_volunteer();

        // A null convertView means no row is free for reuse. The layout is inflated once, its
        // child views are cached in a ViewHolder, and the holder is kept in the tag. Reused rows
        // skip findViewById, so every branch below must set each field again or it keeps a
        // previous row's state.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.address_list_item2, null);
            viewHolder = new ViewHolder();
            viewHolder.tvCatalog = (TextView) convertView.findViewById(R.id.addressitem_catalog);
            viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.addressitem_avatar_iv);
            viewHolder.realName = (TextView) convertView.findViewById(R.id.addressitem_realname);
            viewHolder.address = (TextView) convertView.findViewById(R.id.addressitem_tv_graphic_num);
            viewHolder.age = (TextView) convertView.findViewById(R.id.addressitem_age);
            viewHolder.addressitem_type = (TextView) convertView.findViewById(R.id.addressitem_type);
            viewHolder.addressitem_goodat = (TextView) convertView.findViewById(R.id.addressitem_goodat);
            viewHolder.addressitem_phone_num = (TextView) convertView.findViewById(R.id.addressitem_phone_num);
            viewHolder.addressitem_certification = (TextView) convertView.findViewById(R.id.addressitem_certification);
            viewHolder.addressitem_iv_free_clinic_2 = (TextView) convertView.findViewById(R.id.addressitem_iv_free_clinic_2);
            viewHolder.address_item_srt = convertView.findViewById(R.id.address_item_srt);
            viewHolder.address_item_srt_red = convertView.findViewById(R.id.address_item_srt_red);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A header appears only when the initial differs from the row above. The list therefore
        // has to be grouped by initial, or the same letter shows up more than once. A name whose
        // converted form is empty is grouped under "#".
        if (isSort) {
            // 取姓名拼音首字母作为分类，与上一项相同时隐藏分类标题
            String catalog = firstCatalog(rname);
            // The first row always shows its header because there is no row above it to match.
            if (position == 0) {
                viewHolder.tvCatalog.setVisibility(View.VISIBLE);
                viewHolder.tvCatalog.setText(catalog);
            } else {
                String lastCatalog = firstCatalog(contactList.get(
                        position - 1).getUserName());
                // The comparison ignores case, but both sides are already upper case because
                // converterToFirstSpell upper-cases its result.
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

        viewHolder.isBuy = isBuy;
        // Only the exact string "1" puts the icon at the right of the office text. Any other
        // value, including null, clears it so a reused row loses an old icon.
        if ("1".equals(isBuy)) {
            viewHolder.addressitem_type.setCompoundDrawables(null, null, myDoctorIcon, null);
        } else {
            viewHolder.addressitem_type.setCompoundDrawables(null, null, null, null);
        }
        // The free-clinic badge and the certification badge below each appear only for the exact
        // value "1".
        if (TextUtils.isEmpty(is_volunteer) || !is_volunteer.equals("1")) {
            viewHolder.addressitem_iv_free_clinic_2.setVisibility(View.GONE);
        } else {
            viewHolder.addressitem_iv_free_clinic_2.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(is_verified) || !"1".equals(is_verified)) {
            viewHolder.addressitem_certification.setVisibility(View.GONE);
        } else {
            viewHolder.addressitem_certification.setVisibility(View.VISIBLE);
        }

        if (StringUtil.isNotEmpty(description)) {
            viewHolder.addressitem_goodat.setVisibility(View.GONE);
            viewHolder.addressitem_goodat.setText(description);
        } else {
            viewHolder.addressitem_goodat.setVisibility(View.GONE);
        }
        viewHolder.addressitem_type.setText(office);

        viewHolder.userId = uid;
        viewHolder.realName.setText(rname);
        // The hospital is shown when it is present; otherwise the age goes in the same TextView.
        viewHolder.age.setText(StringUtil.isNotEmpty(hospital) ? hospital : age);

        // For userType "1", the two lines show the order price and phone price after their
        // string-resource prefixes. The text goes through Html.fromHtml, so markup in the prefix
        // or the price is rendered. An empty price clears its line.
        if ("1".equals(userType)) {
            if (StringUtil.isNotEmpty(price)) {
                viewHolder.address.setText(Html.fromHtml(mContext.getText(R.string.msg_order).toString() + price));
            } else {
                viewHolder.address.setText("");
            }
            if (StringUtil.isNotEmpty(tel_price)) {
                viewHolder.addressitem_phone_num.setText(Html.fromHtml(mContext.getText(R.string.phone).toString() + tel_price));
            } else {
                viewHolder.addressitem_phone_num.setText("");
            }
        } else {
            // For other user types, both lines take location text from province_id and city_id.
            // Each call is given a callback built around its own TextView. Text returned right
            // away is shown after its prefix, and an empty result clears the line.
            SyncDataLoader.TextCallback cb = Objects.requireNonNull(syncDataLoader).new TextCallbackImp(viewHolder.address);
            String location = syncDataLoader.loadLocationText(mContext, province_id, city_id, cb);
            if (StringUtil.isNotEmpty(location)) {
                viewHolder.address.setText(mContext.getText(R.string.msg_order) + location);
            } else {
                viewHolder.address.setText("");
            }

            SyncDataLoader.TextCallback cb2 = Objects.requireNonNull(syncDataLoader).new TextCallbackImp(viewHolder.addressitem_phone_num);
            String location2 = syncDataLoader.loadLocationText(mContext, province_id, city_id, cb2);
            if (StringUtil.isNotEmpty(location2)) {
                viewHolder.addressitem_phone_num.setText(mContext.getText(R.string.phone) + location2);
            } else {
                viewHolder.addressitem_phone_num.setText("");
            }
        }

        // The URL is the contact's image plus the SyncImageLoader.DEFAULT_SIZE suffix. ImageLoader
        // handles loading and caching with the options from the constructor.
        ImageLoader.getInstance().displayImage(contactList.get(position).getImage() + SyncImageLoader.DEFAULT_SIZE, viewHolder.ivAvatar, options);
        convertView.setClickable(true);
        // The row's view id is replaced by its position. onClick relies on this to find the
        // contact, so the id must not be used for anything else.
        convertView.setId(position);
        convertView.setOnClickListener(this);

        // The survey map is read again on every getView call. A row gets the red marker only when
        // its non-empty uid appears in the "userIds" list.
        Map<String, ArrayList<String>> map = jsonUtil.JSONToSurveyExist();
        ArrayList<String> userIdsList = map.get("userIds");

        if (userIdsList != null && userIdsList.size() != 0 && !TextUtils.isEmpty(uid) && userIdsList.contains(uid)) {
            viewHolder.address_item_srt_red.setVisibility(View.VISIBLE);
        } else {
            viewHolder.address_item_srt_red.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind, and it captures this row's contact. A reused
        // row therefore opens the survey list for the user it currently shows.
        viewHolder.address_item_srt.setOnClickListener(new View.OnClickListener() {
            /**
             * 调查表点击事件
             */
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivitySrtList.class);
                intent.putExtra("userId", contact.getUserId());
                mContext.startActivity(intent);
                Const.overridePendingTransition((Activity) mContext);
            }
        });

        return convertView;
    }

    /**
     * Returns the index of the first row whose header letter equals the section character. For
     * example, section 'Z' (90) matches the first name that converts to "Z…". If no row matches,
     * it returns -1. charAt(0) cannot fail because firstCatalog never returns an empty string.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < contactList.size(); i++) {
            String l = firstCatalog(contactList.get(i).getUserName());
            char firstChar = l.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Takes the first character of the converted name and uses "#" for an empty result. A null
     * name throws, because converterToFirstSpell calls toCharArray on it.
     */
    private static String firstCatalog(String name) {
        String spell = converterToFirstSpell(name);
        return spell.isEmpty() ? "#" : spell.substring(0, 1);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0, and getSections below returns null. Only
        // getPositionForSection does a real lookup.
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * 汉字转换成拼音首字母（大写），非汉字字符原样保留；结果为纯数字时返回 "#"
     */
    public static String converterToFirstSpell(String chines) {
        String pinyinName = "";
        char[] nameChar = chines.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < nameChar.length; i++) {
            // Characters above 128 are replaced by the first letter of their first pinyin reading,
            // so "张三" becomes "ZS". Characters up to 128 are kept unchanged. If the lookup throws
            // any exception, nothing is appended and the character is dropped.
            if (nameChar[i] > 128) {
                try {
                    pinyinName += PinyinHelper.toHanyuPinyinStringArray(
                            nameChar[i], defaultFormat)[0].charAt(0);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                } catch (Exception ignore) {
                }
            } else {
                pinyinName += nameChar[i];
            }
        }
        // When the whole result counts as a number by StringUtil.isNumber, for example "123", it
        // becomes "#". Digit-only names are then grouped under the same header as names that
        // convert to nothing.
        if (StringUtil.isNumber(pinyinName)) {
            pinyinName = "#";
        }
        return pinyinName.toUpperCase();
    }

    static class ViewHolder {
        TextView tvCatalog;// 目录
        TextView nick;
        TextView realName;// 真实名字
        TextView address;
        TextView addressitem_goodat;// 擅长
        TextView addressitem_type;
        TextView age;
        TextView addressitem_phone_num;
        TextView addressitem_certification;
        ImageView addressitem_iv_free_clinic;
        TextView addressitem_iv_free_clinic_2;
        ImageView ivAvatar;// 头像
        String isBuy;

        String userId;
        private View address_item_srt;
        private View address_item_srt_red;
    }

    @Override
    public void onClick(View v) {
        // The id is the position that getView stored. It is only valid while the list has not
        // changed since that row was bound.
        int position = v.getId();
        Contact contact = contactList.get(position);
        Intent intent;
        // A doctor user opens FriendDetail with the contact's id, avatar and name. Any other user
        // opens DoctorInfoScreen with the contact's id as doctorId.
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
        Const.overridePendingTransition((Activity) mContext);
    }
}
