package com.zalberio.mapmarker.CZE.helper;

import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.helper.CGGEStreetGeocodingHelper;

/**
 * This class is designed to provide some common methods needed by the street
 * geocoding related module (parser, scorer, etc).
 */

public class CZEStreetGeocodingHelper extends CGGEStreetGeocodingHelper
{

    /**
     * Default Constructor.
     */
    public CZEStreetGeocodingHelper ()
    {
        super();
    }
    
    /**
     * return true if one of the matched words of the area item has the same search word as the given word
     * and the given word is not a GENERIC_FIELD_1 word. Otherwise false.
     * 
     * @param areaItem
     *            the dictionary area term item in question.
     * @param addrWord
     *            the dictionary address word in question.
     * @return true if a matched word of the area item has the same search word and the word is not GENERIC_FIELD_1. Otherwise false.
     */
    @Override
    protected boolean containsSameSearchWord(DictionaryAreaTermItem areaItem, DictionaryAddressWord addrWord)
    {
        DictionaryAddressWord[] areaMatchedWords = areaItem.getMatchedWords();
        // A null matched-word array behaves as empty and yields false.
        int areaMatchedWordLen = (areaMatchedWords == null) ? 0 : areaMatchedWords.length;
        DictionaryAddressWord areaMatchedWord = null;
        boolean searchWordIsGenericFiled1 = false;
        
        for (int areaMatchedNdx = 0; areaMatchedNdx < areaMatchedWordLen; areaMatchedNdx ++)
        {
            areaMatchedWord = areaMatchedWords[areaMatchedNdx];
            searchWordIsGenericFiled1 = false;
            // This test depends only on addrWord, so a GENERIC_FIELD_1 word makes the method
            // return false for every area item.
            if(addrWord.getAddressWord()!=null && addrWord.getAddressWord().m_wordType!=null && addrWord.getAddressWord().m_wordType.equals(FieldType.GENERIC_FIELD_1_FIELD_TYPE))
            {
                searchWordIsGenericFiled1 = true;
            }
            if (areaMatchedWord != null && areaMatchedWord.getSearchWord() == addrWord.getSearchWord()&&!searchWordIsGenericFiled1)
            {
                return true;
            }
        }

        return false;
    }
}
