package cn.veltelio.shipping.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.EmotionGridViewAdapter;
import cn.veltelio.shipping.app.BaseFragment;
import cn.veltelio.shipping.utils.EmotionUtils;
import cn.veltelio.shipping.utils.GlobalOnItemClickManagerUtils;

import java.util.ArrayList;

/**
 * 聊天界面的表情面板（ViewPager 第一页）。点击表情写入 GlobalOnItemClickManagerUtils 绑定的输入框。
 */
public class ChatEmotionFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_emotion, container, false);
        GridView emotionGrid = (GridView) view.findViewById(R.id.emotion_grid);
        EmotionGridViewAdapter adapter = new EmotionGridViewAdapter(mContext,
                new ArrayList<String>(EmotionUtils.EMOTION_STATIC_MAP.keySet()));
        emotionGrid.setAdapter(adapter);
        emotionGrid.setOnItemClickListener(GlobalOnItemClickManagerUtils.getInstance(mContext).getOnItemClickListener());
        return view;
    }
}
