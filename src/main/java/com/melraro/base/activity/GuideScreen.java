/*
 * Runs a first-launch walkthrough made of three ViewPagers, each holding four full-screen images.
 * The image set is chosen by whether MyApplication.isDoctor is set. Only mPager1 gets this
 * activity as its page listener, and it is linked to the other two through setFollowViewPager
 * calls. Its selected page moves four dots, and on the last page it shows the login button.
 * Tapping that button, or flinging right-to-left on the last page, calls goHome, which records
 * that the guide was seen, opens login or a main screen, and finishes.
 */
package com.melraro.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melraro.base.R;
import com.melraro.base.adapter.MyPagerAdapter;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.application.Const;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.ui.view.ViewPager;
import com.melraro.base.utils.ScreenUtil;
import com.melraro.base.utils.SharedPreferencesUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class GuideScreen extends Activity implements ViewPager.OnPageChangeListener {

    /**
     * Front pager. It is the only one with a page listener, so its position drives the dots, and
     * it is linked to mPager2 and mPager3.
     */
    private ViewPager mPager1;

    private ArrayList<View> mPageViews1;
    private MyPagerAdapter mPageAdapter1;

    /**
     * Index 0–3 of the dot shown as selected. The fling handler also reads it to detect the last
     * page.
     */
    private int currentIndex;
    /**
     * Filled by initDots from the ll layout's first four children, so that layout must hold at
     * least four ImageViews.
     */
    private ImageView[] dots;
    private Button loginButton;

    private SharedPreferences sharedPreferences;
    private String TAG = GuideScreen.class.getSimpleName();
    // 监听滑动事件
    private GestureDetector gestureDetector;

    private ViewPager mPager2;

    private ArrayList<View> mPageViews2;
    private MyPagerAdapter mPageAdapter2;
    private ViewPager mPager3;

    private ArrayList<View> mPageViews3;
    private MyPagerAdapter mPageAdapter3;
    private ApplicationConstants applicationConstants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);
        // The order is required. initViews finds the pagers and button, and initData creates the
        // lists and sets mPager1's listener. initViewPager then fills the lists, initDots needs
        // the ll layout, and initListener needs the button.
        initViews();
        initData();
        initViewPager();
        initDots();
        initListener();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the detector reports the event handled, as the fling handler does on the last page
        // after calling goHome, the event is turned into a cancel. The pagers then do not also act
        // on that swipe.
        if (gestureDetector.onTouchEvent(ev)) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Calls the shared transition helper on every pause, not only when goHome finishes the
        // screen.
        Const.overridePendingTransition(this);
    }

    /**
     * 初始化绑定控件
     */
    private void initViews() {
        loginButton = (Button) findViewById(R.id.guide_login);
        resizeButton();
        // The view ids do not follow the field numbers: pager is mPager3, pager_2 is mPager1 and
        // main_scrolllayout is mPager2.
        mPager3 = (ViewPager) findViewById(R.id.pager);
        mPager1 = (ViewPager) findViewById(R.id.pager_2);
        mPager2 = (ViewPager) findViewById(R.id.main_scrolllayout);
    }

    /**
     * 初始化小点
     */
    private void initDots() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);

        dots = new ImageView[4];

        // 循环取得小点图片
        for (int i = 0; i < 4; i++) {
            dots[i] = (ImageView) ll.getChildAt(i);
            dots[i].setEnabled(true);// 都设为灰色
        }

        currentIndex = 0;
        dots[currentIndex].setEnabled(false);// 设置为白色，即选中状态
    }

    private void initData() {
        sharedPreferences = getSharedPreferences("user_login_info", MODE_PRIVATE);
        // Kept for goHome, which reads the stored token from it.
        applicationConstants = ApplicationConstants.getInstant(this);
        // 检测手势变化
        gestureDetector = new GestureDetector(this,
                new MyOnGestureListener());
        // 对控件值定义
        mPager1.setOnPageChangeListener(this);
        // 对控件初始化
        mPageViews3 = new ArrayList<>();
        mPageViews1 = new ArrayList<>();
        mPageViews2 = new ArrayList<>();
    }

    /**
     * 中心浮动层
     */
    private void initViewPager() {

        // Inflates twelve copies of the same image layout and fills each with one drawable. They
        // are grouped four per pager.
        LayoutInflater inflater = LayoutInflater.from(this);

        // 初始化图片
        View frameView11 = inflater.inflate(R.layout.transparent_layer_image,
                null);
        View frameView12 = inflater.inflate(R.layout.transparent_layer_image,
                null);
        View frameView13 = inflater.inflate(R.layout.transparent_layer_image,
                null);
        View frameView14 = inflater.inflate(R.layout.transparent_layer_image,
                null);

        View frameView1 = inflater.inflate(R.layout.transparent_layer_image,
                null);
        View frameView2 = inflater.inflate(R.layout.transparent_layer_image,
                null);
        View frameView3 = inflater.inflate(R.layout.transparent_layer_image,
                null);
        View frameView4 = inflater.inflate(R.layout.transparent_layer_image,
                null);

        View view1 = inflater.inflate(R.layout.transparent_layer_image, null);
        View view2 = inflater.inflate(R.layout.transparent_layer_image, null);
        View view3 = inflater.inflate(R.layout.transparent_layer_image, null);
        View view4 = inflater.inflate(R.layout.transparent_layer_image, null);

        // The doctor flag selects the plain drawables, otherwise the _p set. Groups a, b and c go
        // to mPager1, mPager2 and mPager3 respectively, in page order a to d.
        if (MyApplication.isDoctor) {
            initFramePagerView(frameView11, R.drawable.guide_a_a);
            initFramePagerView(frameView12, R.drawable.guide_a_b);
            initFramePagerView(frameView13, R.drawable.guide_a_c);
            initFramePagerView(frameView14, R.drawable.guide_a_d);

            initFramePagerView(frameView1, R.drawable.guide_b_a);
            initFramePagerView(frameView2, R.drawable.guide_b_b);
            initFramePagerView(frameView3, R.drawable.guide_b_c);
            initFramePagerView(frameView4, R.drawable.guide_b_d);

            initFramePagerView(view1, R.drawable.guide_c_a);
            initFramePagerView(view2, R.drawable.guide_c_b);
            initFramePagerView(view3, R.drawable.guide_c_c);
            initFramePagerView(view4, R.drawable.guide_c_d);
        } else {
            initFramePagerView(frameView11, R.drawable.guide_a_a_p);
            initFramePagerView(frameView12, R.drawable.guide_a_b_p);
            initFramePagerView(frameView13, R.drawable.guide_a_c_p);
            initFramePagerView(frameView14, R.drawable.guide_a_d_p);

            initFramePagerView(frameView1, R.drawable.guide_b_a_p);
            initFramePagerView(frameView2, R.drawable.guide_b_b_p);
            initFramePagerView(frameView3, R.drawable.guide_b_c_p);
            initFramePagerView(frameView4, R.drawable.guide_b_d_p);

            initFramePagerView(view1, R.drawable.guide_c_a_p);
            initFramePagerView(view2, R.drawable.guide_c_b_p);
            initFramePagerView(view3, R.drawable.guide_c_c_p);
            initFramePagerView(view4, R.drawable.guide_c_d_p);
        }

        // 加入到ViewPager里面
        mPageViews1.add(frameView11);
        mPageViews1.add(frameView12);
        mPageViews1.add(frameView13);
        mPageViews1.add(frameView14);

        mPageViews2.add(frameView1);
        mPageViews2.add(frameView2);
        mPageViews2.add(frameView3);
        mPageViews2.add(frameView4);

        mPageViews3.add(view1);
        mPageViews3.add(view2);
        mPageViews3.add(view3);
        mPageViews3.add(view4);
        // 设置适配器
        mPageAdapter1 = new MyPagerAdapter(mPageViews1);
        // Each pager gets its own adapter over its own list of four views, so a page view belongs
        // to exactly one pager.
        mPager1.setAdapter(mPageAdapter1);
        mPageAdapter2 = new MyPagerAdapter(mPageViews2);
        mPager2.setAdapter(mPageAdapter2);
        mPageAdapter3 = new MyPagerAdapter(mPageViews3);
        mPager3.setAdapter(mPageAdapter3);

        // 跟随滑动
        mPager1.setFollowViewPager(mPager2);
        // Links mPager1 to the other two. Only mPager1 reports page changes, so the dots follow
        // its position alone.
        mPager1.setFollowViewPager2(mPager3);
    }

    private void initListener() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
    }

    /**
     * 对小点归零
     */
    private void setCurrentDot(int position) {
        Log.d(TAG, position + "/4");
        // Ignores positions outside 0–3 and repeats of the current page. Moving to page 3 shows
        // the login button and any other page hides it. For example, going from 3 back to 2 hides
        // the button, selects dot 2 and resets dot 3.
        if (position < 0 || position > 3 || currentIndex == position) {
            return;
        }
        if (position == 3) {
            loginButton.setVisibility(View.VISIBLE);
        } else {
            loginButton.setVisibility(View.GONE);
        }
        // The new dot is marked before the old one is reset, and currentIndex is updated last
        // because the old index is still needed to reset its dot.
        dots[position].setEnabled(false);
        dots[currentIndex].setEnabled(true);

        currentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        setCurrentDot(arg0);

    }

    // 滑动监听事件
    private class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            boolean result = false;
            // e1 is the down event, so a positive difference means the finger moved left, toward a
            // page past the last. For example, x going from 600 to 200 gives 400. On other pages
            // the fling returns false and is left to the pager.
            if (currentIndex == 3 && e1.getX() - e2.getX() > 0) {
                goHome();
                result = true;
            }
            return result;
        }
    }

    /**
     * 设置login Button的布局
     */
    private void resizeButton() {
        // The button is two fifths of the screen width and one thirteenth of its height, centred
        // above the dots with a bottom margin of 5/48 of the height. On a 1080×1920 screen,
        // integer division gives 432×147 with a 200 margin.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ScreenUtil.getWidth(this) * 2 / 5,
                ScreenUtil.getHeight(this) / 13);
        layoutParams1.addRule(RelativeLayout.ABOVE, R.id.ll);
        layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams1.bottomMargin = ScreenUtil
                .getHeight(this) * 5 / 48;
        loginButton.setLayoutParams(layoutParams1);
    }

    /**
     * Decodes the drawable's raw resource stream and puts the bitmap in the layout's image view.
     * RGB_565 uses 2 bytes per pixel instead of 4, which keeps twelve full-screen images cheaper.
     */
    private void initFramePagerView(View frameView, int drawable) {
        ImageView image = (ImageView) frameView.findViewById(R.id.image);
        InputStream is = getResources().openRawResource(drawable);
        Bitmap btp;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // On older platforms these flags let the decoded pixels be purged and decoded again from
        // the input when memory is short; newer platforms ignore them.
        options.inPurgeable = true;
        options.inInputShareable = true;

        btp = BitmapFactory.decodeStream(is, null, options);
        try {
            // The stream is closed once decoding is done. A close failure is only logged, since
            // the bitmap is already decoded.
            is.close();
        } catch (IOException e) {
            Log.w(TAG, e);
        }

        image.setImageBitmap(btp);
    }

    public void goHome() {

        // 第一次启动
        SharedPreferencesUtil.setSharedPreferences(this, "isFirstIn20150924", "false");

        //检查是否在主页
        String toPage = SharedPreferencesUtil.getSharedPreferences(this, "isInMain", "1");

        // Goes to login when no token is stored or isInMain is "1", which is also the default when
        // the key was never set. Otherwise it opens a main screen.
        if (TextUtils.isEmpty(applicationConstants.getToken())
                || toPage.equals("1")) {
            // to login
            Intent intent = new Intent(this, LoginScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            // to main
            try {
                Intent intent;

                // When TYPE_MAIN_TAB_ACTIVITY is 0, the main class is loaded by name from one of
                // two class-name strings chosen by the doctor flag. Any other value uses
                // ActivityMain.
                if (Const.TYPE_MAIN_TAB_ACTIVITY == 0) {
                    if (MyApplication.isDoctor) {
                        intent = new Intent(
                                this,
                                Class.forName(MyApplication.mainActivity));
                    } else {
                        intent = new Intent(
                                this,
                                Class.forName(MyApplication.mainActivityPatients));
                    }
                } else {
                    intent = new Intent(this, ActivityMain.class);
                }

                // Brings an existing instance of the target to the top, removing any activities
                // above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);

            } catch (Exception e) {

            }
        }
        Const.overridePendingTransition(this);
        // Runs on every path, including a failed class lookup, so the guide always closes after
        // goHome.
        finish();
    }
}
