/*
 * Tests each job of AddonPackage against a real package file. Before every test, a package named
 * tools.pkg is created with the full set of properties inside a fresh temporary folder. Each test
 * then writes through the package and reads the value back through the same object. The list and
 * properties helpers are static so the read-only view's test can reuse them.
 */
package com.mathworks.mladdonpackaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each job of AddonPackage on a real package file, through the native library's stand-in.
 */
public class AddonPackageTest {
    /**
     * JUnit makes a new folder before each test and deletes it afterwards, so no test sees another
     * test's package.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AddonPackage addon;

    /**
     * Returns a mutable ArrayList, because the package and configuration methods take ArrayList
     * rather than List.
     */
    static ArrayList<String> list(String... values) {
        return new ArrayList<String>(Arrays.asList(values));
    }

    /**
     * Sets every property except the creating release and the last update date, which the test
     * below expects the package itself to fill in.
     */
    static AddonProperties properties() {
        AddonProperties properties = new AddonProperties();
        properties.setName("Signal Tools");
        properties.setType(AddonType.TOOLBOX);
        properties.setVersion("2.1");
        properties.setDescription("Filters");
        properties.setSummary("Filter kit");
        properties.setAuthorName("Ada");
        properties.setAuthorContact("ada@example.com");
        properties.setAuthorOrganization("Lab");
        properties.setGuid("1234-abcd");
        return properties;
    }

    /**
     * Creates any missing parent folders first, so nested names such as data/set/values.csv can be
     * written.
     */
    private Path file(String name, String text) throws Exception {
        Path path = folder.getRoot().toPath().resolve(name);
        Files.createDirectories(path.getParent());
        return Files.writeString(path, text);
    }

    @Before
    public void createPackage() throws Exception {
        // Uses the File constructor; the read-only test uses the String path form instead.
        addon = new AddonPackage(new File(folder.getRoot(), "tools.pkg"));
        addon.createPackage(properties());
    }

    @Test
    public void createdPackageGivesEveryPropertyBack() {
        AddonProperties read = addon.getProperties();
        assertEquals("Signal Tools", read.getName());
        assertEquals(AddonType.TOOLBOX, read.getType());
        assertEquals("2.1", read.getVersion());
        assertEquals("Filters", read.getDescription());
        assertEquals("Filter kit", read.getSummary());
        assertEquals("Ada", read.getAuthorName());
        assertEquals("ada@example.com", read.getAuthorContact());
        assertEquals("Lab", read.getAuthorOrganization());
        assertEquals("1234-abcd", read.getGuid());
        assertNotNull(read.getCreateByMATLABRelease());
        // LocalDate.toString gives yyyy-MM-dd, which is the format the package is expected to
        // record for today.
        assertEquals(LocalDate.now().toString(), read.getLastUpdateDate());
    }

    @Test
    public void licenseIsKeptAndEmptyTextIsNoLicense() {
        assertFalse(addon.hasLicense());
        addon.setLicense(new AddonLicense("BSD", "Use freely."));
        assertEquals("BSD", addon.getLicense().getType());
        assertEquals("Use freely.", addon.getLicense().getText());
        assertTrue(addon.hasLicense());
        // The license is replaced, and because its text is empty the package counts as having no
        // license again.
        addon.setLicense(new AddonLicense("BSD", ""));
        assertFalse(addon.hasLicense());
    }

    @Test
    public void filesAndFoldersAreListedAndExtracted() throws Exception {
        Path script = file("src/run.m", "run()");
        file("data/set/values.csv", "1,2");
        addon.addFiles(list(script.toString()), list("code/run.m"));
        // Adds the whole data folder; its own name is kept, so its file is listed as
        // data/set/values.csv.
        addon.addFolders(list(folder.getRoot().toPath().resolve("data").toString()));
        // The listed file is code/run.m, its in-package name, not the source path src/run.m; the
        // added file comes before the folder's file.
        assertEquals(list("code/run.m", "data/set/values.csv"), addon.getFileList());

        Path out = folder.newFolder("out").toPath();
        // Recreates each listed path under out, and the file contents are then compared with what
        // was written.
        addon.extractAllFiles(out.toString());
        assertEquals("run()", Files.readString(out.resolve("code/run.m")));
        assertEquals("1,2", Files.readString(out.resolve("data/set/values.csv")));
    }

    @Test
    public void filesListsOfUnequalLengthAreRefusedAndAddNothing() throws Exception {
        Path script = file("run.m", "run()");
        // Two sources and only one target are refused with a validation error.
        assertThrows(AddonPackageValidationException.class,
                () -> addon.addFiles(list(script.toString(), script.toString()), list("run.m")));
        // Nothing is added, so the length check happens before any file is copied.
        assertEquals(0, addon.getFileList().size());
    }

    @Test
    public void configurationIsKept() {
        AddonConfiguration configuration = new AddonConfiguration();
        configuration.setMatlabPaths(list("code", "code/util"));
        configuration.setJavaClassPaths(list("lib/a.jar"));
        configuration.setInfoXMLPath("info.xml");
        configuration.setGettingStartedDocPath("doc/start.mlx");
        configuration.setInstallMapPath("install.map");
        addon.setConfiguration(configuration);

        AddonConfiguration read = addon.getConfiguration();
        assertEquals(list("code", "code/util"), read.getMatlabPaths());
        assertEquals(list("lib/a.jar"), read.getJavaClassPaths());
        assertEquals("info.xml", read.getInfoXMLPath());
        assertEquals("doc/start.mlx", read.getGettingStartedDocPath());
        assertEquals("install.map", read.getInstallMapPath());
    }

    @Test
    public void screenshotIsAnIconAndEmptyWhenNone() throws Exception {
        // With no screenshot the package still returns an icon, and that icon's width is -1.
        assertEquals(-1, addon.getScreenShot().getIconWidth());
        File image = folder.newFile("shot.png");
        // Writes a real 8 by 6 PNG, so the width and height read back show which image is stored.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", image);
        addon.setScreenshot(image.getPath());
        assertEquals(8, addon.getScreenShot().getIconWidth());
        assertEquals(6, addon.getScreenShot().getIconHeight());
    }

    @Test
    public void instructionSetsRequireAdditionalSoftware() throws Exception {
        assertFalse(addon.requiresAdditionalSoftware());
        // Adding one instruction set file is enough to make the package require additional
        // software.
        addon.addInstructionSets(list(file("driver.xml", "<installer/>").toString()));
        assertTrue(addon.requiresAdditionalSoftware());
    }

    @Test
    public void appInstallListIsKeptInOrder() {
        AddonAppInstallList apps = new AddonAppInstallList();
        apps.addAppInstall(new AddonAppInstall("Viewer", "g-1", "apps/viewer.mlapp", true));
        // The second app is not installed by default, which checks that the false flag is kept and
        // the order is preserved.
        apps.addAppInstall(new AddonAppInstall("Editor", "g-2", "apps/editor.mlapp", false));
        addon.setAppInstallList(apps);

        List<AddonAppInstall> read = addon.getAppInstallList().getAppInstalls();
        assertEquals(2, read.size());
        assertEquals("Viewer", read.get(0).getName());
        assertEquals("g-1", read.get(0).getGuid());
        assertEquals("apps/viewer.mlapp", read.get(0).getRelativePath());
        assertTrue(read.get(0).getInstallByDefault());
        assertFalse(read.get(1).getInstallByDefault());
    }

    @Test
    public void revisionHistoryIsKept() {
        AddonRevisionHistory history = new AddonRevisionHistory();
        history.addRevision(new AddonRevision("2026-01-02", "1.0", "First"));
        history.addRevision(new AddonRevision("2026-03-04", "1.1", "Fixes"));
        // The revision's text is not a date: it is stored, but reads back with a null date while
        // its version is still kept.
        history.addRevision(new AddonRevision("not a date", "1.2", "Undated"));
        addon.setRevisionHistory(history);

        List<AddonRevision> read = addon.getRevisionHistory().getRevisionHistory();
        assertEquals(3, read.size());
        assertEquals("2026-01-02", read.get(0).getDateAsString());
        assertEquals("1.0", read.get(0).getVersion());
        assertEquals("First", read.get(0).getDescription());
        assertEquals("2026-03-04", read.get(1).getDateAsString());
        assertNull(read.get(2).getDateAsString());
        assertEquals("1.2", read.get(2).getVersion());
    }

    @Test
    public void examplesAreKept() {
        // A new package returns an empty examples list rather than null.
        assertEquals(0, addon.getExamples().getExamples().size());
        AddonExamples examples = new AddonExamples();
        examples.addExample("Filtering", "doc/filtering.m", "thumb.png", "doc/filtering.html", list("plot.png"));
        addon.setExamples(examples);

        Example read = addon.getExamples().getExamples().get(0);
        assertEquals("Filtering", read.getExampleName());
        assertEquals("doc/filtering.html", read.getMainFileName());
        assertEquals(list("plot.png"), read.getImageFileNameList());
    }

    @Test
    public void systemRequirementsVerifyOnlyWhileSignedAndUnchanged() {
        AddonSystemRequirements requirements = new AddonSystemRequirements("");
        requirements.addDependency(new SystemDependency("compiler", "9.1", "cc"));
        addon.setSystemRequirements(requirements);
        assertEquals("compiler", addon.getSystemRequirements().getDependencies().get(0).getName());
        // The requirements have not been signed yet, so verification fails.
        assertFalse(addon.verifySystemRequirements());

        // Signs the requirements as they stand now; verification passes until they change.
        addon.signSystemRequirements();
        assertTrue(addon.verifySystemRequirements());

        requirements.addDependency(new SystemDependency("runtime", "2", "rt"));
        // The same object now holds a second dependency and is stored again, so it no longer
        // matches what was signed and verification fails.
        addon.setSystemRequirements(requirements);
        assertFalse(addon.verifySystemRequirements());
    }

    @Test
    public void missingPackageIsNotFound() {
        // No file is created for this package, so reading its properties throws the not-found
        // exception.
        AddonPackage missing = new AddonPackage(new File(folder.getRoot(), "missing.pkg"));
        assertThrows(AddonPackageNotFoundException.class, missing::getProperties);
    }
}
