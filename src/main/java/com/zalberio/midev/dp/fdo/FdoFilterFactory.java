/*
 * Turns filter objects into FDO filter expression text and reports which filters are supported.
 * The static createLanguageCapabilities offers comparison and in-list filters, and envelope
 * filters as well when the table has geometry columns. An instance holds one table's attribute
 * definitions, which create needs only for envelope filters, to find the geometry column's spatial
 * info. create dispatches on the filter type, and the shared literal helpers format values the
 * same way for attribute and in-list expressions.
 */
package com.zalberio.midev.dp.fdo;

import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IGeometryAttributeDefinition;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;
import com.zalberio.midev.language.filter.AttributeFilter;
import com.zalberio.midev.language.filter.AttributeFilterCapability;
import com.zalberio.midev.language.filter.ComparisonOperator;
import com.zalberio.midev.language.filter.EnvelopeFilter;
import com.zalberio.midev.language.filter.EnvelopeFilterCapability;
import com.zalberio.midev.language.filter.FilterCapabilities;
import com.zalberio.midev.language.filter.FilterLanguage;
import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.language.filter.InListFilter;
import com.zalberio.midev.language.filter.InListFilterCapability;
import com.zalberio.midev.type.MIDateTime;

import java.util.HashMap;
import java.util.Map;

final class FdoFilterFactory {
    private final AttributeDefinitionCollection m_metadata;

    public FdoFilterFactory(AttributeDefinitionCollection metadata) {
        this.m_metadata = metadata;
    }

    public static Map<ILanguage, ILanguageCapabilities> createLanguageCapabilities(
                        Map<String, IGeometryAttributeDefinition> geometryColumns, PrimaryKeyMetadata primaryKeyMetadata) {
        final Map<ILanguage, ILanguageCapabilities> supportedLanguages = new HashMap<>();

        final FilterCapabilities.Builder filterCapabilitiesBuilder = new FilterCapabilities.Builder();
        filterCapabilitiesBuilder.setAttributeFilterCapability(new AttributeFilterCapability(ComparisonOperator.ALL));
        filterCapabilitiesBuilder.setInListFilterCapability(new InListFilterCapability());
        // Envelope filtering is offered only when at least one geometry column exists, since
        // create(EnvelopeFilter) must look one up.
        if(!geometryColumns.isEmpty()) {
            filterCapabilitiesBuilder.setEnvelopeFilterCapability(new EnvelopeFilterCapability());
        }
        supportedLanguages.put(FilterLanguage.getInstance(), filterCapabilitiesBuilder.build());

        return supportedLanguages;
    }

    public String create(IFilter filter) {
        final String result;
        if (filter instanceof EnvelopeFilter) {
            final EnvelopeFilter envelopeFilter = (EnvelopeFilter)filter;
            result = create(envelopeFilter);
        } else if (filter instanceof AttributeFilter) {
            final AttributeFilter attributeFilter = (AttributeFilter) filter;
            result = create(attributeFilter);
        } else if (filter instanceof InListFilter) {
            final InListFilter inListFilter = (InListFilter) filter;
            result = create(inListFilter);
        } else if (filter == null) {
            result = null;
        } else {
            throw new UnsupportedOperationException("Filter \"" + filter.getClass() + "\" is not supported");
        }

        return result;
    }

    private String create(EnvelopeFilter envelopeFilter) {
        final IGeometryAttributeDefinition geometryColumn =
                (IGeometryAttributeDefinition)m_metadata.get(envelopeFilter.getGeometryAttributeName());
        Envelope searchEnvelope = envelopeFilter.getSearchEnvelope();
        // A copy of the search envelope is taken with the geometry column's spatial info, and the
        // corners of that copy, not of the original, are written out.
        searchEnvelope = searchEnvelope.getCopy(geometryColumn.getSpatialInfo());

        // Writes the box as a closed five-point ring: corners (0,0) and (2,1) give the points
        // (0,0), (0,1), (2,1), (2,0) and back to (0,0).
        final StringBuilder sb = new StringBuilder();
        sb.append(envelopeFilter.getGeometryAttributeName());
        sb.append(" ENVELOPEINTERSECTS GeomFromText('POLYGON XY ((");
        sb.append(searchEnvelope.getLLX()).append(' ').append(searchEnvelope.getLLY()).append(',');
        sb.append(searchEnvelope.getLLX()).append(' ').append(searchEnvelope.getURY()).append(',');
        sb.append(searchEnvelope.getURX()).append(' ').append(searchEnvelope.getURY()).append(',');
        sb.append(searchEnvelope.getURX()).append(' ').append(searchEnvelope.getLLY()).append(',');
        sb.append(searchEnvelope.getLLX()).append(' ').append(searchEnvelope.getLLY()).append("))')");

        return sb.toString();
    }

    /**
     * Name, operator and literal are concatenated directly, relying on
     * toString(ComparisonOperator) for the surrounding spaces: a greater-than filter on POP with
     * integer 100 gives "POP > 100". The attribute name is written unquoted.
     */
    private static String create(AttributeFilter attributeFilter) {
        final StringBuilder sb = new StringBuilder();
        sb.append(attributeFilter.getAttributeName());
        sb.append(toString(attributeFilter.getFilterOperator()));
        sb.append(toString(attributeFilter.getFilterArgument()));
        return sb.toString();
    }

    /**
     * Every value is followed by ',', and the final comma is then overwritten with ')'. For
     * values 1 and 2 this gives "A in (1,2)".
     */
    private static String create(InListFilter inListFilter) {
        final StringBuilder sb = new StringBuilder();
        sb.append(inListFilter.getAttributeName()).append(" in (");
        for(IAttributeValue value : inListFilter.getArgumentList()) {
            sb.append(toString(value));
            sb.append(',');
        }
        // With an empty argument list the last character is the '(' of " in (", so ')' is appended
        // instead, giving "A in ()".
        if (sb.charAt(sb.length() - 1) == ',') {
            sb.setCharAt(sb.length() - 1, ')');
        } else {
            sb.append(')');
        }
        return sb.toString();
    }

    /**
     * Each returned text carries its own surrounding spaces; any other operator throws.
     */
    static String toString(ComparisonOperator op) {
        switch(op) {
            case EQUAL:                 return " = " ;
            case NOT_EQUAL:             return " != ";
            case GREATER_THAN:          return " > " ;
            case GREATER_THAN_EQUAL_TO: return " >= ";
            case LESS_THAN:             return " < " ;
            case LESS_THAN_EQUAL_TO:    return " <= ";
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Renders a value as a literal: booleans as 1 or 0, numbers through the toString of their Java
     * type, strings in single quotes with inner quotes doubled, and date-times as TIMESTAMP
     * 'year-month-day hour:minute:seconds'. Any other data type throws, naming the type.
     */
    static String toString(IAttributeValue value) {
        switch (value.getDataType()) {
            case BOOLEAN:
                return Integer.toString(value.getBoolean() ? 1 : 0);
            case DOUBLE:
            case DBASE_DECIMAL:
                return Double.toString(value.getDouble());
            case FLOAT:
                return Float.toString(value.getFloat());
            case INTEGER:
            case BYTE:
            case SHORT_INTEGER:
                return Integer.toString(value.getInt());
            case LONG_INTEGER:
                return Long.toString(value.getLong());
            case STRING:
                return '\'' + escapeQuotes(value.getString()) + '\'';
            // Month, day, hour and minute are zero-padded to two digits, while the year and the
            // seconds are appended as returned, without padding.
            case DATE_TIME:
                final MIDateTime dateTime = value.getDateTime();
                final StringBuilder sb = new StringBuilder();
                sb.append("TIMESTAMP '");
                sb.append(Integer.toString(dateTime.getYear())).append('-');
                formatTwoDigits(dateTime.getMonth(), sb);
                sb.append('-');
                formatTwoDigits(dateTime.getDay(), sb);
                sb.append(' ');
                formatTwoDigits(dateTime.getHour(), sb);
                sb.append(':');
                formatTwoDigits(dateTime.getMinute(), sb);
                sb.append(':');
                sb.append(dateTime.getSeconds());
                sb.append("'");

                return sb.toString();
            default:
                throw new UnsupportedOperationException(value.getDataType().toString());
        }
    }

    // Doubles single quotes so a string value cannot end its literal early.
    private static String escapeQuotes(String s) {
        return s == null ? null : s.replace("'", "''");
    }

    /**
     * Pads only values below 10 with one leading zero: 7 gives "07", 12 gives "12".
     */
    private static void formatTwoDigits(int value, StringBuilder sb) {
        if(value < 10) {
            sb.append('0');
        }
        sb.append(value);

    }
}
