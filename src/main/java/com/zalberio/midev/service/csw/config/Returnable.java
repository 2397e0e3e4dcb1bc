package com.zalberio.midev.service.csw.config;

import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Templates;

/**
 * This is a class to represent the returnable
 */

public class Returnable {
    /**
     * The CSW 2.0.2 core output schema, used as a key among an information model's returnables.
     */
    public static final String CORE_OUTPUTSCHEMA = "http://www.opengis.net/cat/csw/2.0.2";
    private final String m_name;
    private Templates m_templates;
    /**
     * Brief, summary and full element sets, each mapping an element name to an XPath. They are
     * returned as live maps for callers to fill.
     */
    private Map<String, String> m_ElementSet_Brief = new HashMap<String, String>();
    private Map<String, String> m_ElementSet_Summary = new HashMap<String, String>();
    private Map<String, String> m_ElementSet_Full = new HashMap<String, String>();

    /**
     * constructor
     *
     * @param outputSchema outputschema qname
     */
    public Returnable(String outputSchema) {
        // No null check is made, unlike the InformationModel constructor.
        m_name = outputSchema;
    }

    /**
     * get the outputSchema
     *
     * @return the outputSchema
     */
    public String getOutputSchema() {
        return m_name;
    }

    /**
     * get the Brief queryable information
     *
     * @return a Map Element-to-XPath Expression
     */
    public Map<String, String> getBrief() {
        return m_ElementSet_Brief;
    }

    /**
     * get the Summary queryable information
     *
     * @return a Map Element-to-XPath Expression
     */
    public Map<String, String> getSummary() {
        return m_ElementSet_Summary;
    }

    /**
     * get the Full queryable information
     *
     * @return a Map Element-to-XPath Expression
     */
    public Map<String, String> getFull() {
        return m_ElementSet_Full;
    }

    /**
     * get the templates
     *
     * @return the templates
     */
    public Templates getTemplates() {
        return m_templates;
    }

    /**
     * set the templates
     *
     * @param templates the new value,mapping file
     */
    public void setTemplates(Templates templates) {
        m_templates = templates;
    }
}
