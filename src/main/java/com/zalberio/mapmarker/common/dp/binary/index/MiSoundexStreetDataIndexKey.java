/*
 * Street data key that combines an int with a soundex key.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;

public class MiSoundexStreetDataIndexKey extends StreetDataIndexKey {

    /**
     * The no-argument form uses -1 and a fresh MiSoundexKey as placeholder contents.
     */
    public MiSoundexStreetDataIndexKey () {
        this(-1, new MiSoundexKey());
    }

    public MiSoundexStreetDataIndexKey(int sac, ISoundexKey mi_soundex) {
        super(sac, mi_soundex);
    }

}
