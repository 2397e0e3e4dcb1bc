/*
 * Builds the grid's header from an opened NWGrid: its extent, row and column counts, an inflection
 * table and a coordinate system. The inflection entries come from the grid's colour
 * classifications when it is classified and from its colour points otherwise. Any exception while
 * reading that list falls back to a fixed three-step ramp. NWGridImageProducer reads this header
 * for the image size, the null colour and the mapping of cell values to colours.
 */
package com.zalberio.midev.raster.nwgrid;

import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.grid.GridHeader;
import com.zalberio.midev.grid.InflectionTable;
import com.zalberio.midev.style.Inflection;

import java.awt.Color;
import java.util.List;

/**
 * Builds the header information for an NWGrid, such as
 * bounding rectangle, inflection table, number of rows,
 * and number of columns.
 */
class NWGridHeader extends GridHeader
{
    /**
     * Constructor that takes a NWGrid as input.
     */
	@SuppressWarnings("unchecked")
    public NWGridHeader(NWGrid gridRaster)
	{
        gridRaster.getDescription();
		
        m_boundingRect = gridRaster.getExtent();
        m_columns = gridRaster.getCols();
        m_rows = gridRaster.getRows();

        // Stays null when reading the list throws; the flag below keeps it from being used in that
        // case.
        List inflectionVector = null;
        
        boolean useDefaultInflections = false;
        
        try
        {        
            if (gridRaster.isClassified()) 
            {
                inflectionVector = gridRaster.getGridColorClassifications();
            } 
            else 
            {
                inflectionVector = gridRaster.getGridColorPoints();
            }
        }
        
        /* If exception thrown when getting Inflection list
         * then set boolean value and allow control to carry
         * on past this block. A default inflection list will
         * be created. */ 
        catch (Exception e)
        {
            useDefaultInflections = true;
        }

		Inflection[] inflectionList;
        
		// Fallback ramp: 0 is blue, 250 is red and 500 is white, with no labels.
		if (useDefaultInflections)
        {
        	inflectionList = new Inflection[] { 
				new Inflection(0.0, Color.blue, null),
				new Inflection(250.0, Color.red, null),
				new Inflection(500.0, Color.white, null)
			};
        }
        else
        {
            inflectionList = new Inflection[inflectionVector.size()];

            for (int i = 0; i < inflectionVector.size(); i++)
            {
                // The cell type, not the classified flag, decides the cast. Byte and short grids
                // hold labelled classifications, while float and float-as-short grids hold colour
                // points with no label. These casts sit outside the try, so they do not trigger
                // the fallback.
                if (gridRaster.isCellTypeByte())
                {
                    GridColorClassification entry = (GridColorClassification) inflectionVector.get(i);
                    
                    inflectionList[i] = new Inflection(entry.getValue(), entry.getColor(), entry.getText());
                }
                else if (gridRaster.isCellTypeShort())
                {
                    GridColorClassification entry = (GridColorClassification) inflectionVector.get(i);
                    
                    inflectionList[i] = new Inflection(entry.getValue(), entry.getColor(), entry.getText());
                }
                else if (gridRaster.isCellTypeFloat() || gridRaster.isCellTypeFloatAsShort())
                {
                    GridColorPoint entry = (GridColorPoint) inflectionVector.get(i);
                    
                    inflectionList[i] = new Inflection(entry.getValue(), entry.getColor(), null);
                }
            }
        }

        m_inflectionTable = new InflectionTable(inflectionList);	       
        
        // The grid reports its coordinate system in MapBasic form, and the default factory turns
        // it into a CoordSys.
        m_coordSys = CoordSysFactory.getDefaultCoordSysFactory().getCoordSysFromMapBasic(gridRaster.getCoordSys());
    }

    /**
     * Returns the number of inflections.
     */
    public int getNumberOfInflections()
    {
    	// Counts the entries built by the constructor, which is three when the fallback ramp was
    	// used.
    	return getInflectionTable().size();
    }
}
