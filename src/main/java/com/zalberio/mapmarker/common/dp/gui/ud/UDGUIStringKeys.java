package com.zalberio.mapmarker.common.dp.gui.ud;

/**
 * Standard keys used to retrieve and utilize language specific strings
 *
 */
final class UDGUIStringKeys {

    /**
     * Keys in this class are looked up in the language-specific string resources, so changing a
     * value breaks the lookup in every locale unless the resources change with it.
     */
    public static final String TITLE = "title";

    // Used to title the system information dialog
    public static final String SYSTEM_INFORMATION_TITLE = "systemInformationTitle";

    // Button labels
    public static final String BTN_CANCEL = "cancel";
    
    /**
     * Button keys also act as the base for getMnemonicKey, so each one needs a matching
     * "_mnemonic" entry if the button has a mnemonic.
     */
    public static final String BTN_SYSTEM_INFORMATION =  "systemInformation";

    public static final String BTN_BACK = "back";

    public static final String BTN_EXIT = "exit";

    public static final String BTN_NEXT = "next";

    public static final String BTN_FINISH = "finish";

    // Country list labelled
    public static final String COUNTRY_LBL = "countryLbl";

    // Table list labeller
    public static final String TABLE_LBL = "tableLbl";

    // Button used to select a table from the file system
    public static final String BTN_BROWSE = "browseBtn";

    public static final String OUTPUT_DICTIONARY_LBL = "outputDictionaryLbl";

    public static final String TAB_FILTER_DESC = "tabFilterDesc";

    public static final String UD_FILTER_DESC = "udFilterDesc";

    public static final String REQUIRED_PANEL_TITLE = "requiredPanelTitle";

    public static final String OPTIONAL_PANEL_TITLE = "optionalPanelTitle";

    public static final String INPUT_PANEL_TITLE = "inputPanelTitle";

    public static final String OUTPUT_PANEL_TITLE =  "outputPanelTitle";

    public static final String PROGRESS_PANEL_TITLE = "progressPanelTitle";

    public static final String COMPLETE_PANEL_TITLE = "completePanelTitle";

    // Log file label
    public static final String LOG_FILE_LBL = "logFileLbl";

    // Error file label
    public static final String ERR_FILE_LBL = "errFileLbl";

    // System information dialog messages, used to retrieve information
    // about the user machine's environment
    public static final String SYSTEM_INFORMATION_MMJ_CORE = "systemInformationMMJCore";
    public static final String SYSTEM_INFORMATION_MMJ_PLUGINS = "systemInformationMMJPlugins";
    public static final String SYSTEM_INFORMATION_ENV_DETAILS = "systemInformationEnvDetails";
    public static final String SYSTEM_INFORMATION_OS_NAME = "systemInformationOSName";
    public static final String SYSTEM_INFORMATION_OS_VERSION = "systemInformationOSVersion";
    public static final String SYSTEM_INFORMATION_OS_ARCH = "systemInformationOSArch";
    public static final String SYSTEM_INFORMATION_JVM_DETAILS = "systemInformationJVMDetails";
    public static final String SYSTEM_INFORMATION_JAVA_HOME = "systemInformationJavaHome";
    public static final String SYSTEM_INFORMATION_JAVA_VER = "systemInformationJavaVer";
    public static final String SYSTEM_INFORMATION_JAVA_VENDOR = "systemInformationJavaVendor";
    public static final String SYSTEM_INFORMATION_CLASSPATH = "systemInformationClasspath";

    // The address dictionary label
    public static final String ADDRESS_DICTIONARY_LBL = "addressDictionaryLbl";

    // AD filter name
    public static final String AD_FILTER_DESC = "adFilterDesc";

    // MSG_NEED_COUNTRY -- the message displayed when no country is selected
    public static final String MSG_NEED_COUNTRY = "missingCountry";

    // MSG_NEED_ADDRESS_DICTIONARY -- the message displayed when no AD is given
    public static final String MSG_NEED_ADDRESS_DICTIONARY = "missingAddressDictionary";

    // MSG_NEED_INPUT_TABLE -- the message displayed when no input table is given
    public static final String MSG_NEED_INPUT_TABLE = "missingInputTable";

    // MSG_NEED_EMPTY_OUTPUT_DIR -- the message displayed when no empty output dir
    // is given
    public static final String MSG_NEED_EMPTY_OUTPUT_DIR = "needEmptyOutputDir";

    
    /**
     * Builds the mnemonic key by appending "_mnemonic" to a button key. For example, BTN_NEXT
     * ("next") gives "next_mnemonic". A null argument gives "null_mnemonic", because string
     * concatenation renders null as "null".
     */
    public static String getMnemonicKey (String buttonStringKey) {
        return buttonStringKey + "_mnemonic";
    }
    /**
     * The private constructor means the class is never instantiated; it only holds constants and
     * one static helper.
     */
    private UDGUIStringKeys () {
        super ();
    }

}
