package com.zalberio.mapmarker.SWE.dp;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.SWE.SWE_AddressUtils;
import com.zalberio.mapmarker.SWE.SWE_ScoringHelper;
import com.zalberio.mapmarker.SWE.dp.binary.SWE_MMJRangeRecord;
import com.zalberio.mapmarker.SWE.dp.binary.SWE_MMJSegmentRecord;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.InvalidRangeStatusDataSourceException;
import com.zalberio.mapmarker.common.dp.StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MiSoundexGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * SWE street conversion. It upper-cases area names and reduces spaced postcodes to digits. It maps
 * range status codes to odd/even values and repairs invalid ranges. In address-point mode it drops
 * segments that are not point-house segments.
 */
public class SWE_StreetDataSourceRecordConvertorImpl extends StreetDataSourceRecordConvertorImpl {

  private static final String PCDIGITS="1234567890";

  /**
   * Enabled only when the AP_PROCESSING property equals "true", ignoring case; a missing or other
   * value leaves it off.
   */
  private boolean m_bAPProcessing = false;
  private final SWE_InvalidRangeRecordFixer m_fixer;

  private static final String ADDRESS_POINT_PROCESSING = "AP_PROCESSING";

  /**
   * Constructor
   *
   * @param soundex the Soundex to use to create keys for browse data and alternate
   *                presentation data
   * @param dataProperties the data properties for the street file
   * @param generator the CollationKeyGenerator to use to create keys for browse data and
   * alternate presentation data
   * @param fParser the IParser to use to create normalized address fields from the input data
   * @param parserConstraints the Constraints for the parser for Geo2Sac data
   * @throws DataCreationException if the data properties cannot be validated
   */
  public SWE_StreetDataSourceRecordConvertorImpl(Soundex soundex, Properties dataProperties,
      CollationKeyGenerator generator, IParser fParser, Constraints parserConstraints) throws DataCreationException {
    super(soundex, dataProperties, generator, fParser, parserConstraints);
    // Supplies the replacement ranges used in addRangesToSegment.
    m_fixer = new SWE_InvalidRangeRecordFixer();

    String isAPProcessing = dataProperties.getProperty(ADDRESS_POINT_PROCESSING);
    if(isAPProcessing != null && isAPProcessing.equalsIgnoreCase("true")) m_bAPProcessing = true;

  }

  protected MMJGeo2SacRecord makeGeo2SacDataRecordType() {
    return new MiSoundexGeo2SacRecord();
  }

  /**
   * The collation key uses the upper-cased string. The first normalised character is taken after
   * trimming, so leading spaces do not change it.
   */
  protected MapMarkerIndexKey makeAlternateTypeBrowseKey(String alternateBrowseString, int sac) {
    String keyString = alternateBrowseString.toUpperCase();
    int [] collationKey = m_generator.getCollationKey(keyString);
    char c = SWE_ScoringHelper.getFirstNormChar(keyString.trim());
    return new MapMarkerBrowseMultiLevelIndexKey(sac, c, collationKey);
  }

  /**
   * One browse key per key base, each combining the sac, the first normalised character and the
   * collation key.
   */
  protected MapMarkerIndexKey[] makeStreetBrowseKeys(Address address, int sac) {
    ArrayList keyBases = getKeyBases(address);
    ArrayList keys = new ArrayList(keyBases.size());

    Iterator iter = keyBases.iterator();
    while(iter.hasNext()) {
      String keyBase = (String)iter.next();

      int [] mainCollationKey = m_generator.getCollationKey(keyBase);
      char c = SWE_ScoringHelper.getFirstNormChar(keyBase.trim());
      keys.add(new MapMarkerBrowseMultiLevelIndexKey(sac,c, mainCollationKey));
    }

    MapMarkerIndexKey[] keyArray = new MapMarkerIndexKey[keys.size()];
    return (MapMarkerIndexKey[])keys.toArray(keyArray);
  }

  /**
   * Returns the main address and the formatted street address without spaces as key bases
   * @param address the address
   * @return a list of keys upon which to search
   */
  protected ArrayList getKeyBases(Address address) {
    // Two bases are produced, so a street gets keys both for its main address and for its
    // formatted form without spaces.
    String mainKey = address.getMainAddress();
    ArrayList keys = new ArrayList(2);
    keys.add(mainKey);
    keys.add(SWE_AddressUtils.getFormattedStreetAddressWithoutSpaces(address, false));
    return keys;
  }

  /**
   * We are doing swe specific tweaks here, so we do them separately
   */
  public Address parseStreet(Address input) {
    Address addr = super.parseStreet(input);
    HashMap fields = addr.getAdditionalFields();

    // now extra fields as specific SWE fields
    String streetSuffix = (String) fields.get("street_suffix");
    // Only a non-empty street_suffix replaces the post address.
    if (streetSuffix != null && !streetSuffix.equalsIgnoreCase("")) {
      addr.setPostAddress(streetSuffix);
    }
    // GenericField1 and areaname4 are always cleared on the parsed address.
    addr.setGenericField1(null);
    addr.setAreaName4(null);
    return addr;
  }

  /**
   * Street comes first, then the house number: "MAIN" and "12" give "MAIN 12".
   */
  protected String makeMainAddressString(String street, String houseNumber) {
    return street + " " + houseNumber;
  }

  protected MMJSegmentRecord convertSegmentRecord(ISegmentDataSourceRecord input, int sac, boolean convertLeft, boolean convertRight) throws DataSourceException {
    MMJSegmentRecord record = super.convertSegmentRecord(input, sac, convertLeft, convertRight);

    record.setLeftAreaName1(SWE_AddressUtils.uppercase(record.getLeftAreaName1()));
    record.setLeftAreaName2(SWE_AddressUtils.uppercase(record.getLeftAreaName2()));
    record.setLeftAreaName3(SWE_AddressUtils.uppercase(record.getLeftAreaName3()));
    record.setLeftAreaName4(SWE_AddressUtils.uppercase(record.getLeftAreaName4()));
    record.setRightAreaName1(SWE_AddressUtils.uppercase(record.getRightAreaName1()));
    record.setRightAreaName2(SWE_AddressUtils.uppercase(record.getRightAreaName2()));
    record.setRightAreaName3(SWE_AddressUtils.uppercase(record.getRightAreaName3()));
    record.setRightAreaName4(SWE_AddressUtils.uppercase(record.getRightAreaName4()));

    // A postcode containing a space is trimmed to its digit characters
    String postCode = record.getLeftPostalCode1();
    // Null postcodes and postcodes without a space are left as they are.
    if(postCode != null && postCode.indexOf(' ') >= 0) {
      record.setLeftPostalCode1(StringUtilities.trimToChars(postCode, PCDIGITS));
    }

    postCode = record.getRightPostalCode1();
    if(postCode != null && postCode.indexOf(' ') >= 0) {
      record.setRightPostalCode1(StringUtilities.trimToChars(postCode, PCDIGITS));
    }

    return record;
  }

  protected int getOddEven(IRangeDataSourceRecord input)throws DataSourceException{
    // Stays -1 when the status is neither numeric nor a 'B' range with equal ends, which makes the
    // switch below reject the range.
    int structValue = -1;
    int result = 0;

    String status = input.getStatus();

    try {
      structValue = Integer.parseInt(status);
    } catch (NumberFormatException ex) {

      // Voice Range (use 'from' and 'to' to calculate oddeven status)
      if(status.equalsIgnoreCase("B")) {
        String from = input.getFrom();
        String to = input.getTo();

        // Only a single-number 'B' range is derived from its house number. If from and to differ,
        // the range is rejected.
        if(from.equalsIgnoreCase(to)) {
          ParsedNumber temp = new ParsedNumber(from);
          // After the mapping below, the net effect is that 0 gives result 0, 1 gives 1, 2 gives
          // 2, and anything else gives 5.
          switch(temp.isRangeOddEvenBoth()) {
            case 0:
              structValue = 4;
            break;
            case 1:
              structValue = 3;
            break;
            case 2:
              structValue = 2;
            break;
            default:
              structValue = 5;
          }
        }
      }
    }

    // Map the status value to the odd/even code stored for the range
    switch(structValue){
      case 2: result = 2;
      break;
      case 3: result = 1;
      break;
      case 4: result = 0;
      break;

      // Statuses 0, 1 and 5 all map to 5.
      case 0:
      case 1:
      case 5: result = 5;
      break;


      // Any other status, including -1, throws, and the range is not added.
      default:throw new InvalidRangeStatusDataSourceException(
      9, "The range will not be added as the range contains an unsupported" + "Struct field "+ structValue);
    }

    return result;

  }

  protected MMJStreetRecord createStreetRecord(IStreetDataSourceRecord input, int leftSac, int rightSac) throws DataSourceException, DataCreationException {
    MMJStreetRecord record = super.createStreetRecord(input, leftSac, rightSac);

    // In address-point mode, a segment that is not a point-house segment yields null, so no street
    // record is created for it.
    if(record != null && m_bAPProcessing && !(record.getSegment().isPointHouseSegment()) )  {
      // We don't want to include segments which aren't point-house segments here.
      DataCreationLogger.getLogger().logError("No house found for point house segment'" + record.getSegment().getId() + "'");
        return null;
    }

    return record;
  }

  protected MMJRangeRecord convertRangeRecord(IRangeDataSourceRecord input, int sac) throws DataSourceException {
    MMJRangeRecord record = super.convertRangeRecord(input, sac);

    // fix address suffixes
    if(record != null) {
      // Only numbers with an address suffix are rewritten, as their upper-cased combined form.
      ParsedNumber parsedNumber = record.getFromHouse();
      if(parsedNumber != null && parsedNumber.hasAddressSuffix()) record.setFromHouse(SWE_AddressUtils.uppercase(parsedNumber.getCombinedAddressNumber()));
      parsedNumber = record.getToHouse();
      if(parsedNumber != null && parsedNumber.hasAddressSuffix()) record.setToHouse(SWE_AddressUtils.uppercase(parsedNumber.getCombinedAddressNumber()));
    }

    return record;
  }

  /**
   * Add the ranges for a segment record
   * @param segment the MMJSegmentRecord to which ranges will be added
   * @param input the ISegmentDataSourceRecord that describes the range sources
   * @param sac the SAC for this dataset
   * @param addLeft true if range records should be added on the left side of the
   *                segment record
   * @param addRight true if range records should be added on the right side of the
   *                 segment record.
   * @throws DataSourceException if the input IDataSourceRecord have the wrong field(s)
   * for this instance
   */
  protected void addRangesToSegment(MMJSegmentRecord segment, ISegmentDataSourceRecord input, int sac, boolean addLeft, boolean addRight) throws DataSourceException {
    // The superclass adds the ranges first. They are then taken out and re-added: valid ones as
    // they are, fixable ones as the fixer's replacements, and the rest unchanged after logging.
    super.addRangesToSegment(segment, input, sac, addLeft, addRight);

    // Fix any invalid range records
    List tempRanges = new ArrayList();
    if(segment.getRanges() != null && segment.getRanges().size() > 0) {
      tempRanges.addAll(segment.getRanges());
      segment.getRanges().clear();
    }

    Iterator iter = tempRanges.iterator();
    while(iter.hasNext()) {
      // The cast requires every range to be an SWE_MMJRangeRecord, the type makeRangeRecordType
      // returns.
      SWE_MMJRangeRecord range = (SWE_MMJRangeRecord) iter.next();
      // If this is a valid range record, just add it to the segment
      if(range.isValid()) {
        segment.addRange(range);
      } else if(m_fixer.isFixable(range)) {
        // Here, we can construct valid ranges from it
        List newRanges = m_fixer.getReplacementRanges(range);
        Iterator i = newRanges.iterator();
        while(i.hasNext()) {
          segment.addRange((SWE_MMJRangeRecord)i.next());
        }
      } else {
        // Internal Error - range still not fixable
        DataCreationLogger.getLogger().logInternalError("Unable to fix range for segment: " + segment.getId() + " from house: "
            + range.getFromHouse() + " to house: " + range.getToHouse());

        // Add the invalid range anyway
        segment.addRange(range);
      }
    }
  }

  /**
   * Always reports true; ranges are repaired in addRangesToSegment instead.
   */
  protected boolean fixInvalidRange(MMJRangeRecord range) {
    return true;
  }

  /**
   * Must stay SWE_MMJRangeRecord for the cast in addRangesToSegment.
   */
  protected MMJRangeRecord makeRangeRecordType() {
    return new SWE_MMJRangeRecord();
  }

  /**
   * Segment record type for SWE data.
   */
  protected MMJSegmentRecord makeSegmentRecordType() {
    return new SWE_MMJSegmentRecord();
  }

}
