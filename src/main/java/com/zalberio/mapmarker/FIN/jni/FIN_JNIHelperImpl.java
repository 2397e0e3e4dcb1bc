/*
 * Passes the country code "FIN" to the EMEA JNI helper's constructor and adds nothing else.
 */
package com.zalberio.mapmarker.FIN.jni;

import com.zalberio.mapmarker.EMEA.jni.EMEA_JNIHelperImpl;

public final class FIN_JNIHelperImpl extends EMEA_JNIHelperImpl {

	public FIN_JNIHelperImpl() {
		super("FIN");
	}
}
