package com.zalberio.midev.service.csw.resource;

import com.zalberio.midev.configuration.IServiceConfiguration;
import com.zalberio.midev.configuration.InputStreamConfigReader;
import com.zalberio.midev.repository.IUpdateableResource;
import com.zalberio.midev.repository.JCRUtilities;
import com.zalberio.midev.repository.spi.Resource;
import com.zalberio.midev.service.csw.config.CSWConfigurationReader;
import com.zalberio.midev.service.csw.config.Harvester;
import com.zalberio.midev.service.csw.config.ICSWConfiguration;
import com.zalberio.midev.service.csw.config.InformationModel;
import com.zalberio.midev.tabledepot.TableDepot;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.MapInfoRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.jcr.Node;
import javax.xml.namespace.QName;

import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.io.IOUtils;

/**
 * Catalog service resource
 */
public final class Catalog implements ICSWConfiguration,  IServiceConfiguration, IUpdateableResource, Resource, Serializable {
    /**
     * The JCR node type given to saveTo through getType. It must match the type declared in
     * getTypeCND.
     */
    public static final String TYPE = "mi:Catalog";
    private String m_path;
    private String m_name;
    private String m_tenantID;
    private Calendar m_lastModified;
    /**
     * Set only by the configuration constructor and by loadFrom. Every configuration getter below
     * delegates to it, so it must be set first.
     */
    private ICSWConfiguration m_config;
    /**
     * Set only by the content constructor and by loadFrom. saveTo and updateTo write it out, so it
     * must be set before either is called.
     */
    private String m_content;

    /**
     * constructor for ResourceManager
     */
    public Catalog() {
    }

    /**
     * Constructor used for loading a Resource
     * @param name Catalog name
     * @param tenantID - tenant ID
     * @param config Configuration for use in the Catalog
     */
    public Catalog(String name, String tenantID, ICSWConfiguration config) {
        ArgumentValidator.assertNotNullReference("Name", name);
        ArgumentValidator.assertNotNullReference("Config", config);
        ArgumentValidator.assertNotNullReference("TenantID", tenantID);
        m_name = name;
        m_tenantID = tenantID;
        m_config = config;
    }

    /**
     * constructor - set values
     *
     * @param name     - service name
     * @param tenantID - tenant ID
     * @param content  - xml
     */
    public Catalog(String name, String tenantID, String content) {
        ArgumentValidator.assertNotNullReference("Name", name);
        ArgumentValidator.assertNotNullReference("Content", content);
        ArgumentValidator.assertNotNullReference("TenantID", tenantID);
        m_name = name;
        m_tenantID = tenantID;
        m_content = content;
    }

    public String getContent() {
        return m_content;
    }

    /**
     * get the tenant id
     *
     * @return tenant ID
     */
    public String getTenantID() {
        return m_tenantID;
    }

    /**
     * @return list of supported versions
     */
    public List<String> getVersions() {
        return m_config.getVersions();
    }

    /**
     * @return list of supported schema languages
     */
    public List<String> getSchemaLanguages() {
        return m_config.getSchemaLanguages();
    }

    /**
     * @return list supported output formats
     */
    public List<String> getOutputFormats() {
        return m_config.getOutputFormats();
    }

    /**
     * @return the locale, used in exception messages, for the service
     */
    public Locale getLocale() {
        return m_config.getLocale();
    }

    /**
     * @return repository url
     */
    public String getRepositoryURL() {
        return m_config.getRepositoryURL();
    }

    /**
     * @return repository path under where new data would be inserted
     */
    public String getInsertBasePath() {
        return m_config.getInsertBasePath();
    }

    /**
     * @return repository path under where to search for data
     */
    public String getSearchBasePath() {
        return m_config.getSearchBasePath();
    }

    /**
     * @return repository user name
     */
    public String getRepositoryAdminName() {
        return m_config.getRepositoryAdminName();
    }

    /**
     * @return repository user password
     */
    public String getRepositoryAdminPwd() {
        return m_config.getRepositoryAdminPwd();
    }

    /**
     * @return true if NS uri should be registered in repository
     */
    public boolean isRegisterNamespace() {
        return m_config.isRegisterNamespace();
    }

    /**
     * @return true if transaction should be enabled
     */
    public boolean isTransactionEnabled() {
        return m_config.isTransactionEnabled();
    }

    /**
     * set URI for SOAP service
     *
     * @param serviceURI the new value
     */
    public void setSoapServiceURI(String serviceURI) {
        m_config.setSoapServiceURI(serviceURI);
    }

    /**
     * get the url/ip:port for SOAP service
     *
     * @return url/ip:port
     */
    public String getSoapServiceURI() {
        return m_config.getSoapServiceURI();
    }

    /**
     * set URI for REST service
     *
     * @param serviceURI the new value
     */
    public void setRestServiceURI(String serviceURI) {
        m_config.setRestServiceURI(serviceURI);
    }

    /**
     * get the url/ip:port for REST service
     *
     * @return url/ip:port
     */
    public String getRestServiceURI() {
        return m_config.getRestServiceURI();
    }

    /**
     * @return hierarchical representation of the service identification metadata
     */
    public HierarchicalConfiguration getServiceIdentification() {
        return m_config.getServiceIdentification();
    }

    /**
     * @return hierarchical representation of the service provider metadata
     */
    public HierarchicalConfiguration getServiceProvider() {
        return m_config.getServiceProvider();
    }

    /**
     * @return list of QNames for the information models
     */
    public List<QName> getInformationModelNames() {
        return m_config.getInformationModelNames();
    }

    /**
     *
     * @return list of harvester
     */
    public List<Harvester> getHarvesters() {
        return m_config.getHarvesters();
    }

    /**
     *
     * @return folder for pbbi request folder
     */
    public String getPBBIHarvestRequestFolder() {
        return m_config.getPBBIHarvestRequestFolder();
    }

    /**
     * @param name name of the information model
     * @return the InformationModel with the given name
     */
    public InformationModel getInformationModel(QName name) {
        return m_config.getInformationModel(name);
    }

    /**
     * @return CND mapping definition for Catalog
     */
    public String getTypeCND() {
        // Declares the mi, nt and jcr namespaces, then mi:Catalog as a subtype of nt:folder and
        // nt:unstructured. The mi prefix must match the one in TYPE.
        return "<mi='http://www.zalberio.com/jcr/resource/1.0'>" +
               "<nt='http://www.jcp.org/jcr/nt/1.0'>" +
               "<jcr='http://www.jcp.org/jcr/1.0'>" +
               "[mi:Catalog] > nt:folder, nt:unstructured";
    }

    /**
     * save object Catalog as Node
     *
     * @param parent parent node
     */
    public void saveTo(Node parent) {
        // A Catalog built from a configuration alone has no content and is rejected here.
        ArgumentValidator.assertNotNullReference("Content", m_content);
        try {
            // The node is named by tenant ID, not catalog name. loadFrom reads the tenant ID back
            // from the node name and the name from mi:name.
            Node node = parent.addNode(m_tenantID, getType());
            Node content = node.addNode("jcr:content", "nt:unstructured");
            content.setProperty("jcr:encoding", "UTF-8");
            content.setProperty("jcr:mimeType", "text/xml");
            // The bytes are encoded as UTF-8 to match jcr:encoding and the UTF-8 decoding in
            // loadFrom.
            ByteArrayInputStream in = new ByteArrayInputStream(m_content.getBytes("UTF-8"));
            content.setProperty("jcr:data", in);
            // The node is stamped with the current time, but m_lastModified stays unchanged until
            // the next load.
            Calendar calendar = Calendar.getInstance();
            content.setProperty("jcr:lastModified", calendar);
            content.setProperty("mi:name", m_name);
        } catch (Exception exp) {
            // Checked repository and encoding exceptions are wrapped so the method signature stays
            // unchecked.
            throw new MapInfoRuntimeException(exp.getMessage(), exp);
        }
    }

    /**
     * load the content from Node to Catalog
     *
     * @param node      - the node
     * @param tableDepot - table depot
     */
    public void loadFrom(Node node, TableDepot tableDepot) {
        m_path = JCRUtilities.getPath(node);
        m_lastModified = JCRUtilities.getDateProperty("jcr:content/jcr:lastModified", node);
        m_tenantID = JCRUtilities.getName(node);
        m_name = JCRUtilities.getStringProperty("jcr:content/mi:name", node);
        InputStream inputStream = JCRUtilities.getStreamProperty("jcr:content/jcr:data", node);
        try {
            // The whole stream is buffered in memory so it can be read twice: once as text and
            // once by the configuration reader.
            ByteArrayInputStream inp = new ByteArrayInputStream(IOUtils.toByteArray(inputStream));
            m_content = IOUtils.toString(inp, "UTF-8");
            // Rewinds to the start of the buffer. Without this, the configuration reader would see
            // an already exhausted stream.
            inp.reset();
            InputStreamConfigReader reader = new InputStreamConfigReader(inp);
            m_config = CSWConfigurationReader.getConfiguration(reader);
        } catch (Exception exp) {
            throw new MapInfoRuntimeException(exp.getMessage(), exp);
        } finally {
            // The repository stream is closed even when reading or parsing fails. The in-memory
            // copy needs no closing.
            IOUtils.closeQuietly(inputStream);
        }
    }

    /**
     * UPdate JCR node
     *
     * @param node -the node
     */
    public void updateTo(Node node) {
        try {
            // Only jcr:content is rewritten. The node name, and so the stored tenant ID, stays as
            // it was.
            Node contentNode = node.getNode("jcr:content");
            ByteArrayInputStream in = new ByteArrayInputStream(m_content.getBytes("UTF-8"));
            contentNode.setProperty("jcr:data", in);
            contentNode.setProperty("mi:name", m_name);
            // The same Calendar is stored on the node and kept locally, so getLastModified matches
            // the persisted value.
            m_lastModified = Calendar.getInstance();
            contentNode.setProperty("jcr:lastModified", m_lastModified);
        } catch (Exception exp) {
            throw new MapInfoRuntimeException(exp.getMessage(), exp);
        }
    }

    /**
     * @return the value
     */
    public String getId() {
        // The id is the catalog name, not the tenant ID that names the node.
        return m_name;
    }

    /**
     * get the path
     *
     * @return the value
     */
    public String getPath() {
        return m_path;
    }

    /**
     * the type
     *
     * @return the value
     */
    public String getType() {
        return TYPE;
    }

    /**
     * date modified
     *
     * @return date modified
     */
    public Calendar getLastModified() {
        return m_lastModified;
    }

    /**
     * equals
     *
     * @param o check equal object
     * @return true or false
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Catalog that = (Catalog) o;

        // All six fields take part, including the modification time. Two catalogs with equal
        // content but different timestamps are not equal.
        if (m_lastModified != null ? !m_lastModified.equals(that.m_lastModified) : that.m_lastModified != null)
            return false;
        if (m_name != null ? !m_name.equals(that.m_name) : that.m_name != null) return false;
        if (m_path != null ? !m_path.equals(that.m_path) : that.m_path != null) return false;
        if (m_config != null ? !m_config.equals(that.m_config) : that.m_config != null) return false;
        if (m_tenantID != null ? !m_tenantID.equals(that.m_tenantID) : that.m_tenantID != null) return false;
        if (m_content != null ? !m_content.equals(that.m_content) : that.m_content != null) return false;
        return true;
    }

    /**
     * hashcode
     *
     * @return hashcode value
     */
    public int hashCode() {
        int result;
        // Uses the same six fields as equals, so equal catalogs hash alike. Each step multiplies
        // by 31 and adds the next field's hash, with 0 for null.
        result = (m_path != null ? m_path.hashCode() : 0);
        result = 31 * result + (m_name != null ? m_name.hashCode() : 0);
        result = 31 * result + (m_config != null ? m_config.hashCode() : 0);
        result = 31 * result + (m_lastModified != null ? m_lastModified.hashCode() : 0);
        result = 31 * result + (m_tenantID != null ? m_tenantID.hashCode() : 0);
        result = 31 * result + (m_content != null ? m_content.hashCode() : 0);
        return result;
    }
}
