package com.melraro.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.melraro.base.R;
import com.melraro.base.activity.ActivityImageDisposeImageQualityControl;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.model.ImageShow;
import com.melraro.base.ui.view.FragmentImageDetail;

import java.util.ArrayList;

/**
 * Full-size pictures to swipe through, one FragmentImageDetail a page. The pictures come as
 * "image_urls" (opened at "image_index") or as the films of a batch, "image_shows". The title is
 * "extra_title", or with "title_text" 1 the position of the film shown; the count "(n/total)"
 * stands beside it. With "EXTRA_IMAGE_RIGHT" 2 the bar's right button leads on to the quality
 * control of the batch "batch_id", and a finished reading closes this screen too.
 */
public class ActivityImagePager extends BaseNavigateActivity {

    private static final int EXTRA_IMAGE_RIGHT_QUALITY_CONTROL = 2;

    private ViewPager image_pager_vp;
    private ArrayList<String> urls = new ArrayList<String>();
    private ArrayList<ImageShow> imageShows;
    private String title;
    private int titleText;
    private String batch_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        image_pager_vp = (ViewPager) findViewById(R.id.image_pager_vp);
        initData();
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        Intent intent = getIntent();
        imageShows = (ArrayList<ImageShow>) intent.getSerializableExtra("image_shows");
        if (imageShows != null) {
            for (ImageShow imageShow : imageShows) {
                urls.add(imageShow.getUrl());
            }
        } else if (intent.getStringArrayListExtra("image_urls") != null) {
            urls = intent.getStringArrayListExtra("image_urls");
        }
        title = intent.getStringExtra("extra_title");
        titleText = intent.getIntExtra("title_text", 0);
        batch_id = intent.getStringExtra("batch_id");
        if (intent.getIntExtra("EXTRA_IMAGE_RIGHT", 0) == EXTRA_IMAGE_RIGHT_QUALITY_CONTROL) {
            action_bar_right_tv.setText(R.string.image_dispose_next_step);
            action_bar_right_tv.setVisibility(View.VISIBLE);
        }

        image_pager_vp.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return FragmentImageDetail.newInstance(urls.get(position));
            }

            @Override
            public int getCount() {
                return urls.size();
            }
        });
        image_pager_vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                upTitle(position);
            }
        });
        int index = intent.getIntExtra("image_index", 0);
        image_pager_vp.setCurrentItem(index);
        upTitle(index);
    }

    private void upTitle(int position) {
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        } else if (titleText == 1 && imageShows != null && position < imageShows.size()) {
            titleTextView.setText(imageShows.get(position).getPosition());
        }
        titleTextView2.setText(urls.isEmpty() ? "" : "(" + (position + 1) + "/" + urls.size() + ")");
    }

    /**
     * The right button (shown with EXTRA_IMAGE_RIGHT 2): the quality control of the batch, whose
     * RESULT_OK ends the reading.
     */
    public void onClickActionBarRightTv(View view) {
        Intent intent = new Intent(this, ActivityImageDisposeImageQualityControl.class);
        intent.putExtra("batch_id", batch_id);
        intent.putExtra("image_shows", imageShows);
        startActivityForResult(intent, 1);
        Const.overridePendingTransition(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            onClickTopBack(null);
        }
    }
}
