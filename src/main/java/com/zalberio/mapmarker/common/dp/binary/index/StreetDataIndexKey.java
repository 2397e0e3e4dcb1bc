package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.ISoundexKey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The StreetDataIndexKey represents a compound key for lookups in
 * streetdata files, made of a street alternate code and a soundex key.
 * Lookup key creation is <strong>not</strong> handled by this object;
 * an application must translate string names to soundex keys and
 * set the street alternate codes for the key itself.
 */
public class StreetDataIndexKey implements MapMarkerIndexKey {
  /**
   * The street alternate code part of this street name key.
   */
  private int sac;

  /**
   * The soundex/soundexed name portion of this street name
   * key.
   */
  private ISoundexKey soundex;

  /**
   * Constructs a street key with a street alternate code of -1
   * and no soundex key.
   */
  public StreetDataIndexKey() {
    // With no soundex key, only getSac and getSoundex can be used. Every other method calls the
    // soundex key.
    this( -1, null);
  }

  /**
   * Constructs a street key with the given street alternate code and soundexed
   * key prototype.
   *
   * @param sac The desired street alternate code of the lookup key.
   * @param soundexKey The desired soundex prototype of the lookup key.
   */
  public StreetDataIndexKey(int sac, ISoundexKey soundexKey) {
    this.sac = sac;
    soundex = soundexKey;
  }

  /**
   * Gets the street alternate code for this key.
   *
   * @return The current street alternate code for this key.
   */
  public int getSac() {
    return sac;
  }

  /**
   * Gets the soundexed/soundex key for this key.
   *
   * @return The current soundexed/soundex key for this key.
   */
  public ISoundexKey getSoundex() {
    return soundex;
  }

  /** Reads the street alternate code and then the soundex key. */
  public void read(DataInput input) throws IOException {
    // The soundex key is filled in place, so it must be set before reading. The field order must
    // match write.
    sac = input.readInt();
    soundex.read(input);
  }

  /**
   * Writes the street alternate code and then the soundex key.
   *
   * @see #read
   */
  public void write(DataOutput output) throws IOException {
    // The int code comes first and the soundex key second, matching read.
    output.writeInt(sac);
    soundex.write(output);
  }

  /**
   * Orders keys by street alternate code first and by soundex key
   * for equal street alternate codes.
   *
   * @param o The StreetDataIndexKey to compare with.
   * @return Zero if equal, otherwise the ordering of the two keys.
   */
  public int compareTo(Object o) {
    StreetDataIndexKey key2 = (StreetDataIndexKey)o;
    // Equal keys return 0 before any ordering is worked out, so compareTo agrees with equals.
    if (equals(key2)) {
      return 0;
    }

    if (sac == key2.sac) {
      return soundex.compareTo(key2.soundex);
    }
    else {
      // Only the sign matters. For example, codes 3 and 7 give -4, so the key with code 3 sorts
      // first.
      return (sac - key2.sac);
    }
  }

  /** Keys are equal when their street alternate codes and soundex keys are equal. */
  public boolean equals(Object o) {
    // Only a StreetDataIndexKey may be passed. Soundex keys are compared only when the street
    // alternate codes match.
    StreetDataIndexKey key2 = (StreetDataIndexKey)o;
    if (sac == key2.sac) {
      return soundex.equals(key2.soundex);
    }
    else {
      return false;
    }
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();

    buffer.append("Sac: ").append(sac);
    buffer.append("\tSoundex: ").append(soundex.toString());

    return buffer.toString();
  }
}
