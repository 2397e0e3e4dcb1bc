/*
 * Writes text lines to a file through one lazily created shared instance and also holds a single
 * saved main-address string for comparison. Only log creates the shared instance; until then the
 * save, compare and get methods do nothing, return false or return null. Output is buffered, so
 * lines may not reach the file until close flushes it.
 */
package com.zalberio.mapmarker.CHE.FRA.parser;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * This class will write our output to a file. Make sure it is declared as a
 * singleton.
 */
public class Logger
{

    private PrintWriter outputFile;

    private String mainAddress;

    private static Logger theInstance;

    private Logger()
    {
    };

    /**
     * Opening with FileWriter truncates an existing file. If opening fails, outputFile stays null
     * and log drops every message.
     */
    public Logger(String fileName)
    {

        File f = new File(fileName);

        try
        {
            outputFile = new PrintWriter(new BufferedWriter(new FileWriter(f.getAbsolutePath())));
        }
        catch (Exception e)
        {
            System.out.println("Exception within the logger class: " + e);
        }
    };

    public static void log(String msg)
    {
        if (theInstance == null)
        {
            // Only the first log call creates the instance, writing to a fixed path.
            theInstance = new Logger("D:\\maps\\MMJAVA\\FRA\\Output.txt");
        }
        if (theInstance.outputFile != null)
        {
            theInstance.writeOut(msg);
        }
    }

    private void writeOut(String msg)
    {
        outputFile.println(msg);
    }

    // Forces the output file to close
    public static void close()
    {
        if (theInstance != null)
        {
            // The instance stays after closing, so later log calls write to a closed PrintWriter,
            // which ignores them without throwing.
            theInstance.closePrivate();
        }
    }

    // Forces the output file to close
    private void closePrivate()
    {
        if (outputFile != null)
        {
            outputFile.flush();
            outputFile.close();
        }
    }

    public static void saveMainAddressPart(String mainAddress)
    {
        if (theInstance != null)
        {
            theInstance.privateSaveMainAddressPart(mainAddress);
        }
    }

    private void privateSaveMainAddressPart(String mainAddress)
    {
        this.mainAddress = mainAddress;
    }

    public static boolean compareToSavedMainAddress(String parsed)
    {
        if (theInstance != null)
        {
            return theInstance.privateCompareToSavedMainAddress(parsed);
        }
        else
        {
            return false;
        }
    }

    private boolean privateCompareToSavedMainAddress(String parsed)
    {
        if (parsed != null && mainAddress != null)
        {
            // Both sides are trimmed before the comparison, which is case-sensitive.
            return parsed.trim().equals(mainAddress.trim());
        }
        else
        {
            return false;
        }
    }

    public static String getSavedMainAddressPart()
    {
        if (theInstance != null)
        {
            return theInstance.mainAddress;
        }

        return null;
    }

}
