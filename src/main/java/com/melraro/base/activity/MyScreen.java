/*
 * Shows the signed-in user's profile page. onCreate binds views and builds the avatar display
 * options once, and every onResume reloads the name, location and avatar from the GreenDao
 * repositories, keyed by the user id read from shared preferences. The public View-taking handlers
 * open other screens; some resolve their target class at run time from meta-data keys on this
 * activity's manifest entry. A share sheet built with OnekeyShare reports its outcome back through
 * this class's PlatformActionListener methods. Page start and end events go to StatService in
 * onResume and onPause.
 */
package com.melraro.base.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.baidu.mobstat.StatService;
import com.renmetec.kuizhaoyi.utils.UtilsSDCard;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNomalActivity;
import com.melraro.base.application.Const;
import com.melraro.base.database.GreenDaoDoctorInfoRepository;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.SyncImageLoader;
import com.melraro.greenrobot.dao.DaoDoctorInfo;
import com.melraro.greenrobot.dao.DaoUserInfo;

import java.util.HashMap;

/**
 * 
 * <p>
 * “我”界面Activity
 * </p>
 **/
public class MyScreen extends BaseNomalActivity implements PlatformActionListener {

	private TextView userNameTextView;
	private TextView locationTextView;
	private ImageView logoImageView = null;
	private GreenDaoUserInfoRepository greenDaoUserInfoRepository;
	private GreenDaoDoctorInfoRepository greenDaoDoctorInfoRepository;
	/**
	 * Built once in onCreate and reused by every refreshData call to load the avatar.
	 */
	private DisplayImageOptions options;
	/**
	 * Read in onCreate, before onResume first calls refreshData, which uses it as the lookup key
	 * for both repositories.
	 */
	private String loginUserId;
	/**
	 * Page label for StatService; onPageStart and onPageEnd must receive the same value.
	 */
	private String pageName = "我";
	private TextView my_tv_case;
	/**
	 * Help badge, hidden once the "isClickHelp" preference holds "1".
	 */
	private TextView user_help_isClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my);
		initView();
		loginUserId = SharedPreferencesUtil.getSharedPreferences(this, "userinfo_userId", "");
		// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4. The displayer rounds corners
		// with a 15 px radius. The default drawable covers loading, empty-URI and failure.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.group_chat_members_default) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.group_chat_members_default) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.group_chat_members_default) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.displayer(new RoundedBitmapDisplayer(15)) // 设置成圆角图片
				.build();
	}

	private void initView() {
		user_help_isClick = (TextView) findViewById(R.id.user_help_isClick);
		logoImageView = (ImageView) findViewById(R.id.setting_user_logo);
		userNameTextView = (TextView) findViewById(R.id.setting_username);
		locationTextView = (TextView) findViewById(R.id.setting_location);
		my_tv_case = (TextView) findViewById(R.id.my_tv_case);
		// MyApplication.isDoctor is a static flag; here it only swaps the case label text.
		if (MyApplication.isDoctor) {
			my_tv_case.setText(getString(R.string.doctor_case_management));
		}
	}

	/**
	 * Runs after every return to this screen, so edits made elsewhere show here. The badge check
	 * reads the flag that onClickUseHelp writes.
	 */
	protected void onResume() {
		super.onResume();
		refreshData();
		StatService.onPageStart(this, pageName);
		if (SharedPreferencesUtil.getSharedPreferences(this, "isClickHelp", "0").equals("1")) {
			user_help_isClick.setVisibility(View.GONE);
		} else {
			user_help_isClick.setVisibility(View.VISIBLE);
		}
	}

	private void refreshData() {
		// Repositories are created lazily on the first refresh and kept for later ones.
		if (greenDaoUserInfoRepository == null) {
			greenDaoUserInfoRepository = new GreenDaoUserInfoRepository(this);
		}
		DaoUserInfo daoUserInfo = greenDaoUserInfoRepository.getUserInfo(loginUserId);
		String realName = daoUserInfo.getUserName();
		// An empty name leaves the previous text in place rather than clearing it.
		if (!TextUtils.isEmpty(realName) && userNameTextView != null) {
			userNameTextView.setText(realName);
		}
		if (MyApplication.isDoctor) {
			if (greenDaoDoctorInfoRepository == null) {
				greenDaoDoctorInfoRepository = new GreenDaoDoctorInfoRepository(this);
			}
			DaoDoctorInfo daoDoctorInfo = greenDaoDoctorInfoRepository.getDoctorInfo(loginUserId);
			String hospital = daoDoctorInfo.getHospitalTitle();
			if (!TextUtils.isEmpty(hospital) && locationTextView != null) {
				locationTextView.setText(hospital);
			}
		} else {
			// Province "A" with city "B" shows "A-B"; province alone shows "A"; no province shows
			// nothing, even when a city is set.
			String cityName = daoUserInfo.getProvinceTitle();
			String areaName = daoUserInfo.getCityTitle();
			if (!TextUtils.isEmpty(cityName) && locationTextView != null) {
				if (!TextUtils.isEmpty(areaName)) {
					cityName = cityName + "-" + areaName;
				}
				locationTextView.setText(cityName);
			}
		}
		String head = daoUserInfo.getUserHead();
		if (!TextUtils.isEmpty(head) && logoImageView != null) {
			// The size constant is appended to the stored head URL before loading, and the
			// prebuilt options supply placeholder and rounding.
			ImageLoader.getInstance().displayImage(head + SyncImageLoader.CUSTOMER_SIZE_82, logoImageView, options);
		}
	}

	public void onClickUserInfo(View v) {

		// The target class name comes from the "userInfo" meta-data key. It is started for result
		// with request code 0, so onActivityResult refreshes the profile on RESULT_OK.
		String className = ManifestUtil.getActivityMetaValue(this, getComponentName(), "userInfo");
		Class<?> cls;
		try {
			cls = Class.forName(className);
			Intent i = new Intent(this, cls);
			startActivityForResult(i, 0);
			Const.overridePendingTransition(getParent());
		} catch (ClassNotFoundException e) {
			// An unknown class name only prints the stack trace, and no screen opens.
			e.printStackTrace();
		}
	}

	public void onClickAccount(View v) {

		Intent i = new Intent(this, AccountScreen.class);
		startActivity(i);
		Const.overridePendingTransition(getParent());
	}

	public void onClickCase(View v) {
		// Doctors always go to case management; everyone else is routed through the "MyCase"
		// meta-data key.
		if (MyApplication.isDoctor) {
			Intent i = new Intent(this, ActivityDoctorCaseManagement.class);
			startActivity(i);
			Const.overridePendingTransition(getParent());

		} else {
			String className = ManifestUtil.getActivityMetaValue(this, getComponentName(), "MyCase");
			Class<?> cls;
			try {
				cls = Class.forName(className);
				Intent i = new Intent(this, cls);
				startActivity(i);
				Const.overridePendingTransition(getParent());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

	}

	public void onClickSettingMy(View v) {

		String className = ManifestUtil.getActivityMetaValue(this, getComponentName(), "setting");
		Class<?> cls;
		try {
			cls = Class.forName(className);
			Intent i = new Intent(this, cls);
			startActivity(i);
			Const.overridePendingTransition(getParent());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void onClickConcact(View v) {

		// Confirming this dialog runs doConfirmAction below.
		showConfirm("联系客服", "呼叫客服电话   4000-000-000");

	}

	@Override
	protected void doConfirmAction() {

		// ACTION_CALL places the call directly without showing the dialer, which requires the
		// CALL_PHONE permission.
		Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000-000-000"));
		startActivity(callIntent);
		Const.overridePendingTransition(getParent());
	}

	public void onClickFeedback(View v) {
		Intent i = new Intent(this, FeedbackScreen.class);
		startActivity(i);
		Const.overridePendingTransition(getParent());
	}

	// 我的咨询
	public void onClickConsultation(View v) {
		Intent i = new Intent(this, ConsultationScreen.class);
		startActivity(i);
		Const.overridePendingTransition(getParent());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the page timing opened in onResume under the same pageName.
		StatService.onPageEnd(this, pageName);
	}

	/**
	 * 帮助中心
	 * 
	 * @param v
	 */
	public void onClickHelp(View v) {
		Intent i = new Intent(this, WebScreen.class);
		if (isDoctor()) {
			i.putExtra("type", "helpDoctor");
		} else {
			i.putExtra("type", "help");
		}

		startActivity(i);
		Const.overridePendingTransition(getParent());
	}

	/**
	 * 使用帮助
	 * 
	 * @param v
	 */
	public void onClickUseHelp(View v) {
		// Set before launching, so the badge is already hidden when onResume runs on return.
		SharedPreferencesUtil.setSharedPreferences(this, "isClickHelp", "1");
		Intent i = new Intent(this, WebScreen.class);
		if (isDoctor()) {
			i.putExtra("type", "useHelpDoctor");
		} else {
			i.putExtra("type", "useHelp");
		}
		startActivity(i);
		Const.overridePendingTransition(getParent());
	}

	// 推荐分享操作
	public void onClickRecommended(View v) {
		showShare();
	}

	private void showShare() {
		// The file name is appended without a separator, and the resulting image file must already
		// exist at that path.
		String path = UtilsSDCard.getExternalFilesDirDocuments(this);
		String text;
		String url = "http://wap.app.example/download";
		int icon;
		if (isDoctor()) {
			icon = R.drawable.icon_doctor;
			path = path + "doctor.png";
			text = getString(R.string.recommended_doctor);

		} else {
			icon = R.drawable.icon_patient;
			path = path + "patients.png";
			text = getString(R.string.recommended_patients);
		}
		// The share text is the role-specific recommendation followed by the download URL on a new
		// line.
		text = text + "\n" + url;

		// The SDK is initialised before OnekeyShare is created.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(icon, getString(R.string.app_name));
		// title标题，印象笔记、邮箱、信息、微信、人人网、QQ空间和开心网等平台使用
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接，QQ和QQ空间等使用
		oks.setTitleUrl(url);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(text);
		// url在微信、微博，Facebook等平台中使用
		oks.setUrl(url);
		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数

		oks.setImagePath(path);// 确保SDcard下面存在此张图片
		Bitmap enableLogo = BitmapFactory.decodeResource(getResources(), R.drawable.logo_copy);
		String label = getResources().getString(R.string.copy);
		// Final copy so the copy tile and the customize callback can capture it.
		final String textFinal = text;
		// Extra "copy" tile: puts the share text on the clipboard under the label "copy" and shows
		// a toast.
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

				ClipData clipData = ClipData.newPlainText("copy", textFinal);
				cm.setPrimaryClip(clipData);

				// 显示Toast
				showToast(getString(R.string.copy_successful));
			}
		};
		oks.setCustomerLogo(enableLogo, enableLogo, label, listener);
		// 令编辑页面显示为Dialog模式
		oks.setDialogMode();
		// 是否直接分享
		oks.setSilent(false);

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// WechatMoments gets the full text as its title; ShortMessage drops the image so
				// only text is sent. Other platforms keep the defaults set above.
				if ("WechatMoments".equals(platform.getName())) {
					paramsToShare.setTitle(textFinal);
				} else if ("ShortMessage".equals(platform.getName())) {
					paramsToShare.setImagePath(null);
				}

			}
		});
		// Share outcomes arrive at onCancel, onComplete and onError below.
		oks.setCallback(this);
		oks.show(this);
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		// Each result callback only shows a toast; the platform and action arguments are ignored.
		showToast(getString(R.string.SHARE_CANCEL));
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		showToast(getString(R.string.SHARE_SUCCESS));
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		showToast(getString(R.string.SHARE_ERROR));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		// Back is consumed (returns true) and handed to ActivityBase.ExitApp instead of finishing
		// this screen alone; other keys go to super.
		case KeyEvent.KEYCODE_BACK:
			ActivityBase.ExitApp(this);
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}

		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK for request 0, started by onClickUserInfo, reloads the profile; other
		// results are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				refreshData();
				break;
			default:
				break;
			}
		}
	}
}
