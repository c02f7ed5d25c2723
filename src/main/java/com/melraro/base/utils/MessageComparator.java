package com.melraro.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melraro.base.model.socket.SocketContent;

import java.util.Comparator;

/**
 * Orders conversations by a flag kept in SharedPreferences under a per-conversation key. Entries
 * with a stored flag come before those without one, and two unflagged entries compare equal.
 */
public class MessageComparator implements Comparator<SocketContent>{
	
	private Context context;
	public MessageComparator(Context context) {
		super();
		this.context = context;
	}
	
	@Override
	public int compare(SocketContent content1, SocketContent content2) {
	
		// A group key is "<user_id> group_id<group_id>", so user 5 in group 9 gives "5 group_id9";
		// otherwise the key is the user id, a space, then from_uid, or to_uid when from_uid is
		// empty.
		String key1 ="";
		if(!TextUtils.isEmpty(content1.getGroup_id())){
			key1 = content1.getUser_id() + " group_id"  + content1.getGroup_id();
		} else {
			key1 = content1.getUser_id()+" "+(StringUtil.isNotEmpty(content1.getFrom_uid())?content1.getFrom_uid():content1.getTo_uid());
		}
		String key2 ="";
		if(!TextUtils.isEmpty(content2.getGroup_id())){
			key2 = content2.getUser_id() + " group_id"  + content2.getGroup_id();
		} else {
			key2 = content2.getUser_id()+" "+(StringUtil.isNotEmpty(content2.getFrom_uid())?content2.getFrom_uid():content2.getTo_uid());
		}
		boolean contain1 = SharedPreferencesUtil.contains(context, key1);
		boolean contain2 = SharedPreferencesUtil.contains(context, key2);
		// When both have a flag, both values decide: "true" sorts first, "false" sorts last,
		// and any other value sits between them.
		if(contain1 && contain2){
			String sort1 = SharedPreferencesUtil.getSharedPreferences(context, key1, "");
			String sort2 = SharedPreferencesUtil.getSharedPreferences(context, key2, "");
			if(sort1.equals(sort2)){
				return 0;
			}
			if(sort1.equals("true")){
				return -1;
			}else{
				if(sort1.equals("false")){
		    		return 1;
		    	}
			}
			if(sort2.equals("true")){
				return 1;
			}
			if(sort2.equals("false")){
				return -1;
			}
		}
		if(contain1 && !contain2){
			return -1;
		}
		if(!contain1 && contain2){
			return 1;
		}
		// Also reached when both flags hold values other than true and false, such as "x" and "y".
		return 0;
	}
	

}
