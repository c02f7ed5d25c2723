/*
 * Shows a list of join applications for one group chat, one row per GroupChatApply, each with an
 * avatar, a name, the request text, a location or hospital line and a processing state, and hands
 * taps back to the hosting activity. The constructor builds the image options and the name width
 * cap once, and keeps the group name, head and id. Rows are reused through a ViewHolder tag, so
 * each branch in getView sets every view it touches and a recycled row does not keep old text or
 * visibility. The context must be an ActivityGroupChatSettingApply. The agree button calls its
 * initNetAgree with the row position. A row tap stores the position on it and then opens
 * ActivityGroupChatSettingApplyInfo for a result.
 */
package com.melraro.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melraro.base.R;
import com.melraro.base.activity.ActivityGroupChatSettingApply;
import com.melraro.base.activity.ActivityGroupChatSettingApplyInfo;
import com.melraro.base.application.Const;
import com.melraro.base.model.GroupChatApply;
import com.melraro.base.utils.ScreenUtil;

import java.io.Serializable;
import java.util.List;

public class AdapterGroupChatApplyListItem extends BaseAdapter
{
	private List<GroupChatApply> groupChatApplies;
	private Context context;
	private DisplayImageOptions options;
	/**
	 * Half the screen width in pixels, worked out once in the constructor and used as the name
	 * view's max width. For example, a 1080-pixel-wide screen gives 540.
	 */
	private int maxpixels;
	/**
	 * The group name, head and id are not displayed here; they are only copied into the intent
	 * extras when a row is tapped.
	 */
	private String groupName;
	private String groupHead;
	private String group_id;

	public AdapterGroupChatApplyListItem(Context context, List<GroupChatApply> groupChatApplies, String groupName, String group_id, String groupHead)
	{
		this.context = context;
		this.groupChatApplies = groupChatApplies;
		this.groupName = groupName;
		this.groupHead = groupHead;
		this.group_id = group_id;
		// Every avatar falls back to user_logo while loading, for an empty URI and on failure.
		// Images are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per
		// pixel instead of 4. Corners are rounded with radius 15.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.user_logo).showImageForEmptyUri(R.drawable.user_logo).showImageOnFail(R.drawable.user_logo).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(15)).build();
		// The cast throws ClassCastException when the adapter is built with a context that is not
		// an Activity.
		maxpixels = ScreenUtil.getWidth((Activity) context) / 2;
	}

	@Override
	public int getCount()
	{
		return groupChatApplies.size();
	}

	@Override
	public Object getItem(int position)
	{
		return groupChatApplies.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_group_chat_apply_list_item, null);
			viewHolder.adapter_group_chat_apply_iv_ico = (ImageView) convertView.findViewById(R.id.adapter_group_chat_apply_iv_ico);
			viewHolder.adapter_group_chat_apply_iv_certification = convertView.findViewById(R.id.adapter_group_chat_apply_iv_certification);
			viewHolder.adapter_group_chat_apply_tv_type = (TextView) convertView.findViewById(R.id.adapter_group_chat_apply_tv_type);
			viewHolder.adapter_group_chat_apply_tv_state = (TextView) convertView.findViewById(R.id.adapter_group_chat_apply_tv_state);
			viewHolder.adapter_group_chat_apply_bt_agreed = (Button) convertView.findViewById(R.id.adapter_group_chat_apply_bt_agreed);
			viewHolder.adapter_group_chat_apply_tv_name = (TextView) convertView.findViewById(R.id.adapter_group_chat_apply_tv_name);
			viewHolder.adapter_group_chat_apply_tv_city = (TextView) convertView.findViewById(R.id.adapter_group_chat_apply_tv_city);
			viewHolder.adapter_group_chat_apply_tv_content = (TextView) convertView.findViewById(R.id.adapter_group_chat_apply_tv_content);
			// The holder is stored on the row, so recycled rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.adapter_group_chat_apply_tv_name.setMaxWidth(maxpixels);
		// The head URL is passed unchanged; an empty one shows user_logo through the options.
		ImageLoader.getInstance().displayImage(groupChatApplies.get(position).getHead(), viewHolder.adapter_group_chat_apply_iv_ico, options);
		// Empty content is explicitly cleared, so a recycled row never shows another applicant's
		// text.
		if (!TextUtils.isEmpty(groupChatApplies.get(position).getContent()))
		{
			viewHolder.adapter_group_chat_apply_tv_content.setText(groupChatApplies.get(position).getContent());
		} else
		{
			viewHolder.adapter_group_chat_apply_tv_content.setText("");
		}
		if (!TextUtils.isEmpty(groupChatApplies.get(position).getRealname()))
		{
			viewHolder.adapter_group_chat_apply_tv_name.setText(groupChatApplies.get(position).getRealname());
		} else
		{
			viewHolder.adapter_group_chat_apply_tv_name.setText("");
		}
		String utype = groupChatApplies.get(position).getUtype();
		// For utype "1", the city view shows the hospital title, the type label is shown, and the
		// certification badge appears only when is_verified is exactly "1". Any other utype,
		// including null or empty, shows province followed by city with no separator (province "A"
		// and city "B" give "AB"), but only when both are present.
		if (!TextUtils.isEmpty(utype) && utype.equals("1"))
		{
			if (!TextUtils.isEmpty(groupChatApplies.get(position).getHospital_title()))
			{
				viewHolder.adapter_group_chat_apply_tv_city.setText(groupChatApplies.get(position).getHospital_title());
			} else
			{
				viewHolder.adapter_group_chat_apply_tv_city.setText("");
			}
			viewHolder.adapter_group_chat_apply_tv_type.setVisibility(View.VISIBLE);
			if (groupChatApplies.get(position).getIs_verified().equals("1"))
			{
				viewHolder.adapter_group_chat_apply_iv_certification.setVisibility(View.VISIBLE);
			} else
			{
				viewHolder.adapter_group_chat_apply_iv_certification.setVisibility(View.GONE);
			}

		} else
		{
			if (!TextUtils.isEmpty(groupChatApplies.get(position).getProvince_title()) && !TextUtils.isEmpty(groupChatApplies.get(position).getCity_title()))
			{
				viewHolder.adapter_group_chat_apply_tv_city.setText(groupChatApplies.get(position).getProvince_title() + groupChatApplies.get(position).getCity_title());
			} else
			{
				viewHolder.adapter_group_chat_apply_tv_city.setText("");
			}
			viewHolder.adapter_group_chat_apply_tv_type.setVisibility(View.GONE);
			// Both views are hidden here because a recycled row may come from the utype "1"
			// branch.
			viewHolder.adapter_group_chat_apply_iv_certification.setVisibility(View.GONE);
		}
		String deal_status = groupChatApplies.get(position).getDeal_status();
		// A status of "100" shows the agree button and hides the state text. "200" and "300" hide
		// the button and show the agreed or refused string. Any other value changes neither view,
		// so a recycled row keeps what its last binding set.
		if (deal_status.equals("100"))
		{
			viewHolder.adapter_group_chat_apply_bt_agreed.setVisibility(View.VISIBLE);
			viewHolder.adapter_group_chat_apply_tv_state.setVisibility(View.GONE);
			viewHolder.adapter_group_chat_apply_tv_state.setText("");
		} else if (deal_status.equals("200"))
		{
			viewHolder.adapter_group_chat_apply_bt_agreed.setVisibility(View.GONE);
			viewHolder.adapter_group_chat_apply_tv_state.setVisibility(View.VISIBLE);
			// The string resource is parsed with Html.fromHtml, so markup inside it is rendered as
			// styled text.
			viewHolder.adapter_group_chat_apply_tv_state.setText(Html.fromHtml(context.getString(R.string.status_field_agreed)));
		} else if (deal_status.equals("300"))
		{
			viewHolder.adapter_group_chat_apply_bt_agreed.setVisibility(View.GONE);
			viewHolder.adapter_group_chat_apply_tv_state.setVisibility(View.VISIBLE);
			viewHolder.adapter_group_chat_apply_tv_state.setText(Html.fromHtml(context.getString(R.string.status_field_refused)));
		}
		// Listeners are replaced on every bind and capture the final position, so a click on a
		// recycled row acts on the row now shown.
		viewHolder.adapter_group_chat_apply_bt_agreed.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((ActivityGroupChatSettingApply) context).initNetAgree(position);
			}
		});
		// A row tap first writes the position into the activity's public position field, then
		// sends the apply object, group name, head and id as extras. The activity starts with
		// request code 0, and the shared transition from Const is applied afterwards.
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((ActivityGroupChatSettingApply) context).position = position;
				Intent intent = new Intent(context, ActivityGroupChatSettingApplyInfo.class);
				// The cast throws ClassCastException when the GroupChatApply does not implement
				// Serializable.
				intent.putExtra("GroupChatApply", (Serializable) groupChatApplies.get(position));
				intent.putExtra("groupName", groupName);
				intent.putExtra("groupHead", groupHead);
				intent.putExtra("group_id", group_id);
				((Activity) context).startActivityForResult(intent ,0);
				Const.overridePendingTransition((Activity)context);

			}
		});

		return convertView;
	}

	/**
	 * The certification view is held as a plain View because only its visibility is ever changed.
	 */
	private class ViewHolder
	{
		private ImageView adapter_group_chat_apply_iv_ico;
		private View adapter_group_chat_apply_iv_certification;
		private TextView adapter_group_chat_apply_tv_type;
		private TextView adapter_group_chat_apply_tv_state;
		private Button adapter_group_chat_apply_bt_agreed;
		private TextView adapter_group_chat_apply_tv_name;
		private TextView adapter_group_chat_apply_tv_city;
		private TextView adapter_group_chat_apply_tv_content;

	}
}
