/*
 * Drives the retry strategies used to geocode a French street address when a search fails. Each
 * call to generateNewCase first puts back the handler's parsed and search-parsed addresses that
 * the previous call rewrote. It then advances a case counter through rewrites of the main address,
 * city, thoroughfare type and address number, and returns true while it has set up a new variant
 * to search. When the numbered cases run out, or straight away when no SACs were found, the
 * default branch relaxes the constraints: it leaves the strict first pass, drops string keys,
 * widens the search area level and finally moves tokens between street and city, restarting the
 * case counter each time. State shared across calls includes the case counters, saved copies of
 * the addresses with their reset flags, and the lookup keys built by initializeKeys.
 */
package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.FRA.parser.FRA_Standardizer;
import com.zalberio.mapmarker.FRA.parser.FRA_ThoroughfareTypes;
import com.zalberio.mapmarker.FRA.singleline.FRA_SingleLineComparatorUtils;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.IScoringHelper;
import com.zalberio.mapmarker.core.address.CoreStreetSingleAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.IResettableStreetSingleAddressGeocoder;
import com.zalberio.mapmarker.core.address.IStreetSingleAddressGeocoder;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class FRA_StreetSingleAddressGeocoder implements IResettableStreetSingleAddressGeocoder {
	/** Constant used to store the Internal Relaxation Case state.
	*/
	public static final String SHIFTED_CITY_TOKENS = "SHIFTED_CITY_TOKENS";
	/**
	 * Like SHIFTED_CITY_TOKENS, these are stored as custom strings whose value equals the key.
	 * Only whether getCustomString returns null is tested, so each street/city move in the default
	 * branch is tried once until the markers are removed when no strategy is left.
	 */
	public static final String SWAPPED_SINGLELINE_TOKENS = "SWAPPED_SINGLELINE_TOKENS";
	public static final String ALL_TOKENS_IN_STREET = "ALL_TOKENS_IN_STREET";

	private static String[] saints = {"SAINTE","SAINT"};

	/**
	 * Index of the next case in the switch of generateNewCase. Any value outside 0..19, including
	 * Integer.MAX_VALUE, lands in the default relaxation branch.
	 */
	private int m_currentCase          = 0;
	/**
	 * Counter handed to applyAlternateStandardization in case 3. It grows by one per attempt
	 * across calls and returns to 0 only when case 3 runs out of alternatives.
	 */
	private int m_internalCase         = 0;
	private boolean m_mustMatchSt       = false;
	/**
	 * Search main address captured by initializeKeys. Later cases build their rewrites from it
	 * rather than from spa's main address, which earlier cases have overwritten.
	 */
	private String m_simplifiedMainAddr = null;
	private String m_shortestLookupKey  = null;
	/**
	 * True only when the main address has a space at an index above 0, so that m_shortestLookupKey
	 * is a real last token and not the whole string.
	 */
	private boolean m_bHasDistinctLastToken = false;

	/**
	 * Each reset flag is paired with the saved copy below it. When the flag is set, the next
	 * generateNewCase call installs that copy in the handler before trying another case.
	 */
	protected boolean m_resetParsedAddress = false;
	private Address m_savedParsedAddress = null;

	protected boolean m_resetSearchParsedAddress = false;
	private Address m_savedSearchParsedAddress = null;

	/**
	 * Copy of the handler's parsed address taken on the first generateNewCase call. The swap and
	 * city-into-street moves start from it, and the final reset goes back to it.
	 */
	private Address m_originalParsedAddress;
	/**
	 * Address the current set of keys was built from. The relaxation steps reset the handler back
	 * to it, so after a street/city move they restart from the moved version.
	 */
	private Address m_currentRetryParsedAddress;

	/**
	 * Candidate-list operations are delegated to this core geocoder unchanged.
	 */
	protected IStreetSingleAddressGeocoder m_coreStreetSingleAddressGeocoder = new CoreStreetSingleAddressGeocoder();
	protected CoreHandler m_handler;
	protected IScoringHelper m_scoringHandler;

	/**
	 * The handler must be both a CoreHandler and an ICoreStreetGeocoder; otherwise the casts throw
	 * ClassCastException.
	 */
	public FRA_StreetSingleAddressGeocoder(IHandler handler) {
		m_handler       = (CoreHandler)handler;
		m_scoringHandler= ((ICoreStreetGeocoder)handler).getScoringHelper();

		if (m_scoringHandler == null) {
		}
	}

	public void combineCandidateLists(List savedCandidates, List newCandidates) {
		m_coreStreetSingleAddressGeocoder.combineCandidateLists(savedCandidates, newCandidates);
	}

	public void removeDuplicateCandidates(List candidates) {
		m_coreStreetSingleAddressGeocoder.removeDuplicateCandidates(candidates);
	}

	/**
	 * Both setters write straight to the handler, so later getSearchParsedAddress and
	 * getParsedAddress calls see the replacement. This is how generateNewCase restores a saved
	 * copy.
	 */
	public void setSearchParsedAddress(Address pa) {
		m_handler.setSearchParsedAddress(pa);
	}

	public void setParsedAddress(Address pa) {
		m_handler.setParsedAddress(pa);
	}

	public IScoringHelper getScoringHelper() {
		return m_scoringHandler;
	}

	/**
	 * Runs only on the first generateNewCase call, while m_originalParsedAddress is still null.
	 * The keys come from the search-parsed main address, while the saved original is the plain
	 * parsed address.
	 */
	private void initializeNewCases(IConstraints constraints) {
		m_mustMatchSt = constraints.isMustMatchMainAddress();
		m_originalParsedAddress = new AddressImpl(constraints.getHandler().getParsedAddress());
		initializeKeys(m_originalParsedAddress, m_handler.getSearchParsedAddress().getMainAddress());
	}

	/**
	 * Sets the lookup keys from the last space. For example, "RUE DU CHATEAU" has its last space
	 * at 6, giving the key "CHATEAU" with the flag true. A single token "CHATEAU" gives -1, so the
	 * key stays the whole string and the flag is false. A null main address leaves the key null
	 * and the flag false.
	 */
	private void initializeKeys(Address modifiedAddress, String searchMainAddress) {
		//clone primary parsed address
		m_currentRetryParsedAddress = new AddressImpl(modifiedAddress);

		m_simplifiedMainAddr = searchMainAddress;
		m_shortestLookupKey = m_simplifiedMainAddr;
		// The shortest lookup key is the last token of the main address
		int tmpidx = m_shortestLookupKey == null ? -1 : m_shortestLookupKey.lastIndexOf(' ');

		if(tmpidx > 0) {
			m_shortestLookupKey  = m_shortestLookupKey.substring(tmpidx + 1);
			m_bHasDistinctLastToken = true;
		} else {
			m_bHasDistinctLastToken = false;
		}
	}


	/**
	 * Each true return leaves the handler's addresses rewritten for one more search, and the
	 * following call undoes that rewrite before picking the next case. False means every case and
	 * relaxation is used up and the handler again holds copies of the original parsed address.
	 */
	public boolean generateNewCase(IConstraints constraints) throws MapMarkerInternalException {
		if(m_originalParsedAddress == null) {
			initializeNewCases(constraints);
		}

		// Without any SACs found go straight to the relaxation steps in default
		FRA_IConstraints fraConstraints = (FRA_IConstraints)constraints;
		// This is checked on every call. Even after resetRetrys sets the case back to 0, a search
		// without SACs goes straight to the default relaxation steps again.
		if(!fraConstraints.foundSacs()) {
			m_currentCase = Integer.MAX_VALUE;
		}

		// The markers set by cases 2 and 8 apply only to the one search that follows them, so they
		// are removed on every call.
		constraints.removeCustomObject("KEY_FRA_ALTERNATE_SOUNDEX_CODES");
		constraints.removeCustomObject("KEY_TYPE_INSERTED_IN_MAIN_ADDRESS");

		// Restore the addresses changed by the previous case
		if(m_resetParsedAddress) {
			setParsedAddress(m_savedParsedAddress);
			m_resetParsedAddress = false;
		}
		if(m_resetSearchParsedAddress) {
			setSearchParsedAddress(m_savedSearchParsedAddress);
			m_resetSearchParsedAddress = false;
		}

		Address spa = m_handler.getSearchParsedAddress();
		Address pa = m_handler.getParsedAddress();
		boolean tryAgain = false;

		// Most cases test this flag and are skipped while a PO box match is in progress. Cases 11
		// and 19 and the default branch do not test it.
		boolean matchingPOBox = Boolean.valueOf(constraints.getCustomString("POBOX_MATCH_IN_PROGRESS", "false")).booleanValue();

    StringBuilder sb;
// A case that applies sets tryAgain and leaves through "break avoid_cleanup", or returns. A case
// whose test fails falls into the next case, and that case increments m_currentCase again, so one
// call can pass several cases before one applies. A plain break inside the single-pass for loops
// only leaves the loop and then falls through.
avoid_cleanup:
		switch(m_currentCase) {
			case 0:
				// Rule 0: search with the last token of the main address only
				m_currentCase++;

        // For example, with "RUE DU CHATEAU" the search runs on "CHATEAU" alone. With a
        // single-token main address this falls through to case 1.
        if(matchingPOBox == false &&
           m_bHasDistinctLastToken == true) {
					m_savedSearchParsedAddress = new AddressImpl(spa);
					m_resetSearchParsedAddress = true;
					spa.setMainAddress(m_shortestLookupKey);
					tryAgain = true;
					break;
        }

			case 1:
				// Rule 1: search with the next to last token of the main address
				m_currentCase++;
				// For "RUE DU CHATEAU", idx is 6, tmp becomes "RUE DU", the next space is at 3 and
				// the search uses "DU". For two tokens such as "AVENUE FOCH", tmp is "AVENUE" and
				// has no further space, so the search uses "AVENUE".
				int idx = m_simplifiedMainAddr == null ? -1 : m_simplifiedMainAddr.lastIndexOf(' ');

				if(matchingPOBox == false &&
           idx > 0) {
					String tmp = m_simplifiedMainAddr.substring(0,idx);
					idx        = tmp.lastIndexOf(' ');

					if(idx > 0) {
						tmp = tmp.substring(idx + 1);
					}
					m_savedSearchParsedAddress = new AddressImpl(spa);
					m_resetSearchParsedAddress = true;
					spa.setMainAddress(tmp);
					tryAgain = true;
					break;
				}

			case 2:
				// Rule 2: last token with alternate soundex codes
				m_currentCase++;

				// The empty branch lets a PO box search fall through to case 3. Otherwise the
				// value 32 is stored under the alternate soundex key and the last token is
				// searched again; the key is removed at the start of the next call.
				if(matchingPOBox == true) {
        } else if(!m_mustMatchSt && m_shortestLookupKey != null) {
					constraints.setCustomObject("KEY_FRA_ALTERNATE_SOUNDEX_CODES", new Integer(32));
					m_savedSearchParsedAddress = new AddressImpl(spa);
					m_resetSearchParsedAddress = true;
					spa.setMainAddress(m_shortestLookupKey);
					tryAgain = true;
					break;
				}

			case 3:
				// Rule 3: alternate standardizations, one per call, until none is left
				for(;matchingPOBox == false &&
            m_simplifiedMainAddr != null &&
            spa.getGenericField1() != null;) {
					boolean bTryCase = false;
					String resimplified = FRA_Standardizer.standardizeCaseAndPunctuation(spa.getGenericField1());

					while(true) {
						String changedStandardization = FRA_Standardizer.applyAlternateStandardization(resimplified, m_internalCase);
						m_internalCase++;

						if(changedStandardization != null) {
							changedStandardization = FRA_Standardizer.standardizeString(changedStandardization);
							if(spa.getMainAddress().equalsIgnoreCase(changedStandardization)) {
								continue;
							}

							m_savedSearchParsedAddress = new AddressImpl(spa);
							m_resetSearchParsedAddress = true;
							m_savedParsedAddress = new AddressImpl(pa);
							m_resetParsedAddress = true;
							spa.setMainAddress(changedStandardization);
							pa.setMainAddress(changedStandardization);
							bTryCase = true;
						}
						break;
					}

					if(bTryCase) {
						tryAgain = true;
						break avoid_cleanup;
					}
					break;
				}
				m_currentCase++;
				m_internalCase = 0;

			case 4:
				// Rule 4: replace number words with numbers
				m_currentCase++;
				// Rewrites spa's generic field 1 after standardizing case and punctuation, and
				// applies the result to both addresses only if it differs from the current main
				// address, ignoring case.
				for(;matchingPOBox == false &&
            m_simplifiedMainAddr != null &&
			      spa.getGenericField1() != null;) {

					String resimplified = FRA_Standardizer.standardizeCaseAndPunctuation(spa.getGenericField1());
					String changedNumerics = FRA_Standardizer.replaceWordsWithNumbers(resimplified);
					changedNumerics = FRA_Standardizer.standardizeString(changedNumerics);

					if(!spa.getMainAddress().equalsIgnoreCase(changedNumerics)) {
						m_savedSearchParsedAddress = new AddressImpl(spa);
						m_resetSearchParsedAddress = true;
						m_savedParsedAddress = new AddressImpl(pa);
						m_resetParsedAddress = true;
						spa.setMainAddress(changedNumerics);
						pa.setMainAddress(changedNumerics);
						tryAgain = true;
						break avoid_cleanup;
					}

					break;
				}

			case 5:
				// Rule 5: replace numbers with words
				m_currentCase++;

				// Runs only when the current main address contains a digit. Unlike cases 4 and 6,
				// it works on m_simplifiedMainAddr, and the standardizer's output is compared
				// without a further standardizeString step.
				for(;matchingPOBox == false && StringUtilities.hasNumeric(spa.getMainAddress()) && m_simplifiedMainAddr != null;) {
          String changedNumerics = FRA_Standardizer.replaceNumbersWithWords(m_simplifiedMainAddr);

					if(!spa.getMainAddress().equalsIgnoreCase(changedNumerics)) {
						m_savedSearchParsedAddress = new AddressImpl(spa);
						m_resetSearchParsedAddress = true;
						m_savedParsedAddress = new AddressImpl(pa);
						m_resetParsedAddress = true;
						spa.setMainAddress(changedNumerics);
						pa.setMainAddress(changedNumerics);
						tryAgain = true;
						break avoid_cleanup;
					}

					break;
				}
			case 6:
				// Rule 6: replace ordinal words with ordinals
				m_currentCase++;

				for(;matchingPOBox == false &&
            m_simplifiedMainAddr != null &&
			      spa.getGenericField1() != null;) {

					String resimplified = FRA_Standardizer.standardizeCaseAndPunctuation(spa.getGenericField1());
					String changedNumerics = FRA_Standardizer.replaceWordsWithOrdinals(resimplified);

					changedNumerics = FRA_Standardizer.standardizeString(changedNumerics);

					if(!spa.getMainAddress().equalsIgnoreCase(changedNumerics)) {
						m_savedSearchParsedAddress = new AddressImpl(spa);
						m_resetSearchParsedAddress = true;
						m_savedParsedAddress = new AddressImpl(pa);
						m_resetParsedAddress = true;
						spa.setMainAddress(changedNumerics);
						pa.setMainAddress(changedNumerics);
						spa.setMainAddress(changedNumerics);
						tryAgain = true;
						break avoid_cleanup;
					}

					break;
				}
			case 7:
				// Rule 7: replace ordinals with words
				m_currentCase++;

				for(;matchingPOBox == false && StringUtilities.hasNumeric(spa.getMainAddress()) && m_simplifiedMainAddr != null;) {
          String changedNumerics = FRA_Standardizer.replaceOrdinalsWithWords(m_simplifiedMainAddr);

					// Unlike cases 5 and 6, only the search-parsed address is changed and saved
					// here; pa keeps its main address.
					if(!spa.getMainAddress().equalsIgnoreCase(changedNumerics)) {
						m_savedSearchParsedAddress = new AddressImpl(spa);
						m_resetSearchParsedAddress = true;
						spa.setMainAddress(changedNumerics);
						tryAgain = true;
						break avoid_cleanup;
					}

					break;
				}
			case 8:
				// Rule 8: put the pre-thoroughfare type into the main address
				m_currentCase++;
				// Turns the pre-thoroughfare type into words at the front of the main address: the
				// preferred name is mapped to its proper name and prefixed to
				// m_simplifiedMainAddr. Only pa is rewritten and its pre type cleared. The marker
				// stored with 1 tells the rest of the search that a type was inserted, and it is
				// removed on the next call.
				if(matchingPOBox == false && spa.getPreThoroughfareType() != null) {
					String tmp = spa.getPreThoroughfareType();
					tmp        = FRA_ThoroughfareTypes.lookupByPreferredName(tmp).getProperTypeName();

					sb = new StringBuilder(tmp);
					sb.append(' ');
					sb.append(m_simplifiedMainAddr);

					m_savedParsedAddress = new AddressImpl(pa);
					m_resetParsedAddress = true;

					pa.setMainAddress(FRA_Standardizer.standardizeString(sb.toString()));
					pa.setPreThoroughfareType(null);
					constraints.setCustomObject("KEY_TYPE_INSERTED_IN_MAIN_ADDRESS", new Integer(1));

					tryAgain = true;
					break avoid_cleanup;
				}

			case 9:
				// Rule 9: move the text after the last '(' in front of the rest
				m_currentCase++;
				for(;matchingPOBox == false &&
            m_simplifiedMainAddr != null &&
			      spa.getGenericField1() != null;) {

					String tmp  = spa.getGenericField1();
					// idx is the variable declared in case 1 and is reassigned here. The case is
					// skipped when '(' is missing, first or last. For "ABC(DEF", idx is 3, so the
					// new main address is the standardized form of "DEF ABC".
					idx = tmp.lastIndexOf('(');

					if(idx <= 0 || idx >= (tmp.length() -1)) {
						break;
					}

					m_savedSearchParsedAddress = new AddressImpl(spa);
					m_resetSearchParsedAddress = true;

					m_savedParsedAddress = new AddressImpl(pa);
					m_resetParsedAddress = true;

					sb = new StringBuilder(tmp.substring(idx + 1));
					sb.append(' ');
					sb.append(tmp.substring(0, idx));

					pa.setMainAddress(FRA_Standardizer.standardizeString(sb.toString()));
					spa.setMainAddress(pa.getMainAddress());

					tryAgain = true;
					break avoid_cleanup;
				}

    case 10:
      // Reparse the input without generic field 1
      m_currentCase++;
      // The input address is parsed again without generic field 1. The search-parsed address
      // becomes a scoring-helper copy of the first parsed address. Returning directly skips the
      // final cleanup, and the saved copies let the next call restore both addresses.
      if(matchingPOBox == false &&
         constraints.getHandler().getInputAddress().getGenericField1() != null &&
         constraints.getHandler().getInputAddress().getMainAddress() != null) {
        m_savedParsedAddress = new AddressImpl(pa);
        m_resetParsedAddress = true;
        m_savedSearchParsedAddress = new AddressImpl(spa);
        m_resetSearchParsedAddress = true;

        Address tempInputAddress = new AddressImpl(constraints.getHandler().getInputAddress());
        tempInputAddress.setGenericField1(null);

				constraints.getHandler().getParseHandler().getParsedAddresses(tempInputAddress, constraints);
        ((ICoreStreetGeocoder)constraints.getHandler()).setSearchParsedAddress(
                    ((ICoreStreetGeocoder)constraints.getHandler()).getScoringHelper().makeParsedAddressCopy(constraints.getHandler().getParsedAddressArray()[0]));
        return(true);
		  }

    case 11:
      m_currentCase++;
      // Trim the city to one token, keeping SAINT or SAINTE together with the token after it
      String testCity = spa.getAreaName3();
      if(!StringUtilities.isEmpty(testCity)) {
        StringTokenizer st = new StringTokenizer(testCity);

        int tokenCount = st.countTokens();

				if(tokenCount > 1 && fraConstraints.useStringKeys()) {
		  		String token = null;

					boolean okToTrim = true;
	        // The match requires a space on both sides, so a token always follows SAINT or SAINTE
	        // and the nextToken calls after the loop cannot run out.
	        if(testCity.indexOf(" SAINT ") >= 0 ||
		           testCity.indexOf(" SAINTE ") >= 0) {
          	token = st.nextToken();
            while(!token.equals("SAINT") &&
            			!token.equals("SAINTE")) {
           		token = st.nextToken();
            }

						sb = new StringBuilder(token);

           	sb.append(' ');
           	sb.append(st.nextToken());
           	token = sb.toString();
		      } else {
            token = st.nextToken();
            if("SAINT".equals(token) ||
               "SAINTE".equals(token)) {
              if(tokenCount > 2) {
								sb = new StringBuilder(token);
               	sb.append(' ');
               	sb.append(st.nextToken());
                token = sb.toString();
              } else {
                okToTrim = false;
              }
		        }
	  		}

		  	if(okToTrim) {
		  		m_savedParsedAddress = new AddressImpl(pa);
					m_resetParsedAddress = true;

					m_savedSearchParsedAddress = new AddressImpl(spa);
					m_resetSearchParsedAddress = true;

			  	pa.setAreaName3(token);
			  	spa.setAreaName3(token);

				  return(true);
			  }
	    }
    }

			case 12:
				m_currentCase++;
        // Works in the opposite direction to case 8. When spa already has a pre type and the main
        // address starts with a word that FRA_ThoroughfareTypes knows as a street type, that word
        // replaces the pre type by its preferred name, and the rest becomes the main address in
        // both addresses.
        String testMain = spa.getMainAddress();
        if(!matchingPOBox &&
           !StringUtilities.isEmpty(testMain) &&
           !StringUtilities.isEmpty(spa.getPreThoroughfareType())) {

          // If the first token is a Street Type then move it into
          // the prethoroughfare type and keep the rest as main.
          idx = testMain.indexOf(' ');
          if(idx > 0) {
						String testType = testMain.substring(0, idx);

						if(FRA_ThoroughfareTypes.isStreetType(testType)) {
             	m_savedParsedAddress = new AddressImpl(pa);
              m_resetParsedAddress = true;
              m_savedSearchParsedAddress = new AddressImpl(spa);
              m_resetSearchParsedAddress = true;
        		  spa.setPreThoroughfareType(FRA_ThoroughfareTypes.lookupByTypeName(testType).getPreferredTypeName());
        		  spa.setMainAddress(testMain.substring(idx+1));
        		  pa.setPreThoroughfareType(spa.getPreThoroughfareType());
              pa.setMainAddress(spa.getMainAddress());
        		  return(true);
                  }
                }
              }

    case 13:
      // Replace numbers and number words with roman numerals
      m_currentCase++;

			for(;matchingPOBox == false &&
            m_simplifiedMainAddr != null;) {
          // Like case 7, only the search-parsed address is changed. It is tried whenever the
          // result differs from the current main address, with or without digits.
          String changedNumerics = FRA_Standardizer.replaceNumbersAndWordsWithRomanNumerals(m_simplifiedMainAddr);

					if(!spa.getMainAddress().equalsIgnoreCase(changedNumerics)) {
						m_savedSearchParsedAddress = new AddressImpl(spa);
						m_resetSearchParsedAddress = true;
						spa.setMainAddress(changedNumerics);
						tryAgain = true;
						break avoid_cleanup;
					}

					break;
				}


			case 14: // Split a leading DE/LE off the last token
				m_currentCase++;
				// For "RUE DELAFONTAINE", the key "DELAFONTAINE" qualifies. spa searches
				// "LAFONTAINE", while in pa a space goes two characters after the last space at 3,
				// at index 6, giving "RUE DE LAFONTAINE". The distinct-token flag guarantees that
				// a space exists and the key is not null.
				if(matchingPOBox == false &&
           m_bHasDistinctLastToken == true &&
           m_shortestLookupKey.length() > 2 &&
           (
            (m_shortestLookupKey.startsWith("DE")) ||
            (m_shortestLookupKey.startsWith("LE"))
        )) {
					m_savedSearchParsedAddress = new AddressImpl(spa);
					m_resetSearchParsedAddress = true;
					spa.setMainAddress(m_shortestLookupKey.substring(2));

					m_savedParsedAddress = new AddressImpl(pa);
					m_resetParsedAddress = true;

					int lastTokenIdx = m_simplifiedMainAddr.lastIndexOf(' ');
					sb = new StringBuilder(m_simplifiedMainAddr);
					sb.insert(lastTokenIdx+3, ' ');
					pa.setMainAddress(FRA_Standardizer.standardizeString(sb.toString()));
					tryAgain = true;
					break avoid_cleanup;
				}

      case 15:
	      // Move the address number suffix into the street name or the street type
	      m_currentCase++;
	      // Applies when the address number has a non-numeric suffix. With no pre type in pa, a
	      // suffix that is a street type becomes pa's pre type, and any other suffix is prefixed
	      // to the main address; an existing post type is then appended in expanded form and
	      // blanked in both addresses. With a pre type present, the suffix is simply prefixed. The
	      // number is then rebuilt without suffix or separator.
	      ParsedNumber pn = pa.getParsedAddressNumber();
	      if(matchingPOBox == false &&
           pn != null &&
	         	!pn.isPureNumeric() &&
						pn.getAddressSuffix() != null) {

	      	m_savedSearchParsedAddress = new AddressImpl(spa);
		    	m_resetSearchParsedAddress = true;

	  	  	m_savedParsedAddress = new AddressImpl(pa);
	  	  	m_resetParsedAddress = true;


	    	sb = new StringBuilder();

        if(pa.getPreThoroughfareType() == null) {
      		String testType = pn.getAddressSuffix();
      		if(FRA_ThoroughfareTypes.isStreetType(testType)) {
        		pa.setPreThoroughfareType(testType);
      		} else {
        		sb.append(pn.getAddressSuffix());
        		sb.append(' ');
      		}
      		sb.append(spa.getMainAddress());

      		if(pa.getPostThoroughfareType() != null) {
      			sb.append(' ');
        		sb.append(FRA_ThoroughfareTypes.lookupByTypeName(pa.getPostThoroughfareType()).getExpandedTypeName());
        		spa.setPostThoroughfareType("");
        		pa.setPostThoroughfareType("");
      		}
    		} else {
          sb.append(pn.getAddressSuffix());
          sb.append(' ');
          sb.append(spa.getMainAddress());
        }

        spa.setMainAddress(FRA_Standardizer.standardizeString(sb.toString()));
        pa.setMainAddress(spa.getMainAddress());

        ParsedNumber number = new ParsedNumber(pn);
        number.setAddressSuffix("");
        number.setSuffixSeparator("");
        pa.setAddressNumber(number.getCombinedAddressNumber());
        spa.setAddressNumber(number.getCombinedAddressNumber());

        tryAgain = true;
        break avoid_cleanup;
	    }


      case 16:
      	// Without a number, use the main address as number and the post type as street name

	      m_currentCase++;
	      // pn is reused from case 15. The rewrite moves the digit-bearing main address into the
	      // address number and uses the expanded post type as the street name in both addresses.
	      // spa is rewritten first because both lookups read pa's post type, which is cleared only
	      // at the end.
	      pn = pa.getParsedAddressNumber();
	      if(matchingPOBox == false &&
           pn == null &&
					StringUtilities.hasNumeric(pa.getMainAddress()) &&
					pa.getPostThoroughfareType() != null) {

	  	  	m_savedSearchParsedAddress = new AddressImpl(spa);
		    	m_resetSearchParsedAddress = true;

		    	// re-Order
        	spa.setAddressNumber(spa.getMainAddress());
        	spa.setMainAddress(FRA_ThoroughfareTypes.lookupByTypeName(pa.getPostThoroughfareType()).getExpandedTypeName());
        	spa.setGenericField1(spa.getMainAddress());
        	spa.setPostThoroughfareType(null);

	  	  	m_savedParsedAddress = new AddressImpl(pa);
	  	  	m_resetParsedAddress = true;

		    	// re-Reorder
        	pa.setAddressNumber(pa.getMainAddress());
        	pa.setMainAddress(FRA_ThoroughfareTypes.lookupByTypeName(pa.getPostThoroughfareType()).getExpandedTypeName());
        	pa.setGenericField1(pa.getMainAddress());
        	pa.setPostThoroughfareType(null);

	  	  	tryAgain = true;
	  	  	break avoid_cleanup;
	    	}

      // Single line without city or street types: main becomes city, number becomes main
      case 17:
        m_currentCase++;
        // On single-line input with no city and no thoroughfare types, everything shifts one field
        // over: the main address becomes the city, the number becomes the main address and the
        // number is blanked.
        if(matchingPOBox == false &&
           fraConstraints.isSingleLineInput() &&
           spa.getAreaName3() == null &&
           spa.getMainAddress() != null &&
           spa.getAddressNumber() != null &&
           spa.getPreThoroughfareType() == null &&
           spa.getPostThoroughfareType() == null)
        {
          m_savedSearchParsedAddress = new AddressImpl(spa);
          m_resetSearchParsedAddress = true;
          spa.setAreaName3(spa.getMainAddress());
          spa.setMainAddress(spa.getAddressNumber());
          spa.setAddressNumber("");
          m_savedParsedAddress = new AddressImpl(pa);
          m_resetParsedAddress = true;
          pa.setAreaName3(pa.getMainAddress());
          pa.setMainAddress(pa.getAddressNumber());
          pa.setAddressNumber("");
          tryAgain = true;
          break avoid_cleanup;
        }

 			case 18:
				// Join the main address with the token in front of it in the raw input
				m_currentCase++;
				if(matchingPOBox == false &&
           m_simplifiedMainAddr != null &&
					spa.getGenericField1() != null) {

					// Joins the main address to the token in front of it in the standardized raw
					// text, without a separator. For "LE GRAND-BOIS" with main address "BOIS", idx
					// is 9 and the character before it is '-'. The prefix "LE GRAND" has its last
					// space at 2, so the new main address is "GRANDBOIS". The '-' is searched for
					// only when the prefix has no space.
					String resimplified = FRA_Standardizer.standardizeCaseAndPunctuation(spa.getGenericField1());
					String mainAddress  = spa.getMainAddress();
	  			 	if(!mainAddress.equalsIgnoreCase(resimplified)) {
						idx = resimplified.indexOf(mainAddress);
						if(idx > 0) {
		  				// Now Look for Seperator
		  				char aChar = resimplified.charAt(idx - 1);
		  				if(aChar == ' ' || aChar == '-') {
		    					String prevToken = resimplified.substring(0,idx - 1);
		    					int idxBegPrevToken = prevToken.lastIndexOf(" ");
		    					if(idxBegPrevToken == -1) {
		      				idxBegPrevToken = prevToken.lastIndexOf("-");
		    					}
		    					prevToken = prevToken.substring(idxBegPrevToken + 1);
		    					String newMain = new StringBuilder(prevToken + mainAddress).toString();

				  		m_savedSearchParsedAddress = new AddressImpl(spa);
				  		m_resetSearchParsedAddress = true;

				  		m_savedParsedAddress = new AddressImpl(pa);
				  		m_resetParsedAddress = true;

				  		spa.setMainAddress(newMain);
				  		pa.setMainAddress(newMain);
				  		tryAgain = true;
				  		break avoid_cleanup;
		  				}
      			}
	      		}
	    		}

	  		case 19:
	    		// Trim the city to its first token unless it is SAINT or SAINTE
			    m_currentCase++;
					// A cruder form of case 11: keeps only the first city token and skips the trim
					// when that token is SAINT or SAINTE. After case 11 turned "LE PRE SAINT
					// GERVAIS" into "SAINT GERVAIS", this case, working on the restored city,
					// tries "LE".
					testCity = spa.getAreaName3();
			    if(StringUtilities.isEmpty(testCity) == false) {
        		String token = null;
        		StringTokenizer st = new StringTokenizer(testCity);

            int tokenCount = st.countTokens();
						if(tokenCount > 1 && fraConstraints.useStringKeys()) {
          		token = st.nextToken();
              if(!token.equals("SAINT") &&
                 !token.equals("SAINTE")) {
           			m_savedParsedAddress = new AddressImpl(pa);
						 m_resetParsedAddress = true;
						m_savedSearchParsedAddress = new AddressImpl(spa);
						 m_resetSearchParsedAddress = true;
						 pa.setAreaName3(token);
						 spa.setAreaName3(token);

						 return(true);
		  		}
        		}
		    }

		default:
			//------------------------------------------------------------------------------------------------------------
			// Relaxation: leave the strict first pass and widen the search area level
			//------------------------------------------------------------------------------------------------------------
			if (fraConstraints.isStrictFirstPass()) {
				fraConstraints.setIsStrictFirstPass(false);
				fraConstraints.setSearchAreaLevel((byte) 1);

				resetRetrys(m_currentRetryParsedAddress);
				updateIgnoredSacList(fraConstraints);

				tryAgain = true;

			//------------------------------------------------------------------------------------------------------------
			// Relaxation: stop using string keys
			//------------------------------------------------------------------------------------------------------------
			} else if (fraConstraints.useStringKeys()) {
				fraConstraints.setUseStringKeys(false);

				resetRetrys(m_currentRetryParsedAddress);
				updateIgnoredSacList(fraConstraints);

				tryAgain = true;

			//------------------------------------------------------------------------------------------------------------
			// Relaxation: go to the next larger search area level
			//------------------------------------------------------------------------------------------------------------
			} else if (fraConstraints.getSearchAreaLevel() == 1) {
				fraConstraints.setSearchAreaLevel((byte) 2);

				resetRetrys(m_currentRetryParsedAddress);
				updateIgnoredSacList(fraConstraints);

				tryAgain = true;

			//------------------------------------------------------------------------------------------------------------
			// Relaxation: move tokens between street and city
			//------------------------------------------------------------------------------------------------------------
			} else if ((fraConstraints.isSingleLineInput() || (pa.getAreaName3() != null && pa.getAreaName3().indexOf(' ') > 0))) {
				Address modified_pa;

				// ------------------- shift the first city token to the street -------------------------
				if (constraints.getCustomString(SHIFTED_CITY_TOKENS) == null) {
					constraints.setCustomString(SHIFTED_CITY_TOKENS, SHIFTED_CITY_TOKENS);

			  		// Works on the current pa. After a move, setupNewLastLineRetry turns string
			  		// keys and the strict pass back on but leaves m_currentCase unchanged. The
			  		// next call therefore lands in this default branch again, takes the
			  		// strict-pass step and resets the handler to the moved address at case 0.
			  		modified_pa = shiftCityTokenToStreet(pa);

			 		if(modified_pa != null ) {
						pa.setMainAddress(modified_pa.getMainAddress());
						pa.setAreaName3(modified_pa.getAreaName3());
						spa.setMainAddress(modified_pa.getMainAddress());
						spa.setAreaName3(modified_pa.getAreaName3());

						setupNewLastLineRetry(modified_pa, fraConstraints);
						tryAgain = true;

						break avoid_cleanup;
					}
		  	}

		  	// ------------------------- swap street and city lines
				if (fraConstraints.isSingleLineInput() && constraints.getCustomString(SWAPPED_SINGLELINE_TOKENS) == null) {
					constraints.setCustomString(SWAPPED_SINGLELINE_TOKENS, SWAPPED_SINGLELINE_TOKENS);

					// The swap and the city-into-street move start from the original parsed
					// address, not from the shifted one.
					modified_pa = swapStreetAndCity(m_originalParsedAddress);
					if (modified_pa != null) {
						pa.setMainAddress(modified_pa.getMainAddress());
				  	pa.setAreaName3(modified_pa.getAreaName3());
				  	spa.setMainAddress(modified_pa.getMainAddress());
				  	spa.setAreaName3(modified_pa.getAreaName3());

					setupNewLastLineRetry(modified_pa, fraConstraints);
					tryAgain = true;

						break avoid_cleanup;
					}
		    	}

		    	// ------------------------- move the city into the street -------------------------
		    	if (fraConstraints.isSingleLineInput() && constraints.getCustomString(ALL_TOKENS_IN_STREET) == null) {
					constraints.setCustomString(ALL_TOKENS_IN_STREET, ALL_TOKENS_IN_STREET);

					modified_pa = addCityToStreet(m_originalParsedAddress, fraConstraints);
					if (modified_pa != null) {
						pa.setMainAddress(modified_pa.getMainAddress());
				  	pa.setAreaName3(null);
				  	spa.setMainAddress(modified_pa.getMainAddress());
				  	spa.setAreaName3(null);

					setupNewLastLineRetry(modified_pa, fraConstraints);
					tryAgain = true;
			}
		    	}

		    	} // End of Tricky Street
		}   // End of default

		// If no more coping strategies reset the parsedAddress
		if (!tryAgain) {
			constraints.removeCustomObject(SHIFTED_CITY_TOKENS);
			constraints.removeCustomObject(SWAPPED_SINGLELINE_TOKENS);
			constraints.removeCustomObject(ALL_TOKENS_IN_STREET);
			resetRetrys(m_originalParsedAddress);
		}
		return tryAgain;
	}

	/**
	 * Adds the SACs searched in the pass just finished to the ignored set, so the next pass skips
	 * them. If no ignored set exists yet, the searched set itself is passed to setIgnoredSacs. A
	 * null or empty searched set changes nothing.
	 */
	private void updateIgnoredSacList(FRA_IConstraints constraints) {
		Set<Integer> searchedSacs = constraints.getSearchedSacs();
		if (searchedSacs != null && searchedSacs.size() > 0) {
			Set<Integer> ignoredSacs = constraints.getIgnoredSacs();
			if (ignoredSacs == null) {
				constraints.setIgnoredSacs(searchedSacs);
			} else {
				ignoredSacs.addAll(searchedSacs);
			}
			constraints.setSearchedSacs(null);
		}
	}

	/**
	 * Used when street and city are redistributed, so exclusions from the old split do not narrow
	 * the search for the new one.
	 */
	private void clearIgnoredSacList(FRA_IConstraints constraints) {
		constraints.setSearchedSacs(null);
		constraints.setIgnoredSacs(null);
	}
	/**
	 * Reset the cases and set the parsed addresses to copies of the given address
	 */
	private void resetRetrys(Address currentParsing) {
		// Each handler slot gets its own makeParsedAddressCopy result, so a case rewriting one
		// slot does not touch the other. The saved search copy is left in place but is ignored
		// while its flag is false.
		m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(currentParsing));
		m_handler.setSearchParsedAddress(m_scoringHandler.makeParsedAddressCopy(currentParsing));
    m_currentCase = 0;
    m_resetSearchParsedAddress = false;
    m_resetParsedAddress = false;
    m_savedParsedAddress = null;
  }

  /**
   * Reset all the Retry Cases
   */
  public void resetRetryCases(IConstraints constraints) {
		// Unlike the clearing used after a street/city move, FRA_Constraints get empty sets rather
		// than null. Both handler addresses are then rebuilt from the current search-parsed
		// address.
		if (constraints instanceof FRA_Constraints) {
			((FRA_Constraints)constraints).setSearchedSacs(new HashSet<Integer>(0));
			((FRA_Constraints)constraints).setIgnoredSacs(new HashSet<Integer>(0));
		}

		resetRetrys(m_handler.getSearchParsedAddress());

  }


	/** Shift First Token of City to the Main Address. <p>
		*/
	private Address shiftCityTokenToStreet(Address pa) {
		// Returns null when the city is null, has no space after its first character, or the main
		// address is null; the caller then tries the swap. For a city "PAIX PARIS", the token
		// reported by getStartingToken is appended to the main address and the city keeps "PARIS".
		String city   = pa.getAreaName3();
    String main = null;

		if(city == null) {
      return(null);
    }

		int idx = city.indexOf(' ');
		main    = pa.getMainAddress();

		if(idx <= 0 || main == null) {
      return(null);
    }

		StringBuilder sb = new StringBuilder(main);
		sb.append(' ');

		sb.append(FRA_SingleLineComparatorUtils.getStartingToken(city));
		main = sb.toString();
		city = city.substring(idx + 1);

		Address out = new AddressImpl(pa);
		out.setMainAddress(main);
		out.setAreaName3(city);

	  return(out);
  }

  /** Swap Main and City. <p>
    *
		*/
  private Address swapStreetAndCity(Address pa) {
  	String city;
    String main;

    // Cities don't have street or post thoroughfare information
    if(pa.getPreThoroughfareType() == null && pa.getPostThoroughfareType() == null) {
      city   = pa.getAreaName3();
      main   = pa.getMainAddress();

      if(city != null && main != null) {
      	Address out = new AddressImpl(pa);
        out.setGenericField1(city);
        out.setMainAddress(FRA_Standardizer.standardizeString(city));
        out.setAreaName3(main);

				return(out);
      }
    }
    return(null);
  }

  /** Joins the city and the Main Address in their order in the original single line
   * input, when both are on the same side of the postcode, and clears AreaName3. <p>
   */
  private Address addCityToStreet(Address pa, FRA_IConstraints constraints) {
  	int idxCity;
   	int idxStreet;
    int idxPostcode;
    String input;
    String main;
    String city;

    // Both names are looked up in the standardized original single line, and they are joined only
    // when both lie on the same side of the postcode. For "RUE X PARIS 75001", the street at 0
    // precedes the city, so the main address becomes "RUE X PARIS". Any other case returns null.
    if(pa.getPostCode1() != null) {
      city   = FRA_Standardizer.standardizeString(pa.getAreaName3());
      main   = pa.getMainAddress();

      if(city != null && main != null) {
      	input = constraints.getCustomString("ORIGINAL_SINGLE_LINE");
      	input      = FRA_Standardizer.standardizeString(input);
      	idxCity    = input.indexOf(city);
      	idxStreet  = input.indexOf(main);
      	idxPostcode= input.indexOf(pa.getPostCode1());

      	if ((idxStreet < idxPostcode && idxCity < idxPostcode) || (idxStreet > idxPostcode && idxCity > idxPostcode)) {
          Address out = new AddressImpl(pa);
          StringBuilder sb = new StringBuilder();
          if(idxCity > idxStreet) {
          	sb.append(main);
          	sb.append(' ');
          	sb.append(city);
         	} else {
         		sb.append(city);
          	sb.append(' ');
          	sb.append(main);
          }
          out.setMainAddress(FRA_Standardizer.standardizeString(sb.toString()));
          out.setAreaName3(null);

          return(out);
      	}
      }
    }

    return(null);
  }

	/**
	 * Makes the moved address the new base: the keys and m_currentRetryParsedAddress come from it,
	 * SAC lists are cleared, string keys and the strict pass are switched back on, and saved
	 * copies are stored so the next call installs the moved address in the handler.
	 */
	private void setupNewLastLineRetry(Address modifiedAddress, FRA_IConstraints fraConstraints) {
		initializeKeys(modifiedAddress, modifiedAddress.getMainAddress());
		clearIgnoredSacList(fraConstraints);
		fraConstraints.setUseStringKeys(true);
		fraConstraints.setIsStrictFirstPass(true);
		m_savedSearchParsedAddress = new AddressImpl(modifiedAddress);
		m_savedParsedAddress = new AddressImpl(modifiedAddress);
		m_resetSearchParsedAddress = true;
		m_resetParsedAddress = true;
	}
}
