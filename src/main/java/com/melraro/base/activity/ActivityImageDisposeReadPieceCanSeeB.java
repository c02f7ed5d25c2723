/*
 * Shows a screen of three independent single-choice groups, each with four tappable text options,
 * and keeps the chosen option of each group in the shared MyApplication.params map as "1" to "4"
 * under that group's key, or as no entry when nothing is chosen. A tap writes or removes that
 * group's entry and then repaints only that group's checkbox icons from the map, so the map is the
 * single source of truth and the views only mirror it. onCreate must call initView before
 * initData, because initData already repaints the views. The OK button forwards the received image
 * list to ActivityImageDisposeReadPieceCanSeeC and waits for its result. A successful return from
 * that screen closes this one too.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.model.ImageShow;
import com.melraro.base.ui.activity.ActivityImagePager;
import com.melraro.base.ui.activity.MyApplication;

import java.util.ArrayList;

public class ActivityImageDisposeReadPieceCanSeeB extends BaseNavigateActivity {

    /**
     * Keys into MyApplication.params, one per group. The choices live in that map rather than in
     * this activity's fields, so they are still there when the screen is reopened and initData
     * repaints them.
     */
    private final static String hemorrhagic_spot = "twenty_bleeding";
    private final static String intravenous_beads = "venous_beading";
    private final static String irma = "irma";
    /**
     * Image list read from the launching Intent and handed on unchanged to the next screen and to
     * the pager. It is null if the extra was not supplied.
     */
    private ArrayList<ImageShow> imageShows;

    /**
     * Four options per group; the view with suffix n is the one that writes and reflects the value
     * "n" for its group's key.
     */
    private TextView image_dispose_rpcs_b_tv_hemorrhagic_spot_1;
    private TextView image_dispose_rpcs_b_tv_hemorrhagic_spot_2;
    private TextView image_dispose_rpcs_b_tv_hemorrhagic_spot_3;
    private TextView image_dispose_rpcs_b_tv_hemorrhagic_spot_4;
    private TextView image_dispose_rpcs_b_tv_intravenous_beads_1;
    private TextView image_dispose_rpcs_b_tv_intravenous_beads_2;
    private TextView image_dispose_rpcs_b_tv_intravenous_beads_3;
    private TextView image_dispose_rpcs_b_tv_intravenous_beads_4;
    private TextView image_dispose_rpcs_b_tv_irma_1;
    private TextView image_dispose_rpcs_b_tv_irma_2;
    private TextView image_dispose_rpcs_b_tv_irma_3;
    private TextView image_dispose_rpcs_b_tv_irma_4;

    /**
     * The "ok" button moves forward to screen C, while the "next" button goes back through the
     * base class's back handling.
     */
    private Button image_dispose_rpcs_b_bt_ok;
    private Button image_dispose_rpcs_b_bt_next;

    /**
     * Checked and unchecked icons, one instance each, shared by all twelve option views.
     */
    private Drawable group_chat_checkbox_on;
    private Drawable group_chat_checkbox_off;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Call order matters: initView fills the view fields, initData dereferences them when it
        // paints the saved state, and initListener attaches handlers last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_dispose_read_piece_can_see_b_v2);
        initView();
        initData();
        initListener();
    }

    /**
     * Binds every field to the inflated layout. A missing id in
     * activity_image_dispose_read_piece_can_see_b_v2 would leave a field null and fail later in
     * initData or initListener.
     */
    private void initView() {
        image_dispose_rpcs_b_tv_hemorrhagic_spot_1 = (TextView) findViewById(R.id.image_dispose_rpcs_b_tv_hemorrhagic_spot_1);
        image_dispose_rpcs_b_tv_hemorrhagic_spot_2 = (TextView) findViewById(R.id.image_dispose_rpcs_b_tv_hemorrhagic_spot_2);
        image_dispose_rpcs_b_tv_hemorrhagic_spot_3 = (TextView) findViewById(R.id.image_dispose_rpcs_b_tv_hemorrhagic_spot_3);
        image_dispose_rpcs_b_tv_hemorrhagic_spot_4 = (TextView) findViewById(R.id.image_dispose_rpcs_b_tv_hemorrhagic_spot_4);

        image_dispose_rpcs_b_tv_intravenous_beads_1 = (TextView) findViewById(R.id.image_dispose_rpcs_b_tv_intravenous_beads_1);
        image_dispose_rpcs_b_tv_intravenous_beads_2 = (TextView) findViewById(R.id.image_dispose_rpcs_b_tv_intravenous_beads_2);
        image_dispose_rpcs_b_tv_intravenous_beads_3 = (TextView) findViewById(R.id.image_dispose_rpcs_b_tv_intravenous_beads_3);
        image_dispose_rpcs_b_tv_intravenous_beads_4 = (TextView) findViewById(R.id.image_dispose_rpcs_b_tv_intravenous_beads_4);

        image_dispose_rpcs_b_tv_irma_1 = (TextView) findViewById(R.id.image_dispose_rpcs_b_tv_irma_1);
        image_dispose_rpcs_b_tv_irma_2 = (TextView) findViewById(R.id.image_dispose_rpcs_b_tv_irma_2);
        image_dispose_rpcs_b_tv_irma_3 = (TextView) findViewById(R.id.image_dispose_rpcs_b_tv_irma_3);
        image_dispose_rpcs_b_tv_irma_4 = (TextView) findViewById(R.id.image_dispose_rpcs_b_tv_irma_4);

        image_dispose_rpcs_b_bt_ok = (Button) findViewById(R.id.image_dispose_rpcs_b_bt_ok);
        image_dispose_rpcs_b_bt_next = (Button) findViewById(R.id.image_dispose_rpcs_b_bt_next);
    }

    private void initData() {
        // Turns on the base screen's right-hand title button with this image. The button's action
        // is onClickRefresh below.
        setRefreshImage(R.drawable.title_right_image);
        setRefreshVisibilety(true);
        // Unchecked cast of the serialized extra. No copy is made here, and the same reference is
        // passed on to the later screens.
        imageShows = (ArrayList<ImageShow>) getIntent().getSerializableExtra("image_shows");
        group_chat_checkbox_on = getResources().getDrawable(R.drawable.group_chat_checkbox_on);
        group_chat_checkbox_off = getResources().getDrawable(R.drawable.group_chat_checkbox_off);

        // setCompoundDrawables draws a drawable with the bounds it already has, so the bounds are
        // set here to the drawable's minimum size. Without this step the icons would draw at zero
        // size.
        group_chat_checkbox_on.setBounds(0, 0, group_chat_checkbox_on.getMinimumWidth(), group_chat_checkbox_on.getMinimumHeight());
        group_chat_checkbox_off.setBounds(0, 0, group_chat_checkbox_off.getMinimumWidth(), group_chat_checkbox_off.getMinimumHeight());
        // Paints all three groups from values already in the map, so choices saved earlier are
        // shown checked on entry.
        initViewShow1();
        initViewShow2();
        initViewShow3();
    }

    /**
     * Every option handler follows the same toggle rule: tapping the option that is already stored
     * removes the key, and tapping any other option overwrites the key with this option's value.
     * Example: with "twenty_bleeding" set to "2", tapping option 3 stores "3" and the repaint
     * shows only option 3 checked. Tapping option 3 again removes the key and all four show
     * unchecked. A group can therefore hold at most one value, and none is also valid.
     */
    private void initListener() {
        image_dispose_rpcs_b_tv_hemorrhagic_spot_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // containsKey is checked first so that get is not called on an absent key, where
                // it would return null and the equals call would throw.
                if (MyApplication.params.containsKey(hemorrhagic_spot) && MyApplication.params.get(hemorrhagic_spot).equals("1")) {
                    MyApplication.params.remove(hemorrhagic_spot);
                } else {
                    MyApplication.params.put(hemorrhagic_spot, "1");
                }
                // Only this group's key changed, so only this group is repainted.
                initViewShow1();
            }
        });
        image_dispose_rpcs_b_tv_hemorrhagic_spot_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.params.containsKey(hemorrhagic_spot) && MyApplication.params.get(hemorrhagic_spot).equals("2")) {
                    MyApplication.params.remove(hemorrhagic_spot);
                } else {
                    MyApplication.params.put(hemorrhagic_spot, "2");
                }
                initViewShow1();
            }
        });
        image_dispose_rpcs_b_tv_hemorrhagic_spot_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.params.containsKey(hemorrhagic_spot) && MyApplication.params.get(hemorrhagic_spot).equals("3")) {
                    MyApplication.params.remove(hemorrhagic_spot);
                } else {
                    MyApplication.params.put(hemorrhagic_spot, "3");
                }
                initViewShow1();
            }
        });
        image_dispose_rpcs_b_tv_hemorrhagic_spot_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.params.containsKey(hemorrhagic_spot) && MyApplication.params.get(hemorrhagic_spot).equals("4")) {
                    MyApplication.params.remove(hemorrhagic_spot);
                } else {
                    MyApplication.params.put(hemorrhagic_spot, "4");
                }
                initViewShow1();
            }
        });
        // Same toggle rule for the second group, stored under "venous_beading".
        image_dispose_rpcs_b_tv_intravenous_beads_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.params.containsKey(intravenous_beads) && MyApplication.params.get(intravenous_beads).equals("1")) {
                    MyApplication.params.remove(intravenous_beads);
                } else {
                    MyApplication.params.put(intravenous_beads, "1");
                }
                initViewShow2();
            }
        });
        image_dispose_rpcs_b_tv_intravenous_beads_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.params.containsKey(intravenous_beads) && MyApplication.params.get(intravenous_beads).equals("2")) {
                    MyApplication.params.remove(intravenous_beads);
                } else {
                    MyApplication.params.put(intravenous_beads, "2");
                }
                initViewShow2();
            }
        });
        image_dispose_rpcs_b_tv_intravenous_beads_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.params.containsKey(intravenous_beads) && MyApplication.params.get(intravenous_beads).equals("3")) {
                    MyApplication.params.remove(intravenous_beads);
                } else {
                    MyApplication.params.put(intravenous_beads, "3");
                }
                initViewShow2();
            }
        });
        image_dispose_rpcs_b_tv_intravenous_beads_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.params.containsKey(intravenous_beads) && MyApplication.params.get(intravenous_beads).equals("4")) {
                    MyApplication.params.remove(intravenous_beads);
                } else {
                    MyApplication.params.put(intravenous_beads, "4");
                }
                initViewShow2();
            }
        });
        // Same toggle rule for the third group, stored under "irma".
        image_dispose_rpcs_b_tv_irma_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.params.containsKey(irma) && MyApplication.params.get(irma).equals("1")) {
                    MyApplication.params.remove(irma);
                } else {
                    MyApplication.params.put(irma, "1");
                }
                initViewShow3();
            }
        });
        image_dispose_rpcs_b_tv_irma_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.params.containsKey(irma) && MyApplication.params.get(irma).equals("2")) {
                    MyApplication.params.remove(irma);
                } else {
                    MyApplication.params.put(irma, "2");
                }
                initViewShow3();
            }
        });
        image_dispose_rpcs_b_tv_irma_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.params.containsKey(irma) && MyApplication.params.get(irma).equals("3")) {
                    MyApplication.params.remove(irma);
                } else {
                    MyApplication.params.put(irma, "3");
                }
                initViewShow3();
            }
        });
        image_dispose_rpcs_b_tv_irma_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.params.containsKey(irma) && MyApplication.params.get(irma).equals("4")) {
                    MyApplication.params.remove(irma);
                } else {
                    MyApplication.params.put(irma, "4");
                }
                initViewShow3();
            }
        });

        // Starts screen C with request code 0, the only code onActivityResult acts on. The map is
        // not passed along; only the image list goes in the Intent.
        image_dispose_rpcs_b_bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityImageDisposeReadPieceCanSeeB.this, ActivityImageDisposeReadPieceCanSeeC.class);
                intent.putExtra("image_shows", imageShows);
                startActivityForResult(intent, 0);
                // Applies the app-wide transition from Const right after starting the new screen.
                Const.overridePendingTransition(ActivityImageDisposeReadPieceCanSeeB.this);
            }
        });

        // Despite its name, this button leaves the screen through the base class's back path, with
        // a null view. Choices already written to the map stay there.
        image_dispose_rpcs_b_bt_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickTopBack(null);
            }
        });
    }

    /**
     * Opens the image pager on the same image list. It passes title_text 1 and sets
     * EXTRA_IMAGE_IS_CUT to true. No result is expected back from the pager, so startActivity is
     * used.
     */
    public void onClickRefresh(View view) {
        Intent intent = new Intent(this, ActivityImagePager.class);
        intent.putExtra("image_shows", imageShows);
        intent.putExtra("title_text", 1);
        intent.putExtra("EXTRA_IMAGE_IS_CUT", true);
        startActivity(intent);
        Const.overridePendingTransition(this);
    }

    /**
     * Repaints the first group. Each option gets the "on" icon only when the key exists and its
     * value equals that option's number; otherwise it gets the "off" icon. With no entry, all four
     * show off, and because the key holds one value, at most one shows on.
     */
    private void initViewShow1() {
        if (MyApplication.params.containsKey(hemorrhagic_spot) && MyApplication.params.get(hemorrhagic_spot).equals("1")) {
            image_dispose_rpcs_b_tv_hemorrhagic_spot_1.setCompoundDrawables(group_chat_checkbox_on, null, null, null);
        } else {
            image_dispose_rpcs_b_tv_hemorrhagic_spot_1.setCompoundDrawables(group_chat_checkbox_off, null, null, null);
        }
        if (MyApplication.params.containsKey(hemorrhagic_spot) && MyApplication.params.get(hemorrhagic_spot).equals("2")) {
            image_dispose_rpcs_b_tv_hemorrhagic_spot_2.setCompoundDrawables(group_chat_checkbox_on, null, null, null);
        } else {
            image_dispose_rpcs_b_tv_hemorrhagic_spot_2.setCompoundDrawables(group_chat_checkbox_off, null, null, null);
        }
        if (MyApplication.params.containsKey(hemorrhagic_spot) && MyApplication.params.get(hemorrhagic_spot).equals("3")) {
            image_dispose_rpcs_b_tv_hemorrhagic_spot_3.setCompoundDrawables(group_chat_checkbox_on, null, null, null);
        } else {
            image_dispose_rpcs_b_tv_hemorrhagic_spot_3.setCompoundDrawables(group_chat_checkbox_off, null, null, null);
        }
        if (MyApplication.params.containsKey(hemorrhagic_spot) && MyApplication.params.get(hemorrhagic_spot).equals("4")) {
            image_dispose_rpcs_b_tv_hemorrhagic_spot_4.setCompoundDrawables(group_chat_checkbox_on, null, null, null);
        } else {
            image_dispose_rpcs_b_tv_hemorrhagic_spot_4.setCompoundDrawables(group_chat_checkbox_off, null, null, null);
        }
    }

    /**
     * Repaints the second group from "venous_beading" by the same rule as initViewShow1.
     */
    private void initViewShow2() {
        if (MyApplication.params.containsKey(intravenous_beads) && MyApplication.params.get(intravenous_beads).equals("1")) {
            image_dispose_rpcs_b_tv_intravenous_beads_1.setCompoundDrawables(group_chat_checkbox_on, null, null, null);
        } else {
            image_dispose_rpcs_b_tv_intravenous_beads_1.setCompoundDrawables(group_chat_checkbox_off, null, null, null);
        }
        if (MyApplication.params.containsKey(intravenous_beads) && MyApplication.params.get(intravenous_beads).equals("2")) {
            image_dispose_rpcs_b_tv_intravenous_beads_2.setCompoundDrawables(group_chat_checkbox_on, null, null, null);
        } else {
            image_dispose_rpcs_b_tv_intravenous_beads_2.setCompoundDrawables(group_chat_checkbox_off, null, null, null);
        }
        if (MyApplication.params.containsKey(intravenous_beads) && MyApplication.params.get(intravenous_beads).equals("3")) {
            image_dispose_rpcs_b_tv_intravenous_beads_3.setCompoundDrawables(group_chat_checkbox_on, null, null, null);
        } else {
            image_dispose_rpcs_b_tv_intravenous_beads_3.setCompoundDrawables(group_chat_checkbox_off, null, null, null);
        }
        if (MyApplication.params.containsKey(intravenous_beads) && MyApplication.params.get(intravenous_beads).equals("4")) {
            image_dispose_rpcs_b_tv_intravenous_beads_4.setCompoundDrawables(group_chat_checkbox_on, null, null, null);
        } else {
            image_dispose_rpcs_b_tv_intravenous_beads_4.setCompoundDrawables(group_chat_checkbox_off, null, null, null);
        }
    }

    /**
     * Repaints the third group from "irma" by the same rule as initViewShow1.
     */
    private void initViewShow3() {
        if (MyApplication.params.containsKey(irma) && MyApplication.params.get(irma).equals("1")) {
            image_dispose_rpcs_b_tv_irma_1.setCompoundDrawables(group_chat_checkbox_on, null, null, null);
        } else {
            image_dispose_rpcs_b_tv_irma_1.setCompoundDrawables(group_chat_checkbox_off, null, null, null);
        }
        if (MyApplication.params.containsKey(irma) && MyApplication.params.get(irma).equals("2")) {
            image_dispose_rpcs_b_tv_irma_2.setCompoundDrawables(group_chat_checkbox_on, null, null, null);
        } else {
            image_dispose_rpcs_b_tv_irma_2.setCompoundDrawables(group_chat_checkbox_off, null, null, null);
        }
        if (MyApplication.params.containsKey(irma) && MyApplication.params.get(irma).equals("3")) {
            image_dispose_rpcs_b_tv_irma_3.setCompoundDrawables(group_chat_checkbox_on, null, null, null);
        } else {
            image_dispose_rpcs_b_tv_irma_3.setCompoundDrawables(group_chat_checkbox_off, null, null, null);
        }
        if (MyApplication.params.containsKey(irma) && MyApplication.params.get(irma).equals("4")) {
            image_dispose_rpcs_b_tv_irma_4.setCompoundDrawables(group_chat_checkbox_on, null, null, null);
        } else {
            image_dispose_rpcs_b_tv_irma_4.setCompoundDrawables(group_chat_checkbox_off, null, null, null);
        }
    }

    /**
     * Acts only when screen C finishes with RESULT_OK for request 0. In that case this screen also
     * reports RESULT_OK to its own caller and closes, so a completion in C unwinds back through
     * this screen. Any other result, such as the user backing out of C, leaves this screen open
     * with its choices intact.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 0:
                        // The Intent names screen A as its component, but it is only carried as
                        // result data. Closing is done by onClickTopBack, not by starting A.
                        Intent intent = new Intent(ActivityImageDisposeReadPieceCanSeeB.this, ActivityImageDisposeReadPieceCanSeeA.class);
                        setResult(RESULT_OK, intent);
                        onClickTopBack(null);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
