/*
 * Hosts four calendar child fragments (today, day, week, month) in the R.id.school_rl_content
 * container and switches between them from a RadioGroup. onCreateView inflates the layout.
 * initData then creates or restores the today fragment and shows it, and initListener wires the
 * radio buttons. When a tab is chosen, its fragment is added under its tag on first use; otherwise
 * its initEvent is called. Then replace hides every known child and shows the chosen one. The
 * static currentTab records the selected tab so that initEvent can forward a refresh to that
 * child.
 */
package com.melraro.base.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.melraro.base.R;
import com.melraro.base.utils.LogUtil;

public class FragmentPhone extends Fragment {
	private final static String TAG = "FragmentPhone";
	private Activity activity;
	private RadioGroup school_rg_option;
	/**
	 * Tags under which each child is added to the child FragmentManager; looking a child up by its
	 * tag finds it again after this fragment is recreated.
	 */
	private final static String TAG_FRAGMENT_TODAY  = "today";
	private final static String TAG_FRAGMENT_DAY    = "day";
	private final static String TAG_FRAGMENT_WEEK   = "week";
	private final static String TAG_FRAGMENT_MONTH  = "month";
	private FragmentManager fragmentManager;
	private FragmentCalendarToday fragmentCalendarToday;
	private FragmentCalendarDay fragmentCalendarDay;
	private FragmentCalendarWeek fragmentCalendarWeek;
	private FragmentCalendarMonth fragmentCalendarMonth;
	public static long timeMillis0 = 0L;
	public static long timeMillis1 = 0L;
	public static long timeMillis2 = 0L;
	public static long timeMillis3 = 0L;
	/**
	 * Static, so it is shared by all instances and kept across recreation. The values are 0 today,
	 * 1 day, 2 week and 3 month, and initEvent switches on them.
	 */
	public static int currentTab = 0;//当前tab
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.e(TAG, "onCreate();");
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.e(TAG, "onCreateView();");
		View view = inflater.inflate(R.layout.fragment_phone, null);
		// initView must run before initListener, which sets a listener on the RadioGroup that
		// initView finds.
		initView(view);
		initData();
		initListener();
		return view;
	}

	private void initView(View view) {
			school_rg_option = (RadioGroup)view.findViewById(R.id.school_rg_option);
	}
	
	private void initData() {
			// The children belong to this fragment's own manager, so they are saved and restored
			// together with it.
			fragmentManager = getChildFragmentManager();
			// After recreation the today fragment is found by its tag, so it is not added a second
			// time.
			fragmentCalendarToday = (FragmentCalendarToday) fragmentManager.findFragmentByTag(TAG_FRAGMENT_TODAY);
			if(fragmentCalendarToday == null) {
				 FragmentTransaction transaction = fragmentManager.beginTransaction();
				 fragmentCalendarToday = new FragmentCalendarToday();
				 transaction.add(R.id.school_rl_content, fragmentCalendarToday, TAG_FRAGMENT_TODAY);
				 transaction.commit();
			}
			// Day, week and month are only looked up here, not created, so replace can hide any
			// that were restored; each stays null until its tab is first chosen.
			fragmentCalendarDay = (FragmentCalendarDay) fragmentManager.findFragmentByTag(TAG_FRAGMENT_DAY);
			fragmentCalendarWeek = (FragmentCalendarWeek) fragmentManager.findFragmentByTag(TAG_FRAGMENT_WEEK);
			fragmentCalendarMonth = (FragmentCalendarMonth) fragmentManager.findFragmentByTag(TAG_FRAGMENT_MONTH);
			// The add transaction above is committed before replace commits its own, so the
			// hide/show step runs after the today fragment has been added.
			replace(fragmentCalendarToday);
	}
	
	private void initListener() {
		school_rg_option.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch follows the same steps: set currentTab, add the child under its tag
				// if it does not exist yet or else call its initEvent, then show it.
				if(checkedId == R.id.school_rb_today) {
					currentTab = 0;
					// Unlike the other tabs, today is not looked up again by tag here, because
					// initData already assigned it.
					if(fragmentCalendarToday == null) {
						FragmentTransaction transaction = fragmentManager.beginTransaction();
						fragmentCalendarToday = new FragmentCalendarToday();
						transaction.add(R.id.school_rl_content, fragmentCalendarToday, TAG_FRAGMENT_TODAY);
						transaction.commit();
					}else {
						fragmentCalendarToday.initEvent();
					}
					replace(fragmentCalendarToday);
				}else if(checkedId == R.id.school_rb_day) {
					currentTab = 1;
					// The tag lookup comes before the null check, so a child that the manager
					// restored is reused rather than added again.
					fragmentCalendarDay = (FragmentCalendarDay) fragmentManager.findFragmentByTag(TAG_FRAGMENT_DAY);
					if(fragmentCalendarDay == null) {
						FragmentTransaction transaction = fragmentManager.beginTransaction();
						fragmentCalendarDay = new FragmentCalendarDay();
						transaction.add(R.id.school_rl_content, fragmentCalendarDay, TAG_FRAGMENT_DAY);
						transaction.commit();
					}else {
						fragmentCalendarDay.initEvent();
					}
					replace(fragmentCalendarDay);
				}else if(checkedId == R.id.school_rb_week) {
					currentTab = 2;
					fragmentCalendarWeek = (FragmentCalendarWeek) fragmentManager.findFragmentByTag(TAG_FRAGMENT_WEEK);
					if(fragmentCalendarWeek == null) {
						FragmentTransaction transaction = fragmentManager.beginTransaction();
						fragmentCalendarWeek = new FragmentCalendarWeek();
						transaction.add(R.id.school_rl_content, fragmentCalendarWeek, TAG_FRAGMENT_WEEK);
						transaction.commit();
					}else {
						fragmentCalendarWeek.initEvent();
					}
					replace(fragmentCalendarWeek);
				}else if(checkedId == R.id.school_rb_month) {
					currentTab = 3;
					fragmentCalendarMonth = (FragmentCalendarMonth) fragmentManager.findFragmentByTag(TAG_FRAGMENT_MONTH);
					if(fragmentCalendarMonth == null) {
						FragmentTransaction transaction = fragmentManager.beginTransaction();
						fragmentCalendarMonth = new FragmentCalendarMonth();
						transaction.add(R.id.school_rl_content, fragmentCalendarMonth, TAG_FRAGMENT_MONTH);
						transaction.commit();
					}else {
						fragmentCalendarMonth.initEvent();
					}
					replace(fragmentCalendarMonth);
				}
			}
		});
	}
	
	/**
	 * Hides every non-null child and shows the given one in a single transaction, so only that
	 * child stays visible; children not created yet are skipped.
	 */
	private void replace(Fragment fragment){
		FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
		if(fragmentCalendarToday != null) {
			beginTransaction.hide(fragmentCalendarToday);
		}
		if(fragmentCalendarDay != null) {
			beginTransaction.hide(fragmentCalendarDay);
		}
		if(fragmentCalendarWeek != null) {
			beginTransaction.hide(fragmentCalendarWeek);
		}
		if(fragmentCalendarMonth != null) {
			beginTransaction.hide(fragmentCalendarMonth);
		}
		beginTransaction.show(fragment);
		beginTransaction.commit();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.e(TAG, "onActivityCreated();");
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.e(TAG, "onStart();");
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.e(TAG, "onResume();");

	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.e(TAG, "onPause();");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.e(TAG, "onStop();");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.e(TAG, "onDestroy();");

	}
	/**
	 * Forwards a refresh to the child of the current tab; for example, with currentTab 2 it calls
	 * the week fragment's initEvent. A value outside 0 to 3 does nothing.
	 */
	public void initEvent() {
		switch (currentTab) {
		case 0:
				fragmentCalendarToday.initEvent();
			break;
		case 1:
				fragmentCalendarDay.initEvent();
			break;
		case 2:
				fragmentCalendarWeek.initEvent();
			break;
		case 3:
				fragmentCalendarMonth.initEvent();
			break;
		}
	}
}
