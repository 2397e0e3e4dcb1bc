package com.zalberio.mapmarker.common.dp.binary;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This class provides a way to count how often each string appears in a bunch
 * of strings.  It also sorts the strings by frequency and returns the most
 * frequent strings.
 */
public class StringFrequencyTable
{
  // Instance variable.
  private ArrayList frequencies;
  
  /**
   * Constructor.
   */
  public StringFrequencyTable()
  {
    this.frequencies = new ArrayList();
  }
  
  /**
   * Add a string to the set of strings we're counting.  Null strings are
   * ignored.
   * 
   * @param stringIn - the string to count.
   */
  public void addString( String stringIn )
  {
    if ( stringIn == null )
    {
      return;
    }

    StringFrequency sf = new StringFrequency( stringIn );

    // contains and indexOf match by string alone, so an existing entry is found whatever its
    // count. Each is a linear scan of the list.
    if ( this.frequencies.contains( sf ) )
    {
      int index = this.frequencies.indexOf( sf );

      sf = (StringFrequency)this.frequencies.get( index );

      sf.incrementFrequency();
    }
    else
    {
      this.frequencies.add( sf );
    }
  }

  /**
   * Return the number of strings in the set of seen strings.
   *     
   * @return - the number of strings.
   */
  public int getStringCount()
  {
    return this.frequencies.size();
  }
  
  /**
   * Get a list of the most frequent strings.
   */
  public String[] getMostFrequentStrings( int max )
  {
    // This sorts most frequent first. Collections.sort is stable, so ties keep first-added order.
    Collections.sort( this.frequencies );

    String[] result = new String[max];
    int realMax = 0;
    StringFrequency temp;
    
    for ( int i = 0; i < this.frequencies.size() && i < max; i++ )
    {
      temp = (StringFrequency)this.frequencies.get( i );
      result[i] = temp.getString();
      realMax++;
    }
    
    // The array is trimmed when fewer strings exist than asked for. Example: max 5 with 3 strings
    // returns 3 entries and no null slots.
    if ( realMax < max )
    {
      String[] tempResult = new String[realMax];
      
      for ( int i = 0; i < realMax; i++ )
      {
        tempResult[i] = result[i];
      }
      
      result = tempResult;
    }

    return result;
  }

  /**
   * Get frequency statistics.  Returns an array.  Index of array represents
   * the frequency size.  Value of the array represents how many strings had
   * that frequency as associated with them.
   */
  public int[] getFrequencyStatistics()
  {
    Collections.sort( this.frequencies );
    // After the descending sort, element 0 holds the largest frequency, which sizes the array.
    // Example: frequencies 3, 1, 1 give [0, 2, 0, 1]. Slot 0 is always 0 because counts start at
    // 1.
    if ( this.frequencies.isEmpty() )
    {
      return new int[0];
    }
    StringFrequency temp = (StringFrequency)this.frequencies.get( 0 );
    int num = this.frequencies.size();
    int[] freqs = new int[temp.getFrequency() + 1];
    
    for ( int i = 0; i < num; i++ )
    {
      temp = (StringFrequency)this.frequencies.get( i );
      freqs[temp.getFrequency()]++;
    }
    
    return freqs;
  }

  /**
   * This subclass allows a string to hold a frequency count.  It also sorts
   * on the frequency so the table is ordered by frequency (most frequent at
   * lowest index=top of array).
   */
  private class StringFrequency implements Comparable 
  {
    private String string;
    private int frequency;

    public StringFrequency( String stringIn )
    {
      this.string = stringIn;
      this.frequency = 1;
    }

    public void incrementFrequency()
    {
      this.frequency++;
    }

    public String getString()
    {
      return this.string;
    }

    public int getFrequency()
    {
      return this.frequency;
    }

    public int compareTo( Object objectIn )
    {
      StringFrequency temp = (StringFrequency)objectIn;

      // The reversed subtraction puts higher frequencies first. Counts start at 1 and only grow.
      return temp.frequency - this.frequency;
    }

    public int hashCode()
    {
      return this.string.hashCode();
    }

    /**
     * Equality and hash use the string only, so the count never affects lookup.
     */
    public boolean equals( Object objectIn )
    {
      StringFrequency temp = (StringFrequency)objectIn;

      return this.string.equals( temp.string );
    }
  }
}
