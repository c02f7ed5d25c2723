/*
 * Turns a list of ChatMsgEntity into three row layouts chosen by getItemViewType, and drives the
 * voice bubble's play and pause icon together with ChatScreen. The constructor registers the
 * adapter as the screen's PlayHandler. A tap on a voice bubble calls play, which asks the screen
 * to play the file and starts a timer that puts the play icon back; release cancels that timer.
 */
package com.melraro.base.adapter;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.ChatScreen;
import com.melraro.base.application.MessageType;
import com.melraro.base.utils.FileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmetec.kuizhaoyi.utils.UtilsRecordWav;

import java.io.File;
import java.util.List;

/**
 * The bubbles of a chat: the peer's on the left, the user's own on the right with their send
 * state (sending, sent, failed with a retry mark that calls the screen's onClickWaring), and an
 * error line in the middle. A voice bubble plays its file; a long press offers copy (for text)
 * and delete.
 */
public class ChatMsgViewAdapter extends BaseAdapter implements ChatScreen.PlayHandler {

    /**
     * Each type has its own layout. getViewTypeCount must stay 3 so the list only recycles a row
     * into a position of the same type, and the cached holder then matches the layout.
     */
    private static final int TYPE_PEER = 0;
    private static final int TYPE_MINE = 1;
    private static final int TYPE_ERROR = 2;

    private final ChatScreen context;
    private final List<ChatMsgEntity> messages;
    /**
     * Bound to the looper of the thread that builds the adapter; stopPlaying is posted here.
     */
    private final Handler handler = new Handler();
    /**
     * The voice bubble whose icon the timer and release change. Only one is tracked at a time, and
     * it is null before the first play.
     */
    private TextView playingView;
    private final Runnable stopPlaying = new Runnable() {
        @Override
        public void run() {
            showPlaying(false);
        }
    };

    public ChatMsgViewAdapter(ChatScreen context, List<ChatMsgEntity> messages) {
        this.context = context;
        this.messages = messages;
        // From here the screen can call startAnimation and release on this adapter.
        context.setPlayHandler(this);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMsgEntity entity = messages.get(position);
        // Checked first, so an error entry uses the error layout whatever its msgType says.
        if (MessageType.SYSTEM_ERROR.equals(entity.getMessageType())) {
            return TYPE_ERROR;
        }
        return entity.getMsgType() ? TYPE_PEER : TYPE_MINE;
    }

    private static class ViewHolder {
        TextView time;
        ImageView head;
        TextView name;
        TextView content;
        ImageView picture;
        View sending;
        ImageView waring;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ChatMsgEntity entity = messages.get(position);
        int type = getItemViewType(position);
        ViewHolder holder;
        if (convertView == null) {
            int layout = type == TYPE_ERROR ? R.layout.chat_item_msg_error
                    : type == TYPE_PEER ? R.layout.chat_item_msg_left : R.layout.chat_item_msg_right;
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
            holder = new ViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.chat_item_time);
            holder.head = (ImageView) convertView.findViewById(R.id.chat_item_head);
            holder.name = (TextView) convertView.findViewById(R.id.chat_item_name);
            holder.content = (TextView) convertView.findViewById(R.id.chat_item_content);
            holder.picture = (ImageView) convertView.findViewById(R.id.chat_item_picture);
            holder.sending = convertView.findViewById(R.id.chat_item_sending);
            holder.waring = (ImageView) convertView.findViewById(R.id.chat_item_waring);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.time.setText(entity.getDate());
        // Time and name are hidden when empty, so an entry can leave them out.
        holder.time.setVisibility(TextUtils.isEmpty(entity.getDate()) ? View.GONE : View.VISIBLE);
        holder.content.setText(entity.getText());
        // The error layout only gets time and text; the head, name, picture and status fields are
        // left alone.
        if (type == TYPE_ERROR) {
            return convertView;
        }
        ImageLoader.getInstance().displayImage(entity.getHead(), holder.head);
        holder.name.setText(entity.getName());
        holder.name.setVisibility(TextUtils.isEmpty(entity.getName()) ? View.GONE : View.VISIBLE);

        MessageType messageType = entity.getMessageType();
        holder.content.setVisibility(MessageType.PICTURE.equals(messageType) ? View.GONE : View.VISIBLE);
        holder.picture.setVisibility(MessageType.PICTURE.equals(messageType) ? View.VISIBLE : View.GONE);
        // A recycled row may have been a voice bubble, so its play icon and click listener are
        // cleared before this entry is bound.
        holder.content.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        holder.content.setOnClickListener(null);
        if (MessageType.PICTURE.equals(messageType)) {
            // A picture being sent is still the gallery uri or the camera's file path.
            String text = entity.getText();
            ImageLoader.getInstance().displayImage(text != null && text.contains("://") ? text : "file://" + text,
                    holder.picture);
        } else if (MessageType.AUDIO.equals(messageType)) {
            // The stored text is the file reference, so the bubble shows a fixed label instead.
            holder.content.setText(R.string.message_audio);
            holder.content.setCompoundDrawablesWithIntrinsicBounds(R.drawable.play, 0, 0, 0);
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play(entity, (TextView) v);
                }
            });
        } else if (MessageType.CASE.equals(messageType)) {
            holder.content.setText(context.getString(R.string.chat_case_message, entity.getText()));
        }
        View.OnLongClickListener menu = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu(entity);
                return true;
            }
        };
        // Both views get the menu, since a picture bubble hides the text view.
        holder.content.setOnLongClickListener(menu);
        holder.picture.setOnLongClickListener(menu);

        // Status marks exist only on the user's own bubbles: "0" shows the progress view, "2" the
        // retry mark, and "1" neither.
        if (type == TYPE_MINE) {
            holder.sending.setVisibility("0".equals(entity.getSendStatus()) ? View.VISIBLE : View.GONE);
            holder.waring.setVisibility("2".equals(entity.getSendStatus()) ? View.VISIBLE : View.GONE);
            // The tag carries the message id, so the retry mark's handler can tell which message
            // it belongs to.
            holder.waring.setTag(entity.getMessageId());
        }
        return convertView;
    }

    /**
     * A voice file is kept in the record folder under the last part of its name or url.
     */
    private void play(ChatMsgEntity entity, TextView view) {
        String text = entity.getText();
        String fileName = text.substring(text.lastIndexOf('/') + 1);
        // Resets the previous bubble's icon and cancels its pending timer before playingView is
        // replaced; otherwise the old timer would reset the new bubble early.
        release();
        playingView = view;
        context.playAudio(fileName);
        File file = new File(FileUtil.BASE_DIR + FileUtil.BASE_RECORD_DIR + fileName);
        // The length in ms is the byte count times 1000 divided by
        // UtilsRecordWav.BYTES_PER_SECOND. A file of twice that many bytes shows pause for 2000
        // ms, and a short or missing file (length 0) still gets 1000 ms.
        startAnimation(Math.max(1000, file.length() * 1000 / UtilsRecordWav.BYTES_PER_SECOND));
    }

    /**
     * The playing voice bubble shows the pause mark for the length of the sound.
     */
    @Override
    public void startAnimation(long duration) {
        showPlaying(true);
        // stopPlaying puts the play icon back after the delay unless release removes it first.
        handler.postDelayed(stopPlaying, duration);
    }

    @Override
    public void release() {
        handler.removeCallbacks(stopPlaying);
        showPlaying(false);
    }

    private void showPlaying(boolean playing) {
        if (playingView != null) {
            playingView.setCompoundDrawablesWithIntrinsicBounds(playing ? R.drawable.pause : R.drawable.play, 0, 0, 0);
        }
    }

    private void showMenu(final ChatMsgEntity entity) {
        final boolean copy = MessageType.getIsShowCopy(entity.getMessageType());
        // With copy the items are copy then delete; without it, delete alone is item 0, so the
        // else branch handles delete in both lists.
        String[] items = copy ? new String[]{context.getString(R.string.copy), context.getString(R.string.delete)}
                : new String[]{context.getString(R.string.delete)};
        new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (copy && which == 0) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, entity.getText()));
                } else {
                    context.deleteMessage(entity);
                }
            }
        }).show();
    }
}
