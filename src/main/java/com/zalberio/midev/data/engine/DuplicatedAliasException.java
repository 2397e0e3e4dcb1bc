/*
 * Runtime exception that carries the alias reported as duplicated. It passes its message key and
 * the alias as the message argument to the base class, and the message text is looked up through
 * the resource bundle chain built once in RBC.
 */
package com.zalberio.midev.data.engine;

import com.zalberio.midev.util.AbstractMapInfoRuntimeException;
import com.zalberio.midev.util.ResourceBundleChain;
import com.zalberio.midev.util.ResourceBundleChainFactory;

public final class DuplicatedAliasException extends AbstractMapInfoRuntimeException {

    static final ResourceBundleChain RBC = ResourceBundleChainFactory.getResourceBundleChain("com.zalberio.midev.dataaccess.Engine",
            "com.zalberio.midev.util.Common");

    private final String m_alias;

    public DuplicatedAliasException(final String alias) {
        super("Engine_DuplicateAliasesDetected", new Object[]{alias});
        m_alias = alias;
    }

    @Override
    protected ResourceBundleChain getResourceBundleChain() {
        return RBC;
    }

    public String getAlias() {
        return m_alias;
    }

}
