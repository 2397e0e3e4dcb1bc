/*
 * Forward-only cursor that turns rows from a native feature cursor into features. The constructor
 * builds one geometry reader per geometry column and prefetches the first row. Each next call
 * copies the current row into one reused Feature, builds a primary key if one is configured, and
 * advances the native cursor before returning, so hasNext always reflects a row already read.
 * Disposing marks the cursor disposed, then frees the native cursor and closes the connection;
 * every other public method except getAttributeDefinitions and isDisposed first asserts that the
 * cursor is not disposed.
 */
package com.zalberio.midev.dp.fdo;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.dp.fdo.jni.FdoConnection;
import com.zalberio.midev.dp.fdo.jni.FeatureCursor;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.IGeometryAttributeDefinition;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.feature.impl.TransientFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.feature.util.FeatureAttributeValue;
import com.zalberio.midev.feature.util.FeatureWithKey;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.style.mapbasic.MapBasicStyleConvertor;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.util.CursorSupport;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

final class FdoCursor implements ICursor {
	private final FdoConnection m_connection;
	private final FeatureCursor m_cursor;
	private final PrimaryKeyMetadata m_primaryKeyMetadata;

	private final PrimaryKeyBuilder m_primaryKeyBuilder;
	/**
	 * Geometry readers keyed by column position, with entries only for geometry columns;
	 * readAttribute looks up the reader by the same index.
	 */
	private final Map<Integer, FGFReader> m_geometryReaderMap;

	/**
	 * The single Feature that every next call refills in place and wraps, so values from the
	 * previous row are overwritten.
	 */
	protected IFeature m_transientFeature;
	protected IFeatureMetadata m_fields;
	/**
	 * Reusable setter pointed at one attribute of m_transientFeature at a time before that
	 * attribute is filled.
	 */
	protected FeatureAttributeValue m_fav;

	/**
	 * Whether the native cursor holds a row not yet returned; prefetch sets it.
	 */
	private boolean m_bHasNext = true;
	private final CursorSupport m_cursorSupport;


	public FdoCursor(final FdoConnection connection,
		  final FeatureCursor cursor,
		  final AttributeDefinitionCollection attributeDefinitions,
		  final PrimaryKeyMetadata primaryKeyMetadata) {
		
		m_connection = connection;
		m_cursor = cursor;
		m_primaryKeyMetadata = primaryKeyMetadata;

		// index counts every attribute, not only geometries, so the map keys match the column
		// positions that next passes to readAttribute.
		int index = 0;
		m_geometryReaderMap = new HashMap<>(1);
		for(IAttributeDefinition def : attributeDefinitions) {
			if(def.getDataType() == AttributeType.FEATURE_GEOMETRY) {
				m_geometryReaderMap.put(index,
					  new FGFReader(((IGeometryAttributeDefinition) def).getSpatialInfo()));
			}

			index++;
		}

		m_primaryKeyBuilder = new PrimaryKeyBuilder(primaryKeyMetadata,
			  attributeDefinitions);

		m_fields = new FeatureMetadata(attributeDefinitions, primaryKeyMetadata);
		m_transientFeature = new Feature(m_fields);

		m_fav = new FeatureAttributeValue();
		m_cursorSupport = new CursorSupport(this);

		// Reads the first row now so hasNext can answer without calling the native cursor; an
		// empty result leaves m_bHasNext false.
		prefetch();
	}


	public AttributeDefinitionCollection getAttributeDefinitions() {
		return m_transientFeature.getMetadata().getAttributeDefinitions();
	}


	/**
	 * The cursor is forward-only: scrolling, previous, rewind and remove are unsupported, and each
	 * still runs the disposed check first.
	 */
	public boolean isScrollable() {
		m_cursorSupport.assertNotDisposed();
		return false;
	}


	public boolean hasPrevious() {
		m_cursorSupport.assertNotDisposed();
		return false;
	}


	public IFeature previous() {
		m_cursorSupport.assertNotDisposed();
		throw new UnsupportedOperationException();
	}


	public boolean isRewindable() {
		m_cursorSupport.assertNotDisposed();
		return false;
	}


	public void rewind() {
		m_cursorSupport.assertNotDisposed();
		throw new UnsupportedOperationException();
	}


	public IFeature next() {
		m_cursorSupport.assertNotDisposed();

		if(!hasNext()) {
			throw new NoSuchElementException();
		}

		// Columns are read in definition order, and idx must line up with both the native column
		// index and the keys of m_geometryReaderMap.
		int idx = 0;
		for(IAttributeDefinition def : m_fields.getAttributeDefinitions()) {
			m_fav.set(m_transientFeature, idx);
			readAttribute(idx, m_fav, def.getDataType());
			idx++;
		}

		IKey key = null;
		// The no-argument createKey decides whether a key is built; when no key is made, the bare
		// feature is wrapped.
		if(m_primaryKeyBuilder.createKey()) {
			key = m_primaryKeyBuilder.createKey(m_transientFeature);
		}

		// Advancing only after all columns and the key are read matters, since readNext moves the
		// native cursor off the current row.
		prefetch();

		return new TransientFeature(key == null ? m_transientFeature
			 : new FeatureWithKey(m_transientFeature, key, m_primaryKeyMetadata));
	}


	/**
	 * The native cursor is disposed before its connection is closed, and closing the connection
	 * here means this cursor owns it.
	 */
	public void dispose() {
		m_cursorSupport.setDisposed(true);

		m_cursor.dispose();
		m_connection.close();
	}


	public boolean isDisposed() {
		return m_cursorSupport.isDisposed();
	}


	public void remove() {
		m_cursorSupport.assertNotDisposed();
		throw new UnsupportedOperationException();
	}


	public boolean isTransient() {
		m_cursorSupport.assertNotDisposed();
		return true;
	}


	/**
	 * Returns the prefetched flag, so repeated calls do not advance the native cursor.
	 */
	public boolean hasNext() {
		m_cursorSupport.assertNotDisposed();
		return m_bHasNext;
	}


	private void prefetch() {
		m_bHasNext = m_cursor.readNext();
	}


	private void readAttribute(final int idx, final FeatureAttributeValue fav,
		  final AttributeType type) {
		// Nullness is checked before the type switch, so no typed getter is called on a null
		// column.
		if(m_cursor.isNull(idx)) {
			fav.setNull();
		} else {
			switch(type) {
				case DATE_TIME:
					// Expects year-month-day, a T, then hour:minute with optional seconds that may
					// be fractional; text with no T, or nothing before the T, is stored as null.
					String dateTimeString = m_cursor.getString(idx);

					int index = dateTimeString.indexOf("T");
					if(index == -1) {
						fav.setNull();
						break;
					}

					String dateString = dateTimeString.substring(0, index);
					String timeString =	dateTimeString.substring(index + 1);

					if(dateString.isEmpty()) {
						fav.setNull();
						break;
					}

					String[] dateParts = dateString.split("-");
					int year = Integer.parseInt(dateParts[0]);
					int month = Integer.parseInt(dateParts[1]);
					int day = Integer.parseInt(dateParts[2]);
					
					int hour = 0;
					int minute = 0;
					double second = 0;

					// An empty time part after the T leaves hour, minute and second at 0.
					if(!timeString.isEmpty()) {
						String[] timeParts = timeString.split(":");
						hour = Integer.parseInt(timeParts[0]);
						minute = Integer.parseInt(timeParts[1]);
						// Seconds are parsed as a double only when a third colon-separated part
						// exists; otherwise they are 0.
						second = timeParts.length == 3
							  ? Double.parseDouble(timeParts[2])
							  : 0;
					}

					fav.setDateTime(new MIDateTime(year, month, day, hour, minute,
						  second));
					break;
				case DOUBLE:
				case DBASE_DECIMAL:
					fav.setDouble(m_cursor.getDouble(idx));
					break;
				case FLOAT:
					fav.setFloat(m_cursor.getFloat(idx));
					break;
				case LONG_INTEGER:
					fav.setLong(m_cursor.getLong(idx));
					break;
				case INTEGER:
					fav.setInt(m_cursor.getInt(idx));
					break;
				case SHORT_INTEGER:
					fav.setShort(m_cursor.getShort(idx));
					break;
				case BYTE:
					fav.setByte(m_cursor.getByte(idx));
					break;
				case BOOLEAN:
					fav.setBoolean(m_cursor.getBoolean(idx));
					break;
				case STRING:
					String string = m_cursor.getString(idx);
					if(string != null) {
						fav.setString(string);
					}
					break;
				case FEATURE_GEOMETRY:
					byte[] geomBytes = m_cursor.getGeometry(idx);
					// The reader for this column carries the column's SpatialInfo, and FGFReader
					// parses the blob in little-endian order.
					IFeatureGeometry geom = m_geometryReaderMap.get(idx).parseGeometry(geomBytes);
					fav.setFeatureGeometry(geom);
					break;
				case STYLE:
					String styleString = m_cursor.getString(idx);

					// A null or empty style string is stored as null; any other string goes
					// through the MapBasic converter.
					if(styleString == null || styleString.isEmpty()) {
						fav.setNull();
					} else {
						IStyle style = MapBasicStyleConvertor.getStyle(styleString);
						fav.setStyle(style);
					}
					break;
				default:
					// Types with no case above end reading with an exception.
					throw new UnsupportedOperationException("Unsupported type: " + type);
			}
		}
	}
}
