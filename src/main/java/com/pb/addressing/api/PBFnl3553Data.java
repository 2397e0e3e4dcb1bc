/*
 * Carries the figures for a 3553 report as public String fields and turns them into a key-to-value
 * map in get3553. PBFnlAPI.deinitEngine passes a fresh instance to the native stop call and then
 * calls get3553. Counts are parsed to Integer, dates are split or reformatted with slashes, and
 * many report keys get fixed 0 or empty values.
 */
package com.pb.addressing.api;

import java.io.Serializable;
import java.util.HashMap;

public class PBFnl3553Data implements Serializable
{
	/**
	 * Every field is a String, counts included, and starts as null. get3553 does not read several
	 * of them, such as the database dates, the valid-from dates and DPVDataUsed.
	 */
	public String
		// Various information for the 3553 report.

		List_Processors_name,

	MasterFile_Process_Date,
	LOT_Process_Date,
	CRIS_Process_Date,
	ZIP4_Database_Date,
	LOT_Database_Date,
	CRIS_Database_Date,
	Adress_list_name,
	Number_of_lists,
	Total_records,
	Zip4_Total_coded,
	Zip4_Valid_From_Date,
	Zip4_Valid_To_Date,
	Zip5Digit_Total_coded,
	Zip5Digit_Valid_From_Date,
	Zip5Digit_Valid_To_Date,
	CRIS_Total_coded,
	CRIS_Valid_From_Date,
	CRIS_Valid_To_Date,
	LOT_Total_coded,
	LOT_Valid_From_Date,
	LOT_Valid_To_Date,
	HighRiseExact,
	HighRiseDefault,
	RuralExact,
	RuralDefault,
	LACS,
	TotalEWS,
	TotalSuiteLink,
	DPVDataUsed,
	DPVDate,
	CASS_Company_Name,
	CASS_Software_Name,
	CASS_Software_Ver,
	CASS_Cfg,
	MailerName,
	MailerAddr1,
	MailerAddr2,
	MailerAddr3,
	MailerAddr4,
	MailerAddr5;

	/**
	 * Null or empty input gives the blank pattern "  /  /  ". Otherwise the first eight characters
	 * are split 2/2/4, so "AABBCCCC" becomes "AA/BB/CCCC". Characters after the eighth are
	 * dropped, and a non-empty string shorter than eight throws StringIndexOutOfBoundsException.
	 */
	private String formatDate (String s)
	{
	String ret = "";
		if (s==null || s.isEmpty()== true)
			ret = "  /  /  ";
		else
			ret = s.substring(0, 2) + "/" +
				s.substring(2, 4) + "/" +
				s.substring(4, 8);
		return ret;
	}

	public HashMap get3553()
	{
	// The raw map holds both String and Integer values, so a caller has to cast each value by the
	// type used for its key.
	HashMap R3553Map = new HashMap<String, Object>();

		R3553Map.put ("LIST_PROC", List_Processors_name);

		// This uses the same 2/2/4 split as formatDate but writes three separate keys; a missing
		// date gives the zero-filled strings "00", "00" and "0000".
		if (MasterFile_Process_Date==null || MasterFile_Process_Date.isEmpty() == true)
		{
			R3553Map.put ("CURRENT_MONTH", "00");
			R3553Map.put ("CURRENT_DAY", "00");
			R3553Map.put ("CURRENT_YEAR", "0000");
		}
		else
		{
			R3553Map.put ("CURRENT_MONTH", MasterFile_Process_Date.substring(0, 2));
			R3553Map.put ("CURRENT_DAY", MasterFile_Process_Date.substring(2, 4));
			R3553Map.put ("CURRENT_YEAR", MasterFile_Process_Date.substring(4, 8));
		}
		R3553Map.put("ZIP4_END_DATE", formatDate (Zip4_Valid_To_Date));
		R3553Map.put("FIVE_DIGIT_END_DATE", formatDate (Zip5Digit_Valid_To_Date));
		R3553Map.put("CRRT_END_DATE", formatDate (CRIS_Valid_To_Date));

		R3553Map.put ("LIST_ID", Adress_list_name);
		R3553Map.put ("LIST_NUMBER", Number_of_lists);
		// Each count must be non-null decimal text within int range. Otherwise parseInt throws
		// NumberFormatException and no map is returned.
		R3553Map.put ("TOTAL_RECORDS_SUBMITTED", Integer.parseInt(Total_records));
		R3553Map.put ("ZIP4_TOTAL_CODED", Integer.parseInt(Zip4_Total_coded));
		// These values are constants and are not read from any field.
		R3553Map.put ("ZIP4_CHANGED_TOTAL_CODED", 0);
		R3553Map.put ("DPBC_ASSIGNED_TOTAL_CODED", 999999);
		R3553Map.put ("FIVE_DIGIT_TOTAL_CODED", Integer.parseInt(Zip5Digit_Total_coded));
		R3553Map.put ("CRRT_TOTAL_CODED", Integer.parseInt(CRIS_Total_coded));
		R3553Map.put ("ELOT_TOTAL_CODED", Integer.parseInt(LOT_Total_coded));
		R3553Map.put ("HIGH_RISE_EXACT", Integer.parseInt(HighRiseExact));
		R3553Map.put ("HIGH_RISE_DEFAULT", Integer.parseInt(HighRiseDefault));
		R3553Map.put ("RURAL_RTE_EXACT", Integer.parseInt(RuralExact));
		R3553Map.put ("RURAL_RTE_DEFAULT", Integer.parseInt(RuralDefault));
		R3553Map.put("LACS_LINK", Integer.parseInt(LACS));
		R3553Map.put("EWS", Integer.parseInt(TotalEWS));
		R3553Map.put("SUITE_LINK", Integer.parseInt(TotalSuiteLink));

		// This layout is read in the reverse order: characters 0 to 3 go to DPV_YEAR and 4 to 5 to
		// DPV_MONTH, so the date needs at least six characters.
		if (DPVDate==null || DPVDate.isEmpty() == true)
		{
			R3553Map.put ("DPV_MONTH", "00");
			R3553Map.put ("DPV_YEAR", "0000");
		}
		else
		{
			R3553Map.put ("DPV_MONTH", DPVDate.substring(4, 6));
			R3553Map.put ("DPV_YEAR", DPVDate.substring(0, 4));
		}
		// Name, software and mailer strings are copied as they are, so an unset field is stored as
		// a null value.
		R3553Map.put("VENDOR_NAME", CASS_Company_Name);
		R3553Map.put("SOFTWARE_NAME", CASS_Software_Name);
		R3553Map.put("SOFTWARE_VERSION", CASS_Software_Ver);
		R3553Map.put("CONFID", CASS_Cfg);
		R3553Map.put("MAILER_NAME", MailerName);
		R3553Map.put("MAILER_NAME_1", MailerAddr1);
		R3553Map.put("MAILER_NAME_2", MailerAddr2);
		R3553Map.put("MAILER_NAME_3", MailerAddr3);
		R3553Map.put("MAILER_NAME_4", MailerAddr4);
		R3553Map.put("MAILER_NAME_5", MailerAddr5);
		// The remaining report keys get fixed empty strings or zeros, so they are present in the
		// map whatever the fields hold.
		R3553Map.put("CURRENT_AGENT", "");
		R3553Map.put("CASS_VINTAGE_DAYS", "");
		R3553Map.put("DPV_VINTAGE_DAYS", "");
		R3553Map.put("LACS_LINK_VINTAGE_DAYS", "");
		R3553Map.put("SUITE_LINK_VINTAGE_DAYS", "");
		R3553Map.put("TOTAL_ZIP_CODED", 0);
		R3553Map.put("TOTAL_FAILED_ZIP_CODED", 0);
		R3553Map.put("DPV_VINTAGE", "");
		R3553Map.put("LACS_LINK_VINTAGE", "");
		R3553Map.put("SUITE_LINK_VINTAGE", "");
		R3553Map.put("POS_LACS", 0);
		R3553Map.put("PO_BOX", 0);
		R3553Map.put("FIRM", 0);
		R3553Map.put("GEN_DEL", 0);
		R3553Map.put("MILITARY", 0);
		R3553Map.put("NON_DELIVERABLE", 0);
		R3553Map.put("STREET", 0);
		R3553Map.put("MATCHED_ZIP4", 0);
		R3553Map.put("NOT_MATCHED_ZIP4", 0);
		R3553Map.put("NEW_ZIP", 0);
		R3553Map.put("MLTIPLE_ZIP", 0);
		R3553Map.put("NOT_MATCHED_ZIP4", 0);
		R3553Map.put("NEW_ZIP", 0);
		R3553Map.put("MLTIPLE_ZIP", 0);
		R3553Map.put("NO_ZIP_INVAL", 0);
		R3553Map.put("NO_ZIP", 0);
		R3553Map.put("TOTAL_UNMATCHED", 0);
		R3553Map.put("INVALID_ZIP", 0);
		R3553Map.put("INSUFF_ADD", 0);
		R3553Map.put("STREET_MIS", 0);
		R3553Map.put("HOUSE_MIS", 0);
		R3553Map.put("APART_MIS", 0);
		R3553Map.put("HOUSE_NUMBER_MISSING", 0);
		R3553Map.put("APART_NUMBER_MISSING", 0);
		R3553Map.put("INVALID_HOUSE", 0);
		R3553Map.put("TOTAL_CORR_OVER_0", 0);
		R3553Map.put("TOTAL_CORR_OVER_1", 0);
		R3553Map.put("TOTAL_CORR_OVER_2", 0);
		R3553Map.put("TOTAL_CORR_OVER_3", 0);
		R3553Map.put("TOTAL_CORR_OVER_4", 0);
		R3553Map.put("TOTAL_CORR_OVER_5", 0);
		R3553Map.put("TOTAL_CORR_OVER_6", 0);
		R3553Map.put("TOTAL_CORR_OVER_7", 0);
		R3553Map.put("TOTAL_CORR_ADDR_0", 0);
		R3553Map.put("TOTAL_CORR_ADDR_1", 0);
		R3553Map.put("TOTAL_CORR_ADDR_2", 0);
		R3553Map.put("TOTAL_CORR_ADDR_3", 0);
		R3553Map.put("TOTAL_CORR_ADDR_4", 0);
		R3553Map.put("TOTAL_CORR_ADDR_5", 0);
		R3553Map.put("TOTAL_CORR_ADDR_6", 0);
		R3553Map.put("TOTAL_CORR_ADDR_7", 0);
		R3553Map.put("TOTAL_CORR_ADDR_8", 0);
		R3553Map.put("TOTAL_CORR_ADDR_9", 0);
		R3553Map.put("TOTAL_DPV_CONFIRM", 0);
		R3553Map.put("TOTAL_ZIP_MATCH", 0);
		R3553Map.put("TOTAL_CORRECT_ZIP_MATCH", 0);
		R3553Map.put("ALIAS_STREET_MATCH_BASE_STREET", 0);
		R3553Map.put("INCORR_DIRECTIONAL", 0);
		R3553Map.put("INCORR_SUFX_OR_DIRCTNL", 0);
		R3553Map.put("ZIP_APPENDED", 0);
		R3553Map.put("ZIP_VALID_ORIGINAL", 0);

		return R3553Map;
	}
}
