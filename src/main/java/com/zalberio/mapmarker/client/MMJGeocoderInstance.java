package com.zalberio.mapmarker.client;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.CandidateRangeUnit;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.GeocodeConstraints;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.ICandidateRangeIterator;
import com.zalberio.mapmarker.ICandidateRangeUnitIterator;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.IGeocoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Runs geocoding requests against a local geocoder and converts the
 * resulting candidates into user candidate objects.
 */

public class MMJGeocoderInstance {

  // ResourceBundle for API error messages.
  private static final ResourceBundle messageBundle =
      ResourceBundle.getBundle("com.zalberio.mapmarker.client.ApiResources");

  // geocoder engine instance created for the last geocode call
  private IGeocoder geocoder = null;

  // Constraints local instance
  private IConstraints constraints = null;

  // result returned from the last geocode call
  private GeocodeResult result = null;

  // resource keys for error messages
  private static final String unsupportedTypeKey = "exception.geocode.type.unsupported";
  private static final String nullAddressKey = "error.null.geocodable.address";

  /**
   * @param geocodeType one of the MapMarker supported geocode types
   * @param main the input address to geocode
   * @param constraints special parameters that apply to the
   * geocoding operation as well as how the client wants to have
   * the Candidates or results returned; defaults are used if null.
   * @return geocode result
   *
   * Errors are not thrown but reported through the error code and
   * message of the returned result.
   */
  public GeocodeResult geocode(int geocodeType,
                               UserInputAddress main,
                               GeocodeConstraints constraints) {
    // apply constraints, into local ones
    applyConstraints(constraints);

    // reset the previous result and geocoder
    result = null;
    // Clearing both before anything can fail means an early return never pairs the new error
    // result with an older geocoder, so getCandidateAt returns null after errors 301 and 303.
    geocoder = null;

    // main must not be null: this conversion runs before and outside both try blocks, so a failure
    // here throws instead of producing an error result.
    AddressImpl mmjAddress = new AddressImpl(main.convertTo());
    try {
      geocoder = GeocodableAddressFactory.createGeocodableAddress(mmjAddress,
          this.constraints);
    }
    catch (GeocodableAddressCreationException e) {
      // Error 301 means the geocodable address could not be created from the input.
      result = new GeocodeResult();
      result.setError(301);
      result.setErrorMessage(e.getLocalizedMessage());
      return result;
    }

    if (geocoder == null) {
      // Report the null geocodable address error.
      result = new GeocodeResult();
      // Error 303 means the factory returned no geocodable address.
      result.setError(303);
      result.setErrorMessage(messageBundle.getString(nullAddressKey));
      return result;
    }

    // converting the option constraints (maybe some need apply to geocoder object).
    this.constraints = geocoder.convertConstraints(this.constraints);

    // prepare geocoder and parse the address into fields.
    try {
      geocoder.prepareAndParse(geocodeType, this.constraints);

      // switch between different type of geocoding request.
      switch (geocodeType) {
        // Types 0, 1, 4, 5 and 6 map directly to engine calls. Types 2 and 3, negatives and 7 to
        // 99 fall to the default branch as unsupported.
        case 0:
          result = geocoder.geocode(this.constraints);
          break;
        case 1:
          result = geocoder.geocodePostal(this.constraints);
          break;
        case 4:
          result = geocoder.geocodeGeographic(this.constraints);
          break;
        case 5:
          result = geocoder.standardize(this.constraints);
          break;
        case 6:
          result = geocoder.browse(this.constraints);
          break;
         default:
          // custom geocode types start at 100, everything else is unsupported.
          if (geocodeType >= 100) {
            result = geocoder.geocodeCustom(geocodeType, this.constraints);
          }
          else {
            result = new GeocodeResult();
            result.setError(302) ;
            // The type number follows the message text directly, so type 7 gives the message with
            // "7" appended.
            result.setErrorMessage( messageBundle.getString(unsupportedTypeKey) + geocodeType);
            return result;
          }
      }

    }
    catch (Exception ex) {
      result = new GeocodeResult();
      // Error 300 covers any exception from parsing or the geocode call itself.
      result.setError(300);
      result.setErrorMessage(ex.getLocalizedMessage());
      return result;
    }

    // return it anyway.
    return result;
  }

  /**
   * Builds the local constraints from the given ones, filling in a default
   * client coordinate system and locale where missing.
   * @param constraints constraints for this geocoding
   */
  private void applyConstraints(GeocodeConstraints constraints) {
    // With null constraints, only the coordinate system gets a default. The client locale is set
    // to Locale.US only when constraints were supplied without one.
    if (constraints == null) {
      // just a default new constraints
      this.constraints = new Constraints();
      this.constraints.setClientCoordinateSystem(CoordSys.longLatWGS84);
    }
    else {
      IGeocodeConstraints newConstraints = constraints.convertToNewConstraints();

      // copy into a local instance
      this.constraints = new Constraints(newConstraints);

      // need check the client coordinate and locale exists.
      if (this.constraints.getClientCoordinateSystem() == null) {
       this.constraints.setClientCoordinateSystem(CoordSys.longLatWGS84);
      }

      if (this.constraints.getClientLocale() == null) {
        this.constraints.setClientLocale(Locale.US);
      }
    }
  }

  /*

      Input parameters
      requestedIndex = index of the candidate to be retrieved from the last geocode result, starting at zero


      Returns
      the user candidate address for requestedIndex, or null if there is no result or on error
   */
  public UserCandidateAddress getCandidateAt(int requestedIndex) {

    // check the result is valid?
    if (result == null || geocoder == null) {
      return null;
    }

    if (requestedIndex >= result.getNumberCandidates()) {
      return null;
    }

    // A failure while fetching or converting the candidate also gives null, the same as a missing
    // result.
    try {
      // get it from geocoder object instead.
      CandidateAddress orig =
          geocoder.getIndexedCandidate(requestedIndex, constraints);

      // create the user candidate.
      UserCandidateAddress userOut = new UniversalUserCandidateAddress();

      // convert it into user address object.
      userOut.convert(orig);

      // copy it
      userOut = copyCandidate(orig, userOut);

      // convert runs before copyCandidate, so where both set a field, the copied value wins.
      return userOut;
    }
    catch (Exception e) {
      return null;
    }
  }

  // copy from one to another
  private static UserCandidateAddress copyCandidate(CandidateAddress orig,
      UserCandidateAddress userOut) {

    userOut.m_Location = orig.getLocation();
    String coordsysstr = orig.getCoordSysString();
    // should have a default earth coordinate system!
    if ((coordsysstr == null) || (coordsysstr.length() == 0)) {
      // Both a null and an empty coordinate system string fall back to the EPSG WGS84 code.
      userOut.m_CoordSys = "epsg:4326";
    }
    else {
      userOut.m_CoordSys = coordsysstr;
    }

    userOut.m_bCloseMatch = orig.isCloseMatch();

    // The intersection flag set below is derived from this value and is true only for precision 6.
    userOut.m_matchPrecision = orig.getLocationPrecision() ;
    // precision 6 is an intersection match
    userOut.m_bIntersection = userOut.m_matchPrecision == 6;

    userOut.m_bAddressNumberMatched = orig.doesAddressNumberMatch();
    userOut.m_bAreaName1Matched = orig.doesAreaName1Match();
    userOut.m_bAreaName2Matched = orig.doesAreaName2Match();
    userOut.m_bAreaName3Matched = orig.doesAreaName3Match();
    userOut.m_bAreaName4Matched = orig.doesAreaName4Match();
    userOut.m_bCountryMatched = orig.doesCountryMatch();
    userOut.m_bGenericField1Matched = orig.doesGenericField1Match();
    userOut.m_bGenericField2Matched = orig.doesGenericField2Match();
    userOut.m_bGenericField3Matched = orig.doesGenericField3Match();
    userOut.m_bGenericField4Matched = orig.doesGenericField4Match();
    userOut.m_bPlaceNameMatched = orig.doesPlaceNameMatch();
    userOut.m_bPostCode1Matched = orig.doesPostalCode1Match();
    userOut.m_bPostCode2Matched = orig.doesPostalCode2Match();
    // True only when all five street parts match. A matching name with a differing pre-directional
    // gives false.
    userOut.m_bStreetNameFieldsMatched =
        orig.doesStreetNameMatch() && orig.doStreetPrefixAndSuffixMatch() &&
        orig.doesPreDirectionalMatch() && orig.doesPostDirectionalMatch() &&
        orig.doesThoroughfareTypeMatch();
    userOut.m_formattedStreetAddress = orig.getFormattedStreetAddress();
    userOut.m_formattedLocationAddress = orig.getFormattedLocationAddress();
    userOut.m_sourceStreetID = orig.getSourceStreetID();
    Map origAdditionalFields = orig.getAdditionalFields();
    // A new map, so entries added on the user object do not go into the candidate's own map.
    userOut.setAdditionalFields(new HashMap(origAdditionalFields));

    // This count is kept apart from the number of ranges actually copied below, which skips null
    // ranges.
    userOut.m_totalPossibleRanges = orig.getNumberOfCandidateRangesFound() ;
    int numberOfRanges = orig.getNumberOfCandidateRanges() ;
    List outRanges = new ArrayList() ;
    ICandidateRangeIterator rangeIterator = orig.rangeIterator();
    for( int i = 0 ; i < numberOfRanges ; i++  )
    {
      CandidateRange range = rangeIterator.next() ;
      if( range != null )
      {
        UserCandidateRange userOutRange = new UserCandidateRange() ;
        userOutRange.setLowAddressNumber(range.getLowAddress()) ;
        userOutRange.setHighAddressNumber(range.getHighAddress()) ;
        userOutRange.setStreetSide(String.valueOf(range.getLeftRightIndicator())) ;
        userOutRange.setRangeType(String.valueOf(range.getOddEvenIndicator())) ;
        // add range address
        Address rangeAddress = range.getRangeAddress();
        if (rangeAddress != null) {
          userOutRange.setRangeAddress(rangeAddress);
        }

        userOutRange.setAdditionalFields(new HashMap(range.getAdditionalFields()));
        outRanges.add( userOutRange ) ;

        userOutRange.m_totalPossibleRangeUnits = range.getNumberOfCandidateRangeUnitsFound() ;
        int numberOfRangeUnits = range.getNumberOfRangeUnitsReturned() ;
        List outRangeUnits = new ArrayList() ;
        ICandidateRangeUnitIterator rangeUnitIterator = range.rangeUnitIterator();
        while ( rangeUnitIterator.hasNext() )
        {
          CandidateRangeUnit rangeUnit = rangeUnitIterator.next();
          if( rangeUnit != null )
          {
            UserCandidateRangeUnit userOutRangeUnit = new UserCandidateRangeUnit() ;
            userOutRangeUnit.setLowUnitNumber( rangeUnit.getLowUnitNumber() ) ;
            userOutRangeUnit.setHighUnitNumber( rangeUnit.getHighUnitNumber() ) ;
            userOutRangeUnit.setRangeUnitAddress(rangeUnit.getRangeUnitAddress());
            // Units without additional fields keep whatever fields the new user unit starts with.
            if (rangeUnit.hasAdditionalFields()) {
              Map origRangeUnitFields = rangeUnit.getAdditionalFields();
              userOutRangeUnit.setAdditionalFields(new HashMap(origRangeUnitFields));
            }
            outRangeUnits.add( userOutRangeUnit ) ;
          }
         }

         // A range with no non-null units never has importRangeUnits called on it.
         if( outRangeUnits.size() != 0 )
         {
           userOutRange.importRangeUnits( outRangeUnits ) ;
         }
      }
    }

    // Likewise, importRanges is called only when at least one non-null range was copied.
    if( outRanges.size() != 0 )
    {
      userOut.importRanges( outRanges ) ;
    }


    return userOut;
  }

    /*
    Reinterpolates the coordinates of a candidate using its last range.

    Input parameters
     requestedIndex = index of candidate for which interpolation is requested
     rangeIndex = index of range for which interpolation is requested (currently unused)

    Returns the reinterpolated candidate, or null on error
    */
  public UserCandidateAddress reinterpolateForSelectedRange( int requestedIndex, int rangeIndex)
  {

    try {

      // Uses the geocoder and converted constraints from the last geocode call. Before any call,
      // geocoder is null and the resulting exception makes this method return null.
      CandidateAddress candidateAddress = geocoder.getIndexedCandidate(requestedIndex, constraints);

      // use the last range of the candidate.
      CandidateRange range = null;
      // After the loop, range holds the last element. If the candidate has no ranges, null is
      // passed to getIndexedCoords.
      ICandidateRangeIterator cri = candidateAddress.rangeIterator();
      while (cri.hasNext()) {
        range = cri.next();
      }

      CandidateAddress reinterpolatedCoords =
          geocoder.getIndexedCoords(requestedIndex, range, constraints);

      // create the user candidate.
      UserCandidateAddress userOut = new UniversalUserCandidateAddress();

      // convert it into user address object.
      userOut.convert(reinterpolatedCoords);

      // copy it
      userOut = copyCandidate(reinterpolatedCoords, userOut);

      return userOut;
    }
    catch (Exception e) {
      return null;
    }
  }

  public static void main(String args[]) {

    String address     =  "Musterstrasse 1";
    String city        = "Berlin" ;
    String postcode    = "13347";
    String country     = "DEU";

    GeocodeConstraints cons =  new GeocodeConstraints() ;
    // Constraint properties are set as strings, including numeric and boolean values.
    cons.setProperty( "maxRanges" , "5" ) ;
    cons.setProperty( "MustMatchAddrNum" , "false" ) ;

    boolean interpolate = false;
    int numCandidate = 0;
    int rangeIndex = 0;

    UniversalUserInputAddress main =  new UniversalUserInputAddress() ;
    // Three arguments: country, main address, post address. Four: country, main address, area name
    // 3, postcode. Six: the same four plus a candidate index and a range index. Any other count
    // uses the built-in sample.
    if (args.length == 3) {
      main.setCountry(args[0]);
      main.setMainAddress(args[1]);
      main.setPostAddress(args[2]);
    }
    else if (args.length == 4) {
      main.setCountry(args[0]);
      main.setMainAddress(args[1]);
      main.setAreaName3(args[2]);
      main.setPostCode1(args[3]);
    }
    else if (args.length == 6) {
      // the last two arguments are the candidate index and range index to interpolate
      main.setCountry(args[0]);
      main.setMainAddress(args[1]);
      main.setAreaName3(args[2]);
      main.setPostCode1(args[3]);
      interpolate = true;
      // Non-numeric index arguments throw NumberFormatException here, before any geocoding.
      numCandidate = Integer.parseInt(args[4]);
      rangeIndex = Integer.parseInt(args[5]);
    }
    else {
      // use the default sample address
      main.setCountry( country ) ;
      main.setMainAddress( address ) ;
      main.setAreaName3( city ) ;
      main.setPostCode1( postcode ) ;
    }

    MMJGeocoderInstance self = new MMJGeocoderInstance();
    // Call the geocode method with address geocoding (type 0) + main + constraints
    GeocodeResult result =
      self.geocode(0, main, cons) ;

    int numberofcandidates = result.getNumberCandidates();
    System.out.println("total " + numberofcandidates);
    System.out.println("close " + result.getNumberCloseCandidates());
    System.out.println("code " + result.getResultCode());
    System.out.println("error " + result.isError());
    System.out.println("msg " + result.getErrorMessage());

    UniversalUserCandidateAddress candidate ;
    for (int i = 0; i < numberofcandidates; i++) {
      // getCandidateAt only ever builds a UniversalUserCandidateAddress, so the cast holds
      // whenever it returns non-null.
      candidate = (UniversalUserCandidateAddress)self.getCandidateAt(i);
      System.out.println(candidate.toString());
      System.out.println(candidate.getLocation().toString());
    }
    if (interpolate) {
      UserCandidateAddress interpCandidate =
        self.reinterpolateForSelectedRange(numCandidate ,rangeIndex ) ;
      UniversalUserCandidateAddress univCandidate =
        new UniversalUserCandidateAddress(interpCandidate);
      System.out.println() ;
      System.out.println("*** interpolate ***");
      System.out.println() ;
      System.out.println(univCandidate.toString());
      System.out.println(univCandidate.getLocation().toString());
    }
  }
}
