package com.melraro.base.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The message list of the chat and notice screens: pulling it down loads older messages. It is a
 * CustomerListView, so its OnRefreshListener and onRefreshComplete are that list's.
 */
public class ChatListView extends CustomerListView {

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
