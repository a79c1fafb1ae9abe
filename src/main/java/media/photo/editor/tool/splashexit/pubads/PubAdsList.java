package media.photo.editor.tool.splashexit.pubads;

/**
 * A house ad: name, link opened on tap, and image URL.
 */
public class PubAdsList {
    private String adName, adLink, adImage;

    public PubAdsList(String adName, String adLink, String adImage) {
        this.adName = adName;
        this.adLink = adLink;
        this.adImage = adImage;
    }

    public String getAdName() {
        return adName;
    }

    public String getAdLink() {
        return adLink;
    }

    public String getAdImage() {
        return adImage;
    }
}
