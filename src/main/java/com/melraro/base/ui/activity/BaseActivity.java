package com.melraro.base.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melraro.base.R;

/**
 * The base of the old (v1) case screens. Their layouts include the "headview" title bar (leftImg,
 * centreTextView, rightImg); a screen builds itself in onInit.
 */
public class BaseActivity extends Activity {

    protected Activity mActivity;
    protected LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mInflater = LayoutInflater.from(this);
        onInit(savedInstanceState);
    }

    protected void onInit(Bundle savedInstanceState) {
    }

    protected void setLeftBtnBg(int drawable, View.OnClickListener listener) {
        ImageView leftImg = (ImageView) findViewById(R.id.leftImg);
        leftImg.setImageResource(drawable);
        leftImg.setOnClickListener(listener);
    }

    protected void setCentreTextView(String text) {
        ((TextView) findViewById(R.id.centreTextView)).setText(text);
    }

    protected void hideRightBtn() {
        findViewById(R.id.rightImg).setVisibility(View.GONE);
    }

    /**
     * Background work of a screen; with a title, a progress dialog shows until it is done.
     */
    protected abstract class MyAsyncTask extends AsyncTask<Object, Integer, Object> {
        private String title;
        private ProgressDialog dialog;

        protected MyAsyncTask(String title) {
            this.title = title;
        }

        @Override
        protected void onPreExecute() {
            if (title != null) {
                dialog = ProgressDialog.show(mActivity, title, getString(R.string.msg_wait));
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
