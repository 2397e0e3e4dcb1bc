package com.zalberio.midev.util;

import java.net.URLConnection;

import org.apache.commons.codec.binary.Base64;

public final class SecurityUtilities {

    private SecurityUtilities() {
        // Do nothing
    }

    /**
     * Returns the basic authentication string constructed from the specified
     * user name and password.
     * 
     * @param user
     *            The user name to authenticate against.
     * @param pwd
     *            The password used for the user specified.
     * 
     * @return The authentication string (ex. <tt>Basic user-pwd-base-64</tt>).
     */
    public static String getBasicAuthticationString(String user, String pwd) {
        String token = user + ":" + pwd;
        // getBytes uses the platform default charset, so non-ASCII names or passwords can encode
        // differently on different machines.
        token = Base64.encodeBase64String(token.getBytes());

        return "Basic " + token;
    }

    /**
     * Sets the basic authentication on an {@link URLConnection} object
     * constructed from the specified user name and password.
     * 
     * @param conn
     *            The connection to authenticate.
     * @param user
     *            The user name to authenticate against.
     * @param pwd
     *            The password used for the user specified.
     */
    public static void setBasicAuthtication(URLConnection conn, String user,
            String pwd) {
        conn.setRequestProperty("Authorization",
                getBasicAuthticationString(user, pwd));
    }

    /**
     * Gets the user name for a basic authentication string.
     * 
     * @param basicAuthticationString
     *            The basic authentication string to use to retrieve the user
     *            name from.
     * 
     * @return The user name from the basic authentication string.
     */
    public static String getUsername(String basicAuthticationString) {
        // Drops the first six characters, the "Basic " prefix, without checking them. Input
        // shorter than six characters throws StringIndexOutOfBoundsException.
        String token = basicAuthticationString.substring(6); // BASE64 value
                                                             // only
        token = new String(Base64.decodeBase64(token));
        // The user name is the text before the first ':' of the decoded token.
        return token.split(":")[0];
    }

    /**
     * Gets the password for a basic authentication string.
     * 
     * @param basicAuthticationString
     *            The basic authentication string to use to retrieve the
     *            password from.
     * 
     * @return The password from the basic authentication string.
     */
    public static String getPassword(String basicAuthticationString) {
        String token = basicAuthticationString.substring(6); // BASE64 value
                                                             // only
        token = new String(Base64.decodeBase64(token));
        // The password is everything after the first ':'.
        return token.split(":", 2)[1];
    }
}
