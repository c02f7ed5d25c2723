/*
 * Shows a list of image paths. Each thumbnail is loaded through the shared ImageLoader and marked
 * selected or not by checking the static selection collection in ActivityImageSelector. Tapping
 * the select button toggles the path in that shared collection, up to
 * ActivityImageSelector.maxSelect, then notifies the listener and redraws. Tapping the image opens
 * ActivityImagePager with the whole list and the tapped index.
 */
package com.melraro.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renmetec.kuizhaoyi.adapter.AdapterBase;
import com.melraro.base.R;
import com.melraro.base.activity.ActivityImageSelector;
import com.melraro.base.application.Const;
import com.melraro.base.interfaces.InterfacesUpdateView;
import com.melraro.base.model.ImageLoader;
import com.melraro.base.ui.activity.ActivityImagePager;
import com.melraro.base.utils.UtilsDialog;

import java.util.ArrayList;

public class AdapterImageSelector extends AdapterBase {

    private Context context;

    private LayoutInflater mInflater;

    /**
     * Image paths in display order; position indexes straight into this list, and the same list is
     * passed whole to the pager.
     */
    private ArrayList<String> data;

    /**
     * Called with updateView(0) after every select-button tap, including taps refused by the
     * limit.
     */
    private InterfacesUpdateView interfacesUpdateView;

    /**
     * Created once per adapter, so the limit warning and its dismiss listener act on the same
     * dialog instance.
     */
    private UtilsDialog utilsDialog;

    public AdapterImageSelector(Context context, ArrayList<String> data, InterfacesUpdateView interfacesUpdateView) {
        this.context = context;
        this.data = data;
        this.interfacesUpdateView = interfacesUpdateView;
        mInflater = LayoutInflater.from(context);
        utilsDialog = new UtilsDialog(context);
    }

    /**
     * Replaces the list reference and redraws; the shared selection is not touched, so paths
     * absent from the new list stay in it.
     */
    public void setData(ArrayList<String> data) {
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

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    private class ViewHolder {
        ImageView id_item_image;
        ImageButton id_item_select;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_image_selector, null);
            viewHolder.id_item_image = (ImageView) convertView.findViewById(R.id.id_item_image);
            viewHolder.id_item_select = (ImageButton) convertView.findViewById(R.id.id_item_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final String url = data.get(position);

        //load image
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(
                url, viewHolder.id_item_image
        );

        // Both branches set the icon and the filter because a recycled row may still carry the
        // previous item's state.
        if (ActivityImageSelector.mSelectedImage.contains(url)) {
            viewHolder.id_item_select.setImageResource(R.drawable.pictures_selected);
            viewHolder.id_item_image.setColorFilter(Color.parseColor("#77000000"));
        } else {
            viewHolder.id_item_select.setImageResource(R.drawable.picture_unselected);
            viewHolder.id_item_image.setColorFilter(null);
        }
        viewHolder.id_item_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActivityImageSelector.mSelectedImage.contains(url)) {
                    ActivityImageSelector.mSelectedImage.remove(url);
                } else {
                    // Adds only below the cap: with maxSelect 9 and 9 already chosen, a tenth tap
                    // shows the warning and leaves the collection unchanged.
                    if (ActivityImageSelector.mSelectedImage.size() < ActivityImageSelector.maxSelect) {
                        ActivityImageSelector.mSelectedImage.add(url);
                    } else {
                        final String title = context.getString(R.string.dialog_title_warm_prompt);
                        final String msg = String.format(context.getString(R.string.phone_number_max), ActivityImageSelector.maxSelect);
                        utilsDialog.showConfirmOnlyOk(title, msg, "", doConfirmDialogOn, Gravity.CENTER);
                    }
                }
                // Runs whether or not the selection changed, so the listener and every visible row
                // re-read the shared collection.
                interfacesUpdateView.updateView(0);
                notifyDataSetChanged();
            }
        });
        // The view id is overwritten with the row position so the click handler can read the index
        // back through v.getId(); each bind of a recycled view stores its new position.
        viewHolder.id_item_image.setId(position);
        viewHolder.id_item_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityImagePager.class);
                intent.putExtra("image_urls", data);
                intent.putExtra("image_index", v.getId());
                context.startActivity(intent);
                // Casts context to Activity, so the adapter must be built with an Activity context
                // or this cast throws.
                Const.overridePendingTransition((Activity)context);
            }
        });
        return convertView;
    }

    /**
     * Shared by every limit warning; it only dismisses the confirm dialog.
     */
    private View.OnClickListener doConfirmDialogOn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            utilsDialog.dismissConfirm();
        }
    };

}
