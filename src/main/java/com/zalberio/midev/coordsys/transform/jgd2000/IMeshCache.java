package com.zalberio.midev.coordsys.transform.jgd2000;

import com.zalberio.midev.geometry.DirectPosition;

/**
 * The JGD2000 shift table by mesh code.
 */
interface IMeshCache {

	/**
	 * @return the shift of the mesh (x and y), or null if the mesh code is not in the table
	 */
	DirectPosition get(int meshCode);
}
