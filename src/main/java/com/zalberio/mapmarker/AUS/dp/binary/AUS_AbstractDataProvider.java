/*
 * Configures the generic tab data provider for Australian data. It swaps the scoring helper and
 * street builder into the data build handler, then each init method pairs a convertor with a
 * handler that writes no intermediate file and one that keeps temp records in memory, and passes
 * them to an abstract build method that a subclass implements for its source. The geo2sac and
 * street handlers are built only when their properties ask for them, so otherwise those fields
 * stay unset. After the postinfo is processed, the subclass's auxiliary writer writes the post
 * office file into the postinfo output directory.
 */
package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.AUS.AUS_ScoringHelper;
import com.zalberio.mapmarker.AUS.parser.AUS_ParseMainAddressRule;
import com.zalberio.mapmarker.AUS.parser.AUS_ParsePostAddressRule;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.Post2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.PostInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.InMemoryTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.NonIntermediateDataHandler;
import com.zalberio.mapmarker.core.parser.CoreCountryParseRule;
import com.zalberio.mapmarker.generic.dp.Generic_DataBuildHandler;
import com.zalberio.mapmarker.generic.dp.Generic_DataConstructionParser;
import com.zalberio.mapmarker.generic.dp.Generic_Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.generic.dp.Generic_GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.generic.dp.Generic_StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.generic.dp.binary.Generic_TabDataProvider;
import com.zalberio.mapmarker.generic.dp.intermediate.Generic_IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.generic.parser.Generic_ParseRuleHandler;
import com.zalberio.mapmarker.generic.soundex.GenericSoundex;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Locale;
import java.util.Properties;

/**
 * The base of the Australian data providers: the dictionaries are written in the generic format,
 * the street names split by the Australian parse rules; a subclass builds the handlers that read
 * the source data, and the writer of the post offices to which PO boxes are geocoded.
 */
public abstract class AUS_AbstractDataProvider extends Generic_TabDataProvider
{
	/**
	 * Each build method receives a ready convertor and two handlers and returns the handler that
	 * reads that table from the subclass's source; the init methods below are its only callers.
	 */
	protected abstract IDataHandler buildPost2SacDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler);

	protected abstract IDataHandler buildGeo2SacDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler);

	protected abstract IDataHandler buildPostInfoDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler);

	protected abstract IDataHandler buildGeoInfoDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler);

	/**
	 * The street handler also gets the comparators that order street records and their segments;
	 * it may fail while opening its source, hence the checked exception.
	 */
	protected abstract IDataHandler buildStreetDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler,
			MMJStreetRecordComparator streetComparator, MMJSegmentComparer segmentComparer) throws DataCreationException;

	/**
	 * Called by processPostInfo after the postinfo is written; a null result would fail there with
	 * a NullPointerException.
	 */
	protected abstract AUS_AbstractAuxillaryDataWriter getAuxillaryWriter();

	/**
	 * The street records take the first characters of their browse keys from the scoring helper.
	 * The streets are written by AUS_GenericStreetBuilder.
	 */
	protected Generic_DataBuildHandler initializeDataBuildHandler()
	{
		// The generic handler is built first so that only the scoring helper and street builder
		// are replaced and its other components, such as Soundex, are kept.
		Generic_DataBuildHandler dataBuildHandler = super.initializeDataBuildHandler();
		dataBuildHandler.setScoringHelper(new AUS_ScoringHelper());
		// The street builder is held in the inherited field, so every street the provider writes
		// goes through the Australian builder.
		m_dataBuilder = new AUS_GenericStreetBuilder();
		return dataBuildHandler;
	}

	protected void initPost2acDataHandler(Properties props)
	{
		// Unlike geo2sac and streets, the post2sac handler is always built, with no property gate.
		m_post2sacDataHandler = buildPost2SacDataHandler(new Post2SacDataSourceRecordConvertorImpl(props),
			new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler());
	}

	protected void initGeo2SacDataHandler(Properties props, Generic_DataBuildHandler dataBuildHandler)
	{
		// Any value of geo2sac_flag, even an empty one, enables geo2sac; a missing property leaves
		// m_geo2sacDataHandler unset.
		if (props.getProperty("geo2sac_flag") != null)
		{
			// The convertor takes the Soundex component of the build handler, so geo2sac keys are
			// made with the same soundex object as the rest of the build; the cast fails if that
			// component is not a GenericSoundex.
			m_geo2sacDataHandler = buildGeo2SacDataHandler(new Generic_Geo2SacDataSourceRecordConvertorImpl(props,
				(GenericSoundex) dataBuildHandler.getComponent("Soundex")), new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler());
		}
	}

	protected void initPostinfoDataHandler(Properties props)
	{
		// The postinfo convertor is configured by the processing properties alone.
		m_postInfoDataHandler = buildPostInfoDataHandler(new PostInfoDataSourceRecordConvertorImpl(props),
			new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler());
	}

	protected void initGeoInfoDataHandler(Properties props)
	{
		m_geoInfoDataHandler = buildGeoInfoDataHandler(new Generic_GeoInfoDataSourceRecordConvertorImpl(props, true),
			new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler());
	}

	protected void initStreetDataHandler(Properties props, Constraints constraints, Generic_DataBuildHandler dataBuildHandler) throws DataCreationException
	{
		// Only the exact, case-sensitive value YES builds streets; "yes" or a missing property
		// leaves m_streetDataHandler unset.
		if ("YES".equals(props.getProperty("street_create")))
		{
			// The rule handler chains the core country rule with the Australian main and post
			// address rules, and the same two Australian rules are also passed to the parser
			// directly.
			Generic_DataConstructionParser parser = new Generic_DataConstructionParser(new Generic_ParseRuleHandler(new CoreCountryParseRule(),
				new AUS_ParseMainAddressRule(), new AUS_ParsePostAddressRule()), new AUS_ParseMainAddressRule(), new AUS_ParsePostAddressRule());
			// Collation keys use the en_AU locale, the same one AUS_DataDictionary uses when it
			// searches.
			Generic_StreetDataSourceRecordConvertorImpl convertor = new Generic_StreetDataSourceRecordConvertorImpl((GenericSoundex) dataBuildHandler.getComponent("Soundex"),
				props, new CollationKeyGenerator(new Locale("en", "AU")), parser, constraints)
			{
				/**
				 * The house number comes before the street name in Australia: "100 GEORGE ST".
				 */
				protected String makeMainAddressString(String street, String houseNumber)
				{
					// A null house number returns the street unchanged; an empty house number is
					// not null, so "" with "GEORGE ST" gives " GEORGE ST" with a leading space.
					return (houseNumber == null) ? street : houseNumber + " " + street;
				}
			};
			// Unlike the other handlers, streets pass through an intermediate file, streets.tmp,
			// under street_outputFilePath; range records are compared inside the Australian street
			// comparator by MMJRangeRecordComparator.
			m_streetDataHandler = buildStreetDataHandler(convertor,
				new Generic_IntermediateStreetDataFileFormatHandler(StringUtilities.appendToPath(props.getProperty("street_outputFilePath"), "streets.tmp")),
				new InMemoryTempDataRecordHandler(), new AUS_MMJStreetRecordComparator(new MMJRangeRecordComparator()), new MMJSegmentComparer());
		}
	}

	/**
	 * Writes the post offices beside the postinfo of the dictionary.
	 */
	public void processPostInfo(boolean gatherStatistics) throws DataCreationException
	{
		// The postinfo is processed first, so the post office file is added to a directory the
		// postinfo step has already written.
		super.processPostInfo(gatherStatistics);
		// When the writer reads no post offices it writes no file, and AUS_DataManager then skips
		// that dictionary when it looks for post office candidates.
		getAuxillaryWriter().write(m_processProperties.getProperty("postInfo_outputFilePath"));
	}
}
