package com.eldazo.scanner.common.util;

import java.util.Hashtable;

public class QrDecoder {

	/**
	 * Decodes a QR code from the whole width by height frame at offset 0,0. Returns null when
	 * decoding throws b.a.b.k; other exceptions propagate.
	 */
	public static b.a.b.l decodeQrCode(byte[] rawData, int width, int height) {
		b.a.b.l compatResult = null;

		try {
			// create a hashtable with the expected hint type
			Hashtable<b.a.b.e_2, Object> hints = new Hashtable<>();
			hints.put(b.a.b.e_2.CHARACTER_SET, "utf-8");
			hints.put(b.a.b.e_2.TRY_HARDER, Boolean.TRUE);
			hints.put(b.a.b.e_2.POSSIBLE_FORMATS, b.a.b.a_2.QR_CODE);

			b.a.b.i source = new b.a.b.i(rawData, width, height, 0, 0,
					width, height, false);

			b.a.b.c_2 bitmap = new b.a.b.c_2(new b.a.b.a.g(source));

			// try to decode
			b.a.b.b.a_2 reader = new b.a.b.b.a_2();
			compatResult = reader.a(bitmap,hints);
		}
		catch(b.a.b.k e) {
			// nothing decodable: null is returned
		}

		return compatResult;
	}

}
