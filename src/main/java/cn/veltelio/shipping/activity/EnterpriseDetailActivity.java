/*
 * Shows an enterprise's cover picture, name and introduction, taken from the extras the opening
 * screen passes, and closes on back. initView fills each view from its extra, and the picture
 * loads through the shared ImageLoader instance.
 */
package cn.veltelio.shipping.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.BaseActivity;
import cn.salesuite.saf.inject.annotation.InjectExtra;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 企业详情：封面、名称和简介。
 * The list that opens it passes the cover picture, the name and the introduction; an extra that
 * is missing or blank leaves its view empty.
 */
public class EnterpriseDetailActivity extends BaseActivity {

    @InjectView(id = R.id.enterprise_detail_image)
    ImageView image;
    @InjectView(id = R.id.enterprise_detail_name)
    TextView name;
    @InjectView(id = R.id.enterprise_detail_remark)
    TextView remarkText;
    @InjectExtra
    String coverPic;
    @InjectExtra
    String Name;
    @InjectExtra
    String remark;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_detail);
        initView();
    }

    private void initView() {
        // Each value is applied only when it is non-blank, so a missing extra leaves the layout's
        // own content in place rather than clearing it.
        if (StringUtils.isNotBlank(coverPic)) {
            // The loader fetches the picture by its address and places it into the image view
            // itself.
            ImageLoader.getInstance().displayImage(coverPic, image);
        }
        if (StringUtils.isNotBlank(Name)) {
            name.setText(Name);
        }
        if (StringUtils.isNotBlank(remark)) {
            remarkText.setText(remark);
        }
    }

    @OnClick(id = R.id.enterprise_detail_back)
    public void clickBack() {
        // Back only closes this screen, and no result is sent to the opener.
        finish();
    }
}
