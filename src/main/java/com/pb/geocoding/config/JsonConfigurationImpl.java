/*
 * Loads a geocoding configuration model from JSON and turns it into per-country Properties for
 * dictionary lookup. The JSON comes from a classpath resource, a given file or a JSON string, or a
 * ready model is passed in. Every method reads or mutates the one shared configurations object,
 * and several of them change it in place through the live lists and maps its getters return. The
 * properties builders copy each country and prefix data-set paths with their root before emitting
 * numbered keys. Merge and replace load the target file into a second instance, reconcile roots
 * through FileListUtils, combine countries and then write pretty-printed JSON.
 */
package com.pb.geocoding.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.geocoding.config.api.GeocodingConfiguration;
import com.pb.geocoding.config.util.FileListUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class JsonConfigurationImpl implements GeocodingConfiguration {

    /**
     * Null for instances built from a JSON string or a model. It is the source that parse reads.
     */
    private File jsonConfigFile;
    /**
     * The classpath resource name used by the no-argument constructor. It also takes part in
     * equals and hashCode.
     */
    private final String JSON_DEFAULT_FILENAME = "JsonDataConfig.json";
    /**
     * Package-private, so merge and replace can reach the model of a second instance directly.
     */
    ConfigurationModel configurations;
    ObjectMapper mapper;

    public JsonConfigurationImpl() {
        ClassLoader classLoader = getClass().getClassLoader();
        // ClassLoader.getResource returns null when the resource is absent, so a missing default
        // file fails here with a NullPointerException rather than inside parse.
        this.jsonConfigFile = new File(classLoader.getResource(JSON_DEFAULT_FILENAME).getFile());
        this.configurations = new ConfigurationModel();
        this.mapper = new ObjectMapper();
        // Must run after the mapper is assigned, because parse uses it.
        parse();
    }

    public JsonConfigurationImpl(File jsonConfigFile) {
        this.jsonConfigFile=jsonConfigFile;
        this.configurations=new ConfigurationModel();
        this.mapper = new ObjectMapper();
        parse();
    }

    /**
     * No file is set, so getJsonConfigFile throws FileNotFoundException for instances built this
     * way.
     */
    public JsonConfigurationImpl(String json) throws IOException{
        this.mapper = new ObjectMapper();
        // Unlike parse, read and mapping errors propagate from this constructor instead of being
        // printed.
        this.configurations=mapper.readValue(json, ConfigurationModel.class);
    }

    public JsonConfigurationImpl(ConfigurationModel model){
        // The model is kept by reference, so later changes made through this instance also change
        // the caller's object.
        this.configurations=model;
        this.mapper = new ObjectMapper();
    }

    /**
     * On any read or parse error the trace is printed and configurations keeps its previous value.
     * With a missing or invalid file, the file-based constructors therefore end with an empty
     * model.
     */
    public void parse() {
        try {
            this.configurations=mapper.readValue(this.jsonConfigFile, ConfigurationModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public File getJsonConfigFile()  throws FileNotFoundException {
        if(this.jsonConfigFile==null){
            throw new FileNotFoundException("File does not exist");
        }
        return jsonConfigFile;
    }

    public void setJsonConfigFile(File jsonConfigFile) {
        this.jsonConfigFile = jsonConfigFile;
    }

    @Override
    public ConfigCountry getConfigByCountry(String iso3) throws Exception{
        // A null code returns null. The match ignores case, so "usa" finds an entry stored as
        // "USA", and the first matching entry wins.
        if(this.configurations!=null && iso3!=null) {
            List<ConfigCountry> configCountries = this.configurations.getCountries();
            for(ConfigCountry country: configCountries){
                if(iso3.equalsIgnoreCase(country.getCountry())){
                    return country;
                }
            }
        }
        return null;
    }

    /**
     * Works on copies so the root prefix never gets written back into the stored model. Repeated
     * calls would otherwise prepend the root again. Root and path are joined with no separator,
     * e.g. root "/data/" + path "usa/dict" gives "/data/usa/dict".
     */
    private List<DataSet> fixDataSetPaths(ConfigCountry country){
        List<DataSet> dataSets=getClone(country.getDataSets());
        for(DataSet set: dataSets){
            if(set.isUseRoot()){
                // If the root id has no entry in the roots map, get returns null and string
                // concatenation puts the text "null" in front of the path.
                set.setPath(this.configurations.getRoots().get(set.getRootId())+set.getPath());
            }
        }
        return dataSets;
    }

    /**
     * Copies exactly five fields. A field added to DataSet but not copied here is dropped from the
     * property maps built from these copies.
     */
    private List<DataSet> getClone(List<DataSet> dataSetList) {
        // A null list becomes an empty list, so callers can iterate without a check.
        if(dataSetList==null) return new ArrayList<>();
        List<DataSet> dataSets=new ArrayList<>(dataSetList.size());
        for(DataSet dataSet: dataSetList){
            DataSet set=new DataSet();
            set.setUseRoot(dataSet.isUseRoot());
            set.setPath(dataSet.getPath());
            set.setName(dataSet.getName());
            set.setRootId(dataSet.getRootId());
            set.setInteractive(dataSet.isInteractive());
            dataSets.add(set);
        }
        return dataSets;
    }

    @Override
    public List<ConfigCountry> getConfigForAllCountries() throws Exception {
        if(this.configurations!=null) {
            // Returns the live list, and preserverOnly relies on that to remove countries from the
            // model.
            return this.configurations.getCountries();
        }
        return null;
    }

    @Override
    public Map<String, Properties> getCountryProperties() throws Exception {
        Map<String, Properties> map =new HashMap<>();
        if(this.configurations!=null) {
            List<ConfigCountry> configCountries = this.configurations.getCountries();
            if(configCountries!=null) {
                for (ConfigCountry country : configCountries) {
                    // A temporary country is built so that the path-fixed copies replace the data
                    // sets only here, leaving the stored country's paths unprefixed; the
                    // properties map itself is still the stored one.
                    ConfigCountry configCountry = new ConfigCountry();
                    configCountry.setDataSets(country.getDataSets());
                    configCountry.setCountry(country.getCountry());
                    configCountry.setProperties(country.getProperties());
                    configCountry.setDataSets(fixDataSetPaths(configCountry));
                    Properties properties = new Properties();
                    // Numbering starts at 1 and the count is written as count - 1. Two
                    // non-interactive sets give DICTIONARY_PATH1, DICTIONARY_PATH2 and
                    // DICTIONARY_COUNT=2, and none gives DICTIONARY_COUNT=0.
                    int count = 1;
                    boolean hasData=false;
                    if(configCountry.getDataSets()!=null) {
                        for (DataSet dataSet : configCountry.getDataSets()) {
                            if(dataSet.isInteractive()) continue;
                            hasData=true;
                            properties.setProperty("DICTIONARY_PATH" + count, dataSet.getPath());
                            count++;
                        }
                    }
                    properties.setProperty("DICTIONARY_COUNT", String.valueOf(count - 1));
                    // Country properties are applied after the generated keys, so a country
                    // property with the same key overrides them. Null values are skipped because
                    // Properties rejects nulls.
                    Map<String, String> internal = configCountry.getProperties();
                    if (internal != null) {
                        for (String key : internal.keySet()) {
                            if (internal.get(key) != null) {
                                properties.setProperty(key, internal.get(key));
                            }
                        }
                    }
                    // the core settings entry is kept even without non-interactive data sets
                    if(hasData || "CORE_SETTINGS".equals(configCountry.getCountry())) {
                        // Keyed by the country code as stored. If two entries share a code, the
                        // later one overwrites the earlier in this map.
                        map.put(configCountry.getCountry(), properties);
                    }
                }
            }
        }
        return map;
    }

    @Override
    public Map<String, Properties> getCountryPropertiesInteractive() throws Exception {
        // Mirrors getCountryProperties but keeps only interactive data sets. It emits lower-case
        // "dictionary_index_file_N" keys, writes no count key and makes no CORE_SETTINGS
        // exception, so a country without interactive sets is left out.
        Map<String, Properties> map =new HashMap<>();
        if(this.configurations!=null) {
            List<ConfigCountry> configCountries = this.configurations.getCountries();
            if(configCountries!=null) {
                for (ConfigCountry country : configCountries) {
                    ConfigCountry configCountry = new ConfigCountry();
                    configCountry.setDataSets(country.getDataSets());
                    configCountry.setCountry(country.getCountry());
                    configCountry.setProperties(country.getProperties());
                    configCountry.setDataSets(fixDataSetPaths(configCountry));
                    Properties properties = new Properties();
                    int count = 1;
                    boolean hasData=false;
                    if(configCountry.getDataSets()!=null) {
                        for (DataSet dataSet : configCountry.getDataSets()) {
                            if(!dataSet.isInteractive()) continue;
                            hasData=true;
                            properties.setProperty("dictionary_index_file_" + count, dataSet.getPath());
                            count++;
                        }
                    }
                    Map<String, String> internal = configCountry.getProperties();
                    if (internal != null) {
                        for (String key : internal.keySet()) {
                            if (internal.get(key) != null) {
                                properties.setProperty(key, internal.get(key));
                            }
                        }
                    }
                    if(hasData) {
                        map.put(configCountry.getCountry(), properties);
                    }
                }
            }
        }
        return map;
    }

    @Override
    public Map<String, Object> getConfigurations() throws Exception {
        // Unlike getConfig there is no null check, and the returned map is the live one.
        return this.configurations.getConfig();
    }

    @Override
    public Object getConfig(String key) throws Exception {
        if(this.configurations!=null && this.configurations.getConfig() !=null) {
            return this.configurations.getConfig().get(key);
        }
        return null;
    }

    @Override
    public void addConfig(String key, Object value) {
        // Silently does nothing when the model has no config map.
        if(this.configurations!=null && this.configurations.getConfig() !=null) {
            this.configurations.getConfig().put(key, value);
        }
    }

    @Override
    public void createConfigurationFile(File file) throws IOException {
        // Serializes the whole current model as indented JSON, replacing any existing content of
        // the file.
        mapper.writerWithDefaultPrettyPrinter().writeValue(file, this.configurations);
    }

    public void createConfigurationFile(File file, ConfigurationModel configurations) throws IOException {
        mapper.writerWithDefaultPrettyPrinter().writeValue(file, configurations);
    }

    @Override
    public void createConfigurationFileMerge(File file) throws Exception {
        // When the file does not exist, nothing is merged and the current model is written as it
        // is.
        if(file.exists()) {
            // Loaded through the file constructor, so an unreadable file only prints a trace and
            // merges as an empty model.
            JsonConfigurationImpl first_config=new JsonConfigurationImpl(file);
            // Roots are reconciled before countries are combined, so that data sets from both
            // models can resolve their root ids.
            if(!first_config.configurations.getRoots().equals(this.configurations.getRoots())) {
                FileListUtils.resolveRoot(this.configurations, first_config.configurations);
            }else {
                this.configurations.getRoots().putAll(first_config.configurations.getRoots());
            }
            // Each country from the file appends its data sets to every current country with the
            // same code, ignoring case; unmatched countries are added whole. For example, file USA
            // [a] and current usa [b] gives usa [b, a].
            for(ConfigCountry configCountry: first_config.configurations.countries) {
                boolean add=false;
                for(ConfigCountry configCountry1: this.configurations.countries) {
                    if (configCountry.getCountry().equalsIgnoreCase(configCountry1.getCountry())) {
                        add = true;
                        configCountry1.getDataSets().addAll(configCountry.getDataSets());
                    }
                }
                if(!add){
                    this.configurations.countries.add(configCountry);
                }
            }

            // Appending can repeat data sets that both models contain, so each country's list goes
            // through FileListUtils.removeDuplicate before writing.
            for(ConfigCountry country: this.configurations.getCountries()) {
                FileListUtils.removeDuplicate(country.getDataSets());
            }
        }
        // The merged current model is written back over the same file.
        createConfigurationFile(file);
    }

    @Override
    public void createConfigurationFileReplace(File to) throws Exception {
        // Works in the opposite direction from merge: the target file's model is the base and is
        // what gets written. A matching current country replaces its data sets and properties
        // entirely, and countries only in the target stay unchanged.
        if(to.exists()) {
            JsonConfigurationImpl to_config=new JsonConfigurationImpl(to);
            if(!to_config.configurations.getRoots().equals(this.configurations.getRoots())) {
                FileListUtils.resolveRoot(this.configurations, to_config.configurations);
            }else {
                // With equal root maps, the target takes the current roots.
                to_config.configurations.getRoots().putAll(this.configurations.getRoots());
            }
            for(ConfigCountry from_configCountry: this.configurations.countries) {
                boolean add=false;
                for(ConfigCountry to_configCountry: to_config.configurations.countries) {
                    // Matching ignores case. Target USA and CAN with current usa gives USA the
                    // current data sets while CAN stays as it was.
                    if (to_configCountry.getCountry().equalsIgnoreCase(from_configCountry.getCountry())) {
                        add = true;
                        to_configCountry.setDataSets(from_configCountry.getDataSets());
                        to_configCountry.setProperties(from_configCountry.getProperties());
                    }
                }
                if(!add){
                    to_config.configurations.countries.add(from_configCountry);
                }
            }

            // Roots that no replaced or kept data set still references are dropped from the target
            // before it is written.
            cleanUpRoots(to_config);
            // The target's combined model is written, not this instance's.
            createConfigurationFile(to, to_config.configurations);
        } else {
            // With no existing target, the current model is written as it is.
            createConfigurationFile(to);
        }
    }

    /**
     * A root is kept if any data set references its id, whether or not that set uses the root. Ids
     * are collected first and removed afterwards, so the key set is not changed during iteration.
     */
    public void cleanUpRoots(JsonConfigurationImpl to_config) {
        Set<String> rootToPreserve=new HashSet<>();
        for(ConfigCountry country: to_config.configurations.getCountries()){
            // Every country in the target must have a non-null data-set list here.
            for(DataSet dataSet: country.getDataSets()){
                rootToPreserve.add(dataSet.getRootId());
            }
        }

        Set<String> rootToRemove=new HashSet<>();
        for(String rootId: to_config.configurations.getRoots().keySet()){
            if(!rootToPreserve.contains(rootId)){
                rootToRemove.add(rootId);
            }
        }

        for(String key:rootToRemove){
            to_config.configurations.getRoots().remove(key);
        }
    }

    @Override
    public boolean addDataSetByCountry(String country, DataSet dataSet) {
        boolean res=false;
        boolean countryExists=false;
        for(ConfigCountry country1: this.configurations.countries){
            // Country matching here is case-sensitive, unlike getConfigByCountry. contains relies
            // on DataSet.equals, so a data set equal to one already present is not added again.
            if(country1.getCountry().equals(country)){
                countryExists=true;
                if(!country1.getDataSets().contains(dataSet)){
                    country1.getDataSets().add(dataSet);
                    res=true;
                }
            }
        }

        // A new country gets only its code and this one data set, with no properties. Creating it
        // always counts as a change and returns true.
        if(!countryExists){
            ConfigCountry country1=new ConfigCountry();
            country1.setCountry(country);
            List<DataSet> dataSets=new ArrayList<>();
            dataSets.add(dataSet);
            country1.setDataSets(dataSets);
            this.configurations.countries.add(country1);
            res=true;
        }
        return res;
    }

    @Override
    public void removeAllOtherDataSetsByCountry(String country, List<String> datSetsToPreserve) throws Exception {
        // Relies on getConfigByCountry returning the live entry, so the removal below changes the
        // stored model.
        ConfigCountry configCountry=getConfigByCountry(country);
        // A null list leaves the country untouched, while an empty list removes all its data sets.
        // Names must match exactly.
        if(configCountry!=null && datSetsToPreserve!=null) {
            List<DataSet> dataSetsForRemoval =new ArrayList<>();
            for(DataSet dataSet: configCountry.getDataSets()) {
                if(!datSetsToPreserve.contains(dataSet.getName())){
                    dataSetsForRemoval.add(dataSet);
                }
            }
            // Sets are collected first and removed afterwards, so the list is not changed while it
            // is being iterated.
            configCountry.getDataSets().removeAll(dataSetsForRemoval);
        }
    }

    @Override
    public void preserverOnly(Map<String, List<String>> map) throws Exception {
        for(String country: map.keySet()){
            removeAllOtherDataSetsByCountry(country, map.get(country));
        }
        // drop whole countries that are not included in the map
        List<ConfigCountry> configCountries = new ArrayList<>();
        for(ConfigCountry country: getConfigForAllCountries()){
            // This check is case-sensitive while the trimming above ignores case. A key "usa"
            // therefore trims the sets of a country stored as "USA" and then drops that country
            // entirely.
            if(!map.containsKey(country.getCountry())){
                configCountries.add(country);
            }
        }
        getConfigForAllCountries().removeAll(configCountries);

    }

    @Override
    public void setConfig(Map<String, Object> config) {
        // Replaces the whole config map reference rather than merging keys.
        this.configurations.setConfig(config);
    }

    @Override
    public Map<String, String> getRoots(){
        // The live roots map, so changes by the caller affect later path fixing and writes.
        return this.configurations.getRoots();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof JsonConfigurationImpl)) return false;

        JsonConfigurationImpl that = (JsonConfigurationImpl) o;

        // The constant is the same for every instance, so equality rests on the model alone; the
        // file and the mapper are ignored.
        if (!JSON_DEFAULT_FILENAME.equals(that.JSON_DEFAULT_FILENAME)) return false;
        return configurations != null ? configurations.equals(that.configurations) : that.configurations == null;

    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals, so equal instances hash alike.
        int result = JSON_DEFAULT_FILENAME != null ? JSON_DEFAULT_FILENAME.hashCode() : 0;
        result = 31 * result + (configurations != null ? configurations.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("JsonConfigurationImpl{");
        sb.append("jsonConfigFile=").append(jsonConfigFile);
        sb.append(", JSON_DEFAULT_FILENAME='").append(JSON_DEFAULT_FILENAME).append('\'');
        sb.append(", configurations=").append(configurations);
        sb.append(", mapper=").append(mapper);
        sb.append('}');
        return sb.toString();
    }
}
