/*
 * End-to-end tests of the app's chat features: following users and companies, friend requests,
 * groups, and system notices, run against StandInServer and a local XMPP server. Each test logs in
 * through chatSession(), which also starts ChatService by hand. The test then follows each screen
 * transition by taking the next started intent and building that activity with start() or open().
 * Every activity built this way is recorded in opened, and end() closes them all after the test.
 * When a second user must answer or be online, peer() opens that user's own XMPP connection, which
 * end() disconnects.
 */
package cn.veltelio.shipping;

import static cn.veltelio.shipping.AppTestSupport.nextStarted;
import static cn.veltelio.shipping.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.veltelio.shipping.Service.ChatService;
import cn.veltelio.shipping.activity.AitActivity;
import cn.veltelio.shipping.activity.ChangeGroupNameActivity;
import cn.veltelio.shipping.activity.ChangeMemoNameActivity;
import cn.veltelio.shipping.activity.ChatActivity;
import cn.veltelio.shipping.activity.ChatAddUsersToGroupActivity;
import cn.veltelio.shipping.activity.ChatFollowActivity;
import cn.veltelio.shipping.activity.ChatFollowApplyActivity;
import cn.veltelio.shipping.activity.ChatFriendDetailActivity;
import cn.veltelio.shipping.activity.ChatGroupDetailActivity;
import cn.veltelio.shipping.activity.ChatGroupListActivity;
import cn.veltelio.shipping.activity.ChatSystemInfoActivity;
import cn.veltelio.shipping.activity.ChatUnFollowActivity;
import cn.veltelio.shipping.activity.ChatUnFollowCompanyActivity;
import cn.veltelio.shipping.activity.ChatUnFollowGroupListActivity;
import cn.veltelio.shipping.activity.ChatUnFollowUserActivity;
import cn.veltelio.shipping.activity.MainActivity;
import cn.veltelio.shipping.config.XmppConfig;
import cn.veltelio.shipping.domain.ChatCompany;
import cn.veltelio.shipping.domain.ChatGroup;
import cn.veltelio.shipping.domain.ChatSystemInfo;
import cn.veltelio.shipping.domain.ChatUser;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.utils.DBManager;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PresenceTypeFilter;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J45 groups, J46 friends, J47 companies, J50 system notices, against the stand-in server and prosody
 * (stubs/prosody/start.sh). The app's user has the chat session a login starts; the other user of a
 * friend request answers from its own XMPP client where the app's side waits for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSocialTest {

    private static final String DOMAIN = XmppConfig.SERVER_NAME;
    /**
     * Account ids, used both as the local part of JIDs and as DBManager keys.
     */
    private static final String TOM = "6f1e2d3c-7b8a-4d9c-b0e1-f2a3b4c5d6e7";
    private static final String SERVICE = "0b9d7e21-4c3a-4f8e-a6d5-2e1f0c9b8a73";
    private static final String LILY = "a7c41e93-0d5b-4b8e-8f26-1c9e7b3d5a42";

    /** Screens opened by a test, closed after it as leaving them does. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The one peer connection of a test, if any. It is kept in a field so that end() can
     * disconnect it.
     */
    private XMPPTCPConnection peer;

    @BeforeClass
    public static void server() {
        // Runs once per class, before any test, so every test finds the server already up.
        AppTestSupport.startServer();
    }

    @After
    public void end() {
        // Screens are closed first, then the peer is disconnected and the chat session logged out,
        // so the next test starts with no session and no open activities.
        closeScreens();
        if (peer != null) {
            peer.disconnect();
        }
        XmppConfig.logOut(app());
    }

    @Test
    public void followedFriendsShowWithOnlineState() throws Exception {
        // demo follows lily and service, but not tom. lily is logged in from her own client, so
        // her row is expected to show the on-line text while service, with no connection, shows
        // off-line.
        chatSession("demo");
        peer(LILY, "9f8e7d6c5b4a3921");
        Fragment tab = serviceTab();
        tap(tab.getView().findViewById(R.id.chat_follow));
        ChatFollowActivity follow = start(ChatFollowActivity.class, tab.getActivity());
        ListView list = follow.findViewById(R.id.listView);
        // Waits for the adapter and for lily's row, since the friend list is filled from
        // background loads.
        waitFor(() -> list.getAdapter() != null && row(list, "lily") >= 0);
        assertEquals(string(R.string.chat_on_line), onlineText(list, "lily"));
        assertEquals(string(R.string.chat_off_line), onlineText(list, "service"));
        assertEquals(-1, row(list, "tom"));
    }

    @Test
    public void findAUserAskToFollowAndTheRequestIsRejected() {
        chatSession("lily");
        // Run as lily: tom is not yet followed, so the profile offers add_follow. Tapping it sends
        // the request and finishes the profile.
        ChatFriendDetailActivity profile = findUser("Tom", "tom");
        assertEquals(View.VISIBLE, profile.findViewById(R.id.add_follow).getVisibility());
        tap(profile.findViewById(R.id.add_follow));
        assertTrue(profile.isFinishing());

        // The session switches to tom, who must see lily's pending request and reject it with the
        // unfollow button. The row disappears at once, without waiting.
        chatSession("tom");
        ChatFollowApplyActivity requests = followRequests();
        ListView asked = requests.findViewById(R.id.listView);
        // The row view is built straight from the adapter, and its button is clicked without
        // tap(), so no idle or guard delay applies.
        asked.getAdapter().getView(row(asked, "lily"), null, asked).findViewById(R.id.unfollow).performClick();
        assertEquals(-1, row(asked, "lily"));
        // The request is gone from the server too.
        Fragment again = serviceTab();
        // A fresh Service tab reloads the request badge from the server. The badge going GONE
        // shows that no pending request is left there.
        TextView count = again.getView().findViewById(R.id.circular);
        waitFor(() -> count.getVisibility() == View.GONE);
    }

    @Test
    public void acceptARequestThenNameAndDeleteTheFriend() {
        chatSession("demo");
        ChatFollowApplyActivity requests = followRequests();
        ListView asked = requests.findViewById(R.id.listView);
        // Accepting with the follow button adds tom to the roster of the app's own XMPP
        // connection, which is checked right after.
        asked.getAdapter().getView(row(asked, "tom"), null, asked).findViewById(R.id.follow).performClick();
        assertEquals(-1, row(asked, "tom"));
        assertNotNull(Roster.getInstanceFor(XmppConfig.getInstance(app())).getEntry(TOM + "@" + DOMAIN));

        // tom is among the followed friends now; his profile from his avatar.
        Fragment tab = serviceTab();
        tap(tab.getView().findViewById(R.id.chat_follow));
        ChatFollowActivity follow = start(ChatFollowActivity.class, tab.getActivity());
        // profile() opens tom's profile through his avatar in the followed list.
        ChatFriendDetailActivity profile = profile(follow, "tom");

        tap(profile.findViewById(R.id.setMemoName));
        ChangeMemoNameActivity memo = start(ChangeMemoNameActivity.class, profile);
        EditText memoName = memo.findViewById(R.id.memoName);
        memoName.setText("Tom SZ");
        ViewGroup form = (ViewGroup) memoName.getParent();
        // The save control is found as the view right after the memo field in the same parent, not
        // by id. Reordering that form breaks this lookup.
        form.getChildAt(form.indexOfChild(memoName) + 1).performClick();
        assertTrue(memo.isFinishing());
        // Resuming the profile makes it show the new memo name, which the next assertion reads
        // from the screen.
        back(profile);
        assertEquals("Tom SZ", ((TextView) profile.findViewById(R.id.memoName)).getText().toString());

        // Deleting the friend goes through a confirm dialog, then a success toast, then the
        // asynchronous removal of the roster entry. Afterwards the local user record carries sign
        // "N".
        tap(profile.findViewById(R.id.delte_friend));
        confirm();
        waitFor(profile::isFinishing);
        assertEquals(string(R.string.delete_friend_success), ShadowToast.getTextOfLatestToast());
        waitFor(() -> Roster.getInstanceFor(XmppConfig.getInstance(app())).getEntry(TOM + "@" + DOMAIN) == null);
        assertEquals("N", new DBManager(app()).getChatUserById(TOM).getSign());
    }

    @Test
    public void aFriendsAcceptShowsAmongSystemNotices() throws Exception {
        chatSession("tom");
        // service's own client accepts requests, as its app does; a relation from an earlier run is dropped first.
        XMPPTCPConnection service = peer(SERVICE, "5a6b7c8d9e0f1a2b");
        Roster roster = Roster.getInstanceFor(service);
        // The roster has to be loaded before an entry left over from an earlier run can be found
        // and removed.
        waitFor(roster::isLoaded);
        if (roster.getEntry(TOM + "@" + DOMAIN) != null) {
            roster.removeEntry(roster.getEntry(TOM + "@" + DOMAIN));
        }
        // Every subscribe presence service receives is answered with a subscribed presence. That
        // answer is always addressed to tom, whoever the sender is.
        service.addAsyncStanzaListener(p -> {
            Presence accept = new Presence(Presence.Type.subscribed);
            accept.setTo(TOM + "@" + DOMAIN);
            service.sendStanza(accept);
        }, PresenceTypeFilter.SUBSCRIBE);
        // The peer was built with setSendPresence(false), so an available presence is sent here by
        // hand.
        service.sendStanza(new Presence(Presence.Type.available));

        ChatFriendDetailActivity profile = findUser("Service", "service");
        tap(profile.findViewById(R.id.add_follow));
        DBManager db = new DBManager(app());
        // The accept becomes a local system notice for tom, whose user-name field holds "Service
        // Zhang". The test waits until DBManager lists it.
        waitFor(() -> db.getChatSystemInfoList(TOM).stream().anyMatch(n -> "Service Zhang".equals(n.getUserEn())));

        Fragment tab = serviceTab();
        ListView conversations = tab.getView().findViewById(R.id.resultListView);
        // The list loads a second after a thread of the tab's onResume asks for it, which can come late.
        waitFor(() -> {
            // Each pass moves the looper clock on by 100 ms, so the delayed load can run without a
            // fixed wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return conversations.getAdapter() != null;
        });
        // performItemClick does not go through tap(), so apart() is called by hand to get past the
        // double-tap guard.
        AppTestSupport.apart();
        // Position 0 of the conversation list is clicked, and the next screen is expected to be
        // ChatSystemInfoActivity.
        conversations.performItemClick(null, 0, 0);
        ChatSystemInfoActivity notices = start(ChatSystemInfoActivity.class, tab.getActivity());
        ListView list = notices.findViewById(R.id.resultListView);
        int i = 0;
        // A linear scan for service's notice; if none is in the list, getItem throws instead of
        // failing cleanly.
        while (!"Service Zhang".equals(((ChatSystemInfo) list.getAdapter().getItem(i)).getUserEn())) {
            i++;
        }
        assertEquals("subscribed", ((ChatSystemInfo) list.getAdapter().getItem(i)).getSend_type());
        TextView text = list.getAdapter().getView(i, null, list).findViewById(R.id.text_system_info);
        assertTrue(text.getText().toString(), text.getText().toString().endsWith(string(R.string.chat_system_info_accepted)));
        // After the notices screen has been opened, the conversation under the systemGUID string
        // holds zero messages in DBManager.
        assertEquals(0, db.getChatMessageCount(app(), string(R.string.systemGUID)));
    }

    @Test
    public void followACompanyThenSeeItAmongFollowed() {
        chatSession("tom");
        Fragment tab = serviceTab();
        // chat_un_follow opens a popup window, and add_follow inside that popup leads to the
        // follow menu.
        tap(tab.getView().findViewById(R.id.chat_un_follow));
        tap(popupView(R.id.add_follow));
        ChatUnFollowActivity menu = start(ChatUnFollowActivity.class, tab.getActivity());
        tap(menu.findViewById(R.id.btn_followCompany));
        ChatUnFollowCompanyActivity find = start(ChatUnFollowCompanyActivity.class, menu);
        ((EditText) find.findViewById(R.id.txt_case)).setText("远航");
        ListView list = find.findViewById(R.id.listView);
        // The company search should give exactly one result. Following that company removes it
        // from the results, so the count falls to zero.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        tap(list.getAdapter().getView(0, null, list).findViewById(R.id.follow));
        waitFor(() -> list.getAdapter().getCount() == 0);

        Fragment again = serviceTab();
        tap(again.getView().findViewById(R.id.chat_follow));
        ChatFollowActivity follow = start(ChatFollowActivity.class, again.getActivity());
        // Laying out the activity lets the ViewPager attach its pages, so the page-1 fragment has
        // a view to search.
        layout(follow);
        ViewPager pager = follow.findViewById(R.id.viewPager);
        View companies = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        ((EditText) companies.findViewById(R.id.txt_case)).setText("远");
        ListView followed = companies.findViewById(R.id.listView);
        // Typing the first character filters the followed companies down to the one just followed.
        assertEquals(1, followed.getAdapter().getCount());
        assertEquals("远航国际船务", ((ChatCompany) followed.getAdapter().getItem(0)).getCompanyName());
    }

    @Test
    public void createAGroupThenOpenItFromTheGroupList() throws Exception {
        chatSession("demo");
        // System.nanoTime() keeps group names unique across runs against a server that keeps
        // rooms.
        String name = "Create " + System.nanoTime();
        Intent chat = createGroup(name, "lily");
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getBooleanExtra("isGroup", false));
        String room = chat.getStringExtra("roomId");
        // The room in prosody, under its name.
        assertEquals(name, MultiUserChatManager.getInstanceFor(XmppConfig.getInstance(app())).getRoomInfo(room + "@conference." + DOMAIN).getName());

        Fragment tab = serviceTab();
        tap(tab.getView().findViewById(R.id.chat_follow));
        ChatFollowActivity follow = start(ChatFollowActivity.class, tab.getActivity());
        tap(follow.findViewById(R.id.group_chat));
        ChatGroupListActivity groups = start(ChatGroupListActivity.class, follow);
        // The group list opened from the follow screen hides its create-group button.
        assertEquals(View.GONE, groups.findViewById(R.id.chat_create_group).getVisibility());
        ListView list = groups.findViewById(R.id.listView);
        // The group is looked up by display name, and the row index is computed again at click
        // time, after apart().
        waitFor(() -> list.getAdapter() != null && groupRow(list, name) >= 0);
        AppTestSupport.apart();
        list.performItemClick(null, groupRow(list, name), 0);
        Intent open = nextStarted(groups);
        assertEquals(room, open.getStringExtra("roomId"));
        assertEquals(name, open.getStringExtra("toUserName"));
    }

    @Test
    public void groupDetailsRenameAndAddMembers() {
        chatSession("demo");
        String name = "Rename " + System.nanoTime();
        String room = createGroup(name, "lily").getStringExtra("roomId");
        ChatGroupDetailActivity detail = groupDetail(name);
        TextView title = detail.findViewById(R.id.chatDetailTitle);
        // The title shows the member count. "2" is the creator plus lily.
        waitFor(() -> title.getText().toString().contains("2"));

        tap(detail.findViewById(R.id.chatTotalName));
        // The intent is kept so it can be handed back as the request in receiveResult.
        Intent renameIntent = shadowOf(detail).getNextStartedActivity();
        ChangeGroupNameActivity rename = open(ChangeGroupNameActivity.class, renameIntent);
        String newName = "Renamed " + System.nanoTime();
        ((EditText) rename.findViewById(R.id.group_name)).setText(newName);
        tap(rename.findViewById(R.id.submit_users));
        waitFor(rename::isFinishing);
        // Activities built separately by Robolectric do not pass results to each other, so the
        // rename screen's result code and intent are delivered to the detail screen by hand.
        shadowOf(detail).receiveResult(renameIntent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertEquals(newName, ((TextView) detail.findViewById(R.id.chatTotalName).findViewById(R.id.chat_name)).getText().toString());

        // The add tile after the members: candidates are the followed and company users not in the group.
        RecyclerView members = detail.findViewById(R.id.chat_list_view);
        // Without layout the RecyclerView binds no view holders, and
        // findViewHolderForAdapterPosition would return null. The last position is the add tile.
        layout(detail);
        tap(members.findViewHolderForAdapterPosition(members.getAdapter().getItemCount() - 1).itemView);
        ChatAddUsersToGroupActivity add = start(ChatAddUsersToGroupActivity.class, detail);
        layout(add);
        ListView candidates = add.findViewById(R.id.listView);
        waitFor(() -> candidates.getAdapter() != null && row(candidates, "service") >= 0);
        // lily is already a member, so she is missing from the candidates while service is
        // offered.
        assertEquals(-1, row(candidates, "lily"));
        AppTestSupport.apart();
        // The row's view is passed along with its position, since performItemClick hands both to
        // the listener.
        candidates.performItemClick(candidates.getAdapter().getView(row(candidates, "service"), null, candidates), row(candidates, "service"), 0);
        tap(add.findViewById(R.id.submit_users));
        assertEquals(room, nextStarted(add).getStringExtra("roomId"));

        ChatGroupDetailActivity again = groupDetail(newName);
        TextView title2 = again.findViewById(R.id.chatDetailTitle);
        // A freshly opened detail screen for the renamed group should count three members once
        // service is added.
        waitFor(() -> title2.getText().toString().contains("3"));
    }

    @Test
    public void atPicksAGroupMember() {
        chatSession("demo");
        Intent chatIntent = createGroup("At " + System.nanoTime(), "lily", "service");
        ChatActivity chat = open(ChatActivity.class, chatIntent);
        EditText input = chat.findViewById(R.id.edit_text);
        // Appending "@" to the input is enough to start AitActivity; no send is needed.
        input.getText().append("@");
        Intent pick = nextStarted(chat);
        assertEquals(AitActivity.class.getName(), pick.getComponent().getClassName());
        AitActivity ait = open(AitActivity.class, pick);
        ListView list = ait.findViewById(R.id.listView);
        // Two rows for a group of three: lily and service.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(null, row(list, "lily"), 0);
        // AitActivity ends with result code 2, which is passed back to the chat screen together
        // with its result intent.
        assertEquals(2, shadowOf(ait).getResultCode());
        shadowOf(chat).receiveResult(pick, 2, shadowOf(ait).getResultIntent());
        String lily = ((ChatUser) shadowOf(ait).getResultIntent().getSerializableExtra("chatUser")).getUserName();
        assertEquals("lily", lily);
        // The input must now hold "@", at least one non-space character, and a trailing space.
        assertTrue(input.getText().toString(), input.getText().toString().matches("@\\S.* "));
    }

    @Test
    public void ownerClearsAndDeletesAGroupAndAMemberLeavesOne() throws Exception {
        // lily owns the "Leave" group and demo is a member of it. demo then creates and owns the
        // "Delete" group.
        chatSession("lily");
        String leaveName = "Leave " + System.nanoTime();
        String leave = createGroup(leaveName, "demo").getStringExtra("roomId");
        chatSession("demo");
        String deleteName = "Delete " + System.nanoTime();
        String delete = createGroup(deleteName, "lily").getStringExtra("roomId");

        ChatGroupDetailActivity owned = groupDetail(deleteName);
        TextView exit = owned.findViewById(R.id.exitChat);
        // The exit button's text becomes the delete-group label only for the owner, and only once
        // the details have loaded.
        waitFor(() -> exit.getText().toString().equals(string(R.string.delete_group)));
        tap(owned.findViewById(R.id.clearChat));
        confirm();
        assertEquals(string(R.string.clear_success), ShadowToast.getTextOfLatestToast());
        tap(exit);
        confirm();
        waitFor(owned::isFinishing);
        // getRoomInfo throws XMPPErrorException for a room the server no longer has. Reaching
        // fail() means the room survived.
        try {
            MultiUserChatManager.getInstanceFor(XmppConfig.getInstance(app())).getRoomInfo(delete + "@conference." + DOMAIN);
            fail("the room is still in prosody");
        } catch (XMPPException.XMPPErrorException expected) {
            // destroyed
        }

        ChatGroupDetailActivity member = groupDetail(leaveName);
        TextView exit2 = member.findViewById(R.id.exitChat);
        waitFor(() -> ((TextView) member.findViewById(R.id.chatDetailTitle)).getText().toString().contains("2"));
        // In the group demo does not own, the same button must not offer deletion.
        assertFalse(exit2.getText().toString().equals(string(R.string.delete_group)));
        tap(exit2);
        confirm();
        waitFor(member::isFinishing);
        assertEquals(string(R.string.exit_success), ShadowToast.getTextOfLatestToast());

        // rooms() returns room ids, so both rooms are checked by id, not by display name.
        List<String> rooms = rooms();
        assertFalse(rooms.contains(leave));
        assertFalse(rooms.contains(delete));
    }

    @Test
    public void blankNamesAreRefused() {
        chatSession("demo");
        Fragment tab = serviceTab();
        tap(tab.getView().findViewById(R.id.chat_un_follow));
        tap(popupView(R.id.create_group));
        ChatUnFollowGroupListActivity create = start(ChatUnFollowGroupListActivity.class, tab.getActivity());
        ListView list = create.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        tap(create.findViewById(R.id.chat_create_group));
        // Creating a group with no member picked shows the choice_person dialog.
        assertEquals(string(R.string.choice_person), dialogMessage());
        AppTestSupport.apart();
        list.performItemClick(list.getAdapter().getView(row(list, "lily"), null, list), row(list, "lily"), 0);
        tap(create.findViewById(R.id.chat_create_group));
        ((EditText) popupView(R.id.room_name)).setText(" ");
        popupView(R.id.confirmBtn).performClick();
        assertEquals(string(R.string.msg_group_name), dialogMessage());

        // The rename screen is opened straight from an intent with groupId, groupName and an empty
        // allGroupUsers list, without the group detail screen.
        ChangeGroupNameActivity rename = open(ChangeGroupNameActivity.class, new Intent().putExtra("groupId", "group_20250301100000000")
                .putExtra("groupName", "演示项目群").putExtra("allGroupUsers", new ArrayList<ChatUser>()));
        ((EditText) rename.findViewById(R.id.group_name)).setText("");
        tap(rename.findViewById(R.id.submit_users));
        assertEquals(string(R.string.msg_group_name), dialogMessage());
        assertFalse(rename.isFinishing());

        DBManager db = new DBManager(app());
        // Waits until the local record for lily has sign "F" before the memo screen reads it by
        // userId.
        waitFor(() -> "F".equals(db.getChatUserById(LILY).getSign()));
        ChangeMemoNameActivity memo = open(ChangeMemoNameActivity.class, new Intent().putExtra("userId", LILY));
        EditText memoName = memo.findViewById(R.id.memoName);
        memoName.setText(" ");
        ViewGroup form = (ViewGroup) memoName.getParent();
        form.getChildAt(form.indexOfChild(memoName) + 1).performClick();
        assertEquals(string(R.string.memoname_no), ShadowToast.getTextOfLatestToast());
        assertFalse(memo.isFinishing());
        // Nothing was started anywhere, which shows that the blank memo name led to no further
        // screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void withoutTheChatConnectionAFriendAndAGroupStay() {
        chatSession("demo");
        // The chat session is started and then logged out. Both the friend delete and the group
        // delete should therefore fail, and the local data should stay as it was.
        XmppConfig.logOut(app());
        Fragment tab = serviceTab();
        tap(tab.getView().findViewById(R.id.chat_follow));
        ChatFollowActivity follow = start(ChatFollowActivity.class, tab.getActivity());
        ChatFriendDetailActivity profile = profile(follow, "lily");
        tap(profile.findViewById(R.id.delte_friend));
        confirm();
        waitFor(() -> string(R.string.delete_friend_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(profile.isFinishing());
        // After the failed delete, lily keeps sign "F" in DBManager and the profile stays open.
        assertEquals("F", new DBManager(app()).getChatUserById(LILY).getSign());

        ChatGroupDetailActivity owned = groupDetail("演示项目群");
        TextView exit = owned.findViewById(R.id.exitChat);
        waitFor(() -> exit.getText().toString().equals(string(R.string.delete_group)));
        tap(exit);
        confirm();
        assertFalse(owned.isFinishing());
        // The group under that room id is still in the list, since the delete could not reach the
        // server.
        assertTrue(rooms().contains("group_20250301100000000"));
    }

    // ---- helpers ----

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in through the login screen; the chat session starts as after the chat login. */
    private static void chatSession(String user) {
        // Logs out any earlier session, so the wait below can only be met by this user's chat
        // login.
        XmppConfig.logOut(app());
        AppTestSupport.login(user, "123456");
        // Compares the UserName in the stored chat login with the requested user, since a previous
        // user's data could still be there.
        waitFor(() -> user.equals(AppPrefs.get(app()).getChatLogn().UserName));
        // The service is built and started here by hand; the test then waits for the XMPP
        // connection to authenticate.
        Robolectric.buildService(ChatService.class).create().startCommand(0, 0);
        waitFor(() -> XmppConfig.getInstance(app()).isAuthenticated());
        // A login screen opened while someone was logged in opens the main screen at once too.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** Another user's own XMPP client, online. */
    private XMPPTCPConnection peer(String userId, String password) throws Exception {
        XMPPTCPConnectionConfiguration.Builder b = XMPPTCPConnectionConfiguration.builder();
        b.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        b.setServiceName(DOMAIN);
        b.setHost("127.0.0.1");
        b.setPort(7073);
        b.setSendPresence(false);
        // Stored in the field before connecting, so end() disconnects it even if login throws.
        peer = new XMPPTCPConnection(b.build());
        peer.connect();
        peer.login(userId, password);
        return peer;
    }

    /** The Service tab of the main screen, with its conversation list loaded. */
    private static Fragment serviceTab() {
        // Each call opens a new MainActivity and records it in opened. The 1100 ms of looper time
        // covers the tab's one-second delayed load.
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.menu_service).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The Service tab fragment is looked up by the tag it is added under.
        return main.getSupportFragmentManager().findFragmentByTag("客服");
    }

    /** Service tab, add-follow menu, find users: searches and opens the profile of the user of that user name. */
    private static ChatFriendDetailActivity findUser(String search, String userName) {
        Fragment tab = serviceTab();
        tap(tab.getView().findViewById(R.id.chat_un_follow));
        tap(popupView(R.id.add_follow));
        ChatUnFollowActivity menu = start(ChatUnFollowActivity.class, tab.getActivity());
        tap(menu.findViewById(R.id.btn_followUser));
        ChatUnFollowUserActivity find = start(ChatUnFollowUserActivity.class, menu);
        ((EditText) find.findViewById(R.id.txt_case)).setText(search);
        ListView list = find.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && row(list, userName) >= 0);
        // apart() comes before the item click, which does not go through tap().
        AppTestSupport.apart();
        list.performItemClick(null, row(list, userName), 0);
        return start(ChatFriendDetailActivity.class, find);
    }

    /** A followed friend's profile, from the avatar of the friend's row. */
    private static ChatFriendDetailActivity profile(ChatFollowActivity follow, String userName) {
        ListView friends = follow.findViewById(R.id.listView);
        waitFor(() -> friends.getAdapter() != null && row(friends, userName) >= 0);
        View row = friends.getAdapter().getView(row(friends, userName), null, friends);
        View avatar = row.findViewById(R.id.friend_img1);
        // A row shows its avatar in one of two image views; the visible friend_img1 is tapped,
        // otherwise friend_img.
        tap(avatar.getVisibility() == View.VISIBLE ? avatar : row.findViewById(R.id.friend_img));
        return start(ChatFriendDetailActivity.class, follow);
    }

    /** The Service tab's new-friends entry, once its count of requests shows. */
    private static ChatFollowApplyActivity followRequests() {
        Fragment tab = serviceTab();
        TextView count = tab.getView().findViewById(R.id.circular);
        // The badge shows only once there is at least one pending request, so this waits for the
        // request to arrive.
        waitFor(() -> count.getVisibility() == View.VISIBLE);
        tap(tab.getView().findViewById(R.id.listmessage_top_friend));
        return start(ChatFollowApplyActivity.class, tab.getActivity());
    }

    /** Creates a group from the Service tab's menu, picking the members by user name; returns the chat it opens. */
    private static Intent createGroup(String name, String... members) {
        Fragment tab = serviceTab();
        tap(tab.getView().findViewById(R.id.chat_un_follow));
        tap(popupView(R.id.create_group));
        ChatUnFollowGroupListActivity create = start(ChatUnFollowGroupListActivity.class, tab.getActivity());
        ListView list = create.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        for (String m : members) {
            AppTestSupport.apart();
            // Each member is picked by its row view and position, with apart() before every pick
            // so that none is dropped as a fast click.
            list.performItemClick(list.getAdapter().getView(row(list, m), null, list), row(list, m), 0);
        }
        tap(create.findViewById(R.id.chat_create_group));
        ((EditText) popupView(R.id.room_name)).setText(name);
        popupView(R.id.confirmBtn).performClick();
        Intent chat = nextStarted(create);
        // The screens of the creation flow are closed before returning the intent of the chat;
        // that chat screen is not built here.
        closeScreens();
        return chat;
    }

    /** The details of a group, from the avatar of its row in the group list. */
    private static ChatGroupDetailActivity groupDetail(String name) {
        // The string extra "true" hides the create button.
        ChatGroupListActivity groups = open(ChatGroupListActivity.class, new Intent().putExtra("hide_Create_btn", "true"));
        ListView list = groups.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && groupRow(list, name) >= 0);
        View row = list.getAdapter().getView(groupRow(list, name), null, list);
        View avatar = row.findViewById(R.id.friend_img1);
        tap(avatar.getVisibility() == View.VISIBLE ? avatar : row.findViewById(R.id.friend_img));
        return start(ChatGroupDetailActivity.class, groups);
    }

    /** Room ids of the user's groups, as the group list loads them. */
    private static List<String> rooms() {
        ChatGroupListActivity groups = open(ChatGroupListActivity.class, null);
        ListView list = groups.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getName gives the room id, while groupRow matches getNaturalName, the display name.
            ids.add(((ChatGroup) list.getAdapter().getItem(i)).getName());
        }
        return ids;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, and the controller is
        // recorded so closeScreens() can tear it down.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static <T extends Activity> T start(Class<T> type, Activity from) {
        Intent intent = nextStarted(from);
        // Fails with the names of both classes when the app started a different screen than the
        // test expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Comes back to a screen from the one it opened. */
    private static void back(Activity activity) {
        for (ActivityController<?> c : opened) {
            if (c.get() == activity) {
                // Pause, stop, restart, start and resume, in that order, stand for coming back to
                // a covered screen. Only the matching controller goes through them.
                c.pause().stop().restart().start().resume();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Closes the screens opened so far, as leaving them does. */
    private static void closeScreens() {
        // Newest first, so each screen is closed before the one that opened it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        opened.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of a user list holding the user of that user name, or -1. */
    private static int row(ListView list, String userName) {
        // Every item must be a ChatUser, or the cast throws. Returns -1 when no row matches.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (userName.equals(((ChatUser) list.getAdapter().getItem(i)).getUserName())) {
                return i;
            }
        }
        return -1;
    }

    private static String onlineText(ListView list, String userName) {
        // The on-line label is read from a freshly built row view for the user.
        return ((TextView) list.getAdapter().getView(row(list, userName), null, list).findViewById(R.id.isOnline)).getText().toString();
    }

    private static int groupRow(ListView list, String naturalName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches by display name; returns -1 when no group has that name.
            if (naturalName.equals(((ChatGroup) list.getAdapter().getItem(i)).getNaturalName())) {
                return i;
            }
        }
        return -1;
    }

    private static View popupView(int id) {
        // Finds the view in the content of the most recent popup window of the application.
        return shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays out the activity's views as on a phone screen. */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Exact 1080 by 1920 measure specs, so every view gets a fixed size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap, after the app's guard against double taps (AppUtils.isNotFastClick) has passed. */
    private static void tap(View view) {
        AppTestSupport.apart();
        // Unlike AppTestSupport.tap, this idles the main looper after the click, so the posted
        // work is done before the next step.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String string(int id) {
        return app().getString(id);
    }
}
