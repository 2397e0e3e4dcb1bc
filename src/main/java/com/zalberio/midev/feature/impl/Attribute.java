/*
 * Holds one attribute value whose allowed type is fixed by an attribute definition, keeping the
 * value itself and its null state in an AllType holder. Getters read straight from the holder with
 * no type check, while setters test the definition's data type first. Integral setters whose type
 * does not match pass through setLong, which range-checks and hands off to the narrow setter that
 * matches the definition. Floating values pass through setDouble, and date and time setters narrow
 * wider values the same way. Setters for primitive, string, binary and time values skip the write
 * when the holder already has an equal non-null value.
 */
package com.zalberio.midev.feature.impl;

import static com.zalberio.midev.feature.AttributeType.*;

import com.zalberio.midev.feature.AttributeRuntimeException;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.FeatureRuntimeException;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureAttributeDefinition;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IGeometryAttributeDefinition;
import com.zalberio.midev.feature.IMultiFeatureCollection;
import com.zalberio.midev.feature.util.AttributeDefinitionCollectionComparator;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MIDateTimeZone;
import com.zalberio.midev.type.MITime;
import com.zalberio.midev.type.MITimespan;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class Attribute implements IAttributeValue{
	
	/**
	 * Definition types that setDouble accepts; setLong and setFloat fall back to setDouble, so
	 * these are also the only types those methods can widen into.
	 */
	private final static Set<AttributeType> DOUBLE_GROUP = EnumSet.of(DBASE_DECIMAL, DOUBLE);	
	
	/**
	 * Fixed for the life of this object and shared, not copied, by getCopy; its data type decides
	 * which setters succeed.
	 */
	private final IAttributeDefinition m_definition;
	/**
	 * Holds the actual value and its null state; getCopy gives the copy the holder returned by
	 * AllType.getCopy.
	 */
	private final AllType m_allType;
	
	public Attribute(IAttributeDefinition definition) {
		this(definition, new AllType());
	}
	
	/**
	 * Lets getCopy pair the same definition with an already-copied holder; a null definition is
	 * rejected here for both constructors.
	 */
	private Attribute( IAttributeDefinition definition
					 , AllType allType) {
				
		ArgumentValidator.assertNotNullReference("definition", definition);
		
		m_definition = definition;
		m_allType = allType;
	}
	
	/**
	 * Exact match against the definition's type, used by the setters that accept one type.
	 */
	private void checkType(AttributeType type ) {	
		if(type != m_definition.getDataType()) {
			throw new AttributeRuntimeException("FeatureEx_IncorrectAttributeType");			
		}		
	}

	/**
	 * Membership test for setters that accept several definition types; setDouble uses it with
	 * DOUBLE_GROUP.
	 */
	private void checkType(Set<AttributeType> types ) {
		if(!types.contains(m_definition.getDataType())) {
			throw new AttributeRuntimeException("FeatureEx_IncorrectAttributeType");			
		}
	}	

	public IAttributeDefinition getAttributeDefinition() {
		return m_definition;
	}

	@Override
	public AttributeType getDataType() {
		return m_definition.getDataType();
	}
	
	// package visible accessor
	AllType getAllType() {
		return m_allType;
	}
	
	@Override
	public Attribute getCopy() {
		return new Attribute(m_definition, m_allType.getCopy());
	}
	
	@Override
	public void setValue(IAttributeValue from, boolean bDeepCopy) {
		// Delegates to AllType with this attribute as the target; bDeepCopy is passed through
		// unchanged.
		AllType.setFromValue(this, from, bDeepCopy);
	}

	@Override
	public void setFromFeature(IFeature feature, int attributeIndex, boolean bDeepCopy) {
		// Reading the attribute at attributeIndex of the feature is done by AllType, with
		// bDeepCopy passed through.
		AllType.setFromFeature(this, feature, attributeIndex, bDeepCopy);
	}

	@Override
	public boolean isNull() {
		return m_allType.isNull();
	}

	@Override
	public void setNull() {
		// Non-nullable definitions reject null outright, even when the attribute already reports
		// null.
		if(!m_definition.isNullable()) {
			throw new FeatureRuntimeException("FeatureEx_NotNullable");
		}
		if(isNull()) {
			return;
		}
		m_allType.setNull();
	}

	@Override
	public boolean getBoolean() {
		return m_allType.getBoolean();
	}
	
	@Override
	public void setBoolean(boolean z) {
		// Only a BOOLEAN definition stores the flag itself; any other type gets it as 1 or 0
		// through setLong, so an INTEGER attribute set to true holds 1 and a DOUBLE attribute
		// holds 1.0.
		if(m_definition.getDataType() == BOOLEAN) {
			// Writes only when the holder is null or has a different flag; the same skip-if-equal
			// test guards the other narrow setters.
			if(m_allType.isNull() || z != m_allType.getBoolean()) {
				m_allType.setBoolean(z);
			}				
		} else {
			setLong( z ? 1 : 0);
		}
	}
	
	@Override
	public byte getByte() {
		return m_allType.getByte();
	}	
	
	@Override
	public void setByte(byte b) {
		if(m_definition.getDataType() == BYTE) {
			if(m_allType.isNull() || b != m_allType.getByte()) {
				m_allType.setByte(b);
			}			
		} else {
			// A byte for a non-BYTE definition is widened and passed on by type, so a
			// SHORT_INTEGER attribute ends up storing it through setShort.
			setLong(b);
		}
	}	
	
	@Override
	public char getChar() {
		return m_allType.getChar();
	}	

	@Override
	public void setChar(char c) {
		if(m_definition.getDataType() == CHAR) {
			if(m_allType.isNull() || c != m_allType.getChar()) {
				m_allType.setChar(c);
			}				
		} else {
			// Widens the char to its code unit value in 0..65535, so a char set into an INTEGER
			// attribute stores that number.
			setLong(c);
		}
	}	
	
	@Override
	public short getShort() {
		return m_allType.getShort();
	}
	
	@Override
	public void setShort(short s) {
		if(m_definition.getDataType() == SHORT_INTEGER) {
			if(m_allType.isNull() || s != m_allType.getShort()) {
				m_allType.setShort(s);
			}				
		} else {
			setLong(s);
		}
	}
	
	@Override
	public int getInt() {
		return m_allType.getInt();
	}
	
	@Override
	public void setInt(int i) {
		if(m_definition.getDataType() == INTEGER) {
			if(m_allType.isNull() || i != m_allType.getInt()) {
				m_allType.setInt(i);
			}				
		} else {
			setLong(i);
		}
	}	
	
	@Override
	public long getLong() {
		return m_allType.getLong();
	}	
	
	@Override
	public void setLong(long l) {
		
		// Each integral case range-checks and then calls the narrow setter, which now sees a
		// matching type and stores directly, so setLong and the narrow setters call each other at
		// most once.
		switch(m_definition.getDataType()) {
		case BYTE:
			// Out-of-range values throw instead of being truncated: 200 for a BYTE attribute
			// throws because it exceeds 127.
			if ((l > Byte.MAX_VALUE) || (l < Byte.MIN_VALUE)) {
				throw new AttributeRuntimeException("FeatureEx_IncorrectAttributeType");
			}
			setByte((byte)l);
			break;
		case CHAR:
			// Character.MIN_VALUE is 0, so any negative long throws here, as does anything above
			// 65535.
			if ((l > Character.MAX_VALUE) || (l < Character.MIN_VALUE)) {
				throw new AttributeRuntimeException("FeatureEx_IncorrectAttributeType");
			}
			setChar((char)l);
			break;
		// Decimal and double definitions widen the long to double, which can lose precision for
		// magnitudes beyond 2^53.
		case DBASE_DECIMAL:
			setDouble(l);
			break;
		case DOUBLE:
			setDouble(l);
			break;
		// setFloat sees FLOAT and stores the widened value.
		case FLOAT:
			setFloat(l);
			break;
		case INTEGER:
			if ((l > Integer.MAX_VALUE) || (l < Integer.MIN_VALUE)) {
				throw new AttributeRuntimeException("FeatureEx_IncorrectAttributeType");
			}
			setInt((int)l);
			break;
		// No range to check; store unless the same value is already held.
		case LONG_INTEGER:
			if(m_allType.isNull() || l != m_allType.getLong()) {
				m_allType.setLong(l);
			}	
			break;
		case SHORT_INTEGER:
			if ((l > Short.MAX_VALUE) || (l < Short.MIN_VALUE)) {
				throw new AttributeRuntimeException("FeatureEx_IncorrectAttributeType");
			}
			setShort((short)l);
			break;
		// Every other type, such as STRING or DATE, rejects integral input.
		default:
			throw new AttributeRuntimeException("FeatureEx_IncorrectAttributeType");
		}
	}		
	
	@Override
	public float getFloat() {
		return m_allType.getFloat();
	}	
	
	@Override
	public void setFloat(float f) {
		if(m_definition.getDataType() == FLOAT) {
			// Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, which
			// decides whether those values are written.
			if(m_allType.isNull() || Float.compare(f, m_allType.getFloat()) != 0) {
				m_allType.setFloat(f);
			}				
		} else {
			// A float for any non-FLOAT definition goes to setDouble, which throws unless the type
			// is DBASE_DECIMAL or DOUBLE, so floats are never narrowed into integral attributes.
			setDouble(f);
		}
	}	
	
	@Override
	public double getDouble() {
		return m_allType.getDouble();
	}	
	
	@Override
	public void setDouble(double d) {
		// Integral definitions reject a double even when it has no fractional part, such as 3.0.
		checkType(DOUBLE_GROUP);
		if(m_allType.isNull() || Double.compare(d, m_allType.getDouble()) != 0) {
			m_allType.setDouble(d);
		}			
	}	
	
	@Override
	public String getString() {
		return m_allType.getString();
	}
	
	@Override
	public void setString(String s) {
		if(m_allType.isNull() || !m_allType.getString().equals(s)) {
			checkType(AttributeType.STRING);
			m_allType.setString(s);	
		}
	}

	@Override
	public byte[] getBinary() {
		return m_allType.getBinary();
	}	
	
	@Override
	public void setBinary(byte[] b) {
		// Arrays.equals compares contents, so a new array with the same bytes counts as unchanged
		// and is not stored.
		if(m_allType.isNull() || !Arrays.equals(b, m_allType.getBinary())) {
			checkType(AttributeType.BINARY);
			m_allType.setBinary(b);	
		}
	}
	
	@Override
	public MIDate getDate() {
		return m_allType.getDate();
	}

	@Override
	public void setDate(MIDate d) {
		if(m_allType.isNull() || !d.equals(m_allType.getDate())) {
			checkType(AttributeType.DATE);
			m_allType.setDate(d);	
		}
	}
	
	@Override
	public MITime getTime() {
		return m_allType.getTime();
	}

	@Override
	public void setTime(MITime t) {
		if(m_allType.isNull() || !t.equals(m_allType.getTime())) {
			checkType(AttributeType.TIME);
			m_allType.setTime(t);	
		}
	}
	
	@Override
	public MIDateTime getDateTime() {
		return m_allType.getDateTime();
	}

	@Override
	public void setDateTime(MIDateTime d) {
		// Keeps only the part the definition stores: DATE takes year, month and day, TIME takes
		// hour, minute and seconds, and only DATE_TIME stores the value whole.
		switch(m_definition.getDataType()) {
		case DATE:
			setDate(new MIDate(d.getYear(), d.getMonth(), d.getDay()));
			break;
		case TIME:
			setTime(new MITime(d.getHour(), d.getMinute(), d.getSeconds()));
			break;
		case DATE_TIME:
			// An equal non-null value is already held, so the holder is left untouched.
			if(!m_allType.isNull() && d.equals(m_allType.getDateTime())) {
				break;
			}
			m_allType.setDateTime(d);
			break;
		default:
			throw new AttributeRuntimeException("FeatureEx_IncorrectAttributeType");
		}
	}
	
	@Override
	public MIDateTimeZone getDateTimeZone() {
		return m_allType.getDateTimeZone();
	}

	@Override
	public void setDateTimeZone(MIDateTimeZone d) {
		// Same narrowing as setDateTime with one more level: DATE_TIME keeps all six fields but
		// drops the zone, and only DATE_TIME_ZONE stores the value whole.
		switch(m_definition.getDataType()) {
		case DATE:
			setDate(new MIDate(d.getYear(), d.getMonth(), d.getDay()));
			break;
		case TIME:
			setTime(new MITime(d.getHour(), d.getMinute(), d.getSeconds()));
			break;
		case DATE_TIME:
			setDateTime(new MIDateTime(d.getYear(), d.getMonth(), d.getDay(), d.getHour(), d.getMinute(), d.getSeconds()));
			break;			
		case DATE_TIME_ZONE:
			if(!m_allType.isNull() && d.equals(m_allType.getDateTimeZone())) {
				break;
			}
			m_allType.setDateTimeZone(d);
			break;
		default:
			throw new AttributeRuntimeException("FeatureEx_IncorrectAttributeType");
		}
	}
	
	@Override
	public MITimespan getTimespan() {
		return m_allType.getTimespan();
	}	
	
	@Override
	public void setTimespan(MITimespan t) {
		if(m_allType.isNull() || !t.equals(m_allType.getTimespan())) {
			checkType(AttributeType.TIMESPAN);
			m_allType.setTimespan(t);
		}
	}	
	
	@Override
	public IFeatureGeometry getFeatureGeometry() {
		return m_allType.getFeatureGeometry();
	}	

	@Override
	public void setFeatureGeometry(IFeatureGeometry g) {				
		// The type is checked before the null check and before the cast below, which relies on a
		// FEATURE_GEOMETRY definition being an IGeometryAttributeDefinition.
		checkType(AttributeType.FEATURE_GEOMETRY);		
		ArgumentValidator.assertNotNullReference("g", g);
		
		SpatialInfo gSI = g.getSpatialInfo();
		SpatialInfo defSI = ((IGeometryAttributeDefinition)m_definition).getSpatialInfo();
				
		// convert the geometry when its coordinate system or Z unit differs from the definition's
		if(!gSI.getCoordSys().equivalent(defSI.getCoordSys())
				|| gSI.getZUnit() != defSI.getZUnit()) {
			// The factory is built from the definition's spatial info and rebuilds g from it.
			GeometryFactory gf = new GeometryFactory(defSI);

			g = gf.newFeatureGeometry(g);			
		}
		
		IFeatureGeometry originalGeometry = null;

		if (!m_allType.isNull()) {
			originalGeometry = m_allType.getFeatureGeometry();
		}
		
		// Unlike the scalar setters, the geometry is stored every time, with no equality test.
		m_allType.setFeatureGeometry(g);
	}

	@Override
	public IStyle getStyle() {		
		return m_allType.getStyle();
	}	
	
	@Override
	public void setStyle(IStyle s) {
		// Stored with neither an equality test nor a null check.
		checkType(AttributeType.STYLE);	
		m_allType.setStyle(s);
	}	

	@Override
	public IRasterDataset getRasterDataset() {		
		return m_allType.getRasterDataset();
	}

	@Override
	public void setRasterDataset(IRasterDataset r) {
		checkType(AttributeType.RASTER);	
		m_allType.setRasterDataset(r);
	}

	@Override
	public IFeature getFeature() {
		return m_allType.getFeature();
	}

	@Override
	public void setFeature(IFeature f) {
		checkType(AttributeType.FEATURE);	
		
		// A null feature passes straight through; a non-null one must have attribute definitions
		// equal, under the STRICT comparison, to the nested definitions this attribute's
		// definition declares.
		if(f != null && !AttributeDefinitionCollectionComparator.STRICT.equals(
				f.getMetadata().getAttributeDefinitions()
				, (((IFeatureAttributeDefinition)m_definition).getAttributeDefinitions())) ) {
			throw new AttributeRuntimeException("FeatureEx_FeatureAttributesNotSame");
		}
		
		m_allType.setFeature(f);
	}

	@Override
	public IFeatureCollection getFeatureCollection() {
		return m_allType.getFeatureCollection();
	}

	@Override
	public void setFeatureCollection(IFeatureCollection f) {
		checkType(AttributeType.FEATURE_COLLECTION);		
		m_allType.setFeatureCollection(f);
	}

	@Override
	public IMultiFeatureCollection getMultiFeatureCollection() {
		return m_allType.getMultiFeatureCollection();
	}

	@Override
	public void setMultiFeatureCollection(IMultiFeatureCollection f) {
		checkType(AttributeType.MULTIFEATURE_COLLECTION);		
		m_allType.setMultiFeatureCollection(f);
	}	
}
