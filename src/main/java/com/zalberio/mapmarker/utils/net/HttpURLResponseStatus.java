package com.zalberio.mapmarker.utils.net;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Basic utility methods that do the best we can to extract the response code and message
 * from the status line sent as the first line of an http response.
 */
public class HttpURLResponseStatus {

    /**
     * Returns the http response code sent as the first line in the http response message.
     * @param connection The connection which has already made a request to some server.
     * @return The http response code, or -1 if it cannot be read.
     */
    public static int getResponseCode(HttpURLConnection connection) throws IOException {
        int responseCode = -1;
        // Header field 0 is the status line, null if there was none.
        String firstLine = connection.getHeaderField(0);
        if (firstLine == null)
            return responseCode;
        try {
            // advance from the first space to the first non-space, where the response code starts
            //        example: HTTP/1.0 200 OK
            //                          ^
            int index = firstLine.indexOf(' ');
            // indexOf gives -1 when the line has no space, so charAt(-1) throws and the code stays
            // -1. Trailing spaces run past the end and throw too.
            while (firstLine.charAt(index) == ' ') {
                index++;
            }
            // Takes exactly three characters: for "HTTP/1.0 200 OK" index is 9, giving "200".
            // Fewer than three left, or non-digits, leave -1.
            String numberStr = firstLine.substring(index, index + 3);
            responseCode = Integer.parseInt(numberStr);
        }

        catch (Exception dont_really_care) {
        }
        return responseCode;
    }

    /**
     * Returns the http response message sent as the rest of the first line in the http response message.
     * @param connection The connection which has already made a request to some server.
     * @return The http response message after the response code, or an empty string if it cannot be read.
     */
    public static String getResponseMessage(HttpURLConnection connection) throws IOException {
        String message = "";
        String firstLine = connection.getHeaderField(0);
        if (firstLine == null) {
            return message;
        }
        try {
            // advance to the start of the response code; the message follows it
            //        example: HTTP/1.0 200 OK
            //                          ^
            int index = firstLine.indexOf(' ');
            while (firstLine.charAt(index) == ' ') {
                index++;
            }
            // Skips the three-digit code and one separator: 9 plus 4 is 13, so "HTTP/1.0 200 OK"
            // gives "OK". "HTTP/1.0 200" throws and leaves "".
            message = firstLine.substring(index + 4).trim();
        }
        catch (Exception dont_really_care) {
        }
        return message;
    }

    /**
     * Returns the connection's input stream, or null if getInputStream() throws a
     * FileNotFoundException.
     * @param connection The connection which has already made a request to some server.
     * @return The input stream, or null.
     * @throws IOException
     */
    public static InputStream getInputStream(HttpURLConnection connection) throws IOException {
        try {
            return connection.getInputStream();
        }
        catch (FileNotFoundException ex) {
            // HttpURLConnection throws this for statuses such as 404, so callers get null; other
            // IOExceptions still propagate.
            return null;
        }

    }
}
