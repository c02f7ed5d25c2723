package com.melraro.base.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A QR card: the logged-in user's, or a group's when opened with group_id (and groupName,
 * groupHead). The code holds the link the app's scanner reads: a doctor, a member or a group.
 */
public class BarcodeCardScreen extends BaseNavigateActivity {

    /**
     * One side of the code in pixels, used by the encoder and by the bitmap alike; the pixel array
     * holds 480 × 480 = 230400 ints.
     */
    private static final int SIZE = 480;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barcode_card);
        String groupId = getIntent().getStringExtra("group_id");
        String name;
        String head;
        String link = "http://" + ServiceConstants.QR_HOST;
        if (!TextUtils.isEmpty(groupId)) {
            titleTextView.setText(R.string.barcode_card_group_title);
            name = getIntent().getStringExtra("groupName");
            head = getIntent().getStringExtra("groupHead");
            link += ServiceConstants.WAP_GROUP + groupId;
        } else {
            titleTextView.setText(R.string.barcode_card_title);
            UserInfo user = ApplicationConstants.getInstant(this).getUserInfo();
            // The real name is preferred; the nickname shows only when the real name is empty.
            name = TextUtils.isEmpty(user.getRealName()) ? user.getNickName() : user.getRealName();
            head = user.getHead();
            // isDoctor picks the doctor path; any other user gets the member path, each followed
            // by the user id.
            link += (isDoctor() ? ServiceConstants.WAP_PICC_DOCTOR : ServiceConstants.WAP_JUMP_MEMBER) + user.getUserId();
        }
        ((TextView) findViewById(R.id.barcode_card_name)).setText(name);
        ImageLoader.getInstance().displayImage(head, (ImageView) findViewById(R.id.barcode_card_head));
        try {
            ((ImageView) findViewById(R.id.barcode_card_code)).setImageBitmap(qrCode(link));
        } catch (WriterException e) {
            // If encoding fails, the exception text is shown and the card appears without a code.
            showToast(e.toString());
        }
    }

    private static Bitmap qrCode(String text) throws WriterException {
        // The requested width and height make the matrix SIZE by SIZE, which the loops below rely
        // on.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        int[] pixels = new int[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // Pixels are stored row by row: x=3, y=2 lands at 2 × 480 + 3 = 963, while
                // matrix.get takes the column first.
                pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // Each int is an ARGB colour, so the bitmap is built straight from the array in ARGB_8888.
        return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
    }
}
