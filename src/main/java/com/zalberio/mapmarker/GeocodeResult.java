/*
 * Holds the outcome of one geocode: candidate counts, match and intersection flags, data and
 * licence flags, an error flag with a numeric result code and message, and optionally the parsed
 * input. Adapters pass a result on through copy, which MMJEngineAdapter uses to move the engine's
 * result into the caller's object. Some setters derive other fields: setting the close-candidate
 * count also sets the unique-match flag, and both setError forms set the result code. Once raised,
 * the error flag is never lowered by any method here; only a new object starts clear.
 */
package com.zalberio.mapmarker;

import com.zalberio.mapmarker.common.ParsedInputAddress;

public class GeocodeResult
{
    //No error encountered
    public static final int NO_ERROR = 0;

    //Parsing error due to street information not conforming to state rules
    public static final int ERROR_PARSER_FORMATTING = 1;

    //Unsupported feature error
    public static final int ERROR_UNSUPPORTED_FEATURE = 2;

    //Unable to parse address into values that can be used for geocoding
    public static final int ERROR_UNABLE_TO_PARSE_ADDRESS = 3;

    //Incomplete input cannot be geocoded
    public static final int ERROR_INCOMPLETE_INPUT = 4;

    //Data is corrupted
    public static final int ERROR_DATA_CORRUPTED = 5;

    //Unable to find data location
    public static final int ERROR_DATA_FILE_NOT_FOUND = 6;

    //Unable to find Geo Info location
    public static final int ERROR_GEOINFO_FILE_NOT_FOUND = 7;

    //Unable to find Postal Info location
    public static final int ERROR_POSTINFO_FILE_NOT_FOUND = 8;

    //Unable to create a street-based home
    public static final int ERROR_CANNOT_CREATE_STREET_BASE = 9;

    //Unable to create a Geo-based home
    public static final int ERROR_CANNOT_CREATE_GEO_BASE = 10;

    //Unable to create a Postal-based home
    public static final int ERROR_CANNOT_CREATE_POSTAL_BASE = 11;

    //No data for this data location
    public static final int ERROR_NO_DATA_FOR_LOCATION = 12;

    //Fallback unsuccessful
    public static final int ERROR_FALLBACK_UNSUCCESSFUL = 13;

    //A candidate cannot access a member method
    public static final int ERROR_CANDIDATE_ACCESS_EXCEPTION = 14;

    //Cannot instantiate a candidate array or list
    public static final int ERROR_CANDIDATE_INSTANTIATION_EXCEPTION = 15;

    //Fatal error of unknown type
    public static final int FATAL_ERROR_ENCOUNTERED = 100;

    //Non error Error value
    public static final int ERROR_ENCOUNTERED = NO_ERROR + 200;

    //Feature is unsupported due to licensing
    public static final int ERROR_UNLICENSED_FEATURE = 300;

    //Splitter between custom codes and local codes
    public static final int LOCAL_CODE_BASE = 500;

    /**
     * Count of candidates judged close; write it through setNumberCloseCandidates so that
     * uniqueMatchFound stays in step with it.
     */
    private int numberCloseCandidates = 0;
    private int numberCandidates = 0;
    /**
     * The default constructor sets this false. It becomes true after setNumberCloseCandidates(1)
     * and keeps that value until setUniqueMatchFound overwrites it.
     */
    private boolean uniqueMatchFound;
    private boolean intersectionStatus;
    private boolean dataAvailable;
    private boolean dataLicensed;
    private String errorMessage;
    /**
     * Either setError form raises this flag. setResultCode leaves it untouched, so the result code
     * alone does not decide isError.
     */
    private boolean error;
    private int resultCode;
    /**
     * Not copied by copy and not part of equals or hashCode, so two results that differ only here
     * compare equal.
     */
    private ParsedInputAddress parsedInput;

    /**
     * The defaults describe a clean result: data available and licensed, no error, result code
     * NO_ERROR (0), and both counts at zero from their field initialisers.
     */
    public GeocodeResult()
    {
        setUniqueMatchFound(false);
        intersectionStatus = false;
        dataAvailable = true;
        dataLicensed = true;
        errorMessage = null;
        error = false;
        resultCode = NO_ERROR;
    }

    /**
     * Starts from the defaults, then overlays original's values; a null original leaves the
     * defaults in place.
     */
    public GeocodeResult(GeocodeResult original)
    {
        this();
        copy(original);
    }

    public int getNumberCloseCandidates()
    {
        return numberCloseCandidates;
    }

    public void setNumberCloseCandidates(int numberOfCandidates)
    {
        numberCloseCandidates = numberOfCandidates;

        // Exactly one close candidate means a unique match, so 1 sets the flag true and 0 or 2 set
        // it false.
        if(numberCloseCandidates == 1)
        {
            setUniqueMatchFound(true);
        }
        else
        {
            setUniqueMatchFound(false);
        }
    }

    public int getNumberCandidates()
    {
        return numberCandidates;
    }

    public void setNumberCandidates(int numberOfCandidates)
    {
        numberCandidates = numberOfCandidates;
    }

    public boolean getIntersectionStatus()
    {
        return intersectionStatus;
    }

    public void setIntersectionStatus(boolean status)
    {
        intersectionStatus = status;
    }

    public boolean getDataAvailable()
    {
        return dataAvailable;
    }

    public void setDataAvailable(boolean dataAvailable)
    {
        this.dataAvailable = dataAvailable;
    }

    public void setDataLicensed(boolean dataLicensed)
    {
        this.dataLicensed = dataLicensed;
    }

    public boolean getDataLicensed()
    {
        return dataLicensed;
    }

    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public void setResultCode(int resultCode)
    {
        this.resultCode = resultCode;
    }

    public int getResultCode()
    {
        return resultCode;
    }

    public boolean isError()
    {
        return error;
    }

    public void setError()
    {
        error = true;
        // With no code given, the result is marked with the generic FATAL_ERROR_ENCOUNTERED code
        // (100).
        resultCode = FATAL_ERROR_ENCOUNTERED;
    }

    public void setError(int resultCode)
    {
        // NO_ERROR (0) stores the code without raising the flag, and it does not clear a flag
        // already raised. For example, setError(3) then setError(0) leaves isError true with
        // result code 0.
        if( resultCode != NO_ERROR)
        {
           error = true;
        }
        this.resultCode = resultCode;
    }

    public void copy(GeocodeResult original)
    {
        if (original != null) {
            setDataAvailable(original.getDataAvailable());
            setDataLicensed(original.getDataLicensed());
            setIntersectionStatus(original.getIntersectionStatus());
            setNumberCandidates(original.getNumberCandidates());
            setNumberCloseCandidates(original.getNumberCloseCandidates());
            // This runs after setNumberCloseCandidates, so the original's own flag replaces the
            // one derived from its close count.
            setUniqueMatchFound(original.isUniqueMatchFound());
            setErrorMessage(original.getErrorMessage());
            setResultCode(original.getResultCode());
            // The error flag is copied only when original has it set. When original is not in
            // error, this object keeps whatever flag it already had.
            if (original.isError()) {
                setError(original.getResultCode());
            }
        }
    }

    public String toString()
    {
        // Each line ends with the platform line separator. The intersection, IsError and message
        // lines appear only when that value is true or non-null.
        String s = System.getProperty("line.separator");
        StringBuffer ss = new StringBuffer(512);
        ss.append("The number of candidates is: ").append(getNumberCandidates()).append(s);
        ss.append("The number of close candidates is: ").append(getNumberCloseCandidates()).append(s);
        ss.append("Unique match status is: ").append(isUniqueMatchFound()).append(s);

        boolean intersectionStatus = getIntersectionStatus();
        if (intersectionStatus) {
            ss.append("The input was considered an intersection: ").append(getIntersectionStatus()).append(s);
        }

        ss.append("Data was found for this address: ").append(getDataAvailable()).append(s);
        ss.append("Data was licensed for this address: ").append(getDataLicensed()).append(s);
        ss.append("Result code: ").append(getResultCode()).append(s);
        if (isError()) {
            ss.append("IsError: ").append(isError()).append(s);
        }

        if (getErrorMessage() != null) {
            ss.append("Error Message for this address: ").append(getErrorMessage()).append(s);
        }
        return ss.toString();
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof GeocodeResult)) return false;

        final GeocodeResult geocodeResult = (GeocodeResult) o;

        if (dataAvailable != geocodeResult.dataAvailable) return false;
        if (dataLicensed != geocodeResult.dataLicensed) return false;
        if (intersectionStatus != geocodeResult.intersectionStatus) return false;
        if (error != geocodeResult.error) return false;
        if (uniqueMatchFound != geocodeResult.uniqueMatchFound) return false;
        if (numberCandidates != geocodeResult.numberCandidates) return false;
        if (numberCloseCandidates != geocodeResult.numberCloseCandidates) return false;
        if (resultCode != geocodeResult.resultCode) return false;
        // Messages are compared by value, and two null messages count as equal.
        if (errorMessage != null ? !errorMessage.equals(geocodeResult.errorMessage) : geocodeResult.errorMessage != null)
            return false;

        return true;
    }

    public int hashCode()
    {
        int result;
        // Combines the same fields that equals compares, multiplying by 29 at each step, so
        // results that are equal give equal hashes.
        result = numberCloseCandidates;
        result = 29 * result + numberCandidates;
        result = 29 * result + (uniqueMatchFound ? 1 : 0);
        result = 29 * result + (intersectionStatus ? 1 : 0);
        result = 29 * result + (dataAvailable ? 1 : 0);
        result = 29 * result + (dataLicensed ? 1 : 0);
        result = 29 * result + (errorMessage != null ? errorMessage.hashCode() : 0);
        result = 29 * result + (error ? 1 : 0);
        result = 29 * result + resultCode;
        return result;
    }

    public boolean isUniqueMatchFound()
    {
        return uniqueMatchFound;
    }

    public void setUniqueMatchFound(boolean uniqueMatchFound)
    {
        this.uniqueMatchFound = uniqueMatchFound;
    }

    /**
     * @return the input address as the geocoder parsed it, or null when it was not kept
     */
    public ParsedInputAddress getParsedInput()
    {
        return parsedInput;
    }

    public void setParsedInput(ParsedInputAddress parsedInput)
    {
        this.parsedInput = parsedInput;
    }
}
