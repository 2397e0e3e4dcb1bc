/*
 * Unchecked coordinate system exception built from a message key: every constructor hands the key,
 * any cause and any message arguments to MapInfoRuntimeException, and getResourceBundleChain
 * supplies a chain built from the CoordSys and Common bundle names.
 */
package com.zalberio.midev.coordsys;

import com.zalberio.midev.util.MapInfoRuntimeException;
import com.zalberio.midev.util.PublicAPI;
import com.zalberio.midev.util.ResourceBundleChain;
import com.zalberio.midev.util.ResourceBundleChainFactory;

@PublicAPI
public final class CoordSysRuntimeException extends MapInfoRuntimeException {
    private static final ResourceBundleChain COORD_SYS_RBC = ResourceBundleChainFactory
            .getResourceBundleChain("com.zalberio.midev.coordsys.CoordSys", "com.zalberio.midev.util.Common");

	public CoordSysRuntimeException(final String messageKey) {
		super(messageKey);
	}
	/**
	 * A call with a key and one Throwable binds here rather than to the varargs form, so the
	 * Throwable becomes the cause, not a message argument.
	 */
	public CoordSysRuntimeException(final String messageKey, final Throwable e) {
		super(messageKey, e);
	}
	public CoordSysRuntimeException(final String messageKey, final Object... msgArgs) {
		super(messageKey, msgArgs);
	}
	public CoordSysRuntimeException(final String messageKey, final Throwable e, final Object... msgArgs) {
		super(messageKey, e, msgArgs);
	}
	@Override
    protected ResourceBundleChain getResourceBundleChain() {
		return COORD_SYS_RBC;
	}
}
