package com.zalberio.midev.coordsys.projection;

/**
 * Transverse Mercator, Danish System 45 Bornholm (projection 23).
 * <p>
 * The Danish grids are defined as polynomial corrections of a transverse Mercator. Those
 * correction terms are not part of this library, so this factory gives the plain transverse Mercator
 * of the parameters (Krüger series of TransverseMercatorFactory).
 */
public class TransverseMercatorDenmarkS45BFactory extends TransverseMercatorFactory {

    public TransverseMercatorDenmarkS45BFactory() {
        super(23);
    }
}
