/*
 * Shows an order's document list and, for orders in some statuses, a form that submits an issue
 * type, an optional courier code and a tracking number for the order through BillOfLadingList.
 * onCreateView wires the views and starts the network loads. initDate fills the document list,
 * while initBiIssueTypeData and initExpressCompanyData fill the option lists that the two popup
 * pickers show later. The pickers write their chosen codes into blIssueType and
 * expressCompanyCode, and the submit button reads those together with the tracking field, which a
 * scan returned through onActivityResult can also fill. A successful submit hides the courier
 * rows, clears the tracking field and reloads both option lists.
 */
package cn.veltelio.shipping.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.BlissueTypeAdapter;
import cn.veltelio.shipping.adapter.ExpressCompanyAdapter;
import cn.veltelio.shipping.adapter.OrderDocmentFragmentAdapter;
import cn.veltelio.shipping.app.BaseFragment;
import cn.veltelio.shipping.domain.BlIssueType;
import cn.veltelio.shipping.domain.ExpressCompany;
import cn.veltelio.shipping.domain.OrderBookingDocuments;
import cn.veltelio.shipping.domain.User;
import cn.veltelio.shipping.domain.http.HttpResponse;
import cn.veltelio.shipping.domain.http.response.BlIssueTypeResponse;
import cn.veltelio.shipping.domain.http.response.ExpressCompanyResponse;
import cn.veltelio.shipping.domain.http.response.OrderDocumentsResponse;
import cn.veltelio.shipping.rxAsyncTask.BillOfLadingList;
import cn.veltelio.shipping.rxAsyncTask.BlIssueTypeList;
import cn.veltelio.shipping.rxAsyncTask.ExpressCompanyList;
import cn.veltelio.shipping.rxAsyncTask.OrderDocumentList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.utils.OrderFragmentValue;
import cn.veltelio.shipping.utils.OrderPublicButton;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.Preconditions;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.util.List;

/**
 * 订单提单信息
 */
public class OrderDocumentsFragment extends BaseFragment {

    /**
     * Documents from the last successful load. The field lives as long as this fragment instance,
     * so a later onCreateView rebuilds the list from it instead of sending a new request.
     */
    private List<OrderBookingDocuments> result;
    private ListView listView;
    private TextView file_count;
    private TextView Scan;

    private OrderDocmentFragmentAdapter orderDocmentFragmentAdapter;
    private OrderDocumentList orderDocumentList;

    private BillOfLadingList billOfLadingList;
    private BlIssueTypeList blIssueTypeList;
    private ExpressCompanyList expressCompanyList;

    /**
     * Option lists from the last successful loads, null until then. A picker's adapter is built
     * from whatever list is here at the moment the picker opens.
     */
    private List<ExpressCompany> expressCompanies;
    private List<BlIssueType> blIssueTypes;

    private ListView blIssueTypeListView;
    private ListView expressCompanyListView;

    private BlissueTypeAdapter blissueTypeAdapter;
    private ExpressCompanyAdapter expressCompanyAdapter;

    /**
     * Each popup is created on its first open and then reused; later opens only set a new adapter
     * over the current list.
     */
    private PopupWindow biIssueTypePopupWindow;
    private PopupWindow expressCompanyPopupWindow;

    private LayoutInflater layoutInflater;

    private EditText blIssueTypeEditText;
    private EditText expressCompanyEditText;

    /**
     * Form rows. The issue-type row depends on the order status, and the courier and tracking rows
     * are shown by some issue-type choices.
     */
    LinearLayout singleWayLinearLayout;
    LinearLayout expressCompanyLinearLayout;
    LinearLayout tracking_NumbersLinearLayout;

    private EditText tracking_NumbersEditText;
    private Button btn_BillOfLading;

    /**
     * Codes chosen in the popups and sent unchanged on submit. They stay empty until a choice is
     * made and are not reset after a successful submit.
     */
    private String blIssueType = "";
    private String expressCompanyCode = "";

    /**
     * Request code for the scanner activity, matched again in onActivityResult.
     */
    private int REQUEST_CODE = 1;

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout is inflated with a null parent, so its root layout params are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.order_documents_fragment, null);

        // Sets up the scanner library's display settings before the scan button can start its
        // capture activity.
        ZXingLibrary.initDisplayOpinion(getActivity());

        listView = (ListView) view.findViewById(R.id.listView);
        singleWayLinearLayout=(LinearLayout)view.findViewById(R.id.singleWayLinearLayout);
        expressCompanyLinearLayout=(LinearLayout)view.findViewById(R.id.expressCompanyLinearLayout);
        tracking_NumbersLinearLayout=(LinearLayout)view.findViewById(R.id.tracking_NumbersLinearLayout);
        tracking_NumbersEditText=(EditText)view.findViewById(R.id.tracking_Numbers);

        btn_BillOfLading=(Button)view.findViewById(R.id.btn_BillOfLading);
        btn_BillOfLading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker codes and the tracking text are read at click time. Appending ""
                // turns the Editable into a String.
                billOfLadingList = new BillOfLadingList(OrderFragmentValue.getOrder_id(), User.currentUser().UserId, blIssueType,
                        expressCompanyCode, tracking_NumbersEditText.getText()+"", new LoadingDailog(mContext));
                billOfLadingList.execute(new RxAsyncTask.HttpResponseHandler() {
                    @Override
                    public void onSuccess(String body) {
                        // A blank body is ignored with no message. Any other body is parsed into
                        // the generic envelope, whose Msg is shown on both success and failure.
                        if (Preconditions.isNotBlank(body)) {
                            HttpResponse httpResponse = JSON.parseObject(body, new TypeReference<HttpResponse>() {
                            });
                            if (httpResponse.Success) {
                                toast(httpResponse.Msg);
                                // On success the form returns to its starting layout: the
                                // issue-type row is shown, the courier and tracking rows are
                                // hidden and the tracking text is cleared. Both option lists are
                                // then fetched again, which also resets the picker texts to the
                                // please-select prompt.
                                singleWayLinearLayout.setVisibility(View.VISIBLE);
                                expressCompanyLinearLayout.setVisibility(View.GONE);
                                tracking_NumbersLinearLayout.setVisibility(View.GONE);
                                tracking_NumbersEditText.setText("");
                                initBiIssueTypeData();
                                initExpressCompanyData();
                            } else {
                                toast(httpResponse.Msg);
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // On failure the throwable's text is shown and the form keeps its current
                        // state and entered values.
                        Toast.makeText(mContext, e.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });


        // Only status ids "25" and "27" show the form, and only then are the option lists fetched.
        // equals is called on the status id, so a null status id would throw here.
        if ((OrderFragmentValue.getStatusId().equals("25")) || (OrderFragmentValue.getStatusId().equals("27"))) {
            singleWayLinearLayout.setVisibility(View.VISIBLE);
            initBiIssueTypeData();
            initExpressCompanyData();
        } else {
            singleWayLinearLayout.setVisibility(View.GONE);
        }

        // Tapping this field opens the issue-type popup, anchored below the field.
        blIssueTypeEditText = (EditText) view.findViewById(R.id.blIssueTypeEditText);
        blIssueTypeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBiIssueTypeWindow(blIssueTypeEditText);
            }
        });

        expressCompanyEditText = (EditText) view.findViewById(R.id.expressCompanyEditText);
        expressCompanyEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExpressCompanyWindow(expressCompanyEditText);
            }
        });

        // Starts the scanner for a result. The scanned text comes back in onActivityResult under
        // REQUEST_CODE.
        Scan = (TextView) view.findViewById(R.id.Scan);
        Scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        file_count = (TextView) view.findViewById(R.id.file_count);

        OrderPublicButton orderPublicButton = new OrderPublicButton(view, getActivity(), getContext());
        orderPublicButton.SetButtonIsVisible();
        // The first creation loads from the server; a re-created view reuses the kept result.
        // Example: with 3 documents the count reads app_order_total, then " 3 ", then
        // app_order_total_.
        if (result == null) {
            initDate();
        } else {
            int size = result.size();
            file_count.setText(getString(R.string.app_order_total) + " " + size + " " + getString(R.string.app_order_total_));
            orderDocmentFragmentAdapter = new OrderDocmentFragmentAdapter(getActivity(), getActivity(), result);
            listView.setAdapter(orderDocmentFragmentAdapter);
        }
        return view;
    }

    /**
     * Fetches this order's documents. A successful response with a non-null Source replaces
     * result, sets the count text and binds a new adapter. A false Success shows a fixed failure
     * message, a null Source leaves the list as it was, and a blank body does nothing.
     */
    private void initDate() {

        orderDocumentList = new OrderDocumentList(OrderFragmentValue.getOrder_id(),
                getActivity(), new LoadingDailog(mContext));

        orderDocumentList.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String body) {
                if (Preconditions.isNotBlank(body)) {
                    OrderDocumentsResponse orderDocumentsResponse = JSON.parseObject(body, new TypeReference<OrderDocumentsResponse>() {
                    });
                    if (orderDocumentsResponse.Success) {
                        if (orderDocumentsResponse.Source != null) {
                            result = orderDocumentsResponse.Source;

                            int size = result.size();
                            file_count.setText(getString(R.string.app_order_total) + size + getString(R.string.app_order_total_));
                            orderDocmentFragmentAdapter = new OrderDocmentFragmentAdapter(getActivity(), getActivity(), result);
                            listView.setAdapter(orderDocmentFragmentAdapter);
                        }

                    } else {

                        Toast.makeText(mContext, R.string.pallet_add_fail, Toast.LENGTH_SHORT).show();

                    }
                }
            }

            @Override
            public void onFail(Throwable e) {
                Toast.makeText(mContext, e.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Only scanner results are handled, and a missing intent or missing extras are ignored.
     * result_type 1 puts result_string into the tracking field, 2 shows the R.string.dimensional
     * message, and any other value does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (data == null)
                return;

            //处理扫描结果（在界面上显示）
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            if (bundle.getInt("result_type") == 1) {
                String code = bundle.getString("result_string");
                tracking_NumbersEditText.setText(code);
            } else if (bundle.getInt("result_type") == 2) {
                toast(R.string.dimensional);
            }
        }
    }

    /**
     * Loads the issue-type options. On success with a non-null Source it replaces blIssueTypes,
     * and the next picker open uses the new list. Failure toasts the error and keeps the old list.
     */
    private void initBiIssueTypeData() {
        blIssueTypeList = new BlIssueTypeList(new LoadingDailog(mContext));
        blIssueTypeList.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String body) {
                if (Preconditions.isNotBlank(body)) {
                    BlIssueTypeResponse blIssueTypeResponse = JSON.parseObject(body, new TypeReference<BlIssueTypeResponse>() {
                    });
                    if (blIssueTypeResponse.Success) {
                        if (blIssueTypeResponse.Source != null) {
                            blIssueTypes = blIssueTypeResponse.Source;
                            // The prompt replaces whatever selection name the field showed before.
                            blIssueTypeEditText.setText(R.string.pleaseSelect);

                        }
                    }
                }
            }

            @Override
            public void onFail(Throwable e) {
                Toast.makeText(mContext, e.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as the issue-type load, but for expressCompanies and the courier field.
     */
    private void initExpressCompanyData() {
        expressCompanyList = new ExpressCompanyList(new LoadingDailog(mContext));
        expressCompanyList.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String body) {
                if (Preconditions.isNotBlank(body)) {
                    ExpressCompanyResponse expressCompanyResponse = JSON.parseObject(body, new TypeReference<ExpressCompanyResponse>() {
                    });
                    if (expressCompanyResponse.Success) {
                        if (expressCompanyResponse.Source != null) {
                            expressCompanies = expressCompanyResponse.Source;
                            expressCompanyEditText.setText(R.string.pleaseSelect);
                        }
                    }
                }
            }

            @Override
            public void onFail(Throwable e) {
                Toast.makeText(mContext, e.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the courier picker below the given view. The content view and ListView are inflated
     * only once; every later call sets a fresh adapter, so a list reloaded after a submit appears
     * on the next open.
     */
    private void showExpressCompanyWindow(View view) {
        try {
            // 判断是否已经创建
            if (expressCompanyPopupWindow == null) {
                layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view1 = layoutInflater.inflate(R.layout.popupwindow_express_company, null);
                expressCompanyListView = (ListView) view1.findViewById(R.id.ExpressCompanyListView);
                expressCompanyAdapter = new ExpressCompanyAdapter(getActivity(), expressCompanies);
                expressCompanyListView.setAdapter(expressCompanyAdapter);
                // 创建一个PopuWidow对象
                expressCompanyPopupWindow = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                expressCompanyAdapter = new ExpressCompanyAdapter(getActivity(), expressCompanies);
                expressCompanyListView.setAdapter(expressCompanyAdapter);
            }
            // 使其聚集
            expressCompanyPopupWindow.setFocusable(true);
            // 设置外部不可触摸
            expressCompanyPopupWindow.setOutsideTouchable(false);

            // 设置背景
            expressCompanyPopupWindow.setBackgroundDrawable(new BitmapDrawable());

            // The item listener and dismiss listener are attached again on every open and replace
            // the ones from the previous open.
            expressCompanyPopupWindow.showAsDropDown(view);
            // 设置listView点击事件
            expressCompanyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the same expressCompanies list the adapter was built from.
                    // The display name goes into the field, and the code goes into
                    // expressCompanyCode for the submit.
                    expressCompanyEditText.setText(expressCompanies.get(position).express_company_lang);
                    expressCompanyCode = expressCompanies.get(position).express_company_code;
                    if (expressCompanyPopupWindow != null) {
                        expressCompanyPopupWindow.dismiss();
                    }
                }
            });
            expressCompanyPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        } catch (Exception ex) {
            // Any exception raised while building or showing the popup is caught and shown as a
            // toast, so the fragment does not crash here.
            toast(ex.toString());
        }

    }

    /**
     * 显示popupWindow
     *
     * @param view
     */

    private void showBiIssueTypeWindow(View view) {
        // Issue-type picker with the same popup lifecycle as the courier picker, built over
        // blIssueTypes and anchored below the given view.
        try {
            // 判断是否已经创建
            if (biIssueTypePopupWindow == null) {
                layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view1 = layoutInflater.inflate(R.layout.popupwindow_blissue_type, null);
                blIssueTypeListView = (ListView) view1.findViewById(R.id.BlIssueTypeListView);
                blissueTypeAdapter = new BlissueTypeAdapter(getActivity(), blIssueTypes);
                blIssueTypeListView.setAdapter(blissueTypeAdapter);
                // 创建一个PopuWidow对象
                biIssueTypePopupWindow = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                blissueTypeAdapter = new BlissueTypeAdapter(getActivity(), blIssueTypes);
                blIssueTypeListView.setAdapter(blissueTypeAdapter);
            }
            // 使其聚集
            biIssueTypePopupWindow.setFocusable(true);
            // 设置外部不可触摸
            biIssueTypePopupWindow.setOutsideTouchable(false);

            // 设置背景
            biIssueTypePopupWindow.setBackgroundDrawable(new BitmapDrawable());

            biIssueTypePopupWindow.showAsDropDown(view);
            // 设置listView点击事件
            blIssueTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The name is shown in the field and the EnumValue becomes the submitted code.
                    // Values "1" and "3" also reveal the courier and tracking rows; other values
                    // leave those rows as they are, so rows shown by an earlier choice stay
                    // visible.
                    blIssueTypeEditText.setText(blIssueTypes.get(position).EnumName);
                    blIssueType = blIssueTypes.get(position).EnumValue;

                    if (blIssueTypes.get(position).EnumValue.equals("1") ||
                            (blIssueTypes.get(position).EnumValue.equals("3"))) {
                        expressCompanyLinearLayout.setVisibility(View.VISIBLE);
                        tracking_NumbersLinearLayout.setVisibility(View.VISIBLE);
                        // Focusability is set before requestFocus because requestFocus has no
                        // effect on a view that is not focusable.
                        tracking_NumbersEditText.setFocusable(true);
                        tracking_NumbersEditText.setFocusableInTouchMode(true);
                        tracking_NumbersEditText.requestFocus();
                    }

                    // Closing the popup after a pick makes the next tap on the field open it again
                    // with a fresh adapter.
                    if (biIssueTypePopupWindow != null) {
                        biIssueTypePopupWindow.dismiss();
                    }
                }
            });
            biIssueTypePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        } catch (Exception ex) {
            toast(ex.toString());
        }

    }

}
