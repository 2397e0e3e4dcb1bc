package com.zalberio.midev.style.mapbasic;

import com.zalberio.midev.util.PrivateAPI;

/**
 * The arguments shared by the forms of a Symbol clause.
 */
@PrivateAPI
public interface IMapBasicSymbolProperties {

    public int getColor();

    public int getSize();
}
