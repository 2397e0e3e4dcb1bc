package com.zalberio.midev.language.misql.function.grid;

import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.grid.GridData;
import com.zalberio.midev.grid.IGridFormatDataset;
import com.zalberio.midev.language.LanguageRuntimeException;

import java.io.IOException;

/**
 * Utility functions for grid value functions
 */
public final class GridValueFunctionUtils {
    private GridValueFunctionUtils() {
        // Private constructor to prevent construction of utility class.
    }

    /**
     * Gets the grid value at an x / y pixel position.
     * @param gridFormatDataset providing the grid data to be sampled.
     * @param xPixel the xPixel position in the data of the grid data.
     * @param yPixel the yPixel position in the data of the grid data.
     * @param result the {@link AllType} to contain the result.
     */
    public static void getGridValueAtPixel(IGridFormatDataset gridFormatDataset, int xPixel, int yPixel, AllType result) {
        GridData gridData;
        try {
            // A read failure becomes a LanguageRuntimeException that keeps the message and the
            // cause.
            gridData = gridFormatDataset.getCellValue(xPixel, yPixel);
        } catch (IOException e) {
            throw new LanguageRuntimeException(e.getMessage(), e);
        }

        // Both missing cell data and a null cell give a null result.
        if(gridData != null && !gridData.isNull()) {
            GridData.GridDataType gridDataType = gridData.getType();

            // Every cell type is returned as a double. A type not listed here leaves result
            // unchanged.
            switch (gridDataType) {
                case BYTE:
                    result.setDouble(gridData.getByte());
                    break;
                case DOUBLE:
                    result.setDouble(gridData.getDouble());
                    break;
                case INT:
                    result.setDouble(gridData.getInt());
                    break;
                case STRING:
                    // Non-numeric text makes parseDouble throw NumberFormatException, which is not
                    // wrapped.
                    result.setDouble(Double.parseDouble(gridData.getString()));
                    break;
            }
        }
        else {
            result.setNull();
        }
    }
}
