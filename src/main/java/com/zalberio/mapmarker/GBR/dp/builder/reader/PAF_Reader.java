package com.zalberio.mapmarker.GBR.dp.builder.reader;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.mapmarker.cgge.dp.builder.InvalidFieldMappingException;
import com.zalberio.mapmarker.cgge.dp.builder.reader.StandardRawDataReader;
import com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.postgresql.PostgreSQL_DataSource;

import java.util.Collection;
import java.util.Map;
import java.util.Properties;

/**
 * Reads PAF raw data. It splits the combined post code, adds locality aliases and turns PO boxes
 * into street addresses.
 */
public class PAF_Reader extends StandardRawDataReader {

    private LocalityAliasHandler m_localityHandler = new LocalityAliasHandler();
    private PAFDataCleaner m_cleaner;

    public PAF_Reader() throws CGGEInternalException {
        // The data source ignores geometry because PAF rows carry none.
        super(new NoGeometryPostgreSQL_DataSource()); // defaults to PostgreSQL Data Source
    }

    @Override
    public boolean loadData(final Properties props) throws Exception {
        if( super.loadData(props) ) {
            // Aliases are loaded only after the base data loaded successfully.
            m_localityHandler.loadData(props);

            return true;
        }
        return false;
    }

    @Override
    public RawAddress getNextRecord() {
        final RawAddress address = super.getNextRecord();

        if( address != null )
            postProcess(address);

        return address;
    }

    /**
     * Sets the additional fields and creates the PAF data cleaner for them.
     *
     * @param fields
     * @throws InvalidFieldMappingException
     */
    @Override
    public void setAdditionalFields(Map<String, FieldType> fields)
            throws InvalidFieldMappingException {
        super.setAdditionalFields(fields);
        // A new cleaner is built for every field set. This must be called before getNextRecord,
        // because postProcess uses the cleaner.
        m_cleaner = new PAFDataCleaner(fields);
    }

    /**
     * Determine if the field is a valid address field.
     *
     * @param fieldName
     * @return true if is valid address field; otherwise, false.
     */
    @Override
	protected boolean isValidAddressField(final String fieldName) {
        // A field is valid if it has alternate values, is an additional field, or is one of the
        // fixed range, SAC, delimiter or PO box names.
        boolean isValid = ALT_LEFT_VALUES.keySet().contains(fieldName);
        isValid = isValid || ALT_RIGHT_VALUES.keySet().contains(fieldName);
        isValid = isValid || (additionalFieldNames != null && additionalFieldNames.containsKey(fieldName));

        if( isValid ||
            fieldName.equals("FromLeft") || fieldName.equals("ToLeft") ||
            fieldName.equals("FromRight") || fieldName.equals("ToRight") ||
            fieldName.equals("Sac") || fieldName.equals("LeftSac") ||
                fieldName.equals("RightSac") || fieldName.equals("IsSacFromFile") ||
                fieldName.equals("Combine_Alt_Vals_Delim") || 
                fieldName.equals(AB_Fields.POBOX)
                )
            isValid = true;

        return isValid;
    }

    /**
     * PAF Raw Data has a Post Code column that needs to be split into Outcode and Incode.
     * Also adds locality aliases as alternate values.
     *
     * @param address
     */
    private void postProcess(final RawAddress address) {
        final String postalCode = getFieldValue(address, FieldType.POST_CODE_FIELD_TYPE);

        if( postalCode == null || postalCode.trim().length() == 0 )
            return;

        // For example, "AB12 3CD" becomes post code "AB12" and post code ex "3CD". Any other
        // number of parts leaves both fields unchanged.
        final String[] pcParts = postalCode.split(" ");
        if( pcParts.length == 2 ) {
            address.setField(FieldType.POST_CODE_FIELD_TYPE, new AddressFieldValue(pcParts[0]));
            address.setField(FieldType.POST_CODE_EX_FIELD_TYPE, new AddressFieldValue(pcParts[1]));
        }

        // get locality aliases
        final Collection<String> aliases = pcParts.length == 2
                ? m_localityHandler.getLocalityAliases(pcParts[0] + ' ' + pcParts[1].charAt(0)) : null;

        if( aliases != null && !aliases.isEmpty() ) {
            final String[] alternates = aliases.toArray(new String[aliases.size()]);
            final AddressFieldValue value = address.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
            value.setAlternateValues(alternates);
        }

        // clean up PAF Data
        m_cleaner.cleanAddress(address);
        
        /*
		 * If there is a PO box, set the street name to PO BOX and
		 * move the PO box value to the address number.
		 */
	  	final FieldType poboxType = additionalFieldNames.get(AB_Fields.POBOX);
		final AddressFieldValue pobox=address.getField(poboxType);
		if(pobox != null && !pobox.isEmpty()){
			final AddressFieldValue val = new AddressFieldValue("PO BOX");
			address.setField(FieldType.STREET_NAME_FIELD_TYPE,val);
			address.getFields().remove(poboxType);
			// The street becomes the literal "PO BOX". The PO box value object moves to the
			// address number from field and is removed from its own field.
			address.setField(FieldType.ADDRESS_NUMBER_FROM_FIELD_TYPE, pobox);
		}
        
    }

    private String getFieldValue(final RawAddress address, final FieldType type) {
        final AddressFieldValue fv = address.getField(type);

        return fv == null ? null : fv.getFieldValue();
    }

    // PAF raw data has no geometry column, so no geometry is set
    private static class NoGeometryPostgreSQL_DataSource extends  PostgreSQL_DataSource {
        public NoGeometryPostgreSQL_DataSource() throws CGGEInternalException {
            super();
        }

        @Override
        protected  void setGeometry( Map<String,String > currentRow) {
            // do nothing for no geometry data.
        }
    }
}
