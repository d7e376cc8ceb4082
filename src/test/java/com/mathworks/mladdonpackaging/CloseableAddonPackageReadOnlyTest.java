/*
 * Tests the read-only view of a package that the setup builds with the writable AddonPackage. That
 * package holds the full properties, one file, a license and one revision. The tests check four
 * things: reads return that content, with unset parts empty; every change is refused; the package
 * is unchanged afterwards; and after close only the properties read earlier remain.
 */
package com.mathworks.mladdonpackaging;

import static com.mathworks.mladdonpackaging.AddonPackageTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;

/**
 * The read-only view of an existing package, through the native library's stand-in.
 */
public class CloseableAddonPackageReadOnlyTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String path;

    @Before
    public void createPackage() throws Exception {
        // Kept as a String because the reader's constructor takes a path string.
        path = new File(folder.getRoot(), "tools.pkg").getPath();
        AddonPackage addon = new AddonPackage(path);
        addon.createPackage(AddonPackageTest.properties());
        File script = folder.newFile("run.m");
        Files.writeString(script.toPath(), "run()");
        // The file is stored as code/run.m, and the tests below expect that name.
        addon.addFiles(list(script.getPath()), list("code/run.m"));
        addon.setLicense(new AddonLicense("BSD", "Use freely."));
        AddonRevisionHistory history = new AddonRevisionHistory();
        history.addRevision(new AddonRevision("2026-01-02", "1.0", "First"));
        addon.setRevisionHistory(history);
    }

    @Test
    public void readsWhatThePackageHolds() {
        try (CloseableAddonPackageReadOnly reader = new CloseableAddonPackageReadOnly(path)) {
            assertEquals("Signal Tools", reader.getProperties().getName());
            assertEquals(AddonType.TOOLBOX, reader.getProperties().getType());
            assertEquals(list("code/run.m"), reader.getFileList());
            assertTrue(reader.hasLicense());
            assertEquals("1.0", reader.getRevisionHistory().getRevisionHistory().get(0).getVersion());
            // Parts the setup never set come back empty rather than null: no path entries, an icon
            // of width -1, and no apps, examples or dependencies.
            assertEquals(list(), reader.getConfiguration().getMatlabPaths());
            assertEquals(-1, reader.getScreenShot().getIconWidth());
            assertEquals(0, reader.getAppInstallList().getAppInstalls().size());
            assertEquals(0, reader.getExamples().getExamples().size());
            assertEquals(0, reader.getSystemRequirements().getDependencies().size());
        }
    }

    @Test
    public void refusesEveryChange() {
        try (CloseableAddonPackageReadOnly reader = new CloseableAddonPackageReadOnly(path)) {
            // One call for each change method of the view, including extracting, creating and
            // setting the screenshot.
            ThrowingRunnable[] changes = {
                () -> reader.createPackage(AddonPackageTest.properties()),
                () -> reader.setLicense(new AddonLicense("MIT", "text")),
                () -> reader.addFiles(list(path), list("copy.pkg")),
                () -> reader.addFolders(list(folder.getRoot().getPath())),
                () -> reader.addInstructionSets(list(path)),
                () -> reader.extractAllFiles(folder.getRoot().getPath()),
                () -> reader.setConfiguration(new AddonConfiguration()),
                () -> reader.setScreenshot(path),
                () -> reader.setAppInstallList(new AddonAppInstallList()),
                () -> reader.setRevisionHistory(new AddonRevisionHistory()),
                () -> reader.setExamples(new AddonExamples()),
                () -> reader.setSystemRequirements(new AddonSystemRequirements("")),
            };
            for (ThrowingRunnable change : changes) {
                // Each change must fail with an I/O exception.
                assertThrows(AddonPackageIOException.class, change);
            }
        }
        // Opens the same file for writing after the reader is closed; the file list, license and
        // one revision must match the setup, which shows the refused calls left the package
        // unchanged.
        AddonPackage addon = new AddonPackage(path);
        assertEquals(list("code/run.m"), addon.getFileList());
        assertEquals("BSD", addon.getLicense().getType());
        assertEquals(1, addon.getRevisionHistory().getRevisionHistory().size());
    }

    @Test
    public void afterCloseOnlyCachedValuesRemain() {
        CloseableAddonPackageReadOnly reader = new CloseableAddonPackageReadOnly(path);
        AddonProperties properties = reader.getProperties();
        reader.close();
        // AddonProperties does not override equals, so this passes only if the very object read
        // before close is returned.
        assertEquals(properties, reader.getProperties());
        // The license was never read before close, so reading it now fails.
        assertThrows(AddonPackageIOException.class, reader::getLicense);
    }

    @Test
    public void missingOrForeignFileIsRefused() throws Exception {
        String missing = new File(folder.getRoot(), "missing.pkg").getPath();
        // A path with no file gives the not-found exception.
        assertThrows(AddonPackageNotFoundException.class, () -> new CloseableAddonPackageReadOnly(missing));
        String foreign = folder.newFile("notes.txt").getPath();
        // The file exists but is a plain text file rather than a package, so opening it fails with
        // an I/O exception instead.
        assertThrows(AddonPackageIOException.class, () -> new CloseableAddonPackageReadOnly(foreign));
    }
}
