/*
 * Feeds a grid of emotion icons. Positions 0 to size-1 map to emotionNames and to their drawable
 * in EmotionUtils.EMOTION_STATIC_MAP, and one extra final cell shows the system delete icon. With
 * 20 names, getCount returns 21, positions 0 to 19 are emotions and position 20 is the delete
 * cell.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.utils.EmotionUtils;

import java.util.List;

/**
 * 表情面板：每格一个表情（EmotionUtils 中的静态图片），最后一格为删除键。
 */
public class EmotionGridViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * 表情文字，例如 "[微笑]"
     */
    private List<String> emotionNames;

    public EmotionGridViewAdapter(Context context, List<String> emotionNames) {
        mInflater = LayoutInflater.from(context);
        this.emotionNames = emotionNames;
    }

    @Override
    public int getCount() {
        // 多出的一格为删除键
        return emotionNames.size() + 1;
    }

    /**
     * 表情文字；删除键为 ""
     */
    @Override
    public String getItem(int position) {
        return position < emotionNames.size() ? emotionNames.get(position) : "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView emotion;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_emotion_grid, parent, false);
        }
        // No holder is kept, so the image view is looked up again on every bind.
        emotion = (ImageView) convertView.findViewById(R.id.iv_emotion);
        // The delete cell is recognised by position alone, so it is always the last cell, even
        // when emotionNames is empty and it is the only one.
        if (position == getCount() - 1) {
            emotion.setImageResource(android.R.drawable.ic_input_delete);
        } else {
            // Every name in the list needs an entry in EMOTION_STATIC_MAP, because the lookup
            // result goes straight to setImageResource.
            emotion.setImageResource(EmotionUtils.EMOTION_STATIC_MAP.get(emotionNames.get(position)));
        }
        return convertView;
    }
}
