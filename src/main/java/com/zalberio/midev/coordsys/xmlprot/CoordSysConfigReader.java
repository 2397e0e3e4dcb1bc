/*
 * Reads a CoordSysConfig XML document in one forward pass and registers the ellipsoids, geodetic
 * datums, datum operations and coordinate systems it defines with a CoordSysFactory. The four set
 * sections are optional, but when present they must come in that order, because a later item can
 * name an earlier one by code and that code is resolved through the factory's getters while
 * reading. Each set reader loops while the next child matches and hands off to a per-item reader
 * that consumes both its own start and end tags, so the reader ends up on the next sibling. Items
 * declared inline inside another item are built into it but are never added to the factory
 * themselves.
 */
package com.zalberio.midev.coordsys.xmlprot;

import com.zalberio.midev.coordsys.CodeSet;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.CoordSysRuntimeException;
import com.zalberio.midev.coordsys.Ellipsoid;
import com.zalberio.midev.coordsys.EngineeringCoordSys;
import com.zalberio.midev.coordsys.GeodeticDatum;
import com.zalberio.midev.coordsys.GeodeticDatumOperation;
import com.zalberio.midev.coordsys.GeographicCoordSys;
import com.zalberio.midev.coordsys.PrimeMeridian;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.projection.IProjectionFactory;
import com.zalberio.midev.coordsys.projection.Projection;
import com.zalberio.midev.coordsys.projection.ProjectionParamType;
import com.zalberio.midev.coordsys.projection.ProjectionParams;
import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.unit.AngularUnitUtil;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.LinearUnitUtil;
import com.zalberio.midev.unit.Offset;
import com.zalberio.midev.util.Code;
import com.zalberio.midev.xml.read.IXmlReader;
import com.zalberio.midev.xml.read.XmlReaderException;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Class to read a CoordSysConfig document from its XML representation.  This
 * class accepts an {@link IXmlReader} and a {@link CoordSysFactory} object and
 * adds all coordinate system elements from the document represented by the
 * given IXmlReader to the supplied CoordSysFactory.
 * @see ConfigReaderUtilities
 * @see CoordSysFactory
 * @see IXmlReader
 */
public class CoordSysConfigReader {

    // not constructible
    private CoordSysConfigReader() {
    }

    /**
     * Reads the XML representation of a CoordSysConfig document from the
     * supplied {@link IXmlReader} and adds the coordinate system elements
     * defined therein to the supplied {@link CoordSysFactory}.
     * @param r The IXmlReader from which to read.
     * @param factory The CoordSysFactory to which to add the coordinate systems
     * defined in the document represented by the given IXmlReader.
     * @throws XmlReaderException If a problem is encountered reading or parsing
     * the XML document.
     */
    public static void read(IXmlReader r, CoordSysFactory factory) throws XmlReaderException {
        // Consumes the root start tag; the readEndElement at the end of this method closes it, and
        // every section is read between the two.
        r.readStartElement("CoordSysConfig", "http://www.csys.example/mxp/csys");

        // Ellipsoids are added before datums are read, so an EllipsoidRef in the GeodeticDatumSet
        // can find them through factory.getEllipsoid.
        if (r.isStartElement("EllipsoidSet", "http://www.csys.example/mxp/csys")) {
            Set<Ellipsoid> ellipsoidSet = readEllipsoidSet(r);
            for (Ellipsoid e : ellipsoidSet) {
                // Only entries reporting at least one code are registered; a code-less entry is
                // parsed and then dropped.
                if (!e.getCodes().isEmpty()) {
                    factory.add(e);
                }
            }
        }

        if (r.isStartElement("GeodeticDatumSet", "http://www.csys.example/mxp/csys")) {
            // Each set is read completely before any of its items is added, so a reference
            // resolves only against earlier sections and never against a sibling in the same set.
            Set<GeodeticDatum> geodeticDatumSet = readGeodeticDatumSet(r, factory);
            for (GeodeticDatum d : geodeticDatumSet) {
                if (!d.getCodes().isEmpty()) {
                    factory.add(d);
                }
            }
        }

        if (r.isStartElement("GeodeticDatumOperationSet", "http://www.csys.example/mxp/csys")) {
            Set<GeodeticDatumOperation> geodeticDatumSet = readGeodeticDatumOperationSet(r, factory);
            for (GeodeticDatumOperation d : geodeticDatumSet) {
                if (!d.getCodes().isEmpty()) {
                    factory.add(d);
                }
            }
        }

        // Coordinate systems come last because GeographicCoordSys entries may refer to datum
        // operations and projection factories already held by the factory.
        if (r.isStartElement("CoordSysSet", "http://www.csys.example/mxp/csys")) {
            Set<CoordSys> coordSysSet = readCoordSysSet(r, factory);
            for (CoordSys csys : coordSysSet) {
                if (!csys.getCodes().isEmpty()) {
                    factory.add(csys);
                }
            }
        }

        // Closes CoordSysConfig; the reader must now be positioned on the root end tag, after the
        // last set that was present.
        r.readEndElement();
    }

    /**
     * Reads the children of an EllipsoidSet in document order; the LinkedHashSet keeps that order
     * and drops entries that compare equal. An empty set element yields an empty set.
     */
    private static Set<Ellipsoid> readEllipsoidSet(IXmlReader r) throws XmlReaderException {
        r.readStartElement("EllipsoidSet", "http://www.csys.example/mxp/csys");

        Set<Ellipsoid> result = new LinkedHashSet<Ellipsoid>();
        // The loop stops at the first child that is not an Ellipsoid in this namespace, normally
        // the set's end tag.
        while (r.isStartElement("Ellipsoid", "http://www.csys.example/mxp/csys")) {
            result.add(readEllipsoid(r));
        }

        r.readEndElement();
        return result;
    }

    /**
     * Children are read in a fixed order: optional CodeSet, DisplayNameKey, SemiMajorAxis,
     * InverseFlattening. Non-numeric axis text makes Double.parseDouble throw
     * NumberFormatException, which is unchecked and is not wrapped in XmlReaderException.
     */
    private static Ellipsoid readEllipsoid(IXmlReader r) throws XmlReaderException {
        r.readStartElement("Ellipsoid", "http://www.csys.example/mxp/csys");
        // Stays null when no CodeSet element is present, and is then passed to the Ellipsoid
        // constructor as null.
        CodeSet codeSet = null;
        if (r.isStartElement("CodeSet", "http://www.csys.example/mxp/csys")) {
            codeSet = ConfigReaderUtilities.readCodeSet(r);
        }
        String displayName = r.readElementString("DisplayNameKey", "http://www.csys.example/mxp/csys");
        double semiMajorAxis = Double.parseDouble(r.readElementString("SemiMajorAxis", "http://www.csys.example/mxp/csys"));
        double inverseFlattening = Double.parseDouble(r.readElementString("InverseFlattening", "http://www.csys.example/mxp/csys"));
        // The semi-major axis is always taken in meters; for example SemiMajorAxis 6378137 with
        // InverseFlattening 298.257223563 gives a meter-based ellipsoid with those two values.
        Ellipsoid result = new Ellipsoid(displayName, codeSet, semiMajorAxis, inverseFlattening, LinearUnit.METER);

        r.readEndElement();
        return result;
    }

    private static Set<GeodeticDatum> readGeodeticDatumSet(
            IXmlReader r, CoordSysFactory factory) throws XmlReaderException {
        r.readStartElement("GeodeticDatumSet", "http://www.csys.example/mxp/csys");
        Set<GeodeticDatum> result = new LinkedHashSet<GeodeticDatum>();

        while (r.isStartElement("GeodeticDatum", "http://www.csys.example/mxp/csys")) {
            result.add(readGeodeticDatum(r, factory));
        }

        r.readEndElement();
        return result;
    }

    /**
     * The datum's ellipsoid must be given either inline or as a reference; an optional
     * PrimeMeridian may follow it.
     */
    private static GeodeticDatum readGeodeticDatum(IXmlReader r, CoordSysFactory factory) throws XmlReaderException {
        r.readStartElement("GeodeticDatum", "http://www.csys.example/mxp/csys");

        CodeSet codeSet = null;
        if (r.isStartElement("CodeSet", "http://www.csys.example/mxp/csys")) {
            codeSet = ConfigReaderUtilities.readCodeSet(r);
        }

        String displayName = r.readElementString("DisplayNameKey", "http://www.csys.example/mxp/csys");

        Ellipsoid e = null;

        if (r.isStartElement("Ellipsoid", "http://www.csys.example/mxp/csys")) {
            // An inline ellipsoid belongs only to this datum and is not added to the factory, even
            // if it carries codes.
            e = readEllipsoid(r);
        } else if (r.isStartElement("EllipsoidRef", "http://www.csys.example/mxp/csys")) {
            r.readStartElement("EllipsoidRef", "http://www.csys.example/mxp/csys");
            Code code = ConfigReaderUtilities.readCode(r);
            r.readEndElement();
            // The ellipsoid must already be in the factory when this datum is read; what
            // getEllipsoid returns for an unknown code depends on the factory.
            e = factory.getEllipsoid(code.getCodeSpace(), code.getCode());
        } else {
            // Neither form is present, so an unchecked CoordSysRuntimeException is thrown with the
            // local name of the unexpected element; callers catching only XmlReaderException will
            // not catch it.
            throw new CoordSysRuntimeException("ComEx_InvalidElement", r.getLocalName());
        }

        // Greenwich is used when the PrimeMeridian element is left out.
        PrimeMeridian primeMeridian = PrimeMeridian.GREENWICH;
        if (r.isStartElement("PrimeMeridian", "http://www.csys.example/mxp/csys")) {
            primeMeridian = readPrimeMeridian(r);
        }

        r.readEndElement();
        return new GeodeticDatum(displayName, codeSet, e, primeMeridian);
    }

    private static Set<GeodeticDatumOperation> readGeodeticDatumOperationSet(
            IXmlReader r, CoordSysFactory factory) throws XmlReaderException {
        r.readStartElement("GeodeticDatumOperationSet", "http://www.csys.example/mxp/csys");
        Set<GeodeticDatumOperation> result = new LinkedHashSet<GeodeticDatumOperation>();

        while (r.isStartElement("GeodeticDatumOperation", "http://www.csys.example/mxp/csys")) {
            result.add(readGeodeticDatumOperation(r, factory));
        }

        r.readEndElement();
        return result;
    }

    /**
     * After the optional CodeSet, the DisplayNameKey and the datum (inline or by reference), all
     * seven parameter elements are required, in this order.
     */
    private static GeodeticDatumOperation readGeodeticDatumOperation(
            IXmlReader r, CoordSysFactory factory) throws XmlReaderException {
        r.readStartElement("GeodeticDatumOperation", "http://www.csys.example/mxp/csys");

        CodeSet codeSet = null;
        if (r.isStartElement("CodeSet", "http://www.csys.example/mxp/csys")) {
            codeSet = ConfigReaderUtilities.readCodeSet(r);
        }

        String displayName = r.readElementString("DisplayNameKey", "http://www.csys.example/mxp/csys");

        GeodeticDatum d = null;
        if (r.isStartElement("GeodeticDatum", "http://www.csys.example/mxp/csys")) {
            d = readGeodeticDatum(r, factory);
        } else if (r.isStartElement("GeodeticDatumRef", "http://www.csys.example/mxp/csys")) {
            r.readStartElement("GeodeticDatumRef", "http://www.csys.example/mxp/csys");
            Code code = ConfigReaderUtilities.readCode(r);
            r.readEndElement();
            d = factory.getGeodeticDatum(code.getCodeSpace(), code.getCode());
        } else {
            throw new CoordSysRuntimeException("ComEx_InvalidElement", r.getLocalName());
        }

        // The shift, rotation and scale values are passed on exactly as read; no unit conversion
        // happens here.
        double shiftX = Double.parseDouble(r.readElementString("ShiftX", "http://www.csys.example/mxp/csys"));
        double shiftY = Double.parseDouble(r.readElementString("ShiftY", "http://www.csys.example/mxp/csys"));
        double shiftZ = Double.parseDouble(r.readElementString("ShiftZ", "http://www.csys.example/mxp/csys"));
        double rotateX = Double.parseDouble(r.readElementString("RotateX", "http://www.csys.example/mxp/csys"));
        double rotateY = Double.parseDouble(r.readElementString("RotateY", "http://www.csys.example/mxp/csys"));
        double rotateZ = Double.parseDouble(r.readElementString("RotateZ", "http://www.csys.example/mxp/csys"));
        double scaleAdjust = Double.parseDouble(r.readElementString("ScaleAdjust", "http://www.csys.example/mxp/csys"));

        r.readEndElement();
        return new GeodeticDatumOperation(displayName, codeSet, d, shiftX, shiftY, shiftZ, rotateX, rotateY, rotateZ, scaleAdjust);
    }

    /**
     * Unlike the other set readers, this one dispatches on the element's local name alone, without
     * checking the namespace, so it can hold more than one kind of coordinate system.
     */
    private static Set<CoordSys> readCoordSysSet(
            IXmlReader r, CoordSysFactory factory) throws XmlReaderException {
        Set<CoordSys> result = new LinkedHashSet<CoordSys>();

        r.readStartElement("CoordSysSet", "http://www.csys.example/mxp/csys");
        // The loop runs until the reader comes back to an element named CoordSysSet, which is the
        // set's end tag. For example, with children GeographicCoordSys, some other element and
        // EngineeringCoordSys, the first and third are read and the middle one is passed over by
        // r.skip().
        while (!"CoordSysSet".equals(r.getLocalName())) {
            String localName = r.getLocalName();
            if ("GeographicCoordSys".equals(localName)) {
                result.add(readGeographicCoordSys(r, factory));
            } else if ("EngineeringCoordSys".equals(localName)) {
                result.add(readEngineeringCoordSys(r));
            } else {
                r.skip();
            }
        }
        r.readEndElement();

        return result;
    }

    /**
     * An engineering system needs a non-empty CodeSet; its AffineTransform is optional, and the
     * LinearUnit is given as an abbreviation.
     */
    private static EngineeringCoordSys readEngineeringCoordSys(IXmlReader r) throws XmlReaderException {
        r.readStartElement("EngineeringCoordSys", "http://www.csys.example/mxp/csys");

        CodeSet codeSet = null;
        if (r.isStartElement("CodeSet", "http://www.csys.example/mxp/csys")) {
            codeSet = ConfigReaderUtilities.readCodeSet(r);
        }
        // A missing or empty code set is rejected here, so the empty-code filter in read never
        // drops coordinate systems of this kind.
        if (codeSet == null || codeSet.isEmpty()) {
            throw new CoordSysRuntimeException("CsysEx_EmptyCodeSet");
        }

        String displayName = r.readElementString("DisplayNameKey", "http://www.csys.example/mxp/csys");

        // Used unchanged when the AffineTransform element is absent.
        AffineTransform at = AffineTransform.IDENTITY;
        if (r.isStartElement("AffineTransform", "http://www.csys.example/mxp/csys")) {
            at = readAffineTransform(r);
        }

        // How an unrecognised abbreviation is handled is left to LinearUnitUtil.
        LinearUnit lu = LinearUnitUtil.getFromMapBasicAbbreviation(
            r.readElementString("LinearUnit", "http://www.csys.example/mxp/csys"));

        r.readEndElement();
        return new EngineeringCoordSys(displayName, codeSet, at, lu);
    }

    /**
     * Children in order: CodeSet (required and non-empty), DisplayNameKey, optional
     * AffineTransform, datum operation inline or by reference, AngularUnit, optional
     * ProjectionRef.
     */
    private static GeographicCoordSys readGeographicCoordSys(
            IXmlReader r, CoordSysFactory factory) throws XmlReaderException {
        r.readStartElement("GeographicCoordSys", "http://www.csys.example/mxp/csys");

        CodeSet codeSet = null;
        if (r.isStartElement("CodeSet", "http://www.csys.example/mxp/csys")) {
            codeSet = ConfigReaderUtilities.readCodeSet(r);
        }
        if (codeSet == null || codeSet.isEmpty()) {
            throw new CoordSysRuntimeException("CsysEx_EmptyCodeSet");
        }

        String displayName = r.readElementString("DisplayNameKey", "http://www.csys.example/mxp/csys");

        AffineTransform at = AffineTransform.IDENTITY;
        if (r.isStartElement("AffineTransform", "http://www.csys.example/mxp/csys")) {
            at = readAffineTransform(r);
        }

        GeodeticDatumOperation d = null;
        if (r.isStartElement("GeodeticDatumOperation", "http://www.csys.example/mxp/csys")) {
            // An inline datum operation, and any datum nested inside it, is built only for this
            // coordinate system and is not registered.
            d = readGeodeticDatumOperation(r, factory);
        } else if (r.isStartElement("GeodeticDatumOperationRef", "http://www.csys.example/mxp/csys")) {
            r.readStartElement("GeodeticDatumOperationRef", "http://www.csys.example/mxp/csys");
            Code code = ConfigReaderUtilities.readCode(r);
            r.readEndElement();
            d = factory.getGeodeticDatumOperation(code.getCodeSpace(), code.getCode());
        } else {
            throw new CoordSysRuntimeException("ComEx_InvalidElement", r.getLocalName());
        }

        AngularUnit au = AngularUnitUtil.getFromMapBasicAbbreviation(
            r.readElementString("AngularUnit", "http://www.csys.example/mxp/csys"));

        Projection projection = null;
        // The datum operation must be resolved before this point, because the projection takes its
        // ellipsoid and prime meridian from that operation's datum.
        if (r.isStartElement("ProjectionRef", "http://www.csys.example/mxp/csys")) {
            projection = readProjectionRef(
                r, factory, d.getGeodeticDatum().getEllipsoid(), d.getGeodeticDatum().getPrimeMeridian());
        }

        r.readEndElement();
        // projection remains null when no ProjectionRef is given.
        return new GeographicCoordSys(displayName, codeSet, at, d, au, projection);
    }

    /**
     * Reads the six values from the attributes of the current AffineTransform start tag and then
     * uses skip() to consume the whole element, children included. The values are passed in row
     * order: scaleX, shearX, translateX for the first row and shearY, scaleY, translateY for the
     * second.
     */
    private static AffineTransform readAffineTransform(IXmlReader r) throws XmlReaderException {
        double scaleX = Double.parseDouble(r.getAttribute("scaleX"));
        double shearX = Double.parseDouble(r.getAttribute("shearX"));
        double translateX = Double.parseDouble(r.getAttribute("translateX"));
        double shearY = Double.parseDouble(r.getAttribute("shearY"));
        double scaleY = Double.parseDouble(r.getAttribute("scaleY"));
        double translateY = Double.parseDouble(r.getAttribute("translateY"));
        r.skip();
        return AffineTransform.getRowFirstInstance(scaleX, shearX, translateX, shearY, scaleY, translateY);
    }

    /**
     * GreenwichLongitude is kept in the unit named by the AngularUnit element and is not converted
     * here.
     */
    private static PrimeMeridian readPrimeMeridian(IXmlReader r) throws XmlReaderException {
        r.readStartElement("PrimeMeridian", "http://www.csys.example/mxp/csys");

        String displayName = r.readElementString("DisplayNameKey", "http://www.csys.example/mxp/csys");
        double value = Double.parseDouble(
            r.readElementString("GreenwichLongitude", "http://www.csys.example/mxp/csys"));
        AngularUnit unit = AngularUnitUtil.getFromMapBasicAbbreviation(
            r.readElementString("AngularUnit", "http://www.csys.example/mxp/csys"));

        r.readEndElement();
        return new PrimeMeridian(displayName, value, unit);
    }

    /**
     * The code inside ProjectionRef selects a registered IProjectionFactory, and that factory's
     * getParamInfo order decides which child elements of ProjectionParameters are read and in what
     * order. For example, [ORIGIN_LONGITUDE, SCALE_FACTOR, FALSE_EASTING] requires LinearUnit,
     * OriginLongitude, ScaleFactor and FalseEasting in that sequence, and every other parameter
     * keeps its default.
     */
    private static Projection readProjectionRef(
            IXmlReader r, CoordSysFactory factory,
            Ellipsoid e, PrimeMeridian primeMeridian) throws XmlReaderException {
        r.readStartElement("ProjectionRef", "http://www.csys.example/mxp/csys");
        Code c = ConfigReaderUtilities.readCode(r);
        // The projection factory is looked up by code, so it must have been added to the factory
        // before this document is read.
        IProjectionFactory projectionFactory = factory.getProjectionFactory(c.getCodeSpace(), c.getCode());
        ProjectionParamType[] paramInfo = projectionFactory.getParamInfo();

        Angle originLongitude = ProjectionParams.DEFAULT_ORIGIN_LONGITUDE;
        Angle originLatitude = ProjectionParams.DEFAULT_ORIGIN_LATITUDE;
        Angle standardParallel1 = ProjectionParams.DEFAULT_STANDARD_PARALLEL_1;
        Angle standardParallel2 = ProjectionParams.DEFAULT_STANDARD_PARALLEL_2;
        Angle azimuth = ProjectionParams.DEFAULT_AZIMUTH;
        // A literal 1.0 serves as the default scale factor, while every other parameter defaults
        // to a ProjectionParams constant.
        double scaleFactor = 1.0;
        Offset falseEasting = ProjectionParams.DEFAULT_FALSE_EASTING;
        Offset falseNorthing = ProjectionParams.DEFAULT_FALSE_NORTHING;
        Angle range = ProjectionParams.DEFAULT_RANGE;

        // ProjectionParameters is nested inside ProjectionRef and comes after its Code.
        r.readStartElement("ProjectionParameters", "http://www.csys.example/mxp/csys");
        // LinearUnit must come first among the parameters, because false easting and false
        // northing are built as offsets in this unit.
        LinearUnit lu = LinearUnitUtil.getFromMapBasicAbbreviation(
            r.readElementString("LinearUnit", "http://www.csys.example/mxp/csys"));

        for (ProjectionParamType paramType : paramInfo) {
            switch (paramType) {
                case ORIGIN_LONGITUDE:
                    // Every angular parameter is taken in degrees, whatever AngularUnit the
                    // coordinate system declares.
                    originLongitude = new Angle(Double.parseDouble(
                        r.readElementString("OriginLongitude", "http://www.csys.example/mxp/csys")), AngularUnit.DEGREE);
                    break;
                case ORIGIN_LATITUDE:
                    originLatitude = new Angle(Double.parseDouble(
                        r.readElementString("OriginLatitude", "http://www.csys.example/mxp/csys")), AngularUnit.DEGREE);
                    break;
                case STANDARD_PARALLEL_1:
                    standardParallel1 = new Angle(Double.parseDouble(
                        r.readElementString("StandardParallel1", "http://www.csys.example/mxp/csys")), AngularUnit.DEGREE);
                    break;
                case STANDARD_PARALLEL_2:
                    standardParallel2 = new Angle(Double.parseDouble(
                        r.readElementString("StandardParallel2", "http://www.csys.example/mxp/csys")), AngularUnit.DEGREE);
                    break;
                case AZIMUTH:
                    azimuth = new Angle(Double.parseDouble(
                        r.readElementString("Azimuth", "http://www.csys.example/mxp/csys")), AngularUnit.DEGREE);
                    break;
                case SCALE_FACTOR:
                    scaleFactor = Double.parseDouble(
                        r.readElementString("ScaleFactor", "http://www.csys.example/mxp/csys"));
                    break;
                case FALSE_EASTING:
                    falseEasting = new Offset(Double.parseDouble(
                        r.readElementString("FalseEasting", "http://www.csys.example/mxp/csys")), lu);
                    break;
                case FALSE_NORTHING:
                    falseNorthing = new Offset(Double.parseDouble(
                        r.readElementString("FalseNorthing", "http://www.csys.example/mxp/csys")), lu);
                    break;
                case RANGE:
                    range = new Angle(Double.parseDouble(
                        r.readElementString("Range", "http://www.csys.example/mxp/csys")), AngularUnit.DEGREE);
                    break;
                // Any parameter type not handled above stops the read, reporting the local name of
                // the current element.
                default:
                    throw new CoordSysRuntimeException("ComEx_InvalidElement", r.getLocalName());
            }
        }

        // The first call closes ProjectionParameters and the second closes ProjectionRef.
        r.readEndElement();
        r.readEndElement();

        ProjectionParams params = new ProjectionParams(lu, e, primeMeridian, originLongitude, originLatitude,
            standardParallel1, standardParallel2, azimuth, scaleFactor, falseEasting, falseNorthing, range);
        
        // The selected projection factory builds the Projection from the collected parameters
        // together with the datum's ellipsoid and prime meridian.
        return projectionFactory.createProjection(params);
    }

}
