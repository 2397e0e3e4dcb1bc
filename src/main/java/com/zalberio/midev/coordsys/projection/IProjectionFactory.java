package com.zalberio.midev.coordsys.projection;

import com.zalberio.midev.coordsys.CodeSet;

/**
 * Creates projections of one kind. A factory is registered in a CoordSysFactory under each of
 * its supported codes, for example "mapinfo:projection8" for transverse Mercator.
 */
public interface IProjectionFactory {

    /**
     * @return the codes this factory is found by
     */
    CodeSet getSupportedCodes();

    /**
     * @return the parameters the projection takes, in the order of a coordsys string
     */
    ProjectionParamType[] getParamInfo();

    Projection createProjection(ProjectionParams params);
}
