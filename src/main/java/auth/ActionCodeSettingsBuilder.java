/*
 * Gathers action-code settings in public mutable fields, which ActionCodeSettings copies when it
 * is constructed; every field starts null or false.
 */
package auth;

public class ActionCodeSettingsBuilder {
    public String url;
    public String dynamicLinkDomain;
    public String linkDomain;
    public boolean handleCodeInApp;
    public String androidPackageName;
    public boolean androidInstallApp;
    public String androidMinimumVersion;
    public String iOSBundleId;
}
