package media.photo.editor.tool.splashexit.model;

/**
 * A promo category: its name (which names its apps file on the server) and its image URL.
 */
public class ServerCategory {
    private String serverCategoryName, serverCategoryImage;

    public ServerCategory(String serverCategoryName, String serverCategoryImage) {
        this.serverCategoryName = serverCategoryName;
        this.serverCategoryImage = serverCategoryImage;
    }

    public String getServerCategoryName() {
        return serverCategoryName;
    }

    public String getServerCategoryImage() {
        return serverCategoryImage;
    }
}
