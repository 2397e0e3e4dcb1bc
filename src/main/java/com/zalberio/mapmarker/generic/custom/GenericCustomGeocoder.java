package com.zalberio.mapmarker.generic.custom;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.MMGeneralGeocoderException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.core.custom.ICustomGeocoder;
import com.zalberio.mapmarker.generic.GenericDictionaryGeographyInfo;
import com.zalberio.mapmarker.generic.GenericInternalDBAvailabilityCandidate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Generic implementation of {@link com.zalberio.mapmarker.core.custom.ICustomGeocoder}.
 * This class can be extended with your custom specific code.
 */
public abstract class GenericCustomGeocoder
    implements ICustomGeocoder {
  /**
   * specifies the internal database avaliability candidate geocoding service
   */
  public static final int GEOCODE_TYPE_DB_AVAILABILITY = 201;

  /**
   * checks the internal database availability and fills the internal database avaliability candidate with the availability flags
   * @param geocodeType int - the geocode type
   * @param constraints IConstraints - the constraints of the geocoding operation
   * @param dbAvailCandidate GenericInternalDBAvailabilityCandidate - the candidate for database availability
   * @return GeocodeResult - result of geocoding, information about the result count
   * @throws MapMarkerInternalException  on internal errors
   */
  public GeocodeResult geocodeCustom(int geocodeType, IConstraints constraints,
                                     GenericInternalDBAvailabilityCandidate dbAvailCandidate) throws
      MapMarkerInternalException {
    IHandler handler = constraints.getHandler();
    GeocodeResult gr = new GeocodeResult();
    // control which custom geocoding methods we will get called
    try {
      // Only GEOCODE_TYPE_DB_AVAILABILITY is handled. Any other type raises
      // MMGeneralGeocoderException(2307), and the catch below only prints it. The caller then gets
      // the empty GeocodeResult, and nothing is stored on the handler.
      switch (geocodeType) {
        case GEOCODE_TYPE_DB_AVAILABILITY:
          /////////////////////////////////////////////////////////
          // DB Availability geocoding
          /////////////////////////////////////////////////////////
            List list = new ArrayList();

            // The flags form a bit set: 4 means user dictionaries, 1 streets, 2 centroids. When
            // user dictionaries exist, the flags are first overwritten with 4. Street and centroid
            // bits are then OR'd on. For example, user dictionaries plus one dictionary with
            // streets and centroids gives 4|1|2 = 7.
            ICountryGeographyInfo infos = handler.getDataManager().
                getCountryGeographyInfo();

            //fill in the user dictionary availability
            if (infos.hasUserDictionaries())
              dbAvailCandidate.setDBFlags(4);

            //fill in the street (1) and centroid (2) flags for all standard dictionaries
            List dictInfos = infos.getDictionaryInfos();
            // A null list leaves only the user-dictionary bit. Every entry must be a
            // GenericDictionaryGeographyInfo, or the cast throws ClassCastException.
            if (dictInfos != null) {
              Iterator infosIterator = dictInfos.iterator();
              while (infosIterator.hasNext()) {
                GenericDictionaryGeographyInfo emeaDictInfo = (
                    com.zalberio.mapmarker.generic.GenericDictionaryGeographyInfo) infosIterator.next();
                if (emeaDictInfo.hasStreets())
                  dbAvailCandidate.setDBFlags(dbAvailCandidate.getDBFlags() | 1);
                if (emeaDictInfo.hasCentroids())
                  dbAvailCandidate.setDBFlags(dbAvailCandidate.getDBFlags() | 2);
              }
            }

            // The caller's own candidate object is the single match result, so the caller also
            // sees the flags through its reference.
            list.add(dbAvailCandidate);

            //we return a single candidate
            gr.setNumberCandidates(1);

            //save the result
            handler.setGeocodeResult(gr);
            handler.setMatchResults(list);
            break;

        default:
          throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
      }
    }
    catch (MMGeneralGeocoderException e) {
      // just print the stack because this is a custom geocoder
      // you might want to handle thing's differently
      e.printStackTrace();
    }

    // return the geocode result
    return gr;
  }

}
