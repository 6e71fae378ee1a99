// Stand-in for the SAF library (cn.salesuite.saf), written from this project's callers.
package cn.salesuite.saf.http.rest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.io.IOException;

public class RestUtil {

    /**
     * Parses a JSON text into an object of the given class; malformed JSON is an IOException.
     */
    public static <T> T parseAs(Class<T> clazz, String json) throws IOException {
        try {
            return JSON.parseObject(json, clazz);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
