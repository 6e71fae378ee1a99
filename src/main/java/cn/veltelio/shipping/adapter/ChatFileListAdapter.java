/*
 * Fills ListView rows for file-list entries. Each entry is a Map read through the keys "fName",
 * "fInfo", "fBoolean" and "fileType". Rows are recycled: the holder is stored in the view's tag on
 * first inflation and read back afterwards. The checkbox is hidden for entries whose type is
 * "file". A non-blank type picks the icon through FileUtil. Any exception during binding is caught
 * and ignored, and the view is returned as far as it got.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.utils.FileUtil;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * 描述:文件列表
 */
public class ChatFileListAdapter extends SAFAdapter<Map<String, Object>> {
    private LayoutInflater mInflater;
    /**
     * Reassigned on every getView call, so it points at the current row's holder only during that
     * call.
     */
    private ViewHolder holder;
    private Context mContext;

    public ChatFileListAdapter(Context context, List<Map<String, Object>> datas) {
        // 根据context上下文加载布局
        this.mInflater = LayoutInflater.from(context);

        // mList comes from SAFAdapter and holds the caller's list itself.
        this.mList = datas;
        this.mContext = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        try {
            // A recycled view already carries its holder in its tag, set in the branch below.
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                // 使用自定义的布局作为Item的布局
                view = mInflater.inflate(R.layout.cell_chat_file_list, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }

            Map<String, Object> map = mList.get(position);
            if (map != null) {
                holder.folder_name.setText(map.get("fName").toString());
                holder.folder_info.setText(map.get("fInfo").toString());
                // "fBoolean" must map to a Boolean. A null or a value of another type throws, and
                // the catch below swallows it.
                holder.ckb.setChecked((Boolean)map.get("fBoolean"));
                // Any other type, including a missing one, keeps the checkbox visible.
                if ("file".equals(map.get("fileType"))){
                    holder.ckb.setVisibility(View.GONE);
                }else {
                    holder.ckb.setVisibility(View.VISIBLE);
                }
                // StringUtils.isNotBlank is given the raw Object. The icon is set only when a type
                // is present.
                if (StringUtils.isNotBlank(map.get("fileType"))){
                    FileUtil.getInstance().SetFIleIcon(map.get("fileType").toString(),holder.folder_img,mContext);
                }
            }
        } catch (Exception e) {
        }


        return view;
    }

    /**
     * Its four fields are filled by Injector.injectInto from the inflated row view.
     */
    class ViewHolder {
        @InjectView
        TextView folder_name;
        @InjectView
        TextView folder_info;

        @InjectView
        ImageView folder_img;

        @InjectView
        CheckBox ckb;

        public ViewHolder(View view) {
            Injector.injectInto(this, view);
        }
    }
}
