package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.core.ILocalConstraintsHelper;

public class USA_LocalConstraintsHelper implements ILocalConstraintsHelper
{

	public IConstraints convertToLocalConstraints(IConstraints constraints, IHandler handler)
	{
		constraints.setHandler(handler);
		return USA_Constraints.convertFromConstraints(constraints);
	}

	/**
	 * The constraints must be a USA_Constraints, since later casts assume it.
	 */
	public void addLocalStreetConstraints(IConstraints iConstraints, IHandler handler)
	{
		// Only apply the street/place lookup preferences when not in CASS mode
		// and both street and place parameters are present.
		if (!((USA_IConstraints)iConstraints).isCassMode())
		{

			if (handler.getInputAddress().getMainAddress() != null && handler.getInputAddress().getPlaceName() != null)
			{
				// Prefer street wins when both preferences are set; prefer place applies only
				// otherwise.
				if (((USA_IConstraints)iConstraints).getPreferStreetLookup())
				{
					// Force using street base dictionary when prefer street lookup is set to true.
					((USA_IConstraints)iConstraints).setLookupStreetBaseOnly(true);
				}
				else if (((USA_IConstraints)iConstraints).getPreferPlaceLookup())
				{
					// Force using place base dictionary when prefer place lookup is set to true.
					((USA_IConstraints)iConstraints).setLookupPlaceBaseOnly(true);
				}
			}
		}
		// Every street lookup clears the alternate soundex key and the three retry flags, even in
		// CASS mode, so values left by an intersection lookup or an earlier retry do not carry
		// over.
		iConstraints.removeCustomObject("KEY_USA_ALTERNATE_SOUNDEX_CODES");
		((USA_Constraints)iConstraints).setRemovedTypeForRetry(false);
		((USA_IConstraints)iConstraints).setRemovedPreDirectionalForRetry(false);
		((USA_IConstraints)iConstraints).setRemovedPostDirectionalForRetry(false);
	}

	public void addLocalIntersectionConstraints(IConstraints iConstraints, IHandler handler)
	{
		// The street path removes this key again.
		iConstraints.setCustomObject("KEY_USA_ALTERNATE_SOUNDEX_CODES", new Integer(63));
	}

	public void addLocalPostalConstraints(IConstraints iConstraints, IHandler handler)
	{

	}

	public void addLocalGeographicConstraints(IConstraints iConstraints, IHandler handler)
	{

	}
}
