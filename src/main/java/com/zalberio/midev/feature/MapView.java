package com.zalberio.midev.feature;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.GeographicCoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.style.StyleFactory;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.PaperDimension;
import com.zalberio.midev.unit.PaperLength;
import com.zalberio.midev.unit.PaperUnit;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.DoubleRect;

import java.awt.Color;

/**
 * Represents a geographic area that is visible on a map.  A MapView holds the zoom level, center, and
 * other information for a map selection.
 * <p/>
 * It transforms geographic points to pixels on a screen or points on paper, and back again. To do
 * so, it maintains a mapping between pixels and real-world X/Y coordinates in the form of an affine
 * transform. (See {@link #getTransform}).
 */
public class MapView
{
	private final IPoint      m_center;
    private final Length      m_zoom;
    private final double      m_scale;
    private final Envelope    m_view;
    private final PaperDimension m_paperDimensions;

    private final AffineTransform m_transform;
    /**
     * Created with the field, before either constructor body runs, so each constructor can set its
     * resolution on it before converting the image size to pixels.
     */
    private DisplayOptions m_displayOptions = new DisplayOptions(StyleFactory.createAreaStyle(Color.WHITE, Color.BLACK, new PaperLength(1.0, PaperUnit.PIXEL)));
    private final RasterConditions m_rasterConditions = new RasterConditions();


    /**
     * Creates a new MapView using default map resolution (96 dpi)
     *
     * @param center     the center point
     * @param zoom       the zoom level
     * @param imageSize  the image size
     */
    public MapView(IPoint center, Length zoom, PaperDimension imageSize)
    {
    	// Defaults to 96 dots per inch and to using the standard parallel for aspect correction.
    	this(center, zoom, imageSize, true, PaperUnit.DEFAULT_DPI);
    }
    
    public MapView(IPoint center, Length zoom, PaperDimension imageSize, int dotsPerInch)
    {
    	this(center, zoom, imageSize, true, dotsPerInch);
    }


    public MapView(IPoint center, Length zoom, PaperDimension imageSize, boolean useStdParallel)
    {
    	this(center, zoom, imageSize, useStdParallel, PaperUnit.DEFAULT_DPI);
    }

    /**
     * Creates a new MapView on given center point, at zoom level, using an image size of image size dimensions.
     *
     * @param center           the center point
     * @param zoom             the zoom level
     * @param imageSize        the image size
     * @param useStdParallel   flag indicates use standard parallel in determining aspect ratio
     * @param dotsPerInch	   map resolution
     */
    public MapView(IPoint center, Length zoom, PaperDimension imageSize, boolean useStdParallel, int dotsPerInch)
    {
        ArgumentValidator.assertNotNullReference("center", center);
        ArgumentValidator.assertNotNullReference("zoom", zoom);
        ArgumentValidator.assertNotNullReference("imageSize", imageSize);

        m_paperDimensions = imageSize;
        m_displayOptions.setMapResolution(dotsPerInch);
        
        // The image size is worked on in pixels from here on. m_paperDimensions keeps the caller's
        // unit, which zoomToScale and the rounding in pointToPixel rely on.
        imageSize = PaperDimension.convert(imageSize, PaperUnit.PIXEL, m_displayOptions.getMapResolution());

        // A zero zoom would leave the world bounds zero wide, and the transform would divide by
        // that width.
        if (zoom.getValue() == 0)
            throw new FeatureRuntimeException("FeatureEx_EmptyMapView");


        m_center = center;

        DirectPosition left = center.getDirectPosition();
        DirectPosition right = center.getDirectPosition();

        CoordSys coordsys = center.getSpatialInfo().getCoordSys();

        // left and right start at the center and are pushed apart by the zoom distance. The zoom
        // is then remeasured between them in the caller's unit, not copied from the argument.
        CoordSysUtilities.adjustPointsUsingDistance(left, right, coordsys, zoom, true, true);
        m_zoom = new Length( CoordSysUtilities.cartesianDistance( coordsys, left, right, zoom.getUnit() ), zoom.getUnit() );

        // These bounds have no height. The aspect correction in createAffineTransform supplies it
        // from the image shape.
        Envelope worldBounds = new Envelope(center.getSpatialInfo());
        worldBounds.extend(left);
        worldBounds.extend(right);

        AffineTransform xform = createAffineTransform(worldBounds.getSpatialInfo().getCoordSys(), toDoubleRect(worldBounds), toDoubleRect(imageSize), true, useStdParallel, center.getY());

        // The first and last pixels of the image are mapped back to world coordinates to give the
        // visible envelope.
        DirectPosition ll = new DirectPosition(0,0);
        DirectPosition ur = new DirectPosition(imageSize.getWidth() - 1.0, imageSize.getHeight() - 1.0);

        AffineTransform inverse = xform.createInverse();
        inverse.transform(ll, ll);
        inverse.transform(ur, ur);

        m_view = new Envelope(ll, ur, center.getSpatialInfo());

        // Rebuilt from the final envelope so the transform maps that envelope, not the provisional
        // bounds, onto the image.
        m_transform = createAffineTransform(m_view.getSpatialInfo().getCoordSys(), toDoubleRect(m_view), toDoubleRect(imageSize), true, useStdParallel, m_view.getCenter().getY());
        
        m_scale = zoomToScale( m_zoom, m_paperDimensions, m_displayOptions.getMapResolution() );
    }


    /**
     * Creates a MapView instance from envelope, imageSize.
     *
     * @param bounds the bounds
     * @param imageSize the image size
     */
    public MapView(Envelope bounds, PaperDimension imageSize)
    {
    	// Aspect correction and the standard parallel are both on by default, at 96 dots per inch.
    	this(bounds, imageSize, true, true, PaperUnit.DEFAULT_DPI);
    }
    
    public MapView(Envelope bounds, PaperDimension imageSize, int dotsPerInch)
    {
    	this(bounds, imageSize, true, true, dotsPerInch);
    }
    
    public MapView(Envelope bounds, PaperDimension imageSize, boolean correctAspectRatio, boolean useStdParallel)
    {
    	this(bounds, imageSize, correctAspectRatio, useStdParallel, PaperUnit.DEFAULT_DPI);
    }

    /**
     * Creates a MapView instance from envelope, imageSize.
     *
     * @param bounds             the bounds
     * @param imageSize          the image size
     * @param correctAspectRatio flag that expands 1 dimension of the bounds sizes if true
     * @param useStdParallel     flag indicates use standard parallel in determining aspect ratio
     * @param dotsPerInch		 map resolution
     */
    public MapView(Envelope bounds, PaperDimension imageSize, boolean correctAspectRatio, boolean useStdParallel, int dotsPerInch)
    {
        ArgumentValidator.assertNotNullReference("bounds", bounds);
        ArgumentValidator.assertNotNullReference("imageSize", imageSize);

        m_paperDimensions = imageSize;
        m_displayOptions.setMapResolution(dotsPerInch);

        imageSize = PaperDimension.convert(imageSize, PaperUnit.PIXEL, m_displayOptions.getMapResolution());

        // Zero width would make the transform divide by zero.
        if (bounds.getExtentX() == 0)
            throw new FeatureRuntimeException("FeatureEx_EmptyMapView");

        SpatialInfo si = bounds.getSpatialInfo();

        // With aspect correction on, the bounds are widened in one direction to match the image
        // shape, so the view can end up larger than the bounds given.
        m_transform = createAffineTransform(bounds.getSpatialInfo().getCoordSys(), toDoubleRect(bounds), toDoubleRect(imageSize), correctAspectRatio, useStdParallel, bounds.getCenter().getY());

        AffineTransform invTransform = m_transform.createInverse();
        // The center is the middle of the pixel grid. For an 800 by 600 image that is pixel
        // (399.5, 299.5).
        m_center = new Point(si, invTransform.transform(new DirectPosition((imageSize.getWidth() - 1.0) / 2.0, (imageSize.getHeight() - 1.0) / 2.0), new DirectPosition()));

        // Zoom is measured across the middle pixel row, from the first column to the last, and
        // here it is always stored in meters.
        DirectPosition left = new DirectPosition(0, (imageSize.getHeight() - 1.0) / 2.0);
        DirectPosition right = new DirectPosition(imageSize.getWidth() - 1.0, (imageSize.getHeight() - 1.0) / 2.0);

        invTransform.transform(left, left);
        invTransform.transform(right, right);

        m_zoom = new Length( CoordSysUtilities.cartesianDistance( si.getCoordSys(), left, right, LinearUnit.METER ), LinearUnit.METER );

        DoubleRect dr = toDoubleRect(imageSize);

        // The pixel rectangle mapped back to world coordinates gives the envelope actually shown.
        dr = dr.getCopy(invTransform);

        m_view = new Envelope(dr.getMinX(), dr.getMinY(), dr.getMaxX(), dr.getMaxY(), si);
        m_scale = zoomToScale( m_zoom, m_paperDimensions, m_displayOptions.getMapResolution() );
    }


    /**
     * Gets the center of the view
     *
     * @return the center point
     */
    public IPoint getCenter()
    {
        return m_center;
    }


    /**
     * Gets the zoom level
     *
     * @return length
     */
    public Length getZoom()
    {
        return m_zoom;
    }


    /**
     * Gets the Envelope
     *
     * @return envelope
     */
    public Envelope getView()
    {
        return m_view;
    }


    /**
     * Gets the PaperDimensions of the view
     *
     * @return the dimensions of the view
     */
    public PaperDimension getPaperDimension()
    {
        return m_paperDimensions;
    }


    /**
     * gets the AffineTransform of the MapView
     */
    public AffineTransform getTransform()
    {
        return m_transform;
    }


    /**
     * gets the scale of the view
     *
     * @return the scale
     */
    public double getScale()
    {
        return m_scale;
    }


    /**
     * Convert the zoom to a scale for a given image size.
     *
     * @param zoom       the zoom
     * @param imageSize  the size of the image
     * @return the scale
     */
    public static double zoomToScale(Length zoom, PaperDimension imageSize, int dotsPerInch)
    {
        // Scale is ground width over paper width in the same unit. Example: a 1 km zoom is about
        // 39370 inches, and 800 pixels at 96 dpi is 8.33 inches, so the scale is about 4724.
        return zoom.getValue(LinearUnit.INCH) / PaperUnit.convert(imageSize.getWidth(), imageSize.getUnit(), PaperUnit.INCH, dotsPerInch);
    }


    public DisplayOptions getDisplayOptions()
    {
        return m_displayOptions;
    }


    /**
     * Set the values of the display options to the given values.
     */
    public void setDisplayOptionsValues(DisplayOptions dispOpt)
    {
        // Values are copied into the held options, so references obtained from getDisplayOptions
        // stay current. The transform and scale were fixed at construction and do not follow a new
        // map resolution.
        ArgumentValidator.assertNotNullReference("DisplayOptions", dispOpt);
        m_displayOptions.setAntiAliasing(dispOpt.isAntiAliasing());
        m_displayOptions.setBackgroundStyle(dispOpt.getBackgroundStyle());
        m_displayOptions.setMapResolution(dispOpt.getMapResolution());
        m_displayOptions.setRasterInterpolationMode(dispOpt.getRasterInterpolationMode());
    }

    public RasterConditions getRasterConditions()
    {
        return m_rasterConditions;
    }


    /**
     * Converts from a scale (ratio), to a zoom level (distance).
     *
     * @param scale         the ratio
     * @param imageSize     the size of the image to which the ratio applies
     * @param toUnit        the desired unit for the zoom level
     * @return zoom level
     */
    public static Length scaleToZoom(double scale, PaperDimension imageSize, LinearUnit toUnit, int dotsPerInch)
    {
        // Inverse of zoomToScale. Example: scale 4724 times 800 pixels at 96 dpi (about 0.2117 m)
        // gives about 1000 m.
        double zoomInMeters = scale * PaperUnit.convert(imageSize.getWidth(), imageSize.getUnit(), PaperUnit.METER, dotsPerInch);

        return new Length(LinearUnit.convert(zoomInMeters, LinearUnit.METER, toUnit), toUnit);
    }


    /**
     * Converts from pixel-based coordinates to real world X/Y coordinates.
     *
     * @param pixel  the pixel
     * @return real point
     */
    public Point pixelToPoint(DirectPosition pixel)
    {
        ArgumentValidator.assertNotNullReference("pixel", pixel);

        DirectPosition dp = new DirectPosition();


        // The result is built with the view's spatial info.
        m_transform.createInverse().transform(pixel, dp);

        return new Point(m_view.getSpatialInfo(), dp);
    }


    /**
     * Convenience overload of {@link #pixelToPoint(com.zalberio.midev.geometry.DirectPosition)} for (X,Y) pixel values.
     *
     * @param x  the x
     * @param y  the y
     * @return geographic point
     */
    public Point pixelToPoint(double x, double y)
    {
        DirectPosition dp = new DirectPosition(x, y);

        m_transform.createInverse().transform(dp, dp);

        return new Point(m_view.getSpatialInfo(), dp);
    }


    /**
     * Converts from real-world X/Y coordinates to pixel-based coordinates.  If the PaperDimension are in
     * pixels, the X/Y coords will be rounded to the nearest pixel value.
     *
     * @param point the point in X/Y coords
     * @return the corresponding point in pixels.
     */
    public DirectPosition pointToPixel(IPoint point)
    {
        ArgumentValidator.assertNotNullReference("point", point);

        //Convert the point to the coord sys of the view if needed
        point = (IPoint) GeometryUtilities.convertIfNecessary(point, m_view.getSpatialInfo().getCoordSys());

        DirectPosition pixel = point.getDirectPosition();

        m_transform.transform(pixel, pixel);

        // Rounding depends on the unit the caller gave, not on the pixel size used internally.
        if (m_paperDimensions.getUnit().equals(PaperUnit.PIXEL))
        {
            pixel.setX(Math.round(pixel.getX()));
            pixel.setY(Math.round(pixel.getY()));
        }

        return pixel;
    }

    @Override
    public String toString()
    {
        return "MapView: {center: " + m_center + ", zoom: " + m_zoom + ", scale: " + m_scale + ", envelope: " + m_view + '}';
    }







    //PRIVATE/HELPER METHODS




    private static AffineTransform createAffineTransform(CoordSys srcSys, DoubleRect srcRect, DoubleRect destRect, boolean bCorrectAspectRatio, boolean bUseStdParallel, double stdParallel)
    {
        // Widens the source rectangle in one direction so that one world unit covers the same
        // pixel distance in X and Y.
        if(bCorrectAspectRatio)
        {
            double cos = 1.0;

            // For plain longitude/latitude, a degree of longitude is shorter than a degree of
            // latitude by the cosine of the latitude. The latitude is clipped to ±80 so cos stays
            // clear of zero, since the width is divided by it.
            if(bUseStdParallel && CoordSysUtilities.isLongLat(srcSys) && srcSys.getAffineTransform().isIdentity())
                cos = Math.cos(CoordSysUtilities.convertClip(stdParallel, ((GeographicCoordSys)srcSys).getAngularUnit(), AngularUnit.RADIAN, -80, 80));

            srcRect = new DoubleRect(srcRect);

            double d1 = srcRect.height() * destRect.width();
            double d2 = srcRect.width() * destRect.height() * cos;

            // d1 > d2 means the source is relatively taller than the image, so the width grows.
            // Otherwise the height grows. A zero-height source always takes the second branch.
            if(d1 > d2)
                srcRect.expand(d1 / cos / destRect.height() - srcRect.width(), 0);
            else
                srcRect.expand(0,  d2 / destRect.width() - srcRect.height());
        }

        // pixelX = a·x + c and pixelY = e·y + f, with no rotation since b and d are zero. e is
        // negative, so the world's maxY lands on the first pixel row. Example: source X 0..100
        // onto pixels 0..799 sends x=0 to pixel 0 and x=100 to pixel 799.
        double a = destRect.width() / srcRect.width();
        double b = 0;
        double c = destRect.getMinX() - a * srcRect.getMinX();
        double d = 0;
        double e = destRect.height() / -srcRect.height();
        double f = destRect.getMinY() - e * srcRect.getMaxY();



        return AffineTransform.getRowFirstInstance(a, b, c, d, e, f);
    }


    private static DoubleRect toDoubleRect(Envelope envelope)
    {
        DoubleRect rect = new DoubleRect();
        rect.initBounds();

        DirectPosition dp = envelope.getLowerLeft();

        rect.merge(dp.getX(), dp.getY());

        dp = envelope.getUpperRight();
        rect.merge(dp.getX(), dp.getY());

        return rect;
    }


    private static DoubleRect toDoubleRect(PaperDimension paperBounds)
    {
        // Spans pixel indexes 0 to width-1 inclusive, so an 800-pixel image runs 0..799.
        return new DoubleRect(0, 0, paperBounds.getWidth() - 1, paperBounds.getHeight() - 1);
    }
}
