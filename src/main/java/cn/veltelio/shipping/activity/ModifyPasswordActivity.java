/*
 * Shows a password-change form with injected fields for the old password and for the new one
 * entered twice, and closes itself when either the back control or the modify control is clicked.
 */
package cn.veltelio.shipping.activity;

import android.os.Bundle;
import android.widget.EditText;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.BaseActivity;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;

public class ModifyPasswordActivity extends BaseActivity {
	
	@InjectView
	EditText old_pwd;
	
	@InjectView
	EditText new_pwd;
	
	@InjectView
	EditText new_pwd_again;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		
		
	}
	
	@OnClick(id = R.id.back )
	public void clickBack(){
		finish();
	}
	
	@OnClick(id = R.id.modify)
	public void clickConfirmModify(){
		finish();
	}

}
