/*
 * A runtime exception for table errors that carries a message key, an optional cause and format
 * arguments, and supplies its superclass with a bundle chain of table and common resources.
 */
package com.zalberio.midev.data.engine;

import com.zalberio.midev.util.AbstractMapInfoRuntimeException;
import com.zalberio.midev.util.ResourceBundleChain;
import com.zalberio.midev.util.ResourceBundleChainFactory;

public class TableRuntimeException extends AbstractMapInfoRuntimeException
{
	/**
	 * Built once at class load and shared by every instance.
	 */
	static final ResourceBundleChain RBC = ResourceBundleChainFactory.getResourceBundleChain( 
			"com.zalberio.midev.table.Table", "com.zalberio.midev.util.Common" );

	public TableRuntimeException( String messageKey )
	{
		super( messageKey );
	}
	/**
	 * A lone Throwable argument binds here, not to the varargs form, because Java prefers
	 * fixed-arity overloads.
	 */
	public TableRuntimeException( String messageKey, Throwable cause )
	{
		super( messageKey, cause );
	}
	public TableRuntimeException( String messageKey, Object... msgArgs )
	{
		super( messageKey, msgArgs );
	}
	public TableRuntimeException( String messageKey, Throwable cause, Object... msgArgs )
	{
		super( messageKey, cause, msgArgs );
	}

	@Override
	protected ResourceBundleChain getResourceBundleChain()
	{
		return RBC;
	}

}
