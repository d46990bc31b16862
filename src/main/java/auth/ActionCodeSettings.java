/*
 * Holds the settings for an action-code link as a read-only value. A mutable
 * ActionCodeSettingsBuilder is filled field by field and then passed to the constructor, which
 * copies every field once. The getters only return what was copied, so nothing here checks a value
 * or fills in a default.
 */
package auth;

public class ActionCodeSettings {
    private final String url;
    private final String dynamicLinkDomain;
    private final String linkDomain;
    private final boolean handleCodeInApp;
    private final String androidPackageName;
    private final boolean androidInstallApp;
    private final String androidMinimumVersion;
    private final String iOSBundleId;

    /**
     * Reads the builder's public fields at this moment only, so changing the builder afterwards
     * leaves this object as it was. Builder strings left unset stay null, and builder booleans
     * left unset stay false.
     */
    public ActionCodeSettings(ActionCodeSettingsBuilder builder) {
        url = builder.url;
        dynamicLinkDomain = builder.dynamicLinkDomain;
        linkDomain = builder.linkDomain;
        handleCodeInApp = builder.handleCodeInApp;
        androidPackageName = builder.androidPackageName;
        androidInstallApp = builder.androidInstallApp;
        androidMinimumVersion = builder.androidMinimumVersion;
        iOSBundleId = builder.iOSBundleId;
    }

    public String getUrl() {
        return url;
    }

    public String getDynamicLinkDomain() {
        return dynamicLinkDomain;
    }

    public String getLinkDomain() {
        return linkDomain;
    }

    public boolean getHandleCodeInApp() {
        return handleCodeInApp;
    }

    public String getAndroidPackageName() {
        return androidPackageName;
    }

    public boolean getAndroidInstallApp() {
        return androidInstallApp;
    }

    public String getAndroidMinimumVersion() {
        return androidMinimumVersion;
    }

    public String getIOSBundleId() {
        return iOSBundleId;
    }
}
