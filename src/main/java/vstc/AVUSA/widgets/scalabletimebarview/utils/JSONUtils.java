/*
 * Turns a JSON array string into a list of objects of one class with Gson, one element at a time.
 */
package vstc.AVUSA.widgets.scalabletimebarview.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class JSONUtils {

    /**
     * json 数组转对象列表, 不是数组时返回 null
     */
    public static <T> List<T> fromJsonArray(String json, Class<T> clazz) {
        try {
            JsonElement element = JsonParser.parseString(json);
            // A JSON object or primitive returns null, while an empty array returns an empty list.
            if (!element.isJsonArray()) {
                return null;
            }
            JsonArray array = element.getAsJsonArray();
            Gson gson = new Gson();
            List<T> list = new ArrayList<T>();
            for (JsonElement e : array) {
                list.add(gson.fromJson(e, clazz));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
