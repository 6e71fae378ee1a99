/*
 * Shows the current user's profile fetched by InformationList and lets the user edit six fields
 * (name, QQ, Skype, Wechat, work phone and address), saving them through UpdateInformationList.
 * Each successful load fills the views and keeps a string snapshot of those six fields. isUpdate
 * compares the edit boxes with that snapshot, and clickSave only sends a request when they differ.
 * After a successful save the profile is loaded again, which refreshes the snapshot so later
 * comparisons start from the stored values.
 */
package cn.veltelio.shipping.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.domain.Information;
import cn.veltelio.shipping.domain.User;
import cn.veltelio.shipping.domain.http.response.HttpResponseReport;
import cn.veltelio.shipping.domain.http.response.InformationResponse;
import cn.veltelio.shipping.rxAsyncTask.InformationList;
import cn.veltelio.shipping.rxAsyncTask.UpdateInformationList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.Preconditions;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

public class InformationActivity extends BaseActivity {

    @InjectView
    TextView UserName,RoleNameAndType,CompanyName,CountryAndCity,email,Phone,save;
    @InjectView
    EditText Name,SKype,QQ,Wechat,WorkpPhone,Address1;
    /**
     * Snapshot of the six editable fields as last loaded from the server. isUpdate compares the
     * edit boxes against these, and getInformation rewrites them on each successful load.
     */
    String NameStr="",QQStr="",SKpyeStr="",WechatStr="",WorkpPhoneStr="",Address1Str="";
    InformationList informationList;
    UpdateInformationList updateInformationList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        // This first load fills the screen and also sets the snapshot. Until it succeeds the
        // snapshot is all empty strings, so any non-empty edit box counts as a change.
        getInformation();
    }

    @OnClick(id = R.id.information_back)
    public void clickBack() {
        finish();
    }

    @OnClick(id = R.id.save)
    public void clickSave() {
        // isUpdate returns true when nothing differs from the snapshot. In that case no request is
        // sent, the profile is reloaded and the save toast is still shown.
        if(isUpdate()){
            getInformation();
            toast(R.string.imformation_save);
        }else {
            // Sends the six edit boxes in the order name, QQ, Skype, Wechat, work phone, address,
            // keyed by the logged-in user's id.
            updateInformationList = new UpdateInformationList(User.currentUser().UserId,Name.getText().toString(),QQ.getText().toString(),SKype.getText().toString(),
                    Wechat.getText().toString(),WorkpPhone.getText().toString(),Address1.getText().toString(),this,new LoadingDailog(mContext));
            updateInformationList.execute(new RxAsyncTask.HttpResponseHandler() {
                @Override
                public void onSuccess(String json) {
                    if(Preconditions.isNotBlank(json)){
                        HttpResponseReport informationUpdate = JSON.parseObject(json, new TypeReference<HttpResponseReport>() {
                        });
                        // A successful save reloads the profile so the snapshot matches what was
                        // just stored. Otherwise the server's Msg is shown and the snapshot stays
                        // as it was.
                        if(informationUpdate.Success){
                            toast(R.string.imformation_save);
                            getInformation();
                        }else {
                            toast(informationUpdate.Msg);
                        }
                    }
                }
                @Override
                public void onFail(Throwable e) {

                }
            });
        }
    }

    private void  getInformation(){
        // A new task and a new loading dialog are created on every call.
        informationList = new InformationList(User.currentUser().UserId,this,new LoadingDailog(mContext));
        informationList.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String json) {
                if(Preconditions.isNotBlank(json)){
                    InformationResponse informationResponse = JSON.parseObject(json, new TypeReference<InformationResponse<Information>>() {
                    });
                    if(informationResponse.Success){
                        Information information = (Information) informationResponse.Source;
                        UserName.setText(Util.strIsNotNull(information.UserName));
                        String RoleName="";
                        // UserType "1" or "3" picks a label that is put in front of RoleName. Any
                        // other value leaves the prefix empty.
                        if(information.UserType.equals("1")){
                            RoleName="注册用户 ";
                        }else if(information.UserType.equals("3")){
                            RoleName="游客 ";
                        }
                        RoleNameAndType.setText(RoleName+Util.strIsNotNull(information.RoleName));
                        CompanyName.setText(Util.strIsNotNull(information.CompanyName));//公司名
                        // First and last name are joined with no separator, e.g. "Li" and "Wei"
                        // show as "LiWei". That joined text is what a later save sends back as the
                        // name.
                        Name.setText(Util.strIsNotNull(information.FirstName)+Util.strIsNotNull(information.LastName));
                        // Each snapshot string is built with the same Util.strIsNotNull call as
                        // its view text, so box and snapshot compare equal until the user edits.
                        NameStr=Util.strIsNotNull(information.FirstName)+Util.strIsNotNull(information.LastName);

                        QQ.setText(Util.strIsNotNull(information.QQ));
                        QQStr=Util.strIsNotNull(information.QQ);

                        SKype.setText(Util.strIsNotNull(information.Skype));
                        SKpyeStr=Util.strIsNotNull(information.Skype);

                        Wechat.setText(Util.strIsNotNull(information.Wechat));
                        WechatStr=Util.strIsNotNull(information.Wechat);

                        email.setText(Util.strIsNotNull(information.Mail));//邮箱
                        Phone.setText(Util.strIsNotNull(information.Phone));//手机

                        WorkpPhone.setText(Util.strIsNotNull(information.WorkpPhone));//工作电话
                        WorkpPhoneStr=Util.strIsNotNull(information.WorkpPhone);

                        CountryAndCity.setText(Util.strIsNotNull(information.CountryNameLang)+" "+Util.strIsNotNull(information.City));//国家+城市
                        Address1.setText(Util.strIsNotNull(information.Address1));
                        Address1Str=Util.strIsNotNull(information.Address1);
                    }
                }
            }
            @Override
            public void onFail(Throwable e) {
            }
        });
    }

    private boolean isUpdate(){
        // True only when all six boxes still equal their snapshot strings exactly. Any one
        // difference, even an added space, makes it false.
        if(Name.getText().toString().equals(NameStr)&&QQ.getText().toString().equals(QQStr)&&SKype.getText().toString().equals(SKpyeStr)
               &&Wechat.getText().toString().equals(WechatStr)&&WorkpPhone.getText().toString().equals(WorkpPhoneStr)&&Address1.getText().toString().equals(Address1Str)){
            return true;
        }else{
            return false;
        }
    }
}
