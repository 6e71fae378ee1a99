// Stand-in for the SAF library (cn.salesuite.saf), written from this project's callers.
package cn.salesuite.saf.http.rest;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small HTTP client over HttpURLConnection. Headers and the body are collected first; the
 * request is made when body() is called. Transport failures are thrown as
 * RestClient.HttpRequestException (unchecked).
 */
public class RestClient {

    private static final int CONNECT_TIMEOUT = 30 * 1000;
    private static int readTimeout = 30 * 1000;

    private final String url;
    private final String method;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private byte[] content;

    private RestClient(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public static RestClient get(String url) {
        return new RestClient(url, "GET");
    }

    public static RestClient post(String url) {
        return new RestClient(url, "POST");
    }

    /**
     * Read timeout in milliseconds for every request made after this call.
     */
    public static void setReadTimeout(int timeout) {
        readTimeout = timeout;
    }

    public RestClient header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public RestClient contentType(String contentType) {
        return header("Content-Type", contentType);
    }

    /**
     * Sends a String as it is and any other object as JSON; null sends an empty body.
     */
    public RestClient send(Object body) {
        String text = body == null ? "" : body instanceof CharSequence ? body.toString() : JSON.toJSONString(body);
        content = text.getBytes(StandardCharsets.UTF_8);
        return this;
    }

    /**
     * Sends the map as an application/x-www-form-urlencoded body (UTF-8); null values are left out.
     */
    public RestClient form(Map<?, ?> values) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(UrlBuilder.encode(String.valueOf(entry.getKey()))).append('=')
                    .append(UrlBuilder.encode(String.valueOf(entry.getValue())));
        }
        if (!headers.containsKey("Content-Type")) {
            contentType("application/x-www-form-urlencoded");
        }
        content = sb.toString().getBytes(StandardCharsets.UTF_8);
        return this;
    }

    /**
     * Makes the request and returns the response body (the error body for 4xx/5xx answers).
     */
    public String body() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(readTimeout);
            conn.setUseCaches(false);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (content != null) {
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(content.length);
                OutputStream out = conn.getOutputStream();
                out.write(content);
                out.close();
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return new String(bytes.toByteArray(), charset(conn.getContentType()));
        } catch (IOException e) {
            throw new HttpRequestException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static Charset charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(part.substring(8).trim().replace("\"", ""));
                    } catch (RuntimeException ignored) {
                        break;
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    public static class HttpRequestException extends RuntimeException {
        public HttpRequestException(IOException cause) {
            super(cause);
        }
    }
}
