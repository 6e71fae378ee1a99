/*
 * Builds the home screen: an advertisement banner, two columns of scrolling headlines with type
 * tags, a row of company cells and a row of logistics-manager cells, plus buttons that open other
 * screens. onCreateView runs each time the view is made, and for each section it either starts a
 * network task or rebuilds the views from data already held in the fragment's fields. Each task
 * parses its JSON with fastjson and fills those fields. Then, on the main flow, it calls the
 * matching build method: initVerticalTextview, initCompayListReuslt or initManagerResult. The
 * transport buttons send a logged-out user to LoginActivity after a toast. A user without chat
 * login gets an auth_fail toast instead.
 */
package cn.veltelio.shipping.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.activity.AdvertiseActitvity;
import cn.veltelio.shipping.activity.AirActivity;
import cn.veltelio.shipping.activity.BargainActivity;
import cn.veltelio.shipping.activity.EnterpriseActivity;
import cn.veltelio.shipping.activity.EnterpriseDetailActivity;
import cn.veltelio.shipping.activity.FreightTrackActivity;
import cn.veltelio.shipping.activity.LoginActivity;
import cn.veltelio.shipping.activity.LogisticsManagerActivity;
import cn.veltelio.shipping.activity.LogisticsManagerDetailActivity;
import cn.veltelio.shipping.activity.PalletActivity;
import cn.veltelio.shipping.activity.QueryOceanShippingActivity;
import cn.veltelio.shipping.activity.RailwayActivity;
import cn.veltelio.shipping.activity.TradeHeadLineActivity;
import cn.veltelio.shipping.adapter.LogisticsManagerAdapter;
import cn.veltelio.shipping.app.BaseFragment;
import cn.veltelio.shipping.domain.Advertisement;
import cn.veltelio.shipping.domain.Approvallnfo;
import cn.veltelio.shipping.domain.Company;
import cn.veltelio.shipping.domain.HeadLine;
import cn.veltelio.shipping.domain.InformationStatic;
import cn.veltelio.shipping.domain.LogisticsManager;
import cn.veltelio.shipping.domain.User;
import cn.veltelio.shipping.domain.http.HttpResponse;
import cn.veltelio.shipping.domain.http.response.AdvertisementResponse;
import cn.veltelio.shipping.domain.http.response.GetEnterpriseResponse;
import cn.veltelio.shipping.domain.http.response.GetHeadLineResponse;
import cn.veltelio.shipping.domain.http.response.GetManagersResponse;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.rxAsyncTask.AdvertisementList;
import cn.veltelio.shipping.rxAsyncTask.ApprovallinfoRefuseList;
import cn.veltelio.shipping.rxAsyncTask.EnterpriceList;
import cn.veltelio.shipping.rxAsyncTask.HeadlinesList;
import cn.veltelio.shipping.rxAsyncTask.LoginTaskList;
import cn.veltelio.shipping.rxAsyncTask.LogisticsManagersList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.utils.AppUtils;
import cn.veltelio.shipping.utils.BitmapCache;
import cn.veltelio.shipping.utils.ConstantUtil;
import cn.veltelio.shipping.utils.HttpResponseUtils;
import cn.veltelio.shipping.utils.ShowUtils;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.Preconditions;
import cn.salesuite.saf.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.paradoxie.autoscrolltextview.VerticalTextview;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements OnBannerClickListener {
    //热门公司
    @InjectView(id = R.id.companyGallery)
    LinearLayout companyGallery;
    //物流经理推荐
    @InjectView
    LinearLayout managerGallery;

    /**
     * Image URLs passed to the banner, rebuilt by ininAdvertisement and reused as they are when
     * the view is made again.
     */
    private String[] images;
    /**
     * Created once per fragment instance in onCreateView, from a Volley request queue and the bc
     * cache, and shared by every company and manager cell.
     */
    private ImageLoader imageLoader;
    /**
     * Set again for every company cell, so after a build it points only at the last cell's image.
     */
    private NetworkImageView headImage;
    /**
     * Inflater for the company and manager cells, taken from mContext in onCreateView.
     */
    private LayoutInflater mInflater;
    //热门公司列表
    private EnterpriceList getEnterpriseTask;
    /**
     * Its emptiness, together with list2's, decides in onCreateView whether companies are fetched
     * again or rebuilt from this list.
     */
    private List<Company> enterpriseList = new ArrayList<Company>();
    private HeadlinesList getHeadlinesTask;
    //头条列表
    private List<HeadLine> headlineList = new ArrayList<HeadLine>();
    //物流经理
    private LogisticsManagersList getLogisticsManagersTask;
    /**
     * Replaced by the response in initManagerList; onCreateView rebuilds from it when
     * Preconditions.isNotBlank reports it filled.
     */
    private List<LogisticsManager> managerList = new ArrayList<LogisticsManager>();
    private LogisticsManagerAdapter managerAdapter;
    private NetworkImageView headImage2;

    /**
     * Found by id in onCreateView and filled with images only after the advertisement response
     * arrives.
     */
    private Banner banner;
    /**
     * Click targets for banner slots 1 to 5; a slot whose path stays empty opens nothing when
     * tapped.
     */
    private String urlPath1 = "", urlPath2 = "", urlPath3 = "", urlPath4 = "", urlPath5 = "";
    /**
     * Image URLs for banner slots 1 to 5; an unfilled slot keeps "" and still takes its place in
     * images when a later slot is filled.
     */
    private String url1 = "", url2 = "", url3 = "", url4 = "", url5 = "";
    /**
     * Headline texts for the two columns: listStr1 holds headlines 0 to 4 and listStr2 holds 5 to
     * 9. Entries are only ever appended, and the lists outlive the view so they can be reused.
     */
    private ArrayList<String> listStr1 = new ArrayList<String>(), listStr2 = new ArrayList<String>();
    /**
     * Type tags for the same headlines; index i here pairs with index i in listStr1 or listStr2.
     */
    private ArrayList<String> titleStr1 = new ArrayList<String>(), titleStr2 = new ArrayList<String>();
    @InjectView
    VerticalTextview text, text2;
    @InjectView
    VerticalTextview title1, title2;
    /**
     * Per-company counts from the same response as enterpriseList, matched to companies by
     * StataicId.
     */
    private List<InformationStatic> list2 = new ArrayList<InformationStatic>();
    private LoginTaskList loginTask;
    private Approvallnfo approvallnfo;
    private AdvertisementList advertisementList;
    private Advertisement advertisement;
    /**
     * Image cache handed to the ImageLoader built in onCreateView.
     */
    private BitmapCache bc = new BitmapCache();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the view is not attached here; the fragment framework
        // attaches the returned view.
        View layout = inflater.inflate(R.layout.fragment_home, null);
        // Must run before any injected view is used; it fills companyGallery, managerGallery and
        // the four scrollers, and wires the @OnClick methods.
        Injector.injectInto(this, layout);
        mInflater = LayoutInflater.from(mContext);
        banner = (Banner) layout.findViewById(R.id.banner);
        //设置样式
        banner.setBannerStyle(1);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置监听
        banner.setOnBannerClickListener(this);
        // Any exception during setup is swallowed, so the layout is still returned even if some
        // section was not filled.
        try {
            // The loader survives view recreation because it lives in a field, so only the first
            // onCreateView builds a request queue.
            if (imageLoader == null) {
                RequestQueue reQuestQueue = Volley.newRequestQueue(getContext());
                imageLoader = new ImageLoader(reQuestQueue, bc);
            }
            // advertisement stays null until a successful response, so a failed or empty load is
            // retried on the next view creation.
            if (advertisement == null) {
                ininAdvertisement();
            } else {
                // Reuse path: the earlier images array goes straight to the new banner, with no
                // request.
                banner.setImages(images);
            }
            // Fetch only when no headlines are held. If the last response did not hold exactly ten
            // items, the text lists are empty and the scrollers get empty lists.
            if (headlineList.size() == 0) {
                initHeadlines();
            } else {
                initVerticalTextview(listStr1, listStr2, titleStr1, titleStr2);
            }
            // Fetch only when both lists are empty; otherwise cells are rebuilt from the held data
            // into the new companyGallery.
            if (enterpriseList.size() == 0 && list2.size() == 0) {
                initCompanyList();
            } else {
                initCompayListReuslt();
            }

            // Same fetch-or-rebuild choice for managers, decided by Preconditions.isNotBlank on
            // the list.
            if (!Preconditions.isNotBlank(managerList)) {
                initManagerList();

            } else {
                initManagerResult();
            }
            // A login log request is sent on every view creation while the user is logged in.
            if (Util.isLogin()) {
                LoginLog();
            }


        } catch (Exception e) {

        }
        return layout;
    }

    /**
     * Slot handler: cases 1 to 5 map to urlPath1 to urlPath5, and any other position falls through
     * with no action. For example, tapping position 3 opens AdvertiseActitvity with urlStr set to
     * urlPath3, but only if urlPath3 is not blank.
     */
    @Override
    public void OnBannerClick(int position) {
        Intent intent = new Intent(mContext, AdvertiseActitvity.class);
        // signGo is always sent as an empty string from this screen.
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
     * Requests the advertisement for the "android" and "phone_home" arguments. Then, for each of
     * the five slots with a non-blank image path, it rebuilds images to cover every slot up to
     * that one. Example: paths 1 and 3 set, 2 blank gives {url1}, then {url1, "", url3}. So the
     * array length is the highest filled slot, and gaps stay as empty strings.
     */
    private void ininAdvertisement() {
        advertisementList = new AdvertisementList("android","phone_home",new LoadingDailog(getActivity()));
        advertisementList.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                // A blank result leaves advertisement null, so the next onCreateView tries again.
                if (Preconditions.isNotBlank(result)) {
                    AdvertisementResponse response = JSON.parseObject(result, new TypeReference<AdvertisementResponse<Advertisement>>() {
                    });

                    if (HttpResponseUtils.isOK(response)) {
                        // The response's Source is cast to Advertisement; the slot fields below
                        // are read from it.
                        advertisement = (Advertisement) response.Source;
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
                                images = new String[]{url1, url2, url3, url4};
                                urlPath4 = advertisement.AdUrl4;
                            }
                            if (StringUtils.isNotBlank(advertisement.ImgAzurePath5)) {
                                url5 = advertisement.ImgAzurePath5;
                                images = new String[]{url1, url2, url3, url4, url5};
                                urlPath5 = advertisement.AdUrl5;
                            }
                            // 设置图片资源:url或本地资源
                            banner.setImages(images);
                        }
                    }

                }
            }

            // Failures are ignored; with advertisement still null the next view creation retries
            // the request.
            @Override
            public void onFail(Throwable e) {
            }
        });
    }


    /**
     * 初始化滚动头条文字
     *
     * @param textList
     * @param text2List
     * @param title1List
     * @param title2List
     */

    private void initVerticalTextview(ArrayList<String> textList, ArrayList<String> text2List, ArrayList<String> title1List, ArrayList<String> title2List) {
        // Records how many headline lines were given, so onResume restarts scrolling only once a
        // non-empty list has been set.
        signNum = textList.size();
        // Every item tap in all four columns opens TradeHeadLineActivity whatever the position,
        // and any exception from starting it is swallowed.
        text.setTextList(textList);
        text.setText(10, 5, Color.BLACK);
        text.setTextStillTime(3000);
        text.setAnimTime(300);
        //点击事件
        text.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    Intent intent = new Intent(mContext, TradeHeadLineActivity.class);
                    startActivity(intent);
                } catch (Exception e) {

                }

            }
        });


        // Tag columns take the same settings as the text columns, only in red, so a tag scrolls in
        // step beside its headline.
        title1.setTextList(title1List);
        title1.setText(10, 5, Color.RED);
        title1.setTextStillTime(3000);
        title1.setAnimTime(300);
        //点击事件
        title1.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    Intent intent = new Intent(mContext, TradeHeadLineActivity.class);
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });

        text2.setTextList(text2List);
        text2.setText(10, 5, Color.BLACK);
        text2.setTextStillTime(3000);
        text2.setAnimTime(300);
        //点击事件
        text2.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    Intent intent = new Intent(mContext, TradeHeadLineActivity.class);
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });

        title2.setTextList(title2List);
        title2.setText(10, 5, Color.RED);
        title2.setTextStillTime(3000);
        title2.setAnimTime(300);
        //点击事件
        title2.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    Intent intent = new Intent(mContext, TradeHeadLineActivity.class);
                    startActivity(intent);
                } catch (Exception e) {

                }

            }
        });
        // Scrolling starts only after all four lists and listeners are set.
        text.startAutoScroll();
        text2.startAutoScroll();
        title1.startAutoScroll();
        title2.startAutoScroll();

    }

    /**
     * Restarts the scrollers only when signNum is non-zero; exceptions are swallowed, which covers
     * scrollers that were never set up.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (signNum != 0) {
                text.startAutoScroll();
                text2.startAutoScroll();
                title1.startAutoScroll();
                title2.startAutoScroll();
            }
        } catch (Exception e) {
        }

    }

    //暂停滚动

    @Override
    public void onPause() {
        // Stops all four scrollers on every pause, whether or not they were started; any exception
        // is swallowed.
        super.onPause();
        try {
            text.stopAutoScroll();
            text2.stopAutoScroll();
            title1.stopAutoScroll();
            title2.stopAutoScroll();

        } catch (Exception e) {
        }

    }


    /**
     * 解析中头条列表
     */
    public void initHeadlines() {
        // Fetches the headline list; the arguments -1, "" and 0 are passed through to
        // HeadlinesList as given.
        getHeadlinesTask = new HeadlinesList(-1, "", 0, new LoadingDailog(mContext));
        getHeadlinesTask.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                if (Preconditions.isNotBlank(result)) {
                    GetHeadLineResponse response = JSON.parseObject(result, new TypeReference<GetHeadLineResponse>() {
                    });

                    // A list is used only when the response, its Source and IndustryHeadlinesList
                    // are all present; otherwise the response's Msg is shown if there was a
                    // response at all.
                    if (response != null && response.Source != null && Preconditions.isNotBlank(response.Source.IndustryHeadlinesList)) {
                        headlineList = response.Source.IndustryHeadlinesList;

                        // Only a list of exactly ten is split, five per column. Any other size
                        // leaves the text lists as they were, yet initVerticalTextview still runs
                        // with them.
                        if (headlineList.size() == 10) {
                            for (int i = 0; i < 5; i++) {
                                // Titles longer than 20 characters are cut to their first 19. A
                                // 25-character title shows 19 characters; a 20-character title is
                                // kept whole.
                                if (headlineList.get(i).title.length() > 20) {
                                    listStr1.add(headlineList.get(i).title.substring(0, 19));
                                    // Each tag is a space followed by ConstantUtil.Setstatus for
                                    // the headline's type, added at the same index as its text.
                                    titleStr1.add(" " + ConstantUtil.Setstatus(headlineList.get(i).type, mContext));
                                } else {
                                    listStr1.add(headlineList.get(i).title);
                                    titleStr1.add(" " + ConstantUtil.Setstatus(headlineList.get(i).type, mContext));
                                }
                            }
                            for (int j = 5; j < 10; j++) {
                                if (headlineList.get(j).title.length() > 20) {
                                    listStr2.add(headlineList.get(j).title.substring(0, 19));
                                    titleStr2.add(" " + ConstantUtil.Setstatus(headlineList.get(j).type, mContext));
                                } else {
                                    listStr2.add(headlineList.get(j).title);
                                    titleStr2.add(" " + ConstantUtil.Setstatus(headlineList.get(j).type, mContext));
                                }
                            }
                        }
                        // Runs after any accepted list, and the lists are only appended to, so a
                        // further call here would add to what is already shown.
                        initVerticalTextview(listStr1, listStr2, titleStr1, titleStr2);
                    } else if (response != null) {
                        toast(response.Msg);
                    }
                }
            }

            @Override
            public void onFail(Throwable e) {

            }
        });
    }

    /**
     * 热门公司列表初始化
     */
    public void initCompanyList() {
        // Fetches the company list and its counts; -1 and "" are passed to EnterpriceList as
        // given.
        getEnterpriseTask = new EnterpriceList(-1, "", new LoadingDailog(mContext));
        getEnterpriseTask.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                if (Preconditions.isNotBlank(result)) {
                    GetEnterpriseResponse response = JSON.parseObject(result, new TypeReference<GetEnterpriseResponse>() {
                    });

                    // Needs the response, its Source and a non-blank PhoneEnterpriseList;
                    // otherwise Msg is toasted when a response exists.
                    if (response != null && response.Source != null && Preconditions.isNotBlank(response.Source.PhoneEnterpriseList)) {
                        enterpriseList = response.Source.PhoneEnterpriseList;
                        // list2 is replaced together with enterpriseList, so the two come from the
                        // same response.
                        list2 = response.Source.PhoneInformationStatic;
                        if (enterpriseList.size() > 0) {
                            try {
                                // Build errors here are shown as a toast with the exception text,
                                // unlike the silent catch inside the build method.
                                initCompayListReuslt();
                            } catch (Exception e) {
                                toast(e.toString());
                            }

                        }
                    } else if (response != null) {
                        toast(response.Msg);
                    }
                }
            }

            @Override
            public void onFail(Throwable e) {

            }
        });
    }

    /**
     * Adds one cell per company to companyGallery, without clearing it first, so it relies on a
     * freshly inflated gallery. An exception stops the loop, and the cells added before it stay.
     */
    private void initCompayListReuslt() {
        try {
            int len = enterpriseList.size();
            for (int i = 0; i < len; i++) {
                View view = mInflater.inflate(R.layout.cell_recommend_industry, null);
                headImage = (NetworkImageView) view.findViewById(R.id.image);
                // The company's id, cover URL, title and remark are stored as tags on the image.
                // The click listener then reads them from the clicked view rather than from loop
                // variables.
                headImage.setTag(R.id.tag_first, enterpriseList.get(i).enterprise_id);
                headImage.setTag(R.id.tag_send, enterpriseList.get(i).ConverPicAzureUrl);
                headImage.setTag(R.id.tag_three, enterpriseList.get(i).title);
                headImage.setTag(R.id.tag_four, enterpriseList.get(i).remark);
                headImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, EnterpriseDetailActivity.class);
                        // With a blank id tag the detail screen opens with no extras; otherwise
                        // each missing field is sent as "".
                        if (StringUtils.isNotBlank(v.getTag(R.id.tag_first))) {
                            intent.putExtra("id", v.getTag(R.id.tag_first).toString());
                            if (StringUtils.isNotBlank(v.getTag(R.id.tag_send))) {
                                intent.putExtra("coverPic", v.getTag(R.id.tag_send).toString());
                            } else {
                                intent.putExtra("coverPic", "");
                            }
                            if (StringUtils.isNotBlank(v.getTag(R.id.tag_three))) {
                                intent.putExtra("Name", v.getTag(R.id.tag_three).toString());
                            } else {
                                intent.putExtra("Name", "");
                            }
                            if (StringUtils.isNotBlank(v.getTag(R.id.tag_four))) {
                                intent.putExtra("remark", v.getTag(R.id.tag_four).toString());
                            } else {
                                intent.putExtra("remark", "");
                            }

                        }
                        startActivity(intent);
                    }
                });
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView check_txt = (TextView) view.findViewById(R.id.check_txt);
                // Both branches pass the same URL to setImageUrl with the shared imageLoader.
                if (StringUtils.isNotBlank(enterpriseList.get(i).ConverPicAzureUrl)) {
                    final String picUrl = enterpriseList.get(i).ConverPicAzureUrl;
                    headImage.setImageUrl(picUrl, imageLoader);
                } else {
                    headImage.setImageUrl((enterpriseList.get(i).ConverPicAzureUrl), imageLoader);
                }
                if (StringUtils.isNotBlank(enterpriseList.get(i).title)) {
                    String title = enterpriseList.get(i).title;
                    // Names longer than five characters show only their first five. For example, a
                    // seven-character title is cut after its fifth character.
                    name.setText(title.length() > 5 ? title.substring(0, 5) : title);
                }
                // Linear search through list2 for the first entry whose StataicId equals the
                // company id, ignoring case. Its OpenNum goes into check_txt; with no match the
                // text from the layout stays.
                int len2 = list2.size();
                for (int j = 0; j < len2; j++) {
                    if (enterpriseList.get(i).enterprise_id.equalsIgnoreCase(list2.get(j).StataicId)) {
                        check_txt.setText(list2.get(j).OpenNum);

                        break;
                    }
                }
                // Cells are wrap-sized with a right margin of 5, which AppUtils.dip2px converts
                // for the screen.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, AppUtils.dip2px(mContext, 5), 0);
                companyGallery.addView(view, params);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Fetches logistics managers; -1 and "" are passed to LogisticsManagersList as given, and a
     * non-blank list replaces managerList before the cells are built.
     */
    public void initManagerList() {
        getLogisticsManagersTask = new LogisticsManagersList(-1, "", new LoadingDailog(mContext));
        getLogisticsManagersTask.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                if (Preconditions.isNotBlank(result)) {
                    GetManagersResponse response = JSON.parseObject(result, new TypeReference<GetManagersResponse>() {
                    });

                    if (response != null && response.Source != null && Preconditions.isNotBlank(response.Source.LogisticsManagersList)) {
                        managerList = response.Source.LogisticsManagersList;
                        if (Preconditions.isNotBlank(managerList)) {
                            // An adapter is made from the list, but the cells shown come from
                            // initManagerResult.
                            managerAdapter = new LogisticsManagerAdapter(mContext, managerList);
                            if (Preconditions.isNotBlank(managerList)) {
                                initManagerResult();
                            }
                        }
                    } else if (response != null) {
                        toast(response.Msg);
                    }
                }
            }

            @Override
            public void onFail(Throwable e) {

            }
        });
    }

    /**
     * Adds one cell per manager to managerGallery, in the same way as the company cells. Name and
     * remark are shown in full when not blank, and any exception ends the loop silently.
     */
    private void initManagerResult() {
        try {
            for (LogisticsManager manager : managerList) {
                View view = mInflater.inflate(R.layout.cell_logistics_manager, null);
                headImage2 = (NetworkImageView) view.findViewById(R.id.image);
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView introduce = (TextView) view.findViewById(R.id.introduce);
                // The id, cover URL, name and remark are stored as tags; the listener reads them
                // from the tapped view.
                headImage2.setTag(R.id.tag_first, manager.logistics_managers_id);
                headImage2.setTag(R.id.tag_send, manager.ConverPicAzureUrl);
                headImage2.setTag(R.id.tag_three, manager.Name);
                headImage2.setTag(R.id.tag_four, manager.remark);
                headImage2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, LogisticsManagerDetailActivity.class);
                        // A blank id tag opens the detail screen with no extras; otherwise blank
                        // fields become "".
                        if (StringUtils.isNotBlank(v.getTag(R.id.tag_first))) {
                            intent.putExtra("id", v.getTag(R.id.tag_first).toString());
                            if (StringUtils.isNotBlank(v.getTag(R.id.tag_send))) {
                                intent.putExtra("coverPic", v.getTag(R.id.tag_send).toString());
                            } else {
                                intent.putExtra("coverPic", "");
                            }
                            if (StringUtils.isNotBlank(v.getTag(R.id.tag_three))) {
                                intent.putExtra("Name", v.getTag(R.id.tag_three).toString());
                            } else {
                                intent.putExtra("Name", "");
                            }
                            if (StringUtils.isNotBlank(v.getTag(R.id.tag_four))) {
                                intent.putExtra("remark", v.getTag(R.id.tag_four).toString());
                            } else {
                                intent.putExtra("remark", "");
                            }
                        }
                        startActivity(intent);
                    }
                });
                if (StringUtils.isNotBlank(manager.ConverPicAzureUrl)) {
                    final String picUrl = manager.ConverPicAzureUrl;
                    headImage2.setImageUrl(picUrl, imageLoader);
                } else {
                    headImage2.setImageUrl((manager.ConverPicAzureUrl), imageLoader);
                }
                if (StringUtils.isNotBlank(manager.Name)) {
                    name.setText(manager.Name);
                }
                if (StringUtils.isNotBlank(manager.remark)) {
                    introduce.setText(manager.remark);
                }
                // Same wrap size and right margin of 5 as the company cells.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, AppUtils.dip2px(mContext, 5), 0);
                managerGallery.addView(view, params);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 更多现货
     */
    @OnClick(id = R.id.more_bargain)
    public void clickMoreBargain() {
        // Opens the bargain list only when AppUtils.isNotFastClick() returns true; the other
        // "more" buttons use the same gate.
        if (AppUtils.isNotFastClick()) {
            startActivity(new Intent(mContext, BargainActivity.class));
        }

    }

    /**
     * 更多新闻头条
     */
    @OnClick(id = R.id.moreHeadLine)
    public void clickMoreHeadLine() {
        if (AppUtils.isNotFastClick()) {
            startActivity(new Intent(mContext, TradeHeadLineActivity.class));
        }


    }

    /**
     * 更多企业
     */
    @OnClick(id = R.id.more_enterprise)
    public void clickMoreEnterprise() {
        if (AppUtils.isNotFastClick()) {
            // Any exception from starting the enterprise list is swallowed.
            try {
                startActivity(new Intent(mContext, EnterpriseActivity.class));
            } catch (Exception e) {
            }
        }
    }

    /**
     * 更多物流经理
     */
    @OnClick(id = R.id.more_manager)
    public void clickMoreManager() {
        if (AppUtils.isNotFastClick()) {
            startActivity(new Intent(mContext, LogisticsManagerActivity.class));
        }
    }

    /**
     * 下载二维码
     */
    @OnClick(id = R.id.downUrl)
    public void clickDownUrl() {
        try {
            // Opens a ShowUtils popup titled "APP下载" for the download guide page, built against
            // the fragment_home layout and the host activity.
            ShowUtils showUtils = new ShowUtils(mContext, "https://www.shipping-app.example/Phone/AppDownloadGuide", R.layout.fragment_home, getActivity(), "APP下载", "", "", "");
            showUtils.showPopupWindos();
        } catch (Exception e) {
        }
    }

    /**
     * 班轮
     */
    @OnClick(id = R.id.oceanGenerationShipping)
    public void clickOceanGenerationShipping() {
        // Three outcomes: logged out gives a toast, then the login screen; logged in with
        // getChatLogn() null gives auth_fail; otherwise QueryOceanShippingActivity opens with type
        // "oceanGeneration". The ocean, railway, air and freight-track buttons follow the same
        // pattern.
        if (AppUtils.isNotFastClick()) {
            if (!Util.isLogin()) {
                toast(R.string.no_login);
                // The login screen is opened on the main thread 1000 ms after the toast, by a
                // timer started with subscribe().
                Observable.timer(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .map(new Func1<Long, Object>() {
                            @Override
                            public Object call(Long aLong) {
                                // Nothing opens once the fragment has left its activity.
                                if (getActivity() == null) {
                                    return null;
                                }
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                startActivity(intent);
                                // After starting the login screen, mContext, the host activity, is
                                // finished.
                                mContext.finish();
                                return null;
                            }
                        })
                        .subscribe();
            } else {
                // Being logged in is not enough here; a null chat login from AppPrefs blocks the
                // screen.
                if (AppPrefs.get(mContext).getChatLogn() == null) {
                    toast(R.string.auth_fail);
                } else {
                    Intent intent = new Intent(mContext, QueryOceanShippingActivity.class);
                    // The same query screen serves both ocean buttons; only this type extra
                    // differs ("ocean" in clickOceanShipping).
                    intent.putExtra("type", "oceanGeneration");
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 整柜
     */
    @OnClick(id = R.id.oceanShipping)
    public void clickOceanShipping() {
        if (AppUtils.isNotFastClick()) {
            if (!Util.isLogin()) {
                toast(R.string.no_login);
                Observable.timer(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .map(new Func1<Long, Object>() {
                            @Override
                            public Object call(Long aLong) {
                                // Nothing opens once the fragment has left its activity.
                                if (getActivity() == null) {
                                    return null;
                                }
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                startActivity(intent);
                                mContext.finish();
                                return null;
                            }
                        })
                        .subscribe();
            } else {
                if (AppPrefs.get(mContext).getChatLogn() == null) {
                    toast(R.string.auth_fail);
                } else {
                    Intent intent = new Intent(mContext, QueryOceanShippingActivity.class);
                    // "ocean" selects the full-container query on the shared
                    // QueryOceanShippingActivity.
                    intent.putExtra("type", "ocean");
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 陆运
     */
    @OnClick(id = R.id.railway)
    public void clickRailway() {
        if (AppUtils.isNotFastClick()) {
            if (!Util.isLogin()) {
                toast(R.string.no_login);
                Observable.timer(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .map(new Func1<Long, Object>() {
                            @Override
                            public Object call(Long aLong) {
                                // Nothing opens once the fragment has left its activity.
                                if (getActivity() == null) {
                                    return null;
                                }
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                startActivity(intent);
                                mContext.finish();
                                return null;
                            }
                        })
                        .subscribe();
            } else {
                if (AppPrefs.get(mContext).getChatLogn() == null) {
                    toast(R.string.auth_fail);
                } else {
                    // Railway opens only after both the login check and the chat-login check pass.
                    startActivity(new Intent(mContext, RailwayActivity.class));
                }
            }
        }
    }

    /**
     * 空运
     */
    @OnClick(id = R.id.air)
    public void clickAir() {
        if (AppUtils.isNotFastClick()) {
            if (!Util.isLogin()) {
                toast(R.string.no_login);
                Observable.timer(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .map(new Func1<Long, Object>() {
                            @Override
                            public Object call(Long aLong) {
                                // Nothing opens once the fragment has left its activity.
                                if (getActivity() == null) {
                                    return null;
                                }
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                startActivity(intent);
                                mContext.finish();
                                return null;
                            }
                        })
                        .subscribe();
            } else {
                if (AppPrefs.get(mContext).getChatLogn() == null) {
                    toast(R.string.auth_fail);
                } else {
                    // Air freight has the same login and chat-login gates as railway.
                    startActivity(new Intent(mContext, AirActivity.class));
                }
            }
        }
    }

    /**
     * 拼箱以及其它
     */
    @OnClick(id = R.id.pallet)
    public void clickPallet() {
        // Pallet checks only Util.isLogin(), with no chat-login check, so any logged-in user
        // reaches PalletActivity.
        if (AppUtils.isNotFastClick()) {
            if (Util.isLogin()) {
                startActivity(new Intent(mContext, PalletActivity.class));
            } else {
                toast(R.string.no_login);
                Observable.timer(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .map(new Func1<Long, Object>() {
                            @Override
                            public Object call(Long aLong) {
                                // Nothing opens once the fragment has left its activity.
                                if (getActivity() == null) {
                                    return null;
                                }
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                startActivity(intent);
                                // Here the host is finished through getActivity(), which the null
                                // check just above has confirmed.
                                getActivity().finish();
                                return null;
                            }
                        })
                        .subscribe();
            }
        }
    }

    /**
     * 货物跟踪
     */
    @OnClick(id = R.id.freightTrack)
    public void clickFreightTrack() {
        if (AppUtils.isNotFastClick()) {
            if (!Util.isLogin()) {
                toast(R.string.no_login);
                Observable.timer(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .map(new Func1<Long, Object>() {
                            @Override
                            public Object call(Long aLong) {
                                // Nothing opens once the fragment has left its activity.
                                if (getActivity() == null) {
                                    return null;
                                }
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                startActivity(intent);
                                mContext.finish();
                                return null;
                            }
                        })
                        .subscribe();
            } else {
                if (AppPrefs.get(mContext).getChatLogn() == null) {
                    toast(R.string.auth_fail);
                } else {
                    // Freight tracking opens only when both gates pass, like railway and air.
                    startActivity(new Intent(mContext, FreightTrackActivity.class));
                }
            }
        }
    }

    /**
     * 登陆日志
     */
    public void LoginLog() {
        // Sends the current user's UserName and pwd through LoginTaskList; both handlers are
        // empty, so the result has no effect on this screen.
        loginTask = new LoginTaskList(User.currentUser().UserName, User.currentUser().pwd, new LoadingDailog(getActivity()));
        loginTask.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFail(Throwable e) {
            }
        });
    }

    /**
     * 审核拒绝或者通过
     */
    private void SetApprovalInfo(String approvalId, String unApproveReason) {
        // Sends the approval id and reason through ApprovallinfoRefuseList. A successful response
        // toasts "操作成功!", a blank result toasts common_no_find_data, and a failure toasts the
        // exception text.
        new ApprovallinfoRefuseList(new LoadingDailog(mContext), approvalId, unApproveReason).execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                if (Preconditions.isNotBlank(result)) {
                    HttpResponse response = JSON.parseObject(result, new TypeReference<HttpResponse>() {
                    });

                    if (response.Success) {
                        toast("操作成功!");
                    }
                } else {
                    toast(R.string.common_no_find_data);
                }

            }

            @Override
            public void onFail(Throwable e) {
                toast(e.toString());
            }
        });
    }
}
