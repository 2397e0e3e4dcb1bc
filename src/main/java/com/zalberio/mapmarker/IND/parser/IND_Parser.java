/*
 * Parses Indian addresses on top of CGGEParser1. Before the base parse, single-line text is split
 * into POI, street and postal-address parts using keyword sets loaded in init; afterward the first
 * result is wrapped in an IND_ParsedAddress that carries the probable POIs. Input counts as
 * single-line when post code, area name 3 and post address are all empty. Its street field text is
 * then cleaned and upper-cased, and parsePOI, parseStreet and parsePostalAddress consume it in
 * that order, each deleting what it takes from the front of a shared StringBuilder. For multi-line
 * input only the place name is split into POIs, and init must succeed before parse because it
 * fills the keyword sets.
 */
package com.zalberio.mapmarker.IND.parser;

import com.zalberio.mapmarker.IND.address.IND_InputAddress;
import com.zalberio.mapmarker.IND.address.IND_ParsedAddress;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.parser.CGGEParserTerms;
import com.zalberio.mapmarker.cgge.parser.ICGGEThoroughfareTypeHandler;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IND_Parser extends CGGEParser1
{
   // Keyword for Highway like NH or SH followed by a number.
   // Here a space is tolerated. e.g. NH 45 or NH45.
   private static final Pattern HIGHWAY = Pattern.compile(
           "\\b(NH|SH)(\\s*\\d{1,4}([a-zA-Z]*))\\b",           
           Pattern.CASE_INSENSITIVE);

    /**
     * These sets stay null until init succeeds, and every splitting helper reads them.
     */
    private Set<String> m_TFTs;
    private Set<String> m_POIIdentifiers;
    private Set<String> m_ArticleWords;
    private Set<String> m_NearByIdentifiers;

    public IND_Parser()
    {
        super();
    }

    public IND_Parser(CGGEParserTerms terms, ICGGESoundex soundex, ICGGEThoroughfareTypeHandler tftHandler)
    {
        super(terms, soundex, tftHandler);
    }

    @Override
    public boolean init(String country, String language)
    {
        boolean isInitSuccess = super.init(country, language);
        if (isInitSuccess)
        {
            // Fill the TFT words into memory.
            List<String> tftList = getThoroughfareTypeHandler().getAllThoroughfareTypes();

            // Read-only copy of the handler's thoroughfare types; duplicates collapse.
            m_TFTs = Collections.unmodifiableSet(new HashSet<String>(tftList));
            m_POIIdentifiers = getParserTerms().getBuildingIdentifiers();
            fillArticleWords();
            fillNearByIdentifiers();
        }
        return isInitSuccess;
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.cgge.parser.CGGEParser1#parse(com.zalberio.mapmarker.cgge.address.InputAddress, com.zalberio.mapmarker.cgge.scorer.ICGGEScorer)
     * Here we identify POI, Street and Postal address by their respective tokens like POI = BUILDING, MUSEUM, 
     * STREET/ROAD = POINT, CIRCLE.
     * So here if any thing is followed by POI identifier then consider it as a POI.
     * In case of Street Address then token must be TFT.
     */
    @Override
    public ParsedAddress[] parse(InputAddress inputAddress, ICGGEScorer scorer)
    {
        IND_InputAddress indInputAddress = new IND_InputAddress(inputAddress);
        boolean isMultiLineInput = isMultiLineInput(indInputAddress);

        // Single line input comes in the street name field.
        // Here we always assume that only street_name comes for both address and POI identification.
        if (isMultiLineInput == false)
        {
            prepareMuiltiLineInputFromSingleLine(indInputAddress);
        }
        else
        {
            String inputPlacenameString = inputAddress.getField(FieldType.PLACE_NAME_FIELD_TYPE);
            if (StringUtilities.isEmpty(inputPlacenameString) == false)
            {
                inputPlacenameString = cleanInputString(inputPlacenameString);
                // Passing true takes the place name up to its last POI identifier even when
                // nothing follows that identifier.
                parsePOI(indInputAddress, new StringBuilder(inputPlacenameString), true);
            }
        }

        ParsedAddress[] parsedAddressArray = super.parse(indInputAddress, scorer);
        // Only element 0 of the base result is replaced, so the base parse must return at least
        // one address.
        IND_ParsedAddress indParsedAddress = new IND_ParsedAddress(parsedAddressArray[0].getCountry(),
                parsedAddressArray[0].getLanguage());
        indParsedAddress.copy(parsedAddressArray[0]);

        indParsedAddress.setProbableParsedPOIs(indInputAddress.getProbablePOIContainer(), this);

        parsedAddressArray[0] = indParsedAddress;

        return parsedAddressArray;
    }

    private String cleanInputString(String inputPlacenameString)
    {
        // Brackets and quotes are dropped and commas become spaces, e.g. "(CITY MALL), MG ROAD"
        // becomes "CITY MALL  MG ROAD"; the doubled space yields an empty token on split(" "), and
        // upper-casing lets the upper-case word sets match.
        inputPlacenameString = inputPlacenameString.replace("(", "");
        inputPlacenameString = inputPlacenameString.replace("\"", "");
        inputPlacenameString = inputPlacenameString.replace(")", "");
        inputPlacenameString = inputPlacenameString.replace(",", " ");

        return inputPlacenameString.toUpperCase();
    }

    /**
     * Articles are recorded by getPlaceNameArray so that words such as "OF" never start a POI
     * split.
     */
    private void fillArticleWords()
    {
        m_ArticleWords = new HashSet<String>();
        m_ArticleWords.add("OF");
        m_ArticleWords.add("AND");
        m_ArticleWords.add("REPORTER");
    }

    /**
     * Words removed by cleanAddress from any extracted part.
     */
    private void fillNearByIdentifiers()
    {
        m_NearByIdentifiers = new HashSet<String>();
        m_NearByIdentifiers.add("NEAR");
        m_NearByIdentifiers.add("OPPOSITE");
        m_NearByIdentifiers.add("OPP.");
        m_NearByIdentifiers.add("OPP");
        m_NearByIdentifiers.add("BESIDE");
    }

    private boolean isMultiLineInput(IND_InputAddress inputAddress)
    {
        boolean isMultilineInput = true;

        String postCode = inputAddress.getField(FieldType.POST_CODE_FIELD_TYPE);
        String areaName3 = inputAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
        String postaddress = inputAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE);

        if (StringUtilities.isEmpty(postCode) && StringUtilities.isEmpty(areaName3)
                && StringUtilities.isEmpty(postaddress))
        {
            isMultilineInput = false;
        }

        return isMultilineInput;
    }

    private void prepareMuiltiLineInputFromSingleLine(IND_InputAddress inputAddress)
    {
        // Always consider the Steet field as single line input
        String inputStreet = inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
        if (StringUtilities.isEmpty(inputStreet) == false)
        {
            inputStreet = cleanInputString(inputStreet);

            StringBuilder singleLineInput = new StringBuilder(inputStreet);
            // Order matters: the POI prefix is cut first, then the street prefix from what
            // remains, and the rest becomes the postal address. Passing false to parsePOI means a
            // POI identifier ending the line is not taken.
            parsePOI(inputAddress, singleLineInput, false);
            parseStreet(inputAddress, singleLineInput, true);
            parsePostalAddress(inputAddress, singleLineInput);
        }

    }

    private void parsePostalAddress(IND_InputAddress inputAddress, StringBuilder singleLineInput)
    {
        String parsedStreet = inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
        String parsedPOI = inputAddress.getField(FieldType.PLACE_NAME_FIELD_TYPE);

        // parseStreet has already set the street field, possibly to null, so this case means
        // neither keyword search found anything and the whole remaining text is treated as the
        // street.
        if (StringUtilities.isEmpty(parsedStreet) && StringUtilities.isEmpty(parsedPOI))
        {
            // assume it as Street Data
            inputAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, singleLineInput.toString());
        }
        else
        {
            extractUnitInformation(singleLineInput);

            // Here the assumption is address includes areaName1 or 3 or post address.			
            String postAddress = cleanAddress(singleLineInput.toString());
            inputAddress.setField(FieldType.POST_ADDRESS_FIELD_TYPE,
                    StringUtilities.isEmpty(postAddress) ? null : postAddress);
        }
    }

    /**
     * Scans from the last token down to index 1 for a unit word and deletes everything through its
     * first occurrence in the text. If SHOP is in the unit list, "FLAT 12 SHOP 4 KORAMANGALA"
     * becomes " 4 KORAMANGALA", so the unit number stays in the line.
     */
    private void extractUnitInformation(StringBuilder builder)
    {
        String[] tokens = builder.toString().split(" ");
        List<String> unitWords = getParserTerms().getUnitTypeList();
        //  Unit word could be Flat/Room/Shop/etc followed by a number. So we cant extract before hand
        for (int i = tokens.length - 1; i > 0; --i)
        {
            if (unitWords.contains(tokens[i]))
            {
                builder.delete(0, builder.indexOf(tokens[i]) + tokens[i].length());
                break;
            }
        }
    }

    private void parseStreet(IND_InputAddress inputAddress, StringBuilder singleLineInput, boolean isLastTokenNeeded)
    {
       // The rightmost thoroughfare-type word wins, and everything up to it becomes the street
       // name.
       String splitToken = getInterestedStreetSplitToken(singleLineInput);
        if (StringUtilities.isEmpty(splitToken) == false)
       {
            String streetName = extractAddressElement(splitToken, singleLineInput, isLastTokenNeeded);
            inputAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, streetName);
        }
       else
       {
        // Fallback for highways: NH or SH, optional spaces, one to four digits and optional
        // letters, as whole words in any case, so "nh 45" and "SH7A" match. The first match
        // becomes the street name and is removed from wherever it sits in the line.
        Matcher match = HIGHWAY.matcher(singleLineInput);
        if (match.find())
           {
               inputAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, match.group());

               singleLineInput.delete(match.start(), match.end());
           }
          else
           {
            inputAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, null);
           }
       }
    }

    /**
     * The extracted prefix is removed from the line even when it yields no POIs. When it does
     * yield them, the last array element, which is the leftmost part, becomes the place name, and
     * all parts are kept as probable POIs.
     */
    private void parsePOI(IND_InputAddress inputAddress, StringBuilder singleLineInput, boolean isLastTokenNeeded)
    {
        String splitToken = getInterestedPOISplitToken(singleLineInput);
        if (StringUtilities.isEmpty(splitToken) == false)
       {
            String extractedPOI = extractAddressElement(splitToken, singleLineInput, isLastTokenNeeded);
            String[] probablePOIs = getPlaceNameArray(extractedPOI, m_POIIdentifiers);
            if (probablePOIs != null)
            {
                inputAddress.setField(FieldType.PLACE_NAME_FIELD_TYPE, probablePOIs[probablePOIs.length - 1]);
                inputAddress.addProbablePOIsToContainer(probablePOIs);
            }
        }
    }

    /**
     * Collects POI identifiers and article words with their positions, from the last token down to
     * index 1, so tokenList is ordered by falling position. The text after an identifier is split
     * off when that identifier is more than one position before the previously collected token.
     * With MALL and CINEMA as identifiers, "CITY MALL INOX CINEMA" gives {" INOX CINEMA", "CITY
     * MALL"}, the leading space kept. An article never starts a split, but the next distance is
     * measured from it.
     */
    private String[] getPlaceNameArray(String inputPlaceName, Set<String> identifiers)
    {
        if (StringUtilities.isEmpty(inputPlaceName) == false)
       {
           StringBuilder inputPlaceNameBuilder = new StringBuilder(inputPlaceName);
           String[] tokens = inputPlaceNameBuilder.toString().split(" "); // place name parts are splitted with space.
            List<INDSplitToken> tokenList = new ArrayList<INDSplitToken>();
            List<String> poiList = new ArrayList<String>();

            for (int i = tokens.length - 1; i > 0; --i)
        {
                String fetchedIdentifier = tokens[i];
                if (identifiers.contains(fetchedIdentifier))
            {
                    tokenList.add(new INDSplitToken((byte)i, fetchedIdentifier, false));
                }
                else if (m_ArticleWords.contains(fetchedIdentifier))
                {
                    tokenList.add(new INDSplitToken((byte)i, fetchedIdentifier, true));
            }
            }

            if (tokenList.size() > 0)
            {
                INDSplitToken basePOIToken = tokenList.get(0);
                for (int i = 1; i < tokenList.size(); i++)
            {
					INDSplitToken poiToken = tokenList.get(i);
					if (basePOIToken.m_tokenIndex - poiToken.m_tokenIndex > 1 && poiToken.m_isArticle == false)
				{
					poiList.add(cleanAddress(inputPlaceNameBuilder.substring(inputPlaceNameBuilder.lastIndexOf(poiToken.m_token) + poiToken.m_token.length())));
					inputPlaceNameBuilder.delete(inputPlaceNameBuilder.lastIndexOf(poiToken.m_token) + poiToken.m_token.length(), inputPlaceNameBuilder.length());
				}
				basePOIToken = poiToken;
			}
			
			if (inputPlaceNameBuilder.length() > 0)
			{
				poiList.add(cleanAddress(inputPlaceNameBuilder.toString()));
			}
			
				return poiList.toArray(new String[poiList.size()]);
			}
		}		
       // Null when the input is empty or no identifier or article appears after the first token.
       return null;
	}

    /**
     * Returns the rightmost POI identifier, excluding the first token, unless the token after it
     * is a thoroughfare type. The last two tokens are exempt, which also avoids reading past the
     * end of the array. With MALL an identifier and ROAD a thoroughfare type, "CITY MALL ROAD
     * INDIRANAGAR" returns null, leaving "MALL ROAD" for the street search.
     */
    private String getInterestedPOISplitToken(StringBuilder inputLine)
    {
        String[] strArray = inputLine.toString().split(" ");
        for (int i = strArray.length - 1; i > 0; --i)
       {
            String fetchedIdentifier = strArray[i];
            // A POI identifier that is not among the last two tokens is rejected
            // when it is directly followed by a street identifier.
            if (m_POIIdentifiers.contains(fetchedIdentifier) && ((strArray.length - i) <= 2 || (m_TFTs.contains(strArray[i + 1]) == false)))
            {
                return fetchedIdentifier;
            }

       }
       return null;
    }

    /**
     * Unlike the POI search, this scan includes the first token.
     */
    private String getInterestedStreetSplitToken(StringBuilder inputLine)
    {
        String[] strArray = inputLine.toString().split(" ");
        for (int i = strArray.length; i > 0; --i)
        {
            String fetchedIdentifier = strArray[i - 1];
            if (m_TFTs.contains(fetchedIdentifier))
            {
                return fetchedIdentifier;
            }

		}
		return null;
    }

    /**
     * Cuts from the start through the last occurrence of the identifier. With isLastTokenNeeded
     * false the cut happens only when text follows, so "CITY MALL" with MALL gives null and the
     * builder is left untouched.
     */
    private String extractAddressElement(String identifier, StringBuilder mainString, boolean isLastTokenNeeded)
	{
        String addressElement = null;
        int endIndex = mainString.lastIndexOf(identifier) + identifier.length();
        if (isLastTokenNeeded == true)
        {
            addressElement = mainString.substring(0, endIndex);
            mainString.delete(0, endIndex);
            }
        else if (endIndex < mainString.length())
        {
            addressElement = mainString.substring(0, endIndex);
            mainString.delete(0, endIndex);
        }

        return addressElement;
    }

    private String cleanAddress(String singleLineInput)
    {
        // The -1 limit keeps trailing empty tokens, so spacing is preserved; removed words leave
        // their separators, e.g. "NEAR CITY MALL" becomes " CITY MALL".
        String[] tokens = singleLineInput.split(" ", -1);
        StringBuilder cleaned = new StringBuilder();
        for (int i = 0; i < tokens.length; i++)
		{
            String token = tokens[i];
            if (i > 0)
            {
                cleaned.append(' ');
            }
            if (m_NearByIdentifiers.contains(token) == false)
			{
                cleaned.append(token);
			}
		}
		return cleaned.toString();
    }

    /**
     * Position of a word in the split place name (held as a byte), the word itself, and whether it
     * is an article rather than a POI identifier.
     */
    private static class INDSplitToken
    {
        private byte m_tokenIndex;
        private String m_token;
        private boolean m_isArticle;

        public INDSplitToken(byte index, String token, boolean isArticle)
		{
            m_tokenIndex = index;
            m_token = token;
            m_isArticle = isArticle;
		}
	}

    @Override
    public AddressWord[] splitIntoWeightedWords(String str, FieldType type)
    {
        AddressWord[] weightedWords = super.splitIntoWeightedWords(str, type);
        if (weightedWords != null)
        {

            int streetTypeCount = 0;
            for (AddressWord addressWord : weightedWords)
            {
                if (FieldType.POST_THOROUGHFARE_FIELD_TYPE == addressWord.m_wordType)
                {
                    streetTypeCount++;
                }
            }

            // If Thoroughfare word is not set, then assume the last word to be Thoroughfare Type word.
            if (streetTypeCount == 0 && CodedWord.isThoroughfareTypeWord(weightedWords[weightedWords.length - 1].getAttributes()))
            {
                weightedWords[weightedWords.length - 1].m_wordType = FieldType.POST_THOROUGHFARE_FIELD_TYPE;
            }
        }

        return weightedWords;
    }
}
