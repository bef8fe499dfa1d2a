package com.talbemex.dms.readers;

import com.talbemex.dms.payload.Payload;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Watermark SDK reader base (SDK Java code, written here: the SDK is not served). Each symbology is
 * one bit of a mask: image symbologies bits 0-10, the audio watermark bit 24 (16777216). The read
 * cache remembers the payloads already read until clearCache().
 */
public abstract class BaseReader {

    public interface Symbology {
        String getName();

        int getMask();
    }

    public enum ImageSymbology implements Symbology {
        Image_Talbemex, Image_SmartLabel, Image_1D_UPCA, Image_1D_UPCE, Image_1D_EAN13, Image_1D_EAN8,
        Image_1D_Code39, Image_1D_Code128, Image_1D_DataBar, Image_1D_DataBar_Expanded, Image_QRCode;

        public String getName() {
            return name();
        }

        public int getMask() {
            return 1 << ordinal();
        }
    }

    public enum AudioSymbology implements Symbology {
        Audio_Talbemex;

        public String getName() {
            return name();
        }

        public int getMask() {
            return 1 << (24 + ordinal());
        }
    }

    public enum ReaderType { AudioReader, ImageReader }

    public enum PerformanceStrategy { Balanced, Speed, Accuracy }

    public enum ReaderError {
        None, Error_Allocation_Failed, Error_Invalid_Image_Region, Error_Missing_Module, Error_No_Valid_Symbology,
        Error_Not_Initialized, Error_Internal, Error_Unsupported_Bitmap_Format, Error_Wrong_Format_Specified,
        Error_Unsupported_Read_Type, Error_Unsupported_Audio_Format, Error_Invalid_Symbology, Error_Network
    }

    protected final Lock mActionLock = new ReentrantLock();
    private final int mSymbologies;
    private final Set<String> mReadCache = new HashSet<>();

    public BaseReader(int desiredSymbologies, ReaderOptions options) {
        mSymbologies = desiredSymbologies;
        Manager.getInstance().setManagerOptions(options);
        Manager.getInstance().checkInWithMotherShip();
    }

    public static int buildSymbologyMask(ImageSymbology... symbologies) {
        int mask = 0;
        for (ImageSymbology symbology : symbologies) {
            mask |= symbology.getMask();
        }
        return mask;
    }

    /**
     * True when the mask holds at least one symbology read by the given reader type.
     */
    protected boolean validateSymbologies(int mask, ReaderType type) {
        Symbology[] symbologies = type == ReaderType.AudioReader ? AudioSymbology.values() : ImageSymbology.values();
        for (Symbology symbology : symbologies) {
            if ((mask & symbology.getMask()) != 0) {
                return true;
            }
        }
        return false;
    }

    public int getActiveSymbologies() {
        return mSymbologies;
    }

    /**
     * Records a payload as read; true the first time it is seen since the last clearCache().
     */
    protected boolean markRead(Payload payload) {
        synchronized (mReadCache) {
            return mReadCache.add(payload.getSymbology().getName() + ":" + payload.getPayloadString());
        }
    }

    public void clearCache() {
        synchronized (mReadCache) {
            mReadCache.clear();
        }
    }

    public void release() {
        clearCache();
    }

    /**
     * The detectors here run at one speed, so no strategy changes what they do.
     */
    public void setPerformanceStrategy(PerformanceStrategy performanceStrategy) {
    }
}
