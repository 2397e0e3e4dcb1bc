/*
 * Describes one dictionary of a country: its path, its name, an optional root it is relative to,
 * and whether it is interactive. Equality over all five fields defines what
 * FileListUtils.removeDuplicate treats as a duplicate.
 */
package com.pb.geocoding.config;

/**
 * One dictionary of a country: its path (relative to a root when useRoot is set), its name, and
 * whether it is an interactive (autosuggest) dictionary.
 */
public class DataSet {

    private String path;
    private String name;
    /**
     * Holds the id of a key in ConfigurationModel.roots. FileListUtils.resolveRoot rewrites it
     * when the root it names is merged or renamed.
     */
    private String rootId;
    /**
     * When true, the path is read relative to the root named by rootId.
     */
    private boolean useRoot;
    private boolean interactive;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRootId() {
        return rootId;
    }

    public void setRootId(String rootId) {
        this.rootId = rootId;
    }

    public boolean isUseRoot() {
        return useRoot;
    }

    public void setUseRoot(boolean useRoot) {
        this.useRoot = useRoot;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /**
     * All five fields take part, so two data sets with the same path but different rootId or
     * interactive flag stay distinct. removeDuplicate relies on this through a LinkedHashSet.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DataSet)) return false;
        DataSet that = (DataSet) o;
        return useRoot == that.useRoot && interactive == that.interactive && java.util.Objects.equals(path, that.path)
                && java.util.Objects.equals(name, that.name) && java.util.Objects.equals(rootId, that.rootId);
    }

    /**
     * The hash uses the same fields as equals. If one changes, the other must change too, or
     * removeDuplicate will miss repeats.
     */
    @Override
    public int hashCode() {
        return java.util.Objects.hash(path, name, rootId, useRoot, interactive);
    }

    @Override
    public String toString() {
        return "DataSet{path='" + path + "', name='" + name + "', rootId='" + rootId + "', useRoot=" + useRoot
                + ", interactive=" + interactive + '}';
    }
}
