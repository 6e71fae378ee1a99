// Stand-in for the SAF library (cn.salesuite.saf), written from this project's callers.
package cn.salesuite.saf.http.rest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Appends URL-encoded (UTF-8) query parameters to a base URL. Null values are left out.
 */
public class UrlBuilder {

    private final StringBuilder url;
    private boolean hasQuery;

    public UrlBuilder(String url) {
        this.url = new StringBuilder(url);
        this.hasQuery = url.indexOf('?') >= 0;
    }

    public UrlBuilder parameter(String name, Object value) {
        if (value == null) {
            return this;
        }
        if (hasQuery) {
            char last = url.charAt(url.length() - 1);
            if (last != '?' && last != '&') {
                url.append('&');
            }
        } else {
            url.append('?');
            hasQuery = true;
        }
        url.append(encode(name)).append('=').append(encode(String.valueOf(value)));
        return this;
    }

    public String buildUrl() {
        return url.toString();
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
