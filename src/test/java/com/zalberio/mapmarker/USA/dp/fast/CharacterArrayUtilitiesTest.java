package com.zalberio.mapmarker.USA.dp.fast;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The range writers store a place name as the count of leading characters it shares with the
 * previous one, then the rest.
 */
public class CharacterArrayUtilitiesTest {

    @Test
    public void placeNamesSharingALeadingPartCountItsCharacters() {
        assertEquals(6, CharacterArrayUtilities.findCommonPlaceChars("SPRINGDALE".toCharArray(), "SPRINGFIELD".toCharArray()));
    }
}
