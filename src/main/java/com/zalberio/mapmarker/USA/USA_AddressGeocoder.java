/*
 * Geocodes a US address by wrapping a core geocoder with US-specific steps before and after the
 * match. geocode adjusts the parsed address (intersection address numbers, Queens city names),
 * runs the core geocoder, and for dual addresses runs it a second time on the other address and
 * picks which side's close candidates to keep. It then sets the unique-match flag. When no unique
 * match is found, it may replace all results with a single built candidate for a unique ZIP, a
 * LACSLink conversion or a CASS PO Box. The handler is the shared state: the core geocoder writes
 * match results and the geocode result into it, and this class reads and rewrites them.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.USA.dp.LACSLink.LACSConversionException;
import com.zalberio.mapmarker.USA.dp.LACSLink.LACSConvertedRecord;
import com.zalberio.mapmarker.USA.dp.LACSLink.LACSHashException;
import com.zalberio.mapmarker.USA.dp.USPS.DistinctZipCodeCounterProvider;
import com.zalberio.mapmarker.USA.dp.binary.USA_DataManager;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.core.address.CoreAddressGeocoder;
import com.zalberio.mapmarker.core.address.IAddressGeocoder;
import com.zalberio.mapmarker.utils.FileUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

public class USA_AddressGeocoder implements IAddressGeocoder {

	/**
	 * Loaded once per class. The keys are read as "1", "2", … in order by the Queens retry loop;
	 * if loading throws IOException the set is empty and that loop does not run.
	 */
	private static final String					QUEENS_CITIES_FILE = "com.zalberio.mapmarker.USA.USA_QueensCities.properties";
	private static Properties			            m_QueensCities;

	static {
		try {
			m_QueensCities = FileUtilities.loadProperties(QUEENS_CITIES_FILE);
		} catch (IOException e) {
			m_QueensCities = new Properties();
		}
	}
	
	/**
	 * Does all the matching; each call writes its candidates into the handler's match results,
	 * which the code below reads right after each call.
	 */
	IAddressGeocoder m_coreGeocoder = new CoreAddressGeocoder();
	
	/**
	 * Returns retResult, or handler.getGeocodeResult() when a single built candidate has replaced
	 * the match results.
	 */
	public GeocodeResult geocode(IConstraints constraints, ResourceBundle resources) throws MMInternalFatalException, MapMarkerInternalException
	{
		IHandler handler = constraints.getHandler();

		USA_IConstraints usaConstraints = USA_Constraints.convertFromConstraints(constraints);

		GeocodeResult retResult = null;

		ArrayList additionalCassingLINKCandidates = new ArrayList();
		ArrayList additionalCassingLINKSecondaryCandidates = new ArrayList();

		boolean bNumberSuppressionOccurred = false;
		String origAddressNumber = null;
		String origAddressNumberArray1 = null;

		boolean isCass = usaConstraints.isCassMode();
		// In DPV mode the parsed ZIP is counted before any matching, once per call.
		if (usaConstraints.isDpvMode()) {
			if (handler.getParsedAddress() != null) {
				DistinctZipCodeCounterProvider.getCounter().countZipCode(handler.getParsedAddress().getPostCode1());
			}
		}

		USA_ParsedAddress origDualAddress = null;
		USA_ParsedAddress parsedAddress = (USA_ParsedAddress)handler.getParsedAddress();
		// Captured before the first geocode, because the parsed address is swapped for this dual
		// address at the second pass.
		if(parsedAddress.isDualAddress()) {
			origDualAddress = parsedAddress.getDualParsedAddress();
		}

		// For intersections that must match address numbers, both streets' numbers are cleared so
		// the core match ignores them. They are put back after matching.
		if(handler.isParsedIntersection()) {
			if ((usaConstraints.isMustMatchAddressNumber())){
				origAddressNumber =
					((IConstraints)usaConstraints).getHandler().getParsedAddress().getAddressNumber();

				origAddressNumberArray1 =
					((IConstraints)usaConstraints).getHandler().getParsedAddressArray()[1].getAddressNumber();

				if( origAddressNumber != null ) {
					((IConstraints)usaConstraints).getHandler().getParsedAddress().setAddressNumber((String)null);
					bNumberSuppressionOccurred = true ;
				}
				if( origAddressNumberArray1 != null ) {
					((IConstraints)usaConstraints).getHandler().getParsedAddressArray()[1].setAddressNumber((String)null);
					bNumberSuppressionOccurred = true ;
				}
			}
		}

		boolean doStandardProcessing = true;
		// Queens, NY with a 5-character ZIP: city and state are cleared so the match relies on the
		// ZIP. Queens, NY with no ZIP: the retry loop below is used instead. Any other ZIP length
		// is left as is.
		if (parsedAddress.getAreaName3() != null && parsedAddress.getAreaName3().equals("QUEENS")
			 && parsedAddress.getAreaName1() != null && parsedAddress.getAreaName1().equals("NY")
			 && parsedAddress.getPostCode1() != null && parsedAddress.getPostCode1().length() == 5){
			parsedAddress.setAreaName3(null);
			parsedAddress.setAreaName1(null);
		}else if (parsedAddress.getAreaName3() != null && parsedAddress.getAreaName3().equals("QUEENS")
			 	&& parsedAddress.getAreaName1() != null && parsedAddress.getAreaName1().equals("NY")
			 	&& parsedAddress.getPostCode1() == null) {
			doStandardProcessing = false;
		}

		if (doStandardProcessing) {
			retResult = m_coreGeocoder.geocode(usaConstraints, resources);
		} else {
			// Try each Queens city name until one gives an exact area match
			int numCloseCandidates = 0;
			GeocodeResult tempResult = null;
			// Stops at the first city whose top candidate has an area-name-3 score of exactly
			// 1.00. For example, with three cities where city 2 matches, only two runs are made,
			// and the parsed address keeps city 2.
			for(int qCnt = 1; qCnt <= m_QueensCities.size() && numCloseCandidates == 0; qCnt++){
				String curQueensCity = (String)m_QueensCities.get(String.valueOf(qCnt));
				usaConstraints.getHandler().getParsedAddress().setAreaName3(curQueensCity);
				usaConstraints.getHandler().getInputAddress().setAreaName3(curQueensCity);
				tempResult = m_coreGeocoder.geocode(usaConstraints, resources);
				if (tempResult.getNumberCloseCandidates() > 0) {
					ICandidate candidate = (ICandidate)handler.getMatchResults().get( 0 );
					if (candidate instanceof USA_InternalCandidateAddress &&
						((USA_InternalCandidateAddress)candidate).getAreaName3Score() == 1.00 )
						numCloseCandidates = 1;
				}
			}
			// Only reached when the city list is empty; one plain run is made with the city still
			// "QUEENS".
			if (tempResult == null) {
				tempResult = m_coreGeocoder.geocode(usaConstraints, resources);
			}
			// The input address gets its city back, while the parsed address keeps the last city
			// that was tried.
			usaConstraints.getHandler().getInputAddress().setAreaName3("QUEENS");
			retResult = tempResult;

			// With no exact city match, all counts are zeroed. Otherwise each internal candidate's
			// city score is lowered to 0.99, so none reports an exact score for a city the input
			// did not give.
			if (numCloseCandidates == 0) {
				retResult.setNumberCloseCandidates( 0 );
				retResult.setNumberCandidates( 0 );
			} else {
				for (int i = 0; i < retResult.getNumberCandidates(); i++){
					ICandidate candidate = (ICandidate)handler.getMatchResults().get( i );
					if (candidate instanceof USA_InternalCandidateAddress)
						((USA_InternalCandidateAddress)candidate).setAreaName3Score( 0.99 );
				}
			}
		}

		// Restores both numbers, including a null original, so the handler's parsed address is as
		// it was given.
		if(bNumberSuppressionOccurred) {
			((IConstraints)usaConstraints).getHandler().getParsedAddress().setAddressNumber(origAddressNumber);
			((IConstraints)usaConstraints).getHandler().getParsedAddressArray()[1].setAddressNumber(origAddressNumberArray1);
		}

		if(origDualAddress != null) {
			boolean firstCandidateCloseMatch = true;
			boolean secondCandidateCloseMatch = true;
			boolean groupAddress = false;
			boolean bPrimarySecondaryMatch = false;
			boolean bUsePrimary = false;
			boolean bUseSecondary = false;

			// A non-empty generic field 1 marks a group address, which makes the primary side win
			// a one-to-one tie. It is cleared when only one side has a candidate.
			if ((usaConstraints.getHandler().getInputAddress().getGenericField1()!=null) && usaConstraints.getHandler().getInputAddress().getGenericField1().length() > 0) {
				groupAddress = true;
			}

			// The first pass's counts and list are saved before the second geocode overwrites
			// retResult and the handler's results.
			int origNumberCloseCandidates = retResult.getNumberCloseCandidates();
			int origNumberCandidates      = retResult.getNumberCandidates();
			List origList = handler.getMatchResults();
			usaConstraints.getHandler().setParsedAddress(origDualAddress);
			retResult = m_coreGeocoder.geocode(usaConstraints, resources);
			List dualList = handler.getMatchResults();

			// A side counts as a close match only if its first entry is a
			// USA_InternalCandidateAddress; otherwise the casts below are skipped for that side.
			if(origList != null && !(origList.get(0) instanceof USA_InternalCandidateAddress)){
				firstCandidateCloseMatch = false;
			}
			if(dualList != null && !(dualList.get(0) instanceof USA_InternalCandidateAddress)){
				secondCandidateCloseMatch = false;
			}

			USA_InternalCandidateAddress firstCandidate = null;
			USA_InternalCandidateAddress secondCandidate = null;
			if(origNumberCloseCandidates > 0 && firstCandidateCloseMatch) {
				firstCandidate = (USA_InternalCandidateAddress)origList.get(0);
			}
			if(retResult.getNumberCloseCandidates() > 0 && secondCandidateCloseMatch) {
				secondCandidate = (USA_InternalCandidateAddress)dualList.get(0);
			}

			// If exactly one side has a close candidate, that side is chosen.
			if (firstCandidate != null && secondCandidate == null) {
				bUsePrimary = true;
				groupAddress = false;
			} else if (secondCandidate != null && firstCandidate == null) {
				bUseSecondary = true;
				groupAddress = false;
			}

			// Many against one: the side with exactly one non-'G' close candidate wins, and the
			// other side's close flags and count are cleared. For example, 3 primary close
			// candidates against 1 secondary 'S' record selects the secondary.
			if(origNumberCloseCandidates > 1 && retResult.getNumberCloseCandidates() == 1 && secondCandidateCloseMatch && secondCandidate.getRecordType() != 'G') {
				bUseSecondary = true;
				for(int ll =0; ll < origNumberCloseCandidates; ll++) {
					((USA_InternalCandidateAddress)origList.get(ll)).setCloseMatchFlag(false);
				}
				origNumberCloseCandidates = 0;

			} else if (origNumberCloseCandidates == 1 && retResult.getNumberCloseCandidates() > 1 && firstCandidateCloseMatch && firstCandidate.getRecordType() != 'G') {
				bUsePrimary = true;
				for(int cc = 0; cc < retResult.getNumberCloseCandidates(); cc++) {
					((USA_InternalCandidateAddress)dualList.get(cc)).setCloseMatchFlag(false);
				}
				retResult.setNumberCloseCandidates(0);

			} else 	if (origNumberCloseCandidates == 1 && retResult.getNumberCloseCandidates() == 1) {
				if (groupAddress) {
					if(secondCandidateCloseMatch)
						((USA_InternalCandidateAddress)dualList.get(0)).setCloseMatchFlag(false);
					bUsePrimary = true;

				} else if (firstCandidateCloseMatch &&
					    ((firstCandidate.getRecordType() == 'P' && isCass) ||
						  (! isCass && firstCandidate.getRecordType() == 'S'))) {
					if(secondCandidateCloseMatch)
						((USA_InternalCandidateAddress)dualList.get(0)).setCloseMatchFlag(false);
					bUsePrimary = true;

				} else if ( secondCandidateCloseMatch &&
						  ((secondCandidate.getRecordType() == 'P' && isCass) ||
						   (! isCass && secondCandidate.getRecordType() == 'S'))) {
					if(firstCandidateCloseMatch)
						((USA_InternalCandidateAddress)origList.get(0)).setCloseMatchFlag(false);
					bUseSecondary = true;

				} else if (firstCandidateCloseMatch &&
						   firstCandidate.getRecordType() != 'G') {
					if(secondCandidateCloseMatch)
						((USA_InternalCandidateAddress)dualList.get(0)).setCloseMatchFlag(false);
					bUsePrimary = true;
				} else if ( secondCandidateCloseMatch &&
						 	secondCandidate.getRecordType() != 'G') {
					if(firstCandidateCloseMatch)
						((USA_InternalCandidateAddress)origList.get(0)).setCloseMatchFlag(false);
					bUseSecondary = true;
				}
				if (bUsePrimary) {
					retResult.setNumberCloseCandidates(0);
				}
				else if (bUseSecondary) {

					origNumberCloseCandidates = 0;
				}
			}

			// If the primary kept close candidates and the secondary list is usable, the two lists
			// are joined, the counts are summed, and the list is sorted by DualAddressComparator
			// and reversed, so it ends in descending comparator order. Otherwise only the primary
			// counts are kept.
			DualAddressComparator comp = new DualAddressComparator();

			if (origList != null && firstCandidateCloseMatch && origNumberCloseCandidates > 0) {
				if (dualList != null && secondCandidateCloseMatch) {
					origList.addAll(dualList);
					retResult.setNumberCandidates(origNumberCandidates + retResult.getNumberCandidates());
					retResult.setNumberCloseCandidates(origNumberCloseCandidates + retResult.getNumberCloseCandidates());

					Collections.sort(origList,comp);
					Collections.reverse(origList);

				} else {
					retResult.setNumberCandidates(origNumberCandidates);
					retResult.setNumberCloseCandidates(origNumberCloseCandidates);
				}
				handler.setMatchResults(origList);

			} else if (origList == null && dualList != null && !secondCandidateCloseMatch) {
			} else if (origList != null && !firstCandidateCloseMatch && origList != null && !secondCandidateCloseMatch) {

				if(retResult.getNumberCloseCandidates() < 1 && origNumberCloseCandidates > 0) {
					retResult.setNumberCandidates(origNumberCandidates);
					retResult.setNumberCloseCandidates(origNumberCloseCandidates);
					handler.setMatchResults(origList);
				}
			}

			// With a single close result, the chosen candidate's generic field 1 gets the other
			// address formatted as a street line, with record type 'P' when that address is a PO
			// Box.
			if (retResult.getNumberCloseCandidates() == 1 && bUsePrimary && firstCandidateCloseMatch) {
				USA_InternalCandidateAddress add1 = new USA_InternalCandidateAddress(
					parsedAddress.getDualParsedAddress());
				if (parsedAddress.getDualParsedAddress().isPOBox()) {
					add1.setRecordType('P');
				}
				String strAdd1 = add1.getFormattedStreetAddress();
				((USA_InternalCandidateAddress)handler.getMatchResults().get( 0 )).setGenericField1( strAdd1 );
			} else if (retResult.getNumberCloseCandidates() == 1 && bUseSecondary && secondCandidateCloseMatch) {
				USA_InternalCandidateAddress add2 = new USA_InternalCandidateAddress(
					parsedAddress);
				if (parsedAddress.isPOBox()) {
					add2.setRecordType('P');
				}
				String strAdd2 = add2.getFormattedStreetAddress();
				((USA_InternalCandidateAddress)handler.getMatchResults().get( 0 )).setGenericField1( strAdd2 );
			}
		}

		// A match is unique only with exactly one close candidate. In CASS mode, a
		// best-range-multiple candidate loses that status and its close count. A non-perfect
		// Puerto Rico match whose main address contains "FD ROOSEVELT" loses the unique flag but
		// keeps its close count of 1.
		if (retResult.getNumberCloseCandidates() == 1) {
			retResult.setUniqueMatchFound(true);
			if (isCass) {
				ICandidate candidate = (ICandidate)handler.getMatchResults().get( 0 );
				if (candidate instanceof USA_InternalCandidateAddress) {
					if (((USA_InternalCandidateAddress)candidate).isBestRangeMultiple()) {
						retResult.setUniqueMatchFound(false);
						((USA_InternalCandidateAddress)candidate).setCloseMatchFlag(false);
						retResult.setNumberCloseCandidates(0);
					}
					else if (((USA_ParsedAddress)constraints.getHandler().getParsedAddress()).getIsPR() &&
						!((USA_InternalCandidateAddress)candidate).isPerfectMatch()) {
						if (constraints.getHandler().getParsedAddress().getMainAddress().indexOf("FD ROOSEVELT") >= 0) {
							retResult.setUniqueMatchFound(false);
						}
					}

				}
			}
		} else {
			retResult.setUniqueMatchFound(false);
		}
		// Fallbacks are tried in order, and the first that applies returns the handler's result:
		// unique ZIP with a main address, then a LACSLink conversion, then a CASS PO Box.
		if (!retResult.isUniqueMatchFound()) {
			if (((USA_ParsedAddress)handler.getParsedAddress()).isUniqueZip() &&
				handler.getParsedAddress().getMainAddress() != null) {
				UniqueZipNoMatchCandidateAddress candidate =
					new UniqueZipNoMatchCandidateAddress((USA_ParsedAddress)handler.getParsedAddress(), handler.getInputAddress());
				makeFakeCandidateList(handler, candidate);
				return handler.getGeocodeResult();
			}
			if (usaConstraints.getUseLACSLink()) {
				USA_ParsedAddress pa = (USA_ParsedAddress)handler.getParsedAddress();
				if (pa != null && pa.getPostCode1() != null) {
					LACSConvertedRecord convertedRecord =
						((USA_DataManager)handler.getDataManager()).findLACSConvertedRecord(pa, -1);
					if (convertedRecord != null) {
						try {
							CandidateAddress lacsAddress =
								((USA_DataManager)handler.getDataManager()).
									getLACSOutputAddress(convertedRecord,
											   pa, -1, null,
											   usaConstraints);
							if (lacsAddress != null) {
								makeFakeCandidateList(handler, new LACSLinkCandidateAddress(lacsAddress));
								return handler.getGeocodeResult();
							}
						} catch (LACSConversionException lce) {
							makeFakeCandidateList(handler,
								new LACSLinkCandidateAddress(pa,
								handler.getInputAddress(), usaConstraints, lce));
								return handler.getGeocodeResult();
						} catch (LACSHashException le) {
							makeFakeCandidateList(handler,
								new LACSLinkCandidateAddress(pa,
								handler.getInputAddress(), usaConstraints, le));
								return handler.getGeocodeResult();
						}
					}
				}
			}
			// Checks the handler's result, not retResult. It applies only to non-dual,
			// non-military PO Boxes, which get a standardized candidate with record type 'P'.
			if (usaConstraints.isCassMode()
				&& !parsedAddress.isDualAddress()
				&& handler.getGeocodeResult().getNumberCloseCandidates() == 0) {
				USA_ParsedAddress pa = (USA_ParsedAddress) handler.getParsedAddress();
				if (pa.isPOBox() && !pa.isMilitary()) {
					USA_InternalStandardizedAddress pai =
						new USA_InternalStandardizedAddress(pa);
					pai.setRecordType('P');
					makeFakeCandidateList(handler, pai);
					return handler.getGeocodeResult();
				}
			}
		}
		return retResult;
	}

	public USA_AddressGeocoder() {}

	/**
	 * Replaces the match results with a one-element list and sets the handler's result to 1
	 * candidate, 1 close and unique. Callers then return handler.getGeocodeResult() so that the
	 * caller sees these values.
	 */
	private void makeFakeCandidateList(IHandler handler, ICandidate candidate) {
		java.util.List candidateList = new java.util.ArrayList();
		candidateList.add(candidate);
		handler.setMatchResults(candidateList);
		handler.getGeocodeResult().setNumberCandidates(1);
		handler.getGeocodeResult().setNumberCloseCandidates(1);
		handler.getGeocodeResult().setUniqueMatchFound(true);
	}
}
