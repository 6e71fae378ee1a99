/*
 * Holds one lazily built Smack TCP connection for the app's chat, and wraps the XMPP actions the
 * rest of the app performs through it. getInstance builds and wires the connection on its first
 * call, and every other static method gets the connection through it, so any of them can trigger
 * that first build. Nothing here connects or logs in, so presence, roster and room calls only
 * succeed once the connection has been opened and authenticated elsewhere. initHistory moves
 * offline messages into the local database and then announces availability, and it runs again
 * after each automatic reconnection. logOut drops the singleton so the next getInstance builds a
 * fresh one.
 */
package cn.veltelio.shipping.config;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.veltelio.shipping.Service.ChatService;
import cn.veltelio.shipping.domain.ChatMessage;
import cn.veltelio.shipping.domain.ChatMsg;
import cn.veltelio.shipping.domain.ChatUser;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.utils.DBManager;
import cn.veltelio.shipping.utils.Util;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.packet.MUCInitialPresence;
import org.jivesoftware.smackx.offline.OfflineMessageManager;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;

public class XmppConfig extends XMPPTCPConnection {
    /**
     * Used as the XMPP service name of the connection, and through getServiceName as the domain
     * part of every user and room JID built below. It is public and mutable, but a change only
     * affects connections built after it.
     */
    public static String SERVER_NAME = "xmpp.server.example";
    /**
     * The shared connection. It is null before the first getInstance call and again after logOut.
     */
    private static XmppConfig connection = null;
    /**
     * Replaced with a new DBManager on every initHistory call.
     */
    private static DBManager dbManager;
    private static String format = "yyyy-MM-dd HH:mm:ss";
    /**
     * Shared formatter built from format. initGroupChat uses it to parse the history start time.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat(format);

    public XmppConfig(XMPPTCPConnectionConfiguration config) {
        super(config);
    }

    /**
     * Synchronized so that concurrent first calls build only one connection. The listener below
     * captures mContext, so the context from the building call is the one initHistory uses on
     * every later reconnection.
     */
    public synchronized static XmppConfig getInstance(final Context mContext) {
        if (connection == null) {
            XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();
            // Connect timeout in milliseconds, 10 × 1000 = 10,000 ms.
            builder.setConnectTimeout(1000 * 10);
            builder.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
            builder.setResource("Android");
            // Login sends no initial presence. Availability is announced by initHistory, after
            // offline messages have been fetched.
            builder.setSendPresence(false);

            builder.setServiceName(SERVER_NAME);
            // The host comes from Util.getServiceHost and can differ from the service name. Only
            // the service name goes into JIDs.
            String server = Util.getServiceHost(mContext);
            builder.setHost(server);
            builder.setPort(7073);
            builder.setCompressionEnabled(false);
            builder.setDebuggerEnabled(false);
            connection = new XmppConfig(builder.build());

            // Stanza replies get 10 seconds on this one host and 20 seconds on any other.
            if (server.equalsIgnoreCase("im.server.example")) {
                connection.setPacketReplyTimeout(10 * 1000);
            } else {
                connection.setPacketReplyTimeout(20 * 1000);
            }

            Roster roster = Roster.getInstanceFor(connection);
            // Manual mode stops incoming subscription requests from being accepted automatically.
            // They are answered explicitly through sendSubscribed or sendUnsubscribed.
            roster.setSubscriptionMode(Roster.SubscriptionMode.manual);
            ReconnectionManager reconnectionManager = ReconnectionManager.getInstanceFor(connection);
            // Automatic reconnection retries after a fixed 5 second delay rather than a growing
            // one.
            reconnectionManager.setFixedDelay(5);
            reconnectionManager.enableAutomaticReconnection();
            // The default interval is set before PingManager.getInstanceFor, so the manager
            // created for this connection starts with a 30 second interval.
            PingManager.setDefaultPingInterval(30);
            PingManager pingManager = PingManager.getInstanceFor(connection);
            pingManager.registerPingFailedListener(new PingFailedListener() {
                @Override
                public void pingFailed() {
                    // A failed ping is only logged. Recovery is left to the reconnection manager.
                    Log.e("pingFailed", "pingFailed");
                }
            });
            connection.addConnectionListener(new ConnectionListener() {
                @Override
                public void connected(XMPPConnection xmppConnection) {
                    Log.e("connected", "connected");
                }

                @Override
                public void authenticated(XMPPConnection xmppConnection, boolean b) {
                    Log.e("authenticated", "authenticated");
                }

                @Override
                public void connectionClosed() {
                    Log.e("connectionClosed", "connectionClosed");
                }

                @Override
                public void connectionClosedOnError(Exception e) {
                    Log.e("connectionClosedOnError", e.toString());
                }

                @Override
                public void reconnectionSuccessful() {
                    Log.e("reconnectionSuccessful", "reconnectionSuccessful");
                    // Presence is never sent automatically, so after a reconnect initHistory must
                    // run again to fetch queued offline messages and send available presence.
                    if (connection.isAuthenticated()) {
                        initHistory(mContext);
                    }
                }

                @Override
                public void reconnectingIn(int i) {
                    Log.e("reconnectingIn", "reconnectingIn");
                }

                @Override
                public void reconnectionFailed(Exception e) {
                    Log.e("reconnectionFailed", e.getMessage().toString());
                }
            });
        }
        return connection;
    }

    public static boolean createRoom(String roomName, String roomTitle, String roomJid, Context context) {
        boolean isSucess = true;
        XMPPConnection connection = getInstance(context);
        MultiUserChatManager multiUserChatManager = MultiUserChatManager.getInstanceFor(connection);
        // Reads the service name from the static connection, which is the same object getInstance
        // just returned.
        MultiUserChat multiUserChat = multiUserChatManager.getMultiUserChat(roomName + "@conference." + XmppConfig.connection.getServiceName());
        try {
            // Creates the room and joins it as owner, using roomName as the creator's nickname.
            multiUserChat.create(roomName);
            Form form = multiUserChat.getConfigurationForm();
            Form submitForm = form.createAnswerForm();
            // First gives every visible field with a variable its default answer, so fields not
            // set below keep the server's defaults.
            for (FormField field : form.getFields()) {
                if (!FormField.Type.hidden.equals(field.getType()) && field.getVariable() != null) {
                    submitForm.setDefaultAnswer(field.getVariable());
                }
            }
            // These answers override the defaults: the room is persistent and public, titled
            // roomTitle, allows invites and needs no password.
            submitForm.setAnswer("muc#roomconfig_persistentroom", true);
            submitForm.setAnswer("muc#roomconfig_publicroom", true);
            submitForm.setAnswer("muc#roomconfig_roomname", roomTitle);
            submitForm.setAnswer("muc#roomconfig_allowinvites", true);
            submitForm.setAnswer("muc#roomconfig_passwordprotectedroom", false);
            multiUserChat.sendConfigurationForm(submitForm);
        } catch (Exception e) {
            isSucess = false;
        }
        return isSucess;
    }

    /**
     * Only looks up the MultiUserChat handle for roomName@conference.<service name>. No stanza is
     * sent here.
     */
    public static MultiUserChat joinMultiUserChat(String roomName, Context context) {
        XMPPConnection connection = getInstance(context);
        MultiUserChatManager multiUserChatManager = MultiUserChatManager.getInstanceFor(connection);
        MultiUserChat multiUserChat = multiUserChatManager.getMultiUserChat(roomName + "@conference." + XmppConfig.connection.getServiceName());
        return multiUserChat;
    }

    /**
     * Sends a subscribed presence to jid, accepting that contact's subscription request. Failures,
     * such as sending while disconnected, are only logged, so the caller gets no signal.
     */
    public static void sendSubscribed(String jid, Context context) {
        XMPPConnection connection = null;
        try {
            Presence presence = new Presence(Presence.Type.subscribed);
            presence.setTo(jid);
            connection = getInstance(context);
            connection.sendStanza(presence);
        } catch (Exception e) {
            Log.e("sendSubscribed", e.toString());
        }
    }

    /**
     * Sends an unsubscribed presence, refusing or revoking the subscription of jid. Errors are
     * only logged.
     */
    public static void sendUnsubscribed(String jid, Context context) {
        XMPPConnection connection = null;
        try {
            Presence presence = new Presence(Presence.Type.unsubscribed);
            presence.setTo(jid);
            connection = getInstance(context);
            connection.sendStanza(presence);
        } catch (Exception e) {
            Log.e("unsubscribed", e.toString());
        }
    }

    /**
     * Asks jid for permission to see its presence. Errors are only logged.
     */
    public static void sendSubscribe(String jid, Context context) {
        XMPPConnection connection = null;
        try {
            Presence presence = new Presence(Presence.Type.subscribe);
            presence.setTo(jid);
            connection = getInstance(context);
            connection.sendStanza(presence);
        } catch (Exception e) {
            Log.e("subscribe", e.toString());
        }
    }

    /**
     * Removes the roster entry for userId@<service name>. Any exception is logged and turns the
     * result into false.
     */
    public static boolean deleteUser(ChatUser user, Context context) {
        boolean isSucess = true;
        try {
            Roster roster = Roster.getInstanceFor(getInstance(context));
            RosterEntry entry = roster.getEntry(user.getUserId() + "@" + XmppConfig.connection.getServiceName());
            roster.removeEntry(entry);
        } catch (Exception e) {
            isSucess = false;
            Log.e("deleteUser", e.toString());
        }
        return isSucess;
    }

    /**
     * Adds userId@<service name> to the roster with nickName and no groups. Only the four listed
     * Smack exceptions become false; any other exception reaches the caller.
     */
    public static boolean createUser(ChatUser user, String nickName, Context context) {
        Roster roster = Roster.getInstanceFor(getInstance(context));
        boolean isSucess = true;
        try {
            roster.createEntry(user.getUserId() + "@" + XmppConfig.connection.getServiceName(), nickName, null);
        } catch (SmackException.NotLoggedInException | SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException e) {
            Log.e("createUser", "e: " + e.toString());
            isSucess = false;
        }
        return isSucess;
    }

    public static void initHistory(Context context) {
        try {
            dbManager = new DBManager(context);
            if (getInstance(context) == null) return;
            OfflineMessageManager offlineMessageManager = new OfflineMessageManager(getInstance(context));
            // Fetches all offline messages the server holds for this account.
            List<Message> offLineMsg = offlineMessageManager.getMessages();
            String userId = AppPrefs.get(context).getChatLogn().UserId;
            for (Message tempMessage : offLineMsg) {
                // Each body is parsed as JSON. A body fastjson cannot parse throws, which ends the
                // whole method before messages are deleted or presence is sent.
                ChatMessage chatMessage = JSON.parseObject(tempMessage.getBody(), ChatMessage.class);
                // Messages that parse to null or have type 12 are not stored, but they are still
                // deleted from the server below.
                if (chatMessage != null && chatMessage.type != 12) {
                    // The sender id is the part of the from JID before '@'. For example,
                    // "1001@svc/Android" gives "1001". The record is stored with direction "IN".
                    ChatMsg chatMsg = new ChatMsg(userId, tempMessage.getFrom().split("@")[0], "IN", "", chatMessage.sendtime, chatMessage, "");
                    dbManager.addChatHistroyData(chatMsg, tempMessage.getBody());
                    dbManager.addChatMessageCountData("", tempMessage.getFrom().split("@")[0]);
                }
            }
            // Deleting only after every message has been stored keeps the server from delivering
            // them again, while anything not yet stored is still on the server if an earlier step
            // failed.
            offlineMessageManager.deleteMessages();
            // Available presence with priority 5 goes out only now, because the builder turned off
            // presence on login.
            Presence presence2 = new Presence(Presence.Type.available);
            presence2.setPriority(5);
            getInstance(context).sendStanza(presence2);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("initHistory", e.toString());
        }
    }

    public static void logOut(Context mContext) {
        try {
            if (connection != null) {
                // Reconnection is switched off before disconnecting, so the manager does not bring
                // the old connection back.
                ReconnectionManager.getInstanceFor(connection).disableAutomaticReconnection();
            }
            // When connection was already null, this getInstance call builds a new, unconnected
            // instance, so nothing is disconnected and that instance is cleared on the next line.
            if (getInstance(mContext) != null && getInstance(mContext).isConnected()) {
                getInstance(mContext).disconnect();
            }
            // Clearing the field makes the next getInstance build a new connection with the
            // current host and fresh listeners.
            connection = null;
            // Stops and then starts ChatService again, so it runs against the new state.
            mContext.stopService(new Intent(mContext, ChatService.class));
            mContext.startService(new Intent(mContext, ChatService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends available presence to the room with a MUC extension asking for history since the
     * user's last logoff. Any failure, including a parse error, is only logged, and the presence
     * is then not sent.
     */
    public static void initGroupChat(String roomJid, Context context) {
        XMPPConnection connection = null;
        try {
            Presence presence = new Presence(Presence.Type.available);
            presence.setTo(roomJid);
            String lastOffTime = AppPrefs.get(context).getChatLogn().LastLogoffTime;
            MUCInitialPresence.History history = new MUCInitialPresence.History();
            MUCInitialPresence mucInitialPresence = new MUCInitialPresence();
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // LastLogoffTime must match yyyy-MM-dd'T'HH:mm:ss; otherwise parse throws and nothing
            // is sent.
            Date time = sdf2.parse(lastOffTime);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The time is formatted with a space separator and parsed back with sdf. That round
            // trip yields the same moment at one-second precision.
            String sinceTime = simpleDateFormat.format(time);
            history.setSince(sdf.parse(sinceTime));
            if (history != null) {
                mucInitialPresence.setHistory(history);
            }
            presence.addExtension(mucInitialPresence);
            connection = XmppConfig.getInstance(context);
            connection.sendStanza(presence);
        } catch (Exception e) {
            Log.e("joinGroupChat", e.toString());
        }
    }
}
