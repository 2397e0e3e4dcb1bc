package com.zalberio.midev.service.csw.config;

import com.zalberio.midev.metadata.MetadataManager;
import com.zalberio.midev.metadata.MetadataSchema;
import com.zalberio.midev.metadata.schema.DefaultSchema;
import com.zalberio.midev.metadata.schema.DefaultSchemaInterceptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.commons.configuration.HierarchicalConfiguration;

/**
 * Configuration for the CSW service.
 */
public class CSWConfiguration implements ICSWConfiguration
   {
   private HierarchicalConfiguration m_identification;
   private HierarchicalConfiguration m_provider;
   /**
    * The default lists are fixed-size because singletonList and Arrays.asList reject add and
    * remove, so callers of the getters can read them but not extend them.
    */
   private List<String>              m_versions              = Collections.singletonList("2.0.2");
   private List<String>              m_schemaLanguages       = Arrays.asList("XMLSCHEMA",
                                                                             "http://www.w3.org/2001/XMLSchema", "http://www.w3.org/XML/Schema",
                                                                             "http://www.w3.org/TR/xmlschema-1/");
   private List<String>              m_outputFormats         = Arrays.asList("application/xml", "text/xml");
   private MetadataManager           m_mdManager;
   /**
    * The getters hand out this map itself, and the factory merge inserts and replaces entries in
    * it directly.
    */
   private Map<QName, InformationModel>     m_models = new HashMap<QName, InformationModel>();
   private String                    m_soapServiceURI;
   private String                    m_restServiceURI;
   /**
    * Starts as the JVM default locale, so the factory merge only fills it when null was set
    * explicitly.
    */
   private Locale                    m_locale                = Locale.getDefault();
   /**
    * Starts empty rather than null, so the factory merge, which fills only null values, replaces
    * it only after null was set.
    */
   private String                    m_insertBase = "";
   private String                    m_searchBase;
   private String                    m_namedTablesBasePath;
   private String                    m_repositoryURL;
   private String                    m_adminName;
   private String                    m_adminPwd;
   private boolean                   m_regTNS = true;
   private List<Harvester> m_harvesters = new ArrayList<Harvester>();
   private String                    m_pbbiHarvestRequestFolder = "/HarvestRequest"; 
   
   /**
    * Held by reference; setXPathMapping replaces the whole map and does not merge keys into it.
    */
   private Map<String, HashMap<String, String>> m_XPathMapping = new HashMap<String, HashMap<String, String>>();
   
   //the location of the xml file for the XPath mappings
   private String                    m_xPathMappingFile = new String();
   
   //enable/disable transaction support
   private boolean m_enableTransaction = true;
   
   //library directory for inserted named maps
   private String                    m_namedMapsBasePath;
   
   //the path of resource metadata
   private String                    m_resourceMetadataPath;
   
   @Override
   public HierarchicalConfiguration getServiceIdentification()
      {
      return m_identification;
      }
   
   /**
    * Sets the identification configuration based on an externally created configuration.  This
    * method is provided for Spring only.
    * 
    * @param id The identification configuration.
    */
   public void setServiceIdentification(
	         HierarchicalConfiguration id)
      {
      m_identification = id;
      }
   
   @Override
   public List<String> getVersions()
      {
      return m_versions;
      }
   
   @Override
   public List<String> getSchemaLanguages()
      {
      return m_schemaLanguages;
      }
   
   @Override
   public List<String> getOutputFormats()
      {
      return m_outputFormats;
      }
   
   @Override
   public Locale getLocale()
      {
      return m_locale;
      }
   
   /**
    * Sets the locale of the service.
    * 
    * @param locale The locale of the service.
    */
   public void setLocale(Locale locale)
      {
      m_locale = locale;
      }
   
   @Override
   public String getRepositoryURL()
      {
      return m_repositoryURL;
      }
   
   /**
    * Sets the URL to the CSW repository.
    * 
    * @param url The URL to the CSW repository.
    */
   public void setRepositoryURL(String url)
      {
      m_repositoryURL = url;
      }
   
   
   @Override
   public String getRepositoryAdminName()	
      {
      return m_adminName;
      }
   
   /**
    * Sets the administrator name of the service
    * 
    * @param adminName The administrator name of the service
    */
   public void setRepositoryAdminName(String adminName)
      {
      m_adminName = adminName;
      }
   
   @Override
   public String getRepositoryAdminPwd()
      {
      return m_adminPwd;
      }
   
   /**
    * Sets the administrator password to the CSW repository.
    * 
    * @param adminPwd The administrator password.
    */
   public void setRepositoryAdminPwd(String adminPwd)
      {
      m_adminPwd = adminPwd;
      }
   
   @Override
   public boolean isRegisterNamespace()
      {
      return m_regTNS;
      }
   
   /**
    * Gets the flag to indicate whether transaction support is enabled
    *
    * @return boolean
    */
   @Override
   public boolean isTransactionEnabled()
      {
      return m_enableTransaction;
      }

   /**
    * Sets the flag to indicate that we are going to enable transaction support
    * 
    * @param enable The flag value
    */
   public void setTransactionEnabled(boolean enable)
      {
      m_enableTransaction = enable  ;
      }

   /**
    * Sets the flag to indicate that we are going to re-register a namespace
    * 
    * @param isRegTNS The flag value
    */
   public void setRegisterNamespace(boolean isRegTNS)
      {
      m_regTNS  = isRegTNS;
      }
   
   @Override
   public String getInsertBasePath()
      {
      return m_insertBase;
      }
   
   /**
    * Sets the base path for all maps and tables inserted through the {@code Transaction} operation.
    * A trailing {@code "/"} is removed.
    * 
    * @param basePath The base path for inserts.  It usually starts with a {@code "/"}.
    */
   public void setInsertBasePath(String basePath)
      {
      // Only one trailing slash is removed: "/maps/" becomes "/maps", "/maps//" becomes "/maps/",
      // and "/" becomes an empty string. Null is stored as null.
      if (null != basePath && basePath.endsWith("/"))
         {
         basePath = basePath.substring(0, basePath.length() - 1);
         }
      m_insertBase = basePath;
      }
   
   @Override
   public String getSearchBasePath()
      {
      return m_searchBase;
      }
   
   /**
    * Sets the base path for searches.  A trailing {@code "/"} is removed.
    * 
    * @param basePath The base path for searches.  It usually starts with a {@code "/"}.
    */ 
   public void setSearchBasePath(String basePath)
      {
      if (null != basePath && basePath.endsWith("/"))
         {
         basePath = basePath.substring(0, basePath.length() - 1);
         }
      m_searchBase = basePath;
      }
  
   /**
    * Gets the library directory of all tables inserted through the {@code Transaction} operation.
    * 
    * @return The named tables path for inserts.
    */
   public String getInsertNamedTablesPath()
      {
      return m_namedTablesBasePath;
      }
   
   /**
    * Sets the library directory for all tables inserted through the {@code Transaction} operation.
    * 
    * @param namedTablesBasePath The directory to put the inserted named tables.
    */
   public void setInsertNamedTablesPath(String namedTablesBasePath)
      {
      // Same single-slash trim as setInsertBasePath, although the javadoc above does not mention
      // it.
      if (null != namedTablesBasePath && namedTablesBasePath.endsWith("/"))
         {
    	  namedTablesBasePath = namedTablesBasePath.substring(0, namedTablesBasePath.length() - 1);
         }
      m_namedTablesBasePath = namedTablesBasePath;
      }
   
   /**
    * Gets the directory for all maps inserted through the {@code Transaction} operation.
    * 
    * @return The named maps path for inserts.
    */
   public String getInsertNamedMapsPath()
      {
      return m_namedMapsBasePath;
      }
   
   /**
    * Sets the library directory of all resource metadata saved through the {@code Transaction} operation.
    * 
    * @param resourceMetadataPath The metadata path for inserts.  
    */
   public void setInsertResourceMetadataPath(String resourceMetadataPath)
      {
      // Same single-slash trim as setInsertBasePath.
      if (null != resourceMetadataPath && resourceMetadataPath.endsWith("/"))
         {
    	  resourceMetadataPath = resourceMetadataPath.substring(0, resourceMetadataPath.length() - 1);
         }
      m_resourceMetadataPath = resourceMetadataPath;
      }
   
   /**
    * Gets the library directory of all resource metadata saved through the {@code Transaction} operation.
    * 
    * @return The metadata path for inserts.  It usually starts with
    *                 a {@code "/"}.
    */
   public String getInsertResourceMetadataPath()
      {
      return m_resourceMetadataPath;
      }
   
   /**
    * Sets the library directory for all maps inserted through the {@code Transaction} operation.
    * 
    * @param namedMapsBasePath The directory to put the inserted maps.
    */
   public void setInsertNamedMapsPath(String namedMapsBasePath)
      {
	   if (null != namedMapsBasePath && namedMapsBasePath.endsWith("/"))
       {
	    	namedMapsBasePath = namedMapsBasePath.substring(0, namedMapsBasePath.length() - 1);
       }
	   m_namedMapsBasePath = namedMapsBasePath;
      }
   
   
   @Override
   public HierarchicalConfiguration getServiceProvider()
      {
      return m_provider;
      }
   
   /** 
    * Sets the service provider configuration.  This method is for Spring only.
    * 
    * @param provider The service provider configuration.
    */
   public void setServiceProvider(HierarchicalConfiguration provider)
      {
      m_provider = provider;
      }
   
   @Override
   public List<QName> getInformationModelNames()
      {
      // Returns a fresh list, so callers may change it without touching the models; the order
      // follows the HashMap and is unspecified.
      return new ArrayList<QName>(m_models.keySet());
      }
   
   @Override
   public InformationModel getInformationModel(QName name)
      {
      return m_models.get(name);
      }
   
   public MetadataManager getMetadataManager()
      {
      // Built once, on the first call, from the models present at that moment; models added to the
      // map later do not reach the cached manager.
      if (null == m_mdManager)
         {
         List<MetadataSchema> schemas = new ArrayList<MetadataSchema>();
         
         List<QName>          infoNames = getInformationModelNames();
         for (QName infoName : infoNames)
            {
        	InformationModel model = getInformationModel(infoName);
            DefaultSchema            handler = new DefaultSchema();
            // Example: a model name with prefix "csw" and local part "Record" gives "csw:Record";
            // a name without a prefix gives ":Record".
            String                   schemaName = model.getName().getPrefix() + ":" + model.getName().getLocalPart();
            DefaultSchemaInterceptor interceptor = new DefaultSchemaInterceptor(schemaName);
            MetadataSchema           schema = new MetadataSchema(model.getName(), handler, Collections.singletonList(interceptor));
            schemas.add(schema);
            }
         
         m_mdManager = new MetadataManager(schemas);
         }
      return m_mdManager;
      }
   
   @Override
   public void setSoapServiceURI(String serviceURI)
      {
      // Unlike the path setters, which strip a trailing slash, service URIs are forced to end with
      // one, so "/services/csw" becomes "/services/csw/". Null stays null.
      if (null != serviceURI && !serviceURI.endsWith("/"))
         {
         serviceURI += "/";
         }
      m_soapServiceURI = serviceURI;
      }
   
   @Override
   public String getSoapServiceURI()
      {
      return m_soapServiceURI;
      }
   
   @Override
   public void setRestServiceURI(String serviceURI)
      {
      if (null != serviceURI && !serviceURI.endsWith("/"))
         {
         serviceURI += "/";
         }
      m_restServiceURI = serviceURI;
      }
   
   @Override
   public String getRestServiceURI()
      {
      return m_restServiceURI;
      }
   
   public Map<QName,InformationModel> getInformationModels()
	  {
      // Live map, not a copy; the factory merge writes into it.
      return m_models;
      }

	@Override
   public List<Harvester> getHarvesters()
	{
	   // Live list; the factory merge appends the sender's harvesters to it.
	   return m_harvesters;
	}

   /**
    * Sets/resets a target folder for metadata records 
    * inserted by the PBBIHarvester.
    * 
    * @param targetFolder the path to the implicitly or explicitly specified
    * harvest target folder
    */
 public void setPBBIHarvestRequestFolder(String targetFolder){
       // Stored as given; null replaces the "/HarvestRequest" default.
       m_pbbiHarvestRequestFolder = targetFolder;
   }

   @Override
   /**
    * Returns the folder to deliver 
    * inserted metadata records
    */
   public String getPBBIHarvestRequestFolder() {
       return m_pbbiHarvestRequestFolder;
   }

   public String getXPathMappingFile()
      {
      return m_xPathMappingFile;
      }

   public void setXPathMappingFile(String mappingFileName)
      {
      m_xPathMappingFile = mappingFileName;
      }
   
   public Map<String, HashMap<String, String>> getXPathMapping()
      {
      return m_XPathMapping;
      }
   
   public void setXPathMapping(Map<String, HashMap<String, String>> mapping)
      {
      // Stores the given map itself, so after a merge two configurations can share one mapping.
      m_XPathMapping = mapping;
      }
   
   
   }
