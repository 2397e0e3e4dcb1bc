/*
 * Provides one shared logger for data creation with three independent channels: errors, status and
 * internal errors. Each channel has an optional PrintStream, set from a file name or from an
 * existing stream, plus a flag that also echoes messages to the console. Errors and internal
 * errors echo to System.err, and status echoes to System.out. closeLogger flushes and drops the
 * file streams, after which messages reach only the channels whose console flag is still set.
 */
package com.zalberio.mapmarker.common.dp.binary;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class DataCreationLogger {

    /**
     * Created lazily by getLogger on the first call and reused afterwards, so all callers share
     * the same streams and flags.
     */
    private static DataCreationLogger instance = null;
    
    private PrintStream errorStream = null;
    private PrintStream statusStream = null;
    private PrintStream internalErrorStream = null;

    private boolean errorToConsole = false;
    private boolean statusToConsole = false;
    private boolean internalErrorToConsole = false;

    private DataCreationLogger() {
    }

    public static final DataCreationLogger getLogger() {
        if (instance == null) {
            instance = new DataCreationLogger();
        }

        return instance;
    }

    /**
     * The file is opened fresh and any existing content is replaced. If it cannot be opened, the
     * stream is null and messages appear only on the console, and only when the flag is set.
     */
    public void setErrorLog(String fileName, boolean writeToConsole) {
        setErrorLog(makePrintStream(fileName), writeToConsole);
    }

    public void setErrorLog(PrintStream ps, boolean writeToConsole) { 
        errorStream = ps;
        errorToConsole = writeToConsole;
    }
    
    public void setStatusLog(String fileName, boolean writeToConsole) {
        setStatusLog(makePrintStream(fileName), writeToConsole);
    }

    public void setStatusLog(PrintStream ps, boolean writeToConsole) { 
        statusStream = ps;
        statusToConsole = writeToConsole;
    }
    
    public void setInternalErrorLog(String fileName, boolean writeToConsole) {
        setInternalErrorLog(makePrintStream(fileName), writeToConsole);
    }
    
    public void setInternalErrorLog(PrintStream ps, boolean writeToConsole) {
        internalErrorStream = ps;
        internalErrorToConsole = writeToConsole;
    }

    public void logError(String msg) {
        if (errorStream != null) {
            errorStream.println(msg);
        }
        if (errorToConsole) {
            System.err.println(msg);
        }
    }

    /**
     * Prints without a line end, so a later logStatus call continues the same line, for example a
     * progress label followed by its result.
     */
    public void logStatusNoLF(String msg) {
        writeStatus(msg, false);
    }
    
    public void logStatus(String msg) {
        writeStatus(msg, true);
        
    }
    
    private void writeStatus(String msg, boolean appendLF) {
        if (statusStream != null) {
            if (appendLF) {
                statusStream.println(msg);
            } else {
                statusStream.print(msg);
            }
        }
        if (statusToConsole) {
            if (appendLF) {
                System.out.println(msg);
            } else {
                System.out.print(msg);
            }
        }
    }

    public void logInternalError(String msg) {
        if (internalErrorStream != null) {
            internalErrorStream.println(msg);
        }
        if (internalErrorToConsole) {
            System.err.println(msg);
        }
    }
    
    /**
     * Stack traces go to the internal-error channel, not the error channel.
     */
    public void logStackTrace(Throwable parent) {
        if (internalErrorStream != null) {
            parent.printStackTrace(internalErrorStream);
        }
        if (internalErrorToConsole) {
            parent.printStackTrace(System.err);
        }
    }

    /**
     * Console flags are left unchanged, and a setter must be called again before file output
     * resumes.
     */
    public void closeLogger() {
        if (errorStream != null) {
            errorStream.flush();
            errorStream.close();
            errorStream = null;
        }

        if (statusStream != null) {
            statusStream.flush();
            statusStream.close();
            statusStream = null;
        }

        if (internalErrorStream != null) {
            internalErrorStream.flush();
            internalErrorStream.close();
            internalErrorStream = null;
        }
    }
    
    /**
     * Returns null instead of throwing when the file cannot be created or fileName is null, which
     * leaves the channel with no file stream.
     */
    protected PrintStream makePrintStream(String fileName) {
        PrintStream logStream = null;
        try {
            FileOutputStream fos = new FileOutputStream(fileName);
            logStream = new PrintStream(fos);
        } catch (FileNotFoundException fnfe ) {
        } catch (NullPointerException npe) {
        }
        return logStream;
    }
    
    /**
     * Writes only to the status stream and ignores the console flag, so a status stream must be
     * set first.
     */
    public void logMemoryUsage() {
        Runtime rt = Runtime.getRuntime();
        statusStream.println("  Memory: free: " + rt.freeMemory() + " total: " + rt.totalMemory() + " max: " + rt.maxMemory());
    }

    /**
     * Logs usage before and after asking for a collection so the two lines can be compared.
     * System.gc is only a request, so the second figures may not differ.
     */
    public void logMemoryUsageWithGC() {
        logMemoryUsage();
        statusStream.println("Calling gc.");
        System.gc();
        logMemoryUsage();
    }
}
