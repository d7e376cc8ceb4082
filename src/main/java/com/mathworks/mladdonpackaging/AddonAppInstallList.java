package com.mathworks.mladdonpackaging;

import java.util.ArrayList;

/**
 * Keeps the apps to install in the order they were added.
 */
public class AddonAppInstallList {
    private ArrayList<AddonAppInstall> appInstalls;

    /**
     * Constructor of an empty list
     */
    public AddonAppInstallList() {
        appInstalls = new ArrayList<AddonAppInstall>();
    }

    /**
     * Add an app to install
     * @param appInstall app to add
     */
    public void addAppInstall(AddonAppInstall appInstall) {
        appInstalls.add(appInstall);
    }

    /**
     * Returns the live list. Changes made through it change this list.
     * @return apps in the order added
     */
    public ArrayList<AddonAppInstall> getAppInstalls() {
        return appInstalls;
    }
}
