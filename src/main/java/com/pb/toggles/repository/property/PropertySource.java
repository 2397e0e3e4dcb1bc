package com.pb.toggles.repository.property;

import java.util.Set;

/**
 * A source of key-value properties.
 */
public interface PropertySource {

    /**
     * Checks if the underlying source has been updated and reloads it if necessary.
     */
    public void reloadIfUpdated();

    /**
     * Gives all the property keys that start with the given prefix
     *
     * @param keyPrefix -- the prefix that should appear in the property key
     * @return the matching keys
     */
    public Set<String> getKeysStartingWith(String keyPrefix);

    /**
     * Gives the value of the property corresponding to key, or defaultString if the key is not found
     *
     * @param key           -- the property key
     * @param defaultString -- default fallback value in case the key is not found
     * @return the property value
     */
    public String getValue(String key, String defaultString);

    /**
     * Gives an Editor that changes this property source
     */
    public Editor getEditor();

    /**
     * Interface that allows editing the property source
     */
    public interface Editor {
        /**
         * Sets a single key. There is no single-key removal, so clearing a group of keys goes
         * through removeKeysStartingWith.
         */
        public void setValue(String key, String value);

        /**
         * Removes all the keys starting with the given keyPrefix
         *
         * @param keyPrefix -- the prefix of the keys to remove
         */
        public void removeKeysStartingWith(String keyPrefix);

        /**
         * Ends a round of setValue and removeKeysStartingWith calls made through this Editor.
         * Whether edits are visible before this is up to the implementation.
         */
        public void commit();
    }


}
