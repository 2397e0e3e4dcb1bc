/*
 * Street data value holding a long offset; the no-argument form uses -1 as the unset offset.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class MiSoundexStreetDataIndexValue extends StreetDataIndexValue {

    public MiSoundexStreetDataIndexValue(long mifOffset) {
        super(mifOffset);
    }

    public MiSoundexStreetDataIndexValue() {
        this(-1);
    }

}
