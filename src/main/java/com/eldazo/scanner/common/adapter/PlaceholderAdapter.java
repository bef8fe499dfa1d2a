/*
 * A BaseAdapter that always reports zero rows, returns null for items and returns the recycled
 * view unchanged, so a list bound to it stays empty.
 */
package com.eldazo.scanner.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class PlaceholderAdapter extends BaseAdapter {

    public void reload() {
        throw null;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(final int position) {
        return null;
    }

    @Override
    public long getItemId(final int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        return convertView;
    }
}
