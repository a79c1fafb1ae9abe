/*
 * Converts each element of an ads reply's "data" array into a PubAdsList from its "name", "link"
 * and "image" strings. A missing field becomes "". PubNative uses it only when the reply's
 * "status" is true.
 */
package media.photo.editor.tool.splashexit.pubads;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Parses the "data" array of the ads list into house ads.
 */
public class NativeListJSONParser {

    public ArrayList<PubAdsList> SetAppListPropertiesFromJSONArray(JSONArray jArray) throws JSONException {
        ArrayList<PubAdsList> list = new ArrayList<>();
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject o = jArray.getJSONObject(i);
            list.add(new PubAdsList(o.optString("name"), o.optString("link"), o.optString("image")));
        }
        return list;
    }
}
