/*
 * Shows and changes the chosen service line: CN, IND, SEA or a default. On start, the value stored
 * under "serviceLine" in the private "data" preferences picks which of four check icons to show.
 * Each row click makes its own icon visible, sets the other three to GONE and passes a code to
 * Util.saveServiceLine, so after any accepted click exactly one icon is visible.
 */
package cn.veltelio.shipping.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.utils.AppUtils;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.inject.annotation.OnClick;

public class ChangeServiceLineActivity extends BaseActivity {

    private ImageView serviceDefaultIcon, serviceCNIcon, serviceINDIcon, serviceSEAIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_service_line);
        // initView must run first, because initData sets visibility on the fields that initView
        // assigns.
        initView();
        initData();
    }

    private void initData() {
        SharedPreferences sp = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        // A missing key yields "". Like "Default" or any other unknown value, it falls through to
        // the default icon. For example, "IND" shows ind_icon. Only the matching icon is set
        // visible here; the others keep whatever visibility the layout gives them.
        String serviceLine = sp.getString("serviceLine", "");
        if ("CN".equals(serviceLine)) {
            serviceCNIcon.setVisibility(View.VISIBLE);
        } else if ("IND".equals(serviceLine)) {
            serviceINDIcon.setVisibility(View.VISIBLE);
        } else if ("SEA".equals(serviceLine)) {
            serviceSEAIcon.setVisibility(View.VISIBLE);
        } else {
            serviceDefaultIcon.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        serviceDefaultIcon = (ImageView) findViewById(R.id.default_icon);
        serviceCNIcon = (ImageView) findViewById(R.id.cn_icon);
        serviceINDIcon = (ImageView) findViewById(R.id.ind_icon);
        serviceSEAIcon = (ImageView) findViewById(R.id.sea_icon);
    }

    @OnClick(id = R.id.back)
    public void clickBack() {
        onBackPressed();
    }

    /**
     * Each row handler acts only when AppUtils.isNotFastClick() returns true, so a rejected tap
     * changes neither the icons nor the saved value. "Default" matches none of initData's checks,
     * so it comes back as the default icon.
     */
    @OnClick(id = R.id.service_default_line)
    public void clickServiceDefaultLine() {
        if (AppUtils.isNotFastClick()) {
            serviceDefaultIcon.setVisibility(View.VISIBLE);
            serviceCNIcon.setVisibility(View.GONE);
            serviceINDIcon.setVisibility(View.GONE);
            serviceSEAIcon.setVisibility(View.GONE);
            Util.saveServiceLine(mContext, "Default");
        }
    }
    /**
     * The same steps as the default row, saving "CN". That string equals the literal initData
     * compares against, which is how the row shows as selected on a later start.
     */
    @OnClick(id = R.id.service_cn_line)
    public void clickServiceCNLine() {
        if (AppUtils.isNotFastClick()) {
            serviceDefaultIcon.setVisibility(View.GONE);
            serviceCNIcon.setVisibility(View.VISIBLE);
            serviceINDIcon.setVisibility(View.GONE);
            serviceSEAIcon.setVisibility(View.GONE);
            Util.saveServiceLine(mContext, "CN");
        }
    }
    /**
     * The same steps, saving "IND", which matches initData's second check.
     */
    @OnClick(id = R.id.service_ind_line)
    public void clickServiceINDLine() {
        if (AppUtils.isNotFastClick()) {
            serviceDefaultIcon.setVisibility(View.GONE);
            serviceCNIcon.setVisibility(View.GONE);
            serviceINDIcon.setVisibility(View.VISIBLE);
            serviceSEAIcon.setVisibility(View.GONE);
            Util.saveServiceLine(mContext, "IND");
        }
    }
    /**
     * The same steps, saving "SEA". Adding another line would need a new icon field, a GONE call
     * for it in every other handler, and a new branch in initData.
     */
    @OnClick(id = R.id.service_sea_line)
    public void clickServiceSEALine() {
        if (AppUtils.isNotFastClick()) {
            serviceDefaultIcon.setVisibility(View.GONE);
            serviceCNIcon.setVisibility(View.GONE);
            serviceINDIcon.setVisibility(View.GONE);
            serviceSEAIcon.setVisibility(View.VISIBLE);
            Util.saveServiceLine(mContext, "SEA");
        }
    }
}
