package cn.veltelio.shipping;

import static cn.veltelio.shipping.AppTestSupport.nextStarted;
import static cn.veltelio.shipping.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mob.pushsdk.MobPushNotifyMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import cn.veltelio.shipping.Service.ChatService;
import cn.veltelio.shipping.activity.CeshiActivity;
import cn.veltelio.shipping.activity.ChatActivity;
import cn.veltelio.shipping.activity.ChatFriendDetailActivity;
import cn.veltelio.shipping.activity.ChatMsgHistoryNearRecordsActivity;
import cn.veltelio.shipping.activity.IMChatActivity;
import cn.veltelio.shipping.activity.MainActivity;
import cn.veltelio.shipping.activity.OceanDetailActivity;
import cn.veltelio.shipping.activity.PushMsgActivity;
import cn.veltelio.shipping.activity.QueryOceanResultActivity;
import cn.veltelio.shipping.activity.SplashActivity;
import cn.veltelio.shipping.app.ShippingApp;
import cn.veltelio.shipping.config.XmppConfig;
import cn.veltelio.shipping.domain.ChatFile;
import cn.veltelio.shipping.domain.ChatMessage;
import cn.veltelio.shipping.domain.ChatMsg;
import cn.veltelio.shipping.domain.ChatSearchNearRecords;
import cn.veltelio.shipping.domain.OceanResult;
import cn.veltelio.shipping.push.OPPOPushRecevier;
import cn.veltelio.shipping.utils.DBManager;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * J42-J44, J48, J49, J51-J53: the chat session and messages. The user of the app talks with
 * another user's own Smack client, both through prosody (stubs/prosody/start.sh).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * The XMPP service name. Each user's bare address is the user id followed by "@" and this
     * domain.
     */
    static final String DOMAIN = "xmpp.server.example";
    /**
     * The id the app logs in with for the "demo" user; messages to the app are addressed to this
     * id at DOMAIN.
     */
    static final String DEMO = "5e0b8d4c-2f6a-4c1e-9b7d-3a8f1c2e4d60";
    static final String LILY = "a7c41e93-0d5b-4b8e-8f26-1c9e7b3d5a42";
    static final String SERVICE = "0b9d7e21-4c3a-4f8e-a6d5-2e1f0c9b8a73";
    static final String PUSH = "7e2b5a14-3c8d-4f60-9a1e-0b5c7d9e2f31";
    /**
     * The room name. Its address is the room name at "conference." followed by DOMAIN.
     */
    static final String ROOM = "group_20250301100000000";

    /**
     * Every client a test opens, kept so that end can disconnect them whether the test passed or
     * not.
     */
    private final List<XMPPTCPConnection> clients = new ArrayList<>();

    @BeforeClass
    public static void server() {
        // Starts the server once for the whole class, before any test opens a connection.
        AppTestSupport.startServer();
    }

    @After
    public void end() {
        for (XMPPTCPConnection c : clients) {
            // Closing the other users' clients keeps them from receiving messages during the next
            // test.
            c.disconnect();
        }
        // Logging the app out as well means each test's startChat begins without an open session.
        XmppConfig.logOut(RuntimeEnvironment.getApplication());
    }

    /** The user logs in, and the chat login starts the chat session. */
    private static DBManager startChat(String user) {
        Application app = RuntimeEnvironment.getApplication();
        // Any earlier session is logged out first, so the authentication waited for below belongs
        // to this login.
        XmppConfig.logOut(app);
        // Clearing the started services lets the next started service be read as the one this
        // login started.
        shadowOf(app).clearStartedServices();
        AppTestSupport.login(user, "123456");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ChatService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run started services by itself, so ChatService is built from the
        // started Intent and its start command is run here.
        Robolectric.buildService(ChatService.class, started).create().startCommand(0, 0);
        DBManager db = new DBManager(app);
        // Waits until the session is authenticated and at least one contact with sign "F" has been
        // stored locally.
        waitFor(() -> XmppConfig.getInstance(app).isAuthenticated() && !db.getChatUserBySign("F").isEmpty());
        return db;
    }

    /** Waits until the client sees demo online, as a friend does. */
    private static XMPPTCPConnection seesDemo(XMPPTCPConnection friend) {
        Roster roster = Roster.getInstanceFor(friend);
        // The roster reports demo as available only after the app has sent its presence, so the
        // wait proves that the app is online to this client.
        waitFor(() -> roster.getPresence(DEMO + "@" + DOMAIN).isAvailable());
        return friend;
    }

    /** Another user's own XMPP client, online. */
    private XMPPTCPConnection client(String userId, String password) throws Exception {
        XMPPTCPConnectionConfiguration.Builder b = XMPPTCPConnectionConfiguration.builder();
        b.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        b.setServiceName(DOMAIN);
        b.setHost("127.0.0.1");
        b.setPort(7073);
        // Encryption is turned off and the host and port are fixed, matching the plain local
        // server.
        XMPPTCPConnection c = new XMPPTCPConnection(b.build());
        // The connection is recorded before connect and login, so that end disconnects it even
        // when either of them fails.
        clients.add(c);
        c.connect();
        c.login(userId, password);
        return c;
    }

    private XMPPTCPConnection lily() throws Exception {
        return client(LILY, "9f8e7d6c5b4a3921");
    }

    /** The client sends demo a text message as the app writes it (a ChatMessage body). */
    private static void say(XMPPTCPConnection from, String text) throws Exception {
        ChatMessage m = new ChatMessage();
        // Type 1 is the text message type used throughout these tests, with the text in data.
        m.type = 1;
        m.data = text;
        m.sendtime = now();
        // No listener is given to the chat, since this client only sends.
        ChatManager.getInstanceFor(from).createChat(DEMO + "@" + DOMAIN, null).sendMessage(JSON.toJSONString(m));
    }

    private static String now() {
        // This format puts the most significant field first, so the strings sort in time order; a
        // received message's stored date is compared with one of these as a string.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Earlier messages from a contact, more rows than the screen shows after position 130. */
    private static void history(DBManager db, String with) {
        ChatMessage m = new ChatMessage();
        m.type = 1;
        m.data = "earlier";
        m.sendtime = now();
        // Stores 200 received ("IN") rows from the contact, so the chat opens with a long history
        // and the list scroll can be checked.
        for (int i = 0; i < 200; i++) {
            db.addChatHistroyData(new ChatMsg(DEMO, with, "IN", "", m.sendtime, m, ""), JSON.toJSONString(m));
        }
    }

    /** The user scrolls back up to the oldest message. */
    private static void scrollUp(ListView list) {
        // Selecting position 0 moves the list to the top, away from the bottom where a new message
        // has to bring it back.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PacketCollector from(XMPPTCPConnection client, String userId) {
        // Collects only message stanzas whose bare sender is the given user, so the client's other
        // traffic is ignored.
        return client.createPacketCollector(new AndFilter(StanzaTypeFilter.MESSAGE, FromMatchesFilter.createBare(userId + "@" + DOMAIN)));
    }

    /** The next message the client gets, as the app wrote it. */
    private static ChatMessage next(PacketCollector collector) {
        // A one-element array lets the lambda keep the polled stanza; pollResult does not block
        // and returns null until a message has arrived.
        Message[] m = new Message[1];
        waitFor(() -> (m[0] = collector.pollResult()) != null);
        return JSON.parseObject(m[0].getBody(), ChatMessage.class);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The Service tab's conversation list, once loaded (it loads a second after it shows). */
    private static ListView serviceTab(MainActivity main) {
        main.findViewById(R.id.menu_service).performClick();
        ListView[] list = new ListView[1];
        waitFor(() -> {
            // Each poll advances the main looper's clock by one second, so the delayed load of the
            // conversation list gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            list[0] = main.findViewById(R.id.resultListView);
            return list[0] != null && list[0].getAdapter() != null;
        });
        return list[0];
    }

    private static int row(ListView list, String sendId) {
        // The cast to ChatMsg is applied only from index 2 onward. The method returns -1 when no
        // row has that sender.
        for (int i = 2; i < list.getCount(); i++) {
            if (sendId.equals(((ChatMsg) list.getAdapter().getItem(i)).getSend_id())) {
                return i;
            }
        }
        return -1;
    }

    /** A followed rate's detail, from the Mine tab as the user gets there. */
    private static OceanDetailActivity followedRate(String oceanFreightId) {
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.menu_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The followed rates are opened from the Mine tab's follow row, which starts
        // QueryOceanResultActivity.
        AppTestSupport.tap(main.findViewById(R.id.personal_follow));
        QueryOceanResultActivity results = open(QueryOceanResultActivity.class, nextStarted(main));
        ListView list = results.findViewById(R.id.resultListView);
        waitFor(() -> list.getAdapter() != null);
        // Every row whose OceanFreightId matches is clicked; the detail opened below comes from
        // the Intent these clicks started.
        for (int i = 0; i < list.getCount(); i++) {
            if (oceanFreightId.equals(((OceanResult) list.getAdapter().getItem(i)).OceanFreightId)) {
                list.performItemClick(null, i, i);
            }
        }
        OceanDetailActivity detail = open(OceanDetailActivity.class, nextStarted(results));
        // The chat button gets its click listener only once the detail has loaded, which marks the
        // screen as ready.
        waitFor(() -> detail.findViewById(R.id.im).hasOnClickListeners());
        // Drains the activities already started, so the caller's nextStarted after an im click
        // gets that click's Intent.
        while (shadowOf(detail).getNextStartedActivity() != null) {
            // the permission request it starts with
        }
        return detail;
    }

    @Test
    public void chatSessionSyncsContactsFetchesOfflineMessagesAndJoinsRooms() throws Exception {
        // Sent before the app logs in, so the server must hold it until the app's session fetches
        // offline messages.
        say(lily(), "sent while demo was offline");
        DBManager db = startChat("demo");
        // Syncing the contacts stores friends (sign "F"), groups ("G"), and both followed ("Y")
        // and unfollowed ("N") companies.
        waitFor(() -> "F".equals(db.getChatUserById(LILY).getSign()) && !db.getChatGroupById("G").isEmpty()
                && !db.getChatCompanyByIsFollow("Y").isEmpty() && !db.getChatCompanyByIsFollow("N").isEmpty());
        assertTrue(db.getChatGroupById("G").stream().anyMatch(g -> ROOM.equals(g.getUserId())));
        // The message sent while demo was offline must be stored as received from LILY.
        assertTrue(db.getChatMsgById(DEMO, LILY, false).stream()
                .anyMatch(m -> "sent while demo was offline".equals(m.getChatMessage().data)));

        // Through prosody: lily sees demo online (the presence after the offline fetch) and in the room.
        seesDemo(clients.get(0));
        // This is the room's full address; it is one of the groups the app stored.
        MultiUserChat muc = MultiUserChatManager.getInstanceFor(clients.get(0)).getMultiUserChat(ROOM + "@conference." + DOMAIN);
        muc.join(LILY);
        // The occupant address ends in the DEMO id, which shows that the app's session joined the
        // room under that nickname.
        waitFor(() -> muc.getOccupants().contains(ROOM + "@conference." + DOMAIN + "/" + DEMO));

        // The next start of the app, with the chat login stored, starts the session too.
        ShippingApp app = (ShippingApp) RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        // Running the application's onCreate again acts as a new start of the app; with the chat
        // login stored, it must start ChatService.
        app.onCreate();
        assertEquals(ChatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** J42 rule: with no chat login stored, the chat session starts without connecting. */
    @Test
    public void chatSessionWithoutAChatLoginConnectsNothing() {
        // Built without an Intent and without a login, so the service finds no stored chat login.
        Robolectric.buildService(ChatService.class).create().startCommand(0, 0);
        assertFalse(XmppConfig.getInstance(RuntimeEnvironment.getApplication()).isConnected());
    }

    @Test
    public void receivedMessageIsStoredCountedNotifiedAndListedOnTheServiceTab() throws Exception {
        DBManager db = startChat("demo");
        seesDemo(lily());
        // Pauses for one second before the lower bound for the stored date is taken.
        Thread.sleep(1000);
        String before = now();
        say(clients.get(0), "ship on Thursday?");

        Application app = RuntimeEnvironment.getApplication();
        // The app's count of unread messages from LILY must reach exactly one.
        waitFor(() -> db.getChatMessageCount(app, LILY, false) == 1);
        ChatMsg stored = db.getChatMsgById(DEMO, LILY, false).get(0);
        assertEquals("ship on Thursday?", stored.getChatMessage().data);
        // Both dates use the format from now(), so comparing the strings checks that the stored
        // date is no earlier than the send.
        assertTrue(stored.getDate().compareTo(before) >= 0);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("ship on Thursday?", shadowOf(n).getContentText().toString());

        // The notification opens the Service tab, which lists the conversation; a long press deletes it.
        MainActivity main = open(MainActivity.class, shadowOf(n.contentIntent).getSavedIntent());
        ListView list = serviceTab(main);
        int row = row(list, LILY);
        // The conversation must sit at index 2 or later, where row searches.
        assertTrue(row >= 2);
        View view = list.getAdapter().getView(row, null, list);
        // The long-press listener is invoked directly with a row view built from the adapter,
        // whose delete button is then clicked.
        list.getOnItemLongClickListener().onItemLongClick(list, view, row, row);
        view.findViewById(R.id.delete).performClick();
        assertEquals(-1, row(list, LILY));
        // Deleting the conversation also removes its stored messages.
        assertTrue(db.getChatMsgById(DEMO, LILY, false).isEmpty());
    }

    @Test
    public void oneToOneChatSendsAFileAndTextAndShowsTheReply() throws Exception {
        startChat("demo");
        PacketCollector fromDemo = from(seesDemo(lily()), DEMO);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "booking.txt");
        Files.write(file.toPath(), "2 x 40HQ".getBytes(StandardCharsets.UTF_8));

        // As the file list screen sends it: the chat opens with the file, which is uploaded and sent.
        Intent intent = new Intent().putExtra("toUserID", LILY).putExtra("toUserName", "Lily").putExtra("roomId", "")
                .putExtra("isGroup", false).putExtra("sign", "file")
                .putStringArrayListExtra("filePathList", new ArrayList<>(List.of(file.getPath())));
        // Opening the chat with the file sign and a file list makes the screen upload the file and
        // send it at once.
        ChatActivity chat = open(ChatActivity.class, intent);
        ChatMessage sent = next(fromDemo);
        // Type 3 is the file message.
        assertEquals(3, sent.type);
        // After parsing, data is a generic JSON value, so it is serialized again and parsed as
        // ChatFile to read the original name.
        assertEquals("booking.txt", JSON.parseObject(JSON.toJSONString(sent.data), ChatFile.class).OldName);

        ((EditText) chat.findViewById(R.id.edit_text)).setText("booking attached");
        chat.findViewById(R.id.emotion_send).performClick();
        assertEquals("booking attached", next(fromDemo).data);

        ListView list = chat.findViewById(R.id.chat_list);
        // The list size before the reply is used as the index at which the reply must appear.
        int shown = list.getCount();
        say(clients.get(0), "got it");
        waitFor(() -> list.getCount() == shown + 1);
        ChatMsg reply = (ChatMsg) list.getAdapter().getItem(shown);
        assertEquals("got it", reply.getChatMessage().data);
        // The reply is marked "IN" because it was received and not sent.
        assertEquals("IN", reply.getMyself());

        // A short reply that holds a web address shows with it.
        say(clients.get(0), "x.cn/a");
        waitFor(() -> list.getCount() == shown + 2);
        View row = list.getAdapter().getView(shown + 1, null, list);
        // The whole text of the short address must show in the left-hand bubble's text view.
        assertTrue(((TextView) row.findViewById(R.id.text_left)).getText().toString().contains("x.cn/a"));
    }

    @Test
    public void helpDeskChatFromTheServiceTab() throws Exception {
        DBManager db = startChat("demo");
        PacketCollector fromDemo = from(seesDemo(client(SERVICE, "5a6b7c8d9e0f1a2b")), DEMO);
        MainActivity main = open(MainActivity.class, new Intent());
        // The help desk conversation is at position 1 of the Service tab, and tapping it starts a
        // chat Intent addressed to SERVICE.
        serviceTab(main).performItemClick(null, 1, 1);
        Intent intent = nextStarted(main);
        assertEquals(SERVICE, intent.getStringExtra("toUserID"));
        // The history is stored after the Intent is read but before the chat screen is built, so
        // the screen loads all 200 rows.
        history(db, SERVICE);

        ChatActivity chat = open(ChatActivity.class, intent);
        // The send button gets its listener only once the chat screen has finished setting up.
        waitFor(() -> chat.findViewById(R.id.emotion_send).hasOnClickListeners());
        EditText text = chat.findViewById(R.id.edit_text);
        text.setText("where is my booking?");
        // An emotion goes in at the caret, after the typed text.
        text.setSelection(text.length());
        // The emotion button shows the emotion grid; the first emotion is clicked after idling, so
        // the grid is shown.
        chat.findViewById(R.id.emotion_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView emotions = chat.findViewById(R.id.emotion_grid);
        emotions.performItemClick(null, 0, 0);
        ListView list = chat.findViewById(R.id.chat_list);
        // Scrolls to the top before sending, so the check below shows that the send moves the list
        // back down.
        scrollUp(list);
        chat.findViewById(R.id.emotion_send).performClick();
        // The sent text is the typed text with the first emotion's text appended, because the
        // caret was at the end.
        assertEquals("where is my booking?" + emotions.getAdapter().getItem(0), next(fromDemo).data);
        // The list goes to the message sent, however long the conversation.
        shadowOf(Looper.getMainLooper()).idle();
        // The 200 history rows take positions 0 to 199, and the sent message is at 200, so the
        // last visible position must be 200.
        assertEquals(200, list.getLastVisiblePosition());
    }

    /** J44 rule: without the chat connection a message is neither sent nor kept as sent. */
    @Test
    public void withoutTheChatConnectionAMessageIsNotKept() {
        DBManager db = startChat("demo");
        // The app's session is logged out after the login, so the chat screen opens without a
        // connection.
        XmppConfig.logOut(RuntimeEnvironment.getApplication());
        ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("toUserID", LILY).putExtra("toUserName", "Lily")
                .putExtra("roomId", "").putExtra("isGroup", false).putExtra("sign", ""));
        waitFor(() -> chat.findViewById(R.id.emotion_send).hasOnClickListeners());
        ((EditText) chat.findViewById(R.id.edit_text)).setText("are you there?");
        chat.findViewById(R.id.emotion_send).performClick();
        // The send is refused with the connection toast.
        assertEquals(chat.getString(R.string.connect_msg), ShadowToast.getTextOfLatestToast());
        // The refused text must not be stored as a message to LILY.
        assertTrue(db.getChatMsgById(DEMO, LILY, false).stream().noneMatch(m -> "are you there?".equals(m.getChatMessage().data)));
    }

    @Test
    public void serverHistoryShowsTheMessagesSentThroughTheXmppServer() throws Exception {
        DBManager db = startChat("demo");
        String text = "history " + System.nanoTime();
        say(seesDemo(lily()), text);
        // Waits until the message is stored locally, so the server has handled it before its
        // history is queried.
        waitFor(() -> !db.getChatMsgById(DEMO, LILY, false).isEmpty());

        // isGroup is passed as the string "false" here, not as a boolean.
        ChatFriendDetailActivity profile = open(ChatFriendDetailActivity.class,
                new Intent().putExtra("userId", LILY).putExtra("isGroup", "false"));
        AppTestSupport.tap(profile.findViewById(R.id.chatMsg));
        ChatMsgHistoryNearRecordsActivity history = open(ChatMsgHistoryNearRecordsActivity.class, nextStarted(profile));
        ListView list = history.findViewById(R.id.chat_msg_list);
        waitFor(() -> list.getAdapter() != null);
        // The first row of the server history is the newest message: the text just sent, from
        // LILY.
        ChatSearchNearRecords newest = (ChatSearchNearRecords) list.getAdapter().getItem(0);
        assertEquals(text, newest.MessageData);
        assertEquals(LILY, newest.SendUserId);
        // The history must hold more than four rows, so it holds more than the one message sent by
        // this test.
        assertTrue(list.getCount() > 4);
    }

    @Test
    public void customerServiceChatFromARateSendsItsCardFirst() throws Exception {
        DBManager db = startChat("demo");
        PacketCollector fromDemo = from(seesDemo(lily()), DEMO);
        // The rate of-001 has LILY as its customer service, as the Intent checked below shows.
        OceanDetailActivity detail = followedRate("of-001");
        detail.findViewById(R.id.im).performClick();
        Intent intent = nextStarted(detail);
        // The Intent itself is the failure message, so a wrong recipient shows everything the
        // Intent carried.
        assertEquals(intent.toString(), LILY, intent.getStringExtra("toUserID"));

        // The history is stored before the chat screen opens, so it loads the 200 earlier rows.
        history(db, LILY);
        IMChatActivity chat = open(IMChatActivity.class, intent);
        ChatMessage card = next(fromDemo);
        // Opening the chat first sends the rate's card, message type 11, with the carrier's short
        // name in its data.
        assertEquals(11, card.type);
        assertEquals("COSCO", ((JSONObject) JSON.toJSON(card.data)).getString("sortName"));
        ListView list = chat.findViewById(R.id.chat_list);
        scrollUp(list);
        say(clients.get(0), "20GP is 800 USD");
        // 200 history rows, the card and the reply make 202 rows.
        waitFor(() -> list.getCount() == 202);
        // The list goes to the reply, however long the conversation.
        shadowOf(Looper.getMainLooper()).idle();
        // With 202 rows the last position is 201, so the list must have moved down from the top to
        // the reply.
        assertEquals(201, list.getLastVisiblePosition());

        // A rate of demo's own company: its customer service is demo himself.
        followedRate("of-004").findViewById(R.id.im).performClick();
        TextView[] message = new TextView[1];
        // Polls until a dialog exists and has a message view, keeping that view in a one-element
        // array for the lambda.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && (message[0] = ShadowDialog.getLatestDialog().findViewById(android.R.id.message)) != null);
        assertEquals(chat.getString(R.string.customer_online), message[0].getText().toString());
    }

    @Test
    public void pushedNoticeOpensTheAppAndIsListed() {
        DBManager db = startChat("demo");
        // Waits until the push account has been stored as a contact, so the notice screen can
        // resolve its sender.
        waitFor(() -> db.getChatUserById(PUSH).getChatUserId() != null);
        Application app = RuntimeEnvironment.getApplication();
        // Build.MANUFACTURER is a static field, so it is saved here and restored in the finally
        // block so that later tests see the real value.
        String maker = Build.MANUFACTURER;
        // A manufacturer value is set so that the receiver takes the path where the link and the
        // notice Id come in the extras map.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        try {
            MobPushNotifyMessage pushed = new MobPushNotifyMessage();
            pushed.setExtrasMap(new HashMap<>(java.util.Map.of("mobpush_link_k", "notice", "Id", "notice-002")));
            new OPPOPushRecevier().onNotifyMessageOpenedReceive(app, pushed);
            // Opening the notification launches SplashActivity, which then forwards to the notice
            // screen.
            Intent launch = shadowOf(app).getNextStartedActivity();
            assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
            PushMsgActivity notice = open(PushMsgActivity.class, nextStarted(open(SplashActivity.class, launch)));
            ListView list = notice.findViewById(R.id.listView);
            waitFor(() -> list.getAdapter() != null);
            // The first row must hold the text of the notice with the Id notice-002.
            assertEquals("本周六 02:00-04:00 系统维护，期间暂停订舱。", ((ChatMsg) list.getAdapter().getItem(0)).getChatMessage().data);
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
        }
        // Other makers: the push SDK's message comes in the "msg" extra.
        MobPushNotifyMessage message = new MobPushNotifyMessage();
        message.setExtrasMap(new HashMap<>(java.util.Map.of("Id", "notice-002")));
        // On the other path the notice screen reads the whole MobPushNotifyMessage from the "msg"
        // extra and finds the notice by its Id.
        ListView read = open(PushMsgActivity.class, new Intent().putExtra("msg", message)).findViewById(R.id.listView);
        waitFor(() -> read.getAdapter() != null);
        assertEquals("本周六 02:00-04:00 系统维护，期间暂停订舱。", ((ChatMsg) read.getAdapter().getItem(0)).getChatMessage().data);

        // The test notification screen.
        open(CeshiActivity.class, new Intent()).findViewById(R.id.send_notice).performClick();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The test notification is posted with id 1 and a fixed title.
        assertEquals("测试标题1", shadowOf(shadowOf(nm).getNotification(1)).getContentTitle().toString());
    }

    @Test
    public void usageRecordsAreSentInTheBackground() throws Exception {
        // The session runs as lily here, so the platform's customer service is not among this
        // user's friends.
        startChat("lily");
        // With CALL_PHONE granted, the phone button starts the ACTION_CALL directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // A handle to the server on port 8086, used to read the usage records that the app sent to
        // it.
        StandInServer server = StandInServer.start(8086);
        OceanDetailActivity detail = followedRate("of-002");
        detail.findViewById(R.id.phone_ocean).performClick();
        assertEquals(Intent.ACTION_CALL, nextStarted(detail).getAction());
        // The phone action is recorded with userAction "Phone" and the rate's id as param_value;
        // it is sent in the background, so it is polled.
        waitFor(() -> server.usageRecords().stream().anyMatch(r -> "Phone".equals(r.getString("userAction"))
                && "of-002".equals(r.getString("param_value"))));

        // The platform's customer service is no friend of lily's: asking to follow is logged too.
        detail.findViewById(R.id.im).performClick();
        IMChatActivity chat = open(IMChatActivity.class, nextStarted(detail));
        // The add-friend button appears only after the chat screen has checked the friendship.
        waitFor(() -> chat.findViewById(R.id.to_add_friend).getVisibility() == View.VISIBLE);
        AppTestSupport.tap(chat.findViewById(R.id.to_add_friend));
        assertEquals(chat.getString(R.string.is_sended), ShadowToast.getTextOfLatestToast());
        // The follow request is recorded with OperationType 101 and the customer service account
        // as its object.
        waitFor(() -> server.usageRecords().stream().anyMatch(r -> "101".equals(r.getString("OperationType"))
                && SERVICE.equals(r.getString("OperationObject"))));
    }
}
