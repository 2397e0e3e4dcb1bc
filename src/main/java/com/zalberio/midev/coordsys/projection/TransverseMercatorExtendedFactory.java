package com.zalberio.midev.coordsys.projection;

/**
 * Transverse Mercator, extended form (projection 34): the Krüger series of
 * TransverseMercatorFactory holds far from the central meridian.
 */
public class TransverseMercatorExtendedFactory extends TransverseMercatorFactory {

    public TransverseMercatorExtendedFactory() {
        super(34);
    }
}
