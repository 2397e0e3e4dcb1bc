package com.zalberio.midev.coordsys.projection;

import com.zalberio.midev.coordsys.CodeSet;
import com.zalberio.midev.util.Code;

/**
 * Holds the codes and the parameter list of a projection factory. The codes are mapinfo
 * projection numbers; the first one is the code of the projections the factory makes.
 */
abstract class AbstractProjectionFactory implements IProjectionFactory {
    private final CodeSet m_codes;
    private final ProjectionParamType[] m_paramInfo;

    AbstractProjectionFactory(final int[] projectionNumbers, final ProjectionParamType... paramInfo) {
        Code[] codes = new Code[projectionNumbers.length];
        for (int n = 0; n < codes.length; n++) {
            codes[n] = new Code("mapinfo", "projection" + projectionNumbers[n]);
        }
        m_codes = new CodeSet(codes);
        m_paramInfo = paramInfo;
    }

    @Override
    public CodeSet getSupportedCodes() {
        return m_codes;
    }

    @Override
    public ProjectionParamType[] getParamInfo() {
        return m_paramInfo.clone();
    }
}
