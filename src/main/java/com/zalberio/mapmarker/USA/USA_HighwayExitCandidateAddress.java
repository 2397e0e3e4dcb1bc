package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.Address;

/**
 * <code>USA_HighwayExitCandidateAddress</code> is a child of a
 * CandidateAddress and a Unified Address. It allows developers to modify and append information to the basic
 * Unified Address objects.
 *
 */
public class USA_HighwayExitCandidateAddress extends CandidateAddress {
    /**
     * Constructs a new <code>USA_HighwayExitCandidateAddress</code>
     */
    public USA_HighwayExitCandidateAddress() {
    }

    /**
     * Constructs a new <code>USA_HighwayExitCandidateAddress</code>
     */
    public USA_HighwayExitCandidateAddress(final Address address) {
        super(address);
    }

    /**
     * Gets the highway ID
     *
     * @return highway id.
     */
    public String getHwyExitID() { return getGenericField1(); }

    /**
     * Gets the highway name pre-type
     *
     * @return highway name pre-type.
     */
    public String getHwyPreType() { return getPreThoroughfareType();  }

    /**
     * Gets the highway name
     *
     * @return highway name.
     */
    public String getHwyName() { return  getMainAddress();   }

    /**
     * Gets the highway name direction
     *
     * @return highway name direction
     */
    public String getHwyDir() { return getPreDirectional();  }

    /**
     * Gets the highway name post type
     * @return highway name post type
     */
    public String getHwySufType() { return  getPostThoroughfareType();   }

    /**
     * Gets the highway exit number
     *
     * @return highway name exit number.
     */
    public String getHwyExitNum() {  return  getGenericField2();  }

    /**
     * Gets the highway exit name
     * @return highway exit name
     */
    public String getHwyExitName() {  return getGenericField3();  }

    /**
     * Gets the highway exit city name
     *
     * @return highway exit city name.
     */
    public String getHwyCity() {  return  getAreaName3();  }

    /**
     * Gets the highway exit state postal code
     * @return Gets the highway exit state postal code.
     */
    public String getHwyState() { return  getAreaName1();  }

    /**
     * Gets the highway zip code.
     *
     * @return highway zip code.
     */
    public String getHwyPostCode() { return getPostCode1(); }

    /**
     * Formats the exit direction into a string
     * @return formatted directions
     */
    public String getFormattedHwyExit() {
        // Builds "preType name dir sufType EXIT num TO exitName" and skips any part that is null.
        // Example: "I", "95", "N", null, "12", "MAIN ST" gives "I 95 N EXIT 12 TO MAIN ST". When
        // every part is null the result is "".
        StringBuffer buf = new StringBuffer();
        String s;

        if((s = getHwyPreType()) != null) {
            buf.append(s);
            buf.append(' ');
        }
        if((s = getHwyName()) != null) {
            buf.append(s);
            buf.append(' ');
        }
        if((s = getHwyDir()) != null) {
            buf.append(s);
            buf.append(' ');
        }
        if((s = getHwySufType()) != null) {
            buf.append(s);
            buf.append(' ');
        }
        // Every part except the exit name is followed by a space, so a result without an exit name
        // ends in a space.
        if((s = getHwyExitNum()) != null) {
            buf.append("EXIT " + s);
            buf.append(' ');
        }
        // Exit number and exit name come from generic fields 2 and 3. The "EXIT " and "TO "
        // prefixes are added only when the value is non-null.
        if((s = getHwyExitName()) != null) {
            buf.append("TO " + s);
        }

        return buf.toString();
    }
}
