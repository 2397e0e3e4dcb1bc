/*
 * Binds the shared EMEA native helper to the "DEU" country code.
 */
package com.zalberio.mapmarker.DEU.jni;

import com.zalberio.mapmarker.EMEA.jni.EMEA_JNIHelperImpl;

public final class DEU_JNIHelperImpl extends EMEA_JNIHelperImpl{
	public DEU_JNIHelperImpl() {
		super("DEU");
	}
}
