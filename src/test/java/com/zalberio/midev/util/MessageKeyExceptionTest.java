/*
 * Checks that exceptions built from a message key and arguments take their text from resource
 * bundles. The tests cover arguments formatted into the text, a key missing from one bundle being
 * found in its parent, a cause's message appended after a newline, and an unknown key shown as the
 * key itself.
 */
package com.zalberio.midev.util;

import static org.junit.Assert.assertEquals;

import com.zalberio.midev.geometry.GeometryException;

import org.junit.Test;

/**
 * Message-key exceptions render their messages from the resource bundles.
 */
public class MessageKeyExceptionTest {

    @Test
    public void formatsTheArgumentsIntoTheBundleText() {
        try {
            // A width of -2 is below the minimum 0, so this throws. The catch returns, so
            // execution only falls through to the final throw if nothing was thrown.
            ArgumentValidator.assertNotOutOfRangeMinimum("width", -2, 0);
        } catch (final MapInfoRuntimeException e) {
            assertEquals("Argument width must be greater than or equal to 0; it is -2.", e.getMessage());
            return;
        }
        throw new AssertionError("the negative width was accepted");
    }

    @Test
    public void findsACommonKeyThroughTheParentBundle() {
        // the geometry bundle has no ComEx_ keys; its parent, the common bundle, has
        final GeometryException e = new GeometryException("ComEx_FileNotFound", "a.tab");
        assertEquals("File not found: a.tab", e.getMessage());
        assertEquals("Invalid geometry type: POINT",
                     new GeometryException("GeoEx_InvalidGeometryType", "POINT").getMessage());
    }

    @Test
    public void appendsTheMessageOfAMapInfoCause() {
        final MapInfoRuntimeException cause = new MapInfoRuntimeException("ComEx_InvalidCode", "x:1");
        final MapInfoException e = new MapInfoException("ComEx_FileReading", cause, "b.dat");
        // The outer message comes first, then a newline, then the cause's own rendered message.
        assertEquals("Error reading file b.dat\nInvalid code: x:1", e.getMessage());
    }

    @Test
    public void rendersAnUnknownKeyAsTheKey() {
        assertEquals("NoSuchKey", new MapInfoRuntimeException("NoSuchKey").getMessage());
    }
}
