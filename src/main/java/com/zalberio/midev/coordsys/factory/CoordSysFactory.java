package com.zalberio.midev.coordsys.factory;

import com.zalberio.midev.coordsys.CodeSet;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.CoordSysRuntimeException;
import com.zalberio.midev.coordsys.Ellipsoid;
import com.zalberio.midev.coordsys.EngineeringCoordSys;
import com.zalberio.midev.coordsys.GeodeticDatum;
import com.zalberio.midev.coordsys.GeodeticDatumOperation;
import com.zalberio.midev.coordsys.GeographicCoordSys;
import com.zalberio.midev.coordsys.ICoordSys;
import com.zalberio.midev.coordsys.PrimeMeridian;
import com.zalberio.midev.coordsys.parser.LegacyCoordSysParams;
import com.zalberio.midev.coordsys.parser.LegacyCoordSysParser;
import com.zalberio.midev.coordsys.parser.LegacyMXJCoordSysParser;
import com.zalberio.midev.coordsys.parser.LegacyProjectionParser;
import com.zalberio.midev.coordsys.parser.MapBasicCoordSysParser;
import com.zalberio.midev.coordsys.parser.PRJCoordSysParser;
import com.zalberio.midev.coordsys.parser.wkt.WKTCoordSysParser;
import com.zalberio.midev.coordsys.parser.wkt.WKTParser;
import com.zalberio.midev.coordsys.projection.AlbersEqualAreaConicFactory;
import com.zalberio.midev.coordsys.projection.AzimuthalEquidistantFactory;
import com.zalberio.midev.coordsys.projection.CassiniSoldnerFactory;
import com.zalberio.midev.coordsys.projection.CylindricalEqualAreaFactory;
import com.zalberio.midev.coordsys.projection.DoubleStereographicFactory;
import com.zalberio.midev.coordsys.projection.EckertIVFactory;
import com.zalberio.midev.coordsys.projection.EckertVIFactory;
import com.zalberio.midev.coordsys.projection.EquidistantConicFactory;
import com.zalberio.midev.coordsys.projection.EquidistantCylindricalFactory;
import com.zalberio.midev.coordsys.projection.GallFactory;
import com.zalberio.midev.coordsys.projection.HotineObliqueMercatorFactory;
import com.zalberio.midev.coordsys.projection.IProjectionFactory;
import com.zalberio.midev.coordsys.projection.KrovakFactory;
import com.zalberio.midev.coordsys.projection.LambertAzimuthalEqualAreaFactory;
import com.zalberio.midev.coordsys.projection.LambertConformalConicBelgium1972Factory;
import com.zalberio.midev.coordsys.projection.LambertConformalConicFactory;
import com.zalberio.midev.coordsys.projection.MercatorFactory;
import com.zalberio.midev.coordsys.projection.MillerFactory;
import com.zalberio.midev.coordsys.projection.MollweideFactory;
import com.zalberio.midev.coordsys.projection.NewZealandMapGridFactory;
import com.zalberio.midev.coordsys.projection.PolyconicFactory;
import com.zalberio.midev.coordsys.projection.RegionalMercatorFactory;
import com.zalberio.midev.coordsys.projection.RobinsonFactory;
import com.zalberio.midev.coordsys.projection.SinusoidalFactory;
import com.zalberio.midev.coordsys.projection.StereographicFactory;
import com.zalberio.midev.coordsys.projection.SwissObliqueMercatorFactory;
import com.zalberio.midev.coordsys.projection.TransverseMercatorDenmarkS34JFactory;
import com.zalberio.midev.coordsys.projection.TransverseMercatorDenmarkS34SFactory;
import com.zalberio.midev.coordsys.projection.TransverseMercatorDenmarkS45BFactory;
import com.zalberio.midev.coordsys.projection.TransverseMercatorExtendedFactory;
import com.zalberio.midev.coordsys.projection.TransverseMercatorFactory;
import com.zalberio.midev.coordsys.projection.TransverseMercatorFinlandFactory;
import com.zalberio.midev.coordsys.util.CodeMap;
import com.zalberio.midev.coordsys.util.CoordSysHashUtilities;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.coordsys.xmlprot.CoordSysConfigReader;
import com.zalberio.midev.io.IOUtilities;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.util.Code;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;
import com.zalberio.midev.xml.read.IXmlReader;
import com.zalberio.midev.xml.read.XmlReaderException;
import com.zalberio.midev.xml.read.XmlReaderImpl;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The CoordSysFactory acts as a lookup mechanism for all different types of CoordSys related objects
 * to aid their construction based on a String code. These Strings may take the form of EPSG codes,
 * WKT, ESRI or MapInfo PRJ files to name a few. The CoordSysFactory aims
 * to minimize duplication of used CoordSys objects and implements a tree structure of factories,
 * where lookups fall back to the parent factory.
 */
@PublicAPI
public final class CoordSysFactory {

    /**
     * Only this root instance has a null parent. Its projection factories and the contents of
     * coordsys.xml are loaded by the static block at the end of the class, which runs after this
     * field is set.
     */
    private final static CoordSysFactory DEFAULT = new CoordSysFactory();

    private final CoordSysFactory m_parent;
    /**
     * Every coordsys gets the same hash, so unlike the ellipsoid and datum maps below, this map
     * offers no lookup by hash.
     */
    private final CodeMap<CoordSys> m_coordSysMap = new CodeMap<CoordSys>() {
        protected Integer calculateHash(CoordSys t) {
            return 0;
        }
    };
    private final GeodeticDatumOperationFactory m_geodeticDatumOperationMap = new GeodeticDatumOperationFactory();
    private final GeodeticDatumFactory m_geodeticDatumMap = new GeodeticDatumFactory();
    private final EllipsoidFactory m_ellipsoidMap = new EllipsoidFactory();
    /**
     * Projection factories also share one hash and are found only by code.
     */
    private final CodeMap<IProjectionFactory> m_projectionFactoryMap = new CodeMap<IProjectionFactory>() {
        protected Integer calculateHash(IProjectionFactory t) {
            return 0;
        }
    };

    @PrivateAPI
    public CoordSysFactory(CoordSysFactory parent) {
        // A null parent is replaced by DEFAULT, so every factory built through this constructor
        // has a chain that ends at the preloaded default factory.
        m_parent = (parent == null ? DEFAULT : parent);
    }

    // DO NOT CHANGE TO PUBLIC!
    private CoordSysFactory() {
        // Only a factory with no parent runs attemptParse, so each extra root would parse codes on
        // its own without falling back to the preloaded entries.
        m_parent = null;
    }

    /**
     * gets the parent of this CoordSysFactory - this will be null if this is the default
     * @return the parent of this CoordSysFactory
     */
    @PrivateAPI
    public CoordSysFactory getParent() {
        return m_parent;
    }

    public static CoordSysFactory getDefaultCoordSysFactory(){
        return DEFAULT;
    }

    @PrivateAPI
    public void add(CoordSys csys) {
        // The same instance is registered under each of its codes, so any one of them finds it.
        for( Code c: csys.getCodes()) {
            m_coordSysMap.put(c.getCodeSpace(), c.getCode(), csys);

            // fixup for GeographicCoordSys to add codes with and without bounds
            switch(csys.getType()) {
                case GEOGRAPHIC: {
                    // Geographic systems are also registered under their code with the bounds
                    // removed, so a lookup without bounds still matches. A null return means there
                    // was nothing to remove.
                    Code codeWithNoBounds = CoordSysUtilities.removeBounds(c);
                    if( codeWithNoBounds != null ) {
                        m_coordSysMap.put(c.getCodeSpace(), codeWithNoBounds.getCode(), csys);
                    }
                    break;
                }
            }
        }
    }

    /**
     * get a coordinate system.
     * This can be used to parse/construct MapBasic, EPSG and MapInfo PRJ coordinate systems.
     * @param codeSpace the code space
     * @param code the actual code
     * @return the coordinate system - never null
     * @throws CoordSysRuntimeException if the specified coordsys not found
     */
    public CoordSys getCoordSys(String codeSpace, String code) {
        return getCoordSys(codeSpace, code, true);
    }

    /**
     * get a coordinate system.
     * This can be used to parse/construct MapBasic, EPSG and MapInfo PRJ coordinate systems.
     * @param codeSpace the code space
     * @param codeNumber the actual code
     * @param attemptParse whether a parse should be attempted if the coordsys isn't found
     * @return the coordinate system - never null
     * @throws CoordSysRuntimeException if the specified coordsys not found
     */
    @PrivateAPI
    public CoordSys getCoordSys(String codeSpace, String codeNumber, boolean attemptParse) throws CoordSysRuntimeException {
        Code code = new Code(codeSpace, codeNumber);
        return getCoordSys(code, attemptParse);
    }

    public CoordSys getCoordSys(Code code) {
        return getCoordSys(code, true);
    }

    @PrivateAPI // internal implementation should use this method to avoid confusin with public method
    public CoordSys getCoordSys(Code code, boolean attemptParse) throws CoordSysRuntimeException {
        CoordSys result = m_coordSysMap.get(code);

        if (result == null) {
            if( m_parent != null) {
                // The parent is always asked with parsing enabled, whatever attemptParse says. If
                // the parent can't resolve the code it throws, so the steps below run only when
                // this factory has no parent.
                result = m_parent.getCoordSys(code);
            }else if ( attemptParse ) {

                // make another attempt by parsing the string
                result = attemptParse(code);
            }
        }

        if (result == null){
            // This is the reverse of the removal in add: the code is retried with bounds added, in
            // this factory's own map only.
            result = getCoordSysFromCodeWithBounds(result, code);

        }
        if (result == null) {
            throw new CoordSysRuntimeException("CsysEx_UnknownCoordSysCode", code.toString());
        }
        return result;
    }

    // looks up the coordsys registered under the given code with bounds added

    private CoordSys getCoordSysFromCodeWithBounds(CoordSys result, Code codeWithNoBounds){

            if (result == null){
                Code codeWithBounds = CoordSysUtilities.addBounds(codeWithNoBounds);
                result = m_coordSysMap.get(codeWithBounds);
            }
           return result;
    }
    
    /**
     * get a coordinate system using a code that is in the format <codeSpace>:<code>
     * @param srsName the full code including code space
     * @return the coordinate system - never null
     * @throws CoordSysRuntimeException if the specified coord sys not found
     */
    @PrivateAPI
    public CoordSys getCoordSys(String srsName) throws CoordSysRuntimeException {
        return getCoordSys(srsName, true);
    }

    /**
     * get a coordinate system using a code that is in the format <codeSpace>:<code>
     * @param srsName the full code including code space
     * @param attemptParse whether a parse should be attempted if the coordsys isn't found
     * @return the coordinate system - never null
     * @throws CoordSysRuntimeException if the specified coordsys not found
     */
    @PrivateAPI
    public CoordSys getCoordSys(String srsName, boolean attemptParse) throws CoordSysRuntimeException {
        // srsName is split into code space and code, as in "mapinfo:coordsys 1,104".
        Code code = Code.parse(srsName);
        CoordSys result = m_coordSysMap.get(code);

        if (result == null) {
            if( m_parent != null) {
                // The parent gets the raw string and parses it again.
                result = m_parent.getCoordSys(srsName);
            } else if ( attemptParse ) {

                // make another attempt by parsing the string
                result = attemptParse(code);
            }
        }

        if (result == null){
            result = getCoordSysFromCodeWithBounds(result, code);

        }
        
        if (result == null) {
            throw new CoordSysRuntimeException("CsysEx_UnknownCoordSysCode", srsName);
        }
        return result;
    }

    /**
     * gets a CoordSys from a string representing a MapInfo PRJ file
     * @param prj - the PRJ file as a string
     * @return the coordinate system
     */
    @PrivateAPI
    public CoordSys getCoordSysFromPRJ(String prj) {
        // The PRJ text becomes legacy parameters, so lookup by code and then building follow the
        // rules of getCoordSys(LegacyCoordSysParams).
        return getCoordSys(PRJCoordSysParser.parse(prj));
    }

    /**
     * gets a CoordSys from a string representing the MapBasic representation of a MapInfo coordinate system
     * @param mapBasic - the MapBasic coordinate system (starts with Coordsys ...)
     * @return the coordinate system
     */
    @PrivateAPI
    public CoordSys getCoordSysFromMapBasic(String mapBasic) {
        return getCoordSys(MapBasicCoordSysParser.parse(mapBasic));
    }

    /**
     * Gets a CoordSys from a LegacyCoordSysParams - a set of params used to build coordsys
     * This method will attempt to lookup the coordsys by the params code, if that fails - then build it.
     * @param params
     * @return the coordsys
     * @throws CoordSysRuntimeException if the coordsys cannot be found or built
     */
    @PrivateAPI
    public CoordSys getCoordSys(final LegacyCoordSysParams params) throws CoordSysRuntimeException {
        CoordSys result = null;

        // only try getCoordSys if the codespace and code are not blank
        if( params.getCode() != null && params.getCodeSpace() != null ){
            try{
                // Parsing is off here, so a miss falls through to building from the parameters. It
                // does not loop back into a parse.
                CoordSys temp = getCoordSys(params.getCodeSpace(),params.getCode(), false);
                result = temp;
            }catch(CoordSysRuntimeException e){
                // it isn't a known coordsys
            }
        }

        // see if it is now
        if (result == null ) {
            // build always returns an object, so after this point result is never null.
            result = build(params);
            // The built system is looked up by its mapinfo code. If an equal one is already
            // registered, that instance is returned and the new one is dropped, which keeps one
            // shared object per code. On a miss the freshly built, unregistered object is
            // returned.
            Code code = result.getCodes().getFirstCode("mapinfo");
            try {
                CoordSys temp = getCoordSys(code, false);
                result = temp;
            } catch (CoordSysRuntimeException e) {
                // it isn't a known coordsys
            }
        }
        if (result == null) {
            throw new CoordSysRuntimeException("CsysEx_UnknownCoordSysCode", params.getCodeSpace() + ":" + params.getCode());
        }
        return result;
    }


    /**
     * Only this factory's map is searched, not the parent's. The result holds the codes of every
     * coordsys registered under any mapinfo code of the argument, including the argument's own
     * codes. The same code may be collected more than once before CodeSet is built.
     */
    public CodeSet getAllCodes(CoordSys coordSys){

        List<Code> allCodes = new ArrayList<Code>();

        // collect the codes of every coordsys registered under one of this coordsys' mapinfo codes

        Collection <Code> mapinfoCodes = coordSys.getCodes().getCodes("mapinfo");

        for(Code mapinfoCode : mapinfoCodes){

            List<CoordSys> allCoords = m_coordSysMap.getAll(mapinfoCode);
            for (CoordSys coord : allCoords){

                for (Code c: coord.getCodes()){

                    allCodes.add(c);
                }

            }


        }

        CodeSet codeSet = new CodeSet(allCodes);

        return codeSet;
    }

    private CoordSys build(LegacyCoordSysParams params){
        CoordSys result = null;
        // check to see if it is NonEarth
        int projectionType = params.getProjectionType();
        // Legacy projection type 0 is non-earth and 1 is plain geographic. Any other value is
        // treated as projected.
        if( projectionType == 0 ) {
            // non-earth
            result = new EngineeringCoordSys(
                    params.getDisplayName(),
                    LegacyCoordSysParser.buildCodeSet(params),
                    params.getAffineTransform(),
                    params.getLinearUnit()
                    );
        } else {
            // A datum operation is built only for earth systems. The projected branch also takes
            // its ellipsoid and prime meridian from this datum.
            GeodeticDatumOperation datum = LegacyCoordSysParser.buildDatumOperation(params);

            if( projectionType == 1 ) {
                // geographic
                result = new GeographicCoordSys(
                        params.getDisplayName(),
                        LegacyCoordSysParser.buildCodeSet(params),
                        params.getAffineTransform(),
                        datum,
                        AngularUnit.DEGREE,
                        null
                        );
            } else {

                // This is the same GeographicCoordSys constructor as above. Here the last argument
                // carries the projection for this type instead of null.
                result = new GeographicCoordSys(
                        params.getDisplayName(),
                        LegacyCoordSysParser.buildCodeSet(params),
                        params.getAffineTransform(),
                        datum,
                        AngularUnit.DEGREE,
                        LegacyProjectionParser.create(
                            projectionType,
                            params.getLinearUnit(),
                            datum.getGeodeticDatum().getEllipsoid(),
                            datum.getGeodeticDatum().getPrimeMeridian(),
                            params.getProjectionParams()
                            )
                        );
            }
        }
        return result;
    }

    private CoordSys attemptParse(Code code){
    	CoordSys result = null;
        // Only the mapinfo code space, in any case, is parsed. Any other code space returns null,
        // and the caller then reports an unknown code.
        if( code.getCodeSpace().equalsIgnoreCase("mapinfo") ) {
            // This check is case-sensitive and needs the trailing space. Such a code is fed as PRJ
            // text after the "coordsys " prefix is cut off. Other capitalisations, or no space, go
            // to the MXJ branch.
            if( code.getCode().startsWith("coordsys ")) {
                // this is a mapbasic coord sys parse
                result = getCoordSysFromPRJ(code.getCode().substring("coordsys ".length()));
            } else if( code.getCode().toLowerCase().startsWith("coordsys")) {
                // try parsing as MXJ
                String mapBasic = LegacyMXJCoordSysParser.getMapBasic(code);
                // A null result means the MXJ parser did not recognise the code, and attemptParse
                // returns null.
                if( mapBasic != null ) {
                    // This builds PRJ text whose first line is the quoted full code, followed by
                    // the MapBasic parameters.
                    result = getCoordSysFromPRJ("\"\\p" + code.getCodeSpace() + ':' + code.getCode() + "\","+ mapBasic);
                }
            } else {
                // try it as a PRJ
                try {
                    // A plain code is tried as PRJ first. Any failure is retried as MapBasic with
                    // "CoordSys " put in front, and an exception from that second attempt reaches
                    // the caller.
                    result = getCoordSysFromPRJ(code.getCode());
                } catch( Exception e ) {
                    // ignore - try another way
                    result = getCoordSysFromMapBasic("CoordSys " + code.getCode());
                }
            }
        }
        return result;
    }

    @PrivateAPI
    public Set<CoordSys> getCoordSysSet() {
        // Only this factory and its direct parent are merged. Entries held further up the chain
        // are not included.
        Set<CoordSys> result = new HashSet<CoordSys>(m_coordSysMap.values());
        if( m_parent != null ) {
            result.addAll(m_parent.m_coordSysMap.values());
        }
        return result;
    }

    @PrivateAPI
    public Set<Code> getCoordSysCodeSet () {
        // Like the value set, this covers this factory and its direct parent only.
        Set<Code> result = new HashSet<Code>(m_coordSysMap.keySet());
        if( m_parent != null ) {
            result.addAll(m_parent.m_coordSysMap.keySet());
        }
        return result;
    }

    @PrivateAPI
    public void add(GeodeticDatumOperation datum) {
        for( Code c: datum.getCodes() ) {
            m_geodeticDatumOperationMap.put(c.getCodeSpace(), c.getCode(), datum);
        }
    }

    @PrivateAPI
    public GeodeticDatumOperation getGeodeticDatumOperation(String codeSpace, String code) {
        GeodeticDatumOperation result = m_geodeticDatumOperationMap.get(codeSpace, code);
        // A miss here goes up the parent chain. Null is returned only if no factory in the chain
        // holds the code.
        if( result == null && m_parent != null ) {
            result = m_parent.getGeodeticDatumOperation(codeSpace,code);
        }
        return result;
    }

    @PrivateAPI
    public GeodeticDatumOperation getGeodeticDatumOperation(Code code) {
        GeodeticDatumOperation result = m_geodeticDatumOperationMap.get(code);
        if( result == null && m_parent != null ) {
            result = m_parent.getGeodeticDatumOperation(code);
        }
        return result;
    }

    @PrivateAPI
    public GeodeticDatumOperation getGeodeticDatumOperation(String srsName) {
        GeodeticDatumOperation result = m_geodeticDatumOperationMap.get(srsName);
        if( result == null && m_parent != null ) {
            result = m_parent.getGeodeticDatumOperation(srsName);
        }
        return result;
    }

    @PrivateAPI
    public Set<GeodeticDatumOperation> getGeodeticDatumOperationSet() {
        Set<GeodeticDatumOperation> result = new HashSet<GeodeticDatumOperation>(m_geodeticDatumOperationMap.values());
        if( m_parent != null ) {
            result.addAll(m_parent.m_geodeticDatumOperationMap.values());
        }
        return result;
    }

    @PrivateAPI
    public Set<GeodeticDatumOperation> getGeodeticDatumOperationSet(GeodeticDatum d, double shiftX, double shiftY, double shiftZ,
                                                        double rotateX, double rotateY, double rotateZ,
                                                        double scaleAdjust) {
        // The hash query searches this factory only. Unlike the code lookups, it does not fall
        // back to the parent.
        return m_geodeticDatumOperationMap.get(d,shiftX, shiftY, shiftZ, rotateX, rotateY, rotateZ, scaleAdjust);
    }

    @PrivateAPI
    public Set<Code> getGeodeticDatumOperationCodeSet() {
        Set<Code> result = new HashSet<Code>(m_geodeticDatumOperationMap.keySet());
        if( m_parent != null ) {
            result.addAll(m_parent.m_geodeticDatumOperationMap.keySet());
        }
        return result;
    }

    @PrivateAPI
    public void add(GeodeticDatum datum) {
        for( Code c: datum.getCodes() ) {
            m_geodeticDatumMap.put(c.getCodeSpace(), c.getCode(), datum);
        }
    }

    @PrivateAPI
    public GeodeticDatum getGeodeticDatum(String codeSpace, String code) {
        GeodeticDatum result = m_geodeticDatumMap.get(codeSpace, code);
        if( result == null && m_parent != null ) {
            result = m_parent.getGeodeticDatum(codeSpace,code);
        }
        return result;
    }

    @PrivateAPI
    public GeodeticDatum getGeodeticDatum(Code code) {
        GeodeticDatum result = m_geodeticDatumMap.get(code);
        if( result == null && m_parent != null ) {
            result = m_parent.getGeodeticDatum(code);
        }
        return result;
    }

    @PrivateAPI
    public GeodeticDatum getGeodeticDatum(String srsName) {
        GeodeticDatum result = m_geodeticDatumMap.get(srsName);
        if( result == null && m_parent != null ) {
            result = m_parent.getGeodeticDatum(srsName);
        }
        return result;
    }

    @PrivateAPI
    public Set<GeodeticDatum> getGeodeticDatumSet() {
        Set<GeodeticDatum> result = new HashSet<GeodeticDatum>(m_geodeticDatumMap.values());
        if( m_parent != null ) {
            result.addAll(m_parent.m_geodeticDatumMap.values());
        }
        return result;
    }

    @PrivateAPI
    public Set<GeodeticDatum> getGeodeticDatumSet(Ellipsoid e, PrimeMeridian primeMeridian) {
        // This searches this factory only, with no fall back to the parent.
        return m_geodeticDatumMap.get(e, primeMeridian);
    }

    @PrivateAPI
    public Set<Code> getGeodeticDatumCodeSet() {
        Set<Code> result = new HashSet<Code>(m_geodeticDatumMap.keySet());
        if( m_parent != null ) {
            result.addAll(m_parent.m_geodeticDatumMap.keySet());
        }
        return result;
    }

    @PrivateAPI
    public void add(Ellipsoid ellipsoid) {
        for( Code c: ellipsoid.getCodes() ) {
            m_ellipsoidMap.put(c.getCodeSpace(), c.getCode(), ellipsoid);
        }
    }

    @PrivateAPI
    public Ellipsoid getEllipsoid(String codeSpace, String code) {
        Ellipsoid result = m_ellipsoidMap.get(codeSpace, code);
        if( result == null && m_parent != null ) {
            result = m_parent.getEllipsoid(codeSpace,code);
        }
        return result;
    }

    @PrivateAPI
    public Ellipsoid getEllipsoid(Code code) {
        Ellipsoid result = m_ellipsoidMap.get(code);
        if( result == null && m_parent != null ) {
            result = m_parent.getEllipsoid(code);
        }
        return result;
    }

    @PrivateAPI
    public Ellipsoid getEllipsoid(String srsName) {
        Ellipsoid result = m_ellipsoidMap.get(srsName);
        if( result == null && m_parent != null ) {
            result = m_parent.getEllipsoid(srsName);
        }
        return result;
    }

    @PrivateAPI
    public Set<Ellipsoid> getEllipsoidSet() {
        Set<Ellipsoid> result = new HashSet<Ellipsoid>(m_ellipsoidMap.values());
        if( m_parent != null ) {
            result.addAll(m_parent.m_ellipsoidMap.values());
        }
        return result;
    }

    @PrivateAPI
    public Set<Ellipsoid> getEllipsoidSet(double semiMajorAxis, double inverseFlattening) {
        // This searches this factory only, with no fall back to the parent.
        return m_ellipsoidMap.get(semiMajorAxis, inverseFlattening);
    }

    @PrivateAPI
    public Set<Code> getEllipsoidCodeSet() {
        Set<Code> result = new HashSet<Code>(m_ellipsoidMap.keySet());
        if( m_parent != null ) {
            result.addAll(m_parent.m_ellipsoidMap.keySet());
        }
        return result;
    }


    @PrivateAPI
    public void add(IProjectionFactory projectionFactory) {
        // A projection factory is registered under every code it reports as supported, and can be
        // found by any of them.
        for( Code c: projectionFactory.getSupportedCodes() ) {
            m_projectionFactoryMap.put(c.getCodeSpace(), c.getCode(), projectionFactory);
        }
    }

    @PrivateAPI
    public IProjectionFactory getProjectionFactory(String codeSpace, String code) {
        IProjectionFactory result = m_projectionFactoryMap.get(codeSpace, code);
        if( result == null && m_parent != null ) {
            result = m_parent.getProjectionFactory(codeSpace,code);
        }
        return result;
    }

    @PrivateAPI
    public IProjectionFactory getProjectionFactory(Code code) {
        IProjectionFactory result = m_projectionFactoryMap.get(code);
        if( result == null && m_parent != null ) {
            result = m_parent.getProjectionFactory(code);
        }
        return result;
    }

    @PrivateAPI
    public IProjectionFactory getProjectionFactory(String srsName) {
        IProjectionFactory result = m_projectionFactoryMap.get(srsName);
        if( result == null && m_parent != null ) {
            result = m_parent.getProjectionFactory(srsName);
        }
        return result;
    }

    @PrivateAPI
    public Set<IProjectionFactory> getProjectionFactorySet() {
        Set<IProjectionFactory> result = new HashSet<IProjectionFactory>(m_projectionFactoryMap.values());
        if( m_parent != null ) {
            result.addAll(m_parent.m_projectionFactoryMap.values());
        }
        return result;
    }

    @PrivateAPI
    public Set<Code> getProjectionFactoryCodeSet() {
        Set<Code> result = new HashSet<Code>(m_projectionFactoryMap.keySet());
        if( m_parent != null ) {
            result.addAll(m_parent.m_projectionFactoryMap.keySet());
        }
        return result;
    }

    @PrivateAPI
    public CoordSys resolve(ICoordSys csys){
        CoordSys result = null;
        // Any ICoordSys that is not a CoordSys resolves to null.
        if( csys instanceof CoordSys) {
            result = (CoordSys) csys;
        }
        return result;
    }

    /**
     * returns the CoordSys object built from the given Well known text - where Projected will return ProjectedCoordSys,
     * Geographic will return GeographicCoordSys and so on.
     * Where the coordinate system being parsed has an authority, the CoordSys is looked up by the
     * code built from that authority.
     * @param wkt the wkt to parse
     * @return the coordinate system
     */
    public CoordSys getCoordSysFromWKT(String wkt) throws ParseException {
        WKTParser.WKTElement wktElement = WKTParser.parse( wkt );
        WKTParser.WKTElement authorityElement = WKTUtilities.getAuthority( wktElement );

        // if we have an authority, then look up the coordsys by its code
        if( authorityElement != null ) {
            Code code = WKTUtilities.toCodeFromAuthority(authorityElement);

            // When an authority is present, the rest of the WKT is ignored and the registered
            // coordsys for that code is returned. An unknown authority code throws instead of
            // falling back to parsing.
            return getCoordSys(code);
        }

        // check if in lookup table
        CoordSys cs = WKTLookupTable.getInstance().get( wkt );
        if( cs != null ) {
            return cs;
        }

        cs = WKTCoordSysParser.parse(wkt);
        // Only WKT without an authority reaches this point and is cached. Such results are never
        // added to this factory's maps.
        WKTLookupTable.getInstance().put(wkt, cs);
        return cs;
    }

    private static class EllipsoidFactory extends CodeMap<Ellipsoid> {
        private Set<Ellipsoid> get( double semiMajorAxis, double inverseFlattening) {
            // The hash is computed exactly as in calculateHash, so every registered ellipsoid with
            // this semi-major axis and inverse flattening is in the returned set. Different values
            // that produce the same hash would be returned too.
            return getFromHash(CoordSysHashUtilities.calcEllipsoidHash(null,semiMajorAxis,inverseFlattening));
        }
        protected Integer calculateHash(Ellipsoid e) {
            return CoordSysHashUtilities.calcEllipsoidHash(null, e.getSemiMajorAxis(), e.getInverseFlattening());
        }
    }

    private static class GeodeticDatumFactory extends CodeMap<GeodeticDatum> {
        private Set<GeodeticDatum> get( Ellipsoid e, PrimeMeridian primeMeridian) {
            // This matches calculateHash below, so a query finds the datums that were registered
            // with the same ellipsoid and prime meridian.
            return getFromHash(CoordSysHashUtilities.calcGeodeticDatumHash(null,e,primeMeridian));
        }
        protected Integer calculateHash( GeodeticDatum d) {
            return CoordSysHashUtilities.calcGeodeticDatumHash(null, d.getEllipsoid(), d.getPrimeMeridian());
        }
    }

    private static class GeodeticDatumOperationFactory extends CodeMap<GeodeticDatumOperation> {
        private Set<GeodeticDatumOperation> get( GeodeticDatum d, double shiftX, double shiftY, double shiftZ,
                                                    double rotateX, double rotateY, double rotateZ,
                                                    double scaleAdjust) {
            // All seven parameters and the datum must hash the same as in calculateHash for a
            // registered operation to be found.
            return getFromHash(CoordSysHashUtilities.calcGeodeticDatumOperationHash(null, d, shiftX, shiftY, shiftZ,
                    rotateX, rotateY, rotateZ,scaleAdjust));
        }
        protected Integer calculateHash( GeodeticDatumOperation d) {
            return CoordSysHashUtilities.calcGeodeticDatumOperationHash(null, d.getGeodeticDatum(),
                    d.getShiftX(), d.getShiftY(), d.getShiftZ(),
                    d.getRotateX(), d.getRotateY(), d.getRotateZ(),
                    d.getScaleAdjust()
            );
        }
    }

    static {
        // preload the default CoordSysFactory with the default projections
        DEFAULT.add(new CylindricalEqualAreaFactory());
        DEFAULT.add(new LambertConformalConicFactory());
        DEFAULT.add(new LambertAzimuthalEqualAreaFactory());
        DEFAULT.add(new AzimuthalEquidistantFactory());
        DEFAULT.add(new EquidistantConicFactory());
        DEFAULT.add(new HotineObliqueMercatorFactory());
        DEFAULT.add(new TransverseMercatorFactory());
        DEFAULT.add(new AlbersEqualAreaConicFactory());
        DEFAULT.add(new MercatorFactory());
        DEFAULT.add(new MillerFactory());
        DEFAULT.add(new RobinsonFactory());
        DEFAULT.add(new MollweideFactory());
        DEFAULT.add(new EckertIVFactory());
        DEFAULT.add(new EckertVIFactory());
        DEFAULT.add(new SinusoidalFactory());
        DEFAULT.add(new GallFactory());
        DEFAULT.add(new NewZealandMapGridFactory());
        DEFAULT.add(new LambertConformalConicBelgium1972Factory());
        DEFAULT.add(new StereographicFactory());
        DEFAULT.add(new TransverseMercatorDenmarkS34JFactory());
        DEFAULT.add(new TransverseMercatorDenmarkS34SFactory());
        DEFAULT.add(new TransverseMercatorDenmarkS45BFactory());
        DEFAULT.add(new TransverseMercatorFinlandFactory());
        DEFAULT.add(new SwissObliqueMercatorFactory());
        DEFAULT.add(new RegionalMercatorFactory());
        DEFAULT.add(new PolyconicFactory());
        DEFAULT.add(new CassiniSoldnerFactory());
        DEFAULT.add(new DoubleStereographicFactory());
        DEFAULT.add(new KrovakFactory());
        DEFAULT.add(new EquidistantCylindricalFactory());
        DEFAULT.add(new TransverseMercatorExtendedFactory());

        // preload from the required coordsys.xml resource as well
        readCoordSysConfig();
    }

    /**
     * This runs during class initialisation. An exception thrown here makes the class fail to
     * initialise, and later use of CoordSysFactory then fails as well.
     */
    private static void readCoordSysConfig() {
        IXmlReader reader = null;
        try {
            // The leading slash looks the resource up at the root of the classpath, not in this
            // class's package.
            InputStream is = CoordSysFactory.class.getResourceAsStream("/coordsys.xml");
            if( is == null ) {
                 throw new CoordSysRuntimeException("CsysEx_MissingCoordSysXML");
            }

            reader = new XmlReaderImpl(new BufferedInputStream(is),false);

            CoordSysConfigReader.read(reader, DEFAULT);

        } catch( XmlReaderException e ) {
            throw new CoordSysRuntimeException("CsysEx_InvalidCoordSysXML",e);
        } finally {
            // The reader is closed whether reading succeeds or fails. It is still null if the
            // resource was missing.
            IOUtilities.silentClose(reader);
        }
    }

}
