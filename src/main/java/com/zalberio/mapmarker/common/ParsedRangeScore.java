/*
 * Carries the state for deciding whether a parsed number falls within a source range and how many
 * of its number fields matched. Callers fill the flags and bounds through setters and call
 * checkValid to reject inconsistent added suffixes or trailers. They then call isInRange, which
 * tries the unhyphenated value, the varying string and the varying number in that order. A
 * successful isInRange sets inRange, which getNumberFieldsMatched reads, so isInRange must run
 * first for the count to include the varying field. The copy constructor carries this state,
 * including inRange, into a new instance.
 */
package com.zalberio.mapmarker.common;

public class ParsedRangeScore
{
    private boolean valid = true;
    /**
     * Set true by every passing path of isInRange and never cleared there. It is copied by the
     * copy constructor and read by getNumberFieldsMatched.
     */
    private boolean inRange;
    private ParsedNumber scoringNumber ;
	private String varyStringLow;
	private String varyStringHigh;
	private String varyString;
	private long varyNumLow;
	private long varyNumHigh;
	private long varyNum;
	private boolean stringVaries;
	private boolean numVaries;
	private boolean hasTrailingFraction;
	private boolean addsSuffix;
	private boolean addsTrailer;
	private boolean hyphenated;
	private boolean useUnhyphenatedValue;
	private long unhyphenatedValue;
	private String addedString;
	private boolean sourcePointRange;
	private boolean checkSwappedPrefix;
    /**
     * This is the base count, which getNumberFieldsMatched raises once the number is in range.
     */
    private int numberFieldsMatched;
    private  boolean prefixMatched;
    private  boolean numberMatched;
    private  boolean suffixMatched;
    private  boolean suffixNumberMatched;
    private  boolean trailerMatched;

    /**
     * When this is set, isInRange compares lowTrailer or highTrailer with the scoring number's
     * trailer at the range ends, so those trailers must be non-null.
     */
    private   boolean sourceRangeHasMismatchedFractionalTrailers;
    private   String lowTrailer;
    private   String highTrailer;
    private   String absentStringForInputNumber;
    private   boolean prefixAbsentFromInputNumber;
    private   boolean suffixAbsentFromInputNumber;



    /**
     * addedString is copied only when a suffix or trailer is added. The values of every active
     * variation are copied, and the numeric bounds are also copied for unhyphenated matching.
     */
    public ParsedRangeScore(ParsedRangeScore preData) {
        addsSuffix = preData.addsSuffix;
        addsTrailer = preData.addsTrailer;
        if (addsSuffix || addsTrailer) {
            addedString = preData.addedString;
        }
        inRange = preData.inRange;
        checkSwappedPrefix = preData.checkSwappedPrefix;
        hasTrailingFraction = preData.hasTrailingFraction;
        hyphenated = preData.hyphenated;
        numberMatched = preData.numberMatched;
        numVaries = preData.numVaries;
        prefixMatched = preData.prefixMatched;
        sourcePointRange = preData.sourcePointRange;
        sourceRangeHasMismatchedFractionalTrailers = preData.sourceRangeHasMismatchedFractionalTrailers;
        stringVaries = preData.stringVaries;
        suffixMatched = preData.suffixMatched;
        suffixNumberMatched= preData.suffixNumberMatched;
        trailerMatched = preData.trailerMatched;
        useUnhyphenatedValue = preData.useUnhyphenatedValue;
        valid = preData.valid;
        highTrailer = preData.highTrailer;
        lowTrailer = preData.lowTrailer;
        numberFieldsMatched= preData.numberFieldsMatched;
        absentStringForInputNumber = preData.absentStringForInputNumber;
        prefixAbsentFromInputNumber = preData.prefixAbsentFromInputNumber;
        suffixAbsentFromInputNumber = preData.suffixAbsentFromInputNumber;
        // A new ParsedNumber is made from the source's instance rather than sharing the reference.
        // The field stays null when the source had none.
        if (preData.scoringNumber != null) {
            scoringNumber = new ParsedNumber(preData.scoringNumber);
        }
        unhyphenatedValue = preData.unhyphenatedValue;

        // Variation values not covered by an active flag stay at 0 or null in the copy, so the
        // flags must already be set on the source.
        if (numVaries || useUnhyphenatedValue) {
            varyNum = preData.varyNum;
            varyNumHigh = preData.varyNumHigh;
            varyNumLow = preData.varyNumLow;
        }
        if (stringVaries) {
            varyString = preData.varyString;
            varyStringHigh = preData.varyStringHigh;
            varyStringLow = preData.varyStringLow;
        }
    }

    /**
     * Starts valid, with every other flag false and every bound 0 or null; the caller sets the
     * range data afterwards.
     */
    public ParsedRangeScore(ParsedNumber pnum) {
        scoringNumber = new ParsedNumber(pnum);
    }

    public   boolean isValid() {
        return valid;
    }

    public   void setValid(boolean valid) {
        this.valid = valid;
    }

    public   String getVaryStringLow() {
        return varyStringLow;
    }

    public   void setVaryStringLow(String varyStringLow) {
        this.varyStringLow = varyStringLow;
    }

    public   String getVaryStringHigh() {
        return varyStringHigh;
    }

    public   void setVaryStringHigh(String varyStringHigh) {
        this.varyStringHigh = varyStringHigh;
    }

    public   String getVaryString() {
        return varyString;
    }

    public   void setVaryString(String varyString) {
        this.varyString = varyString;
    }

    public   long getVaryNumLow() {
        return varyNumLow;
    }

    public   void setVaryNumLow(long varyNumLow) {
        this.varyNumLow = varyNumLow;
    }

    public   long getVaryNumHigh() {
        return varyNumHigh;
    }

    public   void setVaryNumHigh(long varyNumHigh) {
        this.varyNumHigh = varyNumHigh;
    }

    public   long getVaryNum() {
        return varyNum;
    }

    public   void setVaryNum(long varyNum) {
        this.varyNum = varyNum;
    }

    public   boolean isStringVaries() {
        return stringVaries;
    }

    public  void setStringVaries(boolean stringVaries) {
        this.stringVaries = stringVaries;
    }

    public   boolean isNumVaries() {
        return numVaries;
    }

    public   void setNumVaries(boolean numVaries) {
        this.numVaries = numVaries;
    }

    public   boolean isHasTrailingFraction() {
        return hasTrailingFraction;
    }

    public   void setHasTrailingFraction(boolean hasTrailingFraction) {
        this.hasTrailingFraction = hasTrailingFraction;
    }

    public   boolean isAddsSuffix() {
        return addsSuffix;
    }

    public   void setAddsSuffix(boolean addsSuffix) {
        this.addsSuffix = addsSuffix;
    }

    public   boolean isAddsTrailer() {
        return addsTrailer;
    }

    public  void setAddsTrailer(boolean addsTrailer) {
        this.addsTrailer = addsTrailer;
    }

    public  boolean isHyphenated() {
        return hyphenated;
    }

    public   void setHyphenated(boolean hyphenated) {
        this.hyphenated = hyphenated;
    }

    public   long getUnhyphenatedValue() {
        return unhyphenatedValue;
    }

    public   void setUnhyphenatedValue(long unhyphenatedValue) {
        this.unhyphenatedValue = unhyphenatedValue;
    }

    public   String getAddedString() {
        return addedString;
    }

    public  void setAddedString(String addedString) {
        this.addedString = addedString;
    }

    /**
     * Clears the valid flag when the added suffix or trailer is inconsistent.
     */
    public  void checkValid() {
        if (!valid) {
            return;
        }
        // A suffix passes only when no trailer is added and addedString is exactly one character.
        // For example, "A" keeps valid while "AB" or null clears it.
        if (addsSuffix) {
            if (addsTrailer) {
                valid = false;
                return;
            } else {
                if (addedString == null || addedString.length() != 1) {
                    valid = false;
                } else {
                    return;
                }
            }
        }
        // A trailer needs a non-null addedString. With a trailing fraction any length passes;
        // otherwise only one character does, so "AB" without a fraction clears valid.
        if (addsTrailer) {
            if (addsSuffix) {
                valid = false;
                return;
            } 
            else {
                if (addedString == null) {
                    valid = false;
                }
                else {
                    if (hasTrailingFraction) {
                        return;
                    } else if (addedString.length() == 1) {
                        return;
                    } else {
                        valid = false;
                    }
                }
            }
        }
    }

    /**
     * An invalid score returns false at once. Otherwise the first mode that applies decides:
     * unhyphenated value, varying string, varying number, and failing those only the trailer
     * check.
     */
    public  boolean isInRange() {
        if (!valid) {
            return false;
        }
        if (useUnhyphenatedValue) {
            // Both bounds are inclusive. With low 10 and high 20, an unhyphenated value of 20 is
            // in range and 21 is not.
            if (varyNumLow <= unhyphenatedValue && unhyphenatedValue <= varyNumHigh) {
                inRange =  true;
                return true;
            } else {
                return false;
            }
        }
        if (stringVaries) {
            // The end strings are matched case-insensitively. Matching the low end succeeds at
            // once, with no suffix or trailer check.
            if (varyString.equalsIgnoreCase(varyStringLow)) {
                inRange =  true;
                return true;
            }
            // The high end is stricter than the low end: it fails when a suffix is added, or when
            // a trailer is added without a trailing fraction.
            if (varyString.equalsIgnoreCase(varyStringHigh)) {
                if (addsSuffix) {
                    return false;
                }
                if (addsTrailer) {
                    if (hasTrailingFraction) {
                        // do nothing
                    } else {
                        return false;
                    }
                }
                return isTrailerCompatible();
            }
            // Between the ends the comparison is lexicographic and case-sensitive. For example,
            // with low "A" and high "D", "C" passes and "E" fails at the next check.
            if (varyStringLow.compareTo(varyString) > 0) {
                return false;
            }
            if (varyStringHigh.compareTo(varyString) < 0) {
                return false;
            }
            // With swapped-prefix checking on, a string longer than the low bound is rejected. For
            // example, low "B", high "D" and "BB" lies between them but still fails.
            if (checkSwappedPrefix) {
                if (varyString.length() > varyStringLow.length()) {
                    return false;
                }
            }
            inRange =  true;
            return true;
        }

        // The high end gets stricter trailer rules than values inside the range.
        if (numVaries) {
            if (varyNum == varyNumHigh) {
                if (sourceRangeHasMismatchedFractionalTrailers) {
                    // With mismatched fractional trailers, an input that carries a trailer cannot
                    // match a high end that has none.
                    if (getHighTrailer().length() == 0 && scoringNumber.getAddressTrailer().length() != 0)
                        return false;
                }
                else if (addsTrailer) {
                    if (hasTrailingFraction) {
                        // do nothing
                    } else {
                        return false;
                    }
                }
                return isTrailerCompatible();
            }
            if (varyNumLow == varyNum) {
                // At the low end the reverse holds: a low end with a trailer rejects an input
                // without one. Otherwise the low end falls through to the inclusive check below.
                if (sourceRangeHasMismatchedFractionalTrailers) {
                    if (getLowTrailer().length() != 0 && scoringNumber.getAddressTrailer().length() == 0)
                        return false;
                }
            }
            // For example, with low 10 and high 20, 15 passes and 25 fails. 20 never reaches this
            // line because the high-end branch has already returned.
            if (varyNumLow <= varyNum && varyNum <= varyNumHigh) {
                inRange =  true;
                return true;
            } else {
                return false;
            }
        }
        // With no varying part, only the trailer check decides.
        return isTrailerCompatible();
    }

    /**
     * Fails only when the number has a trailing fraction, a trailer is added and the source is not
     * a point range. Every passing path records inRange.
     */
    private  boolean isTrailerCompatible() {
        if (hasTrailingFraction) {
            if (addsTrailer) {
                if (addsTrailer && sourcePointRange) {
                    inRange =  true;
                    return true;
                }
                return false;
            }
        }
        inRange =  true;
        return true;
    }

    public  boolean isSourcePointRange() {
        return sourcePointRange;
    }

    public  void setSourcePointRange(boolean sourcePointRange) {
        this.sourcePointRange = sourcePointRange;
    }

    public  boolean isUseUnhyphenatedValue() {
        return useUnhyphenatedValue;
    }

    public  void setUseUnhyphenatedValue(boolean useUnhyphenatedValue) {
        this.useUnhyphenatedValue = useUnhyphenatedValue;
    }

    public  boolean isCheckSwappedPrefix() {
        return checkSwappedPrefix;
    }
    public  void setCheckSwappedPrefix(boolean checkSwappedPrefix){
        this.checkSwappedPrefix = checkSwappedPrefix;
    }

    /**
     * Once in range, an unhyphenated match with no recorded fields counts as 3. Otherwise a
     * varying string or number adds 1 for the varying field, so a stored 2 with numVaries gives 3.
     * Before a successful isInRange the stored count is returned unchanged.
     */
    public   int getNumberFieldsMatched() {
        if (inRange) {
            if (useUnhyphenatedValue && numberFieldsMatched == 0)
                return 3;
            else if (isNumVaries() || isStringVaries())
                return numberFieldsMatched + 1;
        }
        return numberFieldsMatched;
    }

    public   void setNumberFieldsMatched(int numberFieldsMatched) {
        this.numberFieldsMatched = numberFieldsMatched;
    }

    /**
     * Returns the held instance itself, so changes made through it also reach the trailer checks
     * in isInRange.
     */
    public  ParsedNumber getScoringNumber() {
        return scoringNumber;
    }

    /**
     * Stores the reference as given, unlike the constructors, which each make a new ParsedNumber.
     */
    public   void setScoringNumber(ParsedNumber scoringNumber) {
        this.scoringNumber = scoringNumber;
    }

    public   boolean isPrefixMatched() {
        return prefixMatched;
    }

    public   void setPrefixMatched(boolean prefixMatched) {
        this.prefixMatched = prefixMatched;
    }

    public   boolean isNumberMatched() {
        return numberMatched;
    }

    public   void setNumberMatched(boolean numberMatched) {
        this.numberMatched = numberMatched;
    }

    public   boolean isSuffixMatched() {
        return suffixMatched;
    }

    public   void setSuffixMatched(boolean suffixMatched) {
        this.suffixMatched = suffixMatched;
    }

    public   boolean isSuffixNumberMatched() {
        return suffixNumberMatched;
    }

    public   void setSuffixNumberMatched(boolean suffixNumberMatched) {
        this.suffixNumberMatched = suffixNumberMatched;
    }

    public   boolean isTrailerMatched() {
        return trailerMatched;
    }

    public   void setTrailerMatched(boolean trailerMatched) {
        this.trailerMatched = trailerMatched;
    }

    public   boolean isSourceRangeHasMismatchedFractionalTrailers() {
        return sourceRangeHasMismatchedFractionalTrailers;
    }


    public   void setSourceRangeHasMismatchedFractionalTrailers(boolean sourceRangeHasMismatchedFractionalTrailers) {
        this.sourceRangeHasMismatchedFractionalTrailers = sourceRangeHasMismatchedFractionalTrailers;
    }

    public   String getLowTrailer() {
        return lowTrailer;
    }

    public   void setLowTrailer(String lowTrailer) {
        this.lowTrailer = lowTrailer;
    }

    public   String getHighTrailer() {
        return highTrailer;
    }

    public   void setHighTrailer(String highTrailer) {
        this.highTrailer = highTrailer;
    }

    public   String getAbsentStringForInputNumber() {
        return absentStringForInputNumber;
    }

    public   void setAbsentStringForInputNumber(String absentStringForInputNumber) {
        this.absentStringForInputNumber = absentStringForInputNumber;
    }

    public   boolean isPrefixAbsentFromInputNumber() {
        return prefixAbsentFromInputNumber;
    }

    public   void setPrefixAbsentFromInputNumber(boolean prefixAbsentFromInputNumber) {
        this.prefixAbsentFromInputNumber = prefixAbsentFromInputNumber;
    }

    public   boolean isSuffixAbsentFromInputNumber() {
        return suffixAbsentFromInputNumber;
    }

    public   void setSuffixAbsentFromInputNumber(boolean suffixAbsentFromInputNumber) {
        this.suffixAbsentFromInputNumber = suffixAbsentFromInputNumber;
    }

}
