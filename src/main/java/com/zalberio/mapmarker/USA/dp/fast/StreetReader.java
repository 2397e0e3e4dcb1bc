/*
 * Rebuilds a USA_StreetCandidateAddress from the bytes StreetWriter produces, reading them in the
 * same order. read takes an optional name code byte with one or two compressed names, then the
 * flags byte, whose sub codes pick the main address form, the combined street type mask and the
 * directional mask. Those masks decide which bytes follow: the main address as a list-0 index or
 * compressed string, zero to two street type index bytes from list 1, and a directional byte from
 * list 2 only for the INDEX direction. The country is always set to USA.
 */
package com.zalberio.mapmarker.USA.dp.fast;

import static com.zalberio.mapmarker.USA.dp.fast.StreetIOConstants.*;

import com.zalberio.mapmarker.USA.USA_StreetCandidateAddress;
import com.zalberio.mapmarker.USA.dp.binary.USA_CompressedString;
import com.zalberio.mapmarker.USA.dp.binary.USA_StringCompressor;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;

import java.io.DataInput;
import java.io.IOException;

/**
 * Factory class for reading the USA_StreetCandidateAddress class.
 */
public class StreetReader
{
   /**
    * Returns the USA_StreetCandidateAddress class encoded into the input data.
    * @param input The input data
    * @param strings The frequent data file strings table used to de-compress encoded data.
    * @return A USA_StreetCandidateAddress class.
    */
   public static USA_StreetCandidateAddress read(final DataInput input, final FrequentDataFileStrings strings) throws IOException
   {
      final USA_StreetCandidateAddress sca = new USA_StreetCandidateAddress();
      sca.setCountry("USA");

      // First, read the primary and original names, if necessary.

      int flagBytes = input.readUnsignedByte();
      // A first byte above 0xef is a name code, not flags; the real flags byte follows the names.
      if (flagBytes > STREET_MAX_PLAIN)
      {
         getPrimaryOriginalName(flagBytes, sca, input);
         flagBytes = input.readUnsignedByte();
      }

      // Extract the sub codes

      final byte preDirIdx = (byte) DataUtilities.extractSubCode(flagBytes, StreetDirection.count());
      // The directional sub code (radix 8) was appended last by StreetWriter, so it is extracted
      // first. Each strip removes the part just taken; then come the street type (radix 15) and
      // the main address bit (radix 2), in reverse of the writer's order.
      flagBytes = DataUtilities.stripSubCode(flagBytes, StreetDirection.count());
      final byte streetTypeIdx = (byte) DataUtilities.extractSubCode(flagBytes, CombinedStreetType.count());
      flagBytes = DataUtilities.stripSubCode(flagBytes, CombinedStreetType.count());
      
      final byte mainAddressFlag = (byte) DataUtilities.extractSubCode(flagBytes, 2);
      // The main address bytes come before any street type or directional bytes, matching the
      // order in which the writer buffered them.
      final String mainAddressValue = getMainAddress(input, mainAddressFlag, strings);
      sca.setMainAddress(mainAddressValue);

      // Get the pre and post thoroughfare types

      final CombinedStreetType streetType = CombinedStreetType.getStreetType(streetTypeIdx);
      
      final String preType, postType;
      
      // The three INDEX forms read their type strings from list 1, pre before post, matching
      // writeStreetType. Every other mask holds both strings in its singletons, with NONE giving
      // null.
      if (streetType == CombinedStreetType.COMBINED_STREET_TYPE_NONE_INDEX)
      {
    	 preType = null;
    	 postType = readFrequentStreetTypeString(input.readUnsignedByte(), strings);
      }
      else if (streetType == CombinedStreetType.COMBINED_STREET_TYPE_INDEX_NONE)
      {
    	 preType = readFrequentStreetTypeString(input.readUnsignedByte(), strings);
    	 postType = null;
      }
      else if (streetType == CombinedStreetType.COMBINED_STREET_TYPE_INDEX_INDEX)
      {
    	 preType = readFrequentStreetTypeString(input.readUnsignedByte(), strings);
    	 postType = readFrequentStreetTypeString(input.readUnsignedByte(), strings);
      }
      else
      {
    	 preType = streetType.getPreType().getString();
    	 postType = streetType.getPostType().getString();
      }
      
      sca.setPreThoroughfareType(preType);
      sca.setPostThoroughfareType(postType);
      

      // Get the directionals
      
      final StreetDirection dir = StreetDirection.getStreetDirection(preDirIdx);
      
      final String preDirectional, postDirectional;
      
      // Only the INDEX direction has an extra byte. Its post index is extracted first because the
      // writer appended it last, each with radix 0x10.
      if (dir == StreetDirection.STREET_DIRECTION_INDEX)
      {
         final int directionalByte = input.readUnsignedByte();
         final byte postDirectionalIndex = (byte) DataUtilities.extractSubCode(directionalByte, 0x10);
         final byte preDirectionalIndex = (byte) DataUtilities.extractSubCode(DataUtilities.stripSubCode(directionalByte, 0x10), 0x10);
         
         // Index 0xf marks an absent directional; both come from the directional string list (2)
         preDirectional = (preDirectionalIndex == 0xf) ? null : strings.getFrequentString(2, preDirectionalIndex);
         postDirectional = (postDirectionalIndex == 0xf) ? null : strings.getFrequentString(2, postDirectionalIndex);
      }
      else
      {
         preDirectional = dir.getPreDirectionalString();
         postDirectional = dir.getPostDirectionalString();
      }
      
      sca.setPreDirectional(preDirectional);
      sca.setPostDirectional(postDirectional);
      
      return sca;
   }
   
   /**
    * code must be 0xf0, 0xf1 or 0xf2; any other byte above 0xef throws IllegalArgumentException.
    * With 0xf2 the primary name is read before the original, the order the writer uses.
    */
   private static void getPrimaryOriginalName(final int code, final USA_StreetCandidateAddress sca, final DataInput input) throws IOException
   {
      final USA_CompressedString compressedString = new USA_CompressedString();
      
      switch (code)
      {
         case STREET_PRIMARYNAME_CODE:
         {
            compressedString.read(input);
            sca.setPrimaryStreetName(USA_StringCompressor.uncompress(compressedString));
            break;
         }
         case STREET_ORIGINALNAME_CODE:
         {
            compressedString.read(input);
            sca.setOriginalStreetName(USA_StringCompressor.uncompress(compressedString));
            break;
         }
         case STREET_PRIMARY_AND_ORIGINAL_CODE:
         {
            compressedString.read(input);
            sca.setPrimaryStreetName(USA_StringCompressor.uncompress(compressedString));
            
            compressedString.read(input);
            sca.setOriginalStreetName(USA_StringCompressor.uncompress(compressedString));
            break;
         }
         default:
         {
            throw new IllegalArgumentException();
         }
      }
   }
   
   /**
    * Flag 0 reads one unsigned byte as an index into list 0, and flag 1 reads a compressed string.
    * Any other flag reads nothing and returns null.
    */
   private static String getMainAddress(final DataInput input, final byte flag, final FrequentDataFileStrings strings) throws IOException
   {
      String value = null;

      switch (flag)
      {
         case STREET_NAME_INDEX:
         {
            value = strings.getFrequentString(0, input.readUnsignedByte());
            break;
         }
         case STREET_NAME_STRING:
         {
            final USA_CompressedString os = new USA_CompressedString();
            os.read(input);
            value = USA_StringCompressor.uncompress(os);
            break;
         }
      }
      return value;
   }
   
   /**
    * List 1 holds the street type strings that the writer looked up with getStringNumber(1, ...).
    */
   private static String readFrequentStreetTypeString(final int index, final FrequentDataFileStrings strings)
   {
      return strings.getFrequentString(1, index);
   }
}
