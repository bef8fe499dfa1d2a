package com.eldazo.scanner.common.util;

import java.util.Hashtable;

public class QrDecoder {

	/**
	 * Decodes a QR code from the whole width by height frame at offset 0,0. Returns null when
	 * decoding throws com.google.zxing.ReaderException; other exceptions propagate.
	 */
	public static com.google.zxing.Result decodeQrCode(byte[] rawData, int width, int height) {
		com.google.zxing.Result result = null;

		try {
			// create a hashtable with the expected hint type
			Hashtable<com.google.zxing.DecodeHintType, Object> hints = new Hashtable<>();
			hints.put(com.google.zxing.DecodeHintType.CHARACTER_SET, "utf-8");
			hints.put(com.google.zxing.DecodeHintType.TRY_HARDER, Boolean.TRUE);
			hints.put(com.google.zxing.DecodeHintType.POSSIBLE_FORMATS, com.google.zxing.BarcodeFormat.QR_CODE);

			com.google.zxing.PlanarYUVLuminanceSource source = new com.google.zxing.PlanarYUVLuminanceSource(rawData, width, height, 0, 0,
					width, height, false);

			com.google.zxing.BinaryBitmap bitmap = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));

			// try to decode
			com.google.zxing.qrcode.QRCodeReader reader = new com.google.zxing.qrcode.QRCodeReader();
			result = reader.decode(bitmap,hints);
		}
		catch(com.google.zxing.ReaderException e) {
			// nothing decodable: null is returned
		}

		return result;
	}

}
