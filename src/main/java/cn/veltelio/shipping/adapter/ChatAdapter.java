/*
 * Binds a list of ChatMsg records to chat rows. Each row is inflated from cell_chat and has an
 * incoming pane on the left and an outgoing pane on the right. getView picks the pane from
 * getMyself(), then switches on the message type to show one content block: text, image, file,
 * voice, a shipping table, or (incoming only) HTML in a WebView. Image, file and voice payloads
 * are parsed from JSON into ChatFile, and table payloads into SKUOcean; local copies are tried
 * before falling back to the chat host. Voice playback state lives in adapter fields shared by
 * every row, and tapping an image opens a full-screen zoomable PopupWindow built by
 * showChatImgPopupWindos.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;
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
import cn.veltelio.shipping.activity.ChatFriendDetailActivity;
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
 * getView is the only render path. Every click handler it installs captures the ChatMsg bound at
 * that moment, so a recycled row gets fresh listeners on each bind wherever a branch sets them.
 */
public class ChatAdapter extends SAFAdapter<ChatMsg> {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Created in the constructor with the no-argument Handler, so it posts to the Looper of the
     * thread that built the adapter; it is handed to GifTextView.setSpanText for text rows.
     */
    private Handler handler;
    /**
     * Resource shown on the voice icon while a clip plays: voice_left for incoming rows,
     * voice_right for outgoing. It is rewritten on every voice tap.
     */
    private int animationRes = 0;
    /**
     * The animation started by the last voice tap, held so that a tap on a playing clip can stop
     * it before pausing. One field serves all rows on both sides.
     */
    private AnimationDrawable animationDrawable = null;
    // 音频显示默认图片
    private int res = 0;
    /**
     * Fixed at construction. When true, incoming rows show the sender's name above the bubble, and
     * the profile intent carries isGroup set to "true".
     */
    private Boolean isGroup = false;
    /**
     * Play/pause toggle for incoming clips: false means the next tap starts playback, true means
     * it pauses. It is one flag for every incoming row, so the toggle does not depend on which row
     * was tapped; the completion callback sets it back to false.
     */
    private boolean flagDoubleCickLeft = false;
    /**
     * Same play/pause toggle as the incoming flag, kept separately for outgoing voice rows and
     * reset by their completion callback.
     */
    private boolean flagDoubleCickRight = false;
    private LevelListDrawable mDrawable = new LevelListDrawable();
    /**
     * Built once per adapter from the constructor's context and used to write a ChatMsg back after
     * its voice clip is marked read.
     */
    private DBManager dbManager;
    private GifTextView gifTextView;
    /**
     * Replaced on every image tap together with ziv. The zoom view's click listener dismisses
     * whatever pwindow holds when the tap happens, which is the most recently built popup.
     */
    private PopupWindow pwindow;
    private ZoomImageView ziv;

    /**
     * Voice icon of the row that is currently animating, or null. A new voice tap first restores
     * it to res, so only one icon animates at a time, then points it at the tapped row's icon.
     */
    private ImageView animView;

    /**
     * Stores the caller's list itself as mList, without copying it, so later edits to that list
     * are what getView reads. The group flag and DBManager are fixed for the adapter's lifetime.
     */
    public ChatAdapter(Context context, List<ChatMsg> objects, Boolean isGroup) {
        mInflater = LayoutInflater.from(context);
        this.mList = objects;
        this.mContext = context;
        handler = new Handler();
        this.isGroup = isGroup;
        dbManager = new DBManager(mContext);
    }

    /**
     * Reuses convertView and its ViewHolder tag when given, otherwise inflates cell_chat and
     * injects a new holder. Rows are recycled, so each type branch sets the visibility of the
     * blocks it uses instead of relying on the inflated defaults. A null item returns the row
     * exactly as it was last bound.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        if (convertView == null) {
            // The tag set here is what the else branch reads back, so every row produced by this
            // adapter carries a ViewHolder.
            view = mInflater.inflate(R.layout.cell_chat, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // mList.get throws IndexOutOfBoundsException for a position outside the list, so the list
        // must match the count the adapter reports.
        final ChatMsg item = mList.get(position);
        // backupPath is the per-conversation cache folder: for user_id u1 and send_id s2 the
        // relative path is /AppFileCrash/u1/s2, resolved through AppUtils.getAppRootPath. Incoming
        // images and files are looked up there by FileName, and the image popup downloads into it.
        // getMyself() must be non-null: "IN" selects the left pane, and any other value selects
        // the right.
        if (item != null) {
            // 聊天会话强制关闭，读取文件路径(发送方)
            final String backupPath = AppUtils.getAppRootPath("/AppFileCrash/" + item.getUser_id() + "/" + item.getSend_id(), mContext);

            // 输出文本 进入
            if (item.getMyself().equals("IN")) {
                // 显示左侧布局
                holder.chat_left.setVisibility(View.VISIBLE);
                // The other pane is hidden because a recycled row may last have shown a message in
                // the opposite direction.
                holder.chat_right.setVisibility(View.GONE);

                // 设置发送时间
                if (item.getChatMessage() != null) {
                    // sendtime is formatted by AppUtils.setChatMessageDate. Without a ChatMessage
                    // the date view is not touched.
                    holder.chat_left_date.setText(AppUtils.setChatMessageDate(item.getChatMessage().sendtime, mContext));
                }

                // 群组显示
                if (isGroup) {
                    // A non-blank memo name is shown on its own. Otherwise the English name and
                    // the name go to the four-argument setShowName, which also takes the context.
                    holder.group_user_name.setVisibility(View.VISIBLE);
                    if (StringUtils.isNotBlank(item.getMemoName())) {
                        // 设置显示用户名
                        Util.getInstance().setShowName(item.getMemoName(),
                                holder.group_user_name);
                    } else {
                        // 设置显示用户名
                        Util.getInstance().setShowName(item.getEnName(),
                                item.getName(), holder.group_user_name, mContext);
                    }
                } else {
                    // One-to-one chats hide the sender name.
                    holder.group_user_name.setVisibility(View.GONE);
                }

                // 显示头像 昵称
                String pinSrt = Util.getInstance().setPinYinStr(
                        item.getMemoName(), item.getEnName(),
                        item.getFirstNameEng(), item.getName(),
                        item.getFirstName(), mContext);
                // pinSrt is built from the memo, English, first-English, plain and first names,
                // then passed with the icon to setChatImg. setChatImg receives both the text
                // avatar and the image avatar views for the same slot.
                Util.getInstance().setChatImg(item.getIcon(), pinSrt,
                        holder.chat_friend_img_left, holder.image_left, mContext);

                // 显示名片点击事件
                if (item.getSend_id().length() > 30 || item.getSend_id().length() < 5) {
                    // Tapping the text avatar opens ChatFriendDetailActivity with userId set to
                    // send_id, adding isGroup "true" in group chats. The tap is acted on only when
                    // AppUtils.isNotFastClick() returns true.
                    holder.chat_friend_img_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AppUtils.isNotFastClick()) {
                                Intent intent = new Intent(mContext, ChatFriendDetailActivity.class);
                                intent.putExtra("userId", item.getSend_id());
                                if (isGroup) {
                                    intent.putExtra("isGroup", "true");
                                }
                                mContext.startActivity(intent);
                            }
                        }
                    });
                    // Same intent as the text avatar, so both avatar views lead to one profile
                    // screen.
                    holder.image_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AppUtils.isNotFastClick()) {
                                Intent intent = new Intent(mContext, ChatFriendDetailActivity.class);
                                if (isGroup) {
                                    intent.putExtra("isGroup", "true");
                                }
                                intent.putExtra("userId", item.getSend_id());
                                mContext.startActivity(intent);
                            }
                        }
                    });
                } else {
                    // Null listeners drop handlers that a recycled row may still hold from an
                    // earlier message.
                    holder.chat_friend_img_left.setOnClickListener(null);
                    holder.image_left.setOnClickListener(null);
                }

                // Without a ChatMessage there is no type, so no content block is changed.
                if (item.getChatMessage() != null) {

                    // 去掉换行符
                    String obj = item.getChatMessage().data.toString().replace("\n", "");

                    // obj above is data.toString() with every newline removed. The text, image,
                    // file and voice branches show or parse this flattened string, while the table
                    // and web branches read data again.
                    int type = item.getChatMessage().type;
                    switch (type) {
                        case 1:
                            // 处理文本格式
                            holder.table_left.setVisibility(View.GONE);
                            holder.linearTextLeft.setVisibility(View.VISIBLE);
                            holder.img_left.setVisibility(View.GONE);
                            holder.file_left.setVisibility(View.GONE);
                            holder.chat_vioce_layout_left.setVisibility(View.GONE);
                            holder.linearwebTextLeft.setVisibility(View.GONE);

                            // setSpanText renders the text first, with the handler passed along.
                            // The URL and @ steps below may each replace it with a new setText,
                            // and the last one to run wins.
                            holder.text_left.setSpanText(handler, obj, true);

                            // 判断是否文字中是否存在URL，有的话设置链接属性
                            String[] ss = Util.judgeString(obj);
                            if (ss.length > 0) {
                                for (int i = 0; i < ss.length; i++) {
                                    if (StringUtils.isNotBlank(ss[i])) {
                                        String s = "<font color='#0099cc'>" + " " + "<a href=\"" + ss[i] + "\">" + ss[i] + "</a></font>";
                                        obj = obj.replace(ss[i], s);
                                    }
                                }

                                Spanned url;
                                // FROM_HTML_MODE_LEGACY on API 24 and later gives the same parsing
                                // as the one-argument fromHtml used on older releases, where the
                                // flag overload does not exist.
                                if (Build.VERSION.SDK_INT >= 24) {
                                    url = Html.fromHtml(obj, Html.FROM_HTML_MODE_LEGACY);
                                } else {
                                    url = Html.fromHtml(obj);
                                }

                                // Set only when judgeString returned at least one entry. Otherwise
                                // the setSpanText result stays on screen.
                                holder.text_left.setText(url);
                            }
                            // URL链接文字显示不同颜色
                            holder.text_left.setMovementMethod(LinkMovementMethod.getInstance());

                            // The @ checks run on obj after URL wrapping, so when both apply,
                            // changeStrStyle or changeAitStyle receives the marked-up string and
                            // its result replaces the linked text. "@(" is tested first because
                            // such text also contains a plain "@".
                            if (obj.contains("@(")) {
                                CharSequence str = Util.changeStrStyle(obj); // 在发送方显示的为原@的人名样式
                                holder.text_left.setText(str);

                            } else if (obj.contains("@")) {
                                CharSequence str = Util.changeAitStyle(obj);
                                holder.text_left.setText(str);
                            }
                            break;

                        // Image payload. obj is parsed as ChatFile JSON: ThumbPathUrl feeds the
                        // list preview, and PathUrl feeds the full-size popup.
                        case 2:
                            // 处理图片格式(Json2实体类)实体类的设置
                            holder.table_left.setVisibility(View.GONE);
                            holder.linearTextLeft.setVisibility(View.GONE);
                            holder.img_left.setVisibility(View.VISIBLE);
                            holder.file_left.setVisibility(View.GONE);
                            holder.chat_vioce_layout_left.setVisibility(View.GONE);
                            holder.linearwebTextLeft.setVisibility(View.GONE);

                            final ChatFile chatImgLeft = JSON.parseObject(obj, ChatFile.class);

                            holder.img_left.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (AppUtils.isNotFastClick()) {
                                        if (!(chatImgLeft.PathUrl.contains("http://")) && !(chatImgLeft.PathUrl.contains("https://"))) {
                                            showChatImgPopupWindos(backupPath
                                                            + "/" + chatImgLeft.FileName,
                                                    APIConstant.URL_CHAT_HOST + chatImgLeft.PathUrl,
                                                    backupPath, chatImgLeft.FileName);
                                        } else {
                                            showChatImgPopupWindos(backupPath
                                                            + "/" + chatImgLeft.FileName,
                                                    chatImgLeft.PathUrl, backupPath, chatImgLeft.FileName);
                                        }
                                    }
                                }
                            });
                            // A cached file at backupPath/FileName wins. Otherwise the thumbnail
                            // loads, prefixed with the chat host when PathUrl has no scheme. The
                            // test reads PathUrl, not ThumbPathUrl: PathUrl /a.jpg with
                            // ThumbPathUrl /a_s.jpg loads URL_CHAT_HOST + /a_s.jpg.
                            File f1 = new File(backupPath + "/"
                                    + chatImgLeft.FileName);
                            if (f1 != null && f1.exists()) {
                                GildeUtil.getInstance().loadImg(f1,
                                        holder.img_left, mContext);
                            } else {
                                if (!(chatImgLeft.PathUrl.contains("http://")) && !(chatImgLeft.PathUrl.contains("https://"))) {
                                    GildeUtil.getInstance().loadImg(
                                            APIConstant.URL_CHAT_HOST
                                                    + chatImgLeft.ThumbPathUrl,
                                            holder.img_left, mContext);
                                } else {
                                    GildeUtil.getInstance().loadImg(
                                            chatImgLeft.ThumbPathUrl,
                                            holder.img_left, mContext);
                                }
                            }
                            break;

                        // File payload. The incoming row shows FileName and a size converted by
                        // SizeToKb, and its icon is chosen from Ext.
                        case 3:
                            // 处理文件格式
                            holder.table_left.setVisibility(View.GONE);
                            holder.linearTextLeft.setVisibility(View.GONE);
                            holder.img_left.setVisibility(View.GONE);
                            holder.file_left.setVisibility(View.VISIBLE);
                            holder.linearwebTextLeft.setVisibility(View.GONE);
                            holder.chat_vioce_layout_left
                                    .setVisibility(View.GONE);

                            // 实体类的设置
                            final ChatFile chatFileLeft = JSON.parseObject(obj, ChatFile.class);
                            // 文件名称
                            holder.file_name_left.setText(chatFileLeft.FileName);
                            // 文件大小
                            holder.file_size_left.setText(FileUtil
                                    .getInstance().SizeToKb(chatFileLeft.Size));
                            // 打开文件
                            holder.file_left
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // OpenFile receives backupPath both as the local
                                            // location and as the cache folder. A relative PathUrl
                                            // is prefixed with ShippingApp's urlChatHost here, not
                                            // with the APIConstant host used for images.
                                            if (AppUtils.isNotFastClick()) {
                                                if (!(chatFileLeft.PathUrl.contains("http://")) && !(chatFileLeft.PathUrl.contains("https://"))) {
                                                    FileUtil.getInstance().OpenFile(backupPath, ShippingApp.getInstance().urlChatHost + chatFileLeft.PathUrl, chatFileLeft.FileName, backupPath, mContext);
                                                } else {
                                                    FileUtil.getInstance().OpenFile(backupPath, chatFileLeft.PathUrl, chatFileLeft.FileName, backupPath, mContext);
                                                }
                                            }
                                        }
                                    });
                            // 文件图标
                            FileUtil.getInstance().SetFIleIcon(chatFileLeft.Ext,
                                    holder.file_icon_left, mContext);
                            // Ext selects the icon through FileUtil.SetFIleIcon, after the click
                            // handler is installed.
                            break;

                        // Voice payload for incoming messages.
                        case 9:
                            // 处理音频格式
                            holder.table_left.setVisibility(View.GONE);
                            holder.linearTextLeft.setVisibility(View.GONE);
                            holder.img_left.setVisibility(View.GONE);
                            holder.file_left.setVisibility(View.GONE);
                            holder.chat_vioce_layout_left
                                    .setVisibility(View.VISIBLE);
                            holder.linearwebTextLeft.setVisibility(View.GONE);

                            // The unread dot is hidden for clips already marked "true". This
                            // branch never sets the dot back to visible.
                            if ("true".equals(item.getVoiceRead())) {
                                holder.circular_left.setVisibility(View.GONE);
                            }

                            // voiceTime sets the bubble width through AppUtils.setVioceWidth and
                            // the label text: a voiceTime of 7 shows as 7 ''.
                            final ChatFile chatVioceFileLeft = JSON
                                    .parseObject(obj, ChatFile.class);
                            AppUtils.setVioceWidth(
                                    holder.chat_vioce_relative_left,
                                    chatVioceFileLeft.voiceTime);
                            holder.chat_vioce_time_left
                                    .setText(chatVioceFileLeft.voiceTime
                                            + " ''");
                            // The listener reads its views through finalHolder, which is the
                            // holder bound at this moment.
                            final ViewHolder finalHolder = holder;

                            holder.chat_vioce_layout_left
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (AppUtils.isNotFastClick()) {
                                                // Restores the previously animating icon, possibly
                                                // in another row, to its still image before this row
                                                // takes over.
                                                if (animView != null) {
                                                    animView.setImageResource(res);
                                                    animView = null;
                                                }

                                                // Every tap marks the message read, hides its dot
                                                // and writes it through dbManager.updateChatMsg,
                                                // whether the tap ends up playing or pausing.
                                                item.setVoiceRead("true");
                                                finalHolder.circular_left.setVisibility(View.GONE);
                                                dbManager.updateChatMsg(item);
                                                res = R.drawable.icon_voice_left3;
                                                animView = finalHolder.chat_voice_left;

                                                // voice_left is set as the image, and
                                                // AppUtils.AnimationDrawable on the same view
                                                // returns the animation that is started. This also
                                                // runs on a pause tap, where the animation is
                                                // stopped again just below.
                                                animationRes = R.drawable.voice_left;
                                                animView.setImageResource(animationRes);
                                                animationDrawable = AppUtils.AnimationDrawable(finalHolder.chat_voice_left);
                                                animationDrawable.start();

                                                String voiceUrl = "";
                                                // A scheme-less PathUrl is joined to urlChatHost, so
                                                // /v/1.amr becomes urlChatHost + /v/1.amr. Incoming
                                                // clips always stream from the resolved URL.
                                                if (!(chatVioceFileLeft.PathUrl.contains("http://")) && !(chatVioceFileLeft.PathUrl.contains("https://"))) {
                                                    voiceUrl = ShippingApp.getInstance().urlChatHost + chatVioceFileLeft.PathUrl;
                                                } else {
                                                    voiceUrl = chatVioceFileLeft.PathUrl;
                                                }

                                                // With the flag clear, playback starts and the flag
                                                // is set. With it set, the animation stops and
                                                // MediaManager pauses.
                                                if (!flagDoubleCickLeft) {
                                                    // On completion the callback resets whichever icon
                                                    // animView holds at that time to res and clears the
                                                    // flag, so the next tap plays again.
                                                    MediaManager.playSound(voiceUrl, new MediaPlayer.OnCompletionListener() {
                                                        @Override
                                                        public void onCompletion(MediaPlayer mp) {
                                                            animView.setImageResource(res);
                                                            flagDoubleCickLeft = false;
                                                        }
                                                    });
                                                    flagDoubleCickLeft = true;
                                                } else {
                                                    // Pausing does not restore the still icon. The
                                                    // stopped animation stays on the view until another
                                                    // voice tap or completion resets it.
                                                    animationDrawable.stop();
                                                    MediaManager.pause();
                                                    flagDoubleCickLeft = false;
                                                }
                                            }
                                        }
                                    });
                            break;

                        // Booking table for incoming rows. Only the table block is shown.
                        case 10:
                            // 处理订舱
                            holder.img_left.setVisibility(View.GONE);
                            holder.file_left.setVisibility(View.GONE);
                            holder.chat_vioce_layout_left
                                    .setVisibility(View.GONE);
                            holder.table_left.setVisibility(View.VISIBLE);
                            holder.linearTextLeft.setVisibility(View.GONE);
                            holder.linearwebTextLeft.setVisibility(View.GONE);

                            // data is re-serialised with JSON.toJSON and parsed as SKUOcean, so
                            // this reads the original payload object rather than the
                            // newline-stripped obj. A blank loading or discharge port leaves that
                            // view's text as it was.
                            SKUOcean sku20L = JSON.parseObject(
                                    JSON.toJSON(item.getChatMessage().data)
                                            .toString(), SKUOcean.class);

                            if (StringUtils.isNotBlank(sku20L.getLoadingPort())) {
                                holder.pol_left_text.setText(sku20L
                                        .getLoadingPort());
                            }

                            if (StringUtils.isNotBlank(sku20L.getDisChargePort())) {
                                holder.pod_left_text.setText(sku20L
                                        .getDisChargePort());
                            }

                            // 柜型
                            holder.left_table.setText("ORDER");
                            // 发票
                            holder.company_left.setText("SortName:");
                            // Type 10 labels the table ORDER and fills the company slot with
                            // SortName. Type 11 reuses the same views with SKU and Company. The
                            // container and sequence fields are set even when empty.
                            holder.company_left_text.setText(sku20L
                                    .getSortName());
                            // 20'$
                            holder.ctn20_left_text.setText(sku20L.getCtn20());
                            // 40'$
                            holder.ctn40_left_text.setText(sku20L.getCtn40());
                            // 40HQ$
                            holder.ctn40h_left_text.setText(sku20L
                                    .getCtn40Hq());
                            // 45HQ$
                            holder.ctn45h_left_text.setText(sku20L
                                    .getCtn45Hq());
                            // 超重
                            holder.seq_left_text
                                    .setText(sku20L.getSequence());
                            break;

                        // Order table for incoming rows, parsed the same way as type 10 but with
                        // different labels.
                        case 11:
                            // 处理订单
                            holder.img_left.setVisibility(View.GONE);
                            holder.file_left.setVisibility(View.GONE);
                            holder.chat_vioce_layout_left
                                    .setVisibility(View.GONE);
                            holder.table_left.setVisibility(View.VISIBLE);
                            holder.linearTextLeft.setVisibility(View.GONE);
                            holder.linearwebTextLeft.setVisibility(View.GONE);

                            SKUOcean sku = JSON.parseObject(
                                    JSON.toJSON(item.getChatMessage().data)
                                            .toString(), SKUOcean.class);

                            if (StringUtils.isNotBlank(sku.getLoadingPort())) {
                                holder.pol_left_text.setText(sku
                                        .getLoadingPort());
                            }

                            if (StringUtils.isNotBlank(sku.getDisChargePort())) {
                                holder.pod_left_text.setText(sku
                                        .getDisChargePort());
                            }

                            // 柜型
                            holder.left_table.setText("SKU");
                            // 公司
                            holder.company_left.setText("Company:");
                            // Company fills the slot that type 10 uses for SortName.
                            holder.company_left_text.setText(sku.getCompany());
                            // 20'$
                            holder.ctn20_left_text.setText(sku.getCtn20());
                            // 40'$
                            holder.ctn40_left_text.setText(sku.getCtn40());
                            // 40HQ$
                            holder.ctn40h_left_text.setText(sku.getCtn40Hq());
                            // 45HQ$
                            holder.ctn45h_left_text.setText(sku.getCtn45Hq());
                            // 超重
                            holder.seq_left_text.setText(sku.getSequence());
                            break;

                        // HTML content, handled only for incoming rows. It shows the WebView block
                        // and hides the rest.
                        case 12:
                            // web文本处理
                            holder.table_left.setVisibility(View.GONE);
                            holder.linearTextLeft.setVisibility(View.GONE);
                            holder.img_left.setVisibility(View.GONE);
                            holder.file_left.setVisibility(View.GONE);
                            holder.chat_vioce_layout_left
                                    .setVisibility(View.GONE);
                            holder.linearwebTextLeft.setVisibility(View.VISIBLE);

                            // 不启用javascript
                            WebSettings webSettings = holder.webView.getSettings();
                            // JavaScript is off and network images are not blocked. Built-in zoom
                            // with zoom support enabled lets the user pinch the page.
                            webSettings.setJavaScriptEnabled(false);
                            webSettings.setBlockNetworkImage(false);
                            webSettings.setBuiltInZoomControls(true);
                            webSettings.setSupportZoom(true);
                            // useWideViewPort with loadWithOverviewMode lays the page out at its
                            // full width, zoomed out to fit the view.
                            webSettings.setUseWideViewPort(true);
                            webSettings.setLoadWithOverviewMode(true);
                            // 不允许打开文件
                            webSettings.setAllowFileAccess(false);
                            // 支持通过JS打开新窗口

                            webSettings.setSupportMultipleWindows(true);
                            // 支持DOM storage
                            webSettings.setDomStorageEnabled(true);
                            // 不允许http https 混合模式
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // MIXED_CONTENT_NEVER_ALLOW exists only from Lollipop, hence the
                                // version check. Earlier releases keep the WebView default.
                                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                            }
                            // The raw data string, with its newlines kept, is loaded as HTML with
                            // a null base URL, the text/html type and UTF-8.
                            holder.webView.loadDataWithBaseURL(null, item.getChatMessage().data.toString(), "text/html", "UTF-8", null);
                            break;

                        // Unknown types hide the date, avatar and content blocks of the incoming
                        // pane. The web block is not in this list.
                        default:
                            holder.table_left.setVisibility(View.GONE);
                            holder.chat_left_date.setVisibility(View.GONE);
                            holder.image_left.setVisibility(View.GONE);
                            holder.linearTextLeft.setVisibility(View.GONE);
                            holder.img_left.setVisibility(View.GONE);
                            holder.file_left.setVisibility(View.GONE);
                            holder.chat_vioce_layout_left
                                    .setVisibility(View.GONE);
                            break;
                    }
                }
            } else {
                // Outgoing message: right pane shown, left pane hidden. The user's own avatar
                // comes from setPhotoHeardImg rather than from the message.
                holder.chat_right.setVisibility(View.VISIBLE);
                holder.chat_left.setVisibility(View.GONE);

                // 设置发送时间
                if (item.getChatMessage() != null) {
                    holder.chat_right_date.setText(AppUtils.setChatMessageDate(item.getChatMessage().sendtime, mContext));
                }

                // 设置头像
                Util.getInstance().setPhotoHeardImg(holder.image_right, mContext);

                // 设置内容
                if (item.getChatMessage() != null) {
                    // 文本格式
                    int type = item.getChatMessage().type;
                    // Outgoing rows have no type 12 branch, so HTML messages fall to default.
                    // Payloads here are read through JSON.toJSON(data) instead of a flattened
                    // string.
                    switch (type) {
                        case 1:
                            // Unlike the incoming branch, datatext keeps its newlines. URL
                            // wrapping and @ styling follow the same order, so the last setText
                            // wins.
                            String datatext = item.getChatMessage().data.toString();

                            holder.text_right.setSpanText(handler, datatext, true);

                            // URL处理
                            String[] aaa = Util.judgeString(datatext);
                            if (aaa.length > 0) {
                                for (int i = 0; i < aaa.length; i++) {
                                    if (StringUtils.isNotBlank(aaa[i])) {
                                        String s = "<font color='#0099cc'>" + " " + "<a href=\"" + aaa[i] + "\">" + aaa[i] + "</a></font>";
                                        datatext = datatext.replace(aaa[i], s);
                                    }
                                }

                                Spanned url;
                                if (Build.VERSION.SDK_INT >= 24) {
                                    url = Html.fromHtml(datatext, Html.FROM_HTML_MODE_LEGACY);
                                } else {
                                    url = Html.fromHtml(datatext);
                                }

                                // Applied only when judgeString found entries. Otherwise the span
                                // text stays.
                                holder.text_right.setText(url);
                            }
                            // URL链接文字显示不同颜色
                            holder.text_right.setMovementMethod(LinkMovementMethod.getInstance());

                            // "@(" is checked before plain "@" because it contains it. Either
                            // result replaces any linked text set above.
                            if (datatext.contains("@(")) {
                                CharSequence str = Util.changeStrStyle(datatext);
                                holder.text_right.setText(str);

                            } else if (datatext.contains("@")) {
                                CharSequence str = Util.changeAitStyle(datatext);
                                holder.text_right.setText(str);
                            }

                            // Here visibility is set after the content is filled. Only the text
                            // block is shown.
                            holder.linearTestRight.setVisibility(View.VISIBLE);
                            holder.img_right.setVisibility(View.GONE);
                            holder.file_right.setVisibility(View.GONE);
                            holder.chat_vioce_layout_right.setVisibility(View.GONE);
                            holder.table_right.setVisibility(View.GONE);
                            break;

                        // Outgoing image. The click handler and the preview both prefer the
                        // sender-side file at localPath.
                        case 2: // 图片
                            holder.table_right.setVisibility(View.GONE);
                            holder.linearTestRight.setVisibility(View.GONE);
                            holder.img_right.setVisibility(View.VISIBLE);
                            holder.file_right.setVisibility(View.GONE);
                            holder.chat_vioce_layout_right.setVisibility(View.GONE);

                            final ChatFile chatImgRight = JSON.parseObject(
                                    JSON.toJSON(item.getChatMessage().data)
                                            .toString(), ChatFile.class);
                            holder.img_right
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (AppUtils.isNotFastClick()) {
                                                if (!(chatImgRight.PathUrl.contains("http://")) && !(chatImgRight.PathUrl.contains("https://"))) {
                                                    showChatImgPopupWindos(chatImgRight.localPath, APIConstant.URL_CHAT_HOST + chatImgRight.PathUrl, backupPath, chatImgRight.FileName);
                                                } else {
                                                    showChatImgPopupWindos(
                                                            chatImgRight.localPath,
                                                            chatImgRight.PathUrl,
                                                            backupPath,
                                                            chatImgRight.FileName);
                                                }

                                            }
                                        }
                                    });

                            // localPath goes through Util.strIsNotNull before the File is built.
                            // An existing file there is shown directly, otherwise the thumbnail
                            // loads using the same scheme test on PathUrl.
                            File f2 = new File(Util.strIsNotNull(chatImgRight.localPath));
                            if (f2 != null && f2.exists()) {
                                GildeUtil.getInstance().loadImg(f2,
                                        holder.img_right, mContext);
                            } else {
                                if (!(chatImgRight.PathUrl.contains("http://")) && !(chatImgRight.PathUrl.contains("https://"))) {
                                    GildeUtil.getInstance().loadImg(
                                            APIConstant.URL_CHAT_HOST
                                                    + chatImgRight.ThumbPathUrl,
                                            holder.img_right, mContext);
                                } else {
                                    GildeUtil.getInstance().loadImg(
                                            chatImgRight.ThumbPathUrl,
                                            holder.img_right, mContext);
                                }
                            }
                            break;

                        // Outgoing file.
                        case 3:
                            // 处理文件格式
                            holder.table_right.setVisibility(View.GONE);
                            holder.linearTestRight.setVisibility(View.GONE);
                            holder.img_right.setVisibility(View.GONE);
                            holder.file_right.setVisibility(View.VISIBLE);
                            holder.chat_vioce_layout_right.setVisibility(View.GONE);

                            // The outgoing row shows OldName rather than FileName. A tap opens it
                            // from localPath, with backupPath as the cache folder.
                            final ChatFile chatFileRight = JSON.parseObject(
                                    JSON.toJSON(item.getChatMessage().data)
                                            .toString(), ChatFile.class);
                            // 文件名称
                            holder.file_name_right
                                    .setText(chatFileRight.OldName);
                            // 文件大小
                            holder.file_size_right.setText(FileUtil
                                    .getInstance().SizeToKb(chatFileRight.Size));
                            // 打开文件
                            holder.file_right
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (AppUtils.isNotFastClick()) {
                                                if (!(chatFileRight.PathUrl.contains("http://")) && !(chatFileRight.PathUrl.contains("https://"))) {
                                                    // A relative PathUrl is joined to urlChatHost, as on
                                                    // the incoming side. The same FileName and
                                                    // backupPath are passed either way.
                                                    FileUtil.getInstance().OpenFile(chatFileRight.localPath, ShippingApp.getInstance().urlChatHost + chatFileRight.PathUrl, chatFileRight.FileName, backupPath, mContext);
                                                } else {
                                                    FileUtil.getInstance().OpenFile(chatFileRight.localPath, chatFileRight.PathUrl, chatFileRight.FileName, backupPath, mContext);
                                                }
                                            }
                                        }
                                    });
                            // 文件图标
                            FileUtil.getInstance().SetFIleIcon(
                                    chatFileRight.Ext,
                                    holder.file_icon_right, mContext);
                            // Ext picks the file icon for the right pane.
                            break;

                        // Outgoing voice.
                        case 9:
                            // 处理音频格式
                            holder.table_right.setVisibility(View.GONE);
                            holder.linearTestRight.setVisibility(View.GONE);
                            holder.img_right.setVisibility(View.GONE);
                            holder.file_right.setVisibility(View.GONE);
                            holder.chat_vioce_layout_right
                                    .setVisibility(View.VISIBLE);

                            if ("true".equals(item.getVoiceRead())) {
                                holder.circular_right.setVisibility(View.GONE);
                            }

                            final ChatFile chatVioceFileRight = JSON
                                    .parseObject(
                                            JSON.toJSON(
                                                    item.getChatMessage().data)
                                                    .toString(),
                                            ChatFile.class);
                            // 设置音频长度
                            AppUtils.setVioceWidth(
                                    holder.chat_vioce_relative_right,
                                    chatVioceFileRight.voiceTime);
                            // 去掉圆点
                            holder.circular_right.setVisibility(View.GONE);
                            // Every bind hides the dot and marks the clip read in memory only. The
                            // database write happens later, when a tap starts playback.
                            item.setVoiceRead("true");
                            holder.chat_vioce_time_right
                                    .setText(chatVioceFileRight.voiceTime
                                            + " ''");
                            // The holder is captured for the listener, like finalHolder on the
                            // incoming side.
                            final ViewHolder finalHolder1 = holder;
                            holder.chat_vioce_layout_right
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (AppUtils.isNotFastClick()) {
                                                // Resets any icon still animating, including an
                                                // incoming one, before this row takes over the
                                                // shared animView and res.
                                                if (animView != null) {
                                                    animView.setImageResource(res);
                                                    animView = null;
                                                }

                                                // Right-side animation and still icon, then the
                                                // animation is started. This also runs on a pause
                                                // tap.
                                                animationRes = R.drawable.voice_right;
                                                res = R.drawable.icon_voice_right3;
                                                animView = finalHolder1.chat_voice_right;
                                                animView.setImageResource(animationRes);
                                                animationDrawable = AppUtils.AnimationDrawable(finalHolder1.chat_voice_right);
                                                animationDrawable.start();

                                                if (!flagDoubleCickRight) {
                                                    // Outgoing clips play from localPath, the file kept
                                                    // on this device, never from PathUrl.
                                                    MediaManager.playSound(chatVioceFileRight.localPath, new MediaPlayer.OnCompletionListener() {
                                                        @Override
                                                        public void onCompletion(MediaPlayer mp) {
                                                            animView.setImageResource(res);
                                                            flagDoubleCickRight = false;
                                                        }
                                                    });
                                                    // The read state set during binding is written only
                                                    // here, once playback has been requested.
                                                    dbManager.updateChatMsg(item);
                                                    flagDoubleCickRight = true;
                                                } else {
                                                    // Pausing leaves the stopped animation on the icon
                                                    // and clears the right-side flag.
                                                    animationDrawable.stop();
                                                    MediaManager.pause();
                                                    flagDoubleCickRight = false;
                                                }
                                            }
                                        }
                                    });
                            break;

                        // 订舱
                        case 10:
                            // Outgoing booking table, parsed from data as SKUOcean. Ports are
                            // written only when not blank.
                            holder.table_right.setVisibility(View.VISIBLE);
                            holder.linearTestRight.setVisibility(View.GONE);
                            holder.img_right.setVisibility(View.GONE);
                            holder.file_right.setVisibility(View.GONE);
                            holder.chat_vioce_layout_right.setVisibility(View.GONE);
                            SKUOcean sku20R = JSON.parseObject(
                                    JSON.toJSON(item.getChatMessage().data)
                                            .toString(), SKUOcean.class);

                            if (StringUtils.isNotBlank(sku20R.getLoadingPort())) {
                                holder.pol_right_text.setText(sku20R
                                        .getLoadingPort());
                            }

                            if (StringUtils.isNotBlank(sku20R.getDisChargePort())) {
                                holder.pod_right_text.setText(sku20R
                                        .getDisChargePort());
                            }

                            // 柜型
                            holder.right_table.setText("ORDER");
                            // 发票
                            holder.company_right.setText("SortName:");
                            // SortName fills the company slot, as for incoming type 10.
                            holder.company_right_text.setText(sku20R
                                    .getSortName());
                            // 20'$
                            holder.ctn20_right_text.setText(sku20R.getCtn20());
                            // 40'$
                            holder.ctn40_right_text.setText(sku20R.getCtn40());
                            // 40HQ$
                            holder.ctn40h_right_text.setText(sku20R
                                    .getCtn40Hq());
                            // 45HQ$
                            holder.ctn45h_right_text.setText(sku20R
                                    .getCtn45Hq());
                            // 超重
                            holder.seq_right_text.setText(sku20R
                                    .getSequence());
                            break;

                        case 11:
                            // Outgoing order table with SKU and Company labels. It shares views
                            // with type 10.
                            holder.table_right.setVisibility(View.VISIBLE);
                            holder.linearTestRight.setVisibility(View.GONE);
                            holder.img_right.setVisibility(View.GONE);
                            holder.file_right.setVisibility(View.GONE);
                            holder.chat_vioce_layout_right.setVisibility(View.GONE);
                            SKUOcean sku = JSON.parseObject(JSON.toJSON(item.getChatMessage().data).toString(), SKUOcean.class);

                            if (StringUtils.isNotBlank(sku.getLoadingPort())) {
                                holder.pol_right_text.setText(sku.getLoadingPort());
                            }

                            if (StringUtils.isNotBlank(sku.getDisChargePort())) {
                                holder.pod_right_text.setText(sku.getDisChargePort());
                            }

                            // 柜型
                            holder.right_table.setText("SKU");
                            // 公司
                            holder.company_right.setText("Company:");
                            holder.company_right_text.setText(sku.getCompany());
                            // 20'$
                            holder.ctn20_right_text.setText(sku.getCtn20());
                            // 40'$
                            holder.ctn40_right_text.setText(sku.getCtn40());
                            // 40HQ$
                            holder.ctn40h_right_text.setText(sku.getCtn40Hq());
                            // 45HQ$
                            holder.ctn45h_right_text.setText(sku.getCtn45Hq());
                            // 超重
                            holder.seq_right_text.setText(sku.getSequence());
                            break;

                        // Unknown or HTML types hide every content block in the right pane but
                        // leave its date and avatar.
                        default:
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
        // The same row view is returned whether it was inflated or recycled.
        return view;
    }

    /**
     * 显示聊天图片popupWindow
     */
    private void showChatImgPopupWindos(String localPath, String PathUrl, String backupPath, String FileName) {
        // Inflates the popup layout and shows a local file when one exists at localPath, otherwise
        // loads PathUrl and downloads it. Any Exception from any step is caught and discarded, so
        // a failure shows no popup and reports nothing.
        try {
            View popView = LayoutInflater.from(mContext).inflate(
                    R.layout.popupwindow_chat_img, null);

            // MATCH_PARENT in both directions makes the window full screen. The focusable flag
            // lets it take key input, so Back dismisses it.
            pwindow = new PopupWindow(popView, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, true);
            // ziv is overwritten on each call. Tapping the zoomed image closes the popup.
            ziv = (ZoomImageView) popView.findViewById(R.id.ziv);
            ziv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pwindow.dismiss();
                }
            });

            File f1 = new File(Util.strIsNotNull(localPath));
            // When no file exists at localPath, the image streams from PathUrl while DownFile
            // saves it under backupPath as FileName, passing "N". The next tap on an incoming
            // image then finds the cached copy.
            if (f1 != null && f1.exists()) {
                GildeUtil.getInstance().setZiv(f1, ziv, mContext);
            } else {
                GildeUtil.getInstance().setZiv(PathUrl, ziv, mContext);
                FileUtil.getInstance().DownFile(backupPath, PathUrl, FileName,
                        "N", mContext);
            }

            // 设置popupWindow的窗口能够获取到焦点
            pwindow.setFocusable(true);
            // 设置popupWindow的窗口,以外能够获取到焦点
            pwindow.setOutsideTouchable(true);
            // 设置允许在外点击消失
            pwindow.setBackgroundDrawable(new BitmapDrawable());

            // The anchor is a freshly inflated cell_chat view. Gravity.CENTER with zero offsets
            // centres the window on screen.
            View openView = LayoutInflater.from(mContext).inflate(
                    R.layout.cell_chat, null);
            pwindow.showAtLocation(openView, Gravity.CENTER, 0, 0);
            // update() applies the focus, outside-touch and background settings to the window now
            // showing.
            pwindow.update();
        } catch (Exception ex) {
        }
    }

    /**
     * viewholder
     */
    class ViewHolder {
        /**
         * Views of one row, filled by Injector.injectInto in the constructor. Fields from here to
         * table_left belong to the incoming pane, shown or hidden as a group by getView.
         */
        @InjectView
        TextView chat_left_date;

        @InjectView
        LinearLayout chat_left;

        @InjectView
        TextView group_user_name;

        @InjectView
        ImageView image_left;

        @InjectView
        LinearLayout linearTextLeft;

        @InjectView
        ImageView img_left;

        @InjectView
        LinearLayout file_left;

        @InjectView
        ImageView file_icon_left;

        @InjectView
        TextView chat_friend_img_left;

        /**
         * GifTextView rather than TextView, because setSpanText, which also takes the handler,
         * renders the message here.
         */
        @InjectView
        GifTextView text_left;

        @InjectView
        TextView file_name_left;

        @InjectView
        TextView file_size_left;

        @InjectView
        TextView chat_vioce_time_left;

        @InjectView
        ImageView chat_voice_left;

        @InjectView
        LinearLayout chat_vioce_layout_left;

        /**
         * Table cells for booking and order messages. Types 10 and 11 both write them and differ
         * only in the label texts.
         */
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

        @InjectView
        TextView company_left_text;

        @InjectView
        TextView pol_left_text;

        @InjectView
        TextView pod_left_text;

        @InjectView
        TextView company_left;

        @InjectView
        TextView left_table;

        @InjectView
        LinearLayout table_left;

        /**
         * Outgoing pane. Its fields mirror the incoming ones, except that there is no web block or
         * name line.
         */
        @InjectView
        LinearLayout chat_right;

        @InjectView
        TextView chat_right_date;

        @InjectView
        LinearLayout linearTestRight;

        @InjectView
        ImageView img_right;

        @InjectView
        LinearLayout file_right;

        @InjectView
        ImageView image_right;

        @InjectView
        GifTextView text_right;

        @InjectView
        ImageView file_icon_right;

        @InjectView
        TextView file_name_right;

        @InjectView
        TextView file_size_right;

        @InjectView
        TextView chat_vioce_time_right;

        @InjectView
        ImageView chat_voice_right;

        @InjectView
        LinearLayout chat_vioce_layout_right;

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

        @InjectView
        TextView company_right_text;

        @InjectView
        TextView pol_right_text;

        @InjectView
        TextView pod_right_text;

        @InjectView
        TextView company_right;

        @InjectView
        TextView right_table;

        @InjectView
        LinearLayout table_right;

        /**
         * Unread dots and the containers that setVioceWidth sizes from voiceTime, one pair per
         * side.
         */
        @InjectView
        TextView circular_left;

        @InjectView
        RelativeLayout chat_vioce_relative_left;

        @InjectView
        TextView circular_right;

        @InjectView
        RelativeLayout chat_vioce_relative_right;

        /**
         * Web block for incoming type 12. Every other incoming type hides it except default.
         */
        @InjectView
        LinearLayout linearwebTextLeft;

        @InjectView
        WebView webView;

        public ViewHolder(View view) {
            Injector.injectInto(this, view);
        }
    }
}
