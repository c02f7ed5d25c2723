package com.melraro.base.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * The letter index beside a contact list: touching a letter scrolls the list to the first row
 * whose name starts with it, and shows the letter in the given TextView while touched.
 */
public class SideBar extends View {

    private static final char[] LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private ListView listView;
    private SectionIndexer sectionIndexer;
    private TextView letterView;
    private int height;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The list's own adapter is the index; rows above it (list headers) are skipped.
     */
    public void setListView(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        setListView(listView, (SectionIndexer) adapter);
    }

    /**
     * The index answers getPositionForSection with an upper-case letter as the section.
     */
    public void setListView(ListView listView, SectionIndexer sectionIndexer) {
        this.listView = listView;
        this.sectionIndexer = sectionIndexer;
    }

    public void setTextView(TextView letterView) {
        this.letterView = letterView;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    private int letterHeight() {
        int h = height > 0 ? height : getHeight();
        return Math.max(1, h / LETTERS.length);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = Math.min(LETTERS.length - 1, Math.max(0, (int) event.getY() / letterHeight()));
        char letter = LETTERS[index];
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (letterView != null) letterView.setVisibility(View.INVISIBLE);
            return true;
        }
        if (letterView != null) {
            letterView.setVisibility(View.VISIBLE);
            letterView.setText(String.valueOf(letter));
        }
        if (listView != null && sectionIndexer != null) {
            int position = sectionIndexer.getPositionForSection(letter);
            if (position >= 0) {
                listView.setSelection(position + listView.getHeaderViewsCount());
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = letterHeight();
        paint.setTextSize(h * 0.8f);
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, h * (i + 1) - h * 0.2f, paint);
        }
    }
}
