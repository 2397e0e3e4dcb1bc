package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.matcher.IMatchConstraintsConverter;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatchConstraintsConverter;

/**
 * Repackages the constraints into the Canadian match preferences, which add the
 * LDU, first pass, pre directional and PO box settings to the core ones.
 */
public class CAN_MatchConstraintsConverter implements IMatchConstraintsConverter
{
	private final IMatchConstraintsConverter m_coreConverter = new MatchConstraintsConverter();

	public IMatchPreferences repackageGeocodingConstraints(IConstraints constraints, Address address)
	{
		CAN_IConstraints canConstraints = constraints instanceof CAN_IConstraints
			? (CAN_IConstraints) constraints : CAN_Constraints.convertFromConstraints(constraints);
		return new CAN_InternalMatchPreferences(
			m_coreConverter.repackageGeocodingConstraints(constraints, address), canConstraints);
	}
}
