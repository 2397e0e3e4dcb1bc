/*
 * Builds a CSWConfiguration from a hierarchical configuration in one pass: scalar service
 * settings, an optional XPath mapping XML file, service metadata subtrees, information models and
 * harvesters. getConfiguration drives the read and hands each information model element to
 * getModel, which loads XML schemas, compiles Schematron rules through an XSLT skeleton, merges
 * queryables, and builds returnables and output filters. Every file is opened through
 * getResourceAsInputStream, which tries the file system before the context class loader. Most
 * load, parse and compile failures are rethrown as CSWConfigurationRuntimeException, while absent
 * optional settings just leave the matching setter uncalled. The class keeps no state apart from
 * its logger.
 */
package com.zalberio.midev.service.csw.config;

import com.zalberio.midev.configuration.IConfigurationReader;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.util.Log;
import com.zalberio.midev.util.XmlValidationUtilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The configuration file has following sections
 * 
 * 1. CSW Service related. 2. Information models. 3. Harvesting CSW information
 * 
 * 
 */
public final class CSWConfigurationReader {

	private static final Log LOG = Log
			.getInstance(CSWConfigurationReader.class);

	/**
	 * Private so the class is used only through its static methods.
	 */
	private CSWConfigurationReader() {
	}

	/**
	 * This read the configuration values and return the CSWConfiguration
	 * 
	 * @param reader
	 *            the configuration reader
	 * @return the configuration object
	 */
	public static CSWConfiguration getConfiguration(IConfigurationReader reader) {
		CSWConfiguration serviceConfig = new CSWConfiguration();

		HierarchicalConfiguration config = reader.getConfiguration();

		// When RepositoryURL is present it is both stored and published as the Jackrabbit
		// repository home system property, which affects the whole JVM; when absent, neither is
		// set.
		String repositoryURL = config.getString("RepositoryURL");
		if (repositoryURL != null) {
			serviceConfig.setRepositoryURL(repositoryURL);
			System.setProperty(
					"org.apache.jackrabbit.repository.home", repositoryURL);
			LOG.debug("CSW: set repository URL to " + repositoryURL);
		}

		String locale = config.getString("Locale");
		if (locale != null) {
			// The value must split on underscore into exactly two parts: "en_US" gives language en
			// and country US, while "en" or "en_US_POSIX" throw.
			String[] langAndCountry = locale.split("_");
			if (langAndCountry.length != 2) {
				throw new CSWConfigurationRuntimeException("E041001", locale);
			}
			serviceConfig
					.setLocale(new Locale(langAndCountry[0], langAndCountry[1]));
		}

		serviceConfig
				.setXPathMappingFile(config.getString("XPathMappingFile"));

		// The mapping file is parsed to its root element, and each element child of the root that
		// has children becomes one entry. The text of its first element child is the key, and the
		// value maps the local name of every element child, the first included, to its text
		// content. For example <E><A>x</A><B>y</B></E> yields key "x" with {A=x, B=y}.
		if (serviceConfig.getXPathMappingFile() != null) { 
			List<Element> xmlElements = getXMLMapping(serviceConfig
					.getXPathMappingFile());

			for (Element element : xmlElements) {
				for (Node xmlTag = element.getFirstChild(); xmlTag != null; xmlTag = xmlTag
						.getNextSibling()) {
					if (xmlTag.getNodeType() == Node.ELEMENT_NODE) {
						if (xmlTag.hasChildNodes()) {

							HashMap<String, String> childMap = new HashMap<String, String>();
							Node mimdNode = xmlTag.getFirstChild();
							// Skips text and comment nodes, such as whitespace between tags, to
							// reach the first element child.
							while (mimdNode != null && mimdNode.getNodeType() != Node.ELEMENT_NODE) {
								mimdNode = mimdNode.getNextSibling();
							}

							if (mimdNode != null && mimdNode.getNodeType() == Node.ELEMENT_NODE) {
								// Namespace-aware parsing makes getLocalName return the tag
								// without its prefix; a repeated local name keeps only the last
								// text in childMap.
								childMap.put(mimdNode.getLocalName(), mimdNode
										.getTextContent());

								for (Node childNode = mimdNode
										.getNextSibling(); childNode != null; childNode = childNode
										.getNextSibling()) {
									if (childNode.getNodeType() == Node.ELEMENT_NODE) {
										childMap.put(childNode.getLocalName(),
												childNode.getTextContent());

									}
								}

								serviceConfig.getXPathMapping().put(
										mimdNode.getTextContent(), childMap);
							}
						}

					}
				}
			}
		}

		// Blank or whitespace-only paths are ignored; other values are stored trimmed.
		String insertBasePath = config.getString("InsertBasePath");
		if (insertBasePath != null && insertBasePath.trim().length() > 0) {
			serviceConfig.setInsertBasePath(insertBasePath.trim());
		}

		String searchBasePath = config.getString("SearchBasePath");
		if (searchBasePath != null && searchBasePath.trim().length() > 0) {
			serviceConfig.setSearchBasePath(searchBasePath.trim());
		}

		// The service URIs are tested after trimming but stored as given, surrounding spaces
		// included.
		String serviceURI = config.getString("SoapServiceURI");
		if (serviceURI != null && serviceURI.trim().length() > 0) {
			serviceConfig.setSoapServiceURI(serviceURI);
		}

		serviceURI = config.getString("RestServiceURI");
		if (serviceURI != null && serviceURI.trim().length() > 0) {
			serviceConfig.setRestServiceURI(serviceURI);
		}
		
		// Administrator name and password come from attributes of the RepositoryAdministrator
		// element and are stored trimmed only when not blank.
		String repositoryUsername = config
				.getString("RepositoryAdministrator[@username]");
		if (repositoryUsername != null && repositoryUsername.trim().length() > 0) {
			serviceConfig.setRepositoryAdminName(repositoryUsername.trim());
		}

		String repositoryPassword = config
				.getString("RepositoryAdministrator[@password]");
		if (repositoryPassword != null && repositoryPassword.trim().length() > 0) {
			serviceConfig.setRepositoryAdminPwd(repositoryPassword.trim());
		}

		// Both flags default to true when the key is absent.
		boolean isRegisterNamespace = config.getBoolean("RegisterNamespace",
				Boolean.TRUE);
		serviceConfig.setRegisterNamespace(isRegisterNamespace);

		boolean isTransactionEnabled = config.getBoolean("EnableTransaction",
				Boolean.TRUE);
		serviceConfig.setTransactionEnabled(isTransactionEnabled);

		config.getString("ReturnIdentifierType");

		// configurationAt throws IllegalArgumentException when the path is absent or matches more
		// than one node, so in those cases the service metadata is simply left unset.
		try {
			serviceConfig.setServiceIdentification(config
					.configurationAt("ServiceMetadata.ServiceIdentification"));
		} catch (IllegalArgumentException exp) {
			// ignore
		}

		try {
			serviceConfig.setServiceProvider(config
					.configurationAt("ServiceMetadata.ServiceProvider"));
		} catch (IllegalArgumentException exp) {
			// ignore
		}

		// Each model is stored under its name; an exception from getModel aborts the whole read.
		List<HierarchicalConfiguration> models = config
				.configurationsAt("InformationModelList.InformationModel");
		for (HierarchicalConfiguration modelConfig : models) {
			InformationModel model = getModel(modelConfig);
			serviceConfig.getInformationModels().put(model.getName(), model);
		}

		// Harvesters are appended in configuration order.
		List<HierarchicalConfiguration> harvesterList = config
				.configurationsAt("PBBIHarvest.HarvesterList.Harvester");
		for (HierarchicalConfiguration harvesterConfig : harvesterList) {
			Harvester harvester = getHarvester(harvesterConfig);
			serviceConfig.getHarvesters().add(harvester);
		}

		String pbbiHarvestReqfolder = config
				.getString("PBBIHarvest.PBBIHarvestRequestFolder");
		// The folder is made absolute by prefixing a slash when it lacks one: "requests" becomes
		// "/requests" and "/requests" is kept; unlike the other paths it is not trimmed.
		if (pbbiHarvestReqfolder != null && pbbiHarvestReqfolder.length() > 0) {
			String targetfolder;
			if (pbbiHarvestReqfolder.startsWith("/")) {
				targetfolder = pbbiHarvestReqfolder;
			} else {
				targetfolder = "/" + pbbiHarvestReqfolder;
			}
			
			serviceConfig.setPBBIHarvestRequestFolder(targetfolder);
		}
		
		// Same rule as the base paths: blank values are ignored and others are stored trimmed.
		String insertNamedTablesPath = config.getString("PBBIHarvest.InsertNamedTablesPath");
		if (insertNamedTablesPath != null && insertNamedTablesPath.trim().length() > 0) {
			serviceConfig.setInsertNamedTablesPath(insertNamedTablesPath.trim());
		}
		
		String insertNamedMapsPath = config.getString("PBBIHarvest.InsertNamedMapsPath");
		if (insertNamedMapsPath != null && insertNamedMapsPath.trim().length() > 0) {
			serviceConfig.setInsertNamedMapsPath(insertNamedMapsPath.trim());
		}
		
		String insertResourceMetadataPath = config.getString("PBBIHarvest.InsertResourceMetadataPath");
		if (insertResourceMetadataPath != null && insertResourceMetadataPath.trim().length() > 0) {
			serviceConfig.setInsertResourceMetadataPath(insertResourceMetadataPath.trim());
		}		
	    		
		return serviceConfig;
	} 

	/**
	 * Builds a harvester from its class attribute and copies its Property name/value pairs into
	 * the harvester's property map.
	 */
	private static Harvester getHarvester(HierarchicalConfiguration config) {
		String classRef = config.getString("[@class]");

		Harvester hrv = new Harvester(classRef);

		List<HierarchicalConfiguration> properties = config
				.configurationsAt("Property");
		Map<String, String> propertyMap = getProperties(properties);
		hrv.getProperties().putAll(propertyMap);

		return hrv;
	}

	private static InformationModel getModel(HierarchicalConfiguration config) {
		String name = config.getString("[@name]");
		String namespace = config.getString("[@namespace]");
		String prefix = config.getString("[@prefix]");

		// QName rejects a null local part or prefix with IllegalArgumentException, so the name and
		// prefix attributes are required; a missing namespace becomes the empty namespace URI.
		QName qname = new QName(namespace, name, prefix);
		InformationModel model = new InformationModel(qname);

		String descr = config.getString("Description");
		model.setDescription(descr);

		String friendlyName = config.getString("[@friendlyName]");
		model.setFriendlyName(friendlyName);

		String identifier = config.getString("[@identifier]");
		model.setIdentifier(identifier);

		// Matching is case-insensitive through upper-casing: "persistent" gives PERSISTENT, while
		// an unknown word such as "foo" or a missing value gives UNKNOWN.
		String capabilityType = config.getString("CapabilityType");
		if (capabilityType != null && capabilityType.length() > 0) {
			try {
				model.setCapabilityType(CapabilityType.valueOf(capabilityType
						.toUpperCase()));
			} catch (IllegalArgumentException exp) {
				model.setCapabilityType(CapabilityType.UNKNOWN);
			}
		} else {
			model.setCapabilityType(CapabilityType.UNKNOWN);
		}

		// When srsName is given it must resolve through the default coordinate system factory or
		// the read fails; without it no coordinate system is set.
		if (config.getString("[@srsName]") != null) {
			CoordSys coordsys = CoordSysFactory.getDefaultCoordSysFactory()
					.getCoordSys(config.getString("[@srsName]"));
			if (coordsys == null) {
				throw new CSWConfigurationRuntimeException("E041001", "The CoordSys of "
						+ name + " is invalid, ignored.");
			} else {
				model.setCoordSys(coordsys);
			}
		}

		List<HierarchicalConfiguration> schemas = config
				.configurationsAt("SchemaList.Schema");
		List<Element> schemaElements = getSchemas(schemas);
		model.getSchemas().addAll(schemaElements);

		// Schematron rules are compiled only when a skeleton file is configured. The skeleton
		// becomes one Transformer, each Schematron file is run through it, and the resulting
		// stylesheet bytes are kept per profileID.
		if (config.containsKey("SchematronList.SkeletonFile")) {
			HierarchicalConfiguration schematronIsoSkeleton = config
					.configurationAt("SchematronList.SkeletonFile");
			InputStream skeletonIS = getSchematronSkeletonInputStream(schematronIsoSkeleton);
			List<HierarchicalConfiguration> schematrons = config
					.configurationsAt("SchematronList.SchematronFiles.SchematronFile");
			Map<String, InputStream> schematronInputStreams = getSchematronInputStreams(schematrons);
			try {
				TransformerFactory factory = TransformerFactory.newInstance();

				// Use a Transformer for output
				Transformer transformer = factory.newTransformer(new StreamSource(
						skeletonIS));

				for (Map.Entry<String, InputStream> entry : schematronInputStreams.entrySet()) {
					String schematronPath = entry.getKey();
					try {
						ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
						Source source = new StreamSource(entry.getValue());
						Result result = new StreamResult(outputStream);
						transformer.transform(source, result);
						ByteArrayInputStream bis = new ByteArrayInputStream(
								outputStream.toByteArray());
						// Marking at position zero lets later readers call reset and read the
						// buffered result again from the start.
						bis.mark(bis.available());

						model.getSchematronISMap().put(schematronPath, bis);
					} catch (Exception e) {
						throw new CSWConfigurationRuntimeException("E041001", e.getMessage(), e);
					} finally {
						entry.getValue().close();
					}
				}

			} catch (Exception e) {
				throw new CSWConfigurationRuntimeException("E041001", e.getMessage(), e);
			} finally {
				// Closing again here covers streams not reached when the loop ends early with an
				// exception; closeQuietly ignores null streams and close errors.
				IOUtils.closeQuietly(skeletonIS);
				for (InputStream schematronIS : schematronInputStreams.values()) {
					IOUtils.closeQuietly(schematronIS);
				}
			}
		}

		// Only persistent models read the validation flag, default false, and get a compiled
		// Schema, which depends on the schemas loaded above.
		if (CapabilityType.PERSISTENT.equals(model.getCapabilityType())) {
			model.setValidationRequired(config.getBoolean(
					"[@validation]", false));
			model.setSchema(getSchema(model));
		}

		// All three queryable sections merge into one map, so a name repeated in a later section
		// overrides the earlier value; ISO and additional names are also recorded separately.
		List<HierarchicalConfiguration> properties = config
				.configurationsAt("CoreQueryables.Property");
		Map<String, String> queryables = getProperties(properties);
		model.getQueryables().putAll(queryables);

		properties = config.configurationsAt("ISOQueryables.Property");
		queryables = getProperties(properties);
		model.getQueryables().putAll(queryables);
		model.getISOQueryableNames().addAll(queryables.keySet());

		properties = config.configurationsAt("AdditionalQueryables.Property");
		queryables = getProperties(properties);
		model.getQueryables().putAll(queryables);
		model.getAdditionalQueryableNames().addAll(queryables.keySet());

		// core schemas
		if (config.configurationsAt("CoreReturnable").size() > 0) {
			// The core returnable always uses the CSW 2.0.2 namespace as its output schema,
			// whatever its outputSchema attribute says; the size check avoids the exception
			// configurationAt raises when the element is absent.
			Returnable coreReturnable = getReturnable(config
					.configurationAt("CoreReturnable"),
					"http://www.opengis.net/cat/csw/2.0.2");
			model.getReturnables().put(coreReturnable.getOutputSchema(),
					coreReturnable);
		}

		// additional output schema
		List<HierarchicalConfiguration> AdditionalReturnables = config
				.configurationsAt("AdditionalReturnable");
		// Each additional returnable is registered under the outputSchema attribute of its own
		// element.
		for (HierarchicalConfiguration returnableElem : AdditionalReturnables) {
			String output = returnableElem.getString("[@outputSchema]");
			Returnable returnable = getReturnable(returnableElem, output);
			model.getReturnables().put(returnable.getOutputSchema(), returnable);
		}

		// the output filter
		boolean enabled = config.getBoolean("OutputFilter[@enable]", true);
		if (enabled) { // default enable for all resources
			properties = config.configurationsAt("OutputFilter.XPath");
			List<XPathExpression> xpaths = getOutputFilter(properties);
			model.setOutputFilter(xpaths);
		} 

		return model;
	}

	/**
	 * Compiles each OutputFilter XPath with the repository namespace context so prefixed names
	 * resolve; an expression that fails to compile is logged and skipped, and no entries give an
	 * empty list.
	 */
	private static List<XPathExpression> getOutputFilter(
			List<HierarchicalConfiguration> xpaths) {
		List<XPathExpression> outputFilter = new ArrayList<XPathExpression>();

		if (xpaths != null && xpaths.size() > 0) {
			XPathFactory xpfactory = XPathFactory.newInstance();
			XPath xPath = xpfactory.newXPath();
			xPath.setNamespaceContext(new RepositoryNamespaceContext());

			String xpath = null;
			for (HierarchicalConfiguration xpathHC : xpaths) {
				try {
					xpath = xpathHC.getString(".");
					outputFilter.add(xPath.compile(xpath));
				} catch (XPathExpressionException ex) {
					LOG.warn("Cannot compile OutputFilter XPath - '" + xpath
							+ "', skipt.");
				}
			}
		}

		return outputFilter;
	}

	/**
	 * Parses each schema path with a single namespace-aware builder and returns the root elements
	 * in configuration order. A path found nowhere hands null to parse, which throws, and any
	 * failure is rethrown as the configuration exception.
	 */
	private static List<Element> getSchemas(
			List<HierarchicalConfiguration> schemaconfigs) {
		List<Element> schemaElements = new ArrayList<Element>();

		InputStream in = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			factory.setNamespaceAware(true);

			DocumentBuilder builder = factory.newDocumentBuilder();

			for (HierarchicalConfiguration schema : schemaconfigs) {
				String path = schema.getString(".");
				in = getResourceAsInputStream(path);

				Document doc = builder.parse(in);
				// Closing here frees each stream before the next is opened; the finally block only
				// covers the last one when parsing fails.
				IOUtils.closeQuietly(in);

				Element root = doc.getDocumentElement();
				schemaElements.add(root);
			}

		} catch (Exception ex) {
			throw new CSWConfigurationRuntimeException("E041001", ex.getMessage(), ex);
		} finally {
			IOUtils.closeQuietly(in);
		}

		return schemaElements;
	}

	/**
	 * Opens one stream per Schematron file keyed by its profileID attribute, and the caller must
	 * close them. A repeated profileID keeps only the last stream, and a path found nowhere maps
	 * to null.
	 */
	private static Map<String, InputStream> getSchematronInputStreams(
			List<HierarchicalConfiguration> schemaconfigs) {
		Map<String, InputStream> schematronInputStreams = new HashMap<String, InputStream>();

		try {
			for (HierarchicalConfiguration schematron : schemaconfigs) {
				String path = schematron.getString(".");
				String profileId = schematron
						.getString("[@profileID]");
				schematronInputStreams.put(profileId, getResourceAsInputStream(path));
			}

			return schematronInputStreams;
		} catch (Exception ex) {
			throw new CSWConfigurationRuntimeException("E041001", ex.getMessage(), ex);
		}
	}

	/**
	 * Opens the skeleton file named by the element's text; the caller closes it.
	 */
	private static InputStream getSchematronSkeletonInputStream(
			HierarchicalConfiguration config) {
		InputStream inputStream = null;
		try {

			String path = config.getString(".");
			inputStream = getResourceAsInputStream(path);

		} catch (Exception ex) {
			throw new CSWConfigurationRuntimeException("E041001", ex.getMessage(), ex);
		}
		return inputStream;
	}

	/**
	 * Turns Property elements into a name-to-value map from their name and value attributes; a
	 * repeated name keeps the last value, and missing attributes give null keys or values.
	 */
	private static Map<String, String> getProperties(
			List<HierarchicalConfiguration> queryablesconfigs) {
		Map<String, String> queryables = new HashMap<String, String>();
		for (HierarchicalConfiguration queryableconfig : queryablesconfigs) {
			queryables.put(queryableconfig.getString("[@name]"),
					queryableconfig.getString("[@value]"));
		}
		return queryables;
	}

	private static Returnable getReturnable(HierarchicalConfiguration config,
			String output) {

		// A null or empty output falls back to the element's outputSchema attribute.
		if ((output == null || output.length() <= 0)) {
			output = config.getString("[@outputSchema]");
		}
		Returnable returnable = new Returnable(output);
				
		// The XSLT is compiled once into Templates, from which a new Transformer can be created
		// per use. A path found nowhere only logs an error and leaves no templates, while a
		// compile error fails the read.
		String xsltfile = config.getString("XSLTFile");
		if (xsltfile != null && xsltfile.length() > 0) {

			InputStream in = null;
			try {
				in = getResourceAsInputStream(xsltfile);
				if (in != null) {
					Templates templates = TransformerFactory.newInstance()
							.newTemplates(new StreamSource(in));
					returnable.setTemplates(templates);
				} else {
					LOG.error("{" + output + "}XSLTFile - " + xsltfile + " not found.");
				}
			} catch (Throwable ex) {
				throw new CSWConfigurationRuntimeException("E041001", "{" + output
						+ "}XSLTFile - " + ex.getMessage(), ex);
			} finally {
				IOUtils.closeQuietly(in);
			}
		} else {
			LOG.warn("XSLTFile for the output {" + output + "} was not found. "
					+ "The ElementSet 'full' will be used when 'brief' or 'summary' is asked.");
		}

		// Brief, Summary and Full property maps are filled independently, each left empty when its
		// section is absent.
		List<HierarchicalConfiguration> properties = config
				.configurationsAt("Brief.Property");
		Map<String, String> brief = getProperties(properties);
		returnable.getBrief().putAll(brief);

		properties = config.configurationsAt("Summary.Property");
		Map<String, String> summary = getProperties(properties);
		returnable.getSummary().putAll(summary);

		properties = config.configurationsAt("Full.Property");
		Map<String, String> full = getProperties(properties);
		returnable.getFull().putAll(full);

		return returnable;
	}

	/**
	 * Returns null when the model has no schemas or they fail to compile; a compile failure is
	 * only logged.
	 */
	private static Schema getSchema(InformationModel model) {
		Schema schema = null;
		List<Element> schemas = model.getSchemas();
		if (schemas != null && !schemas.isEmpty()) {
			try {
				schema = XmlValidationUtilities.getSchema(schemas);
			} catch (Exception exp) {
				LOG.warn("Cannot compile the schema " + model.getName()
						+ " for validation, validation is disabled - "
						+ exp.getMessage());
			}
		}

		return schema;
	}

	/**
	 * Looks for the path on the file system first and falls back to the context class loader,
	 * returning null when neither finds it; callers own the returned stream.
	 */
	private static InputStream getResourceAsInputStream(String path)
			throws Exception {
		InputStream in = null;
		File schemaFile = new File(path);
		if (schemaFile.exists()) {
			in = new FileInputStream(schemaFile);
		} else {
			in = Thread.currentThread().getContextClassLoader()
					.getResourceAsStream(path);
		}
		return in;
	}

	/**
	 * Collects the string form of each template node's own value; a node without a value raises an
	 * exception that is rethrown as the configuration exception.
	 */
	private static List<String> getDefaultTemplates(
			List<HierarchicalConfiguration> templateList) {
		List<String> templateElements = new ArrayList<String>();
		try {
			for (HierarchicalConfiguration template : templateList) {
				String path = template.getRootNode().getValue().toString();

				templateElements.add(path);
			}
		} catch (Exception ex) {
			throw new CSWConfigurationRuntimeException("E041001", ex.getMessage(), ex);
		}
		return templateElements;
	}

	/**
	 * Parses the mapping file into a one-element list holding its root element. External general
	 * and parameter entities are switched off, entity references are left unexpanded, and
	 * normalize merges adjacent text nodes. A missing file or a parse failure raises the
	 * configuration exception.
	 */
	private static List<Element> getXMLMapping(
			String XPathMappingFile) {
		List<Element> xmlFileElements = new ArrayList<Element>();

		InputStream in = null;

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			factory.setNamespaceAware(true);
			factory.setIgnoringElementContentWhitespace(true);
			// do not resolve external entities of the mapping file
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);

			DocumentBuilder builder = factory.newDocumentBuilder();

			in = getResourceAsInputStream(XPathMappingFile);

			Document doc = builder.parse(in);
			doc.getDocumentElement().normalize();
			IOUtils.closeQuietly(in);

			Element root = doc.getDocumentElement();
			xmlFileElements.add(root);

		} catch (Exception ex) {
			throw new CSWConfigurationRuntimeException("E041001", ex.getMessage(), ex);
		} finally {
			IOUtils.closeQuietly(in);
		}

		return xmlFileElements;

	}

}
