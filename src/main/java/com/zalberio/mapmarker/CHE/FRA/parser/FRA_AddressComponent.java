package com.zalberio.mapmarker.CHE.FRA.parser;

import com.zalberio.mapmarker.utils.MMJLog;

/**
* This class is used to represent each bit of an address.
*
* An address is made up of a number of bits, such as
* House number, street num etc.
* The input address is parsed and for each component parsed
* an FRA_AddressComponent object is created.
*/
public class FRA_AddressComponent {

        /**
         * Debug messages about null bits and bad types are logged only when this is true.
         */
        private boolean debug = false;

        /**
         * Must be FRA_MainAddressInfo.DIR_FORWARDS or DIR_BACKWARDS; with any other value, adding
         * text changes nothing.
         */
        private int direction;

        /**
        * String representation of the bit of address
        * represented by this object.
        */
        private StringBuffer addressComponent;


        /**
        * Defines the type of this address component
        */
        private int type;

        /**
        * Can take the following types -<br>
        * <code>AT_HOUSE_NUMBER</code> - Used when the main house number is defined.<br>
        * <code>AT_HOUSE_NUMBER_RANGE_END</code> - for house number range end. E.g 30-40.<br>
        * <code>AT_PRE_STREET_COMMON</code> - The Preceding Common part of the street address.
        *      A common is words such as North, East, West or Saint.<br>
        * <code>AT_STREET_TYPE</code> - for the words used to define the type of this
        *      street. For example - Rue, Avenue, case postale etc.<br>
        * <code>AT_PRE_COMMON</code> - The Common preceding the main body of the address.<br>
        * <code>AT_MAIN_ADDRESS</code> - the main body of the address.<br>
        * <code>AT_POST_COMMON</code> - The Common following the main body of the address.<br>
        * <code>AT_POST_ADDRESS</code> - The Po Box number or postal for the address.<br>
        * <code>AT_PUNCTUATION</code> - any punctuation which surrounds the various components of the address.<br>
        */
        public static final int AT_HOUSE_NUMBER = 0;
        public static final int AT_HOUSE_NUMBER_RANGE_END = 1;
        public static final int AT_PRE_STREET_COMMON = 2;
        public static final int AT_STREET_TYPE = 3;
        public static final int AT_PRE_COMMON = 4;                      // Am Bahnhof etc
        public static final int AT_MAIN_ADDRESS = 5;
        public static final int AT_POST_COMMON = 6;             // Zu Voll Falls etc.
        public static final int AT_POST_ADDRESS = 7;
        public static final int AT_PUNCTUATION = 8;
        public static final int AT_COMMON = 9;
        public static final int AT_HOUSE_NUMBER_RANGER_TERM = 10;       // To -.
        public static final int AT_POST_STREET_COMMON = 11;
        public static final int AT_PRE_ADDRESS = 12;


        /**
         * AT_NO_SPACE and AT_SPACE are options for addToAddressComponent, not types; they share
         * the values 10 and 11 with AT_HOUSE_NUMBER_RANGER_TERM and AT_POST_STREET_COMMON.
         */
        public static final int AT_NO_SPACE = 10;
        public static final int AT_SPACE = 11;

        /**
         * setType accepts only 0 to 12, so this value is never stored as a type.
         */
        public static final int AT_MAY_BE_POST_ADDRESS = 15;

        private FRA_AddressComponent() {
                addressComponent = new StringBuffer();
        }

        public FRA_AddressComponent(String token, int type, int direction) {
                // An out-of-range type is ignored, leaving the default 0, AT_HOUSE_NUMBER.
                setType(type);
                // Direction is set before the first token is added, since it decides where text
                // goes.
                this.direction = direction;
                if(token != null) {
                        addressComponent = new StringBuffer(token.length());
                }
                else {
                        addressComponent = new StringBuffer(10);
                }

                // A null or empty token gives an empty component.
                if((token != null) && (!token.equals(""))) {
                        addToAddressComponent(token);
                }
        }

        /**
         * Returns the internal buffer, so changes made through it change this component.
         */
        public StringBuffer getAddressComponent() {
                return addressComponent;
        }

        public String getAddressComponentString() {
                if(addressComponent == null) {
                        return null;
                }
                else {
                        return addressComponent.toString();
                }
        }

        public void addToAddressComponent(String newBit){
                if (direction == (FRA_MainAddressInfo.DIR_FORWARDS))
                {
                        // Forwards, no space goes next to an apostrophe or hyphen: adding "l",
                        // "'", "Eglise" gives "l'Eglise", and "Saint", "-", "Jean" gives
                        // "Saint-Jean".
                        if (newBit.equals("'") || (addressComponent.length() > 0
                                        && addressComponent.charAt(addressComponent.length() -1) == '\'')
                         || (newBit.equals("-") || (addressComponent.length() > 0
                                && addressComponent.charAt(addressComponent.length() - 1) == '-')))
                                addToAddressComponent(newBit, AT_NO_SPACE);
                        else
                                addToAddressComponent(newBit, AT_SPACE);
                }else if (direction == (FRA_MainAddressInfo.DIR_BACKWARDS))
                {
                        // Backwards, bits are prepended, so the first character is checked
                        // instead: adding "Jean", "-", "Saint" gives "Saint-Jean".
                        if (newBit.equals("'") || (addressComponent.length() > 0
                                        && addressComponent.charAt(0) == '\'')
                            || (newBit.equals("-") || (addressComponent.length() > 0
                                        && addressComponent.charAt(0) == '-')))
                                addToAddressComponent(newBit, AT_NO_SPACE);
                                else addToAddressComponent(newBit, AT_SPACE);
                }
        }

        /**
        * This method appends the string to the end (forwards direction) or prepends it to the
        * beginning (backwards direction) of the address component.
        * If the options parameter is equal to AT_NO_SPACE then new bit is added without a
        * separating space.
        *
        */
        public void addToAddressComponent(String newBit, int options)
        {
                if(newBit == null) {
                        if(debug) {
                                MMJLog.getLog().debug("Trying to add null to an address component");
                        }
                        return;
                }
                // No space before the first bit; any options value other than AT_NO_SPACE adds
                // one.
                if((options != AT_NO_SPACE) && (addressComponent.length() != 0)) {
                        if (direction == (FRA_MainAddressInfo.DIR_FORWARDS))
                        {
                                addressComponent.append(" ");
                        }
                        else if (direction == (FRA_MainAddressInfo.DIR_BACKWARDS))
                        {
                                addressComponent.insert(0, " ");
                        }
                }

                if (direction == (FRA_MainAddressInfo.DIR_FORWARDS))
                {
                        addressComponent.append(newBit);
                }
                else if (direction == (FRA_MainAddressInfo.DIR_BACKWARDS))
                {
                        addressComponent.insert(0, newBit);
                }
        }

        public int getType() {
                return type;
        }

        public void setType(int type) {
                // Only 0 to 12 are stored; anything else keeps the previous type.
                if((type > 12) || (type < 0)) {
                        if(debug) {
                                MMJLog.getLog().debug("Address component type out of range :" + type);
                        }
                        return;
                }
                this.type = type;
        }

        public void reset(){
                // Clears the text only; type and direction stay as they were.
                addressComponent  = new StringBuffer();
        }
}
