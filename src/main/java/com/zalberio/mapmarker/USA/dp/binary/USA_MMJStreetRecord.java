package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerStreetMultiLevelIndexKey;

/**
 * USA street record that keeps a primary and an original name, and builds its key from a soundex
 * string.
 */
public class USA_MMJStreetRecord extends MMJStreetRecord
{

   private String m_primaryName = null;
   private String m_originalName = null;

   /**
   * sets the primary name for this segand.<p>
   * @param primaryName a primary name for this segand
   */
   public void setPrimaryName(String primaryName)
   {
      m_primaryName = primaryName;
   }

   /**
   * gets the primary name for this segand.<p>
   * @return primary name for this segand
   */
   public String getPrimaryName()
   {
      return m_primaryName;
   }

   /**
   * sets the original name for this segand.<p>
   * @param originalName an original name for this segand
   */
   public void setOriginalName(String originalName)
   {
      m_originalName = originalName;
   }

   /**
   * gets the original name for this segand.<p>
   * @return original street name
   */
   public String getOriginalName()
   {
      return m_originalName;
   }

   /**
    * Expects one character followed by digits. For example, "A123" gives 'A' and 123. An empty
    * string or a non-numeric tail throws. The new key combines getSac() with the soundex and
    * replaces the key through setKey.
    */
   public void setSoundex(String soundexName)
   {
      MiSoundexKey soundexKey = new MiSoundexKey();
      soundexKey.setFirstChar(soundexName.charAt(0));
      soundexKey.setNumericValue(Integer.parseInt(soundexName.substring(1)));

      super.setKey(new MapMarkerStreetMultiLevelIndexKey(getSac(), soundexKey));
   }
}
