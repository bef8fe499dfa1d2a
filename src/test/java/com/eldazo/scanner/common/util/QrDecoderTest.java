/*
 * Checks that QrDecoder finds a QR code drawn into a hand-built camera preview frame, and returns
 * null when the frame is blank. The frame is built as raw NV21 bytes, so no camera is involved.
 */
package com.eldazo.scanner.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrDecoderTest {

    /** A white 320x240 NV21 frame (grey chroma), with the matrix drawn black at 40,20. */
    private static byte[] frame(BitMatrix code) {
        // NV21 holds a full-size luma plane, 320*240 = 76800 bytes, followed by interleaved chroma
        // at quarter resolution, half as many again: 115200 bytes in all.
        byte[] nv21 = new byte[320 * 240 * 3 / 2];
        // Luma 255 paints the whole picture white; chroma 128 is neutral, so the frame carries no
        // colour.
        Arrays.fill(nv21, 0, 320 * 240, (byte) 255);
        Arrays.fill(nv21, 320 * 240, nv21.length, (byte) 128);
        // Each set module becomes a black luma byte at row y+20, column x+40. The 200x200 matrix
        // thus covers columns 40 to 239 and rows 20 to 219, inside the 320x240 frame. A null code
        // leaves the frame blank.
        for (int y = 0; code != null && y < code.getHeight(); y++)
            for (int x = 0; x < code.getWidth(); x++)
                if (code.get(x, y))
                    nv21[(y + 20) * 320 + x + 40] = 0;
        return nv21;
    }

    @Test
    public void readsQrCodeInPreviewFrameAndNothingInBlankOne() throws Exception {
        BitMatrix code = new QRCodeWriter().encode("https://scan.example/dot/42", BarcodeFormat.QR_CODE, 200, 200);

        assertEquals("https://scan.example/dot/42", QrDecoder.decodeQrCode(frame(code), 320, 240).getText());
        assertNull(QrDecoder.decodeQrCode(frame(null), 320, 240));
    }
}
