/*
 * Binds ocean freight results to list rows: carrier logo, loading and discharge ports with
 * terminal names preferred, a three-size price line, a pipe-separated sailing detail line, a
 * matching line of maximum container counts, a call button and a warranty icon. The sign given to
 * the constructor controls whether the loading port name is shown above its terminal. Rows are
 * recycled through a tagged ViewHolder, and any exception while binding is swallowed, so the row
 * is returned as filled up to that point. The class also has a weekday-label helper and a method
 * that opens ChatActivity for a company's service user.
 */
package cn.veltelio.shipping.adapter;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.activity.ChatActivity;
import cn.veltelio.shipping.app.ShippingApp;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.domain.ChatUser;
import cn.veltelio.shipping.domain.OceanIm;
import cn.veltelio.shipping.domain.OceanResult;
import cn.veltelio.shipping.domain.http.response.ChatTemporaryUserResponse;
import cn.veltelio.shipping.rxAsyncTask.ChatCommonList;
import cn.veltelio.shipping.utils.AppBehavior;
import cn.veltelio.shipping.utils.ConstantUtil;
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

public class OceanResultAdapter extends SAFAdapter<OceanResult> {

    private LayoutInflater mInflater; // 动态布局映射
    private Context mContext;
    /**
     * Reassigned on every getView call; the call listener captures the row's item, not this
     * holder.
     */
    private ViewHolder holder;
    private ShippingApp app;
    private ImageLoader uImageLoad;
    private String phoneNumber = ShippingApp.getInstance().phoneNum;
    /**
     * Compared with "F" on every row; it must not be null, or each bind throws into the catch
     * before the ports are set.
     */
    private String sign;
    /**
     * Scratch text rebuilt for each row: the loading port name plus a newline when sign is F,
     * otherwise empty.
     */
    private String signStr = "";
    private ChatUser chatUser;


    /**
     * The list is stored as mList itself; sign is kept for the port layout.
     */
    public OceanResultAdapter(Context context, List<OceanResult> data, String sign) {
        this.mInflater = LayoutInflater.from(context);
        this.mList = data;
        this.mContext = context;
        app = ShippingApp.getInstance();
        this.sign = sign;
        uImageLoad = ImageLoader.getInstance();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.cell_ocean_result, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            final OceanResult item = mList.get(position);
            if (item != null) {
                if (StringUtils.isNotBlank(item.SortName)) {
                    String imgUrl = APIConstant.URL_HOST+"/Carrier/"+item.SortName+".png";
                    uImageLoad.displayImage(imgUrl, holder.image);
                } else {
                    uImageLoad.displayImage(null, holder.image);
                }

                // With sign F, port A and terminal T, the first port reads "A\nT". Without a
                // terminal only the port name is shown, so the prefix applies only when a terminal
                // exists.
                if (sign.equals("F")) {
                    signStr = item.LoadingPortName + "\n";
                }else{
                    signStr = "";
                }
                if (StringUtils.isNotBlank(item.LoadingPortTerminalName)) {
                    // Terminal names win over port names; if both are blank the text is
                    // cleared.
                    holder.portBegin.setText(signStr + item.LoadingPortTerminalName);
                } else if (StringUtils.isNotBlank(item.LoadingPortName)) {
                    holder.portBegin.setText(item.LoadingPortName);
                } else {
                    holder.portBegin.setText("");
                }

                // The discharge side uses the same terminal-then-port fallback but never adds the
                // port prefix.
                if (StringUtils.isNotBlank(item.DischargePortTerminalName)) {
                    holder.portEnd.setText(item.DischargePortTerminalName);
                } else if (StringUtils.isNotBlank(item.DischargePortName)) {
                    holder.portEnd.setText(item.DischargePortName);
                } else {
                    holder.portEnd.setText("");
                }

                // Three prices only, for 20, 40 and 40 HQ, with "-" for each blank one.
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(StringUtils.isNotBlank(item.Ctn20Int) ? item.Ctn20Int : "-")
                        .append(" / ").append(StringUtils.isNotBlank(item.Ctn40Int) ? item.Ctn40Int : "-").append(" / ").append(StringUtils.isNotBlank(item.Ctn40HqInt) ? item.Ctn40HqInt : "-");
                holder.price1.setText(stringBuffer);

                StringBuffer stringBuffer2 = new StringBuffer();
                if (StringUtils.isNotBlank(item.Sailing)) {
                    // Sailing must be an integer string, which ConstantUtil turns into weekday
                    // text; a non-number throws into the outer catch.
                    stringBuffer2.append(ConstantUtil.SetWeek(mContext, Integer.parseInt(item.Sailing)));
                }
                stringBuffer2.append(" | ( ");
                if (StringUtils.isNotBlank(item.BeginDate)) {
                    // Gives MM-dd from a yyyy-MM-dd... string; the value needs at least ten
                    // characters.
                    stringBuffer2.append(item.BeginDate.substring(5,10));
                }
                stringBuffer2.append("-");
                if (StringUtils.isNotBlank(item.ExpiredDate)) {
                    stringBuffer2.append(item.ExpiredDate.substring(5,10));
                }
                stringBuffer2.append(" ) | ");
                if (StringUtils.isNotBlank(item.TranshipPortName1)) {
                    stringBuffer2.append(item.TranshipPortName1);
                } else {
                    stringBuffer2.append("-");
                }
                stringBuffer2.append(" | ");
                // Transit days show as the number plus the localized day label, or "-" plus the
                // label when blank. An all-blank item therefore gives " | ( - ) | - | -<day label>
                // | " before the ship position.
                if (StringUtils.isNotBlank(item.Days)) {
                    stringBuffer2.append(item.Days+mContext.getString(R.string.ocean_day));
                } else {
                    stringBuffer2.append("-"+mContext.getString(R.string.ocean_day));
                }
                stringBuffer2.append(" | ");
                if (StringUtils.isNotBlank(item.ShipPositionName)) {
                    stringBuffer2.append(LanguageUtil.setOceanLanage(item.ShipPositionName, mContext));
                }
                holder.week.setText(stringBuffer2);

                // Maximum container counts, in the same three-size order as the price line.
                StringBuffer stringBuffer3 = new StringBuffer();
                stringBuffer3.append(StringUtils.isNotBlank(item.MaxCtn20) ? item.MaxCtn20 : "-")
                        .append(" / ").append(StringUtils.isNotBlank(item.MaxCtn40) ? item.MaxCtn40 : "-").append(" / ").append(StringUtils.isNotBlank(item.MaxCtn40Hq) ? item.MaxCtn40Hq : "-");
                holder.price2.setText(stringBuffer3);

                // number of this row, falling back to the default service number
                final String callNumber = StringUtils.isNotBlank(item.telphone1)
                        ? item.telphone1 : phoneNumber;

                holder.call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dials directly with ACTION_CALL; without the CALL_PHONE grant the click
                        // does nothing and no behavior is recorded under ocean_freight_id.
                        Intent phone_intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + callNumber));
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        AppBehavior.getAppBehavior().saveBehavior("Phone", "ocean_freight_id", item.OceanFreightId);
                        try {
                            mContext.startActivity(phone_intent);
                        } catch (ActivityNotFoundException e) {
                            Log.i("error", e.toString());
                        }
                    }
                });

                // IsWarranty must be non-null; "1" shows the warranty icon and any other value
                // hides it.
                if (item.IsWarranty.equals("1")) {
                    holder.zibao.setVisibility(View.VISIBLE);
                } else {
                    holder.zibao.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {

        }

        return convertView;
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
        TextView price2;
        @InjectView
        TextView week;
        @InjectView
        ImageView call;
        @InjectView
        ImageView zibao;


        public ViewHolder(View v) {
            Injector.injectInto(this, v);
        }
    }

    /**
     * Maps 1 to 7 onto seven Chinese weekday labels starting with Monday, so 7 gives the Sunday
     * label; any value outside 1 to 7 throws ArrayIndexOutOfBoundsException.
     */
    public String getWeek(int day){
        String weeks[] = {"周一","周二","周三","周四","周五","周六","周日"};
        return weeks[day-1];
    }

    /**
     * IM Online
     *
     * @param companyId
     * @param productType
     */
    private void startIMService(String companyId, String productType) {
        // Posts CompanyId and ProductType as JSON to STARTIMSERVICE. A returned user opens
        // ChatActivity with its id, user name and an empty roomId. A successful reply without a
        // user shows the no-service dialog, an unsuccessful reply shows the load-failure dialog,
        // and a network failure shows nothing.
        OceanIm oceanIm = new OceanIm();
        oceanIm.CompanyId = companyId;
        oceanIm.ProductType = productType;
        ChatCommonList _ocean = new ChatCommonList(JSON.toJSON(oceanIm).toString(), APIConstant.STARTIMSERVICE, mContext);
        _ocean.execute(new RxAsyncTask.HttpResponseHandler<String>() {
            @Override
            public void onSuccess(String s) {
                ChatTemporaryUserResponse<ChatUser> chatUserChatTemporaryUserResponse= JSON.parseObject(s,new TypeReference<ChatTemporaryUserResponse<ChatUser>>(){});
                if(chatUserChatTemporaryUserResponse.Success){
                    // Each successful reply overwrites the chatUser field.
                    chatUser = chatUserChatTemporaryUserResponse.Data;
                    if (chatUser != null) {

                        Intent it = new Intent(mContext, ChatActivity.class);
                        it.putExtra("toUserID", chatUser.getUserId());
                        it.putExtra("toUserName", chatUser.getUserName());
                        it.putExtra("roomId", "");
                        it.putExtra("sign", "chat");
                        mContext.startActivity(it);
                    } else {
                        Util.showBuilderDialog(mContext.getResources().getString(R.string.dialog_header), mContext.getResources().getString(R.string.no_customer_service),mContext);
                    }
                }
                else{
                    Util.showBuilderDialog(mContext.getResources().getString(R.string.dialog_header), mContext.getResources().getString(R.string.data_load_fail),mContext);
                }

            }

            @Override
            public void onFail(Throwable throwable) {

            }
        });
    }

}
