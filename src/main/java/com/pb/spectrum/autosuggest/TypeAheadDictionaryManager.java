/*
 * Builds an array of DictionaryInfo entries from numbered properties at construction, reading each
 * entry's type from a description file inside the dictionary's directory. updateDictionaryInfos
 * swaps in a new array built from DictionaryPath objects, and getDictionaryInfo looks an entry up
 * by name. store writes the current array back into a configuration file whose location comes from
 * two system properties. The public methods that read or replace the shared array are synchronized
 * on the instance, so a lookup never sees a half-built replacement.
 */
package com.pb.spectrum.autosuggest;

import com.pb.spectrum.gav.data.DictionaryInfo;
import com.pb.spectrum.gav.data.DictionaryManagerException;
import com.pb.spectrum.gav.data.DictionaryPath;
import com.pb.spectrum.gav.data.TypeAheadException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Manages the type-ahead dictionaries configured in the properties.
 */
public class TypeAheadDictionaryManager {

    /**
     * The count key gives n, and entries use 1-based suffixes. For example, DICTIONARY_COUNT=2
     * requires DICTIONARY_PATH1 and DICTIONARY_PATH2, with optional DICTIONARY_PATH_NAME1 and
     * DICTIONARY_PATH_NAME2.
     */
    public static final String DICTIONARY_COUNT = "DICTIONARY_COUNT";
    public static final String DICTIONARY_PATH_PREFIX = "DICTIONARY_PATH";
    public static final String DICTIONARY_PATH_NAME_PREFIX = "DICTIONARY_PATH_NAME";
    public static final String DICTIONARY_DESC_TXT_FILE = "dictionarydesc.txt";
    public static final String DICTIONARY_DESC_PROPERTIES_FILE = "dictionarydesc.properties";
    public final static String CONFIGURATION_FILENAME_KEY = "configuration.filename";
    public final static String G1_SERVER_MODULES_DIR = "g1.server.modules.dir";
    private static final String DICTIONARY_DESC_PROP_DESCRIPTION = "description";
    /**
     * This is a single key without a numeric suffix, so load gives one value to every dictionary.
     */
    private static final String DICTIONARY_DEFAULT_COUTNRY_CODE = "DICTIONARY_COUNTRY_CODE";
    
    /**
     * Position i-1 holds the entry whose index is i. The array is replaced as a whole and never
     * edited in place.
     */
    private DictionaryInfo[] dictionaryInfos;
    
    /**
     * Constructor.
     * 
     * @throws DictionaryManagerException
     * @throws TypeAheadException
     */
    public TypeAheadDictionaryManager(Properties props) throws DictionaryManagerException, TypeAheadException {
        super();
        load(props);
    }

    /**
     * @return the available dictionary infos
     */
    public synchronized DictionaryInfo[] getDictionaryInfos() {
        // Returns the internal array itself, not a copy.
        return dictionaryInfos;
    }

    /**
     * Replaces the dictionary infos with ones built from the given paths.
     * 
     * @param dictionaryPaths
     * @return the dictionary infos
     * @throws DictionaryManagerException
     * @throws TypeAheadException
     */
    public synchronized DictionaryInfo[] updateDictionaryInfos(DictionaryPath[] dictionaryPaths) throws DictionaryManagerException,
            TypeAheadException {
        // The new array is filled in a local variable and assigned only after every path has been
        // read. If readDictionaryType throws partway through, the previous array stays in place.
        DictionaryInfo[] newDictionaryInfos = new DictionaryInfo[dictionaryPaths.length];
        int index = 1;
        for (DictionaryPath dictionaryPath : dictionaryPaths) {
            String dictionaryType = readDictionaryType(dictionaryPath.getPath());
            // Indices start at 1 to match the property suffixes that store writes. Unlike load,
            // this constructor call passes no default country code.
            newDictionaryInfos[index - 1] = 
                    new DictionaryInfo(index, dictionaryPath.getName(), dictionaryType, dictionaryPath.getPath());
            index++;
        }
        dictionaryInfos = newDictionaryInfos;
        return this.getDictionaryInfos();
    }

    /**
     * Return the dictionary info matching the given name. If no matching dictionary is found returns null. The name
     * requiered to find a matching data set.
     * 
     * @param name
     * @return the dictionary info for the given name or null if no dictionary is found matching the give name
     */
    public synchronized DictionaryInfo getDictionaryInfo(String name) {
        // The assertion only runs when assertions are enabled. Otherwise a null name fails with a
        // NullPointerException at name.equals.
        assert name != null;

        DictionaryInfo theDictionaryInfo = null;
        // A linear scan where the first match wins when names repeat. A count of zero gives an
        // empty array, so every lookup returns null.
        for (DictionaryInfo dictionaryInfo : dictionaryInfos) {
            if (name.equals(dictionaryInfo.getName())) {
                theDictionaryInfo = dictionaryInfo;
                break;
            }
        }

        return theDictionaryInfo;
    }

    private void load(Properties properties) throws DictionaryManagerException, TypeAheadException {
        if (null != properties) {
            // A non-numeric value throws NumberFormatException from Integer.valueOf, and it is not
            // wrapped in DictionaryManagerException.
            int dictionaryCount = readPropertyAsInt(DICTIONARY_COUNT, properties);
            dictionaryInfos = new DictionaryInfo[dictionaryCount];

            // A missing path for any i aborts the whole load, leaving no partial array behind for
            // the caller.
            for (int i = 1; i <= dictionaryCount; i++) {

                String path = readPropertyAsString(DICTIONARY_PATH_PREFIX + i, properties);                
                String type = readDictionaryType(path);
                String name = properties.getProperty(DICTIONARY_PATH_NAME_PREFIX + i);
                // Without an explicit name, the description text read from disk becomes the lookup
                // name.
                if (null == name) {
                    name = type;
                }
                
                // The same unnumbered key is read on every iteration, so all entries share one
                // country code, which may be null.
                String defaultCoutnryCode = properties.getProperty(DICTIONARY_DEFAULT_COUTNRY_CODE);
                DictionaryInfo  dictionaryInfo = new DictionaryInfo(i, name, type, path,defaultCoutnryCode);
                dictionaryInfos[i - 1] = dictionaryInfo;
            }
        } else {
            throw new DictionaryManagerException("LOAD_FROM_PROPERTYFILE_EXCEPTION_CODE",
                    "Unable to load data sets from properties file.");
        }
    }

    private void store() throws DictionaryManagerException {
        String configurationFilename = getConfigurationFilename();
        // Load the datasource properties
        try {
            Properties properties = new Properties();
            // The existing file is loaded first so that keys unrelated to dictionaries survive the
            // rewrite.
            properties.load(new FileInputStream(new File(configurationFilename)));

            // Remove all existing dictionary properties
            for (Enumeration enumPropertyNames = properties.propertyNames(); enumPropertyNames.hasMoreElements();) {
                String propertyName = (String) enumPropertyNames.nextElement();
                // The DICTIONARY_PATH prefix also matches DICTIONARY_PATH_NAME keys. Removing them
                // drops stale entries, such as DICTIONARY_PATH3 when only two dictionaries remain.
                // DICTIONARY_COUNT and the country code key do not match, so they are kept.
                if (propertyName.startsWith(DICTIONARY_PATH_PREFIX) || propertyName.startsWith(DICTIONARY_PATH_NAME_PREFIX)) {
                    properties.remove(propertyName);
                }
            }

            // Add current dictionary properties
            properties.setProperty(DICTIONARY_COUNT, String.valueOf(dictionaryInfos.length));
            // Keys are rebuilt from each entry's own index, not from its position in the array.
            for (DictionaryInfo dictionaryInfo : dictionaryInfos) {
                properties.setProperty(DICTIONARY_PATH_PREFIX + dictionaryInfo.getIndex(), dictionaryInfo.getPath());
                properties.setProperty(DICTIONARY_PATH_NAME_PREFIX + dictionaryInfo.getIndex(), dictionaryInfo.getName());
            }

            // Store the datasource properties
            FileOutputStream outputStream = new FileOutputStream(configurationFilename);
            properties.store(outputStream, "");
            outputStream.close();
        } catch (IOException exception) {
            // IOException from reading or writing is wrapped, so callers only handle
            // DictionaryManagerException.
            throw new DictionaryManagerException("Unable to persist datasource properties", exception);
        }
    }

    private String readPropertyAsString(String name, Properties properties) throws DictionaryManagerException {
        String value = properties.getProperty(name);
        if (null == value) {
            throw new DictionaryManagerException("Missing property: " + name);
        }
        return value;
    }

    private int readPropertyAsInt(String name, Properties properties) throws DictionaryManagerException {
        String valueStr = readPropertyAsString(name, properties);
        return Integer.valueOf(valueStr).intValue();
    }
    
    /**
     * Reads the dictionary type from the dictionary full path
     * 
     * @param dictionaryPath the full path of the dictionary
     * @return the dictionary type or "User dictionary: no description" if the type was not found
     */
    private String readDictionaryType(String dictionaryPath) throws DictionaryManagerException {
        String dictionaryType = null;
        File path = new File(dictionaryPath);
        // The existence check comes first. If the path is a plain file, neither description file
        // is found beneath it, so the default text is used.
        if (!path.exists()) {
            throw new DictionaryManagerException("Path does not exist: " + dictionaryPath);
        }
        /*
         * Read the "dictionarydesc.txt" if there is one, otherwise read the 
         * "dictionarydesc.properties" file 
        */
        File dictionaryDescTxtFile = new File(path.getAbsolutePath() + "/"  + DICTIONARY_DESC_TXT_FILE);
        File dictionaryDescPropFile = new File(path.getAbsolutePath() + "/"  + DICTIONARY_DESC_PROPERTIES_FILE);
        // When both description files exist, the .txt file takes precedence and the .properties
        // file is not read.
        if (dictionaryDescTxtFile.exists()) {
            dictionaryType = readFromTxtFile(dictionaryDescTxtFile);           
        } else if (dictionaryDescPropFile.exists()) {
            dictionaryType = readFromPropertiesFile(dictionaryDescPropFile);
        }
        // The default applies only when no file was read or the properties file lacks the key. An
        // empty or whitespace-only .txt file yields "" instead.
        if (null == dictionaryType) {
                dictionaryType ="User dictionary: no description";
        }
        return dictionaryType;
    }
    
    private String readFromTxtFile(File dictionaryDescFile) throws DictionaryManagerException {
        StringBuilder builder = new StringBuilder();
        FileReader fileReader = null;
        try {
            fileReader = new FileReader( dictionaryDescFile );
            int charsRead = 0;
            char[] buf = new char[256];
            // Reads in 256-character chunks until read returns -1, decoding with the platform
            // default charset.
            while ((charsRead = fileReader.read(buf)) > 0 ) {
                builder.append(buf,0,charsRead);
            }
        } catch (IOException ex) {
            throw new DictionaryManagerException("Unable to read dictionary file: "+dictionaryDescFile.getAbsolutePath(), ex);
        } finally {
            if (null != fileReader) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        // Trimming strips surrounding whitespace and the trailing newline.
        return builder.toString().trim();
    }

    private String readFromPropertiesFile(File dictionaryDescFile) throws DictionaryManagerException {
        String description = null;
        FileReader fileReader = null;
        try {
            Properties props = new Properties();
            fileReader = new FileReader(dictionaryDescFile);
            props.load(fileReader);
            // Returns null when the description key is absent, which triggers the default in
            // readDictionaryType.
            description = props.getProperty(DICTIONARY_DESC_PROP_DESCRIPTION);           
        } catch (IOException ex) {
            throw new DictionaryManagerException("Unable to read dictionary file: "+dictionaryDescFile.getAbsolutePath(), ex);
        } finally {
            if (null != fileReader) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return description;
    }
    
    private String getConfigurationFilename() {
        String g1ServerModulesDir = System.getProperty(G1_SERVER_MODULES_DIR);
        String configurationFilename = System.getProperty(CONFIGURATION_FILENAME_KEY);
        // Joins the modules directory and the configuration file name with "/", both taken from
        // JVM system properties.
        return g1ServerModulesDir + "/" + configurationFilename;
    }
}
