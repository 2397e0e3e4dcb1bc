package com.zalberio.midev.security;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Security Context Holder class is a mechanism for configuring
 * and retrieving Security Context information.
 * <p>
 * As an example, the following code segment demonstrates how to set security credentials to a BasicContext
 * <code>
 * <pre>
 *  //Add Support for Basic Auth (Authentication using a username/password)
 *  SecurityContextHolder.setSecurityContexts(Arrays.asList((ISecurityContext) new BasicContext("username", "password")));
 * </pre>
 * </code>
 */
public final class SecurityContextHolder
{
    // ---------------------------------------------------------
    // internal fields
    // ---------------------------------------------------------

    private static Log m_logger = Log.getInstance(SecurityContextHolder.class);

    /**
     * The debug flag is read once when the class loads, so a later change to the logger's level
     * does not turn these debug messages on or off.
     */
    private static boolean isDebugEnabled = m_logger.isDebugEnabled();

    /**
     * Copy-on-write list: each loop below walks a snapshot, so a concurrent setSecurityContexts
     * call cannot break a lookup mid-iteration. List order is the lookup priority for every
     * getter.
     */
    private static volatile List<ISecurityContext> m_contexts = new CopyOnWriteArrayList<ISecurityContext>();

    /**
     * The tenant ID is per thread. A value set on one thread is invisible to others and stays on a
     * pooled thread until clearState removes it.
     */
    private static final ThreadLocal<String> m_tenantID = new ThreadLocal<String>();

    // ==========================================================
    // constructor
    // ==========================================================

    /**
     * Sole Constructor.
     * The constructor is internal.
     */
    private SecurityContextHolder() {}


    // ----------------------------------------------------------
    // public methods
    // ----------------------------------------------------------

    /**
     * Sets the internal collection of ISecurityContext.
     * A security context is added for each external security system which can supplement the
     * Mapinfo supplied security credentials.
     *
     * @param contexts a List of application specific security contexts/credentials.
     *
     * @assert.pre contexts != null
     */
    public static void setSecurityContexts(List<ISecurityContext> contexts)
    {
        ArgumentValidator.assertNotNullReference("contexts", contexts);
        // Replaces rather than appends, so earlier contexts are dropped. An empty list leaves no
        // contexts, and every getter then returns null.
        m_contexts = new CopyOnWriteArrayList<ISecurityContext>(contexts);

        if(isDebugEnabled)
            m_logger.debug("SecurityContexts were set [" + contexts + "].");
    }

    /**
     * Retrieves the internal collection of ISecurityContext
     *
     * @return the list of security contexts
     */
    public static List<ISecurityContext> getSecurityContexts()
    {
        // Returns the shared list itself, so changes made through it affect every later lookup
        // until the next setSecurityContexts call.
        return m_contexts;
    }

    /**
     * Get a single Security Context of specified type.
     *
     * @param clazz the class associated with the applicable security Context
     *
     * @return ISecurityContext (proxy or concrete)
     */
    public static ISecurityContext getSecurityContext(Class clazz)
    {
        for(ISecurityContext context : m_contexts)
        {
            // Only an exact class match counts; a subclass of clazz does not match. The first
            // match in list order is returned, or null when none matches.
            if(context.getClass().equals(clazz))
                return context;
        }

        return null;
    }

    /**
     * Gets the Username associated with the active Security Context.
     *
     * @return The Username or null if one does not exist.
     */
    public static String getUsername()
    {
        String username = null;
        for(ISecurityContext context : m_contexts)
        {
            // The first context yielding a non-null username wins. A context that throws is logged
            // at debug level and skipped, not propagated.
            try
            {
                username = context.getUsername();
            }catch (Exception exp)
            {
                if(isDebugEnabled)
                    m_logger.debug("Get Username [ServiceContext:"+context+"] - "+exp.getMessage());
            }
            if (username != null) {break;}
        }

        return username;
    }


    /**
     * Gets the Password associated with the active Security Context.
     *
     * @return The Password or null if one does not exist.
     */
    public static byte[] getPassword()
    {
        byte[] password = null;
        for(ISecurityContext context : m_contexts)
        {
            // Same rule as getUsername: the first non-null password wins, and a throwing context
            // is skipped.
            try
            {
                password = context.getPassword();
            }catch (Exception exp)
            {
                if(isDebugEnabled)
                    m_logger.debug("Get Password [ServiceContext:"+context+"] - "+exp.getMessage());
            }
            if (password != null) {break;}
        }

        return password;
    }


    /**
     * Gets the CredentialsPrincipal associated with the active Security Context.
     *
     * @return The Credentials or null if one does not exist.
     */
    public static Object getCredentials()
    {
        Object credentials = null;
        for(ISecurityContext context : m_contexts)
        {
            // Same first-non-null rule: a null result or a thrown exception moves on to the next
            // context.
            try
            {
                credentials = context.getCredentials();
                if (credentials == null) {continue;}

            }catch (Exception exp)
            {
                if(isDebugEnabled)
                    m_logger.debug("Get credentials [ServiceContext:"+context+"] - "+exp.getMessage());
                continue;
            }
            break;
        }

        return credentials;
    }

    /**
     * Sets the Tenant ID associated with the supplied system.
     * 
     * @param tenantID The Tenant ID
     * 
     */
    public static void setTenantID(String tenantID)
    {
        // Affects only the calling thread. Passing null makes getTenantID return null on this
        // thread.
        m_tenantID.set(tenantID);
    }


    /**
     * Gets the Tenant ID associated with the active Security Context.
     *
     * @return The Tenant ID or null if one does not exist.
     */
    public static String getTenantID()
    {
        return m_tenantID.get();
    }

    /**
     * Clears the state of every security context and the Tenant ID of the current thread.
     */
    public static void clearState()
    {
        // Contexts are cleared in list order, then only the calling thread's tenant ID is removed;
        // other threads keep theirs.
        for (ISecurityContext ctx : m_contexts)
        {
            ctx.clearState();
        }

        m_tenantID.remove();
    }
}
