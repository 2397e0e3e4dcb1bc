package com.pb.toggles.repository.file;

import com.pb.toggles.repository.property.PropertyBasedStateRepository;

import java.io.File;

/**
 * Stores FeatureState inside a Properties file - either a non reloading file or a reloadable file based properties file
 */
public class FileBasedStateRepository extends PropertyBasedStateRepository {

    public FileBasedStateRepository(File file) {
        // This properties file is not checked for later changes. Use the reloadable form if the
        // file may change while running.
        super(new PropertiesFile(file));
    }

    /**
     * Creates a repository backed by a reloadable properties file
     *
     * @param file          -- the file to parse and save to
     * @param minCheckedInterval -- minimum interval between checks for file updates
     */
    public FileBasedStateRepository(File file, int minCheckedInterval) {
        // The interval units are decided by ReloadablePropertiesFile.
        super(new ReloadablePropertiesFile(file, minCheckedInterval));
    }
}
