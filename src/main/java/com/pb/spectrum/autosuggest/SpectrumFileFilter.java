/*
 * Accepts files whose names begin, ignoring case, with "spectrum-" followed by the region given at
 * construction.
 */
package com.pb.spectrum.autosuggest;

import java.io.File;
import java.io.FilenameFilter;

public class SpectrumFileFilter implements FilenameFilter {
    
    private static final String SPECTRUM = "spectrum";
    
    private String fileNameFilter;
    
    /**
     * The region is lowercased here and names are lowercased in accept, so region "US" yields
     * "spectrum-us" and accepts "SPECTRUM-US.dat".
     */
    public SpectrumFileFilter(String region) {
        StringBuilder fileNameFilter = new StringBuilder(SPECTRUM);
        fileNameFilter.append("-");
        fileNameFilter.append(region.toLowerCase());
        this.fileNameFilter = fileNameFilter.toString();
    }
    
    @Override
    public boolean accept(File dir, String name) {
        return name.toLowerCase().startsWith(fileNameFilter);
        
    }

}
