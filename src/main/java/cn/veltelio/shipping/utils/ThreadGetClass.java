/*
 * Runs HttpConnectUtil.get on a worker thread and always posts exactly one message to the handler.
 * The message holds either the response body or the exception's toString under "value", so a
 * receiver cannot tell an error from a body by the key alone.
 */
package cn.veltelio.shipping.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 在子线程中 GET 请求，结果以 Message 发回 handler：Bundle 中 "value" 为响应内容。
 * A failed request sends the exception text as the value.
 */
public class ThreadGetClass implements Runnable {

    private String url;
    private Handler handler;

    public ThreadGetClass(String url, Handler handler) {
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void run() {
        String value;
        try {
            value = HttpConnectUtil.get(url);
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
