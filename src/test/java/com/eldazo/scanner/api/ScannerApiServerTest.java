/*
 * Calls ScannerApi.queryData against the test backend for two endpoints, expecting status S with
 * data for known input and status E otherwise. The server start runs before each test, but
 * BackendStandIn starts it only once per JVM.
 */
package com.eldazo.scanner.api;

import static org.junit.Assert.assertEquals;

import com.eldazo.scanner.BackendStandIn;
import com.eldazo.scanner.common.util.Sha256Hasher;
import com.eldazo.scanner.model.ApiResponse;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScannerApiServerTest {

    /**
     * Built once per test method, because JUnit creates a new test instance for each one.
     */
    private final ScannerApi api = new ScannerApi(RuntimeEnvironment.getApplication());

    @Before
    public void startServer() throws Exception {
        BackendStandIn.start();
    }

    /**
     * Takes alternating key and value strings: query(url, "a", "1", "b", "2") sends {a=1, b=2}. An
     * odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private ApiResponse query(String url, String... keysAndValues) {
        HashMap<String, Object> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return api.queryData(url, params);
    }

    @Test
    public void dotInfoReturnsTheKnownDotAndNotFoundForAnUnknownId() {
        String url = "https://scanner.example/scanmmanager/api/dot/info";
        ApiResponse known = query(url, "dotId", "MSCO-1001", "cmpnyCd", "MSCO", "onlyAppContentYn", "N");
        assertEquals("S", known.getInfo().getStatus());
        assertEquals(1, known.getInfo().getCount());
        // Compared with the boxed Integer 1001, so the parsed dotSeq must be an Integer, not a
        // Long or Double, for the assertion to pass.
        assertEquals(1001, known.getDataset().getData().get(0).get("dotSeq"));

        ApiResponse unknown = query(url, "dotId", "MSCO-9999", "cmpnyCd", "MSCO", "onlyAppContentYn", "N");
        assertEquals("E", unknown.getInfo().getStatus());
        // An unknown id yields status E with a count of 0 instead of an exception.
        assertEquals(0, unknown.getInfo().getCount());
    }

    @Test
    public void passcodeCheckAcceptsTheStoredPasscodeAndRefusesAnother() {
        String url = "https://www.scanner-service.example/scanmmanager/api/cmpny/mscoConfirmPwd";
        // The passcode is sent as its SHA-256 hex digest rather than as plain digits, so the
        // server data must hold the matching digest.
        ApiResponse accepted = query(url, "cmpnyCd", "MSCO", "passwd", Sha256Hasher.sha256Hex("2580"));
        assertEquals("S", accepted.getInfo().getStatus());
        assertEquals(1, accepted.getInfo().getCount());
        assertEquals("VIP", accepted.getDataset().getData().get(0).get("userType"));

        // A different passcode for the same company must give status E.
        assertEquals("E", query(url, "cmpnyCd", "MSCO", "passwd", Sha256Hasher.sha256Hex("0000")).getInfo().getStatus());
    }
}
