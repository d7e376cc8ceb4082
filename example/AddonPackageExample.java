/*
 * Builds a toolbox package in a new temporary folder, then opens it again through the read-only
 * view and prints what it holds. Two small text files are written first so there is real content
 * to pack. The writable AddonPackage then gets its properties, the two files, a license and a
 * one-entry revision history. The reader runs inside try-with-resources, and all printing happens
 * before it closes.
 */
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import com.mathworks.mladdonpackaging.AddonLicense;
import com.mathworks.mladdonpackaging.AddonPackage;
import com.mathworks.mladdonpackaging.AddonProperties;
import com.mathworks.mladdonpackaging.AddonRevision;
import com.mathworks.mladdonpackaging.AddonRevisionHistory;
import com.mathworks.mladdonpackaging.AddonType;
import com.mathworks.mladdonpackaging.CloseableAddonPackageReadOnly;

/**
 * Example: makes a toolbox package in a temporary folder, fills it, then reads it back through the
 * read-only view. Run it with the README's command, which loads the native library's stand-in.
 */
public class AddonPackageExample {
    public static void main(String[] args) throws Exception {
        // The folder gets a unique name that starts with the given prefix, inside the system
        // temporary directory.
        Path folder = Files.createTempDirectory("addon-example");
        Path script = Files.writeString(folder.resolve("hello.m"), "disp('hello')\n");
        Path readme = Files.writeString(folder.resolve("readme.txt"), "A small toolbox.\n");
        // The package file does not exist yet; createPackage makes it at this path.
        String packagePath = folder.resolve("example.pkg").toString();

        AddonProperties properties = new AddonProperties();
        properties.setName("Example Toolbox");
        properties.setType(AddonType.TOOLBOX);
        properties.setVersion("1.0");
        AddonPackage addon = new AddonPackage(packagePath);
        // This call creates the package file, so it has to come before the calls below that change
        // that file.
        addon.createPackage(properties);
        // The two lists pair up by index: the first source file is stored as code/hello.m and the
        // second as doc/readme.txt, so both lists must be the same length.
        addon.addFiles(new ArrayList<String>(Arrays.asList(script.toString(), readme.toString())),
                new ArrayList<String>(Arrays.asList("code/hello.m", "doc/readme.txt")));
        addon.setLicense(new AddonLicense("BSD", "Use it freely."));
        AddonRevisionHistory history = new AddonRevisionHistory();
        // Stamps the revision with the current time; the loop below prints it through
        // getDateAsString.
        history.addRevision(new AddonRevision(new Date(), "1.0", "First release"));
        addon.setRevisionHistory(history);

        // The reader is closed at the end of this block, and once closed it can no longer read the
        // license, so every print happens inside the block.
        try (CloseableAddonPackageReadOnly reader = new CloseableAddonPackageReadOnly(packagePath)) {
            AddonProperties read = reader.getProperties();
            System.out.println("name:     " + read.getName());
            System.out.println("type:     " + read.getType());
            System.out.println("version:  " + read.getVersion());
            System.out.println("files:    " + reader.getFileList());
            // Prints true, because the license set above has non-empty text.
            System.out.println("license:  " + reader.hasLicense());
            for (AddonRevision revision : reader.getRevisionHistory().getRevisionHistory()) {
                System.out.println("revision: " + revision.getDateAsString() + " " + revision.getVersion()
                        + " " + revision.getDescription());
            }
        }
    }
}
