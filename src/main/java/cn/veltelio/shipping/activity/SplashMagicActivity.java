/*
 * Shows a splash image that either moves on to MainActivity after one second or, if tapped, opens
 * the campaign web page bound to that image. The shared flag links the two paths: the tap sets it,
 * and the timer callback checks it so that only one path opens MainActivity and finishes.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.BaseActivity;
import cn.salesuite.saf.inject.annotation.InjectView;

import com.zxinsight.MWImageView;
import com.zxinsight.MarketingHelper;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class SplashMagicActivity extends BaseActivity {

	@InjectView
	MWImageView bg;

	boolean flag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_magic);
		initDate();
	}

	public void initDate() {
		// The same key is passed to bindEvent here and to getWebviewURL in the click handler, so
		// the tapped image and the opened page refer to the same campaign.
		bg.bindEvent("AAHJREBJ");
		bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = true;
				Uri uri = Uri.parse(MarketingHelper.currentMarketing(SplashMagicActivity.this).getWebviewURL("AAHJREBJ"));
				// MainActivity goes below the campaign page, so leaving that page reaches it.
				startActivity(new Intent(mContext, MainActivity.class));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				finish();
			}
		});
		if (!flag) {
			loadingNext();
		}

	}

	private void loadingNext() {
		// The timer emits on the main thread, so its callback can start activities and read the
		// flag set by the click handler.
		Observable.timer(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()) // 显示时间
				.map(new Func1<Long, Object>() {
					@Override
					public Object call(Long aLong) {
						if (flag) {
							return null;
						}
						Intent i = new Intent(mContext, MainActivity.class);
						startActivity(i);
						// If the image was tapped first, the timer still fires but returns
						// above, since the subscription is never cancelled.
						finish();
						return null;
					}
				}).subscribe();
	}

}
