/*
 * Shows a bargain detail page in a WebView: the id from the launching intent is appended to a path
 * on the API host and loaded, and the back control closes the screen.
 */
package cn.veltelio.shipping.activity;

import android.os.Bundle;
import android.webkit.WebView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.config.APIConstant;
import cn.salesuite.saf.inject.annotation.InjectExtra;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.utils.StringUtils;

public class BargainDetailActivity extends BaseActivity {

	@InjectView
	WebView webView;

	@InjectExtra
	String id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bargain_detail);
		initView();
	}

	public void initView() {
		// With a blank or missing id nothing is loaded and the WebView stays empty; an id of 42
		// gives URL_HOST followed by Phone/BargainBuyingDetails?id=42.
		if (StringUtils.isNotBlank(id)) {
			StringBuffer url = new StringBuffer();
			url.append(APIConstant.URL_HOST + "Phone/BargainBuyingDetails?id=");
			url.append(id);
			webView.loadUrl(url.toString());
		}
	}

	@OnClick(id = R.id.back)
	public void clickBack() {
		finish();
	}

}
