/*
 * Stand-in for com.zalberio.xmlprot.MISAXBuilder of the older XML protocol library (not
 * available). A JDOM SAXBuilder (org.jdom) with validation switched by the first argument.
 */
package com.zalberio.xmlprot;

import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;

public class MISAXBuilder extends SAXBuilder {

    /**
     * @param validate true to validate documents against their DTD
     * @param entityResolver resolves external entities; null for the parser's default
     */
    public MISAXBuilder(boolean validate, EntityResolver entityResolver) {
        super(validate);
        if (entityResolver != null) {
            setEntityResolver(entityResolver);
        }
    }
}
