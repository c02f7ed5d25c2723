/*
 * Shows the members of a group chat, followed by optional action cells: an add cell when isDoctor
 * is set and a delete cell when isMyGroup is set, in that order after the last member. Positions
 * below the member count map to GroupChatMembers entries and get an avatar, a display name, an
 * optional role label and a delete badge. The isShowDelete flag, changed through setShowDelete,
 * decides whether those badges show. The type field picks which host activity receives badge taps:
 * 0 sends them to ActivityGroupChatSetting and 1 to ActivityGroupMembers, so the context must be
 * the matching activity.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melraro.base.R;
import com.melraro.base.activity.ActivityGroupChatSetting;
import com.melraro.base.activity.ActivityGroupMembers;
import com.melraro.base.model.GroupChatMembers;
import com.melraro.base.utils.SyncImageLoader;

import java.util.List;

public class AdapterGroupChatMembers extends BaseAdapter
{
	private Context context;
	private DisplayImageOptions options;
	/**
	 * Starts false, so delete badges stay hidden until setShowDelete(true).
	 */
	private boolean isShowDelete = false;
	private List<GroupChatMembers> groupChatMembers;
	private String userId;
	private boolean isMyGroup;
	private boolean isDoctor;
	/**
	 * Any value other than 0 or 1 makes a badge tap do nothing.
	 */
	private int type = 0;
	/**
	 * The constructors turn a null or empty owner id into "", so the equals checks in getView
	 * never compare against null.
	 */
	private String groupLordId;
	private static final String TAG = "AdapterGroupChatMembers";

	public AdapterGroupChatMembers(Context context, List<GroupChatMembers> groupChatMembers, String userId, boolean isMyGroup, boolean isDoctor, int type, String groupLordId)
	{
		this.context = context;
		this.groupChatMembers = groupChatMembers;
		this.userId = userId;
		if (TextUtils.isEmpty(groupLordId))
			this.groupLordId = "";
		else
			this.groupLordId = groupLordId;
		this.isMyGroup = isMyGroup;
		this.isDoctor = isDoctor;
		this.type = type;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.user_logo).showImageForEmptyUri(R.drawable.user_logo).showImageOnFail(R.drawable.user_logo).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(15)).build();
	}

	/**
	 * This overload leaves type at 0, so badge taps always go to ActivityGroupChatSetting.
	 */
	public AdapterGroupChatMembers(Context context, List<GroupChatMembers> groupChatMembers, String userId, boolean isMyGroup, boolean isDoctor, String groupLordId)
	{
		this.context = context;
		this.groupChatMembers = groupChatMembers;
		this.userId = userId;
		if (TextUtils.isEmpty(groupLordId))
			this.groupLordId = "";
		else
			this.groupLordId = groupLordId;
		this.isMyGroup = isMyGroup;
		this.isDoctor = isDoctor;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.user_logo).showImageForEmptyUri(R.drawable.user_logo).showImageOnFail(R.drawable.user_logo).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(15)).build();
	}

	public boolean isShowDelete()
	{
		return isShowDelete;
	}

	/**
	 * Only the flag is stored; the grid changes only after the caller refreshes the adapter, for
	 * example with notifyDataSetChanged.
	 */
	public void setShowDelete(boolean isShowDelete)
	{
		this.isShowDelete = isShowDelete;
	}

	@Override
	public int getCount()
	{
		// extra cells for the add (doctor) and delete (group owner) buttons
		int size = groupChatMembers.size();
		if (isDoctor)
		{
			size = size + 1;
		}
		if (isMyGroup)
		{
			size = size + 1;
		}
		// Example: 5 members with isDoctor and isMyGroup both true gives 7. Positions 0 to 4 are
		// members, 5 is the add cell and 6 is the delete cell.
		return size;
	}

	@Override
	public Object getItem(int position)
	{
		// Action cells have no model, so their position is returned boxed as an Integer.
		return position < groupChatMembers.size() ? groupChatMembers.get(position) : position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_group_chat_members, null);
			viewHolder.adapter_group_chat_members_iv_ico = (ImageView) convertView.findViewById(R.id.adapter_group_chat_members_iv_ico);
			viewHolder.adapter_group_chat_members_iv_deleter = (ImageView) convertView.findViewById(R.id.adapter_group_chat_members_iv_deleter);
			viewHolder.adapter_group_chat_members_tv_name = (TextView) convertView.findViewById(R.id.adapter_group_chat_members_tv_name);
			viewHolder.adapter_group_chat_members_tv_type = (TextView) convertView.findViewById(R.id.adapter_group_chat_members_tv_type);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The badge is first set from the flag. The owner branch and the action-cell branches
		// below then hide it again where needed.
		if (isShowDelete)
		{
			viewHolder.adapter_group_chat_members_iv_deleter.setVisibility(View.VISIBLE);
		} else
		{
			viewHolder.adapter_group_chat_members_iv_deleter.setVisibility(View.GONE);
		}
		// The icon is made visible on every bind, so a recycled cell always shows it.
		viewHolder.adapter_group_chat_members_iv_ico.setVisibility(View.VISIBLE);
		if (position < groupChatMembers.size())
		{
			// For utype "1", the label shows the assistant text and background when identify is
			// "200" and the member is not the owner. Otherwise it shows the doctor text, so the
			// owner always gets the doctor label.
			if (groupChatMembers.get(position).getUtype().equals("1"))
			{
				viewHolder.adapter_group_chat_members_tv_type.setVisibility(View.VISIBLE);
				if (groupChatMembers.get(position).getIdentify().equals("200") && !groupLordId.equals(groupChatMembers.get(position).getUser_id()))
				{
					viewHolder.adapter_group_chat_members_tv_type.setText(context.getString(R.string.group_chat_setting_members_assistant));
					viewHolder.adapter_group_chat_members_tv_type.setBackgroundResource(R.drawable.share_doctor_type_bg_assistant);
				} else
				{
					viewHolder.adapter_group_chat_members_tv_type.setText(context.getString(R.string.doctor));
					viewHolder.adapter_group_chat_members_tv_type.setBackgroundResource(R.drawable.shape_doctor_type_bg);
				}
			} else
			{
				viewHolder.adapter_group_chat_members_tv_type.setVisibility(View.GONE);
			}
			// The owner's badge is hidden even in delete mode, so the owner never gets a delete
			// tap target.
			if (groupChatMembers.get(position).getUser_id().equals(groupLordId))
			{
				viewHolder.adapter_group_chat_members_iv_deleter.setVisibility(View.GONE);
			}
			// The remark is preferred over the name, and the cell is blank when both are empty.
			String name = groupChatMembers.get(position).getRemark();
			if (TextUtils.isEmpty(name))
				name = groupChatMembers.get(position).getName();
			if (!TextUtils.isEmpty(name))
			{
				viewHolder.adapter_group_chat_members_tv_name.setText(name);
			} else
			{
				viewHolder.adapter_group_chat_members_tv_name.setText("");
			}
			// SyncImageLoader.DEFAULT_SIZE is appended to the icon URL as a suffix before loading.
			ImageLoader.getInstance().displayImage(groupChatMembers.get(position).getIco()+SyncImageLoader.DEFAULT_SIZE, viewHolder.adapter_group_chat_members_iv_ico, options);

			// This branch runs only for members, so the captured position is a valid index into
			// groupChatMembers for the callback.
			viewHolder.adapter_group_chat_members_iv_deleter.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (type == 0)
					{
						((ActivityGroupChatSetting) context).onClickDeleterGroupMember(position);
					} else if (type == 1)
					{
						((ActivityGroupMembers) context).onClickDeleterGroupMember(position);
					}

				}
			});
		} else if (isDoctor && position == groupChatMembers.size())
		{
			viewHolder.adapter_group_chat_members_tv_name.setText("");
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.group_chat_setting_add, viewHolder.adapter_group_chat_members_iv_ico);
			viewHolder.adapter_group_chat_members_iv_deleter.setVisibility(View.GONE);
			viewHolder.adapter_group_chat_members_tv_type.setVisibility(View.GONE);
		} else if (isMyGroup && position == groupChatMembers.size() + (isDoctor ? 1 : 0))
		{
			// The delete cell sits last, one past the add cell when there is one.
			viewHolder.adapter_group_chat_members_tv_name.setText("");
			if (isMyGroup)
			{
				viewHolder.adapter_group_chat_members_iv_ico.setVisibility(View.VISIBLE);
			} else
			{
				viewHolder.adapter_group_chat_members_iv_ico.setVisibility(View.GONE);
			}
			// The delete cell reuses the same loader path with its own drawable and hides the
			// badge and the role label.
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.group_chat_setting_delete, viewHolder.adapter_group_chat_members_iv_ico);
			viewHolder.adapter_group_chat_members_iv_deleter.setVisibility(View.GONE);
			viewHolder.adapter_group_chat_members_tv_type.setVisibility(View.GONE);

		}

		return convertView;
	}

	/**
	 * Holds the cell's child views, found once at inflation and reused for recycled cells.
	 */
	private class ViewHolder
	{
		private ImageView adapter_group_chat_members_iv_ico;
		private ImageView adapter_group_chat_members_iv_deleter;
		private TextView adapter_group_chat_members_tv_name;
		private TextView adapter_group_chat_members_tv_type;
	}
}
