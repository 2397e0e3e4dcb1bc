/*
 * Pre-parses an unparsed address for a handler; setCheckDataFlag sets an int flag.
 */
package com.zalberio.mapmarker.core.parser;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;

public interface IPreParseHandler
{

    Address preParse(Address unparsedAddress, IHandler handler);

    void setCheckDataFlag(int checkDataFlag);
}
