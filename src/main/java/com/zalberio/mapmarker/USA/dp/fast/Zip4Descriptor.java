/*
 * Holds a low and high zip4 value that only the constructor sets; no method changes them
 * afterwards.
 */
package com.zalberio.mapmarker.USA.dp.fast;

class Zip4Descriptor
{
    private int m_lowZip4;
    private int m_highZip4;

    Zip4Descriptor(int lowZip4, int highZip4)
    {
        m_lowZip4 = lowZip4;
        m_highZip4 = highZip4;
    }

    int getLowZip4()
    {
        return m_lowZip4;
    }

    int getHighZip4()
    {
        return m_highZip4;
    }
}
