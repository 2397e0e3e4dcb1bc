package com.zalberio.midev.service.csw.config;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.util.ArgumentValidator;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.validation.Schema;
import javax.xml.xpath.XPathExpression;

import org.w3c.dom.Element;

/**
 * This represents the configuration for an information model
 */

public class InformationModel {
    /**
     * Required and final, so the type name cached from it in getTypeName never goes stale.
     */
    private final QName m_name;
    private String m_desc;
    private String m_typeName;
    /**
     * Key is the element name, value the XPath used to extract it. This map, like every collection
     * below, is returned as the live field with no setter, so callers fill it in place.
     */
    private Map<String, String> m_queryables = new HashMap<String, String>();
    private List<String> m_iso_queryable_names = new ArrayList<String>();
    private List<String> m_additional_queryable_names = new ArrayList<String>();
    private Map<String, Returnable> m_returnables = new HashMap<String, Returnable>();
    private List<Element> m_schemas = new ArrayList<Element>();
    private CoordSys m_coordsys = null;
    private CapabilityType m_capabilityType;
    private List<XPathExpression> m_outputFilter = new ArrayList<XPathExpression>();
    private Schema m_schema = null;
    private String m_friendlyname = null;
    private String m_identifier = null;
    private boolean m_validationRequired = false;
    /**
     * Streams are stored as given; this class never opens, reads or closes them.
     */
    private Map<String, InputStream> m_schematronInputStream = new HashMap<String, InputStream>();

    /**
     * constructor
     *
     * @param name model QName
     */
    public InformationModel(QName name) {
        // Rejecting null here lets getTypeName use the name without a null check.
        ArgumentValidator.assertNotNullReference("QName", name);
        m_name = name;
    }

    /**
     * get the name
     *
     * @return the name
     */
    public QName getName() {
        return m_name;
    }

    /**
     * get the type name
     *
     * @return the type name
     */
    public String getTypeName() {
        // Built once on first call and cached. For example, prefix "csw" and local part "Record"
        // give "csw:Record". A QName made without a prefix reports an empty prefix, so the result
        // still starts with a colon.
        if (m_typeName == null) {
            m_typeName = m_name.getPrefix() + ":" + m_name.getLocalPart();
        }
        return m_typeName;
    }

    /**
     * get the description
     *
     * @return the description
     */
    public String getDescription() {
        return m_desc;
    }

    /**
     * set the description
     *
     * @param descr the new value
     */
    public void setDescription(String descr) {
        m_desc = descr;
    }

    /**
     * get the queryables map
     *
     * @return the queryables. key = element name, value = extraction XPath
     */
    public Map<String, String> getQueryables() {
        return m_queryables;
    }

    /**
     * get the queryables which are in ISO
     *
     * @return an example of its content is '/Metadata/Identification/TopicCategory'
     */
    public List<String> getISOQueryableNames() {
        return m_iso_queryable_names;
    }

    /**
     * get the queryables which are not in ISO
     *
     * @return an example of its content is '/SomeFeatureVectorType/MetadataType/Id'
     */
    public List<String> getAdditionalQueryableNames() {
        return m_additional_queryable_names;
    }

    /**
     * get the Returnable by the given output schema
     *
     * @param outputSchema the output schema
     * @return the Returnable
     */
    public Returnable getReturnable(String outputSchema) {
        return m_returnables.get(outputSchema);
    }

    /**
     * get the output schemas
     *
     * @return the output schemas
     */
    public Set<String> getReturnableNames() {
        // The key set is a view backed by the map, so it tracks later puts and removals.
        return m_returnables.keySet();
    }

    /**
     * get the returnable map
     *
     * @return the returnable map
     */
    public Map<String, Returnable> getReturnables() {
        return m_returnables;
    }

    /**
     * get the schemas
     *
     * @return the schemas
     */
    public List<Element> getSchemas() {
        return m_schemas;
    }

    /**
     * get the coordsys
     *
     * @return the coordsys
     */
    public CoordSys getCoordSys() {
        return m_coordsys;
    }

    /**
     * set the coordsys
     *
     * @param coordsys the new value
     */
    public void setCoordSys(CoordSys coordsys) {
        m_coordsys = coordsys;
    }

    /**
     * get the capability type
     *
     * @return the value
     */
    public CapabilityType getCapabilityType() {
        return m_capabilityType;
    }

    /**
     * set the capability type
     *
     * @param value the new value
     */
    public void setCapabilityType(CapabilityType value) {
        m_capabilityType = value;
    }

    /**
     * get the output filter defined
     *
     * @return the output filter
     */
    public List<XPathExpression> getOutputFilter() {
        return m_outputFilter;
    }

    /**
     * set the output filter
     *
     * @param xpaths the new value
     */
    public void setOutputFilter(List<XPathExpression> xpaths) {
        // Copies the elements into the existing list instead of keeping the caller's list, so
        // later changes to the argument have no effect here. The old filters are cleared before
        // addAll runs, so if addAll throws, the list is left empty.
        m_outputFilter.clear();
        m_outputFilter.addAll(xpaths);
    }

    /**
     * get the schema
     *
     * @return the schema
     */
    public Schema getSchema() {
        return m_schema;
    }

    /**
     * set the schema
     *
     * @param schema the new value
     */
    public void setSchema(Schema schema) {
        m_schema = schema;
    }

    /**
     * get the friendlyname
     *
     * @return the friendlyname
     */
    public String getFriendlyName() {
        return m_friendlyname;
    }

    /**
     * set the friendlyname
     *
     * @param friendlyName the new value
     */
    public void setFriendlyName(String friendlyName) {
        m_friendlyname = friendlyName;
    }

    /**
     * get the Identifier
     *
     * @return the Identifier
     */
    public String getIdentifier() {
        return m_identifier;
    }

    /**
     * set the Identifier
     *
     * @param identifier the new value
     */
    public void setIdentifier(String identifier) {
        m_identifier = identifier;
    }

    /**
     * check if scheme validation required
     *
     * @return true for validation
     */
    public boolean isValidationRequired() {
        return m_validationRequired;
    }

    /**
     * set scheme validation required or not
     *
     * @param validationRequired flag of the scheme validation
     */
    public void setValidationRequired(boolean validationRequired) {
        m_validationRequired = validationRequired;
    }

    /**
     * get the schematron inputstream map
     *
     * @return the schematron map
     */
    public Map<String, InputStream> getSchematronISMap() {
        return m_schematronInputStream;
    }
}
