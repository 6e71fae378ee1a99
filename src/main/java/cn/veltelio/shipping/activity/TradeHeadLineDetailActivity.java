/*
 * Shows one industry headline as a web page inside a WebView and offers a share-style popup for
 * it. onCreate calls initView first, which builds two addresses from the headId extra. The first,
 * url, adds isApp=1 and an encrypted parameter from Util and is the one loaded. The second,
 * urlShow, carries only the id and is later handed to ShowUtils. The type extra then decides
 * whether the edit button is shown and wired to open that popup.
 */
package cn.veltelio.shipping.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.utils.ShowUtils;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.inject.annotation.InjectExtra;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.utils.StringUtils;

public class TradeHeadLineDetailActivity extends BaseActivity {
	@InjectView
	WebView webView;
	@InjectExtra
	String headId;
		
	private ImageButton edit_btn;
	@InjectExtra
	String coverPic;
	@InjectExtra
	String Name;
	@InjectExtra
	String remark;
	@InjectExtra
	String type;
	/**
	 * Both buffers are filled once, in initView; urlShow must be filled before the edit button can
	 * be clicked, which onCreate ensures by calling initView before wiring the button.
	 */
	private StringBuffer url = new StringBuffer();
	private StringBuffer urlShow = new StringBuffer();
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_trade_headline_detail);
	    initView();
	    try {
			 edit_btn = (ImageButton)findViewById(R.id.edit_btn);
			 // The button is hidden only for the type value "209"; every other value shows it and
			 // attaches the popup listener. A null type makes equals throw, the empty catch
			 // swallows it, and the button keeps its layout visibility with no listener.
			 if(type.equals("209")){
				 edit_btn.setVisibility(View.GONE);
			 }else{
				 edit_btn.setVisibility(View.VISIBLE);
				  edit_btn.setOnClickListener(new View.OnClickListener() {
					  
					  @Override
					  public void onClick(View v) {
						  try {
							  // The popup gets the short urlShow rather than the loaded url, so
							  // neither isApp nor the encrypted parameter goes with it; Name and
							  // remark are joined with no separator between them.
							  ShowUtils showUtils = new ShowUtils(TradeHeadLineDetailActivity.this, urlShow.toString(),R.layout.activity_trade_headline_detail, TradeHeadLineDetailActivity.this,
									  Name+remark,coverPic,"trade_headLine_id",headId);
							  showUtils.showPopupWindos();
						} catch (Exception e2) {
							toast(e2.toString());
						}
					  }
				  });
			 }
		} catch (Exception e) {
		}
  }
	  
	  public void initView(){
		  try {
			  // With a blank headId nothing is built or loaded, and the WebView stays empty.
			  if (StringUtils.isNotBlank(headId)) {
				  Util util = new Util(); 
				  // For headId 42 this reads URL_HOST +
				  // "Phone/IndustryHeadlinesDetails?id=42&isApp=1&safety_certificate_str="
				  // followed by whatever Util.encryptParameter returns for this activity.
				  url.append(APIConstant.URL_HOST+"Phone/IndustryHeadlinesDetails?id="+headId+"&isApp=1&safety_certificate_str="+util.encryptParameter(this));
				  urlShow.append(APIConstant.URL_HOST+"Phone/IndustryHeadlinesDetails?id="+headId);
				  WebSettings settings = webView.getSettings();
			      settings.setJavaScriptEnabled(true);//开启javascript支持
			      settings.setBlockNetworkImage(false);//解决加载不了网络图片
			      settings.setBuiltInZoomControls(true);//开启缩放按钮
			      settings.setSupportZoom(true);

			      // 重点，如果不设置需要滚动的网页在手机上看是显示不全的，只显示一部分
			      settings.setLoadWithOverviewMode(true);

			      settings.setAllowFileAccess(true);
			      settings.setSupportMultipleWindows(true);//支持多窗口
			      // 开启 DOM storage API 功能
			      settings.setDomStorageEnabled(true);
			      if (Build.VERSION.SDK_INT >= 21) {
			    	//5.0允许http与https混合使用
			          settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			      }

			      webView.setWebViewClient(new WebViewClient() {
			        @Override
			        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			          view.loadUrl(url);
			          return true;
			        }
			        @Override
			            public void onReceivedSslError(WebView view, final SslErrorHandler handler,
			                    SslError error) {
			                AlertDialog.Builder builder = new AlertDialog.Builder(TradeHeadLineDetailActivity.this);
			                builder.setMessage(R.string.ssl_errorr);
			                builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
			                    @Override
			                    public void onClick(DialogInterface dialog, int which) {
			                        handler.proceed();
			                    }
			                });
			                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			                    @Override
			                    public void onClick(DialogInterface dialog, int which) {
			                        handler.cancel();
			                    }
			                });
			                final AlertDialog dialog = builder.create();
			                dialog.show();
			            }
			      });
			      webView.loadUrl(url.toString());//设置要显示的网页
		   }
		 } catch (Exception e) {
			// Failures while building the address or configuring the WebView are shown to the user
			// as a toast with the exception text.
			toast(e.toString());
		}
	  }
	  
	  /**
	   * The back button just closes the page; no result is returned to the caller.
	   */
	  @OnClick(id = R.id.back_btn)
		public void clickBack() {
		    finish();
		}

}
