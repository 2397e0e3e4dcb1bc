package com.zalberio.midev.feature;

import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MIDateTimeZone;
import com.zalberio.midev.type.MITime;
import com.zalberio.midev.type.MITimespan;
import com.zalberio.midev.util.PublicAPI;

/**
 * A single attribute value of some {@link AttributeType}, which may be null.
 */
@PublicAPI
public interface IAttributeValue
{
    AttributeType getDataType();

    /**
     * @return a copy of this value
     */
    IAttributeValue getCopy();

    /**
     * Sets this value from another one.
     *
     * @param from the value to copy
     * @param bDeepCopy true to copy structured values (features, collections) rather than share them
     */
    void setValue(IAttributeValue from, boolean bDeepCopy);

    /**
     * Sets this value from an attribute of a feature.
     *
     * @param feature the feature
     * @param attributeIndex the index of the attribute in the feature
     * @param bDeepCopy true to copy structured values rather than share them
     */
    void setFromFeature(IFeature feature, int attributeIndex, boolean bDeepCopy);

    boolean isNull();

    void setNull();

    boolean getBoolean();

    void setBoolean(boolean value);

    byte getByte();

    void setByte(byte value);

    char getChar();

    void setChar(char value);

    short getShort();

    void setShort(short value);

    int getInt();

    void setInt(int value);

    long getLong();

    void setLong(long value);

    float getFloat();

    void setFloat(float value);

    double getDouble();

    void setDouble(double value);

    String getString();

    void setString(String value);

    byte[] getBinary();

    void setBinary(byte[] value);

    MIDate getDate();

    void setDate(MIDate value);

    MITime getTime();

    void setTime(MITime value);

    MIDateTime getDateTime();

    void setDateTime(MIDateTime value);

    MIDateTimeZone getDateTimeZone();

    void setDateTimeZone(MIDateTimeZone value);

    MITimespan getTimespan();

    void setTimespan(MITimespan value);

    IFeatureGeometry getFeatureGeometry();

    void setFeatureGeometry(IFeatureGeometry value);

    IStyle getStyle();

    void setStyle(IStyle value);

    IRasterDataset getRasterDataset();

    void setRasterDataset(IRasterDataset value);

    IFeature getFeature();

    void setFeature(IFeature value);

    IFeatureCollection getFeatureCollection();

    void setFeatureCollection(IFeatureCollection value);

    IMultiFeatureCollection getMultiFeatureCollection();

    void setMultiFeatureCollection(IMultiFeatureCollection value);
}
