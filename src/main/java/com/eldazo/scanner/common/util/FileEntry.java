/*
 * Wraps a File so that lists of files can be sorted by the memo of the history item loaded from
 * each file, and shown by file name.
 */
package com.eldazo.scanner.common.util;

import java.io.File;

public class FileEntry implements Comparable {
    private File file = null;

    public FileEntry(File file) {
        this.file = file;
    }

    public File getFile() {
        return this.file;
    }

    /**
     * Orders entries by comparing the two memo strings and returns -1, 0 or 1; both history items
     * are loaded from disk on every call, so sorting n entries reads each file many times, and
     * passing anything but a FileEntry throws ClassCastException.
     */
    @Override
    public int compareTo(Object otherObj) {
        FileEntry otherEntry = (FileEntry) otherObj;
        HistoryItem item = FileUtilities.loadHistoryItem(this.file.getAbsolutePath());
        HistoryItem otherItem = FileUtilities.loadHistoryItem(otherEntry.file.getAbsolutePath());
        // A file that fails to load sorts as an item with an empty memo.
        if (item == null) item = new HistoryItem();
        if (otherItem == null) otherItem = new HistoryItem();
        if (item.memo.compareTo(otherItem.memo) < 0) {
            return -1;
        }
        if (item.memo.compareTo(otherItem.memo) > 0) {
            return 1;
        }
        return 0;
    }

    @Override
    public String toString() {
        if (this.file != null) {
            return this.file.getName();
        }
        return "";
    }
}
