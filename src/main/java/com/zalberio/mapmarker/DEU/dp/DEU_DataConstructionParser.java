/*
 * Builds the EMEA data-construction parser and then specializes it for Germany. It replaces the
 * core parser's rule handler with the DEU one and registers the DEU main-address and post-address
 * rules on the rule-based parser.
 */
package com.zalberio.mapmarker.DEU.dp;

import com.zalberio.mapmarker.DEU.parser.DEU_ParseMainAddressRule;
import com.zalberio.mapmarker.DEU.parser.DEU_ParsePostAddressRule;
import com.zalberio.mapmarker.DEU.parser.DEU_ParseRuleHandler;
import com.zalberio.mapmarker.EMEA.dp.EMEA_DataConstructionParser;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;

public class DEU_DataConstructionParser extends EMEA_DataConstructionParser {

    //
	// constructor
	//
	public DEU_DataConstructionParser()
	{
		// add DEU rules
        ICoreParser handler = getHandler();
        // The superclass constructor has already run here, so the handler returned by getHandler
        // exists before its rule handler is replaced.
        handler.setRuleHandler(new DEU_ParseRuleHandler());

        IRuleBasedParser rbParser = getRBParser();
		rbParser.addRule( 1,		new DEU_ParseMainAddressRule() );
		rbParser.addRule( 4,  	 new DEU_ParsePostAddressRule() );
	}
}
