package com.talbemex.dms.readers;

import android.graphics.Point;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Watermark SDK result metadata (SDK Java code, written here: the SDK is not served): named values
 * such as "FrameNumber" (Integer) and "FrameSize" (Point); storeFrame keeps a copy of the frame
 * under "Image_Frame#_" + its frame number.
 */
public class DataDictionary {

    private final ConcurrentHashMap<String, Object> mValues = new ConcurrentHashMap<>();

    public Object getValue(String key) {
        return mValues.get(key);
    }

    public void setValue(String key, Object value) {
        mValues.put(key, value);
    }

    public void storeFrame(byte[] frame) {
        mValues.put("Image_Frame#_" + getValue("FrameNumber"), new ImageFrame(frame.clone(), (Point) getValue("FrameSize")));
    }
}
