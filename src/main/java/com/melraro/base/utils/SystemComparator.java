package com.melraro.base.utils;

import com.melraro.base.adapter.ChatMsgEntity;

import java.util.Comparator;

public class SystemComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        ChatMsgEntity new1 = (ChatMsgEntity)o1;
        ChatMsgEntity new2 = (ChatMsgEntity)o2;
        // Orders by date ascending in "yyyy-MM-dd HH:mm:ss"; a later date returns 1, and an
        // equal one returns 0.
        if(DatetimeUtil.isEarly(new1.getDate(), new2.getDate(), "yyyy-MM-dd HH:mm:ss")){
            return -1;
        }else if(DatetimeUtil.isEarly(new2.getDate(), new1.getDate(), "yyyy-MM-dd HH:mm:ss")){
            return 1;
        }else{
            return 0;
        }
    }
}
