package com.zalberio.mapmarker.USA;

import com.centrus.geostan.CASS.FalsePositiveDetail;
import com.centrus.geostan.FindProps;
import com.centrus.geostan.GeoStan;
import com.centrus.geostan.GeoStanException;
import com.centrus.geostan.InitProps;
import com.centrus.geostan.StatusProps;
import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.USA.dpv.USPSEngineTasks;
import com.zalberio.mapmarker.USA.reverseGeocode.USA_ReverseGecodeFatalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CountryGeographyInfoImpl;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * One initialised instance of the US matching engine with its find and status properties. It
 * reads the USA settings, starts the engine on the configured dictionaries (DPV and LACSLink only
 * when their licences allow), keeps the engine's start-up messages and maps the engine's database
 * numbers to the configured dictionary numbers.
 */
public class GeoStanHolder
{
	// engine init properties
	private static final int INIT_DATA_PATH = 2;
	private static final int INIT_DPV = 14;
	private static final int INIT_LACSLINK = 15;
	private static final int INIT_DPV_PATH = 18;
	private static final int INIT_DPV_KEY = 19;
	private static final int INIT_LACSLINK_PATH = 20;
	private static final int INIT_LACSLINK_KEY = 21;
	private static final int INIT_CLIENT_CODE = 0;

	// engine database metadata
	private static final int DB_PATH = 12;

	// USA settings
	private static final String DICTIONARY_COUNT = "DICTIONARY_COUNT";
	private static final String DICTIONARY_PATH = "DICTIONARY_PATH";
	private static final String MAP_MARKER_HOME = "MAP_MARKER_HOME";
	private static final String DPV_SECURITY_KEY = "DPV_SECURITY_KEY";
	private static final String LACSLINK_SECURITY_KEY = "LACSLINK_SECURITY_KEY";
	private static final String CENTERLINE_OFFSET = "CENTERLINE_OFFSET";
	private static final String CLASSIC_EMPTY_RANGE_NUMBERING = "CLASSIC_EMPTY_RANGE_NUMBERING";
	private static final String RETURN_EXTENDED_DATA = "RETURN_EXTENDED_DATA";
	private static final String Z9_AVAILABLE = "Z9_AVAILABLE";
	private static final String POINT_DATA_AVAILABLE = "POINT_DATA_AVAILABLE";

	private static final String DPV_FALSE_POSITIVE_FILE = "dpv_false.txt";
	private static final String LACS_FALSE_POSITIVE_FILE = "lacsLink_false.txt";

	private static volatile boolean m_dpvFalsePositiveTermination = false;
	private static volatile boolean m_lacsFalsePositiveTermination = false;

	private final GeoStan m_geoStan = new GeoStan();
	private final FindProps m_findProps = new FindProps();
	private final StatusProps m_statusProps = new StatusProps();
	private final List<String> m_initErrorMessages = new ArrayList<String>();
	private final List<String> m_initInfoMessages = new ArrayList<String>();
	private final List<String> m_dictionaryPaths = new ArrayList<String>();
	private final Map<Integer, Integer> m_internalToExternal = new HashMap<Integer, Integer>();
	private final Map<Integer, Integer> m_externalToInternal = new HashMap<Integer, Integer>();
	private Properties m_settings = new Properties();

	/**
	 * Starts an engine on the USA settings.
	 */
	public GeoStanHolder() throws USA_GeocodableAddressCreationException, USA_ReverseGecodeFatalException
	{
		this(new InitProps());
	}

	/**
	 * Starts an engine on the USA settings for a client that identifies itself to the engine with
	 * the given code.
	 */
	public GeoStanHolder(int clientCode) throws USA_GeocodableAddressCreationException, USA_ReverseGecodeFatalException
	{
		this(clientInitProps(clientCode));
	}

	private static InitProps clientInitProps(int clientCode)
	{
		InitProps initProps = new InitProps();
		initProps.set(INIT_CLIENT_CODE, clientCode);
		return initProps;
	}

	private GeoStanHolder(InitProps initProps) throws USA_GeocodableAddressCreationException, USA_ReverseGecodeFatalException
	{
		try
		{
			Properties settings = DataManagerSettingsProvider.getInstance().getSettingsForCountry("USA");
			if (settings != null)
				m_settings = settings;
		}
		catch (IOException e)
		{
			throw new USA_GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, e);
		}

		String count = m_settings.getProperty(DICTIONARY_COUNT);
		int dictionaryCount = StringUtilities.isEmpty(count) ? 1 : Integer.parseInt(count.trim());
		StringBuilder dataPath = new StringBuilder();
		for (int i = 1; i <= dictionaryCount; i++)
		{
			String path = m_settings.getProperty(DICTIONARY_PATH + i, "");
			m_dictionaryPaths.add(path);
			if (path.length() > 0)
			{
				if (dataPath.length() > 0)
					dataPath.append(File.pathSeparatorChar);
				dataPath.append(path);
			}
		}
		initProps.set(INIT_DATA_PATH, dataPath.toString());

		String home = m_settings.getProperty(MAP_MARKER_HOME, "");
		// the USPS options are asked for only while their licences allow them
		String dpvKey = m_settings.getProperty(DPV_SECURITY_KEY);
		boolean dpv = !StringUtilities.isEmpty(dpvKey) && USPSEngineTasks.canUseDpv() && !m_dpvFalsePositiveTermination;
		initProps.set(INIT_DPV, dpv);
		if (dpv)
		{
			initProps.set(INIT_DPV_PATH, home);
			initProps.set(INIT_DPV_KEY, dpvKey);
		}
		String lacsKey = m_settings.getProperty(LACSLINK_SECURITY_KEY);
		boolean lacs = !StringUtilities.isEmpty(lacsKey) && USPSEngineTasks.canUseLacsLink() && !m_lacsFalsePositiveTermination;
		initProps.set(INIT_LACSLINK, lacs);
		if (lacs)
		{
			initProps.set(INIT_LACSLINK_PATH, home);
			initProps.set(INIT_LACSLINK_KEY, lacsKey);
		}

		try
		{
			m_geoStan.init(initProps, m_statusProps);
			readInitMessages();
			mapDictionaries();
		}
		catch (GeoStanException e)
		{
			throw new USA_GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, e);
		}
		if (m_geoStan.getGsId() == 0)
			throw new USA_GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, new String[] { m_initErrorMessages.toString() });
	}

	/**
	 * Sorts the engine's start-up messages: those that report an error, and the others.
	 */
	private void readInitMessages() throws GeoStanException
	{
		for (String message : m_geoStan.readMessages().split("\\r?\\n"))
		{
			if (message.length() == 0)
				continue;
			if (message.toLowerCase().contains("err"))
				m_initErrorMessages.add(message);
			else
				m_initInfoMessages.add(message);
		}
	}

	/**
	 * Matches each database the engine opened to the configured dictionary of the same path.
	 */
	private void mapDictionaries() throws GeoStanException
	{
		short numDB = m_geoStan.getNumDB();
		for (int internal = 0; internal < numDB; internal++)
		{
			int external = m_dictionaryPaths.indexOf(m_geoStan.getDBMetadata(DB_PATH, internal));
			if (external >= 0)
			{
				m_internalToExternal.put(internal, external);
				m_externalToInternal.put(external, internal);
			}
		}
	}

	public GeoStan getGeoStan()
	{
		return m_geoStan;
	}

	public FindProps getFindProps()
	{
		return m_findProps;
	}

	public StatusProps getStatusProps()
	{
		return m_statusProps;
	}

	public List<String> getInitErrorMessages()
	{
		return m_initErrorMessages;
	}

	public List<String> getInitInfoMessages()
	{
		return m_initInfoMessages;
	}

	/**
	 * Describes the databases the engine opened, one dictionary each.
	 */
	public ICountryGeographyInfo getCountryGeographyInfo()
	{
		CountryGeographyInfoImpl info = new CountryGeographyInfoImpl("USA");
		try
		{
			short numDB = m_geoStan.getNumDB();
			for (int internal = 0; internal < numDB; internal++)
			{
				USA_DictionaryGeographyInfo dictionary = new USA_DictionaryGeographyInfo();
				dictionary.setDictionaryNumber(convertFromInternalToExternalDictionaryIndex(internal).intValue() + 1);
				dictionary.setDictionaryPath(m_geoStan.getDBMetadata(DB_PATH, internal));
				info.addDictionaryGeographicInfo(dictionary);
			}
		}
		catch (GeoStanException e)
		{
			MMJLog.getLog().error(e);
		}
		return info;
	}

	/**
	 * Logs the messages the engine has gathered since they were last read.
	 * @param operation the engine call they follow: 1 start-up, 2 find
	 * @param severity 1 for a call that found nothing, 2 for a call that failed
	 */
	public void generateMessages(int operation, int severity)
	{
		String messages;
		try
		{
			messages = m_geoStan.readMessages();
		}
		catch (GeoStanException e)
		{
			messages = e.getMessage();
		}
		if (StringUtilities.isEmpty(messages))
			return;
		String text = "GeoStan " + (operation == 1 ? "init" : "find") + ": " + messages.trim();
		if (severity >= 2)
			MMJLog.getLog().error(text);
		else
			MMJLog.getLog().info(text);
	}

	public void terminateGeoStan()
	{
		m_geoStan.term();
	}

	public boolean isZ9Available()
	{
		return getBooleanSetting(Z9_AVAILABLE);
	}

	public boolean isPointDataAvailable()
	{
		return getBooleanSetting(POINT_DATA_AVAILABLE);
	}

	/**
	 * @return the configured centerline offset, -1 when none is configured
	 */
	public int getCenterlineOffset()
	{
		String offset = m_settings.getProperty(CENTERLINE_OFFSET);
		return StringUtilities.isEmpty(offset) ? -1 : Integer.parseInt(offset.trim());
	}

	public boolean getClassicEmptyRangeNumbering()
	{
		return getBooleanSetting(CLASSIC_EMPTY_RANGE_NUMBERING);
	}

	public boolean getReturnExtendedData()
	{
		return getBooleanSetting(RETURN_EXTENDED_DATA);
	}

	private boolean getBooleanSetting(String key)
	{
		return Boolean.valueOf(m_settings.getProperty(key, "false").trim()).booleanValue();
	}

	/**
	 * The search order over all the engine's databases, in engine order; the holder opens no user
	 * dictionary, so a user-dictionary-only search has none.
	 */
	public String getDefaultDictionaryOrderingString(DictionaryUsagePreference usage)
	{
		StringBuffer sb = new StringBuffer();
		if (DictionaryUsagePreference.UD_ONLY.equals(usage))
			return "";
		try
		{
			short numDB = m_geoStan.getNumDB();
			for (int internal = 0; internal < numDB; internal++)
				appendDictionaryPath(sb, String.valueOf(internal));
		}
		catch (GeoStanException e)
		{
			MMJLog.getLog().error(e);
		}
		return sb.toString();
	}

	/**
	 * @param internalIndex the engine's database number, from 0
	 * @return the configured dictionary number, from 0; the same number when the database is not one of them
	 */
	public Integer convertFromInternalToExternalDictionaryIndex(int internalIndex)
	{
		Integer external = m_internalToExternal.get(internalIndex);
		return external == null ? Integer.valueOf(internalIndex) : external;
	}

	/**
	 * @param externalIndex the configured dictionary number, from 0
	 * @return the engine's database number; the same number when the engine did not open the dictionary
	 */
	public String convertFromExternalToInternalDictionaryIndex(int externalIndex)
	{
		Integer internal = m_externalToInternal.get(externalIndex);
		return String.valueOf(internal == null ? externalIndex : internal.intValue());
	}

	/**
	 * Adds a database number to a search order string.
	 */
	public void appendDictionaryPath(StringBuffer sb, CharSequence internalIndex)
	{
		if (internalIndex == null || internalIndex.length() == 0)
			return;
		if (sb.length() > 0)
			sb.append(',');
		sb.append(internalIndex);
	}

	public boolean isSecurityKeyPresent()
	{
		return !StringUtilities.isEmpty(m_settings.getProperty(DPV_SECURITY_KEY));
	}

	public static void setDpvFalsePositiveTermination()
	{
		m_dpvFalsePositiveTermination = true;
	}

	public static boolean isDpvFalsePositiveTermination()
	{
		return m_dpvFalsePositiveTermination;
	}

	public static void setLACSFalsePositiveTermination()
	{
		m_lacsFalsePositiveTermination = true;
	}

	public static boolean isLACSFalsePositiveTermination()
	{
		return m_lacsFalsePositiveTermination;
	}

	/**
	 * Appends the header and the detail of the DPV false positive to dpv_false.txt under MAP_MARKER_HOME.
	 */
	public void writeDPVFalsePosFile() throws GeoStanException
	{
		writeFalsePosFile(DPV_FALSE_POSITIVE_FILE, generateFalsePositiveDetail(true));
	}

	/**
	 * Appends the LACSLink false positive to lacsLink_false.txt under MAP_MARKER_HOME.
	 */
	public void writeLACSFalsePosFile() throws GeoStanException
	{
		writeFalsePosFile(LACS_FALSE_POSITIVE_FILE, falsePositiveText(m_geoStan.getLACSFalsePosDetail()));
	}

	private void writeFalsePosFile(String fileName, String detail) throws GeoStanException
	{
		String file = StringUtilities.appendToPath(m_settings.getProperty(MAP_MARKER_HOME, ""), fileName);
		FileWriter writer = null;
		try
		{
			writer = new FileWriter(file, true);
			writer.write(generateFalsePositiveHeader(true, null));
			writer.write(detail);
			writer.write(System.lineSeparator());
		}
		catch (IOException e)
		{
			throw new GeoStanException(e.getMessage(), 0);
		}
		finally
		{
			if (writer != null)
			{
				try
				{
					writer.close();
				}
				catch (IOException e)
				{
					// nothing more can be done
				}
			}
		}
	}

	/**
	 * @param detail true for the record of the last DPV false positive, false for the text that
	 *            explains such a record
	 */
	public String generateFalsePositiveDetail(boolean detail) throws GeoStanException
	{
		if (!detail)
			return "A DPV false positive stops the use of DPV until the USPS allows it again." + System.lineSeparator();
		return falsePositiveText(m_geoStan.getDpvFalsePosDetail());
	}

	private static String falsePositiveText(FalsePositiveDetail detail)
	{
		if (detail == null)
			return "";
		return "FILLER=" + detail.FILLER + System.lineSeparator();
	}

	/**
	 * @param detail true for the header of the input address that made a false positive, false for
	 *            the text that explains such a header
	 * @param address the input address, null for the engine's last input
	 */
	public String generateFalsePositiveHeader(boolean detail, Address address) throws GeoStanException
	{
		if (!detail)
			return "The header lists the input address that made the false positive." + System.lineSeparator();
		StringBuffer header = new StringBuffer();
		if (address != null)
		{
			header.append(address.getMainAddress()).append('|').append(address.getAreaName3()).append('|')
							.append(address.getAreaName1()).append('|').append(address.getPostCode1());
		}
		else
		{
			header.append(m_geoStan.getInputData(1)).append('|').append(m_geoStan.getInputData(5)).append('|')
							.append(m_geoStan.getInputData(26)).append('|').append(m_geoStan.getInputData(31));
		}
		return header.append(System.lineSeparator()).toString();
	}
}
