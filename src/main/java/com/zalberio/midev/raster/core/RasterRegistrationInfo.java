package com.zalberio.midev.raster.core;

import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.MapInfoRuntimeException;
import com.zalberio.midev.util.PublicAPI;

import java.util.List;

@PublicAPI
public final class RasterRegistrationInfo
{
	
    private final AffineTransform m_mapToRasterTransform;
    
    /** 
     * Constructs a RasterRegistrationInfo object to represent a mapping from one coord sys to another.
     * <br>At least three point correspondences (ie matched pairs of points) for the map coordinate system and the raster are required.
     * <br>An AffineTransform can then be computed which maps between the two coordinate systems.
     * @param mapRegistrationPoints world or map points to be used for calculating transform
     * @param rasterRegistrationPoints raster or image points corresponding to the <code>mapRegistrationPoints</code>
     * @throws MapInfoRuntimeException if there are fewer than three points, or mapRegistrationPoints and
     * rasterRegistrationPoints have different sizes
     * @throws IllegalArgumentException if either is a degenerate set.
     */
    public RasterRegistrationInfo(List<DirectPosition> mapRegistrationPoints, List<DirectPosition> rasterRegistrationPoints)
    {
        m_mapToRasterTransform = createAffineTransform(mapRegistrationPoints, rasterRegistrationPoints);
    }
    
    /** 
     * Constructs a RasterRegistrationInfo object to represent a mapping from one coord sys to another.
     * @param mapToRasterTransform the map to raster transform; if null, a default transform is used
     */
    public RasterRegistrationInfo(AffineTransform mapToRasterTransform)
    {
        m_mapToRasterTransform = (mapToRasterTransform == null) ? AffineTransform.getInstance() : mapToRasterTransform;
    }
   
    public AffineTransform getMapToRasterTransform()
    {
        return m_mapToRasterTransform;
    }
	
    
    /**
     * Computes by least squares the affine transformation which maps map coordinates to raster coordinates.
     * 
     * @param mapRegistrationPoints points to be used for calculating transform
     * @param rasterRegistrationPoints points corresponding to the <code>mapRegistrationPoints</code>
     * @return an AffineTransform which represents the transformation
     * @throws MapInfoRuntimeException if there are fewer than three points, or mapRegistrationPoints and
     * rasterRegistrationPoints have different sizes
     * @throws IllegalArgumentException if either is a degenerate set.
     */
    public static AffineTransform createAffineTransform(List<DirectPosition> mapRegistrationPoints, List<DirectPosition> rasterRegistrationPoints)
    {
        ArgumentValidator.assertNotNullReference("mapRegistrationPoints", mapRegistrationPoints);
        ArgumentValidator.assertNotNullReference("rasterRegistrationPoints", rasterRegistrationPoints);
        if (mapRegistrationPoints.size() != rasterRegistrationPoints.size() || mapRegistrationPoints.size() < 3)
        {
            throw new MapInfoRuntimeException(RasterMessageKey.INVALID_REGISTRATION_POINTS);
        }
        int numPoints = mapRegistrationPoints.size();
        
        double coordAvgX = 0.0;
        double coordAvgY = 0.0;

        for (DirectPosition dp : mapRegistrationPoints)
        {
            coordAvgX += dp.getX();
            coordAvgY += dp.getY();
        }
        coordAvgX /= numPoints;
        coordAvgY /= numPoints;
        
        // sums of centered products and of differences between raster and map coordinates
        double[] S = new double[10];
        
        for (int i = 0; i < numPoints; i++)
        {
            DirectPosition mapRegPt = mapRegistrationPoints.get(i);
            DirectPosition rasterRegPt  = rasterRegistrationPoints.get(i);

            S[1] += (mapRegPt.getX() - coordAvgX) * (mapRegPt.getY() - coordAvgY);
            S[2] += (mapRegPt.getY() - coordAvgY) * (mapRegPt.getY() - coordAvgY);
            S[3] += (mapRegPt.getX() - coordAvgX) * (mapRegPt.getX() - coordAvgX);
            S[4] += (mapRegPt.getY() - coordAvgY) * (rasterRegPt.getY() - mapRegPt.getY());
            S[5] += (mapRegPt.getX() - coordAvgX) * (rasterRegPt.getX() - mapRegPt.getX());
            S[6] += (mapRegPt.getX() - coordAvgX) * (rasterRegPt.getY() - mapRegPt.getY());
            S[7] += (mapRegPt.getY() - coordAvgY) * (rasterRegPt.getX() - mapRegPt.getX());
            S[8] += rasterRegPt.getX() - mapRegPt.getX();
            S[9] += rasterRegPt.getY() - mapRegPt.getY();
        }
        
        if (S[2] == 0.0 || S[3] == 0.0) 
        {
            throw new IllegalArgumentException("Degenerate transform");
        }

        double d;
        double c;
        double f;
        double e;
        double temp;

        final double p = S[1] / S[2];
        final double q = S[1] / S[3];
        temp =  S[3] - p * S[1];
        if (temp == 0.0) 
        {
            throw new IllegalArgumentException("Degenerate transform");
        }
        d = (S[6] - p * S[4]) / temp;
        temp = S[2] - q * S[1];
        if (temp == 0.0) 
        {
            throw new IllegalArgumentException("Degenerate transform");
        }
        c = (S[7] - q * S[5]) / temp;
        final double b = 1.0 - p * d + S[4] / S[2];
        final double a = 1.0 - q * c + S[5] / S[3];
        f = S[8] / numPoints + coordAvgX - a * coordAvgX - c * coordAvgY;
        e = S[9] / numPoints + coordAvgY - b * coordAvgY - d * coordAvgX;

        // rasterX = a * mapX + c * mapY + f
        // rasterY = d * mapX + b * mapY + e
        return AffineTransform.getRowFirstInstance(a, c, f, d, b, e);
    }


}
