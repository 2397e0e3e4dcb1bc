/*
 * Runs NLD street searches as tries made by repeated searchNextCase calls, sharing the try
 * counter, the extension-search flag and the inherited postcode area list. The first try handles a
 * special six-digit postcode request with an address number: it finds areas from the
 * four-character postcode words and searches them with the two-character extension words. The
 * second try turns extension search off, drops candidates with a positive street name score, and
 * clears the request flag. The inherited search then runs. continueRetrying ends the tries early
 * once close matches exist before the second try.
 */
package com.zalberio.mapmarker.NLD.helper;

import com.zalberio.mapmarker.NLD.address.NLD_ParsedAddress;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEStreetGeocodingHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class NLDStreetGeocodingHelper extends CGGEStreetGeocodingHelper {
	/**
	 * Extension words are searched as postcode-typed words, so retrieveCandidates finds them by
	 * this word type when it strips them.
	 */
	public static final FieldType FIELD_HOLDING_EXTENDED_PC = FieldType.POST_CODE_FIELD_TYPE;
	/**
	 * Stays true until the second try; while false, retrieveCandidates removes postcode-typed
	 * search words.
	 */
	private boolean m_searchWithExtendedPc = true;
	/**
	 * Copy of the first try's candidates, set only when that try found at least one.
	 */
	List<InternalScoringAddress> m_previousCands;
	/**
	 * Counts the calls that passed continueRetrying and picks the switch case: 1 is the extension
	 * search, 2 is the cleanup, and later values go straight to the inherited search.
	 */
	private int m_tryCount = 0;
	private boolean m_hasMoreTries = true;

    @Override
    public InternalCandidateList searchNextCase(final IDataManager dataManager, final ParsedAddress parsedAddress,
            final GeocodeOptions options, final InternalCandidateList curCandList) throws CGGEInternalException,
            DataFetchException, DataNotInitialisedException {
		InternalCandidateList candList = null;
		// Checked before the counter is raised, so on the first call continueRetrying sees a count
		// of 0.
		if (continueRetrying(parsedAddress, curCandList)) {
			m_tryCount++;
			switch (m_tryCount) {
			// If the conditions below fail, control falls through into case 2, so the same call
			// also does the cleanup and the inherited search.
			case 1:
			    {
			        final NLD_ParsedAddress localParsedAddress = (NLD_ParsedAddress) parsedAddress;
			        final boolean isSpecialRequest = localParsedAddress.isSpecialSixDigitPCRequest();
			        if (m_searchWithExtendedPc && isSpecialRequest &&
                            (localParsedAddress.getAddressNumber() != null || localParsedAddress.getProbableAddressNumbers() != null)) {
                        // For an intersection, candList is still null and is returned without any
                        // search.
                        if(!parsedAddress.isIntersectionCase()){
                            GeocodeOptions tmpOptions = new GeocodeOptions(options);
                            List<DictionaryAddressWord> searchWordList = null;
                            // Passing true makes the minimum quality 1.0; the found areas are
                            // appended to m_pcAreaList.
                            findPCAreaList(dataManager, parsedAddress, true, tmpOptions);
                            List<DictionaryAreaTermItem> areaList = m_pcAreaList;
                            if (m_pcAreaList != null) {
                                AddressWord[] searchWords = getPCExWords(parsedAddress);
                                if (searchWords != null) {
                                    searchWordList = getSearchableWords(searchWords, FIELD_HOLDING_EXTENDED_PC, dataManager,
                                            1.0, tmpOptions);
                                    if (searchWordList != null) {
                                        candList = retrieveCandidates(dataManager, parsedAddress, areaList, searchWordList, tmpOptions);
                                    }
                                }
                            }
                            if (candList != null && candList.getCandidateCount() > 0) {
                                m_previousCands = new ArrayList<InternalScoringAddress>(candList.getCandidateList());
                            }
                            // Accepts null or empty lists, so it is called whatever the search
                            // returned.
                            setExtendedPCFromSearchWord(candList);
                        }
                        // Returning here skips the inherited search for this try.
                        return candList;
                    }
                }
            case 2:
                if(m_searchWithExtendedPc){                 
                    m_searchWithExtendedPc = false;
                    // Removes candidates whose street name scored above 0, lowering the
                    // close-match count for each removed close match. With 3 close matches, where
                    // one removed candidate is close, the count becomes 2.
                    if (curCandList != null && curCandList.getCandidateList() != null) {
                        int closeMatchCount = curCandList.getNumberOfCloseMatches();
                        final Iterator<InternalScoringAddress> candlistIterator = curCandList.getCandidateList().iterator();
                        while (candlistIterator.hasNext()) {                        
                            InternalScoringAddress candAddr = (candlistIterator.next());
                            if(candAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE) != null 
                                    && candAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE).m_value > 0){
                                candlistIterator.remove();
                                if (candAddr.isCloseMatch()) {
                                    closeMatchCount--;
                                }
                            }
                        }
                        curCandList.setNumberOfCloseMatches(closeMatchCount);
                    }
                }
                ((NLD_ParsedAddress)parsedAddress).setSpecialSixDigitPCRequest(false);
            default:
                break;
			}
			// Reached by every try that case 1 did not return from.
			candList = super.searchNextCase(dataManager, parsedAddress, options, curCandList);
		} else {
			// Makes hasMoreTries report false whatever the base class says.
			m_hasMoreTries = false;
		}
		return candList;
	}
	
	@Override
	public boolean hasMoreTries() {
		if (m_hasMoreTries) {
			return super.hasMoreTries();
		} else {
			return false;
		}
	}
	
	@Override
	protected boolean continueRetrying(ParsedAddress pAddr, InternalCandidateList currentList) {
		// Before the second try (counter 0 or 1), any close match stops the retries. From the
		// second try on, the base rule decides.
		if (m_tryCount < 2 && ( currentList != null && currentList.getNumberOfCloseMatches() > 0)) {
			m_hasMoreTries = false;
			return false;
		}
		else{		    
            return super.continueRetrying(pAddr, currentList);
		}
	}
	
	@Override
	protected InternalCandidateList retrieveCandidates(IDataManager dataManager, ParsedAddress parsedAddress,
			List<DictionaryAreaTermItem> areaList, List<DictionaryAddressWord> searchWordList, GeocodeOptions options)
			throws CGGEInternalException, DataFetchException, DataNotInitialisedException {
		InternalCandidateList candList;
		// Once extension search is off, postcode-typed words are removed from the caller's list
		// itself before the inherited retrieval.
		if (!m_searchWithExtendedPc && searchWordList != null) {
			Iterator<DictionaryAddressWord> searchWordIt = searchWordList.iterator();
			while (searchWordIt.hasNext()) {
				if (searchWordIt.next().getAddressWord().m_wordType == FIELD_HOLDING_EXTENDED_PC) {
					searchWordIt.remove();
				}
			}
		}
		candList = super.retrieveCandidates(dataManager, parsedAddress, areaList, searchWordList, options);
		return candList;
	}
	
	private void setExtendedPCFromSearchWord(InternalCandidateList candList) {
		int candCount = (candList == null) ? 0 : candList.getCandidateCount();
		if (candCount > 0 ) {
			Iterator<InternalScoringAddress> candIt = candList.getCandidateList().iterator();
			while (candIt.hasNext()) {
				InternalScoringAddress cand = candIt.next();
                // Reads the first search word, so each candidate must have at least one. The copy
                // gets weight 100 and becomes the candidate's extended postcode field.
                AddressWord searchWord = new AddressWord(cand.getSearchWords().get(0));
                searchWord.m_weight = 100;
                InternalFieldValue fv = new InternalFieldValue(new AddressWord[] {searchWord});
                cand.setField(FieldType.POST_CODE_EX_FIELD_TYPE, fv);
			}
		}
	}

	// not used
	private InternalCandidateList filterNonMatchingPCCandidates(List<DictionaryAreaTermItem> pcList, InternalCandidateList candList) {
		// Keeps the candidates whose postcode alternates equal the words of an area. A candidate
		// is added once for each matching alternate, and null is returned when nothing matches.
		int candCount = (candList == null) ? 0 : candList.getCandidateCount();
		if (candCount > 0 ) {
			List<AddressWord[]> strPCs = getAreaPCs(pcList);
			List<InternalScoringAddress> newList = new ArrayList<InternalScoringAddress>(candCount);
			Iterator<InternalScoringAddress> candIt = candList.getCandidateList().iterator();
			while (candIt.hasNext()) {
				InternalScoringAddress cand = candIt.next();
				InternalFieldValue fv = cand.getField(FieldType.POST_CODE_FIELD_TYPE);
				if (fv.hasAlternates()) {
					AddressWord[][] n = fv.getAlternateValues();
					for (int i = 0; i < n.length ; i++ ) {
                        if (containsPC(strPCs, n[i])) {
                            newList.add(cand);
                        }
					}
				}
			}
			if (newList.size() > 0) 
				candList = new InternalCandidateList(newList);
			else
				candList = null;
		}
		return candList;
	}
	
	private boolean containsPC(List<AddressWord[]> list, AddressWord[] search) {
		if (list != null) {
			for (AddressWord[] words : list) {
				// Arrays.equals compares element by element with equals, so the same words in
				// another order do not match.
				if (Arrays.equals(words, search)) 
					return true;
			}
		}
		return false;
	}
	
	private List<AddressWord[]> getAreaPCs(List<DictionaryAreaTermItem> pcList) {
		List<AddressWord[]> strPCs = new ArrayList<AddressWord[]>(pcList == null ? 0 : pcList.size());
		if (pcList != null) {
			Iterator<DictionaryAreaTermItem> it = pcList.iterator();
			while (it.hasNext()) {
				strPCs.add(it.next().m_areaWords);
			}
		}
		return strPCs;
	}
	
	private AddressWord[] getPCExWords(ParsedAddress parsedAddress) {
		List<AddressWord> postcodes = new ArrayList<AddressWord>(10);
		AddressWord[] pc = parsedAddress.getField(FieldType.POST_CODE_FIELD_TYPE);
		// An explicit postcode of two or more words gives its second word, as in "1234" "AB"
		// giving "AB". Otherwise each probable postcode gives its last word, but only if that word
		// is two characters long.
		if (pc != null && pc.length > 1) {
			postcodes.add(pc[1]);
		} else {
			List<PostCode> pcs = parsedAddress.getProbablePostcodes();
			if (pcs != null) {
				Iterator<PostCode> it = pcs.iterator();
				while (it.hasNext()) {
					PostCode pcObj = it.next();
					pc = pcObj.getWords();
					if (pc != null && pc.length > 1) {
						AddressWord pcExWord = pc[pc.length-1];
						if (isPCEx(pcExWord)) {
							postcodes.add(pcExWord);
						}
					}
				}
			}
		}
		int n = postcodes.size();
		if (n > 0) {
			return postcodes.toArray(new AddressWord[n]);
		}
		return null;
	}
	
	/**
	 * Only the length is tested, so any two-character word counts as an extension.
	 */
	private boolean isPCEx(AddressWord word) {
		if (word != null) {
			if (word.getWordLength() == 2) {
				return true;
			}
		}
		return false;
	}
	
    @Override
    protected boolean findPCAreaList(IDataManager dataManager, ParsedAddress parsedAddr, boolean bPerfectArea,
            GeocodeOptions options) throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
		// A perfect-area search demands quality 1.0; otherwise the helper's minimum postcode
		// quality applies.
		double minQuality = (bPerfectArea) ? 1.0 : getMinimumPostCodeSearchQuality();
		// find corresponding area to the postcode specified in input address
		AddressWord[] pcWords = parsedAddr.getField(FieldType.POST_CODE_FIELD_TYPE);
		boolean isSpecialSixDigitPCRequest = ((NLD_ParsedAddress) parsedAddr).isSpecialSixDigitPCRequest();
		Iterator<PostCode> pcProbableIt = null;
		// Without an explicit postcode, each probable postcode is tried in turn by the loop below.
		if (pcWords == null) {
			List<PostCode> pcProbables = parsedAddr.getProbablePostcodes();
			if (pcProbables != null) {
				pcProbableIt = pcProbables.iterator(); 
				if (pcProbableIt.hasNext()) {
					pcWords = pcProbableIt.next().getWords();
				}
			}
		}
		while (pcWords != null) {
		    // keep only the four-character postcode words
		    List<AddressWord> wordList = new ArrayList<AddressWord>();
		    // Keeps only four-character words, so "1234" "AB" leaves just "1234".
		    for(AddressWord addressWord : pcWords){
		        if (addressWord.getWordLength() == 4) {
		            wordList.add(addressWord);
		        }
		    }
		    pcWords = wordList.toArray(new AddressWord[wordList.size()]);
	        List<DictionaryAreaTermItem> pcAreaList = dataManager.findAreaTerms(
	                1, pcWords,
	                FieldType.POST_CODE_FIELD_TYPE, minQuality, options);
	        // If no area is found, the number-coded words are joined into one word, converted by
	        // the helper parser and looked up again.
	        if (pcAreaList == null) {
	            int wordCount = pcWords.length;
	            if (wordCount > 0) {
	                StringBuilder builder = new StringBuilder(10);
	                for (int wordndx = 0; wordndx < wordCount; wordndx++) {
	                    if (CodedWord.isNumber(pcWords[wordndx].getAttributes())) {
	                        builder.append(pcWords[wordndx].getWordChars());
	                    }
	                }
	                if (builder.length() > 0) {
	                    AddressWord pcWord = getHelperParser().convertToAddressWord(
	                            builder.toString(), getHelperSoundex());
	                    pcAreaList = dataManager.findAreaTerms(
	                            1, new AddressWord[]{ pcWord },
	                            FieldType.POST_CODE_FIELD_TYPE, minQuality, options);
	                }
	            }
	        }
			if (pcAreaList != null) {
				// Results build up across calls; this method never resets m_pcAreaList.
				if (m_pcAreaList == null) {
					m_pcAreaList = pcAreaList;
				} else {
					m_pcAreaList.addAll(pcAreaList);
				}
			}	
			if (pcProbableIt != null && pcProbableIt.hasNext()) {
				pcWords = pcProbableIt.next().getWords();
			} else {
				pcWords = null;
			}
		}

		boolean isFoundPC = false;
		// True when the built-up list is not empty, which includes entries from earlier calls.
		if (m_pcAreaList != null && m_pcAreaList.size() > 0) {
			isFoundPC = true;
		}
		return isFoundPC;
	}
}
