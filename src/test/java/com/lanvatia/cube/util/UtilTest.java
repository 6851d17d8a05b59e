package com.lanvatia.cube.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanvatia.SdkTestSupport;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** CommonUtil and HtmlParser. */
public class UtilTest extends SdkTestSupport {

    @Test
    @Config(qualifiers = "hdpi")
    public void commonUtilConvertsAndCounts() {
        // density 1.5, rounded to the nearest pixel
        assertEquals(15, CommonUtil.dpToPx(app, 10));
        assertEquals(2, CommonUtil.dpToPx(app, 1));
        assertEquals(10, CommonUtil.pxToDp(app, 15));
        assertEquals(1, CommonUtil.pxToDp(app, 1));

        // Punctuation and the double dash are not counted as words.
        assertEquals(3, CommonUtil.countWords("  Hello, world -- again "));

        // The level bands: up to 54 is 1, 55..69 is 2, 70..84 is 3, 85 and above is 4.
        assertEquals(1, CommonUtil.scoreToLevel(54));
        assertEquals(2, CommonUtil.scoreToLevel(55));
        assertEquals(2, CommonUtil.scoreToLevel(69));
        assertEquals(3, CommonUtil.scoreToLevel(70));
        assertEquals(3, CommonUtil.scoreToLevel(84));
        assertEquals(4, CommonUtil.scoreToLevel(85));
    }

    @Test
    public void repairHtmlClosesTagsLeftOpen() {
        // The unclosed <p> is closed before the tag that ends its parent.
        assertEquals("<html><body><p>hi</p></body></html>",
                HtmlParser.repairHtml("<html><body><p>hi</body></html>"));
        // text before <html> and after the last tag is dropped; attributes do not stop the pairing
        assertEquals("<html><div class=\"a\"><b>x</b></div></html>",
                HtmlParser.repairHtml("junk<html><div class=\"a\"><b>x</div></html>tail"));
        assertEquals("<html><table><tr><td>1</td></tr></table></html>",
                HtmlParser.repairHtml("<html><table><tr><td>1</td></tr></table></html>"));
        assertNull(HtmlParser.repairHtml(null));
        // markup without <html>, a stray closing tag, a closing tag that mismatches the last open tag
        assertEquals("<div><b>x</b></div>", HtmlParser.repairHtml("<div><b>x</div>"));
        // A closing tag after the document is kept as it is.
        assertEquals("<html><p>x</p></html></i>", HtmlParser.repairHtml("<html><p>x</p></html></i>"));
        assertEquals("<b>x</b></i>", HtmlParser.repairHtml("<b>x</i>"));
    }
}
