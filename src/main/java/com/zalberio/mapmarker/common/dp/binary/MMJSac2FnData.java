package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.utils.IntObjMap;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

/**
 * Loads the whole sac to SacFileData table into memory when constructed.
 */
public class MMJSac2FnData
{
    public final static String SAC2FN_FILE_NAME = "sac2fn.mmj";
    public final static String SAC2FN_UD_FILE_NAME = "sac2fn_ud.mmj";

    /** Maps sacs to SacFileData objects. */
    private final IntObjMap sacToFnMap = new IntObjMap();

    private boolean userDictionaryFlag;
    /**
     * Constructs a MMJSac2FnData. Try reading SAC2FN.MMJ from the specified directory. If we can't find it we try sac2fn_ud.mmj in the same directory.
     * @param dir the directory to read sac2fn.mmj from.
     * @throws FileNotFoundException
     * @throws IOException
     */
    public MMJSac2FnData(String dir)
        throws FileNotFoundException, IOException
    {
        String sac2fnName = StringUtilities.appendToPath(dir, SAC2FN_FILE_NAME);
        // If sac2fn.mmj is absent, the user dictionary file is read instead and flagged. If
        // neither exists, FileInputStream throws FileNotFoundException.
        if ( !(new File(sac2fnName).exists()) )
        {
            sac2fnName = StringUtilities.appendToPath(dir, SAC2FN_UD_FILE_NAME);
            userDictionaryFlag = true;
        }

        DataInputStream dis = null;
        try
        {
            dis = new DataInputStream(new BufferedInputStream(new FileInputStream(sac2fnName)));
            // The loop ends only by EOFException from MMJSac2FnRecord.read. Any other IOException
            // propagates after the stream is closed.
            while ( true )
            {
                MMJSac2FnRecord record = MMJSac2FnRecord.read(dis);
                sacToFnMap.put(record.getSac(),record.getData());
            }
        }
        catch(EOFException eofe)
        {
            // Done.
        }
        finally
        {
            if (dis != null)
                dis.close();
        }
    }

    /**
     * For subclasses that fill the map through getMap. The user dictionary flag stays false unless
     * setForUserDictionary is called.
     */
    protected MMJSac2FnData()
    {
    }

    protected IntObjMap getMap()
    {
        return sacToFnMap;
    }

    protected void setForUserDictionary(boolean b)
    {
        this.userDictionaryFlag = b;
    }

    /**
     * Gets the SacFileData for the given sac.
     * @param sac the sac to get the SacFileData for.
     * @return the SacFileData for the given sac.
     */
    public SacFileData getFnForSac(int sac)
    {
        return (SacFileData) sacToFnMap.get(sac);
    }

    /**
     * Returns the names of all of the street data files referenced in the sac2fn.mmj file.
     * @return the names of all of the street data files referenced in the sac2fn.mmj file.
     */
    public String[] getStreetDataFileNames()
    {
        // The TreeSet drops duplicate file names and returns them sorted. Null map entries are
        // skipped.
        Set s = new TreeSet();
        Object o[] = sacToFnMap.values();
        for ( int i = 0 ; i < o.length ; i++ )
        {
            if ( o[i] != null )
                s.add(((SacFileData)o[i]).getStreetFileName());
        }
        return (String[]) s.toArray(new String[s.size()]);
    }

	/**
	 * Returns true if this sac2fn is for defining words for the user dictionary.
	 * @return true if this sac2fn is for defining words for the user dictionary; false otherwise.
	 */
	protected boolean forUserDictionary()
	{
		return userDictionaryFlag;
	}

}
