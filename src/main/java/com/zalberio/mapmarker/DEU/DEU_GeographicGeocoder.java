package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.DEU.parser.DEU_AddressTerm;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.geographic.CoreGeographicGeocoder;
import com.zalberio.mapmarker.core.geographic.IGeographicGeocoder;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * 	DEU_GeographicGeocoder class provide the geocoding capability for
 * 	<br> DEU Geographic data.
 */

public final class DEU_GeographicGeocoder implements IGeographicGeocoder
{
    /**
     * m_currentCase carries retry progress across calls and nothing here resets it. One instance
     * therefore steps through cases 0 to 2 only once.
     */
    private IGeographicGeocoder m_GeographicGeocoder = new CoreGeographicGeocoder();
    private int                 m_currentCase = 0;

    /**
     * Performs geographic geocoding against a Geographic table in the database.
     * 
     * @param constraints the GeocodeConstraints object containing the
     *  		Properties specifying the geocoding.
     * @return GeocodeResult the result of geocoding
     * 
     * @exception MapMarkerInternalException 
     * 
     * @exception MMInternalFatalException 
     */
    public GeocodeResult geocodeGeographic (IConstraints constraints)
        throws MapMarkerInternalException, MMInternalFatalException
    {
        // The retry cases read their values from originalAddress and write into the handler's
        // parsed address.
        Address originalAddress = new AddressImpl(constraints.getHandler().getParsedAddress());
        return geocodeGeographic (constraints, originalAddress, true);
    }

    /**
     * Performs recursive geocoding.
     * 
     * @param constraints object for the GeocodeConstraints object containing 
     * the Properties specifying the geocoding.
     * @param originalAddress object for the original address
     * @param tryagain boolean yes to continue geocoding or no to end
     * @return the GeocodeResult from the last try.
     * @exception MapMarkerInternalException
     * @exception MMInternalFatalException
     */
    public GeocodeResult geocodeGeographic (IConstraints constraints, Address originalAddress, boolean tryagain)
        throws MapMarkerInternalException, MMInternalFatalException
    {
        // If this is called with tryagain false, an empty new result is returned and no search
        // runs.
        GeocodeResult geoResult = new GeocodeResult();
        if (tryagain) {
            // The cast below requires the constraints to be a DEU_Constraints. A retry happens
            // only when no close candidate was found and the input was single-line.
            geoResult = m_GeographicGeocoder.geocodeGeographic (constraints);

            //  if geocode fails on single-line input, try other options
            if ((geoResult.getNumberCloseCandidates() == 0) && ((DEU_Constraints)constraints).isSingleLineInput())
            {
                tryagain = generateNewCase (constraints, originalAddress);
            }
            else
            {
                tryagain = false;
            }
        }

        if (tryagain)
        {
            // Recursion is bounded because every generateNewCase call advances m_currentCase.
            // After case 2 it returns false.
            return geocodeGeographic (constraints, originalAddress, tryagain);
        }
        else
        {
            return geoResult;
        }
    }

    /**
     * Generate a new set of parameters for DEU geographic geocoding
     * <br> by parsing the original address.
     * @param constraints the constraints whose parsed address is modified
     * @param originalAddress the address as originally parsed
     * @return boolean true if a new case was generated and geocoding should be retried
     */
    public boolean generateNewCase(IConstraints constraints, Address originalAddress)
    {

        boolean         tryAgain = false;
        String          probableAn3;
        String          areaName3;
        Address         searchParsedAddress = constraints.getHandler().getParsedAddress();

        switch (m_currentCase)
        {
            // The cases fall through on purpose. When a case's source value is empty or
            // multi-word, break is skipped and the next case runs in the same call.
            case 0:
                m_currentCase++;
                // Case 0 retries with the original area name 1 used as the town.
                probableAn3 = originalAddress.getAreaName1();

                if (!StringUtilities.isEmpty(probableAn3))
                {
                    searchParsedAddress.setAreaName3(probableAn3);
                    tryAgain = true;
                    break;
                }

            case 1:
                m_currentCase++;
                areaName3 = originalAddress.getAreaName3();
                if (!StringUtilities.isEmpty(areaName3) && !DEU_AddressTerm.isMultiWordAreaName(areaName3))
                {
                    // Case 1 uses the first word as the town. If area name 1 is empty, it gets the
                    // remaining words. For example, "A B C" gives town "A" and area name 1 "B C".
                    String[]    token = areaName3.split(" ");
                    searchParsedAddress.setAreaName3(token[0]);
                    if (StringUtilities.isEmpty(searchParsedAddress.getAreaName1()))
                    {
                        StringBuffer buff = new StringBuffer();
                        for (int i = 1; i < token.length; i++)
                        {
                            buff.append(token[i]);
                            buff.append(' ');
                        }
                        searchParsedAddress.setAreaName1(buff.toString().trim());
                    }
                    tryAgain = true;
                    break;
                }

            case 2:
                m_currentCase++;
                areaName3 = originalAddress.getAreaName3();
                if (!StringUtilities.isEmpty(areaName3) && !DEU_AddressTerm.isMultiWordAreaName(areaName3))
                {
                    // Case 2 uses the last token as the town, so "A B C" gives "C".
                    StringTokenizer     token = new StringTokenizer (areaName3, " ", true);
                    LinkedList          list = StringUtilities.tokensToList(token); 
                    searchParsedAddress.setAreaName3((String)list.getLast ());
                    tryAgain = true;
                    break;
                }

            default:
                // All cases have been used, so geocoding stops retrying.
                tryAgain = false;
        }

        return tryAgain;
    }
}
