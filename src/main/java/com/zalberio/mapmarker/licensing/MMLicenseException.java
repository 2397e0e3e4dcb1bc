/*
 * Signals licensing failures as a MapMarkerInternalException identified by a numeric message ID.
 * Optional message arguments and a cause go straight to the superclass, and it reports the module
 * "Core" and the MMExceptionMessages bundle base.
 */
package com.zalberio.mapmarker.licensing;

import com.zalberio.mapmarker.MapMarkerInternalException;

public class MMLicenseException extends MapMarkerInternalException {

    public MMLicenseException(int messageID) {
        super(messageID);
    }

    public MMLicenseException(int messageID, Object[] args) {
        super(messageID, args);
    }

    public MMLicenseException(int messageID, Throwable cause) {
        super(messageID, cause);
    }

    public MMLicenseException(int messageID, Object[] args, Throwable cause) {
        super(messageID, args, cause);
    }

    public String getMessageModule() {
        return "Core";
    }

    public String getMessageBundleBase() {
        return "com.zalberio.mapmarker.MMExceptionMessages";
    }

}
