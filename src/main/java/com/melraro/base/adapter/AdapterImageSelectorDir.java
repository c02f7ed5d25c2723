/*
 * Fills each row of the folder list from an ImageFloder. The folder's first picture goes to
 * ImageLoader, its name and count go to the texts, and isSele decides whether the mark shows.
 * Child views are found once per new row and kept in a ViewHolder stored as the row's tag, so
 * recycled rows skip the lookups.
 */
package com.melraro.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmetec.kuizhaoyi.adapter.AdapterBase;
import com.melraro.base.R;
import com.melraro.base.model.ImageFloder;
import com.melraro.base.model.ImageLoader;

import java.util.List;

/**
 * The folders of the image picker's chooser: cover picture, name, picture count, and a mark on the
 * folders that hold a chosen picture.
 */
public class AdapterImageSelectorDir extends AdapterBase {

    private Context context;

    /**
     * Read on every getCount and getView call; setData swaps it and asks the list to redraw.
     */
    private List<ImageFloder> data;

    public AdapterImageSelectorDir(Context context, List<ImageFloder> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<ImageFloder> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * Holds the four child views of one inflated list_dir_item, so getView finds them only once
     * per row.
     */
    private class ViewHolder {
        ImageView list_dir_item_iv;
        TextView list_dir_item_tv_name;
        TextView list_dir_item_tv_count;
        ImageView list_dir_item_iv_sele;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_dir_item, null);
            viewHolder.list_dir_item_iv = (ImageView) convertView.findViewById(R.id.list_dir_item_iv);
            viewHolder.list_dir_item_tv_name = (TextView) convertView.findViewById(R.id.list_dir_item_tv_name);
            viewHolder.list_dir_item_tv_count = (TextView) convertView.findViewById(R.id.list_dir_item_tv_count);
            viewHolder.list_dir_item_iv_sele = (ImageView) convertView.findViewById(R.id.list_dir_item_iv_sele);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageFloder imageFloder = data.get(position);
        // A recycled row still shows the previous folder's cover. Clearing it first keeps a folder
        // with no first picture blank instead of showing the wrong image.
        viewHolder.list_dir_item_iv.setImageDrawable(null);
        if (imageFloder.getFirstImagePath() != null) {
            ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(imageFloder.getFirstImagePath(), viewHolder.list_dir_item_iv);
        }
        viewHolder.list_dir_item_tv_name.setText(imageFloder.getName());
        // The count goes into the string resource through String.format, so that resource needs
        // one placeholder that accepts the count.
        viewHolder.list_dir_item_tv_count.setText(String.format(context.getString(R.string.phone_number), imageFloder.getCount()));
        viewHolder.list_dir_item_iv_sele.setVisibility(imageFloder.isSele() ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
