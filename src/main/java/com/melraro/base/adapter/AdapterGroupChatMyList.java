/*
 * Shows the user's group chats and pending group invitations as one list, with each row chosen by
 * whether the item has an invite ID. A group row shows the group owner, an unread dot and a "my
 * group" header on flagged rows. An invitation row shows the invite text, a confirm button and a
 * "to verify" header. The unread dot reads the list of group IDs set through the constructor or
 * setList. The "more" link under the last row depends on setIsShowMore. A confirm tap goes back to
 * the hosting activity's onClickOk with the row position.
 */
package com.melraro.base.adapter;

import android.content.Context;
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
import com.melraro.base.activity.ActivityGroupChatMyList;
import com.melraro.base.model.GroupChatMyList;
import com.melraro.base.utils.SyncImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群组列表Adapter
 */
public class AdapterGroupChatMyList extends BaseAdapter {
	private static final String TAG = AdapterGroupChatMyList.class
			.getSimpleName();
	private Context context;
	// 从父Activity传递进来的集合
	private List<GroupChatMyList> groupChatMyLists = new ArrayList<GroupChatMyList>();
	/**
	 * Read only when the last row is bound, so it applies to rows bound after it is set.
	 */
	private boolean isShowMore = false;
	/** 未读群ID */
	private ArrayList<String> stringsRed;

	private DisplayImageOptions options;
	
	 /**
	  * Header text for the first group row. The constructor sets the default, and setType can
	  * override it.
	  */
	 private  String type1;
	 /**
	  * Header text for the first invitation row. The constructor sets the default, and setType can
	  * override it.
	  */
	 private  String type2;

	public AdapterGroupChatMyList(Context context,
			List<GroupChatMyList> groupChatMyLists,
			ArrayList<String> stringsRed) {
		this.context = context;
		this.groupChatMyLists = groupChatMyLists;
		this.stringsRed = stringsRed;
		// Every logo uses the default group image while loading, for an empty URL and on failure.
		// Logos are cached in memory and on disk, decoded as RGB_565 and drawn with corners of
		// radius 15.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.group_chat_logo_default)
				.showImageForEmptyUri(R.drawable.group_chat_logo_default)
				.showImageOnFail(R.drawable.group_chat_logo_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(15)).build();
		type1 = context.getString(R.string.group_chat_type_my_group);
		type2 = context.getString(R.string.group_chat_type_to_verify);
	}

	/**
	 * Replaces the unread group IDs and redraws at once, so the red dots follow the new list.
	 */
	public void setList( ArrayList<String> stringsRed) {
		this.stringsRed = stringsRed;
		notifyDataSetChanged();
	}
	/**
	 * 更改显示ViewMore
	 * @param isShowMore
	 */
	public void setIsShowMore(boolean isShowMore) {
		this.isShowMore = isShowMore;
	}
	@Override
	public int getCount() {
		return groupChatMyLists.size();
	}

	@Override
	public Object getItem(int position) {
		return groupChatMyLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			// Rows are inflated once and then reused through the ViewHolder tag, so every branch
			// below must set each view's visibility or text again. Otherwise stale state from
			// another row shows through.
			view = LayoutInflater.from(context).inflate(
					R.layout.adapter_group_chat_my_list, null);

			viewHolder.adapter_group_chat_my_list_iv_change = (ImageView) view
					.findViewById(R.id.adapter_group_chat_my_list_iv_change);

			viewHolder.adapter_group_chat_my_list_iv_ico = (ImageView) view
					.findViewById(R.id.adapter_group_chat_my_list_iv_ico);

			viewHolder.adapter_group_chat_my_list_iv_type = (ImageView) view
					.findViewById(R.id.adapter_group_chat_my_list_iv_type);
			viewHolder.adapter_group_chat_my_List_iv_red = (ImageView) view
					.findViewById(R.id.adapter_group_chat_my_List_iv_red);
			viewHolder.adapter_group_chat_my_list_tv_type = (TextView) view
					.findViewById(R.id.adapter_group_chat_my_list_tv_type);
			viewHolder.adapter_group_chat_my_list_tv_name = (TextView) view
					.findViewById(R.id.adapter_group_chat_my_list_tv_name);
			viewHolder.adapter_group_chat_my_list_tv_content = (TextView) view
					.findViewById(R.id.adapter_group_chat_my_list_tv_content);
			viewHolder.adapter_group_chat_my_list_bt_ok = (Button) view
					.findViewById(R.id.adapter_group_chat_my_list_bt_ok);
			viewHolder.adapter_group_chat_my_list_tv_divider = (TextView) view
					.findViewById(R.id.adapter_group_chat_my_list_tv_divider);
			viewHolder.adapter_group_chat_my_list_tv_more = (TextView) view
					.findViewById(R.id.adapter_group_chat_my_list_tv_more);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		String name = groupChatMyLists.get(position).getRealname();

		// An empty or null invite ID marks a group the user is in. Any other value marks a pending
		// invitation.
		if (TextUtils.isEmpty(groupChatMyLists.get(position).getInvite_id())) {// 群组
			// 创建者
			if (!TextUtils.isEmpty(name))

				viewHolder.adapter_group_chat_my_list_tv_content.setText(
						context.getString(R.string.group_chat_lord) + name);

			else
				viewHolder.adapter_group_chat_my_list_tv_content.setText("");

			// Only invitation rows have a confirm button.
			viewHolder.adapter_group_chat_my_list_bt_ok.setVisibility(View.GONE);
			

			if (groupChatMyLists.get(position).getType().equals("1"))
				viewHolder.adapter_group_chat_my_list_iv_type
						.setVisibility(View.GONE);
			else
				viewHolder.adapter_group_chat_my_list_iv_type
						.setVisibility(View.GONE);

			// Shows the unread dot only if this group's ID is in stringsRed.
			if (isRed(groupChatMyLists.get(position).getGroup_id())) {
				viewHolder.adapter_group_chat_my_List_iv_red
						.setVisibility(View.VISIBLE);
			} else {
				viewHolder.adapter_group_chat_my_List_iv_red
						.setVisibility(View.GONE);
			}
			// The header label is shown only on rows flagged as first, which splits the list into
			// "my groups" and "to verify" sections.
			if (groupChatMyLists.get(position).isFirst()){
				viewHolder.adapter_group_chat_my_list_tv_type.setVisibility(View.VISIBLE);
				viewHolder.adapter_group_chat_my_list_tv_type.setText(type1);
			}else{
				viewHolder.adapter_group_chat_my_list_tv_type.setVisibility(View.GONE);
			}

		} else {
			// The invitation line uses inviter_content first, then the real name plus a fixed
			// suffix string, then an empty string.
			String inviter_content = groupChatMyLists.get(position)
					.getInviter_content();
			if (!TextUtils.isEmpty(inviter_content))

				viewHolder.adapter_group_chat_my_list_tv_content
						.setText(inviter_content);
			else if (!TextUtils.isEmpty(name))
				viewHolder.adapter_group_chat_my_list_tv_content
						.setText(name
								+ context
										.getString(R.string.group_chat_i_am2));
			else
				viewHolder.adapter_group_chat_my_list_tv_content.setText("");
			viewHolder.adapter_group_chat_my_list_iv_type.setVisibility(View.GONE);
			viewHolder.adapter_group_chat_my_list_bt_ok.setVisibility(View.VISIBLE);
			// Invitation rows never show the unread dot, whatever stringsRed holds.
			viewHolder.adapter_group_chat_my_List_iv_red.setVisibility(View.GONE);
			if (groupChatMyLists.get(position).isFirst()){
				viewHolder.adapter_group_chat_my_list_tv_type.setVisibility(View.VISIBLE);
				viewHolder.adapter_group_chat_my_list_tv_type.setText(type2);
			}else{
				viewHolder.adapter_group_chat_my_list_tv_type.setVisibility(View.GONE);
			}
		}

		// The logo URL is the item's logo with SyncImageLoader.DEFAULT_SIZE appended to it.
		String urlLogo = groupChatMyLists.get(position).getLogo()
				+ SyncImageLoader.DEFAULT_SIZE;

		ImageLoader.getInstance().displayImage(urlLogo,
				viewHolder.adapter_group_chat_my_list_iv_ico, options);

		String title = groupChatMyLists.get(position).getTitle();

		viewHolder.adapter_group_chat_my_list_tv_name.setText(title);

		// The listener is set again on each bind so it captures the current position. The cast
		// means the context must be an ActivityGroupChatMyList, or a tap throws
		// ClassCastException.
		viewHolder.adapter_group_chat_my_list_bt_ok
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((ActivityGroupChatMyList) context)
								.onClickOk(position);
					}
				});
		// Applies only to the last row. For example, with 5 items, position 4 shows the link when
		// isShowMore is true.
		if (isShowMore && groupChatMyLists.size()==position+1) {
			String temp = context
					.getString(R.string.group_chat_my_list_tv_more);
			// The link text is wrapped in u tags so Html.fromHtml draws it underlined.
			temp = "<u>" + temp + "</u>";
			viewHolder.adapter_group_chat_my_list_tv_more.setText(Html
					.fromHtml(temp));
			viewHolder.adapter_group_chat_my_list_tv_more
					.setVisibility(View.VISIBLE);
			viewHolder.adapter_group_chat_my_list_tv_divider
					.setVisibility(View.VISIBLE);
		} else {
			viewHolder.adapter_group_chat_my_list_tv_more
					.setVisibility(View.GONE);
			viewHolder.adapter_group_chat_my_list_tv_divider
					.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Scans the whole list with equals against each stored ID. It returns false for a null or
	 * empty list.
	 */
	private boolean isRed(String group_id) {
		boolean red = false;
		if (stringsRed != null && stringsRed.size() > 0) {
			for (int i = 0; i < stringsRed.size(); i++) {
				if (stringsRed.get(i).equals(group_id)) {
					red = true;
				}
			}
		}
		return red;
	}

	private class ViewHolder {
		ImageView adapter_group_chat_my_list_iv_change, adapter_group_chat_my_List_iv_red;
		ImageView adapter_group_chat_my_list_iv_ico;
		ImageView adapter_group_chat_my_list_iv_type;
		TextView adapter_group_chat_my_list_tv_type;
		TextView adapter_group_chat_my_list_tv_name;
		TextView adapter_group_chat_my_list_tv_content;
		Button adapter_group_chat_my_list_bt_ok;

		TextView adapter_group_chat_my_list_tv_divider,
				adapter_group_chat_my_list_tv_more;

	}

	/**
	 * An empty or null argument falls back to the default resource string. Nothing is redrawn
	 * here, so new labels appear when rows are next bound.
	 */
	public void setType(String type1, String type2) {
		  if (TextUtils.isEmpty(type1)) {
			this.type1 = context.getString(R.string.group_chat_type_my_group);
		} else {
			this.type1 = type1;
		}
		if (TextUtils.isEmpty(type2)) {
			this.type2 = context.getString(R.string.group_chat_type_to_verify);
		} else {
			this.type2 = type2;
		} 
	}

}
