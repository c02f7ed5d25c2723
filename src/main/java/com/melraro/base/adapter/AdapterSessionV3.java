package com.melraro.base.adapter;

import android.app.Activity;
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
import com.melraro.base.application.MessageType;
import com.melraro.base.database.GreenDaoContactRepository;
import com.melraro.base.database.GreenDaoMessageSessionRepository;
import com.melraro.base.utils.DatetimeUtil;
import com.melraro.base.utils.ScreenUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.SyncImageLoader;
import com.melraro.base.utils.UtilsJsonSocket;
import com.melraro.greenrobot.dao.Contact;
import com.melraro.greenrobot.dao.MessageSession;

import java.util.List;

public class AdapterSessionV3 extends BaseAdapter {

	private List<MessageSession> messageSessions;
	private Context context;

    private GreenDaoMessageSessionRepository greenDaoMessageSessionRepository;
    private GreenDaoContactRepository greenDaoContactRepository;

    private DisplayImageOptions options;
    private DisplayImageOptions optionsGroup;

    private UtilsJsonSocket utilsJsonSocket;
	private String loginUserId;

	public AdapterSessionV3(Context context, List<MessageSession> messageSessions, String loginUserId) {
		this.context = context;
		this.messageSessions = messageSessions;
		this.loginUserId = loginUserId;
        greenDaoMessageSessionRepository = new GreenDaoMessageSessionRepository(context);
        greenDaoContactRepository = new GreenDaoContactRepository(context);

        utilsJsonSocket = new UtilsJsonSocket(context, loginUserId);

        options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_logo)
				.showImageForEmptyUri(R.drawable.user_logo)
				.showImageOnFail(R.drawable.user_logo)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(15))
				.build();

        optionsGroup = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.group_chat_logo_default)
                .showImageForEmptyUri(R.drawable.group_chat_logo_default)
                .showImageOnFail(R.drawable.group_chat_logo_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(15))
                .build();

	}

	/**
	 * This keeps the caller's list itself as the backing data, then redraws.
	 */
	public void setData(List<MessageSession> messageSessions) {
		this.messageSessions = messageSessions;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messageSessions.size();
	}

	@Override
	public Object getItem(int position) {
		return messageSessions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when the data changes.
		return position;
	}

	private class ViewHolder {
		private TextView userName;
		private ImageView head;
		private TextView contet;
		private TextView count; // 消息数量
		private TextView time;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// Recycled rows keep their old text, images and visibility, so every branch below must set
		// each holder field.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.message_item, null);

			viewHolder.userName = (TextView) convertView
					.findViewById(R.id.message_title);
			viewHolder.head = (ImageView) convertView
					.findViewById(R.id.message_user_icon);
			viewHolder.count = (TextView) convertView
					.findViewById(R.id.item_new_message);
			viewHolder.contet = (TextView) convertView
					.findViewById(R.id.item_message_content);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.message_time);
			// The cast means this adapter must be built with an Activity, or the first inflated
			// row throws ClassCastException. The title is capped at half the screen width, so a
			// 1080 px wide screen gives a 540 px maximum.
			viewHolder.userName.setMaxWidth(ScreenUtil.getWidth((Activity)context) / 2);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MessageSession message = (MessageSession) getItem(position);
		String group_id = message.getGroup_id();
		String type = message.getType();
        // A session with no usable type falls back to the system text type before any branch is
        // chosen.
        if(!StringUtil.checkStr(type)) type = MessageType.SYSTEM_TEXT.getValue();
		String contet = message.getContent();

		int countNum = 0;
		if(MessageType.getIsSystemMessage(type)){
			viewHolder.userName.setText(R.string.msg_system);
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.system_notification, viewHolder.head, options);

            //系统消息
            countNum = utilsJsonSocket.getCountMessageSystemIsRead100();
			contet = message.getContent();
        }
        else if(MessageType.SYSTEM_IMAGE_DISPOSE.getValue().equals(type)){
			viewHolder.userName.setText(R.string.msg_image_dispose);
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.image_dispose, viewHolder.head, options);

            countNum = 0;
			// Image-dispose rows never show a badge, and their preview line is hidden below
			// because the content is empty.
			contet = "";
        }else{
            //用户消息、群聊、聊天
			if(!TextUtils.isEmpty(group_id)){
                viewHolder.userName.setText(message.getGroup_title());
                // The suffix is added even when the logo is null, which yields the text "null"
                // plus the suffix rather than an empty URI.
                ImageLoader.getInstance().displayImage(message.getGroup_logo() + SyncImageLoader.DEFAULT_SIZE, viewHolder.head, optionsGroup);

                //未读消息
				countNum = utilsJsonSocket.getCountMessageGroupIsRead100(group_id);
            }else{
				//未读消息
				countNum = utilsJsonSocket.getCountMessagePrivateIsRead100(message.getPrivate_user_id());

				String userName = null;
				String userHead = null;
				// Only the first matching contact is used. A non-empty remark beats the contact's
				// user name and is written back into the stored session. A plain user name is
				// shown but never saved.
				List<Contact> contacts = greenDaoContactRepository.getUserIdContact(message.getPrivate_user_id());
				if(contacts != null && contacts.size() != 0){
					Contact contact = contacts.get(0);
					if(!TextUtils.isEmpty(contact.getRemark())){
						userName = contact.getRemark();
						message.setPrivate_user_name(userName);
                        greenDaoMessageSessionRepository.insertOrUpdate(message);
					}else {
						if(!TextUtils.isEmpty(contact.getUserName())){
							userName = contact.getUserName();
						}
					}
					if(!TextUtils.isEmpty(contact.getImage())){
						userHead = contact.getImage();
					}
				}
				// If there is no contact, or its fields are empty, fall back to the name and
				// avatar saved on the session itself.
				if(TextUtils.isEmpty(userName)){
					userName = message.getPrivate_user_name();
				}
				if(TextUtils.isEmpty(userHead)){
					userHead = message.getPrivate_user_head();
				}
				viewHolder.userName.setText(userName);
				ImageLoader.getInstance().displayImage(userHead + SyncImageLoader.DEFAULT_SIZE, viewHolder.head, options);
            }

			if(MessageType.PICTURE.getValue().equals(type)){
				contet = context.getString(R.string.message_picture);
			}else  if(MessageType.AUDIO.getValue().equals(type)){
				contet = context.getString(R.string.message_audio);
			}else  if(MessageType.VIDEO.getValue().equals(type)){
				contet = context.getString(R.string.message_video);
			}else {
				contet = message.getContent();
			}

			//获取最后一条消息发送人的姓名
			String userName = message.getUser_name();
			// 群聊中，显示发信人姓名
			if(!TextUtils.isEmpty(group_id) && !TextUtils.isEmpty(userName)){
				contet = userName + context.getString(R.string.dialogue_colon) + contet;
			}
        }

		if(!TextUtils.isEmpty(contet)){
			viewHolder.contet.setVisibility(View.VISIBLE);
			viewHolder.contet.setText(contet);
		}else {
			viewHolder.contet.setVisibility(View.GONE);
			viewHolder.contet.setText("");
		}

		viewHolder.time.setText(DatetimeUtil.displayDate(DatetimeUtil.parseDateToString(message.getCreated_time())));

		// A count of 100 or more shows "99+", 7 shows "7", and zero or less hides the badge.
		if (countNum > 0) {
			viewHolder.count.setVisibility(View.VISIBLE);
			if (countNum > 99) {
				viewHolder.count.setText("99+");
			} else {
				viewHolder.count.setText(countNum + "");
			}
		} else {
			viewHolder.count.setVisibility(View.GONE);
		}
		return convertView;
	}

}
