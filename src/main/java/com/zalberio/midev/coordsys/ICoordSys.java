/*
 * Interface for coordinate systems: each gives its codes and type and creates a transform to a
 * destination system.
 */
package com.zalberio.midev.coordsys;

import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

@PublicAPI
public interface ICoordSys extends Serializable {
	
	CodeSet getCodes();
	
	CoordSysType getType();
	
	CoordTransform createCoordTransform(ICoordSys destCoordSys);
}
