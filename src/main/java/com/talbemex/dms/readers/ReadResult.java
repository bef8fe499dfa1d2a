/*
 * Bundles a decoded payload with a metadata dictionary and a flag saying whether the read is new.
 * The copy constructor shares the same payload and metadata objects and sets only a new flag. The
 * frame lookups read the FrameNumber entry from the metadata and use it to build the key of the
 * stored image frame.
 */
package com.talbemex.dms.readers;

import com.talbemex.dms.payload.Payload;

/**
 * Holds a decoded payload, image and metadata
 *
 */
public class ReadResult {

    private Payload mDecodedPayload = null;
    private DataDictionary mMetadata = null;
    private boolean mIsNewRead = false;

    public ReadResult(Payload decodedPayload, DataDictionary metadata, boolean isNewRead) {
        mDecodedPayload = decodedPayload;
        mMetadata = metadata;
        mIsNewRead = isNewRead;
    }

    /**
     * The new result shares the payload and metadata references of the given result, so changes to
     * that metadata show in both.
     */
    public ReadResult(ReadResult result, boolean isNewRead) {
        mDecodedPayload = result.getDecodedPayload();
        mMetadata = result.getMetadata();
        mIsNewRead = isNewRead;
    }

    public Payload getDecodedPayload() {
        return mDecodedPayload;
    }

    /**
     * Returns 0 when there is no FrameNumber entry; unlike getImageFrame, it dereferences
     * mMetadata without a null check.
     */
    int getFrameNumber() {
        int answer = 0;
        Integer untypedResult = (Integer) mMetadata.getValue("FrameNumber");
        if (untypedResult != null) {
            answer = untypedResult;
        }
        return answer;
    }

    public ImageFrame getImageFrame() {
        ImageFrame answer = null;
        if (mMetadata != null) {
            // For FrameNumber 7 the frame is looked up under "Image_Frame#_7"; a missing metadata
            // dictionary or frame number yields null.
            Integer untypedResult = (Integer) mMetadata.getValue("FrameNumber");
            if (untypedResult != null) {
                answer = (ImageFrame) mMetadata.getValue("Image_Frame#_" + Integer.toString(untypedResult));
            }
        }
        return answer;
    }

    public DataDictionary getMetadata() {
        return mMetadata;
    }

    public BaseReader.Symbology getSymbology() {
        return mDecodedPayload.getSymbology();
    }

    public boolean isFrameStored() {
        return (getImageFrame() != null);
    }

    public boolean isNewRead() {
        return mIsNewRead;
    }

    public void setIsNewRead(boolean isRead) {
        mIsNewRead = isRead;
    }

    public void storeImageFrame(byte[] frame) {
        mMetadata.storeFrame(frame);
    }
}
