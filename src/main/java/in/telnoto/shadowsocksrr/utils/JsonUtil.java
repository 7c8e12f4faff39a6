package in.telnoto.shadowsocksrr.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String getSimpleString(Object bean) {
        return GSON.toJson(bean);
    }

    /**
     * A Class is a Type too, so this serves both single beans and lists.
     */
    public static <T> T getSimpleObject(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
