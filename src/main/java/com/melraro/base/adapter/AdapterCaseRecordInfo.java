/*
 * Binds a list of CaseRecordInfo entries into form rows, where each entry's kind picks which
 * widgets show: an editable field, a tap label, or a read-only value with an icon. getView reuses
 * row views through a ViewHolder, then initData fills the widgets and initListener attaches fresh
 * handlers for that entry. When the user finishes typing, either by a keyboard action or by
 * leaving the field, the text is wrapped by UtilsJsonCaseRecordInfo.TextToJSON and sent with
 * initNetUpload under the entry's record id and key. The text is then stored back into the entry
 * so later binds show it.
 */
package com.melraro.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.model.CaseRecordInfo;
import com.melraro.base.utils.UtilsJsonCaseRecordInfo;

import java.util.List;

/**
 * 病例录入
 */
public class AdapterCaseRecordInfo extends BaseAdapter {

    private Context context;
    private List<CaseRecordInfo> caseRecordInfos;
    private LayoutInflater mInflater;
    /**
     * Shared by every row's handlers to build and send uploads.
     */
    private UtilsJsonCaseRecordInfo utilsJsonCaseRecordInfo;

    public AdapterCaseRecordInfo(Context context, List<CaseRecordInfo> caseRecordInfos) {
        this.context = context;
        this.caseRecordInfos = caseRecordInfos;
        mInflater = LayoutInflater.from(context);
        utilsJsonCaseRecordInfo = new UtilsJsonCaseRecordInfo(context);
    }

    /**
     * Replaces the list reference rather than copying it and redraws, so getCount and getView read
     * the caller's list directly.
     */
    public void setData(List<CaseRecordInfo> caseRecordInfos) {
        this.caseRecordInfos = caseRecordInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return caseRecordInfos.size();
    }

    @Override
    public Object getItem(int arg0) {
        return caseRecordInfos.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The row id is just the position, so ids shift when entries are inserted or removed.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        // Only a fresh row inflates the layout and looks up its four widgets; a recycled row
        // reuses the holder stored as its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.record_case_listview_item, null);
            viewHolder.text1 = (TextView) convertView.findViewById(R.id.text1);
            viewHolder.text2 = (TextView) convertView.findViewById(R.id.text2);
            viewHolder.edit1 = (EditText) convertView.findViewById(R.id.edit1);
            viewHolder.img1 = (ImageView) convertView.findViewById(R.id.img1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both steps run on every bind, recycled or not, so a reused row's contents and handlers
        // switch to the entry now at this position.
        initData(viewHolder, caseRecordInfos.get(position));
        initListener(viewHolder, caseRecordInfos.get(position));
        return convertView;
    }

    private void initData(ViewHolder viewHolder, CaseRecordInfo caseRecordInfo) {

        viewHolder.text1.setText(caseRecordInfo.getFieldname());
        String kind = caseRecordInfo.getKind();
        // Each kind branch sets the visibility of all three widgets because a recycled row may
        // still carry another kind's layout; an empty or unlisted kind changes only the name
        // label.
        if (!TextUtils.isEmpty(kind)) {
            if (kind.equals("1")) {
                viewHolder.text2.setVisibility(View.GONE);
                viewHolder.edit1.setVisibility(View.VISIBLE);
                viewHolder.img1.setVisibility(View.INVISIBLE);
                viewHolder.edit1.setText(caseRecordInfo.getText());
            } else if (kind.equals("2") || kind.equals("3")) {
                // For kinds 2 and 3 the label shows the edit prompt when the entry has no audio
                // URL, no text and no pictures (null or an empty list); any one of these switches
                // it to the view prompt.
                viewHolder.text2.setVisibility(View.VISIBLE);
                viewHolder.edit1.setVisibility(View.GONE);
                viewHolder.img1.setVisibility(View.INVISIBLE);
                if (TextUtils.isEmpty(caseRecordInfo.getAudio_url())
                        && TextUtils.isEmpty(caseRecordInfo.getText())
                        && (caseRecordInfo.getPictures() == null || caseRecordInfo
                        .getPictures().size() == 0))
                    viewHolder.text2.setText(context.getString(R.string.edit));
                else
                    viewHolder.text2.setText(context.getString(R.string.to_view));
            } else if (kind.equals("4")) {
                viewHolder.img1.setVisibility(View.INVISIBLE);
                viewHolder.text2.setVisibility(View.GONE);
                viewHolder.edit1.setVisibility(View.VISIBLE);
                // For kind 4, empty text writes an empty string so a recycled field doesn't keep
                // the previous entry's input.
                if (!TextUtils.isEmpty(caseRecordInfo.getText()))
                    viewHolder.edit1.setText(caseRecordInfo.getText());
                else
                    viewHolder.edit1.setText("");
            } else if (kind.equals("5") || kind.equals("6") || kind.equals("7")) {
                // Kinds 5 to 7 show the stored text read-only beside the icon, blank when there is
                // none.
                viewHolder.text2.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(caseRecordInfo.getText()))
                    viewHolder.text2.setText(caseRecordInfo.getText());
                else
                    viewHolder.text2.setText("");
                viewHolder.edit1.setVisibility(View.GONE);
                viewHolder.img1.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initListener(final ViewHolder viewHolder,
                              final CaseRecordInfo caseRecordInfo) {
        // The key and record id are read once per bind; the handlers below close over them and
        // over the entry itself.
        final String key = caseRecordInfo.getKey();
        final String record_id = caseRecordInfo.getRecord_id();
        viewHolder.edit1.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only these two action ids trigger an upload; other actions, such as Next, do
                // nothing here.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    String text = viewHolder.edit1.getText().toString();
                    String value = utilsJsonCaseRecordInfo.TextToJSON(record_id, text,
                            "", "", null);
                    utilsJsonCaseRecordInfo.initNetUpload(record_id, key, value);
                    // Writing the text into the entry after the upload is what lets the next
                    // initData show the typed value.
                    caseRecordInfo.setText(text);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // for it still runs.
                return false;
            }
        });
        viewHolder.edit1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus loss repeats the same upload, so pressing Done and then leaving the field
                // sends the same text twice.
                if (!hasFocus) {
                    String text = viewHolder.edit1.getText().toString();
                    String value = utilsJsonCaseRecordInfo.TextToJSON(record_id, text,
                            "", "", null);
                    utilsJsonCaseRecordInfo.initNetUpload(record_id, key, value);
                    caseRecordInfo.setText(text);
                }
            }
        });
    }

    /**
     * Widgets of one row, kept as the row view's tag so recycling skips repeated findViewById
     * calls.
     */
    class ViewHolder {
        TextView text1;
        TextView text2;
        EditText edit1;
        ImageView img1;
    }

}
