package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.USA.dpv.DpvInfo;
import com.zalberio.mapmarker.USA.dpv.USPSEngineTasks;
import com.zalberio.mapmarker.USA.parser.USA_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * a wrapper class that generates a CandidateAddress when nros found is 0. Is a very simple class, 
 * accepts a parsed address that is the result of Rule Manager processing and the input address
 */

public class UniqueZipNoMatchCandidateAddress implements ICandidate
   {
   USA_ParsedAddress m_address;
   Address           m_inputAddress;
   private DpvInfo   m_dpvInfo;

   public UniqueZipNoMatchCandidateAddress (USA_ParsedAddress bos, Address inputAddress)
      {
      m_address = bos;
      m_inputAddress = inputAddress;
      }

   /**
    * Always reports a close match, whatever the address holds.
    */
   public boolean isCloseMatch()
      {
      return true;
      }

   /**
    * rctx must be a USA_Constraints; both casts below fail otherwise. If the address is not a
    * unique-ZIP city/state/ZIP match, ZIP and ZIP+4 are cleared and the method returns early.
    * Otherwise ZIP+4, carrier route, delivery point and DPV fields are filled from an add-on
    * record.
    */
   public CandidateAddress toCandidateAddress(Address request, IConstraints rctx) throws MapMarkerInternalException
      {
      CandidateAddress candidate = new CandidateAddress(m_address);
                             
      char recType                       = ' ';
      
      candidate.setFormattedStreetAddress(m_inputAddress.getMainAddress());
      candidate.addKeyValueToAdditionalFields("RESULT_CODE", "N");
      
      String proper_name = null;                                             // for prefix
      USA_ThoroughfareTypes.KeyInfo ti;
      // A type with no proper-name lookup becomes null instead of keeping the parsed value.
      ti = USA_ThoroughfareTypes.lookupByPreferredName(candidate.getPreThoroughfareType());
      if (ti != null)
         {
         proper_name = ti.getProperTypeName();
         }
      
      candidate.setPreThoroughfareType(proper_name);
      
      // Reset so that a prefix name found above is not kept as the suffix when the suffix lookup
      // fails.
      proper_name = null; 

      ti = USA_ThoroughfareTypes.lookupByPreferredName(candidate.getPostThoroughfareType());
      if (ti != null)
         proper_name = ti.getProperTypeName();

      candidate.setPostThoroughfareType(proper_name);  // for suffix    
                                               
      if (!m_address.isUniqueZipCityStateZipMatch()) 
         {
         candidate.setPostCode1(null);                                          // null out ZIP+4 so not to be confused  
         candidate.setPostCode2(null);                                          // with a true run of QueryMatcher
         // Rebuilt after the post codes are cleared so the formatted location does not show them.
         candidate.setFormattedLocationAddress(USA_CandidateUtils.getFormattedLocationAddress(candidate));
      
//       this code is intended to retro-fit the c++ engine's requirement that mode A and apply_footnotes
//       be specified at the same time, which means that if the apply_footnotes is turned on, then Apply DPV is turned on but if 
//       the mode doesn't require it, then the dpv info stuff isn't populated.  unfortunately, we cannot specify validateAddress only with 
//       no footnotes, so the solution here is to just put "A1" in the DPV_FN1 positions so that the unit designator can be used 
//       on a return mail piece.

         if (((USA_Constraints) rctx).isDpvMode()) 
            candidate.addKeyValueToAdditionalFields("DPV_FN1", "A1");

         return candidate;
         }
      
      ValidAddOnRecord addonInfo   = m_address.getValidAddOnRecord();           // get the +4 real quick
      
      // query for 0001 if there isn't already a +4
      if(addonInfo == null) 
         {
         // flag the + 4 to 0001
         candidate.setPostCode2("0001");
         // get the 0001 addon record
         addonInfo = m_address.get0001AddOnRecord();
         }
      
      // -1 means no delivery point. DELIVERY_POINT and CHECK_DIGIT are added only if a branch
      // below replaces it.
      int deliveryPt = -1;

      if (addonInfo == null) 
         {
         // Delivery Qualifier of default +4 is Unique
         candidate.addKeyValueToAdditionalFields("CARRIER_ROUTE", "C000");
         candidate.addKeyValueToAdditionalFields("REC_TYPE", String.valueOf('S'));
         candidate.addKeyValueToAdditionalFields("DEFAULT_FLAG", "Y");         
         deliveryPt = USA_CandidateUtils.computeDeliveryPoint(candidate, 'S', false);
         }
      else 
         {
         candidate.addKeyValueToAdditionalFields("CARRIER_ROUTE", addonInfo.getCarrierRoute());
         candidate.addKeyValueToAdditionalFields("REC_TYPE", String.valueOf(addonInfo.getRecordType()));
         if (addonInfo.isDefault())
            {
            candidate.addKeyValueToAdditionalFields("DEFAULT_FLAG", "Y");
            // A default record takes delivery point 99 without calling computeDeliveryPoint, and
            // recType stays blank.
            deliveryPt = 99; 
            // this will be a case where there is a 0001 delivery point, means the suffix qualifier goes to the point
            }
         else 
            {
            deliveryPt = USA_CandidateUtils.computeDeliveryPoint(candidate, 'S', false);
            // Only non-default records set recType. Otherwise it stays ' ', and DPV_FN2 below
            // becomes U1.
            recType    = addonInfo.getRecordType();
            }
         }
      
      if (deliveryPt != -1)                                                             // add delivery point info 
         {
         // At least two digits: 7 becomes "07", 99 stays "99".
         if (deliveryPt > 9)
            candidate.addKeyValueToAdditionalFields("DELIVERY_POINT", Integer.toString(deliveryPt));
         else
            candidate.addKeyValueToAdditionalFields("DELIVERY_POINT", StringUtilities.intToLeadingZeroString(2, deliveryPt));

         // Runs after ZIP+4 is settled above, because the check digit is computed from the
         // candidate.
         candidate.addKeyValueToAdditionalFields("CHECK_DIGIT", USA_CandidateUtils.computeCheckDigit(candidate, deliveryPt));
         }
      candidate.setFormattedLocationAddress(USA_CandidateUtils.getFormattedLocationAddress(candidate)); 
         //try again now that the loc address is there
      if (((USA_Constraints) rctx).isDpvMode() && USPSEngineTasks.canUseDpv()) 
         {
         // DPV fields are added only when the constraints ask for DPV mode and USPSEngineTasks
         // reports DPV as usable.
         candidate.addKeyValueToAdditionalFields("DPV_CONF", "Y");
         candidate.addKeyValueToAdditionalFields("DPV_FN1", "AA");

         if(recType == 'G') // GENERAL DELIVERY
            candidate.addKeyValueToAdditionalFields("DPV_FN2", "G1");
         else      
            candidate.addKeyValueToAdditionalFields("DPV_FN2", "U1");
         }
      
      return candidate;
      }

 
   public DpvInfo getDpvInfo()
      {
      return m_dpvInfo;
      }

   public void setDpvInfo(DpvInfo info)
      {
      m_dpvInfo = info;
      }
   }
