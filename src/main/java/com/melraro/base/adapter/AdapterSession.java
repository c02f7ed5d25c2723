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
import com.melraro.base.database.MessageManager;
import com.melraro.base.database.UserInfoManager;
import com.melraro.base.model.socket.SocketContent;
import com.melraro.base.utils.DatetimeUtil;
import com.melraro.base.utils.ScreenUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.SyncImageLoader;
import com.melraro.greenrobot.dao.Contact;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Conversation list with one row per SocketContent: a title, an avatar, the last content, the time
 * and an unread badge.
 */
public class AdapterSession extends BaseAdapter {
    private Context context;
    private List<SocketContent> messageList;
    private String userId;
    private DisplayImageOptions options;
    private DisplayImageOptions optionsGroup;
    /**
     * Maps sender uid to avatar URL for the adapter's lifetime. Only non-empty URLs are stored, so
     * senders without one are looked up again on every bind.
     */
    private Map<String, String> mapHead = new HashMap<String, String>();
    private  GreenDaoContactRepository greenDaoContactRepository;

    public AdapterSession(Context context, List<SocketContent> messageList,
                          String userId) {
        super();
        this.context = context;
        this.messageList = messageList;
        this.userId = userId;
        greenDaoContactRepository = new GreenDaoContactRepository(context);

        // User avatars show user_logo while loading, for an empty URI and on failure. They are
        // cached in memory and on disk. RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888.
        // Corners are rounded with radius 15.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_logo)
                .showImageForEmptyUri(R.drawable.user_logo)
                .showImageOnFail(R.drawable.user_logo).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(15)).build();

        // Same settings as the user options, but with the group placeholder.
        optionsGroup = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.group_chat_logo_default)
                .showImageForEmptyUri(R.drawable.group_chat_logo_default)
                .showImageOnFail(R.drawable.group_chat_logo_default).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(15)).build();

    }

    public void setData(List<SocketContent> messageList) {
        this.messageList = messageList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        SocketContent message = (SocketContent) getItem(position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.message_item,
                    null);
            holder.userName = (TextView) convertView.findViewById(R.id.message_title);
            holder.head = (ImageView) convertView.findViewById(R.id.message_user_icon);
            holder.count = (TextView) convertView.findViewById(R.id.item_new_message);
            holder.contet = (TextView) convertView
                    .findViewById(R.id.item_message_content);
            holder.time = (TextView) convertView.findViewById(R.id.message_time);

            // Caps the name at half the screen width. The context is cast to Activity here, so it
            // must be one.
            holder.userName.setMaxWidth(ScreenUtil.getWidth((Activity) context) / 2);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String group_id = message.getGroup_id();
        String type = message.getM_type();
        // A type that fails StringUtil.checkStr is treated as SYSTEM_TEXT, so the row falls into
        // the system branch.
        if (!StringUtil.checkStr(type)) {
            type = MessageType.SYSTEM_TEXT.getValue();
        }
        int count = 0;
        String head = "";
        // All these system types share one row with a fixed icon and the unread count of system
        // messages.
        if (MessageType.SYSTEM_BOOK.getValue().equals(type)
                || MessageType.SYSTEM_ORDER.getValue().equals(type)
                || MessageType.SYSTEM_TEXT.getValue().equals(type) ||
                MessageType.SYSTEM_FREE_CLINIC.getValue().equals(type) ||
                MessageType.SYSTEM_WEB_URL.getValue().equals(type) ||
                MessageType.SYSTEM_PLUS_SIGN.getValue().equals(type)
                ) {
            holder.userName.setText(R.string.msg_system);

            holder.head.setImageResource(R.drawable.system_notification);
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.system_notification, holder.head, options);
            // Only the text before the first CRLF is shown. Content without a CRLF is shown whole.
            holder.contet.setText(message.getContent().split("\r\n")[0]);
            count = MessageManager.countUnReadSystem(context, userId);
        } else if(MessageType.SYSTEM_IMAGE_DISPOSE.getValue().equals(type)){
            holder.userName.setText(R.string.msg_image_dispose);
            holder.head.setImageResource(R.drawable.image_dispose);
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.image_dispose, holder.head, options);
            holder.contet.setText("");
        }
        else {
            // A non-empty group id makes this a group row, with the group title, the group logo
            // and the group unread count.
            if (!TextUtils.isEmpty(group_id)) {
                holder.userName.setText(message.getGroup_title());
                head = message.getGroup_logo();
                count = MessageManager.countUnReadGroup(context, userId, message.getGroup_id());
            } else {
                String form_uid = message.getFrom_uid();

                // Cache contact avatars to avoid repeated lookups
                if (mapHead.containsKey(form_uid)) {
                    String from_user_head = mapHead.get(form_uid);
                    if (!TextUtils.isEmpty(from_user_head)) {
                        message.setFrom_user_head(from_user_head);
                    }
                } else {
                    // On a cache miss, the avatar is read only when UserInfoManager has a record
                    // for this sender.
                    if (UserInfoManager.isExistRecord(context, form_uid)) {
                        String from_user_head = UserInfoManager.getHead(context, form_uid);
                        if (!TextUtils.isEmpty(from_user_head)) {
                            mapHead.put(form_uid, from_user_head);
                            message.setFrom_user_head(from_user_head);
                        }
                    }
                }

                head = message.getFrom_user_head();
                String toUserId = "";
                // The peer is the sender when from_uid is set, otherwise the recipient. This id
                // keys the unread count.
                if (StringUtil.isNotEmpty(message.getFrom_uid())) {
                    toUserId = message.getFrom_uid();
                } else {
                    toUserId = message.getTo_uid();
                }
                count = MessageManager.countUnRead(context, userId, toUserId);
                List<Contact> orderChecks = greenDaoContactRepository.getUserIdContact(userId);
                // The name falls back in order: contact remark, then contact user name, then the
                // sender's real name from the message.
                if(orderChecks == null || orderChecks.size() == 0){
                    holder.userName.setText(message.getFrom_user_realname());
                }else{
                    Contact orderCheck = orderChecks.get(0);
                    if(!TextUtils.isEmpty(orderCheck.getRemark())) {
                        holder.userName.setText(orderCheck.getRemark());
                    }else if(!TextUtils.isEmpty(orderCheck.getUserName())) {
                        holder.userName.setText(orderCheck.getUserName());
                    }else{
                        holder.userName.setText(message.getFrom_user_realname());
                    }
                }
            }
            // DEFAULT_SIZE is appended to the avatar URL. Group rows use the group placeholder and
            // all other rows use the user placeholder.
            if (!TextUtils.isEmpty(group_id)) {
                ImageLoader.getInstance().displayImage(head + SyncImageLoader.DEFAULT_SIZE, holder.head, optionsGroup);
            } else {
                ImageLoader.getInstance().displayImage(head + SyncImageLoader.DEFAULT_SIZE, holder.head, options);
            }

            // Picture, audio and video messages show a fixed label instead of their raw content.
            if (MessageType.PICTURE.getValue().equals(type)) {
                holder.contet.setText(context
                        .getString(R.string.message_picture));
            } else if (MessageType.AUDIO.getValue().equals(type)) {
                holder.contet.setText(context
                        .getString(R.string.message_audio));
            } else if (MessageType.VIDEO.getValue().equals(type)) {
                holder.contet.setText(context
                        .getString(R.string.message_video));
            } else {
                holder.contet.setText(message.getContent());
            }
        }
        holder.time.setText(DatetimeUtil.displayDate(message.getCreated_time()));
        // The badge is hidden at 0 or below. Counts above 99 show "99+", e.g. 150 is shown as
        // "99+".
        if (count > 0) {
            holder.count.setVisibility(View.VISIBLE);
            if (count > 99) {
                holder.count.setText("99+");
            } else {
                holder.count.setText("" + count);
            }
        } else {
            holder.count.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView head;
        private TextView userName;
        private TextView count;
        private TextView contet;
        private TextView time;
    }
}
