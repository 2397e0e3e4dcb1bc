/*
 * Runs one geocoding request from start to finish. geocode builds its own constraints from the
 * caller's and copies the address. It then asks GeocodableAddressFactory for an IGeocoder, lets
 * that geocoder convert the constraints and parse the address, and dispatches on the operation
 * code. The geocoder, the converted constraints and the result stay in fields, so the candidate
 * accessors, re-interpolation, parsed-address lookup and candidate filtering depend on an earlier
 * successful geocode on the same instance. getDictionaryInformation overwrites the geocoder field
 * and clears the result. Each call therefore replaces the previous request's state, so one
 * instance handles one request at a time.
 */
package com.zalberio.mapmarker.user;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMGeneralGeocoderException;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.DictionarySearchOrder;
import com.zalberio.mapmarker.common.IDictionaryGeographyInfo;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.core.IGeocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Java Geocoder Instance
 */
public class MMJGeocoderInstance implements IGeocoderInstance {

  /**
   * Geocoder created by the last geocode or getDictionaryInformation call; it is null before
   * either call and after a call whose factory returned null.
   */
  private IGeocoder geocoder = null;
  /**
   * Working constraints. After geocode this holds the geocoder-converted version, which the
   * one-argument getCandidateAt and reinterpolateForSelectedRange pass back to the geocoder.
   */
  private IConstraints constraints = null;
  /**
   * Result of the last geocode; its candidate counts bound getCandidateAt and
   * filterReturnCandidates.
   */
  private GeocodeResult result = null;

  public GeocodeResult geocode(int operation, Address address, IConstraints userConstraints)
      throws MapMarkerInternalException, MMInternalFatalException {

    // prepare a local constraints object from the input constraints
    setConstraints(userConstraints);

    // Both fields are cleared first, so if any later step throws, getCandidateAt returns null
    // instead of a candidate from an earlier request.
    result = null;
    geocoder = null;

    // work on a copy of the input address
    Address inputAddress = new AddressImpl(address);

    // This is really a safety net check to ensure the country code,
    // if it exists, is upper case!
    if (inputAddress.getCountry() != null) {
      // Locale.ROOT makes the upper-casing independent of the JVM default locale, so a lowercase i
      // always becomes I.
      inputAddress.setCountry(inputAddress.getCountry().toUpperCase(Locale.ROOT));
    }

    // create the country specific geocoder for the address
    geocoder = GeocodableAddressFactory.createGeocodableAddress(inputAddress, constraints);

    // A null geocoder is turned into error 2302 here, before any method is called on it.
    if (geocoder == null) {
      throw new MMGeneralGeocoderException(2302);
    }

    // convert constraints to the geocoder's version
    constraints = geocoder.convertConstraints(constraints);

    // must be called prior to the geocode operation
    geocoder.prepareAndParse(operation, constraints);

    // dispatch on the requested operation
    switch (operation) {
      // Codes 0, 5, 1, 4 and 6 select the built-in operations. Any other code below 100 fails with
      // error 2303, carrying the code as text: operation 7 is rejected while 150 goes to
      // geocodeCustom.
      case 0:
        result = geocoder.geocode(constraints);
        break;
      case 5:
        result = geocoder.standardize(constraints);
        break;
      case 1:
        result = geocoder.geocodePostal(constraints);
        break;
      case 4:
        result = geocoder.geocodeGeographic(constraints);
        break;
      case 6:
        result = geocoder.browse(constraints);
        break;
      default:
        // an operation number of 100 or above is a custom operation code
        if (operation >= 100) {
          result = geocoder.geocodeCustom(operation, constraints);
        } else {
          throw new MMGeneralGeocoderException(2303, new String[] {
            String.valueOf(operation)
          });
        }
    }

    return result;
  }

  // the constraints may be null - fall back to defaults in that case
  private void setConstraints(IConstraints userConstraints) {
    // take a local copy of the constraints
    if (userConstraints == null) {
      // Null input gets new constraints with WGS84 longitude/latitude as the client coordinate
      // system; unlike the other branch, no client locale is set here.
      constraints = new Constraints();
      constraints.setClientCoordinateSystem(CoordSys.longLatWGS84);
    } else {
      // A new Constraints is built from the caller's object, and only this new object receives the
      // defaults below.
      constraints = new Constraints(userConstraints);
      // need to ensure the required fields are some values
      if (constraints.getClientCoordinateSystem() == null) {
        constraints.setClientCoordinateSystem(CoordSys.longLatWGS84);
      }
      if (constraints.getClientLocale() == null) {
        constraints.setClientLocale(Locale.US);
      }
    }
  }

  /**
   * Uses the constraints stored by the last geocode, which are the geocoder-converted ones.
   */
  public CandidateAddress getCandidateAt(int index) {
    return this.getCandidateAt(index, constraints);
  }

  public CandidateAddress getCandidateAt(int index, IConstraints constraints) {
    // Returns null before any geocode, when the index is at or past the candidate count, or when
    // the geocoder throws. For example, with 3 candidates index 3 gives null. A negative index is
    // not checked here and goes on to the geocoder.
    if (result != null && geocoder != null && index < result.getNumberCandidates()) {
      try {
        return geocoder.getIndexedCandidate(index, constraints);
      } catch (Exception e) {
        // return null on failure
      }
    }
    return null;
  }

  /**
   * Fetches the candidate, takes its range at selectedRange and asks the geocoder to recompute
   * coordinates for that range. Null comes back if the range is null or any step throws, including
   * when no geocoder exists yet.
   */
  public CandidateAddress reinterpolateForSelectedRange(int candidateIndex, int selectedRange) {
    CandidateAddress retAddress = null;
    CandidateRange selRange = null;
    try {
      retAddress = geocoder.getIndexedCandidate(candidateIndex, constraints);
      selRange = retAddress.getRangeAt(selectedRange);
      if (selRange == null) {
        return null;
      }

      retAddress = geocoder.getIndexedCoords(candidateIndex, selRange, constraints);
    } catch (Exception e) {
      return null;
    }
    return retAddress;
  }

  public Address getParsedAddress() {
    // Reads the parsed address from the handler in the converted constraints, so it reflects the
    // prepareAndParse step of the last geocode.
    return constraints.getHandler().getParsedAddress();
  }

  /** Test */
  public static void main(String[] args) {
    // Test address used when the argument count is not 3, 4 or 6.
    String country = "DEU";
    String mainAddr = "Amsterdamerstr 21";
    String areaName = "Berlin";
    String postCode = "13347";

    Constraints constraints = new Constraints();
    ((IGeocodeConstraints) constraints).setMaxRanges(5);
    ((IGeocodeConstraints) constraints).setMustMatchAddressNumber(false);

    boolean doRI = false;
    int candIndex = 0;
    int rngIndex = 0;
    Address testAddress = new AddressImpl();
    // With 3 args they are country, main address and post address. With 4 they are country, main
    // address, area name and post code. With 6, two more give the candidate and range indexes that
    // turn on re-interpolation.
    if (args.length == 3) {
      testAddress.setCountry(args[0]);
      testAddress.setMainAddress(args[1]);
      testAddress.setPostAddress(args[2]);
    } else if (args.length == 4) {
      testAddress.setCountry(args[0]);
      testAddress.setMainAddress(args[1]);
      testAddress.setAreaName3(args[2]);
      testAddress.setPostCode1(args[3]);
    } else if (args.length == 6) {
      testAddress.setCountry(args[0]);
      testAddress.setMainAddress(args[1]);
      testAddress.setAreaName3(args[2]);
      testAddress.setPostCode1(args[3]);
      doRI = true;
      candIndex = Integer.parseInt(args[4]);
      rngIndex = Integer.parseInt(args[5]);
    } else {
      testAddress.setCountry(country);
      testAddress.setMainAddress(mainAddr);
      testAddress.setAreaName3(areaName);
      testAddress.setPostCode1(postCode);
    }

    GeocodeResult gr;
    CandidateAddress candidate;
    CandidateAddress ri = null;
    MMJGeocoderInstance mmjjgc = new MMJGeocoderInstance();
    try {
      gr = mmjjgc.geocode(0, testAddress, constraints);

      int numCandidates;

      numCandidates = gr.getNumberCandidates();
      System.out.println( "total " + numCandidates );

      System.out.println( "close " + gr.getNumberCloseCandidates() );

      for (int i = 0; i < numCandidates; i++) {
        candidate = mmjjgc.getCandidateAt(i);
        System.out.println(candidate.toString());
        System.out.println(candidate.getLocation().toString());
      }

      if (doRI) {
        ri = mmjjgc.reinterpolateForSelectedRange(candIndex, rngIndex);
        System.out.println();
        System.out.println("*** interpolate ***");
        System.out.println();
        System.out.println(ri.toString());
        System.out.println(ri.getLocation().toString());
      }
    } catch (MapMarkerInternalException mmie) {
      System.out.println("Error encountered: ");
      mmie.printStackTrace();
    } catch (MMInternalFatalException mmife) {
      System.out.println("Error encountered: ");
      mmife.printStackTrace();
    }
  }

  /**
   * Works out how many candidates to return from maxCandidates and the close-only flag, treating a
   * negative maximum as no limit, then builds the list. Returns null when the count ends at zero
   * or below; with null constraints every candidate is returned.
   */
  public List filterReturnCandidates() {
    int numToReturn = -1;
    boolean onlyClose = false;

    if (constraints != null) {
      numToReturn = constraints.getMaxCandidates();
      onlyClose = constraints.isReturnCloseCandidatesOnly();
    }

    // Close-only with max 3: 5 close candidates keep 3, 2 close candidates give 2, and max -1 with
    // 2 close gives 2. Without close-only and 7 candidates, max -1 or max 10 gives 7, while max 0
    // gives null.
    if (onlyClose && result.getNumberCloseCandidates() == 0) {
      numToReturn = 0;
    } else if (onlyClose && result.getNumberCloseCandidates() < numToReturn) {
      numToReturn = result.getNumberCloseCandidates();
    } else if (onlyClose && numToReturn < 0) {
      numToReturn = result.getNumberCloseCandidates();
    } else if (!onlyClose && numToReturn < 0) {
      numToReturn = result.getNumberCandidates();
    } else if (!onlyClose && result.getNumberCandidates() < numToReturn) {
      numToReturn = result.getNumberCandidates();
    }

    if (numToReturn > 0) {
      return createCandidateList(numToReturn);
    }

    return null;
  }

  public List createCandidateList(int numToReturn) {
    // Fetches candidates 0 to numToReturn-1 through getCandidateAt and skips nulls, so the list
    // can be shorter than numToReturn.
    List returnList = new ArrayList(numToReturn);
    CandidateAddress outCandidate = null;
    for (int c = 0; c < numToReturn; c++) {
      outCandidate = this.getCandidateAt(c);
      if (outCandidate != null) {
        returnList.add(outCandidate);
      }
    }
    return returnList;
  }

  public IDictionarySearchOrder getDictionaryInformation(Address address,
      IConstraints userConstraints) throws MapMarkerInternalException, MMInternalFatalException {
    // Clearing result makes candidate lookups return null until the next geocode. The caller's
    // constraints go to the factory unchanged, without the defaulting geocode applies, and the
    // constraints field is not updated.
    result = null;
    geocoder = null;
    geocoder = GeocodableAddressFactory.createGeocodableAddress(address, userConstraints);
    if (geocoder == null) {
      throw new MMGeneralGeocoderException(2302);
    }
    List dictionaryInfo = geocoder.getCountryGeographyInfo().getDictionaryInfos();
    int numDicts = dictionaryInfo.size();

    DictionarySearchOrder searchOrder = new DictionarySearchOrder(numDicts);

    IDictionaryGeographyInfo currentInfo;
    for (int i = 0; i < numDicts; i++) {
      currentInfo = (IDictionaryGeographyInfo) dictionaryInfo.get(i);
      // Search-order positions start at 1, so the dictionary at list index 0 is loaded at position
      // 1.
      searchOrder.loadDictionaryFromPath(i + 1, currentInfo.getDictionaryPath(), currentInfo
          .isUserDictionary());
    }
    return searchOrder;
  }

}
