package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.DataCreator;

import java.util.Properties;

/**
 * Utility class for creating merged data.
 * This class configures a DataCreator with a CAN_MergeDataProvider
 * and then runs the creation process.
 *
 */
public class CAN_MergeDataCreator extends DataCreator
{
    
    //############################################
    //############# Constructors #################
    //############################################
    /**
     * Private constructor.
     */
    private CAN_MergeDataCreator()
    {
        super(true);
    }
    
    /** Initializes the data provider class.
     * @param processingProperties Table of property entries,
     * to be passed to the data provider's initialization.
     * @throws com.zalberio.mapmarker.common.dp.binary.DataCreationException
     */    
    protected void initializeDataProvider(Properties processingProperties)
            throws DataCreationException
    {
        // The provider is always CAN_MergeDataProvider; CAN_MergePostgreSQLDataProvider is not
        // chosen here.
        m_dataProvider = new CAN_MergeDataProvider();
        m_dataProvider.initialize(processingProperties);
    }
    
    /** Runs the data creation process.
     * @param args Array, in which the first element must have 
     * a String value for the processing properties file name.
     */    
    public static void main (String args[]) 
    {
        // Exactly one argument, the properties file name, is accepted. Anything else exits with
        // status 1 before any file is loaded.
        if(args.length != 1)
        {
            System.err.println("Usage: CAN_MergeDataCreator <processing properties>");
            
            System.exit(1);
        }
        
        Properties processingProperties = DataCreator.loadPropertiesFile( args[0] );
        
        // The private constructor is reachable only from inside this class, so main is the one way
        // to create this creator.
        DataCreator creator = new CAN_MergeDataCreator();
        
        try
        {
            // Exit status 1 means a DataCreationException and 2 means any other failure. Both are
            // written to standard error and to the DataCreationLogger.
            creator.runProcess(processingProperties);
        }
        catch(DataCreationException DCEx)
        {
            System.err.println("Unable to create data.");
            
            System.err.println("ERROR: " + DCEx.getMessage());
            DCEx.printStackTrace(System.err);
            
            DataCreationLogger.getLogger().logInternalError("Unable to create data.");
            DataCreationLogger.getLogger().logInternalError("ERROR: " + DCEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(DCEx);
            
            System.exit(1);
        }
        catch(Throwable t)
        {
            System.err.println("Unable to create data.");
            
            System.err.println("ERROR: " + t.getMessage());
            t.printStackTrace(System.err);
            
            DataCreationLogger.getLogger().logInternalError("Unable to create data.");
            DataCreationLogger.getLogger().logInternalError("ERROR: " + t.getMessage());
            DataCreationLogger.getLogger().logStackTrace(t);
            
            System.exit(2);
        }
    }
}
