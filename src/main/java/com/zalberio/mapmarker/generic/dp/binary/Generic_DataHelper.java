/*
 * Keeps one process-wide registry of data managers keyed by country code and creates each manager
 * on its first request. A request either builds a plain Generic_DataManager or loads a
 * country-specific subclass by reflection, and the result is stored in the map so later requests
 * for the same code return the same instance. Lookup and creation both happen under a lock on the
 * map, so two threads asking for the same new code cannot both create a manager.
 */
package com.zalberio.mapmarker.generic.dp.binary;

import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.common.dp.IDataManager;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * This class is used to obtain specialized DataManager objects.
 *
 */
public class Generic_DataHelper {
	private static Generic_DataHelper m_DataHelper = null;
	private Map m_DataManagersMap = new HashMap();
	/**
	 * Messages for thrown exceptions are read from this bundle by error code.
	 */
	private ResourceBundle rb = ResourceBundle.getBundle("com.zalberio.mapmarker.MMExceptionMessages");
	
	private Generic_DataHelper() {
	}
	
	/**
	 * Lazy singleton; the method lock makes the first creation happen only once across threads.
	 */
	public static synchronized Generic_DataHelper getDataHelperInstance() {
		if (m_DataHelper == null) {
			m_DataHelper = new Generic_DataHelper();
		}
		return m_DataHelper;
	}
	
	public IDataManager getCountrySpecificDataManager(String countryCode, boolean loadGeneric) 
						throws MMJEDataManagerInitializationException {
		Generic_DataManager dataManager = null;
		
		synchronized(m_DataManagersMap) {
			// A cached manager is returned whatever loadGeneric says, so the flag only matters on
			// the first request for a code.
			dataManager = (Generic_DataManager) m_DataManagersMap.get(countryCode);
			
			if (dataManager == null) {
				// loadGeneric selects the plain Generic_DataManager. Otherwise the class name is
				// built from the code: "xx" loads
				// com.zalberio.mapmarker.xx.dp.binary.xx_DataManager.
				dataManager = loadGeneric ? getGenericDataManager(countryCode) : (Generic_DataManager)getCountrySpecificDataManager(countryCode);
			}
		}
		return dataManager;	
	}

	
	private IDataManager getCountrySpecificDataManager(String countryCode) 
			throws MMJEDataManagerInitializationException {
		Generic_DataManager dataManager = null;
		Class aClass;
		
		try {
			String datamgr = "com.zalberio.mapmarker." + countryCode + ".dp.binary." + countryCode + "_DataManager";
			// Failure to find the class is reported with the same data-access I/O message as
			// construction failures, and the underlying exception is not attached.
			aClass = Class.forName(datamgr);
		}	catch (ClassNotFoundException e) {
			throw new MMJEDataManagerInitializationException(rb.getString(String.valueOf(MMExceptionCodes.ERROR_DATA_ACCESS_IO)));
		}

		try {
			// Whichever constructor getDeclaredConstructors lists first is called with the country
			// code as its only argument, and the result must be a Generic_DataManager for the cast
			// to succeed.
			dataManager = (Generic_DataManager)
			aClass.getDeclaredConstructors()[0].newInstance(new Object[] {countryCode});
		}	catch (IllegalArgumentException e) {
			throw new MMJEDataManagerInitializationException(rb.getString(String.valueOf(MMExceptionCodes.ERROR_DATA_ACCESS_IO)));
		}	catch (SecurityException e) {
			throw new MMJEDataManagerInitializationException(rb.getString(String.valueOf(MMExceptionCodes.ERROR_DATA_ACCESS_IO)));
		}	catch (InstantiationException e) {
			throw new MMJEDataManagerInitializationException(rb.getString(String.valueOf(MMExceptionCodes.ERROR_DATA_ACCESS_IO)));
		}	catch (IllegalAccessException e) {
			throw new MMJEDataManagerInitializationException(rb.getString(String.valueOf(MMExceptionCodes.ERROR_DATA_ACCESS_IO)));
		}	catch (InvocationTargetException e) {
			throw new MMJEDataManagerInitializationException(rb.getString(String.valueOf(MMExceptionCodes.ERROR_DATA_ACCESS_IO)));
		}
		// Only a manager that was built is cached; a failed load leaves the map unchanged, so a
		// later request tries again.
		addToMapAndStart(countryCode, dataManager);
		return dataManager;
	}

	private void addToMapAndStart(String countryCode, IDataManager dataManager) {
		// The manager is cached under its country code; its constructor has already started it.
		m_DataManagersMap.put(countryCode, dataManager);
	}

	private Generic_DataManager getGenericDataManager(String countryCode) 
						throws MMJEDataManagerInitializationException {	
		// The plain manager is cached under its code in the same way as a country-specific one.
		Generic_DataManager dataManager = new Generic_DataManager(countryCode);
		addToMapAndStart(countryCode, dataManager);
		return dataManager;
	}
}
