/*
 * Lets the user send a gallery image or open a file list inside an ongoing chat. onCreateView
 * copies the chat target (toUserID, toUserName, isGroup, roomId) from the host activity's intent
 * into fields. Both outgoing launches reuse those fields. The photo option opens the gallery
 * picker with request code 1, and onActivityResult then either shows a size warning or hands the
 * picked image to ChatActivity. The file option forwards the same four extras to
 * ChatFileListActivity. Each launch finishes the host activity.
 */
package cn.veltelio.shipping.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.activity.ChatActivity;
import cn.veltelio.shipping.activity.ChatFileListActivity;
import cn.veltelio.shipping.app.BaseFragment;
import cn.veltelio.shipping.utils.FileUtil;
import cn.veltelio.shipping.utils.Util;

public class ChatFunctionFragment  extends BaseFragment implements View.OnClickListener {
    private TextView chatPhoto,chatFile;
    private String toUserID = "";
    private String toUserName = "";
    private Boolean isGroup;
    private String roomId;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The target is read from the host activity's intent, not from fragment arguments. Missing
        // string extras come back null, and isGroup falls back to false.
        Intent intent = getActivity().getIntent();
        toUserID = intent.getStringExtra("toUserID");
        toUserName= intent.getStringExtra("toUserName");
        isGroup= intent.getBooleanExtra("isGroup",false);
        roomId = intent.getStringExtra("roomId");
        View view = inflater.inflate(R.layout.fragment_chat_function,null);
        chatPhoto = (TextView) view.findViewById(R.id.chat_photo);
        chatPhoto.setOnClickListener(this);
        chatFile = (TextView) view.findViewById(R.id.chat_file);
        chatFile.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.chat_photo:
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
                intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 1 is the only code onActivityResult acts on.
                startActivityForResult(intentFromGallery, 1);
                break;
            case R.id.chat_file:
                Intent intent2 = new Intent(getActivity(), ChatFileListActivity.class);
                intent2.putExtra("toUserID", toUserID);
                intent2.putExtra("toUserName", toUserName);
                intent2.putExtra("isGroup", isGroup);
                intent2.putExtra("roomId", roomId);
                startActivity(intent2);
                // The host is finished, so the forwarded extras are the only way the next screen
                // learns the chat target.
                getActivity().finish();
                break;
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if(data!=null){
                //图片大于2M提示不能发送
                String[] strimgSize = FileUtil.getInstance().getFileSize(FileUtil.getInstance().setFile(data.getData(), getActivity())).split(" ");
                if("MB".equals(strimgSize[strimgSize.length-1])){
                    // The comparison is strict, so a size of exactly 2.0 MB is still sent.
                    if(Float.parseFloat(strimgSize[0])>2.0f){
                        // 图片大于2M
                        String title = getResources().getString(R.string.dialog_header);
                        String msg = getResources().getString(R.string.img_too_big);
                        Util.showBuilderDialog(title,msg,mContext);
                    }else{
                        Intent intent = new Intent(mContext, ChatActivity.class);
                        intent.putExtra("toUserID", toUserID);
                        intent.putExtra("toUserName", toUserName);
                        intent.putExtra("isGroup", isGroup);
                        // The "img" sign and the imgPath extra tell ChatActivity to send the
                        // picked image.
                        intent.putExtra("sign", "img");
                        intent.putExtra("roomId", roomId);
                        // setFile is called a second time here to obtain the path that
                        // ChatActivity receives.
                        intent.putExtra("imgPath", FileUtil.getInstance().setFile(data.getData(), getActivity()));
                        startActivity(intent);
                        getActivity().finish();
                    }
                }else{
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra("toUserID", toUserID);
                    intent.putExtra("toUserName", toUserName);
                    intent.putExtra("isGroup", isGroup);
                    intent.putExtra("sign", "img");
                    intent.putExtra("roomId", roomId);
                    intent.putExtra("imgPath", FileUtil.getInstance().setFile(data.getData(), getActivity()));
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        }
    }
}
