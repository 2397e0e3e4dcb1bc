package com.zalberio.midev.coordsys.transform.config;

import com.zalberio.midev.coordsys.transform.IGeographicTransformFactory;
import com.zalberio.midev.coordsys.transform.jgd2000.JGD2000TransformFactory;
import com.zalberio.midev.coordsys.transform.nadcon.NadconTransformFactory;
import com.zalberio.midev.coordsys.transform.ntv2.NTV2TransformFactory;
import com.zalberio.midev.coordsys.transform.rgf93.RGF93TransformFactory;
import com.zalberio.midev.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The grid shift factories (NTv2, NADCON, RGF93, JGD2000) whose data files are on the
 * classpath. A factory whose files are missing is left out of the list.
 */
public class DefaultDatumTransformConfiguration implements IDatumTransformConfiguration {

	private static final Log LOG = Log.getInstance(DefaultDatumTransformConfiguration.class);

	private List<IGeographicTransformFactory> m_transforms;

	@Override
	public synchronized List<IGeographicTransformFactory> getTransforms() {
		// built on first use, because the factories read the default CoordSysFactory
		if (m_transforms == null) {
			List<IGeographicTransformFactory> transforms = new ArrayList<IGeographicTransformFactory>();
			transforms.add(new NTV2TransformFactory());
			try {
				transforms.add(new NadconTransformFactory());
			} catch (Exception e) {
				LOG.debug("NADCON grids not available: " + e);
			}
			try {
				transforms.add(new RGF93TransformFactory());
			} catch (Exception e) {
				LOG.debug("RGF93 grid not available: " + e);
			}
			transforms.add(new JGD2000TransformFactory());
			m_transforms = Collections.unmodifiableList(transforms);
		}
		return m_transforms;
	}
}
