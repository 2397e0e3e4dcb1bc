/*
 * Wraps the EMEA street geocoder for German data. The constructor registers a DEU single-address
 * geocoder on the handler, and candidate retrieval is passed straight to the underlying street
 * geocoder. Intersection geocoding adds preparation around the underlying call: it hides AP
 * dictionaries from the search order, stops early when no dictionary is left to search, and blanks
 * the house numbers of both parsed addresses; afterwards it puts the house numbers and the
 * caller's search order back. The handler must implement ICoreStreetGeocoder, since both the
 * constructor and geocodeIntersection cast to it.
 */
package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.DEU.dp.binary.DEU_DataDictionary;
import com.zalberio.mapmarker.DEU.dp.binary.DEU_DataManager;
import com.zalberio.mapmarker.EMEA.EMEA_StreetGeocoder;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.DictionarySearchOrder;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;

/**
 * Class to handle initial street geocoding
 */
public class DEU_StreetGeocoder extends EMEA_StreetGeocoder
{
  public DEU_StreetGeocoder(IHandler handler)
  {
    super(handler);

    ((ICoreStreetGeocoder)handler).setStreetSingleAddressGeocoder(new DEU_StreetSingleAddressGeocoder(handler));
  }

    /**
     * Retrieves street candidates through the underlying street geocoder.
     */
    public IRetrievedCandidates getStreetCandidates(Address inputAddress,
                                  ScoringAddress scoringAddress,
                                  IConstraints constraints,
                                  int debugLevel) throws MapMarkerInternalException, MMInternalFatalException
    {
      return getStreetGeocoder().getStreetCandidates(inputAddress, scoringAddress, constraints, debugLevel);
    }

    /**
     * Intersection geocoding
     */
    public void geocodeIntersection(IConstraints constraints, int debugLevel, GeocodeResult geocodeResult) throws MapMarkerInternalException, MMInternalFatalException
    {
      // Omit AP dictionaries from the search.
      DEU_DataManager dataManager = (DEU_DataManager) constraints.getHandler().getDataManager();
      // Saved so the caller's order, possibly null, can be restored on each normal exit from this
      // method.
      IDictionarySearchOrder originalOrder = constraints.getDictionarySearchOrder();
      boolean bSearchOrderModified = false;
      if (dataManager.hasAPDictionary())
      {
        IDictionarySearchOrder order = constraints.getDictionarySearchOrder();
        if (order == null)
        {
          bSearchOrderModified = true;
          // Search order positions are 1-based while data manager indexes are 0-based; with three
          // dictionaries where the second is AP, positions 1 and 3 stay searchable and position 2
          // does not.
          int count = dataManager.getDictionaryCount();
          DictionarySearchOrder newSearchOrder = new DictionarySearchOrder(count);
          for (int index=0; index<count; index++)
          {
            DEU_DataDictionary dataDict = (DEU_DataDictionary) dataManager.getDictionary(index);
            newSearchOrder.addDictionary(index+1, !dataDict.isAPDictionary(), null, index+1, dataDict.isUserDictionary());
          }
          constraints.setDictionarySearchOrder(newSearchOrder);
        }
        else
        {
          bSearchOrderModified = true;
          // A copy is changed rather than the caller's order, so originalOrder stays intact for
          // restoring.
          DictionarySearchOrder newSearchOrder = new DictionarySearchOrder(order);
          for (int index=0; index<newSearchOrder.getDictionaryCount(); index++)
          {
            DEU_DataDictionary dataDict = (DEU_DataDictionary) dataManager.getDictionary(index);
            if (dataDict.isAPDictionary())
            {
              newSearchOrder.setDictionaryAvailableForSearch(index+1, false);
            }
          }
          constraints.setDictionarySearchOrder(newSearchOrder);
        }
      }

      // Skip further processing if there are no valid dictionaries.
      boolean bContinue = false;
      IDictionarySearchOrder order = constraints.getDictionarySearchOrder();
      // A null order sets no restriction, so the search goes ahead.
      if (order != null)
      {
        for (int index = 0; index < order.getDictionaryCount(); index++)
        {
          if (order.isDictionaryAvailableForSearch(index + 1))
          {
            bContinue = true;
            break;
          }
        }
      }
      else
      {
        bContinue = true;
      }
      if (!bContinue)
      {
        // With nothing to search, the result is handed to the handler as a completed intersection
        // with no match results, and no underlying search is run.
        geocodeResult.setIntersectionStatus(true);
        geocodeResult.setDataLicensed(true);
        IHandler handler = constraints.getHandler();
        handler.setGeocodeResult(geocodeResult);
        handler.setMatchResults(null);
        if (bSearchOrderModified)
        {
          constraints.setDictionarySearchOrder(originalOrder);
        }
        return;
      }

      // House numbers are blanked on both parsed addresses for the intersection search and saved
      // so they can be put back afterwards.
      String firstAddressNumber = stripInputHouseNumbers(((ICoreStreetGeocoder)constraints.getHandler()).getFirstParsedAddress());
      String secondAddressNumber= stripInputHouseNumbers(((ICoreStreetGeocoder)constraints.getHandler()).getSecondParsedAddress());

      getStreetGeocoder().geocodeIntersection(constraints, debugLevel, geocodeResult);

      replaceInputHouseNumbers(((ICoreStreetGeocoder)constraints.getHandler()).getFirstParsedAddress(), firstAddressNumber);
      replaceInputHouseNumbers(((ICoreStreetGeocoder)constraints.getHandler()).getSecondParsedAddress(), secondAddressNumber);

      if (bSearchOrderModified)
      {
        constraints.setDictionarySearchOrder(originalOrder);
      }
    }

    private void replaceInputHouseNumbers(Address address, String addressNumber)
    {
      address.setAddressNumber(addressNumber);
    }

    /**
     * Returns the previous number and leaves an empty string, which replaceInputHouseNumbers later
     * overwrites with the saved value.
     */
    private String stripInputHouseNumbers(Address input)
    {
      String result = input.getAddressNumber();
      input.setAddressNumber("");
      return result;
    }
}
