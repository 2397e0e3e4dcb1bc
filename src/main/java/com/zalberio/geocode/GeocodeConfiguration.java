/*
 * Builds and holds the geocoding service description: service name, custom objects, operations per
 * country, engines and match-mode overrides, read once from an XML configuration file plus a set
 * of local capability elements. getInstance builds the single shared instance under a class lock,
 * and reset forces a rebuild. The constructor loads the XML from the configuration location or the
 * classpath, then fills each part in turn, with the local elements feeding operation support
 * levels, match overrides and engines. Later queries filter the stored OperationFilter list by
 * country and operation name, and filter or trim the engine list by country.
 */
package com.zalberio.geocode;

import com.zalberio.geocode.api.CustomObject;
import com.zalberio.geocode.api.DataType;
import com.zalberio.geocode.api.Dictionary;
import com.zalberio.geocode.api.FieldsMatching;
import com.zalberio.geocode.api.GeocodeEngine;
import com.zalberio.geocode.api.InputParam;
import com.zalberio.geocode.api.Operation;
import com.zalberio.geocode.api.OutputParam;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.api.SupportLevelDescriptor;
import com.zalberio.geocode.util.ConfigurationManager;
import com.zalberio.geocode.util.GeocoderPreferencesFactory;
import com.zalberio.geocode.util.OverridablePreferences;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.SerializationUtils;
import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Geocode Configuration class. Retrieves and stores configuration information from xml file.
 */
public class GeocodeConfiguration {
    private static final String xmlConfigFileName = "configuration.xml";
    final private static Logger logger = LoggerFactory.getLogger(GeocodeCapabilitiesResponse.class);


    // service configuration attributes
    public static final String CUSTOMOBJECTS = "customobjects";
    public static final String CUSTOMOBJECT = "customobject";
    public static final String OPERATIONS = "operations";
    public static final String GEOCODING_ENGINES = "geocodingEngines";
    public static final String GEOCODING_ENGINE = "geocodingEngine";

    public static final String OPERATION = "operation";
    public static final String CUSTOM_VALUES = "customValues";
    public static final String CUSTOM_VALUE = "customValue";

    public static final String NAME = "name";
    public static final String DESCRIPTION = "description";
    public static final String INPUT_PARAM = "inputParam";
    public static final String OUTPUT_PARAM = "outputParam";
    public static final String TYPE = "type";
    public static final String BASE = "base";
    public static final String DEFVAL = "defval";
    public static final String HIGHVAL = "highval";
    public static final String LOWVAL = "lowval";
    public static final String OPTIONAL = "optional";


    public static final String VINTAGE = "vintage";
    public static final String VERSION = "version";


    public static final String ONEOF = "oneof";
    public static final String SUPPORTED_COUNTRIES = "supportedCountries";
    public static final String SUPPORTED_DICTIONARIES = "supportedDictionaries";
    public static final String UNSUPPORTED_OPERATIONS = "unsupportedOperations";
    public static final String MATCH_MODE_OVERRIDE = "matchModeOverride";

    public static final String MUST_MATCH_INPUT = "INPUT";
    public static final String MUST_MATCH_POSTCODE = "POSTCODE";
    public static final String MUST_MATCH_STREET = "STREET";
    public static final String MUST_MATCH_NUMBER = "NUMBER";
    public static final String MUST_MATCH_AREA1 = "AREA1";
    public static final String MUST_MATCH_AREA2 = "AREA2";
    public static final String MUST_MATCH_AREA3 = "AREA3";
    public static final String MUST_MATCH_AREA4 = "AREA4";

    public static final String MEMBER = "member";

    public static final String PRIMARY_COUNTRY = "primaryCountry";


    /**
     * Pseudo-country key for the descriptor that merges every local without custom values;
     * getSupportedCountries strips it from its result.
     */
    private static final String BASE_COUNTRY = "XXX";
    private String            serviceName;
    private String            serviceDesc;
    private List<CustomObject> customObjects      = new ArrayList<CustomObject>();
    private List<GeocodeEngine> engines = new ArrayList<GeocodeEngine>();

    private Set<String> supportedCountries     = new HashSet<String>();

    /**
     * Country code (upper case) to the match-field override taken from that country's local
     * element; wrapped unmodifiable in the constructor.
     */
    private Map<String, FieldsMatching>     customMatchingMap;

    // postcode (1) | areas (2) | streets (4) | points (8)
    private static final int COMPLETE_DATA_TYPES = 15;
    /**
     * One entry per country and operation that has at least one support level, plus the XXX
     * entries; the source list for filterByCountry.
     */
    List<OperationFilter> allOperationsByCountry;

    private static GeocodeConfiguration configuration;

    /**
     * Set only after a constructor call succeeds, so a failed build leaves it false and the next
     * getInstance call tries again.
     */
    private static final AtomicBoolean configIsCreated = new AtomicBoolean(false);

    /**
     * Retrieve the one and only GeocodeConfiguration object
     * @return the only GeocodeConfiguration object
     * @throws GeocodingException if the configuration could not be loaded
     */
    public static GeocodeConfiguration getInstance() throws GeocodingException{
        // The flag is set only once the configuration has been built; every later call returns
        // the stored instance.
        synchronized (GeocodeConfiguration.class) {
            if (!configIsCreated.get()) {
                // If the constructor throws, neither the field nor the flag is touched, so the
                // previous instance stays as it was.
                configuration = new GeocodeConfiguration();
                configIsCreated.set(true);
            }
        }

        return configuration;
    }

    public static void reset() throws GeocodingException{
        // Clearing the flag before calling getInstance makes it build a new instance from the
        // current files; callers that kept the old reference still see the old data.
        configIsCreated.set(false);
        getInstance();
    }

    /**
     * Default Private Constructor used only by this.getinstance()
     */
    private GeocodeConfiguration() throws GeocodingException {
        // parse the xml file
        // use the file in the configuration location if present, otherwise the one bundled in the jar
        XMLConfiguration xmlConfiguration;

        // The file is looked up as configuration.xml inside the directory that Geocoder reports;
        // when it is absent the copy on the classpath root is used instead.
        File  xmlConfigFile = new File(Geocoder.getConfigurationLocation().toAbsolutePath().toString(),xmlConfigFileName);

        try {
            if ( xmlConfigFile != null && xmlConfigFile.exists()) {
                xmlConfiguration = new XMLConfiguration(xmlConfigFile);
            } else {
                xmlConfiguration = new XMLConfiguration();
                InputStream                         inputStream = this.getClass().getResourceAsStream("/"+xmlConfigFileName);
                if (inputStream == null) {
                    // No file on disk and no classpath resource: the build fails with an internal
                    // error rather than running with an empty configuration.
                    throw new GeocodingException(String.format("Configuration file %s at %s could not find", xmlConfigFileName, Geocoder.getConfigurationLocation().toAbsolutePath().toString() ),ExceptionCode.INTERNAL_ERROR);
                }
                try {
                    xmlConfiguration.load(inputStream);
                } finally {
                    // The stream is closed whether or not load succeeded; a failure to close is
                    // only logged, so it never hides a parse error.
                    try {
                        inputStream.close();
                    } catch (IOException ioe) {
                        logger.debug("Unable to close the configuration stream", ioe);
                    }
                }
            }
        } catch (ConfigurationException ce) {
            logger.debug("Configuration Exception while attempting to parse the xml configuration file {}",xmlConfigFile, ce);
            // Any parse failure, from either source, is wrapped as an internal-error
            // GeocodingException with the cause kept.
            throw new GeocodingException(String.format("Configuration file %s at %s could not be parsed", xmlConfigFileName, Geocoder.getConfigurationLocation()),ExceptionCode.INTERNAL_ERROR, ce);
        }

        List<Element> localGeocoders;
        try {
            // The local capability elements are read before any part is built, because operations,
            // match overrides and engines all depend on them.
            localGeocoders = ConfigurationManager.collectAllLocalCapabilitiesFiles();
        } catch (IOException ex) {
            logger.debug("Unable to read local configuration xml file {}", ex);
            throw new GeocodingException(ex.getMessage(),ExceptionCode.INTERNAL_ERROR, ex);
        }


        serviceName = xmlConfiguration.getString(NAME);
        serviceDesc = xmlConfiguration.getString(DESCRIPTION);
        customObjects = getCustomObjectsFromNode(getConfig(CUSTOMOBJECTS, xmlConfiguration));
        // Must run after customObjects is set, since it writes preference defaults into the
        // members just parsed.
        updateCustomObjectsFromPreferences(customObjects, GeocoderPreferencesFactory.getDefaultPreferences());

        // getConfig returns null unless exactly one operations node exists, and this method needs
        // a non-null node.
        allOperationsByCountry = getSupportedOperationFromNode(getConfig(OPERATIONS, xmlConfiguration),localGeocoders);

        customMatchingMap = Collections.unmodifiableMap(buildCustomMatchModeOverrideMap(localGeocoders));
        XMLConfiguration engineConfig = ConfigurationManager.collectAllMatches(localGeocoders);
        if (!engineConfig.isEmpty() ) {
            // When the collected match configuration is empty, engines keeps its initial empty
            // list, so getEngines returns nothing.
            engines = getGeocodingEnginesFromNode(getConfig(GEOCODING_ENGINES, engineConfig));
        } else {
            logger.debug("engines are empty ****");

        }

    }

    /**
     * For each operation node it builds one Operation, then asks buildSupportLevelDescriptors for
     * the support levels per country key and adds an OperationFilter for each key that has at
     * least one level. It also records every country seen, including XXX, in supportedCountries.
     * Because the map is a HashMap, the order of the returned filters isn't fixed.
     */
    public   List<OperationFilter> getSupportedOperationFromNode(HierarchicalConfiguration node, List<Element>localGeocoders) {
        List<OperationFilter> operations_desc = new ArrayList<OperationFilter>();

        for (HierarchicalConfiguration operationNode : node.configurationsAt(OPERATION)) {
            Operation operation = new GeocodeOperation();
            operation.setName(operationNode.getString(NAME));

            List<InputParam> inputParams = new ArrayList<InputParam>();
            List<InputParam> optionalInputParams = new ArrayList<InputParam>();
            List<InputParamWrapper> inputParamWrappers = getInputParamWrappersFromNode(operationNode);
            // The optional flag from each wrapper decides the list: optional="true" goes to the
            // optional inputs, a missing flag counts as required.
            for (InputParamWrapper wrapper : inputParamWrappers) {
                if (wrapper.isOptional) {
                    optionalInputParams.add(wrapper.inputParam);
                } else {
                    inputParams.add(wrapper.inputParam);
                }
            }
            operation.setRequiredInput(inputParams);
            operation.setOptionalInput(optionalInputParams);
            List<OutputParam> outputParams = getOutputParamsFromNode(operationNode);
            operation.setOutput(outputParams);



            Map<String,List<SupportLevelDescriptor>> descriptors = buildSupportLevelDescriptors(localGeocoders,operation.getName());
            // Keys look like "USA0", "GBR1" or "XXX": the first three characters are the country
            // and a trailing "1" marks a local with custom values, so country codes are expected
            // to be three characters.
            for (String country : descriptors.keySet()) {

                String localCountry = country.substring(0,3);
                boolean hasCustom = country.endsWith("1");

                // The same Operation object is reused for every key; OperationFilter copies it, so
                // each filter keeps the levels set for its own key.
                operation.setLevelsOfSupport(descriptors.get(country));
                // A custom local whose customValue entries name other operations yields an empty
                // list, so no filter is added for it, though its country is still recorded below.
                if (operation.getLevelsOfSupport().size() != 0) {
                    operations_desc.add(new OperationFilter(localCountry, hasCustom, operation));
                }

                supportedCountries.add  (localCountry);
            }

        }



        return operations_desc;
    }



    /**
     * Maps each country key to the support levels of one operation. Locals without customValues
     * produce "CODE0" entries and add their countries to the base list; locals with customValues
     * produce "CODE1" entries. Example: local A lists "usa, can" with no custom values and local B
     * lists "gbr" with customValues, giving USA0, CAN0, GBR1, plus XXX with one descriptor over
     * [USA, CAN]. A later local with the same key replaces the earlier entry.
     */
    Map<String,List<SupportLevelDescriptor>>  buildSupportLevelDescriptors(List<Element>locals, String operation) {
        Map<String,List<SupportLevelDescriptor>> supportLevelDescriptors = new HashMap<String, List<SupportLevelDescriptor>>();

        // Lowercased so it matches the lowercased tokens from unsupportedOperations and from each
        // customValue's operations list.
        operation=operation.toLowerCase();

        List<String> baseCountries = new ArrayList<String>();

        if (locals != null) {
            // there are more than the local XXX generic one
            for (Element local : locals) {

                ArrayList<String>   unsupportedOperations                                       = new ArrayList<String>(breakAndLowercaseString(local.getChildText(UNSUPPORTED_OPERATIONS)));
                // A local that lists this operation as unsupported adds nothing, not even its
                // countries to the base list.
                if (unsupportedOperations.contains(operation)) {
                    // not a configuration to "collect"
                    continue;
                }
                ArrayList<String>   localCountryList = new ArrayList<String>(breakAndUppercaseString(local.getChildText(SUPPORTED_COUNTRIES)));
                // see if there are custom values for this one
                Element custom = local.getChild(CUSTOM_VALUES);

                if (custom == null) {
                    // there are no custom values so this is part of the "base" in our core table.  Each gets its own name
                    baseCountries.addAll(localCountryList);
                    for (String country : localCountryList) {
                        // custom is null here, so customDescriptors falls through to
                        // noCustomDescriptors and returns one descriptor covering this local's
                        // whole country list.
                        supportLevelDescriptors.put(country.toUpperCase()+"0", customDescriptors(custom,operation,localCountryList));
                    }
                } else {
                    for (String country : localCountryList) {
                        supportLevelDescriptors.put(country.toUpperCase()+"1", customDescriptors(custom,operation,localCountryList));
                    }
                }
            }
        }
        // Always added, even with no locals, in which case it covers an empty country list.
        supportLevelDescriptors.put(BASE_COUNTRY,customDescriptors(null,operation,baseCountries));
        return  supportLevelDescriptors;
    }

    /**
     * Builds one GeocodeMatchFields per local that has a matchModeOverride and maps it to each of
     * that local's supported countries. Tokens are uppercased, so "street, postcode" turns on
     * street name and post code 1 matching; unknown tokens are ignored. Countries of one local
     * share the same object, and a later local overrides an earlier one for the same country.
     */
    Map<String,FieldsMatching>    buildCustomMatchModeOverrideMap(List<Element>locals) {
        Map<String,FieldsMatching> matchingMap = new HashMap<String, FieldsMatching>();

        if (locals != null) {
            // there are more than the local XXX generic one
            for (Element local : locals) {

                ArrayList<String>   customMustMatch                                       = new ArrayList<String>(breakAndUppercaseString(local.getChildText(MATCH_MODE_OVERRIDE)));
                if (customMustMatch.isEmpty()) {
                    // not a configuration to "collect"
                    continue;

                }
                GeocodeMatchFields mustMatch = new GeocodeMatchFields();
                if (customMustMatch.contains(MUST_MATCH_INPUT)) {
                    mustMatch.setMatchOnInputFields(true);
                }
                if (customMustMatch.contains(MUST_MATCH_NUMBER)) {
                    mustMatch.setMatchOnAddressNumber(true);
                }
                if (customMustMatch.contains(MUST_MATCH_STREET)) {
                    mustMatch.setMatchOnStreetName(true);
                }
                if (customMustMatch.contains(MUST_MATCH_POSTCODE)) {
                    mustMatch.setMatchOnPostCode1(true);
                }
                if (customMustMatch.contains(MUST_MATCH_AREA1)) {
                    mustMatch.setMatchOnAreaName1(true);
                }
                if (customMustMatch.contains(MUST_MATCH_AREA2)) {
                    mustMatch.setMatchOnAreaName2(true);
                }
                if (customMustMatch.contains(MUST_MATCH_AREA3)) {
                    mustMatch.setMatchOnAreaName3(true);
                }
                if (customMustMatch.contains(MUST_MATCH_AREA4)) {
                    mustMatch.setMatchOnAreaName4(true);
                }
                ArrayList<String>   localCountryList = new ArrayList<String>(breakAndUppercaseString(local.getChildText(SUPPORTED_COUNTRIES)));
                for (String country : localCountryList) {
                    matchingMap.put(country.toUpperCase(), mustMatch);
                }
            }
        }



        return  matchingMap;
    }

    /**
     * Used for base locals and for the XXX entry: a single descriptor with no base object and no
     * changed inputs or outputs, only the countries and their data level.
     */
    List<SupportLevelDescriptor>   noCustomDescriptors(List<String> localCountryList) {
        List<SupportLevelDescriptor> descriptors = new ArrayList<SupportLevelDescriptor>();
        SupportLevelDescriptor descriptor = new SupportLevel();
        descriptor.setCountries(localCountryList);
        determineDataSupportLevel(descriptor);
        // the base is the base, no more info needed
        descriptors.add(descriptor);
        return descriptors;
    }


    /**
     * With a customValues element, returns one descriptor per customValue whose operations list
     * contains this operation, each with its base object, data level and any changed inputs and
     * outputs. Without one, returns the single plain descriptor from noCustomDescriptors. A
     * customValues element with no entry for this operation gives an empty list.
     */
    List<SupportLevelDescriptor>   customDescriptors(Element custom, String operation,List<String> localCountryList) {
        List<SupportLevelDescriptor> descriptors = new ArrayList<SupportLevelDescriptor>();

        if (custom != null) {
            for (Object customValue : custom.getChildren(CUSTOM_VALUE)) {
                Element customEl = (Element)customValue;

                List<String> operations = breakAndLowercaseString(customEl.getChildText("operations"));
                if (!operations.contains(operation)) {
                    // ignore it, not for this operation
                    continue;
                }
                SupportLevelDescriptor sld = new SupportLevel();
                sld.setBaseObject(customEl.getChildText(BASE));
                sld.setCountries(localCountryList);

                determineDataSupportLevel(sld);

                List inputs = customEl.getChildren(INPUT_PARAM);
                List<InputParam> optionalInputs = new ArrayList<InputParam>();
                List<InputParam> requiredInputs = new ArrayList<InputParam>();
                List<OutputParam> outputParams = new ArrayList<OutputParam>();


                if (inputs != null) {
                    for (Object input : inputs) {
                        Element inputEl = (Element)input;
                        InputParam ip = buildInputParamFromElement(inputEl);

                        String isOPt = inputEl.getChildText(OPTIONAL);
                        // Only the text "true" in any letter case marks the input as optional;
                        // anything else, or no optional child, makes it required.
                        if ( isOPt!=null && "true".equalsIgnoreCase(isOPt)) {
                            optionalInputs.add(ip);
                        } else {
                            requiredInputs.add(ip);
                        }
                    }
                    // Changed input lists are set only when non-empty, so a customValue without
                    // inputs leaves the descriptor's inputs as they were.
                    if (!optionalInputs.isEmpty()) {
                        sld.setUpdatedOptionalInput(optionalInputs);
                    }
                    if (!requiredInputs.isEmpty()) {
                        sld.setUpdatedRequiredInput(requiredInputs);
                    }
                }
                List outputs = customEl.getChildren(OUTPUT_PARAM);
                if (outputs != null) {
                    for (Object output : outputs) {
                        outputParams.add(buildOutputParamFromElement((Element)output));
                    }

                    if (!outputParams.isEmpty()) {
                        sld.setUpdatedOptionalOutput(outputParams);
                    }
                }

                descriptors.add(sld);
            }
        } else {
            descriptors = noCustomDescriptors(localCountryList);
        }


        return descriptors;
    }


    /**
     * ORs one bit per data category supported by any dictionary of any listed country: points 8,
     * streets 4, either post code 1, any area name 2. Example: dictionaries with STREET and
     * POST_CODE_1 give 4|1 = 5. The level is written after each data type, so if no listed country
     * has a dictionary entry it is never set.
     */
    private void determineDataSupportLevel(SupportLevelDescriptor supportLevelDescriptor) {
        int dataHash = 0;

        for (String country: supportLevelDescriptor.getCountries() ) {
            // Countries without an entry in the dictionary map add nothing to the level.
            if (!ConfigurationManager.getDictionaryMap().containsKey(country)) {
                continue;
            }
            for (Dictionary dictionary: (List<Dictionary>) (List) ConfigurationManager.getDictionaryMap().get(country)) {
                for (CountrySupport support: dictionary.getCountrySupportInformation()) {
                    for (DataType type : support.getSupportedDataTypes()) {
                        // accumulate one bit per supported data category
                        switch (type) {
                            case POINT: dataHash |= 8; break;
                            case STREET: dataHash |= 4;break;
                            case POST_CODE_1: dataHash |= 1;break;
                            case POST_CODE_2: dataHash |= 1;break;
                            case AREA_NAME_1: dataHash |= 2;break;
                            case AREA_NAME_2: dataHash |= 2;break;
                            case AREA_NAME_3: dataHash |= 2;break;
                            case AREA_NAME_4: dataHash |= 2;break;
                        }
                        supportLevelDescriptor.setSupportedDataLevel(dataHash);

                        // All four categories are already present, so further dictionaries can't
                        // change the value.
                        if (dataHash == COMPLETE_DATA_TYPES) {
                            return;
                        }
                    }
                }
            }
        }




    }

    /**
     * Returns the sub-configuration only when exactly one child of that name exists at the root;
     * zero or several give null.
     */
    private HierarchicalConfiguration getConfig(String name,XMLConfiguration node) {
        if (node.getRootNode().getChildrenCount(name)==1) {
            return node.configurationAt(name);
        } else {
            return null;
        }
    }

    /**
     * Inside the try blocks, configurationAt throws IllegalArgumentException when the key doesn't
     * select exactly one node, so a member with no inputParam or outputParam, or with several, is
     * kept without it.
     */
    private CustomObjectMember getCustomObjectMemberFromNode(HierarchicalConfiguration node) {
        CustomObjectMember member = new CustomObjectMember();
        member.setName(node.getString(NAME));
        InputParam inputParam;
        OutputParam outputParam;
        try {
            inputParam = getInputParamFromNode(node.configurationAt(INPUT_PARAM));

            member.setInput(inputParam);
        } catch (IllegalArgumentException iae) {
            // ignore. will skip if there isn't one
        }
        try {
            outputParam = getOutputParamFromNode(node.configurationAt(OUTPUT_PARAM));
            member.setOutput(outputParam);
        }catch (IllegalArgumentException iae) {
            // ignore. will skip if there isn't one
        }


        return member;
    }

    List<OutputParam> getOutputParamsFromNode(HierarchicalConfiguration node) {
        List<OutputParam> outputParams = new ArrayList<OutputParam>();
        for (HierarchicalConfiguration outputParamNode : node.configurationsAt(OUTPUT_PARAM)) {
            outputParams.add(getOutputParamFromNode(outputParamNode));
        }
        return outputParams;
    }

    /**
     * Reads name, type and description from a parsed configuration node; null gives null.
     */
    OutputParam getOutputParamFromNode(HierarchicalConfiguration node) {
        if (node == null) {
            return null;
        }
        OutputParam outputParam = new OutputParameter();
        outputParam.setName(node.getString(NAME));
        outputParam.setType(node.getString(TYPE));
        outputParam.setDescription(node.getString(DESCRIPTION));


        return outputParam;
    }


    List<InputParamWrapper> getInputParamWrappersFromNode(HierarchicalConfiguration node) {
        List<InputParamWrapper> inputParams = new ArrayList<InputParamWrapper>();
        for (HierarchicalConfiguration inputParamNode : node.configurationsAt(INPUT_PARAM)) {
            inputParams.add(getInputParamWrapperFromNode(inputParamNode));
        }
        return inputParams;
    }

    InputParamWrapper getInputParamWrapperFromNode(HierarchicalConfiguration node) {
        // The optional flag defaults to false when the node has no optional key.
        return new InputParamWrapper(getInputParamFromNode(node), node.getBoolean(OPTIONAL, false));
    }

    /**
     * Pairs a parsed input with its optional flag so getSupportedOperationFromNode can sort inputs
     * into required and optional lists.
     */
    private class InputParamWrapper {
        final InputParam inputParam;
        final boolean    isOptional;
        public InputParamWrapper(InputParam inputParam, boolean isOptional) {
            this.inputParam = inputParam;
            this.isOptional = isOptional;
        }
    }

    /**
     * Reads name, type, description, default and the low and high bounds; null gives null. For
     * type "oneof" in any letter case, each allowedValues entry becomes an allowed value whose
     * description is the value itself.
     */
    private InputParam getInputParamFromNode(Configuration node) {
        if (node == null) {
            return null;
        }
        InputParam inputParam = new InputParameter();
        inputParam.setName(node.getString(NAME));
        inputParam.setType(node.getString(TYPE));
        inputParam.setDescription(node.getString(DESCRIPTION));


        inputParam.setDefaultValue(node.getString(DEFVAL));
        inputParam.setLowBoundary(node.getString(LOWVAL));
        inputParam.setHighBoundary(node.getString(HIGHVAL));


        if (ONEOF.equalsIgnoreCase(inputParam.getType())) {

            List<Pair<String,String>> allowed = new ArrayList<Pair<String,String>>();
            for (String str : node.getStringArray("allowedValues")) {
                allowed.add(new Pair<String, String>(str,str));
            }

            inputParam.setAllowedValuesWithDescriptions(allowed);
        }


        return inputParam;
    }

    /**
     * Same mapping as getInputParamFromNode but from a JDOM element, taking each allowedValues
     * child's trimmed text as both the value and its description.
     */
    private InputParam buildInputParamFromElement(Element element) {
        InputParam inputParam = new InputParameter();
        inputParam.setName(element.getChildText(NAME));
        inputParam.setType(element.getChildText(TYPE));
        inputParam.setDescription(element.getChildText(DESCRIPTION));

        inputParam.setDefaultValue(element.getChildText(DEFVAL));
        inputParam.setLowBoundary(element.getChildText(LOWVAL));
        inputParam.setHighBoundary(element.getChildText(HIGHVAL));


        if (ONEOF.equalsIgnoreCase(inputParam.getType())) {

            List<Pair<String,String>> allowed = new ArrayList<Pair<String,String>>();
            List<Element>values =  element.getChildren("allowedValues");
            for (Element value:values) {
                String txt = value.getTextTrim();
                allowed.add(new Pair<String, String>(txt,txt));
            }
            inputParam.setAllowedValuesWithDescriptions(allowed);
        }


        return inputParam;
    }
    private OutputParam buildOutputParamFromElement(Element element) {
        OutputParam outputParam = new OutputParameter();
        outputParam.setName(element.getChildText(NAME));
        outputParam.setType(element.getChildText(TYPE));
        outputParam.setDescription(element.getChildText(DESCRIPTION));
        return outputParam;
    }

    private List<String> breakAndUppercaseString(String str) {
        ArrayList<String> list = new ArrayList<String>();

        if (str == null) {
            return list;
        }
        // Splits on commas and spaces together, so "usa, can" gives [USA, CAN] and empty tokens
        // are dropped; a null string gives an empty list.
        StringTokenizer pieces = new StringTokenizer(str,", ");
        while (pieces.hasMoreTokens()) {
            list.add(pieces.nextToken().toUpperCase());
        }

        return list;
    }

    private List<String> breakAndLowercaseString(String str) {
        ArrayList<String> list = new ArrayList<String>();

        if (str == null) {
            return list;
        }
        // Same tokenizing as breakAndUppercaseString but lowercased, used for operation names.
        StringTokenizer pieces = new StringTokenizer(str,", ");
        while (pieces.hasMoreTokens()) {
            list.add(pieces.nextToken().toLowerCase());
        }

        return list;
    }

    private List<String> breakString(String str) {
        ArrayList<String> list = new ArrayList<String>();

        if (str == null) {
            return list;
        }
        // Splits on commas only and keeps spaces, empty pieces and order: "a, b" gives ["a", "
        // b"]. Used for the engine's dictionary ordering.
        String[] pieces = str.split(",");
        for (String piece :pieces) {
            list.add(piece);
        }

        return list;
    }

    /**
     * One country's view of an operation: the three-character country code, whether it came from a
     * local with custom values, and a private copy of the operation.
     */
    public class OperationFilter {
        private boolean custom;
        private String  country;
        private Operation operation;

        public OperationFilter(String country, boolean custom, Operation operation) {
            this.country = country;
            this.custom = custom;
            this.operation = newInstance(operation);
        }



        /**
         * Copies the name, inputs, output and support levels onto a new GeocodeOperation, so later
         * changes to the source object's fields don't reach this filter.
         */
        private Operation newInstance(Operation operation) {
            Operation local  = new GeocodeOperation();

            local.setRequiredInput(operation.getRequiredInput());
            local.setLevelsOfSupport(operation.getLevelsOfSupport());
            local.setName(operation.getName());
            local.setOptionalInput(operation.getOptionalInput());
            local.setOutput(operation.getOutput());

            return local;
        }

        public String getCountry() {
            return country;
        }

        public boolean isCustom() {
            return custom;
        }

        public Operation getOperation() {
            return operation;
        }
    }



    /**
     * Filters first by country, then by operation name; an empty or null value for either skips
     * that filter.
     */
    public List<Operation>  getSupportedOperations(String country, String operation) {
         // get the country

        List<Operation> operationList =  filterByCountry(country);

        // get the operation

        operationList = filterByOperation(operation,operationList);
        return operationList;
    }



    private List<Operation>  filterByCountry(String country) {
        List<Operation> local = new ArrayList<Operation>();
        // With no country given, returns custom entries and the XXX entries, which already merge
        // every base country, rather than each base country's own entry.
        if (country == null || country.isEmpty()) {
            for (OperationFilter  filter : allOperationsByCountry) {
                if (filter.isCustom() || filter.getCountry().equals(BASE_COUNTRY)) {
                    local.add(filter.getOperation());
                }
            }
        } else {
            for (OperationFilter filter : allOperationsByCountry) {
                // For a given country, both its base ("0") and custom ("1") entries match,
                // compared case-insensitively.
                if (filter.getCountry().equalsIgnoreCase(country)) {
                    local.add(filter.getOperation());
                }
            }
        }
        return local;
    }

    private List<Operation>  filterByOperation(String operation, List<Operation> operationList) {
        if (operation == null || operation.isEmpty()) {
            return operationList;
        }
        // get the operation
        List<Operation> local = new ArrayList<Operation>();
        if (operationList != null) {
            for (Operation localOperation : operationList) {
                // Names are compared ignoring case, so "Geocode" and "geocode" select the same
                // operation.
                if (localOperation.getName().equalsIgnoreCase(operation)) {
                    local.add(localOperation);
                }
            }
        }
        return local;
    }





    /**
     * Builds one GeocodingEngine per geocodingEngine node with name, vintage, version, primary
     * country, uppercased supported countries and dictionary ordering; a null node gives an empty
     * list.
     */
    List<GeocodeEngine> getGeocodingEnginesFromNode(HierarchicalConfiguration node) {
        List<GeocodeEngine> enginesFromNode = new ArrayList<GeocodeEngine>();
        if (node == null) {
            return enginesFromNode;
        }
        for (HierarchicalConfiguration engineNode : node.configurationsAt(GEOCODING_ENGINE)) {
            GeocodingEngine engine = new GeocodingEngine();

            engine.setName(engineNode.getString(NAME));
            engine.setVintage(engineNode.getString(VINTAGE));
            engine.setVersion(engineNode.getString(VERSION));
            engine.setPrimaryCountry(engineNode.getString(PRIMARY_COUNTRY));
            engine.setSupportedCountries(breakAndUppercaseString(engineNode.getString(SUPPORTED_COUNTRIES)));
            engine.setDictionaryOrdering(breakString(engineNode.getString(SUPPORTED_DICTIONARIES)));


            enginesFromNode.add(engine);
        }
        return enginesFromNode;
    }

    /**
     * Builds a CustomObjectDescriptor per customobject node with its members; a null node, meaning
     * zero or several customobjects nodes, gives an empty list.
     */
    List<CustomObject> getCustomObjectsFromNode(HierarchicalConfiguration node) {
        List<CustomObject> customObjectsFromNode = new ArrayList<CustomObject>();
        if (node == null) {
            return customObjectsFromNode;
        }
        for (HierarchicalConfiguration customObjectNode : node.configurationsAt(CUSTOMOBJECT)) {
            CustomObject customObject = new CustomObjectDescriptor();
            customObject.setName(customObjectNode.getString(NAME));
            customObject.setDescription(customObjectNode.getString(DESCRIPTION));
            List<CustomObjectMember> members = new ArrayList<CustomObjectMember>();
            for (HierarchicalConfiguration memberNode : customObjectNode.configurationsAt(MEMBER)) {
                members.add(getCustomObjectMemberFromNode(memberNode));
            }
            customObject.setMembers(members);
            customObjectsFromNode.add(customObject);
        }
        return customObjectsFromNode;
    }


    /**
     * With no country, returns the stored engine list itself. Otherwise, an engine whose primary
     * country matches ends the search at once and is returned as is, along with anything already
     * collected. An engine that only lists the country is deep-copied by serialization and its
     * copy trimmed to that one country, so the stored engine is left unchanged.
     */
    public List<GeocodeEngine> getEngines(String country) {

        List<GeocodeEngine> local = new ArrayList<GeocodeEngine>();
        if (StringUtils.isEmpty(country)) {
            local = engines;
        } else {
            for (GeocodeEngine engine : engines) {

                if (engine.getPrimaryCountry().equalsIgnoreCase(country)) {
                    // always give back the fully supported one
                    local.add(engine);
                    return local;
                }
                for (String localCountry : engine.getSupportedCountries()) {
                    if (localCountry.equalsIgnoreCase(country)) {

                        // The cast holds because getGeocodingEnginesFromNode fills the list only
                        // with GeocodingEngine objects.
                        GeocodeEngine localEngine = SerializationUtils.clone((GeocodingEngine)engine);
                        Iterator<String> countryItr = localEngine.getSupportedCountries().iterator();
                        // need to find and return ONLY this country, make a copy
                        while (countryItr.hasNext()) {
                            if (!countryItr.next().equalsIgnoreCase(country))  {
                                countryItr.remove();
                            }
                        }
                        local.add(localEngine);
                        // Once the country is found, the rest of this engine's list is skipped and
                        // the loop moves to the next engine.
                        break;
                    }
                }
            }
        }
        return local;
    }

    /**
     * Maps a country to the primary country of the first engine that lists it. Example: an engine
     * with primary "USA" and supported [USA, PRI] gives "USA" for "pri", while "usa" comes back
     * unchanged as "usa" because it is a primary country. Unknown, null or empty input is returned
     * as given.
     */
    public String getPrimaryCountry(String country) {
        if (StringUtils.isEmpty(country) || engines == null) {
            return country;
        }
        for (GeocodeEngine engine : engines) {

            if (engine.getPrimaryCountry().equalsIgnoreCase(country)) {
                // always give back the fully supported one
                return country;
            }
            for (String localCountry : engine.getSupportedCountries()) {
                if (localCountry.equalsIgnoreCase(country)) {
                    return engine.getPrimaryCountry();
                }
            }
        }
        return country;
    }

    /**
     * For the custom objects named preferences, ReturnFieldsDescriptor and FieldsMatching, looks
     * up each member's default under "." plus the member name and, when one exists, stores it as
     * that member's input default. Other objects are skipped, and the loop ends once all three
     * names have been seen.
     */
    void updateCustomObjectsFromPreferences(List<CustomObject> customObjectList, Preferences defaultPrefs) {

        boolean foundPrefs = false;
        boolean foundRFD = false;
        boolean foundMF = false;

        for (CustomObject customObject : customObjectList) {

            final String name = customObject.getName();
            if ("preferences".equals(name)) {
                foundPrefs = true;
            } else if ("ReturnFieldsDescriptor".equals(name)) {
                foundRFD = true;
            } else if ("FieldsMatching".equals(name)) {
                foundMF = true;
            } else {
                continue;
            }

            for (final CustomObjectMember member : customObject.getMembers()) {

                final StringBuilder stringBuilder = new StringBuilder(".");
                stringBuilder.append(member.getName());

                final String defString = OverridablePreferences.getValueAsString(defaultPrefs, stringBuilder.toString());

                if (defString != null) {
                    member.getInput().setDefaultValue(defString);
                }
            }

            if (foundMF && foundPrefs && foundRFD)
                break;
        }
    }



    public List<GeocodeEngine> getEngines() {
        return getEngines(null);
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

    public List<CustomObject> getCustomObjects() {
        return customObjects;
    }

    /**
     * Returns a new list, so callers can't change the stored set, with the XXX key removed.
     */
    public List<String> getSupportedCountries() {
        List<String> local = new ArrayList<String>();
        local.addAll(supportedCountries);
        local.remove(BASE_COUNTRY);
        return local;
    }


    public FieldsMatching getCustomMatching(String country) {
        // Keys were stored in upper case, so the lookup is case-insensitive; a null country gives
        // null.
        return country == null? null:customMatchingMap.get(country.toUpperCase());
    }

}
