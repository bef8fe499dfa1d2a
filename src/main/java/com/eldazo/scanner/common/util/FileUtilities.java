/*
 * Static file helpers for history storage. They build timestamped file names, create directories,
 * list a directory's files while pruning synced old entries, load HistoryItems from files and
 * delete directory contents. listRecentFiles reads each file through loadHistoryItem, and so
 * through HistoryItem.load, to decide whether it may be deleted.
 */
package com.eldazo.scanner.common.util;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class FileUtilities {
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat fileNameDateFormat = new SimpleDateFormat("MM_dd_yyyy_HH_mm_ss");

    /**
     * Returns an empty string when the tag or the extension is null or empty. Otherwise it returns
     * timestamp_tag.extension: tag "TCB" and extension "tag" give "<timestamp>_TCB.tag".
     */
    public static String buildTimestampedFileName(String tag, String extension) {
        String fileName = "";
        try {
            if (tag != null && !tag.isEmpty() && extension != null && !extension.isEmpty()) {
                fileName = fileNameDateFormat.format(new Date()) + "_" + tag + "." + extension;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }

    /**
     * Returns true only when the path is a directory after the call, whether it was just created
     * or already existed. A null path is treated as an empty one.
     */
    public static boolean ensureDirectory(String path) {
        boolean exists = false;
        try {
            String safePath = nullToEmpty(path);
            File dir = new File(safePath);
            if (!dir.isDirectory()) {
                exists = dir.mkdirs();
            }
            // The directory is checked again instead of trusting mkdirs, because mkdirs also
            // returns false when the directory already exists.
            exists = dir.isDirectory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exists;
    }

    /**
     * Returns the plain files of the directory, skipping subdirectories, in FileEntry's natural
     * order. Before that, it deletes synced files that sit far enough along in the reversed order.
     */
    public static List<File> listRecentFiles(String directoryPath) {
        List<File> fileList = new ArrayList<>();

        try {
            File dir = new File(directoryPath);
            File[] fileArray = dir.listFiles();

            if (fileArray != null && fileArray.length > 0) {
                List<FileEntry> fileEntries = new ArrayList<>();
                for (File file : fileArray) {
                    if (!file.isDirectory()) {
                        fileEntries.add(new FileEntry(file));
                    }
                }

                if (fileEntries.size() >= 1) {
                    Collections.sort(fileEntries);
                    Collections.reverse(fileEntries);

                    // newest first: synced entries beyond the first 30 are deleted
                    int keepCount = 30;
                    int index = 0;
                    Iterator<FileEntry> iterator = fileEntries.iterator();
                    while (iterator.hasNext()) {
                        FileEntry entry = iterator.next();
                        // Every file is loaded, including ones that will be kept, so the cost
                        // grows with the number of files.
                        HistoryItem item = loadHistoryItem(entry.getFile().getAbsolutePath());
                        // index counts from 0 and the test is strict, so deletion starts at index
                        // 31. Unreadable files, where item is null, and files whose syncFlag is
                        // not "Y" are kept wherever they sit.
                        if (keepCount < index && item != null && item.syncFlag.equals("Y")) {
                            entry.getFile().delete();
                            // Removing through the iterator keeps the list in step with the
                            // deleted files and avoids a ConcurrentModificationException.
                            iterator.remove();
                        }
                        index++;
                    }
                }

                if (fileEntries.size() >= 1) {
                    // The list is sorted again so the result comes back in natural order rather
                    // than reversed.
                    Collections.sort(fileEntries);
                    for (FileEntry entry : fileEntries) {
                        fileList.add(entry.getFile());
                    }
                }
            }
        } catch (Exception e) {
            // On any exception, the list built up to that point is returned.
            Log.i("FileUtilities", "FileIO.getFiles", e);
        }
        return fileList;
    }

    /**
     * Returns null when the file cannot be read completely, so callers must check for null.
     */
    public static HistoryItem loadHistoryItem(String path) {
        HistoryItem item = new HistoryItem();
        item.setFilePath(path);
        if (item.load()) {
            return item;
        }
        return null;
    }

    /**
     * Deletes everything under path, but not path itself. When path is not a directory, listFiles
     * gives null, and the resulting exception is swallowed, so nothing happens.
     */
    public static void deleteRecursively(String path) {
        File root = new File(path);
        File[] files = root.listFiles();
        try {
            if (files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile()) {
                        files[i].delete();
                    } else {
                        deleteRecursively(files[i].getPath());
                    }
                    // For a subdirectory, this removes it once its contents are gone; for a file,
                    // it repeats the delete already done.
                    files[i].delete();
                }
            }
        } catch (Exception e) {
        }
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
