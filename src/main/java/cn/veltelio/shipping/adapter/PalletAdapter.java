/*
 * Binds each Pallet of the list to a cell_pallet row. Ports, the sailing window, the validity date
 * and the creation date become labelled text. StatusId and JudgeDateStr pick a status icon,
 * SortName picks a carrier logo loaded through the shared ImageLoader, and Phone drives a
 * tap-to-call icon. getView finds the row's views through a ViewHolder stored as the row view's
 * tag, so inflation and injection happen once per row view. The holder and number_phone fields are
 * overwritten on every bind and only describe the row being bound at that moment.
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
import cn.veltelio.shipping.app.ShippingApp;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.domain.Pallet;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 托盘列表适配器
 */
public class PalletAdapter extends SAFAdapter<Pallet> {

    private ShippingApp app;
    private Context mContext;
    /**
     * Reassigned on every getView call to the holder of the row being bound, so it is meaningful
     * only inside that call.
     */
    private ViewHolder holder;
    private LayoutInflater mInflater;
    private ImageLoader uImageLoad;//船公司图标加载
    /**
     * Holds the phone of the most recently bound row; each click listener uses its own final copy
     * instead.
     */
    private String    number_phone="";//联系电话

    public PalletAdapter(Context context, List<Pallet> mList) {
        mInflater = LayoutInflater.from(context);
        this.mList = mList;
        this.mContext = context;
        app = ShippingApp.getInstance();
        uImageLoad = ImageLoader.getInstance();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView != null) {
                // A recycled row already carries its ViewHolder as tag, so no inflation or view
                // injection is repeated.
                holder = (ViewHolder) convertView.getTag();
            } else {
                // Inflated without a parent; the holder is attached as tag so later reuses of this
                // view can skip injection.
                convertView = mInflater.inflate(R.layout.cell_pallet, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
             Pallet pallet=mList.get(position);
            if (pallet != null){
                // Label prefixes are reloaded on each bind and values are appended to these fresh
                // strings, so text never piles up across recycled rows.
                String etd = mContext.getString(R.string.pallet_etd);
                String ExpiredDate = mContext.getString(R.string.pallet_expiredDate);
                String CreateDeta = mContext.getString(R.string.pallet_create_date);

                //起运-目的
                String mLoad_discharge = "";
                // Example: LoadingPortStr A and DischargePortName B give "A — B"; with only a
                // discharge port the text starts with " — B".
                if (StringUtils.isNotBlank(pallet.LoadingPortStr)) {
                    mLoad_discharge = mLoad_discharge + pallet.LoadingPortStr;
                }
                if (StringUtils.isNotBlank(pallet.DischargePortName)) {
                    mLoad_discharge = mLoad_discharge + " — " + pallet.DischargePortName;
                }
                holder.load_discharge.setText(mLoad_discharge);

                //开航日期
                if (StringUtils.isNotBlank(pallet.EtdBeginDate)) {
                    // Both dates go through Util.SetDate; with both set the text is label, begin
                    // date, "—", expiry date.
                    etd = etd + Util.SetDate(pallet.EtdBeginDate);
                }
                if (StringUtils.isNotBlank(pallet.EtdExpiredDate)) {
                    etd = etd + "—" + Util.SetDate(pallet.EtdExpiredDate);
                }
                holder.EtdDate.setText(etd);

                //有效期
                if (StringUtils.isNotBlank(pallet.ExpiredDate)) {
                    ExpiredDate = ExpiredDate + Util.SetDate(pallet.ExpiredDate);
                }
                holder.ExpiredDate.setText(ExpiredDate);

                //创建日期
                if (StringUtils.isNotBlank(pallet.CreateDate)) {
                    CreateDeta = CreateDeta + Util.SetDate(pallet.CreateDate);
                }
                holder.CreateDeta.setText(CreateDeta);

                //状态
                if (pallet.StatusId == 1) {
                    // StatusId is checked before JudgeDateStr, so a draft (1) or deal (5) keeps
                    // its own icon even when JudgeDateStr is "-1".
                    holder.img_status.setImageResource(R.drawable.caogao);//草稿
                } else if (pallet.StatusId == 5) {
                    holder.img_status.setImageResource(R.drawable.chengjiao);//成交
                } else if (pallet.JudgeDateStr.equals("-1")) {
                    holder.img_status.setImageResource(R.drawable.shixiao);//失效
                } else {
                    // Cleared so a recycled row does not keep the previous pallet's status icon.
                    holder.img_status.setImageDrawable(null);
                }

                //船公司图标，无简称时用默认图标
                if (StringUtils.isNotBlank(pallet.SortName)) {
                    // The logo URL is URL_HOST + "/Carrier/" + SortName + ".png"; for example,
                    // SortName ABC loads URL_HOST/Carrier/ABC.png.
                    String url = APIConstant.URL_HOST+ "/Carrier/"+pallet.SortName+ ".png";
                    uImageLoad.displayImage(url, holder.carrierImg);
                } else {
                    // Without SortName a fixed image on the same host is shown, which also
                    // replaces any logo left on a recycled row.
                    String url = APIConstant.URL_HOST+ "/Img/OceTender/pallet_cdbx.png";
                    uImageLoad.displayImage(url, holder.carrierImg);
                }

                // Uses isEmpty rather than isNotBlank, so a Phone made only of spaces still shows
                // the call icon.
                if(StringUtils.isEmpty(pallet.Phone)){
                    // A hidden icon keeps its old listener, but a GONE view cannot be tapped.
                    holder.palet_phone.setVisibility(View.GONE);
                }else{
                    holder.palet_phone.setVisibility(View.VISIBLE);
                    number_phone=pallet.Phone;
                    // The listener captures this final copy, so each row dials its own number
                    // rather than whatever number_phone holds at tap time.
                    final String phone = number_phone;
                    holder.palet_phone.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                            // ACTION_CALL places the call directly instead of opening the dialer.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
                            //没有拨号权限时不拨打
                            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                // Without CALL_PHONE the tap does nothing; no permission request
                                // is made here.
                                return;
                            }
                            try {
                                mContext.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // Thrown when no installed activity handles the call intent; it is
                                // only logged.
                                Log.i("error", e.toString());
                            }
                        }
                    });
                }
           }
        } catch (Exception e) {
        }

        // Any exception during binding is caught above, so the row is still returned, possibly
        // only partly filled.
        return convertView;
    }

    class ViewHolder {
        @InjectView
        TextView load_discharge;//起运-目的
        @InjectView
        TextView EtdDate;//开航日期	4/4—4/8
        @InjectView
        TextView ExpiredDate;//有效期
        @InjectView
        ImageView img_status;//状态（成交、无效、草稿）
        @InjectView
        TextView CreateDeta;//创建日期
        @InjectView
        ImageView carrierImg;//船公司
        @InjectView
        ImageView palet_phone;//电话

        public ViewHolder(View view) {
            Injector.injectInto(this, view);
        }
    }
}
