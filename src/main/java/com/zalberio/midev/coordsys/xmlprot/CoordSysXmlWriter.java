/*
 * Serializes a CoordSysFactory's ellipsoids, geodetic datums, datum operations and coordinate
 * systems into one UTF-8 XML document under a single CoordSysConfig root in one fixed namespace.
 * write calls the four set writers in a fixed order, and each set writer writes nothing at all for
 * an empty set. The first three set writers sort their members by code set through
 * CodeSetComparator, so their output order does not depend on the factory's set order. A nested
 * ellipsoid, datum or datum operation that has codes is written as a reference element holding a
 * single code. One with no codes is written inline by the same per-type method used for the
 * top-level sets.
 */
package com.zalberio.midev.coordsys.xmlprot;

import com.zalberio.midev.coordsys.CodeSet;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.CoordSysType;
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
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.unit.AngularUnitUtil;
import com.zalberio.midev.unit.LinearUnitUtil;
import com.zalberio.midev.util.Code;
import com.zalberio.midev.xml.write.IXmlWriter;
import com.zalberio.midev.xml.write.XmlWriterException;
import com.zalberio.midev.xml.write.XmlWriterImpl;

import java.io.OutputStream;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.collections.CollectionUtils;

/**
 * A utility class that can write a CoordSysFactory to an output stream.
 */
public class CoordSysXmlWriter {

    /**
     * The finally block closes the XML writer even when a nested step throws, such as the
     * IllegalArgumentException for an unsupported coordinate system type or projection parameter.
     * In that case the document is left unfinished.
     */
    public void write(CoordSysFactory factory, OutputStream out) {
        IXmlWriter w = new XmlWriterImpl(out, "UTF-8");
        try {
            w.writeStartDocument();
            w.writeStartElement("CoordSysConfig",
                    "http://www.csys.example/mxp/csys");
            w.writeNamespacePrefixDefinition("mxp-csys",
                    "http://www.csys.example/mxp/csys");
            w.writeAttributeString("version",
                    "MXP_CoordSys_Configuration_1_0");
            // Each later set refers back to an earlier one: datums refer to ellipsoids, datum
            // operations to datums, and coordinate systems to datum operations and projections.
            writeEllipsoidSet(w, factory.getEllipsoidSet());
            writeGeodeticDatumSet(w, factory.getGeodeticDatumSet());
            writeGeodeticDatumOperationSet(w, factory.getGeodeticDatumOperationSet());
            writeCoordSysSet(w, factory.getCoordSysSet());
            w.writeEndElement();
            w.writeEndDocument();
        } finally {
            w.close();
        }
    }

    private void writeEllipsoidSet(IXmlWriter w, Set<Ellipsoid> ellipsoids) {
        // An empty set produces no EllipsoidSet element at all, not an empty one; the other set
        // writers follow the same rule.
        if (ellipsoids.isEmpty()) {
            return;
        }
        // The TreeSet keeps one entry per distinct code set under CodeSetComparator. Ellipsoids
        // whose sorted codes all compare equal, for example two with empty code sets, count as
        // one, and only the first one added is written.
        Set<Ellipsoid> orderedEllipsoids = new TreeSet<Ellipsoid>(
                new Comparator<Ellipsoid>() {
                    @Override
                    public int compare(Ellipsoid o1, Ellipsoid o2) {
                        return CodeSetComparator.SINGLETON.compare(o1.getCodes(), o2.getCodes());
                    }
                });
        orderedEllipsoids.addAll(ellipsoids);
        w.writeStartElement("EllipsoidSet", "http://www.csys.example/mxp/csys");
        for (Ellipsoid ellipsoid : orderedEllipsoids) {
            writeEllipsoid(w, ellipsoid);
        }
        w.writeEndElement();
    }

    /**
     * Writes the codes, the display name key and the two numeric axes. Values pass through
     * Double.toString, so 6378137.0 is written as "6378137.0", and any value of 1e7 or more
     * appears in exponent form such as "1.0E7".
     */
    private void writeEllipsoid(IXmlWriter w, Ellipsoid e) {
        w.writeStartElement("Ellipsoid", "http://www.csys.example/mxp/csys");
        ConfigWriterUtilities.writeCodeSet(w, e.getCodes());
        w.writeElementString("DisplayNameKey",
                "http://www.csys.example/mxp/csys", e.getDisplayName(null));
        w.writeStartElement("SemiMajorAxis", "http://www.csys.example/mxp/csys");
        w.writeString(Double.toString(e.getSemiMajorAxis()));
        w.writeEndElement();
        w.writeStartElement("InverseFlattening",
                "http://www.csys.example/mxp/csys");
        w.writeString(Double.toString(e.getInverseFlattening()));
        w.writeEndElement();
        w.writeEndElement();
    }

    private void writeGeodeticDatumSet(IXmlWriter w,
            Set<GeodeticDatum> geodeticDatums) {
        if (geodeticDatums.isEmpty()) {
            return;
        }
        Set<GeodeticDatum> orderedDatums = new TreeSet<GeodeticDatum>(
                new Comparator<GeodeticDatum>() {
                    @Override
                    public int compare(GeodeticDatum o1, GeodeticDatum o2) {
                        return CodeSetComparator.SINGLETON.compare(o1.getCodes(), o2.getCodes());
                    }
                });
        orderedDatums.addAll(geodeticDatums);
        w.writeStartElement("GeodeticDatumSet",
                "http://www.csys.example/mxp/csys");
        for (GeodeticDatum geodeticDatum : orderedDatums) {
            writeGeodeticDatum(w, geodeticDatum);
        }
        w.writeEndElement();
    }

    private void writeGeodeticDatum(IXmlWriter w, GeodeticDatum datum) {
        w.writeStartElement("GeodeticDatum", "http://www.csys.example/mxp/csys");
        ConfigWriterUtilities.writeCodeSet(w, datum.getCodes());
        w.writeElementString("DisplayNameKey",
                "http://www.csys.example/mxp/csys", datum.getDisplayName(null));
        Ellipsoid e = datum.getEllipsoid();
        CodeSet codeSet = e.getCodes();
        // Null or empty codes leave nothing to reference, so the whole ellipsoid is nested inside
        // the datum.
        if (codeSet == null || codeSet.isEmpty()) {
            writeEllipsoid(w, e);
        } else {
            w.writeStartElement("EllipsoidRef",
                    "http://www.csys.example/mxp/csys");
            // A mapinfo code is preferred, with epsg as the fallback. If the set has neither, null
            // is passed to writeCode.
            Code c = codeSet.getFirstCode("mapinfo");
            if (c == null) {
                c = codeSet.getFirstCode("epsg");
            }
            ConfigWriterUtilities.writeCode(w, c);
            w.writeEndElement();
        }
        // Greenwich is left implicit, so only a non-Greenwich meridian produces a PrimeMeridian
        // element. getPrimeMeridian must not return null here.
        if (!datum.getPrimeMeridian().equals(PrimeMeridian.GREENWICH)) {
            writePrimeMeridian(w, datum.getPrimeMeridian());
        }
        w.writeEndElement();
    }

    /**
     * The longitude is written in the meridian's own angular unit, which is named next to it by
     * its MapBasic abbreviation, so no conversion to degrees is done.
     */
    private static void writePrimeMeridian(IXmlWriter w, PrimeMeridian primeMeridian)
            throws XmlWriterException {
        w.writeStartElement("PrimeMeridian", "http://www.csys.example/mxp/csys");
        w.writeElementString("DisplayNameKey",
                "http://www.csys.example/mxp/csys", primeMeridian.getDisplayName(null));
        w.writeElementString("GreenwichLongitude",
                "http://www.csys.example/mxp/csys",
                Double.toString(primeMeridian.getLongitude()));
        w.writeElementString("AngularUnit",
                "http://www.csys.example/mxp/csys",
                AngularUnitUtil.getMapBasicAbbreviation(primeMeridian.getAngularUnit()));
        w.writeEndElement();
    }

    private void writeGeodeticDatumOperationSet(IXmlWriter w,
            Set<GeodeticDatumOperation> datumOperations) {
        if (datumOperations.isEmpty()) {
            return;
        }
        // Sorted and deduplicated by code set in the same way as ellipsoids and datums.
        Set<GeodeticDatumOperation> orderedOperations =
            new TreeSet<GeodeticDatumOperation>(
                new Comparator<GeodeticDatumOperation>() {
                    @Override
                    public int compare(GeodeticDatumOperation o1, GeodeticDatumOperation o2) {
                        return CodeSetComparator.SINGLETON.compare(o1.getCodes(), o2.getCodes());
                    }
                });
        orderedOperations.addAll(datumOperations);
        w.writeStartElement("GeodeticDatumOperationSet",
                "http://www.csys.example/mxp/csys");
        for (GeodeticDatumOperation operation : orderedOperations) {
            writeGeodeticDatumOperation(w, operation);
        }
        w.writeEndElement();
    }

    /**
     * After the datum reference or inline datum, all seven transformation values are always
     * written, including zeros, which appear as "0.0".
     */
    private void writeGeodeticDatumOperation(IXmlWriter w,
            GeodeticDatumOperation operation) {
        w.writeStartElement("GeodeticDatumOperation",
                "http://www.csys.example/mxp/csys");
        ConfigWriterUtilities.writeCodeSet(w, operation.getCodes());
        w.writeElementString("DisplayNameKey",
                "http://www.csys.example/mxp/csys", operation.getDisplayName(null));
        GeodeticDatum d = operation.getGeodeticDatum();
        CodeSet codeSet = d.getCodes();
        if (codeSet == null || codeSet.isEmpty()) {
            // The inline datum can itself nest an inline ellipsoid, so a codeless operation may
            // carry three levels of elements.
            writeGeodeticDatum(w, d);
        } else {
            w.writeStartElement("GeodeticDatumRef",
                    "http://www.csys.example/mxp/csys");
            Code c = codeSet.getFirstCode("mapinfo");
            if (c == null) {
                c = codeSet.getFirstCode("epsg");
            }
            ConfigWriterUtilities.writeCode(w, c);
            w.writeEndElement();
        }
        w.writeElementString("ShiftX", "http://www.csys.example/mxp/csys",
                Double.toString(operation.getShiftX()));
        w.writeElementString("ShiftY", "http://www.csys.example/mxp/csys",
                Double.toString(operation.getShiftY()));
        w.writeElementString("ShiftZ", "http://www.csys.example/mxp/csys",
                Double.toString(operation.getShiftZ()));
        w.writeElementString("RotateX", "http://www.csys.example/mxp/csys",
                Double.toString(operation.getRotateX()));
        w.writeElementString("RotateY", "http://www.csys.example/mxp/csys",
                Double.toString(operation.getRotateY()));
        w.writeElementString("RotateZ", "http://www.csys.example/mxp/csys",
                Double.toString(operation.getRotateZ()));
        w.writeElementString("ScaleAdjust", "http://www.csys.example/mxp/csys",
                Double.toString(operation.getScaleAdjust()));
        w.writeEndElement();
    }

    /**
     * Unlike the other sets, this one is not sorted, so the output follows the iteration order of
     * the set that was passed in.
     */
    private void writeCoordSysSet(IXmlWriter w, Set<CoordSys> coordSysSet) {
        if (coordSysSet.isEmpty()) {
            return;
        }
        w.writeStartElement("CoordSysSet", "http://www.csys.example/mxp/csys");
        for (CoordSys coordSys : coordSysSet) {
            writeCoordSys(w, coordSys);
        }
        w.writeEndElement();
    }

    private void writeCoordSys(IXmlWriter w, CoordSys coordSys) {
        // The type tag decides the cast. Any type other than geographic or engineering throws,
        // which aborts the whole document.
        if (coordSys.getType() == CoordSysType.GEOGRAPHIC) {
            writeGeographicCoordSys(w, (GeographicCoordSys) coordSys);
        } else if (coordSys.getType() == CoordSysType.ENGINEERING) {
            writeEngineeringCoordSys(w, (EngineeringCoordSys) coordSys);
        } else {
            throw new IllegalArgumentException("Unsupported coordinate system type: " + coordSys.getType());
        }
    }

    private void writeGeographicCoordSys(IXmlWriter w, GeographicCoordSys coordSys) {
        w.writeStartElement("GeographicCoordSys", "http://www.csys.example/mxp/csys");
        ConfigWriterUtilities.writeCodeSet(w, coordSys.getCodes());
        w.writeElementString("DisplayNameKey", "http://www.csys.example/mxp/csys", coordSys.getDisplayName(null));
        // An identity transform is omitted, and getAffineTransform must not return null.
        if (!coordSys.getAffineTransform().equals(AffineTransform.IDENTITY)) {
            writeAffineTransform(w, coordSys.getAffineTransform());
        }
        CodeSet codeSet = coordSys.getGeodeticDatumOperation().getCodes();
        if (codeSet == null || codeSet.isEmpty()) {
            writeGeodeticDatumOperation(w, coordSys.getGeodeticDatumOperation());
        } else {
            w.writeStartElement("GeodeticDatumOperationRef",
                    "http://www.csys.example/mxp/csys");
            // Unlike the datum and ellipsoid branches, this uses the collection lookup. It falls
            // back to epsg only when the mapinfo lookup returns null, and iterator().next() throws
            // NoSuchElementException if the chosen collection is empty.
            Collection<Code> c = codeSet.getCodes("mapinfo");
            if (c == null) {
                c = codeSet.getCodes("epsg");
            }
            ConfigWriterUtilities.writeCode(w, c.iterator().next());
            w.writeEndElement();
        }
        w.writeElementString("AngularUnit",
                "http://www.csys.example/mxp/csys",
                AngularUnitUtil.getMapBasicAbbreviation(coordSys.getAngularUnit()));
        // A null projection writes no ProjectionRef element.
        if (coordSys.getProjection() != null) {
            writeProjectionRef(w, coordSys.getProjection());
        }
        w.writeEndElement();
    }

    /**
     * The projection is identified by the first code its code set iterates. The parameter list
     * comes from the default CoordSysFactory's projection factory for that code space and code,
     * not from the factory passed to write. Only the parameters that list names are written, in
     * its order.
     */
    private void writeProjectionRef(IXmlWriter w, Projection projection) {
        w.writeStartElement("ProjectionRef", "http://www.csys.example/mxp/csys");
        Code code = projection.getCodes().iterator().next();
        ConfigWriterUtilities.writeCode(w, code);
        IProjectionFactory projectionFactory = CoordSysFactory.getDefaultCoordSysFactory().getProjectionFactory(code.getCodeSpace(), code.getCode());
        ProjectionParamType[] paramInfo = projectionFactory.getParamInfo();
        ProjectionParams params = projection.getProjectionParams();
        w.writeStartElement("ProjectionParameters", "http://www.csys.example/mxp/csys");
        // Written before the parameters because false easting and northing below are expressed in
        // this same unit.
        w.writeElementString("LinearUnit", "http://www.csys.example/mxp/csys",
                LinearUnitUtil.getMapBasicAbbreviation(params.getLinearUnit()));
        for (ProjectionParamType paramType : paramInfo) {
            switch(paramType) {
                case ORIGIN_LONGITUDE:
                    // Every angular parameter is converted to degrees, whatever unit it is stored
                    // in, so angles have no unit element of their own.
                    w.writeElementString("OriginLongitude", "http://www.csys.example/mxp/csys", String.valueOf(params.getOriginLongitude().getValue(AngularUnit.DEGREE)));
                    break;
                case ORIGIN_LATITUDE:
                    w.writeElementString("OriginLatitude", "http://www.csys.example/mxp/csys", String.valueOf(params.getOriginLatitude().getValue(AngularUnit.DEGREE)));
                    break;
                case STANDARD_PARALLEL_1:
                    w.writeElementString("StandardParallel1", "http://www.csys.example/mxp/csys", String.valueOf(params.getStandardParallel1().getValue(AngularUnit.DEGREE)));
                    break;
                case STANDARD_PARALLEL_2:
                    w.writeElementString("StandardParallel2", "http://www.csys.example/mxp/csys", String.valueOf(params.getStandardParallel2().getValue(AngularUnit.DEGREE)));
                    break;
                case AZIMUTH:
                    w.writeElementString("Azimuth", "http://www.csys.example/mxp/csys", String.valueOf(params.getAzimuth().getValue(AngularUnit.DEGREE)));
                    break;
                case SCALE_FACTOR:
                    // The scale factor is a plain number and gets no unit conversion.
                    w.writeElementString("ScaleFactor", "http://www.csys.example/mxp/csys", String.valueOf(params.getScaleFactor()));
                    break;
                case FALSE_EASTING:
                    // The value is expressed in the projection's own linear unit, the same one
                    // written in the LinearUnit element, and not converted to a fixed unit.
                    w.writeElementString("FalseEasting", "http://www.csys.example/mxp/csys", String.valueOf(params.getFalseEasting().getValue(params.getLinearUnit())));
                    break;
                case FALSE_NORTHING:
                    w.writeElementString("FalseNorthing", "http://www.csys.example/mxp/csys", String.valueOf(params.getFalseNorthing().getValue(params.getLinearUnit())));
                    break;
                case RANGE:
                    w.writeElementString("Range", "http://www.csys.example/mxp/csys", String.valueOf(params.getRange().getValue(AngularUnit.DEGREE)));
                    break;
                default:
                    // A parameter type with no case here aborts the write.
                    throw new IllegalArgumentException();
            }
        }
        // The first end tag closes ProjectionParameters and the second closes ProjectionRef.
        w.writeEndElement();
        w.writeEndElement();
    }

    /**
     * An engineering system carries no datum or projection, only codes, a name, an optional
     * non-identity transform and a linear unit.
     */
    private void writeEngineeringCoordSys(IXmlWriter w, EngineeringCoordSys coordSys) {
        w.writeStartElement("EngineeringCoordSys", "http://www.csys.example/mxp/csys");
        ConfigWriterUtilities.writeCodeSet(w, coordSys.getCodes());
        w.writeElementString("DisplayNameKey", "http://www.csys.example/mxp/csys", coordSys.getDisplayName(null));
        if (!coordSys.getAffineTransform().equals(AffineTransform.IDENTITY)) {
            writeAffineTransform(w, coordSys.getAffineTransform());
        }
        w.writeElementString("LinearUnit", "http://www.csys.example/mxp/csys", LinearUnitUtil.getMapBasicAbbreviation(coordSys.getLinearUnit()));
        w.writeEndElement();
    }

    private void writeAffineTransform(IXmlWriter w, AffineTransform at) {
        w.writeStartElement("AffineTransform",
                "http://www.csys.example/mxp/csys");
        // getRowFirstCoefficients fills six values row by row: the x row is scale, shear and
        // translation, then the y row is shear, scale and translation. The attributes below follow
        // that index order.
        double[] c = new double[6];
        at.getRowFirstCoefficients(c);
        w.writeAttributeString("scaleX", Double.toString(c[0]));
        w.writeAttributeString("shearX", Double.toString(c[1]));
        w.writeAttributeString("translateX", Double.toString(c[2]));
        w.writeAttributeString("shearY", Double.toString(c[3]));
        w.writeAttributeString("scaleY", Double.toString(c[4]));
        w.writeAttributeString("translateY", Double.toString(c[5]));
        w.writeEndElement();
    }

    /**
     * Orders code sets by first sorting each set's codes with CODE_COMPARATOR and then comparing
     * the two sorted sequences pair by pair. The first unequal pair decides the result.
     */
    private static class CodeSetComparator implements Comparator<CodeSet> {
        /**
         * The comparator holds no state, so one shared instance serves all three set writers.
         */
        private static final CodeSetComparator SINGLETON = new CodeSetComparator();

        @Override
        public int compare(CodeSet o1, CodeSet o2) {
            return compare(o1.iterator(), o2.iterator());
        }

        @SuppressWarnings("unchecked")
        private int compare(Iterator<Code> o1, Iterator<Code> o2) {
            // Copying into TreeSets sorts the codes. It also drops any codes that CODE_COMPARATOR
            // ranks as equal within one set.
            SortedSet<Code> o1Sorted  = new TreeSet<Code>(ConfigWriterUtilities.CODE_COMPARATOR);
            CollectionUtils.addAll(o1Sorted, o1);
            SortedSet<Code> o2Sorted  = new TreeSet<Code>(ConfigWriterUtilities.CODE_COMPARATOR);
            CollectionUtils.addAll(o2Sorted, o2);
            int result = 0;
            // The loop body is empty: the update step compares the next pair, and the condition
            // stops at the first non-zero result or when either side runs out.
            for (o1 = o1Sorted.iterator(), o2 = o2Sorted.iterator();
                    result == 0 && o1.hasNext() && o2.hasNext();
                    result = ConfigWriterUtilities.CODE_COMPARATOR.compare(o1.next(),o2.next()));
            if (result != 0) {
                return result;
            } else if (o1.hasNext()) {
                return -1;
            } else if (o2.hasNext()) {
                return 1;
            }
            return 0;
        }
    }
}
