package com.zalberio.midev.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

/**
 * Schematron validation reads the failed assertions of the report that the compiled Schematron writes.
 */
public class XmlValidationUtilitiesTest {

    // a compiled Schematron with one rule, which has no role, asserting that /a has a b
    private static final String COMPILED = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'"
            + " xmlns:svrl='http://purl.oclc.org/dsdl/svrl'><xsl:template match='/'><svrl:schematron-output>"
            + "<svrl:fired-rule context='/a'/><xsl:if test='not(/a/b)'><svrl:failed-assert test='b' location='/a'>"
            + "<svrl:text>b is missing</svrl:text></svrl:failed-assert></xsl:if></svrl:schematron-output>"
            + "</xsl:template></xsl:stylesheet>";

    // a skeleton that hands the Schematron on unchanged, so that COMPILED serves as the Schematron too
    private static final String SKELETON = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
            + "<xsl:template match='/'><xsl:copy-of select='.'/></xsl:template></xsl:stylesheet>";

    private static InputStream stream(final String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void reportsTheFailedAssertionOfARuleWithoutRoleAsAnError() {
        assertEquals(Arrays.asList("b is missing|XPath: /a"),
                XmlValidationUtilities.validateFullXMLBySchematron(stream(COMPILED), stream("<a/>")).getErrors());
        assertEquals(Arrays.asList("b is missing|XPath: /a"), XmlValidationUtilities.validateFullXMLBySchematron(
                stream(SKELETON), stream(COMPILED), stream("<a/>")).getErrors());
    }
}
