/*
 * Shows the cost breakdown of the order whose id is held in OrderFragmentValue. The breakdown has
 * container freight, two surcharge groups and an overall total. onCreateView binds three lists and
 * four total labels, then fetches the data through BookingCastList on first use or reuses
 * container data already held. initSetValue turns containers into rows summed in dollars and
 * splits surcharges by ItemType "3" versus any other value. It totals each surcharge group
 * separately in RMB and dollars and combines everything into the sum label.
 */
package cn.veltelio.shipping.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.BookingCastResultAdapter;
import cn.veltelio.shipping.app.BaseFragment;
import cn.veltelio.shipping.domain.BookingCast;
import cn.veltelio.shipping.domain.BookingRequestContainer;
import cn.veltelio.shipping.domain.BookingRequestSurcharge;
import cn.veltelio.shipping.domain.http.response.BookingCastResponse;
import cn.veltelio.shipping.rxAsyncTask.BookingCastList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.utils.AppUtils;
import cn.veltelio.shipping.utils.HttpResponseUtils;
import cn.veltelio.shipping.utils.LanguageUtil;
import cn.veltelio.shipping.utils.OrderFragmentValue;
import cn.veltelio.shipping.utils.OrderPublicButton;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.Preconditions;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderCostFragment extends BaseFragment {

    /**
     * Starts empty and is replaced by the response's surcharge list on a successful fetch.
     */
    List<BookingRequestSurcharge> bookingRequestSurcharge=new ArrayList<>();
    /**
     * Stays null until a fetch succeeds. onCreateView uses that null to decide between fetching
     * and redrawing.
     */
    List<BookingRequestContainer>  bookingRequestContainer;
    BookingCastResultAdapter bookingCastResultAdapter;
    BookingCastResultAdapter bookingCastResultAdapterTwo;
    BookingCastResultAdapter bookingCastResultAdapterThree;
    private BookingCastList bookingCastList;
    private TextView one_count,two_count,three_count,sum_count;
    ListView list_one_reuslt,list_two_reuslt,list_three_reuslt;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflated with no parent, so the root's own layout params are not applied from a
        // container.
        View v = inflater.inflate(R.layout.cell_booking_cast_result,null);
        list_one_reuslt=(ListView)v.findViewById(R.id.list_one_reuslt);
        one_count = (TextView) v.findViewById(R.id.one_count);
        list_two_reuslt=(ListView)v.findViewById(R.id.list_two_reuslt);
        two_count= (TextView) v.findViewById(R.id.two_count);
        list_three_reuslt=(ListView)v.findViewById(R.id.list_three_reuslt);
        three_count= (TextView) v.findViewById(R.id.three_count);
        sum_count=(TextView)v.findViewById(R.id.sum_count);
        if(bookingRequestContainer==null){
            InitData();
        }
        else{
            initSetValue();
        }


        // OrderPublicButton sets which action buttons on this view are visible.
        OrderPublicButton orderPublicButton = new
                OrderPublicButton(v,getActivity(),getContext());
        orderPublicButton.SetButtonIsVisible();
        return v;
    }
    /**
     * Runs BookingCastList for the current order id with a loading dialog. onSuccess ignores a
     * blank response. onFail does nothing, so a failed fetch leaves the lists empty.
     */
    private void InitData(){
        bookingCastList = new BookingCastList(OrderFragmentValue.getOrder_id(), getActivity(), new LoadingDailog(getActivity()));
        bookingCastList.execute(new RxAsyncTask.HttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                if (Preconditions.isNotBlank(response)) {
                    BookingCastResponse bookingCastResponse = JSON.parseObject(response, new TypeReference<BookingCastResponse>() {
                    });
                    // The lists are stored and drawn only when HttpResponseUtils.isOK accepts the
                    // response. Otherwise the server's Msg is shown if the JSON parsed into an
                    // object.
                    if (HttpResponseUtils.isOK(bookingCastResponse)){
                        bookingRequestContainer=bookingCastResponse.Source.BookingRequestContainer;
                        bookingRequestSurcharge=bookingCastResponse.Source.BookingRequestSurcharge;
                        initSetValue();
                    }else{
                        if (bookingCastResponse!=null) {
                            toast(bookingCastResponse.Msg);
                        }
                    }

                }
            }

            @Override
            public void onFail(Throwable e) {
            }
        });
    }
    /**
     * Maps a container type code to its display label. Any other code gives an empty label, and a
     * null code throws in the string switch.
     */
    private String CtnName(String strP){
        String ctnName ="";
        switch (strP) {
            case "ctn20":
                ctnName = "20ST";
                break;
            case "ctn40":
                ctnName = "40ST";
                break;
            case "ctn40Hq":
                ctnName = "40HQ";
                break;
            case "ctn45":
                ctnName = "45ST";
                break;
            default:
                break;
        }
        return ctnName;
    }
    private void initSetValue(){

        // Nothing is drawn unless Preconditions.isNotBlank accepts the container list.
        if (Preconditions.isNotBlank(bookingRequestContainer)) {
            List<BookingCast> listOne = new ArrayList<>();
            List<BookingCast> listTwo = new ArrayList<>();
            List<BookingCast> listThree = new ArrayList<>();

                    int bookingRequestContainerSize=bookingRequestContainer.size();
                    BigDecimal Count=BigDecimal.ZERO;
                    for (int i = 0; i <bookingRequestContainerSize; i++) {
                        // Rows whose Count string is exactly "0" are left out of the freight list
                        // and its total.
                        if (!bookingRequestContainer.get(i).Count.equals("0")){
                            BookingCast bookingCast = new BookingCast();
                            bookingCast.oneReuslt = CtnName(bookingRequestContainer.get(i).ContinerType);
                            // The same trimmed freight string is displayed and parsed by
                            // BigDecimal below, so a non-numeric value throws there.
                            bookingCast.twoReuslt = Util.subZeroAndDot(bookingRequestContainer.get(i).Freight);
                            bookingCast.threeResult = bookingRequestContainer.get(i).Count;
                            if (!bookingCast.threeResult.equals("0")) {
                                // Freight × count is accumulated in dollars. For example, two rows
                                // 20ST at 1000 × 2 and 40HQ at 1500 × 1 give Count 3500.
                                Count=Count.add(new BigDecimal(bookingCast.twoReuslt).multiply(new BigDecimal(bookingCast.threeResult)));
                            }
                            listOne.add(bookingCast);
                        }
                    }

                    // The container total is always labelled in dollars.
                    one_count.setText(mContext.getString(R.string.app_reporter) + "：$ "+Count);
                    bookingCastResultAdapter=new BookingCastResultAdapter(getActivity(),listOne);
                    list_one_reuslt.setAdapter(bookingCastResultAdapter);
                    // Height is computed from the children the adapter creates, so this must
                    // follow setAdapter.
                    AppUtils.setListViewHeightBasedOnChildren(list_one_reuslt);

                    BigDecimal CountTwo=BigDecimal.ZERO;
                    BigDecimal DollarTwo=BigDecimal.ZERO;
                    BigDecimal CountThree=BigDecimal.ZERO;
                    BigDecimal DollarThree=BigDecimal.ZERO;
                    String twoStrresult="";
                    String threeStrresult="";

                     int bookingRequestSurchargeSize=bookingRequestSurcharge.size();
                    for (int i = 0; i < bookingRequestSurchargeSize; i++) {
                        BookingCast bookingCast=new BookingCast();
                        // Chinese-language devices get SurchargeItemDescLang, and all others get
                        // SurchargeItemDesc.
                        if (LanguageUtil.getLanguage(mContext).equals("zh")){
                            bookingCast.oneReuslt = bookingRequestSurcharge.get(i).SurchargeItemDescLang;
                        }else{
                            bookingCast.oneReuslt = bookingRequestSurcharge.get(i).SurchargeItemDesc;
                        }

                        bookingCast.twoReuslt = Util.subZeroAndDot(bookingRequestSurcharge.get(i).SurchargeValue);
                        if (bookingRequestSurcharge.get(i).Symbol!=null){
                            // Drops "or" and "元" from the symbol, so only a remaining "$" counts
                            // as dollars below.
                            bookingCast.threeResult =bookingRequestSurcharge.get(i).Symbol.toString().replace("or","").replace("元","");
                            }
                        // If Symbol was null, threeResult keeps the BookingCast default and the
                        // value is summed as RMB.
                        if (bookingRequestSurcharge.get(i).ItemType.equals("3")) {
                                // A symbol of exactly "$" adds to the dollar subtotal. Any other
                                // value adds to the RMB subtotal.
                                if ("$".equals(bookingCast.threeResult)) {
                                    DollarThree = DollarThree.add(new BigDecimal(bookingCast.twoReuslt));
                                } else {
                                    CountThree = CountThree.add(new BigDecimal(bookingCast.twoReuslt));
                                }
                                // The label is rebuilt after every row, so the last row decides
                                // it. Example: rows of 100 "$" and 50 RMB give "￥ 50 $ 100". With
                                // no ItemType "3" rows it stays "", and when both subtotals are
                                // zero it reads "￥ 0 $ 0".
                                if (DollarThree.signum()!=0&&CountThree.signum()==0){
                                    threeStrresult=" $ "+DollarThree;
                                }else if (CountThree.signum()!=0&&DollarThree.signum()==0){
                                    threeStrresult="￥ "+CountThree;
                                } else{
                                    threeStrresult = "￥ " +CountThree +" $ "+DollarThree;
                                }

                            listThree.add(bookingCast);
                        } else {
                                if ("$".equals(bookingCast.threeResult)) {
                                    DollarTwo = DollarTwo.add(new BigDecimal(bookingCast.twoReuslt));
                                } else {
                                    CountTwo = CountTwo.add(new BigDecimal(bookingCast.twoReuslt));
                                }

                                // Same three-way label rule as group three, applied to all
                                // surcharges whose ItemType is not "3".
                                if (DollarTwo.signum()!=0&&CountTwo.signum()==0){
                                    twoStrresult=" $ "+DollarTwo;
                                }else if (CountTwo.signum()!=0&&DollarTwo.signum()==0){
                                    twoStrresult="￥ "+CountTwo;
                                } else{
                                    twoStrresult = "￥ " +CountTwo +" $ "+DollarTwo;
                                }

                            listTwo.add(bookingCast);
                        }
                    }

                    // Each surcharge list gets its own adapter and height pass, the same as the
                    // freight list.
                    bookingCastResultAdapterThree=new BookingCastResultAdapter(getActivity(),listThree);
                    list_three_reuslt.setAdapter(bookingCastResultAdapterThree);
                    AppUtils.setListViewHeightBasedOnChildren(list_three_reuslt);
                    three_count.setText(mContext.getString(R.string.app_reporter)+"："+threeStrresult);

                    bookingCastResultAdapterTwo=new BookingCastResultAdapter(getActivity(),listTwo);
                    list_two_reuslt.setAdapter(bookingCastResultAdapterTwo);
                    AppUtils.setListViewHeightBasedOnChildren(list_two_reuslt);
                    two_count.setText(mContext.getString(R.string.app_reporter)+"："+twoStrresult);

                     // The RMB sum holds surcharges only, while the dollar sum also includes
                     // container freight. Example: freight 3500, DollarTwo 100 and CountTwo 200
                     // give " ￥ 200 $ 3600".
                     BigDecimal RMBSUM=CountTwo.add(CountThree);
                     BigDecimal DollarSUM=Count.add(DollarTwo).add(DollarThree);
                    // Only the non-zero currency is shown. When both sums are zero the label reads
                    // " ￥ 0 $ 0".
                    if (RMBSUM.signum()!=0&&DollarSUM.signum()==0){
                        sum_count.setText(" ￥ "+RMBSUM);
                    }else if (DollarSUM.signum()!=0&&RMBSUM.signum()==0){
                        sum_count.setText(" $ "+DollarSUM);
                    }else{
                        sum_count.setText(" ￥ " +RMBSUM +" $ "+DollarSUM);
                    }


                }


        }

}
