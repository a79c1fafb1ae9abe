/*
 * Looks up a view by id under the given view through findViewById.
 */
package media.photo.editor.tool.splashexit.view;

import android.view.View;

public class ViewFindUtils {

    public static View find(View view, int id) {
        return view.findViewById(id);
    }
}
