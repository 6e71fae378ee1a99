/*
 * Checks a new password that is entered twice, then submits it through UpdatePasswordList while a
 * LoadingDailog is shown. The submit button's handler, clickUpdatePwd, delegates to InitDate.
 * InitDate runs its checks in order and stops at the first failure with a toast. If the parsed
 * response Code is 1, the user is logged out, the TrackAgent profile is cancelled and the login
 * screen replaces this one.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.domain.User;
import cn.veltelio.shipping.domain.http.response.AirResponse;
import cn.veltelio.shipping.rxAsyncTask.UpdatePasswordList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.Preconditions;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zxinsight.TrackAgent;

public class UpdatePasswordActivity extends BaseActivity {
	//新密码
	@InjectView
    EditText txt_pwd;
	
	//再次输入新密码
	@InjectView
	EditText new_done_pwd;
	
	/**
	 * A new task is created on each submit, and this field holds the one for the latest request.
	 */
	private UpdatePasswordList updatePasswordList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_update_password);
	}
	
	@OnClick(id = R.id.submit)
	public void clickUpdatePwd(){
        InitDate();
    }
	
	private void InitDate(){
		String pwd=txt_pwd.getText().toString();
		String newPwd=new_done_pwd.getText().toString();
		
		if (Preconditions.isBlank(pwd)) {
			this.toast(R.string.new_password_is_null);
			return;
		}
		// Accepts 6 to 20 ASCII letters or digits: "abc123" passes, while "abc12" is too short and
		// "abc_123" fails on the underscore.
		if (!Util.checkRegular(pwd, "^[a-zA-Z0-9]{6,20}$").matches()) {
			this.toast(R.string.password_type);
			return;
		}
		if (Preconditions.isBlank(newPwd)) {
			this.toast(R.string.new_password_again_is_null);
			return;
		}
		if (!pwd.equals(newPwd)) {
			this.toast(R.string.password_not_same);
			return;
		}
		updatePasswordList=new UpdatePasswordList(pwd,this,new LoadingDailog(mContext));
		 updatePasswordList.execute(new RxAsyncTask.HttpResponseHandler() {
         @Override
         public void onSuccess(final String result) {
             // A blank body is ignored, so no toast is shown and the screen stays open.
             if (Preconditions.isNotBlank(result)) {
            	 AirResponse ar = JSON.parseObject(result, new TypeReference<AirResponse>() {
                 });
            	 if(ar.Code==1){
            		 UpdatePasswordActivity.this.toast(R.string.update_password_succus);
                     /*更新密码成功之后,需要使原用户下线*/
                     User.currentUser().logout();
            		 TrackAgent.currentEvent().cancelUserProfile();

                     Intent intent = new Intent(mContext, LoginActivity.class);
                     startActivity(intent);
                     finish();
            	}else{
            		UpdatePasswordActivity.this.toast(R.string.pallet_add_fail);
            	}

             }
         }
         @Override
         public void onFail(Throwable e) {
             // The toast shows the raw exception string from the failed request.
             UpdatePasswordActivity.this.toast(e.toString());
         }
     });
	}
	@OnClick(id = R.id.nav_left)
	public void clickBack() {
		finish();
	}
}
