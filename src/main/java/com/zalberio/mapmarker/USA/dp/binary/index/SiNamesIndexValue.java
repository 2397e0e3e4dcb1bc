/*
 * Index value holding one county abbreviation string, serialized with writeUTF and restored with
 * readUTF.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class SiNamesIndexValue implements MapMarkerIndexValue 
{
    String m_siNamesCountyAbbreviation;

    public SiNamesIndexValue() {
    }

    public SiNamesIndexValue(String countyAbbreviation) {
        m_siNamesCountyAbbreviation = countyAbbreviation;
    }

    public String getCountyAbbreviation() {
        return m_siNamesCountyAbbreviation;
    }

    /**
     * writeUTF emits a two-byte length followed by modified UTF-8, so "ABC" takes 5 bytes. A null
     * abbreviation, as the no-argument constructor leaves it before any read, makes writeUTF throw
     * NullPointerException.
     */
    public void write(DataOutput output) throws IOException 
    {
        output.writeUTF(m_siNamesCountyAbbreviation);
    }

    public void read(DataInput input) throws IOException 
    {
        m_siNamesCountyAbbreviation = input.readUTF();
    }
}
