/*
 * Parameter object for AddrScanJNI.FNLaddrScan. It holds six input lines, scan options and skip
 * flags, and exposes label lines, index strings, line types and the urb value through getters. The
 * constructor puts "" in most fields and gives the return options their defaults, so the show
 * methods print text rather than null. The input lines are numbered from 1 in setInput, getInput
 * and getStdOut.
 */
package com.pb.addressing.api;

public class PBFnlAddrScan
{
    /**
     * A separate copy of the lines given to setInput, so getInput returns those values while
     * getStdOut reads the pInline fields.
     */
    private String[] orgInput = new String[6];
    private String pInline1;
    private String pInline2;
    private String pInline3;
    private String pInline4;
    private String pInline5;
    private String pInline6;

    private String pOutline1;
    private String pOutline2;
    private String pOutline3;
    private String pOutline4;
    private String urb;

    private String pAddrNdx1;
    private String pAddrNdx2;

    private String pAddrZip4;
    private String pAddrOpts;
    private String pAddrTyps;
    private String pAddrRord;
    /**
     * University, Dormatory and version are not set by the constructor and stay null in Java.
     */
    private String University;

    private String Dormatory;
    private String version;

    private String pCombineLines;
    private String pInputLineTypes;

    private String cNoMergeSecPMB;

    private String cSkipFirm;
    private String cSkipUrb;
    private String cSkipCSZ;

    private String cFirmIdx;
    private String cZipIdx;
    private String cUrbIdx;

    private String unUsedLines;

    public PBFnlAddrScan()
    {
        // showReturn calls urb.length(), so urb must stay non-null; the empty default here
        // provides that.
        for (int i = 0; i < 6; i++)             { orgInput[i] = ""; }
        pInline1 = ""; pInline2 = "";
        pInline3 = ""; pInline4 = "";
        pInline5 = ""; pInline6 = "";
        pOutline1 = ""; pOutline2 = "";
        pOutline3 = ""; pOutline4 = "";
        pAddrOpts = "95N";
        pAddrRord = "N";
        pAddrTyps = "";
        cSkipFirm = cSkipUrb = cSkipCSZ = "";
        cNoMergeSecPMB = pCombineLines = "";
        pInputLineTypes = ""; pAddrZip4 = "";
        pAddrNdx1 = ""; pAddrNdx2 = "";
        urb = ""; cFirmIdx = ""; cZipIdx = "";
        cUrbIdx = ""; unUsedLines = "";
    }

    /**
     * i runs from 1 to 6; setInput(3, "x") sets orgInput[2] and pInline3. A value of 0 or 7 throws
     * ArrayIndexOutOfBoundsException before the switch runs.
     */
    public void setInput(int i, String v)
    {
        orgInput[i-1] = v;
        switch (i)
        {
            case 1: pInline1 = v; break;
            case 2: pInline2 = v; break;
            case 3: pInline3 = v; break;
            case 4: pInline4 = v; break;
            case 5: pInline5 = v; break;
            case 6: pInline6 = v; break;
        }
    }
    /**
     * Option and skip values are stored exactly as given, with no checks.
     */
    public void setRtnOpt(String opt) { pAddrOpts = opt; }
    public void setAddrTypes(String opt) { pAddrTyps = opt; }
    public void setRtnOrder(String ord) { pAddrRord = ord; }
    public void setNoMergeSecPMB(String ord) { cNoMergeSecPMB = ord; }
    public void setSkipFirm(String ord) { cSkipFirm = ord; }
    public void setSkipUrb(String ord) { cSkipUrb = ord; }
    public void setSkipCSZ(String ord) { cSkipCSZ = ord; }

    public String getLabel1() { return pOutline1; }
    public String getLabel2() { return pOutline2; }
    public String getLastline() { return pOutline3; }
    public String getFirm() { return pOutline4; }
    public String getURB() { return urb; }
    public String getInline1() { return pInline1; }
    public String getInline2() { return pInline2; }
    public String getInline3() { return pInline3; }
    public String getInline4() { return pInline4; }
    public String getInline5() { return pInline5; }
    public String getInline6() { return pInline6; }
    public String getAddrNdx1() { return pAddrNdx1; }
    public String getAddrNdx2() { return pAddrNdx2; }
    public String getZipIdx() { return cZipIdx; }
    public String getAddrZip4() { return pAddrZip4; }
    public String getAddrTyps() { return pAddrTyps; }
    public String getInputLineTypes() { return pInputLineTypes; }
    public String getFirmIdx() { return cFirmIdx; }
    public String getUrbIdx() { return cUrbIdx; }
    public String getCombineLines() { return pCombineLines; }
    public String getUnusedLines() { return unUsedLines; }

    /**
     * Uses the same 1-to-6 numbering, and any value outside it throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getInput(int i)
    {   return orgInput[i-1];
    }

    /**
     * Unlike getInput, a number outside 1 to 6 returns "" instead of throwing.
     */
    public String getStdOut(int i)
    {
        switch (i)
        {
            case 1: return getInline1();
            case 2: return getInline2();
            case 3: return getInline3();
            case 4: return getInline4();
            case 5: return getInline5();
            case 6: return getInline6();
        }
        return "";
    }

    /**
     * Prints the options, then the six original lines from orgInput, to standard output.
     */
    public void showInput()
    {
        System.out.println("++++++++++++++++++++++++++++++++++++++++++");
        System.out.println(" < Input >");
        System.out.println(" pAddrOpts:" + pAddrOpts);
        System.out.println(" pAddrRord:" + pAddrRord);
        System.out.println(" cNoSecPMB:" + cNoMergeSecPMB);
        System.out.println(" cSkipFirm:" + cSkipFirm);
        System.out.println(" cSkipUrb:" + cSkipUrb);
        System.out.println(" cSkipCSZ:" + cSkipCSZ);
        System.out.println("--");

        for (int i = 1; i <= 6; i++)
        { System.out.println(" Input" + i + ": " + orgInput[i-1]);
        }
        System.out.println("-----------------------------");
    }

    public void showReturn()
    {
        System.out.println("++++++++++++++++++++++++++++++++++++++++++");
        System.out.println("< Standard Output >");
        System.out.println("  pInline1: " + pInline1);
        System.out.println("  pInline2: " + pInline2);
        System.out.println("  pInline3: " + pInline3);
        System.out.println("  pInline4: " + pInline4);
        System.out.println("  pInline5: " + pInline5);
        System.out.println("  pInline6: " + pInline6);

        System.out.println("< Label Output >");
        System.out.println(" pOutline1: " + pOutline1);
        System.out.println(" pOutline2: " + pOutline2);
        System.out.println(" pOutline3: " + pOutline3);
        System.out.println(" pOutline4: " + pOutline4);

        System.out.println(" pAddrNdx1: " + pAddrNdx1);
        System.out.println(" pAddrNdx2: " + pAddrNdx2);

        System.out.println("   cZipIdx: " + cZipIdx);
        System.out.println(" pAddrZip4: " + pAddrZip4);
        System.out.println(" pAddrTyps: " + pAddrTyps);

        System.out.println("inlineTyps: " + pInputLineTypes);

        System.out.println("  cFirmIdx: " + cFirmIdx);
        // The urb index and value appear only when urb is non-empty.
        if (urb.length() > 0)
        {   System.out.println("   cUrbIdx: " + cUrbIdx);
            System.out.println("       Urb: " + urb);
        }
        // The brackets make leading and trailing blanks in these values visible.
        System.out.println("pCombineLines: [" + pCombineLines + "]");
        System.out.println("cFirmIdx: [" + cFirmIdx + "]");
        System.out.println("cZipIdx: [" + cZipIdx + "]");
        System.out.println("cUrbIdx: [" + cUrbIdx + "]");
        System.out.println("unUsedLines: [" + unUsedLines + "]");
    }
}
