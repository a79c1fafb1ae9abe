package media.photo.editor.tool.splashexit.model;

/**
 * A promoted app shown as a banner: store link and banner image URL.
 */
public class CategoryAppList {
    private String appUrl, appBanner;

    public CategoryAppList(String appUrl, String appBanner) {
        this.appUrl = appUrl;
        this.appBanner = appBanner;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getAppBanner() {
        return appBanner;
    }
}
