package eltabex.tms.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson 转换：对象转 JSON 串，JSON 数组转列表
 */
public class GsonTools {

    public static String createGsonString(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * Each element of a JSON array as a cls; null when the text is not a JSON array (for example
     * "" or "\"\"").
     */
    public static <T> List<T> changeGsonToList(String gsonString, Class<T> cls) {
        // Gson's JsonParser turns "" into JsonNull rather than throwing, so empty text ends up in
        // the null return below.
        JsonElement element = new JsonParser().parse(gsonString);
        if (!element.isJsonArray()) {
            return null;
        }
        Gson gson = new Gson();
        List<T> list = new ArrayList<>();
        for (JsonElement item : element.getAsJsonArray()) {
            // Each element is read with the concrete cls. Reading the whole array as List<T> would
            // lose T to erasure and yield maps instead.
            list.add(gson.fromJson(item, cls));
        }
        return list;
    }
}
