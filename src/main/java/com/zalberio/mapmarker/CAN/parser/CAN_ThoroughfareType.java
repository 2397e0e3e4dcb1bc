package com.zalberio.mapmarker.CAN.parser;

import com.zalberio.mapmarker.USA.parser.USA_ThoroughfareType;

/**
 * One match of a Canadian thoroughfare type: the matched text, its token count and position, and
 * the type's configuration (see CAN_NewThoroughfareTypes).
 */
public class CAN_ThoroughfareType extends USA_ThoroughfareType {

  protected CAN_ThoroughfareType(String typeName, int numTokens, CAN_NewThoroughfareTypes.KeyInfo keyInfo) {
    super(typeName, numTokens, keyInfo);
  }

  protected void setTypeFound(int typeFound) {
    super.setTypeFound(typeFound);
  }
}
