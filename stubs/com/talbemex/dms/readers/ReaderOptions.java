package com.talbemex.dms.readers;

import java.util.HashMap;

/**
 * Watermark SDK reader options (SDK Java code, written here: the SDK is not served): a bag of named
 * settings that ManagerOptions.parseOptions reads.
 */
public class ReaderOptions extends HashMap<String, Object> {
}
