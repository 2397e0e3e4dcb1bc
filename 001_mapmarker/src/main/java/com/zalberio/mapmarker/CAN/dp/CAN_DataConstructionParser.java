package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.CAN.parser.CAN_ParseRuleHandler;
import com.zalberio.mapmarker.EMEA.dp.EMEA_DataConstructionParser;
import com.zalberio.mapmarker.IHandler;

/**
 * The parser used while building CAN dictionaries: the core parser with the Canadian
 * rule handler and its rules (country, last line, main address).
 */
public class CAN_DataConstructionParser extends EMEA_DataConstructionParser
{
	public CAN_DataConstructionParser()
	{
		super();
		CAN_ParseRuleHandler ruleHandler = new CAN_ParseRuleHandler();
		getHandler().setRuleHandler(ruleHandler);
		ruleHandler.addParsingRules((IHandler) getHandler());
	}
}
