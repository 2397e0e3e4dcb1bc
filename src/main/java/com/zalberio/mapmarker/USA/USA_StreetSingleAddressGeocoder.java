/*
 * Produces, one call at a time, alternative readings of a parsed US street address so the geocoder
 * can search again after a miss. generateNewCase keeps a case counter in the instance and walks a
 * switch of 104 numbered cases (0 to 103). Each case rewrites the handler's search address,
 * reparses the input, or sets a marker or custom object on the constraints, and falls through to
 * the next case when its test fails. The method returns true when a variation is ready and false
 * when the list is used up or the main address is empty. A case that changes the handler's parsed
 * address keeps a snapshot in m_savedParsedAddress and sets reset flags, and the next call first
 * restores that snapshot and rebuilds the search address from it, so a case normally works on the
 * address as it was before the previous variation. resetCurrentCase and the static
 * adjustRetryFlags restart the walk, and candidate list merging and duplicate removal are handed
 * to a CoreStreetSingleAddressGeocoder.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.USA.dp.binary.USA_DataManager;
import com.zalberio.mapmarker.USA.dp.binary.USA_ZipMoveInfo;
import com.zalberio.mapmarker.USA.parser.USA_Directionals;
import com.zalberio.mapmarker.USA.parser.USA_ThoroughfareTypes;
import com.zalberio.mapmarker.USA.parser.USA_UnitType;
import com.zalberio.mapmarker.USA.parser.USA_UnitTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.IScoringHelper;
import com.zalberio.mapmarker.core.address.CoreStreetSingleAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.IStreetSingleAddressGeocoder;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.List;

/**
 * All progress between calls lives in the instance fields below, so one instance walks the cases
 * for one address search; interleaving two searches on the same instance would mix their counters
 * and saved addresses.
 */
public class USA_StreetSingleAddressGeocoder implements IStreetSingleAddressGeocoder
{
	/**
	 * Handler that owns the parsed, search and input addresses. It is cast to ICoreStreetGeocoder
	 * in many places, so the object passed to the constructor has to implement that interface as
	 * well or a ClassCastException follows.
	 */
	IHandler m_handler;
    /**
     * Used to make separate copies of parsed addresses, so the handler's parsed address and its
     * search address do not end up as the same object after a case rewrites one of them.
     */
    IScoringHelper m_scoringHandler;
	/**
	 * Receives the candidate list merging and duplicate removal; none of the retry logic goes to
	 * it.
	 */
	IStreetSingleAddressGeocoder m_coreStreetSingleAddressGeocoder;
	/**
	 * Static, so one call to adjustRetryFlags(true) affects every instance. The next
	 * generateNewCase on any instance restarts at case 0 and clears the flag, so other instances
	 * do not see that restart.
	 */
	private static boolean m_AdjustRetryFlags = false;

	/**
	 * Copied from the constraints at the start of every generateNewCase call; many cases test it
	 * to run only in CASS mode or only outside it.
	 */
	private boolean m_useCassMode;
	/**
	 * Number of the next case to try. Every case increments it before testing its condition, so
	 * after a case applies it already names the following case; cases 32, 54 and 59 step it back
	 * once to run themselves again.
	 */
	private int m_currentCase = 0;
    /**
     * Read from the constraints only while m_currentCase is 0, so it holds for the whole walk
     * through the cases until a restart.
     */
    private boolean m_mustMatchSt;
    /**
     * Assigned only in case 13 from the data manager's general delivery test. Case 10 reads it, so
     * it can skip the zip move only on walks that begin after case 13 has run.
     */
    private boolean m_generalDeliveryZip = false;
    /**
     * When true, the next call replaces the handler's search address with a fresh copy of its
     * parsed address, which undoes any change a case made only to the search address.
     */
    private boolean m_resetSearchParsedAddress;
    /**
     * When true, the next call puts m_savedParsedAddress back as the handler's parsed address
     * before the search copy is rebuilt.
     */
    private boolean m_resetParsedAddress;
    /**
     * Snapshot of the handler's parsed address taken before a case replaced or edited it; it is
     * only used when m_resetParsedAddress is set.
     */
    private Address m_savedParsedAddress = null;
    /**
     * Makes the restart at case 0 for an S5 attempt happen once per walk; it is cleared by the
     * adjustRetryFlags restart but not by resetCurrentCase.
     */
    private boolean m_resetCurrentCase;
    /**
     * Makes the restart at case 0 for a single-line retry happen once; the default branch clears
     * it when the cases run out.
     */
    private boolean m_resetSingleLineAddressCase;
    /**
     * Set by case 59 when it applies the first time and steps the counter back. generateNewCase
     * copies it to a local and clears it at the start of the next call, so it lasts exactly one
     * call.
     */
    private boolean m_bMovedDirectionalFromMain;
    /**
     * Same one-call flag for case 54, which moves a leading letter of the main address onto the
     * address number.
     */
    private boolean m_bOrigAlphaFromMaintoHN;
    /**
     * Same one-call flag for case 32, which moves the suffix number of the address number into the
     * unit.
     */
    private boolean m_bMovedSuffixToUnit;
    /**
     * First intermediate match result captured on the pass through case 0. Case 102 prefers it
     * over the current first result, so later retries do not replace the candidate it copies from.
     */
    private USA_InternalCandidateAddress m_saveCand = null;


	/**
	 * Builds the core delegate and reads the scoring helper from the handler; the handler must be
	 * an ICoreStreetGeocoder for the cast to succeed.
	 */
	public USA_StreetSingleAddressGeocoder(IHandler handler)
	{
        m_coreStreetSingleAddressGeocoder = new CoreStreetSingleAddressGeocoder();
        m_handler = handler;
        m_scoringHandler = ((ICoreStreetGeocoder)m_handler).getScoringHelper();
        if (m_scoringHandler == null)
        {
        }

		// Fields not set here, such as m_mustMatchSt and m_resetCurrentCase, start as false
		// through Java defaults.
		m_currentCase = 0;

        m_resetSearchParsedAddress = false;
        m_resetParsedAddress = false;

        m_bMovedDirectionalFromMain = false;
        m_bOrigAlphaFromMaintoHN = false;
        m_bMovedSuffixToUnit = false;
    }


    /**
     * Returns the number of the case that set up the latest variation.
     */
    public int getCurrentCase()
	{
		// Because each case increments the counter before it applies, the counter minus one is the
		// case just used; for example, after case 7 applies the counter is 8 and 7 is returned.
		// Before any call this gives -1. After case 32, 54 or 59 steps the counter back on its
		// first pass, it gives one less than that case.
		return (m_currentCase - 1);
	}


	/**
	 * Sets up the next retry variation of the parsed address.
	 *
	 * Each call restores the addresses changed by the previous variation and
	 * then works through the retry cases, starting at the current case, until
	 * one of them applies.
	 *
	 * @return true if a new variation was set up, false if no more cases apply.
	 */
	public boolean generateNewCase(IConstraints constraints) throws MapMarkerInternalException
	{
		// The constraints must be a USA_Constraints, or the cast fails. CASS mode is reread on
		// every call.
		m_useCassMode = ((USA_Constraints)constraints).isCassMode();

		// Turns the retry flag on the first time through; nothing in this method turns it off
		// again.
		if (((USA_Constraints)constraints).getRetryFlag() == false)
		{
			((USA_Constraints)constraints).setRetryFlag(true);
		}

		// start over when the retry flags have been adjusted
		if (m_AdjustRetryFlags)
		{
			// Global restart requested through adjustRetryFlags: the counter goes back to 0,
			// pending restores are dropped and the snapshot is discarded, so the first case sees
			// the current addresses as they are.
			m_currentCase = 0;
			m_resetCurrentCase = false;
			m_resetParsedAddress = false;
			m_resetSearchParsedAddress = false;
			m_AdjustRetryFlags = false;
			m_savedParsedAddress = null;
		}

		// reset the geocoder's parsed address to a previous state if we have
		// changed and need to retry
		if (m_resetParsedAddress)
		{
			// Restores the parsed address saved before the previous case changed it. This has to
			// come before the search copy is rebuilt below, so the rebuilt copy starts from the
			// restored address and not from the variation.
			m_handler.setParsedAddress(m_savedParsedAddress);
			m_resetParsedAddress = false;
		}

		// reset the geocoder's search parsed address to a previous state if we have
		// changed and need to retry
		if (m_resetSearchParsedAddress)
		{
			((ICoreStreetGeocoder)m_handler).setSearchParsedAddress(
				m_scoringHandler.makeParsedAddressCopy(
				m_handler.getParsedAddress()));
			// After this the search address is a separate copy of the handler's parsed address, so
			// cases can edit it without touching the restored original.
			m_resetSearchParsedAddress = false;
		}

		// remember the retry flags of the previous call and clear them
		boolean saveMovedDirectional = m_bMovedDirectionalFromMain;
		// Each one-shot flag is carried into a local and cleared. Cases 32, 54 and 59 can then
		// tell whether they ran on the immediately previous call, while a flag set in this call is
		// cleared again at the start of the next one.
		m_bMovedDirectionalFromMain = false;
		boolean saveMovedAlphaToHN = m_bOrigAlphaFromMaintoHN;
		m_bOrigAlphaFromMaintoHN = false;
		boolean saveMovedSuffixToUnit = m_bMovedSuffixToUnit;
		m_bMovedSuffixToUnit = false;

		// we work on the search copy of the geocoder's parsed address
		USA_ParsedAddress useParsedAddress =
			(USA_ParsedAddress)((ICoreStreetGeocoder)m_handler).getSearchParsedAddress();

		// First pass of a walk: capture the must-match setting and the first intermediate
		// candidate for later cases.
		if (m_currentCase == 0)
		{
			m_mustMatchSt = constraints.isMustMatchMainAddress();

			if ((m_handler.getIntermediateMatchResults() != null)
				&& (m_handler.getIntermediateMatchResults().size() > 0))
			{
				// The cast requires intermediate results to be USA_InternalCandidateAddress
				// objects; when there are none, the field keeps whatever an earlier walk stored.
				m_saveCand = (USA_InternalCandidateAddress)m_handler.getIntermediateMatchResults().get(0);
			}

		}

        // Taken once before the switch, so cases compare against the main address as it was when
        // this call began.
        String mainAddress = useParsedAddress.getMainAddress();
		if ((mainAddress == null) || (mainAddress.length() == 0))
		{
			// An empty or missing main address ends the call without advancing the counter; the
			// custom objects and retry markers below are not cleared in that case.
			return false;
		}

		// A single-line retry restarts the walk once. The guard flag stays set until the default
		// branch clears it, after which the next call with this setting restarts again.
		if (((USA_Constraints)constraints).getRetrySingleLineAddress()
			&& (m_resetSingleLineAddressCase == false))
		{
			m_currentCase = 0;
			m_resetSingleLineAddressCase = true;
		}

		// start over once when we begin trying for an S5 address
		if (useParsedAddress.getTryingS5())
		{
			// Case 85 sets TryingS5 on the address it hands to the handler. The first call that
			// sees it on the rebuilt search address restarts at case 0, so the whole list runs
			// again against the new address.
			if (m_resetCurrentCase == false)
			{
				m_currentCase = 0;
				m_resetCurrentCase = true;
			}
		}

		// clear these each time through so we don't have to worry
		// about them if we skip any of the following cases
		constraints.removeCustomObject("KEY_USA_ALTERNATE_SOUNDEX_CODES");
		((USA_Constraints)constraints).setRemovedTypeForRetry(false);
		((USA_IConstraints)constraints).setRemovedPreDirectionalForRetry(false);
		((USA_IConstraints)constraints).setRemovedPostDirectionalForRetry(false);

		// each case tries one variation; a case that does not apply
		// falls through to the next one
		switch (m_currentCase)
		{
			// Outside CASS mode with a place name, flips between street-base and place-base
			// lookup. If neither lookup flag is set, nothing is returned here and the switch drops
			// into case 1, as it does for any address without a place name.
			case 0:
			{
				m_currentCase++;

				// outside of CASS mode, toggle between the street base and the place base
				// when a place name was given
				USA_Constraints localConstraints = (USA_Constraints)constraints;
				// Example: on entry with street-base only, the call returns with place-base only;
				// the next call starts at case 1, which puts street-base back before trying its
				// own change.
				if (( !localConstraints.isCassMode() ) && ( mainAddress != null ) && ( useParsedAddress.getPlaceName() != null ))
				{

                    if ( localConstraints.getLookupStreetBaseOnly() )
					{
						localConstraints.setLookupStreetBaseOnly( false );
						localConstraints.setLookupPlaceBaseOnly( true  );
						return true;
                    }
					else if ( localConstraints.getLookupPlaceBaseOnly() )
					{
						localConstraints.setLookupStreetBaseOnly( true );
						localConstraints.setLookupPlaceBaseOnly( false );
						return true;
                    }
				}
			}

			// Case 1 has no condition, so any call that reaches it returns true here.
			case 1:
			{
				// toggle a trailing 'S' on the main address and drop the pre directional
				m_currentCase++;

				USA_Constraints localConstraints = (USA_Constraints)constraints;
				// Puts the lookup back to street base, which also undoes the place-base toggle of
				// case 0.
				localConstraints.setLookupStreetBaseOnly( true );
				localConstraints.setLookupPlaceBaseOnly( false );

				StringBuffer mainAddressBuff = new StringBuffer();
				// Example: OAK becomes OAKS and OAKS becomes OAK. A main address of just S is kept
				// as S, because removing its only character would leave nothing.
				if (!mainAddress.endsWith("S"))
				{
					mainAddressBuff.append(mainAddress);
					mainAddressBuff.append("S");
				}
				else
				{
					mainAddressBuff.append((mainAddress.length() > 1) ? mainAddress.substring(0, mainAddress.length() - 1) : mainAddress);
				}
				useParsedAddress.setMainAddress(mainAddressBuff.toString());
				// The pre directional is dropped along with the S change, so both differences are
				// tried in one search.
				useParsedAddress.setPreDirectional(null);

				// Only the search address was edited, so the next call rebuilds it from the
				// untouched handler address and this variation disappears.
				m_resetSearchParsedAddress = true;
				return true;
			}

			// Runs only for ordinary street addresses that have no pre directional yet; the test
			// looks for one at the start of the street name instead.
			case 2:
			{
                // directionalnotint
				m_currentCase++;

                if (!(
					(useParsedAddress.isPOBox())
					|| (useParsedAddress.isHC())
					|| (useParsedAddress.isGeneralDelivery())
					|| (useParsedAddress.isMilitary())
					|| (useParsedAddress.isRR())
					|| (useParsedAddress.getPreDirectional() != null)))
				{
					if (useParsedAddress.getMainAddress() != null)
					{
						// remove a pre directional at the beginning of the street name
						if ((mainAddress.length() > 4) &&
							(USA_Directionals.removePreDirectional(useParsedAddress)))
						{
							m_resetSearchParsedAddress = true;
							// remember the current parsed address so it can be restored
							USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
							m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

							// set the copy of the parsed address here
							m_handler.setParsedAddress(
								m_scoringHandler.makeParsedAddressCopy(
                                    useParsedAddress));

							// With both reset flags set, the next call restores the snapshot and
							// then rebuilds the search address from it, so the next case starts
							// from the original address again.
							m_resetParsedAddress = true;
							return true;
						}
					}
				}
			}

			// Moves an existing pre directional into the street name in full form with no space
			// between them. For example, if getFullName gives NORTH for N, pre directional N with
			// main MAIN gives main NORTHMAIN and no pre directional.
			case 3:
			{
				// directionalonstreet
				m_currentCase++;

				if (!(
					(useParsedAddress.isPOBox())
					|| (useParsedAddress.isHC())
					|| (useParsedAddress.isGeneralDelivery())
					|| (useParsedAddress.isMilitary())
					|| (useParsedAddress.isRR())))
				{
					// we must also have pre directional
					if (useParsedAddress.getPreDirectional() != null)
					{
						// we must also have a path name
						if (useParsedAddress.getMainAddress() != null)
						{
							// remove directional and place in path
							StringBuffer mainAddressBuff = new StringBuffer();
							String avalue = USA_Directionals.getFullName(useParsedAddress.getPreDirectional());
							mainAddressBuff.append(avalue);
							mainAddressBuff.append(mainAddress);
							useParsedAddress.setMainAddress(mainAddressBuff.toString());
							useParsedAddress.setPreDirectional(null);

							m_resetSearchParsedAddress = true;
							USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
							m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

							// set the copy of the parsed address here
							m_handler.setParsedAddress(
								m_scoringHandler.makeParsedAddressCopy(
                                    useParsedAddress));

							m_resetParsedAddress = true;
							return true;
						}
					}
				}
			}

			// Joins the post type to the street name as its expanded name after a space, e.g. OAK
			// with AVE becomes OAK followed by the expanded form of AVE. Numbered streets with an
			// ordinal are left out.
			case 4:
			{
				// originallygotstreet
				m_currentCase++;

				if (!(
					(useParsedAddress.isPOBox())
					|| (useParsedAddress.isHC())
					|| (useParsedAddress.isGeneralDelivery())
					|| (useParsedAddress.isNumberedStreetWithOrdinal())
					|| (useParsedAddress.isMilitary())
					|| (useParsedAddress.isRR())))
				{
					// see if we have a post thoroughfare type
					if (useParsedAddress.getPostThoroughfareType() != null)
					{
						// we must also have a path name
						if (useParsedAddress.getMainAddress() != null)
						{
							// move the expanded post thoroughfare type into the main address
							StringBuffer mainAddressBuff = new StringBuffer();
							mainAddressBuff.append(mainAddress);
							mainAddressBuff.append(' ');
							USA_ThoroughfareTypes.KeyInfo keyInfo =
								USA_ThoroughfareTypes.lookupByPreferredName(
                                    useParsedAddress.getPostThoroughfareType());

							// A type without a table entry leaves the case without a change, and
							// the switch moves on to case 5.
							if (keyInfo != null)
							{
								mainAddressBuff.append(keyInfo.getExpandedTypeName());
								useParsedAddress.setMainAddress(mainAddressBuff.toString());
								useParsedAddress.setPostThoroughfareType(null);

								m_resetSearchParsedAddress = true;
								USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
								m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

								// set the copy of the parsed address here
								m_handler.setParsedAddress(
									m_scoringHandler.makeParsedAddressCopy(
                                        useParsedAddress));

								m_resetParsedAddress = true;
								return true;
							}
						}
					}
				}
			}

			// Same move as case 4 but without the space, so OAK and its type become one word, and
			// ordinal numbered streets are allowed here. When case 4 applied and returned, the
			// next call restores the address and this case sees the original post type again.
			case 5:
			{
				// streettype
				m_currentCase++;

				if (!(
					(useParsedAddress.isPOBox())
					|| (useParsedAddress.isHC())
					|| (useParsedAddress.isGeneralDelivery())
					|| (useParsedAddress.isMilitary())
					|| (useParsedAddress.isRR())))
				{
					// see if we have a post thoroughfare type
					if (useParsedAddress.getPostThoroughfareType() != null)
					{
						// we must also have a path name
						if (useParsedAddress.getMainAddress() != null)
						{
							// join the expanded post thoroughfare type to the main address without a space
							StringBuffer mainAddressBuff = new StringBuffer();
							mainAddressBuff.append(mainAddress);

							USA_ThoroughfareTypes.KeyInfo keyInfo =
								USA_ThoroughfareTypes.lookupByPreferredName(
									useParsedAddress.getPostThoroughfareType());

							if (keyInfo != null)
							{
								mainAddressBuff.append(keyInfo.getExpandedTypeName());
								useParsedAddress.setMainAddress(mainAddressBuff.toString());
								useParsedAddress.setPostThoroughfareType(null);

								m_resetSearchParsedAddress = true;
								USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
								m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

								// set the copy of the parsed address here
								m_handler.setParsedAddress(
									m_scoringHandler.makeParsedAddressCopy(
                                        useParsedAddress));

								m_resetParsedAddress = true;
								return true;
							}
						}
					}
				}
			}

			case 6:
			{
				// trystreetsuffix
				m_currentCase++;

				if (!(
					(useParsedAddress.isPOBox())
					|| (useParsedAddress.isHC())
					|| (useParsedAddress.isGeneralDelivery())
					|| (useParsedAddress.isMilitary())
					|| (useParsedAddress.isRR())))
				{
					// must not have a post thoroughfare type yet
					if  (useParsedAddress.getPostThoroughfareType() == null)
					{
						// we must also have a path name
						if (useParsedAddress.getMainAddress() != null)
						{
							// remove the suffix to see if it creates a match
							int suffixLoc =
								USA_ThoroughfareTypes.endsWithType(
									useParsedAddress.getMainAddress());

							// if we found the street suffix
							if (suffixLoc > 0)
							{
								// set street type
								StringBuffer mainAddressBuff = new StringBuffer();
								// suffixLoc is used as the start index of the trailing type text:
								// with a return of 3 on OAKAVE, AVE is looked up and OAK remains
								// as the main address. If AVE had no entry, the post type would
								// stay null but the name would still be cut at suffixLoc.
								USA_ThoroughfareTypes.KeyInfo keyInfo =
									USA_ThoroughfareTypes.lookupByTypeName(
										mainAddress.substring(suffixLoc));

								// set the postThroughFareType
								if (keyInfo != null)
								{
									useParsedAddress.setPostThoroughfareType(keyInfo.getPreferredTypeName());
								}

								// create the main address
								mainAddressBuff.append(
									useParsedAddress.getMainAddress().substring(0, suffixLoc));

								// trim off any trailing blanks
								useParsedAddress.setMainAddress(
									mainAddressBuff.toString().trim());

								m_resetSearchParsedAddress = true;
								USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
								m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

								// set the copy of the parsed address here
								m_handler.setParsedAddress(
									m_scoringHandler.makeParsedAddressCopy(
                                        useParsedAddress));

								m_resetParsedAddress = true;
								return true;
							}
						}
					}
				}
			}

			// When the whole street name is a directional, it is replaced by its full name, e.g. a
			// main address of W becomes whatever getFullName returns for W. Addresses that already
			// have a pre directional are skipped.
			case 7:
			{
				// trystreetdirectional
				m_currentCase++;

				if (!(
					(useParsedAddress.isPOBox())
					|| (useParsedAddress.isHC())
					|| (useParsedAddress.isGeneralDelivery())
					|| (useParsedAddress.isMilitary())
					|| (useParsedAddress.isRR())))
				{
					// make sure we don't already have a pre directional
					if  (useParsedAddress.getPreDirectional() == null)
					{
						// we must also have a path name
						if (useParsedAddress.getMainAddress() != null)
						{
							// see if the street is a directional
							String postDir = USA_Directionals.getFullName(mainAddress);
							// getFullName returning null means the main address is not a
							// directional, and the case does nothing.
							if (postDir != null)
							{
								useParsedAddress.setMainAddress(postDir);

								m_resetSearchParsedAddress = true;
								USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
								m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

								// set the copy of the parsed address here
								m_handler.setParsedAddress(
									m_scoringHandler.makeParsedAddressCopy(
                                        useParsedAddress));

								m_resetParsedAddress = true;
								return true;
							}
						}
					}
				}
			}

			// Tries the street name with its spaces removed, e.g. MC ARTHUR as MCARTHUR. A name
			// without spaces comes back unchanged and the switch continues.
			case 8:
			{
				// remove spaces from the main address
				m_currentCase++;

				if (!(
					(useParsedAddress.isPOBox())
					|| (useParsedAddress.isHC())
					|| (useParsedAddress.isGeneralDelivery())
					|| (useParsedAddress.isMilitary())
					|| (useParsedAddress.isRR())))
				{
					// must have a main address to work on
					if (useParsedAddress.getMainAddress() != null)
					{
						String newAddress =
							StringUtilities.stripString(
              mainAddress, " ");

						// only take action if something was actually stripped
						if (!mainAddress.equals(newAddress))
						{
							useParsedAddress.setMainAddress(newAddress);

							m_resetSearchParsedAddress = true;
							USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
							m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

							// set the copy of the parsed address here
							m_handler.setParsedAddress(
								m_scoringHandler.makeParsedAddressCopy(
                                        useParsedAddress));

							m_resetParsedAddress = true;
							return true;
						}
					}
				}
			}

			// Swaps a directional street name between its abbreviation and its full name.
			case 9:
			{
				// trystreetdirectionalabbrev
				m_currentCase++;

				if (!(
					(useParsedAddress.isPOBox())
					|| (useParsedAddress.isHC())
					|| (useParsedAddress.isGeneralDelivery())
					|| (useParsedAddress.isMilitary())
					|| (useParsedAddress.isRR())))
				{
					// we must also have a path name
					if (useParsedAddress.getMainAddress() != null)
					{
						// do the directional switch
						String abbrevDir = USA_Directionals.getAbbreviation(mainAddress);

						// swap to the abbreviation, or to the full name if the
						// main address already is the abbreviation
						if (abbrevDir != null)
						{
							// Example: NORTH differs from its abbreviation, so the main address
							// becomes that abbreviation; a main address already equal to its
							// abbreviation is replaced by the full name instead.
							if (!mainAddress.equals(abbrevDir) ||
								mainAddress.length() == abbrevDir.length())
							{
								if (!mainAddress.equals(abbrevDir))
								{
									useParsedAddress.setMainAddress(abbrevDir);
								}
								else
								{
									useParsedAddress.setMainAddress(
										USA_Directionals.getFullName(abbrevDir));
								}

								m_resetSearchParsedAddress = true;
								USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
								m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

								// set the copy of the parsed address here
								m_handler.setParsedAddress(
									m_scoringHandler.makeParsedAddressCopy(
                                        useParsedAddress));

								m_resetParsedAddress = true;
								return true;
							}
						}
					}
				}
			}
			// The zip move runs only in CASS mode and is skipped once case 13 has found the post
			// code to be a general delivery zip.
			case 10:
			{
				// zip move
				m_currentCase++;

				if (m_useCassMode && !m_generalDeliveryZip)
				{
					// get the zip move information
					USA_DataManager dataManager = (USA_DataManager)constraints.getHandler().getDataManager();
					USA_ZipMoveInfo zipMoveInfo = dataManager.getZipMove( useParsedAddress );

					// A null result lets the switch continue. A result that exists but is not
					// found ends the call with false even though later cases were not tried; since
					// the counter is already 11, the next call resumes at case 11.
					if (zipMoveInfo != null)
					{
						if (zipMoveInfo.isFound())
						{
							useParsedAddress.setPostCode1(zipMoveInfo.getZip());
							useParsedAddress.setAreaName3(zipMoveInfo.getCity());
							m_resetSearchParsedAddress = true;

							// remember the current parsed address so it can be restored
							USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
							m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

							// The handler's address is changed in place after the snapshot, so
							// both the search and handler addresses carry the new zip and city
							// while the snapshot keeps the old ones for the next call.
							savedParsed.setPostCode1(zipMoveInfo.getZip());
							savedParsed.setAreaName3(zipMoveInfo.getCity());
							m_resetParsedAddress = true;
							// The zip move mark is set on the handler's address only; the search
							// address edited earlier in this call does not carry it.
							savedParsed.setIsZipMove(true);

							return true;
						}
						else
						{
							return false;
						}
					}
				}
			}

			// For a directional street name with a post type and no pre directional, merges both
			// into one word: W with AVE becomes the full name of W directly followed by AVE, and
			// the post type is cleared.
			case 11:
			{
				// directionalheadwrong
				m_currentCase++;

				if (!(
					(useParsedAddress.isPOBox())
					|| (useParsedAddress.isHC())
					|| (useParsedAddress.isGeneralDelivery())
					|| (useParsedAddress.isMilitary())
					|| (useParsedAddress.isRR())))
				{
					// make sure we don't already have a pre directional
					if  (useParsedAddress.getPreDirectional() == null)
					{
						// we must also have a path name
						if (useParsedAddress.getMainAddress() != null)
						{
							// must have a post thoroughfare type
							if (useParsedAddress.getPostThoroughfareType() != null)
							{
								// see if the main address is a directional
								if (USA_Directionals.isDirectional(useParsedAddress.getMainAddress()))
								{
									// join the full directional and the thoroughfare type into the main address
									StringBuffer mainAddressBuff = new StringBuffer();
									mainAddressBuff.append(USA_Directionals.getFullName(
										useParsedAddress.getMainAddress()));
									// The post type string is appended as stored, not expanded,
									// and no space is inserted.
									mainAddressBuff.append(useParsedAddress.getPostThoroughfareType());
									useParsedAddress.setMainAddress(mainAddressBuff.toString());
									useParsedAddress.setPostThoroughfareType(null);

									m_resetSearchParsedAddress = true;
									USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
									m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

									// set the copy of the parsed address here
									m_handler.setParsedAddress(
										m_scoringHandler.makeParsedAddressCopy(
                                        useParsedAddress));

									m_resetParsedAddress = true;
									return true;
								}
							}
						}
					}
				}
			}

			// Drops both thoroughfare types. Because && binds tighter than ||, the test reads as
			// (mode rule and a post type) or (a pre type other than CRD or SRTE).
			case 12:
			{
				// remove the thoroughfare types
				m_currentCase++;

				// The mode rule: outside CASS mode, must-match has to be off; in CASS mode, the
				// address needs no post code or neither directional. A pre type other than CRD or
				// SRTE triggers the case in any mode, even with must-match on.
				if (((!m_mustMatchSt && !m_useCassMode) || (m_useCassMode && ((useParsedAddress.getPostCode1() == null) || (useParsedAddress.getPreDirectional() == null && useParsedAddress.getPostDirectional() == null)))) && useParsedAddress.getPostThoroughfareType() != null ||
					(useParsedAddress.getPreThoroughfareType() != null && !useParsedAddress.getPreThoroughfareType().equalsIgnoreCase("CRD") && !useParsedAddress.getPreThoroughfareType().equalsIgnoreCase("SRTE")))
				{
					useParsedAddress.setPreThoroughfareType(null);
					useParsedAddress.setPostThoroughfareType(null);

					m_resetSearchParsedAddress = true;
					USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
					m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

					// set the copy of the parsed address here
					m_handler.setParsedAddress(
						m_scoringHandler.makeParsedAddressCopy(
									useParsedAddress));

					// flag that the thoroughfare type was removed for this retry
					((USA_Constraints)constraints).setRemovedTypeForRetry(true);

					m_resetParsedAddress = true;
					return true;
				}
			}

			// If the post code is a general delivery zip, replaces the whole street part with
			// General Delivery and clears the number, directionals, types, unit, PMB and the
			// special address kinds.
			case 13:
			{
				// general delivery postcode
				m_currentCase++;

				((USA_Constraints)constraints).setRemovedTypeForRetry(false);
				// must have a post code
				String postCode;
				if  (((postCode = useParsedAddress.getPostCode1()) != null) &&
					(postCode.length() != 0))
				{
					// get the datamanager to see whether the postcode
					// has general delivery
					USA_DataManager dataManager = (USA_DataManager)constraints.getHandler().getDataManager();
					// Every call reaching this point with a non-empty post code reassigns the
					// field, so a later post code that is not general delivery sets it back to
					// false.
					m_generalDeliveryZip = dataManager.isGeneralDeliveryZipCode(postCode);

					if (m_generalDeliveryZip)
					{
						// A typed null picks the String overload of setAddressNumber; a bare null
						// literal would be ambiguous with the ParsedNumber overload used in case
						// 37.
						String x = null;
						// This snapshot comes from the scoring helper's copy rather than from the
						// USA_ParsedAddress copy constructor used by other cases; either way, the
						// next call restores it.
						m_savedParsedAddress =
							m_scoringHandler.makeParsedAddressCopy( m_handler.getParsedAddress() );

						// keep the original input address in the constraints
						constraints.setCustomObject("KEY_ORIGINAL_ADDRESS", m_handler.getInputAddress());

						// The original input was just stored under KEY_ORIGINAL_ADDRESS. Case 14
						// removes that key, either on the next call or when the switch reaches it.
						useParsedAddress.setMainAddress("General Delivery");
						useParsedAddress.setAddressNumber(x);
						useParsedAddress.setPostDirectional(null);
						useParsedAddress.setPreDirectional(null);
						useParsedAddress.setPreThoroughfareType(null);
						useParsedAddress.setPostThoroughfareType(null);
						useParsedAddress.setUnitType(null);
						useParsedAddress.setUnitValue(null);
						useParsedAddress.setIsGeneralDelivery(true);
						useParsedAddress.setPMB(null);
						useParsedAddress.setPMBRange(null);
						useParsedAddress.setGenericField1(null);
						useParsedAddress.setIsFractionalAddressNumber(false);
						useParsedAddress.setIsHC(false);
						useParsedAddress.setIsMilitary(false);
						useParsedAddress.setIsPOBox(false);
						useParsedAddress.setIsRR(false);
						useParsedAddress.setIsNumberedRoad(false);

						m_resetSearchParsedAddress = true;

						// set the copy of the parsed address here
						m_handler.setParsedAddress(
							m_scoringHandler.makeParsedAddressCopy(useParsedAddress));

						m_resetParsedAddress = true;
						return true;
					}
				}
			}

			// Puerto Rico in CASS mode: a pre type other than RES is replaced by RES and moved in
			// front of the street name, e.g. pre type X with main LUNA becomes pre type RES with
			// main X LUNA.
			case 14:
			{
				// Puerto Rico: use RES as pre thoroughfare type and move the old type into the main address
				m_currentCase++;
				// clean up
				constraints.removeCustomObject("KEY_ORIGINAL_ADDRESS");

				if ((m_useCassMode) && (useParsedAddress.getIsPR()))
				{
					String ptt = useParsedAddress.getPreThoroughfareType();
					if ((ptt != null) && (ptt.equals("RES") == false))
					{
						useParsedAddress.setPreThoroughfareType("RES");

						StringBuffer mainBuffer = new StringBuffer(ptt);
						mainBuffer.append(' ');
						mainBuffer.append(useParsedAddress.getMainAddress());
						useParsedAddress.setMainAddress(mainBuffer.toString());

						// Only the search address is changed, so the handler's address keeps the
						// old pre type and the next call rebuilds the search address without this
						// change.
						m_resetSearchParsedAddress = true;
						return true;
					}
				}
			}

			case 15:
			{
				// Puerto Rico
				// if the urb is detected but the input address has no urb
				// then try it with the urb removed and appended to the
				// main address.  UrbInfoHandler strips the urb indicator.
				m_currentCase++;

				// Runs in CASS mode for Puerto Rico when the parser found an urb that the input's
				// own urb field does not have.
				if ((m_useCassMode) && (useParsedAddress.getIsPR()))
				{
					String urb = useParsedAddress.getAreaName4();
					if ((m_handler.getInputAddress().getAreaName4() == null)
						&& (urb != null))
					{
						// The stripped urb text is appended after a space, and the urb field is
						// cleared both in the search address and, after the snapshot, in the
						// handler's address.
						urb = UrbInfoHandler.stripUrbIndicator(urb);

						StringBuffer newMain = new StringBuffer(useParsedAddress.getMainAddress());
						newMain.append(' ');
						newMain.append(urb);
						useParsedAddress.setMainAddress(newMain.toString());
						useParsedAddress.setAreaName4( null );

						m_resetSearchParsedAddress = true;

						USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
						m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

						savedParsed.setAreaName4( null );
						savedParsed.setMainAddress(useParsedAddress.getMainAddress());

						m_resetParsedAddress = true;

						return true;
					}
				}
			}

			// Adds one of three type words chosen by the first character of the last word; with no
			// space in the name, lastIndexOf gives -1 and the first character of the whole name is
			// used. Example: LAS BRISAS has a last word starting with B, so it becomes LAS BRISAS
			// VIS.
			case 16:
			{
				// Puerto Rico
				// append a street type to the main address depending on the
				// first letter of its last word
				m_currentCase++;

				if ((m_useCassMode) && (useParsedAddress.getIsPR()))
				{
					StringBuffer saveMainAddress =
						new StringBuffer(useParsedAddress.getMainAddress());

					char ch = saveMainAddress.charAt(saveMainAddress.lastIndexOf(" ")+1);
					switch (ch)
					{
						case 'B':
							saveMainAddress.append(" VIS");
							break;

						case 'G':
							saveMainAddress.append(" CYN");
							break;

						default:
							saveMainAddress.append(" HL");
							break;

					}
					useParsedAddress.setMainAddress(saveMainAddress.toString());

					// Only the search address changes; the next call drops the added word.
					m_resetSearchParsedAddress = true;
					return true;
				}
			}

			// Cases 17 to 20 store the Integer 1, 2, 3 or 4 under KEY_USA_ALTERNATE_SOUNDEX_CODES
			// for main addresses starting with a digit, leaving out HC, numbered road, PO box and
			// RR addresses. Only the search flag is set, and the key is removed at the start of
			// the next call.
			case 17:
			{
				// address alternatesoundex
				m_currentCase++;

				// Case 17 checks must-match first and CASS mode inside. Case 20 has no CASS test,
				// so in CASS mode only case 20 of the four can apply.
				if (!m_mustMatchSt)
				{
					// only outside of CASS mode and when the main address begins with a digit
					boolean isDigit = Character.isDigit(mainAddress.charAt(0));

					if ((!m_useCassMode) && (isDigit)
						&& (!(
						(useParsedAddress.isHC())
						|| (useParsedAddress.isNumberedRoad())
						|| (useParsedAddress.isPOBox())
						|| (useParsedAddress.isRR()))))
					{
						Integer useBits = new Integer(1);
						constraints.setCustomObject(
							"KEY_USA_ALTERNATE_SOUNDEX_CODES",
							useBits);

						m_resetSearchParsedAddress = true;
						return true;
					}
				}
			}

			case 18:
			{
				// address alternatesoundex2
				m_currentCase++;

				if (!m_useCassMode && !m_mustMatchSt )
				{
					char ch = mainAddress.charAt(0);

					if (Character.isDigit(ch))
					{
						if (!(
							(useParsedAddress.isHC())
							|| (useParsedAddress.isNumberedRoad())
							|| (useParsedAddress.isPOBox())
							|| (useParsedAddress.isRR())))
						{
							Integer useBits = new Integer(2);
							constraints.setCustomObject(
								"KEY_USA_ALTERNATE_SOUNDEX_CODES",
								useBits);

							m_resetSearchParsedAddress = true;
							return true;
						}
					}
				}
			}

			case 19:
			{
				// address alternatesoundex3
				m_currentCase++;

				if (!m_useCassMode && !m_mustMatchSt )
				{
					char ch = mainAddress.charAt(0);

					if (Character.isDigit(ch))
					{
						if (!(
							(useParsedAddress.isHC())
							|| (useParsedAddress.isNumberedRoad())
							|| (useParsedAddress.isPOBox())
							|| (useParsedAddress.isRR())))
						{
							Integer useBits = new Integer(3);
							constraints.setCustomObject(
								"KEY_USA_ALTERNATE_SOUNDEX_CODES",
								useBits);

							m_resetSearchParsedAddress = true;
							return true;
						}
					}
				}
			}

			// Unlike cases 17 to 19, this case is allowed in CASS mode when must-match is off.
			case 20:
			{
				// address alternatesoundex4
				m_currentCase++;

				if (!m_mustMatchSt )
				{
					char ch = mainAddress.charAt(0);
					if (Character.isDigit(ch))
					{
						if (!(
							(useParsedAddress.isHC())
							|| (useParsedAddress.isNumberedRoad())
							|| (useParsedAddress.isPOBox())
							|| (useParsedAddress.isRR())))
						{
							Integer useBits = new Integer(4);
							constraints.setCustomObject(
								"KEY_USA_ALTERNATE_SOUNDEX_CODES",
								useBits);

							m_resetSearchParsedAddress = true;
							return true;
						}
					}
				}
			}

			// Cases 21 to 28 try highway pre types: HC addresses get RR, C RTE and US HWY in turn,
			// numbered roads get the same three, and RR addresses get C RTE and US HWY. Each
			// applies on its own call and only edits the search address, so the next call starts
			// from the original pre type.
			case 21:
			{
				// highwayability
				m_currentCase++;

				constraints.removeCustomObject("KEY_USA_ALTERNATE_SOUNDEX_CODES");
				if (useParsedAddress.isHC())
				{
						useParsedAddress.setPreThoroughfareType("RR");
						m_resetSearchParsedAddress = true;
						return true;
				}
			}

			case 22:
			{
				// highwayability
				m_currentCase++;

				if (useParsedAddress.isHC())
				{
						useParsedAddress.setPreThoroughfareType("C RTE");
						m_resetSearchParsedAddress = true;
						return true;
				}
			}

			case 23:
			{
				// highwayability
				m_currentCase++;

				if (useParsedAddress.isHC())
				{
						useParsedAddress.setPreThoroughfareType("US HWY");
						m_resetSearchParsedAddress = true;
						return true;
				}
			}

			case 24:
			{
				// highwayability
				m_currentCase++;

				if (useParsedAddress.isNumberedRoad())
				{
						useParsedAddress.setPreThoroughfareType("RR");
						m_resetSearchParsedAddress = true;
						return true;
				}
			}

			case 25:
			{
				// highwayability
				m_currentCase++;

				if (useParsedAddress.isNumberedRoad())
				{
						useParsedAddress.setPreThoroughfareType("C RTE");
						m_resetSearchParsedAddress = true;
						return true;
				}
			}

			case 26:
			{
				// highwayability
				m_currentCase++;

				if (useParsedAddress.isNumberedRoad())
				{
						useParsedAddress.setPreThoroughfareType("US HWY");
						m_resetSearchParsedAddress = true;
						return true;
				}
			}

			case 27:
			{
				// highwayability
				m_currentCase++;

				if (useParsedAddress.isRR())
				{
					useParsedAddress.setPreThoroughfareType("C RTE");
					m_resetSearchParsedAddress = true;
					return true;
				}
			}

			case 28:
			{
				// highwayability
				m_currentCase++;

				if (useParsedAddress.isRR())
				{
					useParsedAddress.setPreThoroughfareType("US HWY");
					m_resetSearchParsedAddress = true;
					return true;
				}
			}

			// With no address number but a pre directional, a numeric first word of the main
			// address becomes the number: 123 MAIN turns into number 123 and main MAIN. At least
			// two words are needed so that a street name remains.
			case 29:
			{
				// directionalnobreak
				m_currentCase++;

				if ((useParsedAddress.getAddressNumber() == null)
					&& (useParsedAddress.getPreDirectional() != null))
				{
					StringWithTokens saveTokens =
						new StringWithTokens(mainAddress, " ");

					// a leading number in the main address becomes the address number
					if (saveTokens.size() > 1)
					{
						String number = saveTokens.getFirstToken();
						if (StringUtilities.isNumeric(number) == true)
						{
							useParsedAddress.setAddressNumber(saveTokens.removeFirst());
							useParsedAddress.setMainAddress(saveTokens.toString());

							m_resetSearchParsedAddress = true;
							USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
							m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

							// set the copy of the parsed address here
							m_handler.setParsedAddress(
								m_scoringHandler.makeParsedAddressCopy(
                                        useParsedAddress));

							m_resetParsedAddress = true;
							return true;
						}
					}
				}
			}

			case 30:
			{
					// fractionparse
					// if both the address number and the main address parse into a
					// number with a suffix, use the suffixes as directionals
					m_currentCase++;

					// Every listed part must be empty so the two suffixes can become the
					// directionals. For example, if the number 100N parses into 100 with suffix N
					// and the main address 200W into 200 with suffix W, the result is number 100,
					// pre directional N, main 200 and post directional W.
					if ((useParsedAddress.getAddressNumber() != null)
						&& (useParsedAddress.getParsedAddressNumber().getNumFields() == 2)
						&& (useParsedAddress.getParsedAddressNumber().getAddressNumberExists() == true)
						&& (useParsedAddress.getParsedAddressNumber().getAddressSuffix() != null)
						&& (useParsedAddress.getPreDirectional() == null)
						&& (useParsedAddress.getPostDirectional() == null)
						&& (useParsedAddress.getPostThoroughfareType() == null)
						&& (useParsedAddress.getPreThoroughfareType() == null))
					{
						ParsedNumber saveNumFields =
							new ParsedNumber(useParsedAddress.getMainAddress());

						// The main address must parse the same way, with two fields and a suffix,
						// or nothing changes.
						if ((saveNumFields.getNumFields() == 2)
							&& (saveNumFields.getAddressNumberExists() == true)
							&& (saveNumFields.getAddressSuffix() != null))
						{
							StringBuffer newAddressNumber = new StringBuffer();

							newAddressNumber.append(saveNumFields.getAddressNumber());

							useParsedAddress.setMainAddress(newAddressNumber.toString());
							useParsedAddress.setPostDirectional(saveNumFields.getAddressSuffix());

							// From here, saveNumFields is the parsed address number again;
							// setMainAddress did not touch it, so it still holds the number's
							// suffix.
							saveNumFields = useParsedAddress.getParsedAddressNumber();

							useParsedAddress.setPreDirectional(saveNumFields.getAddressSuffix());

							newAddressNumber = new StringBuffer();

							newAddressNumber.append(saveNumFields.getAddressNumber());
							useParsedAddress.setAddressNumber(newAddressNumber.toString());

							m_resetSearchParsedAddress = true;
							USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
							m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

							// set the copy of the parsed address here
							m_handler.setParsedAddress(
								m_scoringHandler.makeParsedAddressCopy(
                                        useParsedAddress));

							m_resetParsedAddress = true;
							return true;
					}
					}
			}

			case 31:
			{
				// join the pre directional with a single letter first word
				m_currentCase++;

				// A pre directional followed by a one-letter first word is joined into that word:
				// pre directional N with main E MAIN gives main NE MAIN and no pre directional.
				// Names of two characters or fewer are skipped.
				if ((useParsedAddress.getPreDirectional() != null)
					&& (mainAddress.length() > 2))
				{
					StringWithTokens saveTokens =
						new StringWithTokens(mainAddress, " ");

					// make sure we have at least two tokens
					if (saveTokens.size() >= 2)
					{
						String firstWord = saveTokens.removeFirst();
						StringBuffer newName = new StringBuffer();

						if (firstWord.length() == 1)
						{
							newName.append(useParsedAddress.getPreDirectional());
							newName.append(firstWord);

							// The remaining words are copied back one by one with single spaces.
							while (saveTokens.size() != 0)
							{
								newName.append(' ');
								newName.append(saveTokens.removeFirst());
							}

							useParsedAddress.setMainAddress(newName.toString());
							useParsedAddress.setPreDirectional(null);

							m_resetSearchParsedAddress = true;
							USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
							m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

							// set the copy of the parsed address here
							m_handler.setParsedAddress(
								m_scoringHandler.makeParsedAddressCopy(
										useParsedAddress));

							m_resetParsedAddress = true;
							return true;
						}
					}
				}
			}

			// Applies when the address number has a separator and three fields and no unit is set;
			// the third field becomes unit # and the separator and suffix are removed from the
			// number.
			case 32:
			{
				// addressnumber dash
				m_currentCase++;

				// must have an address number
				if (useParsedAddress.getParsedAddressNumber() != null)
				{
					// unit type must not be assigned
					if ((useParsedAddress.getUnitType() == null)
						|| (useParsedAddress.getUnitType().length() == 0))
					{
						// get the parsedaddressnumber
						ParsedNumber parsedAddNum = useParsedAddress.getParsedAddressNumber();

						// do work if there are 3 fields and a separator exists
						if ((parsedAddNum.getNumberSeparator() != null)
							&& (parsedAddNum.getNumFields() == 3))
						{
							// With must-match off, this runs twice: the first call keeps the types
							// and steps the counter back, and the repeat call (saved flag set)
							// also clears both types and marks the type removal. With must-match
							// on, it runs once and keeps the types.
							if (saveMovedSuffixToUnit || m_mustMatchSt)
							{
								if (saveMovedSuffixToUnit && !m_mustMatchSt)
								{
									// second pass: also drop the thoroughfare types
									useParsedAddress.setPostThoroughfareType(null);
									useParsedAddress.setPreThoroughfareType(null);

									// set the retry flag so that we can now try for it
									((USA_Constraints)constraints).setRemovedTypeForRetry(true);
								}
							}
							else
							{
								// repeat this case once more on the next call
								m_currentCase--;
								// The flag is read back as saveMovedSuffixToUnit on the next call,
								// which reenters this same case because the counter was stepped
								// back.
								m_bMovedSuffixToUnit = true;
							}

							// make a copy so we dont hose the old
							ParsedNumber newNumber = new ParsedNumber(parsedAddNum);
							// The copy is edited so that the search address's current parsed
							// number, which the unit value is read from next, keeps its suffix.
							newNumber.setNumberSeparator(null);

							// Example: if 123-4 parses into 123, a separator and 4, the unit
							// becomes # 4 and the combined number becomes 123.
							useParsedAddress.setUnitType("#");
							useParsedAddress.setUnitValue(
									String.valueOf(parsedAddNum.getSuffixNumber()));

							newNumber.setSuffixNumberExists(false);
							useParsedAddress.setAddressNumber(newNumber.getCombinedAddressNumber());

							m_resetSearchParsedAddress = true;
							USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
							m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

							// set the copy of the parsed address here
							m_handler.setParsedAddress(
								m_scoringHandler.makeParsedAddressCopy(
										useParsedAddress));

							m_resetParsedAddress = true;
							return true;
						}
					}
				}
			}

			// For a hyphenated number with a suffix number, moves the suffix into the unit value,
			// e.g. 10-5 with no unit gives number 10, unit value 5 and unit type APT.
			case 33:
			{
				// addressdash
				m_currentCase++;

				// Set to 1 below when there is no unit value at all.
				int assignPossibleSuffix =0;
				// stays 1 unless the unit value is non-numeric and contains a digit
				int possibleSuffixIsAlphaNumeric =1;
				// The loop below clears possibleSuffixIsAlphaNumeric when an existing unit value
				// is not purely numeric yet contains a digit, such as A1; a value like A or 12
				// keeps it at 1.
				if (useParsedAddress.getParsedAddressNumber() != null)
				{
					// get the parsedaddressnumber
					ParsedNumber parsedAddNum = useParsedAddress.getParsedAddressNumber();
					String possibleSuffix = useParsedAddress.getUnitValue();
					if (possibleSuffix!=null)
					{
						if (!StringUtilities.isNumeric(possibleSuffix))
						{
							for (int i=0,length=possibleSuffix.length();i<length;i++)
							{
								if (Character.isDigit((possibleSuffix.charAt(i))))
								{
									possibleSuffixIsAlphaNumeric = 0;
									// Setting i to length ends the loop after the first digit.
									i = length;
								}
							}
						}
					}


					if (possibleSuffix ==null)
					{
						assignPossibleSuffix = 1;
					}

					// do work if the address number is hyphenated with a suffix number
					if (parsedAddNum.isHyphenatedNumber() && parsedAddNum.getSuffixNumberExists())
					{
						// make a copy so we dont hose the old
						ParsedNumber newNumber = new ParsedNumber(parsedAddNum);
						newNumber.setNumberSeparator(null);

						// The suffix is merged unless an existing unit value is a letter-digit
						// mix. With unit value 12, the new value is the suffix, then the number's
						// trailer, then 12; for example, 5 and 12 give 512.
						if (assignPossibleSuffix !=0 || possibleSuffixIsAlphaNumeric!=0)
						{
							// put the suffix number into the unit value
							StringBuffer newUnitValueString = new StringBuffer();
							newUnitValueString.append(parsedAddNum.getSuffixNumber());
							String addrTrailer = parsedAddNum.getAddressTrailer();
							if(addrTrailer!=null && !(addrTrailer.length()==0))
							{
								newUnitValueString.append(addrTrailer);
							}

							String oldUnitValue = useParsedAddress.getUnitValue();
							if(oldUnitValue!=null && !(oldUnitValue.length()==0))
							{
								newUnitValueString.append(oldUnitValue);
							}
							useParsedAddress.setUnitValue(newUnitValueString.toString());
							// Reused to hold the unit type, so APT is set only when no unit type
							// exists. When the merge was skipped, it still holds the unit value,
							// which is non-null, so no APT is set.
							possibleSuffix = useParsedAddress.getUnitType();
						}

						// we will set to apt if there is no other thing assigned
						if (possibleSuffix == null)
						{
							 useParsedAddress.setUnitType("APT");
						}
						// The suffix number and trailer are removed from the number copy, and the
						// combined form of what remains becomes the address number.
						newNumber.setSuffixNumberExists(false);
						newNumber.setAddressTrailer(null);
						useParsedAddress.setAddressNumber(newNumber.getCombinedAddressNumber());

						m_resetSearchParsedAddress = true;
						USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
						m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

						// set the copy of the parsed address here
						m_handler.setParsedAddress(
							m_scoringHandler.makeParsedAddressCopy(
									useParsedAddress));

						m_resetParsedAddress = true;
						return true;
					}
				}
			}

			// Outside single-line mode, handles a last word of the input main address that is a
			// unit type word. The input address itself is shortened, which the reset flags of
			// later calls do not undo.
			case 34:
			{
				// lastwordunitlooksup
				m_currentCase++;

				// if the last word of the input main address is a unit type,
				// remove it, reparse and set it as the unit type
				if (!((USA_Constraints)constraints).getUseSingleLineAddress())
				{
					String singleLineMainAddress =
						m_handler.getInputAddress().getMainAddress();

					// must have a main address
					if ((singleLineMainAddress != null)
						&& (singleLineMainAddress.length() != 0))
					{
						StringWithTokens multStreetSingleLineTryToks =
							new StringWithTokens(singleLineMainAddress, " ");

						if (multStreetSingleLineTryToks.size() > 1)
						{
							String unitTypeString = multStreetSingleLineTryToks.getLastToken();

							// now check to see if unit type is valid
							USA_UnitType unitType = USA_UnitTypes.getUnitType(unitTypeString);

							if (unitType != null)
							{
								// toStringWithSep rejoins the remaining words with single spaces
								// before the input is changed.
								multStreetSingleLineTryToks.removeLast();
								String newAddressMain = multStreetSingleLineTryToks.toStringWithSep(' ');
								m_handler.getInputAddress().setMainAddress(newAddressMain);

								// remove postthoroughfare type
								useParsedAddress.setPostThoroughfareType(null);

								// remove prethoroughfare type
								useParsedAddress.setPreThoroughfareType(null);

								// reparse
								ICoreParseHandler parseHandler = (ICoreParseHandler)constraints.getHandler();
								// The first element of the parser's result array is taken as the
								// new parse.
								USA_ParsedAddress reparsedAddress =
									(USA_ParsedAddress)parseHandler.getParser().parse(
												m_handler.getInputAddress(),
												constraints)[0];

								// set the unit type
								reparsedAddress.setUnitType(unitType.getUnitTypeString());

								m_resetSearchParsedAddress = true;

								USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
								// The unit type is also set on the handler's current address
								// before the snapshot, so the value restored on the next call
								// keeps it.
								savedParsed.setUnitType(unitType.getUnitTypeString());
								m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

								((ICoreStreetGeocoder)m_handler).setSearchParsedAddress(reparsedAddress);
								// The reparse becomes the search address itself and a separate
								// copy becomes the handler's parsed address, so both carry the
								// unit type.
								m_handler.setParsedAddress(
									m_scoringHandler.makeParsedAddressCopy(
										reparsedAddress));

								m_resetParsedAddress = true;
								return true;
							}
						}
					}
				}
			}

			case 35:
			{
				// prethoroughfarenoprethoroughfare
				m_currentCase++;

				// An existing pre type is written out in front of the street name in expanded
				// form, e.g. a pre type expanding to HIGHWAY with main 9 gives main HIGHWAY 9, and
				// the pre type is cleared.
				if (!(
					(useParsedAddress.isPOBox())
					|| (useParsedAddress.isHC())
					|| (useParsedAddress.isGeneralDelivery())
					|| (useParsedAddress.isMilitary())
					|| (useParsedAddress.isRR())))
				{
					// see if we have a pre thoroughfare type
					if  (useParsedAddress.getPreThoroughfareType() != null)
					{
						// we must also have a path name
						if (useParsedAddress.getMainAddress() != null)
						{
							StringBuffer mainAddressBuff = new StringBuffer();
							USA_ThoroughfareTypes.KeyInfo keyInfo =
								USA_ThoroughfareTypes.lookupByPreferredName(
									useParsedAddress.getPreThoroughfareType());

							if (keyInfo != null)
							{
								mainAddressBuff.append(keyInfo.getExpandedTypeName());
								mainAddressBuff.append(' ');
								mainAddressBuff.append(mainAddress);
								useParsedAddress.setMainAddress(mainAddressBuff.toString());
								useParsedAddress.setPreThoroughfareType(null);

								m_resetSearchParsedAddress = true;
								USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
								m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

								// set the copy of the parsed address here
								m_handler.setParsedAddress(
									m_scoringHandler.makeParsedAddressCopy(
                                        useParsedAddress));

								m_resetParsedAddress = true;
								return true;
							}
						}
					}
				}
			}

			case 36:
			{
				// originallygotpostthoroughfare
				m_currentCase++;

				// Like case 4, but with the preferred short name: OAK with post type AVE gives
				// street name OAK AVE and no post type.
				if (!(
					(useParsedAddress.isPOBox())
					|| (useParsedAddress.isHC())
					|| (useParsedAddress.isGeneralDelivery())
					|| (useParsedAddress.isNumberedStreetWithOrdinal())
					|| (useParsedAddress.isMilitary())
					|| (useParsedAddress.isRR())))
				{
					// see if we have a post thoroughfare type
					if  (useParsedAddress.getPostThoroughfareType() != null)
					{
						// we must also have a path name
						if (useParsedAddress.getMainAddress() != null)
						{
							StringBuffer mainAddressBuff = new StringBuffer();
							mainAddressBuff.append(mainAddress);
							mainAddressBuff.append(' ');
							USA_ThoroughfareTypes.KeyInfo keyInfo =
								USA_ThoroughfareTypes.lookupByPreferredName(
									useParsedAddress.getPostThoroughfareType());

							if (keyInfo != null)
							{
								mainAddressBuff.append(keyInfo.getPreferredTypeName());
								useParsedAddress.setMainAddress(mainAddressBuff.toString());
								useParsedAddress.setPostThoroughfareType(null);

								m_resetSearchParsedAddress = true;
								USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
								m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

								// set the copy of the parsed address here
								m_handler.setParsedAddress(
									m_scoringHandler.makeParsedAddressCopy(
                                        useParsedAddress));

								m_resetParsedAddress = true;
								return true;
							}
						}
					}
				}
			}

			case 37:
			{
				// Puerto Rico: a directional prefix of the address number
				// becomes the post directional
				m_currentCase++;

				// For Puerto Rico, a directional prefix on the address number becomes the post
				// directional, but only when the input main address does not start with the
				// combined number.
				if ((useParsedAddress.getIsPR())
					&& (!useParsedAddress.isPOBox()
					&& !useParsedAddress.isHC()
					&& !useParsedAddress.isGeneralDelivery()
					&& !useParsedAddress.isMilitary()
					&& (!useParsedAddress.isRR())
					&& (useParsedAddress.getMainAddress() != null)))
				{
					ParsedNumber addNumb = useParsedAddress.getParsedAddressNumber();
					if (addNumb != null)
					{
						// get the prefix to the main address number
						String addressPrefix = addNumb.getAddressPrefix();
						if ((addressPrefix != null) &&
							(addressPrefix.length() != 0))
						{
							if (USA_Directionals.isDirectional(addressPrefix))
							{
								Address addr = m_handler.getInputAddress();
								if (addr !=null)
								{
									String inpMain = addr.getMainAddress();
									if (inpMain != null)
									{
										// the input must not start with the combined address number
										if (!inpMain.startsWith(addNumb.getCombinedAddressNumber()))
										{
											// set post directional
											useParsedAddress.setPostDirectional(addressPrefix);

											// remove the prefix from the address number
											ParsedNumber newAddNumb = new ParsedNumber(addNumb);
											// The prefix is removed from a copy, and the copy is
											// stored through the ParsedNumber overload of
											// setAddressNumber.
											newAddNumb.setAddressPrefix(null);
											useParsedAddress.setAddressNumber(newAddNumb);

											m_resetSearchParsedAddress = true;
											USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
											m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

											// set the copy of the parsed address here
											m_handler.setParsedAddress(
												m_scoringHandler.makeParsedAddressCopy(
                                        useParsedAddress));

											m_resetParsedAddress = true;
											return true;
										}
									}
								}
							}
						}
					}
				}
			}

			case 38:
			{
				// switch a leading thoroughfare type word between its proper and expanded forms
				m_currentCase++;

				// Switches a leading type word of the street name between forms: a proper or
				// preferred name is replaced by the expanded name, and an expanded name by the
				// proper name. For example, if ST is a proper or preferred type name, ST JAMES
				// becomes ST's expanded form followed by JAMES.
				if ((useParsedAddress.getMainAddress() != null) &&
					(useParsedAddress.getMainAddress().length() != 0))
				{
					StringWithTokens segments =
						new StringWithTokens(useParsedAddress.getMainAddress(), " ");

					if (segments.size() > 0)
					{
						String firstWord = segments.getFirstToken();

						// see if it is a thoroughfare type symbol
						USA_ThoroughfareTypes.KeyInfo keyInfo =
							USA_ThoroughfareTypes.lookupByTypeName(firstWord);

						boolean moveToProper = false;
						boolean moveToExpanded = false;

						// The proper-name test comes first, so a word equal to both the proper and
						// the expanded name goes to the expanded form.
						if ((keyInfo != null) && (firstWord.equals(keyInfo.getProperTypeName())))
						{
							moveToProper = true;
						}
						else if ((keyInfo != null) && firstWord.equals(keyInfo.getExpandedTypeName()))
						{
							moveToExpanded = true;
						}
						else if ((keyInfo != null) && (firstWord.equals(keyInfo.getPreferredTypeName())))
						{
							moveToProper = true;
						}

						if ((moveToProper == true) || moveToExpanded)
						{
							// remove the first token
							segments.removeFirst();

							// create the main address
							StringBuffer newMainAddress;

							if (moveToProper)
							{
								newMainAddress = new StringBuffer(keyInfo.getExpandedTypeName());
							}
							else
							{
								newMainAddress = new StringBuffer(keyInfo.getProperTypeName());
							}


							// A one-word street name becomes just the replacement type word.
							if (segments.size() > 0)
							{
								// if there is something left, lets reconstruct it
								newMainAddress.append(' ');
								newMainAddress.append(segments.toStringWithSep(' '));
							}

							// set the new address
							useParsedAddress.setMainAddress(newMainAddress.toString());

							m_resetSearchParsedAddress = true;
							USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
							m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

							// set the copy of the parsed address here
							m_handler.setParsedAddress(
								m_scoringHandler.makeParsedAddressCopy(
										useParsedAddress));

							m_resetParsedAddress = true;
							return true;
						}
					}
				}
			}

			case 39:
			{
				// split letters off an address number like "343ATASCADERO"
				m_currentCase++;

				// Outside CASS mode, splits an address number that starts with digits and
				// continues with other characters; the digit run stays as the number and the rest
				// joins the street.
				if (!m_useCassMode)
				{
					String address = useParsedAddress.getAddressNumber();

					if ((address != null) &&
							Character.isDigit(address.charAt(0)) == true &&
							(StringUtilities.isNumeric(address) == false))
					{

						// NumberLength counts the leading digits, starting at 1 because the first
						// character was checked above; for 343ATASCADERO it ends at 3, giving
						// encNum 343 and encStr ATASCADERO.
						int NumberLength = 1;
						int alphaLength = address.length();

						for (int i = 1;
							(i < alphaLength) && (Character.isDigit(address.charAt(i)) == true);
							i++)
						{
							NumberLength++;
						}

						String encNum = address.substring(0, NumberLength);
						String encStr = address.substring(NumberLength);
						if (useParsedAddress.getPostThoroughfareType() == null &&
							useParsedAddress.getPreThoroughfareType() == null)
						{
							USA_ThoroughfareTypes.KeyInfo keyInfo =
								USA_ThoroughfareTypes.lookupByTypeName(
									useParsedAddress.getMainAddress());

							// With no types and a main address that is itself a type word such as
							// AVE, that word becomes the post type and the letters become the
							// street name, giving number 343, main ATASCADERO and the AVE type.
							if (keyInfo != null)
							{
								useParsedAddress.setPostThoroughfareType(keyInfo.getPreferredTypeName());
								useParsedAddress.setMainAddress(encStr);
								useParsedAddress.setAddressNumber(encNum);
							}
							else
							{
								// Otherwise the letters go in front of the existing street name
								// after a space: 343ATASCADERO with main MAIN gives number 343 and
								// main ATASCADERO MAIN.
								useParsedAddress.setAddressNumber(encNum);

								StringBuffer mainAddressBuff = new StringBuffer(encStr);
								mainAddressBuff.append(' ');
								mainAddressBuff.append(
									useParsedAddress.getMainAddress());

								useParsedAddress.setMainAddress(mainAddressBuff.toString());
							}
						}
						else
						{
							// split the address number from the street name.
							useParsedAddress.setAddressNumber(encNum);

							// When a type is already set, the same split is done without any type
							// lookup.
							StringBuffer mainAddressBuff = new StringBuffer(encStr);
							mainAddressBuff.append(' ');
							mainAddressBuff.append(
								useParsedAddress.getMainAddress());

							useParsedAddress.setMainAddress(mainAddressBuff.toString());
						}

						m_resetSearchParsedAddress = true;
						USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
						m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

						// set the copy of the parsed address here
						m_handler.setParsedAddress(
							m_scoringHandler.makeParsedAddressCopy(
                                        useParsedAddress));

						m_resetParsedAddress = true;
						return true;
					}
				}
			}

			case 40:
			{
				// for VI, reparse the input address as PR
				m_currentCase++;

				// A VI address is reparsed as PR with a placeholder urb; the area name is then set
				// back to VI and the urb is cleared on the handler's new parse.
				String areaName = useParsedAddress.getAreaName1();
				if ("VI".equals(areaName))
				{
					Address tryAddress = m_handler.getInputAddress();

					AddressImpl newAddress = new AddressImpl(tryAddress);
					newAddress.setAreaName1("PR");
					newAddress.setAreaName4("fake");

					// save the current parsedaddress
					m_savedParsedAddress =
						new USA_ParsedAddress(m_handler.getParsedAddress());

					// parse the new address
					m_handler.getParseHandler().getParsedAddresses(
							newAddress, constraints );

					// The new parse is read back from the handler after getParsedAddresses, and
					// the snapshot taken before it lets the next call restore the earlier parse.
					m_handler.getParsedAddress().setAreaName1("VI");
					m_handler.getParsedAddress().setAreaName4(null);

					((ICoreStreetGeocoder)m_handler).setSearchParsedAddress(m_handler.getParsedAddress());

					// fix up the flags
					m_resetSearchParsedAddress = true;
					// The search address was set to the same object, not a copy; the next call
					// replaces it because both reset flags are set.
					m_resetParsedAddress = true;
					return true;
				}
			}

			case 41:
			{
				// see if only placename has been entered
				m_currentCase++;

				// Outside CASS mode, when the input has a place name but no main address, a
				// placeholder street is parsed so the rest of the input parses normally; the
				// street parts are then cleared and the lookup switches to place base only.
				if ( !m_useCassMode )
				{
					Address tryAddress = m_handler.getInputAddress();
					if ( tryAddress.getPlaceName() != null && (tryAddress.getMainAddress() == null || tryAddress.getMainAddress().trim().length() == 0) )
					{
						// parse with a placeholder street, then clear the street again
						AddressImpl newAddress = new AddressImpl(tryAddress);
						newAddress.setMainAddress("100 FAKE ST");
						m_savedParsedAddress = new USA_ParsedAddress(m_handler.getParsedAddress());

						m_handler.getParseHandler().getParsedAddresses(
										newAddress, constraints );
						m_handler.getParsedAddress().setMainAddress(null);
						m_handler.getParsedAddress().setPostThoroughfareType(null);
						// The address number becomes an empty string, not null.
						m_handler.getParsedAddress().setAddressNumber("");
						((ICoreStreetGeocoder)m_handler).setSearchParsedAddress(m_handler.getParsedAddress());

						// fix up the flags
						m_resetSearchParsedAddress = true;
						m_resetParsedAddress = true;
						( (USA_Constraints)constraints ).setLookupPlaceBaseOnly( true );
						( (USA_Constraints)constraints ).setLookupStreetBaseOnly( false );
						return true;
					}
				}
			}

			case 42:
			{
				// toggle a trailing 'S' on the first word and try that instead
				( (USA_Constraints)constraints ).setLookupStreetBaseOnly( true );
				( (USA_Constraints)constraints ).setLookupPlaceBaseOnly( false );
				// Forces street-base lookup before its own test, so even when the test fails, the
				// place-base setting left by case 41 is undone for the cases after it.
				m_currentCase++;

				StringWithTokens saveTokens =
					new StringWithTokens(mainAddress, " ");

				// Only names of two or more words: OAKS GROVE becomes OAK GROVE and OAK GROVE
				// becomes OAKS GROVE; one-word names are covered by case 1.
				if ( saveTokens.size() > 1 )
				{
					StringBuffer mainAddressBuff = new StringBuffer();
					String firstToken = saveTokens.getFirstToken();
					int size = firstToken.length();

					if ( firstToken.endsWith( "S" ) )
					{
						mainAddressBuff.append(firstToken.substring(0,size-1));
						for ( int i=1 ; i<saveTokens.size() ; i++ )
						{
							mainAddressBuff.append(' ');
							mainAddressBuff.append(saveTokens.getToken(i));
						}
					}
					else
					{
						mainAddressBuff.append(firstToken);
						mainAddressBuff.append("S");
						for ( int i=1 ; i<saveTokens.size() ; i++ )
						{
							mainAddressBuff.append(' ');
							mainAddressBuff.append(saveTokens.getToken(i));
						}
					}

					useParsedAddress.setMainAddress( mainAddressBuff.toString() );
					USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
					m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

					// set the copy of the parsed address here
					m_handler.setParsedAddress(
						m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

					m_resetParsedAddress = true;
					m_resetSearchParsedAddress = true;
					return true;
				}
			}


			case 43:
			{
				// remove the first word if it's NEW or OLD, unless NEW starts a state name
				m_currentCase++;

				if ( !m_useCassMode && useParsedAddress.getMainAddress() != null && (useParsedAddress.getMainAddress().startsWith( "NEW " ) || useParsedAddress.getMainAddress().startsWith( "OLD " )) )
				{
					// NEW is kept when NEW plus the next word has an entry in AbbrevStateName; any
					// leading OLD with another word after it is removed, so OLD MILL becomes MILL.
					boolean skip = false;
					StringWithTokens tokens = new StringWithTokens(useParsedAddress.getMainAddress(), " ");
					if ( useParsedAddress.getMainAddress().startsWith( "NEW " ) && tokens.size() > 1)
					{
						StringBuffer temp = new StringBuffer(tokens.getFirstToken());
						temp.append(" ");
						temp.append(tokens.getToken(1));
						if (AbbrevStateName.getInstance().getStateAbbrev(temp.toString()) != null)
							skip = true;
					}

					if (tokens.size() > 1 && !skip)
					{
						tokens.removeFirst();
						useParsedAddress.setMainAddress( new StringBuffer(tokens.toStringWithSep(' ')).toString() );
						USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
						m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

						// set the copy of the parsed address here
						m_handler.setParsedAddress(
							m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

						m_resetParsedAddress = true;
						m_resetSearchParsedAddress = true;
						return true;
					}
				}
			}

			case 44:
			{
				// the second to last word is a thoroughfare type: use it as the post
				// thoroughfare type and the last word as the unit value
				m_currentCase++;

				// Needs three or more words with a type word second to last: MAIN ST 5 gives main
				// MAIN, ST's preferred name as post type and unit # 5. If the last word is itself
				// a unit type, it is dropped and no unit is set.
				if ( !m_useCassMode && useParsedAddress.getMainAddress() != null && useParsedAddress.getPostThoroughfareType() == null && useParsedAddress.getPreThoroughfareType() == null )
				{
					StringWithTokens tokens = new StringWithTokens(useParsedAddress.getMainAddress(), " ");
					if (tokens.size() > 2)
					{
						USA_ThoroughfareTypes.KeyInfo keyInfo =	USA_ThoroughfareTypes.lookupByTypeName(tokens.getToken(tokens.size()-2));
						if ( keyInfo != null )
						{
							useParsedAddress.setPostThoroughfareType( keyInfo.getPreferredTypeName() );
							String unitInd = tokens.getLastToken();
							// add unit type "#" when the last token is not a unit type
							if (USA_UnitTypes.getUnitType(unitInd) == null)
							{
								useParsedAddress.setUnitType("#");
								useParsedAddress.setIsUnitTypeAssigned(true);
								useParsedAddress.setUnitValue(unitInd);
							}
							tokens.removeLast();
							tokens.removeLast();
							String abbr;
							// When one word remains and USA_Abbreviations has an abbreviation for
							// it, the address is marked a numbered road; a word starting with a
							// digit is kept as written, and any other word is replaced by the
							// abbreviation.
							if ((tokens.size() == 1) && (((abbr = USA_Abbreviations.getAbbrFromValue(tokens.getFirstToken())) != null)))
							{
								String oldStr = tokens.getFirstToken();
								if ( Character.isDigit(oldStr.charAt(0))) { useParsedAddress.setMainAddress(oldStr); }
								else { useParsedAddress.setMainAddress(abbr); }

								useParsedAddress.setIsNumberedRoad(true);
							}
							else
							{
								useParsedAddress.setMainAddress(tokens.toStringWithSep(' '));
								// A remaining all-numeric name is also marked a numbered road.
								if (useParsedAddress.getMainAddress() != null && StringUtilities.isNumeric(useParsedAddress.getMainAddress()))
									useParsedAddress.setIsNumberedRoad(true);
							}

							USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
							m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

							// set the copy of the parsed address here
							m_handler.setParsedAddress(
								m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

							m_resetParsedAddress = true;
							m_resetSearchParsedAddress = true;
							return true;
						}
					}
                }
			}
			case 45:
			{
				// the second to last word is a thoroughfare type: use it as the post
				// thoroughfare type and drop the last word
				m_currentCase++;

				// Same as case 44, except the last word is dropped without becoming a unit and
				// CASS mode is not excluded.
				if (useParsedAddress.getMainAddress() != null &&
					useParsedAddress.getPostThoroughfareType() == null &&
					useParsedAddress.getPreThoroughfareType() == null)
				{
					StringWithTokens tokens = new StringWithTokens(useParsedAddress.getMainAddress(), " ");
					if (tokens.size() > 2)
					{
						USA_ThoroughfareTypes.KeyInfo keyInfo = USA_ThoroughfareTypes.lookupByTypeName(tokens.getToken(tokens.size()-2));
						if ( keyInfo != null )
						{
							useParsedAddress.setPostThoroughfareType( keyInfo.getPreferredTypeName() );

							tokens.removeLast();
							tokens.removeLast();
							String abbr;
							if (tokens.size() == 1 && ((abbr = USA_Abbreviations.getAbbrFromValue(tokens.getFirstToken())) != null))
							{
								String oldStr = tokens.getFirstToken();
								if ( Character.isDigit(oldStr.charAt(0))) { useParsedAddress.setMainAddress(oldStr); }
								else { useParsedAddress.setMainAddress(abbr); }

								useParsedAddress.setIsNumberedRoad(true);
							}
							else
							{
								useParsedAddress.setMainAddress(tokens.toStringWithSep(' '));
								if (useParsedAddress.getMainAddress() != null && StringUtilities.isNumeric(useParsedAddress.getMainAddress()))
									useParsedAddress.setIsNumberedRoad(true);
							}

							USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
							m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

							// set the copy of the parsed address here
							m_handler.setParsedAddress(
								m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

							m_resetParsedAddress = true;
							m_resetSearchParsedAddress = true;
							return true;
						}
					}
                }
			}

			case 46:
			{
				// append a leading number of the main address to the address number
				m_currentCase++;
				// Outside CASS mode, a numeric first word of the street name is appended to the
				// address number: number 12 with main 34 MAIN gives number 1234 and main MAIN.
				if (!m_useCassMode && useParsedAddress.getAddressNumber() != null)
				{
					StringWithTokens streetNumberTryToks = new StringWithTokens(useParsedAddress.getMainAddress(), " ");
					if (streetNumberTryToks.size() > 1 && StringUtilities.isNumeric(streetNumberTryToks.getFirstToken()))
					{
						StringBuffer newAddressNumberVal = new StringBuffer(useParsedAddress.getAddressNumber());
						newAddressNumberVal.append(streetNumberTryToks.getFirstToken());
						streetNumberTryToks.removeFirst();
						useParsedAddress.setMainAddress(new StringBuffer(streetNumberTryToks.toStringWithSep(' ')).toString());
						useParsedAddress.setAddressNumber(newAddressNumberVal.toString());

						USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
						m_savedParsedAddress = new USA_ParsedAddress(savedParsed);
						m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));
						m_resetParsedAddress = true;
						m_resetSearchParsedAddress = true;

						return true;
					}
				}
          	}

			case 47:
			{
				// expand the last word of the street name if it is an abbreviated firm word
				m_currentCase++;
				// Outside CASS mode, the last word of a name of two or more words is replaced by
				// USARange's expanded firm word when it has one.
				if (!m_useCassMode)
				{
					StringWithTokens tokens = new StringWithTokens(useParsedAddress.getMainAddress(), " ");
					if (tokens.size() > 1)
					{
						String expandedStr = USARange.getExandedFirm(tokens.getLastToken());
						if (expandedStr != null)
						{
							tokens.removeLast();
							StringBuffer newStr = new StringBuffer(tokens.toStringWithSep(' '));
							newStr.append(' '+expandedStr);
							useParsedAddress.setMainAddress(newStr.toString());
							USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
							m_savedParsedAddress = new USA_ParsedAddress(savedParsed);
							m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));
							m_resetParsedAddress = true;
							m_resetSearchParsedAddress = true;
							return true;
						}
					}
				}
			}

			case 48:
			{
				// peel off a unit type and unit value glued together in the last word
				m_currentCase++;
				// Outside CASS mode and with no unit type, looks at names of three or more words
				// for a type word second to last and a unit type glued to a number in the last
				// word.
				if (!m_useCassMode && useParsedAddress.getUnitType() == null)
				{
					StringWithTokens tokens = new StringWithTokens(useParsedAddress.getMainAddress(), " ");
					if (tokens.size() > 2)
					{
						String typeInd = tokens.getToken(tokens.size()-2);
						// SAINT is looked up as ST.
						if ("SAINT".equals(typeInd))
						{
							typeInd = "ST";
						}

						if ( useParsedAddress.getPreThoroughfareType() == null && useParsedAddress.getPostThoroughfareType() == null)
						{
							USA_ThoroughfareTypes.KeyInfo keyInfo = USA_ThoroughfareTypes.lookupByTypeName(typeInd);
							if (keyInfo != null)
							{
								useParsedAddress.setPostThoroughfareType(keyInfo.getPreferredTypeName());
								// If the unit test below fails, the post type set here stays on
								// the search address as the switch continues into case 49; only
								// the token list is local.
								tokens.remove (tokens.size() -2);
							}
						}

						// Splitting on digits leaves the letters: APT5 or 5APT both give the
						// single token APT, while a word with letters on both sides of a digit
						// gives two tokens and is skipped.
						StringWithTokens unitIndd = new StringWithTokens(tokens.getLastToken(), "0123456789");
						if (unitIndd.size() == 1 && USA_UnitTypes.getUnitType(unitIndd.getFirstToken()) != null)
						{
							String unitName = unitIndd.getFirstToken();
							USA_UnitType unitype = USA_UnitTypes.getUnitType(unitName);
							String unitInd = tokens.getLastToken();
							// Example MAIN ST APT5: ST becomes the post type and unitLoc is 0, so
							// the value runs from index 3 to the end, giving 5, and main becomes
							// MAIN. For 5APT, unitLoc is 1 and the value is the part before it,
							// also 5.
							int unitLoc = unitInd.indexOf(unitName);
							// The word must hold more than the unit name, so a bare APT gives no
							// unit.
							if (unitInd.length() > unitName.length())
							{
								int start;
								int end;
								if (unitLoc == 0)
								{
									start = unitName.length();
									end = unitInd.length();
								}
								else
								{
									start = 0;
									end = unitLoc;
								}
								useParsedAddress.setUnitType(unitype.getAbbreviation());
								useParsedAddress.setUnitValue(unitInd.substring(start,end));
								tokens.removeLast();
								useParsedAddress.setMainAddress(tokens.toStringWithSep(' '));

								USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
								m_savedParsedAddress = new USA_ParsedAddress(savedParsed);
								m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));
								m_resetParsedAddress = true;
								m_resetSearchParsedAddress = true;
								return true;
							}
						}
					}
				}
			}

			case 49:
			{
				// move a unit designator and its value found in the main address into genericfield3 and genericfield4
				m_currentCase++;
				// Outside CASS mode with generic fields 3 and 4 empty, moves a unit designator and
				// its value, or TOWER and its value, out of the street name. The case returns true
				// whenever this outer test passes, even if no word was moved.
				if (!m_useCassMode && useParsedAddress.getGenericField3() == null && useParsedAddress.getGenericField4() == null)
				{
					boolean towerFound = false;
					StringWithTokens tokens = new StringWithTokens(useParsedAddress.getMainAddress());
					if (tokens.size() > 2 && (tokens.getToken(tokens.size()-2)).equals("TOWER")) towerFound = true;

					// Needs three or more words and one of the following: a unit type already set
					// with a unit word last, a unit word second to last, or TOWER second to last.
					if (tokens.size() > 2 && (useParsedAddress.getUnitType() != null && USA_UnitTypes.getUnitType(tokens.getLastToken()) != null ||
						USA_UnitTypes.getUnitType(tokens.getToken(tokens.size()-2)) != null || towerFound))
					{
						// A unit word at the end is dropped, together with a preceding ordinal
						// such as 3RD.
						if (USA_UnitTypes.getUnitType(tokens.getLastToken()) != null)
						{
							tokens.removeLast();
							if (tokens.size() > 1)
							{
								String propStr = tokens.getLastToken();
								if (Character.isDigit((propStr.charAt(0))) && (propStr.endsWith("ST") || propStr.endsWith("ND") || propStr.endsWith("RD") || propStr.endsWith("TH")))
									tokens.removeLast();
							}
						}
						else
						{
							// Otherwise, e.g. MAIN ST SUITE 200 with SUITE as a unit type: field 3
							// gets SUITE's unit abbreviation (or TOWER), field 4 gets 200, and
							// both words leave the name.
							if (!towerFound)
								useParsedAddress.setGenericField3(USA_UnitTypes.getUnitType(tokens.getToken(tokens.size()-2)).getAbbreviation());
							else
								useParsedAddress.setGenericField3("TOWER");
							tokens.remove(tokens.size()-2);
							useParsedAddress.setGenericField4(tokens.getLastToken());
							tokens.removeLast();
						}
					}

					// With no types set, a trailing SAINT becomes post type ST and a trailing type
					// word becomes the post type, so the MAIN ST left from above ends as main
					// MAIN.
					if ((useParsedAddress.getPreThoroughfareType() == null) && (useParsedAddress.getPostThoroughfareType() == null))
					{
						if (((tokens.getLastToken()).equals("SAINT")))
						{
							useParsedAddress.setPostThoroughfareType("ST");
							tokens.removeLast();
						}
						else
						{
							USA_ThoroughfareTypes.KeyInfo keyInfo = USA_ThoroughfareTypes.lookupByTypeName(tokens.getLastToken());
							if (keyInfo != null)
							{
								useParsedAddress.setPostThoroughfareType(keyInfo.getPreferredTypeName());
								tokens.removeLast();
							}
						}
					}

					useParsedAddress.setMainAddress(tokens.toString());
					USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
					m_savedParsedAddress = new USA_ParsedAddress(savedParsed);
					m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));
					m_resetParsedAddress = true;
					m_resetSearchParsedAddress = true;
					return true;
				}
			}

			case 50:
			{
				// cut the main address at the first street type after the first word
				m_currentCase++;
				// Outside CASS mode with no types, the first type word after the first word ends
				// the name: OAK ST EXTRA becomes main OAK with ST's preferred name as post type.
				if (!m_useCassMode && useParsedAddress.getPreThoroughfareType() == null && useParsedAddress.getPostThoroughfareType() == null)
				{
					StringWithTokens tokens = new StringWithTokens(useParsedAddress.getMainAddress());
					USA_ThoroughfareTypes.KeyInfo keyInfo = null;
					// Starting at 1 lets a type word in first position stay part of the name.
					int loc = 1;
					boolean gotIt = false;
					while (loc < tokens.size() && !gotIt)
					{
						keyInfo = USA_ThoroughfareTypes.lookupByTypeName(tokens.getToken(loc));
						if (keyInfo != null)
							gotIt = true;
						else loc++;
					}
					if (gotIt)
					{
						int max = tokens.size();
						// Removing from the end max minus loc times drops the type word and
						// everything after it.
						for (int i=loc;i<max;i++)
							tokens.removeLast();
						useParsedAddress.setPostThoroughfareType(keyInfo.getPreferredTypeName());
						useParsedAddress.setMainAddress(tokens.toStringWithSep(' '));

						USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
						m_savedParsedAddress = new USA_ParsedAddress(savedParsed);
						m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));
						m_resetParsedAddress = true;
						m_resetSearchParsedAddress = true;
						return true;
					}
				}
			}

			case 51:
			{
				// Puerto Rico
				// if an urb was parsed but the input has no urb field and the urb
				// text is not in the input, reparse with a placeholder urb
				m_currentCase++;

				// Outside CASS mode, for a Puerto Rico parse with an urb that the input's urb
				// field lacks and the input text does not contain, the input is reparsed with FAKE
				// URB in the urb field and the urb is then cleared.
				if ( !m_useCassMode )
				{
					USA_ParsedAddress tempParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
					if (tempParsed.getIsPR())
					{
						String urb = tempParsed.getAreaName4();
						if ( urb != null )
						{
							Address inputAddress = m_handler.getInputAddress();
							// When the input has no main address, the urb is looked for in generic
							// field 1 instead.
							if ((inputAddress.getAreaName4() == null) &&
								((inputAddress.getMainAddress() != null && inputAddress.getMainAddress().indexOf(urb) == -1) ||
								(inputAddress.getMainAddress() == null && inputAddress.getGenericField1() != null && inputAddress.getGenericField1().indexOf(urb) == -1)))
							{
								AddressImpl newAddress = new AddressImpl( inputAddress );
								newAddress.setAreaName4( "FAKE URB" );

								// save the current parsedaddress
								m_savedParsedAddress =
									new USA_ParsedAddress(m_handler.getParsedAddress());

								// parse the new address
								m_handler.getParseHandler().getParsedAddresses(
										newAddress, constraints );

								m_handler.getParsedAddress().setAreaName4( null );
								((ICoreStreetGeocoder)m_handler).setSearchParsedAddress(m_handler.getParsedAddress());

								// fix up the flags
								m_resetSearchParsedAddress = true;
								m_resetParsedAddress = true;
								return true;
							}
						}
					}
				}
			}

			case 52:
			{
				// expand non numeric abbreviations in the main address
				m_currentCase++;

				// Outside CASS mode, each word of the handler's street name is replaced by its
				// NonNumericAbbreviations expansion where one exists.
				if (!m_useCassMode)
				{
					USA_ParsedAddress tempParsedAddress = (USA_ParsedAddress)m_handler.getParsedAddress();
					String tempString = tempParsedAddress.getMainAddress();
					StringWithTokens.TokenIterator iter = new StringWithTokens(tempString).iterator();
					StringBuffer newAddress = new StringBuffer();
					// chainedStart puts a space before every word but the first.
					boolean chainedStart = true;
					boolean didItRegular = false;
					while (iter.hasNext())
					{
						String secondTry = iter.next();
						String tempStreet = NonNumericAbbreviations.getExpanded(secondTry);
						if (tempStreet != null)
						{
							didItRegular = true;
							secondTry = tempStreet;
						}
						if (!chainedStart)
							newAddress.append(' ');
						else
							chainedStart = false;
						newAddress.append(secondTry);
					}
					if (didItRegular)
					{
						// The handler's address is edited in place after the snapshot and also
						// becomes the search address, so for this one search the two are the same
						// object.
						m_savedParsedAddress = new USA_ParsedAddress( tempParsedAddress );
						tempParsedAddress.setMainAddress(newAddress.toString());
						((ICoreStreetGeocoder)m_handler).setSearchParsedAddress(tempParsedAddress);
						m_resetSearchParsedAddress = true;
						m_resetParsedAddress = true;
						return true;
					}
				}
			}

			case 53:
			{
				// move the unit into genericfield3/4 and drop the thoroughfare types
				m_currentCase++;
				// With must-match and CASS mode off, a unit set and at least one type set: the
				// unit type and value go to generic fields 3 and 4, and both types are dropped.
				if (!m_mustMatchSt && !m_useCassMode && (useParsedAddress.getPreThoroughfareType() != null || useParsedAddress.getPostThoroughfareType() != null) && useParsedAddress.getUnitType() != null )
				{
					useParsedAddress.setGenericField3(useParsedAddress.getUnitType());
					useParsedAddress.setUnitType( null );

					// A missing unit value leaves generic field 4 as it was.
					if ( useParsedAddress.getUnitValue() != null )
					{
						useParsedAddress.setGenericField4(useParsedAddress.getUnitValue());
						useParsedAddress.setUnitValue( null );
					}

					useParsedAddress.setPreThoroughfareType( null );
					useParsedAddress.setPostThoroughfareType( null );

					m_resetSearchParsedAddress = true;
					USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
					m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

					// set the copy of the parsed address here
					m_handler.setParsedAddress(
						m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

					// flag that the thoroughfare type was removed for this retry
					((USA_Constraints)constraints).setRemovedTypeForRetry(true);
					m_resetParsedAddress = true;
					return true;
				}
			}

			case 54:
			{
				// move a single leading letter of the main address onto the address number
				m_currentCase++;
				// Outside CASS mode, a pure numeric number followed by a one-letter first word
				// takes that letter: number 123 with main A MAIN becomes number 123A and main
				// MAIN.
				if (!m_useCassMode)
				{
					USA_ParsedAddress tempParsedAddress = (USA_ParsedAddress)m_handler.getParsedAddress();
					ParsedNumber theParseNumber = tempParsedAddress.getParsedAddressNumber();
					if ( theParseNumber !=null && theParseNumber.isPureNumeric() )
					{
						String tempMainAddress = tempParsedAddress.getMainAddress();
						// A space at index 1 means the first word has exactly one character;
						// digits are excluded.
						if (tempMainAddress.indexOf(" ") == 1 && !Character.isDigit(tempMainAddress.charAt(0)))
						{
							m_savedParsedAddress = new USA_ParsedAddress( tempParsedAddress );
							StringBuffer newAddressNumber = new StringBuffer(theParseNumber.getCombinedAddressNumber());
							newAddressNumber.append(tempMainAddress.charAt(0));
							ParsedNumber theNewParseNumber = new ParsedNumber(newAddressNumber.toString());
							// For Puerto Rico with a post type but no pre type, the rest of the
							// name is tried as a type that can start a name. If it is one, it
							// becomes the pre type and the main address becomes the expanded post
							// type; if not, the main address stays as it was while the letter
							// still moves to the number.
							if (useParsedAddress.getIsPR() && (useParsedAddress.getPreThoroughfareType() == null) && (useParsedAddress.getPostThoroughfareType() != null))
							{
								USA_ThoroughfareTypes.KeyInfo keyInfo =
									USA_ThoroughfareTypes.lookupByTypeName(tempMainAddress.substring(2));
								if (keyInfo != null && keyInfo.canStart())
								{
									tempParsedAddress.setPreThoroughfareType(keyInfo.getPreferredTypeName());
									tempParsedAddress.setMainAddress((USA_ThoroughfareTypes.lookupByPreferredName(tempParsedAddress.getPostThoroughfareType())).getExpandedTypeName());
									tempParsedAddress.setPostThoroughfareType( null );
								}
							}
							else
							{
								tempParsedAddress.setMainAddress(tempMainAddress.substring(2));
							}
							if(StringUtilities.isNumeric(tempParsedAddress.getMainAddress()))
								tempParsedAddress.setIsNumberedRoad(true);

							// Like case 32, this runs twice when must-match is off: the first call
							// keeps the types and the repeat clears both. With must-match on, it
							// runs once and does clear the types.
							if (!saveMovedAlphaToHN && !m_mustMatchSt)
							{
								// repeat this case once more on the next call
								m_currentCase--;
								m_bOrigAlphaFromMaintoHN = true;
							}
							else
							{
								// second pass: also drop the thoroughfare types
								tempParsedAddress.setPostThoroughfareType( null );
								tempParsedAddress.setPreThoroughfareType( null );
								// set the retry flag so that we can now try for it
								( (USA_Constraints)constraints ).setRemovedTypeForRetry( true );
							}

							// The new number is a ParsedNumber built from the joined text and
							// stored through the ParsedNumber overload.
							tempParsedAddress.setAddressNumber(theNewParseNumber);
							((ICoreStreetGeocoder)m_handler).setSearchParsedAddress(tempParsedAddress);
							m_resetSearchParsedAddress = true;
							m_resetParsedAddress = true;
							return true;
						}
					}
				}
			}

			case 55:
			{
				// remove the pre or post direction
				m_currentCase++;
				// Outside CASS mode and without must-match, the pre directional is dropped; only
				// when there is none is the post directional dropped instead. Each sets its own
				// marker on the constraints, and both markers are cleared at the start of the next
				// call.
				if (!m_useCassMode && !m_mustMatchSt)
				{
					USA_ParsedAddress tempParsedAddress = (USA_ParsedAddress)m_handler.getParsedAddress();
					if (tempParsedAddress.getPreDirectional() !=null)
					{
						// Snapshot before the in-place edit; the handler's address and the search
						// address are the same object until the next call restores them.
						m_savedParsedAddress = new USA_ParsedAddress( tempParsedAddress );
						tempParsedAddress.setPreDirectional(null);
						((ICoreStreetGeocoder)m_handler).setSearchParsedAddress(tempParsedAddress);
						((USA_IConstraints)constraints).setRemovedPreDirectionalForRetry(true);
						m_resetSearchParsedAddress = true;
						m_resetParsedAddress = true;
						return true;
					}
					if (tempParsedAddress.getPostDirectional() !=null)
					{
						m_savedParsedAddress = new USA_ParsedAddress( tempParsedAddress );
						tempParsedAddress.setPostDirectional(null);
						((ICoreStreetGeocoder)m_handler).setSearchParsedAddress(tempParsedAddress);
						((USA_IConstraints)constraints).setRemovedPostDirectionalForRetry(true);
						m_resetSearchParsedAddress = true;
						m_resetParsedAddress = true;
						return true;
					}
				}
			}

			case 56:
			{
				// expand a trailing directional of the main address
				m_currentCase++;
				// Outside CASS mode, a trailing directional word of the street name is written out
				// in full: MAIN N becomes MAIN followed by N's full name.
				if (!m_useCassMode)
				{
					StringWithTokens multTryTokzz = new StringWithTokens(useParsedAddress.getMainAddress());
					if (multTryTokzz.size() > 0 && USA_Directionals.isDirectional(multTryTokzz.getLastToken()))
					{
						String weirdOrder = multTryTokzz.removeLast();
						StringBuffer newBuf = new StringBuffer(multTryTokzz.toStringWithSep(' '));
						newBuf.append(' ');
						newBuf.append(USA_Directionals.getFullName(weirdOrder));
						useParsedAddress.setMainAddress(newBuf.toString());
						m_resetSearchParsedAddress = true;

						USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
						m_savedParsedAddress = new USA_ParsedAddress(savedParsed);
						m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));
						m_resetParsedAddress = true;
						return true;
					}
				}
			}

			case 57:
			{
				// drop the first word and look for a two word pre thoroughfare type
				m_currentCase++;
				// Outside CASS mode, with no types and four or more words, drops the first word
				// and then takes the following words two at a time, looking for a two-word type
				// that can start a name; the words after that pair become the main address.
				if (!m_useCassMode)
				{
					USA_ParsedAddress tempParsedAddress = (USA_ParsedAddress)m_handler.getParsedAddress();
					if (tempParsedAddress.getPreThoroughfareType() == null && tempParsedAddress.getPostThoroughfareType() == null)
					{
						StringWithTokens tokz = new StringWithTokens(tempParsedAddress.getMainAddress());
						if (tokz.size() > 3)
						{
							tokz.removeFirst();
							// Example OLD COUNTY ROAD 5: OLD is dropped and COUNTY ROAD is looked
							// up; if it is such a type, it becomes the pre type with main 5. Pairs
							// are taken in steps of two, so a pair that starts on the second word
							// after the drop is not tested.
							while (tokz.size() > 2)
							{
								StringBuffer jacks = new StringBuffer(tokz.getFirstToken());
								tokz.removeFirst();
								jacks.append(' ');
								jacks.append(tokz.getFirstToken());
								tokz.removeFirst();
								USA_ThoroughfareTypes.KeyInfo keyInfo = USA_ThoroughfareTypes.lookupByTypeName(jacks.toString());
								if (keyInfo != null && keyInfo.canStart())
								{
									m_savedParsedAddress = new USA_ParsedAddress( tempParsedAddress );
									tempParsedAddress.setPreThoroughfareType(keyInfo.getPreferredTypeName());
									tempParsedAddress.setMainAddress(tokz.toStringWithSep(' '));
									m_resetParsedAddress = true;
									m_resetSearchParsedAddress = true;
									((ICoreStreetGeocoder)m_handler).setSearchParsedAddress(tempParsedAddress);
									return true;
								}
							}
						}
					}
				}
			}

			case 58:
			{
				// a leading number of the main address becomes the unit value
				m_currentCase++;

				// Outside CASS mode, a numeric first word becomes unit # and leaves the name: 4
				// MAIN gives unit # 4 and main MAIN.
				if (!m_useCassMode && useParsedAddress.getMainAddress() != null)
				{
					StringWithTokens multStreetSingleLineTryToks =
						new StringWithTokens(useParsedAddress.getMainAddress());
					if ((multStreetSingleLineTryToks.size() > 1)
						&& (StringUtilities.isNumeric(multStreetSingleLineTryToks.getFirstToken())))
					{
						useParsedAddress.setUnitType("#");
						useParsedAddress.setUnitValue(multStreetSingleLineTryToks.getFirstToken());

						multStreetSingleLineTryToks.removeFirst();
						useParsedAddress.setMainAddress(new StringBuffer(multStreetSingleLineTryToks.toStringWithSep(' ')).toString());
						m_resetSearchParsedAddress = true;

						USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
						m_savedParsedAddress = new USA_ParsedAddress(savedParsed);
						m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));
						m_resetParsedAddress = true;
						return true;
					}
				}
			}

			case 59:
			{
				// split a trailing directional off a numbered main address, e.g. "1920W"
				m_currentCase++;
				// Outside CASS mode, with no directionals and a street name starting with a digit,
				// splits a trailing E, W, N or S, or a two-letter NE, NW, SE or SW, from the
				// preceding digits.
				if (!m_useCassMode && useParsedAddress.getMainAddress() != null)
				{
					USA_ParsedAddress tempParsedAddress = (USA_ParsedAddress)m_handler.getParsedAddress();
					if( tempParsedAddress.getPreDirectional() == null && tempParsedAddress.getPostDirectional() == null && Character.isDigit( tempParsedAddress.getMainAddress().charAt(0) ))
					{
						boolean gotOne = false;
						boolean taant = false;
						int lastLoc = tempParsedAddress.getMainAddress().length() - 1;

						if (lastLoc > 0 )
						{
							switch (tempParsedAddress.getMainAddress().charAt(lastLoc))
							{
								case 'E':
								case 'W':
									if (Character.isDigit(tempParsedAddress.getMainAddress().charAt(lastLoc - 1)))
									{
										gotOne = true;
										// This break leaves the inner switch, so a name like 20W
										// does not go on to the two-letter test.
										break;
									}
									if (lastLoc > 1)
									{
										switch (tempParsedAddress.getMainAddress().charAt(lastLoc - 1))
										{
											case 'N':
											case 'S':
												// taant marks the two-letter form: 100NE gives post
												// directional NE and main 100.
												if (Character.isDigit(tempParsedAddress.getMainAddress().charAt(lastLoc - 2))) {gotOne = true;taant = true;}
												break;
											default:
												break;
										}
									}
									break;

								case 'N':
								case 'S':
									if (Character.isDigit(tempParsedAddress.getMainAddress().charAt(lastLoc - 1)))
									{gotOne = true;}
									break;
								default:
									break;
							}
							if ( gotOne )
							{
								m_savedParsedAddress = new USA_ParsedAddress(tempParsedAddress);
								if (taant)
								{
									tempParsedAddress.setPostDirectional(tempParsedAddress.getMainAddress().substring(lastLoc - 1));
									tempParsedAddress.setMainAddress(tempParsedAddress.getMainAddress().substring(0, lastLoc - 1));
								}
								else
								{
									tempParsedAddress.setPostDirectional(tempParsedAddress.getMainAddress().substring(lastLoc));
									tempParsedAddress.setMainAddress(tempParsedAddress.getMainAddress().substring(0, lastLoc));
								}
								// A numeric remainder marks the address as a numbered road; an
								// address already marked stays marked.
								if (!tempParsedAddress.isNumberedRoad())
								{
									tempParsedAddress.setIsNumberedRoad(StringUtilities.isNumeric(tempParsedAddress.getMainAddress()));
								}

								// Runs twice when must-match is off: 1920W first becomes main 1920
								// with post directional W and the types kept, and the repeat call
								// also clears both types and marks the removal. With must-match
								// on, it runs once and clears them.
								if(!saveMovedDirectional && !m_mustMatchSt)
								{
									// repeat this case once more on the next call
									m_currentCase--;
									m_bMovedDirectionalFromMain = true;
								}
								else
								{
									// second pass: also drop the thoroughfare types
									tempParsedAddress.setPostThoroughfareType( null );
									tempParsedAddress.setPreThoroughfareType( null );

									// set the retry flag so that we can now try for it
									( (USA_Constraints)constraints ).setRemovedTypeForRetry( true );
								}
								m_resetParsedAddress = true;
								m_resetSearchParsedAddress = true;
								((ICoreStreetGeocoder)m_handler).setSearchParsedAddress(tempParsedAddress);
								return true;
							}
						}
					}
				}
			}

			case 60:
			{
				// a PO box parse of an input starting with RR or RT: reparse with a space after it
				m_currentCase++;
				// Outside CASS mode, a PO box parse of an input starting with RR or RT is redone
				// with a space after those letters: RR5 BOX 10 becomes RR 5 BOX 10.
				if ( !m_useCassMode )
				{
					USA_ParsedAddress pendingParse = (USA_ParsedAddress)m_handler.getParsedAddress();
					if ( pendingParse.isPOBox() )
					{
						Address theCurrentAddress = m_handler.getInputAddress();
						if (theCurrentAddress.getMainAddress()!=null && (theCurrentAddress.getMainAddress().startsWith("RR") || theCurrentAddress.getMainAddress().startsWith("RT")) )
						{
							Address newAddress = new AddressImpl( theCurrentAddress );

							StringBuffer mainBuffer;
							if (theCurrentAddress.getMainAddress().startsWith("RR")) { mainBuffer = new StringBuffer("RR");}
							else { mainBuffer = new StringBuffer("RT");}

							mainBuffer.append(' ');
							mainBuffer.append(theCurrentAddress.getMainAddress().substring(2));
							newAddress.setMainAddress(mainBuffer.toString());

							// save the current parsedaddress
							m_savedParsedAddress =
								new USA_ParsedAddress(pendingParse);

							// parse the new address
							m_handler.getParseHandler().getParsedAddresses(
											newAddress, constraints );

							((ICoreStreetGeocoder)m_handler).setSearchParsedAddress(m_handler.getParsedAddress());

							// fix up the flags
							m_resetSearchParsedAddress = true;
							m_resetParsedAddress = true;
							return true;
						}
					}
				}
			}

			case 61:
			{
				// move the post thoroughfare type into the main address, then the
				// unittype to genericfield3 and the unitvalue to genericfield4
				m_currentCase++;
				// Outside CASS mode, with a post type, writes the expanded type into the street
				// name, first moving a name that is just a directional into the pre directional.
				// With no types left and a unit type set, the unit then goes to generic fields 3
				// and 4. The case returns true whenever CASS mode is off, even with nothing
				// changed.
				if ( !m_useCassMode )
				{
					StringWithTokens tempTokens = new StringWithTokens(useParsedAddress.getMainAddress());
					if (useParsedAddress.getPostThoroughfareType() != null)
					{
						// Example main N with post type ST: N becomes the pre directional, the
						// name is empty, and the expanded type alone becomes the main address.
						if (tempTokens.size() == 1 && useParsedAddress.getPreDirectional() == null &&  USA_Directionals.isDirectional(tempTokens.getFirstToken()))
						{
							useParsedAddress.setPreDirectional(tempTokens.getFirstToken());
							tempTokens.removeFirst();
						}
						StringBuffer newStreetBuffer = new StringBuffer(tempTokens.toStringWithSep(' '));
						// The post type is looked up by type name; if that finds nothing, the post
						// type stays and the name is set to the remaining words.
						USA_ThoroughfareTypes.KeyInfo keyInfo =
							USA_ThoroughfareTypes.lookupByTypeName(useParsedAddress.getPostThoroughfareType());

						if ( keyInfo != null)
						{
							if (tempTokens.size() > 0)
								newStreetBuffer.append(' ');
							newStreetBuffer.append(keyInfo.getExpandedTypeName());
							useParsedAddress.setPostThoroughfareType( null );
						}
						useParsedAddress.setMainAddress(newStreetBuffer.toString());
					}

					if (useParsedAddress.getPostThoroughfareType() ==null && useParsedAddress.getPreThoroughfareType()==null && useParsedAddress.getUnitType()!=null)
					{
						useParsedAddress.setGenericField3(useParsedAddress.getUnitType());
						useParsedAddress.setGenericField4(useParsedAddress.getUnitValue());
						useParsedAddress.setUnitType(null);
						useParsedAddress.setUnitValue(null);
					}

					m_resetSearchParsedAddress = true;
					USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
					m_savedParsedAddress = new USA_ParsedAddress(savedParsed);
					m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

					m_resetParsedAddress = true;
					return true;
				}
			}

			case 62:
			{
				// replace words by their numeric abbreviations
				m_currentCase++;
				// Outside CASS mode and not for numbered roads, replaces words that
				// USA_Abbreviations maps to a numeric form.
				if ( !m_useCassMode )
				{
					USA_ParsedAddress tempParsedAddress = (USA_ParsedAddress)m_handler.getParsedAddress();
					if (!tempParsedAddress.isNumberedRoad())
					{
						StringWithTokens tempTokens = new StringWithTokens(tempParsedAddress.getMainAddress());
						int size = tempTokens.size();
						if (size > 1)
						{
							boolean nuggetInside = false;
							boolean gotNum = false;
							String firstAbbr = null;
							String secondAbbr = null;
							StringBuffer regularSize = new StringBuffer();
							for (int loc = 0; loc < size; loc++)
							{
								// firstAbbr holds the first mapped word, and secondAbbr and gotNum
								// track a mapped word directly after it. A third mapped word in a
								// row clears gotNum, as does a plain word after a mapped one.
								String rd = USA_Abbreviations.getAbbrFromValue(tempTokens.getToken(loc));
								if (rd != null)
								{
									if (nuggetInside)
									{
										if (gotNum)
										{
											gotNum = false;
										}
										else
										{
											secondAbbr = rd;
											gotNum = true;
										}
									}
									else
									{
										firstAbbr = rd;
									}

									nuggetInside = true;
									regularSize.append(rd);
									regularSize.append(' ');
								}
								else
								{
									if (nuggetInside)
									{
										gotNum = false;
									}
									regularSize.append(tempTokens.getToken(loc));
									regularSize.append(' ');
								}
							}

							// Trace for TWENTY FIRST, assuming the lookup gives 20 and 1ST:
							// firstAbbr is 20, secondAbbr is 1ST and gotNum is true, and the whole
							// main address becomes the single combined word.
							if (gotNum)
							{
								// combine a tens value and an ordinal, e.g. "20" and "1ST" into "21ST"
								if (secondAbbr.length() == 3 && firstAbbr.endsWith("0") && (secondAbbr.endsWith("RD") || secondAbbr.endsWith("TH") || secondAbbr.endsWith("ND") || secondAbbr.endsWith("ST")))
								{
									StringBuffer le = new StringBuffer(firstAbbr);
									le.deleteCharAt(firstAbbr.length() - 1);
									le.append(secondAbbr);
									System.out.println(le);
									m_savedParsedAddress = new USA_ParsedAddress(tempParsedAddress);
									tempParsedAddress.setMainAddress(le.toString());
									m_resetParsedAddress = true;
									m_resetSearchParsedAddress = true;
									((ICoreStreetGeocoder)m_handler).setSearchParsedAddress(tempParsedAddress);
									return true;
								}
							}
							else if (nuggetInside)
							{
								// Without a pair, the words with their replacements are used,
								// after dropping the trailing space added by the loop. When gotNum
								// is true but the pair does not combine, nothing changes and the
								// switch continues.
								regularSize.deleteCharAt(regularSize.length() - 1);
								m_savedParsedAddress = new USA_ParsedAddress(tempParsedAddress);
								tempParsedAddress.setMainAddress(regularSize.toString());
								m_resetParsedAddress = true;
								m_resetSearchParsedAddress = true;
								((ICoreStreetGeocoder)m_handler).setSearchParsedAddress(tempParsedAddress);
								return true;
							}
						}
					}
				}
			}

			case 63:
			{
				// replace the SRTE pre thoroughfare type by "STATE RT" in the main address
				m_currentCase++;
				// In CASS mode, pre type SRTE is written out as STATE RT in front of the name:
				// SRTE with main 9 gives main STATE RT 9 and no pre type.
				if (m_useCassMode && (mainAddress != null) && (useParsedAddress.getPreThoroughfareType() != null) && useParsedAddress.getPreThoroughfareType().equals("SRTE"))
				{
					StringBuffer mainBuffer = new StringBuffer("STATE RT ");
					mainBuffer.append(useParsedAddress.getMainAddress());
					useParsedAddress.setMainAddress(mainBuffer.toString());
					useParsedAddress.setPreThoroughfareType(null);

					m_resetSearchParsedAddress = true;
					USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
					m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

					// set the copy of the parsed address here
					m_handler.setParsedAddress(
						m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

					m_resetParsedAddress = true;
					return true;
				}
			}


			case 64:
			{
				// replace the county road type "CRD" with "CNTY"
				m_currentCase++;
				// Runs in any mode, with or without must-match.
				if (useParsedAddress.getPreThoroughfareType() != null && useParsedAddress.getPreThoroughfareType().equals("CRD"))
				{
					useParsedAddress.setPreThoroughfareType("CNTY");

					m_resetSearchParsedAddress = true;
					USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
					m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

					// set the copy of the parsed address here
					m_handler.setParsedAddress(
						m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

					m_resetParsedAddress = true;
					return true;
				}
			}

			case 65:
			{
				// drop a HWY or RTE type word in front of a trailing route number
				m_currentCase++;

				// Outside CASS mode, for three or more words ending in a number with HWY or RTE as
				// a starting type just before it: MAIN HWY 9 becomes MAIN 9. A SAINT in second
				// position of the remaining words becomes ST.
				if (!m_useCassMode && mainAddress != null)
				{
					StringWithTokens multtrytokens = new StringWithTokens(mainAddress);
					if (multtrytokens.size() > 2 && StringUtilities.isNumeric(multtrytokens.getLastToken()))
					{
						String tempString = multtrytokens.getToken(multtrytokens.size()-2);
						USA_ThoroughfareTypes.KeyInfo keyInfo = USA_ThoroughfareTypes.lookupByPreferredName(tempString);
						// The word is tried as a preferred name first and then as a type name.
						if (keyInfo == null)
						{
							keyInfo = USA_ThoroughfareTypes.lookupByTypeName(tempString);
						}
						if (keyInfo != null && keyInfo.canStart() && ("HWY".equals(keyInfo.getPreferredTypeName()) || ("RTE".equals(keyInfo.getPreferredTypeName()))))
						{
							multtrytokens.remove(multtrytokens.size()-2);
							if (multtrytokens.size()>2 && multtrytokens.getToken(1).equals("SAINT"))
							{
								multtrytokens.setToken(1,"ST");
							}
							useParsedAddress.setMainAddress(multtrytokens.toString());

							m_resetSearchParsedAddress = true;
							USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
							m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

							// set the copy of the parsed address here
							m_handler.setParsedAddress(
								m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

							m_resetParsedAddress = true;
							return true;
						}
					}
				}
            }

			case 66:
			{
				// replace the last RTE word by ROUTE
				m_currentCase++;
				// With no types, the last RTE after the first word becomes ROUTE; a three-field
				// separated number with a suffix and no unit also moves that suffix to unit #.
				if (mainAddress != null && useParsedAddress.getPreThoroughfareType()==null && useParsedAddress.getPostThoroughfareType()==null)
				{
					StringWithTokens multtrytokens = new StringWithTokens(mainAddress);
					mainAddress.lastIndexOf(" RTE ");
					if (multtrytokens.size() > 1)
					{
						// Scans from the end and stops above index 0, so a leading RTE is not
						// changed.
						int i = multtrytokens.size() - 1;
						boolean done = false;
						while((i > 0) && !done)
						{
							if (multtrytokens.getToken(i).equals("RTE"))
							{
								multtrytokens.setToken(i,"ROUTE");
								done=true;
							}
							else
							{ i--; }
						}
						if (done)
						{
							useParsedAddress.setMainAddress(multtrytokens.toString());
							// move the suffix number of the address number into the unit
							ParsedNumber tempParsedNumber = useParsedAddress.getParsedAddressNumber();
							if (tempParsedNumber !=null && tempParsedNumber.getNumberSeparator()!=null && tempParsedNumber.getNumFields() == 3 && tempParsedNumber.getAddressNumberExists() && tempParsedNumber.getSuffixNumberExists() && useParsedAddress.getUnitType()==null)
							{
								useParsedAddress.setUnitType("#");
								useParsedAddress.setUnitValue(tempParsedNumber.getSuffixNumberAsString());
								// The new number holds only the first numeric field.
								useParsedAddress.setAddressNumber(new ParsedNumber(tempParsedNumber.getAddressNumber()));
							}

							m_resetSearchParsedAddress = true;
							USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
							m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

							// set the copy of the parsed address here
							m_handler.setParsedAddress(
								m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

							m_resetParsedAddress = true;
							return true;
						}
					}
				}
			}

			case 67:
			{
				// state name followed by a number: use the number with the SHWY type
				m_currentCase++;

				// Outside single-line mode and with no types: when the input's last word starts
				// with a digit and is not the unit value, and the parsed name begins with a state
				// abbreviation or name and ends in a digit word, that input word becomes the main
				// address with pre type SHWY.
				if (!((USA_Constraints)constraints).getUseSingleLineAddress() &&
					mainAddress != null && m_handler.getInputAddress().getMainAddress() !=null &&
					useParsedAddress.getPreThoroughfareType() == null &&
					useParsedAddress.getPostThoroughfareType() == null)
				{
					boolean gotItState = false;
					StringWithTokens multInputAddrTryToks =
					new StringWithTokens(m_handler.getInputAddress().getMainAddress());
					if (Character.isDigit(multInputAddrTryToks.getLastToken().charAt(0)) &&
						!multInputAddrTryToks.getLastToken().equals(useParsedAddress.getUnitValue()))
					{
						StringWithTokens multParseTryToks = new StringWithTokens(mainAddress);
						if (multParseTryToks.size() > 1 &&
							((ExpandStateAbbrev.getInstance().getExpandedState(multParseTryToks.getFirstToken()) != null) ||
							(AbbrevStateName.getInstance().getStateAbbrev(multParseTryToks.getFirstToken()) != null)))
						{
							gotItState = true;
						}

						// Example: an input and parse of TX 35 give main 35 and pre type SHWY, if
						// TX is found in ExpandStateAbbrev.
						if (gotItState && Character.isDigit(multParseTryToks.getLastToken().charAt(0)))
						{
							useParsedAddress.setMainAddress(multInputAddrTryToks.getLastToken());
							useParsedAddress.setPreThoroughfareType("SHWY");
							useParsedAddress.setPostThoroughfareType(null);

							m_resetSearchParsedAddress = true;
							USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
							m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

							// set the copy of the parsed address here
							m_handler.setParsedAddress(
								m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

							m_resetParsedAddress = true;
							return true;
						}
					}
				}
            }

			case 68:
			{
				// state name followed by a number: use the number with the UHWY type
				m_currentCase++;

				// Same test as case 67; only the pre type differs, so each highway type gets its
				// own search.
				if (!((USA_Constraints)constraints).getUseSingleLineAddress() &&
					mainAddress != null && m_handler.getInputAddress().getMainAddress() !=null &&
					useParsedAddress.getPreThoroughfareType() == null &&
					useParsedAddress.getPostThoroughfareType() == null)
				{
					boolean gotItState = false;

					StringWithTokens multInputAddrTryToks =
					new StringWithTokens(m_handler.getInputAddress().getMainAddress());
					if (Character.isDigit(multInputAddrTryToks.getLastToken().charAt(0)) &&
						!multInputAddrTryToks.getLastToken().equals(useParsedAddress.getUnitValue()))
					{
						StringWithTokens multParseTryToks = new StringWithTokens(mainAddress);
						if (multParseTryToks.size() > 1 &&
							((ExpandStateAbbrev.getInstance().getExpandedState(multParseTryToks.getFirstToken()) != null) ||
							(AbbrevStateName.getInstance().getStateAbbrev(multParseTryToks.getFirstToken()) != null)))
						{
							gotItState = true;
						}

						if (gotItState && Character.isDigit(multParseTryToks.getLastToken().charAt(0)))
						{
							useParsedAddress.setMainAddress(multInputAddrTryToks.getLastToken());
							useParsedAddress.setPreThoroughfareType("UHWY");
							useParsedAddress.setPostThoroughfareType(null);

							m_resetSearchParsedAddress = true;
							USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
							m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

							// set the copy of the parsed address here
							m_handler.setParsedAddress(
								m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

							m_resetParsedAddress = true;
							return true;
						}
					}
				}
            }

			case 69:
			{
				// US/STATE/COUNTY or state name followed by a number becomes a highway type
				m_currentCase++;
				boolean gotItState = false;
				boolean gotState = false;

				// With no types, turns a state or highway prefix plus a number into a highway pre
				// type.
				if (mainAddress != null &&
                    useParsedAddress.getPreThoroughfareType() == null &&
					useParsedAddress.getPostThoroughfareType() == null)
				{
					StringWithTokens multInputAddrTryToks = new StringWithTokens(mainAddress);
					// Two words: US 1 gives UHWY, STATE 9 gives SHWY and COUNTY 5 gives CHWY, each
					// with the second word as the main address.
					if (multInputAddrTryToks.size() == 2 && (multInputAddrTryToks.getFirstToken().equals("US") || multInputAddrTryToks.getFirstToken().equals("STATE") || multInputAddrTryToks.getFirstToken().equals("COUNTY")))
					{
						if (multInputAddrTryToks.getFirstToken().equals("US"))
						{
							useParsedAddress.setMainAddress(multInputAddrTryToks.getLastToken());
							useParsedAddress.setPreThoroughfareType("UHWY");
						}
						else if (multInputAddrTryToks.getFirstToken().equals("STATE"))
						{
							useParsedAddress.setMainAddress(multInputAddrTryToks.getLastToken());
							useParsedAddress.setPreThoroughfareType("SHWY");
						}
						else
						{
							useParsedAddress.setMainAddress(multInputAddrTryToks.getLastToken());
							useParsedAddress.setPreThoroughfareType("CHWY");
						}
						gotItState = true;
					}
					else if (multInputAddrTryToks.size() == 3 && (multInputAddrTryToks.getFirstToken().equals("STATE") || multInputAddrTryToks.getFirstToken().equals("SAINT") || multInputAddrTryToks.getFirstToken().equals("ST")) && (multInputAddrTryToks.getToken(1).equals("RD") || multInputAddrTryToks.getToken(1).equals("ROAD")))
					{
						// Three words, STATE, SAINT or ST, then RD or ROAD, then a number: STATE
						// RD 7 gives main 7 with SHWY.
						useParsedAddress.setMainAddress(multInputAddrTryToks.getLastToken());
						useParsedAddress.setPreThoroughfareType("SHWY");
						gotItState = true;
					}

					if (!gotItState)
					{
						// Otherwise, a digit-led last word with a leading two-letter state
						// abbreviation, longer state name or two-word state name also gives SHWY;
						// for example, NEW YORK 9 gives main 9 if NEW YORK is found in
						// AbbrevStateName.
						if (multInputAddrTryToks.size()>=2 && Character.isDigit(multInputAddrTryToks.getLastToken().charAt(0)) && multInputAddrTryToks.getFirstToken().length() == 2 && (ExpandStateAbbrev.getInstance().getExpandedState(multInputAddrTryToks.getFirstToken()) != null) )
							{gotState = true;}
						else if (multInputAddrTryToks.size()>=2 && Character.isDigit(multInputAddrTryToks.getLastToken().charAt(0)) && multInputAddrTryToks.getFirstToken().length() > 2 && (AbbrevStateName.getInstance().getStateAbbrev(multInputAddrTryToks.getFirstToken()) != null))
							{gotState = true;}
						else if (multInputAddrTryToks.size()>=3 && Character.isDigit(multInputAddrTryToks.getLastToken().charAt(0)))
						{
							StringBuffer dt = new StringBuffer(multInputAddrTryToks.getFirstToken());
							dt.append(" ");
							dt.append(multInputAddrTryToks.getToken(1));
							if (AbbrevStateName.getInstance().getStateAbbrev(dt.toString()) != null)
								gotState = true;
						}
					}

					// The earlier branches already set the fields, so only the state-name result
					// needs the assignment below.
					if (gotState || gotItState)
					{
						if (gotState)
						{
							useParsedAddress.setMainAddress(multInputAddrTryToks.getLastToken());
							useParsedAddress.setPreThoroughfareType("SHWY");
						}

						m_resetSearchParsedAddress = true;
						USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
						m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

						// set the copy of the parsed address here
						m_handler.setParsedAddress(
							m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

						m_resetParsedAddress = true;
						return true;
					}
				}
			}

			case 70:
			{
				// normalize an interstate main address to "I <number>"
				m_currentCase++;

				// With no types, normalizes interstate forms: INTERSTATE 35 and INTERSTATE X 35
				// give I 35, and I35 gives I 35.
				if (mainAddress != null && mainAddress.charAt(0) == 'I' &&  mainAddress.length() > 1 &&
					useParsedAddress.getPreThoroughfareType() == null && useParsedAddress.getPostThoroughfareType() == null)
				{
					StringWithTokens multtrytokens = new StringWithTokens(mainAddress);
					StringBuffer poo = new StringBuffer(multtrytokens.getFirstToken());
					StringBuffer fine = new StringBuffer("I ");

					if ("INTERSTATE".equals(poo.toString()) && (multtrytokens.size() == 2) &&  Character.isDigit(multtrytokens.getToken(1).charAt(0)))
						fine.append(multtrytokens.getToken(1));
					else if ("INTERSTATE".equals(poo.toString()) && (multtrytokens.size() == 3) &&  Character.isDigit(multtrytokens.getToken(2).charAt(0)))
						fine.append(multtrytokens.getToken(2));
					else if (poo.length() > 1 && Character.isDigit(poo.toString().charAt(1)))
						fine.append(poo.toString().substring(1));

					if (fine.length() > 2)
					{
						useParsedAddress.setMainAddress(fine.toString());
						m_resetSearchParsedAddress = true;
						USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
						m_savedParsedAddress = new USA_ParsedAddress(savedParsed);
						// set the copy of the parsed address here
						m_handler.setParsedAddress(
							m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

						m_resetParsedAddress = true;
						return true;
					}
				}
			}

			case 71:
			{
				// drop a leading thoroughfare type or interstate prefix from the main address
				m_currentCase++;

				// Outside CASS mode and with a post type, strips a leading type word, a two-word
				// type (for names over three words) or an interstate prefix.
				if (!m_useCassMode && (mainAddress != null) && (useParsedAddress.getPostThoroughfareType() != null))
				{
					StringBuffer poo = null;
					StringWithTokens multtrytokens = new StringWithTokens(mainAddress);
					String multFirstTry = multtrytokens.getFirstToken();
					// poo holds the first two words, and only for names of four or more words.
					if (multtrytokens.size() > 3)
					{
						poo = new StringBuffer(multFirstTry);
						poo.append(" ");
						poo.append(multtrytokens.getToken(1));
					}

					USA_ThoroughfareTypes.KeyInfo keyInfo;
					keyInfo = USA_ThoroughfareTypes.lookupByTypeName(multFirstTry);
					if (keyInfo == null && (poo != null))
						keyInfo = USA_ThoroughfareTypes.lookupByTypeName(poo.toString());
					if (keyInfo == null)
						keyInfo = USA_ThoroughfareTypes.lookupByPreferredName(multFirstTry);
					if (keyInfo == null && (poo != null))
						keyInfo = USA_ThoroughfareTypes.lookupByPreferredName(poo.toString());
					boolean firstIsAnI = false;

					if (keyInfo == null && ((multFirstTry.equals("I") && (multtrytokens.size() > 2) && Character.isDigit(multtrytokens.getToken(1).charAt(0))) || (multFirstTry.length() > 1 && multFirstTry.charAt(0) == 'I' && Character.isDigit(multFirstTry.charAt(1))) || multFirstTry.startsWith("I-") ))
					{
						firstIsAnI = true;
						if (multFirstTry.startsWith("I-"))
						{
							StringBuffer multTryBuffer = new StringBuffer(multFirstTry);
							multTryBuffer.setCharAt(1, ' ');
							// The I- word is rewritten with a space, which keeps its length above
							// 1, so the test below removes only that word.
							multFirstTry = multTryBuffer.toString();
						}
					}

					if ( (keyInfo != null && keyInfo.canStart()) || firstIsAnI )
					{
						multtrytokens.removeFirst();
						if (multtrytokens.size() > 1 && (firstIsAnI==false || ((firstIsAnI==true) && (multFirstTry.length() == 1))))
						{
							multtrytokens.removeFirst();
						}

						if (poo != null)
							multtrytokens.removeFirst();

						useParsedAddress.setMainAddress(multtrytokens.toString());
						m_resetSearchParsedAddress = true;
						USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
						m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

						// set the copy of the parsed address here
						m_handler.setParsedAddress(
							m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

						m_resetParsedAddress = true;
						return true;
					}
				}
			}

			case 72:
			{
				// switch between HWY and HIGHWAY inside the main address
				m_currentCase++;
				// Outside CASS mode, the first inner HWY word of the handler's street name becomes
				// HIGHWAY, or, if there is none, the first inner HIGHWAY becomes HWY; the spaces
				// around the word keep a first or last word from matching. The edit is made in
				// place on the handler's address, which is also set as the search address.
				if (!m_useCassMode)
				{
					USA_ParsedAddress tempParsedAddress = (USA_ParsedAddress)m_handler.getParsedAddress();
					if (tempParsedAddress.getMainAddress() != null)
					{
						if (tempParsedAddress.getMainAddress().indexOf(" HWY ") > 0)
						{
							m_savedParsedAddress = new USA_ParsedAddress( tempParsedAddress );
							String replacementString = tempParsedAddress.getMainAddress().replaceFirst(" HWY "," HIGHWAY ");
							tempParsedAddress.setMainAddress(replacementString);
							((ICoreStreetGeocoder)m_handler).setSearchParsedAddress(tempParsedAddress);
							m_resetParsedAddress = true;
							m_resetSearchParsedAddress = true;
							return true;
						}
						else
						{
							if (tempParsedAddress.getMainAddress().indexOf(" HIGHWAY ") > 0)
							{
								m_savedParsedAddress = new USA_ParsedAddress( tempParsedAddress );
								String replacementString = tempParsedAddress.getMainAddress().replaceFirst(" HIGHWAY "," HWY ");
								tempParsedAddress.setMainAddress(replacementString);
								((ICoreStreetGeocoder)m_handler).setSearchParsedAddress(tempParsedAddress);
								m_resetParsedAddress = true;
								m_resetSearchParsedAddress = true;
								return true;
							}
						}
					}
				}
			}

			case 73:
			{
				// "NEW HWY ..." or "OLD HWY ...": use HWY as the pre thoroughfare type
				m_currentCase++;

				// Outside CASS mode, NEW HWY 9 or OLD HWY 9 gives pre type HWY and main 9; HWY
				// must be the second word and at least one word must follow it.
				if (!m_useCassMode && (useParsedAddress.getMainAddress() != null) &&  (useParsedAddress.getMainAddress().indexOf(" HWY") > -1) && (useParsedAddress.getMainAddress().startsWith("NEW ") || useParsedAddress.getMainAddress().startsWith("OLD ")))
				{
					StringWithTokens multtrytokens = new StringWithTokens(useParsedAddress.getMainAddress(), " ");
					if (multtrytokens.size() > 2 && (multtrytokens.getToken(1).equals("HWY")))
					{
						multtrytokens.removeFirst();
						useParsedAddress.setPreThoroughfareType("HWY");
						multtrytokens.removeFirst();
						useParsedAddress.setMainAddress(new StringBuffer(multtrytokens.toStringWithSep(' ')).toString());

						USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
						m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

						// set the copy of the parsed address here
						m_handler.setParsedAddress(
							m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

						m_resetParsedAddress = true;
						m_resetSearchParsedAddress = true;
						return true;
					}
				}
			}

			case 74:
			{
            	// interstate bypass: use "HIGHWAY <number>"
				m_currentCase++;
				// Outside CASS mode with post type BYP, I-35 or I -35 becomes HIGHWAY 35, keeping
				// everything after the first dash.
				if (!m_useCassMode && "BYP".equals(useParsedAddress.getPostThoroughfareType()))
				{
					String mainStreet = useParsedAddress.getMainAddress();
					if (mainStreet.length() > 1 && (mainStreet.startsWith("I-") || mainStreet.startsWith("I -")))
					{
						mainStreet = mainStreet.substring(mainStreet.indexOf('-') + 1, mainStreet.length());
						StringBuffer jff = new StringBuffer("HIGHWAY ");
						jff.append(mainStreet);
						useParsedAddress.setMainAddress(jff.toString());
						m_resetSearchParsedAddress = true;

						USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
						m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

						// set the copy of the parsed address here
						m_handler.setParsedAddress(
							m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

						m_resetParsedAddress = true;
						return true;
					}
				}
			}

			case 75:
			{
				// drop the last word; a trailing SAINT then becomes the ST type
				m_currentCase++;
				// Outside CASS mode with no types, drops the last word of names of two or more
				// words: PINE SAINT APT gives PINE SAINT, and the trailing SAINT then turns into
				// post type ST, leaving PINE.
				if (!m_useCassMode && useParsedAddress.getPostThoroughfareType() == null && useParsedAddress.getPreThoroughfareType() == null)
				{
					StringWithTokens semos = new StringWithTokens(useParsedAddress.getMainAddress());
					if (semos.size() > 1)
					{
						semos.removeLast();
						if ((semos.size() > 1) && ((semos.getLastToken()).equals("SAINT")))
						{
							semos.removeLast();
							useParsedAddress.setPostThoroughfareType("ST");
						}
						useParsedAddress.setMainAddress(semos.toStringWithSep(' '));

						m_resetSearchParsedAddress = true;
						USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
						m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

						// set the copy of the parsed address here
						m_handler.setParsedAddress(
							m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

						m_resetParsedAddress = true;
						return true;

					}
				}
			}

			case 76:
			{
				// "NO" was parsed as the north directional: put it back into the main address
				m_currentCase++;
				Address inputAddress = m_handler.getInputAddress();
				// Outside CASS mode, puts NO back in front of the name when a pre directional
				// starting with N was parsed and NO followed by a space appears in the upper-cased
				// input. The text test also matches the end of a longer word such as CASINO before
				// a space.
				if (!m_useCassMode && useParsedAddress.getPreDirectional() != null &&
					(inputAddress.getMainAddress() !=null) && inputAddress.getMainAddress().toUpperCase().indexOf("NO ") > -1 &&
	                useParsedAddress.getPreDirectional().charAt(0) == 'N')
				{
					StringBuffer jff = new StringBuffer("NO ");
					jff.append(useParsedAddress.getMainAddress());
					useParsedAddress.setMainAddress(jff.toString());
					useParsedAddress.setPreDirectional(null);

					m_resetSearchParsedAddress = true;
					USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
					m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

					// set the copy of the parsed address here
					m_handler.setParsedAddress(
						m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

					m_resetParsedAddress = true;
					return true;
				}
			}

			case 77:
			{
				// expand the first state abbreviation in the main address
				m_currentCase++;
				// Outside CASS mode, the first word found in ExpandStateAbbrev is replaced by the
				// expanded state name; any later ones are left.
				if (!m_useCassMode && (mainAddress != null))
				{
					boolean replaced = false;
					StringWithTokens multSemoTokens = new StringWithTokens(mainAddress," ");
					StringWithTokens.TokenIterator tokIter = multSemoTokens.iterator();

					String curTok;
					String stName;
					int loc =0;

					while (tokIter.hasNext() && !replaced)
					{
						curTok = tokIter.next();
						if ((stName = ExpandStateAbbrev.getInstance().getExpandedState(curTok)) != null)
						{
							// loc counts words alongside the iterator so the right token is
							// replaced.
							multSemoTokens.setToken(loc,stName);
							replaced = true;
						}
						loc++;
					}
					if (replaced)
					{
						useParsedAddress.setMainAddress(new StringBuffer(multSemoTokens.toStringWithSep(' ')).toString());

						USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
						m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

						// set the copy of the parsed address here
						m_handler.setParsedAddress(
							m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

						m_resetParsedAddress = true;
						m_resetSearchParsedAddress = true;
						return true;
					}
				}
			}

			case 78:
			{
				// no address number and a dash in the main address: split at the dash
				m_currentCase++;
				// With no address number and a dash in the name, the text before the first dash
				// becomes the number and the text after the last dash becomes the name: 12-MAIN
				// gives number 12 and main MAIN, while with A-B-C the middle part B is dropped.
				if (mainAddress != null && useParsedAddress.getAddressNumber() == null && mainAddress.indexOf('-') >= 0)
				{
					StringWithTokens semm = new StringWithTokens(mainAddress, "-");
					useParsedAddress.setAddressNumber(semm.getFirstToken());
					useParsedAddress.setMainAddress(semm.getLastToken());

					m_resetSearchParsedAddress = true;
					USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
					m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

					// set the copy of the parsed address here
					m_handler.setParsedAddress(
						m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

					m_resetParsedAddress = true;
					return true;
				}
			}

			case 79:
			{
				// expand every directional word of the main address
				m_currentCase++;
				// Outside CASS mode, every directional word of a name of two or more words is
				// written out in full, so in N MAIN E both N and E are expanded.
				if ((!m_useCassMode) & (useParsedAddress.getMainAddress() != null))
				{
					StringWithTokens multTokens0 = new StringWithTokens(mainAddress, " ");
					if (multTokens0.size() > 1)
					{
						boolean isFirst = true;
						boolean someoneValid = false;
						StringBuffer newStreet0 = new StringBuffer();
						StringWithTokens.TokenIterator iter0 = multTokens0.iterator();
						while (iter0.hasNext())
						{
							String fourthTry = iter0.next();
							if (isFirst)
							{isFirst = false;}
							else
							{ newStreet0.append(' '); }

							if (USA_Directionals.isDirectional(fourthTry))
							{
								newStreet0.append(USA_Directionals.getFullName(fourthTry));
								someoneValid = true;
								continue;
							}
							newStreet0.append(fourthTry);
						}

						if (someoneValid)
						{
							useParsedAddress.setMainAddress(newStreet0.toString());
							m_resetSearchParsedAddress = true;
							USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
							m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

							// set the copy of the parsed address here
							m_handler.setParsedAddress(
								m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

							m_resetParsedAddress = true;
							return true;
						}
					}
				}
			}

			case 80:
			{
				// two letter pre directional: keep the first letter, move the full name of the second into the main address
				m_currentCase++;
				// Outside CASS mode, a two-letter pre directional keeps its first letter, and the
				// full name of its second letter goes in front of the name: NE with MAIN gives pre
				// directional N and a main starting with E's full name.
				if (!m_useCassMode && useParsedAddress.getPreDirectional() != null && useParsedAddress.getPreDirectional().length() == 2)
				{
					String fullDir =
						USA_Directionals.getFullName(useParsedAddress.getPreDirectional().substring(1));
					useParsedAddress.setPreDirectional(useParsedAddress.getPreDirectional().substring(0,1));

					StringBuffer newStreet = new StringBuffer(fullDir);
					newStreet.append(' ');
					newStreet.append(useParsedAddress.getMainAddress());
					useParsedAddress.setMainAddress(newStreet.toString());

					m_resetSearchParsedAddress = true;
					USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
					m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

					// set the copy of the parsed address here
					m_handler.setParsedAddress(
						m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));
					m_resetParsedAddress = true;
					return true;
				}
            }

			case 81:
			{
				// try the enclosing zip of the post code
				m_currentCase++;
				// Outside CASS mode, when the post code need not match and one is set, the data
				// manager's enclosing zip replaces it; a null result lets the switch continue.
				if (!m_useCassMode && !constraints.isMustMatchPostalCode() && useParsedAddress.getPostCode1()!=null)
				{
					// The lookup receives a new address that holds only the post code.
					Address temp = new AddressImpl();
					temp.setPostCode1(useParsedAddress.getPostCode1());

					USA_DataManager dataManager = (USA_DataManager)constraints.getHandler().getDataManager();
					String closeZip = dataManager.getEnclosingZip(temp,(USA_Constraints)constraints);
					if (closeZip!=null)
					{
						useParsedAddress.setPostCode1(closeZip);

						m_resetSearchParsedAddress = true;
						USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
						m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

						// set the copy of the parsed address here
						m_handler.setParsedAddress(
							m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

						m_resetParsedAddress = true;
						return true;
					}
				}
            }

			case 82:
			{
				// correct the ordinal suffix of a leading numbered street
				m_currentCase++;
				// Outside CASS mode, corrects the two-letter ordinal of a first word that ends in
				// a digit and two letters and already has a suffix of TH, ND, RD or ST.
				if (!m_useCassMode)
				{
					String unitTypeSymbol = null;
					StringWithTokens tempTokens = new StringWithTokens(mainAddress, " ");
					String semoTokens = tempTokens.getFirstToken();
					if ((tempTokens.size() > 0) && semoTokens.length() > 2 && Character.isDigit(semoTokens.charAt(0)) && Character.isDigit(semoTokens.charAt(semoTokens.length() - 3)) && Character.isLetter(semoTokens.charAt(semoTokens.length() - 1)) && Character.isLetter(semoTokens.charAt(semoTokens.length() - 2)))
					{
						long valTest = -1L;
						boolean gotItInt = false;
						String semoValidity = semoTokens.substring(semoTokens.length() - 2);
						if (semoValidity.equals("TH") || semoValidity.equals("ND") || semoValidity.equals("RD") || semoValidity.equals("ST"))
						{
							String numberPart = semoTokens.substring(0, semoTokens.length() - 2);
							if (numberPart.length() > 1)
							{
								try
								{
									// Only the last two digits are parsed, to test for 11, 12 and
									// 13; a non-digit among them ends the case without a change. A
									// one-digit number leaves valTest at -1.
									valTest = Long.parseLong(numberPart.substring(numberPart.length() - 2));
								}
								catch (NumberFormatException valtst)
								{
									gotItInt = true;
								}
							}

							if (!gotItInt)
							{
								// The last character is a digit, because the first test required a
								// digit three places from the end.
								int val = Integer.parseInt(numberPart.substring(numberPart.length() - 1));
								// 11, 12 and 13 always take TH
								if (valTest != 11L && valTest != 12L && valTest != 13L && val != 0 && (val <= 3 || val > 9))
								{
									if (val == 1) {unitTypeSymbol = "ST";}
									else if (val == 2) {unitTypeSymbol = "ND";}
									else if (val == 3) {unitTypeSymbol = "RD";}
								}
								else
								{
									// Examples: 21TH gives 21ST, 12ND gives 12TH, 3TH gives 3RD
									// and 4ST gives 4TH. A word that is already correct, such as
									// 21ST, is rewritten to itself and the case still returns
									// true.
									unitTypeSymbol = "TH";
								}
								StringBuffer newTokens = new StringBuffer(numberPart);
								newTokens.append(unitTypeSymbol);
								tempTokens.setToken(0,newTokens.toString());

								useParsedAddress.setMainAddress(tempTokens.toString());
								// A one-word result marks the address as a numbered road.
								if (tempTokens.size() == 1)
									useParsedAddress.setIsNumberedRoad(true);

								m_resetSearchParsedAddress = true;
								USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
								m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

								// set the copy of the parsed address here
								m_handler.setParsedAddress(
									m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

								m_resetParsedAddress = true;
								return true;
							}
						}
					}
				}
            }

			case 83:
			{
				// Puerto Rico: cut the main address at the first thoroughfare type or VILLAS after the first word
				m_currentCase++;
				// For Puerto Rico with a pre type, the name is cut before the first word after the
				// first one that is a preferred type name or VILLAS.
				if (useParsedAddress.getIsPR() && useParsedAddress.getPreThoroughfareType() != null)
				{
					StringWithTokens multTryToks = new StringWithTokens(useParsedAddress.getMainAddress(), " ");
					if ( multTryToks.size() > 1 )
					{
						int loc =1;
						boolean gotIt = false;
						while(loc < multTryToks.size() && !gotIt)
						{
							String tempTypeName = multTryToks.getToken(loc);
							if ( USA_ThoroughfareTypes.lookupByPreferredName( tempTypeName ) != null || "VILLAS".equals(tempTypeName)) { gotIt = true; }
							else { loc++; }
						}
						if (gotIt)
						{
							int max = multTryToks.size();
							for (int i = loc; i < max; i++)
								multTryToks.removeLast();

							useParsedAddress.setMainAddress(multTryToks.toString());

							m_resetSearchParsedAddress = true;
							USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
							m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

							// set the copy of the parsed address here
							m_handler.setParsedAddress(
								m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));
							m_resetParsedAddress = true;
							return true;
						}
					}
				}
            }


			case 84:
			{
				// a dot without a following space (e.g. "N.PORT"): the word before the dot
				// becomes an expanded thoroughfare type or the pre directional
				m_currentCase++;
				// Handles a dot inside the name with no space after it.
				int period = mainAddress.indexOf('.');
				if (mainAddress != null && mainAddress.length() > 2 && period > 0 && period < mainAddress.length() - 1 && mainAddress.charAt(period+1) != ' ')
				{
					int j = mainAddress.indexOf('.');
					int frontPart = -1;

					// frontPart walks back from the dot to the start of the dotted word; for
					// N.PORT it is 0 and jd is N.
					for (int i = j - 1; i >= 0 && mainAddress.charAt(i) != ' '; i--)
					{
						frontPart = i;
					}
					String jd = mainAddress.substring(frontPart, j);
					StringBuffer skirt;
					USA_ThoroughfareTypes.KeyInfo keyInfo = USA_ThoroughfareTypes.lookupByPreferredName(jd);

					// A preferred type name is expanded and kept before the rest; otherwise the
					// word becomes the pre directional. Only the text after the dot is kept with
					// it, so OLD N.PORT becomes PORT with pre directional N.
					if( keyInfo != null )
					{
						String star = keyInfo.getExpandedTypeName();
						skirt = new StringBuffer(star);
						skirt.append(' ');
						skirt.append(mainAddress.substring(j + 1));
					}
					else
					{
						useParsedAddress.setPreDirectional(jd);
						skirt = new StringBuffer(mainAddress.substring(j + 1));
					}
					useParsedAddress.setMainAddress(skirt.toString());

					m_resetSearchParsedAddress = true;
					USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
					m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

					// set the copy of the parsed address here
					m_handler.setParsedAddress(
						m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

					m_resetParsedAddress = true;
					return true;
				}
			}

			case 85:
			{
				// look up the base record with chaseTheBase using a few variations of the address
				m_currentCase++;
				// In CASS mode, outside an S5 attempt, with a main address and unit #, asks the
				// data manager's chaseTheBase for a base record. It tries the handler's address as
				// it is and then edited versions, and takes the first result of the first lookup
				// that returns any.
				if (m_useCassMode && !useParsedAddress.getTryingS5() && (useParsedAddress.getMainAddress() != null) && ( "#".equals( useParsedAddress.getUnitType() ) ))
				{
					Address tempAddress = null;
					USA_ParsedAddress baseParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
					USA_DataManager dataManager = (USA_DataManager)constraints.getHandler().getDataManager();

					List trials = dataManager.chaseTheBase(baseParsed, (USA_IConstraints)constraints);
					if ((trials != null) && (trials.size() > 0))
					{
						tempAddress = (Address) trials.get(0);
					}

					// The fallbacks edit the handler's parsed address in place, in this order: the
					// number moved after the name with the number emptied, the number before the
					// name, the expanded form of the number before the name, an APTS type written
					// into the name, and finally the name cut before TRAILER.
					if (tempAddress==null)
					{
						if (baseParsed.getAddressNumber() != null)
						{
							String addressNumber = baseParsed.getAddressNumber();
							String oldMain = baseParsed.getMainAddress();
							StringBuffer newMain= new StringBuffer(oldMain);
							newMain.append(' ');
							newMain.append(addressNumber);
							baseParsed.setMainAddress(newMain.toString());
							baseParsed.setAddressNumber("");
							trials = dataManager.chaseTheBase(baseParsed, (USA_IConstraints)constraints);
							if ((trials != null) && (trials.size() > 0))
							{
								tempAddress = (Address) trials.get(0);
							}

							if (tempAddress==null)
							{
								newMain = new StringBuffer(addressNumber + " ");
								newMain.append(oldMain);
								baseParsed.setMainAddress(newMain.toString());
								trials = dataManager.chaseTheBase(baseParsed, (USA_IConstraints)constraints);
								if ((trials != null) && (trials.size() > 0))
								{
									tempAddress = (Address) trials.get(0);
								}

								if (tempAddress==null)
								{
									String expandedName = USA_Abbreviations.getExpandedName(addressNumber);
									newMain = new StringBuffer(expandedName + " ");
									newMain.append(oldMain);
									baseParsed.setMainAddress(newMain.toString());
									trials = dataManager.chaseTheBase(baseParsed, (USA_IConstraints)constraints);
									if ((trials != null) && (trials.size() > 0))
									{
										tempAddress = (Address) trials.get(0);
									}

								}
							}
						}
						if ((tempAddress ==null)  && ("APTS".equals(baseParsed.getPostThoroughfareType())))
						{
							StringBuffer mainTempString = new StringBuffer(baseParsed.getMainAddress() + " APTS");
							baseParsed.setMainAddress(mainTempString.toString());
							baseParsed.setPostThoroughfareType(null);
							trials = dataManager.chaseTheBase(baseParsed, (USA_IConstraints)constraints);
							if ((trials != null) && (trials.size() > 0))
							{
								tempAddress = (Address) trials.get(0);
							}
						}
						if (tempAddress ==null && baseParsed.getPostThoroughfareType()!=null &&
							baseParsed.getMainAddress().indexOf("TRAILER") > 0)
						{
							baseParsed.setMainAddress(baseParsed.getMainAddress().substring(0,baseParsed.getMainAddress().indexOf("TRAILER")-1));
							trials = dataManager.chaseTheBase(baseParsed, (USA_IConstraints)constraints);
							if ((trials != null) && (trials.size() > 0))
							{
								tempAddress = (Address) trials.get(0);
							}
						}
					}

					// The found record's number and street parts replace those of the search
					// address, and the TryingS5 mark makes the next call restart the walk once at
					// case 0.
					if (tempAddress!=null)
					{
						// an address number starting with '-' is replaced by 0
						if (tempAddress.getAddressNumber().charAt(0) =='-')
							useParsedAddress.setAddressNumber("0");
						else
							useParsedAddress.setAddressNumber(tempAddress.getAddressNumber()  );

						useParsedAddress.setMainAddress( tempAddress.getMainAddress()   );
						useParsedAddress.setPostThoroughfareType( tempAddress.getPostThoroughfareType()   );
						useParsedAddress.setPreThoroughfareType( tempAddress.getPreThoroughfareType()   );
						useParsedAddress.setPreDirectional( tempAddress.getPreDirectional() );
						useParsedAddress.setPostDirectional( tempAddress.getPostDirectional()   );
						useParsedAddress.setTryingS5( true );

						m_resetSearchParsedAddress = true;
						// The snapshot is taken from baseParsed after the fallback edits above, so
						// those edits are what the next call restores.
						m_savedParsedAddress = new USA_ParsedAddress ( baseParsed );

						// set the copy of the parsed address here
						m_handler.setParsedAddress(
							m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

						m_resetParsedAddress = true;

						return true;
					}
				}
			}

			case 86:
			{
				// no address number and the main address starts with '#': the first token becomes the address number
				m_currentCase++;
				// With no number and a name starting with #, splitting on both space and #
				// separates #12 MAIN into 12 and MAIN, giving number 12 and main MAIN.
				if (mainAddress != null && useParsedAddress.getAddressNumber()== null && mainAddress.charAt(0) == '#' && (mainAddress.indexOf("#") == 0))
				{
					StringWithTokens semos =  new StringWithTokens(mainAddress," #");
					if (semos !=null && semos.size() > 1)
					{
						useParsedAddress.setAddressNumber(semos.getFirstToken());
						semos.removeFirst();

						useParsedAddress.setMainAddress(semos.toString());

						m_resetSearchParsedAddress = true;
						USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
						m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

						// set the copy of the parsed address here
						m_handler.setParsedAddress(
							m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

						m_resetParsedAddress = true;
						return true;
                   }
				}
			}

			case 87:
			{
				// cut out the final 'S' and drop the thoroughfare types
				m_currentCase++;
				// Without must-match and with at least one type set, a trailing S is cut from the
				// name and both types are dropped: OAKS with AVE gives OAK with no type.
				if (!m_mustMatchSt && mainAddress != null && mainAddress.endsWith("S") && (useParsedAddress.getPostThoroughfareType() != null || useParsedAddress.getPreThoroughfareType() != null))
				{
					StringBuffer newMain = new StringBuffer();
					String temp = (mainAddress.length() > 1) ? mainAddress.substring( 0, mainAddress.length() - 1 ) : mainAddress;
					newMain.append(temp);

					useParsedAddress.setMainAddress(newMain.toString());
					useParsedAddress.setPostThoroughfareType(null);
					useParsedAddress.setPreThoroughfareType(null);

					m_resetSearchParsedAddress = true;
					USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
					m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

					// set the copy of the parsed address here
					m_handler.setParsedAddress(
						m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

					// flag that the thoroughfare type was removed for this retry
					((USA_Constraints)constraints).setRemovedTypeForRetry(true);

					m_resetParsedAddress = true;
					return true;
				}
			}

			case 88:
			{
				// the last word of the main address is a street type: use it as the post thoroughfare type
				m_currentCase++;

				// Outside CASS mode and without must-match, when a post type exists and the last
				// word of the name is a type word, that word replaces the post type and the pre
				// type is cleared; for example, if PARK is a type word, OAK PARK with post type ST
				// gives main OAK with PARK's preferred name.
				if (!m_mustMatchSt && !m_useCassMode && mainAddress != null && useParsedAddress.getPostThoroughfareType() != null)
				{
					StringWithTokens rers = new StringWithTokens(useParsedAddress.getMainAddress());
					USA_ThoroughfareTypes.KeyInfo keyInfo = USA_ThoroughfareTypes.lookupByTypeName(rers.getLastToken());

					if( keyInfo != null)
					{
						rers.removeLast();
						useParsedAddress.setMainAddress(rers.toString());
						useParsedAddress.setPreThoroughfareType( null );
						useParsedAddress.setPostThoroughfareType(keyInfo.getPreferredTypeName());

						m_resetSearchParsedAddress = true;
						USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
						m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

						// set the copy of the parsed address here
						m_handler.setParsedAddress(
							m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

						// flag that the thoroughfare type was removed for this retry
						((USA_Constraints)constraints).setRemovedTypeForRetry(true);

						m_resetParsedAddress = true;
						return true;
					}
				}
			}

			case 89:
			{
				// cut the original main address at the first street type after the first word
				// and use that type as the post thoroughfare type
				m_currentCase++;

				if (!m_mustMatchSt && !m_useCassMode && mainAddress != null && useParsedAddress.getPostThoroughfareType() != null)
				{
					// Works on the original main text from the parse rather than on the current
					// name.
					StringWithTokens semoTokens = new StringWithTokens(useParsedAddress.getOriginalMain());
					boolean gotItIt = false;
					USA_ThoroughfareTypes.KeyInfo keyInfo = null;

					int loc=0;
					while (!gotItIt && loc < semoTokens.size())
					{
						keyInfo = USA_ThoroughfareTypes.lookupByTypeName(semoTokens.getToken(loc));

						// The first word is skipped even if it is a type word. The first later
						// type word and everything after it are removed, and that word's preferred
						// name becomes the post type.
						if (keyInfo != null && loc != 0)
						{
							gotItIt = true;
							int i = loc;
							while (i < semoTokens.size())
							{
								// remove(i) shifts the later words down, so removing at i until
								// the size equals i clears the tail.
								semoTokens.remove(i);
							}
						}
						else {loc++;}
					}

					if (gotItIt)
					{
						useParsedAddress.setMainAddress(semoTokens.toString());
						useParsedAddress.setPreThoroughfareType(null);
						useParsedAddress.setPostThoroughfareType(keyInfo.getPreferredTypeName());

						m_resetSearchParsedAddress = true;
						USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
						m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

						// set the copy of the parsed address here
						m_handler.setParsedAddress(
							m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

						// flag that the thoroughfare type was removed for this retry
						((USA_Constraints)constraints).setRemovedTypeForRetry(true);

						m_resetParsedAddress = true;
						return true;
					}
				}
			}

			case 90:
			{
				// the last word of the main address is a street type: drop it and the post thoroughfare type
				m_currentCase++;

				if (!m_mustMatchSt && !m_useCassMode && (mainAddress != null) && (useParsedAddress.getPostThoroughfareType() != null))
				{
					StringWithTokens multEightTryToks = new StringWithTokens(mainAddress);

					// The last word is tried as a preferred name, then as a type name; when found,
					// it is dropped along with the post type, so OAK RD with post type RD can
					// become OAK with no type.
					USA_ThoroughfareTypes.KeyInfo keyInfo = USA_ThoroughfareTypes.lookupByPreferredName(multEightTryToks.getLastToken());
					if (keyInfo == null)
					{
						keyInfo = USA_ThoroughfareTypes.lookupByTypeName(multEightTryToks.getLastToken());
					}

					if (keyInfo != null)
					{
						multEightTryToks.removeLast();
						useParsedAddress.setPostThoroughfareType(null);
						useParsedAddress.setMainAddress(multEightTryToks.toString());

						m_resetSearchParsedAddress = true;
						USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
						m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

						// set the copy of the parsed address here
						m_handler.setParsedAddress(
							m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

						// flag that the thoroughfare type was removed for this retry
						((USA_Constraints)constraints).setRemovedTypeForRetry(true);

						m_resetParsedAddress = true;
						return true;
					}
				}
			}

			case 91:
			{
				// drop a leading single letter followed by a dot
				m_currentCase++;
				// Outside CASS mode and with no directionals, a two-character first word ending in
				// a dot is dropped: J. SMITH becomes SMITH.
				if (!m_useCassMode && (mainAddress != null) && (useParsedAddress.getPostDirectional() == null) && (useParsedAddress.getPreDirectional() == null))
				{
					StringWithTokens multElevenTryToks = new StringWithTokens(mainAddress);
					if (multElevenTryToks.size() > 1 && (multElevenTryToks.getFirstToken().length() == 2) && (multElevenTryToks.getFirstToken().charAt(1) == '.'))
					{
						multElevenTryToks.removeFirst();
						useParsedAddress.setMainAddress(multElevenTryToks.toString());

						m_resetSearchParsedAddress = true;
						USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
						m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

						// set the copy of the parsed address here
						m_handler.setParsedAddress(
							m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

						m_resetParsedAddress = true;
						return true;
					}
				}
			}

            case 92:
			{
             	// join a leading directional word onto the pre directional
				m_currentCase++;
				// Outside CASS mode with a pre directional and no post directional, a directional
				// first word is added to it in abbreviated form: pre directional N with main EAST
				// MAIN gives pre directional N plus EAST's abbreviation, and main MAIN.
				if (!m_useCassMode && (mainAddress != null) && (useParsedAddress.getPostDirectional() == null) && (useParsedAddress.getPreDirectional() != null))
				{
					StringWithTokens multElevenTryToks = new StringWithTokens(mainAddress);
					if (multElevenTryToks.size() > 1 && USA_Directionals.isDirectional(multElevenTryToks.getFirstToken()))
					{
						StringBuffer ptrb = new StringBuffer(useParsedAddress.getPreDirectional());
						ptrb.append(USA_Directionals.getAbbreviation(multElevenTryToks.getFirstToken()));
						multElevenTryToks.removeFirst();
						useParsedAddress.setMainAddress(multElevenTryToks.toString());
						useParsedAddress.setPreDirectional(ptrb.toString());

						m_resetSearchParsedAddress = true;
						USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
						m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

						// set the copy of the parsed address here
						m_handler.setParsedAddress(
							m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

						m_resetParsedAddress = true;
						return true;
					}
				}
            }

			case 93:
			{
				// "I-35" or "I 35": try "IH 35"
				m_currentCase++;
				// Outside CASS mode, I-35 and I 35 become IH 35; the name must start with I, end
				// in a digit and have a space or dash second.
				if (!m_useCassMode && mainAddress !=null && mainAddress.charAt(0) == 'I' && Character.isDigit(mainAddress.charAt(mainAddress.length() - 1)) && (mainAddress.charAt(1) == ' ' || mainAddress.charAt(1) == '-'))
				{
					StringBuffer newMain = new StringBuffer("IH ");
					StringWithTokens semosToRemove = new StringWithTokens(mainAddress);

					// Two words take the number from the last word; a single word such as I-35
					// takes what follows the dash.
					if (semosToRemove.size() == 2)
					{ newMain.append(semosToRemove.getLastToken()); }
					else if (semosToRemove.size() == 1 && mainAddress.charAt(1) == '-')
					{ newMain.append(mainAddress.substring(2)); }
					else if (semosToRemove.size() == 1 && mainAddress.charAt(1) != '-')
					{ newMain.append(mainAddress.substring(1)); }

					if (newMain !=null)
					{
						useParsedAddress.setMainAddress(newMain.toString());

						m_resetSearchParsedAddress = true;
						USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
						m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

						// set the copy of the parsed address here
						m_handler.setParsedAddress(
							m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

						m_resetParsedAddress = true;
						return true;
					}
				}
			}

			case 94:
			{
				// chop everything from a SAINT word or from the last street type off the end
				m_currentCase++;
				// Outside CASS mode, with no types and three or more words not starting with
				// SAINT, words are dropped from the end until a SAINT is last. If one is found
				// after the first word, it and what follows are removed and post type ST is set,
				// so PINE SAINT X gives PINE with ST.
				if (!m_useCassMode && (mainAddress != null) && (useParsedAddress.getPostThoroughfareType() == null) && (useParsedAddress.getPreThoroughfareType() == null))
				{
					StringWithTokens multTwelveTryToks = new StringWithTokens(mainAddress);
					if (multTwelveTryToks.size() > 2 && !multTwelveTryToks.getFirstToken().equals("SAINT"))
					{
						while(!(multTwelveTryToks.getLastToken().equals("SAINT")) && (multTwelveTryToks.size() > 1))
							multTwelveTryToks.removeLast();

						if (multTwelveTryToks.size() > 1)
						{
							multTwelveTryToks.removeLast();
							useParsedAddress.setPostThoroughfareType("ST");
							useParsedAddress.setMainAddress(multTwelveTryToks.toString());

							m_resetSearchParsedAddress = true;
							USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
							m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

							// set the copy of the parsed address here
							m_handler.setParsedAddress(
								m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

							m_resetParsedAddress = true;
							return true;
						}
						// When no SAINT was found, the tokens were used up above, so the name is
						// split again and words are dropped from the end up to and including the
						// first type word found from the right: OAK AVE X gives main OAK with
						// AVE's preferred name as post type.
						StringWithTokens tempSemos = new StringWithTokens(mainAddress);
						tempSemos.getLastToken();
						boolean found = false;
						USA_ThoroughfareTypes.KeyInfo keyInfo = null;
						while (tempSemos.size() > 1 && !found)
						{
							keyInfo = USA_ThoroughfareTypes.lookupByPreferredName(tempSemos.getLastToken());
							if (keyInfo == null)
								keyInfo = USA_ThoroughfareTypes.lookupByTypeName(tempSemos.getLastToken());

							if (keyInfo != null) { found = true; }
							tempSemos.removeLast();
						}

						if (keyInfo != null)
						{
							useParsedAddress.setMainAddress(tempSemos.toString());
							// A type whose expanded name is PARK is not set as a post type; PARK
							// is written back at the end of the name instead.
							if (!(keyInfo.getExpandedTypeName()).equals("PARK"))
								useParsedAddress.setPostThoroughfareType(keyInfo.getPreferredTypeName());
							else
							{
								StringBuffer ttsss = new StringBuffer(tempSemos.toString());
								ttsss.append(" PARK");
								useParsedAddress.setMainAddress(ttsss.toString());
							}

							m_resetSearchParsedAddress = true;
							USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
							m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

							// set the copy of the parsed address here
							m_handler.setParsedAddress(
								m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

							m_resetParsedAddress = true;
							return true;
						}
					}
				}
            }

			case 95:
			{
				// main address "ST" with a pre directional: use the full directional as the main address
				m_currentCase++;

				// Outside CASS mode, a name of just ST after a pre directional, with no post
				// directional, is read as the directional being the name: N ST gives a main equal
				// to N's full name and no pre directional.
				if (!m_useCassMode && "ST".equals(mainAddress) && (useParsedAddress.getPreDirectional() != null) && (useParsedAddress.getPostDirectional() == null))
				{
					useParsedAddress.setMainAddress(USA_Directionals.getFullName(useParsedAddress.getPreDirectional()));
					useParsedAddress.setPreDirectional(null);

					m_resetSearchParsedAddress = true;
					USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
					m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

					// set the copy of the parsed address here
					m_handler.setParsedAddress(
						m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

					m_resetParsedAddress = true;
					return true;
				}
			}

            case 96:
			{
             	// directional main address after a pre directional: prefix it with "AND"
				m_currentCase++;
				// Outside CASS mode, when both the pre directional and the whole name are
				// directionals, AND is put in front: pre directional N with main WEST gives main
				// AND WEST.
				if (!m_useCassMode && (useParsedAddress.getPreDirectional() != null) && USA_Directionals.isDirectional(useParsedAddress.getMainAddress()))
				{
					StringBuffer ptrb = new StringBuffer("AND ");
					ptrb.append(useParsedAddress.getMainAddress());
					useParsedAddress.setMainAddress(ptrb.toString());

					m_resetSearchParsedAddress = true;
					USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
					m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

					// set the copy of the parsed address here
					m_handler.setParsedAddress(
						m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

					m_resetParsedAddress = true;
					return true;
				}
            }

			case 97:
			{
				// move a trailing directional of the main address into the post directional
				m_currentCase++;
				// Outside CASS mode, without directionals, a trailing directional word moves to
				// the post directional in abbreviated form: MAIN NORTH gives main MAIN and NORTH's
				// abbreviation as post directional, and a one-word name such as NORTH is left
				// empty.
				if (!m_useCassMode && (mainAddress != null) && (useParsedAddress.getPreDirectional() == null) && (useParsedAddress.getPostDirectional() == null))
				{
					StringWithTokens multFourTryToks = new StringWithTokens(mainAddress);
					if (multFourTryToks.size() > 0 && USA_Directionals.isDirectional(multFourTryToks.getLastToken()))
					{
						String semoDirectional = multFourTryToks.removeLast();
						useParsedAddress.setMainAddress(new StringBuffer(multFourTryToks.toStringWithSep(' ')).toString());
						useParsedAddress.setPostDirectional(USA_Directionals.getAbbreviation(semoDirectional));

						m_resetSearchParsedAddress = true;
						USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
						m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

						// set the copy of the parsed address here
						m_handler.setParsedAddress(
							m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

						m_resetParsedAddress = true;
						return true;
					}
				}
            }

			case 98:
			{
				// strip non alphanumeric characters from the input main address and reparse
				m_currentCase++;

				// Outside CASS mode and not single-line, removes every character that is not a
				// letter or digit from each word of the input main address and reparses if
				// anything was removed, e.g. O'NEIL ST. becomes ONEIL ST.
				if (!m_useCassMode  && !((USA_IConstraints)constraints).getUseSingleLineAddress())
				{
					boolean edited = false;
					boolean isFirst = true;
					StringWithTokens multKillTryToks = new StringWithTokens(m_handler.getInputAddress().getMainAddress());
					StringBuffer loveItTwist = new StringBuffer();

					for (StringWithTokens.TokenIterator iter1 = multKillTryToks.iterator(); iter1.hasNext();)
					{
						char charArr[] = iter1.next().toCharArray();
						for (int k = 0; k < charArr.length; k++)
						{
							if (!Character.isLetterOrDigit(charArr[k]))
							{
								edited = true;
								// The character at k is cut out by copying the parts before and
								// after it into an array one shorter; k-- then checks the
								// character that moved into position k.
								char charArry[] = new char[charArr.length - 1];
								if (k != 0)
									System.arraycopy(charArr, 0, charArry, 0, k);

								if (k != charArr.length - 1)
									System.arraycopy(charArr, k + 1, charArry, k, (charArr.length - k) - 1);

								charArr = charArry;
								k--;
							}
						}

						if (isFirst)
						{isFirst = false;}
						else
						{ loveItTwist.append(' '); }

						loveItTwist.append(charArr);
					}

					if (edited)
					{
						// Only a copy of the input is changed, so the input address itself stays
						// as entered.
						AddressImpl cleanedAddress = new AddressImpl(m_handler.getInputAddress());
						cleanedAddress.setMainAddress(loveItTwist.toString());

						// save the current parsedaddress
						m_savedParsedAddress =
							new USA_ParsedAddress(m_handler.getParsedAddress());

						// parse the new address
						m_handler.getParseHandler().getParsedAddresses(cleanedAddress, constraints);

						((ICoreStreetGeocoder)m_handler).setSearchParsedAddress(m_handler.getParsedAddress());

						// fix up the flags
						m_resetSearchParsedAddress = true;
						m_resetParsedAddress = true;
						return true;
					}
				}
			}

			case 99:
			{
            	// move a leading 1/2 or 1/4 fraction of the main address onto the address number
				m_currentCase++;
				// Outside CASS mode, with an address number that has no trailer, a first word
				// starting with 1/2 or 1/4 joins the number: 123 with main 1/2 MAIN gives number
				// 123 1/2 and main MAIN. Only the first three characters of that word are kept.
				if ((!m_useCassMode) & (useParsedAddress.getMainAddress() != null) && (useParsedAddress.getAddressNumber() != null) && useParsedAddress.getParsedAddressNumber() != null && useParsedAddress.getParsedAddressNumber().hasAddressTrailer()== false)
				{
					StringWithTokens multtkokens = new StringWithTokens(mainAddress," ");
					if (multtkokens.size() > 1)
					{
						StringWithTokens.TokenIterator iter = multtkokens.iterator();
						String subF = iter.next();
						if (subF !=null && (subF.startsWith("1/2") || subF.startsWith("1/4") ))
	                    {
		                    boolean isFirst = true;
							StringBuffer newAddrs = new StringBuffer(useParsedAddress.getAddressNumber());
							newAddrs.append(' ');
							newAddrs.append(subF.substring(0,3));
							StringBuffer newMain = new StringBuffer();

							while (iter.hasNext())
							{
								if (isFirst)
								{isFirst = false; }
			                    else
			                    { newMain.append(' '); }

	                    		newMain.append(iter.next());
							}

							useParsedAddress.setAddressNumber(newAddrs.toString());
							useParsedAddress.setMainAddress(newMain.toString());

							m_resetSearchParsedAddress = true;
							USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
							m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

							// set the copy of the parsed address here
							m_handler.setParsedAddress(
								m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

							m_resetParsedAddress = true;
							return true;
						}
					}
				}
			}

			case 100:
			{
				// military address: keep only a leading number of the main address
				m_currentCase++;
				// Outside CASS mode, for a military address whose name of two or more words starts
				// with a number, the name becomes that number alone.
				if (!m_useCassMode && mainAddress != null && useParsedAddress.isMilitary())
				{
					StringWithTokens multBaseTryToks = new StringWithTokens(mainAddress);
					if (multBaseTryToks.size() > 1)
					{
						String baseNumz = multBaseTryToks.getToken(0);
						if (StringUtilities.isNumeric(baseNumz))
						{
							useParsedAddress.setMainAddress(baseNumz);
							m_resetSearchParsedAddress = true;
							USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
							m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

							// set the copy of the parsed address here
							m_handler.setParsedAddress(
								m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

							m_resetParsedAddress = true;

							return true;
						}
					}
				}
            }

			case 101:
			{
				// remove a trailing EASTBOUND, WESTBOUND, NORTHBOUND or SOUTHBOUND
				m_currentCase++;
				// Outside CASS mode with no post directional, a trailing EASTBOUND, WESTBOUND,
				// NORTHBOUND or SOUTHBOUND is dropped, ignoring case.
				if (!m_useCassMode && useParsedAddress.getPostDirectional() ==null)
				{
					StringWithTokens tempTokenz = new StringWithTokens(mainAddress);
					if (tempTokenz.size() > 1 && (tempTokenz.getLastToken().equalsIgnoreCase("EASTBOUND") || tempTokenz.getLastToken().equalsIgnoreCase("WESTBOUND") || tempTokenz.getLastToken().equalsIgnoreCase("NORTHBOUND") || tempTokenz.getLastToken().equalsIgnoreCase("SOUTHBOUND")))
					{
						tempTokenz.removeLast();

						useParsedAddress.setMainAddress(tempTokenz.toString());
						ParsedNumber parsedAddNum = useParsedAddress.getParsedAddressNumber();

						// move the suffix number of the address number into the unit
						if (parsedAddNum != null && parsedAddNum.getNumberSeparator()!=null && parsedAddNum.getNumFields() == 3)
						{
							// Same suffix-to-unit move as case 32, done in the same call as the
							// word removal.
							ParsedNumber newNumber  = new ParsedNumber(parsedAddNum);
							newNumber.setNumberSeparator(null);
							useParsedAddress.setUnitType("#");
							useParsedAddress.setUnitValue(String.valueOf(parsedAddNum.getSuffixNumber()));
							newNumber.setSuffixNumberExists(false);
							useParsedAddress.setAddressNumber(newNumber.getCombinedAddressNumber());
						}

						m_resetSearchParsedAddress = true;
						USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
						m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

						// set the copy of the parsed address here
						m_handler.setParsedAddress(
							m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

						m_resetParsedAddress = true;
						return true;
					}
				}
            }

			case 102:
			{
				// use the main address of a well scoring earlier candidate
				m_currentCase++;
				// Outside CASS mode, copies the main address and post type of a candidate whose
				// main-address score is above .75 into the search address; the candidate saved on
				// the first pass is preferred over the current first result.
				USA_InternalCandidateAddress tempCandidate = null;
                if (m_handler.getIntermediateMatchResults() !=null && m_handler.getIntermediateMatchResults().size() > 0) { tempCandidate = (USA_InternalCandidateAddress)m_handler.getIntermediateMatchResults().get(0); }
                USA_InternalCandidateAddress candidateAddress;
				if (m_saveCand == null) { candidateAddress = tempCandidate; }
				else { candidateAddress = m_saveCand; }

				// not for interstate names like "I35", "I 35" or "I-35"
				boolean tryFurther = false;
				// tryFurther marks interstate forms such as I35, I 35 and I-35, which are
				// excluded, as are names starting with a digit.
				if (mainAddress != null && mainAddress.length() > 1 && mainAddress.charAt(0) == 'I')
				{
					if (Character.isDigit(mainAddress.charAt(1))) { tryFurther = true; }
					else if (mainAddress.length() > 2 && (mainAddress.charAt(1) == ' ' || mainAddress.charAt(1) == '-') && Character.isDigit(mainAddress.charAt(2)))
					{ tryFurther = true; }
				}

				if ((!m_useCassMode) && (mainAddress != null) && (candidateAddress!= null) && (!Character.isDigit(mainAddress.charAt(0))) && (tryFurther == false) && candidateAddress.getMainAddressScore() > .75)
				{
					// Example: candidate OAK with post type AVE gives main OAK AVE, while the
					// search address keeps its own post type field.
					StringBuffer newMainAddressBuff = new StringBuffer(candidateAddress.getMainAddress());
					if (candidateAddress.getPostThoroughfareType() != null)
					{newMainAddressBuff.append(" ");newMainAddressBuff.append(candidateAddress.getPostThoroughfareType());}
					useParsedAddress.setMainAddress(newMainAddressBuff.toString());

					m_resetSearchParsedAddress = true;
					USA_ParsedAddress savedParsed = (USA_ParsedAddress)m_handler.getParsedAddress();
					m_savedParsedAddress = new USA_ParsedAddress(savedParsed);

					// set the copy of the parsed address here
					m_handler.setParsedAddress(
						m_scoringHandler.makeParsedAddressCopy( useParsedAddress ));

					m_resetParsedAddress = true;
					return true;
				}
            }

			case 103:
			{
				// alternate soundex codes for a non numeric, non directional main address
				m_currentCase++;
				// Outside CASS mode and without must-match, sets the alternate soundex key to 31
				// for names that do not start with a digit and are not a directional longer than
				// two characters. No reset flag is set, so nothing is restored on the next call,
				// and the key is removed at its start.
				if ( !m_useCassMode && !m_mustMatchSt )
				{
					boolean technoDir = false;
					if (mainAddress.length() > 2 && USA_Directionals.isDirectional(mainAddress) )
					{ technoDir = true; }

					if ((!Character.isDigit(mainAddress.charAt(0))) && technoDir == false)
					{
						constraints.setCustomObject("KEY_USA_ALTERNATE_SOUNDEX_CODES",new Integer(31));
						return true;
					}
				}
            }

			// The counter is now past 103 and is not reset here, so later calls keep returning
			// false until resetCurrentCase, adjustRetryFlags or one of the restarts at the top
			// sets it back to 0. Clearing the single-line guard lets that restart happen again on
			// the next call.
			default:
			{
				// no more cases
                m_resetSingleLineAddressCase = false;
            	return false;
            }
		}
	}

	/**
	 * Combines two lists of candidate addresses into a single list of candidates.
	 *
	 * @param toList the list to which to add the candidates from fromList.
	 * @param fromList the list from which to get candidates to add to toList.
	 */
	@Override
	public void combineCandidateLists(List toList, List fromList)
	{
		// Merging is left entirely to the core geocoder.
		m_coreStreetSingleAddressGeocoder.combineCandidateLists(toList,fromList);
	}

	/**
	 *	Removes duplicate candidate addresses from the list.
	 *
	 *	@param list the list on which to remove the duplicates
	 */
	@Override
	public void removeDuplicateCandidates(List list)
	{
		// Duplicate removal follows the core geocoder's rules.
		m_coreStreetSingleAddressGeocoder.removeDuplicateCandidates(list);
	}

	// Resets the CurrentCase value to 0 to ensure that we work the cases from the beginning.
	public final void resetCurrentCase()
	{
		// Only the counter and the two reset flags are cleared; the snapshot, the S5 and
		// single-line guards and the one-shot flags keep their values. Because the reset flags are
		// cleared, a variation still applied to the handler's addresses is not undone by the next
		// call.
		m_currentCase = 0;
		m_resetSearchParsedAddress = false;
		m_resetParsedAddress = false;
	}

	public static void adjustRetryFlags( boolean adjustFlags )
	{
		// Writes the shared static field; passing false cancels a restart that no instance has
		// consumed yet.
		m_AdjustRetryFlags = adjustFlags;
	}
}
