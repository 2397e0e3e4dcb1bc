/*
 * Serializes the address parts of a USA_MultiSegmentStreet into the byte form StreetReader parses.
 * Primary and original names go straight to output behind a code byte. The main address, street
 * type and directional fields are written into an in-memory buffer, with each helper returning the
 * sub code it chose. Those sub codes are packed into one flags byte, which is written before the
 * buffered bytes so the reader learns from it which bytes follow. Strings found in the frequent
 * string table go as byte indexes into its lists 0, 1 and 2; a missing main address goes as a
 * compressed string, and a missing type or directional throws.
 */
package com.zalberio.mapmarker.USA.dp.fast;

import static com.zalberio.mapmarker.USA.dp.fast.StreetIOConstants.*;

import com.zalberio.mapmarker.USA.dp.binary.USA_MultiSegmentStreet;
import com.zalberio.mapmarker.USA.dp.binary.USA_StringCompressor;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Utility class used to write the street data of a USA_MultiSegmentStreet to an output stream.
 */
public class StreetWriter
{
   public static void write(final DataOutput output, final USA_MultiSegmentStreet street, final FrequentDataFileStrings strings) throws IOException
   {
      final Address sca = street.getAddress();
      
      // The flags byte is only known once the fields have been encoded, so the
      // fields are buffered and written after it.
      final ByteArrayOutputStream baos = new ByteArrayOutputStream();
      final DataOutputStream dos = new DataOutputStream(baos);
      
      // Write out the primary and original names if necessary
      encodePrimaryAndOriginalName(street, output);
      
      // First, write the main address.
      final byte mainAddressBit = writeStreetName(dos, sca.getMainAddress(), strings);

      // Write out the street type
      final byte streetTypeBits = writeStreetType(dos, sca.getPreThoroughfareType(), sca.getPostThoroughfareType(), strings);

      // Write out the composite directionals
      final byte directionals = writeStreetDirections(dos, sca.getPreDirectional(), sca.getPostDirectional(), strings);
      
      // Pushes every byte written through dos into baos before toByteArray copies them.
      dos.flush();
      
      // Now compress the flags.
      int flags = 0;
      // Appended as the main address bit (radix 2), then the street type mask (radix 15), then the
      // directional mask (radix 8). StreetReader extracts them in reverse, so the two orders and
      // the count() values must change together.
      flags = DataUtilities.appendSubCode(flags, mainAddressBit, 2);

      flags = DataUtilities.appendSubCode(flags, streetTypeBits, CombinedStreetType.count());
      
      flags = DataUtilities.appendSubCode(flags, directionals, StreetDirection.count());
      // writeByte keeps the low eight bits, and the result must not exceed 0xef or the reader
      // would take it for a name code.
      output.writeByte(flags);
      output.write(baos.toByteArray());
   }

   /**
    * Writes nothing when both names are null, so the first byte is the flags byte. Otherwise a
    * code byte from 0xf0 to 0xf2 comes first, and with both names the primary precedes the
    * original.
    */
   private static void encodePrimaryAndOriginalName(final USA_MultiSegmentStreet street, final DataOutput output) throws IOException
   {
      if ((street.getOriginalName() != null) && (street.getPrimaryName() != null))
      {
         output.writeByte(STREET_PRIMARY_AND_ORIGINAL_CODE);
         USA_StringCompressor.compress(street.getPrimaryName()).write(output);
         USA_StringCompressor.compress(street.getOriginalName()).write(output);
      }
      else if (street.getPrimaryName() != null)
      {
         output.writeByte(STREET_PRIMARYNAME_CODE);
         USA_StringCompressor.compress(street.getPrimaryName()).write(output);
      }
      else if (street.getOriginalName() != null)
      {
         output.writeByte(STREET_ORIGINALNAME_CODE);
         USA_StringCompressor.compress(street.getOriginalName()).write(output);
      }
   }
   
   private static byte writeStreetName(final DataOutput output, final String mainAddress, final FrequentDataFileStrings strings) throws IOException
   {
      // A return of -1 means the name is not in list 0, so the compressed string is written with
      // bit 1. Otherwise the index goes out as one byte with bit 0.
      final int mainAddressIndex = strings.getStringNumber(0, mainAddress);
      byte bit;
      if (mainAddressIndex == -1)
      {
         USA_StringCompressor.compress(mainAddress).write(output);
         bit = 1;
      }
      else
      {
         bit = 0;
         // The index must fit in 0 to 255 because the reader reads one unsigned byte; an index of
         // 300 throws.
         if ((mainAddressIndex & 0xffffff00) != 0) throw new IllegalArgumentException();
         output.writeByte(mainAddressIndex);
      }
      return bit;
   }
   
   private static byte writeStreetType(final DataOutput output, final String preType, final String postType, final FrequentDataFileStrings strings) throws IOException
   {
      // Named combinations such as (null, "AVE") write no bytes, only their mask. The three INDEX
      // forms write one or two list-1 index bytes, pre before post.
      final CombinedStreetType type = CombinedStreetType.parse(preType, postType);
      
      if (type == CombinedStreetType.COMBINED_STREET_TYPE_NONE_INDEX)
      {
         writeStreetTypeIndex(output, postType, strings);
      }
      else if (type == CombinedStreetType.COMBINED_STREET_TYPE_INDEX_NONE)
      {
         writeStreetTypeIndex(output, preType, strings);
      }
      else if (type == CombinedStreetType.COMBINED_STREET_TYPE_INDEX_INDEX)
      {
         writeStreetTypeIndex(output, preType, strings);
         writeStreetTypeIndex(output, postType, strings);
      }
      
      return type.getMask();
   }
   
   private static byte writeStreetDirections(final DataOutput output, final String preDirection, final String postDirection, final FrequentDataFileStrings strings) throws IOException
   {
      final StreetDirection dir = StreetDirection.parse(preDirection, postDirection);
      
      if (dir == StreetDirection.STREET_DIRECTION_INDEX)
      {
         // An absent directional becomes 0x0f, so ("N", "E") writes the list-2 indexes of N and
         // then E, each below 15, packed into one byte.
         final byte preIndexData = getDirectionalIndex(preDirection, strings);
         final byte postIndexData = getDirectionalIndex(postDirection, strings);
         
         int data = 0;
         data = DataUtilities.appendSubCode(data, preIndexData, 0x10);
         data = DataUtilities.appendSubCode(data, postIndexData, 0x10);
         output.writeByte(data);
      }
      
      return dir.getMask();
   }
   
   private static byte getDirectionalIndex(final String directional, final FrequentDataFileStrings strings)
   {
      byte index;
      if (directional != null)
      {
         // A string missing from list 2 gives -1 and is rejected. Indexes from 15 up are also
         // rejected because 0x0f is reserved for an absent directional.
         index = (byte) strings.getStringNumber(2, directional);
         if ((index < 0) || (index >= 0x0f)) throw new IllegalArgumentException();
      }
      else
      {
         // 0x0f marks an absent directional
         index = (byte) 0x0f;
      }
      
      return index;
   }
   
   /**
    * The parameter receives the pre type as well as the post type. A string not in list 1 gives
    * -1, which is 0xffffffff, so the mask test throws IllegalArgumentException, as it does for any
    * index above 255.
    */
   private static void writeStreetTypeIndex(final DataOutput output, final String postType, final FrequentDataFileStrings strings) throws IOException
   {
      final int postThoroughfareTypeIndex = strings.getStringNumber(1, postType);
      if ((postThoroughfareTypeIndex & 0xffffff00) != 0) throw new IllegalArgumentException();
      output.writeByte(postThoroughfareTypeIndex);
   }
}
