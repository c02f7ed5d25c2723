/*
 * Base activity that puts a shared custom layout in the action bar, looks up its title, option and
 * button views once in onCreate, and gives subclasses protected setters that show, hide or relabel
 * them. The title starts as the activity title and is capped at half the screen width. The
 * hardware back key and the top back button both end in onClickTopBack, so leaving always finishes
 * with the same exit transition. onClickScan opens the QR capture screen for a result, while the
 * save, shortcut and person handlers are empty here for subclasses to override. The setters work
 * only after onCreate, since every view field is null before it runs.
 */
package com.melraro.base.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baozi.Zxing.CaptureActivity;
import com.melraro.base.R;
import com.melraro.base.application.Const;
import com.melraro.base.utils.ScreenUtil;

public class BaseNavigateActivity extends BaseActivity {
    /**
     * Request code for the scan; the capture screen's result comes back to onActivityResult tagged
     * with this value.
     */
    private static final int QR_SCAN_REQUEST = 0;
    /**
     * These views are protected so subclasses can set up the two-option radio group, the badge
     * image and the right-hand text or icon themselves.
     */
    protected RadioGroup navigate_bar_title_rg_option;
    protected RadioButton navigate_bar_title_rb_1;
    protected RadioButton navigate_bar_title_rb_2;
    protected ImageView navigate_iv_red;
    protected TextView action_bar_right_tv;
    protected ImageView action_bar_right_iv;
    protected TextView titleTextView;
    protected TextView titleTextView2;
    private TextView scanTextView;
    private TextView saveTextView;
    private ImageView shutcutImageView;
    private ImageView personImageView;
    private ImageView backButton;
    private ImageView barcodeButton;
    private ImageView ordersButton;
    private ImageView booksButton;
    private ImageView navigate_bar_refresh;
    private ImageView cancelButton;
    private ImageView saveEventButton;
    private ImageView navigate_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookups below rely on this layout being attached first, because all of these ids
        // belong to navigate_bar_title.
        getSupportActionBar().setCustomView(R.layout.navigate_bar_title);
        titleTextView = (TextView) findViewById(R.id.navigate_bar_title);
        titleTextView2 = (TextView) findViewById(R.id.navigate_bar_title_2);
        scanTextView = (TextView) findViewById(R.id.navigate_bar_scan);
        saveTextView = (TextView) findViewById(R.id.navigate_bar_save);
        shutcutImageView = (ImageView) findViewById(R.id.navigate_bar_shortcut);
        personImageView = (ImageView) findViewById(R.id.navigate_bar_person);
        navigate_bar_refresh = (ImageView) findViewById(R.id.navigate_bar_refresh);
        navigate_iv_red = (ImageView) findViewById(R.id.navigate_iv_red);
        backButton = (ImageView) findViewById(R.id.navigate_button_back);
        ordersButton = (ImageView) findViewById(R.id.navigate_button_orders);
        booksButton = (ImageView) findViewById(R.id.navigate_button_books);
        cancelButton = (ImageView) findViewById(R.id.navigate_button_cancel);
        saveEventButton = (ImageView) findViewById(R.id.navigate_save_event);
        barcodeButton = (ImageView) findViewById(R.id.navigate_save_barcode);
        navigate_add = (ImageView) findViewById(R.id.navigate_add);
        titleTextView.setText(getTitle());
        // Leaves room for the side buttons: on a screen 1080 pixels wide the title can be at most
        // 540 pixels before it wraps or is cut.
        titleTextView.setMaxWidth(ScreenUtil.getWidth(BaseNavigateActivity.this) / 2);
        navigate_bar_title_rg_option = (RadioGroup) findViewById(R.id.navigate_bar_title_rg_option);
        navigate_bar_title_rb_1 = (RadioButton) findViewById(R.id.navigate_bar_title_rb_1);
        navigate_bar_title_rb_2 = (RadioButton) findViewById(R.id.navigate_bar_title_rb_2);
        action_bar_right_iv = (ImageView) findViewById(R.id.action_bar_right_iv);
        action_bar_right_tv = (TextView) findViewById(R.id.action_bar_right_tv);
    }

    /**
     * Reached both from a view click and from onKeyDown with a null view, so it must never use v.
     */
    public void onClickTopBack(View v) {
        finish();
        Const.overridePendingTransitionFinish(BaseNavigateActivity.this);
    }

    public void onClickSave(View v) {

    }

    /**
     * The SCAN_MODE extra asks the capture screen for QR codes only, and the transition is applied
     * after the start so it animates the opening.
     */
    public void onClickScan(View v) {
        Intent intent = new Intent(BaseNavigateActivity.this, CaptureActivity.class);
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        startActivityForResult(intent, QR_SCAN_REQUEST);
        Const.overridePendingTransition(BaseNavigateActivity.this);
    }

    public void onClickShortcut(View v) {
    }

    public void onClickPerson(View v) {
    }

    /**
     * Returning true for back stops the default handling from finishing the activity a second time
     * without the custom transition; other keys keep the default behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                onClickTopBack(null);
                ret = true;
                break;
            }
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    /**
     * Each visibility setter uses GONE rather than INVISIBLE, so a hidden control gives its space
     * in the bar back to the others.
     */
    protected void setSaveBarcodeVisibility(boolean bool) {
        if (bool) {
            barcodeButton.setVisibility(View.VISIBLE);
        } else {
            barcodeButton.setVisibility(View.GONE);
        }
    }

    protected void setSaveEventVisibility(boolean bool) {
        if (bool) {
            saveEventButton.setVisibility(View.VISIBLE);
        } else {
            saveEventButton.setVisibility(View.GONE);
        }
    }

    protected void setCancelVisibility(boolean bool) {
        if (bool) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
    }

    protected void setBackVisibility(boolean bool) {
        if (bool) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    protected void setOrdersVisibility(boolean bool) {
        if (bool) {
            ordersButton.setVisibility(View.VISIBLE);
        } else {
            ordersButton.setVisibility(View.GONE);
        }
    }

    protected void setBooksVisibility(boolean bool) {
        if (bool) {
            booksButton.setVisibility(View.VISIBLE);
        } else {
            booksButton.setVisibility(View.GONE);
        }
    }

    protected void setScanVisibility(boolean bool) {
        if (bool) {
            scanTextView.setVisibility(View.VISIBLE);
        } else {
            scanTextView.setVisibility(View.GONE);
        }
    }

    protected void setSaveVisibility(boolean bool) {
        if (bool) {
            saveTextView.setVisibility(View.VISIBLE);
        } else {
            saveTextView.setVisibility(View.GONE);
        }
    }

    protected void setShortcutVisibility(boolean bool) {
        if (bool) {
            shutcutImageView.setVisibility(View.VISIBLE);
        } else {
            shutcutImageView.setVisibility(View.GONE);
        }
    }

    protected void setPersonVisibility(boolean bool) {
        if (bool) {
            personImageView.setVisibility(View.VISIBLE);
        } else {
            personImageView.setVisibility(View.GONE);
        }
    }

    protected void setRefreshVisibilety(boolean isvisibility) {
        if (isvisibility) {
            navigate_bar_refresh.setVisibility(View.VISIBLE);
        } else {
            navigate_bar_refresh.setVisibility(View.GONE);
        }
    }

    protected void setAddVisibility(boolean isvisibility) {
        if (isvisibility) {
            navigate_add.setVisibility(View.VISIBLE);
        } else {
            navigate_add.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the title taken from getTitle() in onCreate, using a string resource id.
     */
    protected void setTitleMy(int idString) {
        titleTextView.setText(getString(idString));
    }

    /**
     * Relabels the save text, for example when a screen's confirm action is not a save.
     */
    protected void setSaveTextView(int idString) {
        saveTextView.setText(getString(idString));
    }

    /**
     * Swaps the refresh icon. It does not change visibility, so the setRefreshVisibilety call is
     * still needed to show it.
     */
    protected void setRefreshImage(int resId) {
        navigate_bar_refresh.setImageResource(resId);
    }
}
