/*
 * Loads one GridShiftFile per resource name, in the given order, and treats them as a single grid.
 * contains asks whether any file covers a point, and convert delegates to a file whose bounds
 * contain the source.
 */
package com.zalberio.midev.coordsys.transform.ntv2;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.util.Log;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * The collection of {@link GridShiftFile}s required for a conversion.
 */
final class GridShiftFiles implements IGrid {
    private static final Log LOG = Log.getInstance(GridShiftFiles.class);

    private final List<GridShiftFile> gridFiles = new LinkedList<GridShiftFile>();

    /**
     * Each file's subgrid headers are read here, so an unreadable resource makes construction fail
     * with IOException.
     */
    public GridShiftFiles( String... files ) throws IOException {
        for (String file : files) {
            gridFiles.add(new GridShiftFile(file));
        }
    }

    /**
     * @see IGrid#contains(DirectPosition)
     */
    @Override
    public boolean contains( DirectPosition pos ) {
        for (GridShiftFile file : gridFiles) {
            if (file.contains(pos)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public DirectPosition convert( DirectPosition src, DirectPosition dest ) throws IOException {
        // Where files overlap, the earliest listed one wins.
        for (GridShiftFile file : gridFiles) {
            if (file.contains(src)) {
                file.convert(src, dest);
                return dest;
            }
        }
        // A point outside every file is an error, not returned unchanged.
        throw new IllegalArgumentException("No grid shift file found that contains " + src);
    }

}
