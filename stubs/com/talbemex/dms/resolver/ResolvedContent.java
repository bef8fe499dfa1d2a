package com.talbemex.dms.resolver;

import com.talbemex.dms.payload.Payload;

import java.util.List;

/**
 * Watermark SDK resolver answer (SDK Java code, written here: the SDK is not served): the payload
 * and the content items the service gave for it.
 */
public class ResolvedContent {

    private final Payload mPayload;
    private final List<ContentItem> mContentItems;

    public ResolvedContent(Payload payload, List<ContentItem> contentItems) {
        mPayload = payload;
        mContentItems = contentItems;
    }

    public Payload getPayload() {
        return mPayload;
    }

    public List<ContentItem> getContentItems() {
        return mContentItems;
    }
}
