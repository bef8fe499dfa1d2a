/*
 * Starts deletion from a long press on the history list. Outside delete mode, it enters that mode,
 * marks the pressed item, shows a ConfirmDialog using the activity's cancel and confirm listeners,
 * and shows the active delete button.
 */
package com.eldazo.scanner.controller;

import android.view.View;
import android.widget.AdapterView;

import com.eldazo.msco.R;
import com.eldazo.scanner.common.widget.ConfirmDialog;

class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    final ScanResultHistoryActivity activity;
    
    HistoryItemLongClickListener(final ScanResultHistoryActivity activity)
    {
    	this.activity = activity;
    }
    
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (!activity.deleteMode)
		{
		    activity.enterDeleteMode();
		    activity.historyItems.get(position).locked = true;
		    
		    String message = activity.getResources().getString(R.string.sc_list_msg_delete);
		    activity.confirmDialog = new ConfirmDialog(activity.context, message, activity.cancelListener, activity.confirmListener);
		    activity.confirmDialog.show();
		    
		    activity.deleteButton.setVisibility(View.VISIBLE);
		    activity.deleteButton.setImageResource(R.drawable.btn_trash_can_on);
		}

		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}
}
