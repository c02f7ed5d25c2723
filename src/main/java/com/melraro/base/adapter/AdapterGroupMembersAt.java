/*
 * Lists group members for picking, with an avatar, a display name, a role tag and an alphabet
 * header. The header appears when a member's pinyin initial differs from the row above it. getView
 * builds the role tag from the member's type, its assistant value and the group owner ID.
 * getPositionForSection lets a side index jump to the first member whose username starts with a
 * given letter. setData swaps the list and redraws.
 */
package com.melraro.base.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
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
import com.melraro.base.utils.PingYinUtil;
import com.melraro.greenrobot.dao.GroupMembers;

import java.util.List;

@SuppressWarnings("deprecation")
public class AdapterGroupMembersAt extends BaseAdapter implements
		SectionIndexer {
	private Context context;
	private List<GroupMembers> groupMembers;
	private String groupLordId;
	private DisplayImageOptions options;

	public AdapterGroupMembersAt(Context context,
			List<GroupMembers> groupMembers, String groupLordId) {
		// A null owner ID becomes an empty string so the later groupLordId.equals(id) cannot hit
		// null.
		if (TextUtils.isEmpty(groupLordId))
			groupLordId = "";
		this.context = context;
		this.groupMembers = groupMembers;
		this.groupLordId = groupLordId;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_logo)
				.showImageForEmptyUri(R.drawable.user_logo)
				.showImageOnFail(R.drawable.user_logo).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(15)).build();
	}

	public void setData(List<GroupMembers> list) {
		this.groupMembers = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return groupMembers.size();
	}

	@Override
	public Object getItem(int position) {
		return groupMembers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.adapter_group_members_at, null);
			viewHolder.adapter_group_members_iv = (ImageView) view
					.findViewById(R.id.adapter_group_members_iv);
			viewHolder.adapter_group_members_tv_name = (TextView) view
					.findViewById(R.id.adapter_group_members_tv_name);
			viewHolder.adapter_group_members_tv_catalog = (TextView) view
					.findViewById(R.id.adapter_group_members_tv_catalog);
			viewHolder.adapter_group_members_tv_type = (TextView) view
					.findViewById(R.id.adapter_group_members_tv_type);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		GroupMembers members = groupMembers.get(position);
		String id = members.getUserId();
		String name = members.getShowName();
		String ico = members.getUserHead();
		String type = members.getUType();
		String isAssistant = members.getIsAssistant();
		ImageLoader.getInstance().displayImage(ico,
				viewHolder.adapter_group_members_iv, options);

		viewHolder.adapter_group_members_tv_name.setText(name);
		// Type "1" shows a tag. Any other or empty type hides it.
		if (!TextUtils.isEmpty(type)) {
			if (type.equals("1")) {
				viewHolder.adapter_group_members_tv_type
						.setVisibility(View.VISIBLE);
				// The assistant label needs isAssistant equal to "200" and a member who is not the
				// group owner. Otherwise the tag reads doctor.
				if (!TextUtils.isEmpty(isAssistant)
						&& isAssistant.equals("200")
						&& !groupLordId.equals(id)) {
					viewHolder.adapter_group_members_tv_type
							.setText(context
									.getString(R.string.group_chat_setting_members_assistant));
					viewHolder.adapter_group_members_tv_type
							.setBackgroundResource(R.drawable.share_doctor_type_bg_assistant);
				} else {
					viewHolder.adapter_group_members_tv_type.setText(context
							.getString(R.string.doctor));
					viewHolder.adapter_group_members_tv_type
							.setBackgroundResource(R.drawable.shape_doctor_type_bg);
				}
			} else {// 病患
				viewHolder.adapter_group_members_tv_type
						.setVisibility(View.GONE);
			}
		} else {
			viewHolder.adapter_group_members_tv_type.setVisibility(View.GONE);
		}
		// py holds the first pinyin letter of the display name, or stays null when the name or its
		// conversion is empty.
		String py = null;
		if (!TextUtils.isEmpty(name)) {
			py = PingYinUtil.converterToFirstSpell(name);
			if (!TextUtils.isEmpty(py))
				py = py.substring(0, 1);
		}
		if (!TextUtils.isEmpty(py)) {
			if (position == 0) {
				viewHolder.adapter_group_members_tv_catalog
						.setVisibility(View.VISIBLE);
				viewHolder.adapter_group_members_tv_catalog.setText(py);
			} else {
				// The previous row's initial comes from its remark, or from its username when the
				// remark is empty.
				String py2 = groupMembers.get(position - 1).getRemark();
				if (TextUtils.isEmpty(py2))
					py2 = groupMembers.get(position - 1).getUserName();
				py2 = PingYinUtil.converterToFirstSpell(py2);
				if (!TextUtils.isEmpty(py2))
					py2 = py2.substring(0, 1);
				// The header shows only when the initial changes. For example, names with initials
				// Z, Z, L show a header on rows 0 and 2. The comparison ignores case.
				if (py.equalsIgnoreCase(py2)) {
					viewHolder.adapter_group_members_tv_catalog
							.setVisibility(View.GONE);
				} else {
					viewHolder.adapter_group_members_tv_catalog
							.setVisibility(View.VISIBLE);
					viewHolder.adapter_group_members_tv_catalog.setText(py);
				}
			}
		} else {
			viewHolder.adapter_group_members_tv_catalog.setVisibility(View.GONE);
		}
		return view;
	}

	private class ViewHolder {
		private ImageView adapter_group_members_iv;
		private TextView adapter_group_members_tv_name;
		private TextView adapter_group_members_tv_catalog;
		private TextView adapter_group_members_tv_type;

	}

	@Override
	public int getPositionForSection(int section) {
		// Compares the uppercased first pinyin letter of each username with the section's char
		// code, so section 66 matches a name starting with B. Members with empty pinyin are
		// skipped. It returns -1 if no member matches.
		for (int i = 0; i < groupMembers.size(); i++) {
			String pinyin = PingYinUtil.converterToFirstSpell(groupMembers.get(
					i).getUserName());
			if (pinyin.isEmpty()) {
				continue;
			}
			char firstChar = pinyin.substring(0, 1).toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position maps to section 0, and getSections returns null, so only lookups by
		// section are supported.
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

}
