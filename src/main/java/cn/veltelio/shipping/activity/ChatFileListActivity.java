/*
 * Lets the user browse folders under the app's base file path, tick files and send them to a chat.
 * Each directory entry is turned into a map for ChatFileListAdapter, and hidden names are skipped.
 * Tapping a folder reloads the list with its children; tapping a file toggles it in filePath. Send
 * checks the size of each picked file, then reopens ChatActivity with sign "file" and the path
 * list. Back reopens ChatActivity with sign "chat" and the same peer or room extras.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.ChatFileListAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.utils.FileUtil;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天文件列表页面
 */
public class ChatFileListActivity extends BaseActivity {
    /**
     * Rows shown by the adapter. Each map holds fileType, fInfo, fName, fPath and the tick state
     * fBoolean. It is cleared and refilled in place, so the adapter keeps the same list object.
     */
    private List<Map<String,Object>> aList;
    private ChatFileListAdapter chatFileListAdapter;

    @InjectView
    ListView fileList;

    /**
     * true表示群聊，false表示单聊
     **/
    private Boolean isGroup;
    private String toUserID = "";
    private String toUserName = "";
    private String roomId;  //所在群的id

    private String baseFile;//文件基础路径

    /**
     * Paths of the ticked files, in tick order; it stays in place when the user moves to another
     * folder.
     */
    private List<String> filePath = new ArrayList<>();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_file_list);

        Intent intent = getIntent();
        toUserID = intent.getStringExtra("toUserID");
        toUserName = intent.getStringExtra("toUserName");
        isGroup = intent.getBooleanExtra("isGroup", false);
        roomId = intent.getStringExtra("roomId");

        aList=new ArrayList<Map<String, Object>>();
        baseFile = FileUtil.getInstance().getBasePath();//初始化sd路径

        try{
            // Fills aList before the adapter below is built on it; any error here is swallowed and
            // the list shows whatever was loaded.
            loadFolderList(baseFile);
        }catch (Exception e){}
        chatFileListAdapter = new ChatFileListAdapter(mContext,aList);
        fileList.setAdapter(chatFileListAdapter);
        fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    // Directories are tagged "file" in loadFolderList, so this branch handles real
                    // files: it toggles the tick and adds or removes the path. The other branch
                    // opens the tapped folder.
                    if (aList.get(position).get("fileType").toString()!="file"){
                        CheckBox ckb = (CheckBox)view.findViewById(R.id.ckb);
                        ckb.toggle();
                        // The tick is saved in the row map so it survives the row being redrawn.
                        aList.get(position).put("fBoolean",ckb.isChecked());
                        chatFileListAdapter.notifyDataSetChanged();

                        if (ckb.isChecked()) {
                            filePath.add(aList.get(position).get("fPath").toString());
                        }else {
                            filePath.remove(aList.get(position).get("fPath").toString());
                        }
                    }else {
                        loadFolderList(aList.get(position).get("fPath").toString());
                    }
                }catch (Exception e){}
            }
        });



    }
    @OnClick(id = R.id.back)
    public void clickBack() {
        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("toUserID",toUserID);
        intent.putExtra("toUserName",toUserName);
        intent.putExtra("isGroup", isGroup);
        intent.putExtra("roomId", roomId);
        intent.putExtra("sign", "chat");
        startActivity(intent);
        finish();
    }
    @OnClick(id = R.id.btnSend)
    public void clickSendFIle() {
        // With nothing ticked, the button does nothing.
        if (filePath.size()>0){
            boolean goFail = false;
            for (int i = 0;i < filePath.size(); i++){
                String filePaths[] = filePath.get(i).split("/");
                // The size is read as text such as "12.5 MB" and split on the space into a number
                // and a unit; 12.5 > 10 shows the "file too big" dialog.
                String fileSizes[] = FileUtil.getInstance().getFileSize(filePath.get(i)).split(" ");
                if ("MB".equals(fileSizes[fileSizes.length-1])){
                    if (Double.parseDouble(fileSizes[0])>10){
                        goFail = true;
                        Util.showBuilderDialog(getResources().getString(R.string.dialog_header),getResources().getString(R.string.listmessage_file)+filePaths[filePaths.length-1]+getResources().getString(R.string.file_too_big),mContext);
                        // The first file that fails stops the check and the whole send, so at most
                        // one dialog appears.
                        break;
                    }
                }else {
                    // A size in plain bytes equal to 0 means the file is empty, so the "no file"
                    // dialog is shown instead.
                    if ("B".equals(fileSizes[fileSizes.length-1])){
                        if (Double.parseDouble(fileSizes[0])==0) {
                            goFail = true;
                            Util.showBuilderDialog(getResources().getString(R.string.dialog_header),getResources().getString(R.string.listmessage_file)+filePaths[filePaths.length-1]+getResources().getString(R.string.no_file),mContext);
                            break;
                        }
                    }
                }
            }
            if (!goFail){
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("toUserID", toUserID);
                intent.putExtra("toUserName", toUserName);
                intent.putExtra("isGroup", isGroup);
                intent.putExtra("sign", "file");
                intent.putExtra("roomId", roomId);
                intent.putStringArrayListExtra("filePathList", (ArrayList<String>) filePath);
                startActivity(intent);
                finish();
            }
        }
    }
    private void loadFolderList(String pathStr) throws IOException {
        // A null result, such as an unreadable path, clears the list to empty instead of keeping
        // the old folder.
        List<Map<String, Object>> fList = FileUtil.getInstance().getSonNode(pathStr);
        if (fList != null){
            // The entries are sorted with FileUtil's default order before the hidden ones are
            // dropped.
            Collections.sort(fList,FileUtil.getInstance().defaultOrder());
            aList.clear();
            for (Map<String,Object> n:fList){
                String setFileType = (String) n.get("fFileType");
                // 跳过隐藏文件
                if (n.get("fName").toString().substring(0,1).equals(".")) {

                }else {
                Map<String, Object> m = new HashMap<String, Object>();
                // A folder's info line shows its counts of child folders and child files; a file's
                // info line shows its size.
                if ( n.get("fIsDir").equals(true)){
                    m.put("fileType","file");
                    m.put("fInfo", n.get("fSonDirs") + mContext.getString(R.string.listmessage_folder) + " " + n.get("fSonFiles") + mContext.getString(R.string.listmessage_file));
                }else{
                    m.put("fileType",setFileType);
                    m.put("fInfo", mContext.getString(R.string.listmessage_file_size)+ " " + FileUtil.getInstance().getFileSize(n.get("fPath").toString()));
                }
                m.put("fName", n.get("fName"));
                m.put("fPath", n.get("fPath"));
                // Every freshly loaded row starts unticked on screen, even if its path is already
                // in filePath.
                m.put("fBoolean", false);
                aList.add(m);
                }
            }
        }else {
            aList.clear();
        }
        chatFileListAdapter.notifyDataSetChanged();
    }
}
