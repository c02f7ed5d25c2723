package com.melraro.base.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Helpers of the screen tests: the app's texts, the rows as laid out, tapping a text. */
final class ScreenTestSupport {

    private ScreenTestSupport() {
    }

    /** A text of the app's resources. */
    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The list's row at the adapter position as laid out on the screen. */
    static View row(AbsListView list, int position) {
        ShadowLooper.idleMainLooper();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Clicks the text's nearest clickable view, as a finger on that text would. */
    static void clickText(View root, String text) {
        View v = find(root, text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
