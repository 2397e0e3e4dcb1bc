/*
 * Post-to-sac record keyed by a StandardPostalBase; the no-arg constructor assigns the inherited
 * sac and base directly to 0 and an empty base, and newInstance returns such blank records.
 */
package com.zalberio.mapmarker.common.dp.binary;

public class StandardPost2SacRecord extends MMJPost2SacRecord {

    public StandardPost2SacRecord() {
        this.sac = 0;
        this.base = new StandardPostalBase();
    }

    public StandardPost2SacRecord(int sac, IPostalBase base) {
        super(sac, base);
    }

    public MMJPost2SacRecord newInstance() {
        return new StandardPost2SacRecord();
    }

}
