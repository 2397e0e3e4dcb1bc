package com.zalberio.mapmarker.USA.licensing;

import com.zalberio.mapmarker.USA.USA_InternalBrowseAddress;
import com.zalberio.mapmarker.USA.USA_InternalCandidateAddress;
import com.zalberio.mapmarker.USA.USA_InternalGeographicCandidate;
import com.zalberio.mapmarker.USA.USA_InternalPostalCandidate;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.licensing.LicenseFilter;
import com.zalberio.mapmarker.licensing.MMLicenseException;
import com.zalberio.mapmarker.licensing.MMLicensing;
import com.zalberio.mapmarker.utils.FileUtilities;
import com.zalberio.mapmarker.utils.MMCustomConfiguration;
import com.zalberio.scp.spi.License;
import com.zalberio.scp.spi.LicenseDefinition;
import com.zalberio.scp.spi.LicenseRequest;

import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is responsible for interfacing with MapMarker Licensing filter classes.
 * It represents the 'builder' of a license request.
 */
public class USALicenseFilter extends LicenseFilter
{
    private static final String FACTORY_CONFIG_FILE    = "MMUSALicenseFactory.config";
    
    private static final String PROVIDER_CONFIG_FILE   = "MMUSALicenseProvider.config";
    
    /**
     * This represents the basic level license data feature which allows access to all cores and utilities without data specific limitations.
     */
    private static final String BASIC_FEATURE              = "mapmarker.data.us.basic";
    /**
     * This is the version of the license we are requesting.
     */
    private static final String VERSION                    = "1.0";

    private static final String FEATURE_PREFIX             = "mapmarker.data.us.";
    /**
     * This is the naming used for street level USA licenses.
     */
    private static final String STREET_SUFFIX              = ".street";
    /**
     * This is the naming used for postal level USA licenses.
     */
    private static final String POSTAL_SUFFIX              = ".postal";
    /**
     * This is the naming used for Geographic level USA licenses.
     */
    private static final String GEOGRAPHIC_SUFFIX          = ".geographic";

    /**
     * This is a handle to the USA specific MMLicensing instance that is initialized at construction.
     */
    private MMLicensing        m_licenser;
    /**
     * This map keeps track of all street LicenseRequests that have already been created, keyed by state.
     */
    private Map                 m_streetRequestMap = new HashMap();
    /**
     * This map keeps track of all postal LicenseRequests that have already been created, keyed by state.
     */
    private Map                 m_postalRequestMap = new HashMap();           
    /**
     * This map keeps track of all geographic LicenseRequests that have already been created, keyed by state.
     */
    private Map                 m_geographicRequestMap = new HashMap();
    /** 
     * This is the generic base level license request that every instance of this code will always ask for.
     */                
    private LicenseRequest     m_basicRequest;
    
    private static final String STREET_LIC_HEADER          = "USA street: ";

    private static final String POSTAL_LIC_HEADER          = "USA postal: ";

    
    /**
     * Fails with code 5200 unless the basic license can be checked out. It is returned straight
     * away, so no license stays held after construction.
     */
    public USALicenseFilter() throws MMLicenseException
    {
    	URL factoryConfigUrl;
    	URL providerConfigUrl;
        if (MMCustomConfiguration.getUseCustomProperties())
        {
            // The file name is appended directly to the configured location, with no separator
            // added.
            factoryConfigUrl = FileUtilities.getUrlFromString(MMCustomConfiguration.getConfigLocation() + FACTORY_CONFIG_FILE);
            providerConfigUrl = FileUtilities.getUrlFromString(MMCustomConfiguration.getConfigLocation() + PROVIDER_CONFIG_FILE);
        }
        else
        {
        	ClassLoader myCL = getClass().getClassLoader(); 
        	factoryConfigUrl = myCL.getResource(FACTORY_CONFIG_FILE);       	
        	providerConfigUrl = myCL.getResource(PROVIDER_CONFIG_FILE);        	
        }
        
        // Fall back to the default licensing setup when the config files are not found
        if (factoryConfigUrl != null && providerConfigUrl != null){
        	m_licenser = new MMLicensing(factoryConfigUrl.toExternalForm(),
                    providerConfigUrl.toExternalForm());
        }
        else{
        	m_licenser = new MMLicensing();        	
        }
        
        // Pre-initialize the basic license request, so that it can be re-used
        // whenever it needs to be.
        m_basicRequest = m_licenser.createLicenseRequest(BASIC_FEATURE,
                                                         VERSION);
                                                         
        // Quick validity check for basic license
        License license = null;
        // The finally block checks in only a license that was actually obtained. If checkout
        // throws, that exception propagates.
        try
        {
            // Block to check the validity of the license
            license = m_licenser.checkout(m_basicRequest);
            if(null == license)
            {
            	// invalid basic license
            	throw new MMUSALicenseException(5200);
            }
        }
        finally
        {
            // If the license is null then it will not have been 
            // checked out by the current thread.
            if(null != license)
            {
		         m_licenser.checkin(license);
            }
        }
    }
    
    /**
     * Types 0 to 3 select street, browse, postal or geographic requests. A null or empty state
     * falls back to the basic request, and any other type fails with code 5201. The candidate must
     * be the class that matches its type, or the cast fails.
     */
    protected LicenseRequest buildRequest(ICandidate candidate, int candidateType) throws MMUSALicenseException
    {
        LicenseRequest request = null;
        String areaName1 = null;
        switch(candidateType)
        {
            case 0: // street candidate
                areaName1 = ((USA_InternalCandidateAddress)candidate).getAreaName1();
                if(null != areaName1 && 0 != areaName1.length())
                {
                    request = getStreetRequest(areaName1);
                } else {
                    request = m_basicRequest;
                }
                break;
             case 1: // browse candidate
                // Browse candidates use street licenses, but only when every segment lies in one
                // state. Otherwise the basic request is used.
                String stateCode = determineLicenseState((USA_InternalBrowseAddress)candidate);
                if (stateCode != null && stateCode.length() != 0) {
                    request = getStreetRequest(stateCode);
                } else {
                    request = m_basicRequest;
                }
                break;
            case 2: // postal candidate

                areaName1 = ((USA_InternalPostalCandidate)candidate).getAreaName1();
                if(null != areaName1 && 0 != areaName1.length())
                {
                    request = getPostalRequest(areaName1);
                } else {
                    request = m_basicRequest;
                }
                break;

             case 3: // geographic candidate
                areaName1 = ((USA_InternalGeographicCandidate)candidate).getAreaName1();
                if(null != areaName1 && 0 != areaName1.length())
                {
                    request = getGeographicRequest(areaName1);
                } else {
                    request = m_basicRequest;
                }
                break;
            default:
                // unknown candidate type
                throw new MMUSALicenseException(5201);
        }
        return request;
    }

    protected  MMLicensing getLicenser()
    {
        return m_licenser;
    }

     
    /**
     * Returns the street list and then the postal list, each with its header and the state codes
     * of the available features. For example, "mapmarker.data.us.ny.street" adds "ny" to the
     * street list.
     */
    public  String[]getLicenseInformation()
    {
      StringBuffer street_lic = new StringBuffer (STREET_LIC_HEADER);
      StringBuffer postal_lic = new StringBuffer (POSTAL_LIC_HEADER);
      LicenseDefinition[] defs = this.m_licenser.getAvailableLicenseDefinitions();
      if (defs.length > 0)
      {
         // Sorting by name and then version puts every version of a feature next to the others, so
         // the loop lists each name once.
         Arrays.sort(defs, new Comparator(){
            public int compare (Object ob1, Object ob2) 
            {
               LicenseDefinition def1 = (LicenseDefinition) ob1;
               LicenseDefinition def2 = (LicenseDefinition) ob2;
               int comp = def1.getLicenseFeature().getName().compareTo(def2.getLicenseFeature().getName());
               if (comp == 0)
                  comp = def1.getLicenseFeature().getVersion().compareTo(def2.getLicenseFeature().getVersion());
               return comp;
           }
         });
      } 
      
      LicenseDefinition lasDef = null;
      for (int defNum = 0; defNum < defs.length; defNum++)
      {
        LicenseDefinition def = defs[defNum];         
        // lasDef changes only when a new name starts, so later versions of the same feature are
        // skipped.
        if ((lasDef == null) || !lasDef.getLicenseFeature().getName().equals(def.getLicenseFeature().getName()))
        { 
          String licName = def.getLicenseFeature().getName();
          // Names without the USA prefix, and geographic or basic features, are left out of both
          // lists.
          if (licName.startsWith(FEATURE_PREFIX ))
          {
           if (licName.endsWith(STREET_SUFFIX))
           {
            licName = licName.substring(FEATURE_PREFIX.length(), licName.length() - STREET_SUFFIX.length());
            street_lic.append(licName);
            street_lic.append(", "); 
           } 
           else if (licName.endsWith(POSTAL_SUFFIX))
           {
            licName = licName.substring(FEATURE_PREFIX.length(), licName.length() - POSTAL_SUFFIX.length());
            postal_lic.append(licName);
            postal_lic.append(", "); 
           }
          }
          lasDef = def;
        }
      }
      
      //remove trailing ", "
      street_lic.setLength(street_lic.length() - 2);
      // If nothing was appended, this trims the header's own ": ", leaving "USA street" or "USA
      // postal".
      postal_lic.setLength(postal_lic.length() - 2);

      String[] returnStrings = new String[2];
      returnStrings[0] = street_lic.toString();
      returnStrings[1] = postal_lic.toString();            
      
      return returnStrings;
    }

    /**
     * Returns the cached street LicenseRequest for the given state, creating it if needed.
     * @param areaName1 --> The state the request is made for
     */
    private LicenseRequest getStreetRequest(String areaName1)
    {
        // The cache key is the state exactly as given, while the feature name is lowercased. So
        // "NY" and "ny" get separate entries for the same feature.
        LicenseRequest request = (LicenseRequest)m_streetRequestMap.get(areaName1);
        if(null == request)
        {
        	// For example, "NY" builds the feature "mapmarker.data.us.ny.street", requested at
        	// version 1.0.
        	StringBuffer featureName = new StringBuffer();
        	featureName.append(FEATURE_PREFIX);
        	featureName.append(areaName1.toLowerCase());
        	featureName.append(STREET_SUFFIX);
            request  = m_licenser.createLicenseRequest(featureName.toString(),VERSION);
            m_streetRequestMap.put(areaName1,request);
        }
        return request;
    }
    
    private LicenseRequest getPostalRequest(String areaName1)
    {
        LicenseRequest request = (LicenseRequest)m_postalRequestMap.get(areaName1);
        if(null == request)
        {
        	StringBuffer featureName = new StringBuffer();
        	featureName.append(FEATURE_PREFIX);
        	featureName.append(areaName1.toLowerCase());
        	featureName.append(POSTAL_SUFFIX);
            request  = m_licenser.createLicenseRequest(featureName.toString(),VERSION);
            m_postalRequestMap.put(areaName1,request);
        }
        return request;
    }

    private LicenseRequest getGeographicRequest(String areaName1)
    {
        LicenseRequest request = (LicenseRequest)m_geographicRequestMap.get(areaName1);
        if(null == request)
        {
            StringBuffer featureName = new StringBuffer();
            featureName.append(FEATURE_PREFIX);
            featureName.append(areaName1.toLowerCase());
            featureName.append(GEOGRAPHIC_SUFFIX);
            request  = m_licenser.createLicenseRequest(featureName.toString(),VERSION);
            m_geographicRequestMap.put(areaName1,request);
        }
        return request;
    }

    /**
     * Returns the one state shared by every segment. Returns null when there are no segments, when
     * a segment has no state on either side, or when states differ within a segment or between
     * segments.
     */
    private String determineLicenseState(USA_InternalBrowseAddress candidate)
    {
        String licenseCode = null;
        String leftstate = null;
        String rightstate = null;
        String state = null;
        Segment tempSegment;
        int segmentCount = candidate.getSegmentCount();
        // step thorough the segments to make sure they are all in the same state
        for (int segment = 0; segment < segmentCount; segment++)
        {
           tempSegment = candidate.getSegmentAt(segment);
           leftstate = tempSegment.getLeftAreaName1();
           rightstate = tempSegment.getRightAreaName1();
           // A null side defers to the other side, so a segment needs only one known state.
           if (leftstate != null && (rightstate == null || leftstate.equals(rightstate)))
            state = leftstate;
           else if (rightstate != null && (leftstate == null || rightstate.equals(leftstate)))
            state = rightstate;
           else
            return null;           // different states found on the same segment

           if (licenseCode == null)
            licenseCode = state;
           else if (!licenseCode.equals(state))
            return null;          // different states found in multiple segments
        }
        return licenseCode;        
    }
}
