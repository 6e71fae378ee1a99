/*
 * Shows the details of one pallet record taken from the launching Intent's "pallet" extra, and
 * offers a "more" drop-down whose entries edit the record, change its status on the server or open
 * a share popup. onCreate reads the record, initDate fills the text views, status stamp, carrier
 * image and call buttons, and initShow (or the company-id check) decides whether more_pallet is
 * visible. The popup is built on the first tap of more_pallet, with setShow choosing its entries
 * and setOnclick wiring them, and is reused afterwards. A successful status change opens
 * PalletActivity and finishes this screen.
 */
package cn.veltelio.shipping.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.domain.Pallet;
import cn.veltelio.shipping.domain.http.HttpResponse;
import cn.veltelio.shipping.rxAsyncTask.UpdateOceanStatusList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.utils.ShowUtils;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.Preconditions;
import cn.salesuite.saf.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 托书详情界面
 */
public class PalletDetailActivity extends BaseActivity
{
    @InjectView
    TextView load, dischage, ExpiredDateReport, EtdBeginDate, EtdExpiredDate, CompanyName, ContainerCount1, ContainerCount2, ContainerCount3, CargoDescription;
    
    @InjectView
    TextView load_discharge, EtdDate, carrierName, ContainerType1, ContainerType2, ContainerType3, ExpiredDate;
    
    @InjectView
    LinearLayout ContainerTypeLayout, ContainerTypeLayout2,phone_layout;

    @InjectView
    ImageView img_status, palet_phone, imageView2;

    @InjectView
    ImageButton more_pallet;

    @InjectView
    TextView palfrom_phone;

    @InjectView
    TextView company_phone;

    /**
     * Set once in onCreate and read afterwards by initDate, initShow, setShow and every click
     * handler, so they all see the same record.
     */
    private Pallet pallet;  //托书数据类

    private UpdateOceanStatusList updateOceanStatusList; //更新托书状态类

    /**
     * Number dialled by the call listeners, read at click time; initDate replaces it with
     * pallet.Phone when the record has a phone, otherwise this default is dialled.
     */
    private String number_phone = "+860000000000";

    /**
     * Stays null until the first showPopupWindow call; after that the same window, its entry views
     * and listeners are reused, so setShow runs once per activity instance.
     */
    private PopupWindow popupWindow = null;
    private LayoutInflater layoutInflater;
    private LinearLayout layoutSeclect1, layoutSeclect2, layoutSeclect3, layoutSeclect4, layoutSeclect5;
    private ImageLoader uImageLoader = ImageLoader.getInstance();
    /**
     * Reused by the fifth popup entry, which clears it before each build so repeated taps do not
     * append to the old URL.
     */
    private StringBuffer url = new StringBuffer();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // An exception thrown during setup is caught and dropped, so the activity stays open
        // showing whatever views were filled before the failure.
        try
        {
            setContentView(R.layout.activity_pallet_details);
            // If the extra is absent, pallet is null and initDate throws into the catch below,
            // leaving the layout's default content.
            pallet = (Pallet) getIntent().getSerializableExtra("pallet");
            initDate(pallet);
            // With an empty company id the more button is hidden whatever the record's status;
            // only otherwise does initShow apply the status rules.
            if (Util.companyidIsEmpty())
            {
                more_pallet.setVisibility(View.GONE);
            }
            else
            {
                initShow();
            }

        }
        catch (Exception e)
        {

        }
    }

    // region 初始化数据

    /**
     * 初始化数据
     * @param pallet 托书数据
     */
    private void initDate(Pallet pallet)
    {

        // Route line built from the two port names: LoadingPortStr "A" and DischargePortName "B"
        // give "A — B", while only a discharge port gives " — B".
        String toptext = "";
        // The label strings are prefixes for the combined date lines; with both ETD dates EtdDate
        // shows label + begin + "—" + end, while EtdBeginDate and EtdExpiredDate get just the
        // formatted dates.
        String etd = mContext.getString(R.string.pallet_etd);
        String expData = mContext.getString(R.string.pallet_expiredDate);
        if (StringUtils.isNotBlank(pallet.LoadingPortStr))
        {
            toptext = toptext + pallet.LoadingPortStr;
        }
        if (StringUtils.isNotBlank(pallet.LoadTerminalName))
        {
            load.setText(pallet.LoadTerminalName);
        }
        if (StringUtils.isNotBlank(pallet.DischargePortName))
        {
            toptext = toptext + " — " + pallet.DischargePortName;
        }
        if (StringUtils.isNotBlank(pallet.DischargeTerminalName))
        {
            dischage.setText(pallet.DischargeTerminalName);
        }
        load_discharge.setText(toptext);
        if (StringUtils.isNotBlank(pallet.EtdBeginDate))
        {
            etd = etd + Util.SetDate(pallet.EtdBeginDate);
            EtdBeginDate.setText(Util.SetDate(pallet.EtdBeginDate));
        }
        if (StringUtils.isNotBlank(pallet.EtdExpiredDate))
        {
            etd = etd + "—" + Util.SetDate(pallet.EtdExpiredDate);
            EtdExpiredDate.setText(Util.SetDate(pallet.EtdExpiredDate));
        }
        EtdDate.setText(etd);
        if (StringUtils.isNotBlank(pallet.ExpiredDate))
        {
            expData = expData + Util.SetDate(pallet.ExpiredDate);
            ExpiredDateReport.setText(Util.SetDate(pallet.ExpiredDate));
        }
        ExpiredDate.setText(expData);
        if (StringUtils.isNotBlank(pallet.SortName))
        {
            carrierName.setText(pallet.SortName);
        }
        if (StringUtils.isNotBlank(pallet.ContainerType1))
        {
            ContainerType1.setText(pallet.ContainerType1);
        }
        if (StringUtils.isNotBlank(pallet.ContainerType2))
        {
            ContainerType2.setText(pallet.ContainerType2);
        }
        if (StringUtils.isNotBlank(pallet.ContainerType3))
        {
            ContainerType3.setText(pallet.ContainerType3);
        }
        if (StringUtils.isNotBlank(pallet.ContainerCount1))
        {
            ContainerCount1.setText(pallet.ContainerCount1);
        }
        // A blank second count hides the whole second container row even when ContainerType2 is
        // set; the third row follows the same rule and the first row is never hidden.
        if (StringUtils.isNotBlank(pallet.ContainerCount2))
        {
            ContainerCount2.setText(pallet.ContainerCount2);
        }
        else
        {
            ContainerTypeLayout.setVisibility(View.GONE);
        }
        if (StringUtils.isNotBlank(pallet.ContainerCount3))
        {
            ContainerCount3.setText(pallet.ContainerCount3);
        }
        else
        {
            ContainerTypeLayout2.setVisibility(View.GONE);
        }
        if (StringUtils.isNotBlank(pallet.CargoDescription))
        {
            CargoDescription.setText(pallet.CargoDescription);
        }
        // StatusId 1 and 5 each select their own stamp; any other status gets the third stamp only
        // when JudgeDateStr is "-1", and otherwise keeps the image set by the layout.
        if (pallet.StatusId == 1)
        {
            img_status.setImageResource(R.drawable.caogao);
        }
        else if (pallet.StatusId == 5)
        {
            img_status.setImageResource(R.drawable.chengjiao);
        }
        else if (pallet.JudgeDateStr.equals("-1"))
        {
            img_status.setImageResource(R.drawable.shixiao);
        }
        // Carrier logo URL is the host plus "/Carrier/" plus SortName plus ".png", e.g. SortName
        // "X" gives URL_HOST + "/Carrier/X.png"; a blank SortName falls back to one fixed image.
        if (StringUtils.isNotBlank(pallet.SortName))
        {
            String imagepath = APIConstant.URL_HOST + "/Carrier/" + pallet.SortName + ".png";
            uImageLoader.displayImage(imagepath, imageView2);
        }
        else
        {
            String imagepath = APIConstant.URL_HOST + "/Img/OceTender/pallet_cdbx.png";
            uImageLoader.displayImage(imagepath, imageView2);
        }
        // Without a phone the icon and phone row are hidden and palfrom_phone shows a hint
        // instead; tapping it dials the default number_phone.
        if (StringUtils.isEmpty(pallet.Phone))
        {
            palet_phone.setVisibility(View.GONE);
            phone_layout.setVisibility(View.GONE);
            palfrom_phone.setVisibility(View.VISIBLE);
            CompanyName.setText(mContext.getString(R.string.pallet_tishi));
            palfrom_phone.setText(mContext.getString(R.string.pallet_tishi2));
            company_phone.setText("");
            palfrom_phone.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intentphone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number_phone));
                    // ACTION_CALL needs CALL_PHONE; if it is not granted the tap silently does
                    // nothing, since no permission request is made here.
                    if (ActivityCompat.checkSelfPermission(PalletDetailActivity.this.mContext,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                    {
                        return;
                    }
                    // 开启系统拨号器
                    try
                    {
                        // A device with no dialler raises ActivityNotFoundException, which is only
                        // logged.
                        mContext.startActivity(intentphone);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        Log.i("error", e.toString());
                    }
                }
            });
        }
        else
        {
            if (StringUtils.isNotBlank(pallet.CompanyName))
            {
                CompanyName.setText(pallet.CompanyName);
            }
            palfrom_phone.setVisibility(View.GONE);
            palet_phone.setVisibility(View.VISIBLE);
            phone_layout.setVisibility(View.VISIBLE);
            // Overwriting the field makes both listeners below dial the record's number, because
            // they read it at click time.
            number_phone = pallet.Phone;
            company_phone.setText(mContext.getString(R.string.app_phone)+":"+pallet.Phone);
            palet_phone.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intentphone = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + number_phone));
                    if (ActivityCompat.checkSelfPermission(PalletDetailActivity.this.mContext,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                    {
                        return;
                    }
                    // 开启系统拨号器
                    try
                    {
                        mContext.startActivity(intentphone);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        Log.i("error", e.toString());
                    }
                }
            });
            // Same dial action as the icon, so tapping either the icon or the phone text places
            // the call.
            company_phone.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intentphone = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + number_phone));
                    if (ActivityCompat.checkSelfPermission(PalletDetailActivity.this.mContext,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                    {
                        return;
                    }
                    // 开启系统拨号器
                    try
                    {
                        mContext.startActivity(intentphone);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        Log.i("error", e.toString());
                    }
                }
            });
        }

    }
    //endregion

    // region 初始化PopupWindow控件

    /**
     * 展示PopupWindow
     */
    private void showPopupWindow()
    {
        try
        {
            // Inflation, entry lookup, setShow and setOnclick run only on the first call; later
            // calls skip straight to showing the cached window.
            if (popupWindow == null)
            {
                layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = layoutInflater.inflate(R.layout.fragment_pallet_show, null);
                // 设置选择条目
                layoutSeclect1 = (LinearLayout) view.findViewById(R.id.layoutSeclect1);
                layoutSeclect2 = (LinearLayout) view.findViewById(R.id.layoutSeclect2);
                layoutSeclect3 = (LinearLayout) view.findViewById(R.id.layoutSeclect3);
                layoutSeclect4 = (LinearLayout) view.findViewById(R.id.layoutSeclect4);
                layoutSeclect5 = (LinearLayout) view.findViewById(R.id.layoutSeclect5);
                // 条目显示
                setShow();
                // 设置监听
                setOnclick();
                // MATCH_PARENT in both directions makes the popup fill the space below its anchor.
                popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // 获取焦点
            popupWindow.setFocusable(true);
            // 外部不可触摸
            popupWindow.setOutsideTouchable(false);
            // 设置背景
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // 显示在more_pallet下方
            popupWindow.showAsDropDown(findViewById(R.id.more_pallet));
            // 更新
            popupWindow.update();
        }
        catch (Exception e)
        {
            // Any error while building or showing the popup is reported as a toast of the
            // exception text.
            toast(e.toString());
        }
    }

    /**
     * 判断什么情况下显示
     */
    private void setShow()
    {
        // Entry table, numbering entries 1 to 5 as edit, status "3", status "7", status "5",
        // share: with JudgeDateStr "1" and JurisdictionPlatform "1", status 1 shows 1–3, status 3
        // shows 3–5, status 5 shows only 5; otherwise a non-null IsPortalCompanyStr of "1" with
        // status 3 shows 3 and 5, and status 5 shows 5; every other case shows nothing.
        if (pallet.JudgeDateStr.equals("1"))
        {
            if(pallet.JurisdictionPlatform.equals("1"))
            {
                if (pallet.StatusId == 1)
                {
                    layoutSeclect1.setVisibility(View.VISIBLE);
                    layoutSeclect2.setVisibility(View.VISIBLE);
                    layoutSeclect3.setVisibility(View.VISIBLE);
                    layoutSeclect4.setVisibility(View.GONE);
                    layoutSeclect5.setVisibility(View.GONE);
                }
                else if (pallet.StatusId == 3)
                {
                    layoutSeclect1.setVisibility(View.GONE);
                    layoutSeclect2.setVisibility(View.GONE);
                    layoutSeclect3.setVisibility(View.VISIBLE);
                    layoutSeclect4.setVisibility(View.VISIBLE);
                    layoutSeclect5.setVisibility(View.VISIBLE);
                }
                else if (pallet.StatusId == 5)
                {
                    layoutSeclect1.setVisibility(View.GONE);
                    layoutSeclect2.setVisibility(View.GONE);
                    layoutSeclect3.setVisibility(View.GONE);
                    layoutSeclect4.setVisibility(View.GONE);
                    layoutSeclect5.setVisibility(View.VISIBLE);
                }
                else
                {
                    layoutSeclect1.setVisibility(View.GONE);
                    layoutSeclect2.setVisibility(View.GONE);
                    layoutSeclect3.setVisibility(View.GONE);
                    layoutSeclect4.setVisibility(View.GONE);
                    layoutSeclect5.setVisibility(View.GONE);
                }

            }
            else if(pallet.IsPortalCompanyStr != null)
            {
                if (pallet.IsPortalCompanyStr.equals("1") && pallet.StatusId == 3)
                {
                    layoutSeclect1.setVisibility(View.GONE);
                    layoutSeclect2.setVisibility(View.GONE);
                    layoutSeclect3.setVisibility(View.VISIBLE);
                    layoutSeclect4.setVisibility(View.GONE);
                    layoutSeclect5.setVisibility(View.VISIBLE);
                }
                else if (pallet.StatusId == 5)
                {
                    layoutSeclect1.setVisibility(View.GONE);
                    layoutSeclect2.setVisibility(View.GONE);
                    layoutSeclect3.setVisibility(View.GONE);
                    layoutSeclect4.setVisibility(View.GONE);
                    layoutSeclect5.setVisibility(View.VISIBLE);
                }
                else
                {
                    layoutSeclect1.setVisibility(View.GONE);
                    layoutSeclect2.setVisibility(View.GONE);
                    layoutSeclect3.setVisibility(View.GONE);
                    layoutSeclect4.setVisibility(View.GONE);
                    layoutSeclect5.setVisibility(View.GONE);
                }

            }
            else
            {
                layoutSeclect1.setVisibility(View.GONE);
                layoutSeclect2.setVisibility(View.GONE);
                layoutSeclect3.setVisibility(View.GONE);
                layoutSeclect4.setVisibility(View.GONE);
                layoutSeclect5.setVisibility(View.GONE);
            }
        }
        else
        {
            layoutSeclect1.setVisibility(View.GONE);
            layoutSeclect2.setVisibility(View.GONE);
            layoutSeclect3.setVisibility(View.GONE);
            layoutSeclect4.setVisibility(View.GONE);
            layoutSeclect5.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化展示
     */
    private void initShow()
    {
        // The button shows only when JudgeDateStr is "1", either flag is "1" and StatusId is 1 or
        // 3, so the popup's status-5 cases in setShow are not reachable through it. Example:
        // IsPortalCompanyStr "1", JurisdictionPlatform "0", StatusId 1 shows the button, yet
        // setShow hides all five entries for that record.
        if (pallet.JudgeDateStr.equals("1"))
        {
            // JurisdictionPlatform must be non-null at this point; IsPortalCompanyStr may be null. IsPortalCompanyStr is checked first.
            if ("1".equals(pallet.IsPortalCompanyStr)||pallet.JurisdictionPlatform.equals("1"))
            {
                if (pallet.StatusId == 1)
                {
                    more_pallet.setVisibility(View.VISIBLE);
                }
                else if (pallet.StatusId == 3)
                {
                    more_pallet.setVisibility(View.VISIBLE);
                }
                else
                {
                    more_pallet.setVisibility(View.GONE);
                }
            }
            else
            {
                more_pallet.setVisibility(View.GONE);
            }
        }
        else
        {
            more_pallet.setVisibility(View.GONE);
        }

    }

    /**
     * 设置点击监听
     */
    private void setOnclick()
    {
        layoutSeclect1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens PalletAddAcitivity with type "1" and the current record in the extras;
                // this screen stays on the back stack.
                Intent intent = new Intent(mContext, PalletAddAcitivity.class);
                intent.putExtra("type", "1");
                Bundle bundle = new Bundle();
                bundle.putSerializable("pallet", pallet);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        layoutSeclect2.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Each status entry sends a fixed status string for this record's OceanTenderId
                // through updateStatus.
                updateStatus(pallet.OceanTenderId, "3");
            }
        });
        layoutSeclect3.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                updateStatus(pallet.OceanTenderId, "7");
            }
        });
        layoutSeclect4.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                updateStatus(pallet.OceanTenderId, "5");
            }
        });
        layoutSeclect5.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                url.setLength(0);
                // The share page URL carries the record id as the id query parameter, e.g. id "42"
                // ends in "OceanTenderDetails?id=42".
                url.append(APIConstant.URL_HOST + "Phone/OceanTenderDetails?id=" + pallet.OceanTenderId);
                String logUrl = APIConstant.URL_HOST + "/Upload/HeadPhoto/show_log.png";
                // The share popup receives the page URL, this activity as both context and host,
                // the route title "loading-discharge" (e.g. "A-B"), a logo URL and the id under
                // the key "oceanTenderId".
                ShowUtils showUtils = new ShowUtils(PalletDetailActivity.this, url.toString(),
                    R.layout.activity_pallet_details, PalletDetailActivity.this, pallet.LoadingPortStr + "-" +
                    pallet.DischargePortName, logUrl, "oceanTenderId",pallet.OceanTenderId);
                showUtils.showPopupWindos();
            }
        });

    }
    //endregion

    /**
     * 更新托书状态
     *
     * @param oceanTenderId 托书id
     * @param statusId 新状态
     */
    private void updateStatus(String oceanTenderId, String statusId)
    {
        // A new task is created on each call, showing a loading dialog while the request runs.
        updateOceanStatusList = new UpdateOceanStatusList(oceanTenderId, statusId, this, new LoadingDailog(mContext));
        updateOceanStatusList.execute(new RxAsyncTask.HttpResponseHandler()
        {
            @Override
            public void onSuccess(String response)
            {
                // A blank response or Success false does nothing, leaving this screen unchanged
                // with no message.
                if (Preconditions.isNotBlank(response))
                {
                    HttpResponse httpResponse = JSON.parseObject(response, new TypeReference<HttpResponse>()
                    {
                    });
                    if (httpResponse.Success)
                    {
                        // On success the list screen is opened and this one finished, so going
                        // back does not return to the record with its old status.
                        toast(R.string.pallet_add);
                        Intent intent = new Intent(mContext, PalletActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFail(Throwable e)
            {
                // Network or task failures are shown as a toast of the throwable's text.
                toast(e.toString());
            }
        });
    }

    @OnClick(id = R.id.more_pallet)
    public void clickMorePallet()
    {
        // Wired to the more_pallet button through the annotation, and the only path to the popup.
        showPopupWindow();
    }

    @OnClick(id = R.id.btn_back)
    public void clickBack()
    {
        finish();
    }
}
