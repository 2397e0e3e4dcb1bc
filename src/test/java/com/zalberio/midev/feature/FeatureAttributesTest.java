/*
 * Checks that feature metadata describes its three attributes by name and by position, and that a
 * feature built on it stores and converts values while rejecting unknown names and wrong types. It
 * then layers a remove filter and a rename filter over the same definitions and checks how public
 * names and positions map back to the underlying ones.
 */
package com.zalberio.midev.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.type.MIDate;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class FeatureAttributesTest {

    /**
     * Both tests share this metadata, and the order of the definitions fixes the indexes used
     * below: Pop at 0, Name at 1 and Founded at 2.
     */
    private static final FeatureMetadata METADATA = new FeatureMetadata(
            AttributeDefinitionFactory.createIntegerAttributeDefinition("Pop"),
            AttributeDefinitionFactory.createStringAttributeDefinition("Name", 20),
            AttributeDefinitionFactory.createDateAttributeDefinition("Founded"));

    @Test
    public void describesAttributesAndReadsValues() {
        AttributeDefinitionCollection definitions = METADATA.getAttributeDefinitions();
        assertEquals(3, definitions.size());
        // Names are looked up without regard to case, so "name" finds the definition declared as
        // "Name", just as "FOUNDED" and "pop" do below.
        assertEquals(AttributeType.STRING, definitions.get("name").getDataType());
        assertEquals(20, definitions.get(1).getWidth());
        assertTrue(definitions.get(0).getDataType().isWholeNumber());

        Feature feature = new Feature(METADATA, IntegerKey.valueOf(7));
        // A new feature holds no values, so Pop reads as null until it is set.
        assertTrue(feature.isNull("Pop"));
        feature.setInt("Pop", 1200);
        feature.setString(1, "Zalberg");
        feature.setDate("FOUNDED", new MIDate(1901, 5, 2));

        assertEquals(1200, feature.getInt(0));
        // The integer 1200 can also be read as the double 1200.0.
        assertEquals(1200.0, feature.getDouble("pop"), 0.0);
        assertEquals("Zalberg", feature.getString("Name"));
        assertEquals(new MIDate(1901, 5, 2), feature.getDate(2));
        assertEquals("7", feature.getKey().toString());

        // A name absent from the metadata throws, and the message names the attribute.
        try {
            feature.getInt("Area");
            fail();
        } catch (FeatureRuntimeException e) {
            assertEquals("Invalid attribute name: Area", e.getMessage());
        }
        try {
            // Pop is an integer attribute, so storing a string in it is refused with the error
            // code below.
            feature.setString("Pop", "many");
            fail();
        } catch (AttributeRuntimeException e) {
            assertEquals("FeatureEx_IncorrectAttributeType", e.getCode());
        }
    }

    @Test
    public void compositeFilterRemovesThenRenames() {
        IAttributeDefinitionFilter filter = new CompositeAttributeDefinitionFilter(Arrays.asList(
                new RemoveAttributeDefinitionFilterDefinition(Collections.singleton("name")),
                new RenameAttributeDefinitionFilterDefinition(Collections.singletonList(new FilterAttribute("founded", "Year")))),
                METADATA.getAttributeDefinitions());

        AttributeDefinitionCollection visible = filter.getAttributeDefinitionCollection();
        assertEquals(2, visible.size());
        assertEquals("Pop", visible.get(0).getName());
        assertEquals("Year", visible.get(1).getName());
        assertEquals(AttributeType.DATE, visible.get(1).getDataType());
        // Public position 1 is Year, which is Founded at private position 2; there is no public
        // position 2 because only two attributes remain.
        assertEquals(2, filter.getPrivateIndex(1));
        assertEquals(-1, filter.getPrivateIndex(2));
        assertEquals("Founded", filter.getPrivateName("YEAR"));
        assertEquals("Year", filter.getPublicName("Founded"));
        // A removed attribute has no public name.
        assertNull(filter.getPublicName("Name"));
        assertFalse(visible.contains("Name"));
    }
}
