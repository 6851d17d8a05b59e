/*
 * Round-trips every CoreType through getValue and getCoreType, with the type string as the
 * assertion message so a failing constant is named; 0 and 200 check the fallback.
 */
package com.lanvatia.core;

import static org.junit.Assert.assertSame;

import com.lanvatia.SdkTestSupport;

import org.junit.Test;

public class CoreTypeTest extends SdkTestSupport {

    @Test
    public void getCoreTypeTurnsEveryValueBack() {
        for (CoreType type : CoreType.values()) {
            assertSame(type.getType(), type, CoreType.getCoreType(type.getValue()));
        }
        // an unknown value falls back to en.word.score
        assertSame(CoreType.en_word_score, CoreType.getCoreType(0));
        assertSame(CoreType.en_word_score, CoreType.getCoreType(200));
    }
}
