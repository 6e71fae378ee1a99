package cn.veltelio.shipping.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.activity.ChooseDateActivity;
import cn.veltelio.shipping.app.BaseFragment;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 运价查询的海运页：起运港、目的港和日期。
 * The date is the "date" extra that ChooseDateActivity puts on the host FareQueryActivity1, or
 * today when there is none. Tapping the date opens the picker, which starts a fresh host with the
 * chosen date, so the host finishes.
 */
public class OceanFragment extends BaseFragment {

    @InjectView(id = R.id.ocean_portStart)
    EditText portStartName;
    @InjectView(id = R.id.ocean_portStartClear)
    ImageView portStartClear;
    @InjectView(id = R.id.ocean_portEnd)
    EditText portEndName;
    @InjectView(id = R.id.ocean_portEndClear)
    ImageView portEndClear;
    @InjectView(id = R.id.ocean_date)
    TextView dateTime;

    public static Fragment newInstance() {
        return new OceanFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ocean, container, false);
        Injector.injectInto(this, view);
        initView();
        return view;
    }

    private void initView() {
        String date = getActivity().getIntent().getStringExtra("date");
        if (StringUtils.isNotBlank(date)) {
            dateTime.setText(date);
        } else {
            dateTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        }
        portStartName.addTextChangedListener(new ClearWatcher(portStartName, portStartClear));
        portEndName.addTextChangedListener(new ClearWatcher(portEndName, portEndClear));
    }

    @OnClick(id = R.id.ocean_portStartClear)
    public void clickPortStartClear() {
        portStartName.setText("");
    }

    @OnClick(id = R.id.ocean_portEndClear)
    public void clickPortEndClear() {
        portEndName.setText("");
    }

    @OnClick(id = R.id.ocean_date)
    public void clickDate() {
        Intent intent = new Intent(getActivity(), ChooseDateActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Shows the clear icon while its field holds text.
     */
    private static class ClearWatcher implements TextWatcher {
        private final EditText editText;
        private final ImageView clear;

        ClearWatcher(EditText editText, ImageView clear) {
            this.editText = editText;
            this.clear = clear;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            clear.setVisibility(editText.getText().length() > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
