/*
 * Runs GET and file-upload POST requests on a shared cached thread pool, each through a fresh
 * HttpURLConnection. openConnection applies the timeouts and the client-wide headers, and post
 * writes its body. readResponse then reads the status, headers and body and passes them to
 * sendSuccess or sendFailure. Those two post the callback to the main looper, so the handler never
 * runs on the worker thread. Any IOException along the way is reported as a failure with status 0
 * and no headers or body.
 */
package cn.veltelio.shipping.asyncHttpClient;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * GET and multipart POST over HttpURLConnection. Requests run on a background thread; the handler
 * is called on the main thread.
 */
public class AsyncHttpClient {

    /**
     * Ten seconds, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 10 * 1000;
    private static final String LINE_END = "\r\n";
    /**
     * The pool is static, so all client instances share it; a cached pool starts a new thread
     * whenever no idle one is free.
     */
    private static final ExecutorService threadPool = Executors.newCachedThreadPool();

    /**
     * Headers are applied in insertion order; adding the same header name again replaces its
     * value.
     */
    private final Map<String, String> clientHeaderMap = new LinkedHashMap<String, String>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Sent with every request of this client.
     */
    public void addHeader(String header, String value) {
        clientHeaderMap.put(header, value);
    }

    public void get(final String url, final AsyncHttpResponseHandler responseHandler) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = openConnection(url);
                    conn.setRequestMethod("GET");
                    readResponse(conn, responseHandler);
                } catch (IOException e) {
                    // No status was read, so the failure carries statusCode 0 and null headers and
                    // body.
                    sendFailure(0, null, null, e, responseHandler);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Sends the files of params as multipart/form-data.
     */
    public void post(final String url, final RequestParams params, final AsyncHttpResponseHandler responseHandler) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // A random UUID is unlikely to occur inside the file bytes, so it can mark
                    // where each part starts and ends.
                    String boundary = UUID.randomUUID().toString();
                    List<byte[]> partHeads = new ArrayList<byte[]>();
                    List<File> files = new ArrayList<File>();
                    // The full body size is summed before connecting because fixed-length
                    // streaming needs it up front. For one 1000-byte file with a 150-byte part
                    // head, this adds 150 + 1000 + 2. The tail adds 42 (two dashes, the
                    // 36-character UUID, two dashes and CRLF), giving 1194.
                    long length = 0;
                    for (Map.Entry<String, RequestParams.FileWrapper> entry : params.fileParams.entrySet()) {
                        File file = entry.getValue().file;
                        String head = "--" + boundary + LINE_END
                                + "Content-Disposition: form-data; name=\"" + entry.getKey()
                                + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                                + "Content-Type: " + entry.getValue().contentType + LINE_END
                                + LINE_END;
                        // The head is encoded as UTF-8 and measured in bytes, so a non-ASCII file
                        // name still counts correctly.
                        byte[] headBytes = head.getBytes("UTF-8");
                        partHeads.add(headBytes);
                        files.add(file);
                        length += headBytes.length + file.length() + LINE_END.length();
                    }
                    // With no files, the body is only this closing boundary.
                    byte[] tail = ("--" + boundary + "--" + LINE_END).getBytes("UTF-8");
                    length += tail.length;

                    conn = openConnection(url);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    // The bytes written below must total exactly length, so a file that changes
                    // size between measuring and sending breaks the request.
                    conn.setFixedLengthStreamingMode(length);
                    OutputStream out = conn.getOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int i = 0; i < files.size(); i++) {
                        out.write(partHeads.get(i));
                        InputStream in = new FileInputStream(files.get(i));
                        try {
                            int len;
                            while ((len = in.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                            }
                        } finally {
                            in.close();
                        }
                        // Each part's content ends with CRLF before the next boundary line.
                        out.write(LINE_END.getBytes("UTF-8"));
                    }
                    out.write(tail);
                    // Closing the output stream finishes the body before the response is read.
                    out.close();
                    readResponse(conn, responseHandler);
                } catch (IOException e) {
                    sendFailure(0, null, null, e, responseHandler);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        for (Map.Entry<String, String> entry : clientHeaderMap.entrySet()) {
            conn.setRequestProperty(entry.getKey(), entry.getValue());
        }
        return conn;
    }

    private void readResponse(HttpURLConnection conn, AsyncHttpResponseHandler responseHandler) throws IOException {
        // Asking for the status waits for the server's reply.
        final int statusCode = conn.getResponseCode();
        List<Header> headerList = new ArrayList<Header>();
        for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
            // The status line is listed under a null key.
            if (entry.getKey() != null) {
                for (String value : entry.getValue()) {
                    headerList.add(new BasicHeader(entry.getKey(), value));
                }
            }
        }
        final Header[] headers = headerList.toArray(new Header[headerList.size()]);
        // Responses of 400 and above carry their body on the error stream. That stream may be
        // null, in which case body stays null.
        InputStream in = statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
        final byte[] body = in == null ? null : readAll(in);
        // Only 2xx counts as success; 1xx and 3xx codes that reach this point also go to
        // onFailure.
        if (statusCode >= 200 && statusCode < 300) {
            sendSuccess(statusCode, headers, body, responseHandler);
        } else {
            // The error message reads like "HTTP 404 Not Found", built from the code and the
            // server's reason phrase.
            sendFailure(statusCode, headers, body, new IOException("HTTP " + statusCode + " " + conn.getResponseMessage()), responseHandler);
        }
    }

    /**
     * Drains the stream into memory and always closes it, even when a read throws.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    /**
     * Posting to the main looper keeps every callback on the UI thread, in the order the posts
     * were made.
     */
    private void sendSuccess(final int statusCode, final Header[] headers, final byte[] body,
                             final AsyncHttpResponseHandler responseHandler) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseHandler.onSuccess(statusCode, headers, body);
            }
        });
    }

    private void sendFailure(final int statusCode, final Header[] headers, final byte[] body, final Throwable error,
                             final AsyncHttpResponseHandler responseHandler) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseHandler.onFailure(statusCode, headers, body, error);
            }
        });
    }
}
