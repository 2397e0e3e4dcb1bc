package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.IConstraints;

/**
 * The Canadian geocoding options on top of IConstraints: postal SAC only, retry without a start
 * or end word, LDU required, strict first pass and pre-directional matching.
 */
public interface CAN_IConstraints extends IConstraints
{
    void setUsePostalSacOnly(boolean flag);

    boolean isUsePostalSacOnly();

    boolean isRemovedStartEndWordforRetry();

    void setRemovedStartEndWordforRetry(boolean flag);

    void setMustHaveLDU(boolean flag);

    boolean isMustHaveLDU();

    boolean isStrictFirstPass();

    void setStrictFirstPass(boolean flag);

    boolean getRequirePreDirectionalToMatch();
}
