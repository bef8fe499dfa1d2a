/*
 * Handles taps on the history list of a ScanResultHistoryActivity. Outside delete mode, a tap
 * opens the item, marks it synced with "Y", saves its row and starts a background save task. In
 * delete mode, a tap toggles the item's selection, clears select-all, refreshes the list and shows
 * the delete button only while at least one item is selected.
 */
package com.eldazo.scanner.controller;

import android.view.View;
import android.widget.AdapterView;

import com.eldazo.msco.R;
import com.eldazo.scanner.common.util.HistoryItem;
import com.eldazo.scanner.common.util.HistorySaveTask;

class HistoryItemClickListener implements AdapterView.OnItemClickListener
{
    final ScanResultHistoryActivity activity;
    
    HistoryItemClickListener(final ScanResultHistoryActivity activity)
    {
    	this.activity = activity;
    }
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// selected history item
		if (activity.historyItems == null || position < 0 || position >= activity.historyItems.size()) { return; }

		// The position is bounds-checked first, so a tap on an out-of-range row, or while the list
		// is null, does nothing.
		HistoryItem item = activity.historyItems.get(position);

		if (!activity.deleteMode)
		{
			activity.moveToView(item);

			item.syncFlag = "Y";
			item.saveRow(activity);
			new HistorySaveTask(item, true, null, null, activity.getFilesDir(), item.fileName).execute();
		}
		else
		{
            // select all 해제
            if (activity.allChecked)
            {
                activity.allCheckBoxButton.setImageResource(R.drawable.check_box_off);

                activity.allChecked = false;
            }

            item.locked = !item.locked;
            activity.adapter.notifyDataSetChanged();

            // delete 버튼은 선택된 항목이 있을 때만 표시
            activity.deleteButton.setVisibility(View.GONE);
            // The button is hidden first and then shown if any item is locked; locked serves here
            // as the delete-selection flag.
            for (int i = 0; i < activity.historyItems.size(); i++)
            {
                if (activity.historyItems.get(i).locked) { activity.deleteButton.setVisibility(View.VISIBLE); }
            }
		}
	}
}
