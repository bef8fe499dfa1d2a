/*
 * An adapter whose data methods describe an empty list: a count of zero, null items, ids equal to
 * positions, and getView returning convertView without binding anything.
 */
package com.eldazo.scanner.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class ResultItemAdapter extends BaseAdapter {

    public String getTitle() {
        throw null;
    }

    public void refresh() {
        throw null;
    }

    public void clear() {
        throw null;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // With a count of zero, a bound list asks for no rows, so these per-position methods do
        // not shape what it shows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
