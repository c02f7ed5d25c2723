/*
 * Shows doctor search results as selectable rows. Each row highlights the search text in the
 * doctor's name and shows hospital, id and avatar. Doctors whose ids are already in
 * groupMemberUserIds get a grey background and a plain checkbox. The other doctors show the
 * checked or empty checkbox according to Doctor.isSelect(). The adapter only renders that state;
 * changing the selection happens outside it, and a redraw is needed afterwards.
 */
package com.melraro.base.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melraro.base.R;
import com.melraro.base.model.Doctor;
import com.melraro.base.utils.SyncImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdapterDoctorSearch extends BaseAdapter {

    private List<Doctor> doctorList;
    private Context context;
    private ArrayList<String> groupMemberUserIds;
    private String searchEditText;

    private DisplayImageOptions options;


    public AdapterDoctorSearch(Context context, List<Doctor> doctorList, ArrayList<String> groupMemberUserIds, String searchEditText) {
        this.context = context;
        this.doctorList = doctorList;
        this.groupMemberUserIds = groupMemberUserIds;
        this.searchEditText = searchEditText;

        // No loading placeholder is set here, unlike the empty-URI and failure cases. Images are
        // cached in memory and on disk and decoded as RGB_565 with corners of radius 15.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.user_logo)
                .showImageOnFail(R.drawable.user_logo).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(15))
                .build();
    }

    @Override
    public int getCount() {
        return doctorList.size();
    }

    @Override
    public Object getItem(int position) {
        return doctorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // As in other view-holder adapters, the layout is inflated only when no recycled row is
        // given. Every field is set on each bind so a reused row shows no stale state.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.doctor_item, null);
            viewHolder = new ViewHolder();

            viewHolder.layout_myexam_item = (RelativeLayout) convertView.findViewById(R.id.layout_myexam_item);
            viewHolder.adapter_find_doctor_iv_change = (ImageView) convertView.findViewById(R.id.adapter_find_doctor_iv_change);
            viewHolder.imgImageView = (ImageView) convertView.findViewById(R.id.doctor_img);
            viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.doctor_name);

            viewHolder.hospitalTextView = (TextView) convertView.findViewById(R.id.doctor_hospital);
            viewHolder.userIdTextView = (TextView) convertView.findViewById(R.id.doctor_userid);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Doctor doctor = doctorList.get(position);
        viewHolder.adapter_find_doctor_iv_change.setVisibility(View.VISIBLE);

        boolean is_exist = false;
        // The loop checks whether the doctor's id is in groupMemberUserIds and keeps scanning
        // after a match. A null doctor id throws.
        for (int i = 0; i < groupMemberUserIds.size(); i++) {
            if (doctor.getDoctorId().equals(groupMemberUserIds.get(i))) {
                is_exist = true;
            }
        }

        // Existing group members always show an unchecked box on the grey shape, whatever their
        // isSelect value. Only the others use the selector background and their own selection
        // flag.
        if (is_exist) {
            viewHolder.adapter_find_doctor_iv_change.setImageResource(R.drawable.checkbox);
            viewHolder.layout_myexam_item.setBackgroundResource(R.drawable.shape_gray);
        } else {
            viewHolder.layout_myexam_item.setBackgroundResource(R.drawable.item_selector);
            if (doctor.isSelect()) {
                viewHolder.adapter_find_doctor_iv_change.setImageResource(R.drawable.checkbox_checked);
            } else {
                viewHolder.adapter_find_doctor_iv_change.setImageResource(R.drawable.checkbox);
            }
        }

        // 高亮搜索词（按字面匹配，不作正则解析）
        String content = doctor.getUserName().replace(searchEditText, "<font color='#F37800'>" + searchEditText + "</font>");
        // For search "王" and name "王明", the content is "<font color='#F37800'>王</font>明", so every
        // occurrence is shown in orange. An empty search string inserts empty font tags between
        // characters, which leaves the name looking unchanged.
        viewHolder.nameTextView.setText(Html.fromHtml(content));

        viewHolder.hospitalTextView.setText(doctor.getHospital());
        viewHolder.userIdTextView.setText(doctor.getDoctorId());

        //设置图片
        ImageLoader.getInstance().displayImage(doctor.getImage() + SyncImageLoader.DEFAULT_SIZE, viewHolder.imgImageView, options);

        return convertView;
    }

    private class ViewHolder {
        RelativeLayout layout_myexam_item;
        ImageView adapter_find_doctor_iv_change;
        ImageView imgImageView;
        TextView nameTextView;
        TextView hospitalTextView;
        TextView userIdTextView;
    }

}
