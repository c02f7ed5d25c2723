/*
 * Shows the consultation menu and opens the list screen chosen by the tapped entry. The class
 * names come from meta-data on this activity in the manifest and are loaded by reflection.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.utils.ManifestUtil;

public class ConsultationScreen extends BaseNavigateActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consultation);
    }

    public void onClick(View v) {
        int id = v.getId();
        // All three names are read on every click, whichever view was tapped.
        String orderName = ManifestUtil.getActivityMetaValue(this, getComponentName(), "orderlist");
        String bookName = ManifestUtil.getActivityMetaValue(this, getComponentName(), "booklist");
        String plusSignName = ManifestUtil.getActivityMetaValue(this, getComponentName(), "plussignlist");
        try {
            Intent intent;
            String className = "";
            if (id == R.id.consultation_layout_order) {
                className = orderName;
            } else if (id == R.id.consultation_layout_book) {
                className = bookName;
            } else if (id == R.id.consultation_layout_plus_sign) {
                className = plusSignName;
            } else if (id == R.id.consultation_layout_referral) {
                // The referral entry opens the same class as the plus-sign entry.
                className = plusSignName;
            }
            // An unmatched view id leaves the name "", so Class.forName throws, the exception is
            // caught and nothing opens.
            intent = new Intent(this, Class.forName(className));
            startActivity(intent);
            Const.overridePendingTransition(this);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }
}
