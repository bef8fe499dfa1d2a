/*
 * Checks that Manager.getDescriptionForErrorCode returns a non-null text for every
 * BaseReader.ReaderError and Resolver.ResolveError constant, naming the failing constant in the
 * assertion message.
 */
package com.talbemex.dms.readers;

import static org.junit.Assert.assertNotNull;

import com.talbemex.dms.resolver.Resolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManagerTest {

    @Test
    public void everyErrorCodeHasItsText() {
        for (BaseReader.ReaderError error : BaseReader.ReaderError.values()) {
            assertNotNull(error.name(), Manager.getDescriptionForErrorCode(error));
        }
        for (Resolver.ResolveError error : Resolver.ResolveError.values()) {
            assertNotNull(error.name(), Manager.getDescriptionForErrorCode(error));
        }
    }
}
