/*
 * Adapts bound cards to rows of bank, masked card number and holder name. Only the last four
 * digits stay visible, behind an asterisk.
 */
package com.melraro.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.model.Card;

import java.util.ArrayList;
import java.util.List;

/**
 * The bound bank cards of CardListScreen: the bank, the card's last four digits and the holder.
 */
public class CardListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts as an empty list, so the list shows no rows until setList is called.
     */
    private List<Card> list = new ArrayList<Card>();

    public CardListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only replaces the reference; the rows change when the list view next asks the adapter, such
     * as after notifyDataSetChanged.
     */
    public void setList(List<Card> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.card_list_item, parent, false);
        }
        Card card = list.get(position);
        // Masking: "6222001234" keeps the text from index 6 and shows "*1234", while a two-digit
        // "12" clamps the start to 0 and shows "*12".
        String number = card.getCard();
        ((TextView) convertView.findViewById(R.id.card_item_address)).setText(card.getAddress());
        ((TextView) convertView.findViewById(R.id.card_item_card))
                .setText("*" + number.substring(Math.max(0, number.length() - 4)));
        ((TextView) convertView.findViewById(R.id.card_item_name)).setText(card.getName());
        return convertView;
    }
}
