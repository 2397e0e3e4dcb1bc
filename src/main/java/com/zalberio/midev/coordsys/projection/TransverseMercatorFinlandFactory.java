package com.zalberio.midev.coordsys.projection;

/**
 * Transverse Mercator, Finnish KKJ (projection 24): the Krüger series of
 * TransverseMercatorFactory holds over the wide zones this grid uses.
 */
public class TransverseMercatorFinlandFactory extends TransverseMercatorFactory {

    public TransverseMercatorFinlandFactory() {
        super(24);
    }
}
