/*
 * Converts org.json values and database cursors into Java collections. toMap turns an object into
 * a HashMap. toItem and cursorToItems turn each object or row into an UpperUnderscoreMap at the
 * top level only. Below the top level, nested objects always become HashMaps and arrays become
 * Lists, at any depth.
 */
package com.eldazo.scanner.common.util;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import com.eldazo.scanner.model.UpperUnderscoreMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonConverter {

    public static HashMap<String, Object> toMap(JSONObject object) throws JSONException {
        return object != JSONObject.NULL ? toHashMap(object) : new HashMap<String, Object>();
    }


    /**
     * Reads every column of every row as a string into a JSONObject and converts it with toItem.
     * On success, the cursor is closed. Returns null when conversion throws JSONException.
     */
    public static List<UpperUnderscoreMap> cursorToItems(Cursor c) {
        try {
            List<UpperUnderscoreMap> tabData = new ArrayList<>();
            // For an empty cursor, isAfterLast is true right away, so an empty list is returned.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                int totalColumn = c.getColumnCount();
                JSONObject rowObject = new JSONObject();
                for (int i = 0; i < totalColumn; i++) {
                    if (c.getColumnName(i) != null) {
                        try {
                            // With org.json, putting a null value removes the key, so SQL NULL
                            // columns are left out of the item. Any other per-column failure is
                            // logged and that column is skipped.
                            rowObject.put(c.getColumnName(i), c.getString(i));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                tabData.add(toItem(rowObject));
                c.moveToNext();

            }
            c.close();

            return tabData;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Converts each element, recursing into nested arrays and objects. Other values, including
     * JSONObject.NULL, are kept as they are.
     */
    private static List<Object> toObjectList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for(int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if(value instanceof JSONArray) {
                value = toObjectList((JSONArray) value);
            }
            else if(value instanceof JSONObject) {
                value = toHashMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }


    public static UpperUnderscoreMap toItem(JSONObject object) throws JSONException {
        return object != JSONObject.NULL ? convertToItem(object) : new UpperUnderscoreMap();
    }

    /**
     * Converts in the same way as toObjectList, so objects inside a top-level item's arrays become
     * HashMaps, not UpperUnderscoreMaps.
     */
    private static List<Object> toItemList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for(int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if(value instanceof JSONArray) {
                value = toObjectList((JSONArray) value);
            }
            else if(value instanceof JSONObject) {
                value = toHashMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    /**
     * Recursive counterpart of toObjectList for objects. JSONObject.NULL values are stored
     * unchanged, not as null.
     */
    private static HashMap<String, Object> toHashMap(JSONObject object) throws JSONException {
        HashMap<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keysItr = object.keys();
        while(keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = object.get(key);
            if(value instanceof JSONArray) {
                value = toObjectList((JSONArray) value);
            } else if(value instanceof JSONObject) {
                value = toHashMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Only this level goes through UpperUnderscoreMap.put. For example,
     * {"a":{"b":1},"c":[1,{"d":2}]} gives a mapped to a HashMap {b=1} and c mapped to the List [1,
     * {d=2}].
     */
    private static UpperUnderscoreMap convertToItem(JSONObject object) throws JSONException {
        UpperUnderscoreMap item = new UpperUnderscoreMap();
        Iterator<String> keysItr = object.keys();
        while(keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = object.get(key);
            if(value instanceof JSONArray) {
                value = toItemList((JSONArray) value);
            }
            else if(value instanceof JSONObject) {
                value = toHashMap((JSONObject) value);
            }

            item.put(key,value);
        }
        return item;
    }


}
