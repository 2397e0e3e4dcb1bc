package com.zalberio.mapmarker.FIN.dp;

import com.zalberio.mapmarker.EMEA.dp.EMEA_DataConstructionParser;
import com.zalberio.mapmarker.FIN.parser.FIN_ParseMainAddressRule;
import com.zalberio.mapmarker.FIN.parser.FIN_ParsePostAddressRule;
import com.zalberio.mapmarker.FIN.parser.FIN_ParseRuleHandler;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;

  /**
   * The FIN_DataConstructionParser extends the EMEA_DataConstructionParser and
   * substitutes a FIN_ParseRuleHandler.
   */

  public class FIN_DataConstructionParser 
    extends EMEA_DataConstructionParser 
  {
  
   /**
    * Constructs a FIN_DataConstructionParser and replaces the
    * default rule handler with FIN_ParseRuleHandler.
    */
  
    public FIN_DataConstructionParser() {
      super();
      //set the IParserRuleHandler:
      ICoreParser handler = getHandler();
      // Must run after super(), so this handler replaces the one the parent constructor left in
      // place instead of being overwritten by it.
      handler.setRuleHandler(new FIN_ParseRuleHandler());   //override
      // Both FIN rules are added to the rule-based parser the parent built, the post address rule
      // under 4 and the main address rule under 1.
      IRuleBasedParser rbParser = getRBParser();
      // post address rule
      rbParser.addRule(4,
                       new FIN_ParsePostAddressRule());
      // main address rule
      rbParser.addRule(1,
                       new FIN_ParseMainAddressRule());
  
    }
  
  }
