/*
 * Splits one 22-byte address record into three packed numeric fields and hands each to its own
 * decoder. Bytes 0–7 and bytes 8–15 are each read as a long, and bytes 16–21 are widened into a
 * long. The decoders are built once in the constructor and are then only read through the getters,
 * and toString joins their three one-line dumps.
 */
package com.zalberio.mapmarker.USA.dp.LACSLink;

import com.zalberio.mapmarker.utils.DataInputUtilities;

import java.util.Arrays;

public class LACSOutputAddressRecordReferences {

    private LACSOutputAddressFirstEightByteReferences m_firstEight;
    private LACSOutputAddressSecondEightByteReferences m_secondEight;
    private LACSOutputAddressSixByteReferences m_sixByte;


    /**
     * data must hold at least 22 bytes, because the copy of bytes 16–21 throws if the array is
     * shorter.
     */
    public LACSOutputAddressRecordReferences(byte[] data) {
        long firstEight = DataInputUtilities.getLongFromByteArray(0, data);
        m_firstEight = new LACSOutputAddressFirstEightByteReferences(firstEight);

        long secondEight = DataInputUtilities.getLongFromByteArray(8, data);
        m_secondEight = new LACSOutputAddressSecondEightByteReferences(secondEight);

        byte[] longData = new byte[8];
        Arrays.fill(longData, (byte)0);
        // The six bytes go into the last six slots of a zero-filled 8-byte buffer, so the same
        // 8-byte reader can decode them with the top two bytes zero.
        System.arraycopy(data, 16, longData, 2, 6);
        long sixByte = DataInputUtilities.getLongFromByteArray(0, longData);
        m_sixByte = new LACSOutputAddressSixByteReferences(sixByte);
    }


    public LACSOutputAddressFirstEightByteReferences getFirstEightByteReferences() {
        return m_firstEight;
    }


    public LACSOutputAddressSecondEightByteReferences getSecondEightByteReferences() {
        return m_secondEight;
    }


    public LACSOutputAddressSixByteReferences getSixByteReferences() {
        return m_sixByte;
    }


    public String toString() {
        StringBuffer buf = new StringBuffer();
	    buf.append(m_firstEight.toString());
	    buf.append(m_secondEight.toString());
	    buf.append(m_sixByte.toString());
	    return buf.toString();
    }
}
