package com.zalberio.midev.coordsys.projection;

/**
 * Transverse Mercator, Danish System 34 Sjaelland (projection 22).
 * <p>
 * The Danish grids are defined as polynomial corrections of a transverse Mercator. Those
 * correction terms are not part of this library, so this factory gives the plain transverse Mercator
 * of the parameters (Krüger series of TransverseMercatorFactory).
 */
public class TransverseMercatorDenmarkS34SFactory extends TransverseMercatorFactory {

    public TransverseMercatorDenmarkS34SFactory() {
        super(22);
    }
}
