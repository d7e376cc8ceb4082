package com.mathworks.mladdonpackaging;

import java.util.ArrayList;

/**
 * The paths that configure an installed add-on. Unset lists are empty and unset paths are "".
 */
public class AddonConfiguration {
    private ArrayList<String> matlabPaths = new ArrayList<String>();
    private ArrayList<String> javaClassPaths = new ArrayList<String>();
    private String infoXMLPath = "";
    private String gettingStartedDocPath = "";
    private String installMapPath = "";

    /**
     * Constructor of an empty configuration
     */
    public AddonConfiguration() {
    }

    /** @return folders added to the MATLAB path */
    public ArrayList<String> getMatlabPaths() {
        return matlabPaths;
    }

    /** @param matlabPaths folders added to the MATLAB path */
    public void setMatlabPaths(ArrayList<String> matlabPaths) {
        this.matlabPaths = matlabPaths;
    }

    /** @return entries added to the Java class path */
    public ArrayList<String> getJavaClassPaths() {
        return javaClassPaths;
    }

    /** @param javaClassPaths entries added to the Java class path */
    public void setJavaClassPaths(ArrayList<String> javaClassPaths) {
        this.javaClassPaths = javaClassPaths;
    }

    /** @return path of the info XML file */
    public String getInfoXMLPath() {
        return infoXMLPath;
    }

    /** @param infoXMLPath path of the info XML file */
    public void setInfoXMLPath(String infoXMLPath) {
        this.infoXMLPath = infoXMLPath;
    }

    /** @return path of the getting-started document */
    public String getGettingStartedDocPath() {
        return gettingStartedDocPath;
    }

    /** @param gettingStartedDocPath path of the getting-started document */
    public void setGettingStartedDocPath(String gettingStartedDocPath) {
        this.gettingStartedDocPath = gettingStartedDocPath;
    }

    /** @return path of the install map */
    public String getInstallMapPath() {
        return installMapPath;
    }

    /** @param installMapPath path of the install map */
    public void setInstallMapPath(String installMapPath) {
        this.installMapPath = installMapPath;
    }
}
