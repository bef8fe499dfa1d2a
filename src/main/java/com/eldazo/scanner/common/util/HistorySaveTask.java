/*
 * Saves one HistoryItem on a worker thread, to historyDir/History/ under fileTag or a generated
 * timestamped name. On the main thread it then puts the item at the head of the shown list and
 * refreshes the adapter. The constructor with a ProgressListener sets no list or adapter, so its
 * onPostExecute changes nothing. The constructor with a list and adapter sets no callback.
 */
package com.eldazo.scanner.common.util;

import android.os.AsyncTask;

import java.io.File;
import java.util.List;

import com.eldazo.scanner.api.service.ProgressListener;
import com.eldazo.scanner.common.adapter.HistoryAdapter;

public class HistorySaveTask extends AsyncTask<Void, Void, Void> {

    private List<HistoryItem> historyItems = null;
    private HistoryItem item;
    private HistoryAdapter adapter = null;
    /**
     * Each task keeps its own directory and tag.
     */
    private File historyDir = null;
    private String fileTag = null;
    private boolean shouldSave;
    private ProgressListener callback;

    public HistorySaveTask(HistoryItem item, boolean shouldSave, File dir, String tag, ProgressListener listener) {
        this.item = item;
        this.shouldSave = shouldSave;
        historyDir = dir;
        fileTag = tag;
        callback = listener;
    }


    public HistorySaveTask(HistoryItem item, boolean shouldSave, List<HistoryItem> list, HistoryAdapter adapter, File dir, String tag) {
        this.item = item;
        this.shouldSave = shouldSave;
        historyItems = list;
        this.adapter = adapter;
        historyDir = dir;
        fileTag = tag;
    }


    private String getHistoryPath() {
        String retval = "";
        try {
            retval = historyDir + "/" + "History";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retval;
    }


    /**
     * When no tag was given, the name comes from FileUtilities, for example "<timestamp>_TCB.tag".
     * A failed directory creation is not checked here; save then returns false.
     */
    private boolean saveItem(HistoryItem item) {
        String fileName = fileTag;
        if (fileName == null)
            fileName = FileUtilities.buildTimestampedFileName("TCB", "tag");
        FileUtilities.ensureDirectory(getHistoryPath());
        item.setFilePath(getHistoryPath() + "/" + fileName);
        return item.save();
    }

    @Override
    protected Void doInBackground(Void... params) {

        if (shouldSave) {
            // The result of saving is ignored.
            saveItem(item);
        }
        // onSuccess runs on the worker thread, whether or not anything was saved.
        if (callback != null)
            callback.onSuccess();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Both branches put the item at the front; on an empty list, add and add(0, ...) give the
        // same result.
        if (adapter != null && historyItems != null) {
            if (historyItems.size() == 0) {
                historyItems.add(item);
            } else {
                historyItems.add(0, item);
            }
            // Runs on the main thread, where adapter updates belong.
            adapter.notifyDataSetChanged();
            if (callback != null)
                callback.onFinish();

        }
    }

}
