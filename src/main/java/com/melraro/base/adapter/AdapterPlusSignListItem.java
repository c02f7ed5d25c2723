/*
 * Binds add-sign order records to rows. Their labels and visible fields depend on isDoctor, which
 * reads ManifestUtil.getClient. When isDoctor is true, the row always shows the time frame with
 * getRealname and getUpdated_time. Otherwise it shows getDoctor_name, and shows the time frame
 * only when a visit time exists. Remark and order id appear in both cases, and the status code is
 * turned into a string resource before being rendered through Html.fromHtml.
 */
package com.melraro.base.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.model.PlusSign;
import com.melraro.base.utils.ManifestUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterPlusSignListItem extends BaseAdapter {

    private Context context;

    /**
     * The empty default is always overwritten by the constructor argument.
     */
    private List<PlusSign> plusSigns = new ArrayList<PlusSign>();

    private LayoutInflater layoutInflater;

    public AdapterPlusSignListItem(Context context, List<PlusSign> plusSigns) {
        this.context = context;
        this.plusSigns = plusSigns;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for visible rows to show
     * the new list.
     */
    public void setData(List<PlusSign> plusSigns) {
        this.plusSigns = plusSigns;
    }

    @Override
    public int getCount() {
        return plusSigns.size();
    }

    @Override
    public Object getItem(int position) {
        return plusSigns.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so it identifies a slot rather than a particular record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.adapter_plus_sign_list_item, null);

            viewHolder.plus_sign_name_label = (TextView) convertView.findViewById(R.id.plus_sign_name_label);
            //加签名称
            viewHolder.plus_sign_name = (TextView) convertView.findViewById(R.id.plus_sign_name);
            //加签状态
            viewHolder.plus_sign_status = (TextView) convertView.findViewById(R.id.plus_sign_status);
            //加签说明
            viewHolder.plus_sign_instructions_name = (TextView) convertView.findViewById(R.id.plus_sign_instructions_name);
            //加签时间
            viewHolder.plus_sign_time = (TextView) convertView.findViewById(R.id.plus_sign_time);
            //时间label
            viewHolder.plus_sign_time_label = (TextView) convertView.findViewById(R.id.plus_sign_time_label);
            //订单号
            viewHolder.plus_sign_number = (TextView) convertView.findViewById(R.id.plus_sign_number);
            //加签时间框架
            viewHolder.plus_sign_time_layout = convertView.findViewById(R.id.plus_sign_time_layout);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Checked on every bind; the labels are reset in both branches because a recycled row
        // keeps whatever text it had before.
        if (isDoctor()) {
            viewHolder.plus_sign_time_layout.setVisibility(View.VISIBLE);
            viewHolder.plus_sign_name_label.setText(context.getString(R.string.msg_plus_sign_name));
            viewHolder.plus_sign_time_label.setText(context.getString(R.string.msg_plus_sign_time));
            viewHolder.plus_sign_name.setText(plusSigns.get(position).getRealname());
            viewHolder.plus_sign_time.setText(plusSigns.get(position).getUpdated_time());
        } else {
            viewHolder.plus_sign_name_label.setText(context.getString(R.string.msg_plus_sign_name_patients));
            viewHolder.plus_sign_name.setText(plusSigns.get(position).getDoctor_name());
            // A null or empty visit time hides the whole time frame; otherwise it is made visible
            // again, since a recycled row may have been hidden by an earlier item.
            if(TextUtils.isEmpty(plusSigns.get(position).getVisit_time())){
                viewHolder.plus_sign_time_layout.setVisibility(View.GONE);
            }else{
                viewHolder.plus_sign_time_layout.setVisibility(View.VISIBLE);
                viewHolder.plus_sign_time_label.setText(context.getString(R.string.msg_plus_sign_see_a_doctor_time));
                viewHolder.plus_sign_time.setText(plusSigns.get(position).getVisit_time());
            }
        }
        viewHolder.plus_sign_instructions_name.setText(plusSigns.get(position).getRemark());
        viewHolder.plus_sign_number.setText(plusSigns.get(position).getOrder_id());
        // Codes 100 to 700 map to string resources, e.g. "400" becomes msg_order_state_accepted;
        // any other value, such as "800", is shown as the raw text.
        String status = plusSigns.get(position).getStatus();
        if ("100".equals(status)) {
            status = context.getString(R.string.msg_order_state_to_be_paid);
        } else if ("400".equals(status)) {
            status = context.getString(R.string.msg_order_state_accepted);
        } else if ("300".equals(status)) {
            status = context.getString(R.string.msg_order_state_to_be_processed);
        } else if ("500".equals(status)) {
            status = context.getString(R.string.msg_order_state_denied);
        } else if ("200".equals(status)) {
            status = context.getString(R.string.msg_order_state_to_cancelled_patients);
        } else if ("600".equals(status)) {
            status = context.getString(R.string.msg_order_state_expired);
        } else if ("700".equals(status)) {
            status = context.getString(R.string.msg_order_state_deleted);
        }

        // Rendered as HTML, so markup in the resource strings or in an unmapped raw status is
        // interpreted rather than shown literally.
        viewHolder.plus_sign_status.setText(Html.fromHtml(status));

        return convertView;
    }

    private class ViewHolder {
        //加签名称 标题
        private TextView plus_sign_name_label;
        //加签名称
        private TextView plus_sign_name;
        //加签状态
        private TextView plus_sign_status;
        //加签说明
        private TextView plus_sign_instructions_name;
        //加签时间
        private TextView plus_sign_time;
        //订单号
        private TextView plus_sign_number;

        /**
         * Wraps both the time label and the time value, so hiding it hides both together.
         */
        private View plus_sign_time_layout;

        private TextView plus_sign_time_label;

    }

    /**
     * True only when the client string equals "1"; a null result counts as false, since the
     * literal is the receiver of equals.
     */
    private boolean isDoctor() {
        return "1".equals(ManifestUtil.getClient(context));
    }
}
