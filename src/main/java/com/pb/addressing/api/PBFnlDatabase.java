/*
 * Holds the search criteria for one lookup, along with the option code and mode derived from them.
 * The constructor calls init, which fills every String field with "" and sets default mode,
 * candidate count and indicator values. A caller then fills lastline, streetName, rangeLow and
 * aptNumber and calls setJniOpts. That call splits lastline into city and state, chooses an option
 * code from which inputs are present, clears "*" values, and rewrites lastline, cityName and
 * stateAbbreviation in place. A second call therefore works on those rewritten fields, not on the
 * caller's original input.
 */
package com.pb.addressing.api;

import java.io.Serializable;

public class PBFnlDatabase implements Serializable {

    /**
     * These mode values are ordinary instance fields rather than static constants; whichMode
     * returns whatever values they hold at that moment.
     */
    public int POB_MODE = 0;
    public int STREET_MODE = 1;
    public int RR_MODE = 2;

    public  int opts;                    // Used internally by JNI
    public  String javaObjPath;        // Used internally by JNI

    public String lastline;

    /**
     * Only the street-plus-range branch of setJniOpts changes mode; every other path leaves the
     * STREET_MODE value set by init.
     */
    public int mode;

    // Maximum number of candidates
    public  int    LLCount;

    public  int mailingInd;
    public  int  zipType;
    public String zipcode;
    public String cityName;
    public String stateAbbreviation;
    public String countyName;

    public String streetName;
    public String rangeLow;
    public String rangeHi;
    public String preDir;
    public String posDir;
    public String suffix;

    public String carrRte;
    public String eob;

    public String zip4Low;
    public String zip4Hi;

    /**
     * lSecRangeCnt and lFirmCnt are never set by init, so they start at Java's default of 0.
     */
    public  int lSecRangeCnt;

    public String firm;
    public String firmzip4;
    public String aptNumber;

    public String preferredCity;
    public String alias;
    public String urbname;
    public String alternate;
    public String unit;
    public String multipleP4;

    public  int lFirmCnt;

    /**
     * init can be called again to reset the search fields, but it does not reset opts,
     * lSecRangeCnt or lFirmCnt.
     */
    public PBFnlDatabase() { init(); }
    public void init()     {

        this.javaObjPath = "PBFnlDatabase";

        this.mode = STREET_MODE;

        this. LLCount =  100;

        preferredCity = new String("");

        // Set Mailing Indicator
        mailingInd = 32;
        // Set ZipType
        zipType = 3;

        zipcode          = new String("");
        cityName         = new String("");
        countyName       = new String("");
        stateAbbreviation = new String("");

        streetName = new String("");
        rangeLow = new String("");
        rangeHi = new String("");
        preDir = new String("");
        posDir = new String("");
        suffix = new String("");

        carrRte = new String("");
        eob = new String("");

        zip4Low = new String("");
        zip4Hi = new String("");

        unit = new String("");
        urbname = new String("");
        alternate = new String("");
        alias = new String("");

        multipleP4 = new String("");

        firm = new String("");
        firmzip4 = new String("");

        lastline = new String("");
        aptNumber = new String("");
    }


    private boolean isNumeric(String str) {
        // Accepts an optional sign, optional digits, an optional point and at least one digit. For
        // example, "02134", "-12" and "1.5" all match, while "" and "12A" do not.
        return str != null && str.matches("[-+]?\\d*\\.?\\d+");
    }


    // Set the max number of candidates to be returned by Finalist
    public void setMaxCandidates(int numMax){
        // Overwrites the default of 100 set by init without any range check.
        this.LLCount = numMax;
    }

    // Derive the search options from lastline, streetName, rangeLow and aptNumber
    public int setJniOpts(String className) {

        this.javaObjPath = className;
        // Every branch below assigns opts, so -1 is never returned.
        this.opts    = -1;

        // Determine the last line info
        int lastLinelen = this.lastline.length();
        // A lastline of 1 to 5 numeric characters is kept whole and has no city or state, so the
        // isNumeric checks on lastline below can still succeed.
        if ( lastLinelen > 0 && lastLinelen <= 5 && isNumeric(this.lastline)) {
            this.cityName = "";
            this.stateAbbreviation = "";
        }
        else {
            // Replace all commas with spaces
            this.cityName = lastline.replace(',', ' ');

            // Take the last word of the last line
            String state = lastline.substring(cityName.lastIndexOf(" ")+1);
            // Is cLastLine one token?  If not, we have a two char state abbrev
            if (state.length() != this.cityName.length()) {
                // A state is split off only when the last token is exactly two characters. For
                // "BOSTON, MA", commas become spaces ("BOSTON  MA"), the last space is at index 7,
                // state becomes "MA", and the first 10−3 = 7 characters are trimmed to "BOSTON". A
                // lastline with no space leaves cityName equal to the whole line and
                // stateAbbreviation unchanged.
                if  (state.length() == 2) {
                    this.stateAbbreviation = state;
                    this.cityName = this.cityName.substring(0, this.lastline.length()-3);
                    this.cityName = this.cityName.trim();
                }
            }
            // Clearing lastline makes the numeric tests below fail for any non-ZIP line. An empty
            // lastline also takes this path, which sets cityName to "".
            this.lastline = "";
        }

        // Mode selection
        if (lastLinelen > 0 && this.streetName.length() == 0 && this.rangeLow.length() == 0) {
            // lastLinelen holds the original length. A 1- to 4-digit lastline gives opts 1. A
            // 5-digit ZIP gives opts 0 and keeps lastline as, for example, "02134", because city
            // and state are empty. "BOSTON, MA" gives opts 0 and rebuilds lastline as "BOSTON MA".
            if (lastLinelen <= 4 && isNumeric(this.lastline)) {
                this.opts = 1;
            }
            else {
                this.opts = 0;
                if (cityName.length() != 0 || stateAbbreviation.length() != 0) {
                    this.lastline = cityName + " " + stateAbbreviation;
                    this.lastline = this.lastline.trim();
                }
            }
        }
        else if (lastLinelen > 0 && streetName.length() != 0 && rangeLow.length() == 0) {
            // Each pair 2/6, 3/7 and 4/8 separates a five-character numeric lastline from any
            // other lastline for the same set of street inputs.
            if (lastLinelen == 5 && isNumeric(this.lastline)) {
                this.opts = 2;
            }
            else {
                this.opts = 6;
            }
            // The "*" is turned into "" only after the branch test has already required a
            // non-empty streetName.
            if (this.streetName.equals("*")) {
                this.streetName = "";
            }
        }
        else if (lastLinelen > 0 && streetName.length() != 0 && rangeLow.length() != 0 && aptNumber.length() == 0) {
            if (lastLinelen == 5 && isNumeric(this.lastline)) {
                this.opts = 3;
            }
            else {
                this.opts = 7;
            }
            this.mode = whichMode( this.streetName);
            if (this.rangeLow.equals("*"))  this.rangeLow = "";
        }
        else if (lastLinelen > 0 && streetName.length() != 0 && rangeLow.length() != 0 && aptNumber.length() != 0) {
            if (lastLinelen == 5 && isNumeric(this.lastline)) {
                this.opts = 4;
            }
            else {
                this.opts = 8;
            }
            if (this.aptNumber.equals("*")) this.aptNumber = "";
        } else {
            // Reached when the original lastline is empty, or when rangeLow is set without a
            // streetName.
            this.opts = 0;
        }

        return this.opts;
    }

    /**
     * Compares case-sensitively. "PO BOX" gives POB_MODE, "RR 12" or "HC 3" gives RR_MODE, and "RR
     * 12 A" has three tokens, so it gives STREET_MODE, as does "rr 12".
     */
    private int whichMode(String streetName) {
        if (streetName.compareTo("PO BOX")==0) return POB_MODE;

        String [] a = streetName.split(" ");
        if (a.length == 2) {
            if ((a[0].compareTo("RR") == 0) ||
                (a[0].compareTo("HC")==0)) return RR_MODE;
        }

        return STREET_MODE;
    }

    /**
     * Prints the fields of each element of the given array and ignores the object it is called on.
     * A null array prints nothing, and each record is preceded by a blank line.
     */
    public void dumpData(PBFnlDatabase[] pbSearchObj) {
        if(pbSearchObj != null) {
            for(PBFnlDatabase obj: pbSearchObj) {
                System.out.println("");

                System.out.println("record.opts:              " + obj.opts);
                System.out.println("record.lastline:          " + obj.lastline);
                System.out.println("record.LLCount:           " + obj.LLCount);
                System.out.println("record.streetName:        " + obj.streetName);
                System.out.println("record.preferredCity:     " + obj.preferredCity);

                System.out.println("record.mailingInd:        " + obj.mailingInd);
                System.out.println("record.zipType:           " + obj.zipType);
                System.out.println("record.zipcode:           " + obj.zipcode);
                System.out.println("record.cityName:          " + obj.cityName);
                System.out.println("record.stateAbbreviation: " + obj.stateAbbreviation);
                System.out.println("record.countyName:        " + obj.countyName);

                System.out.println("record.rangeLow:          " + obj.rangeLow);
                System.out.println("record.rangeHi:           " + obj.rangeHi);
                System.out.println("record.preDir:            " + obj.preDir);
                System.out.println("record.posDir:            " + obj.posDir);
                System.out.println("record.suffix:            " + obj.suffix);

                System.out.println("record.carrRte:           " + obj.carrRte);
                System.out.println("record.eob:               " + obj.eob);

                System.out.println("record.zip4Low:           " + obj.zip4Low);
                System.out.println("record.zip4Hi:            " + obj.zip4Hi);

                System.out.println("record.lSecRangeCnt:      " + obj.lSecRangeCnt);

                System.out.println("record.alias:             " + obj.alias);
                System.out.println("record.urbname:           " + obj.urbname);
                System.out.println("record.alternate:         " + obj.alternate);
                System.out.println("record.unit:              " + obj.unit);
                System.out.println("record.multipleP4:        " + obj.multipleP4);
                System.out.println("record.lFirmCnt:          " + obj.lFirmCnt);
                System.out.println("record.firm:              " + obj.firm);
                System.out.println("record.firmzip4:          " + obj.firmzip4);
            }
        }
    }



};
