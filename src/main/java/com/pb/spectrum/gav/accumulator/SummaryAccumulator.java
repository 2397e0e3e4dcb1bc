/*
 * Tallies validation results, one call per input record, into a fixed set of named counters and
 * reports them as a map from label to count. While the object is built, the field initializers run
 * in textual order and each calls newTotal. That call stores a labelled Total in the totals array
 * and hands back its slot index, which the final int fields keep. accumulate reads the first
 * output map of each record and increments the matching slots. generateReportMap then copies every
 * label and count, plus a timestamp, into a new map without resetting the counters.
 */
package com.pb.spectrum.gav.accumulator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * One instance holds running counts for as many records as are passed to accumulate. Counts only
 * ever grow, so a fresh instance is needed to start from zero.
 */
public class SummaryAccumulator implements Accumulator {

    //logging
    private static final Log log = LogFactory.getLog(SummaryAccumulator.class);

    private static final String TOTAL_RECORDS = "V";
    private static final String POSTAL_CODE_CORRECTED = "C";
    private static final String POSTAL_CODE_RETAINED = "P";
    private static final String POSTAL_CODE_INVALID = "U";

    private static final String COUNTRY_CODE_USA = "USA";
    private static final String COUNTRY_CODE_CAN = "CAN";

    private static final String VALIDATED_ON_INPUT = "100";

    private static final String streetMismatch = "StreetName";
    private static final String houseMismatch = "HouseNumber";
    private static final String numberRangeMismatch = "ApartmentNumber";
    private static final String StatusField = "Status";
    private static final String ConfidenceField = "Confidence";
    private static final String PrecisionField = "PrecisionCode";
    private static final String HousenumberMatchedField = "Housenumber.Matched";
    private static final String StreetNameMatchedField = "StreetName.Matched";
    private static final String CityMatchedField = "City.Matched";
    private static final String PostalcodeMatchedField = "Postalcode.Matched";
    private static final String StateProvinceMatchedField = "StateProvince.Matched";

    /**
     * Little class that accumulates a total.
     */
    private static class Total {
        private String label;
        private int total;

        public Total(String label) {
            this.label = label;
            total = 0;
        }

        public String getLabel() {
            return label;
        }

        public int getTotal() {
            return total;
        }

        public void increment() {
            total++;
        }
    }

    /**
     * The totals array; each index field below is assigned its slot by newTotal.
     * <p/>
     * * Total records read --> TOTAL_INPUT
     * * Records with Status != F --> MATCHED, otherwise UNMATCHED
     * * house number match --> HSE_MATCHED
     * * confidence in decile 0 - 10 --> CONF_0
     * * confidence in decile 10 - 20 --> CONF_10
     * * ...
     * * confidence in decile 90 - 100 --> CONF_90
     * * confidence = 100 -> CONF_100
     * * confidence < 40 -> CONF_LOW
     * * confidence < 85 -> CONF_MID
     * * confidence >= 85 -> CONF_HIGH
     * * pcd match --> PCD_MATCHED
     * * str match --> STR_MATCHED
     * * cty match --> CTY_MATCHED
     * * ste match --> STE_MATCHED
     * * first two characters of the precision code --> PRECISION_*
     */
    private Total[] totals = new Total[44];
    /**
     * This field and totals must stay declared above the index fields. Java runs instance
     * initializers in textual order, so if they came later, newTotal would see a null array, or
     * this explicit zero would wipe the count newTotal had already built up.
     */
    private int fieldCount = 0;

    // Each newTotal call appends a Total and returns its index:
    private final int TOTAL_INPUT = newTotal("TOTAL_INPUT");
    /**
     * The slot numbers follow declaration order, so TOTAL_INPUT is slot 0 and this is slot 1.
     * Adding a field here shifts every later index and needs the array size above raised past 44,
     * or newTotal throws ArrayIndexOutOfBoundsException.
     */
    private final int MATCHED = newTotal("MATCHED");
    private final int UNMATCHED = newTotal("UNMATCHED");
    private final int HSE_MATCHED = newTotal("HSE_MATCHED");
    private final int STR_MATCHED = newTotal("STR_MATCHED");
    private final int CTY_MATCHED = newTotal("CTY_MATCHED");
    private final int PCD_MATCHED = newTotal("PCD_MATCHED");
    private final int STE_MATCHED = newTotal("STE_MATCHED");
    private final int CONF_0 = newTotal("CONF_0");
    private final int CONF_10 = newTotal("CONF_10");
    private final int CONF_20 = newTotal("CONF_20");
    private final int CONF_30 = newTotal("CONF_30");
    private final int CONF_40 = newTotal("CONF_40");
    private final int CONF_50 = newTotal("CONF_50");
    private final int CONF_60 = newTotal("CONF_60");
    private final int CONF_70 = newTotal("CONF_70");
    private final int CONF_80 = newTotal("CONF_80");
    private final int CONF_90 = newTotal("CONF_90");
    private final int CONF_100 = newTotal("CONF_100");
    private final int CONF_LOW = newTotal("CONF_LOW");
    private final int CONF_MID = newTotal("CONF_MID");
    private final int CONF_HIGH = newTotal("CONF_HIGH");
    private final int PRECISION_B1 = newTotal("PRECISION_B1");
    private final int PRECISION_B2 = newTotal("PRECISION_B2");
    private final int PRECISION_Z1 = newTotal("PRECISION_Z1");
    private final int PRECISION_Z2 = newTotal("PRECISION_Z2");
    private final int PRECISION_Z3 = newTotal("PRECISION_Z3");
    private final int PRECISION_G1 = newTotal("PRECISION_G1");
    private final int PRECISION_G2 = newTotal("PRECISION_G2");
    private final int PRECISION_G3 = newTotal("PRECISION_G3");
    private final int PRECISION_G4 = newTotal("PRECISION_G4");
    private final int PRECISION_SX = newTotal("PRECISION_SX");
    private final int PRECISION_SL = newTotal("PRECISION_SL");
    private final int PRECISION_SG = newTotal("PRECISION_SG");
    private final int PRECISION_SC = newTotal("PRECISION_SC");
    private final int PRECISION_S0 = newTotal("PRECISION_S0");
    private final int PRECISION_S1 = newTotal("PRECISION_S1");
    private final int PRECISION_S2 = newTotal("PRECISION_S2");
    private final int PRECISION_S3 = newTotal("PRECISION_S3");
    private final int PRECISION_S4 = newTotal("PRECISION_S4");
    private final int PRECISION_S5 = newTotal("PRECISION_S5");
    private final int PRECISION_S6 = newTotal("PRECISION_S6");
    private final int PRECISION_S7 = newTotal("PRECISION_S7");
    private final int PRECISION_S8 = newTotal("PRECISION_S8");

    

    /**
     * By the time this body runs, all 44 newTotal calls have finished, so fieldCount equals the
     * number of labelled slots.
     */
    public SummaryAccumulator () {
        if (log.isDebugEnabled()) {
            log.debug("totals.length is " + totals.length);
            log.debug("that last total object was inserted at position " + fieldCount);
        }
        // This is checked only when the JVM runs with assertions enabled. It confirms that 8 match
        // counters, 11 deciles, 3 bands and 22 precision prefixes fill exactly the 44 array slots.
        assert(totals.length == fieldCount);
    }

    /**
     * Returns the index before incrementing it, so the first call yields 0 and leaves fieldCount
     * at 1.
     */
    private int newTotal(String label) {
        totals[fieldCount] = new Total(label);
        return (fieldCount++);
    }

    /**
     * Only the input counter moves here, and it counts every record whose output list is non-null,
     * including empty ones.
     */
    private void incrementTotals() {
        totals[TOTAL_INPUT].increment();
    }

    /**
     * some rules:
     * * Total records read = outputList is not null
     * * Records matched (Status != F)
     * * each *.Matched field that is true
     * * confidence in deciles
     * * precision code prefix
     */
    @Override
    public void accumulate(HashMap<String, String> input, List outputList, HashMap<String, String> options) {
        String status;
        // A null list leaves every counter untouched, TOTAL_INPUT included. An empty list is still
        // counted as input but adds nothing else.
        if (outputList == null) {
            // gav provided just nothing to do here
            return;
        }
        int rowCount = outputList.size();

        // increment input counter
        incrementTotals();

        // composite field accumulation:
        if (rowCount != 0) {
            // first element of output list is the "success" (maybe)!
            HashMap<String, String> thisRec = (HashMap<String, String>) outputList.get(0);
            // Only element 0 is examined, and it must be a HashMap or the cast above throws
            // ClassCastException. A missing Status is treated as empty, so it counts as MATCHED;
            // only the exact string "F" counts as UNMATCHED.
            status = thisRec.get(StatusField);
            if (status == null) {
                status = "";
            }
            if (status.equals("F")) {
                totals[UNMATCHED].increment();
            }
            else {
                totals[MATCHED].increment();
            }
            // Boolean.parseBoolean returns true only for "true" in any letter case, so a missing,
            // null or other value leaves the counter alone.
            if (Boolean.parseBoolean(thisRec.get(HousenumberMatchedField))) {
                totals[HSE_MATCHED].increment();
            }
            if (Boolean.parseBoolean(thisRec.get(StreetNameMatchedField))) {
                totals[STR_MATCHED].increment();
            }
            if (Boolean.parseBoolean(thisRec.get(CityMatchedField))) {
                totals[CTY_MATCHED].increment();
            }
            if (Boolean.parseBoolean(thisRec.get(PostalcodeMatchedField))) {
                totals[PCD_MATCHED].increment();
            }
            if (Boolean.parseBoolean(thisRec.get(StateProvinceMatchedField))) {
                totals[STE_MATCHED].increment();
            }
            if (thisRec.get(ConfidenceField) != null) {
                // A non-numeric value makes parseInt throw NumberFormatException, which stops this
                // record's remaining counts.
                int confidenceValue = Integer.parseInt(thisRec.get(ConfidenceField));
                // Integer division picks the decile. For example, 87 gives 8 (CONF_80) and 100
                // gives 10 (CONF_100). Division truncates toward zero, so -5 gives 0 (CONF_0),
                // while -15 gives -1 and 110 gives 11, and both fall to default.
                switch (confidenceValue / 10) {
                    case 0: totals[CONF_0].increment(); break;
                    case 1: totals[CONF_10].increment(); break;
                    case 2: totals[CONF_20].increment(); break;
                    case 3: totals[CONF_30].increment(); break;
                    case 4: totals[CONF_40].increment(); break;
                    case 5: totals[CONF_50].increment(); break;
                    case 6: totals[CONF_60].increment(); break;
                    case 7: totals[CONF_70].increment(); break;
                    case 8: totals[CONF_80].increment(); break;
                    case 9: totals[CONF_90].increment(); break;
                    case 10: totals[CONF_100].increment(); break;
                    default: break;
                }
                // some others
                if (confidenceValue < 40) {
                    // The bands are checked on the raw value and not on the decile, so every
                    // parsed value lands in exactly one band. For example, 87 counts as CONF_80
                    // and also CONF_HIGH, while 110 counts only as CONF_HIGH.
                    totals[CONF_LOW].increment();
                } else if (confidenceValue < 85) {
                    totals[CONF_MID].increment();
                } else {
                    totals[CONF_HIGH].increment();
                }

            }
            if (thisRec.get(PrecisionField) != null) {
                String precision = thisRec.get(PrecisionField);
                // Only the first two characters matter, so a code such as "S5ABC" counts as
                // PRECISION_S5. A value shorter than two characters makes substring throw
                // StringIndexOutOfBoundsException. Prefixes not listed are ignored.
                switch (precision.substring(0,2)) {
                    case "B1" : totals[PRECISION_B1].increment(); break;
                    case "B2" : totals[PRECISION_B2].increment(); break;
                    case "Z1" : totals[PRECISION_Z1].increment(); break;
                    case "Z2" : totals[PRECISION_Z2].increment(); break;
                    case "Z3" : totals[PRECISION_Z3].increment(); break;
                    case "G1" : totals[PRECISION_G1].increment(); break;
                    case "G2" : totals[PRECISION_G2].increment(); break;
                    case "G3" : totals[PRECISION_G3].increment(); break;
                    case "G4" : totals[PRECISION_G4].increment(); break;
                    case "SX" : totals[PRECISION_SX].increment(); break;
                    case "SL" : totals[PRECISION_SL].increment(); break;
                    case "SG" : totals[PRECISION_SG].increment(); break;
                    case "SC" : totals[PRECISION_SC].increment(); break;
                    case "S0" : totals[PRECISION_S0].increment(); break;
                    case "S1" : totals[PRECISION_S1].increment(); break;
                    case "S2" : totals[PRECISION_S2].increment(); break;
                    case "S3" : totals[PRECISION_S3].increment(); break;
                    case "S4" : totals[PRECISION_S4].increment(); break;
                    case "S5" : totals[PRECISION_S5].increment(); break;
                    case "S6" : totals[PRECISION_S6].increment(); break;
                    case "S7" : totals[PRECISION_S7].increment(); break;
                    case "S8" : totals[PRECISION_S8].increment(); break;
                    default: break;
                }
            }
        }
    }

    /**
     * Return the results to write to outputstream.
     */
    @Override
    public Map generateReportMap(){

        int totalsLength = totals.length;
        // The capacity is one more than the slot count to leave room for the extra TIME_STAMP
        // entry.
        Map reportMap = new HashMap(totalsLength+1);
        Total thisTotal;
        for (int i = 0; i < totalsLength; i++) {
            thisTotal = totals[i];
            // Values are the counts boxed as Integer, and labels are unique, so each slot becomes
            // exactly one entry.
            reportMap.put(thisTotal.getLabel(), thisTotal.getTotal());
        }
        // TIME_STAMP is the only String-valued entry: the current epoch milliseconds, taken at
        // report time rather than accumulation time.
        reportMap.put("TIME_STAMP", java.lang.Long.toString(System.currentTimeMillis()));
        return reportMap;
    }


}
