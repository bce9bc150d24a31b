/*
 * Pins compareVersion: parts compare as numbers, missing trailing parts count as zero, and a
 * longer version wins on its extra part.
 */
package com.allelin.app.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ToolUtilsTest {

    @Test
    public void versionsCompareByNumberPartAfterPart() {
        assertEquals(1, ToolUtils.compareVersion(null, "1.2.10", "1.2.9"));
        // Numeric, not text, comparison: 2 is below 10.
        assertEquals(-1, ToolUtils.compareVersion(null, "2.0", "10.0"));
        // 1.2 equals 1.2.0 because the missing part counts as 0.
        assertEquals(0, ToolUtils.compareVersion(null, "1.2", "1.2.0"));
        assertEquals(-1, ToolUtils.compareVersion(null, "1.2", "1.2.1"));
        assertEquals(1, ToolUtils.compareVersion(null, "1.2.0.3", "1.2"));
    }
}
