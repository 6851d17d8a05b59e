package com.lanvatia.cube.util.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanvatia.SdkTestSupport;

import org.junit.Test;

/** The phoneme and error code look-ups. */
public class ConstantTablesTest extends SdkTestSupport {

    @Test
    public void phonemeGroupPicksTheColumnOfTheNotation() {
        // "oh" differs between the notations: each type must read its own column
        assertEquals("\u0252", PhonemeGroup.getPhoneme("oh", PhonemeGroup.INTERNATIONAL));
        assertEquals("\u0251", PhonemeGroup.getPhoneme("oh", PhonemeGroup.KK));
        assertEquals("[\u0254]", PhonemeGroup.getPhoneme("oh", PhonemeGroup.KKUS));
        assertEquals("i:", PhonemeGroup.getPhoneme("iy", PhonemeGroup.IPA88));
        assertEquals("[i:]", PhonemeGroup.getPhoneme("iy", PhonemeGroup.IPA88UK));
        assertEquals("\u03b8", PhonemeGroup.getPhoneme("th", PhonemeGroup.INTERNATIONAL));
        // the diphthongs ey and ay keep their own symbols in every notation
        assertEquals("[e\u026a]", PhonemeGroup.getPhoneme("ey", PhonemeGroup.IPA88UK));
        assertEquals("e", PhonemeGroup.getPhoneme("ey", PhonemeGroup.KK));
        assertEquals("[e]", PhonemeGroup.getPhoneme("ey", PhonemeGroup.KKUS));
        assertEquals("[a\u026a]", PhonemeGroup.getPhoneme("ay", PhonemeGroup.IPA88UK));
        assertEquals("a\u026a", PhonemeGroup.getPhoneme("ay", PhonemeGroup.KK));
        assertEquals("[a\u026a]", PhonemeGroup.getPhoneme("ay", PhonemeGroup.KKUS));
        // a notation without a symbol answers "", an unknown phoneme or notation null
        assertEquals("", PhonemeGroup.getPhoneme("th", PhonemeGroup.KKUS));
        assertNull(PhonemeGroup.getPhoneme("xx", PhonemeGroup.IPA88));
        // Phoneme names are matched with their case.
        assertNull(PhonemeGroup.getPhoneme("IY", PhonemeGroup.IPA88));
        // 5 is not one of the notation constants.
        assertNull(PhonemeGroup.getPhoneme("iy", 5));
        assertNull(PhonemeGroup.getPhoneme(null, PhonemeGroup.IPA88));
    }

    @Test
    public void errorCodeLooksUpTheTableOfTheOrigin() {
        // The descriptions come from the table of the given origin.
        assertEquals("网络异常", ErrorCode.getErrorMsg(60010, ErrorCode.ERROR_INTERFACE).getDescription());
        assertEquals("未指定请求参数", ErrorCode.getErrorMsg(40001, ErrorCode.ERROR_PLATFORM).getDescription());
        ErrorCode.ErrorMsg invalid = ErrorCode.getErrorMsg(922014, ErrorCode.ERROR_ANDROID);
        // The message carries back the code it was looked up with.
        assertEquals(922014, invalid.getErrorId());
        assertEquals("engine invalid.", invalid.getDescription());
        assertEquals("audio source not exist.", ErrorCode.getErrorMsg(924010, ErrorCode.ERROR_ANDROID).getDescription());
        // a code is only found in the table of its origin
        assertNull(ErrorCode.getErrorMsg(60010, ErrorCode.ERROR_PLATFORM));
        assertNull(ErrorCode.getErrorMsg(922014, ErrorCode.ERROR_INTERFACE));
        // A code in no table, or an origin that is none of the three, gives null.
        assertNull(ErrorCode.getErrorMsg(12345, ErrorCode.ERROR_ANDROID));
        assertNull(ErrorCode.getErrorMsg(922014, 3));
    }
}
