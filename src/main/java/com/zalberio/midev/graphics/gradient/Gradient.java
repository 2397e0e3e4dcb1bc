package com.zalberio.midev.graphics.gradient;

import java.util.List;

/**
 * A color run along a line or a radius: color stops at offsets 0 to 1, and how the run
 * continues beyond them.
 */
public interface Gradient
{
    public List<ColorStop> getColorStops();

    public SpreadMethod getSpreadMethod();
}
