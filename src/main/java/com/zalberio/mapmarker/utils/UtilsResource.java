/*
 * Supplies a resource bundle whose single key maps to the message text for null Distance units.
 */
package com.zalberio.mapmarker.utils;

import java.util.ListResourceBundle;

public class UtilsResource extends ListResourceBundle
{

    static protected final Object[][] m_contents = {
			{ "ex_null_units_not_allowed", "null units for Distance not allowed."}
    };
    protected Object[][] getContents()
    {
	return m_contents;
    }

}//end class
