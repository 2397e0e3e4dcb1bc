package com.zalberio.geocode;

import com.zalberio.geocode.api.Candidate;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * The arguments are positional: the first is treated as the U.S. candidate and the second as the
 * international one. A return of -1 prefers the first candidate and 1 prefers the second.
 */
public class UsaToInternationalCandidateComparator implements Comparator<Candidate>
{

  private Set<String> availableCountrySet = new HashSet<String>();
  private boolean preferADoverUD;

  public UsaToInternationalCandidateComparator(final Set<String> availableCountries)
  {
    // Copies the given countries, so later changes to the caller's set have no effect here. A null
    // set throws NullPointerException.
    availableCountrySet.addAll(availableCountries);
    preferADoverUD = true;
  }

  /**
   * Return
   * -1 if first is preferred
   * 1 if second is preferred
   * 0 if they are equivalent
   */
  @Override
  public int compare(final Candidate usaCand, final Candidate intlCand)
  {
    // US always preferred
    if ("USA".equals(intlCand.getCountry()))
    {
      return -1;
    }

    // The precision code must be non-null and non-empty, because its first character is read as
    // the match type.
    final char usaMatchType = usaCand.getPrecisionCode().charAt(0);

    // Different match types (Street vs Geo) get their own comparison.
    if (usaMatchType != intlCand.getPrecisionCode().charAt(0))
    {
      return compareGeographicToStreet(usaCand, intlCand);
    }

    if (usaMatchType == 'S')
    {
      return compareStreetMatches(usaCand, intlCand);
    }
    else if (usaMatchType == 'G')
    {

      return compareGeographicMatches(usaCand, intlCand);
    }

    // Same match type, neither street nor geographic. Tie break on country availability
    return compareCountryAvailability(usaCand, intlCand);
  }

  protected int compareStreetMatches(final Candidate usaCand, final Candidate intlCand)
  {
    // Street match
    // If one is significantly closer then that wins.
    final String usaPrec = usaCand.getPrecisionCode();
    final String intlPrec = intlCand.getPrecisionCode();

    final int usaMisses = countMisses(usaPrec);
    final int intlMisses = countMisses(intlPrec);

    // If the U.S. one is poor then the international one wins.
    if (usaMisses > 3 || ((usaMisses == 3 && usaPrec.indexOf('N') < 0 && usaPrec.indexOf('C') < 0)))
    {
      return 1;
    }

    if (usaMisses < intlMisses)
    {
      return -1;
    }
    if (intlMisses < usaMisses)
    {
      return 1;
    }

    // For street matches, the higher precision level wins. Geographic matches use the opposite
    // order.
    if (usaCand.getPrecisionLevel() > intlCand.getPrecisionLevel())
    {
      return -1;
    }
    if (usaCand.getPrecisionLevel() < intlCand.getPrecisionLevel())
    {
      return 1;
    }

    // Same precision: decide by the last precision character,
    // 'A' over 'U' or the reverse depending on preferADoverUD.
    if (usaPrec.length() == intlPrec.length())
    {
      char usaMatchType = usaPrec.charAt(0);
      char intlMatchType = intlPrec.charAt(0);
      usaMatchType = usaPrec.charAt(usaPrec.length() - 1);
      intlMatchType = intlPrec.charAt(intlPrec.length() - 1);
      if (usaMatchType != intlMatchType)
      {
        if (preferADoverUD)
        {
          if (usaMatchType == 'A')
          {
            return -1;
          }
          else
          {
            return 1;
          }
        }
        else
        {
          if (usaMatchType == 'U')
          {
            return -1;
          }
          else
          {
            return 1;
          }
        }
      }
    }
    return 0;
  }

  protected int compareGeographicMatches(final Candidate usaCand, final Candidate intlCand)
  {
    final int firstPrec = usaCand.getPrecisionLevel();
    final int secondPrec = intlCand.getPrecisionLevel();

    // A lower precision level wins here. For example, a U.S. level of 2 against an international
    // level of 3 returns -1.
    if (firstPrec != secondPrec)
    {
      if (firstPrec > secondPrec)
      {
        return 1;
      }
      else if (firstPrec < secondPrec)
      {
        return -1;
      }
    }

    // Geographic equal priority - international gets preferred unless its city rank is 10
    if ("10".equals(intlCand.getCustomFieldValue("CITYRANK")))
    {
      return -1;
    }

    return 1;
  }

  /**
   * Prefer the only one that's in our supported set
   * (neither if both or none of them are)
   */
  protected int compareCountryAvailability(final Candidate first, final Candidate second)
  {
    // A null country is treated as unavailable unless null was put in the set.
    final boolean firstBool = availableCountrySet.contains(first.getCountry());
    final boolean secondBool = availableCountrySet.contains(second.getCountry());

    if (firstBool && !secondBool)
    {
      return -1;
    }
    else if (secondBool && !firstBool)
    {
      return 1;
    }

    return 0;
  }

  /**
   * Compares a U.S. candidate and an international candidate of different
   * match types (street vs geographic). A U.S. street match with more than 3
   * misses (or 3 without an 'N' component) gives the win to the international one.
   */
  protected int compareGeographicToStreet(final Candidate usaCand, final Candidate intlCand)
  {

    // Calculate a rank for each candidate
    // Higher is preferred
    int preferFirst = 0;
    int preferSecond = 0;

    final String usaPrec = usaCand.getPrecisionCode();
    final String intlPrec = intlCand.getPrecisionCode();

    int misses;
    // When the U.S. candidate is geographic, only the international precision is scored and the
    // U.S. score stays 0. Any matched component therefore lets the international candidate win,
    // and none at all gives a tie.
    if (usaPrec.charAt(0) == 'G')
    {
      // Matched components count
      preferSecond = adjustByPrecision(intlPrec, preferSecond);
    }
    else
    {
      // See how many misses we have. If it's too high then prefer
      // international
      final String missed = StringUtilities.trimToChars(usaPrec, "-");
      misses = missed.length();

      if (misses > 3 || (misses == 3 && usaCand.getPrecisionCode().indexOf('N') < 0))
      {
        // Give the win to international
        return 1;
      }

      // International votes by city rank
      preferSecond = adjustByRank(intlCand.getCustomFieldValue("CITYRANK"), preferSecond);
      // Matched components of the U.S. precision count for it
      preferFirst = adjustByPrecision(usaPrec, preferFirst);

    }

    if (preferFirst > preferSecond)
    {
      return -1;
    }
    else if (preferFirst < preferSecond)
    {
      return 1;
    }
    return 0;
  }

  /**
   * Scores the rank: "1" adds 2, "10" adds 0, any other non-empty rank adds 1, and a null or empty
   * rank adds 0.
   */
  protected int adjustByRank(final String rank, final int initVal)
  {
    int value = initVal;

    if (rank != null && !rank.isEmpty())
    {
      value++;

      if ("10".equals(rank))
      {
        value--;
      }
      if ("1".equals(rank))
      {
        value++;
      }
    }
    return value;
  }


  /**
   * Each of 'C', 'Z', 'H' and 'N' adds 1 when it appears after position 0. The leading match-type
   * character never counts, and repeated letters count once, so the most this can add is 4.
   */
  protected int adjustByPrecision(final String precision, final int initVal)
  {
    int value = initVal;
    if (precision.indexOf('C') > 0)
    {
      value++;
    }
    if (precision.indexOf('Z') > 0)
    {
      value++;
    }

    if (precision.indexOf('H') > 0)
    {
      value++;
    }

    if (precision.indexOf('N') > 0)
    {
      value++;
    }

    return value;
  }

  protected int countMisses(final String precisionCode)
  {
    final String missed = StringUtilities.trimToChars(precisionCode, "-");
    return missed.length();
  }

  public boolean isPreferADoverUD()
  {
    return preferADoverUD;
  }

  public void setPreferADoverUD(final boolean preferADoverUD)
  {
    this.preferADoverUD = preferADoverUD;
  }
}
