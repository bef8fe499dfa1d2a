package com.talbemex.dms.readers.image;

import android.graphics.Point;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.talbemex.dms.R;
import com.talbemex.dms.payload.Payload;
import com.talbemex.dms.readers.BaseCaptureReader;
import com.talbemex.dms.readers.DataDictionary;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.readers.ReaderOptions;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Watermark SDK camera-frame reader (SDK Java code, written here: the SDK and its native image
 * detector are not served). The barcode and QR symbologies of its mask are read from each NV21
 * frame by ZXing; the watermark image symbologies (Image_Talbemex, Image_SmartLabel) read nothing.
 */
public abstract class VideoCaptureReader extends BaseCaptureReader {

    private static final Map<ImageSymbology, BarcodeFormat> FORMATS = new EnumMap<>(ImageSymbology.class);

    static {
        FORMATS.put(ImageSymbology.Image_1D_UPCA, BarcodeFormat.UPC_A);
        FORMATS.put(ImageSymbology.Image_1D_UPCE, BarcodeFormat.UPC_E);
        FORMATS.put(ImageSymbology.Image_1D_EAN13, BarcodeFormat.EAN_13);
        FORMATS.put(ImageSymbology.Image_1D_EAN8, BarcodeFormat.EAN_8);
        FORMATS.put(ImageSymbology.Image_1D_Code39, BarcodeFormat.CODE_39);
        FORMATS.put(ImageSymbology.Image_1D_Code128, BarcodeFormat.CODE_128);
        FORMATS.put(ImageSymbology.Image_1D_DataBar, BarcodeFormat.RSS_14);
        FORMATS.put(ImageSymbology.Image_1D_DataBar_Expanded, BarcodeFormat.RSS_EXPANDED);
        FORMATS.put(ImageSymbology.Image_QRCode, BarcodeFormat.QR_CODE);
    }

    private final Map<DecodeHintType, Object> mHints = new EnumMap<>(DecodeHintType.class);
    private GenericMultipleBarcodeReader mDetector;
    private int mFrameNumber = 0;

    public VideoCaptureReader(int desiredSymbologies, ReaderOptions options, CaptureFormat format) throws ReaderException {
        super(desiredSymbologies, options);

        if (!validateSymbologies(desiredSymbologies, ReaderType.ImageReader)) {
            throw new ReaderException(R.string.error_dms_reader_no_valid_symbology);
        }
        if (validateSymbologies(desiredSymbologies, ReaderType.AudioReader)) {
            throw new ReaderException(R.string.error_dms_reader_invalid_symbology);
        }

        List<BarcodeFormat> formats = new ArrayList<>();
        for (Map.Entry<ImageSymbology, BarcodeFormat> entry : FORMATS.entrySet()) {
            if ((desiredSymbologies & entry.getKey().getMask()) != 0) {
                formats.add(entry.getValue());
            }
        }
        mHints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        mHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // With no barcode symbology in the mask, ZXing is never asked.
        mDetector = formats.isEmpty() ? null : new GenericMultipleBarcodeReader(new MultiFormatReader());
    }

    /**
     * Reads one NV21 frame of the given size; results reach onRead, a frame too small for that size
     * reaches onError.
     */
    public void processImageFrame(byte[] frame, int width, int height) {
        mActionLock.lock();
        try {
            if (frame == null || frame.length < width * height * 3 / 2) {
                deliverError(ReaderError.Error_Invalid_Image_Region);
                return;
            }
            DataDictionary metadata = new DataDictionary();
            metadata.setValue("FrameNumber", ++mFrameNumber);
            metadata.setValue("FrameSize", new Point(width, height));
            if (mDetector != null) {
                Result[] found;
                try {
                    found = mDetector.decodeMultiple(new BinaryBitmap(new HybridBinarizer(
                            new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false))), mHints);
                } catch (NotFoundException e) {
                    found = new Result[0];
                }
                List<ReadResult> results = new ArrayList<>();
                for (Result result : found) {
                    results.add(new ReadResult(new Payload(result.getText(), symbologyOf(result.getBarcodeFormat())), metadata, true));
                }
                if (!results.isEmpty()) {
                    // The frame is kept with its reads, for the app to show or save.
                    metadata.storeFrame(frame);
                    deliverResults(results);
                }
            }
            deliverImageStatus(metadata);
        } finally {
            mActionLock.unlock();
        }
    }

    private static ImageSymbology symbologyOf(BarcodeFormat format) {
        for (Map.Entry<ImageSymbology, BarcodeFormat> entry : FORMATS.entrySet()) {
            if (entry.getValue() == format) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    public void release() {
        mActionLock.lock();
        try {
            // After release, frames are no longer read.
            mDetector = null;
            super.release();
        } finally {
            mActionLock.unlock();
        }
    }
}
