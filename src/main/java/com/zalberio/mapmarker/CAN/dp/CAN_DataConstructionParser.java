package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.CAN.parser.CAN_ParseHelper;
import com.zalberio.mapmarker.CAN.parser.CAN_ParseRuleHandler;
import com.zalberio.mapmarker.EMEA.dp.EMEA_DataConstructionParser;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.core.CoreHandler;

/**
 * The parser used while building CAN dictionaries: the core parser with the Canadian
 * rule handler, its rules (country, last line, main address) and its parsed address type.
 */
public class CAN_DataConstructionParser extends EMEA_DataConstructionParser
{
	public CAN_DataConstructionParser()
	{
		super();
		CAN_ParseRuleHandler ruleHandler = new CAN_ParseRuleHandler();
		getHandler().setRuleHandler(ruleHandler);
		((CoreHandler) getHandler()).setParseHelper(new CAN_ParseHelper());
		ruleHandler.addParsingRules((IHandler) getHandler());
	}
}
