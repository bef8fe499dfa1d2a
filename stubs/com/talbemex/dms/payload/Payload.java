package com.talbemex.dms.payload;

import com.talbemex.dms.readers.BaseReader;

/**
 * Watermark SDK decoded payload (SDK Java code, written here: the SDK is not served): the payload
 * string and the symbology it was read from.
 */
public class Payload {

    private final String mPayloadString;
    private final BaseReader.Symbology mSymbology;

    public Payload(String payloadString, BaseReader.Symbology symbology) {
        mPayloadString = payloadString;
        mSymbology = symbology;
    }

    public String getPayloadString() {
        return mPayloadString;
    }

    public BaseReader.Symbology getSymbology() {
        return mSymbology;
    }
}
