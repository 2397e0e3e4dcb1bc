package com.zalberio.midev.service.csw.config;

import java.util.List;
import java.util.Locale;

import javax.xml.namespace.QName;

import org.apache.commons.configuration.HierarchicalConfiguration;

/**
 * This is interface for CSW Server.
 * 
 */
public interface ICSWConfiguration {
    /**
     * Get the supported versions for a information model.
     * 
     * @return the supported versions.
     */
    public List<String> getVersions();

    /**
     * Get the supported schema languages for a information model.
     * 
     * @return the supported schema languages.
     */
    public List<String> getSchemaLanguages();

    /**
     * Get the supported output formats for a information model.
     * 
     * @return the supported output formats.
     */
    public List<String> getOutputFormats();

    /**
     * Get the CSW server configured local locale.
     * 
     * @return the local locale.
     */
    public Locale getLocale();

    /**
     * Get the CSW server repository url.
     * 
     * @return the CSW server repository url.
     */
    public String getRepositoryURL();

    /**
     * Get the CSW server insert base path, use to indicate the content after which the new node 
     * should be added via CSW transaction insert.
     * 
     * @return the CSW server insert base path.
     */
    public String getInsertBasePath();

    /**
     * Get the CSW server search base path to indicate the root path for CSW
     * search operation.
     * 
     * @return the CSW server search base path.
     */
    public String getSearchBasePath();

    /**
     * Get the repository username of the repository administrator
     * 
     * @return the repository administrator.
     */
    public String getRepositoryAdminName();

    /**
     * Get the repository password of the repository administrator
     * 
     * @return the repository administrator's password.
     */
    public String getRepositoryAdminPwd();

    /**
     * Retrieve the configuration string which global identifies whether system
     * should register all the namespaces required by the information models.
     * 
     * @return whether system should register all the namespaces in information models.
     */
    public boolean isRegisterNamespace();

    /**
     * Set the CSW SOAP service path.
     * @param soapServiceURI
     *            the CSW SOAP service path.
     */
    public void setSoapServiceURI(String soapServiceURI);

    /**
     * Get the CSW SOAP service path.
     * 
     * @return the soapServiceURI.
     */
    public String getSoapServiceURI();

    /**
     * Set the CSW REST service path.
     * @param restServiceURI
     *            the CSW REST service path to set.
     */
    public void setRestServiceURI(String restServiceURI);

    /**
     * Get the CSW REST service path.
     * 
     * @return The CSW REST service path.
     */
    public String getRestServiceURI();

    /**
     * Whether the transaction feature is enabled.
     * 
     * @return whether transaction feature is enable.
     */
    public boolean isTransactionEnabled();

    /**
     * Get the service identification configuration information.
     * 
     * @return the service identification configuration information.
     */
    public HierarchicalConfiguration getServiceIdentification();

    /**
     * Get the service provider configuration information.
     * 
     * @return the service provider configuration information.
     */
    public HierarchicalConfiguration getServiceProvider();

    /**
     * Get all the information models configured.
     * Before CSW query all information models of the server,
     * use {@link com.zalberio.midev.service.csw.config.CSWConfiguration#getInformationModel(QName)}
     * method to get a detail information model.
     * 
     * @return all the information models configured.
     */
    public List<QName> getInformationModelNames();

    /**
     * Get a information model based on the qualified name.
     * 
     * @param qname
     *            qualified name
     * @return information model configured.
     */
    public InformationModel getInformationModel(QName qname);

    /**
     * Get the harvesters configured.
     * 
     * @return the harvesters configured.
     */
    public List<Harvester> getHarvesters();
    
    /**
     * The folder for harvest requests. When it is set from configuration it always begins with
     * "/", so "requests" is returned as "/requests".
     */
    public String getPBBIHarvestRequestFolder();
}
