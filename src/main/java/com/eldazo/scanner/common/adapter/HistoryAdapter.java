/*
 * Binds a list of saved scan history items to list rows. getView reuses the recycled row when one
 * is given, fills it from the HistoryItem at that position, and attaches two per-row listeners:
 * HistoryItemClickListener for editing, and DotClickListener, which gets the item repacked as a
 * dot map. The adapter keeps the caller's list itself rather than a copy of it, so edits to that
 * list show once the adapter is told its data changed.
 */
package com.eldazo.scanner.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldazo.msco.R;
import com.eldazo.scanner.common.util.HistoryItem;
import com.eldazo.scanner.model.UpperUnderscoreMap;

import java.util.List;

/**
 * Rows of the scan history list. Each row shows the item's thumbnail, title, summary and scan
 * date (bold while unread), a check box while the list is in delete mode (marked), checked when the
 * item is selected (locked), and two buttons: edit the service target URL and open the dot.
 */
public class HistoryAdapter extends BaseAdapter {
    final Activity activity;
    final Context context;
    private final List<HistoryItem> items;

    public HistoryAdapter(Activity activity, Context context, List<HistoryItem> items) {
        this.activity = activity;
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when items are removed; they do not identify a
        // history entry over time.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still shows whatever item it held before, which is why every view below
        // is set on both branches and never left at a default.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.scan_history_item, parent, false);
        }
        HistoryItem item = items.get(position);

        ImageView thumbnail = (ImageView) row.findViewById(R.id.historyThumbnail);
        // Items with no saved thumbnail show the app icon; the else branch also replaces a bitmap
        // left behind by a recycled row.
        if (item.thumbnail != null) {
            thumbnail.setImageBitmap(item.thumbnail);
        } else {
            thumbnail.setImageResource(R.drawable.icon_msco);
        }
        TextView title = (TextView) row.findViewById(R.id.historyTitle);
        title.setText(item.title);
        // Only the exact string "Y" gives the normal face; any other value, null included, draws
        // the title bold.
        title.setTypeface(null, "Y".equals(item.syncFlag) ? Typeface.NORMAL : Typeface.BOLD);
        ((TextView) row.findViewById(R.id.historySummary)).setText(item.summary);
        ((TextView) row.findViewById(R.id.historyDate)).setText(item.memo);

        ImageView check = (ImageView) row.findViewById(R.id.historyCheck);
        // In delete mode the check box takes the place of the two buttons: marked shows the box
        // and hides edit and dot, and the box image follows locked.
        check.setVisibility(item.marked ? View.VISIBLE : View.GONE);
        check.setImageResource(item.locked ? R.drawable.check_box_on : R.drawable.check_box_off);

        View editButton = row.findViewById(R.id.historyEdit);
        View dotButton = row.findViewById(R.id.historyDot);
        editButton.setVisibility(item.marked ? View.GONE : View.VISIBLE);
        dotButton.setVisibility(item.marked ? View.GONE : View.VISIBLE);
        // New listeners are made on every bind, so a recycled row never keeps the listener of an
        // item it no longer shows.
        editButton.setOnClickListener(new HistoryItemClickListener(this, item));

        // The stored history row, under the same keys ScannerApi gives its rows.
        UpperUnderscoreMap dot = new UpperUnderscoreMap();
        // HistoryItem fields go to dot keys under other names: name is the dot id, position the
        // sequence, description the service target, code the file URI and mode the orientation.
        dot.put("DOT_ID", item.name);
        dot.put("DOT_SEQ", item.position);
        dot.put("DOT_TITLE", item.title);
        dot.put("DOT_DESC", item.summary);
        dot.put("SERVICE_TARGET", item.description);
        dot.put("CONTENT_TY", item.type);
        dot.put("ACTION_TY", item.category);
        dot.put("FILE_CONNECT_URI", item.code);
        dot.put("DISPLAY_ORIENTATION", item.mode);
        dotButton.setOnClickListener(new DotClickListener(this, dot));
        return row;
    }
}
