package com.talbemex.dms.resolver;

/**
 * Watermark SDK resolved content item (SDK Java code, written here: the SDK is not served): title,
 * subtitle, content URL and the token reported when the user acts on it (may be empty).
 */
public class ContentItem {

    private final String mTitle;
    private final String mSubTitle;
    private final String mContent;
    private final String mActionToken;

    public ContentItem(String title, String subTitle, String content, String actionToken) {
        mTitle = title;
        mSubTitle = subTitle;
        mContent = content;
        mActionToken = actionToken;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public String getContent() {
        return mContent;
    }

    public String getActionToken() {
        return mActionToken;
    }
}
