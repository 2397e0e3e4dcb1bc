package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.UserCancelledRuntimeException;

import java.util.Date;
import java.util.Properties;

/**
 * UDDataCreator is the system main for making user dictionary files index files.
 *
 *
 */
public class UDDataCreator extends DataCreator 
{
	
  /**
   * Passing false to the superclass; the base class name set next is the suffix
   * initializeDataProvider uses to build the provider class name.
   */
  public UDDataCreator()
  {
   	super(false);
  	m_dataProviderBaseClass = "_TabUDDataProvider";
  }  /*--------------- end of constructor UDDataCreator() -----------------*/
   
  
  /*
   * This method creates the final data set
   */
  public void runProcess(Properties data) throws DataCreationException {
      //check to be sure there isn't any logs existing
      if (logFilesExist(data)) {
          throw new UDDataCreationException(1999);
      }
      
      setUpLogger(data);
  	  Date startDate = new Date();
   	  DataCreationLogger.getLogger().logStatus("Start: " + startDate.toString());
  	
      //initialize the objects we need
      initializeDataProvider(data);

      //if Data provider isn't initialized, then do not continue.
      if (m_dataProvider != null)
      {
          // Kept outside the try below, so a failure here skips cleanUpFinalFiles and
          // cleanUpTempFiles and leaves the files it found as they are.
          try {
          	//check to see if the expected output files are already present.
    	    ((AbstractUDDataProvider)m_dataProvider).checkForExistingFiles();
          } catch(DataCreationException dce) {
              Date endDate = new Date();
              DataCreationLogger.getLogger().logStatus("End:   " + endDate.toString());
              throw dce;
          }

          try {
       	    // Data files are created before index files; a failure in either reaches the catches
       	    // below.
       	    createDataFiles(data);
            createIndexFiles(data);
         } catch(DataCreationException dce) {
              cleanUpFinalFiles();
              DataCreationLogger.getLogger().logInternalError("DataCreationException: UDDataCreator:: runProcess(): ");
              DataCreationLogger.getLogger().logError(dce.getMessage());
              DataCreationLogger.getLogger().logStackTrace(dce);
              throw dce;                
          } catch (UserCancelledRuntimeException ucre)  {
              cleanUpFinalFiles();
              throw ucre;
          } catch(RuntimeException re) {
              cleanUpFinalFiles();
              DataCreationLogger.getLogger().logInternalError("RuntimeException: UDDataCreator:: runProcess(): ");
              DataCreationLogger.getLogger().logError(re.getMessage());
              DataCreationLogger.getLogger().logStackTrace(re);
              throw new DataCreationException(DataCreationException.UNKNOWN, re);
          } catch(Error e) {
              cleanUpFinalFiles();
              DataCreationLogger.getLogger().logInternalError("Error: UDDataCreator:: runProcess(): ");
              DataCreationLogger.getLogger().logError(e.getMessage());
              DataCreationLogger.getLogger().logStackTrace(e);
              throw new DataCreationException(DataCreationException.UNKNOWN, e);
         } finally { 
             // Runs on every outcome of the block above, including a cancel, so temp files go and
             // End is logged.
             cleanUpTempFiles();
             Date endDate = new Date();
             DataCreationLogger.getLogger().logStatus("End:   " + endDate.toString());
         }
      }
      else
      {
      	  // A null provider ends the run with code -1 after logging End.
      	  Date endDate = new Date();
      	  DataCreationLogger.getLogger().logStatus("End:   " + endDate.toString());
          throw new DataCreationException(DataCreationException.UNKNOWN, "data provider not initialized");
      }
  }  /*----------- end of runProcess(Properties) --------------*/
  

  
 
  /**
   * Cleans up any temporary files created.
   */
  protected void cleanUpTempFiles() throws DataCreationException {
      ((AbstractUDDataProvider)m_dataProvider).cleanUpTempFiles();
  }/*----------- end of cleanUpTempFiles() --------------*/
  
  
  /**
   * Cleans up any final files created.
   */
  protected void cleanUpFinalFiles() throws DataCreationException {
      ((AbstractUDDataProvider)m_dataProvider).cleanUpFinalFiles();
  }/*----------- end of cleanUpFinalFiles() --------------*/
  
  
  /**
   * Initializes the data tools for the given country.
   *
   * If the country requested is not supported, this method will throw an
   * exception.
   *
   * @param p_oData properties
   * @exception DataCreationException if an error occures
   */
  protected void initializeDataProvider(Properties p_oData)
                                 throws DataCreationException
  {
    Class oClass = null;
    IDataProvider oDataProvider = null;
    // For COUNTRY "xx" the name is "com.zalberio.mapmarker.xx.dp.ud.tab.xx_TabUDDataProvider". A
    // missing COUNTRY puts the text "null" into both places.
    String dpClassName =  "com.zalberio.mapmarker." + p_oData.getProperty("COUNTRY") + ".dp."
                          + "ud" + ".tab."
			  + p_oData.getProperty("COUNTRY") + 
                          m_dataProviderBaseClass;
    try
    {
      oClass = Class.forName(dpClassName);
    }
    catch(ClassNotFoundException e)
    {
       DataCreationLogger.getLogger().logInternalError("ClassNotFoundException: UDDataCreator:: getDataProvider(): ");
       DataCreationLogger.getLogger().logError("Unable to create data tools for country: "+
                                           p_oData.getProperty("COUNTRY") +
                                           "  Please check classpath."
                                          );
       DataCreationLogger.getLogger().logStackTrace(e);
       throw new DataCreationException(DataCreationException.UNSUPPORTED_COUNTRY, e);
    }


    try
    {
      // The loaded class needs an accessible no-argument constructor and must implement
      // IDataProvider.
      oDataProvider = (IDataProvider) oClass.newInstance();
    }
    catch(InstantiationException e)
    {
       DataCreationLogger.getLogger().logInternalError("InstantiationException: UDDataCreator:: getDataProvider(): ");
       DataCreationLogger.getLogger().logError("Unable to create needed classes for country: "+
                                           p_oData
                                          );
       DataCreationLogger.getLogger().logStackTrace(e);
       throw new DataCreationException(DataCreationException.UNSUPPORTED_COUNTRY, e);
    }
    catch(IllegalAccessException e)
    {
       DataCreationLogger.getLogger().logInternalError("IllegalAccessException: UDDataCreator:: getDataProvider(): ");
       DataCreationLogger.getLogger().logError("Unable to create needed classes for country: "+
                                           p_oData
                                          );
       DataCreationLogger.getLogger().logStackTrace(e);
       throw new DataCreationException(DataCreationException.UNSUPPORTED_COUNTRY, e);
    }
    m_dataProvider = oDataProvider;
    m_dataProvider.initialize(p_oData);
  }
}
