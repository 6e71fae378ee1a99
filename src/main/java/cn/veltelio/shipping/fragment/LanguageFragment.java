/*
 * Switches the app's display language between English and Chinese. Each button click swaps the gou
 * and gou1 backgrounds between the two buttons, writes the locale into the shared Resources
 * configuration, recreates the host activity and stores "en" or "zh" in AppPrefs. When the view is
 * built, setLanage marks the matching button from the stored code. If no code is stored, it uses
 * the device's default locale.
 */
package cn.veltelio.shipping.fragment;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.BaseFragment;
import cn.veltelio.shipping.prefs.AppPrefs;

import java.util.Locale;

public class LanguageFragment extends BaseFragment {


    Button btn_cn;
    Button btn_en;
    AppPrefs appPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_langage, null);
        // appPrefs must be set before setLanage runs at the end of onCreateView, and before either
        // click listener writes to it.
        appPrefs = AppPrefs.get(mContext);
        btn_en= (Button) view.findViewById(R.id.btn_en);
        btn_cn= (Button) view.findViewById(R.id.btn_cn);
        btn_en.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_en.setBackground(getResources().getDrawable(R.drawable.gou));
                btn_cn.setBackground(getResources().getDrawable(R.drawable.gou1));
                Resources resources = getResources();//获得res资源对象
                Configuration config = resources.getConfiguration();//获得设置对象
                DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
                // Locale.ENGLISH carries only a language and no country.
                config.locale = Locale.ENGLISH;
                // The change is applied to the live Resources object, so it affects the whole
                // process, not only this fragment.
                resources.updateConfiguration(config, dm);
                mContext.recreate();
                // setLanage compares the stored value with "zh", so this code marks English when
                // the view is next built.
                appPrefs.setLanguage("en");
            }
        });

        btn_cn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_cn.setBackground(getResources().getDrawable(R.drawable.gou));
                btn_en.setBackground(getResources().getDrawable(R.drawable.gou1));
                Resources resources = getResources();//获得res资源对象
                Configuration config = resources.getConfiguration();//获得设置对象
                DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
                // Locale.CHINA is Chinese with the country set to China.
                config.locale = Locale.CHINA;
                resources.updateConfiguration(config, dm);
                mContext.recreate();
                appPrefs.setLanguage("zh");
            }
        });
        setLanage();
        return view;
    }


    /**
     * A stored value of "zh" marks Chinese, and any other non-null value marks English. With
     * nothing stored, the device language decides: for example, a zh_TW default has language "zh"
     * and marks Chinese.
     */
    private void setLanage() {
        try {
            if (appPrefs.getLanguage() != null) {
                if (appPrefs.getLanguage().equals("zh")) {
                    btn_cn.setBackground(getResources().getDrawable(R.drawable.gou));
                    btn_en.setBackground(getResources().getDrawable(R.drawable.gou1));
                } else {
                    btn_en.setBackground(getResources().getDrawable(R.drawable.gou));
                    btn_cn.setBackground(getResources().getDrawable(R.drawable.gou1));
                }
            } else {
                if (Locale.getDefault().getLanguage().equals("zh")) {
                    btn_cn.setBackground(getResources().getDrawable(R.drawable.gou));
                    btn_en.setBackground(getResources().getDrawable(R.drawable.gou1));
                } else {
                    btn_en.setBackground(getResources().getDrawable(R.drawable.gou));
                    btn_cn.setBackground(getResources().getDrawable(R.drawable.gou1));
                }
            }
        } catch (Exception e) {

        }
    }
}
