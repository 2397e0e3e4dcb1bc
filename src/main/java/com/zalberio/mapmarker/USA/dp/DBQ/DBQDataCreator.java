/*
 * Command-line entry point for building DBQ street output. main accepts exactly three arguments
 * and builds a Properties set from the input dictionary path, output directory and base name. It
 * hands that set to runProcess from the UDDataCreator hierarchy. initializeDataProvider supplies a
 * DBQ_DataProvider initialized from the same properties.
 */
package com.zalberio.mapmarker.USA.dp.DBQ;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.DataCreator;
import com.zalberio.mapmarker.common.dp.binary.UDDataCreator;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Properties;

public class DBQDataCreator extends UDDataCreator {

    public DBQDataCreator() {
    	super();
    	// Sets the inherited flag to false before any process is run.
    	m_internalProcess = false;
    }

    protected void initializeDataProvider(java.util.Properties props) throws com.zalberio.mapmarker.common.dp.binary.DataCreationException {
    	// The provider is created fresh and receives the same Properties the process runs with, so
    	// the path and file keys built below reach it unchanged.
    	m_dataProvider = new DBQ_DataProvider();
    	m_dataProvider.initialize(props);
    }

    /**
     * Points the street, postinfo, lastLine, post2sac and geo2sac output paths all at the one
     * output directory. Only the street and postinfo entries get explicit file names.
     */
    private static Properties createProcessProperties(String inputDictPath, 
                                                     String outputDictPath, 
                                                     String dictBaseName) {
        Properties props = new Properties();
        props.setProperty("street_outputFilePath", outputDictPath);
        props.setProperty("street_outputFile", dictBaseName);
        props.setProperty("inputDictPath", inputDictPath);
        props.setProperty("postInfo_outputFilePath", outputDictPath);
        props.setProperty("postInfo_outputFile", "postinfo");
        props.setProperty("lastLine_outputFilePath", outputDictPath);
        props.setProperty("post2sac_outputFilePath", outputDictPath);
        props.setProperty("geo2sac_outputFilePath", outputDictPath);

        // COUNTRY is present but set to an empty value.
        props.setProperty("COUNTRY", "");
        

        // All three log paths are built from the output directory and base name, each with a
        // different suffix: "err", ".log" and an empty one.
        props.setProperty("errorLog", StringUtilities.appendToPath(outputDictPath, dictBaseName, "err"));
        props.setProperty("statusLog", StringUtilities.appendToPath(outputDictPath, dictBaseName, ".log"));
        props.setProperty("internalErrorLog", StringUtilities.appendToPath(outputDictPath, dictBaseName, ""));
        props.setProperty("useConsole", "true");
        // street_create set to YES, together with useConsole true, is passed on to runProcess as
        // plain strings.
        props.setProperty("street_create", "YES");

        return props;
    }

    public static void main(String[] args) {
        DataCreator creator;
        // Anything other than exactly three arguments prints usage to stderr and exits with status
        // 1 without creating a creator.
        if (args == null || args.length != 3) {
            System.err.println("Incorrect number of arguments given:");
            System.err.println("\t<input dictionary path> <output dictionary path> <dictionary baseName>");
            System.exit(1);
        } else {
            creator = new DBQDataCreator();
            try {
                creator.runProcess(createProcessProperties(args[0], args[1], args[2]));
                
            } catch (DataCreationException ex) {
            	DataCreationLogger.getLogger().logError(ex.getMessage());
            	DataCreationLogger.getLogger().logStackTrace(ex);
            }
        }
    }

}
