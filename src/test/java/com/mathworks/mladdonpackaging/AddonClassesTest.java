/*
 * Round-trips examples and system requirements through the XML they write, and maps every
 * AddonType to its text and back. Each read starts from a fresh object, so the test compares what
 * was written with what came back. Null and empty text must give empty results.
 */
package com.mathworks.mladdonpackaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The XML that AddonExamples and AddonSystemRequirements write and read, and AddonType's text.
 */
public class AddonClassesTest {

    @Test
    public void examplesXmlReadsBackWhole() {
        AddonExamples examples = new AddonExamples();
        examples.addExample("First", "doc/first.m", "first.png", "doc/first.html", Arrays.asList("a.png", "b.png"));
        // The leading slash in this source name is checked again in the demos output below.
        examples.addExample("Second", "/second.m", "second.png", "second.html", Arrays.asList());

        AddonExamples read = new AddonExamples();
        // Writes the root examples element, then reads each example element from it into a second,
        // empty list.
        read.populateFromXMLString(examples.createXMLString());

        assertEquals(2, read.getExamples().size());
        Example first = read.getExamples().get(0);
        assertEquals("First", first.getExampleName());
        // addExample always builds an example of type html.
        assertEquals("html", first.getType());
        assertEquals("doc/first.m", first.getSourceFileName());
        assertEquals("doc/first.html", first.getMainFileName());
        assertEquals("first.png", first.getThumbnailFileName());
        assertEquals(Arrays.asList("a.png", "b.png"), first.getImageFileNameList());
        assertEquals("Second", read.getExamples().get(1).getExampleName());

        String demos = examples.createDemosXMLString();
        assertTrue(demos, demos.contains("<demos><demoitem><label>First</label>"));
        assertTrue(demos, demos.contains("<file>second.m</file>"));

        AddonExamples none = new AddonExamples();
        // Both calls parse to a new empty document, which has no example elements, so the count
        // stays 0.
        none.populateFromXMLString("");
        none.populateFromXMLString(null);
        assertEquals(0, none.getExamples().size());
    }

    @Test
    public void systemRequirementsXmlReadsBackWhole() {
        // Null text parses to an empty document, so the requirements start with no dependencies.
        AddonSystemRequirements requirements = new AddonSystemRequirements(null);
        requirements.addDependency(new SystemDependency("compiler", "9.1", "cc"));
        requirements.addDependency(new SystemDependency("runtime", "2", "rt"));

        List<SystemDependency> read = new AddonSystemRequirements(requirements.createXMLString()).getDependencies();

        assertEquals(2, read.size());
        assertEquals("compiler", read.get(0).getName());
        assertEquals("9.1", read.get(0).getVersion());
        assertEquals("cc", read.get(0).getIdentifier());
        assertEquals("runtime", read.get(1).getName());
        assertEquals(0, new AddonSystemRequirements("").getDependencies().size());
    }

    @Test
    public void typeTextMapsBackAndUnknownTextIsRefused() {
        for (AddonType type : AddonType.values()) {
            assertEquals(type, AddonType.fromString(type.toString()));
        }
        assertThrows(IllegalArgumentException.class, () -> AddonType.fromString("plugin"));
        // fromString compares each type's text with equals(null), which is never true, so null
        // ends in the same exception as unknown text.
        assertThrows(IllegalArgumentException.class, () -> AddonType.fromString(null));
    }
}
