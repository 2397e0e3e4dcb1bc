package com.zalberio.mapmarker.EMEA.jni;

import com.zalberio.mapmarker.jni.StandardJNIHelperImpl;

/**
 * The JNI helper of the European countries: the standard plumbing, for the country code that the
 * country's helper passes in.
 */
public abstract class EMEA_JNIHelperImpl extends StandardJNIHelperImpl
{
	protected EMEA_JNIHelperImpl(String country)
	{
		super(country);
	}
}
