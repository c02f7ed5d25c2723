/*
 * Sorts contacts by the first letter of the pinyin of their display name, using the remark when
 * set and the user name otherwise. Names that begin with a digit go after all others. Only the
 * first character is compared, so contacts with the same initial compare as equal.
 */
package com.melraro.base.utils;

import android.text.TextUtils;

import com.melraro.base.model.Contact;

import java.util.Comparator;

public class ContactListComparator implements Comparator<Contact> {

	@Override
	public int compare(Contact lhs, Contact rhs) {
		String name_lhs = lhs.getRemark();
		String name_rhs = rhs.getRemark();
		if(TextUtils.isEmpty(name_lhs)){
			name_lhs = lhs.getUserName();
		}
		if(TextUtils.isEmpty(name_rhs)){
			name_rhs = rhs.getUserName();
		}
		String lhs_pinyin = PingYinUtil.getPingYin(name_lhs).toUpperCase().substring(0,1);
		String rhs_pinyin = PingYinUtil.getPingYin(name_rhs).toUpperCase().substring(0,1);
		// Example: "3号" against "李" gives 1, so the digit-led name sorts after the letter-led one.
		if(StringUtil.isNumber(lhs_pinyin)){
			if(StringUtil.isNumber(rhs_pinyin)){
				return lhs_pinyin.compareTo(rhs_pinyin);
			}else {
				return 1;
			}
		}else {
			if(StringUtil.isNumber(rhs_pinyin)){
				return -1;
			}else {
				return lhs_pinyin.compareTo(rhs_pinyin);
			}
		}
	}

}
