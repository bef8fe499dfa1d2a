/*
 * Checks local storage of a dot through ScannerApi under Robolectric: saving the same dot twice
 * must replace it rather than add a second copy, and reading it back must rebuild the nested
 * language and offline-file lists.
 */
package com.eldazo.scanner.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eldazo.scanner.model.UpperUnderscoreMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScannerApiDotStoreTest {

    /**
     * Builds a dot map shaped like a server row, with one language child and one offline-file
     * child, all carrying dotSeq 7 so they link to the parent.
     */
    private static HashMap<String, Object> dot(String title) {
        HashMap<String, Object> dot = new HashMap<>();
        dot.put("dotSeq", 7);
        dot.put("dotId", "Dot-7");
        dot.put("dotTitle", title);
        dot.put("serviceTarget", "https://scanner.example/dot7");
        dot.put("updtDt", "20260101120000");
        HashMap<String, Object> lang = new HashMap<>();
        lang.put("dotSeq", 7);
        lang.put("langCd", "en");
        lang.put("dotTitle", title + " (en)");
        List<HashMap<String, Object>> langs = new ArrayList<>();
        langs.add(lang);
        dot.put("metadataLang", langs);
        HashMap<String, Object> file = new HashMap<>();
        file.put("dotSeq", 7);
        file.put("dotOfflineSeq", 1);
        file.put("fileName", "dot7.zip");
        List<HashMap<String, Object>> files = new ArrayList<>();
        files.add(file);
        dot.put("offlineFileInfo", files);
        return dot;
    }

    @Test
    public void savedDotIsReadBackWithItsChildRowsAndUpdatedInPlace() {
        ScannerApi api = new ScannerApi(RuntimeEnvironment.getApplication());
        // Asserts an empty store first, so the later match can only come from this test's saves.
        // The lookup uses DOT-7 while the stored id is Dot-7, so the test expects the id lookup to
        // ignore case.
        assertNull(api.loadDotById("DOT-7"));

        assertTrue(api.saveDot(dot("First")));
        // Second save with the same dotSeq and id but a new title; the checks below expect the
        // second title and a single DOT_INFO row.
        assertTrue(api.saveDot(dot("Second")));

        UpperUnderscoreMap read = api.loadDotById("DOT-7");
        assertEquals("Second", read.getString("dotTitle"));
        assertEquals("https://scanner.example/dot7", read.getString("serviceTarget"));
        // One language row after two saves means the child rows were replaced, not appended.
        assertEquals(1, ((List<?>) read.get("metadataLang")).size());
        // Child maps come back as UpperUnderscoreMap and are read with the same camel-case keys
        // used when saving.
        assertEquals("Second (en)", ((UpperUnderscoreMap) ((List<?>) read.get("metadataLang")).get(0)).getString("dotTitle"));
        assertEquals("dot7.zip", ((UpperUnderscoreMap) ((List<?>) read.get("offlineFileInfo")).get(0)).getString("fileName"));
        // An empty filter map, so queryRows returns every DOT_INFO row, and exactly one is
        // expected.
        assertEquals(1, api.queryRows("DOT_INFO", new HashMap<String, String>()).size());
    }
}
