/*
 * Covers two string helpers and the empty-text check. trimZeros drops only the zeros after a
 * decimal point, and the point itself when nothing is left after it. The empty check toasts its
 * message only when it refuses the text.
 */
package com.solsator.www.common.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.xfli_seller.wm.R;

import com.solsator.www.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StringUtilsTest extends AppTest {

    /** Trailing decimal zeros go, integers stay; non-Latin-1 chars count two bytes. */
    @Test
    public void trimZerosAndByteLength() {
        assertEquals("12.5", StringUtils.trimZeros("12.500"));
        assertEquals("3", StringUtils.trimZeros("3.00"));
        assertEquals("100", StringUtils.trimZeros("100"));
        // A null input yields an empty string rather than null.
        assertEquals("", StringUtils.trimZeros(null));
        // "a" and "b" count one byte each and the Chinese character counts two, so 1+1+2=4.
        assertEquals(4, StringUtils.getByteLength("ab中"));
    }

    /** Empty text is refused with the given message; other text passes silently. */
    @Test
    public void checkEmpty() {
        // The result is true for empty text, so false here means the text passed and no toast may
        // appear.
        assertFalse(StringUtils.checkEmpty(context, "a", R.string.err_no_name));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(StringUtils.checkEmpty(context, "", R.string.err_no_name));
        assertEquals(context.getString(R.string.err_no_name), ShadowToast.getTextOfLatestToast());
    }
}
