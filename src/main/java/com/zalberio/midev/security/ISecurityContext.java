package com.zalberio.midev.security;

/**
 * The credentials of the current user as one source (a service, a web container ...) knows them.
 * The host hands its contexts to {@link SecurityContextHolder#setSecurityContexts}.
 */
public interface ISecurityContext
{
    /**
     * @return the user name, or null when this context does not know it
     */
    public String getUsername();

    /**
     * @return the password, or null when this context does not know it
     */
    public byte[] getPassword();

    /**
     * @return the credentials in the form of this context, or null when it has none
     */
    public Object getCredentials();

    /**
     * Forgets the state this context holds for the calling thread.
     */
    public void clearState();
}
