package com.zalberio.mapmarker.USA.dpv;

import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

/**
 * <strong>Purpose:</strong>
 * The enclosing class defines static methods to perform tasks related to the execution of the
 * dpv engine.
 */

public final class USPSEngineTasks
{
    /**
     * Path of the license/history file, read from the MAP_MARKER_HOME setting. If reading the
     * settings fails, it stays null and every read below uses null.
     */
    private static String m_licenseFile = null;
    /**
     * Starts true; only setDpvFilesAvailable changes it, and it then affects every later check.
     */
    private static boolean m_dpvFilesAvailable = true; // assume files are installed

    static
    {
        try
        {
            m_licenseFile = DataManagerSettingsProvider.getInstance().getSettingsForCountry("USA").getProperty("MAP_MARKER_HOME");
        }
        catch (java.io.IOException ex)
        {
            //ignored; m_licenseFile stays null
        }
    }

    //public methods

    /**
     * Checks if the DPV functionality is available to be used
     * @return <b>true</b> if DPV is enabled, <b>false</b> otherwise.
     */
    public static boolean canUseDpv()
    {
       USPSFeatureLicense lic = USPSFeatureLicense.read(m_licenseFile);
       if (lic == null)
       {
           //no dpv history file found, so we should not try to use DPV
           return false;
       }
       //if dpv is still enabled
       if (lic.getDpvStatus() != 1 && lic.getDpvStatus() != 3)
          return false;

        //check if the number of days have passed
        long currentTimeMillis = System.currentTimeMillis();

        Date currentDate = new Date(currentTimeMillis);
        Date terminationDate = new Date(lic.getDpvExpTime());
        // The check is strictly after the expiry, so DPV is still usable at the exact expiry
        // millisecond.
        if(currentDate.after(terminationDate)) return false;
       //check if data expiration date matches the expiration date
       if (lic.getDataExpTime() != lic.getDpvExpTime()) return false;
       //if the files are removed, then we cannot use dpv
       if (m_dpvFilesAvailable == false) return false;

       //assume its enabled
       return true;
    }

    /**
     * Sets whether the DPV data files are available.
     * @param dpvFilesAvailable
     */
    public static void setDpvFilesAvailable(boolean dpvFilesAvailable)
    {
        m_dpvFilesAvailable = dpvFilesAvailable;
    }

   /**
    * Method to get DPV status, based on the information present in the history file. This information is provided
    * to the client in case it wants to be aware of the status of the DPV
    * @param out_expinfo array of strings: including the following:\n
    *         <ol>
    *              <li> index 0: will be an integer:\n
    *                                   0 means DPV is enabled, and usable \n
    *                            Other values are the following:\n
    *                                    100: No history file\n
    *                                    101: Files are missing\n
    *                                    102: DPV is not enabled\n
    *                                    103: Data expired\n
    *              <li> index 1: textual informative string (e.g. "DPV files not present", "DPV is not enabled")\n
    *              <li> index 2: the expiration date, formatted as a long date \n
    *         </ol>
    *
    */
   public static void getDPVInternalStatus(String[] out_expinfo)
   {

       USPSFeatureLicense lic = USPSFeatureLicense.read(m_licenseFile);
       long currentTimeMillis = System.currentTimeMillis();

       Date currentDate = new Date(currentTimeMillis);
       Date exipirationDate = null;
       // out_expinfo needs at least 2 slots, and 3 whenever a license is read, or an
       // ArrayIndexOutOfBoundsException follows.
       int numElements = out_expinfo.length;
       if(lic != null) exipirationDate = new Date(lic.getDpvExpTime());
          out_expinfo[0] = "0";

          //perform some static validations
          if (m_dpvFilesAvailable == false)
          {
              out_expinfo[0] = "101";
              out_expinfo [1] = "DPV files not present";
          }
          // When files are missing, code 101 stands and the license checks are skipped. With no
          // license, index 2 is left untouched.
          if (lic == null && m_dpvFilesAvailable == true)
          {
              out_expinfo[0] = "100"; //no history file present
              out_expinfo [1] = "No DPV history file present";
          }
          else if (lic != null && m_dpvFilesAvailable == true)
          {
              if (lic.getDpvStatus() != 1 && lic.getDpvStatus() != 3)
              {
                out_expinfo[0] = "102";
                out_expinfo [1] = "DPV is not enabled";
              }
              else if (currentDate.after(exipirationDate))
              {
                out_expinfo[0] = "103";
                out_expinfo [1] = "DPV data has expired";
              }
          }
                    //fill output with expiration date and other status message
                    if(lic != null)
                    {
                        // The date is filled whenever a license exists, even alongside codes 101
                        // to 103.
                        out_expinfo[2] = DateFormat.getDateInstance(DateFormat.LONG).format(exipirationDate);
                    }
                    if(lic != null && out_expinfo[0].equals("0")) out_expinfo[1] = "DPV is enabled and usable";
   }

    /**
     *  If the user has determined that DPV data should no longer be used, then they can signal this be
     *   calling this method. Note, this method updates the history file data. The host program should
     *   therefore not override the information within the history file.
     */
   public static void dpvStrike(String emdp)
   {
       USPSFeatureLicense lic = USPSFeatureLicense.read(m_licenseFile);
       if (lic == null) return;

       // Status 1 becomes 2. Any other status, including an already struck one, becomes 4, and
       // afterwards canUseDpv returns false.
       if (lic.getDpvStatus() == 1)
            lic.setDpvStatus((byte) 2);
       else
       {
            lic.setDpvStatus((byte) 4);
       }

       // A null emdp throws NullPointerException here before anything is written. Bytes use the
       // platform default charset.
       lic.setFpEmdp(emdp.getBytes());

       // Writes back to the same history file; with no license read, nothing is changed.
       USPSFeatureLicense.write(m_licenseFile, lic);
   }


    //public methods

    /**
     * Checks if the LACSLink functionality is available to be used
     * @return <b>true</b> if LACSLink is enabled, <b>false</b> otherwise.
     */
    public static boolean canUseLacsLink()
    {
       USPSFeatureLicense lic = USPSFeatureLicense.read(m_licenseFile);
       if (lic == null)
       {
           //no dpv history file found, so we should not try to use LACSLink
           return false;
       }
       //if LACSLink is still enabled
        if (lic.getLacsLinkStatus() != 0 && lic.getLacsLinkStatus() != 2)
          return false;

        //check if the number of days have passed
        long currentTimeMillis = System.currentTimeMillis();

        Date currentDate = new Date(currentTimeMillis);
        // LACSLink expiry is checked against the data expiry, not the DPV expiry.
        Date terminationDate = new Date(lic.getDataExpTime());
        if(currentDate.after(terminationDate)) return false;
       //check if the LACSLink data is usable
       if (lic.isLacsLinkDataUsable() == false) return false;

       //assume its enabled
       return true;
    }

    /**
     *  If the user has determined that LACSLink data should no longer be used, then they can signal this be
     *   calling this method. Note, this method updates the history file data. The host program should
     *   therefore not override the information within the history file.
     */
   public static void lacsLinkStrike(String emdp)
   {
       USPSFeatureLicense lic = USPSFeatureLicense.read(m_licenseFile);
       if (lic == null) return;

       // Status 0 becomes 1, and any other becomes 3. This is the same pairing as DPV, shifted
       // down by one.
       if (lic.getLacsLinkStatus() == 0)
            lic.setLacsLinkStatus((byte) 1);
       else
       {
            lic.setLacsLinkStatus((byte) 3);
       }

       // Shares the FpEmdp field with dpvStrike, so the later strike overwrites the earlier value.
       lic.setFpEmdp(emdp.getBytes());

       USPSFeatureLicense.write(m_licenseFile, lic);
   }
}
