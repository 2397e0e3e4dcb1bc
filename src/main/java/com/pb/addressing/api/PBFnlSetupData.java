/*
 * Holds one setup record for an address-matching engine as public, mutable fields: input options
 * the engine reads, plus report fields (versions, vintages, OS and memory details) that init
 * empties and that setOptionsOut and dumpString read back. Every constructor first runs the
 * no-argument one, whose init gives every field a non-null default, and the two-argument
 * constructors then overwrite a subset. The file-path constructor derives data file names from one
 * directory and fixes the remaining options. The Preferences constructor does the same and also
 * maps each preference onto the engine's text codes, finally turning CASS off when its
 * prerequisites are missing. setOptionsOut copies the report fields into a caller's map under
 * fixed keys, and dumpString prints both groups to standard output with key fields masked.
 */
package com.pb.addressing.api;

import com.pb.addressing.CandidateCase;

import java.io.Serializable;
import java.util.HashMap;

/**
 * All fields are int, short or String, so default Java serialization covers the whole record
 * without custom readObject or writeObject methods.
 */
public class PBFnlSetupData implements Serializable {

    /**
     * Isolation report limits, zeroed by init; neither two-argument constructor changes them, so
     * they stay 0 unless a caller assigns them directly.
     */
    public int lAddrDtlRptIsolMaxRec;
    public int lAddrDtlRptIsolNthRec;
    public int lAddrDtlRptIsolPageLen;
    public int lPCL74Error;
    public int iInitRtnCode;
    public int iSetupReturnCode;
    /**
     * Set to 0 by init and by the Preferences constructor; the file-path constructor stores the
     * caller's value unchanged, and dumpString prints it as a number.
     */
    public int initMode;

    public short sErrorNum;

    /**
     * Most String options below are text codes rather than booleans: the Preferences constructor
     * writes "ON"/"OFF" for switches and single letters such as "P"/"A", "L"/"M"/"U" or "Y"/"N"
     * for others, so code reading them must compare against these exact strings.
     */
    public String c3553FileNameSetup;
    public String c3553RptOpt;
    public String cAddrDtlRptInfo;
    public String cAddrDtlRptIsol;
    public String cAddrDtlRptSugg;
    public String cAddrDtlRptType;
    public String cAllStreetMatching;
    public String cAssignAbbrevCity;
    public String cAssignCMRA;
    public String cAssignCR;
    public String cAssignDPV;
    public String cAssignDPVDNA;
    public String cAssignDPVNDD;
    public String cAssignDPVNSL;
    public String cAssignDPVNoStat;
    public String cAssignDPVPBSA;
    public String cAssignDPVTHRWBK;
    public String cAssignDPVTie;
    public String cAssignDPVVacant;
    public String cAssignEWS;
    public String cAssignLACSLink;
    public String cAssignLOT;
    public String cAssignRDI;
    public String cAssignRankSuggestions;
    public String cAssignSuiteLink;
    public String cAvailMemory;
    public String cBatchRptOpt;
    public String cBegFrame;
    public String cCASSCompName;
    public String cCASSConfiguration;
    public String cCASSFlag;
    public String cCASSProdName;
    public String cCASSProdVer;
    public String cCSDVersion;
    /**
     * Ten CPUID fields are reset to empty by init; neither setOptionsOut nor dumpString outputs
     * any of them.
     */
    public String CPUID;
    public String CPUID2;
    public String CPUID3;
    public String CPUID4;
    public String CPUID5;
    public String CPUID6;
    public String CPUID7;
    public String CPUID8;
    public String CPUID9;
    public String CPUID10;
    public String cCacheSize;
    public String cCassEngineVersion;
    public String cCityBaseDate;
    public String cCityBaseExpDate;
    public String cCityBaseVer;
    public String cCityFileName;
    public String cConfigFileName;
    public String cConvertSecPMB;
    public String cDBBuildDate;
    public String cSCBuildDate;
    public String cDPVBaseDate;
    public String cDPVBufSize;
    public String cDPVFilePath;
    public String cDPVKeyName;
    public String cDPVShutdownIndicator;
    public String cDualAddrSwt;
    public String cEWSBaseDate;
    public String cEWSFileName;
    public String cLOTCertCompName;
    public String cLOTCertProdName;
    public String cLOTCertProdVer;
    public String cEndFrame;
    public String cEngineBuild;
    public String cEngineExpDate;
    public String cExceptionTblFileName;
    public String cLOTBaseDate;
    public String cLOTBaseVer;
    public String cLOTCfg;
    public String cLOTFileName;
    public String cLOTProdName;
    public String cLACSBaseDate;
    public String cLACSLinkFilePath;
    public String cLACSLinkKey;
    public String cLACSLinkProcessing;
    public String cLACSProdName;
    public String cLACSVersion;
    public String cLoadSetup;
    public String cLogFileName;
    public String cLogLevel;
    public String cMailerAddress;
    public String cMailerAddress2;
    public String cMailerAddress3;
    public String cMailerAddress4;
    public String cMailerCityLine;
    public String cMailerName;
    public String cMaxExcpTblEntries;
    public String cMessageCode;
    public String cMessageLevel;
    public String cOSSelected;
    public String cOSType;
    public String cOSVersion;
    public String cPSBCity;
    public String cPSBData;
    public String cPaddedStringData;
    public String cProcessFirms;
    public String cProcessLOTOnly;
    public String cProcessUnassigned;
    public String cProcessorType;
    public String cR777Deliverable;
    public String cRDIBaseDate;
    public String cRDIFilePath;
    public String cRemoveNoiseChar;
    public String cRetAliStName;
    public String cRetDPBC;
    public String cRetInputFirm;
    public String cRetSLKinputSecdry;
    public String cRptFileName;
    public String cRptTitle;
    public String cSLKOverride;
    public String cSoftwareKey;
    public String cStandAloneUnit;
    public String cStandAlonePMB;
    public String cStandardCase;
    public String cStatFileNameSetup;
    public String cSuggestionCount;
    public String cSuiteLinkBaseDate;
    public String cSuiteLinkBaseExpDate;
    public String cSuiteLinkFilePath;
    public String cSuiteLinkProdName;
    public String cSuiteLinkShutdown;
    public String cSuiteLinkSmallMem;
    public String cSuiteLinkVersion;
    public String cTotalMemory;
    public String cUppercaseIn;
    public String cZ4ChngCertCompName;
    public String cZ4ChngProdName;
    public String cZ4ChngProdVer;
    public String cZip4BaseDate;
    public String cZip4BaseExpDate;
    public String cZip4BaseVer;
    public String cZip4FileName;
    /**
     * Printed and exported under the labels CZTimeStamp and CZPlatform.
     */
    public String cCZdBTimeStamp;
    public String cCZdBPlatform;
    public String pFileName;

    /**
     * Every other constructor calls this one through this(), so init's defaults are always in
     * place before any specialised assignment runs.
     */
    public PBFnlSetupData() {
        init();
    }

    /**
     * Assigns every field explicitly, including ints already 0 by Java default, so after it runs
     * no String field is null: all are empty except cSuggestionCount ("10") and
     * cAssignRankSuggestions ("N").
     */
    private void init() {

        initMode = 0;

        // Each two-argument constructor overwrites this default: the file-path one with "20", the
        // Preferences one with "10" again.
        cSuggestionCount = "10";
        cAssignRankSuggestions = "N";
        cMessageCode = "";
        cCityFileName = "";
        cZip4FileName = "";
        cConfigFileName = "";
        cLoadSetup = "";
        cCASSFlag = "";
        cProcessUnassigned = "";
        cAssignCR = "";
        cAssignAbbrevCity = "";
        cAssignLOT = "";
        cRetDPBC = "";
        cCacheSize = "";
        cBegFrame = "";
        cEndFrame = "";
        cStandardCase = "";
        cDualAddrSwt = "";
        cRetAliStName = "";
        cPaddedStringData = "";
        cProcessLOTOnly = "";
        cUppercaseIn = "";
        cRemoveNoiseChar = "";
        cProcessFirms = "";
        cRetInputFirm = "";
        cAllStreetMatching = "";
        cMaxExcpTblEntries = "";
        cStatFileNameSetup = "";
        c3553FileNameSetup = "";
        cCASSCompName = "";
        cCASSProdName = "";
        cCASSProdVer = "";
        cLOTCertCompName = "";
        cLOTCertProdName = "";
        cLOTCertProdVer = "";
        cZ4ChngCertCompName = "";
        cZ4ChngProdName = "";
        cZ4ChngProdVer = "";
        cMailerName = "";
        cMailerAddress = "";
        cMailerCityLine = "";
        cCASSConfiguration = "";
        cBatchRptOpt = "";
        c3553RptOpt = "";
        cRptFileName = "";
        cRptTitle = "";
        cAddrDtlRptType = "";
        cAddrDtlRptIsol = "";
        lAddrDtlRptIsolPageLen = 0;
        lAddrDtlRptIsolMaxRec = 0;
        lAddrDtlRptIsolNthRec = 0;
        cAddrDtlRptSugg = "";
        cAddrDtlRptInfo = "";
        cLogFileName = "";
        cLogLevel = "";
        cSoftwareKey = "";
        cExceptionTblFileName = "";
        cEWSFileName = "";
        cLOTFileName = "";
        cDPVFilePath = "";
        cRDIFilePath = "";
        cLACSLinkFilePath = "";
        cSuiteLinkFilePath = "";
        cDPVKeyName = "";
        cLACSLinkKey = "";
        cOSSelected = "";
        cAssignDPV = "";
        cAssignDPVTie = "";
        cAssignDPVNoStat = "";
        cAssignRDI = "";
        cAssignEWS = "";
        cAssignCMRA = "";
        cAssignLACSLink = "";
        cAssignSuiteLink = "";
        cDPVBufSize = "";
        cMailerAddress2 = "";
        cMailerAddress3 = "";
        cMailerAddress4 = "";
        cPSBData = "";
        cPSBCity = "";
        cSLKOverride = "";
        cSuiteLinkSmallMem = "";
        cSuiteLinkShutdown = "";
        cLACSLinkProcessing = "";
        cDPVShutdownIndicator = "";
        cAssignDPVVacant = "";

        cRetSLKinputSecdry = "";
        cAssignDPVPBSA = "";
        cR777Deliverable = "";
        cConvertSecPMB = "";

        // Return elements
        sErrorNum = 0;
        lPCL74Error = 0;
        cMessageLevel = "";
        pFileName = "";
        cCassEngineVersion = "";
        cEngineBuild = "";
        cEngineExpDate = "";
        cZip4BaseVer = "";
        cZip4BaseDate = "";
        cZip4BaseExpDate = "";
        cCityBaseVer = "";
        cCityBaseDate = "";
        cCityBaseExpDate = "";
        cCZdBTimeStamp = "";
        cCZdBPlatform = "";
        cLOTBaseVer = "";
        cLOTBaseDate = "";
        cLOTProdName = "";
        cLOTCfg = "";
        cOSVersion = "";
        cTotalMemory = "";
        cAvailMemory = "";
        cProcessorType = "";
        cCSDVersion = "";
        cOSType = "";
        cLACSProdName = "";
        cLACSVersion = "";
        cLACSBaseDate = "";
        cSuiteLinkProdName = "";
        cSuiteLinkVersion = "";
        cSuiteLinkBaseDate = "";
        cSuiteLinkBaseExpDate = "";
        CPUID = "";
        CPUID2 = "";
        CPUID3 = "";
        CPUID4 = "";
        CPUID5 = "";
        CPUID6 = "";
        CPUID7 = "";
        CPUID8 = "";
        CPUID9 = "";
        CPUID10 = "";

        cDPVBaseDate = "";
        cEWSBaseDate = "";
        cRDIBaseDate = "";
        cDBBuildDate = "";
        cSCBuildDate = "";

        // Initialization element
        iInitRtnCode = 0;

        cAssignDPVDNA = "";
        cAssignDPVNSL = "";
        cAssignDPVNDD = "";
        cAssignDPVTHRWBK = "";

        cStandAlonePMB = "";
        cStandAloneUnit = "";
        iSetupReturnCode = 0;
    }

    /*
    *	Construct by File path
    */
    public PBFnlSetupData(int initialization, String filePath) {
        // this() must come first so init's defaults are laid down before the path-derived values
        // replace them; fields not assigned below, such as cCASSFlag or cAssignDPV, keep init's
        // empty strings.
        this();
        initMode = initialization;
        // File names are built by plain concatenation with "/", e.g. filePath "/data/pb" gives
        // cZip4FileName "/data/pb/zip4us.dir" and cCityFileName "/data/pb/city.dir".
        cZip4FileName = filePath + "/zip4us.dir";
        cCityFileName = filePath + "/city.dir";
        cEWSFileName = filePath + "/ews.txt";
        cLOTFileName = filePath + "/elot.dir";

        // These four options take the directory itself rather than a file name, so they all point
        // at the same folder the caller passed.
        cDPVFilePath = filePath;
        cRDIFilePath = filePath;
        cLACSLinkFilePath = filePath;
        cSuiteLinkFilePath = filePath;

        // Fixed defaults for this constructor; cLoadSetup receives a fixed code and the report and
        // uppercase options are turned "OFF".
        cSuggestionCount = "20";
        cAssignRankSuggestions = "N";
        cMessageCode = "";
        cLoadSetup = "N0L0AD";
        cUppercaseIn = "OFF";
        c3553RptOpt = "OFF";
        cAddrDtlRptType = "OFF";
        cAddrDtlRptIsol = "OFF";

        cLogFileName = "fnl_log.txt";
        cBatchRptOpt = "OFF";
        cRptFileName = "fnl_BatchRpt.txt";

        // Fixed CASS identity strings; the Preferences constructor assigns the same three values.
        cCASSCompName = "Example Software Inc.";
        cCASSProdName = "Spectrum/Global Address Module";
        cCASSProdVer = "18.02.00";
        // Both key fields receive the same fixed string; dumpString passes them through maskKey so
        // it is not printed.
        cDPVKeyName = "<DPV_LACSLINK_KEY>";
        cLACSLinkKey = "<DPV_LACSLINK_KEY>";


        // Chooses the software key from the lower-cased JVM os.name property; the tests run in
        // order and the first substring match wins, e.g. "Windows Server" becomes "windows server"
        // and matches "win", "SunOS" matches "sunos", and "Linux" matches none and falls to the
        // last branch.
        String couple = System.getProperty("os.name").toLowerCase();
        if (couple.indexOf("win") >= 0) {
            cSoftwareKey = "<SOFTWARE_KEY_WINDOWS>";
        } else if (couple.indexOf("aix") >= 0) {
            cSoftwareKey = "<SOFTWARE_KEY_AIX>";
        } else if (couple.indexOf("hp") >= 0) {
            cSoftwareKey = "<SOFTWARE_KEY_HP>";
        } else if (couple.indexOf("sunos") >= 0) {
            cSoftwareKey = "<SOFTWARE_KEY_SUNOS>";
        } else {
            cSoftwareKey = "<SOFTWARE_KEY_OTHER>";
        }

        // Stand-alone PMB and unit are off here, written as "N"; the Preferences constructor uses
        // the same "Y"/"N" encoding.
        cStandAlonePMB = "N";
        cStandAloneUnit = "N";
    }

    /*
    *	Construct by Preferences Object & File Path
    */
    public PBFnlSetupData(Preferences preferences, String filePath) {
        // this() runs init first, so every field not touched below keeps its empty default.
        this();
        initMode = 0;

        cSuggestionCount = "10";
        cAssignRankSuggestions = "N";
        cMessageCode = "";
        cLoadSetup = "N0L0AD";
        c3553RptOpt = "OFF";
        cAddrDtlRptType = "OFF";
        cAddrDtlRptIsol = "OFF";

        cBatchRptOpt = "OFF";
        cRptFileName = "fnl_BatchRpt.txt";


        cCASSCompName = "Example Software Inc.";
        cCASSProdName = "Spectrum/Global Address Module";
        cCASSProdVer = "18.02.00";

        // Same os.name selection as the file-path constructor, with the same order of substring
        // tests.
        String couple = System.getProperty("os.name").toLowerCase();
        if (couple.indexOf("win") >= 0) {
            cSoftwareKey = "<SOFTWARE_KEY_WINDOWS>";
        } else if (couple.indexOf("aix") >= 0) {
            cSoftwareKey = "<SOFTWARE_KEY_AIX>";
        } else if (couple.indexOf("hp") >= 0) {
            cSoftwareKey = "<SOFTWARE_KEY_HP>";
        } else if (couple.indexOf("sunos") >= 0) {
            cSoftwareKey = "<SOFTWARE_KEY_SUNOS>";
        } else {
            cSoftwareKey = "<SOFTWARE_KEY_OTHER>";
        }

        cDPVKeyName = "<DPV_LACSLINK_KEY>";
        cLACSLinkKey = "<DPV_LACSLINK_KEY>";

        // Same path derivation as the file-path constructor: four file names appended to filePath
        // and four options holding the directory itself.
        cZip4FileName = filePath + "/zip4us.dir";
        cCityFileName = filePath + "/city.dir";
        cEWSFileName = filePath + "/ews.txt";
        cLOTFileName = filePath + "/elot.dir";

        cDPVFilePath = filePath;
        cRDIFilePath = filePath;
        cLACSLinkFilePath = filePath;
        cSuiteLinkFilePath = filePath;

        // Check Boolean parameters:
        //------------------------------------------------

        cCASSFlag = preferences.getCASS_FLAG().equals("ON") ? "ON" : "OFF";
        // Each ternary in this block normalises a preference to "ON" only when its getter returns
        // exactly "ON" (case-sensitive); "on", "Y" or any other text becomes "OFF". Each getter
        // must return a non-null String, since equals is called on the result. cAssignCR, cRetDPBC
        // and cProcessFirms are forced "ON" whatever the preferences hold.
        cAssignCR = "ON";
        cAssignLOT = preferences.getAssign_LOT().equals("ON") ? "ON" : "OFF";
        cAssignAbbrevCity = preferences.getAssign_Abbr_City().equals("ON") ? "ON" : "OFF";
        cRetDPBC = "ON";
        cR777Deliverable = preferences.getR777_Deliverable().equals("ON") ? "ON" : "OFF";
        cRemoveNoiseChar = preferences.getRemove_Noise_Chars().equals("ON") ? "ON" : "OFF";
        cProcessFirms = "ON";
        cRetInputFirm = preferences.getReturn_Input_Firm().equals("ON") ? "ON" : "OFF";
        cAllStreetMatching = preferences.getAll_Street_Matching().equals("ON") ? "ON" : "OFF";
        cConvertSecPMB = preferences.getConvert_Sec_To_PMB().equals("ON") ? "ON" : "OFF";
        // Copied as returned, without the ON/OFF normalisation, so any value the preference holds
        // reaches the engine unchanged; cRetSLKinputSecdry, cLogLevel and the mailer fields are
        // copied the same way.
        cRetAliStName = preferences.getReturn_Alias_Street();

        // Encodes the boolean as a single letter: "P" when PO box is preferred over street,
        // otherwise "A".
        cDualAddrSwt = preferences.isPreferPOBoxOverStreet() ? "P" : "A";
        cPaddedStringData = "OFF";
        cUppercaseIn = "OFF";
        // Maps the candidate casing to one letter: LOWER gives "L", MIXED gives "M", and any other
        // case value gives "U".
        if (preferences.getCandidateCasing().getCase() == CandidateCase.LOWER) {
            cStandardCase = "L";
        } else if (preferences.getCandidateCasing().getCase() == CandidateCase.MIXED) {
            cStandardCase = "M";
        } else {
            cStandardCase = "U";
        }
        cAssignEWS = preferences.getEarly_Warning_System().equals("ON") ? "ON" : "OFF";
        cAssignRDI = preferences.getResidential_Delivery_Indicator().equals("ON") ? "ON" : "OFF";
        cAssignSuiteLink = preferences.getSuiteLink_Indicator().equals("ON") ? "ON" : "OFF";
        cRetSLKinputSecdry = preferences.getReturn_SLK_Secondary();
        // The SuiteLink shutdown option is fixed at "S" here, independent of preferences.
        cSuiteLinkShutdown = "S";
        cAssignLACSLink = preferences.getLACSLink_Indicator().equals("ON") ? "ON" : "OFF";
        // Processing mode "I" selects different DPV, SuiteLink, LACSLink and cache settings
        if ((preferences.getProcessing() != null) && (preferences.getProcessing().equals("I"))) {
            // Only the exact string "I" takes this branch; the null check comes first so equals is
            // never called on null, and a null or any other value such as "B" takes the else
            // branch, giving "L" for DPV buffer, SuiteLink and LACSLink and an empty cache size.
            cDPVBufSize = "P";
            cSuiteLinkSmallMem = "U";
            cLACSLinkProcessing = "U";
            cCacheSize = "OFF";
        } else {
            cSuiteLinkSmallMem = "L";
            cLACSLinkProcessing = "L";
            cDPVBufSize = "L";
            cCacheSize = "";
        }
        if (initMode == 1) {
            cCacheSize = "OFF";
        }
        // Three outcomes: a null indicator leaves cAssignDPV at init's empty string, "N" gives
        // "OFF", and any other value gives "FLT". Because the CASS check at the end tests only for
        // "OFF", a null indicator does not by itself force CASS off.
        if (preferences.getDPV_Indicator() != null) {
            if (preferences.getDPV_Indicator().equals("N")) {
                cAssignDPV = "OFF";
            } else {
                cAssignDPV = "FLT";
            }

        }

        // These DPV sub-options are normalised independently of cAssignDPV, so they can read "ON"
        // even when DPV itself is "OFF".
        cAssignCMRA = preferences.getDPV_CMRA().equals("ON") ? "ON" : "OFF";
        cAssignDPVPBSA = preferences.getDPV_PBSA().equals("ON") ? "ON" : "OFF";
        cAssignDPVNoStat = preferences.getDPV_No_Stat().equals("ON") ? "ON" : "OFF";
        cAssignDPVTie = preferences.getDPV_Tie_Break().equals("ON") ? "ON" : "OFF";
        cAssignDPVVacant = preferences.getDPV_Vacant().equals("ON") ? "ON" : "OFF";
        // The DPV shutdown indicator is fixed at "W" for every Preferences-built record.
        cDPVShutdownIndicator = "W";

        cAssignDPVDNA = preferences.getDPV_DNA().equals("ON") ? "ON" : "OFF";
        cAssignDPVTHRWBK = preferences.getDPV_Throwback().equals("ON") ? "ON" : "OFF";
        cAssignDPVNSL = preferences.getDPV_NSL().equals("ON") ? "ON" : "OFF";
        cAssignDPVNDD = preferences.getDPV_NDD().equals("ON") ? "ON" : "OFF";

        // Must run after the DPV, SuiteLink and LACSLink assignments above: when VM_Datablock is
        // "ON" it overrides all three, e.g. a DPV_Indicator of "N" and a SuiteLink preference of
        // "OFF" still end as "FLT" and "ON". That also satisfies all three conditions of the CASS
        // check below.
        if (preferences.getVM_Datablock() != null && preferences.getVM_Datablock().equals("ON")) {
            cAssignDPV = "FLT";
            cAssignSuiteLink = "ON";
            cAssignLACSLink = "ON";
        }

        // Mailer details and the CASS configuration code are filled only when CASS is requested;
        // otherwise they keep init's empty strings. This runs before the force-off check, so they
        // stay filled even if CASS is turned off afterwards.
        if (cCASSFlag.equals("ON")) {
            cCASSConfiguration = "MMM";
            cMailerName = preferences.getMailerName();
            cMailerAddress = preferences.getMailerAddress();
            cMailerAddress2 = preferences.getMailerAddress2();
            cMailerAddress3 = preferences.getMailerAddress3();
            cMailerAddress4 = preferences.getMailerAddress4();
            cMailerCityLine = preferences.getMailerCityLine();
        }

        // Diagnostic file:
        cLogFileName = "fnl_log.txt";
        cLogLevel = preferences.getLog_Level();

        // Stand-alone PMB and unit use "Y"/"N" rather than "ON"/"OFF"; anything other than exactly
        // "ON", including "on", gives "N".
        if (preferences.getStandAlonePMB().equals("ON")) {
            cStandAlonePMB = "Y";
        } else {
            cStandAlonePMB = "N";
        }

        if (preferences.getStandAloneUnit().equals("ON")) {
            cStandAloneUnit = "Y";
        } else {
            cStandAloneUnit = "N";
        }

        // CASS needs LACSLink, SuiteLink and DPV; otherwise force it off
        if (cCASSFlag.equals("ON") && (!cAssignLACSLink.equals("ON") || !cAssignSuiteLink.equals("ON") || cAssignDPV.equals("OFF"))) {
            // Example: CASS "ON" with LACSLink "ON" but SuiteLink "OFF" lands here, so cCASSFlag
            // becomes "OFF" and a notice goes to standard output, while cCASSConfiguration and the
            // mailer fields set earlier are left as they are.
            cCASSFlag = "OFF";
            System.out.println("CASS Forced OFF because of *Link option(s).");
        }
    }

    /**
     * Writes into the caller's map rather than returning a new one; 32 keys are always written,
     * overwriting any existing entries with the same names, and values are whatever the report
     * fields hold, often init's empty strings.
     */
    public void setOptionsOut(HashMap<String, String> ParamS) {
        ParamS.put("CASSEngineVersion", cCassEngineVersion);
        ParamS.put("EngineBuildDate", cEngineBuild);
        ParamS.put("EngineExpireDate", cEngineExpDate);
        ParamS.put("ZIP4DBVersion", cZip4BaseVer);
        ParamS.put("ZIP4DBVintage", cZip4BaseDate);
        ParamS.put("ZIP4DBExpire", cZip4BaseExpDate);
		ParamS.put("ZIP4DBBuildDate", cDBBuildDate);
        ParamS.put("CityDBVersion", cCityBaseVer);
        ParamS.put("CityDBVintage", cCityBaseDate);
        ParamS.put("CityDBExpire", cCityBaseExpDate);
        ParamS.put("CZTimeStamp", cCZdBTimeStamp);
        ParamS.put("CZPlatform", cCZdBPlatform);
        ParamS.put("LotDBVersion", cLOTBaseVer);
        ParamS.put("LotDBVintage", cLOTBaseDate);
        ParamS.put("LotName", cLOTProdName);
        ParamS.put("LotConfig", cLOTCfg);
        ParamS.put("DPVDBVintage", cDPVBaseDate);
        ParamS.put("EWSDBVintage", cEWSBaseDate);
        ParamS.put("RDIDBVintage", cRDIBaseDate);
        ParamS.put("LACSDBVersion", cLACSVersion);
        ParamS.put("LACSDBVintage", cLACSBaseDate);
        ParamS.put("LACSName", cLACSProdName);
        ParamS.put("SuiteLinkName", cSuiteLinkProdName);
        ParamS.put("SuiteLinkDBVersion", cSuiteLinkVersion);
        ParamS.put("SuiteLinkDBVintage", cSuiteLinkBaseDate);
        ParamS.put("SuiteLinkDBExpire", cSuiteLinkBaseExpDate);
        ParamS.put("OSVersion", cOSVersion);
        ParamS.put("TotalMemory", cTotalMemory);
        ParamS.put("AvailableMemory", cAvailMemory);
        ParamS.put("ProcessorType", cProcessorType);
        ParamS.put("OSServicePack", cCSDVersion);
        ParamS.put("OSType", cOSType);
        // Adds StateCutBuildDate only when the field is non-empty; init sets it to "", so the key
        // appears only after something else assigns a value, and the null check covers a caller
        // assigning null directly to the public field.
        if (cSCBuildDate != null && cSCBuildDate.length() != 0) {
            ParamS.put("StateCutBuildDate", cSCBuildDate);
        }
    }

    // Hides key values in diagnostic output
    private static String maskKey(String key) {
        // Null and empty values pass through unchanged, so the dump shows "null" or a blank for an
        // unset key; any other value, e.g. "ABC123", prints as eight asterisks, which also hides
        // its length.
        return key == null || key.length() == 0 ? key : "********";
    }

    /**
     * Prints to standard output, one labelled line per field: input options first, then initMode
     * and the report fields. A null field prints as "null" through string concatenation, and the
     * three key fields are masked.
     */
    public void dumpString() {
        System.out.println("  c3553RptOpt            : " + c3553RptOpt);
        System.out.println("  cAddrDtlRptIsol        : " + cAddrDtlRptIsol);
        System.out.println("  cAddrDtlRptType        : " + cAddrDtlRptType);
        System.out.println("  cAllStreetMatching     : " + cAllStreetMatching);
        System.out.println("  cAssignAbbrevCity      : " + cAssignAbbrevCity);
        System.out.println("  cAssignCMRA            : " + cAssignCMRA);
        System.out.println("  cAssignCR              : " + cAssignCR);
        System.out.println("  cAssignDPV             : " + cAssignDPV);
        System.out.println("  cAssignDPVDNA          : " + cAssignDPVDNA);

        System.out.println("  cAssignDPVNDD          : " + cAssignDPVNDD);
        System.out.println("  cAssignDPVNSL          : " + cAssignDPVNSL);
        System.out.println("  cAssignDPVNoStat       : " + cAssignDPVNoStat);
        System.out.println("  cAssignDPVPBSA         : " + cAssignDPVPBSA);
        System.out.println("  cAssignDPVTHRWBK       : " + cAssignDPVTHRWBK);
        System.out.println("  cAssignDPVTie          : " + cAssignDPVTie);
        System.out.println("  cAssignDPVVacant       : " + cAssignDPVVacant);
        System.out.println("  cAssignEWS             : " + cAssignEWS);
        System.out.println("  cAssignLACSLink        : " + cAssignLACSLink);
        System.out.println("  cAssignLOT             : " + cAssignLOT);
        System.out.println("  cAssignRDI             : " + cAssignRDI);
        System.out.println("  cAssignRankSuggestions : " + cAssignRankSuggestions);
        System.out.println("  cAssignSuiteLink       : " + cAssignSuiteLink);
        System.out.println("  cBatchRptOpt           : " + cBatchRptOpt);
        System.out.println("  cCASSCompName          : " + cCASSCompName);
        System.out.println("  cCASSConfiguration     : " + cCASSConfiguration);
        System.out.println("  cCASSFlag              : " + cCASSFlag);
        System.out.println("  cCASSProdName          : " + cCASSProdName);
        System.out.println("  cCASSProdVer           : " + cCASSProdVer);
        System.out.println("  cCacheSize             : " + cCacheSize);
        System.out.println("  cCityFileName          : " + cCityFileName);
        System.out.println("  cConvertSecPMB         : " + cConvertSecPMB);
        System.out.println("  cDPVBufSize            : " + cDPVBufSize);
        System.out.println("  cDPVFilePath           : " + cDPVFilePath);
        System.out.println("  cDPVKeyName            : " + maskKey(cDPVKeyName));
        System.out.println("  cDPVShutdownIndicator  : " + cDPVShutdownIndicator);
        System.out.println("  cDualAddrSwt           : " + cDualAddrSwt);
        System.out.println("  cEWSFileName           : " + cEWSFileName);
        System.out.println("  cLACSLinkFilePath      : " + cLACSLinkFilePath);
        System.out.println("  cLACSLinkKey           : " + maskKey(cLACSLinkKey));
        System.out.println("  cLACSLinkProcessing    : " + cLACSLinkProcessing);
        System.out.println("  cLOTFileName           : " + cLOTFileName);
        System.out.println("  cLoadSetup             : " + cLoadSetup);
        System.out.println("  cLogFileName           : " + cLogFileName);
        System.out.println("  cLogLevel              : " + cLogLevel);
        System.out.println("  cMailerAddress         : " + cMailerAddress);
        System.out.println("  cMailerAddress2        : " + cMailerAddress2);
        System.out.println("  cMailerAddress3        : " + cMailerAddress3);
        System.out.println("  cMailerAddress4        : " + cMailerAddress4);
        System.out.println("  cMailerCityLine        : " + cMailerCityLine);
        System.out.println("  cMailerName            : " + cMailerName);
        System.out.println("  cMessageCode           : " + cMessageCode);
        System.out.println("  cPaddedStringData      : " + cPaddedStringData);
        System.out.println("  cProcessFirms          : " + cProcessFirms);
        System.out.println("  cR777Deliverable       : " + cR777Deliverable);
        System.out.println("  cRDIFilePath           : " + cRDIFilePath);
        System.out.println("  cRemoveNoiseChar       : " + cRemoveNoiseChar);
        System.out.println("  cRetAliStName          : " + cRetAliStName);
        System.out.println("  cRetDPBC               : " + cRetDPBC);
        System.out.println("  cRetInputFirm          : " + cRetInputFirm);
        System.out.println("  cRetSLKinputSecdry     : " + cRetSLKinputSecdry);
        System.out.println("  cSoftwareKey           : " + maskKey(cSoftwareKey));
        System.out.println("  cStandAlonePMB         : " + cStandAlonePMB);
        System.out.println("  cStandAloneUnit        : " + cStandAloneUnit);
        System.out.println("  cStandardCase          : " + cStandardCase);
        System.out.println("  cSuggestionCount       : " + cSuggestionCount);
        System.out.println("  cSuiteLinkFilePath     : " + cSuiteLinkFilePath);
        System.out.println("  cSuiteLinkShutdown     : " + cSuiteLinkShutdown);
        System.out.println("  cSuiteLinkSmallMem     : " + cSuiteLinkSmallMem);
        System.out.println("  cUppercaseIn           : " + cUppercaseIn);
        System.out.println("  cZip4FileName          : " + cZip4FileName);


        // From here the labels match the keys setOptionsOut writes, so this output can be checked
        // line by line against the exported map.
        System.out.println("  initMode               : " + String.valueOf(initMode));
        System.out.println("  CASSEngineVersion      : " + cCassEngineVersion);
        System.out.println("  EngineBuildDate        : " + cEngineBuild);
        System.out.println("  EngineExpireDate       : " + cEngineExpDate);
        System.out.println("  ZIP4DBVersion          : " + cZip4BaseVer);
        System.out.println("  ZIP4DBVintage          : " + cZip4BaseDate);
        System.out.println("  ZIP4DBExpire           : " + cZip4BaseExpDate);
		System.out.println("  ZIP4DBBuildDate        : " + cDBBuildDate);
        System.out.println("  CityDBVersion          : " + cCityBaseVer);
        System.out.println("  CityDBVintage          : " + cCityBaseDate);
        System.out.println("  CityDBExpire           : " + cCityBaseExpDate);
        System.out.println("  CZTimeStamp            : " + cCZdBTimeStamp);
        System.out.println("  CZPlatform             : " + cCZdBPlatform);
        System.out.println("  LotDBVersion           : " + cLOTBaseVer);
        System.out.println("  LotDBVintage           : " + cLOTBaseDate);
        System.out.println("  LotName                : " + cLOTProdName);
        System.out.println("  LotConfig              : " + cLOTCfg);
        System.out.println("  DPVDBVintage           : " + cDPVBaseDate);
        System.out.println("  EWSDBVintage           : " + cEWSBaseDate);
        System.out.println("  RDIDBVintage           : " + cRDIBaseDate);
        System.out.println("  LACSDBVersion          : " + cLACSVersion);
        System.out.println("  LACSDBVintage          : " + cLACSBaseDate);
        System.out.println("  LACSName               : " + cLACSProdName);
        System.out.println("  SuiteLinkName          : " + cSuiteLinkProdName);
        System.out.println("  SuiteLinkDBVersion     : " + cSuiteLinkVersion);
        System.out.println("  SuiteLinkDBVintage     : " + cSuiteLinkBaseDate);
        System.out.println("  SuiteLinkDBExpire      : " + cSuiteLinkBaseExpDate);
        System.out.println("  OSVersion              : " + cOSVersion);
        System.out.println("  TotalMemory            : " + cTotalMemory);
        System.out.println("  AvailableMemory        : " + cAvailMemory);
        System.out.println("  ProcessorType          : " + cProcessorType);
        System.out.println("  OSServicePack          : " + cCSDVersion);
        System.out.println("  OSType                 : " + cOSType);
        // Same non-empty test as in setOptionsOut, so the state-cut line is printed exactly when
        // that key would be exported.
        if (cSCBuildDate != null && cSCBuildDate.length() != 0) {
            System.out.println("  StateCutBuildDate         : " + cSCBuildDate);
        }
    }

}
