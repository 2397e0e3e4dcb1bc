/*
 * Holds one USA parse result: the base address fields plus flags the parser sets about the address
 * form, such as PR, RR, HC, PO box, general delivery, military, unique-ZIP, ranged and
 * dual-address cases, together with add-on records and the original input text. PMB and PMB range
 * live in the base class's generic fields 3 and 4 rather than in fields of their own. The copying
 * constructor carries this state across when the source is itself a USA_ParsedAddress. The parse
 * handler uses that constructor, through makeParsedDualAddress, to attach a second parse of a dual
 * address to the first candidate.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;

public class USA_ParsedAddress extends AddressImpl {
    /**
     * Flags for the address form; each starts false and changes only through its setter or the
     * copying constructor.
     */
    private boolean m_bPR;
    private boolean m_bRR;
    private boolean m_bHC;
    private boolean m_bPOBox;
    private boolean m_bGeneralDelivery;

    private boolean m_bNumberedRoad;
    private boolean m_bNumberedStreetWithOrdinal;

    private boolean m_bFractionalAddressNumber;
    private boolean m_bMilitary;
    private boolean m_isUniqueZip;
    private boolean m_isUniqueZipCityStateZipMatch;
    private boolean m_isZipMove;
    /**
     * References to add-on records; the copying constructor shares these objects with the source
     * rather than duplicating them, so a change made to a record through one address shows through
     * the other.
     */
    private ValidAddOnRecord m_validAddOnRecord;
    private ValidAddOnRecord m_0001AddOnRecord;
    private boolean m_bPMBOnSecondLine;
    private boolean m_bUnitOnSecondLine;
    private boolean m_TryingS5;
    private boolean m_isUnitTypeAssigned;
    /**
     * Dual-address state: the flag marks the first candidate as holding two addresses, and the
     * nested parse holds the second one once makeParsedDualAddress has run; it stays null until
     * then.
     */
    private boolean m_DualAddressCase;
    private USA_ParsedAddress m_DualParsedAddress;
    /**
     * Original main-address and single-line input strings, held exactly as given to their setters
     * and null until set.
     */
    private String m_OriginalMainAddress;
    private boolean m_rangedAddress;
    /**
     * Neither constructor assigns this, so a new object holds 0 until setRangedAddressSpecialHN is
     * called.
     */
    private long    m_RangedAddressSpecialHN;

    private String m_OriginalSingleLineInput;
    
    private boolean m_bHasAmpersandInInputAddress; // true if the input address has ampersand in it.

    /**
     * Sets each flag to false and each reference to null, matching the Java defaults, so a fresh
     * parse reports no special address form.
     */
    public USA_ParsedAddress(){
        m_bPR = false;
        m_bRR = false;
        m_bHC = false;
        m_bPOBox = false;
        m_bGeneralDelivery = false;

        m_bNumberedRoad = false;
        m_bNumberedStreetWithOrdinal = false;

        m_bFractionalAddressNumber = false;
        m_bMilitary = false;
        m_isUniqueZip = false;
        m_isUniqueZipCityStateZipMatch = false;
        m_isZipMove = false;
        m_validAddOnRecord = null;
        m_0001AddOnRecord = null;
        m_bPMBOnSecondLine = false;
        m_bUnitOnSecondLine = false;
        m_TryingS5 = false;
        m_isUnitTypeAssigned = false;
        m_DualAddressCase = false;
        m_DualParsedAddress = null;
        m_OriginalMainAddress = null;
        m_rangedAddress = false;
        m_OriginalSingleLineInput = null;
        m_bHasAmpersandInInputAddress = false;
    }

    /**
     * Copies the base address first; the USA-specific fields are copied only when the source is a
     * USA_ParsedAddress, so copying a plain Address leaves them at false, null and 0.
     */
    public USA_ParsedAddress(Address original) {
        super(original);
        if (original instanceof USA_ParsedAddress) {
            USA_ParsedAddress temp = (USA_ParsedAddress) original;
            m_bPR = temp.getIsPR();
            m_bRR = temp.isRR();
            m_bHC = temp.isHC();
            m_bPOBox = temp.isPOBox();
            m_bGeneralDelivery = temp.isGeneralDelivery();

            m_bNumberedRoad = temp.isNumberedRoad();
            m_bNumberedStreetWithOrdinal = temp.isNumberedStreetWithOrdinal();
            m_bFractionalAddressNumber = temp.isFrationalAddressNumber();

            m_bMilitary = temp.isMilitary();
            setGenericField3(temp.getPMB());
            setGenericField4(temp.getPMBRange());
            m_isUniqueZip = temp.isUniqueZip();
            m_isZipMove = temp.isZipMove();
            m_isUniqueZipCityStateZipMatch = temp.isUniqueZipCityStateZipMatch();
            m_validAddOnRecord = temp.getValidAddOnRecord();
            m_0001AddOnRecord = temp.get0001AddOnRecord();
            m_bPMBOnSecondLine = temp.getPMBOnSecondLine();
            m_bUnitOnSecondLine = temp.getUnitOnSecondLine();
            m_TryingS5 = temp.getTryingS5();
            m_isUnitTypeAssigned = temp.getIsUnitTypeAssigned();
            // The nested dual parse is assigned by reference, not copied again, so both objects
            // point at the same second parse.
            m_DualAddressCase = temp.isDualAddress();
            m_DualParsedAddress = temp.getDualParsedAddress();
            m_OriginalMainAddress = temp.getOriginalMain();
            m_rangedAddress = temp.getIsRangedAddressCase();
            m_OriginalSingleLineInput = temp.getOriginalSingleLineInput();
            m_bHasAmpersandInInputAddress = temp.doesAmpersandAppearInInputAddress();
        }
    }


    ///<summary>
    /// Is the address a PR?
    ///</summary>
    public boolean getIsPR() {
        return m_bPR;
    }

    public void setIsPR(boolean isPR) {
        m_bPR = isPR;
    }

    ///<summary>
    /// Is the address a RR?
    ///</summary>
    public boolean isRR() {
        return m_bRR;
    }

    public void setIsRR(boolean isRR) {
        m_bRR = isRR;
    }

    ///<summary>
    /// Is the address an HC?
    ///</summary>
    public boolean isHC() {
        return m_bHC;
    }

    public void setIsHC(boolean isHC) {
        m_bHC = isHC;
    }

    ///<summary>
    /// Is the address a POBox?
    ///</summary>
    public boolean isPOBox() {
        return m_bPOBox;
    }

    public void setIsPOBox(boolean isPOBox) {
        m_bPOBox = isPOBox;
    }

    public boolean isZipMove() {
        return m_isZipMove;
    }

    public void setIsZipMove(boolean isZipMove) {
        m_isZipMove = isZipMove;
    }

    public boolean isNumberedRoad() {
        return m_bNumberedRoad;
    }

    public void setIsNumberedRoad(boolean numberedRoad) {
        m_bNumberedRoad = numberedRoad;
    }

    public boolean isNumberedStreetWithOrdinal() {
        return m_bNumberedStreetWithOrdinal;
    }

    public void setIsNumberedStreetWithOrdinal(boolean isNumberedSTWithOrdinal) {
        m_bNumberedStreetWithOrdinal = isNumberedSTWithOrdinal;
    }

    ///<summary>
    /// Is the address a General Delivery?
    ///</summary>
    public boolean isGeneralDelivery() {
        return m_bGeneralDelivery;
    }

    public void setIsGeneralDelivery(boolean isGenDel) {
        m_bGeneralDelivery = isGenDel;
    }

    ///<summary>
    /// Does the address contain a fractional address number (eg 12 1/2 N Main St)?
    ///</summary>
    public boolean isFrationalAddressNumber() {
        return m_bFractionalAddressNumber;
    }

    public void setIsFractionalAddressNumber(boolean isFrationalAddressNumber) {
        m_bFractionalAddressNumber = isFrationalAddressNumber;
    }

    ///<summary>
    /// Does this address represent a military address?
    ///</summary>
    public boolean isMilitary() {
        return m_bMilitary;
    }

    public void setIsMilitary(boolean isMilitary) {
        m_bMilitary = isMilitary;
    }

    ///<summary>
    /// The PMB (Private Mail Box) number.
    ///</summary>
    public void setPMB(String pmb) {
        // Stored in the base class's generic field 3, so setPMB and setGenericField3 write the
        // same value and either getter reads it back.
        setGenericField3(pmb);
    }

    public String getPMB() {
        return getGenericField3();
    }

    ///<summary>
    /// The PMB range (for a PMB specified with a range of # - #).
    ///</summary>
    public void setPMBRange(String pmbRange) {
        // Stored in generic field 4, in the same way as the PMB uses field 3.
        setGenericField4(pmbRange);
    }

    public String getPMBRange() {
        return getGenericField4();
    }

    ///<summary>
    /// Flag telling whether the PMB is on the second line.
    ///</summary>
    public void setPMBOnSecondLine(boolean isPMBOnSecondLine) {
        m_bPMBOnSecondLine = isPMBOnSecondLine;
    }

    public boolean getPMBOnSecondLine() {
        return m_bPMBOnSecondLine;
    }

    ///<summary>
    /// Flag telling whether the unit is on the second line.
    ///</summary>
    public void setUnitOnSecondLine(boolean isUnitOnSecondLine) {
        m_bUnitOnSecondLine = isUnitOnSecondLine;
    }

    public boolean getUnitOnSecondLine() {
        return m_bUnitOnSecondLine;
    }

    public void setIsUniqueZip(boolean isUniqueZip) {
        m_isUniqueZip = isUniqueZip;
    }

    public boolean isUniqueZip()
    {
        return m_isUniqueZip;
    }

    public void setIsUniqueZipCityStateZipMatch(boolean uniqueCSZ)
    {
        m_isUniqueZipCityStateZipMatch = uniqueCSZ;
    }

    public boolean isUniqueZipCityStateZipMatch()
    {
        return m_isUniqueZipCityStateZipMatch;
    }

    public void setValidAddOnRecord(ValidAddOnRecord value)
    {
        m_validAddOnRecord = value;
    }

    public ValidAddOnRecord getValidAddOnRecord()
    {
        return m_validAddOnRecord;
    }

    public void set0001AddOnRecord(ValidAddOnRecord value)
    {
        m_0001AddOnRecord = value;
    }

    public ValidAddOnRecord get0001AddOnRecord()
    {
        return m_0001AddOnRecord;
    }

    public void setTryingS5(boolean tryingS5)
    {
        m_TryingS5 = tryingS5;
    }

    public boolean getTryingS5()
    {
        return m_TryingS5;
    }

    public void setIsUnitTypeAssigned(boolean isUnitTypeAssigned) {
        m_isUnitTypeAssigned = isUnitTypeAssigned;
    }

    public boolean getIsUnitTypeAssigned() {
        return m_isUnitTypeAssigned;
    }

    public void setIsDualAddress(boolean isDA) {
        m_DualAddressCase = isDA;
    }

    public boolean isDualAddress() {
        // The parse handler checks this on the first candidate; when true it reparses that
        // candidate's generic field 1 as the main address and attaches the result here.
        return m_DualAddressCase;
    }

    public void makeParsedDualAddress(USA_ParsedAddress dual) {
        // Stores a new object built by the copying constructor, so later flag changes on the
        // argument do not reach the stored copy, though its add-on records and its own nested
        // parse remain shared.
        m_DualParsedAddress = new USA_ParsedAddress(dual);
    }

    public USA_ParsedAddress getDualParsedAddress() {
        return m_DualParsedAddress;
    }

    public String getOriginalMain() {
        return m_OriginalMainAddress;
    }

    public void setOriginalMain(String original) {
        m_OriginalMainAddress = original;
    }

    public String getOriginalSingleLineInput() {
        return m_OriginalSingleLineInput;
    }

    public void setOriginalSingleLineInput(String original) {
        m_OriginalSingleLineInput = original;
    }

    public void setIsRangedAddressCase(boolean isRangedAddress) {
        m_rangedAddress = isRangedAddress;
    }

    public boolean getIsRangedAddressCase() {
        return m_rangedAddress;
    }

    public void setRangedAddressSpecialHN(long HN) {
        // Stored as given with no range check; being a long, values beyond the int range are kept.
        m_RangedAddressSpecialHN = HN;
    }

    public long getRangedAddressSpecialHN() {
        return m_RangedAddressSpecialHN;
    }
    
    public void setAmpersandAppearInInputAddress(boolean value) {
        // Defaults to false and is carried over by the copying constructor.
        m_bHasAmpersandInInputAddress = value;
    }
    
    public boolean doesAmpersandAppearInInputAddress() {
        return m_bHasAmpersandInInputAddress;
    }

}
