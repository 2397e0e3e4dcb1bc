package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.USA.USA_IConstraints;
import com.zalberio.mapmarker.USA.dp.binary.index.FinanceAreaIndexValue;
import com.zalberio.mapmarker.USA.dp.binary.index.FinanceAreaReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataItemFetcher;
import com.zalberio.mapmarker.common.dp.binary.CompressedSegment;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntIndexKey;
import com.zalberio.mapmarker.utils.FileProviderFactory;
import com.zalberio.mapmarker.utils.IntArray;
import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.utils.SeekableDataInputNIO;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * Finds the finance areas that lie within a search radius of a given finance area.
 */
public class ExpandedFinanceAreaFetcher extends AbstractDataItemFetcher {

	private static final String FINANCE_AREA_DATA_FILE = "finance.jdr";
	private static final String FINANCE_AREA_INDEX_FILE = "finance.jdx";
	private static final String NO_FINANCE_AREA_FILE = "exception.no.data.finance";
	private static final String FINANCE_AREA_FILE_OPEN = "exception.open.data.finance";
	private static final String NO_FINANCE_AREA_INDEX = "exception.no.index.finance";
	private static final String FINANCE_AREA_INDEX_OPEN = "exception.open.index.finance";

	/**
	 * Only the data file's path is kept. Each search opens its own reader on it, while the index
	 * stays open for the fetcher's lifetime.
	 */
	private String m_financeAreaDataFileName;
	private FinanceAreaReadOnlyIndexFile m_financeAreaIndex;
	
	ExpandedFinanceAreaFetcher(String directoryLocation, Properties localization, Properties parsingProperties)
		throws DataDictionaryIntializationException
	{
		super(localization, parsingProperties);

		// Verify that the data file exists.
		m_financeAreaDataFileName = StringUtilities.appendToPath(directoryLocation,FINANCE_AREA_DATA_FILE);
		// The data file is opened here only so that a missing or unreadable file fails at
		// construction with a localized message. The stream is released right away.
		SeekableDataInput testStream = null;
		try
		{
			testStream = FileProviderFactory.getFileProvider().get(m_financeAreaDataFileName);
		}
		catch ( FileNotFoundException fnfe )
		{
			throw new DataDictionaryIntializationException(this.getLocalString(NO_FINANCE_AREA_FILE), fnfe);
		}
		catch ( IOException ioe )
		{
			throw new DataDictionaryIntializationException(this.getLocalString(FINANCE_AREA_FILE_OPEN), ioe);
		}
		finally
		{
			if ( testStream != null )
				try
				{
					// A failure to release the probe stream is ignored, since the file has already
					// been shown to open.
					FileProviderFactory.getFileProvider().release(testStream);
				}
				catch ( IOException ioe )
				{}
		}

		m_financeAreaIndex = new FinanceAreaReadOnlyIndexFile();
		try
		{
			m_financeAreaIndex.open(StringUtilities.appendToPath(directoryLocation,FINANCE_AREA_INDEX_FILE));
		}
		catch ( FileNotFoundException fnfe )
		{
			throw new DataDictionaryIntializationException(this.getLocalString(NO_FINANCE_AREA_INDEX), fnfe);
		}
		catch ( IOException ioe )
		{
			throw new DataDictionaryIntializationException(this.getLocalString(FINANCE_AREA_INDEX_OPEN), ioe);
		}
	}

	/**
	 * Returns null when the index lookup or the tile read fails, and also when the institution
	 * number has no index entry. Otherwise returns the matching finance area numbers, which may be
	 * an empty array.
	 */
	int[] getExpandedFinanceAreas(int institutionNumber, USA_IConstraints constraints)
	{
		int[] results = null;
		MapMarkerIntIndexKey key = new MapMarkerIntIndexKey(institutionNumber);
		MapMarkerIndexValue value = null;
		try
		{
			value = m_financeAreaIndex.search(key);
		}
		catch ( IOException ioe )
		{
			return null;
		}
		
		if ( value != null )
		{
			try
			{
				// The radius travels as a byte, so at most 127 miles can reach the search.
				results = this.search((FinanceAreaIndexValue)value,constraints.getExpandedSearchRadiusInMiles(),constraints.getExpandedSearchLimitToState());
			}
			catch ( IOException ioe )
			{
				return null;
			}
		}

		return results;
		
	}

	/**
	 * Converts the mile radius to an angle enlarged by 25%, so the tile box is wider than the
	 * distance test. Example: 10 miles = 16093.44 m / 6370997 m = 0.0025260 rad = 0.14473 degrees,
	 * times 1.25 = 0.18091 degrees, which is then rounded to a long with 3 places.
	 */
	private short getSearchAreaRadius(short searchRadiusInMiles)
	{
		Length searchRadius = new Length((double)searchRadiusInMiles,LinearUnit.MILE);
		double angularLength = 1.25 * convertToDegrees(searchRadius);
		long minutes = CompressedSegment.convertDoubleToLongAndRound(angularLength,(byte)3);
		
		return (short)minutes;
		
	}
		
	/**
	 * Each call opens its own reader on the data file and closes it even when reading fails.
	 */
	private int[] search(FinanceAreaIndexValue indexValue, byte searchRadius, boolean limitToState)
		throws IOException
	{
		FinanceAreaTile inputFinanceAreaTile = new FinanceAreaTile();
		SeekableDataInput dataInput = new SeekableDataInputNIO(new File(m_financeAreaDataFileName));
		int[] results = null;
		try
		{
			dataInput.seek(indexValue.getTileOffset());
			inputFinanceAreaTile.read(dataInput);
			
			// The record index from the index entry selects the input area inside its tile.
			FinanceAreaRecord inputFinanceArea = inputFinanceAreaTile.getFinanceArea(indexValue.getTileRecordIndex());
	
			// Expand the search radius by a fudge factor.
			short longitudeSearchRadius = getSearchAreaRadius(searchRadius);
			// Links neighbouring tiles to the input tile until the box of half-height
			// longitudeSearchRadius around the input area, widened in longitude for its latitude,
			// is covered, or the file has no further tile that way.
			this.attachAdditionalTiles(dataInput,inputFinanceAreaTile,inputFinanceArea,longitudeSearchRadius);
			results = getMatchingFinanceAreas(inputFinanceAreaTile,inputFinanceArea,searchRadius,limitToState);
		}
		finally
		{
			dataInput.close();
		}

		return results;
	}

	/**
	 * Builds a grid of linked tiles over the square box around the input area. Longitude grows
	 * westward and latitude northward here (see goWest and goNorth), so leftLongitude is the
	 * eastern bound and rightLongitude the western one. The longitude half-width is the radius
	 * divided by the cosine of the input latitude, so the box covers the same distance both ways.
	 */
	private void attachAdditionalTiles(SeekableDataInput dataInput, FinanceAreaTile inputTile, FinanceAreaRecord inputFinanceArea, short longitudeSearchRadius)
		throws IOException
	{
		// Determine which set of tiles to retrieve and attach up to.
		int longitudeRadius = (int)Math.ceil(longitudeSearchRadius / Math.cos(Math.toRadians(inputFinanceArea.getLatitude() / 1000.0)));
		int rightLongitude = inputFinanceArea.getLongitude() + longitudeRadius;
		int leftLongitude = inputFinanceArea.getLongitude() - longitudeRadius;

		int northernLatitude = inputFinanceArea.getLatitude() + longitudeSearchRadius;
		int southernLatitude = inputFinanceArea.getLatitude() - longitudeSearchRadius;

		// Nothing is read when the whole box fits in the input tile.
		if ( inputTile.containsLongitude(rightLongitude) && inputTile.containsLongitude(leftLongitude) && inputTile.containsLatitude(northernLatitude) && inputTile.containsLatitude(southernLatitude) )
			return;

		FinanceAreaTile currentEastTile = inputTile;

		// First walk east until a tile reaches the eastern bound. That easternmost column is then
		// extended north and south.
		while ( currentEastTile.goEast(leftLongitude) && currentEastTile.getEastTileOffset() != FinanceAreaTile.NO_OFFSET )
		{
			dataInput.seek(currentEastTile.getEastTileOffset());
			currentEastTile.setEastTile(new FinanceAreaTile());
			currentEastTile.getEastTile().read(dataInput);
			currentEastTile.getEastTile().setWestTile(currentEastTile);
			currentEastTile = currentEastTile.getEastTile();
		}

		FinanceAreaTile currentTile = currentEastTile;
		while ( currentTile.goNorth(northernLatitude) && currentTile.getNorthTileOffset() != FinanceAreaTile.NO_OFFSET )
		{
			dataInput.seek(currentTile.getNorthTileOffset());
			currentTile.setNorthTile(new FinanceAreaTile());
			currentTile.getNorthTile().read(dataInput);
			currentTile.getNorthTile().setSouthTile(currentTile);
			currentTile = currentTile.getNorthTile();
		}

		// Restart from the east tile. The southern walk leaves currentTile at the south-east
		// corner, where the westward walk begins.
		currentTile = currentEastTile;
		while ( currentTile.goSouth(southernLatitude) && currentTile.getSouthTileOffset() != FinanceAreaTile.NO_OFFSET )
		{
			dataInput.seek(currentTile.getSouthTileOffset());
			currentTile.setSouthTile(new FinanceAreaTile());
			currentTile.getSouthTile().read(dataInput);
			currentTile.getSouthTile().setNorthTile(currentTile);
			currentTile = currentTile.getSouthTile();
		}

		// Walk west from the southernmost tile, building each column northwards.
		while ( currentTile.goWest(rightLongitude) && currentTile.getWestTileOffset() != FinanceAreaTile.NO_OFFSET )
		{
			dataInput.seek(currentTile.getWestTileOffset());
			currentTile.setWestTile(new FinanceAreaTile());
			currentTile.getWestTile().read(dataInput);
			currentTile.getWestTile().setEastTile(currentTile);

			FinanceAreaTile currentWestTile = currentTile.getWestTile();
			FinanceAreaTile currentEmptyTile = currentWestTile;
			// Each new west column is grown north to the height of its east neighbour. The east
			// neighbour must already have a north tile at every step.
			while ( currentEmptyTile.goNorth(northernLatitude) && currentEmptyTile.getNorthTileOffset() != FinanceAreaTile.NO_OFFSET )
			{
				// Build any missing empty tiles on the way up...
				if ( currentEmptyTile.getEastTile().getNorthTile().getWestTile() != null )
				{
					// Reuse a tile already linked west of the east neighbour's north tile, such as
					// one read during the east walk, so it is not read twice.
					currentEmptyTile.setNorthTile(currentEmptyTile.getEastTile().getNorthTile().getWestTile());
				}
				else
				{
					dataInput.seek(currentEmptyTile.getNorthTileOffset());
					currentEmptyTile.setNorthTile(new FinanceAreaTile());
					currentEmptyTile.getNorthTile().read(dataInput);
				}

				// Link the new tile both south and east, so rows can later be walked west and
				// columns north.
				currentEmptyTile.getNorthTile().setSouthTile(currentEmptyTile);
				currentEmptyTile.getNorthTile().setEastTile(currentEmptyTile.getEastTile().getNorthTile());
				currentEmptyTile.getEastTile().getNorthTile().setWestTile(currentEmptyTile.getNorthTile());

				currentEmptyTile = currentEmptyTile.getNorthTile();
			}
			currentTile = currentWestTile;
		}
	}
	
	/**
	 * Coordinates are integer thousandths of a degree: 90500 becomes 90.5. The arguments take both
	 * longitudes first, then both latitudes.
	 */
	private double computeDistance(int inputLongitude, int testLongitude, int inputLatitude, int testLatitude)
	{
		// Construct a DirectPosition object using the same longitude and latitude values
		// used by the index...
		CoordSys coordinateSystem = CoordSysConstants.longLatNAD83;
		Length distance =
			GeometryUtilities.sphericalLength(
				new DirectPosition((double)inputLongitude / 1000.0,(double)inputLatitude / 1000.0),
				new DirectPosition((double)testLongitude / 1000.0,(double)testLatitude / 1000.0),
				CoordSysConstants.longLatNAD83);

		// Miles, so the caller can compare directly with the mile radius.
		return distance.getValue(LinearUnit.MILE);
	}
			
	/**
	 * Scans every linked tile from the south-east corner, each row westward, then the next row
	 * north. Keeps areas within searchRadius miles inclusive and skips any record with the input's
	 * finance area number. With limitToState set, only areas in the same state are kept. Returns
	 * an empty array when none match.
	 */
	private int[] getMatchingFinanceAreas(FinanceAreaTile inputTile, FinanceAreaRecord inputFinanceArea, byte searchRadius, boolean limitToState)
	{
		FinanceAreaTile currentTile = inputTile;
		while ( currentTile.getEastTile() != null )
			currentTile = currentTile.getEastTile();
		while ( currentTile.getSouthTile() != null )
			currentTile = currentTile.getSouthTile();

		IntArray intArray = new IntArray();

		FinanceAreaTile currentStartTile = currentTile;
		while ( currentStartTile != null )
		{
			while ( currentStartTile != null )
			{
				int financeAreaCount = currentStartTile.getFinanceAreaCount();
				for ( short areaCtx = 0; areaCtx < financeAreaCount; areaCtx++ )
				{
					FinanceAreaRecord testFinanceArea = currentStartTile.getFinanceArea(areaCtx);
					// Ensure that the input finance area itself is never added...
					if ( inputFinanceArea.getFinanceArea() != testFinanceArea.getFinanceArea() )
					{
						if ( limitToState )
						{
							if ( inputFinanceArea.getState().equals(testFinanceArea.getState()) == true )
							{
								if ( this.computeDistance(inputFinanceArea.getLongitude(),testFinanceArea.getLongitude(),inputFinanceArea.getLatitude(),testFinanceArea.getLatitude()) <= (double)searchRadius )
									intArray.add(testFinanceArea.getFinanceArea());
							}
						}
						else
						{
							if ( this.computeDistance(inputFinanceArea.getLongitude(),testFinanceArea.getLongitude(),inputFinanceArea.getLatitude(),testFinanceArea.getLatitude()) <= (double)searchRadius )
								intArray.add(testFinanceArea.getFinanceArea());
						}
					}
				}
				
				currentStartTile = currentStartTile.getWestTile();
			}

			// Rows are climbed through the north links of the eastern column.
			currentTile = currentTile.getNorthTile();
			currentStartTile = currentTile;
		}
		
		return intArray.asArray();
	}
	
	/**
	 * Convert the length in linear units (linearUnit) to degrees, whereby the 
	 * assumptions are as follows:
	 * <ol>
	 *   <li>the earth is spherical</li>
	 *   <li>the radius of the earth is: 6370.997 kilometers</li>
	 *   <li>the circumference at the equator is therefore 360 degrees</li>
	 * </ol>
	 *
	 * @param linearUnit the value to convert to angular (arc) units.
	 * @return the value in linear units converted to angular units and degrees.
	 */
	private static double convertToDegrees(Length linearUnit)
	{
		// Example: 1 mile = 1609.344 m gives 1609.344 / 6370997 = 0.00025260 rad = 0.014473
		// degrees.
		double linearValue = linearUnit.getValue(LinearUnit.METER);
		double EARTHS_RADIUS_IN_METERS = (6370.997) * 1000;

		// s = r theta
		double angularRadiansValue = linearValue / EARTHS_RADIUS_IN_METERS;
		return AngularUnit.convert(angularRadiansValue, AngularUnit.RADIAN, AngularUnit.DEGREE);
	}
}
