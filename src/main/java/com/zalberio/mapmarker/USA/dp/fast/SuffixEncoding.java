/*
 * Provides eight singleton codes, masks 0 to 7, for a pair of left and right suffixes, with
 * MASK_COUNT 8 as the number of values. getMask gives a singleton's mask, and getEncoding turns a
 * stored mask back into its singleton.
 */
package com.zalberio.mapmarker.USA.dp.fast;

/**
 * Encoding masks for a pair of left and right suffixes.
 */
public class SuffixEncoding
{
   public static final byte BOTH_NULL_MASK = 0;
   public static final byte LEFT_A_RIGHT_NULL_MASK = 1;
   public static final byte LEFT_NULL_RIGHT_A_MASK = 2;
   public static final byte BOTH_A_MASK = 3;
   
   public static final byte LEFT_NULL_RIGHT_B_MASK = 4;
   public static final byte LEFT_B_RIGHT_NULL_MASK = 5;
   public static final byte ONE_BYTE_MASK = 6;
   public static final byte TWO_BYTE_MASK = 7;

   public static final byte MASK_COUNT = 8;

   /**
    * The constructor is private and these are the only instances, so encodings can be compared by
    * reference.
    */
   public static final SuffixEncoding BOTH_NULL = new SuffixEncoding(BOTH_NULL_MASK);
   public static final SuffixEncoding LEFT_A_RIGHT_NULL = new SuffixEncoding(LEFT_A_RIGHT_NULL_MASK);
   public static final SuffixEncoding LEFT_NULL_RIGHT_A = new SuffixEncoding(LEFT_NULL_RIGHT_A_MASK);
   public static final SuffixEncoding BOTH_A = new SuffixEncoding(BOTH_A_MASK);
   
   public static final SuffixEncoding LEFT_NULL_RIGHT_B = new SuffixEncoding(LEFT_NULL_RIGHT_B_MASK);
   public static final SuffixEncoding LEFT_B_RIGHT_NULL = new SuffixEncoding(LEFT_B_RIGHT_NULL_MASK);
   public static final SuffixEncoding ONE_BYTE = new SuffixEncoding(ONE_BYTE_MASK);
   public static final SuffixEncoding TWO_BYTE = new SuffixEncoding(TWO_BYTE_MASK);
   
   private final byte m_mask;
   
   private SuffixEncoding(final byte mask)
   {
      m_mask = mask;
   }
   
   public byte getMask()
   {
      return m_mask;
   }
   
   /**
    * Any mask outside 0 to 7 throws IllegalArgumentException, so an unexpected byte fails here
    * rather than yielding a wrong pair.
    */
   public static SuffixEncoding getEncoding(final byte mask)
   {
      switch (mask)
      {
         case BOTH_NULL_MASK: return BOTH_NULL;
         case LEFT_A_RIGHT_NULL_MASK: return LEFT_A_RIGHT_NULL;
         case LEFT_NULL_RIGHT_A_MASK: return LEFT_NULL_RIGHT_A;
         case BOTH_A_MASK: return BOTH_A;
         
         case LEFT_NULL_RIGHT_B_MASK: return LEFT_NULL_RIGHT_B;
         case LEFT_B_RIGHT_NULL_MASK: return LEFT_B_RIGHT_NULL;
         case ONE_BYTE_MASK: return ONE_BYTE;
         case TWO_BYTE_MASK: return TWO_BYTE;
         
         default:
         {
            throw new IllegalArgumentException();
         }
      }
   }
}
