package com.zalberio.midev.cache;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * A simple cache implementation that uses the file system and file locking to share cache data between concurrent
 * processes. This cache implementation assumes that the underlying file system supports shared file locks and will
 * not reliably work if this assumption is violated.
 */
public class LockingFileSystemCache implements CleanableCache<String, byte[]> {

    /**
     * The directory where files will be cached.
     */
    private File m_cacheDir;
    /**
     * The file used for locking the cache for concurrency.
     */
    private File m_lockFile;

    /**
     * Constructor.
     *
     * @param cacheDir the directory where the cache will store files.
     */
    public LockingFileSystemCache(File cacheDir) {
        // The lock file sits inside the cache directory, so the cleanup loop has to skip it.
        m_lockFile = new File(cacheDir, "cacheLock");
        m_cacheDir = cacheDir;
    }

    /**
     * {@inheritDoc}
     * Returns null if no file exists for the key.
     */
    public synchronized byte[] get(String key) {
        File file = new File(m_cacheDir, toFileName(key));
        // A shared lock lets readers in several processes proceed together, while writers take an
        // exclusive one. The method is also synchronized because file locks belong to the whole
        // JVM, and a second overlapping lock from this JVM throws OverlappingFileLockException.
        Closeable lock = lock(true);

        try {
            byte[] value = FileUtils.readFileToByteArray(file);
            // Closing the RandomAccessFile releases the lock. Closing here lets a close failure
            // surface as CacheAccessException, and the quiet close in finally then has nothing
            // left to do.
            lock.close();
            return value;
        } catch (FileNotFoundException fnfx) {
            return null;
        } catch (IOException iox) {
            throw new CacheAccessException("Failed to read cache key " + key, iox);
        } finally {
            IOUtils.closeQuietly(lock);
        }
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void put(String key, byte[] value) {
        File file = new File(m_cacheDir, toFileName(key));
        Closeable lock = lock(false);
        try {
            FileUtils.writeByteArrayToFile(file, value);
            lock.close();
        } catch (IOException iox) {
            throw new CacheAccessException("Failed to write cache key " + key, iox);
        } finally {
            IOUtils.closeQuietly(lock);
        }
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void clear() {
        clearEntriesOlderThan(Long.MAX_VALUE);
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void clearEntriesOlderThan(long timeStamp) {
        Closeable lock = null;
        try {

            lock = lock(false);
            File[] files = m_cacheDir.listFiles();

            for (File file : files) {
                // Age is the file's last-modified time, so a put restarts an entry's age while
                // reads do not. Long.MAX_VALUE from clear() matches every file.
                if (!file.equals(m_lockFile) && file.lastModified() < timeStamp) {
                    FileUtils.forceDelete(file);
                }
            }
            lock.close();
        } catch (IOException iox) {
            throw new CacheAccessException("Failed to clear cache directory", iox);
        } finally {
            IOUtils.closeQuietly(lock);
        }
    }

    /**
     * Returns a closeable object that represents the lock on the cache directory.
     *
     * @param shared true if the lock should be shared, false if exclusive.
     * @return a lock object.
     */
    private Closeable lock(boolean shared) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(m_lockFile, "rw");
            // Locking 0 to Long.MAX_VALUE covers the whole file whatever its length, so the lock
            // file can stay empty.
            raf.getChannel().lock(0, Long.MAX_VALUE, shared);

            return raf;

        } catch (IOException iox) {
            IOUtils.closeQuietly(raf);
            throw new CacheAccessException("Failed to acquire lock", iox);
        }
    }

    /**
     * Converts a cache key to a safe file name using URL encoding.
     *
     * @param key the cache key.
     * @return the associated file name.
     */
    private String toFileName(String key) {
        try {
            // URLEncoder writes spaces as '+'. Turning them into %20 keeps them apart from a
            // literal '+', which encodes as %2B. For example, "a b/c" becomes "a%20b%2Fc".
            return URLEncoder.encode(key, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException uex) {
            throw new Error(uex);
        }

    }
}
