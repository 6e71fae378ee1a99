/*
 * Supplies one shared click listener for emoticon grids that edits a bound EditText.
 * attachToEditText must run before any click, because the listener reads that field directly. A
 * click on the grid's last cell sends a delete key. Any other cell inserts its text at the cursor
 * and re-renders the whole field through AppUtils.getEmotionContent.
 */
package cn.veltelio.shipping.utils;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.veltelio.shipping.adapter.EmotionGridViewAdapter;

public class GlobalOnItemClickManagerUtils {



    private EditText mEditText;



    private static GlobalOnItemClickManagerUtils instance;

    private static Context mContext;

    public static GlobalOnItemClickManagerUtils getInstance(Context mContext) {

        // This is overwritten on every call, even when the instance already exists, so rendering
        // uses the context passed by the latest caller.
        GlobalOnItemClickManagerUtils.mContext = mContext;

        if (instance == null) {

            // Double-checked locking: the inner null test stops two threads that both passed the
            // outer test from each creating an instance.
            synchronized (GlobalOnItemClickManagerUtils.class) {

                if (instance == null) {

                    instance = new GlobalOnItemClickManagerUtils();

                }

            }

        }


        return instance;

    }




    public void attachToEditText(EditText editText) {

        mEditText = editText;

    }



    /*
     * 表情点击事件：向 EditText 中写入表情对应的文字并显示为表情
     */

    public AdapterView.OnItemClickListener getOnItemClickListener() {

        return new AdapterView.OnItemClickListener() {



            @Override

            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {




                Adapter adapter = parent.getAdapter();

                // Clicks from grids backed by any other adapter are ignored.
                if (adapter instanceof EmotionGridViewAdapter) {

                    EmotionGridViewAdapter emotionGridViewAdapter = (EmotionGridViewAdapter) adapter;

// 最后一项为删除键

                    if (position == emotionGridViewAdapter.getCount() - 1) {

                        mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));

                    } else {

                        String item = emotionGridViewAdapter.getItem(position);

                        int index = mEditText.getSelectionStart();

                        StringBuilder stringBuilder = new StringBuilder(mEditText.getText().toString());
                        stringBuilder.insert(index, item);
                        mEditText.setText(AppUtils.getEmotionContent(mContext, mEditText, stringBuilder.toString()));
                        // Puts the cursor just after the inserted text: a cursor at 3 plus "[微笑]",
                        // of length 4, gives 7. setText resets the selection, so this call must
                        // come after it.
                        mEditText.setSelection(index + item.length());
                    }
                }
            }
        };
    }
}
