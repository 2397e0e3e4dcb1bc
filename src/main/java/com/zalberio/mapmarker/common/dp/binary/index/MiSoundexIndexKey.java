package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.MiSoundexKey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** The "mi_soundex" "pcode" or "name", or some other field from the database that
 *  has a "mi_soundex()" like encoding applied to it.
 */
public class MiSoundexIndexKey implements MapMarkerIndexKey {

    protected MiSoundexKey m_soundex;

    /**
     * Empty key that read() fills in.
     */
    public MiSoundexIndexKey() {
        m_soundex = new MiSoundexKey();
    }

    public MiSoundexIndexKey(MiSoundexKey soundex) {
        m_soundex = soundex;
    }

    public void read(DataInput stream) throws IOException {
        m_soundex.read(stream);
    }

    public void write(DataOutput stream) throws IOException {
        m_soundex.write(stream);
    }

    /**
     * Equal keys give 0 before the ordering is left to the soundex key; the argument must be a
     * MiSoundexIndexKey.
     */
    public int compareTo(Object o) {
        MiSoundexIndexKey k = (MiSoundexIndexKey) o;
        if (this.equals(k)) {
            return 0;
        }
        return m_soundex.compareTo(k.m_soundex);
    }

    public boolean equals(Object o) {
        MiSoundexIndexKey k = (MiSoundexIndexKey) o;
        return m_soundex.equals(k.m_soundex);
    }
}
