/*
 * Presents a CandidateAddress to the LACSLink step as an ICandidate. The address is either used as
 * given and marked a close match, or rebuilt from a parsed address and marked not close. On the
 * rebuild path, the type of the exception passed in decides which LACSLINK_INDICATOR and
 * LACSLINK_RESULT_CODE entries are added to the additional fields. toCandidateAddress ignores its
 * arguments and returns the stored address.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.USA.dp.LACSLink.LACS09ConversionException;
import com.zalberio.mapmarker.USA.dp.LACSLink.LACSConversionException;
import com.zalberio.mapmarker.USA.dp.LACSLink.LACSFalsePositiveException;
import com.zalberio.mapmarker.USA.dp.LACSLink.LACSHashException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;

public class LACSLinkCandidateAddress implements ICandidate
{
	private CandidateAddress m_addr;
	private boolean m_bIsClose;

	public LACSLinkCandidateAddress(CandidateAddress addr)
	{
		m_addr = addr;
		m_bIsClose = true;
	}

	/**
	 * Constructs a new <code>LACSLinkCandidateAddress</code>.
	 */
	public LACSLinkCandidateAddress (USA_ParsedAddress pa, Address ia, USA_IConstraints ic, Exception e)
	{
		m_bIsClose = false;

		USA_InternalStandardizedAddress std = new USA_InternalStandardizedAddress(pa);
        // A parsed PO box that is not military gets record type 'P' before conversion.
        if(pa.isPOBox() && !pa.isMilitary()){
            std.setRecordType('P');
        }
		std.setInputAddress(ia);

		try
		{
			m_addr = std.toCandidateAddress(pa, ic);
		}
		catch (MapMarkerInternalException ex)
		{
    		// On failure the candidate keeps a null address, and the LACSLink fields below are
    		// skipped.
    		System.err.println(ex.getMessage());
    		ex.printStackTrace(System.err);
			m_addr = null;
			return;
		}

		//overwrite area name 4 with the original value
		m_addr.setAreaName4(ia.getAreaName4());

		//populate the additional fields with apropriate key value pairs
		if (e instanceof LACS09ConversionException)
		{
			// This case is tested before LACSConversionException, so a subclass relationship
			// between the two would still send it to code 09 rather than 14.
			m_addr.addKeyValueToAdditionalFields("LACSLINK_INDICATOR", "Y");
			m_addr.addKeyValueToAdditionalFields("LACSLINK_RESULT_CODE", "09");
		}
		else if (e instanceof LACSFalsePositiveException)
			m_addr.addKeyValueToAdditionalFields("LACSLINK_INDICATOR", "F");
		else if (e instanceof LACSConversionException)
		{
			m_addr.addKeyValueToAdditionalFields("LACSLINK_INDICATOR", "Y");
			m_addr.addKeyValueToAdditionalFields("LACSLINK_RESULT_CODE", "14");
		}
		else if (e instanceof LACSHashException)
		{
			// Any other exception type, or a null exception, adds neither field.
			m_addr.addKeyValueToAdditionalFields("LACSLINK_INDICATOR", "N");
			m_addr.addKeyValueToAdditionalFields("LACSLINK_RESULT_CODE", "00");
		}
	}

	public boolean isCloseMatch()
	{
		return m_bIsClose;
	}

	public CandidateAddress toCandidateAddress(Address a, IConstraints c)
	{
		return m_addr;
	}

}
