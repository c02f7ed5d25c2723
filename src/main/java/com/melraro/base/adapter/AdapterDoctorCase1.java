/*
 * Lists a doctor's patients with a letter header above each group, plus each patient's gender,
 * birthday, case count and a checkbox that shows only in selection mode. The selection is a list
 * of user ids: setShowSele switches the mode and empties the list, onClickChange toggles one id,
 * and getSelector hands out that same list, so callers see changes live. Each bind takes the row's
 * first letter from PingYinUtil.converterToFirstSpell and compares it with the previous row's
 * letter to decide whether to show the header. As a SectionIndexer, only getPositionForSection
 * does real work, mapping a letter's char code to the first row with that letter.
 */
package com.melraro.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.utils.PingYinUtil;
import com.melraro.base.utils.Utils;
import com.melraro.base.utils.UtilsDate;
import com.melraro.greenrobot.dao.DoctorCasePatient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdapterDoctorCase1 extends BaseAdapter implements SectionIndexer {
    private static final String TAG = "AdapterDoctorCase1";
    private Context context;
    private List<DoctorCasePatient> doctorCasePatients;
    // 用来记录点击后选择记录集合
    private List<String> selector = new ArrayList<String>();// 选中的数组，内存关联
    private Utils utils;
    private UtilsDate utilsDate;
    /**
     * Selection mode flag; while it is false no checkbox is drawn.
     */
    private boolean isShowSele = false;// 是否选择

    public AdapterDoctorCase1(Context context,
                              List<DoctorCasePatient> doctorCasePatients) {
        this.context = context;
        this.doctorCasePatients = doctorCasePatients;
        utils = new Utils(context);
        utilsDate = new UtilsDate(context);
    }

    public void setData(List<DoctorCasePatient> doctorCasePatients) {
        this.doctorCasePatients = doctorCasePatients;
        notifyDataSetChanged();
    }

    public boolean isShowSele() {
        return isShowSele;
    }

    /**
     * Entering or leaving selection mode drops earlier picks, so each session starts empty.
     */
    public void setShowSele(boolean isShowSele) {
        this.selector.clear();
        this.isShowSele = isShowSele;
        notifyDataSetChanged();
    }

    /**
     * Toggles membership, removing a present id and adding an absent one, so calls made here never
     * add an id twice; two clicks on the same patient leave it unselected.
     */
    public void onClickChange(String userId) {
        if (selector.contains(userId)) {
            selector.remove(userId);
        } else {
            selector.add(userId);
        }
        notifyDataSetChanged();
    }

    public List<String> getSelector() {
        return selector;
    }

    /**
     * Adopts the caller's list as the selection itself, so later toggles and clears change that
     * list directly.
     */
    public void setSele(List<String> selector) {
        this.selector = selector;
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place, which any holder of getSelector's result also sees.
     */
    public void clearSele() {
        this.selector.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return doctorCasePatients.size();
    }

    @Override
    public Object getItem(int arg0) {
        return doctorCasePatients.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The row id is the position, so ids shift when patients are added or removed.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Only a fresh row inflates the layout and looks up its six widgets; recycled rows
            // reuse the tagged holder.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_doctor_case_1, null);
            viewHolder = new ViewHolder();
            viewHolder.adapter_doctor_case1_tv_catalog = (TextView) convertView
                    .findViewById(R.id.adapter_doctor_case1_tv_catalog);
            viewHolder.adapter_doctor_case1_tv_name = (TextView) convertView
                    .findViewById(R.id.adapter_doctor_case1_tv_name);
            viewHolder.adapter_doctor_case1_tv_gender = (TextView) convertView
                    .findViewById(R.id.adapter_doctor_case1_tv_gender);
            viewHolder.adapter_doctor_case1_tv_birthday = (TextView) convertView
                    .findViewById(R.id.adapter_doctor_case1_tv_birthday);
            viewHolder.adapter_doctor_case1_tv_case_number = (TextView) convertView
                    .findViewById(R.id.adapter_doctor_case1_tv_case_number);
            viewHolder.adapter_doctor_case1_iv_change = (ImageView) convertView.findViewById(R.id.adapter_doctor_case1_iv_change);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DoctorCasePatient doctorCasePatient = doctorCasePatients.get(position);
        String userId = doctorCasePatient.getUserId();
        String realName = doctorCasePatient.getUserName();
        String gender = doctorCasePatient.getGender();

        Date date = doctorCasePatient.getBirthday();

        String caseNumber = doctorCasePatient.getCaseNumber();
        // Utils.getGender turns the gender code into display text; an empty case number is shown
        // as 0.
        gender = utils.getGender(gender);
        if (TextUtils.isEmpty(caseNumber))
            caseNumber = "0";
        // The birthday is formatted with the pattern yyyy-MM-dd by UtilsDate.
        String birthday = utilsDate.parseDateToString(date, "yyyy-MM-dd");

        // 获取首字母
        String catalog = null;
        // The header letter is the first character of converterToFirstSpell's result; an empty
        // name or an empty result leaves catalog null, which hides the header.
        if (!TextUtils.isEmpty(realName)) {
            catalog = PingYinUtil.converterToFirstSpell(realName);
            if (!TextUtils.isEmpty(catalog))
                catalog = catalog.substring(0, 1);
        }
        // The header shows at the first row, or where the letter differs from the previous row's,
        // ignoring case. Letters group together only if the list is sorted by them. With no
        // letter, the header is hidden.
        if (!TextUtils.isEmpty(catalog)) {
            if (position == 0) {// 第一个显示
                viewHolder.adapter_doctor_case1_tv_catalog.setVisibility(View.VISIBLE);
                viewHolder.adapter_doctor_case1_tv_catalog.setText(catalog);
            } else {
                // The previous row's letter is derived again here rather than stored, which costs
                // one extra conversion per bind.
                String lastCatalog = doctorCasePatients.get(position - 1)
                        .getUserName();
                lastCatalog = PingYinUtil.converterToFirstSpell(lastCatalog);
                if (!TextUtils.isEmpty(lastCatalog))
                    lastCatalog = lastCatalog.substring(0, 1);
                // The comparison ignores case, so "w" after "W" hides the header; an empty
                // previous letter never matches, so the header shows.
                if (catalog.equalsIgnoreCase(lastCatalog)) {
                    viewHolder.adapter_doctor_case1_tv_catalog.setVisibility(View.GONE);
                } else {
                    viewHolder.adapter_doctor_case1_tv_catalog.setVisibility(View.VISIBLE);
                    viewHolder.adapter_doctor_case1_tv_catalog.setText(catalog);
                }
            }
        } else {
            viewHolder.adapter_doctor_case1_tv_catalog.setVisibility(View.GONE);
        }

        viewHolder.adapter_doctor_case1_tv_name.setText(realName);
        viewHolder.adapter_doctor_case1_tv_gender.setText(gender);
        viewHolder.adapter_doctor_case1_tv_birthday.setText(birthday);
        // The case count is followed by a suffix string resource, so a missing number reads as 0
        // followed by that suffix.
        viewHolder.adapter_doctor_case1_tv_case_number.setText(caseNumber
                + context.getString(R.string.fragment_doctor_case_1_tv_case_number));
        // Visibility is set in both branches, and the image in both inner branches, so a recycled
        // row doesn't keep another patient's checkbox state.
        if (isShowSele) {// 显示选择框
            viewHolder.adapter_doctor_case1_iv_change.setVisibility(View.VISIBLE);
            if (selector.contains(userId)) {
                viewHolder.adapter_doctor_case1_iv_change.setImageResource(R.drawable.group_chat_checkbox_on);
            } else {
                viewHolder.adapter_doctor_case1_iv_change.setImageResource(R.drawable.group_chat_checkbox_off);
            }
        } else {
            viewHolder.adapter_doctor_case1_iv_change.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {

        // Scans from the top, comparing sectionIndex as a char code with the upper-cased letter:
        // 87 ('W') returns the first row whose letter is w or W, and -1 comes back when no row
        // matches.
        for (int i = 0; i < doctorCasePatients.size(); i++) {
            String userName = doctorCasePatients.get(i).getUserName();
            if (!TextUtils.isEmpty(userName)) {
                String l = PingYinUtil.converterToFirstSpell(userName);
                if (!TextUtils.isEmpty(l))
                    l = l.substring(0, 1);
                if (!TextUtils.isEmpty(l)) {
                    char firstChar = l.toUpperCase().charAt(0);
                    if (firstChar == sectionIndex) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0 and getSections returns null, so the letter-to-row
        // lookup above is the only mapping this class provides.
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }


    /**
     * Widgets of one row, stored as the row view's tag for reuse.
     */
    private class ViewHolder {
        private TextView adapter_doctor_case1_tv_catalog;
        private TextView adapter_doctor_case1_tv_name;
        private TextView adapter_doctor_case1_tv_gender;
        private TextView adapter_doctor_case1_tv_birthday;
        private TextView adapter_doctor_case1_tv_case_number;
        private ImageView adapter_doctor_case1_iv_change;
    }
}
