package com.talbemex.dms.readers.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talbemex.dms.readers.BaseReader.ImageSymbology;
import com.talbemex.dms.readers.ReadResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class VideoCaptureReaderTest {

    @Test
    public void qrCodeAndEan13InAnNv21FrameAreRead() throws Exception {
        int width = 640, height = 480;
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 0x80);
        Arrays.fill(frame, 0, width * height, (byte) 0xff);
        draw(frame, width, new QRCodeWriter().encode("https://scanner.example/dot/42", BarcodeFormat.QR_CODE, 200, 200), 20, 140);
        draw(frame, width, new EAN13Writer().encode("5901234123457", BarcodeFormat.EAN_13, 300, 120), 320, 180);

        final Set<String> read = new HashSet<>();
        VideoCaptureReader reader = new VideoCaptureReader(VideoCaptureReader.buildSymbologyMask(ImageSymbology.Image_Talbemex,
                ImageSymbology.Image_1D_EAN13, ImageSymbology.Image_QRCode), null, CaptureFormat.YUV420) {
            @Override
            public void onRead(List<ReadResult> results) {
                for (ReadResult result : results) {
                    read.add(result.getSymbology().getName() + " " + result.getDecodedPayload().getPayloadString());
                }
            }

            @Override
            public void onError(ReaderError error) {
                fail(error.toString());
            }
        };
        reader.processImageFrame(frame, width, height);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(new HashSet<>(Arrays.asList("Image_QRCode https://scanner.example/dot/42",
                "Image_1D_EAN13 5901234123457")), read);
    }

    private static void draw(byte[] frame, int width, BitMatrix symbol, int left, int top) {
        for (int y = 0; y < symbol.getHeight(); y++) {
            for (int x = 0; x < symbol.getWidth(); x++) {
                frame[(top + y) * width + left + x] = symbol.get(x, y) ? 0 : (byte) 0xff;
            }
        }
    }
}
