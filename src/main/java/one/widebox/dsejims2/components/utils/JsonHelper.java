package one.widebox.dsejims2.components.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON conversion over Gson. Dates are written and read as yyyy-MM-dd, the form the server takes.
 */
public class JsonHelper {

    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
