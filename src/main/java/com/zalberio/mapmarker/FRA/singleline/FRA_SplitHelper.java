package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.FRA.parser.FRA_Standardizer;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.TaggedToken;
import com.zalberio.mapmarker.utils.TaggedTokenList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A utility class to wrap a group of tokens and an address split.
 */
public class FRA_SplitHelper
{
    
    public final static String KEY_INPUT_TOKENS = "FRA_KEY_INPUT_TOKENS";
    
    /**
     * Fixes the token layout: a forward split has the main tokens first and the post tokens last,
     * and a reverse split has the post tokens first.
     */
    private boolean bFromReverseSplit = false;
    
    private TaggedTokenList tokens = null;
    private String inputMainAddress = null;
    private String inputPostAddress = null;
    
    private String standardizedMainAddress = null;
    private String standardizedPostAddress = null;
    /**
     * Per-tag caches of portion-relative indexes. Each map is created only when its address string
     * is non-null.
     */
    private HashMap<String, Integer> m_postAddressTokenIndex = null;
    private HashMap<String, Integer> m_mainAddressTokenIndex = null;
    
    /**
     * Lazy-init flags. The index fields below stay -1 until the matching initialize method runs.
     */
    private boolean bMainSetup = false;
    private boolean bPostSetup = false;
    private int mainStartIdx = -1;
    private int mainEndIdx = -1;
    private int mainSize = -1;
    private int postStartIdx = -1;
    private int postEndIdx = -1;
    private int postSize = -1;
    
    private FRA_RetaggedTokenMap m_retaggedTokens = null;
    
    
    //
    // Constructors
    //
    
    /**
     * Creates a new instance of <code>FRA_SplitHelper</code> with the specified
     * main and post addresses and tokens
     *
     * @param main The main address as a space-separated <code>String</code>
     * @param post The post address as a space-separated <code>String</code>
     * @param bFromReverse <code>true</code> if the split came from a reverse
     *      parse, <code>false</code> otherwise
     * @param singleLineTokens The single line tokens for the input
     * @param retags A collection of token substrings that were re-tagged
     *      globally, or <code>null</code> if no such collection exists
     */
    public FRA_SplitHelper(String        main,
                           String        post,
                           boolean       bFromReverse,
                           TaggedTokenList singleLineTokens,
                           FRA_RetaggedTokenMap retags)
    {
        inputMainAddress = main;
        inputPostAddress = post;
        bFromReverseSplit = bFromReverse;
        tokens = singleLineTokens;
        m_retaggedTokens = retags;
    }
    
    
    //
    // Public Property Getters
    //
    
    /**
     * Get the post address string, standardized through the standardizer lookup table.
     * @return The standardized post address string.
     */
    public String getStandardizedPostAddress()
    {
        // Standardized on the first call and reused after that while the result is non-null.
        if(standardizedPostAddress == null)
            standardizedPostAddress = FRA_Standardizer.standardizeAreaName(inputPostAddress);
        
        return standardizedPostAddress;
    }
    
    /**
     * Get the main address string, standardized through the standardizer lookup table.
     * @return The standardized main address string.
     */
    public String getStandardizedMainAddress()
    {
        if(standardizedMainAddress == null)
            standardizedMainAddress = FRA_Standardizer.standardizeString(inputMainAddress);
        
        return standardizedMainAddress;
    }
    
    /**
     * Get the number of tokens in the single-line address's main (street-line) portion.
     * @return the number of tokens in the single-line address's main (street-line) portion.
     */
    public int getMainCount()
    {
        if(bMainSetup == false)
            initializeMainAddressInfo();
        
        return mainSize;
    }
    
    /**
     * Get the number of tokens in the single-line address's post-office portion.
     * @return the number of tokens in the single-line address's post-office portion.
     */
    public int getPostCount()
    {
        if(bPostSetup == false)
            initializePostAddressInfo();
        
        return postSize;
    }
    
    
    
    /**
     * Get the tag at the given index from the post-office portion of the address.
     * 
     * @param position The token index
     * @return The tag at the given index of the entire list of tokens, or <code>null</code> if all variables not set.
     */
    public String postTagAt(int position)
    {
        if(badIndex(position, false))
            return null;
        
        // position is relative to the post portion. Adding its start gives the index in the whole
        // token list.
        return tokens.getTag(getPostStartIdx() + position);
    }
    
    /**
     * Get the value at the given index from the post-office portion of the address.
     * 
     * @param position The token index
     * @return The value at the given index of the entire list of tokens, or <code>null</code> if all variables not set.
     */
    public String postValueAt(int position)
    {
        if(badIndex(position, false))
            return null;
        
        return tokens.getValue(getPostStartIdx() + position);
    }
    
    /**
     * Get the tag at the given index from the street-line portion of the address.
     * 
     * @param position The token index
     * @return The tag at the given index of main (street-line) portion of the address, or <code>null</code> if all
     * variables not set.
     */
    public String mainTagAt(int position)
    {
        if(badIndex(position, true))
            return null;
        
        return tokens.getTag(getMainStartIdx() + position);
    }
    
    /**
     * Get the value at the given index from the street-line portion of the address.
     * 
     * @param position The token index
     * @return The value at the given index of main (street-line) portion of the address, or <code>null</code> if all
     * variables not set.
     */
    public String mainValueAt(int position)
    {
        if(badIndex(position, true))
            return null;
        
        return tokens.getValue(getMainStartIdx() + position);
    }
    
    
    
    /**
     * Get the index of the given token tag in the post address portion of the single line address,  or -1 if no such token exists.
     * @param tag The tag to search on
     * @return The index of the given token tag in the post portion of the single line address, or -1 if no such token exists.
     */
    public int postIndexOfTag(String tag)
    {
        if(!bPostSetup)
            initializePostAddressInfo();
            
        // Checked before the cache lookup because the cache map is never created when the post
        // address is null.
        if(postSize == 0)
            return -1;
            
        Integer idx = m_postAddressTokenIndex.get(tag);
        
        //If not cached yet, search the range for the token
        //and cache the result
        if(idx == null) {
            idx = rangedIndexOfTag(tokens, tag, getPostStartIdx(), getPostEndIdx());
            // A -1 result is cached as well, so a missing tag is searched for only once.
            m_postAddressTokenIndex.put(tag, idx);
        }
        
        return idx.intValue();
    }
    
    /**
     * Does the given tag exist in the POST address portion of the single line address?
     * @param inputTag The string tag to search for
     * @return true if there is a token in the post address with the input tag, false otherwise
     */
    public boolean postContainsTag(String inputTag)
    {
      return rangedContainsTag(tokens, inputTag, getPostStartIdx(), getPostEndIdx());
    }
    
    /**
     * Does the given tag equal the tag of the token at the given position (zero-based) within the post portion
     * of the input address string?
     * <code>true</code> if the given tag equals the tag of the token at the given position (zero-based) within the post portion
     * of the input address string, <code>false</code> otherwise
     */
    public boolean postEqualsTag(int position, String tag)
    {
      // No range check here: position is added to the post start and passed straight to the token
      // list.
      return tag != null && tokens != null && StringUtilities.equalStrings(tag, tokens.getTag(position + getPostStartIdx()));
    }
    
    /**
     * Get the index of the given token tag in the street address portion of the single line address,  or -1 if no such token exists.
     * @param tag The tag to search on
     * @return The index of the given token tag in the main portion of the single line address, or -1 if no such token exists.
     */
    public int mainIndexOfTag(String tag)
    {
        if(!bMainSetup)
            initializeMainAddressInfo();
        
        // Checked before the cache lookup because the cache map is never created when the main
        // address is null.
        if(mainSize == 0)
            return -1;
        
        Integer idx = m_mainAddressTokenIndex.get(tag);
        
        //If not cached yet, search the range for the token
        //and cache the result
        if(idx == null) {
            idx = rangedIndexOfTag(tokens, tag, getMainStartIdx(), getMainEndIdx());
            m_mainAddressTokenIndex.put(tag, idx);
        }
        
        return idx.intValue();
    }
    
    /**
     * Does the given tag exist in the MAIN address portion of the single line address?
     * @param inputTag The string tag to search for
     * @return true if there is a token in the main address with the input tag, false otherwise
     */
    public boolean mainContainsTag(String inputTag)
    {
        return rangedContainsTag(tokens, inputTag, getMainStartIdx(), getMainEndIdx());
    }
    
    /**
     * Does the given tag equal the tag of the token at the given position (zero-based) within the main portion
     * of the input address string?
     * <code>true</code> if the given tag equals the tag of the token at the given position (zero-based) within the main portion
     * of the input address string, <code>false</code> otherwise
     */
    public boolean mainEqualsTag(int position, String tag)
    {
      return tag != null && tokens != null && StringUtilities.equalStrings(tag, tokens.getTag(position + getMainStartIdx()));
    }
    
    
    
    
    
    //
    // Helper Methods
    //
    
    private void initializeMainAddressInfo()
    {
        if(inputMainAddress != null) {
            // The main portion is whatever the post portion does not cover. Eg 7 tokens with post
            // "ARRAS 62000" give post size 2 and main size 5, so a forward split has main 0..4 and
            // a reverse split has main 2..6.
            mainStartIdx = bFromReverseSplit ? getPostCount() : 0;
            mainSize = (tokens.size()) - getPostCount();
            mainEndIdx = (mainStartIdx + mainSize) - 1;
            
            m_mainAddressTokenIndex = new HashMap<String,Integer>();
        } else{
            // With no main string the portion is empty, and the index cache stays null.
            mainStartIdx = -1;
            mainSize = 0;
            mainEndIdx = -1;
        }
        
        bMainSetup = true;
    }
    
    private void initializePostAddressInfo()
    {
        if(inputPostAddress != null) {
            // The post size counts the whitespace-separated words of the post string, not the
            // tokens of the list, so both must split alike for the ranges to line up.
            StringTokenizer st = new StringTokenizer(inputPostAddress);
            postSize = st.countTokens();
            // A forward split puts the post portion in the last postSize tokens: 7 tokens with
            // size 2 give 5..6. A reverse split gives 0..1.
            postStartIdx = (bFromReverseSplit ? 0 : (tokens.size() - postSize));
            postEndIdx = (postStartIdx + postSize) - 1;
            m_postAddressTokenIndex = new HashMap<String,Integer>();
        } else{
            postSize = 0;
            postStartIdx = -1;
            postEndIdx = -1;
        }
        
        bPostSetup = true;
    }
    
    private int getMainStartIdx()
    {
        if(!bMainSetup)
            initializeMainAddressInfo();
        
        return mainStartIdx;
    }
    
    private int getPostStartIdx()
    {
        if(!bPostSetup)
            initializePostAddressInfo();
        
        return postStartIdx;
    }
    
    private int getPostEndIdx()
    {
        if(!bPostSetup)
            initializePostAddressInfo();
        
        return postEndIdx;
    }
    
    private int getMainEndIdx()
    {
        if(!bMainSetup)
            initializeMainAddressInfo();
        
        return mainEndIdx;
    }
    
    /**
     * @param tag the tag to compare with the last post token
     * @return <code>true</code> if the post portion is at least one token long and its last token has the given tag
     */
    public boolean postEndsInTag(String tag) 
    {
        int sz = getPostCount();
        // The size check short-circuits, so an empty portion never asks for index -1.
        return (sz > 0) && postTagAt(sz -1).equals(tag);
    }
    
    /**
     * @param tag the tag to compare with the last main token
     * @return <code>true</code> if the main portion is at least one token long and its last token has the given tag
     */
    public boolean mainEndsInTag(String tag) 
    {
        int sz = getMainCount();
        return (sz > 0) && mainTagAt(sz -1).equals(tag);
    }
    
    public int postIndexOfSaint(int firstIdx) 
    {
        return indexOfSaint(firstIdx, getPostStartIdx(), getPostEndIdx());
    }
    
    public int mainIndexOfSaint(int firstIdx) 
    {
        return indexOfSaint(firstIdx, getMainStartIdx(), getMainEndIdx());
    }
    
    private int indexOfSaint(int firstIdx, int startline, int endline) 
    {
        // firstIdx is relative to the portion. findSaint works on absolute indexes, and its result
        // is turned back into a relative one. Eg with main start 2 and firstIdx 1, the search
        // starts at 3, and a saint at 5 returns 3.
        int start = firstIdx + startline;
        
        if(m_retaggedTokens != null) { 
            int loc = m_retaggedTokens.findSaint(start, endline);
            if(loc >= 0) {
                return loc - startline;
            }
        }
        return -1;
    }
    
    public boolean postTokenIsSaint(int idx) 
    {
        return tokenIsSaint(idx, getPostStartIdx(), getPostEndIdx());
    }
    
    public boolean mainTokenIsSaint(int idx) 
    {
        return tokenIsSaint(idx, getMainStartIdx(), getMainEndIdx());
    }
    
    private boolean tokenIsSaint(int firstIdx, int startline, int endline) 
    {
        int start = firstIdx + startline;
        
        // An absolute index past the portion's end counts as not a saint.
        return (m_retaggedTokens != null) && (start <= endline) && m_retaggedTokens.isSaint(start);
    }
    
    public boolean postEndsInSaint() 
    {
        return tokenIsSaint(getPostCount() - 1, getPostStartIdx(), getPostEndIdx());
    }
    
    public boolean mainEndsInSaint() 
    {
        return tokenIsSaint(getMainCount() - 1, getMainStartIdx(), getMainEndIdx());
    }
    
    /** The tag to use for tokens containing only numbers */
    public static final String TAG_NUMERIC   = "NUMERIC";
    /** The tag to use for token sequences containing alphabetic characters and numerals */
    public static final String TAG_ALPHANUM  = "ALPHANUM";
    /** The tag to use for tokens containing 5 digit numbers */
    public static final String TAG_POSTCODE  = "POSTCODE";
    /** The tag to use for tokens containing a single-character */
    public static final String TAG_SINGLECHAR= "SINGLECHAR";
    /** The tag to use for french articles */
    public static final String TAG_ARTICLE   = "ARTICLE";
    /** The tag to use for words that aren't otherwise tagged */
    public static final String TAG_WORD      = "WORD";
    public static final String TAG_AMPERSAND = "AMPERSAND";
    
    /**
     * Utility method to tag a string based on tag type. Tags tokens as text, numeric, etc.
     * @param input String to tag.
     * @return <code>com.zalberio.mapmarker.utils.TaggedTokenList</code> with all tokens from the
     *        parsed string tagged based on the tokens' contents. Tags are specified by <code>TAG_</code>
     *        definitions.
     */
    public static TaggedTokenList tagString(String input)
    {
        if(StringUtilities.isEmpty(input))
            return null;
        
        // Commas, semicolons, colons and spaces all split tokens and are dropped.
        TaggedTokenList tokens = new TaggedTokenList(new StringTokenizer(input, ",;: "));
        
        for(int idx = 0; idx < tokens.size(); idx++) {
            TaggedToken currentToken = tokens.get(idx);
            // Tokens that already carry a tag keep it.
            if(!currentToken.isTagged()) {
                
                String currentValue = currentToken.getValue();
                // Order matters: the numeric tests come before the length test, so "7" is NUMERIC,
                // not SINGLECHAR. Exactly five digits, eg "62000", is tagged POSTCODE.
                if(StringUtilities.isNumeric(currentValue)) {
                    if(currentValue.length() == 5) {
                        currentToken.setTag(FRA_SplitHelper.TAG_POSTCODE);
                    } else {
                        currentToken.setTag(FRA_SplitHelper.TAG_NUMERIC);
                    }
                } else if(StringUtilities.hasNumeric(currentValue)) {
                    // Any token that has a digit but is not all digits.
                    currentToken.setTag(FRA_SplitHelper.TAG_ALPHANUM);
                } else if(currentValue.length() == 1) {
                    currentToken.setTag(FRA_SplitHelper.TAG_SINGLECHAR);
                } else if("&&".equals(currentValue)) {
                    currentToken.setTag(FRA_SplitHelper.TAG_AMPERSAND);
                } else {
                    if(FRA_SingleLineComparatorUtils.tokenIsArticle(currentValue)) {
                        currentToken.setTag(FRA_SplitHelper.TAG_ARTICLE);
                    } else {
                        currentToken.setTag(FRA_SplitHelper.TAG_WORD);
                    }
                }
            }
        }
        return tokens;
    }
    
    /**
     * Get the index of the token with the given tag within the range
     *
     * @param list A collection of tokens
     * @param tag A tag
     * @param startIdx The starting index in that collection
     * @param endIdx The ending index in that collection
     * @return The index of the token with the given tag within the range (inclusive),
     *      relative to the start of the range, or -1 if there is none
     * @see com.zalberio.mapmarker.utils.TaggedTokenList#indexOfTag
     */
    public static int rangedIndexOfTag(TaggedTokenList list, String tag, int startIdx, int endIdx)
    {
        int idx = list.indexOfTag(tag, startIdx);

        // The result is relative to startIdx, and a match past endIdx counts as none. Eg start 5,
        // end 6 and a match at 6 give 1.
        return (idx < 0 || idx > endIdx) ? -1 : idx - startIdx;
    }

    /**
     * Does the list contain a token with the specified tag within the
     * given range of indices?
     *
     * @param list A collection of tokens
     * @param inputTag The string tag to search for
     * @param startIdx The starting index in the list of tokens
     * @param endIdx The ending index in the collection's list of tokens
     * @return <code>true</code> if there is a token in the list with
     *      the input tag in the given range, <code>false</code> otherwise
     */
    public static boolean rangedContainsTag(TaggedTokenList list, String inputTag, int startIdx, int endIdx)
    {
        if(list == null)
            return false;

        int idx = list.indexOfTag(inputTag, startIdx);

        // Only the end of the range is checked here; the search itself begins at startIdx.
        return idx >= 0 && idx <= endIdx;
    }

    /**
     * A list of the 22 valid regions
     */
    private static final List<String> validRegions;

    static
    {
        // Create an immutable list of regions to check for presence
        List<String> temp = new ArrayList<String>();
        
        temp.add("ALSACE");
        temp.add("AQUITAINE");
        temp.add("AUVERGNE");
        temp.add("BASSE NORMANDIE");
        temp.add("BOURGOGNE");
        temp.add("BRETAGNE");
        temp.add("CENTRE");
        temp.add("CHAMPAGNE ARDENNE");
        temp.add("CORSE");
        temp.add("FRANCHE COMTE");
        temp.add("HAUTE NORMANDIE");
        temp.add("ILE FRANCE");
        temp.add("LANGUEDOC ROUSSILLON");
        temp.add("LIMOUSIN");
        temp.add("LORRAINE");
        temp.add("MIDI PYRENEES");
        temp.add("NORD PAS CALAIS");
        temp.add("PAYS LOIRE");
        temp.add("PICARDIE");
        temp.add("POITOU CHARENTES");
        temp.add("PROVENCE ALPES COTE AZUR");
        temp.add("RHONE ALPES");
        
        // Read-only, so no caller can change the shared list.
        validRegions = Collections.unmodifiableList(temp);
    }
    
    /**
     * Does an address string contain any of the standardized
     * region names (case-sensitive)?
     *
     * @param main A string of address tokens
     * @return <code>true</code> if the string contains any of the
     *      predefined region names, <code>false</code> otherwise
     */
    public static boolean stringContainsValidStandardizedRegionNameTokens(String main)
    {
        if(StringUtilities.isEmpty(main))
            return false;

        Iterator<String> it = validRegions.iterator();
        // This is a plain substring match, not a token match. A region name inside a longer word
        // still counts, and a multi-word region must appear with single spaces in that order.
        while(it.hasNext())
            if(main.contains(it.next()))
                return true;
        
        return false;
    }
    
    /**
     * Check to see if an index is out of range
     *
     * @param position An index into a list of tokens
     * @param bIsMain <code>true</code> if the list is the main
     *      (street address) portion of the single-line address,
     *      otherwise the post (city, postcode) portion of the address
     * @return <code>true</code> if the index is out of range,
     *      <code>false</code> otherwise
     */
    protected boolean badIndex(int position, boolean bIsMain)
    {
        // Negative positions and a missing list are always out of range.
        if(tokens == null || position < 0)
            return true;
        
        int sz = tokens.size();
        int start = bIsMain ? getMainStartIdx() : getPostStartIdx();
        
        // The upper bound is the whole token list, not the end of the portion. A missing portion
        // has start -1 and is always bad.
        return (start >= sz) || (start < 0) || (start + position >= sz);
    }

}
