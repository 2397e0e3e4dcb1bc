/*
 * Builds a CSW configuration file and its two helper files in a temporary folder, reads them
 * through an InputStreamConfigReader, and checks the values that
 * CSWConfigurationReader.getConfiguration derives from them. write puts each text on disk, reader
 * turns a file into an IConfigurationReader, and configuration() writes the helpers first so the
 * main file can name their absolute paths. A second test passes two readers to
 * CSWConfigurationFactory.create and checks which one supplies each value. A third test checks the
 * exception raised for a bad locale.
 */
package com.zalberio.midev.service.csw.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalberio.midev.configuration.IConfigurationReader;
import com.zalberio.midev.configuration.InputStreamConfigReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import javax.xml.namespace.QName;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * CSWConfigurationReader reads the service settings, information models and harvesters of a CSW
 * configuration file; CSWConfigurationFactory merges several.
 */
public class CSWConfigurationReaderTest {

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so the fixed file names used
     * below never meet a file left by another test.
     */
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    /**
     * QName equality compares only the namespace URI and the local part, so the prefix here does
     * not affect the lookup of the Record model.
     */
    private static final QName RECORD = new QName("http://www.opengis.net/cat/csw/2.0.2", "Record", "csw");

    /**
     * TemporaryFolder.newFile throws if the name already exists, so each name can be written only
     * once per test; this is why configuration() is called at most once in a test.
     */
    private File write(final String name, final String text) throws Exception {
        final File file = m_folder.newFile(name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * The stream is closed by try-with-resources as soon as the constructor returns, so the
     * returned reader is used only after its source is closed.
     */
    private static IConfigurationReader reader(final File file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            return new InputStreamConfigReader(in);
        }
    }

    private File configuration() throws Exception {
        // Holds one entry whose key is title; readsAConfigurationFile later looks up its xpath
        // child through getXPathMapping.
        final File mapping = write("mapping.xml",
                "<Mapping><Entry><key>title</key><xpath>/md/title</xpath></Entry></Mapping>");
        final File xslt = write("brief.xsl", "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
                + "<xsl:template match='/'><brief/></xsl:template></xsl:stylesheet>");
        // Several values carry surrounding spaces, trailing slashes or no slash at all, so that
        // the asserts can show how they are normalised; the second model, Map, has no namespace
        // and an unrecognised capability type.
        return write("csw.xml", "<CSWConfiguration>"
                + "<RepositoryURL>" + m_folder.getRoot() + "/repository</RepositoryURL>"
                + "<Locale>de_CH</Locale>"
                + "<XPathMappingFile>" + mapping + "</XPathMappingFile>"
                + "<InsertBasePath> /catalog/insert/ </InsertBasePath>"
                + "<SoapServiceURI>http://localhost/csw</SoapServiceURI>"
                + "<RepositoryAdministrator username='admin' password=' secret '/>"
                + "<EnableTransaction>false</EnableTransaction>"
                + "<ServiceMetadata><ServiceIdentification><Title>Test catalogue</Title></ServiceIdentification></ServiceMetadata>"
                + "<InformationModelList>"
                + "<InformationModel name='Record' namespace='http://www.opengis.net/cat/csw/2.0.2' prefix='csw' friendlyName='Records'>"
                + "<CapabilityType>persistent</CapabilityType>"
                + "<CoreQueryables><Property name='Title' value='/csw:Record/dc:title'/></CoreQueryables>"
                + "<AdditionalQueryables><Property name='Keyword' value='/csw:Record/dc:subject'/></AdditionalQueryables>"
                + "<CoreReturnable><XSLTFile>" + xslt + "</XSLTFile><Brief><Property name='Title' value='dc:title'/></Brief></CoreReturnable>"
                + "<OutputFilter><XPath>/Record/secret</XPath></OutputFilter>"
                + "</InformationModel>"
                + "<InformationModel name='Map' prefix='mi'><CapabilityType>odd</CapabilityType></InformationModel>"
                + "</InformationModelList>"
                + "<PBBIHarvest><HarvesterList><Harvester class='a.B'><Property name='interval' value='60'/></Harvester></HarvesterList>"
                + "<PBBIHarvestRequestFolder>requests</PBBIHarvestRequestFolder></PBBIHarvest>"
                + "</CSWConfiguration>");
    }

    @Test
    public void readsAConfigurationFile() throws Exception {
        final CSWConfiguration config = CSWConfigurationReader.getConfiguration(reader(configuration()));

        assertEquals(new Locale("de", "CH"), config.getLocale());
        // " /catalog/insert/ " loses both its spaces and its trailing slash.
        assertEquals("/catalog/insert", config.getInsertBasePath());
        assertEquals("http://localhost/csw/", config.getSoapServiceURI());
        assertEquals("admin", config.getRepositoryAdminName());
        // The password attribute " secret " is trimmed.
        assertEquals("secret", config.getRepositoryAdminPwd());
        assertFalse(config.isTransactionEnabled());
        // The file has no RegisterNamespace element, so true is the value used when it is absent.
        assertTrue(config.isRegisterNamespace());
        assertEquals("Test catalogue", config.getServiceIdentification().getString("Title"));
        assertEquals("/md/title", config.getXPathMapping().get("title").get("xpath"));

        final InformationModel record = config.getInformationModel(RECORD);
        assertEquals("Records", record.getFriendlyName());
        assertEquals(CapabilityType.PERSISTENT, record.getCapabilityType());
        // The Keyword entry comes from AdditionalQueryables yet is found through getQueryables,
        // while only Keyword is listed as an additional name.
        assertEquals("/csw:Record/dc:subject", record.getQueryables().get("Keyword"));
        assertEquals(Arrays.asList("Keyword"), record.getAdditionalQueryableNames());
        final Returnable core = record.getReturnable(Returnable.CORE_OUTPUTSCHEMA);
        assertNotNull(core.getTemplates());
        assertEquals("dc:title", core.getBrief().get("Title"));
        assertEquals(1, record.getOutputFilter().size());
        // Map declares no namespace, so it is found under the empty namespace URI; the capability
        // text odd yields UNKNOWN instead of an error.
        assertEquals(CapabilityType.UNKNOWN, config.getInformationModel(new QName("", "Map", "mi")).getCapabilityType());

        assertEquals("a.B", config.getHarvesters().get(0).getClassRef());
        assertEquals("60", config.getHarvesters().get(0).getProperties().get("interval"));
        // The relative folder name requests is returned with a leading slash.
        assertEquals("/requests", config.getPBBIHarvestRequestFolder());
    }

    @Test
    public void mergesTheBlanksOfTheFirstFromTheNext() throws Exception {
        final File extra = write("extra.xml", "<CSWConfiguration><Locale>fr_FR</Locale>"
                + "<RestServiceURI>http://localhost/rest</RestServiceURI></CSWConfiguration>");
        final CSWConfiguration config = new CSWConfigurationFactory().create(
                Arrays.asList(reader(configuration()), reader(extra)));
        // Both files set a locale, and the first reader's de_CH is kept, so later readers fill
        // only the values the first leaves unset.
        assertEquals(new Locale("de", "CH"), config.getLocale());
        // Only the second file sets a REST URI; it is taken from there and gains a trailing slash.
        assertEquals("http://localhost/rest/", config.getRestServiceURI());
        assertNotNull(config.getInformationModel(RECORD));
        // Neither file sets a search base path, so the merged value stays null.
        assertNull(config.getSearchBasePath());
    }

    @Test
    public void rejectsABadLocale() throws Exception {
        try {
            // The root element is C rather than CSWConfiguration, yet the reported failure is
            // about the locale, and the message carries the rejected text en.
            CSWConfigurationReader.getConfiguration(reader(write("bad.xml", "<C><Locale>en</Locale></C>")));
            fail("accepted the locale en");
        } catch (final CSWConfigurationRuntimeException e) {
            assertEquals("Invalid CSW configuration: en", e.getMessage());
        }
    }
}
