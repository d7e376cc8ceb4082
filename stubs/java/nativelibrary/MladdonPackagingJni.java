/*
 * Stand-in for the native library mladdon_packaging_jni, which cannot be had here. The JNI glue in
 * stubs/mladdon_packaging_jni.c hands each native method of AddonPackage and
 * CloseableAddonPackageReadOnly on to the static method of the same name in this class; whatever
 * it throws reaches the caller as that native method's exception. The build compiles this class
 * into the test classpath only, never into the library's jar.
 *
 * A package is a zip archive: the files it carries under files/ by relative name, its instruction
 * sets under instructionSets/, and its metadata under metadata/ (java.util.Properties text, the
 * examples and system requirements XML as given, the screenshot's bytes).
 */
package nativelibrary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class MladdonPackagingJni {
    private static final String FILES = "files/";
    private static final String INSTRUCTION_SETS = "instructionSets/";
    private static final String PROPERTIES = "metadata/properties";
    private static final String LICENSE = "metadata/license";
    private static final String CONFIGURATION = "metadata/configuration";
    private static final String APP_INSTALL_LIST = "metadata/appInstallList";
    private static final String REVISION_HISTORY = "metadata/revisionHistory";
    private static final String EXAMPLES = "metadata/examples.xml";
    private static final String SYSTEM_REQUIREMENTS = "metadata/systemRequirements.xml";
    private static final String SIGNATURE = "metadata/systemRequirements.sha256";
    private static final String SCREENSHOT = "metadata/screenshot";
    /** Recorded as the creating release, since no release exists here. */
    private static final String RELEASE = "mladdon_packaging_jni stand-in";

    private static final Map<Long, Map<String, byte[]>> OPEN = new ConcurrentHashMap<>();
    private static final AtomicLong LAST_HANDLE = new AtomicLong();

    private MladdonPackagingJni() {
    }

    /** A change to the entries of a package. */
    private interface Change {
        void apply(Map<String, byte[]> entries) throws Exception;
    }

    // --- AddonPackage: writes ---

    public static void createAddon(String filename, Map<String, Object> map) throws IOException {
        Properties properties = new Properties();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            put(properties, entry.getKey(), entry.getValue());
        }
        properties.setProperty("createdByMATLABRelease", RELEASE);
        Map<String, byte[]> entries = new LinkedHashMap<>();
        store(entries, PROPERTIES, properties);
        write(filename, entries);
    }

    public static void setAddonLicense(String filename, Map<String, Object> map) throws Exception {
        Properties license = new Properties();
        put(license, "type", map.get("type"));
        put(license, "text", map.get("text"));
        update(filename, entries -> store(entries, LICENSE, license));
    }

    public static void setAddonConfiguration(String filename, ArrayList<String> matlabPaths, ArrayList<String> classPaths,
            String infoXMLPath, String getstartedPath, String installMapPath) throws Exception {
        Properties configuration = new Properties();
        putStrings(configuration, "matlabPaths", matlabPaths);
        putStrings(configuration, "javaClassPaths", classPaths);
        put(configuration, "infoXMLPath", infoXMLPath);
        put(configuration, "gettingStartedDocPath", getstartedPath);
        put(configuration, "installMapPath", installMapPath);
        update(filename, entries -> store(entries, CONFIGURATION, configuration));
    }

    public static void addAddonFiles(String filename, ArrayList<String> fullNames, ArrayList<String> relativeNames) throws Exception {
        update(filename, entries -> {
            for (int i = 0; i < fullNames.size(); i++) {
                entries.put(FILES + relativeNames.get(i).replace(File.separatorChar, '/'), Files.readAllBytes(Paths.get(fullNames.get(i))));
            }
        });
    }

    public static void addAddonFolders(String filename, ArrayList<String> folders) throws Exception {
        update(filename, entries -> {
            for (String folder : folders) {
                Path root = Paths.get(folder);
                List<Path> files;
                try (Stream<Path> walk = Files.walk(root)) {
                    files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
                }
                for (Path file : files) {
                    String relativeName = root.getFileName().resolve(root.relativize(file)).toString();
                    entries.put(FILES + relativeName.replace(File.separatorChar, '/'), Files.readAllBytes(file));
                }
            }
        });
    }

    public static void addScreenshot(String filename, String path) throws Exception {
        byte[] image = Files.readAllBytes(Paths.get(path));
        update(filename, entries -> entries.put(SCREENSHOT, image));
    }

    public static void addInstructionSetFiles(String filename, ArrayList<String> files) throws Exception {
        update(filename, entries -> {
            for (String file : files) {
                Path path = Paths.get(file);
                entries.put(INSTRUCTION_SETS + path.getFileName(), Files.readAllBytes(path));
            }
        });
    }

    public static void setAddonAppInstallList(String filename, ArrayList<HashMap<String, String>> mlappList) throws Exception {
        update(filename, entries -> store(entries, APP_INSTALL_LIST, fromList(mlappList)));
    }

    public static void setAddonRevisionHistory(String filename, ArrayList<HashMap<String, String>> revHistory) throws Exception {
        update(filename, entries -> store(entries, REVISION_HISTORY, fromList(revHistory)));
    }

    public static void setAddonExamples(String filename, String examplesXMLString) throws Exception {
        byte[] text = examplesXMLString.getBytes(StandardCharsets.UTF_8);
        update(filename, entries -> entries.put(EXAMPLES, text));
    }

    public static void setAddonSystemRequirements(String filename, String sysReqsXMLString) throws Exception {
        byte[] text = sysReqsXMLString.getBytes(StandardCharsets.UTF_8);
        update(filename, entries -> entries.put(SYSTEM_REQUIREMENTS, text));
    }

    public static void signAddonSystemRequirements(String filename) throws Exception {
        update(filename, entries -> entries.put(SIGNATURE, systemRequirementsDigest(entries)));
    }

    public static void extractAllAddonFiles(String filename, String destination) throws IOException {
        for (Map.Entry<String, byte[]> entry : read(filename).entrySet()) {
            if (entry.getKey().startsWith(FILES)) {
                Path target = Paths.get(destination, entry.getKey().substring(FILES.length()));
                Files.createDirectories(target.getParent());
                Files.write(target, entry.getValue());
            }
        }
    }

    // --- AddonPackage: reads by file name ---

    public static Map<String, String> getAddonProperties(String filename) throws IOException {
        return properties(read(filename));
    }

    public static Map<String, String> getAddonLicense(String filename) throws IOException {
        return license(read(filename));
    }

    public static Map<String, Object> getAddonConfiguration(String filename) throws IOException {
        return configuration(read(filename));
    }

    public static byte[] getAddonScreenshot(String filename) throws IOException {
        return read(filename).getOrDefault(SCREENSHOT, new byte[0]);
    }

    public static ArrayList<HashMap<String, String>> getAddonAppInstallList(String filename) throws IOException {
        return toList(load(read(filename), APP_INSTALL_LIST));
    }

    public static ArrayList<HashMap<String, String>> getAddonRevisionHistory(String filename) throws IOException {
        return toList(load(read(filename), REVISION_HISTORY));
    }

    public static ArrayList<String> getAddonFileList(String filename) throws IOException {
        return fileList(read(filename));
    }

    public static String getAddonExamples(String filename) throws IOException {
        return text(read(filename), EXAMPLES);
    }

    public static String getAddonSystemRequirements(String filename) throws IOException {
        return text(read(filename), SYSTEM_REQUIREMENTS);
    }

    public static boolean requiresAdditionalSoftware(String filename) throws IOException {
        return read(filename).keySet().stream().anyMatch(name -> name.startsWith(INSTRUCTION_SETS));
    }

    public static boolean verifyAddonSystemRequirements(String filename) throws Exception {
        Map<String, byte[]> entries = read(filename);
        return Arrays.equals(entries.get(SIGNATURE), systemRequirementsDigest(entries));
    }

    // --- CloseableAddonPackageReadOnly: reads by handle ---

    public static long openPackageForRead(String filename) throws IOException {
        Map<String, byte[]> entries = read(filename);
        long handle = LAST_HANDLE.incrementAndGet();
        OPEN.put(handle, entries);
        return handle;
    }

    public static void closePackage(long packagePointer) throws IOException {
        if (OPEN.remove(packagePointer) == null) {
            throw new IOException("No package is open under handle " + packagePointer);
        }
    }

    public static Map<String, String> getAddonPropertiesFromPointer(long packagePointer) throws IOException {
        return properties(opened(packagePointer));
    }

    public static Map<String, String> getAddonLicenseFromPointer(long packagePointer) throws IOException {
        return license(opened(packagePointer));
    }

    public static Map<String, Object> getAddonConfigurationFromPointer(long packagePointer) throws IOException {
        return configuration(opened(packagePointer));
    }

    public static byte[] getAddonScreenshotFromPointer(long packagePointer) throws IOException {
        return opened(packagePointer).getOrDefault(SCREENSHOT, new byte[0]);
    }

    public static ArrayList<HashMap<String, String>> getAddonAppInstallListFromPointer(long packagePointer) throws IOException {
        return toList(load(opened(packagePointer), APP_INSTALL_LIST));
    }

    public static ArrayList<HashMap<String, String>> getAddonRevisionHistoryFromPointer(long packagePointer) throws IOException {
        return toList(load(opened(packagePointer), REVISION_HISTORY));
    }

    public static ArrayList<String> getAddonFileListFromPointer(long packagePointer) throws IOException {
        return fileList(opened(packagePointer));
    }

    public static String getAddonExamplesFromPointer(long packagePointer) throws IOException {
        return text(opened(packagePointer), EXAMPLES);
    }

    public static String getAddonSystemRequirementsFromPointer(long packagePointer) throws IOException {
        return text(opened(packagePointer), SYSTEM_REQUIREMENTS);
    }

    // --- the package file ---

    private static Map<String, byte[]> opened(long packagePointer) throws IOException {
        Map<String, byte[]> entries = OPEN.get(packagePointer);
        if (entries == null) {
            throw new IOException("No package is open under handle " + packagePointer);
        }
        return entries;
    }

    private static Map<String, byte[]> read(String filename) throws IOException {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(filename))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                entries.put(entry.getName(), zip.readAllBytes());
            }
        }
        if (!entries.containsKey(PROPERTIES)) {
            throw new IOException(filename + " is not an add-on package");
        }
        return entries;
    }

    /** Writes the whole package, renewing the date of its last update. */
    private static void write(String filename, Map<String, byte[]> entries) throws IOException {
        Properties properties = load(entries, PROPERTIES);
        properties.setProperty("lastUpdateDate", LocalDate.now().toString());
        store(entries, PROPERTIES, properties);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(filename))) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue());
            }
        }
    }

    private static void update(String filename, Change change) throws Exception {
        Map<String, byte[]> entries = read(filename);
        change.apply(entries);
        write(filename, entries);
    }

    private static Map<String, String> properties(Map<String, byte[]> entries) throws IOException {
        Properties properties = load(entries, PROPERTIES);
        Map<String, String> map = new HashMap<>();
        for (String key : properties.stringPropertyNames()) {
            map.put(key, properties.getProperty(key));
        }
        return map;
    }

    private static Map<String, String> license(Map<String, byte[]> entries) throws IOException {
        Properties license = load(entries, LICENSE);
        Map<String, String> map = new HashMap<>();
        map.put("type", license.getProperty("type", ""));
        map.put("text", license.getProperty("text", ""));
        return map;
    }

    private static Map<String, Object> configuration(Map<String, byte[]> entries) throws IOException {
        Properties configuration = load(entries, CONFIGURATION);
        Map<String, Object> map = new HashMap<>();
        for (String list : new String[] {"matlabPaths", "javaClassPaths"}) {
            if (configuration.containsKey(list + ".count")) {
                map.put(list, getStrings(configuration, list));
            }
        }
        for (String path : new String[] {"infoXMLPath", "gettingStartedDocPath", "installMapPath"}) {
            if (configuration.containsKey(path)) {
                map.put(path, configuration.getProperty(path));
            }
        }
        return map;
    }

    private static ArrayList<String> fileList(Map<String, byte[]> entries) {
        ArrayList<String> files = new ArrayList<>();
        for (String name : entries.keySet()) {
            if (name.startsWith(FILES)) {
                files.add(name.substring(FILES.length()));
            }
        }
        return files;
    }

    private static String text(Map<String, byte[]> entries, String name) {
        return new String(entries.getOrDefault(name, new byte[0]), StandardCharsets.UTF_8);
    }

    private static byte[] systemRequirementsDigest(Map<String, byte[]> entries) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(entries.getOrDefault(SYSTEM_REQUIREMENTS, new byte[0]));
    }

    // --- metadata as java.util.Properties ---

    private static Properties load(Map<String, byte[]> entries, String name) throws IOException {
        Properties properties = new Properties();
        if (entries.containsKey(name)) {
            properties.load(new ByteArrayInputStream(entries.get(name)));
        }
        return properties;
    }

    private static void store(Map<String, byte[]> entries, String name, Properties properties) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        properties.store(out, null);
        entries.put(name, out.toByteArray());
    }

    /** Null values are left out, so that they read back as absent. */
    private static void put(Properties properties, String key, Object value) {
        if (value != null) {
            properties.setProperty(key, value.toString());
        }
    }

    private static void putStrings(Properties properties, String key, List<String> values) {
        if (values != null) {
            properties.setProperty(key + ".count", String.valueOf(values.size()));
            for (int i = 0; i < values.size(); i++) {
                put(properties, key + "." + i, values.get(i));
            }
        }
    }

    private static ArrayList<String> getStrings(Properties properties, String key) {
        ArrayList<String> values = new ArrayList<>();
        int count = Integer.parseInt(properties.getProperty(key + ".count"));
        for (int i = 0; i < count; i++) {
            values.add(properties.getProperty(key + "." + i));
        }
        return values;
    }

    /** A list of maps as keys "index.key", with the list's length under "count". */
    private static Properties fromList(List<HashMap<String, String>> list) {
        Properties properties = new Properties();
        properties.setProperty("count", String.valueOf(list.size()));
        for (int i = 0; i < list.size(); i++) {
            for (Map.Entry<String, String> entry : list.get(i).entrySet()) {
                put(properties, i + "." + entry.getKey(), entry.getValue());
            }
        }
        return properties;
    }

    private static ArrayList<HashMap<String, String>> toList(Properties properties) {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        int count = Integer.parseInt(properties.getProperty("count", "0"));
        for (int i = 0; i < count; i++) {
            list.add(new HashMap<>());
        }
        for (String key : properties.stringPropertyNames()) {
            int dot = key.indexOf('.');
            if (dot > 0) {
                list.get(Integer.parseInt(key.substring(0, dot))).put(key.substring(dot + 1), properties.getProperty(key));
            }
        }
        return list;
    }
}
