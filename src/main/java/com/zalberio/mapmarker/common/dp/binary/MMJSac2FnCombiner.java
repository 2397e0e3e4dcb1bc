/*
 * Concatenates the sac2fn records of every file named on the command line into one sac2fn.mmj in
 * the working directory. main first deletes any old output and opens a fresh one through
 * createOutputFile, then takes the arguments in order, opens each into the shared static inputFile
 * and copies records one at a time with MMJSac2FnRecord.read and write until end of file. Records
 * are written unchanged, so a sac found in two inputs appears twice in the output. A failure to
 * open, read, write or close the output prints the error and exits with status 1.
 */
package com.zalberio.mapmarker.common.dp.binary;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Combines the sac2fn files given on the command line into one sac2fn.mmj file.
 **/

public class MMJSac2FnCombiner
{
    //
    // The file that data is placed into
    //

    public static RandomAccessFile combinedFile;

    //
    // The sac2fn.mmj file that is being processed
    //

    public static RandomAccessFile inputFile;

    //
    // Simple definitions
    //

    private static final String OUTPUT_FILE_NAME = "sac2fn.mmj";

    //
    // Creates the output file, removing an old one first
    //

    public static void createOutputFile()
        throws IOException
    {
        // The name is relative, so the output lands in the current working directory. The old file
        // must be removed because opening in "rw" mode does not truncate it, and its bytes past
        // the new end would otherwise remain.
        File f = new File(OUTPUT_FILE_NAME);
        if ( f.exists() && !f.delete() )
        {
            System.err.println("FATAL ERROR: Unable to remove old sac2fn file.");
            System.exit(1);
        }

        combinedFile = new RandomAccessFile(OUTPUT_FILE_NAME,"rw");
    }

    //
    // Opens an input file for reading
    //

    public static void openInputFile(String inputFileName)
        throws IOException
    {
        // Replaces the shared handle; main closes the previous input on end of file before opening
        // the next one.
        inputFile = new RandomAccessFile(inputFileName,"r");
    }

    public static void usage()
    {
        System.out.println("MMJSac2FnCombiner <list of sac2fn files>");
    }

    public static final void main(String [] args)
    {
        int arrayLength = args.length;

        // With no arguments the output file is never created or touched.
        if ( 0 == arrayLength )
        {
            usage();
            System.exit(1);
        }

        // Need to open the output file.

        try
        {
            createOutputFile();
        }
        catch (IOException e)
        {
            System.err.println("FATAL ERROR: Unable to create " + OUTPUT_FILE_NAME + ".");
            System.err.println(e.getMessage());
            e.printStackTrace(System.err);
            System.exit(1);
        }

        for ( int i = 0 ; i < arrayLength ; i++ )
        {
            try
            {
                openInputFile(args[i]);
            }
            catch (IOException e)
            {
                System.err.println("FATAL ERROR: Unable to open input file -- " + args[i]);
                System.err.println(e.getMessage());
                e.printStackTrace(System.err);
                System.exit(1);
            }

            // Each file is read until read throws EOFException, and a record cut short at the end
            // of a file is not written.
            while ( true )
            {
                try
                {
                    MMJSac2FnRecord record = MMJSac2FnRecord.read(inputFile);
                    record.write(combinedFile);
                }
                catch (EOFException e)
                {
                    try
                    {
                        System.out.println("Finished reading from: " + args[i]);
                        inputFile.close();
                        break;
                    }
                    catch (IOException ee)
                    {
                        System.err.println("ERROR: Unable to close input file: " + args[i]);
                        System.err.println(ee.getMessage());
                        ee.printStackTrace(System.err);
                    }
                }
                catch (IOException e)
                {
                    System.err.println("FATAL ERROR: Error reading or writing sac2fn record from: " + args[i]);
                    System.err.println(e.getMessage());
                    e.printStackTrace(System.err);
                    System.exit(1);
                }
            }
        }

        // The output is closed only once, after every input has been copied; a failure here still
        // exits with status 1.
        try
        {
            combinedFile.close();
        }
        catch (IOException e)
        {
            System.err.println("FATAL ERROR: Unable to close " + OUTPUT_FILE_NAME);
            System.err.println(e.getMessage());
            e.printStackTrace(System.err);
            System.exit(1);
        }

        System.out.println ("Finished creating " + OUTPUT_FILE_NAME + ".");
    }
}
