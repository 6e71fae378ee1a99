/*
 * Shows a short toast for connection-state events named by the intent's "key" extra. The plain
 * close, error-close, reconnecting and reconnect-failed events only show a message. Reconnection
 * success, the two "_login" close events and "reconnectionFailed_open" also call
 * LocalBroadcastUtil.unregisterReceiver. Unrecognised keys are ignored.
 */
package cn.veltelio.shipping.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.veltelio.shipping.R;

/**
 * 广播接受者 重连的下线 广播的登录的下线 退出后的消息重连
 *
 */
public class ChatBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("key");
        // A missing "key" extra yields null, and a switch on a null String throws
        // NullPointerException, so every sender must set it.
        switch (action) {
            case "connectionClosed":
                Toast.makeText(context, context.getString(R.string.connectionClosed), Toast.LENGTH_SHORT).show();
                break;
            case "connectionClosedOnError":
                Toast.makeText(context, context.getString(R.string.connectionClosedOnError), Toast.LENGTH_SHORT).show();
                break;
            case "reconnectingIn":
                Toast.makeText(context, context.getString(R.string.reconnectingIn), Toast.LENGTH_SHORT).show();
                break;
            case "reconnectionSuccessful":
                Toast.makeText(context, context.getString(R.string.reconnectionSuccessful), Toast.LENGTH_SHORT).show();
                // Success is the only plain reconnect outcome that unregisters; a plain
                // "reconnectionFailed" leaves registration as it is.
                LocalBroadcastUtil.unregisterReceiver();
                break;
            case "reconnectionFailed":
                Toast.makeText(context, context.getString(R.string.reconnectionFailed), Toast.LENGTH_SHORT).show();
                break;

            //退出登录的下线
            case "connectionClosed_login":
                // The "_login" cases reuse the same message strings as their plain counterparts;
                // the unregister call is the only difference.
                Toast.makeText(context, context.getString(R.string.connectionClosed), Toast.LENGTH_SHORT).show();
                LocalBroadcastUtil.unregisterReceiver();
                break;
            case "connectionClosedOnError_login":
                Toast.makeText(context, context.getString(R.string.connectionClosedOnError), Toast.LENGTH_SHORT).show();
                LocalBroadcastUtil.unregisterReceiver();
                break;
            case "reconnectionFailed_open":
                // Shows the same text as "reconnectionFailed" but, unlike it, also unregisters.
                Toast.makeText(context, context.getString(R.string.reconnectionFailed), Toast.LENGTH_SHORT).show();
                LocalBroadcastUtil.unregisterReceiver();
                break;

            default:
                break;
        }
    }

}
