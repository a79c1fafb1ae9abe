/*
 * Immutable value holding a promoted app's name, link and icon URL, filled by the parser from the
 * "name", "link" and "icon" fields.
 */
package media.photo.editor.tool.splashexit.model;

/**
 * A promoted app: name, store link and icon URL.
 */
public class AppList {
    private String appName, appUrl, appImage;

    public AppList(String appName, String appUrl, String appImage) {
        this.appName = appName;
        this.appUrl = appUrl;
        this.appImage = appImage;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getAppImage() {
        return appImage;
    }
}
