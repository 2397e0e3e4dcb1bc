/*
 * Pairs USA postal info with a SAC; the no-argument form, which newInstance uses, starts with SAC
 * -1 and a new USA_PostalBase.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJPost2SacRecord;

public class USA_Post2SacRecord extends MMJPost2SacRecord {
    public USA_Post2SacRecord(IPostalBase postInfo, int sac) {
        super(sac, postInfo);
    }

    public USA_Post2SacRecord() {
        super(-1, new USA_PostalBase());
    }

    public MMJPost2SacRecord newInstance() {
        return new USA_Post2SacRecord();
    }
}
