package com.zalberio.midev.coordsys;

/** Message keys for coordsys Oracle exceptions.
 */
public final class CoordSysOracleMessageKey {
  
  /** The srid configuration XML resource could not be found.
  */
  public static final String MISSING_SRID_XML_FILE             = "CsysEx_MissingSRIDXML";
}
