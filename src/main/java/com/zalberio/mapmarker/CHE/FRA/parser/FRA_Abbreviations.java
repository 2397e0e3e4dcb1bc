package com.zalberio.mapmarker.CHE.FRA.parser;

import com.zalberio.mapmarker.utils.FileUtilities;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
* This class reads in a list of properties files.
* These define a list of words and also a list of abbreviations.
*/
public class FRA_Abbreviations {

        /**
         * Maps a word to a comma-separated list of abbreviations; the word is lower-cased before
         * lookup, so only lower-case keys can ever match.
         */
        private static Properties m_words = null;
        /**
         * Single-word abbreviations, each mapped to a comma-separated list of full words; keys are
         * stored as read from the file.
         */
        private static Properties m_abbr = null;
        /**
         * Multi-word abbreviations keyed by the upper-cased abbreviation; each value is the full
         * form and contains a space.
         */
        private static HashMap m_multiWordAbbreviations = null;

        static {
                // Loaded once when the class is initialised; the three tables are shared by all
                // callers and only read afterwards.
                try {
                        if(m_words == null) {
                                m_abbr = new Properties();
                                m_multiWordAbbreviations = new HashMap(10);
                                m_words = FileUtilities.loadProperties("com/zalberio/mapmarker/CHE/FRA/parser/FRA_Words.properties");
                                Properties p = FileUtilities.loadProperties("com/zalberio/mapmarker/CHE/FRA/parser/FRA_Abbreviations.properties");
                                Enumeration e = p.keys();
                                while(e.hasMoreElements()) {
                                        String key = (String)e.nextElement();
                                        String value = p.getProperty(key);
                                        // Only a space after the first character marks a
                                        // multi-word entry; a value whose only space is at
                                        // position 0 stays a single-word abbreviation.
                                        if ((value != null) && (value.indexOf(' ')>0)) {
                                                // Values containing a space are multi-word abbreviations; their keys are stored in upper case
                                                m_multiWordAbbreviations.put(key.toUpperCase(), value);
                                        }
                                        else {
                                                m_abbr.put(key, value);
                                        }
                                }
                        }
                }
                catch(Throwable T) {
                        // Any failure, including an Error, fails class initialisation, so this and
                        // every later use of FRA_Abbreviations throws.
                        throw new RuntimeException("Unable to load required files for FRA_Parser.");
                }
        }

        /**
        * Returns a List of all possible words for a given abbreviation.
        */
        public static List getWordsForAbbreviation(String abbr) {
                // Args are wrong.
                if((m_abbr == null) || (abbr == null) || (abbr.equals(""))) {
                        // Invalid input gives null, not an empty list.
                        return null;
                }

                // Abbreviation keys must be lower case in the properties file, since the input is
                // lower-cased before lookup.
                String ret = m_abbr.getProperty(abbr.toLowerCase());
                if((ret == null) || (ret.equals(""))) {
                        return null;
                }

                // Split all the words out & place them into a List
                StringTokenizer tokeniser = new StringTokenizer(ret, ",");
                String temp = null;
                ArrayList list = null;
                // Empty items between commas are skipped and items are not trimmed: "a,,b" gives
                // [a, b] and "a, b" gives [a, " b"].
                while(tokeniser.hasMoreElements()) {
                        // The list is made on the first item, so a value made only of commas
                        // returns null, not an empty list.
                        if(list == null) {
                                list = new ArrayList(3);
                        }
                        temp = (String)tokeniser.nextElement();
                        list.add(temp);
                }
                return list;
        }

        /**
        * Returns a List of all possible abbreviations for a given word.
        */
        public static List getAbbreviationsForWord(String word) {

                // Args are wrong.
                if((m_words == null) || (word == null) || (word.equals(""))) {
                        return null;
                }

                // Word keys must be lower case in the properties file, since the input is
                // lower-cased before lookup.
                String ret = m_words.getProperty(word.toLowerCase());
                if((ret == null) || (ret.equals(""))) {
                        // No results returned.
                        return null;
                }

                // Split all the words out & place them into a List
                StringTokenizer tokeniser = new StringTokenizer(ret, ",");
                ArrayList list = null;
                String temp = null;
                while(tokeniser.hasMoreElements()) {
                        if(list == null) {
                                list = new ArrayList(3);
                        }
                        temp = (String)tokeniser.nextElement();
                        list.add(temp);
                }
                return list;
        }

        /**
        * Returns an expanded version of a string.
        *
        * This function splits the parameter, <code>name</code>, into tokens at
        * '-', '_' and ' ' characters, which are kept as they are.<p>
        *
        * Each other token is replaced by the first full word found for it, if any.
        *
        * @param name A String representation of the address which needs expanding.
        * @return An expanded version of the name.
        */
        public static String expandAbbreviations(String name) {

                // Args are wrong.
                if(name == null) {
                        // Null in, null out; an empty name yields an empty string.
                        return null;
                }

                // Split name by -_<space>
                StringTokenizer st = new StringTokenizer(name, "-_ ", true);
                StringBuffer buf = new StringBuffer(name.length()+10);

                String str;
                char ch; // Used to test like '-' '_' and ' '

                List list = null;

                // Delimiters come back as one-character tokens and no token is ever empty, so
                // charAt(0) below cannot fail.
                while(st.hasMoreTokens()) {

                        str = st.nextToken();

                        // Following chars don't have to be checked for abbr & words
                        // they are automatically appended
                        ch = str.charAt(0);
                        if((ch == '-') || (ch == '_') || (ch == ' ')) {
                                buf.append(ch);
                                continue;
                        }
                        // String is a possible word or abbreviation, therefore test it.

                        // Get a list of abbreviations for the word
                        // if we can, then get the word for the first entry in
                        // the list, hence we have a full word.
                        list = getAbbreviationsForWord(str);
                        // A known word is normalised in two steps. If x maps to "a,b" and a maps
                        // to "y,z", x becomes y. If a has no entry, list is null and x is kept.
                        if(list != null) {
                                // We've got the abbreviation now get the word for it.
                                list = getWordsForAbbreviation((String)list.get(0));
                        }
                        else {
                                // See if there is any words for the possible abbreviation
                                // that was input.
                                list = getWordsForAbbreviation(str);
                        }

                        // The replacement is the properties value as written, so the case of the
                        // input token is not kept.
                        if(list != null) {
                                // If we have a found a list containing the full word add it to the
                                // stringBuffer.
                                buf.append((String)list.get(0));
                        }
                        else {
                                buf.append(str);
                        }
                }
                return buf.toString();
        }

        /**
        * This function returns an expanded version of the specified name if the name is a multi-word word.
        * @param name the string to expand
        * @return the expanded string
        */
        public static String expandMultiWordAbbreviations(String name)
        {
                // Punctuation is kept as tokens so the rebuilt string keeps its original
                // punctuation; a null name throws here.
                LinkedList listOfTokens = StringUtilities.tokensToList(new StringTokenizer(name, FRA_AddressTerm.getPunctuationsAsString(), true));
                // Only one abbreviation is expanded per call; any second one in the name stays
                // abbreviated.
                boolean expanded = expandMultiWordAbbreviations(listOfTokens, true);

                //If necessary, rebuild the original string with the abbreviations expanded
                if (expanded)
                {
                        int listSize = listOfTokens.size();
                        StringBuffer buf = new StringBuffer(name.length() + 20); //Just in case overall length is more

                        //Append the tokens
                        for (int i = 0; i < listSize; i++)
                        {
                                buf.append(listOfTokens.get(i));
                        }

                        return buf.toString();
                }
                else
                {
                        // An unchanged name comes back as the same String instance.
                        return name;
                }
        }

        /**
        * Expands multi-word abbreviations that do not contain white space. The full names
        * (i.e. the replacements for the abbreviations) always contain white space.
        * @param list the list of pre-tokenised list of tokens that may possibly need expanding
        * @return true if one abbreviation was expanded
        */
        public static boolean expandMultiWordAbbreviations(List list, boolean containPunctuations)
        {
                //If a multi-word abbreviation is found, replace it in list with the expanded
                //version and return; at most one replacement is done per call.

                // Get lists of keys and expanded values used for multi-word abbreviations
                int listSize = list.size();
                // Keys are tried in HashMap order, which is unspecified. The first key matching
                // anywhere wins, so with two abbreviations in a name the expanded one does not
                // follow their order in the name.
                ArrayList keyList = new ArrayList(m_multiWordAbbreviations.keySet());
                int keyListSize = keyList.size();
                String key;
                String word;

                // Now traverse the tokens list of the pre-split name and compare against the keys
                // of the multi-word abbreviations
                int i,j;
                for (i = 0; i< keyListSize; i++)
                {
                        // Multi-word abbreviation to compare with
                        key = (String)keyList.get(i);

                        // Inner traversal of name-tokens
                        for (j=0; j<listSize; j++)
                        {
                                // Case-insensitive match, as keys were upper-cased at load time;
                                // every list item must be a String.
                                word = ((String)list.get(j)).toUpperCase();

                                // Does this single word match the composite abbreviation?
                                if (key.equals(word))
                                {
                                        // Yes, found single string for abbreviation at index j so expand it.
                                        StringTokenizer abbreviatedTokens
                                                = new StringTokenizer((String)m_multiWordAbbreviations.get(key),
                                                        FRA_AddressTerm.getPunctuationsAsString(), containPunctuations);

                                        // Replace item(idx) with replacement tokens
                                        list.remove(j);
                                        // The full form's tokens go in at j, in order, so the list
                                        // must allow remove and add. listSize is stale after this,
                                        // which is why the method returns at once.
                                        while (abbreviatedTokens.hasMoreTokens())
                                                list.add(j++, abbreviatedTokens.nextToken());

                                        // One expanded
                                        return true;
                                }
                                // If it is not an exact match, then match curent word with abbreviation.
                                // If it matches the start of the abbreviation, then it is possible that
                                // a sequence of (successive) tokens can possibly from the abbreviation
                                else if (key.startsWith(word))
                                {
                                        // Partial match with more than one token is possible
                                        int startNdx = j;
                                        int endNdx = j;
                                        int charSize = key.length();

                                        // check if sequence of tokens(>1 token) form part of the
                                        // multi-word abbreviation
                                        // Start with first word already matched
                                        String newWord = word;
                                        // Following tokens are appended to the start token without
                                        // separators until the join equals the key; with
                                        // containPunctuations, punctuation tokens are passed over.
                                        int p = j+1;
                                        boolean found = false;
                                        int k = word.length();
                                        for (; k<charSize; k++)
                                        {
                                                word = null;
                                                // Concatenate individual words of input until
                                                // string matches part of abbreviation
                                                for (; p<listSize; p++)
                                                {
                                                        word = ((String)list.get(p)).toUpperCase();
                                                        // Skip punctuation
                                                        if (containPunctuations && FRA_AddressTerm.isPunctuation(word))
                                                        {
                                                                word = null;
                                                                continue;
                                                        }
                                                        // If start character of word matches the character
                                                        // of the key at this place, the token is good.
                                                        // Note: a token could either be a single word or word plus punctuation
                                                        else if (key.charAt(k) == word.charAt(0))
                                                                break;
                                                        else
                                                        {
                                                                // Tokens not starting with the key's next character
                                                                // are also passed over; they lie inside the range
                                                                // removed if the match completes.
                                                                word = null;
                                                                continue;
                                                        }
                                                }
                                                if (word == null)
                                                {
                                                        // No later token can continue the match, so this key
                                                        // is dropped at this position and the scan moves on
                                                        // to the next token.
                                                        found = false;
                                                        break;
                                                }

                                                // we have a match, add it to the new word
                                                newWord += word;

                                                // The range to replace ends at the last token
                                                // joined, so any passed-over tokens in between are
                                                // removed with it.
                                                endNdx = p;
                                                p++;
                                                k = newWord.length() - 1;
                                                if (key.equals(newWord))
                                                {
                                                        found = true;
                                                        break;
                                                }
                                        }
                                        // If found sequence of words which represent a multi-word
                                        // abbridation the expand that abbreviation
                                        if (found)
                                        {
                                                // Remove list of tokens representing abbreviation
                                                for (k=startNdx; k<=endNdx; k++)
                                                        list.remove(startNdx);

                                                // The range was removed by deleting at startNdx each
                                                // time, since every removal shifts later tokens
                                                // left; the full form's tokens go in at that same
                                                // index.
                                                StringTokenizer abbreviatedTokens
                                                        = new StringTokenizer((String)m_multiWordAbbreviations.get(key),
                                                                FRA_AddressTerm.getPunctuationsAsString(), containPunctuations);

                                                // Replace item(idx) with replacement tokens
                                                while (abbreviatedTokens.hasMoreTokens())
                                                        list.add(startNdx++, abbreviatedTokens.nextToken());

                                                // One expanded
                                                return true;
                                        }
                                }
                        }
                }
                // No key matched; the list is left as it was.
                return false;
        }
}
