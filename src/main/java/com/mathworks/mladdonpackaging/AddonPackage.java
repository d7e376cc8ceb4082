package com.mathworks.mladdonpackaging;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * This class defines methods to interact with a MATLAB add-on package file.
 */
public class AddonPackage {
    protected String filename;
    /**
     * Shared by all instances so the native library is loaded at most once per class loader, not
     * once per package object.
     */
    protected static Boolean libraryLoaded = false;

    /**
     * Constructor
     * @param filename full pathname to the package
     */
    public AddonPackage(String filename) {
        this.filename = filename;
        // Every public method ends in a native call, so the library must be loaded before the
        // constructor returns.
        loadLibrary();
    }

    /**
     * Constructor
     * @param file full pathname to the package
     */
    public AddonPackage(File file) {
        this.filename = file.getPath();
        loadLibrary();
    }

    /**
     * Load needed Libraries
     */
    private void loadLibrary() {
        // The flag is set only after loadLibrary returns. If loading throws, the next construction
        // tries again.
        if (!libraryLoaded) {
            System.loadLibrary("mladdon_packaging_jni");
            libraryLoaded = true;
        }
    }

    /**
     * Assert file exists
     * @throws AddonPackageNotFoundException
     */
    protected void assertExists() throws AddonPackageNotFoundException {
        // Only checks that the path exists. It does not check that it is a readable package; the
        // native call reports that.
        File file = new File(filename);
        if (!file.exists()) {
            throw new AddonPackageNotFoundException(filename + " does not exist");
        }
    }

    /**
     * This method creates an empty package archive file using the details provided.
     * @param properties  (required) Properties (applies to all packages)
     * @throws AddonPackageIOException
     */
    public void createPackage(AddonProperties properties) throws AddonPackageIOException {
        // No assertExists here, because this method makes the file. Every other operation expects
        // it to exist already.
        Map<String, Object> map = new HashMap<String, Object>();

        // construct map from Addon properties
        map.put("name",                properties.getName());
        // A null type throws NullPointerException here, before the try, so it reaches the caller
        // unwrapped.
        map.put("type",                properties.getType().toString());
        map.put("version",             properties.getVersion());
        map.put("description",         properties.getDescription());
        map.put("summary",             properties.getSummary());
        map.put("authorName",          properties.getAuthorName());
        map.put("authorContact",       properties.getAuthorContact());
        map.put("authorOrganization",  properties.getAuthorOrganization());
        map.put("guid",                properties.getGuid());

        // create artifact
        try {
            // Any failure from the native side is rethrown as AddonPackageIOException with the
            // original as its cause.
            createAddon(filename, map);
        } catch (Exception e) {
            throw new AddonPackageIOException(e);
        }
    }

    /**
     * Get package properties
     * @param None
     * @return All properties for the package
     * @throws AddonPackageIOException, AddonPackageNotFoundException
     */
    public AddonProperties getProperties() throws AddonPackageIOException, AddonPackageNotFoundException {
        assertExists();

        AddonProperties properties = new AddonProperties();
        Map<String, String> map = null;

        try {
            // Keys the native map lacks leave the matching property null.
            map = getAddonProperties(filename);

            properties.setName(map.get("name"));
            // The type arrives as text and is converted back, mirroring the toString used in
            // createPackage.
            properties.setType(AddonType.fromString(map.get("type")));
            properties.setVersion(map.get("version"));
            properties.setDescription(map.get("description"));
            properties.setSummary(map.get("summary"));
            properties.setAuthorName(map.get("authorName"));
            properties.setAuthorContact(map.get("authorContact"));
            properties.setAuthorOrganization(map.get("authorOrganization"));
            properties.setGuid(map.get("guid"));
            // These last two keys are read but never written by createPackage, so only the native
            // side supplies them.
            properties.setCreateByMATLABRelease(map.get("createdByMATLABRelease"));
            properties.setLastUpdateDate(map.get("lastUpdateDate"));

            return properties;
        } catch (Exception e) {
            // This also catches cast or conversion failures on the values above, not only native
            // errors.
            throw new AddonPackageIOException(e);
        }
    }

    /**
     * Set addon license
     * @param license   (required)  Type and License string details
     * @return No value returned.
     * @throws AddonPackageIOException, AddonPackageNotFoundException
     */
    public void setLicense(AddonLicense license) throws AddonPackageIOException, AddonPackageNotFoundException {
        assertExists();
        Map<String, Object> map = new HashMap<String, Object>();

        // construct map from artifact properties
        map.put("type", license.getType());
        // The key names must match those read back in getLicense.
        map.put("text", license.getText());

        // set license
        try {
            setAddonLicense(filename, map);
        } catch (Exception e) {
            throw new AddonPackageIOException(e);
        }
    }

    /**
     * Get addon license
     * @param  None
     * @return AddonLicense type and text string details
     * @throws AddonPackageIOException, AddonPackageNotFoundException
     */
    public AddonLicense getLicense() throws AddonPackageIOException, AddonPackageNotFoundException {
        assertExists();
        Map<String, String> map = null;

        // get license
        try {
            map = getAddonLicense(filename);
            // Missing keys give a null type or text rather than an exception.
            return new AddonLicense(map.get("type"), map.get("text"));
        } catch (Exception e) {
            throw new AddonPackageIOException(e);
        }
    }

    /**
     * Does the package have a license
     * @param  None
     * @return boolean if package has a license
     * @throws AddonPackageIOException, AddonPackageNotFoundException
     */
    public boolean hasLicense() throws AddonPackageIOException, AddonPackageNotFoundException {
        assertExists();
        AddonLicense license = null;
        
        // Failures from getLicense, including its own AddonPackageIOException, come out wrapped in
        // a further AddonPackageIOException.
        try {
            license = getLicense();
        } catch (Exception e) {
            throw new AddonPackageIOException(e);
        }
        
        // An empty license text counts as no license, whatever the type says.
        if (license.getText().isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Add files to the package
     * @param fullNames           (required)  List of full path to files
     *        relativeNames       (required)  Corresponding list of relative path to full file names
     * @return No value returned.
     * @throws AddonPackageIOException, AddonPackageNotFoundException, AddonPackageValidationException
     */
    public void addFiles(ArrayList<String> fullNames, ArrayList<String> relativeNames) throws AddonPackageIOException, AddonPackageNotFoundException, AddonPackageValidationException {
        assertExists();

        // The two lists pair by index, so the lengths must agree before anything is written. For
        // example, 3 full names with 2 relative names is rejected.
        if (fullNames.size() != relativeNames.size()) {
            throw new AddonPackageValidationException("fullName list and relativeName list not equal in length");
        }

        try {
            addAddonFiles(filename, fullNames, relativeNames);
        } catch (Exception e) {
            throw new AddonPackageIOException(e);
        }
    }

    /**
     * Add folders to the package
     * @param folders           (required)  List of full path to directories
     * @return No value returned.
     * @throws AddonPackageIOException, AddonPackageNotFoundException
     */
    public void addFolders(ArrayList<String> folders) throws AddonPackageIOException, AddonPackageNotFoundException {
        assertExists();

        try {
            addAddonFolders(filename, folders);
        } catch (Exception e) {
            throw new AddonPackageIOException(e);
        }
    }


    /**
     * Extract all files from package to a destination
     * @param destination           (required)  Full path extract files to.
     * @return No value returned.
     * @throws AddonPackageIOException, AddonPackageNotFoundException
     */
    public void extractAllFiles(String destination) throws AddonPackageIOException, AddonPackageNotFoundException {
        assertExists();
        try {
            extractAllAddonFiles(filename, destination);
        } catch (Exception e) {
            throw new AddonPackageIOException(e);
        }
    }

    /**
     * Set the configuration details for the package
     * @param configuration    (required)   Paths details for package Configuration
     * @return No value returned.
     * @throws AddonPackageIOException, AddonPackageNotFoundException
     */
    public void setConfiguration(AddonConfiguration configuration) throws AddonPackageIOException, AddonPackageNotFoundException {
        assertExists();

        try {
            // Arguments are positional and must stay in the order of the native signature.
            setAddonConfiguration(filename, configuration.getMatlabPaths(),
                    configuration.getJavaClassPaths(),
                    configuration.getInfoXMLPath(),
                    configuration.getGettingStartedDocPath(),
                    configuration.getInstallMapPath());
        } catch (Exception e) {
            throw new AddonPackageIOException(e);
        }
    }


    /**
     * Get the configuration details for the package
     * @param      None
     * @return     Configuration paths details for the package
     * @throws AddonPackageIOException, AddonPackageNotFoundException
     */
    public AddonConfiguration getConfiguration() throws AddonPackageIOException, AddonPackageNotFoundException {
        assertExists();
        AddonConfiguration configuration = new AddonConfiguration();
        Map<String, Object> map = null;

        try {
            map = getAddonConfiguration(filename);
        } catch (Exception e) {
            throw new AddonPackageIOException(e);
        }

        // Only keys present in the map are copied. Absent ones leave the AddonConfiguration
        // defaults untouched.
        if (map.containsKey("matlabPaths")) {
            configuration.setMatlabPaths((ArrayList<String>)map.get("matlabPaths"));
        }

        if (map.containsKey("javaClassPaths")) {
            configuration.setJavaClassPaths((ArrayList<String>)map.get("javaClassPaths"));
        }

        if (map.containsKey("infoXMLPath")) {
            configuration.setInfoXMLPath((String)map.get("infoXMLPath"));
        }

        if (map.containsKey("gettingStartedDocPath")) {
            configuration.setGettingStartedDocPath((String)map.get("gettingStartedDocPath"));
        }

        if (map.containsKey("installMapPath")) {
            configuration.setInstallMapPath((String)map.get("installMapPath"));
        }

        return configuration;
    }


    /**
     * Add Screenshot to the package
     * @param screenshotPath      (required)  path to screenshot
     * @return No value returned.
     * @throws AddonPackageIOException, AddonPackageNotFoundException
     */
    public void setScreenshot(String screenshotPath) throws AddonPackageIOException, AddonPackageNotFoundException {
        assertExists();

        try {
            addScreenshot(filename, screenshotPath);
        } catch (Exception e) {
            throw new AddonPackageIOException(e);
        }
    }

    /**
     * Get Screenshot from the package
     * @param              None
     * @return ImageIcon   Screenshot
     * @throws AddonPackageIOException, AddonPackageNotFoundException
     */
    public ImageIcon getScreenShot() throws AddonPackageIOException, AddonPackageNotFoundException {
        assertExists();
        // Returned as is when the package holds no screenshot bytes.
        ImageIcon icon = new ImageIcon();
        byte[] byteArray = null;

        try {
            byteArray = getAddonScreenshot(filename);
            // A zero-length array means no screenshot, which is not treated as an error.
            if (0 < byteArray.length) {
                BufferedImage iconImp = ImageIO.read(new ByteArrayInputStream(byteArray));
                icon = new ImageIcon(iconImp);
            }
        } catch (Exception e) {
            throw new AddonPackageIOException(e);
        }

        return icon;
    }


    /**
     * Add instruction sets to the package
     * @param files                 (required)  list of full path to instruction sets
     * @return No value returned.
     * @throws AddonPackageIOException, AddonPackageNotFoundException
     */
    public void addInstructionSets(ArrayList<String> files) throws AddonPackageIOException, AddonPackageNotFoundException {
        assertExists();

        try {
            addInstructionSetFiles(filename, files);
        } catch (Exception e) {
            throw new AddonPackageIOException(e);
        }
    }

    /**
     * Set the App Installation list on the package
     * @param appInstallList      (required) list of apps to install
     * @return No value returned.
     * @throws AddonPackageIOException, AddonPackageNotFoundException
     */
    public void setAppInstallList(AddonAppInstallList appInstallList) throws AddonPackageIOException, AddonPackageNotFoundException {
        assertExists();

        ArrayList<AddonAppInstall> mlappList = appInstallList.getAppInstalls();
        // Sized to the app count. Each app becomes one string-to-string map.
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>(mlappList.size());

        for(AddonAppInstall mlapp: mlappList){
            HashMap<String, String> map = new HashMap<String, String>();

            // construct map from artifact properties
            map.put("name",             mlapp.getName());
            map.put("guid",             mlapp.getGuid());
            map.put("relativePath",     mlapp.getRelativePath());
            // The flag is stored as text because the native side only takes string values.
            // getAppInstallList decodes it.
            map.put("installByDefault", mlapp.getInstallByDefault() ? "true" : "false");

            list.add(map);
        }

        try {
            setAddonAppInstallList(filename, list);
        } catch (Exception e) {
            throw new AddonPackageIOException(e);
        }
    }

    /**
     * Get the App Installation list on the package
     * @param             None
     * @return AddonAppInstallList  list of apps to install
     * @throws AddonPackageIOException, AddonPackageNotFoundException
     */
    public AddonAppInstallList getAppInstallList() throws AddonPackageIOException, AddonPackageNotFoundException {
        assertExists();
        AddonAppInstallList appInstallList = new AddonAppInstallList();
        ArrayList<HashMap<String, String>> array = null;

        try {
            array = getAddonAppInstallList(filename);
        } catch (Exception e) {
            throw new AddonPackageIOException(e);
        }

        // A null result from the native side is treated as an empty list.
        if(null != array){
            for(HashMap<String, String> map: array){
                appInstallList.addAppInstall(new AddonAppInstall(map.get("name"),
                        map.get("guid"),
                        map.get("relativePath"),
                        map.get("installByDefault").equals("true")));
            }
        }

        return appInstallList;
    }

    /**
     * Set the Revision History on the package
     * @param revisionHistory      (required) revision history
     * @return No value returned.
     * @throws AddonPackageIOException, AddonPackageNotFoundException
     */
    public void setRevisionHistory(AddonRevisionHistory revisionHistory) throws AddonPackageIOException, AddonPackageNotFoundException {
        assertExists();

        ArrayList<AddonRevision> revHist = revisionHistory.getRevisionHistory();
        ArrayList<HashMap<String, String>> array = new ArrayList<HashMap<String, String>>(revHist.size());

        for(AddonRevision revision: revHist){
            HashMap<String, String> map = new HashMap<String, String>();

            // construct map from artifact properties
            map.put("date",                revision.getDateAsString());
            map.put("version",             revision.getVersion());
            map.put("description",         revision.getDescription());

            array.add(map);
        }

        try {
            setAddonRevisionHistory(filename, array);
        } catch (Exception e) {
            throw new AddonPackageIOException(e);
        }
    }

    /**
     * Get the Revision History on the package
     * @param             None
     * @return AddonRevisionHistory  revision history of the package
     * @throws AddonPackageIOException, AddonPackageNotFoundException
     */
    public AddonRevisionHistory getRevisionHistory() throws AddonPackageIOException, AddonPackageNotFoundException {
        assertExists();
        AddonRevisionHistory revisionHistory= new AddonRevisionHistory();
        ArrayList<HashMap<String, String>> array = null;

        try {
            array = getAddonRevisionHistory(filename);
        } catch (Exception e) {
            throw new AddonPackageIOException(e);
        }

        // A null result from the native side gives an empty history.
        if(null != array){
            for(HashMap<String, String> map: array){
                // Dates that do not parse become null revision dates rather than errors.
                revisionHistory.addRevision(new AddonRevision(map.get("date"),
                        map.get("version"),
                        map.get("description")));
            }
        }

        return revisionHistory;
    }


    /**
     * Set the examples on the package
     * @param examples      (required) list of examples
     * @return No value returned.
     * @throws AddonPackageIOException, AddonPackageNotFoundException
     */
    public void setExamples(AddonExamples examples) throws AddonPackageIOException, AddonPackageNotFoundException {
        assertExists();

        try {
            // Examples travel to the native side as one XML string.
            setAddonExamples(filename, examples.createXMLString());
        } catch (Exception e) {
            throw new AddonPackageIOException(e);
        }
    }


    /**
     * Get the documented examples in the package
     * @param         None
     * @return        Examples populated from the package's examples XML
     * @throws AddonPackageIOException, AddonPackageNotFoundException
     */
    public AddonExamples getExamples() throws AddonPackageIOException, AddonPackageNotFoundException {
        assertExists();
        String examplesXML = null;

        try {
            examplesXML = getAddonExamples(filename);
        } catch (Exception e) {
            throw new AddonPackageIOException(e);
        }

        AddonExamples examples = new AddonExamples();
        // Parsing happens outside the try, so its failures are not wrapped in
        // AddonPackageIOException.
        examples.populateFromXMLString(examplesXML);
        return examples;
    }


    /**
     * Set the system requirements on the package
     * @param sysReqs      (required) system requirements details
     * @return No value returned.
     * @throws AddonPackageIOException, AddonPackageNotFoundException
     */
    public void setSystemRequirements(AddonSystemRequirements sysReqs) throws AddonPackageIOException, AddonPackageNotFoundException {
        assertExists();

        try {
            setAddonSystemRequirements(filename, sysReqs.createXMLString());
        } catch (Exception e) {
            throw new AddonPackageIOException(e);
        }
    }


    /**
     * Get system requirements on the package
     * @param         None
     * @return        System Requirements
     * @throws AddonPackageIOException, AddonPackageNotFoundException
     */
    public AddonSystemRequirements getSystemRequirements() throws AddonPackageIOException, AddonPackageNotFoundException {
        assertExists();
        String  sysReqsXML = null;
        
        try {
            sysReqsXML = getAddonSystemRequirements(filename);
        } catch (Exception e) {
            throw new AddonPackageIOException(e);
        }
        // Built from the raw XML outside the try, so construction errors reach the caller
        // unwrapped.
        return new AddonSystemRequirements(sysReqsXML);
    }

    /**
     * Get file list on the package
     * @param         None
     * @return        List of files in the package (relative path)
     * @throws AddonPackageIOException, AddonPackageNotFoundException
     */
    public ArrayList<String> getFileList() throws AddonPackageIOException, AddonPackageNotFoundException {
        
        assertExists();
        ArrayList<String> files;
        
        try {
            files = getAddonFileList(filename);
        } catch (Exception e) {
            throw new AddonPackageIOException(e);
        }
        
        // The returned list comes straight from the native call.
        return files;
    }


    /**
     * Verify system requirements
     * @param         None
     * @return        True if system meets the requirements
     * @throws AddonPackageIOException, AddonPackageNotFoundException
     */
    public boolean verifySystemRequirements() throws AddonPackageIOException, AddonPackageNotFoundException {
        boolean sysReqsMet= false;
        
        assertExists();     
        try {
            // The answer comes entirely from the native library. The initial false is never
            // returned on failure, because that path throws.
            sysReqsMet = verifyAddonSystemRequirements(filename);
        } catch (Exception e) {
            throw new AddonPackageIOException(e);
        }
        return sysReqsMet;
    }

    /**
     * Sign system requirements
     * @param         None
     * @return        No value returned.
     * @throws AddonPackageIOException, AddonPackageNotFoundException
     */
    public void signSystemRequirements() throws AddonPackageIOException, AddonPackageNotFoundException {
        assertExists();
        try {
            signAddonSystemRequirements(filename);
        } catch (Exception e) {
            throw new AddonPackageIOException(e);
        }
    }

    /**
     * Requires additional software
     * @param         None
     * @return        True if addon requires additional software
     * @throws AddonPackageIOException, AddonPackageNotFoundException
     */
    public boolean requiresAdditionalSoftware() throws AddonPackageIOException, AddonPackageNotFoundException {
        
        boolean installRequired = false;
        
        assertExists();
        try {
            // This calls the private native overload that takes the filename, not this method
            // itself.
            installRequired = requiresAdditionalSoftware(filename);
        } catch (Exception e) {
            throw new AddonPackageIOException(e);
        }
        
        return installRequired;
    }


    // JNI METHODS
    // These method names/signatures shouldn't be changed because they are bound by name
    // to the native library mladdon_packaging_jni.
    private native void createAddon(String filename, Map<String, Object>  map) throws Exception;

    private native void setAddonLicense(String filename, Map<String, Object>  map) throws Exception;

    private native void setAddonConfiguration(String filename, ArrayList<String>  matlabPaths,
            ArrayList<String> classPaths, String infoXMLPath, String getstartedPath, String installMapPath) throws Exception;

    private native void addAddonFiles(String filename, ArrayList<String>  fullNames,
            ArrayList<String> relativeNames) throws Exception;

    private native void addAddonFolders(String filename, ArrayList<String>  folders) throws Exception;

    private native void extractAllAddonFiles(String filename, String destination) throws Exception;

    private native void addScreenshot(String filename, String path) throws Exception;

    private native void addInstructionSetFiles(String filename, ArrayList<String>  files) throws Exception;

    private native void setAddonAppInstallList(String filename, ArrayList<HashMap<String, String>> mlappList) throws Exception;

    private native void setAddonRevisionHistory(String filename, ArrayList<HashMap<String, String>> revHistory) throws Exception;

    private native void setAddonExamples(String filename, String examplesXMLString) throws Exception;

    private native void setAddonSystemRequirements(String filename, String sysReqsXMLString) throws Exception;

    private native Map<String, String> getAddonProperties(String filename) throws Exception;

    private native Map<String, String> getAddonLicense(String filename) throws Exception;

    private native Map<String, Object> getAddonConfiguration(String filename) throws Exception;

    private native byte[] getAddonScreenshot(String filename) throws Exception;

    @SuppressWarnings("rawtypes")
    private native ArrayList<HashMap<String, String>> getAddonAppInstallList(String filename) throws Exception;

    @SuppressWarnings("rawtypes")
    private native ArrayList<HashMap<String, String>> getAddonRevisionHistory(String filename) throws Exception;

    private native ArrayList<String> getAddonFileList(String filename) throws Exception;

    private native String getAddonExamples(String filename) throws Exception;

    private native String getAddonSystemRequirements(String filename) throws Exception;

    private native boolean requiresAdditionalSoftware(String filename) throws Exception;

    private native boolean verifyAddonSystemRequirements(String filename) throws Exception;

    private native void signAddonSystemRequirements(String filename) throws Exception;
}
