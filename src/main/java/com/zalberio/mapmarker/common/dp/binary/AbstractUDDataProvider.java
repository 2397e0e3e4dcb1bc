package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A data provider that builds a user dictionary. Its files go beside each other in the output
 * folder; the street data is read and sorted by preProcessStreetDataSet, after which the other
 * files (geo2sac, post2sac and what a country adds) are created, before the streets are written.
 * A build does not overwrite the files of an earlier one, and a failed build removes what it
 * wrote.
 */
public abstract class AbstractUDDataProvider extends AbstractDataProvider
{
    public AbstractUDDataProvider()
    {
        setForUserDictioary(true);
    }

    /** A user dictionary has no postinfo file unless its provider builds one. */
    public MMJComplexDataFileMetadata getPostInfoMetadata() throws DataCreationException
    {
        return null;
    }

    /** A user dictionary has no geoinfo file unless its provider builds one. */
    public MMJComplexDataFileMetadata getGeoInfoMetadata() throws DataCreationException
    {
        return null;
    }

    public void preProcessStreetDataSet() throws DataCreationException
    {
        super.preProcessStreetDataSet();
        createOtherFiles();
    }

    /**
     * Writes the geo2sac and post2sac files from the records the street conversion collected.
     */
    public void createOtherFiles() throws DataCreationException
    {
        if (m_geo2sacDataHandler != null) {
            processGeo2Sac(false);
        }
        if (m_post2sacDataHandler != null) {
            processPost2Sac(false);
        }
    }

    /**
     * Copies the geo2sac, post2sac and geoinfo files of the address dictionary named by
     * dataSetPath, where it has them, instead of creating them: the user dictionary's streets
     * take their sacs from that dictionary, and the engine opens the geoinfo beside them.
     */
    public void copyOtherFiles() throws DataCreationException
    {
        String dataSetPath = m_processProperties.getProperty("dataSetPath");
        copyFile(StringUtilities.appendToPath(dataSetPath, MMJGeo2SacData.GEO2SAC_FILE_NAME),
            StringUtilities.appendToPath(getGeo2SacFilePath(), MMJGeo2SacData.GEO2SAC_FILE_NAME));
        copyFile(StringUtilities.appendToPath(dataSetPath, MMJPost2SacData.POST2SAC_FILE_NAME),
            StringUtilities.appendToPath(getPost2SacFilePath(), MMJPost2SacData.POST2SAC_FILE_NAME));
        String[] extensions = {".jdr", ".jdx", ".sdx"};
        for (int i = 0; getGeoInfoFilePath() != null && i < extensions.length; i++) {
            copyFile(StringUtilities.appendToPath(dataSetPath, getGeoInfoFileBaseName(), extensions[i]),
                StringUtilities.appendToPath(getGeoInfoFilePath(), getGeoInfoFileBaseName(), extensions[i]));
        }
    }

    private static void copyFile(String from, String to) throws DataCreationException
    {
        if (!new File(from).exists()) {
            return;
        }
        try {
            InputStream in = new FileInputStream(from);
            try {
                OutputStream out = new FileOutputStream(to);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new DataCreationException(DataCreationException.UNKNOWN, "Unable to copy " + from + " to " + to, e);
        }
    }

    private void addFiles(List files, String path, String baseName, String[] extensions)
    {
        if (path != null && baseName != null) {
            for (int i = 0; i < extensions.length; i++) {
                files.add(StringUtilities.appendToPath(path, baseName, extensions[i]));
            }
        }
    }

    /**
     * Returns the paths of the files a finished build leaves.
     */
    protected List getFinalFileNames()
    {
        List files = new ArrayList();
        addFiles(files, getStreetFilePath(), getStreetFileBaseName(), new String[] {".jdr", ".jdx", ".bdx"});
        addFiles(files, getGeoInfoFilePath(), getGeoInfoFileBaseName(), new String[] {".jdr", ".jdx", ".sdx"});
        addFiles(files, getPostInfoFilePath(), getPostInfoFileBaseName(), new String[] {".jdr", ".jdx"});
        if (getStreetFilePath() != null) {
            files.add(StringUtilities.appendToPath(getStreetFilePath(), MMJSac2FnData.SAC2FN_UD_FILE_NAME));
        }
        if (getGeo2SacFilePath() != null) {
            files.add(StringUtilities.appendToPath(getGeo2SacFilePath(), MMJGeo2SacData.GEO2SAC_FILE_NAME));
        }
        if (getPost2SacFilePath() != null) {
            files.add(StringUtilities.appendToPath(getPost2SacFilePath(), MMJPost2SacData.POST2SAC_FILE_NAME));
        }
        return files;
    }

    /**
     * Returns the paths of the temporary index files of a build.
     */
    protected List getTempFileNames()
    {
        List files = new ArrayList();
        addFiles(files, getStreetFilePath(), getStreetFileBaseName(), new String[] {".tdx", ".tbx"});
        addFiles(files, getGeoInfoFilePath(), getGeoInfoFileBaseName(), new String[] {".tdx", ".tsx"});
        addFiles(files, getPostInfoFilePath(), getPostInfoFileBaseName(), new String[] {".tdx"});
        return files;
    }

    /**
     * Fails when a file the build would write is already there.
     */
    public void checkForExistingFiles() throws DataCreationException
    {
        for (Iterator it = getFinalFileNames().iterator(); it.hasNext();) {
            String name = (String) it.next();
            if (new File(name).exists()) {
                throw new DataCreationException(DataCreationException.UNKNOWN, "The file " + name + " already exists.");
            }
        }
    }

    public void cleanUpFinalFiles() throws DataCreationException
    {
        for (Iterator it = getFinalFileNames().iterator(); it.hasNext();) {
            deleteFile((String) it.next());
        }
    }

    public void cleanUpTempFiles() throws DataCreationException
    {
        for (Iterator it = getTempFileNames().iterator(); it.hasNext();) {
            deleteFile((String) it.next());
        }
    }

    /**
     * Removes the file if it is there.
     */
    protected void deleteFile(String path) throws DataCreationException
    {
        File file = new File(path);
        if (file.exists() && !file.delete()) {
            DataCreationLogger.getLogger().logInternalError("Unable to remove file: " + path);
            throw new DataCreationException(DataCreationException.UNKNOWN, "Unable to remove file: " + path);
        }
    }
}
