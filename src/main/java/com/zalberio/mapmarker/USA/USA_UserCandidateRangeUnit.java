package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.CandidateRangeUnit;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.ParsedRange;
import com.zalberio.mapmarker.common.ParsedRangeScore;

/**
 * External class for holding candidate information for a range unit.
 * Has getters for pieces of information that the user would want.
 * 
 */
public class USA_UserCandidateRangeUnit extends CandidateRangeUnit
   {
   private ParsedRange    m_parsedRange;
   private ParsedNumber   m_parsedLow;
   private ParsedNumber   m_parsedHigh;

   public USA_UserCandidateRangeUnit()
      {
      super();
      }

   /**
    * Starts empty, then copies c's state; the parsed ends and range stay null until the first
    * computeOffset.
    */
   public USA_UserCandidateRangeUnit(CandidateRangeUnit c)
      {
      super();
      copy(c);
      }

   public String getLowUnit() { return getLowUnitNumber(); }

   public String getHighUnit() { return getHighUnitNumber(); }

   public String getFirm() 
      {
      if (getRangeUnitAddress() != null)
         return getRangeUnitAddress().getPlaceName();
      return null;
      }

   public String getZip4() 
      {
      if (getRangeUnitAddress() != null)
         return getRangeUnitAddress().getPostCode2();
      return null;
      }

   /**
    * Sets the offset to 0 when the query unit lies in the range, to its distance from the range
    * when it lies outside, and to the low unit's number when no unit was given or it is empty. The
    * unit count is always refreshed.
    */
   void computeOffset(ParsedNumber n)
      {
      // compute candidate range first as needed
      if (m_parsedLow == null)
         m_parsedLow = new ParsedNumber(getLowUnit());
      if (m_parsedHigh == null)
         m_parsedHigh = new ParsedNumber(getHighUnit());

      // The in-range test runs first because it rejects a swapped prefix, which the distance
      // branch's own in-range check does not test for.
      if (n != null && isUnitInRange(n))
         setOffset(0);
      else if (n != null && !n.isEmpty())
         setOffset(computeOffsetFromRangeUnit(n));
      else
         setOffset(m_parsedLow.getAddressNumber());
      setUnitCount(getNumberOfUnits());
      }

   /**
    * Returns true if candidate unit is within the low-high range of unit
    * addresses for this full street match. Also checks that candidate unit is
    * not a swapped prefix.
    * Distance to candidate range is set to 0 if unit is in range.
    * 
    * @param n
    *           unit address
    * @return true if unit address is in range for this full street match.
    */
   private boolean isUnitInRange(ParsedNumber n)
      {
      // The range is built once, lazily, from the ends parsed in computeOffset, so it must not be
      // built before those are set.
      if (m_parsedRange == null)
         m_parsedRange =
            new ParsedRange(
               m_parsedLow,
               m_parsedHigh);

      ParsedRangeScore score = m_parsedRange.scoreQueryNumber(n);
      if (score.isInRange() && !score.isCheckSwappedPrefix())
         {
         setOffset(0);
         return true;
         }
      return false;
      }

   /**
    * This method computes the offset of the parsed unit from this range of
    * units. The parsed address can either be in range or not in range. If
    * it's not in range, then the closest distance to the parsed unit number is
    * returned.
    * 
    * @param n
    *           Parse address of the unit.
    * @return Offset of the parsed unit from this range.
    */
   private long computeOffsetFromRangeUnit(ParsedNumber n)
      {
      if (m_parsedRange == null)
         m_parsedRange = new ParsedRange(m_parsedLow, m_parsedHigh);

      // If unit is in a range, distance is 0
      if (m_parsedRange.scoreQueryNumber(n).isInRange())
         {
         setOffset(0);
         return 0;
         }

      // Unit is not in range(not valid), compute closest offset from range.
      long d = m_parsedRange.computeQueryDistance(n);
      setOffset(d);
      return d;
      }

   /**
    * Get the number of units described by this candidate range unit.
    *    
    * @return Number of units represented by this full street match.
    */
   private long getNumberOfUnits()
      {
      ParsedNumber l = m_parsedLow;
      ParsedNumber h = m_parsedHigh;

      // If computeOffset has not run yet, both ends are null and the count falls back to 1.
      if (h != null && l != null)
         {
         if (h.equals(l))
            return 1;
         // Both ends are counted, hence the +1: a difference of 9 between the ends gives 10 units.
         // Equal ends give 1 without calling computeDifference.
         return l.computeDifference(h, 1) + 1;
         }
      return 1;
      }

   }
