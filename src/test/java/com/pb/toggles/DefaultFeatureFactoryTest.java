/*
 * Tests feature toggles: DefaultFeatureFactory against a features file on the test class path, and
 * FileBasedStateRepository against a temporary properties file that is rewritten, reread and
 * written back to.
 */
package com.pb.toggles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pb.toggles.repository.FeatureState;
import com.pb.toggles.repository.file.FileBasedStateRepository;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DefaultFeatureFactoryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Feature feature(final String name) {
        // Minimal Feature whose name() is the key looked up in the properties file.
        return new Feature() {
            public String name() {
                return name;
            }
        };
    }

    private static void write(File file, String text) throws IOException {
        // try-with-resources closes the writer, so the file is complete before the repository
        // reads it.
        try (Writer w = new FileWriter(file)) {
            w.write(text);
        }
    }

    @Test
    public void readsTogglesFromFeaturesProperties() {
        // A toggle absent from the file reads as inactive, just like one set to false.
        assertTrue(DefaultFeatureFactory.isFeatureActive("toggleOn"));
        assertFalse(DefaultFeatureFactory.isFeatureActive("toggleOff"));
        assertFalse(DefaultFeatureFactory.isFeatureActive("noSuchToggle"));
    }

    @Test
    public void reloadableFileSeesChangesAndStatesAreWrittenBack() throws Exception {
        File file = folder.newFile("toggles.properties");
        write(file, "a=false\n");
        // With 0 as the second argument the repository rereads the file once it changes, as the
        // checks below show. A key that is not in the file gives a null state.
        FileBasedStateRepository repository = new FileBasedStateRepository(file, 0);
        assertFalse(repository.getFeatureState(feature("a")).isEnabled());
        assertNull(repository.getFeatureState(feature("b")));

        write(file, "a=true\n");
        // Moving the modification time 2000 ms ahead makes the rewrite detectable even when both
        // writes fall within one timestamp tick.
        file.setLastModified(file.lastModified() + 2000);
        assertTrue(repository.getFeatureState(feature("a")).isEnabled());

        // setFeatureState writes b into the same file. A new repository reading the file
        // afterwards sees b enabled and keeps a true.
        repository.setFeatureState(new FeatureState(feature("b"), true));
        FileBasedStateRepository reread = new FileBasedStateRepository(file);
        assertTrue(reread.getFeatureState(feature("b")).isEnabled());
        assertEquals(true, reread.getFeatureState(feature("a")).isEnabled());
    }
}
