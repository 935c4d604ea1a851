/*
 * Feeds small plist documents to PListParser and checks what comes back. parseDict and parseArray
 * must return typed values and keep the order of the keys. A root of the wrong kind, or an element
 * the parser does not handle, must raise an XmlPullParserException whose message names the
 * problem.
 */
package com.belrofen.OfficeJerk.util.xml.plist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Under Robolectric: the parser is Android's (android.util.Xml). */
@RunWith(RobolectricTestRunner.class)
public class PListParserTest
{
    /**
     * Wraps the body in an XML declaration, a plist DOCTYPE and the plist root; the body should be
     * one element, which becomes the root value.
     */
    private static InputStream plist(String body)
    {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
                + "<plist version=\"1.0\">" + body + "</plist>";
        return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void valuesHaveTheirTypesAndKeysTheirOrder() throws Exception
    {
        HashMap<String, Object> dict = PListParser.parseDict(plist("<dict>"
                + "<key>name</key><string>Normal</string>"
                + "<key>points</key><integer> 2 </integer>"
                + "<key>scale</key><real>0.9</real>"
                + "<key>isFace</key><true/>"
                + "<key>fade</key><false/>"
                + "<key>verticalBoundaries</key><array><integer>105</integer><real>120.5</real></array>"
                + "<key>faceHitPoint</key><dict><key>position</key><string>{160, 190}</string></dict>"
                + "</dict>"));

        // The returned map must iterate its keys in document order for this to pass.
        assertEquals(Arrays.asList("name", "points", "scale", "isFace", "fade", "verticalBoundaries", "faceHitPoint"),
                new ArrayList<String>(dict.keySet()));
        assertEquals("Normal", dict.get("name"));
        // The spaces around 2 are dropped and integer becomes Integer.
        assertEquals(Integer.valueOf(2), dict.get("points"));
        // real becomes Float, not Double.
        assertEquals(Float.valueOf(0.9f), dict.get("scale"));
        assertEquals(Boolean.TRUE, dict.get("isFace"));
        assertEquals(Boolean.FALSE, dict.get("fade"));
        // One array can mix the two number types: 105 as Integer and 120.5 as Float.
        assertEquals(Arrays.asList(105, 120.5f), dict.get("verticalBoundaries"));
        // A nested dict comes back as a Map, and a point-like string is kept as written, not
        // parsed.
        assertEquals("{160, 190}", ((Map<?, ?>) dict.get("faceHitPoint")).get("position"));

        assertEquals(Arrays.asList("s_tv1.ogg", "s_tv3.ogg"),
                PListParser.parseArray(plist("<array><string>s_tv1.ogg</string><string>s_tv3.ogg</string></array>")));
    }

    @Test
    public void aWrongRootOrAnUnknownElementIsAnError() throws Exception
    {
        // Each row gives the parser to call, the body, and text the error message must contain.
        String[][] cases = {
            { "dict", "<array><string>a</string></array>", "not a dict" },
            { "array", "<dict><key>a</key><string>b</string></dict>", "not an array" },
            { "dict", "<dict><key>a</key><date>2012-01-01T00:00:00Z</date></dict>", "<date>" },
        };
        for (String[] c : cases)
        {
            try
            {
                if (c[0].equals("dict"))
                    PListParser.parseDict(plist(c[1]));
                else
                    PListParser.parseArray(plist(c[1]));
                // Reached only when no exception was thrown; the body is the failure message.
                fail(c[1]);
            }
            catch (XmlPullParserException e)
            {
                // The actual message is the failure text, so a wrong message is shown.
                assertTrue(e.getMessage(), e.getMessage().contains(c[2]));
            }
        }
    }
}
