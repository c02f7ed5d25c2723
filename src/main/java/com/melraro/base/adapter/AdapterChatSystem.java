/*
 * Shows system notification messages in a list, each row holding a date, HTML-formatted text and a
 * fixed rounded notification icon loaded through Universal Image Loader. Each bind copies the
 * message's type and head value into the row's ViewHolder, which is also set as the tag of the
 * content view. A tap reads that holder back and opens the screen matching the type, passing the
 * head value as the book, order, group or web address identifier. An arrow drawable, sized once in
 * the constructor, is added beside the content when MessageType.getIsShowSystemMessageArrow
 * returns true for the type.
 */
package com.melraro.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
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
import com.melraro.base.activity.ActivityDetailPlusSign;
import com.melraro.base.activity.ActivityGroupChat;
import com.melraro.base.activity.ActivityGroupChatMyList;
import com.melraro.base.activity.ActivityGroupChatSettingApply;
import com.melraro.base.activity.BookDetailScreen;
import com.melraro.base.activity.OrderDetailScreen;
import com.melraro.base.activity.WebScreen;
import com.melraro.base.application.Const;
import com.melraro.base.application.MessageType;
import com.melraro.base.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息界面适配器
 */
public class AdapterChatSystem extends BaseAdapter {
    /** 系统消息数组 */
    private List<ChatMsgEntity> sysMsgList = new ArrayList<ChatMsgEntity>();
    /** 系统消息图片的显示选项 */
    private DisplayImageOptions options;
    private Context context;
    /** 箭头图片 */
    private Drawable d;

    public AdapterChatSystem(Context context, List<ChatMsgEntity> sysMsgList) {
        this.context = context;
        this.sysMsgList = sysMsgList;

        // Converts 12 by 18 dp to pixels for the arrow; at a density of 2.0 that is 24 by 36 px,
        // and the int cast drops any fraction.
        int pxW = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                12, context.getResources().getDisplayMetrics());
        int pxH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                18, context.getResources().getDisplayMetrics());
        d = context.getResources().getDrawable(R.drawable.line_arrow);
        // Bounds must be set here because setCompoundDrawables draws a drawable at its own bounds,
        // unlike the intrinsic-bounds variant.
        d.setBounds(0, 0, pxW, pxH);

        // Uses the same notification image for loading, an empty URI and failure, caches it in
        // memory and on disk, decodes it as RGB_565 at two bytes per pixel, and draws it with 15
        // px rounded corners.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.system_notification) // resource or drawable
                .showImageForEmptyUri(R.drawable.system_notification) // resource or drawable
                .showImageOnFail(R.drawable.system_notification) // resource or drawable
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(15)).build();
    }

    public void setData(List<ChatMsgEntity> sysMsgList) {
        // Adopts the caller's list directly and redraws every row.
        this.sysMsgList = sysMsgList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sysMsgList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return sysMsgList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The row id is the position, so ids change when messages are added or removed.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        ChatMsgEntity message = sysMsgList.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.system_item_msg_text_left, null);
            viewHolder.createTime = (TextView) convertView
                    .findViewById(R.id.system_sendtime);
            viewHolder.content = (TextView) convertView
                    .findViewById(R.id.system_content);
            viewHolder.system_img = (ImageView) convertView
                    .findViewById(R.id.system_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.system_notification,
                viewHolder.system_img, options);

        // The holder's id and type are reassigned on each bind, so a recycled row's click target
        // follows the message now shown.
        viewHolder.id = message.getHead();
        viewHolder.type = message.getMessageType();
        // Logs each message's text and type at error level on every bind.
        LogUtil.e("SystemMessageScreen", "##-->>Type:" + message.getText()
                + "\n##-->>type:" + String.valueOf(viewHolder.type));
        viewHolder.createTime.setText(message.getDate());
        // Message text is parsed as HTML, so tags in it render as styling rather than as raw text.
        viewHolder.content.setText(Html.fromHtml(message.getText()));
        // 将viewHolder绑定到content这个View上
        viewHolder.content.setTag(viewHolder);
        viewHolder.content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The holder is read back from the clicked view's tag and carries the type and id
                // set by the latest bind.
                ViewHolder viewHolder = (ViewHolder) v.getTag();
                // Each branch starts one screen; the extra key spellings differ between targets,
                // as in orderId versus order_id and groupId versus group_id.
                if (MessageType.SYSTEM_BOOK.equals(viewHolder.type)) {
                    Intent intent = new Intent(context,
                            BookDetailScreen.class);
                    intent.putExtra("bookId", viewHolder.id);
                    context.startActivity(intent);

                } else if (MessageType.SYSTEM_ORDER.equals(viewHolder.type)) {

                    Intent intent = new Intent(context,
                            OrderDetailScreen.class);
                    intent.putExtra("orderId", viewHolder.id);
                    context.startActivity(intent);

                } else if (MessageType.SYSTEM_FREE_CLINIC.equals(viewHolder.type)) {

                    // Free clinic messages open the same order detail screen as orders, with an
                    // isFreeClinic flag added.
                    Intent intent = new Intent(context,
                            OrderDetailScreen.class);
                    intent.putExtra("orderId", viewHolder.id);
                    intent.putExtra("isFreeClinic", true);
                    context.startActivity(intent);


                } else if (MessageType.SYSTEM_WEB_URL.equals(viewHolder.type)) {
                    Intent intent = new Intent(context,
                            WebScreen.class);
                    LogUtil.e("SystemMessageScreen", "##-->>:" + viewHolder.id);
                    intent.putExtra("webUrl", viewHolder.id);
                    context.startActivity(intent);

                } else if (MessageType.SYSTEM_PLUS_SIGN.equals(viewHolder.type)) {
                    Intent intent = new Intent(context,
                            ActivityDetailPlusSign.class);
                    intent.putExtra("order_id", viewHolder.id);
                    context.startActivity(intent);
                } else if (MessageType.SYSTEM_GROUP_INVITE.equals(viewHolder.type)) {
                    // Group invites pass no id; the classroom variant adds only group_type.
                    Intent intent = new Intent(context,
                            ActivityGroupChatMyList.class);
                    context.startActivity(intent);
                } else if (MessageType.SYSTEM_GROUP_INVITE_CLASSROOM.equals(viewHolder.type)) {
                    Intent intent = new Intent(context,
                            ActivityGroupChatMyList.class);
                    intent.putExtra("group_type", "classroom");
                    context.startActivity(intent);
                } else if (MessageType.SYSTEM_GROUP_TALK.equals(viewHolder.type)) {
                    Intent intent = new Intent(context,
                            ActivityGroupChat.class);
                    intent.putExtra("groupId", viewHolder.id);
                    context.startActivity(intent);
                } else if (MessageType.SYSTEM_GROUP_APPLY.equals(viewHolder.type)) {
                    Intent intent = new Intent(context,
                            ActivityGroupChatSettingApply.class);
                    intent.putExtra("group_id", viewHolder.id);
                    context.startActivity(intent);
                }
                // Runs after every tap, including types with no branch above, and throws
                // ClassCastException unless the adapter was built with an Activity context.
                Const.overridePendingTransition((Activity) context);
            }
        });

        // 加上小箭头
        if (MessageType.getIsShowSystemMessageArrow(viewHolder.type)) {
            // Both branches set the drawables explicitly so a recycled row never keeps an arrow
            // from another message type.
            viewHolder.content.setCompoundDrawables(null, null, d, null);
        } else {
            viewHolder.content.setCompoundDrawables(null, null, null, null);
        }
        return convertView;
    }

    /**
     * Holds the row's widgets plus the message type and head value that the click handler reads
     * back through the content view's tag.
     */
    private class ViewHolder {
        private TextView createTime;
        private TextView content;
        private MessageType type;
        private String id;
        private ImageView system_img;
    }

}
