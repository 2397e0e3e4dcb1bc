package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.PhaseProgressBounds;
import com.zalberio.mapmarker.common.dp.PhaseProgressBoundsProvider;
import com.zalberio.mapmarker.common.dp.ProgressBarUpdaterProvider;
import com.zalberio.mapmarker.common.dp.ProgressComputer;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.common.dp.binary.index.IFileInnerIndexConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.IndexAccessException;
import com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * This class will perform all steps to create a complete set of data for a Desktop application.
 * The appropriate data files and index files will be created based on control parameters
 * specified via the properties provided to the process.
 */
public class DataCreator
{
    // Property keys for the log setup.
    protected static final String CONTAINS_LOG_FILES = "logFiles";
    /**
     * These keys hold PrintStream objects when logFiles is true, and file path strings otherwise.
     */
    protected static final String ERROR_LOG_FILE = "errorLog";
    protected static final String STATUS_LOG_FILE = "statusLog";
    protected static final String INTERNAL_ERROR_LOG_FILE = "internalErrorLog";
    /**
     * Boolean.valueOf treats only "true", in any letter case, as true, so a missing or other value
     * leaves console output off.
     */
    protected static final String LOG_TO_CONSOLE = "useConsole";
    /**
     * Optional key naming where the source tables are (PostgreSQL, Oracle, ...): the provider is
     * then <country code>_<value>DataProvider instead of the TAB provider.
     */
    protected static final String DATA_SOURCE = "dataSource";
    
    /**
     * Class name suffix for the country specific data providers.  The full class name is built
     * from the country code followed by this suffix.
     */
    protected String m_dataProviderBaseClass = "_TabDataProvider";

    /**
     * Class name suffix for the country specific geoInfo soundex indexers.  The full class name
     * is built from the country code followed by this suffix.
     */
    protected String m_geoInfoSoundexIndexerBaseClass = "_GeoInfoSoundexIndexer";
    
    /**
     * Flag to note if this class is being used in an internal process.  This is used to determine 
     * if internal error logging should occur.
     */
    protected boolean m_internalProcess;
    
    /**
     * Data provider for this process instance.
     */
    protected IDataProvider m_dataProvider;
    
    /**
     * Public callers get a non-internal run. No internal error log is opened from a path, and
     * false is passed to every provider process call.
     */
    public DataCreator()
    {
        this(false);
    }
    
    /**
     * The flag is fixed for the life of the object; main passes true.
     */
    protected DataCreator(boolean internalProcess)
    {
        m_internalProcess = internalProcess;
    }
    
    /**
     * This method handles properly creating all log files for this process.
     * If the logFiles property is set to false or ommitted, then the log properties will be
     * assumed to be strings representing the path to the files.  If the logFiles property is set
     * to true, then this method will expect PrintStreams set to these properties.
     * 
     * If the PrintStreams are desired for the error and status logs, but a PrintStream for the
     * internalErrorLog is NOT desired, then omit the internalErrorLog property.
     * 
     * @param properties the properties for this process.
     */
    protected void setUpLogger(Properties properties)
    {
        DataCreationLogger dataLogger = DataCreationLogger.getLogger();
        String propLogToConsole = properties.getProperty(LOG_TO_CONSOLE);
        boolean logToConsole = false;
        
        if(propLogToConsole != null)
        {
            logToConsole = Boolean.valueOf(propLogToConsole).booleanValue();
        }
        
        // check if the PrintStream is already created
        String propContainsLogFiles = properties.getProperty(CONTAINS_LOG_FILES);
        
        // Only "true", in any case, selects stream mode. properties.get is used here because
        // getProperty returns null for values that are not strings.
        if(propContainsLogFiles != null && Boolean.valueOf(propContainsLogFiles).booleanValue())
        {
            dataLogger.setErrorLog((PrintStream)properties.get(ERROR_LOG_FILE), logToConsole);
            dataLogger.setStatusLog((PrintStream)properties.get(STATUS_LOG_FILE), logToConsole);
            
            // In stream mode the internal error log is set whenever a stream is present, whatever
            // m_internalProcess is. In path mode only m_internalProcess decides.
            if((PrintStream)properties.get(INTERNAL_ERROR_LOG_FILE) != null)
            {
                dataLogger.setInternalErrorLog(
                    (PrintStream)properties.get(INTERNAL_ERROR_LOG_FILE), logToConsole);
            }
        }
        else
        {
            dataLogger.setErrorLog(properties.getProperty(ERROR_LOG_FILE), logToConsole);
            dataLogger.setStatusLog(properties.getProperty(STATUS_LOG_FILE), logToConsole);
            
            if(m_internalProcess)
            {
                dataLogger.setInternalErrorLog(
                    properties.getProperty(INTERNAL_ERROR_LOG_FILE), logToConsole);
            }
        }
    }
    
    /**
     * Remove the given file if it is found and exists.
     * 
     * @param filePath file path to remove.
     * @throws DataCreationException if the file exists, but can not be removed
     */
    protected void deleteFile(String filePath) throws DataCreationException
    {
        // A null path is a no-op, so callers may pass names that were never set without checking
        // them first.
        if(filePath == null)
        {
            return;
        }
        
        File fileToRemove = new File(filePath);
        
        if(fileToRemove.exists())
        {
            if(!fileToRemove.delete())
            {
                DataCreationLogger.getLogger().logInternalError(
                    "Unable to remove file: " + filePath);
                // Only a failed delete of an existing file throws; a missing file is not an error.
                // This is code -1, unlike the 2, 200, 400 and 600 codes used elsewhere in this
                // class.
                throw new DataCreationException(DataCreationException.UNKNOWN);               
            }       
        }
    }

    /**
     * Checks if given file exists
     * 
     * @param filePath file path to check.
     * @return true if exist, false otherwise
     */
    protected boolean fileExists(String filePath)
    {
        // Unlike deleteFile, this does not accept null: the File constructor throws
        // NullPointerException.
        File fileToCheck = new File(filePath);
        if(fileToCheck.exists())
        {
            return true;
        }
        return false;
    }

    /**
     * Set the <code>m_dataProvider</code> to the provider described in the properties object.
     * 
     * @param properties  the properties for this process.
     * @throws DataCreationException if the <code>IDataProvider</code> implementation is not found.
     */
    protected void initializeDataProvider(Properties properties) throws DataCreationException
    {
        // find implementation class to use
        // com.zalberio.mapmarker.<country code>.dp.binary.<country code>_TabDataProvider
        String countryCode = properties.getProperty("COUNTRY");
        // For example, COUNTRY "xx" gives com.zalberio.mapmarker.xx.dp.binary.xx_TabDataProvider. A
        // missing COUNTRY is joined in as "null", so the lookup fails with code 2.
        String dataSource = properties.getProperty(DATA_SOURCE);
        String className = "com.zalberio.mapmarker." + countryCode + ".dp.binary." + countryCode 
            + (dataSource == null ? m_dataProviderBaseClass : "_" + dataSource + "DataProvider");
 
        Class providerClass = null;
        
	    try
	    {
	        providerClass = Class.forName(className);
	    } catch(ClassNotFoundException cnfe) {
	        DataCreationLogger.getLogger().logError(
	            "Unable to create data tools for country: " + countryCode 
	            + " please check classpath.");
            throw new DataCreationException(DataCreationException.UNSUPPORTED_COUNTRY, cnfe);
	    }
	    
	    IDataProvider dp = null;
	    
	    try
	    {
	        // newInstance needs an accessible no-argument constructor. Without one, the
	        // InstantiationException or IllegalAccessException is mapped to code 2.
	        dp = (IDataProvider)providerClass.newInstance();
        } catch (InstantiationException ie) {
	        DataCreationLogger.getLogger().logError(
	            "Unable to create needed classes for country: " + countryCode);
            throw new DataCreationException(DataCreationException.UNSUPPORTED_COUNTRY, ie);
        } catch (IllegalAccessException iae) {
	        DataCreationLogger.getLogger().logError(
	            "Unable to create needed classes for country: " + countryCode);
            throw new DataCreationException(DataCreationException.UNSUPPORTED_COUNTRY, iae);
        }
	    
	    // set the data provider
        m_dataProvider = dp;
        
	    // The field is set before initialize runs, so it already refers to this provider if
	    // initialize throws.
	    dp.initialize(properties);
    }
    
    /**
     * Obtain the GeoInfoSoundexIndexer for the specified country.
     * 
     * @param countryCode country code
     * @return <code>GeoInfoSoundexIndexer</code> for this country
     * @throws DataCreationException if the indexer class can not be found or created
     */
    protected GeoInfoSoundexIndexer getGeoInfoSoundexIndexer(String countryCode) 
        throws DataCreationException 
    {
        // Same naming scheme as the data provider plus the index package: "xx" gives
        // com.zalberio.mapmarker.xx.dp.binary.index.xx_GeoInfoSoundexIndexer.
        String className = "com.zalberio.mapmarker." + countryCode + 
            ".dp.binary.index." + countryCode + m_geoInfoSoundexIndexerBaseClass;
 
        Class indexerClass = null;
        
	    try
	    {
	        indexerClass = Class.forName(className);
	    } catch(ClassNotFoundException cnfe) {
	        DataCreationLogger.getLogger().logError(
	            "Unable to create geoInfo indexer for country: " + countryCode 
	            + " please check classpath.");
            throw new DataCreationException(DataCreationException.UNSUPPORTED_COUNTRY, cnfe);
	    }
	    
	    GeoInfoSoundexIndexer gisi = null;
	    
	    try
	    {
	        // The loaded class must be a GeoInfoSoundexIndexer. Otherwise the cast throws
	        // ClassCastException, which is not mapped to code 2.
	        gisi = (GeoInfoSoundexIndexer)indexerClass.newInstance();
        } catch (InstantiationException ie) {
	        DataCreationLogger.getLogger().logError(
	            "Unable to create needed classes for country: " + countryCode);
            throw new DataCreationException(DataCreationException.UNSUPPORTED_COUNTRY, ie);
        } catch (IllegalAccessException iae) {
	        DataCreationLogger.getLogger().logError(
	            "Unable to create needed classes for country: " + countryCode);
            throw new DataCreationException(DataCreationException.UNSUPPORTED_COUNTRY, iae);
        }
	
	    return gisi;
    }
    
    /**
     * This method is used as a "bounds" checking method on the properties that
     * specify which files should be created in this instance.  All methods that
     * check these properties call this method.
     * 
     * @param property this property determines if this particular file is being created
     * @return true if the given property specifies a data file is to be created, false otherwise
     */
    protected boolean propIsYes(String property)
    {       
        // Should return true if NOT null and value is "YES" indicating desire to create file.
        if(property != null && property.equals("YES"))
        {
            // The match is exact and case-sensitive, so "yes", "Yes" or "YES " with a trailing
            // space all count as false, like a missing property.
            return true;
        }
        else
        {
        	return false;
        }
    }
    
    protected boolean processStreets(Properties properties)
    {
        // The value is read with get and cast, so a value that is not a String throws
        // ClassCastException instead of reading as false.
        return propIsYes((String)properties.get("street_create"));
    }
    
    protected boolean processGeoInfo(Properties properties)
    {
        return propIsYes((String)properties.get("geoInfo_create"));
    }
    
    protected boolean processGeo2Sac(Properties properties)
    {
        return propIsYes((String)properties.get("geo2sac_create"));
    }
    
    protected boolean processPostInfo(Properties properties)
    {
        return propIsYes((String)properties.get("postInfo_create"));
    }
    
    protected boolean processPost2Sac(Properties properties)
    {
        return propIsYes((String)properties.get("post2sac_create"));
    }
    
    protected void createStreets(IDataProvider dataProvider) throws DataCreationException
    {
        dataProvider.processStreets(m_internalProcess);
    }
    
    protected void createGeoInfo(IDataProvider dataProvider) throws DataCreationException
    {
        dataProvider.processGeoInfo(m_internalProcess);
    }
    
    protected void createGeo2Sac(IDataProvider dataProvider) throws DataCreationException
    {
        dataProvider.processGeo2Sac(m_internalProcess);
    }
    
    protected void createPostInfo(IDataProvider dataProvider) throws DataCreationException
    {
        dataProvider.processPostInfo(m_internalProcess);
    }
    
    protected void createPost2Sac(IDataProvider dataProvider) throws DataCreationException
    {
        dataProvider.processPost2Sac(m_internalProcess);
    }
    
    /**
     * This methods creates the desired datafiles based on the given properties. If the properties
     * indicate that no datafiles should be created, then this method returns immediately.
     * 
     * Please note that a DataCreationException will be thrown if one occurs during the creation of
     * a datafile.  Any thrown exceptions result in halting the process.
     * 
     * @param properties  the properties for this process.
     * @throws DataCreationException if there is an error creating any of the files
     */
    protected void createDataFiles(Properties properties) throws DataCreationException
    {
        // Each output's old files are removed before its generator runs, so nothing from an
        // earlier run survives. If a delete fails it throws and that generator never starts.
        // Outputs are built in the fixed order streets, geoInfo, geo2sac, postInfo, post2sac, and
        // the first exception stops the rest.
        if (processStreets(properties))
        {
            DataCreationLogger.getLogger().logStatus("Creating street data file.");
            String streetFile = properties.getProperty("street_outputFile");
            String streetFullName = StringUtilities.appendToPath(m_dataProvider.
                getStreetFilePath(), streetFile);
            // .tdx and .tbx are temporary indexes that createStreetIndexes later converts into
            // .jdx and .bdx and then removes.
            deleteFile(streetFullName + ".jdr");
            deleteFile(streetFullName + ".tdx");
            deleteFile(streetFullName + ".jdx");
            deleteFile(streetFullName + ".tbx");
            deleteFile(streetFullName + ".bdx");
            createStreets(m_dataProvider);
            DataCreationLogger.getLogger().logStatus("Finished creating street data file.");
        }
        
        if (processGeoInfo(properties))
        {
            DataCreationLogger.getLogger().logStatus("Creating geoInfo data file.");
            String geoInfoFile = properties.getProperty("geoInfo_outputFile");
            String geoInfoFullName = StringUtilities.appendToPath(m_dataProvider.
                getGeoInfoFilePath(), geoInfoFile);
            deleteFile(geoInfoFullName + ".jdr");
            deleteFile(geoInfoFullName + ".tdx");
            deleteFile(geoInfoFullName + ".jdx");
            // .tsx is removed as well, because createGeoInfoIndexes writes it again from the data
            // file before converting it to .sdx.
            deleteFile(geoInfoFullName + ".tsx");
            deleteFile(geoInfoFullName + ".sdx");
            createGeoInfo(m_dataProvider);
            DataCreationLogger.getLogger().logStatus("Finished creating geoInfo data file.");
        }
        
        if (processGeo2Sac(properties))
        {
            DataCreationLogger.getLogger().logStatus("Creating geo2sac data file.");
            // geo2sac uses a fixed file name rather than one from the properties, and
            // createIndexFiles has no index step for it.
            deleteFile(StringUtilities.appendToPath(m_dataProvider.getGeo2SacFilePath(),
                "geo2sac.mmj"));
            createGeo2Sac(m_dataProvider);
            DataCreationLogger.getLogger().logStatus("Finished creating geo2sac data file.");
        }
        
        if (processPostInfo(properties))
        {
            DataCreationLogger.getLogger().logStatus("Creating postInfo data file.");
            String postInfoFile = properties.getProperty("postInfo_outputFile");
            String postInfoFullName = StringUtilities.appendToPath(m_dataProvider.
                getPostInfoFilePath(), postInfoFile);
            deleteFile(postInfoFullName + ".jdr");
            deleteFile(postInfoFullName + ".tdx");
            deleteFile(postInfoFullName + ".jdx");
            createPostInfo(m_dataProvider);
            DataCreationLogger.getLogger().logStatus("Finished creating postInfo data file.");
        }
        
        if (processPost2Sac(properties))
        {
            DataCreationLogger.getLogger().logStatus("Creating post2sac data file.");
            deleteFile(StringUtilities.appendToPath(m_dataProvider.getPost2SacFilePath(),
                "post2sac.mmj"));
            createPost2Sac(m_dataProvider);
            DataCreationLogger.getLogger().logStatus("Finished creating post2sac data file.");
        }
    }
    
    protected void updateProgress(PhaseProgressBounds ppb, int i, int total) 
    {
        // Null bounds switch progress reporting off rather than failing.
        if ( ppb != null ) 
        {    
            ProgressBarUpdaterProvider.getUpdaterInstance().update(
                ProgressComputer.compute(ppb, i, total));
        }
    }
    
    /**
     * This methods creates the desired street index files based on the given properties. If the
     * street output file property is missing or empty, then an exception is thrown.
     * 
     * Please note that a DataCreationException will be thrown if one occurs during the creation of
     * any index files. These thrown exceptions result in halting the process.
     * 
     * @param properties  the properties for this process
     * @throws DataCreationException if there is an error creating any of the index files
     */
    protected void createStreetIndexes(Properties properties) throws DataCreationException
    {
        String streetFile = properties.getProperty("street_outputFile");
        if (streetFile == null || streetFile.length() == 0)
        {
            throw new DataCreationException(DataCreationException.STREET_INDEX_FILE);
        }
        
        // used to append the full path to the datafiles name and extension in order to 
        // have the index file created in the same directory as the datafile
        String streetFullName = StringUtilities.appendToPath(m_dataProvider.getStreetFilePath(),
            streetFile);
        
        IFileInnerIndexConvertor streetIndexFileConvertor =  m_dataProvider.
            getStreetIndexFileConvertor();
        IFileInnerIndexConvertor streetBrowseIndexFileConvertor = m_dataProvider.
            getStreetBrowseIndexFileConvertor();
        byte[] alternateStreetSearchSupportedTypes = m_dataProvider.
            getAlternateStreetSearchSupportedTypes();
        byte[] alternateStreetBrowseSupportedTypes = m_dataProvider.
            getAlternateStreetBrowseSupportedTypes();
        
        // Initialize progress variables for updates later on
        int progressComplete = 0;
        // Starts at 1 for the main .tdx to .jdx index. For example, a browse convertor, 2 search
        // types and 3 browse types give 1 + 1 + 2 + 3 = 7 steps.
        int progressTotal = 1;

        if (streetBrowseIndexFileConvertor != null) { progressTotal += 1; }
        if (alternateStreetSearchSupportedTypes != null) 
        {
            progressTotal += alternateStreetSearchSupportedTypes.length; 
        }
        if (alternateStreetBrowseSupportedTypes != null) 
        {
            progressTotal += alternateStreetBrowseSupportedTypes.length; 
        }

        PhaseProgressBounds ppb = 
        	PhaseProgressBoundsProvider.getInstance().getBounds(2);
        
        updateProgress(ppb, progressComplete, progressTotal);

        // Any DataCreationException from this block, including a failed delete of the .tdx file,
        // is wrapped again with code 200 and the first one as its cause. The convertor takes the
        // directory and bare file names, while deleteFile needs the full path.
        try
        {
            try
            {               
                // make sure the same order is maintained:
                // tdx -> jdx
                streetIndexFileConvertor.convert(m_dataProvider.getStreetFilePath(),
                    streetFile + ".tdx", streetFile + ".jdx");
                progressComplete++;
            }
            catch (IndexAccessException iae)
            {
                // The caught exception is not kept as a cause. On failure the .tdx file stays,
                // because the delete below is skipped.
                throw new DataCreationException(DataCreationException.STREET_INDEX_FILE);
            }
            catch (IOException ioe)
            {
                throw new DataCreationException(DataCreationException.STREET_INDEX_FILE);
            }
            finally
            {
            	try
            	{
                    // cleanUp runs on both success and failure. If it throws, its code 200
                    // exception replaces any exception from convert.
                    streetIndexFileConvertor.cleanUp();
            	}
            	catch (IOException ioe)
            	{
                    throw new DataCreationException(DataCreationException.STREET_INDEX_FILE);            		
            	}
            }
            
            // Remove the temp index files as the final index files have already been created.
            deleteFile(streetFullName + ".tdx");
        }
        catch (DataCreationException dce)
        {
            throw new DataCreationException(DataCreationException.STREET_INDEX_FILE, dce);
        }
        
        // Update progress 
        updateProgress(ppb, progressComplete, progressTotal);
        
        // browse indexes
        if (streetBrowseIndexFileConvertor != null)
        {
            // make sure the same order is maintained:
            // tbx -> bdx
            DataCreationLogger.getLogger().logStatus("Creating street browse index file.");

            // Unlike the main index, failures here are not wrapped again, and a failed convert
            // leaves the .tbx file in place.
            try
            {
                streetBrowseIndexFileConvertor.convert(m_dataProvider.getStreetFilePath(),
                    streetFile + ".tbx", streetFile + ".bdx");
                progressComplete++;
            }
            catch (IndexAccessException iae)
            {
                throw new DataCreationException(DataCreationException.STREET_INDEX_FILE);
            }
            catch (IOException ioe)
            {
                throw new DataCreationException(DataCreationException.STREET_INDEX_FILE);
            }
            finally
            {
            	try
            	{
                    streetBrowseIndexFileConvertor.cleanUp();
            	}
            	catch (IOException ioe)
            	{
                    throw new DataCreationException(DataCreationException.STREET_INDEX_FILE);            		
            	}
            }

            // Remove the temp index files as the final index files have already been created.
            deleteFile(streetFullName + ".tbx");
            
            DataCreationLogger.getLogger().logStatus(
                "Finished creating street browse index file.");
        }
        else
        {
            // No browse index is created, so remove the temp index file.
            deleteFile(streetFullName + ".tbx");
        }

        // Update progress 
        updateProgress(ppb, progressComplete, progressTotal);
        
        // alternate search indexes
        if(alternateStreetSearchSupportedTypes != null)
        {
            DataCreationLogger.getLogger().logStatus(
                "Creating alternate street search index files.");
            
            // A type with an unknown extension, no temp file or no convertor is skipped without
            // being counted, but progress is still reported for it.
            for(int i = 0; i < alternateStreetSearchSupportedTypes.length; i++)
            {   
                byte searchType = alternateStreetSearchSupportedTypes[i];
                String tempIndexExtension = m_dataProvider.
                    getAlternateSearchTypeTempIndexExtension(searchType);
                String finalIndexExtension = m_dataProvider.
                    getAlternateSearchTypeFinalIndexExtension(searchType);
                
                // only convert when both extensions are known and the temp index file exists
                if(tempIndexExtension != null && finalIndexExtension != null
                    && fileExists(streetFullName + tempIndexExtension))
                {
                    IFileInnerIndexConvertor ic = m_dataProvider.
                        getStreetAlternateSearchTypeIndexFileConvertor(searchType);
                    
                    if(ic != null)
                    {
                        try
                        {
                            // make sure the same order is maintained:
                            // temp extension -> final extension
                            ic.convert(m_dataProvider.getStreetFilePath(),
                                streetFile + tempIndexExtension, streetFile + finalIndexExtension);
                            progressComplete++;
                        }
                        catch (IndexAccessException iae)
                        {
                            throw new DataCreationException(DataCreationException.STREET_INDEX_FILE);
                        }
                        catch (IOException ioe)
                        {
                            throw new DataCreationException(DataCreationException.STREET_INDEX_FILE);
                        }
                        finally
                        {
                            try
                            {
                                // The temp file is removed in finally, so it goes even when
                                // convert fails, provided cleanUp succeeds. An exception from
                                // cleanUp or the delete replaces any exception from convert.
                                ic.cleanUp();
                                // Remove the temp index files as the final index files have 
                                // already been created.
                                deleteFile(streetFullName + tempIndexExtension);
                            }
                            catch (IOException ioe)
                            {
                                throw new DataCreationException(DataCreationException.STREET_INDEX_FILE);            		
                            }
                        }
                    }
                }
                
                // Update progress 
                updateProgress(ppb, progressComplete, progressTotal);
            }
            
            DataCreationLogger.getLogger().logStatus(
                "Alternate street search index files created.");
        }
        
        // alternate browse indexes
        if(alternateStreetBrowseSupportedTypes != null)
        {
            DataCreationLogger.getLogger().logStatus(
                "Creating alternate street browse index files.");
            
            // Same rules as the search loop, using the browse-type extensions and convertors.
            for(int i = 0; i < alternateStreetBrowseSupportedTypes.length; i++)
            {
                byte browseType = alternateStreetBrowseSupportedTypes[i];
                String tempIndexExtension = m_dataProvider.
                    getAlternateBrowseTypeTempIndexExtension(browseType);
                String finalIndexExtension = m_dataProvider.
                    getAlternateBrowseTypeFinalIndexExtension(browseType);
                
                // only convert when both extensions are known and the temp index file exists
                if(tempIndexExtension != null && finalIndexExtension != null
                    && fileExists(streetFullName + tempIndexExtension))
                {
                    IFileInnerIndexConvertor ic = m_dataProvider.
                        getStreetAlternateBrowseTypeIndexFileConvertor(browseType);
                        
                    if(ic != null)
                    {
                        try
                        {
                            ic.convert(m_dataProvider.getStreetFilePath(),
                                streetFile + tempIndexExtension, streetFile + finalIndexExtension);
                            progressComplete++;
                        }
                        catch (IndexAccessException iae)
                        {
                            throw new DataCreationException(DataCreationException.STREET_INDEX_FILE);
                        }
                        catch (IOException ioe)
                        {
                            throw new DataCreationException(DataCreationException.STREET_INDEX_FILE);
                        }
                        finally
                        {
                            try
                            {
                                ic.cleanUp();
                                // Remove the temp index files as the final index files have 
                                // already been created.
                                deleteFile(streetFullName + tempIndexExtension);
                            }
                            catch (IOException ioe)
                            {
                                throw new DataCreationException(DataCreationException.STREET_INDEX_FILE);            		
                            }
                        }
                    }
                }
                
                // Update progress 
                updateProgress(ppb, progressComplete, progressTotal);
            }
            
            DataCreationLogger.getLogger().logStatus(
                "Alternate street browse index files created.");
        }
        
        // Update progress 
        updateProgress(ppb, progressTotal, progressTotal);
    }
    
    protected void createGeoInfoIndexes(Properties properties) throws DataCreationException
    {
        String geoInfoFile = properties.getProperty("geoInfo_outputFile");
        
        // used to append the full path to the datafiles name and extension in order to 
        // have the index file created in the same directory as the datafile
        String geoInfoFullName = StringUtilities.appendToPath(m_dataProvider.getGeoInfoFilePath(),
            geoInfoFile);
            
        // Unlike the street steps, these convertors take full paths. Convert failures here are
        // wrapped with code 400.
        IndexFileConvertor exactMatchIF = m_dataProvider.getExactMatchGeoInfoIndexConvertor(
            geoInfoFullName + ".tdx", geoInfoFullName + ".jdx");
        
        if(exactMatchIF != null)
        {           
            try
            {
                DataCreationLogger.getLogger().logStatus(
                    "Creating geoInfo exact index file.");
                exactMatchIF.convert();
                DataCreationLogger.getLogger().logStatus(
                    "Finished creating geoInfo exact index file.");
            }
            catch (DataCreationException dce)
            {
                throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, dce);
            }
        }
        
        // The .tdx file is deleted even when there is no exact-match convertor; a failed convert
        // throws first and leaves it.
        deleteFile(geoInfoFullName + ".tdx");
        
        GeoInfoSoundexIndexer gsi = m_dataProvider.getGeoInfoSoundexIndexer();
        
        if(gsi != null)
        {
            DataCreationLogger.getLogger().logStatus(
                "Creating temporary geoInfo soundex index file.");
            // This writes the .tsx file that the soundex convertor below reads, so it has to run
            // first.
            gsi.processGeoInfoFile(geoInfoFullName);
            DataCreationLogger.getLogger().logStatus(
                "Finished creating temporary geoInfo soundex index file.");
            
            IndexFileConvertor ifc = m_dataProvider.getSoundexGeoInfoIndexConvertor(
                geoInfoFullName + ".tsx", geoInfoFullName + ".sdx");
            
            if(ifc != null)
            {
                try
                {
                    DataCreationLogger.getLogger().logStatus(
                        "Creating geoInfo soundex index file.");
                    ifc.convert();
                    // .tsx is deleted only after a successful convert. With no convertor it is
                    // deleted without being converted.
                    deleteFile(geoInfoFullName + ".tsx");
                    DataCreationLogger.getLogger().logStatus(
                        "Finished creating soundex geoInfo index file.");
                }
                catch (DataCreationException dce)
                {
                    throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, dce);
                }
            }
            else
            {
                deleteFile(geoInfoFullName + ".tsx");
            }
        }
    }
    
    protected void createPostInfoIndexes(Properties properties) throws DataCreationException
    {
        String postInfoFile = properties.getProperty("postInfo_outputFile");
        
        // used to append the full path to the datafiles name and extension in order to 
        // have the index file created in the same directory as the datafile
        String postInfoFullName = StringUtilities.appendToPath(m_dataProvider.
            getPostInfoFilePath(), postInfoFile);
        
        // postInfoFullName is already built above, but nothing uses it before this check. A
        // missing or empty name throws code 600.
        if(postInfoFile == null || postInfoFile.length() == 0)
        {
            throw new DataCreationException(DataCreationException.POSTINFO_INDEX_FILE);
        }
            
        IndexFileConvertor ifc =  m_dataProvider.getPostInfoIndexFileConvertor(
            postInfoFullName + ".tdx", postInfoFullName + ".jdx");
        
        if(ifc != null)
        {
            try
            {
                ifc.convert();
                // The delete sits inside the try, so a failed delete is also wrapped with code
                // 600, and a failed convert leaves .tdx in place.
                deleteFile(postInfoFullName + ".tdx");
            }
            catch (DataCreationException dce)
            {
                throw new DataCreationException(DataCreationException.POSTINFO_INDEX_FILE, dce);
            }
        }
        else
        {
            deleteFile(postInfoFullName + ".tdx");
        }
    }
    
    /**
     * This methods creates the desired index files based on the given properties. If the
     * properties indicate that a datafile should be created, but not the corresponding index
     * files, then the datafiles will be left intact and the index files will not be created.
     * 
     * Please note that a DataCreationException will be thrown if one occurs during the creation of
     * a index file.  Any thrown exceptions result in halting the process.
     * 
     * @param properties  the properties for this process
     * @throws DataCreationException if there is an error createing any of the index files
     */
    protected void createIndexFiles(Properties properties) throws DataCreationException
    {
        // This runs after createDataFiles and uses the temporary index files the data step left.
        // The same create flags drive both passes, and geo2sac and post2sac have no index step.
        if(processStreets(properties))
        {
            DataCreationLogger.getLogger().logStatus("Creating street index files:");
            createStreetIndexes(properties);
            DataCreationLogger.getLogger().logStatus("Finished creating street index files.");
        }
        
        if(processGeoInfo(properties))
        {
            DataCreationLogger.getLogger().logStatus("Creating geoInfo index files.");
            createGeoInfoIndexes(properties);
            DataCreationLogger.getLogger().logStatus("Finished creating geoInfo index files.");
        }
        
        if(processPostInfo(properties))
        {
            DataCreationLogger.getLogger().logStatus("Creating postInfo index files.");
            createPostInfoIndexes(properties);
            DataCreationLogger.getLogger().logStatus("Finished creating postInfo index files.");
        }
    }
    
    /**
     * This method will generate a properties object from the given properties file.
     * 
     * @param propertyFilePath the properties file to load
     * @return the properties from the given file
     */
    public static Properties loadPropertiesFile(String propertyFilePath)
    {
        // Never returns null. A missing or unreadable file is reported on stderr and the JVM exits
        // with status 1.
        FileInputStream fis = null;
        Properties properties = new Properties();
        
        // attempt to find properties file
        try
        {
            fis = new FileInputStream(propertyFilePath);
        }
        catch (FileNotFoundException fnfe)
        {
            System.err.println("Unable to find properties file: " + propertyFilePath);
            System.err.println(fnfe.getMessage());
            System.exit(1);
        }
            
        // attempt to load properties from file
        try
        {
            properties.load(fis);
        }
        catch (IOException ioe)
        {
            System.err.println(
                "Unable to load properties from properties file: " + propertyFilePath);
            System.err.println(ioe.getMessage());
            System.exit(1);
        }
        
        try
        {
            // A failure on close is only reported; the loaded properties are still returned.
            fis.close();
        }
        catch(IOException ioe)
        {
            System.err.println("IOException occurred on closing properties file. ");
            System.err.println(ioe.getMessage());
        }
        
        return properties;
    }
    
    /**
     * The order matters. Logging comes first so later steps can report, then the provider, which
     * supplies every output path, then the data files, and last the indexes, which read them.
     */
    public void runProcess(Properties properties) throws DataCreationException
    {
        // create the global error and status logs
        setUpLogger(properties);

        // initializes the data provider 
        initializeDataProvider(properties);
        
        // create the desired data files
        createDataFiles(properties);

        // create the desired index files
        createIndexFiles(properties);
    }
    
    /**
     * Creates a list of the expected log file names found in properties.  If the logFiles
     * property is set to true, then null will be returned.
     * 
     * @param properties the properties to retrieve the log file names from
     * @return List of the log file names found in the properties, or null.
     */
    protected List getLogFileNames(Properties properties)
    {
        String containsLogFiles = properties.getProperty(CONTAINS_LOG_FILES);
        
        if(containsLogFiles != null && Boolean.valueOf(containsLogFiles).booleanValue())
        {
            // log files are contained in the object keyed by the log file name
            return null;
        }
        
        // In path mode a missing property is added as a null entry.
        List logFileNames = new ArrayList();
        
        logFileNames.add(properties.getProperty(ERROR_LOG_FILE));
        logFileNames.add(properties.getProperty(STATUS_LOG_FILE));
        
        if(m_internalProcess)
        {
            logFileNames.add(properties.getProperty(INTERNAL_ERROR_LOG_FILE));
        }

        return logFileNames;
    }
    
    /**
     * Checks whether any of the log files named in properties already exists.
     * 
     * @param properties the properties to retrieve the log files names from
     * @return true if at least one of the named log files exists, false otherwise.
     */
    protected boolean logFilesExist(Properties properties)
    {
        String containsLogFiles = properties.getProperty(CONTAINS_LOG_FILES);
        
        // getLogFileNames also returns null only in this case, so its null check below is never
        // the deciding one.
        if(containsLogFiles != null && Boolean.valueOf(containsLogFiles).booleanValue())
        {
            // log files are contained in the object keyed by the log file name
            return false;
        }
        
        List logFileNames = getLogFileNames(properties);
        
        if(logFileNames != null)
        {
            Iterator logFiles = logFileNames.iterator();
            
            while(logFiles.hasNext())
            {
                String fileName = (String)logFiles.next();
                
                // Every name must be set, since new File(null) throws NullPointerException.
                if(new File(fileName).exists())
                {
                    return true;
                }
            }
        }

        return false;
    }
    
    /**
     * This method will load a properties file and pass it along to the method used to create all 
     * datafiles and index files.  The properties file must be passed as the only argument.
     * 
     * @param argv the command line arguments; this should contain the properties file
     */
    public static void main(String argv[])
    {
        
        if(argv.length != 1)
        {
            System.err.println("Usage: DataCreator <processing properties>");
            System.exit(1);
        }
        
        // attempt to load properties from file
        Properties properties = DataCreator.loadPropertiesFile(argv[0]);
        
        // create object to be used to create all data and index files
        DataCreator dataCreator = new DataCreator(true);

        // The command-line run is internal, so the internalErrorLog path is read and the provider
        // is told it runs internally.
        try
        {
            dataCreator.runProcess(properties);
        }
        catch (DataCreationException dce)
        {
            // After this report main returns normally, so the exit status does not show the
            // failure; only argument and properties-file errors exit with 1.
            System.err.println("Unable to create data.");
            System.err.println("ERROR: " + dce.getMessage());
            dce.printStackTrace(System.err);
        }
    }
}
