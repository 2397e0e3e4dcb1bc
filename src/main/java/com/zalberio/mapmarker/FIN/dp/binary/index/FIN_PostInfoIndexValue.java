/*
 * Empty MapMarkerIndexMultiValue subtype that serves as the FIN post-info value type.
 */
package com.zalberio.mapmarker.FIN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;

public class FIN_PostInfoIndexValue extends MapMarkerIndexMultiValue
{
}
