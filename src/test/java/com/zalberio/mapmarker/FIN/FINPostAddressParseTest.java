package com.zalberio.mapmarker.FIN;

import static org.junit.Assert.assertEquals;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.FIN.parser.FIN_ParsePostAddressRule;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;

import org.junit.Test;

/**
 * Parses the post line of the made-up town Kuusela (00990) with the FIN post address rule (the
 * main address rule waits on the FIN data manager, which waits on the EMEA data layer).
 */
public class FINPostAddressParseTest {

    private static Address parse(String postLine) throws Exception {
        Address input = new AddressImpl();
        input.setPostAddress(postLine);
        Address parsed = new AddressImpl(input);
        new FIN_ParsePostAddressRule().parse(input, parsed, new Constraints());
        return parsed;
    }

    @Test
    public void postcodeAndTownAreSplitAndTheCountryDropped() throws Exception {
        Address parsed = parse("00990 Kuusela Suomi");
        assertEquals("00990", parsed.getPostCode1());
        assertEquals("Kuusela", parsed.getAreaName3());
    }

    @Test
    public void aBoxNumberBeforeTheTownIsNotJoinedToThePostcode() throws Exception {
        assertEquals("00990", parse("12 Kuusela 00990").getPostCode1());
    }

    @Test
    public void aTownStartingWithTheCountryCodeIsKept() throws Exception {
        assertEquals("Finnholma", parse("00990 Finnholma").getAreaName3());
    }
}
