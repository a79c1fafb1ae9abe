package media.photo.editor.tool.splashexit.model;

/**
 * A newly launched promoted app; it has the same fields as AppList.
 */
public class NewLaunchingAppList extends AppList {

    public NewLaunchingAppList(String appName, String appUrl, String appImage) {
        super(appName, appUrl, appImage);
    }
}
