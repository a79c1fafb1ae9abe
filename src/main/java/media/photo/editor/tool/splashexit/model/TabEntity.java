/*
 * Wraps a fixed title for the com.flyco.tablayout tab bar, which reads it through getTabTitle.
 */
package media.photo.editor.tool.splashexit.model;

import com.flyco.tablayout.listener.CustomTabEntity;

public class TabEntity implements CustomTabEntity {
    private String title;

    public TabEntity(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }
}
