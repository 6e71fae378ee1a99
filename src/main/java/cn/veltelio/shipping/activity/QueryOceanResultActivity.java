/*
 * Shows a paged list of ocean freight results for one route. The "type" extra picks one of two
 * modes: "oceanGeneration", or plain ocean. In plain ocean mode a type of "F" narrows the list to
 * the logged-in user's followed entries. onCreate reads the extras, starts the banner load and
 * calls the mode's init method, which sets the default sort key and runs the first query. Sort
 * tabs, pull-to-refresh, load-more and the filter popup change shared fields such as sortName,
 * pageNum and the filter values, then call queryOcean or queryGenerationOcean again. The inner
 * RxAsyncTask subclasses read most of those fields when they build the request URL. Both modes
 * share one popupWindow and one set of box fields, built on the first filter open and reused
 * afterwards. When a query leaves the result list empty, a bottom sheet offers to add a pallet for
 * the same route.
 */
package cn.veltelio.shipping.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.ChooseBoatCompanyAdapter;
import cn.veltelio.shipping.adapter.ChooseShippingLineAdapter;
import cn.veltelio.shipping.adapter.OceanFilterAdapter;
import cn.veltelio.shipping.adapter.OceanGenerationResultAdapter;
import cn.veltelio.shipping.adapter.OceanResultAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.domain.Advertisement;
import cn.veltelio.shipping.domain.BoatCompany;
import cn.veltelio.shipping.domain.OceanGenerationResult;
import cn.veltelio.shipping.domain.OceanResult;
import cn.veltelio.shipping.domain.ShippingLine;
import cn.veltelio.shipping.domain.Terminal;
import cn.veltelio.shipping.domain.User;
import cn.veltelio.shipping.domain.http.response.AdvertisementResponse;
import cn.veltelio.shipping.domain.http.response.GetBoatCompanyResponse;
import cn.veltelio.shipping.domain.http.response.GetShippingLineResponse;
import cn.veltelio.shipping.domain.http.response.GetTerminalResponse;
import cn.veltelio.shipping.domain.http.response.QueryGenerationOceanResultResponse;
import cn.veltelio.shipping.domain.http.response.QueryOceanResultResponse;
import cn.veltelio.shipping.rxAsyncTask.AdvertisementList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.ui.RefreshLayout;
import cn.veltelio.shipping.utils.AppUtils;
import cn.veltelio.shipping.utils.HttpResponseUtils;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.inject.annotation.InjectExtra;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.InjectViews;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.Preconditions;
import cn.salesuite.saf.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 海运 / 代运营 查询结果
 */
public class QueryOceanResultActivity extends BaseActivity implements OnBannerClickListener {

	/**
	 * Holds an OceanResultAdapter or an OceanGenerationResultAdapter, depending on the mode; every
	 * successful query gives it a new adapter and a new item click listener.
	 */
	@InjectView
	ListView resultListView;
	/**
	 * Ocean-mode sort tabs; the selected one gets the checkbox_bottom_color underline and the
	 * others get a null background.
	 */
	@InjectView
	CheckBox check1, check2, check3, check4;
	/**
	 * The same four views as check1..check4, in index order, so checkBoxes[0] is check1; both init
	 * methods check index 0 by default.
	 */
	@InjectViews(ids = {R.id.check1, R.id.check2, R.id.check3, R.id.check4})
	CheckBox checkBoxes[];
	/**
	 * Pull-to-refresh plus load-more footer; each query callback turns both spinners off, on
	 * success, blank data or failure.
	 */
	@InjectView
	RefreshLayout swipeContainer;
	@InjectView
	TextView headTitle;
	/**
	 * Made visible only in ocean mode.
	 */
	@InjectView
	LinearLayout id_checkLayout;
	/**
	 * Made visible only in generation mode.
	 */
	@InjectView
	LinearLayout id_generation_checkLayout;
	/**
	 * Generation sort tabs; 2, 3 and 4 set sortName to ctn_20, ctn_40 and ctn_40_hq.
	 */
	@InjectView
	CheckBox generation_check2, generation_check3, generation_check4;
	/**
	 * Split on " - "; when there are at least two parts the header shows the first two joined by
	 * "-", so "A - B - C" shows "A-B".
	 */
	@InjectExtra
	String title;
	/**
	 * Sent as "load", used to look up loading terminals, and forwarded to the pallet screen.
	 */
	@InjectExtra
	String loadPort;
	@InjectExtra
	String dischargePort;
	/**
	 * Sent as "OecanCarrierCode"; the filter's apply button replaces it with the carrier text only
	 * when that text is non-empty.
	 */
	@InjectExtra
	String boatCompany;
	/**
	 * Sent as "txtVoyage"; the weekday filter sets it to "" or to a digit followed by a comma,
	 * such as "3,".
	 */
	@InjectExtra
	String boatDate;

	/**
	 * Holds one of list1's payment codes; the generation request leaves it out while blank.
	 */
	private String payment_type = "";// 付款方式  generation
	/**
	 * One of isGeneral, isDg, isRef, isSpecial or isChemicals; the generation request sends
	 * isGeneral when it is blank.
	 */
	private String boxType = "";// 箱型
 	private LayoutInflater layoutInflater;
	private String userId = "";// 我的关注 传登陆用户的id  不传值查询所有的
	/**
	 * Set to "F" only when the activity starts with type "F"; the ocean request sends it only when
	 * not blank.
	 */
	private String queryType = ""; // 我的关注 传F
	/**
	 * Parsed from the tag of the checked radio button; only the values 0 and 1 change transhipPort
	 * and hasChecked.
	 */
	private int typeTemp = 2;
	private String sortName = "";// 排序条件 航程: days  20ft柜: ctn_20   40ft柜: ctn_40  40ft高柜: ctn_40_hq
	/**
	 * Filter choice lists. In ocean mode list1 holds weekdays, list2 and list3 hold loading and
	 * discharge terminals, and list5 holds ship-position labels. In generation mode list1 holds
	 * payment codes and list2 holds box types.
	 */
	private List<String> list1 = new ArrayList<>();
	private List<String> list2 = new ArrayList<>();
	private List<String> list3 = new ArrayList<>();
	private List<String> list4 = new ArrayList<>();
	private List<String> list5 = new ArrayList<>();
	/**
	 * Rebuilt whenever a filter tab switches lists, so the highlighted row has to be restored from
	 * the matching positionN field.
	 */
	private OceanFilterAdapter filterAdapter;
 	/**
 	 * Chosen row per filter list; -1 means nothing chosen and leaves the adapter unhighlighted
 	 * when its tab reopens. The clean button resets these to -1.
 	 */
 	private int position1 = -1;
 	private int position2 = -1;
	private int position3 = -1;
	private int position4 = -1;
	private int position5 = -1;
 	/**
 	 * Built by whichever of showWindow or showGenerationWindow runs first; later calls only show
 	 * it again.
 	 */
 	private PopupWindow popupWindow;
 	/**
 	 * Page 1 replaces this reference with the parsed list; later pages append to it.
 	 */
 	private List<OceanResult> list_OceanResult = new ArrayList<>();
 	private List<OceanGenerationResult> list_GenerationOceanResult = new ArrayList<>();
  	/**
  	 * These views come from the popup layout, so they stay null until the popup is first built.
  	 */
  	private ListView filterListView;
	private ListView boatCompanyListView;
	private ListView shippingLineListView;
  	private RadioGroup typeGroup;
	private RadioButton nonstop, transfers;
  	private TextView affirm, cancel, btnClean;
  	/**
  	 * Typing into either field starts a suggestion search against the server.
  	 */
  	private EditText shippingLine, boatCompany_;
	private ImageView boatClean,shippingLineClean;
	private RelativeLayout boatCompanyLayout, shippingLineLayout;
	private ChooseBoatCompanyAdapter chooseBoatCompanyAdapter;
	private ChooseShippingLineAdapter chooseShippingLineAdapter;
	//定义复选框
	private CheckBox box1,box2,box3,box4,box5;
	/**
	 * The popup's tab checkboxes, handed to AppUtils.clearChecked before one tab is checked.
	 */
	private List<CheckBox> boxes;

  	/**
  	 * Holds the most recent terminal lookup; initData can start two, one per port.
  	 */
  	private GetTerminalByPortTask getTerminalByPortTask;
	private GetBoatCompanyTask getBoatCompanyTask;
	private GetShippingLineTask getShippingLineTask;

  	/**
  	 * Sent as loadingTerminal only when not blank; set from list2 when the second ocean tab is
  	 * active.
  	 */
  	private String loadingTerminal = "";//起运港码头
	private String dischargeTerminal = "";//目的港码头
	/**
	 * Sent as "is_dir" only while hasChecked is true; otherwise the request sends an empty
	 * "transhipPort".
	 */
	private int transhipPort = 0;//中转港
	/**
	 * Becomes true once a radio button with tag 0 or 1 is checked; the clean button resets it.
	 */
	private boolean hasChecked = false;
	private QueryOceanTask queryOceanTask;
	private QueryGenerationOceanTask queryGenerationOceanTask;
	private OceanResultAdapter resultAdapter;
	private OceanGenerationResultAdapter resultGenerationAdapter;
	/**
	 * Holds the RecordCount total from the last response, not a page index; the load-more test
	 * compares it with pageNum times the page size.
	 */
	private int headline_pageIndex;
	/**
	 * 0 means no filter; the five list5 rows map, in order, to 80 through 84. The request includes
	 * it only when it is non-zero.
	 */
	private int shipPosition = 0;//仓位
    /**
     * 1-based page number. The tasks read it when they execute, so it has to be set before the
     * task is created and run.
     */
    private int pageNum = 1;
	private int type=0;
	/**
	 * Last name picked from a suggestion list. The text watchers skip a search when the field
	 * equals it, so filling the field from a pick does not trigger a new lookup.
	 */
	private String boatCompanyTemp = "",shippingLineTemp="";
	/**
	 * Sent as shippingLinename by the generation request only when not blank.
	 */
	private String shippingLinename;
	/**
	 * Each is set to 1 once a row is picked in that ocean tab, so setTextColor can highlight the
	 * tab; the clean button sets them back to 0.
	 */
	private int loadportsign=0;
	private int loadendportsign=0;
	private int boatdatasign=0;
	/**
	 * Generation counterparts for the payment-type and box-type tabs, read by setTextColorTwo.
	 */
	private int geneationBox3=0;
	private int geneationBox4=0;
	private Banner banner;
	private AdvertisementList advertisementList;
	private Advertisement advertisement;
	private String type_ = "";
	/**
	 * Image list handed to the banner; ininAdvertisement rebuilds it for each non-blank image
	 * slot.
	 */
	private String[] images;
	/**
	 * urlN is the image for banner slot N and urlPathN the page opened when that slot is tapped.
	 */
	private String url1 = "";
	private String urlPath1 = "";
	private String url2 = "";
	private String urlPath2 = "";
	private String url3 = "";
	private String urlPath3 = "";
	private String url4 = "";
	private String urlPath4 = "";
	private String url5 = "";
	private String urlPath5 = "";
	/**
	 * Forwarded untouched to the pallet screen from the empty-result sheet.
	 */
	private String begin_port_code = "";
	private String dischage_code = "";
	/**
	 * Stays "" unless the intent carries a non-null boatCompanyId extra.
	 */
	private String boatCompanyId = "";

	//代运营 船公司
	View.OnClickListener Generationlistener1 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			boatCompanyLayout.setVisibility(View.VISIBLE);
			shippingLineLayout.setVisibility(View.GONE);
			filterListView.setVisibility(View.GONE);
			AppUtils.clearChecked(boxes, QueryOceanResultActivity.this);
			box1.setChecked(true);
			AppUtils.setTextBold(box1);
			setTextColorTwo();
		}
	};
	//代运营 船司
	View.OnClickListener Generationlistener2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			boatCompanyLayout.setVisibility(View.GONE);
			shippingLineLayout.setVisibility(View.VISIBLE);
			filterListView.setVisibility(View.GONE);
			AppUtils.clearChecked(boxes, QueryOceanResultActivity.this);
			box2.setChecked(true);
			AppUtils.setTextBold(box2);
			setTextColorTwo();
		}
	};
	//代运营 付款方式
	View.OnClickListener Generationlistener3 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			boatCompanyLayout.setVisibility(View.GONE);
			shippingLineLayout.setVisibility(View.GONE);
			filterListView.setVisibility(View.VISIBLE);
			AppUtils.clearChecked(boxes, QueryOceanResultActivity.this);
			box3.setChecked(true);
			AppUtils.setTextBold(box3);
			setTextColorTwo();
			filterAdapter = new OceanFilterAdapter(mContext, list1);
			filterListView.setAdapter(filterAdapter);
			if (position1 != -1) {
				filterAdapter.setSelect(position1);
				filterAdapter.notifyDataSetInvalidated();
			}
		}
	};
	//代运营 箱型
	View.OnClickListener Generationlistener4 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			boatCompanyLayout.setVisibility(View.GONE);
			shippingLineLayout.setVisibility(View.GONE);
			filterListView.setVisibility(View.VISIBLE);
			AppUtils.clearChecked(boxes, QueryOceanResultActivity.this);
			box4.setChecked(true);
			AppUtils.setTextBold(box4);
			setTextColorTwo();
			filterAdapter = new OceanFilterAdapter(mContext, list2);
			filterListView.setAdapter(filterAdapter);
			if (position2 != -1) {
				filterAdapter.setSelect(position2);
				filterAdapter.notifyDataSetInvalidated();
			}
		}
	};
	// 航程
	View.OnClickListener listener1 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			boatCompanyLayout.setVisibility(View.GONE);
			filterListView.setVisibility(View.VISIBLE);
			AppUtils.clearChecked(boxes, QueryOceanResultActivity.this);
			box1.setChecked(true);
			setTextColor();
			AppUtils.setTextBold(box1);
			filterAdapter = new OceanFilterAdapter(mContext, list1);
			filterListView.setAdapter(filterAdapter);
			if (position1 != -1) {
				filterAdapter.setSelect(position1);
				filterAdapter.notifyDataSetInvalidated();
			}
		}
	};
	// 起运港
	View.OnClickListener listener2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			boatCompanyLayout.setVisibility(View.GONE);
			filterListView.setVisibility(View.VISIBLE);
			AppUtils.clearChecked(boxes, QueryOceanResultActivity.this);
			box2.setChecked(true);
			setTextColor();
			AppUtils.setTextBold(box2);
			filterAdapter = new OceanFilterAdapter(mContext, list2);
			filterListView.setAdapter(filterAdapter);
			if (position2 != -1) {
				filterAdapter.setSelect(position2);
				filterAdapter.notifyDataSetInvalidated();
			}
		}
	};
	// 到达港
	View.OnClickListener listener3 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			boatCompanyLayout.setVisibility(View.GONE);
			filterListView.setVisibility(View.VISIBLE);
			AppUtils.clearChecked(boxes, QueryOceanResultActivity.this);
			box3.setChecked(true);
			setTextColor();
			AppUtils.setTextBold(box3);
			filterAdapter = new OceanFilterAdapter(mContext, list3);
			filterListView.setAdapter(filterAdapter);
			if (position3 != -1) {
				filterAdapter.setSelect(position3);
				filterAdapter.notifyDataSetInvalidated();
			}
		}
	};
	// 船公司
	View.OnClickListener listener4 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			boatCompanyLayout.setVisibility(View.VISIBLE);
			filterListView.setVisibility(View.GONE);
			AppUtils.clearChecked(boxes, QueryOceanResultActivity.this);
			box4.setChecked(true);
			setTextColor();
			AppUtils.setTextBold(box4);
		}
	};
	// 仓位
	View.OnClickListener listener5 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			boatCompanyLayout.setVisibility(View.GONE);
			filterListView.setVisibility(View.VISIBLE);
			AppUtils.clearChecked(boxes, QueryOceanResultActivity.this);
			box5.setChecked(true);
			setTextColor();
			AppUtils.setTextBold(box5);
			if (Preconditions.isNotBlank(list5)) {
				filterAdapter = new OceanFilterAdapter(mContext, list5);
				filterListView.setAdapter(filterAdapter);
				if (position5 != -1) {
					filterAdapter.setSelect(position5);
					filterAdapter.notifyDataSetInvalidated();
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras are read before setContentView; the mode branch below depends on type_.
		Intent intent = getIntent();
		type_ = intent.getStringExtra("type");
		begin_port_code = intent.getStringExtra("begin_port_code");
		dischage_code = intent.getStringExtra("dischage_code");
		if (intent.getStringExtra("boatCompanyId")!="" && intent.getStringExtra("boatCompanyId")!=null) {
			boatCompanyId = intent.getStringExtra("boatCompanyId");
		}
		setContentView(R.layout.activity_query_ocean_result);
		banner = (Banner) findViewById(R.id.banner);
		// Banner style 1 with a 3000 ms delay; taps come back through OnBannerClick.
		banner.setBannerStyle(1);
		banner.setDelayTime(3000);
		banner.setOnBannerClickListener(this);


		// Generation mode reads boxType and payment_type from the intent, uses the "phone_reserve"
		// ad slot and clears the follow-filter fields.
		if (type_.equals("oceanGeneration")) {//代运营
			boxType = intent.getStringExtra("boxType");
			payment_type = intent.getStringExtra("payment_type");
			id_generation_checkLayout.setVisibility(View.VISIBLE);
			ininAdvertisement("phone_reserve");
			initGeneartionView();
			userId = "";
			queryType = "";
		}else {//海运
			// Type "F" switches the header to the my-attention title and fills userId and
			// queryType, so the ocean request is limited to the current user.
			if (type_.equals("F")) {
				headTitle.setText(getString(R.string.app_myattention));
				userId = User.currentUser().UserId;
				queryType = "F";
				id_checkLayout.setVisibility(View.VISIBLE);
				ininAdvertisement("phone_oceanShipping");
				initView();
			}else {
				userId = "";
				queryType = "";
				id_checkLayout.setVisibility(View.VISIBLE);
				ininAdvertisement("phone_oceanShipping");
				initView();
			}
		}
	}

	//广告点击
	@Override
	public void OnBannerClick(int position) {
		// Banner positions are handled as 1-based, 1 to 5, each mapped to urlPathN. A blank path,
		// or any other position, opens nothing.
		Intent intent = new Intent(mContext, AdvertiseActitvity.class);
		intent.putExtra("signGo", "");
		switch (position) {
			case 1:
				if (StringUtils.isNotBlank(urlPath1)) {
					intent.putExtra("urlStr", urlPath1);
					startActivity(intent);
				}
				break;
			case 2:
				if (StringUtils.isNotBlank(urlPath2)) {
					intent.putExtra("urlStr", urlPath2);
					startActivity(intent);
				}
				break;
			case 3:
				if (StringUtils.isNotBlank(urlPath3)) {
					intent.putExtra("urlStr", urlPath3);
					startActivity(intent);
				}
				break;
			case 4:
				if (StringUtils.isNotBlank(urlPath4)) {
					intent.putExtra("urlStr", urlPath4);
					startActivity(intent);
				}
				break;
			case 5:
				if (StringUtils.isNotBlank(urlPath5)) {
					intent.putExtra("urlStr", urlPath5);
					startActivity(intent);
				}
				break;
		}
	}

	/**
	 * Loads the ad for positionCode and fills the banner. For example, if only slots 1 and 3 have
	 * images, slot 1 gives {url1}, slot 2 is skipped, and slot 3 gives {url1, url2, url3} with
	 * url2 still "". A failed load leaves the banner without images.
	 */
	private void ininAdvertisement(String positionCode) {
		advertisementList = new AdvertisementList("android", positionCode, new LoadingDailog(this));
		advertisementList.execute(new RxAsyncTask.HttpResponseHandler() {
			@Override
			public void onSuccess(String data) {
				if (Preconditions.isNotBlank(data)) {
					AdvertisementResponse<Advertisement> response = JSON.parseObject(data, new TypeReference<AdvertisementResponse<Advertisement>>() {
					});
					if (HttpResponseUtils.isOK(response)) {
						advertisement = response.Source;
						if (Preconditions.isNotBlank(advertisement)) {
							if (StringUtils.isNotBlank(advertisement.ImgAzurePath1)) {
								url1 = advertisement.ImgAzurePath1;
								images = new String[]{url1};
								urlPath1 = advertisement.AdUrl1;
							}
							if (StringUtils.isNotBlank(advertisement.ImgAzurePath2)) {
								url2 = advertisement.ImgAzurePath2;
								images = new String[]{url1, url2};
								urlPath2 = advertisement.AdUrl2;
							}
							if (StringUtils.isNotBlank(advertisement.ImgAzurePath3)) {
								url3 = advertisement.ImgAzurePath3;
								images = new String[]{url1, url2, url3};
								urlPath3 = advertisement.AdUrl3;
							}
							if (StringUtils.isNotBlank(advertisement.ImgAzurePath4)) {
								url4 = advertisement.ImgAzurePath4;
								images = new String[]{url1, url2, url3,url4};
								urlPath4 = advertisement.AdUrl4;
							}
							if (StringUtils.isNotBlank(advertisement.ImgAzurePath5)) {
								url5 = advertisement.ImgAzurePath5;
								images = new String[]{url1, url2, url3,url4,url5};
								urlPath5 = advertisement.AdUrl5;
							}
							//设置图片集合
							banner.setImages(images);
						}
					}
				}
			}

			@Override
			public void onFail(Throwable error) {
			}
		});
	}

	// generation 代运营底部标题
	public  void initGeneartionView(){
		generation_check2.setBackground(getResources().getDrawable(R.drawable.checkbox_bottom_color));
		if (StringUtils.isNotBlank(title)) {
			String[] ss = title.split(" - ");
			if (ss != null && ss.length > 1) {
				headTitle.setText(ss[0] + "-" + ss[1]);
			}
		}
		swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The refresh waits 300 ms on mHandler, then drops any load-more state and
				// restarts from page 1.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeContainer.hideFooterView();
						swipeContainer.setLoading(false);
						pageNum = 1;
						queryGenerationOcean();
					}
				}, 300);
			}
		});
		swipeContainer.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_purple,
				android.R.color.holo_orange_light);
		checkBoxes[0].setChecked(true);//默认20"
		sortName = "ctn_20";//首个条件 20ft柜: ctn_20    40ft柜: ctn_40  40ft高柜: ctn_40_hq
		// A blank carrier becomes "" so the request always carries the parameter.
		if (StringUtils.isBlank(boatCompany)) {
			boatCompany = "";
		}
		queryGenerationOcean();
	}
     //generation 点击底部
	@OnClick(id = R.id.generation_check2)
	public void clickgenerationCheck2() {
		generation_check3.setChecked(false);
		generation_check4.setChecked(false);
		generation_check2.setBackground(getResources().getDrawable(R.drawable.checkbox_bottom_color));
		generation_check3.setBackground(null);
		generation_check4.setBackground(null);
		sortName = "ctn_20";//首个条件 20ft柜: ctn_20    40ft柜: ctn_40  40ft高柜: ctn_40_hq

	 	pageNum = 1;
		queryGenerationOcean();
	}
	@OnClick(id = R.id.generation_check3)
	public void clickgenerationCheck3() {
		generation_check2.setChecked(false);
		generation_check4.setChecked(false);
		generation_check3.setBackground(getResources().getDrawable(R.drawable.checkbox_bottom_color));
		generation_check2.setBackground(null);
		generation_check4.setBackground(null);
		sortName = "ctn_40";//首个条件 20ft柜: ctn_20    40ft柜: ctn_40  40ft高柜: ctn_40_hq

	 	pageNum = 1;
		queryGenerationOcean();
	}
	@OnClick(id = R.id.generation_check4)
	public void clickgenerationCheck4() {
		generation_check2.setChecked(false);
		generation_check3.setChecked(false);
		generation_check4.setBackground(getResources().getDrawable(R.drawable.checkbox_bottom_color));
		generation_check2.setBackground(null);
		generation_check3.setBackground(null);
		sortName = "ctn_40_hq";//首个条件 20ft柜: ctn_20    40ft柜: ctn_40  40ft高柜: ctn_40_hq

	 	pageNum = 1;
		queryGenerationOcean();
	}




//代运营数据
public void queryGenerationOcean() {
	queryGenerationOceanTask = new QueryGenerationOceanTask(loadPort, dischargePort, boatCompany, new LoadingDailog(this));
	queryGenerationOceanTask.execute(new RxAsyncTask.HttpResponseHandler() {
		@Override
		public void onSuccess(String data) {
			if (Preconditions.isNotBlank(data)) {
				QueryGenerationOceanResultResponse bookingListResponse = JSON.parseObject(data, new TypeReference<QueryGenerationOceanResultResponse>() {
				});
				// A response without Source or PageListEntity only stops the spinners.
				if (bookingListResponse == null || bookingListResponse.Source == null
						|| bookingListResponse.Source.PageListEntity == null) {
					swipeContainer.setRefreshing(false);
					swipeContainer.setLoading(false);
					return;
				}
				// RecordCount is the total across all pages; the load-more test below uses it.
				headline_pageIndex = bookingListResponse.Source.PageListEntity.RecordCount;
				List<OceanGenerationResult> pageList = bookingListResponse.Source.BookingList;
				if (pageNum == 1) {
					// Page 1 takes the parsed list as its own, so later addAll calls grow that
					// same list.
					list_GenerationOceanResult = pageList;
				} else {
					list_GenerationOceanResult.addAll(pageList);
				}
				// Page 1 replaces the rows shown; later pages are appended to them.
				resultGenerationAdapter = new OceanGenerationResultAdapter(mContext, list_GenerationOceanResult);
  				resultListView.setAdapter(resultGenerationAdapter);
				// Pages hold 10 rows. With RecordCount 25: page 1 returns 10 and 25 > 10, so more
				// is offered; page 2 returns 10 and 25 > 20, so more again; page 3 returns 5, so
				// the footer is hidden.
				if (headline_pageIndex > 10 && (pageList.size() == 10) && (headline_pageIndex > pageNum * 10)) {// 还有未加载的数据时 显示加载更多
					swipeContainer.setMoreData(true);
					swipeContainer.setOnLoadListener(new RefreshLayout.OnLoadListener() {
						@Override
						public void onLoadMore() {
							// Waits 1500 ms before moving to the next page and querying; the new
							// rows are appended because pageNum is then above 1.
							swipeContainer.postDelayed(new Runnable() {
								@Override
								public void run() {
									// 更新数据
									pageNum++;
									queryGenerationOcean();
								}
							}, 1500);
						}
					});
				} else {
					swipeContainer.setMoreData(false);
					swipeContainer.hideFooterView();
				}
				// An empty list, including an empty first page, opens the add-pallet sheet.
				if(list_GenerationOceanResult.size()==0){
					showSheetDialog("g");
				}
				resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						try {
							Intent intent = new Intent(mContext, OceanDetailActivity.class);
							// The detail screen gets the row under "oceanGenerationResult" and
							// type "oceanGeneration".
							if (StringUtils.isNotBlank((Object) list_GenerationOceanResult.get(position))) {
								OceanGenerationResult oceanGenerationResult = list_GenerationOceanResult.get(position);
								Bundle bundle = new Bundle();
								bundle.putSerializable("oceanGenerationResult", oceanGenerationResult);
								intent.putExtras(bundle);
							}
							intent.putExtra("type", "oceanGeneration");
							startActivity(intent);
						}catch(Exception e){
						}
					}
				});
			}
			// Also reached when data is blank, so the spinners stop even without a response body.
			swipeContainer.setRefreshing(false);
			swipeContainer.setLoading(false);
		}
		@Override
		public void onFail(Throwable error) {
			swipeContainer.setRefreshing(false);
			swipeContainer.setLoading(false);
		}
	});
}
//代运营筛选弹窗
private void showGenerationWindow() {
	try {
		if (popupWindow == null) {
			layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.popupwindow_filter_generation, null);
			affirm = (TextView) view.findViewById(R.id.affirm);
			cancel = (TextView) view.findViewById(R.id.cancel);
			btnClean = (TextView) view.findViewById(R.id.btnClean);
			filterListView = (ListView) view.findViewById(R.id.filterListView);
			boatCompany_ = (EditText) view.findViewById(R.id.boatCompany);
			boatClean = (ImageView) view.findViewById(R.id.boatClean);
			boatCompanyLayout = (RelativeLayout) view.findViewById(R.id.boatCompanyLayout);
			boatCompanyListView = (ListView) view.findViewById(R.id.boatCompanyListView);
			shippingLine = (EditText) view.findViewById(R.id.shippingLine);
			shippingLineClean = (ImageView) view.findViewById(R.id.shippingLineClean);
			shippingLineLayout = (RelativeLayout) view.findViewById(R.id.shippingLineLayout);
			shippingLineListView = (ListView) view.findViewById(R.id.shippingLineListView);


			// Appends to list1 and list2; this runs only inside the null check, so the lists are
			// filled once.
			initGenerationData();//代运营数据
			intiboatview();//代运营船公司
			intiShippingLineview();//代运营船司
			filterAdapter = new OceanFilterAdapter(mContext, list1);
			filterListView.setAdapter(filterAdapter);


			// 初始化控件 代运营
			boxes = new ArrayList<>();
			box1 = (CheckBox) view.findViewById(R.id.box1);
			box2 = (CheckBox) view.findViewById(R.id.box2);
			box3 = (CheckBox) view.findViewById(R.id.box3);
			box4 = (CheckBox) view.findViewById(R.id.box4);
			//添加到集合
			boxes.add(box1);
			boxes.add(box2);
			boxes.add(box3);
			boxes.add(box4);


			//设置默认选
			box1.setOnClickListener(Generationlistener1);
			box2.setOnClickListener(Generationlistener2);
			box3.setOnClickListener(Generationlistener3);
			box4.setOnClickListener(Generationlistener4);
			box1.setChecked(true);
			AppUtils.setTextBold(box1);


			// Copies the carrier and shipping-line text only when it is non-empty. Clearing a
			// field by hand leaves the old value; the clear icons or the clean button reset it.
			affirm.setOnClickListener(new View.OnClickListener() {//应用
				@Override
				public void onClick(View v) {
					if(!TextUtils.isEmpty(boatCompany_.getText())){
						boatCompany = boatCompany_.getText().toString();
					}
					if (!TextUtils.isEmpty(shippingLine.getText())) {
						shippingLinename = shippingLine.getText().toString();
					}
  						// Applying filters always restarts from page 1 before the popup closes.
  						pageNum = 1;
  					queryGenerationOcean();
					popupWindow.dismiss();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {//取消
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			// Resets every generation filter and the highlights but does not query; Apply has to
			// be pressed afterwards.
			btnClean.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boxType = "";
					payment_type = "";
					shippingLinename = "";
					boatCompany = "";
					boatCompany_.setText("");
					shippingLine.setText("");
					position1 = -1;
					position2 = -1;
					geneationBox3 = 0;
					geneationBox4 = 0;
					setTextColorTwo();
					if (filterAdapter != null) {
						filterAdapter.setSelect(-1);
						filterAdapter.notifyDataSetInvalidated();
					}
				}
			});
			// The tab that is checked decides what a row means. With box4 active, rows 0 to 4 map
			// to boxType keys in list2's order, so row 2 gives "isRef".
			filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (filterAdapter != null) {
						filterAdapter.setSelect(position);
						filterAdapter.notifyDataSetInvalidated();
					}
					if (box3.isChecked()) {// 代运营 付款方式
						geneationBox3 = 1;
						payment_type = list1.get(position);
						position1 = position;
					}else if (box4.isChecked()) {
						geneationBox4 = 1;
						switch (position) {
							case 0:
								boxType = "isGeneral";
								position2 = position;
								break;
							case 1:
								boxType = "isDg";
								position2 = position;
								break;
							case 2:
								boxType = "isRef";
								position2 = position;
								break;
							case 3:
								boxType = "isSpecial";
								position2 = position;
								break;
							case 4:
								boxType = "isChemicals";
								position2 = position;
								break;
						}
					}
				}
			});
			// Full width and wrap-content height; created last so the listeners above are in place
			// before it is first shown.
			popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		// Focusable with an empty BitmapDrawable background, shown at the top against the filter
		// button on every open.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation((View) findViewById(R.id.filter), Gravity.TOP, 0, 0);
		popupWindow.update();
	}catch(Exception e){
	}
}
	/**
	 * Each call appends, so a second call would add duplicate rows.
	 */
	public void initGenerationData(){
		list1.add("PP");//付款方式
		list1.add("CC");//付款方式
		list1.add("MX");//付款方式
		list2.add(mContext.getString(R.string.generation_common_box));//箱型
		list2.add(mContext.getString(R.string.generation_dangerous_goods));//箱型
		list2.add(mContext.getString(R.string.generation_freezer));//箱型
		list2.add(mContext.getString(R.string.generation_special_box));//箱型
		list2.add(mContext.getString(R.string.generation_chemical_products));//箱型
	}

	/**
	 * Sets up ocean mode like initGeneartionView, but with voyage length ("days") as the default
	 * sort, and turns a blank boatDate and boatCompany into "".
	 */
	public void initView() {
		check1.setBackground(getResources().getDrawable(R.drawable.checkbox_bottom_color));
		if (StringUtils.isNotBlank(title)) {
			String[] ss = title.split(" - ");
			if (ss != null && ss.length > 1) {
				headTitle.setText(ss[0] + "-" + ss[1]);
			}
		}
		swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeContainer.hideFooterView();
						swipeContainer.setLoading(false);
						pageNum = 1;
						queryOcean();
					}
				}, 300);
			}
		});
		swipeContainer.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_purple,
				android.R.color.holo_orange_light);
		checkBoxes[0].setChecked(true);//默认航程"
		sortName = "days";//排列条件首个条件 航程 days
		if (StringUtils.isBlank(boatDate)) {
			boatDate = "";
		}
		if (StringUtils.isBlank(boatCompany)) {
			boatCompany = "";
		}

		queryOcean();
	}

	/**
	 * Fills the ocean filter lists. Weekdays sit after an "Unlimited" row, so index 0 means no
	 * voyage filter and indexes 1 to 7 are Monday to Sunday.
	 */
	public void initData() {
		list1.add(mContext.getString(R.string.Unlimited));//全部
		list1.add(mContext.getString(R.string.monday));//星期一
		list1.add(mContext.getString(R.string.tuesday));//星期二
		list1.add(mContext.getString(R.string.wednesday));//星期三
		list1.add(mContext.getString(R.string.thursday));//星期四
		list1.add(mContext.getString(R.string.friday));//星期五
		list1.add(mContext.getString(R.string.saturday));//星期六
		list1.add(mContext.getString(R.string.sunday));//星期日

		// The terminal lookups are asynchronous, so list2 and list3 fill in whenever the responses
		// arrive, possibly after the popup is already showing.
		if (Preconditions.isNotBlank(loadPort)) {
			getTerminalByPortTask = new GetTerminalByPortTask(loadPort, new LoadingDailog(this));
			getTerminalByPortTask.execute(new RxAsyncTask.HttpResponseHandler() {
				@Override
				public void onSuccess(String data) {
					if (Preconditions.isNotBlank(data)) {
						GetTerminalResponse response = JSON.parseObject(data, new TypeReference<GetTerminalResponse>() {
						});
						if (HttpResponseUtils.isOK(response)) {
							List<Terminal> terminals = (List) response.Source;
							if (Preconditions.isNotBlank(terminals)) {
								for (Terminal terminal : terminals) {
									list2.add(terminal.terminal_name);
								}
							}
						} else if (response != null) {
							// A response that is not OK but parses still shows its server message.
							toast(response.Msg);
						}
					}
				}
				@Override
				public void onFail(Throwable error) { }
			});
		}
		if (Preconditions.isNotBlank(dischargePort)) {
			getTerminalByPortTask = new GetTerminalByPortTask(dischargePort, new LoadingDailog(this));
			getTerminalByPortTask.execute(new RxAsyncTask.HttpResponseHandler() {
				@Override
				public void onSuccess(String data) {
					if (Preconditions.isNotBlank(data)) {
						GetTerminalResponse response = JSON.parseObject(data, new TypeReference<GetTerminalResponse>() {
						});
						if (HttpResponseUtils.isOK(response)) {
							List<Terminal> terminals = (List) response.Source;
							if (Preconditions.isNotBlank(terminals)) {
								for (Terminal terminal : terminals) {
									list3.add(terminal.terminal_name);
								}
							}
						} else if (response != null) {
							toast(response.Msg);
						}
					}
				}
				@Override
				public void onFail(Throwable error) { }
			});
		}
		//仓位
		list5.add(mContext.getString(R.string.normal));//正常
		list5.add(mContext.getString(R.string.nervous));//紧张
		list5.add(mContext.getString(R.string.Blast_chamber));//爆舱
		list5.add(mContext.getString(R.string.Jump_port));//跳港
		list5.add(mContext.getString(R.string.Present_cabin));//现舱
	}

	@OnClick(id = R.id.filter)
	public void clickFilter() {
		if (type_.equals("oceanGeneration")) {
			showGenerationWindow();
		}else{
			showWindow();
		}
	}

	@OnClick(id = R.id.btn_back)
	public void clickBack() {
		// Dismisses the popup first so it is not left showing over a finished activity.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		finish();
	}

	@OnClick(id = R.id.check1)
	public void clickCheck1() {
		check1.setBackground(getResources().getDrawable(R.drawable.checkbox_bottom_color));
		check2.setBackground(null);
		check3.setBackground(null);
		check4.setBackground(null);
		setUnCheck();
		checkBoxes[0].setChecked(true);//航程
		sortName = "days";
		pageNum = 1;
		queryOcean();
	}

	@OnClick(id = R.id.check2)
	public void clickCheck2() {
		check2.setBackground(getResources().getDrawable(R.drawable.checkbox_bottom_color));
		check1.setBackground(null);
		check3.setBackground(null);
		check4.setBackground(null);
		setUnCheck();
		checkBoxes[1].setChecked(true);//20"
		sortName = "ctn_20";//首个条件 20ft柜: ctn_20    40ft柜: ctn_40  40ft高柜: ctn_40_hq
		pageNum = 1;
		queryOcean();
	}

	@OnClick(id = R.id.check3)
	public void clickCheck3() {
		check3.setBackground(getResources().getDrawable(R.drawable.checkbox_bottom_color));
		check1.setBackground(null);
		check2.setBackground(null);
		check4.setBackground(null);
		setUnCheck();
		checkBoxes[2].setChecked(true);//40"
		sortName = "ctn_40";//首个条件 20ft柜: ctn_20    40ft柜: ctn_40  40ft高柜: ctn_40_hq
		pageNum = 1;
		queryOcean();
	}

	@OnClick(id = R.id.check4)
	public void clickCheck4() {
		check4.setBackground(getResources().getDrawable(R.drawable.checkbox_bottom_color));
		check1.setBackground(null);
		check2.setBackground(null);
		check3.setBackground(null);
		setUnCheck();
		checkBoxes[3].setChecked(true);//40HQ"
		sortName = "ctn_40_hq";//首个条件 20ft柜: ctn_20    40ft柜: ctn_40  40ft高柜: ctn_40_hq
		pageNum = 1;
		queryOcean();
	}



	/**
	 * Clears all four ocean sort tabs so the caller can check exactly one.
	 */
	public void setUnCheck() {
		for (CheckBox box : checkBoxes) {
			box.setChecked(false);
		}
	}


	/**
	 * Builds the ocean filter popup on first use: five tabs for weekday, loading terminal,
	 * discharge terminal, carrier and ship position, plus a radio group. Picks only change fields;
	 * Apply runs the query.
	 */
	private void showWindow() {
		if (popupWindow == null) {
			layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.popupwindow_filter, null);
			typeGroup = (RadioGroup) view.findViewById(R.id.typeGroup);
			nonstop = (RadioButton) view.findViewById(R.id.nonstop);
			transfers = (RadioButton) view.findViewById(R.id.transfers);
			affirm = (TextView) view.findViewById(R.id.affirm);
			cancel = (TextView) view.findViewById(R.id.cancel);
			btnClean = (TextView) view.findViewById(R.id.btnClean);
			filterListView = (ListView) view.findViewById(R.id.filterListView);
			boatCompany_ = (EditText) view.findViewById(R.id.boatCompany);
			boatClean = (ImageView) view.findViewById(R.id.boatClean);
			boatCompanyLayout = (RelativeLayout) view.findViewById(R.id.boatCompanyLayout);
			boatCompanyListView = (ListView) view.findViewById(R.id.boatCompanyListView);
			initData();
			intiboatview();
			filterAdapter = new OceanFilterAdapter(mContext, list1);
			filterListView.setAdapter(filterAdapter);


			// 初始化控件
			boxes = new ArrayList<>();
			box1 = (CheckBox) view.findViewById(R.id.box1);
			box2 = (CheckBox) view.findViewById(R.id.box2);
			box3 = (CheckBox) view.findViewById(R.id.box3);
			box4 = (CheckBox) view.findViewById(R.id.box4);
			box5 = (CheckBox) view.findViewById(R.id.box5);
			//添加到集合
			boxes.add(box1);
			boxes.add(box2);
			boxes.add(box3);
			boxes.add(box4);
			boxes.add(box5);

			//设置默认选
			box1.setOnClickListener(listener1);
			box2.setOnClickListener(listener2);
			box3.setOnClickListener(listener3);
			box4.setOnClickListener(listener4);
			box5.setOnClickListener(listener5);
			box1.setChecked(true);
			AppUtils.setTextBold(box1);


			// The checked radio button's tag must parse as an int. Tags 0 and 1 set hasChecked and
			// copy the tag into transhipPort; any other tag changes nothing else.
			typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					RadioButton rb = (RadioButton) view.findViewById(typeGroup.getCheckedRadioButtonId());
					typeTemp = Integer.parseInt(rb.getTag().toString());
					if (typeTemp == 0) {
						hasChecked = true;
						transhipPort = 0;
					} else if (typeTemp == 1) {
						hasChecked = true;
						transhipPort = 1;
					}
				}
			});

			// Takes the carrier text only when it is non-empty, restarts at page 1, queries and
			// closes the popup.
			affirm.setOnClickListener(new View.OnClickListener() {//应用
				@Override
				public void onClick(View v) {
					if(!TextUtils.isEmpty(boatCompany_.getText())){
						boatCompany = boatCompany_.getText().toString();
					}
					pageNum = 1;
					queryOcean();
					popupWindow.dismiss();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {//取消
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			// Clears every ocean filter, the highlights and the radio buttons without querying;
			// setTextColor then shows all tabs black.
			btnClean.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boatDate = "";
					loadingTerminal = "";
					dischargeTerminal = "";
					boatCompany = "";
					shipPosition = 0;
					position1 = -1;
					position2 = -1;
					position3 = -1;
					position4 = -1;
					position5 = -1;
					if (filterAdapter != null) {
						filterAdapter.setSelect(-1);
						filterAdapter.notifyDataSetInvalidated();
					}
					loadportsign = 0;
					loadendportsign = 0;
					boatdatasign = 0;
					boatCompany_.setText("");
					setTextColor();
					nonstop.setChecked(false);
					transfers.setChecked(false);
					hasChecked = false;
				}
				});
			// The row is read against the active tab. For example, weekday row 3 sets boatDate to
			// "3,", and ship-position row 1 sets shipPosition to 81. The carrier tab has no branch
			// because it uses text search.
			filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (filterAdapter != null) {
						filterAdapter.setSelect(position);
						filterAdapter.notifyDataSetInvalidated();
					}
					if (box1.isChecked()) {// 航程
						boatdatasign=1;
						switch (position) {
							case 0:
								boatDate = "";
								break;
							case 1:
								boatDate = "1,";
								break;
							case 2:
								boatDate = "2,";
								break;
							case 3:
								boatDate = "3,";
								break;
							case 4:
								boatDate = "4,";
								break;
							case 5:
								boatDate = "5,";
								break;
							case 6:
								boatDate = "6,";
								break;
							case 7:
								boatDate = "7,";
								break;
						}
						position1 = position;
 					} else if (box2.isChecked()) {// 起运港
						loadportsign=1;
						loadingTerminal = list2.get(position);
						position2 = position;
					} else if (box3.isChecked()) {// 到达港
						loadendportsign=1;
						dischargeTerminal = list3.get(position);
						position3 = position;
					}else if (box5.isChecked()) {// 仓位
						position5 = position;
						switch (position) {
							case 0:
								shipPosition = 80;//正常
								break;
							case 1:
								shipPosition = 81;//紧张
								break;
							case 2:
								shipPosition = 82;//爆舱
								break;
							case 3:
								shipPosition = 83;//跳港
								break;
							case 4:
								shipPosition = 84;//现舱
								break;

						}
					}
				}
			});
			// Created after all listeners are attached; later opens skip the block above.
			popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation((View) findViewById(R.id.filter), Gravity.TOP, 0, 0);
		popupWindow.update();
	}

  //海运数据
	public void queryOcean() {
		queryOceanTask = new QueryOceanTask(loadPort, dischargePort, boatCompany, boatDate, userId, queryType, new LoadingDailog(this));
		queryOceanTask.execute(new RxAsyncTask.HttpResponseHandler() {
			@Override
			public void onSuccess(String data) {
				if (Preconditions.isNotBlank(data)) {
					QueryOceanResultResponse response = JSON.parseObject(data, new TypeReference<QueryOceanResultResponse>() {
					});
					// A response without Source or PageListEntity only stops the spinners.
					if (response == null || response.Source == null || response.Source.PageListEntity == null) {
						swipeContainer.setRefreshing(false);
						swipeContainer.setLoading(false);
						return;
					}
					// Total record count, used for the 15-row load-more test below.
					headline_pageIndex = response.Source.PageListEntity.RecordCount;
					List<OceanResult> pageList = response.Source.OceanFreightList;
					if (pageNum == 1) {
						// Page 1 replaces the rows shown; later pages are appended to the same
						// list.
						list_OceanResult = pageList;
					} else {
						list_OceanResult.addAll(pageList);
					}
					resultAdapter = new OceanResultAdapter(mContext, list_OceanResult,queryType);
					resultListView.setAdapter(resultAdapter);
					// Pages hold 15 rows. RecordCount 15 with a full first page gives 15 > 15,
					// which is false, so no footer. RecordCount 40 offers more after pages 1 and
					// 2, and stops once 40 > 45 fails.
					if (headline_pageIndex > 15 && (pageList.size() == 15) && (headline_pageIndex > pageNum * 15)) {// 还有未加载的数据时 显示加载更多
						swipeContainer.setMoreData(true);
						swipeContainer.setOnLoadListener(new RefreshLayout.OnLoadListener() {
							@Override
							public void onLoadMore() {
								swipeContainer.postDelayed(new Runnable() {
									@Override
									public void run() {
										// 更新数据
										pageNum++;
										queryOcean();
									}
								}, 1500);
							}
						});
					} else {
						swipeContainer.setMoreData(false);
						swipeContainer.hideFooterView();
					}
					// An empty result opens the add-pallet sheet.
					if(list_OceanResult.size()==0){
						showSheetDialog("o");
					}
					// The detail screen gets the row under "oceanResult" and type "ocean".
					resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent = new Intent(mContext, OceanDetailActivity.class);
							if (StringUtils.isNotBlank((Object) list_OceanResult.get(position))) {
								OceanResult oceanResult = list_OceanResult.get(position);
								Bundle bundle = new Bundle();
								bundle.putSerializable("oceanResult", oceanResult);
								intent.putExtras(bundle);
							}
							intent.putExtra("type", "ocean");
							startActivity(intent);
						}
					});
				}
				// Runs after blank data as well as after success, so the spinners always stop.
				swipeContainer.setRefreshing(false);
				swipeContainer.setLoading(false);
			}

			@Override
			public void onFail(Throwable error) {
				swipeContainer.setRefreshing(false);
				swipeContainer.setLoading(false);
			}
		});
	}

	/**
	 * Wires carrier search: the clear icon tracks whether the field has text, and each edit other
	 * than a picked name starts a suggestion lookup.
	 */
	private void intiboatview() {
		boatCompany_.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {
					boatClean.setVisibility(View.GONE);
				} else {
					boatClean.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Skips the lookup when the text is empty or equals the last picked name, so
				// setting the field from a suggestion does not search again.
				if (!boatCompanyTemp.equals(boatCompany_.getText().toString()) && !TextUtils.isEmpty(boatCompany_.getText().toString())) {
					getBoatCompanyTask = new GetBoatCompanyTask(boatCompany_.getText().toString());
					getBoatCompanyTask.execute(new RxAsyncTask.HttpResponseHandler() {
						@Override
						public void onSuccess(String data) {
							if (Preconditions.isNotBlank(data)) {
								GetBoatCompanyResponse response = JSON.parseObject(data, new TypeReference<GetBoatCompanyResponse>() {
								});
								if (HttpResponseUtils.isOK(response)) {
									List<BoatCompany> list1 = new ArrayList<>();
									List<BoatCompany> list = (List) response.Source;
									if (Preconditions.isNotBlank(list)) {
										// Only a non-empty result replaces the suggestions; an
										// empty one leaves the previous list showing.
										showBoatCompanyWindow(boatCompany_, list);
									}
								} else if (response != null) {
									toast(response.Msg);
								}
							}
						}

						@Override
						public void onFail(Throwable error) {

						}
					});
				}
			}
		});
		// Clears the suggestion list with an empty list, resets boatCompany and the field, and
		// keeps focus. The empty text then skips the watcher's lookup.
		boatClean.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<BoatCompany> list = new ArrayList<>();
					showBoatCompanyWindow(boatCompany_, list);
					boatCompany = "";
					boatClean.setVisibility(View.GONE);
					boatCompany_.setText("");
					boatCompany_.requestFocus();
				}
			});
	}

	/**
	 * Shows carrier suggestions inside the popup panel. A pick sets boatCompanyTemp before the
	 * text, so the watcher sees a match and skips the search. boatCompany itself changes only on
	 * Apply.
	 */
	private void showBoatCompanyWindow(EditText changeView, final List<BoatCompany> list) {
		chooseBoatCompanyAdapter = new ChooseBoatCompanyAdapter(this, list);
		boatCompanyListView.setAdapter(chooseBoatCompanyAdapter);
		chooseBoatCompanyAdapter.notifyDataSetChanged();
		boatCompanyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				boatCompanyTemp = list.get(position).shortName;

				changeView.setText(boatCompanyTemp);
				}
			});
		}


		//船司搜索
	private void intiShippingLineview() {
		shippingLine.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {
					shippingLineClean.setVisibility(View.GONE);
				} else {
					shippingLineClean.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (!shippingLineTemp.equals(shippingLine.getText().toString()) && !TextUtils.isEmpty(shippingLine.getText().toString())) {
					getShippingLineTask = new GetShippingLineTask(shippingLine.getText().toString());
					getShippingLineTask.execute(new RxAsyncTask.HttpResponseHandler() {
						@Override
						public void onSuccess(String data) {
							if (Preconditions.isNotBlank(data)) {
								GetShippingLineResponse response = JSON.parseObject(data, new TypeReference<GetShippingLineResponse>() {
								});
								if (HttpResponseUtils.isOK(response)) {
									List<ShippingLine> list1 = new ArrayList<>();
									List<ShippingLine> list = (List) response.Source;
									// Unlike the carrier search, this shows the result even when
									// it is empty, which clears the panel.
									showShippingLineWindow(shippingLine, list);
								} else if (response != null) {
									toast(response.Msg);
								}
							}
						}
						@Override
						public void onFail(Throwable error) {

						}
					});
				}
			}
		});
		// Clears the suggestions, resets shippingLinename and empties the field.
		shippingLineClean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<ShippingLine> list = new ArrayList<>();
				showShippingLineWindow(shippingLine, list);
				shippingLinename = "";
				shippingLineClean.setVisibility(View.GONE);
				shippingLine.setText("");
				shippingLine.requestFocus();
			}
		});
	}

	/**
	 * A pick sets shippingLineTemp before filling the field, so the text watcher does not search
	 * again.
	 */
	private void showShippingLineWindow(EditText changeView, final List<ShippingLine> list) {
		chooseShippingLineAdapter = new ChooseShippingLineAdapter(this, list);
		shippingLineListView.setAdapter(chooseShippingLineAdapter);
		chooseShippingLineAdapter.notifyDataSetChanged();
		shippingLineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				shippingLineTemp = list.get(position).ShippingLinename;
				changeView.setText(shippingLineTemp);
			}
		});
	}

	//设置字体颜色
	private void setTextColor() {
		if (boatdatasign == 1) {
			box1.setTextColor(getResources().getColor(R.color.price_color));
		} else {
			box1.setTextColor(getResources().getColor(R.color.black));
		}
		if (loadportsign == 1) {
			box2.setTextColor(getResources().getColor(R.color.price_color));
		} else {
			box2.setTextColor(getResources().getColor(R.color.black));
		}
		if (loadendportsign == 1) {
			box3.setTextColor(getResources().getColor(R.color.price_color));
		} else {
			box3.setTextColor(getResources().getColor(R.color.black));
		}
		if (!TextUtils.isEmpty(boatCompany_.getText())) {
			box4.setTextColor(getResources().getColor(R.color.price_color));
		} else {
			box4.setTextColor(getResources().getColor(R.color.black));
		}
		if (shipPosition != 0) {
			box5.setTextColor(getResources().getColor(R.color.price_color));
		} else {
			box5.setTextColor(getResources().getColor(R.color.black));
		}
	}

	//generation 设置字体颜色
	private void setTextColorTwo() {
		if (!TextUtils.isEmpty(boatCompany_.getText())) {
			box1.setTextColor(getResources().getColor(R.color.price_color));
		} else {
			box1.setTextColor(getResources().getColor(R.color.black));
		}
		if (!TextUtils.isEmpty(shippingLine.getText())) {
			box2.setTextColor(getResources().getColor(R.color.price_color));
		} else {
			box2.setTextColor(getResources().getColor(R.color.black));
		}
		if (geneationBox3 == 1) {
			box3.setTextColor(getResources().getColor(R.color.price_color));
		} else {
			box3.setTextColor(getResources().getColor(R.color.black));
		}
		if (geneationBox4 == 1) {
			box4.setTextColor(getResources().getColor(R.color.price_color));
		} else {
			box4.setTextColor(getResources().getColor(R.color.black));
		}
	}


	/**
	 * Opens a bottom dialog offering to add a pallet for the searched route; both buttons dismiss
	 * it and may finish the activity.
	 */
	private void showSheetDialog(String sheetType){
		//自定义的布局文件
		View view = getLayoutInflater().inflate(R.layout.ocean_choose_dialog, null);
		//底部弹出的对话框
		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置弹出动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// 设置对话框大小
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		// Setting y to the full display height places the dialog at the bottom edge.
		lp.y = getWindowManager().getDefaultDisplay().getHeight();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Button btn_to_camera,btn_to_cancel;
		btn_to_camera = (Button) view.findViewById(R.id.btn_to_camera);
		btn_to_cancel = (Button) view.findViewById(R.id.btn_to_cancel);
		// Without a login, shows a toast, then after 1000 ms on the main thread opens the login
		// screen and finishes; map is used only for that side effect and subscribe starts the
		// timer.
		btn_to_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (!Util.isLogin()) {
					toast(R.string.no_login);
					Observable.timer(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).map(new Func1<Long, Object>() {
						@Override
						public Object call(Long aLong) {
							Intent intent = new Intent(mContext, LoginActivity.class);
							startActivity(intent);
							finish();
							return null;
						}
					}).subscribe();
				}else{
					// A user with no company id gets a toast and the activity closes; otherwise
					// the pallet form opens with type "5" and the route and carrier extras.
					if (Util.companyidIsEmpty()) {
						toast(R.string.pallet_is_single);
						finish();
					} else {
						Intent intent = new Intent(mContext, PalletAddAcitivity.class);
						intent.putExtra("type", "5");
						intent.putExtra("loadPort", loadPort);
						intent.putExtra("begin_port_code", begin_port_code);
						intent.putExtra("dischargePort", dischargePort);
						intent.putExtra("dischage_code", dischage_code);
						intent.putExtra("boatCompany", boatCompany);
						intent.putExtra("boatCompanyId", boatCompanyId);
						startActivity(intent);
						finish();
					}
				}
			}
		});
		// Cancelling closes both the dialog and this activity.
		btn_to_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
	}

	//按港口查询码头
	class GetTerminalByPortTask extends RxAsyncTask {
		String portName;
		public GetTerminalByPortTask(String portName, Dialog loadingDialog) {
			super(loadingDialog);
			this.portName = portName;
		}

		@Override
		public String onExecute() {
			UrlBuilder builder = null;
			builder = new UrlBuilder(APIConstant.GET_TERMINAL_BY_PORT);
			builder.parameter("portName", portName);
			return RestClient.get(builder.buildUrl()).body();
		}
	}
  //搜索船公司
	class GetBoatCompanyTask extends RxAsyncTask {
		String boatText;

		public GetBoatCompanyTask(String boatText) {
			this.boatText = boatText;
		}

		@Override
		public String onExecute() {
			UrlBuilder builder = null;
			builder = new UrlBuilder(APIConstant.GET_DROP_DOWN_LIST);
			builder.parameter("controlValue", boatText).parameter("controlValueData", "Aalborg")
					.parameter("controlValueData2", "").parameter("dataTag", "OceanCarrier")
					.parameter("returnCount",10).parameter("term",boatText)
					.parameter("whereString","");
			return RestClient.get(builder.buildUrl()).body();
		}
	}
	//搜索船司
	class GetShippingLineTask extends RxAsyncTask {
		String boatText;
		public GetShippingLineTask(String boatText) {
			this.boatText = boatText;
		}
		@Override
		public String onExecute() {
			UrlBuilder builder = null;
			builder = new UrlBuilder(APIConstant.GET_DROP_DOWN_LIST);
			builder.parameter("controlValue", boatText).parameter("controlValueData", "Aalborg")
					.parameter("controlValueData2", "").parameter("dataTag", "ShippingLine")
					.parameter("returnCount",10).parameter("term",boatText)
					.parameter("whereString","");
			return RestClient.get(builder.buildUrl()).body();
		}
	}

	//海运筛选
	class QueryOceanTask extends RxAsyncTask {
		String loadPort;
		String dischargePort;
		String boatCompany;
		String boatDate;
		String userId;
		String queryType;

		public QueryOceanTask(String loadPort, String dischargePort, String boatCompany, String boatDate, String userId, String queryType, Dialog loadingDialog) {
			super(loadingDialog);
			this.loadPort = loadPort;
			this.dischargePort = dischargePort;
			this.boatCompany = boatCompany;
			this.boatDate = boatDate;
			this.userId = userId;
			this.queryType = queryType;
		}

		@Override
		public String onExecute() {
			UrlBuilder builder = null;
			builder = new UrlBuilder(APIConstant.OCEAN_FREIGHT);
			builder.parameter("load", loadPort)
					.parameter("discharge", dischargePort)
					.parameter("OecanCarrierCode", boatCompany)
					.parameter("txtVoyage", boatDate)
					.parameter("page", pageNum)
					.parameter("sortType", "asc");
			// Without a radio choice the request sends an empty transhipPort instead of is_dir.
			if (hasChecked) {
				builder.parameter("is_dir", transhipPort);
			} else {
				builder.parameter("transhipPort", "");
			}
			// Adds the current user's id whenever that user has a non-empty CompanyId, independent
			// of the follow mode.
			if(!TextUtils.isEmpty(User.currentUser().CompanyId)){
				builder.parameter("userId", User.currentUser().UserId);
			}
			if (Preconditions.isNotBlank(loadingTerminal)) {
				builder.parameter("loadingTerminal", loadingTerminal);
			}
			if (Preconditions.isNotBlank(dischargeTerminal)) {
				builder.parameter("dischargeTerminal", dischargeTerminal);
			}
			if (Preconditions.isNotBlank(sortName)) { //排序条件
				builder.parameter("sortName", sortName);
			}
			// shipPosition 0 means no ship-position filter, so that parameter is sent only for 80
			// to 84.
			if (shipPosition != 0) {
				builder.parameter("shipPosition", shipPosition);
			}
			if (Preconditions.isNotBlank(userId)) {
				builder.parameter("userId", userId);
			}
			if (Preconditions.isNotBlank(queryType)) {
				builder.parameter("queryType", queryType);
			}
			return RestClient.get(builder.buildUrl()).body();
		}
	}
  //代运营筛选
	class QueryGenerationOceanTask extends RxAsyncTask {
		String loadPort;
		String dischargePort;
		String boatCompany;

		public QueryGenerationOceanTask(String loadPort, String dischargePort, String boatCompany, Dialog loadingDialog) {
			super(loadingDialog);
			this.loadPort = loadPort;
			this.dischargePort = dischargePort;
			this.boatCompany = boatCompany;
		}
		@Override
		public String onExecute() {
			UrlBuilder builder = null;
			builder = new UrlBuilder(APIConstant.GENERATION_OCEAN_FREIGHT);
			builder.parameter("load", loadPort)
					.parameter("discharge", dischargePort)
					.parameter("OecanCarrierCode", boatCompany)
					.parameter("page", pageNum)
					.parameter("sortType", "asc");
			if (Preconditions.isNotBlank(sortName)) { //排序条件
				builder.parameter("sortName", sortName);
			}
			// The box type is always sent, as isGeneral when none is chosen.
			if (Preconditions.isNotBlank(boxType)) { //箱型
				builder.parameter("boxType", boxType);
			}else {
				builder.parameter("boxType", "isGeneral");
			}
			if (Preconditions.isNotBlank(payment_type)) {
				builder.parameter("paymentType", payment_type);
			}
			if (Preconditions.isNotBlank(shippingLinename)) { //船司
				builder.parameter("shippingLinename", shippingLinename);
			}
			return RestClient.get(builder.buildUrl()).body();
		}
	}
}
