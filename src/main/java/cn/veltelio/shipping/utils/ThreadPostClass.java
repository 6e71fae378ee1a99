/*
 * Gives the same reply shape as the GET runnable, but builds an HttpConnectUtil from the URL and
 * pairs and calls getData, so the request is a form-encoded POST. A server answer of 400 or more
 * arrives as its body text, while a network failure arrives as exception text. Both come under
 * "value".
 */
package cn.veltelio.shipping.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 在子线程中 POST 表单，结果以 Message 发回 handler：Bundle 中 "value" 为响应内容。
 * A failed request sends the exception text as the value.
 */
public class ThreadPostClass implements Runnable {

    private String url;
    private Handler handler;
    private List<? extends NameValuePair> params;

    public ThreadPostClass(String url, Handler handler, List<? extends NameValuePair> params) {
        this.url = url;
        this.handler = handler;
        this.params = params;
    }

    @Override
    public void run() {
        String value;
        try {
            value = new HttpConnectUtil(url, params).getData();
        } catch (Exception e) {
            value = e.toString();
        }
        Message msg = handler.obtainMessage();
        Bundle data = new Bundle();
        data.putString("value", value);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
