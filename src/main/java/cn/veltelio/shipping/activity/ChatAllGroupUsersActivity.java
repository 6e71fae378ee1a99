/*
 * Shows every member of a group in a five-column grid, using the member list, group id and group
 * name passed in the intent. The title shows the member count as the list size minus one; for
 * example, 6 entries show 5. The list, id and name are handed unchanged to
 * ChatAllGroupUsersAdapter, which builds the grid cells.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.ChatAllGroupUsersAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.domain.ChatUser;

import java.util.ArrayList;

public class ChatAllGroupUsersActivity extends BaseActivity {

    private RecyclerView recyclerView;

    private ChatAllGroupUsersAdapter adapter;

    private ArrayList<ChatUser> allGroupUsers;

    private String groupId;  //所在群的id
    private String groupName;  //所在群的名称


    private TextView chatDetailTitle;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_all_group_users);

        allGroupUsers = new ArrayList<ChatUser>();

        Intent intent = getIntent();

        // Replaces the empty list made just above. If the extra "allGroupUsers" is missing this
        // becomes null, and the size call in the title would then throw.
        allGroupUsers = (ArrayList<ChatUser>) intent.getSerializableExtra("allGroupUsers");

        groupId = intent.getStringExtra("groupId");

        groupName = intent.getStringExtra("groupName");



        recyclerView = (RecyclerView) findViewById(R.id.chat_list_view);
        chatDetailTitle = (TextView) findViewById(R.id.chatDetailTitle);

        chatDetailTitle.setText(getResources().getString(R.string.group_all_members)+
                getResources().getString(R.string.left_parentheses)+
                (allGroupUsers.size()-1)+
                getResources().getString(R.string.chat_detail_title_right));


        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initAdapter();

    }

    private void initAdapter() {
        // Five columns per row, laid out vertically.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(5,
                StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                // Stops the grid from scrolling on its own, so it shows every row at full height
                // inside its layout.
                return false;
            }
        };
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        adapter = new ChatAllGroupUsersAdapter(ChatAllGroupUsersActivity.this, allGroupUsers,groupId,groupName);
        recyclerView.setAdapter(adapter);

    }


}
