package com.zalberio.mapmarker.common.dp.gui.ud;

import com.zalberio.mapmarker.common.dp.IProgressBarUpdater;
import com.zalberio.mapmarker.common.dp.PhaseProgressBounds;
import com.zalberio.mapmarker.common.dp.PhaseProgressBoundsProvider;
import com.zalberio.mapmarker.common.dp.ProgressBarUpdaterProvider;
import com.zalberio.mapmarker.common.dp.UserCancelledRuntimeException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.UDDataCreator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

/**
 * Maintain state for the GUI and provide control logic for manipulating
 * UI components.
 */
class UDGUIController
{
    /**
     * Button keys accepted by isButtonEnabled and getButtonLabelKey; any other value throws
     * IllegalArgumentException.
     */
    public static final int BUTTON_KEY_BACK = 0;
    public static final int BUTTON_KEY_NEXT = 1;
    public static final int BUTTON_KEY_CANCEL = 2;

    /**
     * Panel keys must stay consecutive and in wizard order: next() and back() step through them
     * with ++ and --.
     */
    public static final int PANEL_KEY_INPUT_TABLE = 0;
    public static final int PANEL_KEY_REQUIRED_COLUMNS = 1;
    public static final int PANEL_KEY_OPTIONAL_COLUMNS = 2;
    public static final int PANEL_KEY_OUTPUT_FILE = 3;
    public static final int PANEL_KEY_PROGRESS = 4;
    public static final int PANEL_KEY_COMPLETE = 5;

    /**
     * -1 keeps "no message" apart from the real message keys, which start at 0.
     */
    public static final int USER_MSG_KEY_NONE = -1;
    public static final int USER_MSG_KEY_NEED_COUNTRY = 0;
    public static final int USER_MSG_KEY_NEED_ADDRESS_DICTIONARY = 1;
    public static final int USER_MSG_KEY_NEED_INPUT_TABLE = 2;
    public static final int USER_MSG_KEY_NEED_EMPTY_OUTPUT_DIR = 3;

    private static final String EMPTY_VALUE = "";
    private static final String ADDRESS_DICTIONARY_FILE = "sac2fn.mmj";
    private static final String GEO_INFO_PREFIX = "geoinfo";
    private static final String POST_INFO_PREFIX = "postinfo";
    private static final String USE_CONSOLE_KEY = "useConsole"; //$NON-NLS-1$
    private static final String LOG_FILES_KEY = "logFiles"; //$NON-NLS-1$
    private static final String ZERO_VALUE = "0"; //$NON-NLS-1$
    private static final String ERROR_SUFFIX = ".err"; //$NON-NLS-1$
    private static final String ERROR_LOG_KEY = "errorLog"; //$NON-NLS-1$
    private static final String STATUS_LOG_KEY = "statusLog"; //$NON-NLS-1$
    private static final String LOG_SUFFIX = ".log"; //$NON-NLS-1$

    private final Locale locale;
    private final UDBuildHelper buildHelper;
    private final UDDataCreator dataCreator;
    private ControllerProgressBarUpdater progressBarUpdater;
    private Properties properties = new Properties();
    /**
     * Both lists stay empty and immutable until a country or input table is set.
     */
    private List columnDefinitions = Collections.EMPTY_LIST;
    private List tableColumns = Collections.EMPTY_LIST;
    /**
     * Keys set through setColumnMap, so clearColumnMappings can remove exactly those from
     * properties.
     */
    private List mappedColumnKeys = new ArrayList();
    private int currentPanel = PANEL_KEY_INPUT_TABLE;
    private int progress;

    private Set countries;

    /**
     * Create a instance of the <code>UDGUIController</code>.
     *
     * @param locale The locale to use.
     * @param properties Properties provided during a previous run.
     * @param buildHelper Object to use for querying build resources.
     * @param dataCreator The instance to use in the data creation process.
     * @param updater The delegate progress updater interface.
     */
    public UDGUIController(Locale locale, Properties properties,
            UDBuildHelper buildHelper, UDDataCreator dataCreator,
            IProgressBarUpdater updater) {
        this.locale = locale;
        this.buildHelper = buildHelper;
        this.dataCreator = dataCreator;
        this.progressBarUpdater = new ControllerProgressBarUpdater(updater);

        // cache copy of the available countries.
        this.countries = new HashSet(this.buildHelper.availableCountries());

        // Defaults are applied after the restore, so their eleven keys always end up with default
        // values whatever the saved file held.
        if (properties != null) {
            applyProperties(properties);
        }

        setDefaultProperties();
    }

    /**
     * Restore the wizard state from properties saved during a
     * previous run.
     * @param inProps Properties from previous run.
     */
    private void applyProperties(Properties inProps) {
        // Nothing is restored unless the saved country is three characters long and still
        // available. Order matters: the country loads the column definitions and sets a dataset
        // path, the saved dictionary then overrides that path, and the input table loads
        // tableColumns. Columns can be matched only after both lists are loaded.
        String country = readCountryCode(inProps);
        // validate at least high level settings
        if (country != null && country.length() == 3 &&
            this.countries.contains(country)) {
            setCountryCode(country);
            setAddressDictionary(readAddressDictionary(inProps));
            setInputTable(readInputTable(inProps));

            // use old property values only if the columns map
            for (int i = 0; i < columnDefinitions.size(); i++) {
                UDColumnDefinition udColDef = (UDColumnDefinition)columnDefinitions.get(i);
                // a column that is not in the input table is left unmapped
                String col = inProps.getProperty(udColDef.getPropertyKey());
                // A saved mapping is kept only if that column still exists in the input table.
                if ((col != null) &&  tableColumns.contains(col)) {
                    setColumnMap(udColDef.getPropertyKey(), col);
                }
            }

            setOutputFile(readOutputFile(inProps));
        }
    }

    /**
     * Set various properties to defaults.
     */
    private void setDefaultProperties() {
        properties.setProperty(USE_CONSOLE_KEY, "NO");
        properties.setProperty("geo2sac_create","NO");
        properties.setProperty("post2sac_create","NO");
        properties.setProperty("postInfo_create","NO");
        properties.setProperty("geoInfo_create","NO");
        properties.setProperty(LOG_FILES_KEY,"NO");
        properties.setProperty("street_create","YES");
        properties.setProperty("postInfo_outputFile",POST_INFO_PREFIX);
        properties.setProperty("geoInfo_outputFile",GEO_INFO_PREFIX);
        properties.setProperty("startRow", ZERO_VALUE);
        properties.setProperty("endRow", ZERO_VALUE);
    }

    /**
     * Set the country to use as well as the address dictionary
     * path it implies.  This will allow the address dictionary
     * to be pre-filled to the correct value corresponding to the
     * selected country.  Column mappings are cleared when the
     * country changes.
     *
     * @param code A three-letter country code.
     */
    public void setCountryCode(String code) {
        String oldCode = getCountryCode();
        // code must not be null; Properties rejects null values.
        properties.setProperty("COUNTRY", code);

        // Both depend on the country just stored, so they run after setProperty.
        updateColumnDefinitions();
        updateAddressDictionary();

        // The first selection compares against "", so any non-empty code counts as a change.
        if (code != null && !code.equals(oldCode)) {
            clearColumnMappings();
        }
    }

    private void clearColumnMappings() {
        for (int i = 0; i < mappedColumnKeys.size(); i++) {
            String key = (String) mappedColumnKeys.get(i);
            properties.remove(key);
        }
        mappedColumnKeys.clear();
    }

    /**
     * Get the currently selected country's three-letter
     * country code.
     *
     * @return the country code or an empty string if a country
     * has not been selected yet.
     */
    public String getCountryCode() {
        return readCountryCode(properties);
    }

    private String readCountryCode(Properties inProps) {
        String code = inProps.getProperty("COUNTRY");
        if (code == null) {
            code = EMPTY_VALUE;
        }
        return code;
    }

    /**
     * Construct a <code>Properties</code> object suitable for
     * passing to the build engine.
     *
     * @return a properties object composed from user input.
     */
    public Properties buildProperties() {
        // A copy, so the inherited entries added below never enter the controller's own state.
        Properties p = (Properties)properties.clone();

        List propList =
            buildHelper.getInheritedUDProperties(getCountryCode(), locale);

        // Entries are processed in list order on the same copy, so a later entry can copy a value
        // set by an earlier one.
        for (int i = 0; i < propList.size(); i++) {
            UDInheritedProperty prop = (UDInheritedProperty)propList.get(i);
            String value = p.getProperty(prop.getCopyValueFromProperty());
            // if a value cannot be copied, fall back to NONE
            if (null == value) {
                value = "NONE";
            }
            p.setProperty(prop.getNewProperty(), value);
        }

        return p;
    }

    /**
     * Retrieve a list of <code>UDColumnDefinition</code> objects
     * representing columns to be mapped for the selected country data.
     *
     * @return a list of columns to map to an input table.
     */
    public List getUDColumnDefinitions() {
        return columnDefinitions;
    }

    /**
     * Retrieve the current panel to display.  The return value is one of
     * the following:<br>
     * UDGUIController.PANEL_KEY_INPUT_TABLE<br>
     * UDGUIController.PANEL_KEY_REQUIRED_COLUMNS<br>
     * UDGUIController.PANEL_KEY_OPTIONAL_COLUMNS<br>
     * UDGUIController.PANEL_KEY_OUTPUT_FILE<br>
     * UDGUIController.PANEL_KEY_PROGRESS<br>
     * UDGUIController.PANEL_KEY_COMPLETE<br>
     * @return the panel depending on the current state of the wizard.
     */
    public int getCurrentPanel() {
        return currentPanel;
    }

    /**
     * Read the current address dictionary path from build properties.
     *
     * @return the path to the address dictionary or an empty string
     * if the dataset has not been set.
     */
    public String getAddressDictionary() {
        return readAddressDictionary(properties);
    }

    private String readAddressDictionary(Properties inProps) {
        String dataPath = inProps.getProperty("dataSetPath");
        if (dataPath == null) {
            dataPath = EMPTY_VALUE;
        } else {
            // dataPath is the data set directory, add the
            // dictionary's file name
            File data = new File(dataPath, ADDRESS_DICTIONARY_FILE);
            dataPath = data.getPath();
        }

        return dataPath;
    }

    /**
     * Set the address dictionary path.
     *
     * @param moduleFile a file representing an address dictionary module (mmj).
     * If the moduleFile is null, empty or has a null parent object then the
     * property is removed.
     */
    public void setAddressDictionary(String moduleFile) {
        if (moduleFile == null || moduleFile.length() == 0) {
            properties.remove("dataSetPath");
            return;
        }

        File dictionary = new File(moduleFile);
        String dataSetPath = dictionary.getParent();

        // A bare file name such as "sac2fn.mmj" has no parent, so the dataset path is cleared.
        if (dataSetPath == null) {
            properties.remove("dataSetPath");
        } else {
            properties.setProperty("dataSetPath", dataSetPath);
        }
    }

    /**
     * Determine whether a button should be enabled for the current
     * state of the wizard.  The key is one of BUTTON_KEY_BACK,
     * BUTTON_KEY_NEXT or BUTTON_KEY_CANCEL.
     *
     * @param key key constant indicating which button to query
     * @return true if the button can be enabled for the specified key or
     * false if it cannot.
     */
    public boolean isButtonEnabled(int key) {
        boolean possibleState = false;
        switch (key) {
            case BUTTON_KEY_BACK: // back
                // Back works only on panels 1 to 3; during the build and after it there is no
                // going back.
                possibleState = currentPanel > PANEL_KEY_INPUT_TABLE &&
                    currentPanel <= PANEL_KEY_OUTPUT_FILE;
                break;
            case BUTTON_KEY_NEXT: // next or finish
                switch (currentPanel) {
                    case PANEL_KEY_INPUT_TABLE:
                        possibleState = isInputStepValid();
                        break;
                    case PANEL_KEY_REQUIRED_COLUMNS:
                        possibleState = areRequiredColumnsMapped();
                        break;
                    case PANEL_KEY_OPTIONAL_COLUMNS:
                        possibleState = true;
                        break;
                    case PANEL_KEY_OUTPUT_FILE:
                        possibleState = isOutputValid();
                        break;
                    // The progress panel is left only through setProgress(100), not through
                    // next().
                    case PANEL_KEY_PROGRESS:
                        possibleState = false;
                        break;
                    case PANEL_KEY_COMPLETE:
                        possibleState = false;
                        break;
                    default:
                        throw new IllegalStateException();
                }
                break;
            case BUTTON_KEY_CANCEL: // cancel
                possibleState = true;
            break;
            default:
                throw new IllegalArgumentException();
        }

        return possibleState;
    }

    /**
     * Test whether or not required columns are currently mapped.
     *
     * @return true if all columns flagged as required are mapped false otherwise
     */
    private boolean areRequiredColumnsMapped() {
        boolean mapped = true;
        // An unmapped required column reads as null and fails the membership test.
        Set columns = new HashSet(getTableColumns());
        List udCols = getUDColumnDefinitions();

        for (int i = 0; i < udCols.size(); i++) {
            UDColumnDefinition defn = (UDColumnDefinition)udCols.get(i);
            if (defn.isRequired()) {
                String colName = properties.getProperty(defn.getPropertyKey());
                if (!columns.contains(colName)) {
                    mapped = false;
                    break;
                }
            }
        }
        return mapped;
    }

    /**
     * Return a string corresponding to the appropriate button behavior.
     *
     * @param key key constant indicating which button to query.
     * @return the label key for the button.
     * @throws IllegalArgumentException if the key is unknown.
     */
    public String getButtonLabelKey(int key) {
        String labelKey = null;

        switch (key) {
            case BUTTON_KEY_BACK: // back
                labelKey = "back";
                break;
            case BUTTON_KEY_NEXT: // next or finish
                // The output file panel and later panels show "finish".
                labelKey = currentPanel >= PANEL_KEY_OUTPUT_FILE ? "finish" : "next";
                break;
            case BUTTON_KEY_CANCEL: // cancel
                labelKey = currentPanel == PANEL_KEY_COMPLETE? "exit" : "cancel";
            break;
            default:
                throw new IllegalArgumentException();
        }

        return labelKey;
    }

    /**
     * Cause the controller to move ahead to the next panel in the sequence.
     */
    public void next() {
        if (!isButtonEnabled(BUTTON_KEY_NEXT)) {
            throw new IllegalStateException();
        }

        // The panel advances before the build starts, so the wizard lands on the progress panel
        // while the build runs in the background.
        if (currentPanel == PANEL_KEY_OUTPUT_FILE) {
            currentPanel = PANEL_KEY_PROGRESS;
            startProcessing();
            return;
        }

        currentPanel++;

        // skip the optional columns panel when there are no optional columns
        if (currentPanel == PANEL_KEY_OPTIONAL_COLUMNS &&  !hasOptionalColumns()) {
            currentPanel++;
        }
    }

    /**
     * Cause the controller to move back to the previous panel in the sequence.
     */
    public void back() {
        if (!isButtonEnabled(BUTTON_KEY_BACK)) {
            throw new IllegalStateException();
        }
        currentPanel--;
        // skip the optional columns panel when there are no optional columns
        if (currentPanel == PANEL_KEY_OPTIONAL_COLUMNS && !hasOptionalColumns()) {
            currentPanel--;
        }
    }

    /**
     * Does the user dictionary have optional columns?
     * @return true if the user dictionary/country has at least one column
     * that is not required.
     */
    private boolean hasOptionalColumns() {
        boolean hasOptional = false;

        for (int i = 0; i < columnDefinitions.size(); i++) {
            UDColumnDefinition defn = (UDColumnDefinition)columnDefinitions.get(i);
            if (!defn.isRequired()) {
                hasOptional = true;
                break;
            }
        }

        return hasOptional;
    }

    /**
     * Is the input step valid.  Input steps are valid if the country has
     * columns to map, the input table column names have been read
     * successfully and the address dictionary is valid for the country.
     *
     * @return true if the input step is valid.
     */
    private boolean isInputStepValid() {
        // The same three conditions select the message in getUserMessage for the first panel.
        boolean isValid = columnDefinitions.size() > 0 &&
            tableColumns.size() > 0 &&
            buildHelper.isValidAddressDictionary(getAddressDictionary(),
                    getCountryCode());

        return isValid;
    }

    /**
     * Update the address dictionary based on the current
     * country selection.
     */
    private void updateAddressDictionary() {
        setAddressDictionary(buildHelper.getDatasetPath(getCountryCode()));
    }

    /**
     * Update the list of columns to map after changing country.
     */
    private void updateColumnDefinitions() {
        columnDefinitions = buildHelper.getColumnsToMap(getCountryCode(),
                locale);
    }

    /**
     * Update the input table property.  Column mappings are cleared
     * when the input table changes.
     *
     * @param tableName the path of the input table.
     */
    public void setInputTable(String tableName) {
        String oldTable = getInputTable();

        // tableName must not be null; Properties rejects null values.
        properties.setProperty("street_inputTable", tableName);

        updateTableColumns();

        // oldTable is never null because getInputTable returns "" when unset, so any change of
        // path clears the mappings.
        if (oldTable != null && !oldTable.equals(getInputTable())) {
            clearColumnMappings();
        }
    }

    /**
     * Retreieve the input table property value.
     *
     * @return the input table property or an empty string if
     * the property has not yet been set.
     */
    public String getInputTable() {
        String tableProp = properties.getProperty("street_inputTable");
        if (tableProp == null) {
            tableProp = EMPTY_VALUE;
        }
        return tableProp;
    }

    private String readInputTable(Properties inProps) {
        String tableProp = inProps.getProperty("street_inputTable");
        if (tableProp == null) {
            tableProp = EMPTY_VALUE;
        }
        return tableProp;
    }

    /**
     * Return a list of the columns in the current input tables.
     *
     * @return a list of columns in the current input table.
     */
    public List getTableColumns() {
        return tableColumns;
    }

    /**
     * Update the list of columns in the current input table.
     */
    private void updateTableColumns() {
        try {
            // An unreadable table leaves an empty list, which disables Next on the first panel and
            // yields USER_MSG_KEY_NEED_INPUT_TABLE.
            tableColumns = Collections.unmodifiableList(
                    buildHelper.getTableColumnNames(
                    new File(getInputTable())));
        } catch (IOException e) {
            tableColumns = Collections.EMPTY_LIST;
        }
    }

    /**
     * Set the column map.
     *
     * @param udColumn a user data column property key that represents the
     * composite column name for user data.
     * @param tableColumn a column name in an input table.
     */
    public void setColumnMap(String udColumn, String tableColumn) {
        // A null or empty column name unmaps the user data column.
        if (tableColumn == null || tableColumn.length() == 0) {
            properties.remove(udColumn);
            mappedColumnKeys.remove(udColumn);
        } else {
            properties.setProperty(udColumn, tableColumn);
            mappedColumnKeys.add(udColumn);
        }
    }

    /**
     * Retrieve the name of the input table column mapped for a
     * given user data column.
     *
     * @param udColumn A user data column property key that represents the
     * composite column name for user data.
     *
     * @return the column name (which may be a composite) mapped to
     * the user data column or null if none is set.
     */
    public String getColumnMap(String udColumn) {
        return properties.getProperty(udColumn);
    }

    /**
     * Set the output file property.
     *
     * @param filePath the path of a file to which output will be written.
     */
    public void setOutputFile(String filePath) {

        // For example, "/out/streets.JDR" becomes path "/out" and name "streets", with logs
        // "/out/streets.err" and "/out/streets.log". readOutputFile adds ".jdr" back, giving
        // "/out/streets.jdr". filePath must not be null.
        File outFile = new File(stripJdrExtension(filePath));
        // if the parent directory is valid
        if (outFile.getParentFile() != null) {
            properties.setProperty("street_outputFilePath", outFile.getParent());
            properties.setProperty("geo2sac_outputFilePath", outFile.getParent());
            properties.setProperty("post2sac_outputFilePath", outFile.getParent());
            properties.setProperty("postInfo_outputFilePath", outFile.getParent());
            properties.setProperty("geoInfo_outputFilePath", outFile.getParent());
        }

        properties.setProperty("street_outputFile", outFile.getName());

        //add error and status logs
        properties.setProperty(ERROR_LOG_KEY, outFile.getPath() + ERROR_SUFFIX);
        properties.setProperty(STATUS_LOG_KEY, outFile.getPath() + LOG_SUFFIX);

    }

    /**
     * Retrieve the output file property.
     *
     * @return the output file path.
     */
    public String getOutputFile() {
        return readOutputFile(properties);
    }

    private String readOutputFile(Properties inProps) {
        String filePathProp = inProps.getProperty("street_outputFilePath");
        String fileProp = inProps.getProperty("street_outputFile");
        String outputPath = EMPTY_VALUE;

        if (filePathProp != null && fileProp != null) {
           outputPath = new File(filePathProp, fileProp +".jdr").getPath();
        }

        return outputPath;
    }

    /**
     * Cancel any in-progress operations.
     */
    public void cancel() {
        progressBarUpdater.issueCancel();
    }

    /**
     * Determine whether or not the output is valid.
     *
     * @return true if the output file is valid false if it is not.
     */
    private boolean isOutputValid() {
        return buildHelper.isValidOutputUD(getOutputFile());
    }

    /**
     * Given a filename return a version of it that has no jdr extension.
     * @param filePath the file path, possibly ending in .jdr
     * @return the file path without a .jdr extension
     */
    private String stripJdrExtension(String filePath) {
        int caretPos;
        String stripped = filePath;
        // remove extension
        if (0 < (caretPos = filePath.lastIndexOf('.'))) {
            String base = filePath.substring(0,caretPos);
            String ext = filePath.substring(caretPos, filePath.length());
            // only remove .jdr extensions at this point
            if (ext.toLowerCase().equals(".jdr")) {
                stripped = base;
            }
        }
        return stripped;
    }

    /**
     * Set the current progress.  Bounds are from 0-100.
     *
     * @param newProgress the current progress (0-100)
     */
    private void setProgress(int newProgress) {
        progress = newProgress;

        // Reaching 100 is the only way the wizard moves from the progress panel to the complete
        // panel.
        if (progress == 100) {
            currentPanel = PANEL_KEY_COMPLETE;
        }
    }

    /**
     * Start the data creation process on a background thread using
     * the current build properties.
     */
    private void startProcessing() {
        PhaseProgressBoundsProvider boundsProvider =
            PhaseProgressBoundsProvider.getInstance();

        // Phase 0 is given 0-40, phase 1 41-80 and phase 2 81-100; these are set again on every
        // start.
        boundsProvider.addBounds(0,
                new PhaseProgressBounds(0, 40));
        boundsProvider.addBounds(1,
                new PhaseProgressBounds(41, 80));
        boundsProvider.addBounds(2,
                new PhaseProgressBounds(81, 100));

        // Registers the wrapper, so once cancel() is issued every later progress report throws.
        ProgressBarUpdaterProvider.assignProgressBarUpdater(progressBarUpdater);

        // run the build on a background thread
        final UDGUIController controller = this;
        Thread builder = new Thread(new Runnable() {
            public void run() {
                try {
                    // buildProperties() is evaluated on the build thread, at the moment the build
                    // starts.
                    controller.dataCreator.runProcess(buildProperties());
                } catch (DataCreationException e) {
                    // errors are written to the error log
                } catch (UserCancelledRuntimeException userCancelled) {
                    // the user cancelled the build
                } finally {
                     try {
                        // Forces 100 after a failure as well, so the wizard still reaches the
                        // complete panel. After a cancel this call throws too, so progress stays
                        // below 100.
                        progressBarUpdater.update(100);
                    } catch (UserCancelledRuntimeException oops) {
                        // nothing to do.
                    }
                }
            }
        });
        builder.start();
    }

    /**
     * A convenient access method for accessing the progress.
     *
     * @return n, where n is an integer 0-100 representing the overall
     * progress of the build process.
     */
    public int getProgress() {
        return progress;
    }

    /**
     * Retrieve the error file to display in the file view after the
     * build step is complete.
     *
     * @return a reference to the file object.
     */
    public File getErrorFile() {
        String errFileName = properties.getProperty(ERROR_LOG_KEY);
        File errFile;
        if (errFileName != null) {
            errFile = new File(errFileName);
        } else {
            // An unset log gives a File with an empty path rather than null.
            errFile = new File(EMPTY_VALUE);
        }
        return errFile;
    }

    /**
     * Retrieve the status file to display in the file view after the
     * build step is complete.
     *
     * @return a reference to the file object.
     */
    public File getStatusFile() {
        String statusFileName = properties.getProperty(STATUS_LOG_KEY);
        File statusFile;
        if (statusFileName != null) {
            statusFile = new File(statusFileName);
        } else {
            statusFile = new File(EMPTY_VALUE);
        }
        return statusFile;
    }

    /**
     * Returns the key that identifies which message if any should be displayed
     * to the user.
     * @return one of the USER_MSG_KEY constants
     */
    public int getUserMessage() {
        int messageId;
        switch(currentPanel) {
            case PANEL_KEY_INPUT_TABLE :
                if (columnDefinitions.size() == 0) {
                    messageId = USER_MSG_KEY_NEED_COUNTRY;
                } else if (!buildHelper.isValidAddressDictionary(getAddressDictionary(), getCountryCode())) {
                    messageId = USER_MSG_KEY_NEED_ADDRESS_DICTIONARY;
                } else if (tableColumns.size() == 0) {
                    messageId = USER_MSG_KEY_NEED_INPUT_TABLE;
                } else {
                    messageId = USER_MSG_KEY_NONE;
                }
                break;
            case PANEL_KEY_OUTPUT_FILE:
                if (!isOutputValid()) {
                    messageId = USER_MSG_KEY_NEED_EMPTY_OUTPUT_DIR;
                } else {
                    messageId = USER_MSG_KEY_NONE;
                }
                break;
            default :
                messageId = USER_MSG_KEY_NONE;
        }
        return messageId;
    }

    /**
     * This class wraps the <code>IProgressBarUpdater</code> implementation
     * passed to the <code>UDGUIController</code>. In the event of a controller
     * cancel event, a <code>UserCancelledRuntimeException</code> is
     * thrown to forcefully bring down the process.
     */
    private class ControllerProgressBarUpdater implements IProgressBarUpdater
    {
        /**
         * Never reset: once set, every later update throws, including updates from a later build.
         */
        private boolean cancelled;

        private final IProgressBarUpdater delegate;

        /**
         * Construct a delegating <code>ControllerProgressBarUpdater</code>
         * this acts as a proxy for the <code>IProgressBarUpdater</code>
         * passed to the controller in its constructor.  This class keeps an
         * internal reference to the underlying progress updater, and forwards
         * progress updates when no meta-events (cancellation) are encountered.
         *
         * @param delegate a user-assigned updater to handle build progress
         * events
         */
        public ControllerProgressBarUpdater(IProgressBarUpdater delegate) {
            this.delegate = delegate;
        }

        /**
         * Flag that this progress updater has been cancelled by the user so
         * that the process can be forcefully brought down.
         */
        public synchronized void issueCancel() {
            this.cancelled = true;
        }

        /**
         * Update the progress bar as usual, but throw an exception to bring
         * the build down if it has been cancelled.
         */
        public synchronized void update(int currentProgress) throws UserCancelledRuntimeException {
            // Checked before anything is recorded, so no progress is stored or forwarded after a
            // cancel.
            if (cancelled) {
                throw new UserCancelledRuntimeException();
            }
            setProgress(currentProgress);
            delegate.update(currentProgress);
        }
    }
}
