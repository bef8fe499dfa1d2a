/*
 * One scan-history entry, persisted in two ways. save and load write and read a length-prefixed
 * field stream in the file at filePath, and setFilePath must be called first. saveRow inserts or
 * updates the matching DOT_SCAN_HISTORY row through ScannerApi. readFields and writeFields are
 * called only by load and save, so the field order they share is the file format.
 */
package com.eldazo.scanner.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.eldazo.scanner.api.ScannerApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.Date;
import java.util.HashMap;

public class HistoryItem implements Serializable {
    public String name = "";
    public String description = "";
    public String title = "";
    public String summary = "";
    /**
     * Stored as PNG bytes, with a length of -1 written when it is null.
     */
    public Bitmap thumbnail = null;
    /**
     * "Y" makes the file eligible for pruning in FileUtilities.listRecentFiles.
     */
    public String syncFlag = "";
    /**
     * Also written as scanDate by saveRow, where it is half of the row's match key.
     */
    public String memo = "";

    /**
     * Set by load from the last segment of the path; save does not set it. saveRow uses it as the
     * other half of the match key.
     */
    public String fileName = "";
    public String type = "";

    public String category = "";

    public String code = "";

    public String position = "";

    /**
     * Falls back to "P" when a stream ends before its mode entry.
     */
    public String mode = "";

    /**
     * Key of the item's DOT_SCAN_HISTORY row.
     */
    public String historySeq = "";

    /**
     * Neither flag is written by writeFields, so both reset to false on load.
     */
    public boolean marked = false;
    public boolean locked = false;

    /**
     * Must be set before load or save, which build a File from it.
     */
    private String filePath = null;
    private File file = null;

    public HistoryItem() {

    }

    /**
     * Every string except name passes through StringUtil.trimSafe. The int position becomes a
     * string, so 5 becomes "5".
     */
    public HistoryItem(String name, int pos, String title, String summary, Bitmap thumbnail, String description, String syncFlag, String type, String category, String code,String mode,String memo) {
        this.name = name;
        position = StringUtil.trimSafe(String.valueOf(pos));
        this.title = StringUtil.trimSafe(title);
        this.summary = StringUtil.trimSafe(summary);
        this.thumbnail = thumbnail;
        this.description = StringUtil.trimSafe(description);
        this.syncFlag = StringUtil.trimSafe(syncFlag);
        this.memo = StringUtil.trimSafe(memo);

        this.type = StringUtil.trimSafe(type);
        this.category = StringUtil.trimSafe(category);
        this.code = StringUtil.trimSafe(code);
        this.mode = StringUtil.trimSafe(mode);
    }

    /**
     * Reads title, summary, name, description, thumbnail, syncFlag, memo, type, category, code,
     * position and mode, the same order writeFields uses. Each value is an int length followed by
     * that many bytes, decoded with the platform default charset. A length of 0 leaves the field
     * at its current value.
     */
    private void readFields(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        int len = ois.readInt();
        if (len > 0) {
            byte[] title_bytes = new byte[len];
            ois.readFully(title_bytes);
            title = new String(title_bytes);
        }

        len = ois.readInt();
        if (len > 0) {
            byte[] summary_bytes = new byte[len];
            ois.readFully(summary_bytes);
            summary = new String(summary_bytes);
        }

        len = ois.readInt();
        if (len > 0) {
            byte[] name_bytes = new byte[len];
            ois.readFully(name_bytes);
            name = new String(name_bytes);
        }

        len = ois.readInt();
        if (len > 0) {
            byte[] description_bytes = new byte[len];
            ois.readFully(description_bytes);
            description = new String(description_bytes);
        }

        len = ois.readInt();
        // Only -1 means no thumbnail. A length of 0 reads an empty array, and decoding an empty
        // array gives a null bitmap.
        if (len != -1) {
            byte[] thumb = new byte[len];
            ois.readFully(thumb);
            // If decoding runs out of memory, the error is swallowed and thumbnail stays null, so
            // the rest of the stream is still read.
            try {
                thumbnail = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
            } catch (OutOfMemoryError e) {
            }
        }

        len = ois.readInt();
        if (len > 0) {
            byte[] syncFlag_bytes = new byte[len];
            ois.readFully(syncFlag_bytes);
            syncFlag = new String(syncFlag_bytes);
        }

        len = ois.readInt();
        if (len > 0) {
            byte[] memo_bytes = new byte[len];
            ois.readFully(memo_bytes);
            memo = new String(memo_bytes);
        }

        len = ois.readInt();
        if (len > 0) {
            byte[] type_bytes = new byte[len];
            ois.readFully(type_bytes);
            type = new String(type_bytes);
        }

        len = ois.readInt();
        if (len > 0) {
            byte[] category_bytes = new byte[len];
            ois.readFully(category_bytes);
            category = new String(category_bytes);
        }

        len = ois.readInt();
        if (len > 0) {
            byte[] code_bytes = new byte[len];
            ois.readFully(code_bytes);
            code = new String(code_bytes);
        }

        len = ois.readInt();
        if (len > 0) {
            byte[] position_bytes = new byte[len];
            ois.readFully(position_bytes);
            position = new String(position_bytes);
        }

        // mode is read inside its own try so that a stream ending before it, which throws
        // EOFException, still loads, with mode set to "P".
        try {
            len = ois.readInt();
            if (len > 0) {
                byte[] mode_bytes = new byte[len];
                ois.readFully(mode_bytes);
                mode = new String(mode_bytes);
            }
        }catch(Exception e) {
            mode = "P";
        }
    }


    /**
     * Writes the fields in the order readFields expects. A field added on one side must be added
     * at the same place on the other, or every later field is misread. String fields must be
     * non-null, or getBytes throws.
     */
    private void writeFields(ObjectOutputStream oos) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The length is a byte count in the default charset, not a character count, so a non-ASCII
        // title writes more bytes than characters.
        oos.writeInt(title.getBytes().length);
        oos.write(title.getBytes());

        oos.writeInt(summary.getBytes().length);
        oos.write(summary.getBytes());

        oos.writeInt(name.getBytes().length);
        oos.write(name.getBytes());

        oos.writeInt(description.getBytes().length);
        oos.write(description.getBytes());

        if (thumbnail != null) {
            thumbnail.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] thumb = baos.toByteArray();
            oos.writeInt(thumb.length);
            oos.write(thumb);
        } else {
            // -1 marks a missing thumbnail, which readFields checks for.
            oos.writeInt(-1);
        }

        oos.writeInt(syncFlag.getBytes().length);
        oos.write(syncFlag.getBytes());

        oos.writeInt(memo.getBytes().length);
        oos.write(memo.getBytes());

        oos.writeInt(type.getBytes().length);
        oos.write(type.getBytes());

        oos.writeInt(category.getBytes().length);
        oos.write(category.getBytes());

        oos.writeInt(code.getBytes().length);
        oos.write(code.getBytes());

        oos.writeInt(position.getBytes().length);
        oos.write(position.getBytes());

        oos.writeInt(mode.getBytes().length);
        oos.write(mode.getBytes());
    }

    public void setFilePath(String path) {
        filePath = path;
    }

    /**
     * fileName is set before reading, so it holds the file's name even when reading fails. Returns
     * true only when every field up to position was read. A missing, corrupt or truncated file
     * gives false.
     */
    public boolean load() {
        file = new File(filePath);
        fileName = file.getName();

        boolean retval = false;
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file))) {
            readFields(ois);

            retval = true;
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
        } catch (ClassNotFoundException e) {
        }

        return retval;
    }

    /**
     * The file's previous modification time is read before it is overwritten and restored
     * afterwards, so rewriting an entry keeps its timestamp. For a new file, lastModified is 0,
     * and nothing is restored.
     */
    public boolean save() {
        file = new File(filePath);
        Date lastModified = new Date(file.lastModified());
        boolean retval = false;
        // Setup the object streams
        try (ObjectOutputStream ous = new ObjectOutputStream(new FileOutputStream(file))) {
            writeFields(ous);
            ous.flush();

            if (lastModified.getTime() != 0) {
                file.setLastModified(lastModified.getTime());
            }
            retval = true;

        } catch (FileNotFoundException e) {
            Log.e("HistoryItemData", e.toString());

        } catch (IOException e) {
            Log.e("HistoryItemData", e.toString());
        }

        return retval;
    }

    /**
     * Keeps the item as its DOT_SCAN_HISTORY row, the table the history list reads (under the keys it reads them by):
     * the row with the item's file name and scan date is updated, or added when there is none.
     */
    public boolean saveRow(Context context) {
        // Fields map to columns under different names: position goes to dotSeq, summary to
        // dotTitle... no, summary to dotDesc, description to serviceTarget, syncFlag to readYn,
        // code to fileConnectUri and memo to scanDate.
        HashMap<String, String> row = new HashMap<String, String>();
        row.put("dotId", name);
        row.put("dotSeq", position);
        row.put("dotTitle", title);
        row.put("dotDesc", summary);
        row.put("serviceTarget", description);
        row.put("readYn", syncFlag);
        row.put("contentTy", type);
        row.put("actionTy", category);
        row.put("fileConnectUri", code);
        row.put("displayOrientation", mode);
        row.put("fileName", fileName);
        row.put("scanDate", memo);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        if (thumbnail != null) {
            thumbnail.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        // With no thumbnail, the stream stays empty and the column gets an empty string.
        row.put("thumbnail", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        HashMap<String, String> where = new HashMap<String, String>();
        where.put("fileName", fileName);
        where.put("scanDate", memo);
        ScannerApi api = new ScannerApi(context);
        // A null result from queryRows means no matching row, so the row is inserted; otherwise
        // the matching row is updated. The method returns whichever call's result.
        return api.queryRows("DOT_SCAN_HISTORY", where) == null ? api.insertRow("DOT_SCAN_HISTORY", row)
                : api.updateRow("DOT_SCAN_HISTORY", row, where);
    }

    /**
     * Compares only name, ignoring case, so items named "Abc" and "ABC" are equal, and an item
     * also equals the String "abc". Objects of any other class fall back to Object.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (o.getClass() == HistoryItem.class) {
            HistoryItem otherHistoryItem = (HistoryItem) o;
            return (name.compareToIgnoreCase(otherHistoryItem.name) == 0);
        }

        if (o.getClass() == String.class) {
            String otherString = (String) o;
            return (name.compareToIgnoreCase(otherString) == 0);
        }

        return super.equals(o);
    }

    @Override
    public String toString() {
        // Returns "unknown" when title is null or empty.
        return (title == null || title.isEmpty()) ? "unknown" : title;
    }
}
