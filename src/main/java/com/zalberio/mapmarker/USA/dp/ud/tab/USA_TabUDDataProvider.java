/*
 * Sets up street-data building from tab source files, with address lookups backed by a GeoStan
 * engine. The constructor creates the GeoStanHolder. initialize runs the parent setup and then
 * passes that holder's GeoStan to the post2sac, geo2sac and postInfo handlers. It joins them with
 * a last-line handler into a UD record convertor, which feeds a tab street data handler that
 * writes an intermediate street.tmp file under street_outputFilePath. processStreets runs the
 * parent's processing and then shuts GeoStan down, so the order must be construct, initialize,
 * processStreets. createAlt separately writes a fixed 10-byte alt.mmj file.
 */
package com.zalberio.mapmarker.USA.dp.ud.tab;

import com.zalberio.mapmarker.USA.GeoStanHolder;
import com.zalberio.mapmarker.USA.USA_GeocodableAddressCreationException;
import com.zalberio.mapmarker.USA.dp.binary.USA_MMJSegmentComparer;
import com.zalberio.mapmarker.USA.dp.binary.USA_MMJStreetRecordComparator;
import com.zalberio.mapmarker.USA.dp.gs.USA_GS_Geo2SacDataHandler;
import com.zalberio.mapmarker.USA.dp.gs.USA_GS_Post2SacDataHandler;
import com.zalberio.mapmarker.USA.dp.gs.USA_GS_PostInfoDataHandler;
import com.zalberio.mapmarker.USA.dp.intermediate.USA_UDIntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.USA.dp.tab.USA_TabStreetDataHandler;
import com.zalberio.mapmarker.USA.dp.ud.USA_AbstractUDDataProvider;
import com.zalberio.mapmarker.USA.dp.ud.USA_UDLastLineDataHandler;
import com.zalberio.mapmarker.USA.dp.ud.USA_UDStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.intermediate.ListFileTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabFileDataSource;
import com.zalberio.mapmarker.core.reverseGeocode.MMGeneralReverseGeocodeFatalException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Properties;

public class
	USA_TabUDDataProvider
	extends
		USA_AbstractUDDataProvider

{
	/**
	 * Created in the constructor, read by initialize, and terminated and set to null by
	 * processStreets. It is also null if creation failed, and initialize dereferences it without a
	 * check.
	 */
	private GeoStanHolder Gsh;
	//The GeoStanHolder argument is computed as dividend / divisor.
	private int dividend = 232960467;
	private int divisor = 3;

	public
		USA_TabUDDataProvider
		()

	{
		super();
		// Integer division drops any remainder; with the values above it divides evenly.
		int numberHolders = dividend / divisor;
		try
		{
			// Both creation exceptions are logged and swallowed, so construction always completes.
			Gsh = new GeoStanHolder(numberHolders);
		}
		catch(USA_GeocodableAddressCreationException e)
		{
			DataCreationLogger.getLogger().logError(e.getMessage());
			Gsh = null;
		}
		catch(MMGeneralReverseGeocodeFatalException e)
		{
			DataCreationLogger.getLogger().logError(e.getMessage());
			Gsh = null;
		}
	}

	public void
		processStreets
		(
			boolean	in_build_dpi_FLAG
		)
	throws
		DataCreationException

	{
		try
		{
			// The finally block runs even if the parent throws, so GeoStan is released on failure
			// too. Because Gsh is then null, this provider cannot be initialized or processed
			// again.
			super.processStreets(in_build_dpi_FLAG);
		}
		finally
		{
			Gsh.terminateGeoStan();
			Gsh = null;
		}
	}

	public void
		initialize
		(
			Properties	in_settings
		)
	throws
		DataCreationException

	{
		// The parent is initialized first; the handlers below are built on top of that state.
		super.initialize(in_settings);
		//create the GeoStan-backed handlers used by the UD convertor
		m_post2sacDataHandler = new USA_GS_Post2SacDataHandler(in_settings, Gsh.getGeoStan());
		// The same GeoStan instance from Gsh is shared by all three GS handlers, so terminating it
		// in processStreets affects them all.
		m_geo2sacDataHandler = new USA_GS_Geo2SacDataHandler(in_settings,Gsh.getGeoStan());
		m_postInfoDataHandler = new USA_GS_PostInfoDataHandler(in_settings,Gsh.getGeoStan());
		// This is the only handler here that does not take settings or GeoStan.
		m_lastLineHandler = new USA_UDLastLineDataHandler();

		//create a UD source record convertor
		USA_UDStreetDataSourceRecordConvertor convertor = new USA_UDStreetDataSourceRecordConvertor(
				in_settings,
				(USA_GS_Post2SacDataHandler)m_post2sacDataHandler,
				(USA_GS_Geo2SacDataHandler)m_geo2sacDataHandler,
				(USA_GS_PostInfoDataHandler)m_postInfoDataHandler,
				m_lastLineHandler);

		//create the data source and the handler for it
		m_streetDataHandler = new USA_TabStreetDataHandler(
			new TabFileDataSource(in_settings),
			convertor,
			new USA_UDIntermediateStreetDataFileFormatHandler(StringUtilities.appendToPath(in_settings.getProperty("street_outputFilePath"), "street.tmp")),
			new USA_MMJStreetRecordComparator(),
			new USA_MMJSegmentComparer(),
			new ListFileTempDataRecordHandler(in_settings.getProperty("street_outputFilePath")));
	}

	protected void
		createAlt
		()
	throws
		DataCreationException

	{
		// The street file path is used as a directory, and alt.mmj is created inside it.
		String altFileName = getStreetFilePath();
		File altFile = new File(StringUtilities.appendToPath(altFileName, "alt.mmj"));
		FileOutputStream fos = null;
		FileChannel fc = null;
		try
		{
			// An existing alt.mmj is truncated and overwritten.
			fos = new FileOutputStream(altFile);
			fc = fos.getChannel();
			// The header is exactly 10 bytes, matching the ByteBuffer allocated below.
			byte[] buf = new byte[10];
			//
			//  Write out the header information
			//
			buf[0] = (byte)0;
			buf[1] = (byte)0;
			buf[2] = (byte)0;
			buf[3] = (byte)1;
			buf[4] = (byte)0;
			buf[5] = (byte)0;
			buf[6] = (byte)0;
			buf[7] = (byte)0;
			buf[8] = (byte)1;
			buf[9] = (byte)0;
			//
			//  Set up the byte buffer
			//
			ByteBuffer bb = ByteBuffer.allocate(10);
			bb.put(buf);
			// flip sets position 0 and limit 10, so write sends all ten header bytes instead of
			// none.
			bb.flip();
			//
			//  Write it
			//
			fc.write(bb);
		}
		catch (java.io.IOException ex)
		{
			// An I/O failure aborts the build with a STREET_ALT_FILE DataCreationException, after
			// the details are logged.
			DataCreationLogger.getLogger().logInternalError("IOException: USA_TABUDDataProvider:: createAlt(): ");
			DataCreationLogger.getLogger().logError(ex.getMessage());
			DataCreationLogger.getLogger().logStackTrace(ex);
			throw new DataCreationException(DataCreationException.STREET_ALT_FILE, ex);
		}
		catch (Exception ex)
		{
			// Any other exception is only logged, and the method returns normally.
			DataCreationLogger.getLogger().logInternalError("IOException: USA_TABUDDataProvider:: createAlt(): ");
			DataCreationLogger.getLogger().logError(ex.getMessage());
			DataCreationLogger.getLogger().logStackTrace(ex);
		}
		finally
		{
           try
           {
               // Each close has its own try, so a failure closing the stream still lets the
               // channel close be attempted. Closing the stream also closes its channel, and
               // closing an already closed channel has no effect.
               if(fos != null) fos.close();
           }
           catch (Exception ex)
   		   {
        	   DataCreationLogger.getLogger().logInternalError("IOException: USA_TABUDDataProvider:: createAlt(): ");
               DataCreationLogger.getLogger().logError(ex.getMessage());
               DataCreationLogger.getLogger().logStackTrace(ex);
           }
           try
           {
                if(fc != null) fc.close();
           }
           catch (Exception ex)
		   {
        	   DataCreationLogger.getLogger().logInternalError("IOException: USA_TABUDDataProvider:: createAlt(): ");
               DataCreationLogger.getLogger().logError(ex.getMessage());
               DataCreationLogger.getLogger().logStackTrace(ex);
           }
		}
	}

}
