/*
 * Binds ocean booking-charge results to list rows. Each row shows a carrier logo fetched from the
 * host's Carrier path, port names, a slash-joined price line for four container sizes, a
 * pipe-separated detail line and flag icons. Row buttons either dial the row's phone number or
 * start an IM chat. The chat path is asynchronous: getEpodId asks the server for the issuing
 * company's chat id, then either opens IMChatActivity with a locally stored ChatUser or calls the
 * string overload of startIMService to request a service user first. Any exception in getView is
 * swallowed, so the row is returned as filled up to the throw.
 */
package cn.veltelio.shipping.adapter;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.activity.IMChatActivity;
import cn.veltelio.shipping.app.ShippingApp;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.domain.ChatUser;
import cn.veltelio.shipping.domain.OceanGenerationResult;
import cn.veltelio.shipping.domain.OceanIm;
import cn.veltelio.shipping.domain.http.HttpResponse;
import cn.veltelio.shipping.domain.http.response.ChatTemporaryUserResponse;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.rxAsyncTask.ChatCommonList;
import cn.veltelio.shipping.utils.AppBehavior;
import cn.veltelio.shipping.utils.DBManager;
import cn.veltelio.shipping.utils.LanguageUtil;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Items live in the inherited mList set by the constructor; the kept Context is used to inflate
 * rows, read strings and start activities.
 */
public class OceanGenerationResultAdapter extends SAFAdapter<OceanGenerationResult> {

    private LayoutInflater mInflater; // 动态布局映射
    private Context mContext;
    /**
     * Reassigned on every getView call to the holder of the row being bound; click listeners never
     * read it, they capture the row's item instead.
     */
    private ViewHolder holder;
    private ShippingApp app;
    private ImageLoader uImageLoad;
    /**
     * Read once when the adapter is built; the call button falls back to it when a row has no
     * phone number of its own.
     */
    private String phoneNumber = ShippingApp.getInstance().phoneNum;
    private String qqStr = "";
    /**
     * Shared across rows and set on every lookup; a failed lookup clears it.
     */
    private String empodId;
    /**
     * Local chat-user store, consulted after the chat-id lookup to decide whether a service user
     * must be requested.
     */
    private DBManager dbManager;
    /**
     * Holds the user from the last successful service-user reply; each such reply overwrites it.
     */
    private ChatUser chatUser;



    /**
     * The given list is stored as mList itself, not copied, so later changes to it show once the
     * adapter refreshes.
     */
    public OceanGenerationResultAdapter(Context context, List<OceanGenerationResult> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mList = data;
        this.mContext = context;
        app = ShippingApp.getInstance();
        uImageLoad = ImageLoader.getInstance();
        dbManager=new DBManager(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            // A recycled row reuses the holder tagged on it; a new row is inflated with a null
            // parent and tagged so later calls find its views.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.cell_generation_ocean_result, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            final OceanGenerationResult item = mList.get(position);
            if (item != null) {
                // The logo URL is host + "/Carrier/" + sort name + ".png"; a blank sort name
                // passes a null URI instead of building a URL.
                if (StringUtils.isNotBlank(item.BookingCharge.sort_name)) {
                    String imgUrl = APIConstant.URL_HOST + "/Carrier/" + item.BookingCharge.sort_name + ".png";
                    uImageLoad.displayImage(imgUrl, holder.image);
                } else {
                    uImageLoad.displayImage(null, holder.image);
                }
                // Blank port names clear the previous row's text from the recycled view.
                if (StringUtils.isNotBlank(item.BookingCharge.location_name)) {
                    holder.portBegin.setText(item.BookingCharge.location_name);
                } else {
                    holder.portBegin.setText("");
                }
                if (StringUtils.isNotBlank(item.BookingCharge.discharge_port_name)) {
                    holder.portEnd.setText(item.BookingCharge.discharge_port_name);
                } else {
                    holder.portEnd.setText("");
                }

                // Four container prices joined by " / ", with "-" for each blank one; for example
                // 1200, blank, 2300, blank gives "1200 / - / 2300 / -".
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(StringUtils.isNotBlank(item.BookingCharge.ctn_20) ? item.BookingCharge.ctn_20 : "-")
                        .append(" / ").append(StringUtils.isNotBlank(item.BookingCharge.ctn_40) ? item.BookingCharge.ctn_40 : "-").append(" / ").append(StringUtils.isNotBlank(item.BookingCharge.ctn_40_hq) ? item.BookingCharge.ctn_40_hq : "-").append(" / ").append(StringUtils.isNotBlank(item.BookingCharge.ctn_45_hq) ? item.BookingCharge.ctn_45_hq : "-");
                holder.price1.setText(stringBuffer);

                // Shipping line, validity window, localized ship position and payment type, each
                // followed by its separator even when blank, so an all-blank item reads " | ( - )
                // |  |  | ".
                StringBuffer stringBuffer2 = new StringBuffer();
                if (StringUtils.isNotBlank(item.BookingCharge.shipping_line)) {
                    stringBuffer2.append(item.BookingCharge.shipping_line);
                }
                stringBuffer2.append(" | ( ");
                if (StringUtils.isNotBlank(item.BookingCharge.begin_date)) {
                    // Characters 5 to 9 of a yyyy-MM-dd... string give MM-dd; the value needs at
                    // least ten characters, or it throws into the outer catch.
                    stringBuffer2.append(item.BookingCharge.begin_date.substring(5, 10));
                }
                stringBuffer2.append("-");
                if (StringUtils.isNotBlank(item.BookingCharge.expired_date)) {
                    stringBuffer2.append(item.BookingCharge.expired_date.substring(5, 10));
                }

                stringBuffer2.append(" ) | ");
                if (StringUtils.isNotBlank(item.BookingCharge.shipPosition)) {
                    stringBuffer2.append(LanguageUtil.setOceanLanage(item.BookingCharge.shipPosition,mContext));
                }
                stringBuffer2.append(" | ");
                if (StringUtils.isNotBlank(item.BookingCharge.payment_type)) {
                    // Payment text is the localized payment label, a colon, then the raw payment
                    // type.
                    stringBuffer2.append(mContext.getString(R.string.ocean_payment)+":"+item.BookingCharge.payment_type);
                }
                stringBuffer2.append(" | ");

                holder.week.setText(stringBuffer2);

                // Each flag icon is shown or hidden to match this row's item.
                holder.is_chemicals.setVisibility(item.BookingCharge.is_chemicals ? View.VISIBLE : View.GONE);
                holder.is_dg.setVisibility(item.BookingCharge.is_dg ? View.VISIBLE : View.GONE);
                holder.is_general.setVisibility(item.BookingCharge.is_general ? View.VISIBLE : View.GONE);
                holder.is_ref.setVisibility(item.BookingCharge.is_ref ? View.VISIBLE : View.GONE);
                holder.is_special.setVisibility(item.BookingCharge.is_special ? View.VISIBLE : View.GONE);

                // number of this row, falling back to the default service number
                final String callNumber = StringUtils.isNotBlank(item.BookingCharge.telphone1)
                        ? item.BookingCharge.telphone1 : phoneNumber;

                holder.call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dials directly with ACTION_CALL; without the CALL_PHONE grant the click
                        // does nothing, and no behavior is recorded.
                        Intent phone_intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + callNumber));
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        // The click is recorded before dialing, keyed by the booking charge's
                        // freight id.
                        AppBehavior.getAppBehavior().saveBehavior("Phone", "booking_charge_id", item.BookingCharge.OceanFreightId);
                        try {
                            mContext.startActivity(phone_intent);
                        } catch (ActivityNotFoundException e) {
                            Log.i("error", e.toString());
                        }
                    }
                });


                holder.qq.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqStr + "&version=1";
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                });

                // Every row shows the IM button and hides the QQ button.
                holder.im.setVisibility(View.VISIBLE);
                holder.qq.setVisibility(View.GONE);
                holder.im.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        try {
                            // Chat needs a stored chat login; without one a toast reports the auth
                            // failure and no request is sent.
                            if (AppPrefs.get(mContext).getChatLogn() == null) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.auth_fail), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // look up the IM service id of the issuing company
                            getEpodId(item.BookingCharge.issue_company_id, item);
                        } catch (Exception e) {
                        }


                    }
                });


            }
        } catch (Exception e) {

        }

        return convertView;
    }

    /**
     * Sends the company id to the EPODID endpoint as JSON. The reply arrives later in onSuccess,
     * which stores the id in empodId and chooses how to open the chat; a network failure is only
     * logged.
     */
    private void getEpodId(String id, final OceanGenerationResult oceanGenerationResult) {
        OceanIm oceanIm = new OceanIm();
        oceanIm.companyId = id;
        ChatCommonList _ocean = new ChatCommonList(JSON.toJSON(oceanIm).toString(), APIConstant.EPODID, mContext);
        _ocean.execute(new RxAsyncTask.HttpResponseHandler<String>() {
            @Override
            public void onFail(Throwable throwable) {
                Log.e("throwable", throwable.toString());
            }

            @Override
            public void onSuccess(String s) {
                // The reply's Source carries the chat id as text.
                HttpResponse<String> httpResponse = JSON.parseObject(s, new TypeReference<HttpResponse<String>>() {
                });
                // A failed response clears empodId, so no chat is opened below.
                empodId = httpResponse.Success ? httpResponse.Source.toString() : null;
                if (StringUtils.isNotBlank(empodId)) {
                    // A stored user whose id is null counts as unknown, so a service user is
                    // requested under product type OEM; otherwise the chat opens with the stored
                    // user.
                    ChatUser user = dbManager.getChatUserById(empodId);
                    if (user.getUserId() == null) {
                        startIMService(empodId, "OEM",oceanGenerationResult);
                    } else {
                        startIMService(user,oceanGenerationResult);
                    }
                }
            }
        });
    }

    /**
     * Opens IMChatActivity for a known user. The name is the Chinese name when the app language is
     * zh and the English name otherwise, roomId is empty, and isFriend is true only when the
     * user's sign is F in either case. The clicked result goes along as a Serializable extra under
     * oceanGenerationResult.
     */
    private void startIMService(ChatUser user, OceanGenerationResult oceanGenerationResult) {
        Intent intent = new Intent(mContext, IMChatActivity.class);
        intent.putExtra("toUserID", user.getUserId());
        if ("zh".equals(LanguageUtil.getLanguage(mContext))) {
            intent.putExtra("toUserName", user.getName());
        } else {
            intent.putExtra("toUserName", user.getEnName());
        }

        intent.putExtra("roomId", "");
        intent.putExtra("sign", "chat");
        intent.putExtra("type", "oceanGeneration");
        intent.putExtra("isOrder", false);
        if ("F".equalsIgnoreCase(user.getSign())) {
            intent.putExtra("isFriend", true);
        } else {
            intent.putExtra("isFriend", false);
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("oceanGenerationResult",oceanGenerationResult);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * IM Online
     *
     * @param companyId
     * @param productType
     */
    private void startIMService(String companyId, String productType,final OceanGenerationResult oceanGenerationResult) {
        // Requests a chat user for the company and product type from STARTIMSERVICE; a returned
        // user opens the same intent as the ChatUser overload.
        OceanIm oceanIm = new OceanIm();
        oceanIm.CompanyId = companyId;
        oceanIm.ProductType = productType;
        ChatCommonList _ocean = new ChatCommonList(JSON.toJSON(oceanIm).toString(), APIConstant.STARTIMSERVICE, mContext);
        _ocean.execute(new RxAsyncTask.HttpResponseHandler<String>() {
            @Override
            public void onSuccess(String s) {
                ChatTemporaryUserResponse<ChatUser> chatUserChatTemporaryUserResponse = JSON.parseObject(s, new TypeReference<ChatTemporaryUserResponse<ChatUser>>() {
                });
                // A successful reply with Data opens the chat. With Data null, code 30001 and code
                // 30002 each show their own dialog, and any other code shows nothing. An
                // unsuccessful reply or a network failure shows the load-failure dialog.
                if(chatUserChatTemporaryUserResponse.Success){
                    chatUser= chatUserChatTemporaryUserResponse.Data;
                    if (chatUser != null) {
                        Intent it = new Intent(mContext, IMChatActivity.class);
                        it.putExtra("toUserID", chatUser.getUserId());
                        if ("zh".equals(LanguageUtil.getLanguage(mContext))) {
                            it.putExtra("toUserName", chatUser.getName());
                        } else {
                            it.putExtra("toUserName", chatUser.getEnName());
                        }

                        it.putExtra("roomId", "");
                        it.putExtra("sign", "chat");
                        it.putExtra("type", "oceanGeneration");
                        it.putExtra("isOrder", false);
                        if ("F".equalsIgnoreCase(chatUser.getSign())) {
                            it.putExtra("isFriend", true);
                        } else {
                            it.putExtra("isFriend", false);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("oceanGenerationResult",oceanGenerationResult);
                        it.putExtras(bundle);
                        mContext.startActivity(it);
                    } else if (30001 == chatUserChatTemporaryUserResponse.Code) {
                        Util.showBuilderDialog(mContext.getResources().getString(R.string.dialog_header), mContext.getResources().getString(R.string.customer_online), mContext);
                    } else if (30002 == chatUserChatTemporaryUserResponse.Code) {
                        Util.showBuilderDialog(mContext.getResources().getString(R.string.dialog_header), mContext.getResources().getString(R.string.no_customer_service), mContext);
                    }
                }else{
                    Util.showBuilderDialog(mContext.getResources().getString(R.string.dialog_header), mContext.getResources().getString(R.string.data_load_fail), mContext);
                }

            }

            @Override
            public void onFail(Throwable throwable) {
                Util.showBuilderDialog(mContext.getResources().getString(R.string.dialog_header), mContext.getResources().getString(R.string.data_load_fail), mContext);
            }
        });
    }


    class ViewHolder {

        @InjectView
        ImageView image;
        @InjectView
        TextView portBegin;
        @InjectView
        TextView portEnd;
        @InjectView
        TextView price1;
        @InjectView
        TextView week;
        @InjectView
        ImageView call;
        @InjectView
        ImageView qq;
        @InjectView
        ImageView im;
        @InjectView
        ImageView is_chemicals;
        @InjectView
        ImageView is_dg;
        @InjectView
        ImageView is_general;
        @InjectView
        ImageView is_ref;
        @InjectView
        ImageView is_special;

        public ViewHolder(View v) {
            Injector.injectInto(this, v);
        }
    }


}
