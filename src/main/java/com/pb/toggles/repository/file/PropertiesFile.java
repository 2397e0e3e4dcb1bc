/*
 * Serves feature-toggle properties from a file that is read at construction. An Editor stages
 * changes on a snapshot and commit writes them to the file. On commit, only the keys the editor
 * touched are replayed onto the current values, so commits from separate editors do not undo each
 * other. values is always replaced with a new Properties object, never changed in place, and
 * readers take no lock.
 */
package com.pb.toggles.repository.file;

import com.pb.toggles.repository.property.PropertySource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * A PropertySource read once from a properties file; its Editor writes the file back on commit.
 */
public class PropertiesFile implements PropertySource {

    protected final File file;
    /**
     * Volatile so readers see the object last assigned by load or commit without locking.
     */
    protected volatile Properties values = new Properties();

    public PropertiesFile(File file) {
        this.file = file;
        load();
    }

    /**
     * A missing file yields an empty set of properties. A read failure throws
     * IllegalStateException and leaves the previous values in place.
     */
    protected void load() {
        Properties loaded = new Properties();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                loaded.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("Failed to read " + file, e);
            }
        }
        values = loaded;
    }

    @Override
    public void reloadIfUpdated() {
        // read once: changes to the file are not picked up
    }

    @Override
    public Set<String> getKeysStartingWith(String keyPrefix) {
        Set<String> keys = new HashSet<String>();
        for (String key : values.stringPropertyNames()) {
            if (key.startsWith(keyPrefix)) {
                keys.add(key);
            }
        }
        return keys;
    }

    @Override
    public String getValue(String key, String defaultString) {
        return values.getProperty(key, defaultString);
    }

    @Override
    public Editor getEditor() {
        return new Editor() {
            // Snapshot at the time the editor is created. Later commits by other editors do not
            // show up in it.
            private final Properties edited = (Properties) values.clone();
            // Records every key set or removed, so commit can replay just those keys onto the
            // newest values.
            private final Set<String> changedKeys = new HashSet<String>();

            public void setValue(String key, String value) {
                edited.setProperty(key, value);
                changedKeys.add(key);
            }

            public void removeKeysStartingWith(String keyPrefix) {
                for (String key : edited.stringPropertyNames()) {
                    if (key.startsWith(keyPrefix)) {
                        edited.remove(key);
                        changedKeys.add(key);
                    }
                }
            }

            // Locks the instance, the same monitor that ReloadablePropertiesFile.reloadIfUpdated
            // holds, so a commit and a reload do not interleave. For example, an editor made over
            // {a=1} that sets a=3, after another commit added b=2, writes {a=3, b=2}.
            public void commit() {
                synchronized (PropertiesFile.this) {
                    Properties merged = (Properties) values.clone();
                    for (String key : changedKeys) {
                        String value = edited.getProperty(key);
                        // A touched key that is missing from the edited copy was removed, so it is
                        // removed from the merged result too.
                        if (value == null) {
                            merged.remove(key);
                        } else {
                            merged.setProperty(key, value);
                        }
                    }
                    // The file is written before values is swapped, so a failed write leaves the
                    // in-memory values unchanged.
                    try (OutputStream out = new FileOutputStream(file)) {
                        merged.store(out, null);
                    } catch (IOException e) {
                        throw new IllegalStateException("Failed to write " + file, e);
                    }
                    values = merged;
                }
            }
        };
    }
}
