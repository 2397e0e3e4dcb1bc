package com.zalberio.midev.coordsys.factory;

import com.zalberio.midev.coordsys.CodeSet;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.CoordSysOracleMessageKey;
import com.zalberio.midev.coordsys.CoordSysRuntimeException;
import com.zalberio.midev.coordsys.xmlprot.ConfigReaderUtilities;
import com.zalberio.midev.io.IOUtilities;
import com.zalberio.midev.util.Code;
import com.zalberio.midev.xml.read.IXmlReader;
import com.zalberio.midev.xml.read.XmlReaderException;
import com.zalberio.midev.xml.read.XmlReaderImpl;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * A factory for <code>CoordSys</code> related to Oracle srid codespaces.
 * The srid code space holds codes corresponding to the Oracle codespace.
 * getOracleCoordSysFactory is the way to access the singleton of this factory.
 */
public final class CoordSysOracleFactory {

  private CoordSysOracleFactory() {}

  /** srid CodeSpace. */
  public static final String SRID_CODESPACE          = "srid";
  /**
   * This set must be declared above the static block that fills it. If its initializer ran after
   * the block, it would replace the loaded entries with an empty set.
   */
  private static final Set<CodeSet> m_codeSetSRID    = new HashSet<>();

  static {
    // Any failure here is thrown from class initialization, so the class then cannot be used at
    // all.
    readSRIDCoordSysConfig();
  }

  /**
   * Return a single instance of <code>CoordSysOracleFactory</code> class.
   * @return The default <code>CoordSysOracleFactory</code> instance
   */
  public static CoordSysOracleFactory getOracleCoordSysFactory() {
     return ORACLE;
  }
  
  /**
   * The list of supported <code>CodeSet</code>. Each CodeSet should have a srid code.
   * A srid has a mapinfo correspondent code.
   * @return The list af srid <code>CodeSet</code> supported
   */
  public Set<CodeSet> getCodeSets(){
    // This returns the shared static set itself, so any change a caller makes is seen by every
    // caller.
    return m_codeSetSRID ;
  }
  
  /**
   * Equivalent to <code>CoordSysFactory</code> getCoordSys
   * @param sridCode The srid code
   * @return The correspondent <code>CoordSys</code> object
   */
  public CoordSys getCoordSys(int sridCode){
    CoordSys coordSys = null;

    // The srid is matched as its decimal string, for example 8307 becomes "8307".
    Code srid =  new Code(SRID_CODESPACE, Integer.toString(sridCode));
    for (CodeSet codeSetSRID : m_codeSetSRID){
      Collection<Code> supportedSRIDCodes = codeSetSRID.getCodes(SRID_CODESPACE);
      for (Code supportedSRIDCode : supportedSRIDCodes){
        // If several code sets hold this srid, the first one met in HashSet iteration order wins.
        if (srid.equals(supportedSRIDCode)){
          Code mapInfoCode = codeSetSRID.getFirstCode("mapinfo");
          CoordSysFactory csFactory = CoordSysFactory.getDefaultCoordSysFactory();

          return csFactory.getCoordSys(mapInfoCode.getCodeSpace(), mapInfoCode.getCode());
        }
      }
    }

    // Still null here, meaning no loaded code set lists this srid.
    return coordSys;
  }
  
  
  /**
   * Returns the srid code of a <code>CoordSys</code>: its epsg code if it has one,
   * otherwise the srid code loaded from srid.xml for its mapinfo code.
   * @param coordSys The <code>CoordSys</code> object.
   * @return The correspondent <code>Code</code> of srid type,
   *         or null if there is no correspondent, or not from oracle srid file.
   */
   public static Code getSRIDCode(CoordSys coordSys){
     Code code = null;
    
     Code mapinfo = coordSys.getCodes().getFirstCode("mapinfo");
     // An epsg code is always preferred; srid.xml is consulted only when none exists.
     code = coordSys.getCodes().getFirstCode("epsg");
     if (code == null && mapinfo != null) {  // Is it a predefined coordinate system not from epsg database?
       Set<CodeSet> codeSets = CoordSysOracleFactory.getOracleCoordSysFactory().getCodeSets();
       for (CodeSet codeSet : codeSets) {
         Code supportedMapinfoCode = codeSet.getFirstCode("mapinfo");
         if(mapinfo.equals(supportedMapinfoCode)) {
           code = codeSet.getFirstCode(SRID_CODESPACE);
           return code;
         }
       }
     }
     return code;
   }
  
  
  private static final CoordSysOracleFactory ORACLE =  new CoordSysOracleFactory();
  
  private static void readSRIDCoordSysConfig()  {
      IXmlReader reader = null;
      try {
         InputStream is = CoordSysOracleFactory.class.getResourceAsStream( "/srid.xml" );
         // The resource is looked up at the classpath root.
         if ( is == null ) {
            throw new CoordSysRuntimeException(CoordSysOracleMessageKey.MISSING_SRID_XML_FILE);
         }
         reader  =
            new XmlReaderImpl( new BufferedInputStream( is ),
                               false );
         readCoordSet(reader);

      } catch ( XmlReaderException e ) {
         throw new CoordSysRuntimeException( "CsysEx_InvalidCoordSysXML", e );
      } finally {
         IOUtilities.silentClose( reader );
      }
      
  }
  
  
  /**
   * Expects CoordSysConfig > CoordSysSet > CodeSet, the layout ConfigWriterUtilities.writeSridXml
   * produces. If CoordSysSet is absent the set stays empty and every srid lookup yields null.
   */
  private static void readCoordSet( IXmlReader r )
  throws XmlReaderException  {

     r.readStartElement( "CoordSysConfig", "http://www.csys.example/mxp/csys" );

     if ( r.isStartElement( "CoordSysSet", "http://www.csys.example/mxp/csys" ) ) {
       r.readStartElement( "CoordSysSet", "http://www.csys.example/mxp/csys" );
        // Stops at the first element that is not a CodeSet. The following readEndElement then
        // expects the end of CoordSysSet.
        while( r.isStartElement( "CodeSet", "http://www.csys.example/mxp/csys") ) {
           CodeSet codeSet = ConfigReaderUtilities.readCodeSet( r );
           
           m_codeSetSRID.add(codeSet);
        }

        r.readEndElement();
     }

     r.readEndElement();
  }

  
  
}
