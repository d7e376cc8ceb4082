package com.mathworks.mladdonpackaging;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Read only view of an existing .mlappinstall package.
 * 	<p>
 * The package is opened for read when the instance is created; calls to set 
 * any of the properties below will fail.
 * <p>
 * The following are the data types of each set/get method
 * <pre>
 * - {@link #setLicense 	license} is a {@link AddonLicense} object
 * - {@link #setConfiguration 	configuration} is type {@link AddonConfiguration} object
 * - {@link #setAppInstallList 	appInstallList} is a {@link AddonAppInstallList} object 
 * - {@link #setRevisionHistory revisionHistory} is a {@link AddonRevisionHistory} object
 * - {@link #setSystemRequirements systemRequirements} is a {@link AddonSystemRequirements} object
 * - {@link #getFileList fileList} is a list of strings 
 * </pre>
 * <p>
 */
public class CloseableAddonPackageReadOnly extends AddonPackage implements AutoCloseable { 
	
	/**
	 * Zero means no native package is open. Every getter passes this handle to the native calls;
	 * after close() they pass 0.
	 */
	private long packagePointer = 0;  				// This pointer will remain 0 while the file is not opened
	
	/**=== cache objects for read only ===*/
	private AddonConfiguration appConfiguration 					= null;
	private AddonExamples appExamples 								= null;
	private ArrayList<String> appFileList 							= null;
	private AddonAppInstallList appInstallList 						= null;
	private AddonLicense appLicense 								= null;
	private AddonProperties appProperties 							= null;
	private AddonRevisionHistory appRevisionHistory 				= null;
	private ImageIcon appScreenShot 								= null;
	private AddonSystemRequirements appSystemRequirements 			= null;
	
	/**
	 * Opens an existing .mlappinstall file for read
	 * @param filename of the .mlappinstall file, including absolute path
	 * @throws AddonPackageNotFoundException if the referenced file does not exist
	 * @throws AddonPackageIOException if the package cannot be opened
	 */
	public CloseableAddonPackageReadOnly(String filename) throws AddonPackageNotFoundException, AddonPackageIOException {
		// The superclass is built first so that filename is set before openForReadOnly() reads
		// this.filename.
		super(filename);
		// The package is opened during construction. If this throws, the caller gets no instance,
		// so there is nothing to close.
		openForReadOnly();
	}
	
	/**
	 * Opens an existing .mlappinstall file for read
	 * @param file {@link File}
	 * @throws AddonPackageNotFoundException if the referenced file does not exist
	 * @throws AddonPackageIOException if the package cannot be opened
	 */
	public CloseableAddonPackageReadOnly(File file) throws AddonPackageNotFoundException, AddonPackageIOException {
		super(file);
		openForReadOnly();
	}
	
	/**
	 * Opens the package for read only
	 */
	private void openForReadOnly() throws AddonPackageNotFoundException, AddonPackageIOException {
		
		// Check file exists
		assertExists();
		
		// Any failure from the native open is wrapped as AddonPackageIOException, and
		// packagePointer stays 0.
		try {
			
			// Make sure we don't open the file twice (if for some reason this was called twice in the same package)
			if(packagePointer==0)
				packagePointer = openPackageForRead( this.filename );
		
		} catch (Exception e) {
			// Rethrow any failures as an AddonPackageIOException
			throw new AddonPackageIOException(e);
		}
		
	}
		
	/**
	 * Close the package
	 * @throws AddonPackageIOException
	 */
	@Override
	public void close() throws AddonPackageIOException {
		try {
			// Make sure we don't try to close it twice (if for some reason this was called twice in the same package)
			if(packagePointer!=0) {
				// The handle is cleared only after closePackage returns. If it throws,
				// packagePointer keeps its value and close() can be retried; after a success,
				// further calls do nothing.
				closePackage( packagePointer );
				packagePointer = 0;
			}
		} catch (Exception e) {
			
			// Rethrow any failures as an AddonPackageIOException
			throw new AddonPackageIOException(e);
		}
	}
	
	/**
	 * Throws a standard exception for calling a method that sets a property on a read only instance
	 * @throws AddonPackageIOException
	 */
	private void throwCannotSetException() throws AddonPackageIOException {
		// Not allowed to call these methods while the package is open for read
		throw new AddonPackageIOException("Cannot call set on a read only class");
	}
	
	/**
	 * Not supported on a read only package; always throws.
	 * @throws AddonPackageIOException always
	 */
	@Override
	public void addFiles(ArrayList<String> filesToBeAdded, ArrayList<String> files) throws AddonPackageIOException {
		throwCannotSetException();
	}
	
	/**
	 * Not supported on a read only package; always throws.
	 * @throws AddonPackageIOException always
	 */
	@Override
	public void addFolders (ArrayList<String> potentialFolders) throws AddonPackageIOException {
		throwCannotSetException();
	}
	
	/**
	 * Not supported on a read only package; always throws.
	 * @throws AddonPackageIOException always
	 */
	@Override
	public void addInstructionSets(ArrayList<String> files) throws AddonPackageIOException {
		throwCannotSetException();
	}
	
	/**
	 * Not supported on a read only package; always throws.
	 * @throws AddonPackageIOException always
	 */
	@Override
	public void extractAllFiles(String tempFolder) throws AddonPackageIOException {		
		throwCannotSetException();
	}

	/**
	 * Not supported on a read only package; always throws.
	 * @throws AddonPackageIOException always
	 */
	@Override
	public void createPackage(AddonProperties properties) throws AddonPackageIOException {
		throwCannotSetException();
	}
	
	// GET METHODS
	
	/**
	 * Gets Addon Properties
	 * @return properties
	 * @throws AddonPackageIOException if they cannot be read
	 */
	@Override
	public AddonProperties getProperties() throws AddonPackageIOException {
		// Null means "not yet read". The value is cached on first success, so later calls, even
		// after close(), return the same object without touching the native package. A failed read
		// leaves the field null, so the next call tries again.
		if(this.appProperties==null)
			this.appProperties = retrieveProperties();
		return this.appProperties;
	}
	
	/**
	 * (Helper Method) - Should only be called one time, while caching the data
	 * @return an {@link AddonProperties} object containing the packages properties
	 * @throws AddonPackageIOException
	 */
	private AddonProperties retrieveProperties() throws AddonPackageIOException {
		
		// A key missing from the native map yields null for that property; nothing here checks for
		// it.
		AddonProperties ret = new AddonProperties();
		Map<String,String> p;
		
		try {
			p = getAddonPropertiesFromPointer( packagePointer );
			
			ret.setName( p.get("name") );
			ret.setType( AddonType.fromString( p.get("type") ) );
			ret.setVersion( p.get("version") );
			ret.setDescription( p.get("description") );
			ret.setSummary( p.get("summary") );
			ret.setAuthorName( p.get("authorName") );
			ret.setAuthorContact( p.get("authorContact") );
			ret.setAuthorOrganization( p.get("authorOrganization") );
			ret.setGuid( p.get("guid") );
			// The native map key is createdByMATLABRelease, which differs from the setter name;
			// keep the key as the native side writes it.
			ret.setCreateByMATLABRelease( p.get("createdByMATLABRelease") );
			ret.setLastUpdateDate( p.get("lastUpdateDate") );
		
		} catch (Exception e) {
			throw new AddonPackageIOException(e);
		}
		
		return ret;
	}	
	
	/**
	 * Not supported on a read only package; always throws.
	 * @throws AddonPackageIOException always
	 */
	@Override
	public void setLicense(AddonLicense newLicenseAgreement) throws AddonPackageIOException {
		throwCannotSetException();
	}
	
	/**
	 * Get the license for the add-on
	 * @return {@link AddonLicense}
	 */
	@Override
	public AddonLicense getLicense() throws AddonPackageIOException {
		// Cached like getProperties: read once, then reused for the life of the instance.
		if(this.appLicense==null)
			this.appLicense = retrieveLicense();
		return this.appLicense;
	}

	/**
	 * (Helper Method) - Should only be called once, data is being cached
	 * @return {@link AddonLicense}
	 * @throws AddonPackageIOException
	 */
	private AddonLicense retrieveLicense() throws AddonPackageIOException {
		
		AddonLicense ret = null;
		Map<String,String> configProperties;
		
		try {
			
			configProperties = getAddonLicenseFromPointer( packagePointer );
			
			// Only the "type" and "text" entries of the native map are used; any other entries are
			// ignored.
			ret = new AddonLicense(
				configProperties.get("type"), 
				configProperties.get("text")
			);
			
		} catch(Exception e) {
			throw new AddonPackageIOException(e);
		}
		
		return ret;
		
	}
	
	/**
	 * Not supported on a read only package; always throws.
	 * @throws AddonPackageIOException always
	 */
	@Override
	public void setConfiguration(AddonConfiguration configArguments) throws AddonPackageIOException {
		throwCannotSetException();
	}

	/**
	 * Gets the configuration of the package
	 * @return {@link AddonConfiguration} - a POJO in which the caller can parse
	 * @throws AddonPackageIOException
	 */
	@Override
	public AddonConfiguration getConfiguration() throws AddonPackageIOException  {
		// Cached like getProperties: read once, then reused for the life of the instance.
		if(this.appConfiguration==null)
			this.appConfiguration = retrieveConfiguration();
		return this.appConfiguration;
	}
	
	/**
	 * (Helper Method) - Should only be called once, data is being cached
	 * @return {@link AddonConfiguration} - a POJO in which the caller can parse
	 * @throws AddonPackageIOException
	 */
	private AddonConfiguration retrieveConfiguration() throws AddonPackageIOException {
		
		AddonConfiguration ret = new AddonConfiguration();
		Map<String,Object> p = null;
		
		try {
			
			p = getAddonConfigurationFromPointer( packagePointer );
			
		} catch (Exception e) {
			throw new AddonPackageIOException(e);
		}
		
		// Only keys present in the native map are copied; absent keys leave the new
		// AddonConfiguration's defaults. The casts are unchecked and run outside the try, so a
		// value of another type surfaces as ClassCastException, not AddonPackageIOException.
		if( p.containsKey("matlabPaths") )
			ret.setMatlabPaths( (ArrayList) p.get("matlabPaths") );
		
		if( p.containsKey("javaClassPaths") )
			ret.setJavaClassPaths( (ArrayList<String>) p.get("javaClassPaths") );
		
		if( p.containsKey("infoXMLPath") ) 
			ret.setInfoXMLPath( (String) p.get("infoXMLPath") );
		
		if( p.containsKey("gettingStartedDocPath") )
			ret.setGettingStartedDocPath( (String) p.get("gettingStartedDocPath") );
		
		if( p.containsKey("installMapPath") )
			ret.setInstallMapPath( (String) p.get("installMapPath") );
		
		return ret;
	}
	
	/**
	 * Not supported on a read only package; always throws.
	 * @throws AddonPackageIOException always
	 */
	@Override
	public void setScreenshot(String pathToScreenShot) throws AddonPackageIOException {
		throwCannotSetException(); 
	}

	/**
	 * @return {@link ImageIcon}
	 */
	@Override
	public ImageIcon getScreenShot() throws AddonPackageIOException {
		// An empty icon is non-null, so a package without a screenshot is also read only once.
		if(this.appScreenShot==null)
			appScreenShot = retrieveScreenShot();
		return this.appScreenShot;
	}
	
	/**
	 * (Helper Method) - This should only be called once while the package is open for read only,
	 * After reading in the image data, the image will be returned stored in an 
	 * {@link ImageIcon}; an empty icon if the package has no screenshot
	 * @throws AddonPackageIOException throws if the embedded image cannot
	 * be read from the installer
	 */
	private ImageIcon retrieveScreenShot() throws AddonPackageIOException {
		
		ImageIcon ret = new ImageIcon();
		byte[] data = null;
		
		try {
			
			data = getAddonScreenshotFromPointer( packagePointer );
			
			// A zero-length array means the package has no screenshot; the empty ImageIcon created
			// above is returned as is.
			if(data.length>0) {
				InputStream inputStream     = new ByteArrayInputStream(data);
				ret = new ImageIcon( ImageIO.read(inputStream) );
			}
		
		} catch (Exception e) {
			throw new AddonPackageIOException(e);
		}
		
		return ret;
	}
	
	/**
	 * Not supported on a read only package; always throws.
	 * @throws AddonPackageIOException always
	 */
	@Override
	public void setAppInstallList(AddonAppInstallList theAppInstallList) throws AddonPackageIOException {
		throwCannotSetException();
	}

	/**
	 * @return An {@link AddonAppInstallList} of {@link AddonAppInstall} objects
	 * @throws AddonPackageIOException
	 */
	@Override
	public AddonAppInstallList getAppInstallList() throws AddonPackageIOException {
		// Cached like getProperties: read once, then reused for the life of the instance.
		if(this.appInstallList==null)
			appInstallList = retrieveAppInstallList();
		return this.appInstallList;
	}
	
	/**
	 * (Helper Method) - This should only be called once while the package is open for read only, the data is being cached
	 * @return An {@link AddonAppInstallList} of {@link AddonAppInstall} objects
	 * @throws AddonPackageIOException
	 */
	private AddonAppInstallList retrieveAppInstallList() throws AddonPackageIOException {
		
		AddonAppInstallList ret = new AddonAppInstallList();
		ArrayList<HashMap<String,String>> p = null;
		
		try {
			p = getAddonAppInstallListFromPointer( packagePointer );
		
		} catch(Exception e) {
			throw new AddonPackageIOException(e);
		}
		
		// A null list from the native side yields an empty AddonAppInstallList, never null.
		if(p!=null) {
			
			for(HashMap<String,String> obj : p) {
				// installByDefault is true only for the exact string "true"; "TRUE" or "yes" give
				// false. Entries are added in native list order.
				ret.addAppInstall(new AddonAppInstall(obj.get("name"), obj.get("guid"), obj.get("relativePath"), obj.get("installByDefault").equals("true")));
			}
			
		}
		
		return ret;
	}

	/**
	 * Not supported on a read only package; always throws.
	 * @throws AddonPackageIOException always
	 */
	@Override
	public void setRevisionHistory(AddonRevisionHistory theRevisionHistory) throws AddonPackageIOException {
		throwCannotSetException();
	}

	/**
	 * Gets revision history of a add-on
	 * @return {@link AddonRevisionHistory}
	 * @throws AddonPackageIOException if it cannot be retrieved
	 */
	@Override
	public AddonRevisionHistory getRevisionHistory() throws AddonPackageIOException {
		// Cached like getProperties: read once, then reused for the life of the instance.
		if(this.appRevisionHistory==null)
			appRevisionHistory = retrieveRevisionHistory();
		return this.appRevisionHistory;
	}
	
	/**
	 * (Helper Method) - Should only be called once, data is being cached
	 * @return {@link AddonRevisionHistory}
	 * @throws AddonPackageIOException
	 */
	private AddonRevisionHistory retrieveRevisionHistory() throws AddonPackageIOException {
		
		AddonRevisionHistory ret = new AddonRevisionHistory();
		ArrayList<HashMap<String,String>> p = null;
		
		try {
			
			p = getAddonRevisionHistoryFromPointer( packagePointer );
			
		} catch(Exception e) {
			throw new AddonPackageIOException(e);
		}
		
		// A null list from the native side yields an empty history; revisions keep the native
		// order.
		if(p!=null) {
			
			for(HashMap<String,String> obj : p) {
				ret.addRevision( new AddonRevision(obj.get("date"), obj.get("version"), obj.get("description")));
			}
			
		}
		
		return ret; 
	}
	
	/**
	 * Not supported on a read only package; always throws.
	 * @throws AddonPackageIOException always
	 */
	@Override
	public void setExamples(AddonExamples examples) throws AddonPackageIOException {
		throwCannotSetException();
	}
	
	/**
	 * Gets the examples associated with the add-on
	 * @return {@link AddonExamples}
	 * @throws AddonPackageIOException
	 */
	@Override
	public AddonExamples getExamples() throws AddonPackageIOException {
		// Cached like getProperties: read once, then reused for the life of the instance.
		if(this.appExamples==null)
			this.appExamples = retrieveExamples();
		return appExamples;
	}
	
	/**
	 * (Helper Method) - Should only be called once, data is being cached
	 * @return {@link AddonExamples}
	 * @throws AddonPackageIOException
	 */
	private AddonExamples retrieveExamples() throws AddonPackageIOException {
		
		AddonExamples ret;
		String examples;
		
		try {
			
			examples = getAddonExamplesFromPointer( packagePointer );
			
		} catch(Exception e) {
			throw new AddonPackageIOException(e);
		}
		
		ret = new AddonExamples();
		// The XML string is handed over unchanged and parsed outside the try above.
		ret.populateFromXMLString(examples);
		
		return ret;
		
	}
	
	/**
	 * Not supported on a read only package; always throws.
	 * @throws AddonPackageIOException always
	 * @throws AddonPackageNotFoundException
	 */
	@Override
	public void setSystemRequirements(AddonSystemRequirements systemRequirements) throws AddonPackageIOException, AddonPackageNotFoundException {
		throwCannotSetException();
	}

	/**
	 * Gets the system requirements for the addon
	 * @return {@link AddonSystemRequirements}
	 * @throws AddonPackageIOException if they cannot be read from the addon
	 */
	@Override
	public AddonSystemRequirements getSystemRequirements() throws AddonPackageIOException {
		// Cached like getProperties: read once, then reused for the life of the instance.
		if(this.appSystemRequirements==null)
			this.appSystemRequirements = retrieveSystemRequirements();
		return appSystemRequirements;
	}
	
	/**
	 * (Helper Method) - Should only be called once while the package stays open
	 * @return {@link AddonSystemRequirements}
	 * @throws AddonPackageIOException
	 */
	private AddonSystemRequirements retrieveSystemRequirements() throws AddonPackageIOException {
		
		String xmlString;
		
		try {
			xmlString = getAddonSystemRequirementsFromPointer( packagePointer );
		} catch(Exception e) {
			throw new AddonPackageIOException(e);
		}
		
		// The XML string from the native side is passed unchanged to the AddonSystemRequirements
		// constructor.
		return new AddonSystemRequirements(xmlString);
	}

	/**
	 * @return list of files contained inside the package
	 * @throws AddonPackageIOException
	 */
	@Override
	public ArrayList<String> getFileList() throws AddonPackageIOException {
		
		// The same list object is returned on every call, so a caller that modifies it changes
		// what later callers see.
		if(this.appFileList==null)
			this.appFileList = retrieveFileList();
		
		return this.appFileList;
	}
	
	/**
	 * (Helper Method) - Should only be called once, data is being cached
	 * @return list of files contained inside the package
	 * @throws AddonPackageIOException
	 */
	private ArrayList<String> retrieveFileList() throws AddonPackageIOException {
		
		ArrayList<String> p;
		
		try {
			p = getAddonFileListFromPointer( packagePointer );
		} catch (Exception e) {
			throw new AddonPackageIOException(e);
		}
		
		// Returned as received from the native call, without copying.
		return p;
	}

	/* ==== native methods ==== */
	
	private native long 	openPackageForRead(String filename) throws Exception;
	/**
	 * All native calls below take the handle returned by openPackageForRead.
	 */
	private native void 	closePackage(long packagePointer) throws Exception;
	private native Map<String,String> 		getAddonPropertiesFromPointer(long packagePointer) throws Exception;
	private native Map<String,String> 		getAddonLicenseFromPointer(long packagePointer) throws Exception;
	private native Map<String,Object>  		getAddonConfigurationFromPointer(long packagePointer) throws Exception;
	private native byte[] 					getAddonScreenshotFromPointer(long packagePointer) throws Exception;
	private native ArrayList<HashMap<String,String>> 	getAddonAppInstallListFromPointer(long packagePointer) throws Exception;
	private native ArrayList<HashMap<String,String>> 	getAddonRevisionHistoryFromPointer(long packagePointer) throws Exception;
	private native ArrayList<String>        getAddonFileListFromPointer(long packagePointer) throws Exception;
	private native String                   getAddonExamplesFromPointer(long packagePointer) throws Exception;
	private native String                   getAddonSystemRequirementsFromPointer(long packagePointer) throws Exception;
	
}
