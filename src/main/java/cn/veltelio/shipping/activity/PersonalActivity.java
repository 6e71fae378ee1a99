/*
 * Shows the personal page with two exits. Back opens MainActivity, and log-off calls logout on the
 * current User before opening LoginActivity. Both exits finish this screen, so it does not stay on
 * the back stack.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.domain.User;
import cn.salesuite.saf.inject.annotation.OnClick;

public class PersonalActivity extends BaseActivity {
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		
	}
	
	@OnClick(id = R.id.back)
	public void clickPersonalLayout(){
		Intent i = new Intent(mContext, MainActivity.class);
		startActivity(i);
		finish();
	}
	
	@OnClick(id = R.id.btn_logoff)
	public void clickLogoff(){
		User.currentUser().logout();
		Intent i = new Intent(mContext, LoginActivity.class);
		startActivity(i);
		finish();
	}
}
