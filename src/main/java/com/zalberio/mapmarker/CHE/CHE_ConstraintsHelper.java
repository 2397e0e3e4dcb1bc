package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.EMEA.EMEA_ConstraintsHelper;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;

public class CHE_ConstraintsHelper
    extends EMEA_ConstraintsHelper
    {

   public void  addLocalStreetConstraints(IConstraints constraints, IHandler handler)
		{

	    if (constraints.getHandler().getInputAddress() != null) {
	      String an2 = constraints.getHandler().getInputAddress().getAreaName2();
	      String an1 = constraints.getHandler().getInputAddress().getAreaName1();

	      // Must-match for area 2 follows area 1 only when area name 2 is empty and area name 1 is
	      // present.
	      if ((an2 == null || an2.length() == 0)
	          && (an1 != null && an1.length() > 0)) {

	        // ensure must match 2 is equal to must match area 1 value
	        constraints.setMustMatchArea2(constraints.isMustMatchArea1());
	      }
	    }
	    // Street matching removes multiple segments; intersection matching turns this off.
	    constraints.setMatcherRemoveMultipleSegments(true);
	    constraints.setMustMatchArea4(false); // Not using MustMatchArea4 in Switzerland

	    // do not use geobase dictionary for doing any MustMatchArea3 corrections
	    constraints.setCustomString( "KEY_GEOBASE_FOR_AREA3", "true" );
	    constraints.setCustomString( "KEY_GEOBASE_STRING_ONLY", "true" );
	    // This flag is set only for street matching. Intersections set KEY_GEOBASE_FOR_AREA4
	    // instead.
	    constraints.setCustomString( "KEY_SAC_MUSTMATCH_GEO_AND_POSTAL", "true" );
	}

   public void  addLocalIntersectionConstraints(IConstraints constraints, IHandler handler)
    {
    constraints.setMatcherRemoveMultipleSegments(false);
    // do not use geobase dictionary for doing any MustMatchArea3 corrections
    constraints.setCustomString("KEY_GEOBASE_FOR_AREA3", "true");
    constraints.setCustomString("KEY_GEOBASE_STRING_ONLY", "true");
    constraints.setCustomString("KEY_GEOBASE_FOR_AREA4", "true");
  }

   public void  addLocalGeographicConstraints(IConstraints constraints, IHandler handler)
  	{
		// If area name 2 is missing and area name 1 is given,
		// copy the must-match flag of area 1 to area 2
        this.handleMustMatchFlagForAreaname2(constraints);
        // The area 2 flag is adjusted before the parent runs, so the parent sees the copied value.
        super.addLocalGeographicConstraints(constraints,handler);
   }

    private void handleMustMatchFlagForAreaname2(IConstraints constraints)
    {
        Address inputAddr = constraints.getHandler().getInputAddress();
        if(inputAddr!=null)
        {
            // Only changes anything when the two flags differ, under the same area-name condition
            // as for streets.
            if(constraints.isMustMatchArea1() != constraints.isMustMatchArea2()
                && CHE_AddressUtils.isEmpty(inputAddr.getAreaName2())
                    && CHE_AddressUtils.isEmpty(inputAddr.getAreaName1())==false)
            {
                constraints.setMustMatchArea2(constraints.isMustMatchArea1());
            }
        }
    }

}
