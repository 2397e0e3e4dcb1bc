/*
 * Extends the common street record convertor so that merged street, segment, range and unit source
 * records become the CAN_ variants of the MMJ binary records, with their extra fields copied
 * across. Two data properties, read once in the constructor, switch on reverse postal (LDU)
 * alternate index items and point-house parcel handling for every later call. Ranges and units
 * also get their house or unit numbers normalised: leading zeros are stripped from range numbers,
 * and unit low/high pairs are checked for compatible structure, repaired when they differ by one
 * field, and swapped into ascending order. Place names and PBKEY values become alternate data
 * items, with type byte 0 for place names, 1 for reverse postal and 2 for PBKEY.
 */
package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.CAN.AddressUtils;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_Geo2SacRecord;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_MMJSegmentRecord;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_MergedMMJStreetRecord;
import com.zalberio.mapmarker.CAN.dp.binary.DataEncoder;
import com.zalberio.mapmarker.CAN.dp.binary.index.AlternatePostalIndexKey;
import com.zalberio.mapmarker.CAN.dp.merge.ICAN_MergedStreetDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.ICAN_RangeDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.ICAN_UnitDataSourceRecord;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord;
import com.zalberio.mapmarker.common.dp.StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.AlternateDataItem;
import com.zalberio.mapmarker.common.dp.binary.AlternateDataRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerStreetMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.core.parser.IParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Overrides the parent's record factories and conversion hooks; the casts in the conversion
 * methods depend on the parent returning the CAN_ record types built here.
 */
public class CAN_MergedStreetDataSourceRecordConvertor extends StreetDataSourceRecordConvertorImpl {

  /**
   * Property name whose value must be exactly "YES" to treat the input as parcel data.
   */
  private static final String PARCEL_DATA_KEY = "street_parcelData";

  /**
   * Set only when REVERSE_POSTAL_INDEX is exactly "YES"; a missing or differently cased value
   * leaves it false.
   */
  private boolean m_bCreateReversePostalAlternates = false; // create LDU to house number index

  /**
   * When true, segments are marked as point-house segments and each range takes its point from the
   * source record.
   */
  private final boolean m_bIsParcelData;


  /**
   * Both flags are read from the same properties passed to the parent, after the parent
   * constructor has run.
   */
  public CAN_MergedStreetDataSourceRecordConvertor(final Soundex soundex, final Properties dataProperties,
    final CollationKeyGenerator generator, final IParser parser, final Constraints parserConstraints)
    throws DataCreationException {
    super(soundex, dataProperties, generator, parser, parserConstraints);
    m_bCreateReversePostalAlternates = "YES".equals(
      dataProperties.getProperty("REVERSE_POSTAL_INDEX"));
    m_bIsParcelData = "YES".equals(dataProperties.getProperty(PARCEL_DATA_KEY));
  }

  @Override
  protected Address makePreParsedAddress(final IStreetDataSourceRecord input)
    throws DataSourceException {
    // A null result from the parent is passed back unchanged; otherwise area name 1 is always
    // overwritten with the fixed value "QC".
    final Address address = super.makePreParsedAddress(input);
    if (address != null) {
      address.setAreaName1("QC");
    }
    return address;
  }

  /**
   * Parses the street, expecting number "100" and no unit; if that fails, it appends " APT 1" and
   * parses again, expecting number "100" with unit APT 1. Note that inputStreetAddress is modified
   * by this retry. As a last resort, a result with APT 1 whose parsed number is 100 plus a
   * fractional trailer is repaired by hand. Returns null and logs on any other outcome.
   */
  protected Address getParsedStreet(final IStreetDataSourceRecord input,
    final Address inputStreetAddress) throws DataSourceException {
    Address parsedAddress = parseStreet(inputStreetAddress);

    if (parsedAddress == null) {
      DataCreationLogger.getLogger().logInternalError(
        "CAN_MergedStreetDataSourceRecordConvertor:: getParsedAddress(): Unable to parse street address: \n"
          + inputStreetAddress.getMainAddress());
      return null;
    }

    // Any of these conditions means the first parse did not give a clean "100" with no unit, so
    // the unit form is tried instead.
    if (parsedAddress.getMainAddress() == null
      || !"100".equals(parsedAddress.getAddressNumber())
      || parsedAddress.getUnitValue() != null || parsedAddress.getUnitType() != null) {
      inputStreetAddress.setMainAddress(inputStreetAddress.getMainAddress() + " APT 1");
      parsedAddress = parseStreet(inputStreetAddress);
      if (parsedAddress == null) {
        DataCreationLogger.getLogger().logInternalError(
          "CAN_MergedStreetDataSourceRecordConvertor:: getParsedAddress(): Unable to parse street address: \n"
            + inputStreetAddress.getMainAddress());
        return null;
      }
      if (parsedAddress.getMainAddress() == null
        || !"100".equals(parsedAddress.getAddressNumber())
        || !"1".equals(parsedAddress.getUnitValue())
        || !"APT".equals(parsedAddress.getUnitType())) {
        // Accepts the case where the number parsed as 100 but the rest was taken as a fractional
        // trailer; anything else is rejected.
        if (parsedAddress.getMainAddress() == null
          || !"APT".equals(parsedAddress.getUnitType())
          || !"1".equals(parsedAddress.getUnitValue())
          || 100 != parsedAddress.getParsedAddressNumber().getAddressNumber()
          || !parsedAddress.getParsedAddressNumber().isFractionalTrailer()) {
          DataCreationLogger.getLogger().logInternalError(
            "CAN_MergedStreetDataSourceRecordConvertor:: getParsedAddress(): Unable to parse street address: \n"
              + inputStreetAddress.getMainAddress());
          return null;
        } else {
          DataCreationLogger.getLogger().logInternalError("Hand parsing " + inputStreetAddress);
          // we have to do a little hand parsing...
          parsedAddress.setMainAddress(parsedAddress.getParsedAddressNumber()
            .getAddressTrailer()
            + ' '
            + parsedAddress.getMainAddress());
          // The trailer has been moved to the front of the main address, so the number is reset to
          // plain "100"; for example trailer "X" and main "MAIN ST" become "X MAIN ST".
          parsedAddress.setAddressNumber("100");
          DataCreationLogger.getLogger().logInternalError(
            "Hand parsing result: " + parsedAddress.toString());
        }
      }

    }

    return parsedAddress;
  }

  @Override
  protected List getAllPossibleMainAddresses(final IStreetDataSourceRecord input)
    throws DataSourceException {
    // A null or empty list from the parent is returned as is, with no cleansing attempted.
    final List addresses = super.getAllPossibleMainAddresses(input);
    if(addresses == null || addresses.isEmpty()) {
      return addresses;
    }
    final List allAddresses = new ArrayList();
    // Each original address is followed directly by its cleansed form when cleansing gives one, so
    // two inputs with one cleansable give three entries.
    for (final Iterator iterator = addresses.iterator(); iterator.hasNext();) {
      final Address address = (Address) iterator.next();
      allAddresses.add(address);
      final Address cleansedAddr = AddressUtils.cleanseAddress(address);
      if(cleansedAddr != null) {
        allAddresses.add(cleansedAddr);
      }
    }
    return allAddresses;
  }

  @Override
  protected MMJStreetRecord createAlternateStreetRecord(final MMJStreetRecord standardRecord,
    final IStreetDataSourceRecord input, final Address parsed) throws DataCreationException,
    DataSourceException {
    // A CAN_REAL_MAIN_ADDRESS additional field, when present, replaces the main address of the
    // alternate record.
    final MMJStreetRecord record = super.createAlternateStreetRecord(standardRecord, input, parsed);
    final Address addr = record.getAddress();
    if(addr.hasAdditionalFields()) {
      final HashMap fields = addr.getAdditionalFields();
      final Object realMainAddress = fields.get("CAN_REAL_MAIN_ADDRESS");
      if(realMainAddress != null) {
        addr.setMainAddress((String) realMainAddress);
        // The field is removed after use so it is not carried on in the record's additional
        // fields.
        fields.remove("CAN_REAL_MAIN_ADDRESS");
        // Browse keys built from the old main address would no longer match the replaced one, so
        // they are cleared.
        record.setBrowseKeys(null); // reset the browse keys
      }
    }
    return record;
  }

  /**
   * The factory methods here return the CAN_ record types that the conversion methods below cast
   * to.
   */
  @Override
   protected MMJStreetRecord makeStreetRecordType()
  {
    return new CAN_MergedMMJStreetRecord();
  }

  protected MMJSegmentRecord makeSegmentRecordType() {
    return new CAN_MMJSegmentRecord();
  }

  @Override
   protected MMJRangeRecord makeRangeRecordType() {
    return new CAN_MergedRangeRecord();
  }

  protected MMJRangeUnitRecord makeRangeUnitRecordType() {
    return new CAN_MMJRangeUnitRecord();
  }

  protected MMJGeo2SacRecord makeGeo2SacDataRecordType() {
    return new CAN_Geo2SacRecord();
  }

  @Override
   protected MMJStreetRecord createStreetRecord(final IStreetDataSourceRecord input,
    final int leftSAC, final int rightSAC) throws DataCreationException, DataSourceException
  {
    // A ClassCastException follows if the parent returns anything other than a
    // CAN_MergedMMJStreetRecord.
    final CAN_MergedMMJStreetRecord street = (CAN_MergedMMJStreetRecord) super.createStreetRecord(input, leftSAC, rightSAC);

    // Input that is not a merged CAN record gets only the parent's fields.
    if(!(input instanceof ICAN_MergedStreetDataSourceRecord))
      return street;
    ICAN_MergedStreetDataSourceRecord CANInput = (ICAN_MergedStreetDataSourceRecord) input;
    if(CANInput.hasOriginalName())
      street.setOriginalName(CANInput.getOriginalName());
    if(CANInput.hasDeliveryInstallationInfo())
      street.setDeliveryInstallationInfo(CANInput.getDeliveryInstallationInfo());

    return street;
  }

  @Override
   protected MMJSegmentRecord convertSegmentRecord(final ISegmentDataSourceRecord input, final int sac,
    final boolean convertLeft, final boolean convertRight) throws DataSourceException
  {
    // The parent's result is cast before the null check; a null passes the cast and is returned at
    // once.
    final CAN_MMJSegmentRecord segment = (CAN_MMJSegmentRecord) super.convertSegmentRecord(input, sac, convertLeft, convertRight);

    if(segment == null)
      return null;

    // The input must implement ICAN_SegmentDataSourceRecord, since it is cast without a type
    // check.
    final ICAN_SegmentDataSourceRecord CANInput = (ICAN_SegmentDataSourceRecord) input;

    // Each left-side attribute is copied only when that side is being converted and the source has
    // a value; the right side follows the same rule.
    if(convertLeft) {
      if(CANInput.hasLeftDA())
        segment.setLeftDA(CANInput.getLeftDA());
      if(CANInput.hasLeftCMA())
        segment.setLeftCMA(CANInput.getLeftCMA());
      if(CANInput.hasLeftCSD())
        segment.setLeftCSD(CANInput.getLeftCSD());
      if(CANInput.hasLeftCT())
        segment.setLeftCT(CANInput.getLeftCT());
      if(CANInput.hasLeftCD())
        segment.setLeftCD(CANInput.getLeftCD());
    }

    if(convertRight) {
      if(CANInput.hasRightDA())
        segment.setRightDA(CANInput.getRightDA());
      if(CANInput.hasRightCMA())
        segment.setRightCMA(CANInput.getRightCMA());
      if(CANInput.hasRightCSD())
        segment.setRightCSD(CANInput.getRightCSD());
      if(CANInput.hasRightCT())
        segment.setRightCT(CANInput.getRightCT());
      if(CANInput.hasRightCD())
        segment.setRightCD(CANInput.getRightCD());
    }

    return segment;
  }

  @Override
  protected void addRangesToSegment(final MMJSegmentRecord segment,
    final ISegmentDataSourceRecord input, final int sac, final boolean addLeft,
    final boolean addRight) throws DataSourceException {
    // Ranges are added first; the point-house mark is set afterwards on the same segment.
    super.addRangesToSegment(segment, input, sac, addLeft, addRight);
    // Mark the segment as a point-house segment if we are processing data from
    // the parcel set.
    if (m_bIsParcelData) {
      segment.setIsPointHouseSegment();
    }
  }

   /**
    * Maps status "0" to 2 and "1" to 1; every other value, including a null status, gives 0.
    */
   protected int getOddEven(final IRangeDataSourceRecord input) throws DataSourceException
  {
    //0 is even, 1 is odd and 2 is both
    if("0".equals(input.getStatus()))
      return 2;
    if("1".equals(input.getStatus()))
      return 1;
    return 0;
  }

   protected boolean isValidRange(final String from, final String to)
  {
    // Both bounds must pass stringExists for the range to count as valid.
    return stringExists(from) && stringExists(to);
  }

  @Override
   protected MMJRangeRecord convertRangeRecord(final IRangeDataSourceRecord input, final int sac)
    throws DataSourceException {
    // The result is cast to CAN_MergedRangeRecord, so the parent must build that type.
    final CAN_MergedRangeRecord range = (CAN_MergedRangeRecord) super.convertRangeRecord(input, sac);

    if(range == null) { // parent determined range was invalid... bail
      return null;
    }

    // fix leading zeros in the numbers
    fixLeadingZeros(range);

    // The input must implement ICAN_RangeDataSourceRecord, as it is cast without a check.
    final ICAN_RangeDataSourceRecord CANInput = (ICAN_RangeDataSourceRecord) input;
    if(CANInput.hasLDU()) {
      range.setLDU(CANInput.getLDU());
      // this is where the extra data live, more or less, we now need to create one of these
      // AlternateDataItems
      if (m_bCreateReversePostalAlternates) {
        final AlternateDataRecord altRecord = new AlternateDataRecord();
        altRecord.setAlternateDataID(range.getLDU());
        // The reverse postal key pairs the SAC with the encoded LDU, and the item is added with
        // type byte 1 and no browse key.
        final MapMarkerIndexKey key = new AlternatePostalIndexKey(sac, DataEncoder
          .encodeLDU(range.getLDU()));
        range.addAlternateDataItem(new AlternateDataItem(
          (byte) 1, altRecord, key, null));
      }
    }
    if(CANInput.hasProvince())
      range.setProvince(CANInput.getProvince());
    if(CANInput.hasMunicipality())
      range.setMunicipality(CANInput.getMunicipality());
    if(CANInput.hasRouteServiceType())
      range.setRouteServiceType(CANInput.getRouteServiceType());
    if(CANInput.hasRouteServiceNumber())
      range.setRouteServiceNumber(CANInput.getRouteServiceNumber());

    if (m_bIsParcelData) {
      // The point comes straight from the source record, so parcel ranges keep their own location.
      range.setPoint(input.getPoint());
    }

    // PBKEY/DB64KEY
    if (CANInput.hasPbkey()) {
      range.setPbkey(CANInput.getPbkey());

      // create alternate data item
      final String pbKey = CANInput.getPbkey();
      // The item is skipped when hasPbkey is true but the value itself is null.
      if (pbKey != null) {
        final MiStringIndexKey key = new MiStringIndexKey(pbKey);
        final AlternateDataRecord alternateDataRecord = new AlternateDataRecord();
        alternateDataRecord.setAlternateDataID(pbKey);
        // PBKEY items use type byte 2 and a plain string index key, with no browse key.
        final AlternateDataItem alt = new AlternateDataItem(
          (byte) 2, alternateDataRecord, key, null);
        range.addAlternateDataItem(alt);
      }
    }

    return range;
  }

  /**
   * Only the from and to house numbers that report leading zeros are rewritten, using their
   * combined address number string.
   */
  private void fixLeadingZeros(final MMJRangeRecord range) {
    if (range.getFromHouse() != null
      && range.getFromHouse().addressNumberLeadingZeros() > 0) {
      range.setFromHouse(fixLeadingZeros(range.getFromHouse()
        .getCombinedAddressNumber()));
    }

    if (range.getToHouse() != null
      && range.getToHouse().addressNumberLeadingZeros() > 0) {
      range.setToHouse(fixLeadingZeros(range.getToHouse()
        .getCombinedAddressNumber()));
    }
  }

  /**
   * Skips leading '0' characters but always keeps the last character; "007" gives "7", "000" gives
   * "0", and "0A" gives "A". The input must not be null.
   */
  public String fixLeadingZeros(final String input) {
    final char[] chars = input.toCharArray();
    int i;
    for (i = 0; (chars[i] == '0') && (i < (input.length() - 1)); i++) {
      ;
    }
    return String.valueOf(chars, i, input.length() - i);
  }

  /**
   * Adds one type-0 alternate item for the range's place name, indexed by soundex and by a browse
   * key.
   */
  protected void populateAlternateDataItems(final MMJRangeRecord range,
    final IRangeDataSourceRecord input, final int sac) throws DataSourceException {
    if(range.getPlaceName() != null) {
        String place = range.getPlaceName();
        AlternateDataRecord placeRecord = new AlternateDataRecord();
        placeRecord.setAlternateDataID(place);
        ISoundexKey placeSoundex = super.makeSoundexKey(place);
        // When no soundex key can be made, the error is logged and no item is added, not even the
        // browse key.
        if(placeSoundex == null) {
          DataCreationLogger.getLogger().logInternalError("Unable to create range soundex for: " + place);
          return;
        }
        // The soundex key is cast to MiSoundexKey, so makeSoundexKey must return that type.
        final MapMarkerIndexKey soundexKey = new MapMarkerStreetMultiLevelIndexKey(sac, (MiSoundexKey) placeSoundex);
        MapMarkerIndexKey browseKey = makeAlternateTypeBrowseKey(place, sac);
        range.addAlternateDataItem(new AlternateDataItem((byte) 0,
                                               placeRecord, soundexKey, browseKey));
    }
  }

  @Override
   protected boolean isValidUnit(final String lowUnit, final String highUnit, final String unitType)
  {

    // Valid whenever both bounds are non-null; empty strings also pass.
    if(lowUnit == null || highUnit == null)
      return false;
    return true;
  }

  @Override
   protected MMJRangeUnitRecord convertRangeUnitRecord(final IUnitDataSourceRecord input, final int sac)
    throws DataSourceException {
    // A null from the parent means the unit was rejected there and is passed back as null.
    final CAN_MMJRangeUnitRecord record = (CAN_MMJRangeUnitRecord) super.convertRangeUnitRecord(
      input, sac);

    if(record == null)
      return null;

    ParsedNumber low = new ParsedNumber(record.getLowUnit());
    ParsedNumber high = new ParsedNumber(record.getHighUnit());

    // Houston, we have a problem
    if(!areCompatibleNumbers(low, high)) {
      // With equal field counts there is no missing field for fixUnit to fill, so the record is
      // skipped.
      if(low.getNumFields() == high.getNumFields()) {
        DataCreationLogger.getLogger().logInternalError("Unit values have same number of fields, but they are "
          + "not the same fields, SKIPPING...  " + "Low: " + record.getLowUnit() + "\t"
          + "high: " + record.getHighUnit());
        return null;
      }

      // Field counts two or more apart, such as 1 and 3, are treated as too different to repair.
      if(Math.abs(low.getNumFields() - high.getNumFields()) > 1) {
        DataCreationLogger.getLogger().logInternalError("Unit values to dissimilar, SKIPPING...  " + "Low: "
          + record.getLowUnit() + "\t" + "high: " + record.getHighUnit());
        return null;
      }

      // at this point we know that there is a difference of one field,
      //   let's take a look and see if it's fixable...
      fixUnit(record, low, high);
      // now... lets run it again
      low = new ParsedNumber(record.getLowUnit());
      // Both bounds are parsed again because fixUnit may have rewritten one of them.
      high = new ParsedNumber(record.getHighUnit());
      if(!areCompatibleNumbers(low, high)) {
        DataCreationLogger.getLogger().logInternalError(
          "Attempted to fix but failed" + "\t" + "low: " + record.getLowUnit()
            + "\t" + "high: " + record.getHighUnit() + "\t" + "SKIPPING...");
        return null;
      }
    }

    // O.K. at this point we know that we do not have any more problems, lets
    //   run the test and see what we find.
    if(low.compareTo(high) > 0) {
      record.setLowUnit(high.getCombinedAddressNumber());
      record.setHighUnit(low.getCombinedAddressNumber());
    }

    // The input must implement ICAN_UnitDataSourceRecord; the LDU and PBKEY handling below follow
    // the same rules as for ranges.
    final ICAN_UnitDataSourceRecord canInput = (ICAN_UnitDataSourceRecord) input;

    // LDU & reverse postal index
    if (canInput.hasLDU()) {
      record.setLDU(canInput.getLDU());

     // reverse postal index AlternateDataItem
     if (m_bCreateReversePostalAlternates) {
       final AlternateDataRecord altRecord = new AlternateDataRecord();
       altRecord.setAlternateDataID(record.getLDU());
       // Same reverse postal key as for ranges: SAC plus encoded LDU, type byte 1, and no browse
       // key.
       final MapMarkerIndexKey key = new AlternatePostalIndexKey(sac, DataEncoder
         .encodeLDU(record.getLDU()));
       record.addAlternateDataItem(new AlternateDataItem(
         (byte) 1, altRecord, key, null));
     }
    }

    if (canInput.hasPbkey()) {
      record.setPbkey(canInput.getPbkey());

      // create alternate data item
      final String pbKey = canInput.getPbkey();
      // As for ranges, a null PBKEY value adds no alternate item.
      if (pbKey != null) {
        final MiStringIndexKey key = new MiStringIndexKey(pbKey);
        final AlternateDataRecord alternateDataRecord = new AlternateDataRecord();
        alternateDataRecord.setAlternateDataID(pbKey);
        final AlternateDataItem alt = new AlternateDataItem(
          (byte) 2, alternateDataRecord, key, null);
        record.addAlternateDataItem(alt);
      }
    }

    return record;
  }

  /**
   * Works like the range version; a unit with no place name, or one whose soundex key cannot be
   * made, gets no type-0 item.
   */
  protected void populateAlternateDataItems(final MMJRangeUnitRecord unit, final IUnitDataSourceRecord input, final int sac) throws DataSourceException {
    if (unit.getPlaceName() != null) {
      final String place = unit.getPlaceName();
      final AlternateDataRecord placeRecord = new AlternateDataRecord();
      placeRecord.setAlternateDataID(place);
      final ISoundexKey placeSoundex = super.makeSoundexKey(place);
      if(placeSoundex == null) {
        DataCreationLogger.getLogger().logInternalError("Unable to create unit soundex for: " + place);
        return;
      }
      final MapMarkerIndexKey soundexKey = new MapMarkerStreetMultiLevelIndexKey(sac, (MiSoundexKey) placeSoundex);
      final MapMarkerIndexKey browseKey = makeAlternateTypeBrowseKey(place, sac);
      unit.addAlternateDataItem(new AlternateDataItem((byte) 0, placeRecord, soundexKey, browseKey));
    }
  }

  /**
   * Two pure numeric values are always compatible. Otherwise the field count and every structural
   * flag must match, and then at most one of the string or number parts may differ. For example,
   * with equal structure, if only the address numbers differ (10 against 12) diffs is 1 and the
   * pair passes, but if both the prefix and the number differ, diffs is 2 and it fails.
   */
  private boolean areCompatibleNumbers(final ParsedNumber number1,
    final ParsedNumber number2) {
    int diffs = 0;

    if (number1.isPureNumeric() && number2.isPureNumeric()) {
      return true;
    }

    if (number1.getNumFields() != number2.getNumFields()) {
      return false;
    }
    if (number1.hasAddressPrefix() != number2.hasAddressPrefix()) {
      return false;
    }
    if (number1.hasAddressSuffix() != number2.hasAddressSuffix()) {
      return false;
    }
    if (number1.hasAddressTrailer() != number2.hasAddressTrailer()) {
      return false;
    }
    if (number1.hasNumberSeparator() != number2.hasNumberSeparator()) {
      return false;
    }
    if (number1.hasPrefixSeparator() != number2.hasPrefixSeparator()) {
      return false;
    }
    if (number1.hasSeparator() != number2.hasSeparator()) {
      return false;
    }
    if (number1.hasSuffixSeparator() != number2.hasSuffixSeparator()) {
      return false;
    }
    if (number1.hasTrailerSeparator() != number2.hasTrailerSeparator()) {
      return false;
    }
    if (number1.getAddressNumberExists() != number2.getAddressNumberExists()) {
      return false;
    }
    if (number1.getSuffixNumberExists() != number2.getSuffixNumberExists()) {
      return false;
    }
    if (number1.isHyphenatedNumber() != number2.isHyphenatedNumber()) {
      return false;
    }

    // at this point the only things left that we allow to differ are the actual string values
    // thus we allow up to 1 difference
    if (number1.getAddressNumber() != number2.getAddressNumber()) {
      diffs++;
    }
    // The string getters are called with equals, so they must return non-null values for parsed
    // numbers.
    if (!number1.getAddressPrefix().equals(number2.getAddressPrefix())) {
      diffs++;
    }
    if (!number1.getAddressSuffix().equals(number2.getAddressSuffix())) {
      diffs++;
    }
    if (!number1.getAddressTrailer().equals(number2.getAddressTrailer())) {
      diffs++;
    }
    if (number1.getSuffixNumber() != number2.getSuffixNumber()) {
      diffs++;
    }
    if (!number1.getNumberSeparator().equals(number2.getNumberSeparator())) {
      diffs++;
    }
    if (!number1.getPrefixSeparator().equals(number2.getPrefixSeparator())) {
      diffs++;
    }
    if (!number1.getSuffixSeparator().equals(number2.getSuffixSeparator())) {
      diffs++;
    }
    if (!number1.getTrailerSeparator().equals(number2.getTrailerSeparator())) {
      diffs++;
    }

    return (diffs < 2);
  }

  /**
   * Copies the one missing part from the bound with more fields onto the other one, trying the
   * prefix before the suffix and applying at most one change. For example, a high bound with
   * prefix "A" and a low bound "5" with no prefix turns low into "A5". If no case applies, the
   * record is left unchanged and the recheck then rejects it.
   */
  private void fixUnit(final MMJRangeUnitRecord unit, final ParsedNumber low, final ParsedNumber high)
  {
    if(low.getNumFields() < high.getNumFields())
    {
      if(high.hasAddressPrefix() && !low.hasAddressPrefix())
      {
        unit.setLowUnit(high.getAddressPrefix() + unit.getLowUnit());
        return;
      }
      if(high.hasAddressSuffix() && !low.hasAddressSuffix())
      {
        unit.setLowUnit(unit.getLowUnit() + high.getAddressSuffix());
        return;
      }
    } else
    {
      if(low.hasAddressPrefix() && !high.hasAddressPrefix())
      {
        unit.setHighUnit(low.getAddressPrefix() + unit.getHighUnit());
        return;
      }
      if(low.hasAddressSuffix() && !high.hasAddressSuffix())
      {
        unit.setHighUnit(unit.getHighUnit() + low.getAddressSuffix());
        return;
      }
    }
  }
}
