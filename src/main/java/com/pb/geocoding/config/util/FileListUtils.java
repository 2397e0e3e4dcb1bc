package com.pb.geocoding.config.util;

import com.pb.geocoding.config.ConfigCountry;
import com.pb.geocoding.config.ConfigurationModel;
import com.pb.geocoding.config.DataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Helpers for joining two data configurations.
 */
public class FileListUtils {

    /**
     * Joins the roots of two models. A root of <code>other</code> whose path is already a root of
     * <code>model</code> is replaced by that root's id; one whose id is taken by another path gets a
     * new id. The data sets of <code>other</code> are pointed at the resulting ids, and both models
     * end with the same, joined roots.
     */
    public static void resolveRoot(ConfigurationModel model, ConfigurationModel other) {
        Map<String, String> joined = new HashMap<>(model.getRoots());
        Map<String, String> renamed = new HashMap<>();
        for (Map.Entry<String, String> root : other.getRoots().entrySet()) {
            String id = null;
            for (Map.Entry<String, String> known : joined.entrySet()) {
                if (known.getValue().equals(root.getValue())) {
                    id = known.getKey();
                }
            }
            if (id == null) {
                id = root.getKey();
                for (int n = 1; joined.containsKey(id); n++) {
                    id = root.getKey() + n;
                }
                joined.put(id, root.getValue());
            }
            renamed.put(root.getKey(), id);
        }
        for (ConfigCountry country : other.getCountries()) {
            for (DataSet dataSet : country.getDataSets()) {
                if (renamed.containsKey(dataSet.getRootId())) {
                    dataSet.setRootId(renamed.get(dataSet.getRootId()));
                }
            }
        }
        model.setRoots(joined);
        other.setRoots(new HashMap<>(joined));
    }

    /**
     * Removes the repeated data sets of the list, keeping the first of each.
     */
    public static void removeDuplicate(List<DataSet> dataSets) {
        List<DataSet> unique = new ArrayList<>(new LinkedHashSet<>(dataSets));
        dataSets.clear();
        dataSets.addAll(unique);
    }
}
