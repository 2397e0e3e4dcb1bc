/*
 * Carries the host's geocode settings as thirteen plain fields, each with one getter and one
 * setter, and does nothing more: no value is checked, converted or defaulted, so every field holds
 * its Java default (0, 0.0, false or null) until its setter runs.
 */
package com.zalberio.mapmarker.jni;

/**
 * The geocode engine configuration of the native host, as the host hands it over JNI. The JNI
 * helpers copy it into the engine's constraints before a request
 * ({@link StandardJNIHelperImpl#updateConstraints}) and back afterwards
 * ({@link StandardJNIHelperImpl#translateConstraints}).
 */
public class JNI_Geo_Eng_Cfg_Parms {

    /**
     * Stored as given; nothing here rejects a zero or negative count.
     */
    private int m_maxCandidates;
    private boolean m_closeMatchesOnly;
    private boolean m_fallbackToPostal;
    private boolean m_fallbackToGeographic;
    /**
     * Stored without its unit; read it together with m_cornerOffsetUnits, which stays null until
     * set and is never parsed here.
     */
    private double m_cornerOffset;
    private String m_cornerOffsetUnits;
    /**
     * Pairs with m_streetOffsetUnits in the same way; the number alone carries no unit.
     */
    private double m_streetOffset;
    private String m_streetOffsetUnits;

    /** Country settings: search outside the finance area, how far, and within the state only. */
    private boolean m_relaxFinance;
    /**
     * A short, so the host's distance must lie between -32768 and 32767; a caller holding an int
     * must narrow it before calling setRelaxDistance.
     */
    private short m_relaxDistance;
    /**
     * The relax fields do not depend on one another here: m_relaxDistance and
     * m_relaxFinanceInState keep their values even when m_relaxFinance is false.
     */
    private boolean m_relaxFinanceInState;
    private boolean m_useCassMode;
    private boolean m_matchIntersections;

    public int getMaxCandidates() {
        return m_maxCandidates;
    }

    public void setMaxCandidates(int maxCandidates) {
        m_maxCandidates = maxCandidates;
    }

    public boolean getCloseMatchesOnly() {
        return m_closeMatchesOnly;
    }

    public void setCloseMatchesOnly(boolean closeMatchesOnly) {
        m_closeMatchesOnly = closeMatchesOnly;
    }

    public boolean getFallbackToPostal() {
        return m_fallbackToPostal;
    }

    public void setFallbackToPostal(boolean fallbackToPostal) {
        m_fallbackToPostal = fallbackToPostal;
    }

    public boolean getFallbackToGeographic() {
        return m_fallbackToGeographic;
    }

    public void setFallbackToGeographic(boolean fallbackToGeographic) {
        m_fallbackToGeographic = fallbackToGeographic;
    }

    public double getCornerOffset() {
        return m_cornerOffset;
    }

    public void setCornerOffset(double cornerOffset) {
        m_cornerOffset = cornerOffset;
    }

    public String getCornerOffsetUnits() {
        return m_cornerOffsetUnits;
    }

    public void setCornerOffsetUnits(String cornerOffsetUnits) {
        m_cornerOffsetUnits = cornerOffsetUnits;
    }

    public double getStreetOffset() {
        return m_streetOffset;
    }

    public void setStreetOffset(double streetOffset) {
        m_streetOffset = streetOffset;
    }

    public String getStreetOffsetUnits() {
        return m_streetOffsetUnits;
    }

    public void setStreetOffsetUnits(String streetOffsetUnits) {
        m_streetOffsetUnits = streetOffsetUnits;
    }

    public boolean getRelaxFinance() {
        return m_relaxFinance;
    }

    public void setRelaxFinance(boolean relaxFinance) {
        m_relaxFinance = relaxFinance;
    }

    public short getRelaxDistance() {
        return m_relaxDistance;
    }

    /**
     * The value is stored as passed, with no clamping.
     */
    public void setRelaxDistance(short relaxDistance) {
        m_relaxDistance = relaxDistance;
    }

    public boolean getRelaxFinanceInState() {
        return m_relaxFinanceInState;
    }

    public void setRelaxFinanceInState(boolean relaxFinanceInState) {
        m_relaxFinanceInState = relaxFinanceInState;
    }

    public boolean getUseCassMode() {
        return m_useCassMode;
    }

    public void setUseCassMode(boolean useCassMode) {
        m_useCassMode = useCassMode;
    }

    public boolean getMatchIntersections() {
        return m_matchIntersections;
    }

    public void setMatchIntersections(boolean matchIntersections) {
        m_matchIntersections = matchIntersections;
    }
}
