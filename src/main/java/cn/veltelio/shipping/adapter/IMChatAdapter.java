/*
 * Binds chat messages to list rows, drawing incoming messages (getMyself() equal to "IN") in a
 * left bubble and all others in a right bubble. Within each side, the message's numeric type picks
 * one sub-layout. Payloads are parsed with fastjson into ChatFile or SKUOcean. Images and files
 * are looked up on local disk first and otherwise fetched from a chat host URL. Image taps open a
 * zoom popup that also downloads the image, file taps go to FileUtil, and voice taps drive
 * MediaManager through playback fields shared by every row, with the read flag written back
 * through DBManager.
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
import cn.veltelio.shipping.domain.ChatMsg;
import cn.veltelio.shipping.domain.SKUOcean;
import cn.veltelio.shipping.utils.AppUtils;
import cn.veltelio.shipping.utils.DBManager;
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
 * The rows come from the inherited mList, which the constructor assigns by reference, so getView
 * always reads the caller's current list by position.
 */
public class IMChatAdapter extends SAFAdapter<ChatMsg> {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Boxed flag that getView unboxes for every incoming row, so it must be non-null. When true,
     * incoming rows show the sender's name above the bubble.
     */
    private Boolean isGroup;
    /**
     * Holds the latest image popup. Every showChatImgPopupWindos call replaces it, and the zoom
     * view's click listener reads it to dismiss the window.
     */
    private PopupWindow pwindow;
    /**
     * The zoom view inside the latest popup, likewise replaced on every popup call.
     */
    private ZoomImageView ziv;
    /**
     * Created in the constructor, so it is bound to the Looper of the thread that built the
     * adapter. Both text bubbles pass it to GifTextView.setSpanText.
     */
    public Handler handler;
    /**
     * Used only to persist a ChatMsg after its voice read flag is set.
     */
    private DBManager dbManager;

    /**
     * Must be called on a thread that has a Looper, because new Handler() binds to the current
     * thread's Looper and throws otherwise.
     */
    public IMChatAdapter(Context mContext, List<ChatMsg> mList, Boolean isGroup) {
        mInflater = LayoutInflater.from(mContext);
        // Kept by reference, not copied, so additions or removals made by the caller show up on
        // the next getView.
        this.mList = mList;
        this.mContext = mContext;
        handler = new Handler();
        this.isGroup = isGroup;

        // One DBManager per adapter, shared by every row's voice click listener.
        dbManager = new DBManager(this.mContext);
    }




    /**
     * Recycles convertView through its ViewHolder tag, then picks a side and a sub-layout for a
     * non-null item. Each case sets the visibility of every sibling content view on its side,
     * because a recycled row still shows whatever the previous message left visible. A null item
     * returns the row as it was.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView;
        final ViewHolder holder;
        // On first use, the row is inflated without a parent, so the root's layout params from
        // cell_chat are not applied, and the holder is bound once. Later calls fetch the same
        // holder from the tag.
        if (convertView == null) {
            rowView = mInflater.inflate(R.layout.cell_chat, null);
            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // Position must be inside mList, since get is called before any check.
        final ChatMsg item = mList.get(position);
        if (item != null) {

            // Per-conversation cache folder built from the message's user id and send id. For
            // example, user id 7 and send id 9 pass "/AppFileCrash/7/9" to
            // AppUtils.getAppRootPath. Incoming images and files are looked for here, and
            // downloads on both sides are aimed at it.
            final String backupPath = AppUtils.getAppRootPath("/AppFileCrash" + "/" + item.getUser_id() + "/" + item.getSend_id(), mContext);


            // Only the exact value "IN" selects the incoming layout; every other value falls to
            // the own-message branch. getMyself() must be non-null because equals is called on it.
            if (item.getMyself().equals("IN")) {

                //聊天
                holder.chat_left.setVisibility(View.VISIBLE);
                // Only one side's container is visible per row, and both are set each time because
                // the row may be recycled from the other side.
                holder.chat_right.setVisibility(View.GONE);
                if (item.getChatMessage() != null) {
                    // The date is set only when a ChatMessage exists. Otherwise the recycled date
                    // text stays.
                    holder.chat_left_date.setText(AppUtils.setChatMessageDate(item.getChatMessage().sendtime, mContext));
                }
                // In a group, the memo name wins when it is not blank. Otherwise the English name
                // and the name both go to Util, which receives the context as well.
                if (isGroup) {
                    holder.group_user_name.setVisibility(View.VISIBLE);
                    if (StringUtils.isNotBlank(item.getMemoName())) {
                        Util.getInstance().setShowName(item.getMemoName(), holder.group_user_name);
                    } else {
                        Util.getInstance().setShowName(item.getEnName(), item.getName(), holder.group_user_name, mContext);
                    }

                } else {
                    holder.group_user_name.setVisibility(View.GONE);
                }


                // The name derived from the memo, English, first and full names is passed with the
                // icon to setChatImg, which is given both the text avatar view and the image
                // avatar view to fill.
                String name = Util.getInstance().setPinYinStr(item.getMemoName(), item.getEnName(), item.getFirstNameEng(), item.getName(), item.getFirstName(), mContext);
                Util.getInstance().setChatImg(item.getIcon(), name, holder.chat_friend_img_left, holder.image_left, mContext);


                if (item.getChatMessage() != null) {
                    // Newlines are stripped before anything else on the incoming side. The text
                    // bubble therefore shows one line, and the JSON payloads of types 2, 3 and 9
                    // are parsed from this same stripped string.
                    String data = item.getChatMessage().data.toString().replace("\n", "");
                    int type = item.getChatMessage().type;

                    // Each case names the same six incoming content views, so exactly one of them
                    // ends up visible (the default case hides its own set).
                    switch (type) {
                        case 1://文字
                            holder.table_left.setVisibility(View.GONE);
                            holder.linearTextLeft.setVisibility(View.VISIBLE);
                            holder.img_left.setVisibility(View.GONE);
                            holder.file_left.setVisibility(View.GONE);
                            holder.chat_vioce_layout_left.setVisibility(View.GONE);
                            holder.linearwebTextLeft.setVisibility(View.GONE);
                            // GifTextView renders the text first with the handler. If link
                            // candidates are found below, this rendering is replaced by plain
                            // Html.fromHtml output.
                            holder.text_left.setSpanText(handler, data, true);


                            // Each non-blank string from Util.judgeString is wrapped in a coloured
                            // anchor and replaced at every occurrence. For example, data "go S
                            // now" with str {"S"} becomes "go <font color='#0099cc'> <a
                            // href="S">S</a></font> now" before it is parsed as HTML.
                            String[] str = Util.judgeString(data);
                            if (str.length > 0) {
                                for (int i = 0; i < str.length; i++) {
                                    if (StringUtils.isNotBlank(str[i])) {
                                        String htmlpass = "<font color='#0099cc'> <a href=" + '"' + str[i] + '"' + ">" + str[i] + "</a></font>";
                                        data = data.replace(str[i], htmlpass);
                                    }
                                }
                                Spanned result;
                                // The two-argument Html.fromHtml exists only from API 24 (N).
                                // Older devices use the single-argument form, which behaves like
                                // FROM_HTML_MODE_LEGACY.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    result = Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY);
                                } else {
                                    result = Html.fromHtml(data);
                                }
                                holder.text_left.setText(result);
                            }
                            // Set on every text row so anchors respond to taps whichever rendering
                            // ended up in the view.
                            holder.text_left.setMovementMethod(LinkMovementMethod.getInstance());

                            break;
                        // Image messages carry a ChatFile JSON payload with PathUrl, ThumbPathUrl
                        // and FileName.
                        case 2://图片
                            holder.table_left.setVisibility(View.GONE);
                            holder.linearTextLeft.setVisibility(View.GONE);
                            holder.img_left.setVisibility(View.VISIBLE);
                            holder.file_left.setVisibility(View.GONE);
                            holder.chat_vioce_layout_left.setVisibility(View.GONE);
                            holder.linearwebTextLeft.setVisibility(View.GONE);
                            final ChatFile chatImgLeft = JSON.parseObject(data, ChatFile.class);
                            // The cache name keeps only the last path component through
                            // fileNameOf. For example, FileName "a/b.jpg" is looked for as
                            // backupPath + "/b.jpg".
                            final String imgLeftName = fileNameOf(chatImgLeft.FileName);

                            holder.img_left.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (AppUtils.isNotFastClick()) {
                                        if (chatImgLeft.PathUrl.contains("http://") || chatImgLeft.PathUrl.contains("https://")) {
                                            showChatImgPopupWindos(backupPath + "/" + imgLeftName, chatImgLeft.PathUrl, backupPath, imgLeftName);
                                        } else {
                                            showChatImgPopupWindos(backupPath + "/" + imgLeftName, APIConstant.URL_CHAT_HOST + chatImgLeft.PathUrl, backupPath, imgLeftName);
                                        }
                                    }
                                }
                            });


                            // The cached full image is preferred. Only when it is absent is the
                            // thumbnail loaded, and its host prefix is chosen by testing PathUrl
                            // rather than ThumbPathUrl.
                            File imgLeft = new File(backupPath + "/" + imgLeftName);
                            if (imgLeft != null && imgLeft.exists()) {
                                GildeUtil.getInstance().loadImg(imgLeft, holder.img_left, mContext);
                            } else {
                                if (!chatImgLeft.PathUrl.contains("http://") && !chatImgLeft.PathUrl.contains("https://")) {
                                    GildeUtil.getInstance().loadImg(APIConstant.URL_CHAT_HOST + chatImgLeft.ThumbPathUrl, holder.img_left, mContext);
                                } else {
                                    GildeUtil.getInstance().loadImg(chatImgLeft.ThumbPathUrl, holder.img_left, mContext);
                                }

                            }


                            break;
                        // File messages show FileName, a size formatted by SizeToKb, and an icon
                        // chosen from Ext.
                        case 3://文件
                            holder.table_left.setVisibility(View.GONE);
                            holder.linearTextLeft.setVisibility(View.GONE);
                            holder.img_left.setVisibility(View.GONE);
                            holder.file_left.setVisibility(View.VISIBLE);
                            holder.chat_vioce_layout_left.setVisibility(View.GONE);
                            holder.linearwebTextLeft.setVisibility(View.GONE);
                            final ChatFile chatFileLeft = JSON.parseObject(data, ChatFile.class);
                            holder.file_name_left.setText(chatFileLeft.FileName);
                            holder.file_size_left.setText(FileUtil.getInstance().SizeToKb(chatFileLeft.Size));

                            holder.file_left.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (AppUtils.isNotFastClick()) {
                                        // FileUtil gets the cache folder, an absolute URL and the
                                        // trimmed file name. Scheme-less paths are prefixed with
                                        // ShippingApp's urlChatHost here, whereas image paths use
                                        // APIConstant.URL_CHAT_HOST.
                                        if (chatFileLeft.PathUrl.contains("http://") || chatFileLeft.PathUrl.contains("https://")) {
                                            FileUtil.getInstance().OpenFile(backupPath, chatFileLeft.PathUrl, fileNameOf(chatFileLeft.FileName), backupPath, mContext);
                                        } else {
                                            FileUtil.getInstance().OpenFile(backupPath, ShippingApp.getInstance().urlChatHost + chatFileLeft.PathUrl, fileNameOf(chatFileLeft.FileName), backupPath, mContext);
                                        }
                                    }
                                }
                            });

                            FileUtil.getInstance().SetFIleIcon(chatFileLeft.Ext, holder.file_icon_left, mContext);

                            break;
                        // Voice messages: the bubble width and the seconds label both come from
                        // the payload's voiceTime.
                        case 9://语音
                            holder.table_left.setVisibility(View.GONE);
                            holder.linearTextLeft.setVisibility(View.GONE);
                            holder.img_left.setVisibility(View.GONE);
                            holder.file_left.setVisibility(View.GONE);
                            holder.linearwebTextLeft.setVisibility(View.GONE);
                            holder.chat_vioce_layout_left.setVisibility(View.VISIBLE);
                            // A read voice message hides its unread dot. An unread one keeps
                            // whatever visibility the layout or the recycled row gave the dot.
                            if ("true".equals(item.getVoiceRead())) {
                                holder.circular_left.setVisibility(View.GONE);
                            }
                            final ChatFile chatVioceFileLeft = JSON.parseObject(data, ChatFile.class);

                            AppUtils.setVioceWidth(holder.chat_vioce_relative_left, chatVioceFileLeft.voiceTime);

                            holder.chat_vioce_time_left.setText(chatVioceFileLeft.voiceTime + " ''");
                            holder.chat_vioce_layout_left.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Playback state lives in adapter fields shared by every row.
                                    // Tapping a bubble other than the one last animated clears the
                                    // left toggle, so that tap always starts playback. The
                                    // previously animated bubble is first reset to its static
                                    // icon.
                                    if (AppUtils.isNotFastClick()) {

                                        if (animView != holder.chat_voice_left) {
                                            flagDoubleCickLeft = false;
                                        }
                                        if (animView != null) {
                                            animView.setImageResource(res);
                                            animView = null;
                                        }

                                        // Every tap marks the message read, hides the dot and
                                        // persists the row, including a tap that only pauses.
                                        item.setVoiceRead("true");
                                        holder.circular_left.setVisibility(View.GONE);
                                        dbManager.updateChatMsg(item);

                                        // res is the static icon restored on completion or when
                                        // another bubble is tapped. animationRes is the animated
                                        // drawable shown while playing.
                                        res = R.drawable.icon_voice_left3;
                                        animationRes = R.drawable.voice_left;


                                        animView = holder.chat_voice_left;
                                        animView.setImageResource(animationRes);
                                        // The animation restarts on every tap, including a pausing
                                        // tap, where it is stopped again below.
                                        animationDrawable = AppUtils.AnimationDrawable(holder.chat_voice_left);
                                        animationDrawable.start();
                                        String path;
                                        // Incoming voice always plays from the network.
                                        // Scheme-less paths are prefixed with urlChatHost.
                                        if (!chatVioceFileLeft.PathUrl.contains("http://") && !chatVioceFileLeft.PathUrl.contains("https://")) {
                                            path = ShippingApp.getInstance().urlChatHost + chatVioceFileLeft.PathUrl;
                                        } else {
                                            path = chatVioceFileLeft.PathUrl;
                                        }

                                        // Trace: the first tap on bubble A plays and sets the
                                        // flag. A second tap on A keeps the flag, since animView
                                        // is still A, so it stops the animation and pauses. A
                                        // third tap plays again. Tapping bubble B in between
                                        // clears the flag and plays B.
                                        if (!flagDoubleCickLeft) {
                                            MediaManager.playSound(path, new MediaPlayer.OnCompletionListener() {
                                                @Override
                                                public void onCompletion(MediaPlayer mediaPlayer) {
                                                    // animView is read when playback completes, not when
                                                    // it starts. If another bubble was tapped meanwhile,
                                                    // the reset lands on that bubble with the res value
                                                    // current then.
                                                    animView.setImageResource(res);
                                                }
                                            });
                                            flagDoubleCickLeft = true;
                                        } else {
                                            animationDrawable.stop();
                                            MediaManager.pause();
                                            flagDoubleCickLeft = false;
                                        }
                                    }
                                }
                            });


                            break;
                        // Types 10 and 11 share the table layout. The payload is reserialized with
                        // JSON.toJSON and parsed as SKUOcean, instead of reusing the
                        // newline-stripped string.
                        case 10://订舱
                            holder.img_left.setVisibility(View.GONE);
                            holder.file_left.setVisibility(View.GONE);
                            holder.chat_vioce_layout_left.setVisibility(View.GONE);
                            holder.table_left.setVisibility(View.VISIBLE);
                            holder.linearTextLeft.setVisibility(View.GONE);
                            holder.linearwebTextLeft.setVisibility(View.GONE);
                            SKUOcean skuOceanLeft10 = JSON.parseObject(JSON.toJSON(item.getChatMessage().data).toString(), SKUOcean.class);
                            // Ports are written only when not blank. A blank port leaves the text
                            // view with its previous content.
                            if (StringUtils.isNotBlank(skuOceanLeft10.getLoadingPort())) {
                                holder.pol_left_text.setText(skuOceanLeft10.getLoadingPort());
                            }

                            if (StringUtils.isNotBlank(skuOceanLeft10.getDisChargePort())) {
                                holder.pod_left_text.setText(skuOceanLeft10.getDisChargePort());
                            }

                            // Type 10 labels the table ORDER and fills the company row from
                            // SortName. Type 11 below labels it SKU and uses Company instead; the
                            // container counts and sequence are filled the same way.
                            holder.left_table.setText("ORDER");
                            holder.company_left.setText("SortName:");
                            holder.company_left_text.setText(skuOceanLeft10.getSortName());
                            holder.ctn20_left_text.setText(skuOceanLeft10.getCtn20());
                            holder.ctn40_left_text.setText(skuOceanLeft10.getCtn40());
                            holder.ctn40h_left_text.setText(skuOceanLeft10.getCtn40Hq());
                            holder.ctn45h_left_text.setText(skuOceanLeft10.getCtn45Hq());
                            holder.seq_left_text.setText(skuOceanLeft10.getSequence());
                            break;
                        case 11://SKU
                            holder.img_left.setVisibility(View.GONE);
                            holder.file_left.setVisibility(View.GONE);
                            holder.chat_vioce_layout_left.setVisibility(View.GONE);
                            holder.table_left.setVisibility(View.VISIBLE);
                            holder.linearTextLeft.setVisibility(View.GONE);
                            holder.linearwebTextLeft.setVisibility(View.GONE);

                            SKUOcean skuOceanLeft11 = JSON.parseObject(JSON.toJSON(item.getChatMessage().data).toString(), SKUOcean.class);
                            if (StringUtils.isNotBlank(skuOceanLeft11.getLoadingPort())) {
                                holder.pol_left_text.setText(skuOceanLeft11.getLoadingPort());
                            }

                            if (StringUtils.isNotBlank(skuOceanLeft11.getDisChargePort())) {
                                holder.pod_left_text.setText(skuOceanLeft11.getDisChargePort());
                            }

                            holder.left_table.setText("SKU");
                            holder.company_left.setText("Company:");
                            holder.company_left_text.setText(skuOceanLeft11.getCompany());
                            holder.ctn20_left_text.setText(skuOceanLeft11.getCtn20());
                            holder.ctn40_left_text.setText(skuOceanLeft11.getCtn40());
                            holder.ctn40h_left_text.setText(skuOceanLeft11.getCtn40Hq());
                            holder.ctn45h_left_text.setText(skuOceanLeft11.getCtn45Hq());
                            holder.seq_left_text.setText(skuOceanLeft11.getSequence());
                            break;
                        // Web messages exist only on the incoming side.
                        case 12://网页
                            holder.table_left.setVisibility(View.GONE);
                            holder.linearTextLeft.setVisibility(View.GONE);
                            holder.img_left.setVisibility(View.GONE);
                            holder.file_left.setVisibility(View.GONE);
                            holder.chat_vioce_layout_left.setVisibility(View.GONE);
                            holder.linearwebTextLeft.setVisibility(View.VISIBLE);
                            Spanned htmlSpan;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // The payload is parsed by Html.fromHtml, and the WebView receives
                                // the text of the resulting Spanned, loaded as text/html with a
                                // null base URL.
                                htmlSpan = Html.fromHtml(item.getChatMessage().data.toString(), Html.FROM_HTML_MODE_LEGACY);
                            } else {
                                htmlSpan = Html.fromHtml(item.getChatMessage().data.toString());
                            }
                            WebSettings webSettings = holder.webView.getSettings();
                            webSettings.setJavaScriptEnabled(false);//是否可以执行JavaScript脚本
                            webSettings.setBlockNetworkImage(false);
                            webSettings.setBuiltInZoomControls(true);  //设置显示缩放按钮
                            webSettings.setSupportZoom(true);  //支持缩放

                            // Wide viewport together with overview mode fits the page to the
                            // bubble width, and the zoom settings above let the user enlarge it.
                            webSettings.setUseWideViewPort(true);
                            webSettings.setLoadWithOverviewMode(true);

                            webSettings.setAllowFileAccess(false); //设置不可访问文件
                            webSettings.setSupportMultipleWindows(true);//设置需要多个窗口
                            webSettings.setDomStorageEnabled(true);  //开启localstorage

                            // MIXED_CONTENT_NEVER_ALLOW and setMixedContentMode exist only from
                            // API 21.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                //不允许https页面加载http内容
                                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                            }

                            holder.webView.loadDataWithBaseURL(null, htmlSpan.toString(), "text/html", "UTF-8", null);
                            break;
                        // Unknown incoming types also hide the date and the avatar, not only the
                        // content views.
                        default://不显示
                            holder.table_left.setVisibility(View.GONE);
                            holder.chat_left_date.setVisibility(View.GONE);
                            holder.image_left.setVisibility(View.GONE);
                            holder.linearTextLeft.setVisibility(View.GONE);
                            holder.img_left.setVisibility(View.GONE);
                            holder.file_left.setVisibility(View.GONE);
                            holder.chat_vioce_layout_left.setVisibility(View.GONE);

                            break;
                    }
                }

            } else {//自己的

                //聊天
                holder.chat_right.setVisibility(View.VISIBLE);
                holder.chat_left.setVisibility(View.GONE);
                // Own rows get a date only when a ChatMessage exists, as on the incoming side.
                if (item.getChatMessage() != null) {
                    holder.chat_right_date.setText(AppUtils.setChatMessageDate(item.getChatMessage().sendtime, mContext));
                }

                // Own rows always show the current user's avatar, whatever the message contains.
                Util.getInstance().setPhotoHeardImg(holder.image_right, mContext);
                if (item.getChatMessage() != null) {
                    int type = item.getChatMessage().type;

                    switch (type) {
                        case 1://文字
                            holder.linearTestRight.setVisibility(View.VISIBLE);
                            holder.img_right.setVisibility(View.GONE);
                            holder.file_right.setVisibility(View.GONE);
                            holder.chat_vioce_layout_right.setVisibility(View.GONE);
                            holder.table_right.setVisibility(View.GONE);

                            // Unlike the incoming side, own text keeps its newlines before the
                            // links are wrapped, using the same anchor wrapping and API check.
                            String contentRight = item.getChatMessage().data.toString();
                            holder.text_right.setSpanText(handler, contentRight, true);


                            String[] str = Util.judgeString(contentRight);
                            if (str.length > 0) {
                                for (int i = 0; i < str.length; i++) {
                                    if (StringUtils.isNotBlank(str[i])) {
                                        String htmlpass = "<font color='#0099cc'> <a href=" + '"' + str[i] + '"' + ">" + str[i] + "</a></font>";
                                        contentRight = contentRight.replace(str[i], htmlpass);
                                    }
                                }
                                Spanned result = null;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    result = Html.fromHtml(contentRight, Html.FROM_HTML_MODE_LEGACY);
                                } else {
                                    result = Html.fromHtml(contentRight);
                                }
                                holder.text_right.setText(result);
                            }
                            holder.text_right.setMovementMethod(LinkMovementMethod.getInstance());

                            break;
                        case 2://图片
                            holder.table_right.setVisibility(View.GONE);
                            holder.linearTestRight.setVisibility(View.GONE);
                            holder.img_right.setVisibility(View.VISIBLE);
                            holder.file_right.setVisibility(View.GONE);
                            holder.chat_vioce_layout_right.setVisibility(View.GONE);
                            // Own payloads are reserialized through JSON.toJSON before being
                            // parsed into ChatFile, and so are all own types below that carry
                            // objects.
                            final ChatFile chatImgRight = JSON.parseObject(JSON.toJSON(item.getChatMessage().data).toString(), ChatFile.class);

                            holder.img_right.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (AppUtils.isNotFastClick()) {
                                        if (chatImgRight.PathUrl.contains("http://") || chatImgRight.PathUrl.contains("https://")) {
                                            // Own images pass the sender-side localPath to the
                                            // popup. The full FileName goes in, and the popup
                                            // applies fileNameOf only to the download name.
                                            showChatImgPopupWindos(chatImgRight.localPath, chatImgRight.PathUrl, backupPath, chatImgRight.FileName);
                                        } else {
                                            showChatImgPopupWindos(chatImgRight.localPath, APIConstant.URL_CHAT_HOST + chatImgRight.PathUrl, backupPath, chatImgRight.FileName);
                                        }
                                    }
                                }
                            });


                            // localPath goes through Util.strIsNotNull before the File is built.
                            // When no such file exists, the thumbnail is fetched with the same
                            // PathUrl test as on the incoming side.
                            File imgRight = new File(Util.strIsNotNull(chatImgRight.localPath));
                            if (imgRight != null && imgRight.exists()) {
                                GildeUtil.getInstance().loadImg(imgRight, holder.img_right, mContext);
                            } else {
                                if (!chatImgRight.PathUrl.contains("http://") && !chatImgRight.PathUrl.contains("https://")) {
                                    GildeUtil.getInstance().loadImg(APIConstant.URL_CHAT_HOST + chatImgRight.ThumbPathUrl, holder.img_right, mContext);
                                } else {
                                    GildeUtil.getInstance().loadImg(chatImgRight.ThumbPathUrl, holder.img_right, mContext);
                                }

                            }


                            break;
                        case 3://文件
                            holder.table_right.setVisibility(View.GONE);
                            holder.linearTestRight.setVisibility(View.GONE);
                            holder.img_right.setVisibility(View.GONE);
                            holder.file_right.setVisibility(View.VISIBLE);
                            holder.chat_vioce_layout_right.setVisibility(View.GONE);


                            final ChatFile chatFileRight = JSON.parseObject(JSON.toJSON(item.getChatMessage().data).toString(), ChatFile.class);
                            // Own files are labelled with OldName, while the name used for opening
                            // or downloading still comes from FileName.
                            holder.file_name_right.setText(chatFileRight.OldName);
                            holder.file_size_right.setText(FileUtil.getInstance().SizeToKb(chatFileRight.Size));
                            holder.file_right.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (AppUtils.isNotFastClick()) {
                                        if (chatFileRight.PathUrl.contains("http://") || chatFileRight.PathUrl.contains("https://")) {

                                            // OpenFile is given the sender's localPath first, with
                                            // backupPath as the download folder and the same
                                            // scheme test as the incoming side.
                                            FileUtil.getInstance().OpenFile(chatFileRight.localPath, chatFileRight.PathUrl, fileNameOf(chatFileRight.FileName), backupPath, mContext);
                                        } else {
                                            FileUtil.getInstance().OpenFile(chatFileRight.localPath, ShippingApp.getInstance().urlChatHost + chatFileRight.PathUrl, fileNameOf(chatFileRight.FileName), backupPath, mContext);
                                        }
                                    }
                                }
                            });
                            FileUtil.getInstance().SetFIleIcon(chatFileRight.Ext, holder.file_icon_right, mContext);

                            break;
                        case 9://语音
                            holder.table_right.setVisibility(View.GONE);
                            holder.linearTestRight.setVisibility(View.GONE);
                            holder.img_right.setVisibility(View.GONE);
                            holder.file_right.setVisibility(View.GONE);
                            holder.chat_vioce_layout_right.setVisibility(View.VISIBLE);
                            if ("true".equals(item.getVoiceRead())) {
                                holder.circular_right.setVisibility(View.GONE);
                            }

                            final ChatFile chatVioceFileRight = JSON.parseObject(JSON.toJSON(item.getChatMessage().data).toString(), ChatFile.class);
                            AppUtils.setVioceWidth(holder.chat_vioce_relative_right, chatVioceFileRight.voiceTime);
                            // Own voice rows are marked read, with the dot hidden, on every bind,
                            // in memory only. The database write happens only when a tap starts
                            // playback.
                            holder.circular_right.setVisibility(View.GONE);
                            item.setVoiceRead("true");
                            holder.chat_vioce_time_right.setText(chatVioceFileRight.voiceTime + " ''");
                            holder.chat_vioce_layout_right.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (AppUtils.isNotFastClick()) {
                                        // Same toggle rules as the incoming side, with its own
                                        // flag and the right-side icons.
                                        if (animView != holder.chat_voice_right) {
                                            flagDoubleCickRight = false;
                                        }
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
                                        if (!flagDoubleCickRight) {
                                            // Own voice plays from localPath, not from the network
                                            // URL.
                                            MediaManager.playSound(chatVioceFileRight.localPath, new MediaPlayer.OnCompletionListener() {
                                                @Override
                                                public void onCompletion(MediaPlayer mediaPlayer) {
                                                    animView.setImageResource(res);
                                                }
                                            });
                                            // Persisted only on a tap that starts playback, not on
                                            // a pausing tap.
                                            dbManager.updateChatMsg(item);

                                            flagDoubleCickRight = true;
                                        } else {
                                            animationDrawable.stop();
                                            MediaManager.pause();
                                            flagDoubleCickRight = false;
                                        }

                                    }
                                }
                            });


                            break;
                        case 10://订舱
                            holder.table_right.setVisibility(View.VISIBLE);

                            holder.linearTestRight.setVisibility(View.GONE);
                            holder.img_right.setVisibility(View.GONE);
                            holder.file_right.setVisibility(View.GONE);
                            holder.chat_vioce_layout_right.setVisibility(View.GONE);


                            // Same SKUOcean parsing and blank-port rule as the incoming table.
                            SKUOcean skuOceanRight10 = JSON.parseObject(JSON.toJSON(item.getChatMessage().data).toString(), SKUOcean.class);
                            if (StringUtils.isNotBlank(skuOceanRight10.getLoadingPort())) {
                                holder.pol_right_text.setText(skuOceanRight10.getLoadingPort());
                            }

                            if (StringUtils.isNotBlank(skuOceanRight10.getDisChargePort())) {
                                holder.pod_right_text.setText(skuOceanRight10.getDisChargePort());
                            }

                            // Type 10 labels the table ORDER with SortName; type 11 below uses SKU
                            // with Company.
                            holder.right_table.setText("ORDER");
                            holder.company_right.setText("SortName:");
                            holder.company_right_text.setText(skuOceanRight10.getSortName());
                            holder.ctn20_right_text.setText(skuOceanRight10.getCtn20());
                            holder.ctn40_right_text.setText(skuOceanRight10.getCtn40());
                            holder.ctn40h_right_text.setText(skuOceanRight10.getCtn40Hq());
                            holder.ctn45h_right_text.setText(skuOceanRight10.getCtn45Hq());
                            holder.seq_right_text.setText(skuOceanRight10.getSequence());
                            break;
                        case 11://SKU
                            holder.table_right.setVisibility(View.VISIBLE);

                            holder.linearTestRight.setVisibility(View.GONE);
                            holder.img_right.setVisibility(View.GONE);
                            holder.file_right.setVisibility(View.GONE);
                            holder.chat_vioce_layout_right.setVisibility(View.GONE);

                            SKUOcean skuOceanRight11 = JSON.parseObject(JSON.toJSON(item.getChatMessage().data).toString(), SKUOcean.class);
                            if (StringUtils.isNotBlank(skuOceanRight11.getLoadingPort())) {
                                holder.pol_right_text.setText(skuOceanRight11.getLoadingPort());
                            }

                            if (StringUtils.isNotBlank(skuOceanRight11.getDisChargePort())) {
                                holder.pod_right_text.setText(skuOceanRight11.getDisChargePort());
                            }

                            holder.right_table.setText("SKU");
                            holder.company_right.setText("Company:");
                            holder.company_right_text.setText(skuOceanRight11.getCompany());
                            holder.ctn20_right_text.setText(skuOceanRight11.getCtn20());
                            holder.ctn40_right_text.setText(skuOceanRight11.getCtn40());
                            holder.ctn40h_right_text.setText(skuOceanRight11.getCtn40Hq());
                            holder.ctn45h_right_text.setText(skuOceanRight11.getCtn45Hq());
                            holder.seq_right_text.setText(skuOceanRight11.getSequence());
                            break;
                        // There is no web case for own rows, so an own type 12 lands here and only
                        // the content views are hidden.
                        default://不显示
                            holder.table_right.setVisibility(View.GONE);
                            holder.linearTestRight.setVisibility(View.GONE);
                            holder.img_right.setVisibility(View.GONE);
                            holder.file_right.setVisibility(View.GONE);
                            holder.chat_vioce_layout_right.setVisibility(View.GONE);
                            break;
                    }
                }
            }

        }

        // Returned even for a null item, in which case the row shows its previous content.
        return rowView;

    }


    /**
     * Opens a full-screen, focusable popup with a zoomable image that closes when tapped. An
     * existing file at localPath is shown. Otherwise the URL is displayed and FileUtil downloads
     * it into path under fileNameOf(fileName), with "N" as its fourth argument. Any exception
     * during setup or showing is caught and ignored.
     */
    private void showChatImgPopupWindos(String localPath, String url, String path, String fileName) {
        try {
            View view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_chat_img, null);
            pwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            ziv = (ZoomImageView) view.findViewById(R.id.ziv);
            ziv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pwindow.dismiss();
                }
            });

            // localPath passes through Util.strIsNotNull before the File is built, as in the
            // own-image row.
            File file = new File(Util.strIsNotNull(localPath));
            if (file != null && file.exists()) {
                GildeUtil.getInstance().setZiv(file, ziv, mContext);
            } else {
                GildeUtil.getInstance().setZiv(url, ziv, mContext);
                // The URL load and the download run side by side, so the image can show before the
                // cached copy exists.
                FileUtil.getInstance().DownFile(path, url, fileNameOf(fileName), "N", mContext);
            }


            pwindow.setFocusable(true);
            pwindow.setOutsideTouchable(true);
            // A background drawable is set alongside outside-touchable, because on older platforms
            // outside touches dismiss a PopupWindow only when it has a background.
            pwindow.setBackgroundDrawable(new BitmapDrawable());
            View v = LayoutInflater.from(mContext).inflate(R.layout.cell_chat, null);
            // Centred with zero offsets. update then applies the focus and touch flags set above
            // to the shown window.
            pwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            pwindow.update();
        } catch (Exception e) {

        }
    }


    /**
     * Reduces a name to its final path component with File.getName. For example, "dir/sub/x.pdf"
     * becomes "x.pdf". Null stays null, and a bare "." or ".." becomes an empty string, so the
     * result is never a relative directory name.
     */
    private static String fileNameOf(String fileName) {
        if (fileName == null) {
            return null;
        }
        String name = new File(fileName).getName();
        if (".".equals(name) || "..".equals(name)) {
            return "";
        }
        return name;
    }


    /**
     * Holds every cell_chat view that getView uses on both sides. getView stores it as the row's
     * tag, so recycled rows skip the lookup.
     */
    class ViewHolder {
        @InjectView
        TextView chat_left_date, group_user_name;
        @InjectView
        LinearLayout chat_left, chat_right;
        @InjectView
        TextView chat_friend_img_left;
        @InjectView
        ImageView image_right, image_left;
        @InjectView
        GifTextView text_right, text_left;
        @InjectView
        TextView chat_right_date;


        @InjectView
        LinearLayout linearTestRight, linearTextLeft, linearwebTextLeft;
        @InjectView
        ImageView img_right, img_left;
        @InjectView
        LinearLayout file_right, file_left;
        @InjectView
        ImageView file_icon_right, file_icon_left;
        @InjectView
        TextView file_name_right, file_size_right, file_name_left, file_size_left;

        @InjectView
        LinearLayout chat_vioce_layout_right, chat_vioce_layout_left;
        @InjectView
        ImageView chat_voice_right, chat_voice_left;
        @InjectView
        TextView chat_vioce_time_left, circular_left, circular_right;
        @InjectView
        TextView chat_vioce_time_right;
        @InjectView
        RelativeLayout chat_vioce_relative_left, chat_vioce_relative_right;

        @InjectView
        LinearLayout table_left, table_right;
        /**
         * Left table fields: pol and pod receive the ports, the ctn fields the Ctn20, Ctn40,
         * Ctn40Hq and Ctn45Hq values, seq the sequence, and company_left_text either SortName or
         * Company.
         */
        @InjectView
        TextView left_table, company_left, company_left_text, ctn20_left_text, ctn40_left_text, ctn40h_left_text, ctn45h_left_text, pol_left_text, pod_left_text, seq_left_text;

        /**
         * Right-side counterparts of the table fields, filled the same way for types 10 and 11.
         */
        @InjectView
        TextView right_table, company_right, company_right_text, ctn20_right_text, ctn40_right_text, ctn40h_right_text, ctn45h_right_text, pol_right_text, pod_right_text, seq_right_text;
        /**
         * Used only by the incoming web case.
         */
        @InjectView
        WebView webView;


        public ViewHolder(View v) {
            // Fills the @InjectView fields from the given row. It must run before getView reads
            // any field.
            Injector.injectInto(this, v);
        }
    }

    /**
     * Playback state shared across all rows. animView is the bubble currently animated, res its
     * static icon, animationRes its animated drawable, and animationDrawable the running
     * animation. Both sides overwrite these on each tap.
     */
    private int animationRes = 0;
    private AnimationDrawable animationDrawable = null;
    private ImageView animView;
    private int res = 0;

    /**
     * Per-side toggles, true after a tap starts playback, so the next tap on the same bubble
     * pauses instead. A tap on a different bubble clears the flag of its side.
     */
    boolean flagDoubleCickLeft = false;
    boolean flagDoubleCickRight = false;

}
