package com.zalberio.midev.geometry;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.MapInfoRuntimeException;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * A class representing a twodimensional affine transformation that 
 * performs a linear mapping from 2D coordinates to other 2D coordinates 
 * that preserves the "straightness" and "parallelness" of lines.
 * The transformation is defined such that:
 * 
 * <pre>
 * [newX]   [m00  m01  m02] [X]
 * [newY] = [m10  m11  m12] [Y]
 * [newZ]   [0.0  0.0  1.0] [1]
 * 
 * newY = m10*X + m11*Y + m12
 * newX = m00*X + m01*Y + m02
 * </pre>
 * 
 * <p>
 * <br>
 * <br>
 * <br>
 * <strong>Extremely Important to Note</strong>
 * <br>
 * By design, the <code>AffineTransform</code> does NOT support transformation of 3D coordinates.
 * The Z and M values within the coordinates that are passed to the <code>transform</code> method
 * are left UNCHANGED before returning the result.
 * 
 *
 */
@PublicAPI
public final class AffineTransform implements IDirectPositionMutator, Serializable
{
	/**
	 * The direct resource reference to the affine transform that represents an identity transformation.
	 * <p>
	 * NOTE: This value cannot be changed at runtime. This field should be used any place the identity
	 * affine transformation is required.
	 */
	public static final AffineTransform IDENTITY;

	/**
	 * Row-first coefficients: newX = m_a*X + m_b*Y + m_c and newY = m_d*X + m_e*Y + m_f.
	 */
	private final double m_a;
	private final double m_b;
	private final double m_c;
	private final double m_d;
	private final double m_e;
	private final double m_f;
	/**
	 * Lazily filled by createInverse and never cleared. It is not transient, so default
	 * serialization writes it along with the coefficients.
	 */
	private AffineTransform m_inverse;

	static
	{
		// Built with the private constructor, because getRowFirstInstance would return IDENTITY
		// itself, which is still null at this point.
		IDENTITY = new AffineTransform(1.0, 0.0, 0.0, 0.0, 1.0, 0.0);
	}

	/**
	 * Every factory checks isIdentity before calling this. Identity coefficients therefore only
	 * ever produce the IDENTITY instance, which lets isIdentity() and transform compare
	 * references.
	 */
	private AffineTransform(double a, double b, double c, double d, double e, double f)
	{
		m_a = a;
		m_b = b;
		m_c = c;
		m_d = d;
		m_e = e;
		m_f = f;
	}

	/**
	 * Constructs and returns a reference to the affine transformation that references the identity transformation.
	 * @return the identity affine transformation.
	 */
	public static AffineTransform getInstance()
	{
		return IDENTITY;
	}

	/**
	 * Creates and returns a reference to an affine transformation that represents the compoisition of the specified two affine transformations.
	 * For example: <code>AT2 * AT1</code>.
	 * <p>
	 * The <code>compositeTransform.transform()</code> method is equivalent to applying <code>AT1</code>, followed by <code>AT2</code>.
	 * The matrix representing the compoisition of the two transformations is <code>AT2 * AT1</code>.
	 * <br>
	 * @param transform1 the first affine transformation to applied
	 * @param transform2 the second affine transformation to be applied
	 * @return resulting affine transformation.
	 */
	public static AffineTransform getInstance(AffineTransform transform1, AffineTransform transform2)
	{
		// Row-first product transform2 * transform1, so transform1 is applied first. Example:
		// transform1 = translate(1, 0), transform2 = scale(2, 2) gives a = 2, c = 2*1 = 2, so (0,
		// 0) maps to (2, 0).
		double a = (transform2.m_a * transform1.m_a) + (transform2.m_b * transform1.m_d);
		double b = (transform2.m_a * transform1.m_b) + (transform2.m_b * transform1.m_e);
		double c = (transform2.m_a * transform1.m_c) + (transform2.m_b * transform1.m_f) + transform2.m_c;
		double d = (transform2.m_d * transform1.m_a) + (transform2.m_e * transform1.m_d);
		double e = (transform2.m_d * transform1.m_b) + (transform2.m_e * transform1.m_e);
		double f = (transform2.m_d * transform1.m_c) + (transform2.m_e * transform1.m_f) + transform2.m_f;

		// If the product is exactly the identity, this returns IDENTITY. Rounding usually keeps a
		// transform times its inverse from landing there exactly.
		return getRowFirstInstance(a, b, c, d, e, f);
	}

	/**
	 * Constructs and returns a reference to the affine transformation defined by the six possible
	 * parameters of the matrix.
	 * <p>
	 * This form of the constructor takes the components of the matrix in
	 * column-major order so the transform:<br>
	 * <pre>
	 * [newX]   [m00  m01  m02] [X]
	 * [newY] = [m10  m11  m12] [Y]
	 * [newZ]   [0.0  0.0  1.0] [1]
	 * 
	 * newY = m10*X + m11*Y + m12
	 * newX = m00*X + m01*Y + m02
	 * </pre>
	 * may be expressed:<br>
	 * <pre>
	 * transform = AffineTransform.getColumnFirstInstance(m00, m10, m01, m11, m02, m12);
	 * </pre>
	 * @param m00 the element that represents the x-coordinate scaling.
	 * @param m10 the element that represents y-coordinate shearing.
	 * @param m01 the element that represents x-coordinate shearing.
	 * @param m11 the element that represents the y-coordinate scaling.
	 * @param m02 the element that represents the x-coordinate translation.
	 * @param m12 the element that represents the y-coordinate translation.
	 * @return affine transformation defined by the specified matrix coefficients.
	 */
	public static AffineTransform getColumnFirstInstance(double m00, double m10, double m01, double m11, double m02, double m12)
	{
		AffineTransform result;

		// Arguments arrive column-first and are reordered here into the row-first order used by
		// isIdentity and the constructor.
		if (isIdentity(m00, m01, m02, m10, m11, m12))
			result = IDENTITY;
		else
			result = new AffineTransform(m00, m01, m02, m10, m11, m12);

		return result;
	}

	/**
	 * Constructs and returns a reference to the affine transform defined by the six possible
	 * parameters of the matrix.
	 * <p>
	 * This form of the constructor takes the components of the matrix in
	 * row-major order so the transform:<br>
	 * <pre>
	 * [newX]   [m0  m1  m2] [X]
	 * [newY] = [m3  m4  m5] [Y]
	 * [newZ]   [0.0 0.0 1.0] [1]
	 * 
	 * newY = m3*X + m4*Y + m5
	 * newX = m0*X + m1*Y + m2
	 * </pre>
	 * may be expressed:<br>
	 * <pre>
	 * transform = AffineTransform.getRowFirstInstance(m0, m1, m2, m3, m4, m5);
	 * </pre>
	 * @param m0 the element that represents the x-coordinate scaling.
	 * @param m1 the element that represents the x-coordinate shearing.
	 * @param m2 the element that represents the x-coordinate translation.
	 * @param m3 the element that represents the y-coordinate shearing.
	 * @param m4 the element that represents the y-coordinate scaling.
	 * @param m5 the element that represents the y-coordinate translation.
	 * @return resulting affine transformation.
	 */
	public static AffineTransform getRowFirstInstance(double m0, double m1, double m2, double m3, double m4, double m5)
	{
		AffineTransform result;

		if (isIdentity(m0, m1, m2, m3, m4, m5))
			result = IDENTITY;
		else
			result = new AffineTransform(m0, m1, m2, m3, m4, m5);

		return result;
	}

	/**
	 * Constructs and returns a reference to the affine transformation whose transformation matrix
	 * is a diagonal matrix with scale in X and Y as per the coefficients: <code>m0</code> and
	 * <code>m4</code>.
	 * @param m0 element specifying the scaling along the X-axis
	 * @param m2 element specifying translation along the X-axis
	 * @param m4 element specifying the scaling along the Y-axis
	 * @param m5 element specifying translation along the Y-axis
	 * @return resulting affine transformation.
	 */
	public static AffineTransform getRowFirstInstance(double m0, double m2, double m4, double m5)
	{
		// Both shear terms are fixed at 0.0, so the result is only scale plus translation.
		return getRowFirstInstance(m0, 0.0, m2, 0.0, m4, m5);
	}

	/**
	 * Constructs and returns a reference to the affine transformation that
	 * represents a clockwise rotation about the origin by the specified amount, in radians.
	 * <p>
	 * <strong>Note:</strong> This transform rotates objects clockwise relative to the screen coordinate system,
	 * that is, in <em>mathematical positive</em> direction relative to the cartesian coordinate system.
	 * <p>
	 * <br>
	 * <br>
	 * The matrix representing the rotation transformation is given by: <br>
	 * <br>
	 * 
	 * <pre>
	 * [newX]   [cos(theta)  -sin(theta)  0] [X]
	 * [newY] = [sin(theta)   cos(theta)  0] [Y]
	 * [newZ]   [0.0          0.0         1] [1]
	 * </pre>
	 * 
	 * @param theta the amount of rotation around the origin, clockwise relative to the
	 * screen coordinate system in radians.
	 * @return the rotation affine transformation.
	 */
	public static AffineTransform getRotateInstanceCW(double theta)
	{
		final double m_a, m_b, m_c, m_d, m_e, m_f;

		double sintheta = Math.sin(theta);
		double costheta = Math.cos(theta);

		// snap to exact values near multiples of a quarter turn
		if (Math.abs(sintheta) < 1.0E-15)
		{
			// Math.sin(Math.PI) is about 1.2E-16, so a half turn lands in this branch with exact
			// zeros and a cosine of -1. A theta of 0 yields IDENTITY.
			m_b = m_d = m_c = m_f = 0.0;
			if (costheta < 0.0)
			{
				m_a = m_e = -1.0;
			}
			else
			{
				m_a = m_e = 1.0;
			}
		}
		else if (Math.abs(costheta) < 1.0E-15)
		{
			// Math.cos(Math.PI / 2) is about 6.1E-17, so a quarter turn lands in this branch. The
			// signs match the general branch with sin = +1 or -1.
			m_a = m_e = m_c = m_f = 0.0;
			if (sintheta < 0.0)
			{
				m_b = 1.0;
				m_d = -1.0;
			}
			else
			{
				m_b = -1.0;
				m_d = 1.0;
			}
		}
		else
		{
			m_a = costheta;
			m_b = -sintheta;
			m_d = sintheta;
			m_e = costheta;
			m_c = 0.0;
			m_f = 0.0;
		}

		// Goes through getRowFirstInstance so that a snapped zero rotation comes back as IDENTITY.
		return getRowFirstInstance(m_a, m_b, m_c, m_d, m_e, m_f);
	}

	/**
		Constructs and returns a reference to the affine transformation that
		represents a counter-clockwise rotation about the origin, by the specified amount, in radians.
	 * <p>
	 * <strong>Note:</strong> This transform rotates objects counterclockwise relative to the screen coordinate system,
	 * that is, in <em>mathematical negative</em> direction relative to the cartesian coordinate system.
	 * <p>
	 * <br>
	 * The matrix representing the rotation transformation is given by: <br>
	 * 
	 * <pre>
	 * [newX]   [cos(theta)  sin(theta)  0] [X]
	 * [newY] = [-sin(theta)  cos(theta)  0] [Y]
	 * [newZ]   [0.0         0.0         1] [1]
	 * </pre>
	 * 
	 * @param theta the amount of rotation around the origin, counter-clockwise
	 * relative to the screen coordinate system, in radians.
	 * @return rotation affine transformation.
	 */
	public static AffineTransform getRotateInstanceCCW(double theta)
	{
		// Counter-clockwise is the clockwise matrix for -theta, so both directions share one
		// snapping rule.
		return getRotateInstanceCW(-theta);
	}

	/**
	 * Constructs and returns a reference to the affine transformation that represents 
	 * a clockwise rotation about the specified location, , by the specified amount, in radians.
	 * <p>
	 * <strong>Note:</strong> This transform rotates objects clockwise relative to the screen coordinate system,
	 * that is, in <em>mathematical positive</em> direction relative to the cartesian coordinate system,
	 * about a reference point.
	 * <p>
	 * <br>
	 * This operation is equivalent to the following decomposition:
	 * <pre>
	 * translateInstance( refX,  refY);
	 * rotateInstance(theta);
	 * translateInstance(-refX, -refY);
	 * </pre>
	 * <br>
	 * The matrix representing the rotation transformation is given by:
	 * <br>
	 * <pre>
	 * [newX]   [cos(theta)  -sin(theta)  T_x] [X]
	 * [newY] = [sin(theta)   cos(theta)  T_y] [Y]
	 * [newZ]   [0.0          0.0         1  ] [1]
	 * 
	 * and
	 * 
	 * T_x  = refX * ( 1 - cos(theta) ) + refY * sin(theta)
	 * T_y  = refY * ( 1 - cos(theta) ) - refX * sin(theta)
	 * </pre>
	 * @param refX the X location of the anchor point.
	 * @param refY the Y location of the anchor point.
	 * @param theta the amount of rotation around the anchor point, clockwise
	 * relative to the screen coordinate system in radians.
	 * @return the rotation affine transform
	 */
	public static AffineTransform getRotateInstanceCW(double theta, double refX, double refY)
	{
		double m_a, m_b, m_c, m_d, m_e, m_f;

		double sintheta = Math.sin(theta);
		double costheta = Math.cos(theta);

		// snap to exact values near multiples of a quarter turn
		if (Math.abs(sintheta) < 1.0E-15)
		{
			m_b = m_d = 0.0;
			if (costheta < 0.0)
			{
				m_a = m_e = -1.0;
			}
			else
			{
				m_a = m_e = 1.0;
			}
		}
		else if (Math.abs(costheta) < 1.0E-15)
		{
			m_a = m_e = 0.0;
			if (sintheta < 0.0)
			{
				m_b = 1.0;
				m_d = -1.0;
			}
			else
			{
				m_b = -1.0;
				m_d = 1.0;
			}
		}
		else
		{
			m_a = costheta;
			m_b = -sintheta;
			m_d = sintheta;
			m_e = costheta;
		}

		// Uses the snapped m_a and m_d, so the translation agrees with the snapped matrix.
		// Example: theta = PI/2, ref (2, 3) gives m_c = 2 + 3 = 5 and m_f = 3 - 2 = 1, and (2, 3)
		// maps back to (2, 3).
		double oneMinusCosTheta = 1 - m_a;
		m_c = refX * oneMinusCosTheta + refY * m_d;
		m_f = refY * oneMinusCosTheta - refX * m_d;

		return getRowFirstInstance(m_a, m_b, m_c, m_d, m_e, m_f);
	}
	/**
		Constructs and returns a reference to the affine transform that represents
		a counter-clockwise rotation about the specified location, by the specified amount, in radians.
	 * <p>
	 * <strong>Note:</strong> This transform rotates objects counterclockwise relative to the screen coordinate system,
	 * that is, in <em>mathematical negative</em> direction relative to the cartesian coordinate system,
	 * about a reference point.
	 * <p>
	 * <br>
	 * 
	 * The matrix representing the rotation transformation is given by:
	 * <br>
	 * <pre>
	 * [newX]   [cos(theta)  sin(theta)  T_x] [X]
	 * [newY] = [-sin(theta) cos(theta)  T_y] [Y]
	 * [newZ]   [0.0         0.0         1  ] [1]
	 * 
	 * and
	 * 
	 * T_x  = refX * ( 1 - cos(theta) ) - refY * sin(theta)
	 * T_y  = refY * ( 1 - cos(theta) ) + refX * sin(theta)
	 * </pre>
	 * <br>
	 * This operation is equivalent to:
	 * <pre>
	 * translateInstance( refX,  refY);
	 * rotateInstance(theta);
	 * translateInstance(-refX, -refY);
	 * </pre>
	 * 
	 * @param refX the X location of the anchor point.
	 * @param refY the Y location of the anchor point.
	 * @param theta the amount of rotation around the anchor point, counter-clockwise
	 * relative to the screen coordinate system in radians.
	 * @return the rotation affine transform.
	 */
	public static AffineTransform getRotateInstanceCCW(double theta, double refX, double refY)
	{
		// Negating theta flips the sign of sin only, which turns the CW translation terms into the
		// CCW ones.
		return getRotateInstanceCW(-theta, refX, refY);
	}
	/**
		Constructs and returns a reference to the affine transform that represents the
		specified scaling operation.
		<p>
	<br>
	 * <br>
	 * The matrix representing the scaling transformation is given by: <br>
	 * 
	 * <pre>
	 * [newX]   [scalex  0.0    0] [X]
	 * [newY] = [0.0     scaley 0] [Y]
	 * [newZ]   [0.0     0.0    1] [1]
	 * </pre>
	 * 
	 * @param scaleX the the scale along the X axis.
	 * @param scaleY the scale along the Y axis.
	 * @return the affine scaling transform.
	 */
	public static AffineTransform getScaleInstance(double scaleX, double scaleY)
	{
		return getRowFirstInstance(scaleX, 0.0, 0.0, 0.0, scaleY, 0.0);
	}

	/**
		Constructs and returns a reference to the affine transform that represents a shearing
		operation such that:
		<p>
	 * <br>
	 * <br>
	 * The matrix representing the shearing transformation is given by: <br>
	 * 
	 * <pre>
	 * [newX]   [1.0          shearx  0] [X]
	 * [newY] = [sheary      1.0      0] [Y]
	 * [newZ]   [  0.0       0.0      1] [1]
	 * </pre>
	 * 
	 * @param shearX	the coordinate representing the x-coordinate shearing factor
	 * to be multiplied by the y-coordinate.
	 * @param shearY	the coordinate representing the y-coordinate shearing factor
	 * to be multiplied by the x-coordinate.
	 * @return the affine shearing transform.
	 */
	public static AffineTransform getShearInstance(double shearX, double shearY)
	{
		return getRowFirstInstance(1.0, shearX, 0.0, shearY, 1.0, 0.0);
	}

	/**
		Constructs and returns a reference to the affine transform whose matrix represents 
		a translation by the parameters provided.
		<p>
	 * <br>
	 * <br>
	 * The matrix representing the translation transformation is given by: <br>
	 * 
	 * <pre>
	 * [newX]   [1.0   0.0   translateX] [X]
	 * [newY] = [0.0   1.0   translateY] [Y]
	 * [newZ]   [0.0   0.0          1]  [1]
	 * </pre>
	 * 
	 * @param translateX the value along the X-axis.
	 * @param translateY the value along the y-axis.
	 * @return affine translation transform.
	 */
	public static AffineTransform getTranslateInstance(double translateX, double translateY)
	{
		return getRowFirstInstance(1.0, 0.0, translateX, 0.0, 1.0, translateY);
	}

	/**
	 * Composes this transformation with a clockwise rotation about the origin
	 * by the specified amount, in radians.  The specified rotation transformation
	 * is pre-multiplied with this transformation, and the result is returned.
	 * <p>
	 * <strong>Note:</strong> This transform rotates objects clockwise relative to the screen coordinate system,
	 * that is, in <em>mathematical positive</em> direction relative to the cartesian coordinate system.
	 * <p>
	 * <br>
	 * <br>
	 * The matrix established by this composition is given by: <br>
	 * 
	 * <pre>
	 * [newX]   [cos(theta)  -sin(theta)  0] [X]
	 * [newY] = [sin(theta)   cos(theta)  0] [Y]
	 * [newZ]   [0.0          0.0         1] [1]
	 * 
	 * result == getInstance(getRotateInstanceCW(theta), this)
	 * </pre>
	 * 
	 * @param theta the amount of rotation around the origin, clockwise relative to the
	 * screen coordinate system in radians.
	 * @return the rotation composite affine transformation.
	 */
	public AffineTransform rotateCW(double theta)
	{
		// Pre-multiplication means this transform is applied first and the rotation afterwards.
		// This instance is left unchanged and a new one is returned.
		return AffineTransform.getInstance(getRotateInstanceCW(theta), this);
	}
	/**
	 * Composes this transformation with a clockwise rotation  about the specified point (x,y) by the specified amount, in radians.
	 *  <p>
	 * <strong>Note:</strong> This transform rotates objects clockwise relative to the screen coordinate system,
	 * that is, in <em>mathematical positive</em> direction relative to the cartesian coordinate system,
	 * about a reference point.
	 * The specified rotation transformation is pre-multiplied with this transformation, and the result
	 * is returned.
	 * <p>
	 * <br>
	 * <br>
	 * This operation is equivalent to:
	 * <pre>
	 * compositeInstance = getInstance(getRotateInstanceCW(theta,refX,refY), this);
	 * </pre>
	 * <br>
	 * The matrix established by this composition is given by: <br>
	 * <pre>
	 * [newX]   [cos(theta)  -sin(theta)  T_x] [X]
	 * [newY] = [sin(theta)   cos(theta)  T_y] [Y]
	 * [newZ]   [0.0          0.0         1  ] [1]
	 * 
	 * [m00 m01 m02]   [cos(theta)  -sin(theta)  T_x]     [m00 m01 m02]
	 * [m10 m11 m12] = [sin(theta) cos(theta)  T_y]  x    [m10 m11 m12]
	 * [m20 m21 m22]   [0.0        0.0         1  ]       [m20 m21 m22]
	 * 
	 * and
	 * 
	 * T_x  = refX * ( 1 - cos(theta) ) + refY * sin(theta)
	 * T_y  = refY * ( 1 - cos(theta) ) - refX * sin(theta)
	 * </pre>
	 * <br>
	 * This operation is equivalent to:
	 * <pre>
	 * translate( refX,  refY);
	 * rotate(theta);
	 * translate(-refX, -refY);
	 * </pre>
	 * 
	 * @param refX the X location of the anchor point.
	 * @param refY the Y location of the anchor point.
	 * @param theta the amount of rotation around the anchor point, clockwise
	 * relative to the screen coordinate system in radians.
	 * @return the rotation composite affine transformation.
	 */
	public AffineTransform rotateCW(double theta, double refX, double refY)
	{
		return AffineTransform.getInstance(getRotateInstanceCW(theta, refX, refY), this);
	}
	/**
	 * Composes this transformation with a counter-clockwise rotation about the origin by the specified amount, in radians.
	 * <p>
	 * <strong>Note:</strong> This transform rotates objects counterclockwise relative to the screen coordinate system,
	 * that is, in <em>mathematical negative</em> direction relative to the cartesian coordinate system.
	 * The specified rotation transformation is pre-multiplied with this transformation, and the result
	 * is returned.
	 * <p>
	 * <br>
	 * <br>
	 * The matrix established by this composition is given by: <br>
	 * 
	 * <pre>
	 * [newX]   [cos(theta)  sin(theta)  0] [X]
	 * [newY] = [-sin(theta) cos(theta)  0] [Y]
	 * [newZ]   [0.0         0.0         1] [1]
	 * 
	 * result == getInstance(getRotateInstanceCW(-theta), this)
	 * </pre>
	 * @param theta the amount of rotation around the origin, counter-clockwise relative to the
	 * screen coordinate system, in radians.
	 * @return the rotation composite affine transform.
	 */
	public AffineTransform rotateCCW(double theta)
	{
		// Same rotation rule as rotateCW, using -theta.
		return AffineTransform.getInstance(getRotateInstanceCW(-theta), this);
	}

	/**
	 * Composes this transformation with a counter-clockwise rotation about the specified point (x,y) by the specified amount, in 
	 * radians. The specified rotation transformation is pre-multiplied with this transformation, and the result
	 * is returned.
	 * <p>
	 * <strong>Note:</strong> This transform rotates objects counterclockwise relative to the screen coordinate system,
	 * that is, in <em>mathematical negative</em> direction relative to the cartesian coordinate system,
	 * about a reference point.
	 * <p>
	 * <br>
	 * <br>
	 * This operation is equivalent to
	 * 
	 * <pre>compositeInstance = getInstance(getRotateInstanceCCW(theta,refX,refY), this);</pre>
	 * 
	 * <br>
	 * The matrix established by this composition is given by: <br>
	 * 
	 * <pre>
	 * [newX]   [cos(theta)  sin(theta)  T_x] [X]
	 * [newY] = [-sin(theta) cos(theta)  T_y] [Y]
	 * [newZ]   [0.0         0.0         1  ] [1]
	 * 
	 * [m00 m01 m02]   [cos(theta)  sin(theta)  T_x]     [m00 m01 m02]
	 * [m10 m11 m12] = [-sin(theta) cos(theta)  T_y]  x  [m10 m11 m12]
	 * [m20 m21 m22]   [0.0         0.0         1  ]     [m20 m21 m22]
	 * 
	 * and
	 * 
	 * T_x  = refX * ( 1 - cos(theta) ) - refY * sin(theta)
	 * T_y  = refY * ( 1 - cos(theta) ) + refX * sin(theta)
	 * </pre>
	 * 
	 * <br>
	 * This operation is equivalent to:
	 * 
	 * <pre>
	 * translate( refX,  refY);
	 * rotate(theta);
	 * translate(-refX, -refY);
	 * </pre>
	 * 
	 * @param refX the X location of the anchor point.
	 * @param refY the Y location of the anchor point.
	 * @param theta the amount of rotation around the anchor point, counter-clockwise
	 * relative to the screen coordinate system in radians.
	 * @return the rotation composite affine transform.
	 */
	public AffineTransform rotateCCW(double theta, double refX, double refY)
	{
		return AffineTransform.getInstance(getRotateInstanceCW(-theta, refX, refY), this);
	}

	/**
	Composes this transformation with a scaling transformation.
	The specified scaling transformation is pre-multiplied with this transformation
	and the result is returned.
	<p>
	<br>
	<br>
	This operation is equivalent to: <br>
	<pre>compositeInstance = getInstance(getScaleInstance(scaleX,scaleY), this);</pre> 
	<br>
	The matrix established by this composition is given by:<br>
	<pre>
	[newX]   [scaleX  0.0     0] [X]
	[newY] = [0.0     scaleY  0] [Y]
	[newZ]   [0.0     0.0     1] [1]

	[m00 m01 m02]   [scaleX  0.0     0]       [m00 m01 m02]
	[m10 m11 m12] = [0.0     scaleY  0]  x    [m10 m11 m12]
	[m20 m21 m22]   [0.0     0.0     1]       [m20 m21 m22]
	</pre>
		
		@param scaleX    the value to scale in the x-direction.
		@param scaleY    the value to scale in the y-direction. 
		@return the scaling composite affine transform.
	 */
	public AffineTransform scale(double scaleX, double scaleY)
	{
		// The scale is applied after this transform, so it also scales this transform's
		// translation.
		return AffineTransform.getInstance(getScaleInstance(scaleX, scaleY), this);
	}

	/**
	Composes this transformation with a shearing  transformation.
	The specified shearing transformation expressed by matrix <code>S</code>, is 
	pre-multiplied with this transformation expressed by matrix <code>T</code>, giving the 
	resulting transformation as <code> T' = S*T</code>, which is returned.
	<p>
	<br>
	<br>
	This operation is equivalent to: <br>
	<pre>compositeInstance = getInstance(getShearInstance(shearX,shearY), this);</pre>
	<br>
	<br>
	The matrix established by this composition is given by:
	<br>
	<pre>
	[newX]   [1       shearX  0] [X]
	[newY] = [shearY  1       0] [Y]
	[newZ]   [0.0     0.0     1] [1]

	[m00 m01 m02]   [1       shearX  0]       [m00 m01 m02]
	[m10 m11 m12] = [shearY  1       0]   *   [m10 m11 m12]
	[m20 m21 m22]   [0.0     0.0     1]       [m20 m21 m22]
	</pre>
	 
	@param shearX    the value to shear in x-direction.
	@param shearY    the value to shear in y-direction.
	@return the shearing composite affine transform.
	 */
	public AffineTransform shear(double shearX, double shearY)
	{
		return AffineTransform.getInstance(getShearInstance(shearX, shearY), this);
	}

	/**
	Composes this transformation with a translation transformation.
	The specified translation transformation is pre-multiplied with this transformation
	and the result is returned.
	<p>
	<br>
	<br>
	This operation is equivalent to: <br>
	<pre>compositeInstance = getInstance(getTranslateInstance(translateX,translateY), this);</pre> 
	<br>
	The matrix established by this composition is given by:<br>
	<pre>
	[newX]   [1.0     0.0   translateX] [X]
	[newY] = [0.0     1.0   translateY] [Y]
	[newZ]   [0.0     0.0          1]  [1]

    [m00 m01 m02]   [1.0   0.0   translateX]    [m00 m01 m02]
    [m10 m11 m12] = [0.0   1.0   translateY]  x [m10 m11 m12]
	[m20 m21 m22]   [0.0   0.0          1]      [m20 m21 m22]
	</pre>
	 
	@param translateX   	the value to translate in the x-direction.
	@param translateY 		the value to translate in the y-direction.
	@return the translation composite affine transform.
	 */
	public AffineTransform translate(double translateX, double translateY)
	{
		// The translation is applied last, so it adds directly to m_c and m_f and leaves the other
		// coefficients unchanged.
		return AffineTransform.getInstance(getTranslateInstance(translateX, translateY), this);
	}

	/**
	 * Get the <code>m_a</code> coefficient.
	 * @return the <code>m_a</code> coefficient.
	 */
	public double getScaleX()
	{
		return m_a;
	}

	/**
	 * Get the <code>m_e</code> coefficient.
	 * @return the <code>m_e</code> coefficient.
	 */
	public double getScaleY()
	{
		return m_e;
	}

	/**
	 * Get the <code>m_b</code> coefficient.
	 * @return the <code>m_b</code> coefficient.
	 */
	public double getShearX()
	{
		return m_b;
	}

	/**
	 * Get the <code>m_d</code> coefficient.
	 * @return the <code>m_d</code> coefficient.
	 */
	public double getShearY()
	{
		return m_d;
	}

	/**
	 * Get the <code>m_c</code> coefficient.
	 * @return the <code>m_c</code> coefficient.
	 */
	public double getTranslateX()
	{
		return m_c;
	}

	/**
	 * Get the <code>m_f</code> coefficient.
	 * @return the <code>m_f</code> coefficient.
	 */
	public double getTranslateY()
	{
		return m_f;
	}

	/**
	 * Returns <code>true</code> if this <code>AffineTransform</code> is the
	 * <code>IDENTITY</code> instance; <code>false</code> otherwise.
	 * This method checks if the actual <code>IDENTITY</code> transform is referenced.
	 * @return <code>true</code> if the reference is to the identity transform; <code>false</code> otherwise.
	 */
	public boolean isIdentity() {
		// Reference comparison works because the factories always return IDENTITY for exact
		// identity coefficients.
		return this == IDENTITY;
	}

	/**
	 * Determines whether this transform is linear, that is, whether it has no shearing components.
	 * The <code>shearY</code> and <code>shearX</code> components must be zero.
	 * @return <code>true</code> if the transform is a linear transform; <code>false</code> otherwise.
	 */
	public boolean isLinear()
	{
		// Only the shear terms are tested, so any scale and translation still count. The
		// comparison is exact, so a snapped quarter-turn rotation is not linear.
		return m_b == 0.0 && m_d == 0.0;
	}

	/**
	Return the affine transform matrix coefficients of affine transform by
	filling the array <code>coeffs</code> of the parameter, such that:
	<pre>
		coeffs[0] = m00
		coeffs[1] = m10
		coeffs[2] = m01
		coeffs[3] = m11
		coeffs[4] = m02
		coeffs[5] = m12
	</pre>
	which may be expressed as:
	<pre> 
	[newX]   [ coeffs[0]   coeffs[2]   coeffs[4]  ] [X]
	[newY] = [ coeffs[1]   coeffs[3]   coeffs[5]  ] [Y]
	[newZ]   [ 0.0           0.0         1        ] [1]
	</pre>
	@param coeffs the array of length 6 in which the retrieved coefficients will 
	be stored
	
	@exception MapInfoRuntimeException is thrown when the size of <code>coeffs</code> is the not equal to six (6)
	
	@see #getRowFirstCoefficients
	@see #getTranslateX
	@see #getTranslateY
	@see #getScaleX
	@see #getScaleY
	@see #getShearX
	@see #getShearY
	 */
	public void getColumnFirstCoefficients(double[] coeffs)
	{
		ArgumentValidator.assertNotNullReference("coefficients", coeffs);

		// Arrays of any length other than 6, longer ones included, are rejected before anything is
		// written.
		if (coeffs.length != 6)
		{
			throw new MapInfoRuntimeException("ComEx_InvalidCoefficientArrayLength");
		}

		// Column-first order: each matrix column in turn, x-row before y-row.
		coeffs[0] = m_a;
		coeffs[1] = m_d;
		coeffs[2] = m_b;
		coeffs[3] = m_e;
		coeffs[4] = m_c;
		coeffs[5] = m_f;
	}

	/**
	Return the affine transform matrix coefficients of affine transform by
	filling the array <code>coeffs</code> of the parameter, such that:
	<pre>
		coeffs[0] = m00
		coeffs[1] = m01
		coeffs[2] = m02
		coeffs[3] = m10
		coeffs[4] = m11
		coeffs[5] = m12
	</pre>
	which may be expressed as:
	<pre> 
	[newX]   [ coeffs[0]   coeffs[1]   coeffs[2]  ] [X]
	[newY] = [ coeffs[3]   coeffs[4]   coeffs[5]  ] [Y]
	[newZ]   [ 0.0           0.0         1        ] [1]
	</pre>
	@param coeffs the array in which the coefficients will be stored.
	
	@exception MapInfoRuntimeException is thrown when the size of <code>coeffs</code> is the not equal to six (6)
	
	@see #getColumnFirstCoefficients
	
	@see #getTranslateX
	@see #getTranslateY
	@see #getScaleX
	@see #getScaleY
	@see #getShearX
	@see #getShearY
	 */
	public void getRowFirstCoefficients(double[] coeffs)
	{
		ArgumentValidator.assertNotNullReference("coefficients", coeffs);

		if (coeffs.length != 6)
		{
			throw new MapInfoRuntimeException("ComEx_InvalidCoefficientArrayLength");
		}

		// Row-first order, matching the field order and getRowFirstInstance.
		coeffs[0] = m_a;
		coeffs[1] = m_b;
		coeffs[2] = m_c;
		coeffs[3] = m_d;
		coeffs[4] = m_e;
		coeffs[5] = m_f;
	}

	/**
	Returns the inverse transform of this <code>AffineTransform</code>.
	@return the inverse of this <code>AffineTransform</code>
	@exception MapInfoRuntimeException is thrown when this transform is not invertible
	@see #getInstance
	 */
	public AffineTransform createInverse()
	{
		// Only a successful inversion is cached. A singular transform throws again on every call.
		if (m_inverse == null)
		{
			double det = (m_a * m_e - m_b * m_d);

			// Only an exact zero is rejected. A nearly singular transform inverts to very large
			// coefficients.
			if (det == 0.0)
			{
				throw new MapInfoRuntimeException("CsysEx_NonInvertibleAffineTransform");
			}

			// Example: a = 2, c = 4, e = 2, f = 6 gives det = 4 and inverse a = 0.5, c = -2, e =
			// 0.5, f = -3, so (6, 8) maps back to (1, 1).
			m_inverse = getRowFirstInstance(m_e / det, -m_b / det, (m_b * m_f - m_c * m_e) / det,
					-m_d / det, m_a / det, (m_c * m_d - m_a * m_f) / det);
		}
		return m_inverse;
	}

	private static boolean isIdentity(double a, double b, double c, double d, double e, double f)
	{
		// Exact comparison, so a coefficient off by one ulp is not treated as identity.
		return (a == 1.0 && e == 1.0 && b == 0.0 && c == 0.0 && d == 0.0 && f == 0.0);
	}

	private Object readResolve()
	{
		// Identity coefficients always resolve to the shared IDENTITY instance.
		return isIdentity(m_a, m_b, m_c, m_d, m_e, m_f) ? IDENTITY : this;
	}

	@Override
	public DirectPosition transform(DirectPosition source, DirectPosition destination)
	{
		// Identity only copies, so no arithmetic rounding is introduced.
		if (this == IDENTITY)
		{
			// nothing to copy when source and destination are the same object
			if(source != destination)
			{
				// Copies every ordinate, including Z and M.
				destination.set(source);
			}
		}
		else
		{
			// Both new coordinates are computed before setXY runs, so source and destination may
			// be the same object.
			destination.setXY(m_a * source.getX() + m_b * source.getY() + m_c, m_d * source.getX() + m_e * source.getY() + m_f);

			// Leave ordinate values unchanged. This method does NOT deal with ordinates other than the x and y.			
			if(source != destination)
			{
				// Z and M are copied as-is. When source is destination they already hold the right
				// values.
				destination.setZ(source.getZ());
				destination.setM(source.getM());
			}
		}
		return destination;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		AffineTransform that = (AffineTransform) o;

		// Double.compare treats NaN as equal to NaN and tells 0.0 apart from -0.0, unlike ==.
		if (Double.compare(that.m_a, m_a) != 0) return false;
		if (Double.compare(that.m_b, m_b) != 0) return false;
		if (Double.compare(that.m_c, m_c) != 0) return false;
		if (Double.compare(that.m_d, m_d) != 0) return false;
		if (Double.compare(that.m_e, m_e) != 0) return false;
		if (Double.compare(that.m_f, m_f) != 0) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result;
		long temp;
		// Since -0.0 == +0.0, both zeros hash as 0L. Instances that equals separates by sign of
		// zero may therefore share a hash code, which is allowed.
		temp = m_a != +0.0d ? Double.doubleToLongBits(m_a) : 0L;
		result = (int) (temp ^ (temp >>> 32));
		temp = m_b != +0.0d ? Double.doubleToLongBits(m_b) : 0L;
		result = 29 * result + (int) (temp ^ (temp >>> 32));
		temp = m_c != +0.0d ? Double.doubleToLongBits(m_c) : 0L;
		result = 29 * result + (int) (temp ^ (temp >>> 32));
		temp = m_d != +0.0d ? Double.doubleToLongBits(m_d) : 0L;
		result = 29 * result + (int) (temp ^ (temp >>> 32));
		temp = m_e != +0.0d ? Double.doubleToLongBits(m_e) : 0L;
		result = 29 * result + (int) (temp ^ (temp >>> 32));
		temp = m_f != +0.0d ? Double.doubleToLongBits(m_f) : 0L;
		result = 29 * result + (int) (temp ^ (temp >>> 32));
		return result;
	}
}
