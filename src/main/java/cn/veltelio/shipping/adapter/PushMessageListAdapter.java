/*
 * Renders each ChatMsg as HTML inside a WebView row of adapter_push_msg. On every bind the
 * WebView's settings are reapplied, touches on it are consumed, and the message data is loaded as
 * HTML text. Errors are logged rather than thrown, and the row view is always returned. The
 * ViewHolder is cached on the row's tag, so only new rows are inflated and injected.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.domain.ChatMsg;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;

import java.util.List;

/**
 * 消息推送
 */
public class PushMessageListAdapter extends SAFAdapter<ChatMsg> {
    private Context mContext;
    private LayoutInflater mInflater;
    private PushMessageListAdapter.ViewHolder holder;

    public PushMessageListAdapter(Context context, List<ChatMsg> list) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        try {
            if (null != convertView) {
                // Recycled rows reuse the holder from the tag; its WebView keeps the settings and
                // listener from earlier binds until they are set again below.
                this.holder = (PushMessageListAdapter.ViewHolder) convertView.getTag();
            } else {
                convertView = this.mInflater.inflate(R.layout.adapter_push_msg, (ViewGroup) null);
                this.holder = new PushMessageListAdapter.ViewHolder(convertView);
                convertView.setTag(this.holder);
            }
            ChatMsg chatMsg = (ChatMsg) mList.get(position);
            if (chatMsg != null) {
                //webview配置
                WebSettings webSettings = holder.webView.getSettings();
                webSettings.setJavaScriptEnabled(true);// 设置是否支持脚本
                webSettings.setBlockNetworkImage(false);//显示网络图片
                webSettings.setUseWideViewPort(true);//设置WebView是否使用预览模式加载界面。
                webSettings.setLoadWithOverviewMode(true);//设置WebView是否以概览模式加载页面，即缩小内容以适应屏幕宽度。
                webSettings.setAllowFileAccess(true);//设置WebView是否可以访问文件。
                webSettings.setSupportMultipleWindows(true);//设置WebView是否支持多窗口。如果设置为true，主程序要实现onCreateWindow
                webSettings.setDomStorageEnabled(true);//webview的DOM Storage存储API是否可用。
                webSettings.setDefaultFontSize(30);//设置默认字体大小。

                // setMixedContentMode exists only from API 21 onward, hence the version check;
                // from that level mixed content is blocked unless this mode is set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0以后默认不支持混用
                    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }

                // 屏蔽所有触摸事件
                holder.webView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;

                    }
                });
                //内容赋值
                holder.webView.loadDataWithBaseURL(null, chatMsg.getChatMessage().data.toString(), "text/html", "UTF-8", null);
            }
        } catch (Exception e2) {
            // Logged under a fixed tag; the row is still returned after a failed bind.
            Log.e("OPPOPushRecevier", e2.toString());
        }
        return convertView;
    }

    class ViewHolder {
        /**
         * 消息内容
         */
        @InjectView
        WebView webView;

        /**
         * 消息时间
         */
        @InjectView
        TextView pushDate;

        public ViewHolder(View convertView) {
            Injector.injectInto(this, convertView);
        }

    }
}
