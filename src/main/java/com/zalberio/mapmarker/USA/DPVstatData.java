/*
 * Counters for DPV processing, kept as public static int fields that all start at 0. There are no
 * methods, so callers read and update the fields directly, and each value is shared by all code in
 * the JVM that uses this class. Nothing here synchronizes those updates.
 */
package com.zalberio.mapmarker.USA;

/**
 * This class contain the information necessary to the DPV user
 * 
 */
public class DPVstatData {
    // keep track of counts here

    public static int nDPVInError = 0;
    /**
     * Results grouped by DPV code Y, S and D, followed by CMRA valid and error counts.
     */
    public static int nDPVTypeYValid = 0;
    public static int nDPVTypeSValid = 0;
    public static int nDPVTypeDValid = 0;
    public static int nCMRAValid = 0;
    public static int nCMRAInError = 0;
    /**
     * One counter for each footnote code.
     */
    public static int nFootnoteAA = 0;
    public static int nFootnoteA1 = 0;
    public static int nFootnoteM1 = 0;
    public static int nFootnoteM3 = 0;
    public static int nFootnoteP1 = 0;
    public static int nFootnoteP3 = 0;
    public static int nFootnoteBB = 0;
    public static int nFootnoteRR = 0;
    public static int nFootnoteCC = 0;
    public static int nFootnoteN1 = 0;
    public static int nFootnoteR1 = 0;
    /**
     * Successes for each record type, with counts of CMRA records presented and CMRA records
     * confirmed.
     */
    public static int nStreetValid = 0;
    public static int nStCMRAPresented = 0;
    public static int nStCMRAValid = 0;
    public static int nHRValid = 0;
    public static int nHRCMRAPresented = 0;
    public static int nHRCMRAValid = 0;
    public static int nPOBoxValid = 0;
    public static int nRRHCValid = 0;
    public static int nRRHCCMRAPresented = 0;
    public static int nRRHCCMRAValid = 0;
    public static int nFirmValid = 0;
    public static int nFirmCMRAPresented = 0;
    public static int nFirmCMRAValid = 0;
    public static int nGenDelValid = 0;
    /**
     * Primary and secondary match failures for each record type.
     */
    public static int nStreetPrimeFail = 0;
    public static int nHRPrimeFail = 0;
    public static int nPOBoxFail = 0;
    public static int nRRHCPrimeFail = 0;
    public static int nFirmPrimeFail = 0;
    public static int nStreetSecondaryFail = 0;
    public static int nHRSecondaryFail = 0;
    public static int nFirmSecondaryFail = 0;
    public static int nDPVNoStatFound = 0;
    public static int nFootnoteU1 = 0;
    public static int nFootnoteF1 = 0;
    public static int nFootnoteG1 = 0;
    /**
     * Totals over the whole run.
     */
    public static int nDpvSeedHits = 0;
    public static int nDPVZipsOnFile = 0;
    public static int nTotalDPVProcessed = 0;
    public static int nTotalDPVwithZip4 = 0;
    public static int DPVStoppedRecord = 0;
}
