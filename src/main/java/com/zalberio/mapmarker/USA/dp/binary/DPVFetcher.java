/*
 * Gives the engine yes/no DPV hash tests and a zip-to-Zip4 lookup, all opened from one dictionary
 * path. init builds the three hash testers and the Zip4 index, and the query methods just delegate
 * to them, so they need init to have succeeded. How init handles missing files depends on
 * USPSEngineTasks.canUseDpv: any failure marks the DPV files unavailable, but only when DPV can be
 * used is it logged and rethrown. writeFalsePositiveRecord appends an address to a text file under
 * the configured home directory.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.USA.dp.DPV.DPVCommercialHashTester;
import com.zalberio.mapmarker.USA.dp.DPV.DPVFalsePositiveHashTester;
import com.zalberio.mapmarker.USA.dp.DPV.DPVHashTester;
import com.zalberio.mapmarker.USA.dp.DPV.DPVZip4Index;
import com.zalberio.mapmarker.USA.dpv.USPSEngineTasks;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataItemFetcher;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Properties;

/**
 * Data Item Fetcher for DPV index
 * 
 */
public class DPVFetcher extends AbstractDataItemFetcher
{
    private final String m_dictionaryPath;

    private DPVHashTester m_hashTester;

    private DPVCommercialHashTester m_commercialHashTester;

    private DPVFalsePositiveHashTester m_falsePosHashTester;

    private DPVZip4Index m_zip4Index;

    /**
     * Created in the directory named by MAP_MARKER_HOME and only appended to.
     */
    private static final String FALSE_POSITIVE_FILE = "dpv_false.txt";

    /**
     * A key passed to getLocalString, not the message text itself.
     */
    private static final String NO_DICTIONARY_PATH = "exception.no.data.path";

    /**
     * Construct a DPVFetcher
     * 
     * @param dictionaryPath
     *            location of Dpv files path
     * @param settings
     * @param systemProperties
     * 
     */
    DPVFetcher( String dictionaryPath, Properties settings, Properties systemProperties )
    {
        super( settings, systemProperties );
        m_dictionaryPath = dictionaryPath;
    }

    /**
     * @throws MMJEDataManagerInitializationException
     */
    void init() throws MMJEDataManagerInitializationException
    {
        if ( m_dictionaryPath == null || m_dictionaryPath.length() == 0 )
        {
            //we have no data path
            throw new MMJEDataManagerInitializationException( getLocalString( NO_DICTIONARY_PATH ) );
        }
        else
        {
            if ( USPSEngineTasks.canUseDpv() )
            {
                try
                {
                    // The four objects are built in order; if one fails, those built before it
                    // stay assigned and the rest stay null. Since DPV can be used in this branch,
                    // the failure is logged and rethrown, so initialization stops.
                    m_hashTester = new DPVHashTester( m_dictionaryPath );
                    m_commercialHashTester = new DPVCommercialHashTester( m_dictionaryPath );
                    m_falsePosHashTester = new DPVFalsePositiveHashTester( m_dictionaryPath );
                    m_zip4Index = new DPVZip4Index( m_dictionaryPath );
                }
                catch ( DataDictionaryIntializationException e )
                {
                    USPSEngineTasks.setDpvFilesAvailable( false );
                    MMJLog.getLog().info( "DPV unable to initialize due to missing file: " + e.getLocalizedMessage() );
                    throw new MMJEDataManagerInitializationException( e.getLocalizedMessage() );
                }
            }
            else
            {
                // Same construction, but a failure only marks the files unavailable and init
                // returns normally, so some or all of the fields can remain null.
                try
                {
                    m_hashTester = new DPVHashTester( m_dictionaryPath );
                    m_commercialHashTester = new DPVCommercialHashTester( m_dictionaryPath );
                    m_falsePosHashTester = new DPVFalsePositiveHashTester( m_dictionaryPath );
                    m_zip4Index = new DPVZip4Index( m_dictionaryPath );
                }
                catch ( DataDictionaryIntializationException e )
                {
                    USPSEngineTasks.setDpvFilesAvailable( false );
                }
            }
        }
    }

    /**
     * @param hash
     * @return boolean
     * @throws DataAccessException
     */
    public boolean isDpvConfirmed( byte[] hash ) throws DataAccessException
    {
        return m_hashTester.test( hash );
    }

    /**
     * @param hash
     * @return boolean
     * @throws DataAccessException
     */
    public boolean isDpvCmra( byte[] hash ) throws DataAccessException
    {
        return m_commercialHashTester.test( hash );
    }

    /**
     * @param hash
     * @return boolean
     * @throws DataAccessException
     */
    public boolean isDpvFalsePositive( byte[] hash ) throws DataAccessException
    {
        return m_falsePosHashTester.test( hash );
    }

    /**
     * Get the Zip4 for the given zip.
     * 
     * @param zip
     * @return integer zip4
     * @throws DataAccessException
     */
    public int findZip4( int zip ) throws DataAccessException
    {
        return m_zip4Index.findZip4( zip );
    }

    /**
     * Appends the address to the false positive file and logs that DPV has been disabled.
     * 
     * @param address
     */
    public void writeFalsePositiveRecord( String address )
    {
        // write a record to the false positives
        Properties settings = null;
        try
        {
            // A settings failure is swallowed and leaves settings null, so outpath stays null as
            // well.
            settings = DataManagerSettingsProvider.getInstance().getSettingsForCountry( "USA" );
        }
        catch ( IOException ioe )
        {
            // can't do anything
        }
        String outpath = null;
        if ( settings != null )
        {
            outpath = settings.getProperty( "MAP_MARKER_HOME" );
        }
        // The file name is joined to MAP_MARKER_HOME, or to a null base when no settings were
        // loaded.
        String outfile = StringUtilities.appendToPath( outpath, FALSE_POSITIVE_FILE );
        PrintStream out = null;
        try
        {
            // Opened in append mode, so each call adds one line and earlier addresses are kept.
            out = new PrintStream( new FileOutputStream( outfile, true ) );
            out.println( address );
            out.flush();
            // A failure to open the file is ignored; the stream is only closed when opening
            // succeeded.
            out.close();
        }
        catch ( IOException ioe )
        {
            // no problem if we can't write this file
        }

        // Logged on every call, whether or not the address was written.
        MMJLog.getLog().info( "DPV has been disabled.  Please contact MapInfo Customer Service." );
    }
}
