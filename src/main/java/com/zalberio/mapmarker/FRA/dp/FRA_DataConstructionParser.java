package com.zalberio.mapmarker.FRA.dp;

import com.zalberio.mapmarker.EMEA.dp.EMEA_DataConstructionParser;
import com.zalberio.mapmarker.FRA.parser.FRA_ParseMainAddressRule;
import com.zalberio.mapmarker.FRA.parser.FRA_ParsePostAddressRule;
import com.zalberio.mapmarker.FRA.parser.FRA_ParseRuleHandler;

/**
 * Parses the French street names and post addresses of the source data as the engine parses an
 * input address, so that the dictionary holds them in the same form.
 */
public class FRA_DataConstructionParser extends EMEA_DataConstructionParser
{
    public FRA_DataConstructionParser()
    {
        super();
        getHandler().setRuleHandler(new FRA_ParseRuleHandler());
        getRBParser().addRule(4, new FRA_ParsePostAddressRule());
        getRBParser().addRule(1, new FRA_ParseMainAddressRule());
    }
}
