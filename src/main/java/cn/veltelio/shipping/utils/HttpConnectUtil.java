/*
 * Sends form POSTs and plain GETs over HttpURLConnection and returns each answer as a UTF-8
 * string. An instance holds one URL and its name/value pairs. getData encodes the pairs into a
 * body, writes it with a fixed length, and passes the connection to read; the static get uses the
 * same read. Both callers disconnect in finally, so each connection serves exactly one answer.
 */
package cn.veltelio.shipping.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 以表单方式 POST 请求并返回响应内容
 */
public class HttpConnectUtil {

    private String url;
    private List<? extends NameValuePair> params;

    public HttpConnectUtil(String url, List<? extends NameValuePair> params) {
        this.url = url;
        this.params = params;
    }

    /**
     * Posts the pairs as application/x-www-form-urlencoded (UTF-8) and returns the body of the
     * answer. Runs on the caller's thread, so it must not be called on the main thread.
     */
    public String getData() throws IOException {
        // Pairs are joined as name=value with '&' between them. A null value leaves just "name=",
        // and null params give an empty body. Example: [(a,"x y"),(b,null)] becomes "a=x+y&b=".
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (NameValuePair pair : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
                if (pair.getValue() != null) {
                    form.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                }
            }
        }
        // The length comes from the encoded bytes, not from the string, so the fixed length
        // matches what is written even for multi-byte characters.
        byte[] body = form.toString().getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // This must be set before getOutputStream. It makes the connection send a
            // Content-Length and stream the body instead of buffering it.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            return read(conn);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * GET the url and return the body of the answer.
     */
    static String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            return read(conn);
        } finally {
            conn.disconnect();
        }
    }

    private static String read(HttpURLConnection conn) throws IOException {
        // Codes of 400 and up are read from the error stream, so a server error body comes back as
        // text rather than as an IOException. getErrorStream can return null, and the null check
        // then turns that into an empty string.
        InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
        }
        return bytes.toString("UTF-8");
    }
}
