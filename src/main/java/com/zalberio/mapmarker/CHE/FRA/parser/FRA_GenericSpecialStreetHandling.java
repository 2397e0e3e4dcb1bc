package com.zalberio.mapmarker.CHE.FRA.parser;

import com.zalberio.mapmarker.common.Address;

import java.util.ArrayList;
import java.util.List;

public final class FRA_GenericSpecialStreetHandling implements ISpecialStreetHandling {

   private SpecialStreetHandlingHelper m_helper;

   // the constructor is private and only called from getGenericSpecialStreetHandlers
   // So, this behaves like an inner class defined outside public scope
   private FRA_GenericSpecialStreetHandling(SpecialStreetInfo info) {
      m_helper = new SpecialStreetHandlingHelper(info);

   }

   public static List getGenericSpecialStreetHandlers() {
      List infos = SpecialStreetInfoParser.parseStreets("FRA_GenericSpecialStreets.xml", FRA_GenericSpecialStreetHandling.class);
      List handlers = new ArrayList(infos.size());

      if (infos.size() > 0) {
         for (int index = 0; index < infos.size(); index++) {
            SpecialStreetInfo info = (SpecialStreetInfo) infos.get(index);
            handlers.add(new FRA_GenericSpecialStreetHandling(info));
         }
      }

      return handlers;
   }

   public boolean handle(Address pa, String[] tokens) {

      if (!m_helper.simpleCheck(pa, tokens)) {
         return false;
      }

      boolean isQualified = false;
      int endPos = 1;
      StringBuffer next = new StringBuffer(tokens[1]);

      // The bound is inclusive so the fully joined text is still checked once after the last token
      // is appended. On a match, index is the first token not in next. For tokens "rue", "de",
      // "la", "Paix", "12", a match on "de la Paix" gives endPos 4.
      for (int index = 2; index <= tokens.length; index++) {

         // Street text grows one token at a time, so the shortest matching run wins.
         if (m_helper.contains(next.toString().toUpperCase())) {
            isQualified = true;
            // Store the first position not processed
            endPos = index;
            break;
         } else if (index != tokens.length) { // only append if not out of bounds
            next.append(" " + tokens[index]);
         }
      }

      if (isQualified) {
         pa.setMainAddress(tokens[0] + " " + next.toString());

         // If we haven't set the address line number, we will check some more
         if (pa.getAddressNumber() == null || !FRA_ParseMainAddressRule.isValidHouseNumber(pa.getAddressNumber())) {
            // If there are still some tokens we haven't processed
            if (tokens.length > endPos) {
               // Va-t-il y avoir un problem d'enregistrement si l'adresse contient plusiers number?
               for (int index = endPos; index < tokens.length; index++) {

                  // Only the first valid number after the street is taken.
                  if (FRA_ParseMainAddressRule.isValidHouseNumber(tokens[index])) {
                     pa.setAddressNumber(tokens[index]);
                     return true;
                  }
               }
            }
         }

         // The street alone qualifies, even when no house number is found.
         return true;
      }
      return false;
   }
}
