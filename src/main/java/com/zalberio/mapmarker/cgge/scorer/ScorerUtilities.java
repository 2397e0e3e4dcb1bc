package com.zalberio.mapmarker.cgge.scorer;

import com.zalberio.mapmarker.cgge.address.AddressWord;

/**
 * Redistribution of an original word's weight amongst other words that are its replacement(e,g. soundex members).
 */
public class ScorerUtilities
{
    /**
     * Takes a word's weight and reallocates it amongst a set of 'proxy' words. How the weight is
     * distributed depends on the number of soundex members among the replacement words, and the original
     * word's weight. Only replacement words with a non-zero soundex receive weight.
     */
    static void redistributeWeight(AddressWord originalWord, AddressWord[] replacementWords)
    {
        // Weights are whole numbers. Shares come from integer division, and any remainder ends up
        // on one member.
        int origWeight = originalWord.m_weight;
        int weightToGive;
        // There's no weight to distribute.
        if (origWeight == 0)
        {
            return;
        }
        // lastSoundexWord stays -1 only when no member has a soundex. That case returns below,
        // before it is used as an index.
        int totalSoundexWords = 0, lastSoundexWord = -1;
        // Search for the soundex members; store the ID of the last one found.
        for (int j = 0; j < replacementWords.length; j++)
        {
            if (replacementWords[j].getSoundex() != 0)
            {
                totalSoundexWords++;
                lastSoundexWord = j;
            }
        }
        // No soundex words; nothing to redistribute to.
        if (totalSoundexWords <= 0)
        {
            return;
        }
        // With fewer soundex members than the weight, split the weight evenly;
        // otherwise hand out the whole weight at once.
        if (totalSoundexWords < origWeight)
        {
            // Example: weight 7 over 3 soundex members gives 2 each, leaving 1. That 1 goes to the
            // last member, which ends with 3.
            weightToGive = origWeight / totalSoundexWords;
        }
        else
        {
            // Example: weight 2 over 3 members. The first soundex member takes all 2 and the loop
            // stops, so later members keep their current weight.
            weightToGive = origWeight;
        }

        /*
         * Give each replacement member its share of the original word's weight and
         * decrement. Stop when the original weight is used up, or when the
         * last replacement word is encountered.
         */
        for (int j = 0; j < replacementWords.length && origWeight > 0; j++)
        {
            if (replacementWords[j].getSoundex() != 0)
            {
                replacementWords[j].m_weight = (byte) weightToGive;
                origWeight -= weightToGive;
            }
        }
        // Is there any remaining orig. weight?
        if (origWeight > 0)
        {
            // Give the last soundex replacement word the remaining weight
            replacementWords[lastSoundexWord].m_weight += origWeight;
        }
    }
}
