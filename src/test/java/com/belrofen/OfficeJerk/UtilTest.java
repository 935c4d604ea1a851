/*
 * Checks Util's parsers of brace strings into PointF and RectF. Values come through unscaled as
 * stage pixels, null gives null, and a wrong count of numbers or a non-number throws
 * IllegalArgumentException.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.graphics.PointF;
import android.graphics.RectF;

import org.junit.Test;

public class UtilTest
{
    @Test
    public void pointAndRectStringsReadAsStagePixels()
    {
        PointF point = Util.pointFromString("{160, -12.5}");
        assertEquals(160, point.x, 0);
        assertEquals(-12.5f, point.y, 0);

        // {{x, y}, {width, height}}: the top-left corner and the size
        RectF rect = Util.rectFromString("{{110,365},{100, 110}}");
        assertEquals(110, rect.left, 0);
        assertEquals(365, rect.top, 0);
        // Right is left plus width (110 + 100 = 210), and bottom is top plus height (365 + 110 =
        // 475).
        assertEquals(210, rect.right, 0);
        assertEquals(475, rect.bottom, 0);

        assertNull(Util.pointFromString(null));
        assertNull(Util.rectFromString(null));
        for (String malformed : new String[] { "{1, 2, 3}", "{{1, 2}, {3}}", "{x, 2}" })
        {
            try
            {
                // The "{{" prefix picks the parser, so "{{1, 2}, {3}}" goes to rectFromString and
                // the other two go to pointFromString.
                if (malformed.startsWith("{{"))
                    Util.rectFromString(malformed);
                else
                    Util.pointFromString(malformed);
                // This is reached only if the parser returned without throwing.
                fail(malformed);
            }
            catch (IllegalArgumentException expected)
            {
                // NumberFormatException is one too
            }
        }
    }
}
