package com.mathworks.mladdonpackaging;

/**
 * An app that the add-on installs.
 */
public class AddonAppInstall {
    private String name;
    private String guid;
    private String relativePath;
    private boolean installByDefault;

    /**
     * Constructor
     * @param name             app name
     * @param guid             app identifier
     * @param relativePath     path of the app inside the package
     * @param installByDefault whether the app is installed unless the user declines
     */
    public AddonAppInstall(String name, String guid, String relativePath, boolean installByDefault) {
        this.name = name;
        this.guid = guid;
        this.relativePath = relativePath;
        this.installByDefault = installByDefault;
    }

    /**
     * @return app name
     */
    public String getName() {
        return name;
    }

    /**
     * @return app identifier
     */
    public String getGuid() {
        return guid;
    }

    /**
     * @return path of the app inside the package
     */
    public String getRelativePath() {
        return relativePath;
    }

    /**
     * @return whether the app is installed by default
     */
    public boolean getInstallByDefault() {
        return installByDefault;
    }
}
