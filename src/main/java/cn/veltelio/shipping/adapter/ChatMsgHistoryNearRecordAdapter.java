/*
 * Renders chat history records as rows of the cell_chat layout, putting each record on the left or
 * the right side depending on whether its OwnerId equals the logged-in user's UserId. For each
 * side, a switch on MessageType makes exactly one content panel visible and fills it: text with
 * links and @ styling, a thumbnail image, a file card, a voice bubble, an order or SKU table, or
 * an embedded WebView. Image clicks open a full-screen zoom popup that shows a local copy or the
 * remote image, and downloads the remote image when no local copy exists. File clicks go through
 * FileUtil. Voice clicks go through MediaManager and share one animation state across all rows:
 * animView, res, animationRes and animationDrawable always describe the last voice bubble clicked.
 * localFileName reduces server-supplied names to a single path segment before they are joined onto
 * a local directory.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.ShippingApp;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.domain.ChatFile;
import cn.veltelio.shipping.domain.ChatSearchNearRecords;
import cn.veltelio.shipping.domain.SKUOcean;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.utils.AppUtils;
import cn.veltelio.shipping.utils.FileUtil;
import cn.veltelio.shipping.utils.GildeUtil;
import cn.veltelio.shipping.utils.MediaManager;
import cn.veltelio.shipping.utils.Util;
import cn.veltelio.shipping.widget.GifTextView;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.gloomyer.zoomimageview.ZoomImageView;

import java.io.File;
import java.util.List;

/**
 * 聊天界面，最近消息记录adapter
 *
 */

public class ChatMsgHistoryNearRecordAdapter extends SAFAdapter<ChatSearchNearRecords> {
    /**
     * Created once in the constructor from the adapter's context and reused to inflate every new
     * row.
     */
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Created on the thread that builds the adapter and handed to GifTextView.setSpanText for both
     * text sides.
     */
    private Handler handler;
    /**
     * Unboxed by the if test in getView, so it must not be null when the adapter renders a record
     * from another user.
     */
    private Boolean isGroup;

    /**
     * 点击之后播放动画
     */
    private ImageView animView;
    /**
     * Animated drawable resource (voice_left or voice_right) put on the voice icon that was
     * clicked last.
     */
    private int animationRes = 0;
    /**
     * The animation started by the most recent voice click. It is stopped only when the same
     * bubble is clicked a second time while its side's flag is set.
     */
    private AnimationDrawable animationDrawable = null;
    /**
     * 放大查看图片
     */
    private PopupWindow pwindow;
    /**
     * Zoom view inside the most recently created popup. It is replaced on every call to
     * showChatImgPopupWindos.
     */
    private ZoomImageView ziv;
    /**
     * Static voice icon to restore on animView when another clip is clicked or playback completes.
     * It is always assigned in the same click before animView becomes non-null, so a restore never
     * uses the initial 0.
     */
    private int res = 0;

    //左右语音的播放/暂停状态
    private boolean flagDoubleCickLeft = false;
    /**
     * One flag per side, shared by every row on that side. A click counts as a repeat only when
     * the flag is set and animView is that row's own voice icon.
     */
    private boolean flagDoubleCickRight = false;

    /**
     * Keeps the given list reference as mList rather than a copy, so changes the caller makes to
     * that list show up after the adapter is notified.
     */
    public ChatMsgHistoryNearRecordAdapter(Context pContext, List<ChatSearchNearRecords> pList, Boolean isGroup) {
        mInflater = LayoutInflater.from(pContext);
        this.mList = pList;
        this.mContext = pContext;
        this.handler = new Handler();
        this.isGroup = isGroup;
        }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.cell_chat, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null record leaves the row exactly as it was inflated or recycled.
        ChatSearchNearRecords message = mList.get(position);
        if (message != null) {
            //聊天文件本地路径
            final String backupPath = AppUtils.getAppRootPath("/AppFileCrash/" + message.OwnerId + "/" + message.SendUserId, mContext);
            // Records whose OwnerId differs from the logged-in UserId go to the left layout; all
            // others go to the right layout.
            if (!AppPrefs.get(mContext).getChatLogn().UserId.equals(message.OwnerId)) {
                //聊天布局
                holder.chat_left.setVisibility(View.VISIBLE);
                holder.chat_right.setVisibility(View.GONE);
                //聊天服务器时间
                holder.chat_left_date.setText(AppUtils.setChatMessageDate(message.MessageDate, mContext));
                //群聊显示发送者名称
                if (isGroup) {
                    holder.group_user_name.setVisibility(View.VISIBLE);
                    if (StringUtils.isNotBlank(message.MemoName)) {
                        Util.getInstance().setShowName(message.MemoName, holder.group_user_name);
                    } else {
                        Util.getInstance().setShowName(message.SendUserName, holder.group_user_name);
                    }
                } else {
                    holder.group_user_name.setVisibility(View.GONE);
                }
                //获取用户名称
                final String friendName = message.SendUserName;
                //显示用户缩略图像
                Util.getInstance().setChatImg(message.SendUserIcon, friendName, holder.chat_friend_img_left, holder.image_left, mContext);

                // Without an XmlStanza only the bubble header (date, avatar, name) is filled; the
                // content panels keep whatever state the recycled row had.
                if (message.XmlStanza != null) {
                    // Only the left side strips newlines before parsing or displaying. The right
                    // side uses MessageData unchanged.
                    String result = message.MessageData.toString();
                    //处理换行
                    result = result.replace("\n", "");
                    //获取消息类型
                    int messageType = message.MessageType;
                    // Message types handled: 1 text, 2 image, 3 file, 9 voice, 10 order, 11 SKU,
                    // 12 web text. Any other value falls to the default branch.
                    switch (messageType) {
                        //文本消息
                        case 1:
                            //聊天文字布局
                            holder.table_left.setVisibility(View.GONE);
                            holder.linearTextLeft.setVisibility(View.VISIBLE);
                            holder.img_left.setVisibility(View.GONE);
                            holder.file_left.setVisibility(View.GONE);
                            holder.chat_vioce_layout_left.setVisibility(View.GONE);
                            holder.linearwebTextLeft.setVisibility(View.GONE);
                            //设置动态表情
                            holder.text_left.setSpanText(handler, result, true);
                            //超文本，显示html
                            String[] noUrl = Util.judgeString(result);
                            if (noUrl.length > 0) {
                                //为文字中的每一个网址加 标签
                                for (int i = 0; i < noUrl.length; i++) {
                                    if (StringUtils.isNotBlank(noUrl[i])) {
                                        String noUrlSign = "<font color='#0099cc'> " + "<a href=\"" + noUrl[i] + "\">" + noUrl[i] + "</a></font>";
                                        result = result.replace(noUrl[i], noUrlSign);
                                    }
                                }
                                Spanned content;
                                // The two-argument Html.fromHtml exists only from API 24; older
                                // devices fall back to the one-argument form.
                                if (Build.VERSION.SDK_INT >= 24) {
                                    content = Html.fromHtml(result, Html.FROM_HTML_MODE_LEGACY);
                                } else {
                                    content = Html.fromHtml(result);
                                }
                                // 将html显示在textView上
                                holder.text_left.setText(content);
                            }
                            //Textview设置可以点击链接自动跳转
                            holder.text_left.setMovementMethod(LinkMovementMethod.getInstance());

                            // The "@(" form is checked first, so changeStrStyle wins over
                            // changeAitStyle. Both receive the string after URL wrapping.
                            if (result.contains("@(")) {
                                CharSequence ssb = Util.changeStrStyle(result);
                                holder.text_left.setText(ssb);
                            } else if (result.contains("@")) {
                                CharSequence ssb = Util.changeAitStyle(result);
                                holder.text_left.setText(ssb);
                            }
                            break;
                        //图片消息
                        case 2:
                            //聊天图片布局
                            holder.table_left.setVisibility(View.GONE);
                            holder.linearTextLeft.setVisibility(View.GONE);
                            holder.img_left.setVisibility(View.VISIBLE);
                            holder.file_left.setVisibility(View.GONE);
                            holder.linearwebTextLeft.setVisibility(View.GONE);
                            holder.chat_vioce_layout_left.setVisibility(View.GONE);
                            //解析
                            final ChatFile chatImgLeft = JSON.parseObject(result, ChatFile.class);
                            // The sanitized name is used both for the local lookup and as the save
                            // name for the high-resolution download.
                            final String imgLeftName = localFileName(chatImgLeft.FileName);
                            //点击放大图片
                            holder.img_left.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (chatImgLeft.PathUrl.contains("http://") || chatImgLeft.PathUrl.contains("https://")) {
                                        showChatImgPopupWindos(backupPath + "/" + imgLeftName, chatImgLeft.PathUrl, backupPath, imgLeftName);
                                    } else {
                                        showChatImgPopupWindos(backupPath + "/" + imgLeftName, APIConstant.URL_CHAT_HOST + chatImgLeft.PathUrl, backupPath, imgLeftName);
                                    }
                                }
                            });
                            //查找本地图片，没有的话就去服务器加载
                            File fromPath = new File(backupPath + "/" + imgLeftName);
                            if (fromPath != null && fromPath.exists()) {
                                GildeUtil.getInstance().loadImg(fromPath, holder.img_left, mContext);
                            } else {
                                if (chatImgLeft.PathUrl.contains("http://") || chatImgLeft.PathUrl.contains("https://")) {
                                    GildeUtil.getInstance().loadImg(chatImgLeft.ThumbPathUrl, holder.img_left, mContext);
                                } else {
                                    GildeUtil.getInstance().loadImg(APIConstant.URL_CHAT_HOST + chatImgLeft.ThumbPathUrl, holder.img_left, mContext);
                                }
                            }
                            break;
                        //文件消息
                        case 3:
                            //聊天文件布局
                            holder.table_left.setVisibility(View.GONE);
                            holder.linearTextLeft.setVisibility(View.GONE);
                            holder.img_left.setVisibility(View.GONE);
                            holder.file_left.setVisibility(View.VISIBLE);
                            holder.chat_vioce_layout_left.setVisibility(View.GONE);
                            holder.linearwebTextLeft.setVisibility(View.GONE);
                            //解析
                            final ChatFile chatFileLeft = JSON.parseObject(result, ChatFile.class);
                            // Sanitized once outside the listener so the click handler stores and
                            // opens the file under a single path segment inside backupPath.
                            final String fileLeftName = localFileName(chatFileLeft.FileName);
                            //文件名称
                            holder.file_name_left.setText(chatFileLeft.FileName);
                            //文件大小
                            holder.file_size_left.setText(FileUtil.getInstance().SizeToKb(chatFileLeft.Size));

                            holder.file_left.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (chatFileLeft.PathUrl.contains("http://") || chatFileLeft.PathUrl.contains("https://")) {
                                        // Incoming files use backupPath both as the local location
                                        // and as the download folder. Relative paths are resolved
                                        // against ShippingApp's urlChatHost rather than
                                        // APIConstant.URL_CHAT_HOST.
                                        FileUtil.getInstance().OpenFile(backupPath, chatFileLeft.PathUrl, fileLeftName, backupPath, mContext);
                                    } else {
                                        FileUtil.getInstance().OpenFile(backupPath, ShippingApp.getInstance().urlChatHost + chatFileLeft.PathUrl, fileLeftName, backupPath, mContext);
                                    }
                                }
                            });
                            //根据文件后缀设置图标
                            FileUtil.getInstance().SetFIleIcon(chatFileLeft.Ext, holder.file_icon_left, mContext);
                            break;
                        //语音消息
                        case 9:
                            //聊天布局
                            holder.table_left.setVisibility(View.GONE);
                            holder.linearTextLeft.setVisibility(View.GONE);
                            holder.img_left.setVisibility(View.GONE);
                            holder.file_left.setVisibility(View.GONE);
                            holder.chat_vioce_layout_left.setVisibility(View.VISIBLE);
                            holder.circular_left.setVisibility(View.GONE);
                            holder.linearwebTextLeft.setVisibility(View.GONE);

                            final ChatFile chatVioceFileLeft = JSON.parseObject(result, ChatFile.class);
                            //播放器宽度
                            AppUtils.setVioceWidth(holder.chat_vioce_relative_left, chatVioceFileLeft.voiceTime);
                            //设置语音时间
                            holder.chat_vioce_time_left.setText(chatVioceFileLeft.voiceTime + " ''");
                            //点击播放
                            holder.chat_vioce_layout_left.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    // Computed before animView is reset below; afterwards the
                                    // comparison with this row's icon would always succeed.
                                    final boolean samePlaying = flagDoubleCickLeft && animView == holder.chat_voice_left;
                                    // Puts the static icon back on whichever bubble was animating
                                    // before, using the res value from that earlier click, which
                                    // may belong to the other side.
                                    if (animView != null) {
                                        animView.setImageResource(res);
                                        animView = null;
                                    }
                                    holder.circular_left.setVisibility(View.GONE);
                                    // Assigned only after the restore above, so the restore uses
                                    // the previous bubble's icon and later restores use this
                                    // bubble's icon.
                                    res = R.drawable.icon_voice_left3;
                                    animationRes = R.drawable.voice_left;
                                    animView = holder.chat_voice_left;
                                    animView.setImageResource(animationRes);
                                    // Fetches the animation from the icon that was just given
                                    // animationRes and starts it on every click, including the
                                    // click that pauses.
                                    animationDrawable = AppUtils.AnimationDrawable(holder.chat_voice_left);
                                    animationDrawable.start();
                                    //播放
                                    String play;
                                    // The play URL is absolute when PathUrl contains a scheme;
                                    // otherwise it is prefixed with ShippingApp's urlChatHost.
                                    if (chatVioceFileLeft.PathUrl.contains("http://") || chatVioceFileLeft.PathUrl.contains("https://")) {
                                        play = chatVioceFileLeft.PathUrl;
                                    } else {
                                        play = ShippingApp.getInstance().urlChatHost + chatVioceFileLeft.PathUrl;
                                    }
                                    // First click: starts playback and sets the left flag. Repeat
                                    // click on the same bubble: stops the animation, pauses the
                                    // player and clears the flag, so the next click starts
                                    // playback again.
                                    if (!samePlaying) {
                                        MediaManager.playSound(play, new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                // Reads the shared animView and res when playback
                                                // finishes, so it resets whichever bubble is current
                                                // at that moment.
                                                animView.setImageResource(res);
                                                flagDoubleCickLeft = false;
                                            }
                                        });
                                        flagDoubleCickLeft = true;
                                    } else {
                                        animationDrawable.stop();
                                        MediaManager.pause();
                                        flagDoubleCickLeft = false;
                                    }

                                }
                            });
                            break;
                        //订单广播
                        case 10:
                            holder.img_left.setVisibility(View.GONE);
                            holder.file_left.setVisibility(View.GONE);
                            holder.chat_vioce_layout_left.setVisibility(View.GONE);

                            holder.table_left.setVisibility(View.VISIBLE);
                            holder.linearTextLeft.setVisibility(View.GONE);

                            holder.linearwebTextLeft.setVisibility(View.GONE);
                            // The order payload is converted back to JSON with JSON.toJSON before
                            // it is bound to SKUOcean.
                            SKUOcean object12 = JSON.parseObject(JSON.toJSON(message.MessageData).toString(), SKUOcean.class);
                            // Ports are written only when they are not blank; all other table
                            // cells are always overwritten.
                            if (StringUtils.isNotBlank(object12.getLoadingPort())){
                                holder.pol_left_text.setText(object12.getLoadingPort());
                            }
                            if (StringUtils.isNotBlank(object12.getDisChargePort())){
                                holder.pod_left_text.setText(object12.getDisChargePort());
                            }
                            // Order and SKU records share one table and differ only in the header
                            // text, the label of the third row, and whether SortName or Company
                            // fills it.
                            holder.left_table.setText("ORDER");
                            holder.company_left.setText("SortName:");
                            holder.company_left_text.setText(object12.getSortName());
                            holder.ctn20_left_text.setText(object12.getCtn20());
                            holder.ctn40_left_text.setText(object12.getCtn40());
                            holder.ctn40h_left_text.setText(object12.getCtn40Hq());
                            holder.ctn45h_left_text.setText(object12.getCtn45Hq());
                            holder.seq_left_text.setText(object12.getSequence());
                            break;
                        //SKU接受
                        case 11:
                            holder.img_left.setVisibility(View.GONE);
                            holder.file_left.setVisibility(View.GONE);
                            holder.chat_vioce_layout_left.setVisibility(View.GONE);

                            holder.table_left.setVisibility(View.VISIBLE);
                            holder.linearTextLeft.setVisibility(View.GONE);

                            holder.linearwebTextLeft.setVisibility(View.GONE);

                            //解析
                            SKUOcean object11 = JSON.parseObject(JSON.toJSON(message.MessageData).toString(), SKUOcean.class);
                            if (StringUtils.isNotBlank(object11.getLoadingPort()))   holder.pol_left_text.setText(object11.getLoadingPort());
                            if (StringUtils.isNotBlank(object11.getDisChargePort()))   holder.pod_left_text.setText(object11.getDisChargePort());
                            holder.left_table.setText("SKU");
                            holder.company_left.setText("Company:");
                            holder.company_left_text.setText(object11.getCompany());
                            holder.ctn20_left_text.setText(object11.getCtn20());
                            holder.ctn40_left_text.setText(object11.getCtn40());
                            holder.ctn40h_left_text.setText(object11.getCtn40Hq());
                            holder.ctn45h_left_text.setText(object11.getCtn45Hq());
                            holder.seq_left_text.setText(object11.getSequence());
                            break;
                        //网页文本
                        case 12:
                            holder.table_left.setVisibility(View.GONE);
                            holder.linearTextLeft.setVisibility(View.GONE);
                            holder.img_left.setVisibility(View.GONE);
                            holder.file_left.setVisibility(View.GONE);
                            holder.chat_vioce_layout_left.setVisibility(View.GONE);

                            holder.linearwebTextLeft.setVisibility(View.VISIBLE);

                            // The HTML is parsed into a Spanned, and its toString keeps only the
                            // text content, so the WebView receives that text with the markup
                            // removed.
                            Spanned htmlText;
                            if (Build.VERSION.SDK_INT >= 24) {
                                htmlText = Html.fromHtml(message.MessageData, Html.FROM_HTML_MODE_LEGACY);
                            } else {
                                htmlText = Html.fromHtml(message.MessageData);
                            }
                            // JavaScript and file access are turned off for the embedded page.
                            // Zoom, wide viewport and overview mode let the content fit the bubble
                            // and be scaled by pinching.
                            WebSettings webset = holder.webView.getSettings();
                            webset.setJavaScriptEnabled(false);
                            webset.setBlockNetworkImage(false);
                            //缩放设置
                            webset.setBuiltInZoomControls(true);
                            webset.setSupportZoom(true);

                            webset.setUseWideViewPort(true);
                            webset.setLoadWithOverviewMode(true);
                            webset.setAllowFileAccess(false);
                            webset.setSupportMultipleWindows(true);
                            webset.setDomStorageEnabled(true);

                            // setMixedContentMode exists only from API 21, hence the version
                            // check.
                            if (Build.VERSION.SDK_INT >= 21) {
                                webset.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                            }

                            // A null base URL means any relative references in the data resolve
                            // against no origin.
                            holder.webView.loadDataWithBaseURL(null, htmlText.toString(), "text/html", "UTF-8", null);
                            break;
                        //其他类型，隐藏内容
                        default:
                            // Unknown types hide the content panels as well as the date and
                            // avatar, leaving only an empty row.
                            holder.table_left.setVisibility(View.GONE);
                            holder.chat_left_date.setVisibility(View.GONE);
                            holder.image_left.setVisibility(View.GONE);
                            holder.linearTextLeft.setVisibility(View.GONE);
                            holder.img_left.setVisibility(View.GONE);
                            holder.file_left.setVisibility(View.GONE);
                            holder.chat_vioce_layout_left.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.chat_right.setVisibility(View.VISIBLE);
                holder.chat_left.setVisibility(View.GONE);
                // The right side always shows the logged-in user's own avatar, not any icon
                // carried in the record.
                holder.chat_right_date.setText(AppUtils.setChatMessageDate(message.MessageDate, mContext));
                //显示头像
                Util.getInstance().setPhotoHeardImg(holder.image_right, mContext);

                if (message.XmlStanza != null) {
                    //获取消息内容和类型
                    String result = message.MessageData.toString();
                    int messageType = message.MessageType;
                    switch (messageType) {
                        //文本消息
                        case 1:
                            //设置动态表情
                            holder.text_right.setSpanText(handler, result, true);

                            //超文本，显示html
                            String[] noUrl = Util.judgeString(result);
                            // Same URL wrapping as on the left side: each non-blank URL becomes a
                            // colored anchor at every place it occurs.
                            if (noUrl.length > 0) {
                                //为文字中的每一个网址加 标签
                                for (int i = 0; i < noUrl.length; i++) {
                                    if (StringUtils.isNotBlank(noUrl[i])) {
                                        String noUrlSign = "<font color='#0099cc'> " + "<a href=\"" + noUrl[i] + "\">" + noUrl[i] + "</a></font>";
                                        result = result.replace(noUrl[i], noUrlSign);
                                    }

                                }
                                Spanned content;
                                if (Build.VERSION.SDK_INT >= 24) {
                                    content = Html.fromHtml(result, Html.FROM_HTML_MODE_LEGACY);
                                } else {
                                    content = Html.fromHtml(result);
                                }
                                // 将html显示在textView上
                                holder.text_right.setText(content);
                            }
                            //动态@显示
                            if (result.contains("@(")) {
                                CharSequence ssb = Util.changeStrStyle(result);
                                holder.text_right.setText(ssb);

                            } else if (result.contains("@")) {
                                CharSequence ssb = Util.changeAitStyle(result);
                                holder.text_right.setText(ssb);
                            }

                            holder.text_right.setMovementMethod(LinkMovementMethod.getInstance());
                            //设置布局
                            holder.linearTestRight.setVisibility(View.VISIBLE);
                            holder.img_right.setVisibility(View.GONE);
                            holder.file_right.setVisibility(View.GONE);
                            holder.chat_vioce_layout_right.setVisibility(View.GONE);

                            holder.table_right.setVisibility(View.GONE);
                            break;
                        //图片消息
                        case 2:
                            //设置布局
                            holder.table_right.setVisibility(View.GONE);
                            holder.linearTestRight.setVisibility(View.GONE);
                            holder.img_right.setVisibility(View.VISIBLE);
                            holder.file_right.setVisibility(View.GONE);
                            holder.chat_vioce_layout_right.setVisibility(View.GONE);

                            //解析
                            final ChatFile chatImgRight = JSON.parseObject(JSON.toJSON(message.MessageData).toString(), ChatFile.class);
                            //点击放大图片

                            holder.img_right.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (chatImgRight.PathUrl.contains("http://") || chatImgRight.PathUrl.contains("https://")) {
                                        // The raw FileName is passed here; showChatImgPopupWindos
                                        // applies localFileName itself before downloading.
                                        showChatImgPopupWindos(chatImgRight.localPath, chatImgRight.PathUrl, backupPath, chatImgRight.FileName);
                                    } else {
                                        showChatImgPopupWindos(chatImgRight.localPath, APIConstant.URL_CHAT_HOST + chatImgRight.PathUrl, backupPath, chatImgRight.FileName);
                                    }
                                }
                            });

                            //查找本地图片，没有的话就去服务器加载
                            File fromPath1 = new File(Util.strIsNotNull(chatImgRight.localPath));
                            if (fromPath1 != null && fromPath1.exists()) {
                                GildeUtil.getInstance().loadImg(fromPath1, holder.img_right, mContext);
                            } else {
                                if (chatImgRight.PathUrl.contains("http://") || chatImgRight.PathUrl.contains("https://")) {
                                    GildeUtil.getInstance().loadImg(chatImgRight.ThumbPathUrl, holder.img_right, mContext);
                                } else {
                                    GildeUtil.getInstance().loadImg(APIConstant.URL_CHAT_HOST + chatImgRight.ThumbPathUrl, holder.img_right, mContext);
                                }
                            }
                            break;
                        //文件消息
                        case 3:
                            //设置布局
                            holder.table_right.setVisibility(View.GONE);
                            holder.linearTestRight.setVisibility(View.GONE);
                            holder.img_right.setVisibility(View.GONE);
                            holder.file_right.setVisibility(View.VISIBLE);
                            holder.chat_vioce_layout_right.setVisibility(View.GONE);

                            //解析
                            final ChatFile chatFileRight = JSON.parseObject(JSON.toJSON(message.MessageData).toString(), ChatFile.class);
                            //文件名称
                            holder.file_name_right.setText(chatFileRight.OldName);
                            //文件大小
                            holder.file_size_right.setText(FileUtil.getInstance().SizeToKb(chatFileRight.Size));
                            holder.file_right.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (chatFileRight.PathUrl.contains("http://") || chatFileRight.PathUrl.contains("https://")) {
                                        // For own files the sender's localPath comes first, and
                                        // backupPath is passed separately together with the
                                        // sanitized name.
                                        FileUtil.getInstance().OpenFile(chatFileRight.localPath, chatFileRight.PathUrl, localFileName(chatFileRight.FileName), backupPath, mContext);
                                    } else {
                                        FileUtil.getInstance().OpenFile(chatFileRight.localPath, ShippingApp.getInstance().urlChatHost + chatFileRight.PathUrl, localFileName(chatFileRight.FileName), backupPath, mContext);
                                    }
                                }
                            });
                            //根据文件后缀设置图标
                            FileUtil.getInstance().SetFIleIcon(chatFileRight.Ext, holder.file_icon_right, mContext);
                            break;

                        //语音消息
                        case 9:
                            //设置布局
                            holder.table_right.setVisibility(View.GONE);
                            holder.linearTestRight.setVisibility(View.GONE);
                            holder.img_right.setVisibility(View.GONE);
                            holder.file_right.setVisibility(View.GONE);
                            holder.chat_vioce_layout_right.setVisibility(View.VISIBLE);
                            holder.circular_right.setVisibility(View.GONE);


                            //解析
                            final ChatFile chatVioceFileRight = JSON.parseObject(JSON.toJSON(message.MessageData).toString(), ChatFile.class);
                            //播放器宽度
                            AppUtils.setVioceWidth(holder.chat_vioce_relative_right, chatVioceFileRight.voiceTime);
                            // Repeats the hide done a few lines above; the bubble already starts
                            // without the circular marker.
                            holder.circular_right.setVisibility(View.GONE);
                            //设置语音时间
                            holder.chat_vioce_time_right.setText(chatVioceFileRight.voiceTime + " ''");
                            //点击播放
                            holder.chat_vioce_layout_right.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    // Same repeat-click test as on the left side, but using the
                                    // right-side flag and this row's right icon.
                                    final boolean samePlaying = flagDoubleCickRight && animView == holder.chat_voice_right;
                                    if (animView != null) {
                                        animView.setImageResource(res);
                                        animView = null;
                                    }
                                    animationRes = R.drawable.voice_right;
                                    res = R.drawable.icon_voice_right3;
                                    animView = holder.chat_voice_right;
                                    animView.setImageResource(animationRes);
                                    animationDrawable = AppUtils.AnimationDrawable(holder.chat_voice_right);
                                    animationDrawable.start();

                                    // The source is resolved only when starting playback: the
                                    // recorded local file if it still exists, otherwise PathUrl,
                                    // with urlChatHost added when PathUrl has no scheme.
                                    if (!samePlaying) {
                                        //播放
                                        String play = chatVioceFileRight.localPath;
                                        if (!new File(Util.strIsNotNull(play)).exists()) {
                                            if (chatVioceFileRight.PathUrl.contains("http://") || chatVioceFileRight.PathUrl.contains("https://")) {
                                                play = chatVioceFileRight.PathUrl;
                                            } else {
                                                play = ShippingApp.getInstance().urlChatHost + chatVioceFileRight.PathUrl;
                                            }
                                        }
                                        MediaManager.playSound(play, new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                // As on the left side, the completion restores the
                                                // icon of whatever bubble is current when playback
                                                // ends and clears the right-side flag.
                                                animView.setImageResource(res);
                                                flagDoubleCickRight = false;
                                            }
                                        });
                                        flagDoubleCickRight = true;
                                    } else {
                                        animationDrawable.stop();
                                        MediaManager.pause();
                                        flagDoubleCickRight = false;
                                    }
                                }
                            });
                            break;
                        //订单
                        case 10:
                            // Order layout on the right mirrors the left one, with "ORDER" and
                            // SortName in the third row.
                            holder.table_right.setVisibility(View.VISIBLE);
                            holder.linearTestRight.setVisibility(View.GONE);
                            holder.img_right.setVisibility(View.GONE);
                            holder.file_right.setVisibility(View.GONE);
                            holder.chat_vioce_layout_right.setVisibility(View.GONE);

                            //解析
                            SKUOcean object12 = JSON.parseObject(JSON.toJSON(message.MessageData).toString(), SKUOcean.class);
                            if (StringUtils.isNotBlank(object12.getLoadingPort()))   holder.pol_right_text.setText(object12.getLoadingPort());
                            if (StringUtils.isNotBlank(object12.getDisChargePort()))   holder.pod_right_text.setText(object12.getDisChargePort());
                            holder.right_table.setText("ORDER");
                            holder.company_right.setText("SortName:");
                            holder.company_right_text.setText(object12.getSortName());
                            holder.ctn20_right_text.setText(object12.getCtn20());
                            holder.ctn40_right_text.setText(object12.getCtn40());
                            holder.ctn40h_right_text.setText(object12.getCtn40Hq());
                            holder.ctn45h_right_text.setText(object12.getCtn45Hq());
                            holder.seq_right_text.setText(object12.getSequence());
                            break;
                        // sku
                        case 11:
                            // SKU layout on the right mirrors the left one, with "SKU" and Company
                            // in the third row.
                            holder.table_right.setVisibility(View.VISIBLE);
                            holder.linearTestRight.setVisibility(View.GONE);
                            holder.img_right.setVisibility(View.GONE);
                            holder.file_right.setVisibility(View.GONE);
                            holder.chat_vioce_layout_right.setVisibility(View.GONE);
                            //解析
                            SKUOcean object11 = JSON.parseObject(JSON.toJSON(message.MessageData).toString(), SKUOcean.class);
                            if (StringUtils.isNotBlank(object11.getLoadingPort()))   holder.pol_right_text.setText(object11.getLoadingPort());
                            if (StringUtils.isNotBlank(object11.getDisChargePort()))   holder.pod_right_text.setText(object11.getDisChargePort());
                            holder.right_table.setText("SKU");
                            holder.company_right.setText("Company:");
                            holder.company_right_text.setText(object11.getCompany());
                            holder.ctn20_right_text.setText(object11.getCtn20());
                            holder.ctn40_right_text.setText(object11.getCtn40());
                            holder.ctn40h_right_text.setText(object11.getCtn40Hq());
                            holder.ctn45h_right_text.setText(object11.getCtn45Hq());
                            holder.seq_right_text.setText(object11.getSequence());
                            break;

                        // On the right side, unknown types hide only the content panels; the date
                        // and avatar stay visible.
                        default:
                            holder.table_right.setVisibility(View.GONE);
                            holder.linearTestRight.setVisibility(View.GONE);
                            holder.img_right.setVisibility(View.GONE);
                            holder.file_right.setVisibility(View.GONE);
                            holder.chat_vioce_layout_right.setVisibility(View.GONE);
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * 聊天放大图片弹出框
     */
    private void showChatImgPopupWindos(String fromPath, String toPath, String backupPath, final String fileName) {
        try {
            //创建view
            View showView = LayoutInflater.from(mContext).inflate(
                    R.layout.popupwindow_chat_img, null);
            //宽度和高度
            pwindow = new PopupWindow(showView, WindowManager.LayoutParams.FILL_PARENT,
                    WindowManager.LayoutParams.FILL_PARENT, true);

            //初始化控件
            ziv = (ZoomImageView) showView.findViewById(R.id.ziv);
            //图片点击
            ziv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the pwindow field, which by then refers to the popup this listener was
                    // created for, unless a newer popup has replaced it.
                    pwindow.dismiss();
                }
            });

            //查找本地图片，没有的话就去服务器加载
            File fromPath1 = new File(Util.strIsNotNull(fromPath));
            // Only a missing local file leads to the network load and the background download.
            if (fromPath1 != null && fromPath1.exists()) {
                GildeUtil.getInstance().setZiv(fromPath1, ziv, mContext);
            } else {
                //加载图片
                GildeUtil.getInstance().setZiv(toPath, ziv, mContext);
                //下载高清图片
                FileUtil.getInstance().DownFile(backupPath, toPath, localFileName(fileName), "N", mContext);
            }
            //获取焦点，响应点击事件
            pwindow.setFocusable(true);
            //点击外部关闭
            pwindow.setOutsideTouchable(true);
            // 给PopupWindow窗口设置一个透明的背景颜色
            pwindow.setBackgroundDrawable(new BitmapDrawable());

            // A freshly inflated cell_chat view serves as the anchor; with Gravity.CENTER and zero
            // offsets the popup is centered.
            View anchorView = LayoutInflater.from(mContext).inflate(R.layout.cell_chat, null);
            // 在屏幕中央显示
            pwindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
            pwindow.update();
        } catch (Exception e) {
        }
    }

    /**
     * 本地保存用的文件名，只保留最后一级名称
     */
    private static String localFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        String name = new File(fileName.replace('\\', '/')).getName();
        return (name.equals("..") || name.equals(".")) ? name.replace('.', '_') : name;
    }


    /**
     * Caches the row's views for recycling. Every annotated field is filled from the inflated row
     * by Injector.injectInto in the constructor.
     */
    class ViewHolder {

        /**
         * Views of the left order/SKU table: header, loading port, discharge port, third-row label
         * and value, the four container counts and the sequence.
         */
        @InjectView
        LinearLayout table_left;
        @InjectView
        TextView left_table;
        @InjectView
        TextView pol_left_text;
        @InjectView
        TextView pod_left_text;
        @InjectView
        TextView company_left;
        @InjectView
        TextView company_left_text;
        @InjectView
        TextView ctn20_left_text;
        @InjectView
        TextView ctn40_left_text;
        @InjectView
        TextView ctn40h_left_text;
        @InjectView
        TextView ctn45h_left_text;
        @InjectView
        TextView seq_left_text;


        /**
         * Container and WebView used only for left-side type 12 records.
         */
        @InjectView
        LinearLayout linearwebTextLeft;
        @InjectView
        WebView webView;

        /**
         * Views of the right order/SKU table, laid out the same way as the left table.
         */
        @InjectView
        LinearLayout table_right;
        @InjectView
        TextView right_table;
        @InjectView
        TextView pol_right_text;
        @InjectView
        TextView pod_right_text;
        @InjectView
        TextView company_right;
        @InjectView
        TextView company_right_text;
        @InjectView
        TextView ctn20_right_text;
        @InjectView
        TextView ctn40_right_text;
        @InjectView
        TextView ctn40h_right_text;
        @InjectView
        TextView ctn45h_right_text;
        @InjectView
        TextView seq_right_text;


        /**
         * Root containers of the two sides plus the text panels; exactly one of chat_left and
         * chat_right is visible per row.
         */
        @InjectView
        LinearLayout chat_left;
        @InjectView
        LinearLayout linearTextLeft;
        @InjectView
        LinearLayout linearTestRight;

        @InjectView
        TextView chat_left_date;
        @InjectView
        TextView chat_friend_img_left;
        @InjectView
        ImageView image_left;
        // 文本
        @InjectView
        GifTextView text_left;
        //图片
        @InjectView
        ImageView img_left;
        //文件
        @InjectView
        LinearLayout file_left;
        @InjectView
        ImageView file_icon_left;
        @InjectView
        TextView file_name_left;
        @InjectView
        TextView file_size_left;
        // 语音
        @InjectView
        LinearLayout chat_vioce_layout_left;
        @InjectView
        RelativeLayout chat_vioce_relative_left;
        @InjectView
        TextView circular_left;
        @InjectView
        ImageView chat_voice_left;
        @InjectView
        TextView chat_vioce_time_left;

        /**
         * Right-side header and content views, matching the left-side set except that there is no
         * sender name.
         */
        @InjectView
        LinearLayout chat_right;
        @InjectView
        TextView chat_right_date;
        @InjectView
        ImageView image_right;
        // 文本
        @InjectView
        GifTextView text_right;
        //图片
        @InjectView
        ImageView img_right;
        //文件
        @InjectView
        LinearLayout file_right;
        @InjectView
        ImageView file_icon_right;
        @InjectView
        TextView file_name_right;
        @InjectView
        TextView file_size_right;
        // 语音
        @InjectView
        LinearLayout chat_vioce_layout_right;
        @InjectView
        RelativeLayout chat_vioce_relative_right;
        @InjectView
        TextView circular_right;
        @InjectView
        ImageView chat_voice_right;
        @InjectView
        TextView chat_vioce_time_right;
        /**
         * Sender name above left-side bubbles, shown only in group chats.
         */
        @InjectView
        TextView group_user_name;


        /**
         * Injection has to finish before getView reads any field, which is why it runs inside the
         * constructor.
         */
        public ViewHolder(View view) {
            Injector.injectInto(this, view);
        }
    }
}
