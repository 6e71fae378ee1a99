/*
 * Lets the user pick a telephone country code by search: each edit of phone_code sends the current
 * text to the server through GetPhoneCodeList, and a non-empty result replaces the list and
 * adapter shown in phoneCodeListView. Tapping a row opens RegisterActivity or
 * ResetPasswordActivity, chosen by the "toway" extra read once in onCreate, passes the chosen
 * prefix, and then closes this screen.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.PhoneCodeAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.domain.PhoneCode;
import cn.veltelio.shipping.domain.http.response.GetPhoneCodeResponse;
import cn.veltelio.shipping.rxAsyncTask.GetPhoneCodeList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.Preconditions;
import cn.salesuite.saf.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

public class PhoneCodeActivity extends BaseActivity
{
    @InjectView
    ListView phoneCodeListView;

    @InjectView
    EditText phone_code;

    /**
     * Holds the rows of the last non-empty result; the item click listener indexes it at click
     * time.
     */
    public List<PhoneCode> phoneCodeList;

    public PhoneCodeAdapter phoneCodeAdapter;

    private String goWay;

    private GetPhoneCodeList getPhoneCodeList;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phonecode);
        // "register" and "resetPd" each open their own screen on a row tap; any other non-blank
        // value only finishes this screen, and a blank or missing value makes taps do nothing.
        goWay=getIntent().getStringExtra("toway");
        initEditText();
    }

    //region 通过电话区号获取电话区号列表

    /**
     * 初始化
     */
    private void initEditText()
    {
        phone_code.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Runs after every change, including deleting back to empty text, so each
                // keystroke starts its own request with the field's current text.
                GetPhoneCodeList();
            }
        });
    }

    /**
     * 获取电话区号列表
     */
    private void GetPhoneCodeList()
    {
        // A new task object is created for each request; the field only keeps the latest one.
        getPhoneCodeList=new GetPhoneCodeList(phone_code.getText().toString(),new LoadingDailog(mContext));
        getPhoneCodeList.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                if (Preconditions.isNotBlank(response)) {
                    GetPhoneCodeResponse phoneCodeResponse = JSON.parseObject(response, new TypeReference<GetPhoneCodeResponse>() {
                    });
                    if (phoneCodeResponse.Success) {
                        // The list is replaced with the adapter, only for a non-empty result. An
                        // empty result leaves the old rows on screen with the list they index.
                        if (phoneCodeResponse.Source != null)
                        {
                            if (phoneCodeResponse.Source.size() != 0)
                            {
                                phoneCodeList = phoneCodeResponse.Source;
                                phoneCodeAdapter = new PhoneCodeAdapter(PhoneCodeActivity.this, phoneCodeList);
                                phoneCodeListView.setAdapter(phoneCodeAdapter);
                                // The listener is installed again with each new result; because it
                                // reads phoneCodeList when clicked, a position indexes the same
                                // list the current adapter shows.
                                phoneCodeListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                                {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                                    {
                                        try
                                        {
                                            if(StringUtils.isNotBlank(goWay))
                                            {
                                                if(goWay.equals("register"))
                                                {
                                                    Intent intent=new Intent(mContext,RegisterActivity.class);
                                                    Bundle bundle =new Bundle();
                                                    // Register receives both the prefix and the country
                                                    // code, while password reset receives only the
                                                    // prefix.
                                                    bundle.putSerializable("TelPrefix",phoneCodeList.get(position).TelPrefix);
                                                    bundle.putSerializable("CountryCode",phoneCodeList.get(position).Code);
                                                    intent.putExtras(bundle);
                                                    startActivity(intent);
                                                }
                                                else if(goWay.equals("resetPd"))
                                                {
                                                    Intent intent=new Intent(mContext,ResetPasswordActivity.class);
                                                    Bundle bundle =new Bundle();
                                                    bundle.putSerializable("TelPrefix",phoneCodeList.get(position).TelPrefix);
                                                    intent.putExtras(bundle);
                                                    startActivity(intent);
                                                }
                                                // Finishing after starting the target removes this
                                                // picker from the back stack, so back returns past
                                                // it.
                                                finish();
                                            }
                                        }
                                        catch (Exception e)
                                        {

                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(Throwable e)
            {
                // Request failures are shown as a toast of the throwable's text.
                toast(e.toString());
            }
        });
    }

    //endregion

    @OnClick(id=R.id.btn_back)
    public void clickBack()
    {
        finish();
    }

}
