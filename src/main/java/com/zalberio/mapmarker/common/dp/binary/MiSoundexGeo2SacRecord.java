package com.zalberio.mapmarker.common.dp.binary;

/**
 * A class to define the layout of a MiSoundex geo2sac record, it also extends from MMJGeo2SacRecord. 
 */
public class MiSoundexGeo2SacRecord extends MMJGeo2SacRecord {
	
	/**
	 * Constructor, use the MiSoundexGeoBase as its parent class' geoBase.
	 */	
	public MiSoundexGeo2SacRecord()
	{
		// The default record has sac 0 and an empty MiSoundexGeoBase.
		super(0, new MiSoundexGeoBase());
	}
	
	/**
	 * Constructor. Create a MiSoundexGeo2SacRecord object from parameters.
	 * 
	 * @param sac The sequence number.
	 * @param geoBase An IGeoBase object used to contain geography base info. 
	 */
	public MiSoundexGeo2SacRecord(int sac, IGeoBase geoBase)
	{
		super(sac, geoBase);				
	}
	
	/**
	 * Create a new instance of MiSoundexGeo2SacRecord
	 * 
	 * @return A new instance of MiSoundexGeo2SacRecord.
	 */	
	public MMJGeo2SacRecord newInstance() 
	{
        // Returns a blank record; this record's sac and geo base are not carried over.
        return new MiSoundexGeo2SacRecord();
	}	
}
