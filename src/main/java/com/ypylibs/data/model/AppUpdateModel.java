/*
 * Holds the back end's newest version code and download link, and compares them with the installed
 * version code.
 */
package com.ypylibs.data.model;

/** The latest version of the app that the back end knows, against the installed one. */
public class AppUpdateModel {

    private final String packageName;
    private final int versionCode;
    private final String linkApp;
    private int installedVersionCode;

    public AppUpdateModel(String packageName, int versionCode, String linkApp) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.linkApp = linkApp;
    }

    public String getLinkApp() {
        return linkApp;
    }

    public void setInstalledVersionCode(int installedVersionCode) {
        this.installedVersionCode = installedVersionCode;
    }

    /**
     * An update is due only for the same package and a higher code: 12 against an installed 11 is
     * true, 12 against 12 is false. Until setInstalledVersionCode is called, the installed code is
     * 0.
     */
    public boolean isNeedUpdateApp(String packageName) {
        return this.packageName.equals(packageName) && versionCode > installedVersionCode;
    }
}
