/*
 * Adds change detection to PropertiesFile. reloadIfUpdated checks the file's modification time at
 * most once per interval and reloads when the time differs.
 */
package com.pb.toggles.repository.file;

import java.io.File;

/**
 * A PropertiesFile that reads the file again when it has changed, checking at most once every
 * minCheckedInterval milliseconds.
 */
public class ReloadablePropertiesFile extends PropertiesFile {

    private final int minCheckedInterval;
    private long lastCheck;
    private long lastModified;

    public ReloadablePropertiesFile(File file, int minCheckedInterval) {
        super(file);
        this.minCheckedInterval = minCheckedInterval;
        this.lastCheck = System.currentTimeMillis();
        // Baseline for change detection, taken right after the first load.
        this.lastModified = file.lastModified();
    }

    @Override
    public synchronized void reloadIfUpdated() {
        long now = System.currentTimeMillis();
        // Throttle: with an interval of 5000 ms, a call 3000 ms after the last check returns
        // without touching the file.
        if (now - lastCheck < minCheckedInterval) {
            return;
        }
        lastCheck = now;
        long modified = file.lastModified();
        // Any difference triggers a reload, including an earlier time. A deleted file reports 0,
        // so the reload gives empty values.
        if (modified != lastModified) {
            lastModified = modified;
            load();
        }
    }
}
