/*
 * Lets a StandardSoundexKey act as a geo base: all key behaviour is inherited, and newInstance
 * supplies blank instances of this type.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.StandardSoundexKey;

public class StandardSoundexGeoBase
extends StandardSoundexKey
implements IGeoBase {

    public StandardSoundexGeoBase() {
        
    }
    
    public IGeoBase newInstance() {
        return new StandardSoundexGeoBase();
    }

}
