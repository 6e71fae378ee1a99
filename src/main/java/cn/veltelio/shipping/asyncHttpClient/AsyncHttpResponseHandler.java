/*
 * Callback pair that every AsyncHttpClient request ends in, each given the raw response bytes to
 * decode.
 */
package cn.veltelio.shipping.asyncHttpClient;

import org.apache.http.Header;

/**
 * Result of an AsyncHttpClient request, delivered on the main thread. A 2xx status goes to
 * onSuccess; any other status, and a request that fails before a status arrives (statusCode 0,
 * null headers and body), go to onFailure.
 */
public abstract class AsyncHttpResponseHandler {

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    /**
     * error is either the IOException that was thrown or one built from the status line.
     */
    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
