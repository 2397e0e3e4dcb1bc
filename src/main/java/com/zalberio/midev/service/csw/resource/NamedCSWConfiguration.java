package com.zalberio.midev.service.csw.resource;

import com.zalberio.midev.configuration.InputStreamConfigReader;
import com.zalberio.midev.repository.spi.Resource;
import com.zalberio.midev.resource.ResourceSupport;
import com.zalberio.midev.service.csw.config.CSWConfigurationReader;
import com.zalberio.midev.service.csw.config.Harvester;
import com.zalberio.midev.service.csw.config.ICSWConfiguration;
import com.zalberio.midev.service.csw.config.InformationModel;
import com.zalberio.midev.tabledepot.TableDepot;
import com.zalberio.midev.xml.mws.INamedResourceReader;
import com.zalberio.midev.xml.read.IXmlReader;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.jcr.Node;
import javax.xml.namespace.QName;

import org.apache.commons.configuration.HierarchicalConfiguration;

/**
 * Resource type for named CSW configurations
 */
public final class NamedCSWConfiguration implements ICSWConfiguration, Resource,
        INamedResourceReader<ICSWConfiguration>, Serializable {

    /**
     * All state, including the wrapped configuration, id, path and timestamp, is held here. This
     * class only delegates.
     */
    private final ResourceSupport<ICSWConfiguration> m_resourceSupport;

    /**
     * constructor for ResourceManager
     */
    public NamedCSWConfiguration() {
        // Used by the resource manager. The configuration is only available after loadFrom has
        // filled the support object.
        m_resourceSupport = new ResourceSupport<ICSWConfiguration>(this);
    }

    /**
     * Constructor used for loading a Resource
     * @param path -  path if known
     * @param name - name of the configuration
     * @param config - the configuration object
     */
    public NamedCSWConfiguration(String path, String name, ICSWConfiguration config) {
        m_resourceSupport = new ResourceSupport<ICSWConfiguration>(this, config, name);
    }

    // ------- delegate methods ------------------
    /**
     * @return list of supported versions
     */
    public List<String> getVersions() {
        // Each delegate below reads the configuration held by the support object. The pattern is
        // the same for every getter and setter in this section.
        return m_resourceSupport.getResource().getVersions();
    }

    /**
     * @return list of supported schema languages
     */
    public List<String> getSchemaLanguages() {
        return m_resourceSupport.getResource().getSchemaLanguages();
    }

    /**
     * @return list supported output formats
     */
    public List<String> getOutputFormats() {
        return m_resourceSupport.getResource().getOutputFormats();
    }

    /**
     * @return the locale, used in exception messages, for the service
     */
    public Locale getLocale() {
        return m_resourceSupport.getResource().getLocale();
    }

    /**
     * @return repository url
     */
    public String getRepositoryURL() {
        return m_resourceSupport.getResource().getRepositoryURL();
    }

    /**
     * @return repository path under where new data would be inserted
     */
    public String getInsertBasePath() {
        return m_resourceSupport.getResource().getInsertBasePath();
    }

    /**
     * @return repository path under where to search for data
     */
    public String getSearchBasePath() {
        return m_resourceSupport.getResource().getSearchBasePath();
    }

    /**
     * @return repository user name
     */
    public String getRepositoryAdminName() {
        return m_resourceSupport.getResource().getRepositoryAdminName();
    }

    /**
     * @return repository user password
     */
    public String getRepositoryAdminPwd() {
        return m_resourceSupport.getResource().getRepositoryAdminPwd();
    }

    /**
     * @return true if NS uri should be registered in repository
     */
    public boolean isRegisterNamespace() {
        return m_resourceSupport.getResource().isRegisterNamespace();
    }

    /**
     * @return true if transaction should be enabled
     */
    public boolean isTransactionEnabled() {
        return m_resourceSupport.getResource().isTransactionEnabled();
    }

    /**
     * set URI for SOAP service
     *
     * @param serviceURI the new value
     */
    public void setSoapServiceURI(String serviceURI) {
        // Changes the wrapped configuration in place, so the change is visible through every
        // holder of that configuration.
        m_resourceSupport.getResource().setSoapServiceURI(serviceURI);
    }

    /**
     * get the url/ip:port for SOAP service
     *
     * @return url/ip:port
     */
    public String getSoapServiceURI() {
        return m_resourceSupport.getResource().getSoapServiceURI();
    }

    /**
     * set URI for REST service
     *
     * @param serviceURI the new value
     */
    public void setRestServiceURI(String serviceURI) {
        m_resourceSupport.getResource().setRestServiceURI(serviceURI);
    }

    /**
     * get the url/ip:port for REST service
     *
     * @return url/ip:port
     */
    public String getRestServiceURI() {
        return m_resourceSupport.getResource().getRestServiceURI();
    }

    /**
     * @return hierarchical representation of the service identification metadata
     */
    public HierarchicalConfiguration getServiceIdentification() {
        return m_resourceSupport.getResource().getServiceIdentification();
    }

    /**
     * @return hierarchical representation of the service provider metadata
     */
    public HierarchicalConfiguration getServiceProvider() {
        return m_resourceSupport.getResource().getServiceProvider();
    }

    /**
     * @return list of QNames for the information models
     */
    public List<QName> getInformationModelNames() {
        return m_resourceSupport.getResource().getInformationModelNames();
    }

    /**
     *
     * @return list of harvester
     */
    public List<Harvester> getHarvesters() {
		return m_resourceSupport.getResource().getHarvesters();
	}
	
	/**
     *
     * @return folder for pbbi request folder
     */
    public String getPBBIHarvestRequestFolder() {
		return m_resourceSupport.getResource().getPBBIHarvestRequestFolder();
	}

    /**
     * @param name name of the information model
     * @return the information model with the given name
     */
    public InformationModel getInformationModel(QName name) {
        return m_resourceSupport.getResource().getInformationModel(name);
    }

    // ------ Resource methods -----------------------

    /**
     * @return the object id, if any
     */
    public String getId() {
        return m_resourceSupport.getId();
    }

    /**
     * @return the path to the node which holds this object
     */
    public String getPath() {
        return m_resourceSupport.getPath();
    }

    /**
     * returns the lastModified property
     *
     * @return the lastModified property
     */
    public Calendar getLastModified() {
        return m_resourceSupport.getLastModified();
    }

    /**
     * @return the JCR nodetype of the corresponding JCR node type
     */
    public String getType() {
        return m_resourceSupport.getType();
    }

    /**
     * @return CND mapping definition for this object
     */
    public String getTypeCND() {
        return m_resourceSupport.getTypeCND();
    }

    /**
     * Load content from node to this object
     *
     * @param node the node
     * @param tableDepot the table depot
     */
    public void loadFrom(Node node, TableDepot tableDepot) {
        // Path, id, timestamp and configuration are all filled by the support object, which was
        // given this instance when constructed.
        m_resourceSupport.loadFrom(node, tableDepot);
    }

    /**
     * save this object into node
     *
     * @param parent parent node
     */
    public void saveTo(Node parent) {
        // Saving always fails with UnsupportedOperationException. Instances can be loaded but not
        // written through this type.
        throw new UnsupportedOperationException();
    }

    /**
     * @see INamedResourceReader#read(IXmlReader, TableDepot)
     */
    public ICSWConfiguration read(IXmlReader r, TableDepot tableDepot) {
        // Expects a NamedResource wrapper around the configuration element. The order start, outer
        // XML, end matters, because each call advances the reader. Reordering them would leave the
        // reader misaligned for the caller.
        r.readStartElement("NamedResource");
        String configXml = r.readOuterXml();
        // The element text carries no XML declaration, so it is encoded as UTF-8, the XML default.
        InputStreamConfigReader reader = new InputStreamConfigReader(configXml.getBytes(StandardCharsets.UTF_8));
        ICSWConfiguration config = CSWConfigurationReader.getConfiguration(reader);
        // The closing wrapper tag is consumed only after parsing succeeds. If getConfiguration
        // throws, the reader stays inside NamedResource.
        r.readEndElement();
        return config;
    }

    /**
     * override equal method
     *
     * @param o the object
     * @return if the object is equal to this or not
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NamedCSWConfiguration that = (NamedCSWConfiguration) o;

        // Equality and the hash code both depend only on the support object, which keeps them
        // consistent with each other.
        return m_resourceSupport.equals(that.m_resourceSupport);
    }

    /**
     * override hashcode method
     *
     * @return the hashcode value
     */
    public int hashCode() {
        return m_resourceSupport.hashCode();
    }
}
