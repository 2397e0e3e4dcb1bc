/*
 * Wraps a native address-coding engine. The constructor loads its libraries, initFnlEngine starts
 * it with a PBFnlSetupData, codeAddress, getCandidate and databaseLookup forward to native calls,
 * and deinitEngine stops it and can return the 3553 report map. The fields isFNLActive, mode and
 * setupObj carry state from the start call to the stop call, and getInfo starts and stops the
 * engine around reading its options.
 */
package com.pb.addressing.api;

import java.util.HashMap;

public class PBFnlAPI
{
	/**
	 * Copied from setupObj.initMode on a successful start and handed back to FNLstopEngine.
	 */
	private   int mode = 0;
	/**
	 * Makes initFnlEngine do nothing while true and deinitEngine do nothing while false.
	 */
	private   boolean isFNLActive = false;
	/**
	 * Replaced on every start attempt, including ones that fail, and read afterwards by getInfo.
	 */
	private   PBFnlSetupData setupObj = null;

        /**
         * Database lookup returning an array of PBFnlDatabase results.
         *
         * @param lookup
         * @return PBFnlDatabase[] lookup results
         */
	private native PBFnlDatabase[] fnlDBLookup(PBFnlDatabase lookup);

	public  native PBFnlCandidate[] fnlGetCandidate(PBFnlAddressData lookup);

        /**
         * API Database lookup (AKA/Gazateer lookup)
         * @return PBFnlDatabase[] lookup results
         */
	public PBFnlDatabase[] databaseLookup(PBFnlDatabase lookup)
	{
		return fnlDBLookup(lookup);
	}

        /**
         * Returns the candidates found for the input address.
         * @param lookup
         * @return PBFnlCandidate[] array of candidates
         */
	public PBFnlCandidate[] getCandidate(PBFnlAddressData lookup)
	{
		return fnlGetCandidate(lookup);
	}


        /**
         * code an address
         * "" -- coding successful
         * otherwise the error code from cMessageCode
         * @param pInp
         * @return String ("" == Successful)
         **/
	private native int FNLcode(PBFnlAddressData pInp);
	/**
	 * Only -1 counts as failure, and then the message code left in pInp is returned; any other
	 * native result gives "".
	 */
	public String codeAddress(PBFnlAddressData pInp)
	{   if (FNLcode(pInp) == -1)
		{   return pInp.cMessageCode; }

		return "";
	}

	public boolean getActive()
	{
		return isFNLActive;
	}

	public HashMap<String, String> getInfo( String parameters )
	{
		HashMap<String, String> capabilities = new HashMap<String, String>();
                // Starts the engine just to read its options, then stops it without a report. If
                // the engine was already running, its options are read and it is left running.
                boolean wasActive = isFNLActive;
                initFnlEngine(null, parameters);
		// If the engine was already running, initFnlEngine returned early, so these options come
		// from the earlier start and not from the parameters passed here.
		setupObj.setOptionsOut(capabilities);
		if (!wasActive)
			deinitEngine(false);
		return capabilities;
	}

        public HashMap<String, String> getInfo(Preferences prefs, String parameters )
	{
		HashMap<String, String> capabilities = new HashMap<String, String>();
                boolean wasActive = isFNLActive;
                String err = initFnlEngine(prefs, parameters);
                // Unlike the one-argument form, a failed start throws, with the message code as
                // the exception text.
                if (!"".equals(err))
                {
                    throw new RuntimeException(err);
                }
		setupObj.setOptionsOut(capabilities);
		if (!wasActive)
			deinitEngine(false);
		return capabilities;
	}

	public String initFnlEngine( Preferences prefs, String parameters)
	{
		if (isFNLActive)
		{
			return "";
		}

                if (prefs != null)
                {
                    setupObj = new PBFnlSetupData(prefs, parameters);
                }
                else
	   	{	
                    // Without preferences the setup is built from the literal 1 and the parameter
                    // string.
                    setupObj = new PBFnlSetupData(1, parameters);
		}

		// On failure isFNLActive stays false and mode keeps its old value.
		if (FNLstartEngine(setupObj) == -1)
			return setupObj.cMessageCode;
		isFNLActive = true;
		mode = setupObj.initMode;
		return "";
	}
	
	private native int FNLstartEngine(PBFnlSetupData pSetup);

	private native int FNLstopEngine(PBFnl3553Data pR, int mode);

	public HashMap<String, Object> deinitEngine(boolean constructReport)
	{
		if (isFNLActive == true)
		{
			// Cleared before stopping, so a second call returns null without stopping the engine
			// again; the native result is ignored.
			isFNLActive = false;
			if (constructReport == true)
			{
				PBFnl3553Data r = new PBFnl3553Data();
				FNLstopEngine(r, mode);
				// get3553 parses the report counts and can throw if the stop call left any of them
				// unset or not numeric.
				return r.get3553();
			}
			else
			{
				FNLstopEngine(null, mode);
			}
		}
		// Null means the engine was not running or no report was asked for.
		return null;
	}

	/**
	 * Every instance loads the libraries again. Any load error, including a NullPointerException
	 * from a missing res.location.us, is printed with the path and OS name and then rethrown as
	 * RuntimeException.
	 */
	public PBFnlAPI()
	{   String level = "";
            String osName = "";
            try
            {
                level = System.getProperty( "res.location.us" );
                osName = System.getProperty("os.name").toLowerCase();
                if (osName.indexOf("win") >= 0)
                {   if (level.indexOf("win64") == -1) {level += "/win64";}
                    // Windows loads seven DLLs in this order, ending with pbFnlJni.dll; other
                    // systems load only libpbfn.so.
                    System.load(level+"/DPVDll.dll");
                    System.load(level+"/LACSF.dll");
                    System.load(level+"/pbelot.dll");
                    System.load(level+"/SteLinkf.dll");
                    System.load(level+"/RDIf.dll");
                    System.load(level+"/pbfn.dll");
                    System.load(level+"/pbFnlJni.dll");
                }
                else
                {   if (osName.indexOf("aix") >= 0)
                    {   if (level.indexOf("aix64") == -1) {level += "/aix64";}
                    }
                    else if (osName.indexOf("hp") >= 0)
                    {   if (level.indexOf("hpit64") == -1) {level += "/hpit64";}
                    }
                    else if (osName.indexOf("sunos") >= 0)
                    {   if (level.indexOf("solaris64") == -1) {level += "/solaris64";}
                    }
                    else
                    {   if (level.indexOf("linux64") == -1) {level += "/linux64";}
                    }
                    System.load( level + "/libpbfn.so" );
                }
            }
            catch (UnsatisfiedLinkError e)
            {   System.out.println("ERROR: Native library failed to load.\nERROR: " + e.getMessage());
                // The printed path includes any platform folder already appended, which shows the
                // exact folder that failed.
                System.out.println("ERROR: libPath: " + level);
                System.out.println("ERROR: osName: " + osName);
                throw new RuntimeException( e );
            }
            catch (Exception e)
            {   System.out.println("ERROR: Native library failed to load.\nERROR: " + e.getMessage());
                System.out.println("ERROR: libPath: " + level);
                System.out.println("ERROR: osName: " + osName);
                throw new RuntimeException( e );
            }
	}
}
