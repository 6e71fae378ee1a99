/*
 * Runs as a sticky Android service that signs in to an XMPP server with the stored chat login,
 * listens for chat messages and subscription presences, and copies contact, company and room lists
 * from HTTP endpoints into the local database through DBManager. onStartCommand starts a login
 * thread; once connected, processPacket registers the listeners and handlerLogin loads and joins
 * group rooms, while createThreadPool posts four messages whose handlers fetch friends and
 * companies on the main thread. Each incoming message flows through setMessagePacket,
 * sendNotification, setChatMessage, then groupChat or personalChat, chatMessageCount and setBadge.
 * These steps pass data through shared fields (message, title, dateTime, fromId, roomId,
 * sendUserId), so they must run in that order, one message at a time. A repeating task clears the
 * open-chat preference while the screen is off.
 */
package cn.veltelio.shipping.Service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.activity.PushMsgActivity;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.config.XmppConfig;
import cn.veltelio.shipping.domain.ChatAttendance;
import cn.veltelio.shipping.domain.ChatCompany;
import cn.veltelio.shipping.domain.ChatFriend;
import cn.veltelio.shipping.domain.ChatGroup;
import cn.veltelio.shipping.domain.ChatLogin;
import cn.veltelio.shipping.domain.ChatMessage;
import cn.veltelio.shipping.domain.ChatMsg;
import cn.veltelio.shipping.domain.ChatPage;
import cn.veltelio.shipping.domain.ChatPageDetaill;
import cn.veltelio.shipping.domain.ChatUser;
import cn.veltelio.shipping.domain.http.HttpResponseChat;
import cn.veltelio.shipping.domain.http.response.ChatAttendanceResponse;
import cn.veltelio.shipping.domain.http.response.ChatCompanyResponse;
import cn.veltelio.shipping.domain.http.response.ChatFriendResponse;
import cn.veltelio.shipping.domain.http.response.ChatGroupResponse;
import cn.veltelio.shipping.domain.http.response.ChatUserResponse;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.rxAsyncTask.ChatCommonList;
import cn.veltelio.shipping.utils.ConstantUtil;
import cn.veltelio.shipping.utils.DBManager;
import cn.veltelio.shipping.utils.NotificationUtils;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PresenceTypeFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterLoadedListener;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Not bindable (onBind returns null), so components only start it; every start repeats the login
 * attempt, the data sync and the screen polling.
 */
public class ChatService extends Service {
	/**
	 * Holds the message being processed; setChatMessage, groupChat, personalChat and subTypeFive
	 * read its raw body instead of receiving it as a parameter.
	 */
	private org.jivesoftware.smack.packet.Message message;
	private Context mContext;
    private StanzaListener packetMessageListener;
	private StanzaListener packetUnsubscribeListener;
	private StanzaListener packetUnsubscribedListener;
	private StanzaListener packetSubscribedListener;
	/**
	 * Response arrays are overwritten by whichever HTTP callback finishes last; each callback
	 * reads its own copy right after assigning it.
	 */
	private ChatFriend[] users;
	private ChatGroup[] Rooms;
	private ChatCompany[] companies;
	private MultiUserChat muc;
	private String userId;
	/**
	 * The pattern yields a 24-hour year-month-day hour:minute:second text, used as the timestamp
	 * for stored history and system-info rows.
	 */
	private String format = "yyyy-MM-dd HH:mm:ss";
	private SimpleDateFormat sdf = new SimpleDateFormat(format);
	/**
	 * Refreshed when a message or attendance event arrives; initAttendanceFailedFollowApply reuses
	 * whatever time it last held.
	 */
	private Date dateTime = new Date();
	/**
	 * Part of the last sender JID before "@": a user id for personal messages, the room name for
	 * group messages.
	 */
	private String fromId = "";
	private int count;
	/**
	 * Static, and replaced on every onStartCommand and every initData call, so all instances and
	 * callbacks share the newest DBManager.
	 */
	private static DBManager dbManager;
	/**
	 * Notification text picked by setChatMessage and read afterwards by groupChat or personalChat
	 * for the same message.
	 */
	private String title = "";
	/**
	 * roomId and sendUserId together form the conversation key given to addChatMessageCountData: a
	 * group message sets roomId and clears sendUserId, while a personal one does the reverse.
	 */
	private String roomId = "";
	private String sendUserId = "";
	private ChatPageDetaill pd;
	/**
	 * Friends with Sub "3" from the last friend fetch; the roster listener in getFriendList reads
	 * it to copy roster names into memo names, and it stays null until that fetch succeeds.
	 */
	private List<ChatUser> chatUserNickList;

	private Handler handler = new Handler();

	/**
	 * While the screen is off, the open-chat preference is cleared, so groupChat, personalChat and
	 * chatMessageCount stop treating any conversation as open and will notify and count again.
	 */
	private Runnable task = new Runnable() {
		public void run() {
			PowerManager mPowerManager = (PowerManager)  getSystemService(Context.POWER_SERVICE);
			boolean screenOn = mPowerManager.isScreenOn();
			if (!screenOn) {
				AppPrefs.get(ChatService.this).setChatIsOpen("");
			}
			// Reschedules itself every 3000 ms until onDestroy removes the callback.
			handler.postDelayed(this, 3000);
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handlerLogin = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// joinGroupChat runs once the rooms are stored (initFollowGroupData)
			initFollowGroupData("");
			initAttendanceFailedFollowApply();
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handlerinitUnFollowFriendData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<ChatUser> chatUser = dbManager
					.getChatUserBySign("N");
			if (chatUser == null || chatUser.size() <= 0) {
				initUnFollowFriendData();
			}
		}
	};


	@SuppressLint("HandlerLeak")
	private Handler handlerinitUnFollowCompanyData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<ChatCompany> con = dbManager
					.getChatCompanyByIsFollow("N");
			if (con == null || con.size() <= 0) {
				initUnFollowCompanyData();
			}
		}
	};


	@SuppressLint("HandlerLeak")
	private Handler handlerinitFollowCompany = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			initFollowCompany();
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handlerAttendance = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String[] attendanceData = (String[]) msg.obj;
			if (attendanceData.length > 0) {
				dateTime = new Date();
				// Example: "bob@server/res" splits into "bob" and "server/res", so to[0] is the
				// bare user id used for lookups.
				String[] to = attendanceData[0].split("@");
				ChatUser u = dbManager.getChatUserById(to[0]);
				NotificationUtils notification = new NotificationUtils(
						ChatService.this);
				String showName = Util.getInstance().setShowName(
						u.getEnName(), u.getName(), ChatService.this);
				showName = showName + ":";
				// Uses -1 as the notification id, so system notifications do not share ids with
				// chat notifications, which use the chat user id.
				notification.sendNotification("System info",
						showName
								+ ConstantUtil.getInstance().setSystemInfo(
										attendanceData[1], ChatService.this),
						-1);
				// The event is also stored as a system-info row and counted as unread under the
				// systemGUID conversation key for that user.
				dbManager
						.addChatSystemInfo(
								AppPrefs.get(ChatService.this).getChatLogn().UserId,
								to[0],
								"",
								sdf.format(dateTime),
								attendanceData[1]);
				dbManager.addChatMessageCountData(
						ChatService.this.getString(R.string.systemGUID),
						to[0]);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handlerInitFollowFriendData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			initFollowFriendData();
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handlerUserByUserId = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String fromId = msg.obj.toString();
			ChatUser cu = dbManager.getChatUserById(fromId);
			if (cu == null) {
				getUserByUserId(fromId);
			}
		}
	};


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		dbManager = new DBManager(this);
		// userId stays null when no chat login is stored. loginXmpp below then returns without
		// connecting.
		if(AppPrefs.get(this).getChatLogn()!=null){
			userId  = AppPrefs.get(this).getChatLogn().UserId;
		}
		mContext = this;
		loginXmpp();
		createThreadPool();
		handler.post(task);
		return START_STICKY;
	}

	/**
	 * Two pool threads each run a runnable that only posts what=1 to a main-thread handler, so the
	 * real work runs on the main thread. The Thread objects are used only as Runnables and are
	 * never started. Their handling order can vary because two threads post concurrently.
	 */
	private void createThreadPool() {
		ExecutorService exec = Executors.newFixedThreadPool(2);

		Thread followFriendThread = new Thread(new Runnable() {
			@Override
			public void run() {
				String what = "1";
				// Integer.parseInt("1") yields what=1; the receiving handlers do not inspect what.
				handlerInitFollowFriendData.sendEmptyMessage(Integer
						.parseInt(what));
			}
		});
		Thread unFollowCompanyThread = new Thread(new Runnable() {
			@Override
			public void run() {
				String what = "1";
				handlerinitUnFollowCompanyData.sendEmptyMessage(Integer
						.parseInt(what));
			}
		});
		Thread followCompanyThread = new Thread(new Runnable() {
			@Override
			public void run() {
				String what = "1";
				handlerinitFollowCompany.sendEmptyMessage(Integer.parseInt(what));
			}
		});
		Thread unFollowFriendThread = new Thread(new Runnable() {
			@Override
			public void run() {
				String what = "1";
				handlerinitUnFollowFriendData.sendEmptyMessage(Integer.parseInt(what));
			}
		});
		exec.execute(followFriendThread);
		exec.execute(unFollowCompanyThread);
		exec.execute(followCompanyThread);
		exec.execute(unFollowFriendThread);
		// shutdown lets the four queued tasks finish and then releases the pool threads; no
		// further tasks are accepted.
		exec.shutdown();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(task);
		XmppConfig config = XmppConfig.getInstance(getApplicationContext());
		if (config != null && packetMessageListener != null) {
			config.removeAsyncStanzaListener(packetMessageListener);
			config.removeSyncStanzaListener(packetUnsubscribeListener);
			config.removeSyncStanzaListener(packetUnsubscribedListener);
			config.removeSyncStanzaListener(packetSubscribedListener);
		}
	}

	/**
	 * connect to openfire
	 */
	private void loginXmpp() {
		if (AppPrefs.get(ChatService.this).getChatLogn() == null) {
			return;
		}
		final String userStr = AppPrefs.get(ChatService.this).getChatLogn().UserId;
		final String passStr = AppPrefs.get(ChatService.this).getChatLogn().ClientPwd;
		final XmppConfig config = XmppConfig
				.getInstance(mContext);
		new Thread(new Runnable() {
			public void run() {
				try {
					// A logout from the Mine tab turns reconnection off on this connection.
					ReconnectionManager.getInstanceFor(config).enableAutomaticReconnection();
					// Connect and login are skipped when already done, so a repeated start reuses
					// the live session.
					if (!config.isConnected()) {
						config.connect();
					}
					if (!config.isAuthenticated()) {
						config.login(userStr, passStr);
					}
					// History loading and listener registration come before handlerLogin so that
					// messages arriving after rooms are joined are already handled.
					XmppConfig.initHistory(ChatService.this);
					processPacket();
					handlerLogin.sendEmptyMessage(1);

				} catch (XMPPException | SmackException | IOException e) {
					// On any connection or login failure the session is logged out; no listeners
					// are registered and handlerLogin is never signalled.
					XmppConfig.logOut(mContext);

					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 
	 * Monitoring push
	 * 
	 */

	private void processPacket() {
        // Each listener is created once and kept in a field so that the same instance can later be
        // removed, both here and in onDestroy.
        if(packetMessageListener==null){
            packetMessageListener = new StanzaListener() {
                public void processPacket(Stanza packet)
                        throws SmackException.NotConnectedException {
                    setMessagePacket(packet);
                }
            };
        }
		if(packetUnsubscribeListener==null){
			packetUnsubscribeListener = new StanzaListener() {
				public void processPacket(Stanza packet)
						throws SmackException.NotConnectedException {
					setUnsubscribePacket(packet);
				}
			};
		}
		if(packetUnsubscribedListener==null){
			packetUnsubscribedListener = new StanzaListener() {
				public void processPacket(Stanza packet)
						throws SmackException.NotConnectedException {
					setUnsubscribedPacket(packet);
				}
			};
		}
		if(packetSubscribedListener==null){
			packetSubscribedListener = new StanzaListener() {
				public void processPacket(Stanza packet)
						throws SmackException.NotConnectedException {

					setSubscribedPacket(packet);
				}
			};
		}
		// Remove-then-add on each login keeps repeated starts from registering duplicates.
		// Messages use an async listener (any thread), while the three presence filters use
		// synchronous listeners on the connection's processing thread.
		XmppConfig.getInstance(this).removeAsyncStanzaListener(packetMessageListener);
		XmppConfig.getInstance(this).addAsyncStanzaListener(packetMessageListener, StanzaTypeFilter.MESSAGE);
		XmppConfig.getInstance(this).removeSyncStanzaListener(packetUnsubscribeListener);
		XmppConfig.getInstance(this).addSyncStanzaListener(packetUnsubscribeListener, PresenceTypeFilter.UNSUBSCRIBE);
		XmppConfig.getInstance(this).removeSyncStanzaListener(packetUnsubscribedListener);
		XmppConfig.getInstance(this).addSyncStanzaListener(packetUnsubscribedListener, PresenceTypeFilter.UNSUBSCRIBED);
		XmppConfig.getInstance(this).removeSyncStanzaListener(packetSubscribedListener);
		XmppConfig.getInstance(this).addSyncStanzaListener(packetSubscribedListener, PresenceTypeFilter.SUBSCRIBED);

	}

	/**
	 * Join the chat room
	 */
	private void joinGroupChat() {
		// Joins each room stored with type "G", using the own user id as nickname. Example: room
		// "r1" and user "u7" give "r1@conference.<SERVER_NAME>/u7". One exception stops the loop,
		// so the remaining rooms are not joined.
		new Thread(new Runnable() {
			public void run() {
				try {
					List<ChatUser> listGroup = dbManager
							.getChatGroupById("G");
					String nikeName = AppPrefs.get(ChatService.this).getChatLogn().UserId;
					if (listGroup != null) {
						for (int i = 0; i < listGroup.size(); i++) {
							XmppConfig.initGroupChat(listGroup.get(i)
									.getUserId() + "@conference." + XmppConfig.SERVER_NAME + "/" + nikeName,
									mContext);
						}

					}
				} catch (Exception e) {

					Log.e("joinGroupChat",e.toString());
				}
			}
		}).start();
	}

	/**
	 * Message send
	 *
	 * @param message
	 * @param from
	 * @param fromType
	 */
	private void sendNotification(org.jivesoftware.smack.packet.Message message, String from, String fromType) {
		try {

			ChatMessage cm = JSON.parseObject(message.getBody(),
					ChatMessage.class);
			ChatMessage chatMsg = null;
			ChatMsg chatmsg = null;
			// toId is the own user id, compared with @-mention ids in groupChat, chatMessageCount
			// and setBadge.
			String toId = AppPrefs.get(ChatService.this).getChatLogn().UserId;
			if(cm.type==5){
				subTypeFive(cm);
			}else{
				ChatUser u =
						dbManager.getChatUserById(from);
				if (u.getChatUserId() != null) {
					chatMsg = setChatMessage(cm);
					// A non-blank fromType means a group message; fromType is the room nickname
					// after "/", and u is the room entry found by room name.
					if (StringUtils.isNotBlank(fromType)) {
						roomId = u.getUserId();
						sendUserId = "";
						// A nickname different from the own user id marks another member's
						// message. An equal nickname is the server echoing the own message; it is
						// stored as "OUT" only when the body has no source, and it triggers
						// neither notification nor profile lookup.
						if (!userId.equals(fromType)) {
							groupChat(fromType, cm, chatMsg, u, toId);
							Message msg = new Message();
							msg.obj = fromType;
							// Requests the member's profile if unknown so later notifications can
							// show a name.
							handlerUserByUserId.sendMessage(msg);
						} else {

							chatmsg = new ChatMsg(userId, fromType, "OUT", "",
									sdf.format(dateTime), chatMsg,
									u.getUserId());
							ChatMessage c = JSON.parseObject(message.getBody(),
									ChatMessage.class);
							if(StringUtils.isEmpty(c.source)){
								dbManager.addChatHistroyData(chatmsg,
										message.getBody());
							}

						}
					} else {
						personalChat(u, chatMsg);
						Message msg = new Message();
						msg.obj = from;
						handlerUserByUserId.sendMessage(msg);
					}

					// Runs after groupChat or personalChat, because those set the roomId and
					// sendUserId it counts under.
					chatMessageCount(fromType, cm, toId);

				} else {
					// An unknown sender whose id is 6 to 29 characters long is saved as a visitor
					// with an English and a Chinese display name, then handled as a personal chat.
					if (from.length() < 30 && from.length() > 5) {
						chatMsg = setChatMessage(cm);
						ChatUser chatUser = new ChatUser();
						chatUser.setUserId(from);
						chatUser.setEnName("Visitor(" + from + ")");
						chatUser.setName("游客(" + from + ")");
						dbManager.addChatUserData(chatUser, "P", "N");

						personalChat(dbManager.getChatUserById(from),
								chatMsg);

						chatMessageCount(fromType, cm, toId);
					} else if (StringUtils.isNotBlank(from) && from.equals(getResources().getString(R.string.push_id))) {
						chatMsg = setChatMessage(cm);
						PushMsgActivity.getUserByUserId(mContext,getResources().getString(R.string.push_id));
						personalChat(dbManager.getChatUserById(from),
								chatMsg);
						chatMessageCount(fromType, cm, toId);
					}
				}
			}

			// The badge refresh runs for every parsed message, including type 5 events and senders
			// matching no branch.
			setBadge(cm, toId);
		} catch (Exception e) {
			Log.e("sendNotification",e.toString());

		}

	}

	/**
	 * Group members
	 * @param roomId
	 */
	private void initData(final String roomId) {
		dbManager = new DBManager(this);
		ChatPageDetaill chatPageDetaill = new ChatPageDetaill();
		chatPageDetaill.groupJid = roomId;
		RxAsyncTask task = new ChatCommonList(JSON.toJSON(chatPageDetaill).toString(), APIConstant.CHATGROUPMEMBERS, this);
		task.execute(new RxAsyncTask.HttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				ChatUserResponse chatUserResponlist = JSON.parseObject(response,
						new TypeReference<ChatUserResponse>() {
						});
				if (chatUserResponlist.Success) {

					users = chatUserResponlist.Data;
					if (users.length > 0) {
						List<ChatUser> chatUserList = new ArrayList<ChatUser>();
						for (int i = 0; i < users.length; i++) {
							// chatUserList.get(i) is the entry just added, because items are
							// appended in the same order as users.
							chatUserList.add(new ChatUser(users[i], ChatService.this));
							dbManager.addChatUserData(chatUserList.get(i), "P",
									"G");
						}
					}
				}
			}

			@Override
			public void onFail(Throwable error) {
				Log.e("ChatService initData",error.toString());
			}
		});

	}

	/**
	 * The initialization of the follow the chat room,Join a new room
	 */
	private void initFollowGroupData(final String roomId) {
		ChatPageDetaill d = new ChatPageDetaill();
		ChatPage pg = new ChatPage();
		pg.page = 1;
		pg.rows = 2000;
		d.page = pg;
		RxAsyncTask task = new ChatCommonList(JSON.toJSON(d).toString(), APIConstant.CHATGETROOMS, this);
		task.execute(new RxAsyncTask.HttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				ChatGroupResponse responseCatGroup = JSON.parseObject(response, new TypeReference<ChatGroupResponse>() {
				});
				if (responseCatGroup.Success) {
					Rooms = responseCatGroup.Data.Rooms;
					if (Rooms.length > 0) {
						if (StringUtils.isNotBlank(roomId)) {
							for (int i = 0; i < Rooms.length; i++) {
								ChatUser cu = new ChatUser();
								cu.setName(Rooms[i].getNaturalName());
								cu.setUserId(Rooms[i].getName());
								if (Rooms[i].getName().equals(roomId)) {
									// Join the chat
									XmppConfig.initGroupChat(Rooms[i].getName()
											+ "@conference." + XmppConfig.SERVER_NAME + "/"
											+ AppPrefs.get(ChatService.this)
											.getChatLogn().UserId, ChatService.this);
									// Local storage
									dbManager.addChatUserData(cu, "G", "G");
									break;
								}
							}
						} else {
							for (int i = 0; i < Rooms.length; i++) {
								ChatUser cu = new ChatUser();
								cu.setName(Rooms[i].getNaturalName());
								cu.setUserId(Rooms[i].getName());
								dbManager.addChatUserData(cu, "G", "G");
							}
						}

					}
				}
				// !isNotBlank means the roomId is blank, which is the login-time bulk mode.
				if (!StringUtils.isNotBlank(roomId)) {
					joinGroupChat();
				}
			}

			@Override
			public void onFail(Throwable error) {
				Log.e("initFollowGroupData",error.toString());
				if (!StringUtils.isNotBlank(roomId)) {
					joinGroupChat();
				}
			}
		});


	}

	/**
	 * Attention to friends
	 */
	private void initFollowFriendData() {
		// Update memo names from the roster
		getFriendList();
		ChatPageDetaill d = new ChatPageDetaill();
		ChatPage pg = new ChatPage();
		pg.page = 1;
		pg.rows = 2000;
		d.page = pg;
		RxAsyncTask task = new ChatCommonList(JSON.toJSON(d).toString(), APIConstant.CHATFOLLWOUSERS, this);
		task.execute(new RxAsyncTask.HttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				ChatFriendResponse responseCatFriend = JSON.parseObject(response,
						new TypeReference<ChatFriendResponse>() {
						});
				if (responseCatFriend.Success) {
					users = responseCatFriend.Data.Users;
					if (users.length > 0) {
						List<ChatUser> chatUserLists = new ArrayList<ChatUser>();
						chatUserNickList = new ArrayList<ChatUser>();

						for (int i = 0; i < users.length; i++) {
							// Keep the locally stored state of each friend
                                if (users[i].Sub.equals("3")) {
                                    ChatUser chatUserDB = dbManager.getChatUserById(users[i].UserId);
                                    users[i].sign = chatUserDB.getSign();
                                    users[i].MemoName = chatUserDB.getMemoName();
                                    users[i].BlacklistState = chatUserDB.getBlacklistState();
                                    users[i].NotificationState = chatUserDB.getNotificationState();
                                    chatUserLists.add(new ChatUser(users[i], ChatService.this));
                                    chatUserNickList.add(new ChatUser(users[i], ChatService.this));
                                }
						}
						// Saved in one batch as "P" with sign "F".
						dbManager.addBatchChatUserData(chatUserLists, "P",
								"F");
					}
				}

			}

			// Failures are ignored without logging.
			@Override
			public void onFail(Throwable error) {

			}
		});


	}

	/**
	 * All the unfocused friends
	 */
	private void initUnFollowFriendData() {
		// Requests all users with type "1"; success is judged by isOkStatus rather than the
		// Success field that the other calls read.
		ChatPageDetaill chatPageDetaill = new ChatPageDetaill();
		chatPageDetaill.type = "1";
		RxAsyncTask task = new ChatCommonList(JSON.toJSON(chatPageDetaill).toString(), APIConstant.CHATALLUSERS, this);
		task.execute(new RxAsyncTask.HttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				ChatFriendResponse responseCatFriend = JSON.parseObject(response,
						new TypeReference<ChatFriendResponse>() {
						});
				if (responseCatFriend.isOkStatus()) {
					users = responseCatFriend.Data.Users;
					if (users.length > 0) {
						List<ChatUser> chatUserList = new ArrayList<ChatUser>();
						// Each user is signed "N" or "F" from IsFriends, but only non-friends are
						// added, so the batch holds "N" users only.
						for (int i = 0; i < users.length; i++) {
							// only users who are not friends are stored
							if (!users[i].IsFriends) {
								users[i].sign = "N";
							} else {
								users[i].sign = "F";
							}
							if (!users[i].IsFriends) {
								chatUserList.add(new ChatUser(users[i],
										ChatService.this));
							}
						}
						dbManager.addBatchChatUserData(chatUserList, "P",
								"N");
					}
				}

			}

			@Override
			public void onFail(Throwable error) {
				Log.e("initUnFollowFriendData",error.toString());
			}
		});

	}

	/**
	 * 所有未关注的公司
	 */
	private void initUnFollowCompanyData() {
		// Requests one page of up to 2000 companies not followed, marks each IsFollow "N" and
		// saves them in one batch.
		ChatPageDetaill d = new ChatPageDetaill();
		ChatPage pg = new ChatPage();
		pg.page = 1;
		pg.rows = 2000;
		d.page = pg;
		RxAsyncTask task = new ChatCommonList(JSON.toJSON(d).toString(), APIConstant.CHATUNCOMPANIES, this);
		task.execute(new RxAsyncTask.HttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				ChatCompanyResponse responseCatCompany = JSON.parseObject(
						response, new TypeReference<ChatCompanyResponse>() {
						});
				if (responseCatCompany.Success) {
					companies = responseCatCompany.Data.Companies;
					if (companies.length > 0) {
						List<ChatCompany> chatCompanyList = new ArrayList<ChatCompany>();
						for (int i = 0; i < companies.length; i++) {
							companies[i].setIsFollow("N");
							chatCompanyList.add(new ChatCompany(companies[i],
									ChatService.this));
						}
						dbManager.addBathCompanyData(chatCompanyList);
					}
				}

			}

			@Override
			public void onFail(Throwable error) {
				// Logs the companies array from the last completed company request, not the error.
				Log.e("initUnFollowCompanyData", JSON.toJSONString(companies));
			}
		});
	}

	/**
	 * 所有关注过的公司
	 */
	private void initFollowCompany() {
		// Same request shape as the non-followed list but against the followed-companies endpoint,
		// marking each IsFollow "Y".
		ChatPageDetaill d = new ChatPageDetaill();
		ChatPage pg = new ChatPage();
		pg.page = 1;
		pg.rows = 2000;
		d.page = pg;
		RxAsyncTask task = new ChatCommonList(JSON.toJSON(d).toString(), APIConstant.CHATFOLLOWCOMPANY, this);
		task.execute(new RxAsyncTask.HttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				ChatCompanyResponse responseCatCompany = JSON.parseObject(
						response, new TypeReference<ChatCompanyResponse>() {
						});
				if (responseCatCompany.Success) {
					companies = responseCatCompany.Data.Companies;
					if (companies.length > 0) {
						List<ChatCompany> chatCompanyList = new ArrayList<ChatCompany>();
						for (int i = 0; i < companies.length; i++) {
							companies[i].setIsFollow("Y");
							chatCompanyList.add(new ChatCompany(companies[i],
									ChatService.this));
						}
						dbManager.addBathCompanyData(chatCompanyList);
					}
				}
			}

			@Override
			public void onFail(Throwable error) {
				Log.e("initFollowCompany",error.toString());
			}
		});
	}

	/**
	 *  Focus is not adopted，Re focus on
	 */
	private void initAttendanceFailedFollowApply() {
		// Sends an empty body. For each entry with sub "1" it sends a subscribed presence to that
		// JID, moves the stored "N" user to "F", and records a "subscribed" system-info row. It
		// also raises the systemGUID unread count with an empty user key.
		RxAsyncTask task = new ChatCommonList("", APIConstant.CHATATTENDANCE, this);
		task.execute(new RxAsyncTask.HttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				ChatAttendanceResponse responseChatAttendance = JSON.parseObject(response, new TypeReference<ChatAttendanceResponse>() {
				});
					if (responseChatAttendance.Success) {
						ChatAttendance[] attendanceList = responseChatAttendance.Data;
						for (int i = 0; i < attendanceList.length; i++) {
							if (attendanceList[i].sub.equals("1")) {
								if (XmppConfig.getInstance(ChatService.this) != null) {
									XmppConfig.sendSubscribed(attendanceList[i].jid,
											ChatService.this);
									String[] to = attendanceList[i].jid
											.split("@");
									ChatUser cu = dbManager
											.getChatUserByIdForSign(to[0], "N");
									dbManager.addChatUserData(cu, "P", "F");
									dbManager.addChatSystemInfo(
											AppPrefs.get(ChatService.this).getChatLogn().UserId,
											to[0], "", sdf.format(dateTime),
											"subscribed");
									dbManager.addChatMessageCountData(ChatService.this.getString(R.string.systemGUID), "");
								}
							}
						}
					}
			}

			@Override
			public void onFail(Throwable error) {
				Log.e("AttendanceFollowApply", error.toString());
			}
		});

	}

	/**
	 * Delete the friend set the status of not to pay attention to each other
	 *
	 * @param packet
	 */
	private void setUnsubscribePacket(Stanza packet) {
		// Runs synchronously when a contact removes us: the stored friend signed "F" for that bare
		// user id is switched to "N".
		String[] msgValues = packet.getFrom().split("@");
		ChatUser cu = dbManager.getChatUserByIdForSign(msgValues[0],
				"F");
		cu.setSign("N");
		dbManager.updateChatUser(cu);
	}

	/**
	 *	Agree to your request to add a user is added to your friend list
	 * @param packet
	 */
	private void setSubscribedPacket(Stanza packet) {
		// Runs synchronously when a contact accepts: a subscribed presence is returned, the user
		// moves from "N" to "F", and the notification work is handed to handlerAttendance on the
		// main thread.
		Message msg = handlerAttendance.obtainMessage();
		String[] to = packet.getFrom().split("@");
		ChatUser u = dbManager.getChatUserByIdForSign(to[0], "N");
		// Accept the subscription in return
		XmppConfig.sendSubscribed(u.getUserId() + "@" + XmppConfig.SERVER_NAME,
				this);
		// Local storage
		dbManager.addChatUserData(u, "P", "F");
		// attention
		msg.obj = new String[] { packet.getFrom(), "subscribed" };
		handlerAttendance.sendMessage(msg);
	}

	/**
	 * Request to join the friend list was refused; ignored
	 *
	 * @param packet
	 */
	private void setUnsubscribedPacket(Stanza packet) {
	}

	/**
	 * Stores the message in a field that later helpers read for its body, so they must run within
	 * this call, one message at a time (the listener is async). fromId keeps its previous value
	 * when the sender JID does not split into exactly two parts at "@".
	 */
	private synchronized void setMessagePacket(Stanza packet) {
		message = (org.jivesoftware.smack.packet.Message) packet;
		dateTime = new Date();
		String[] to = packet.getFrom().split("@");
		String[] fromType = packet.getFrom().split("/");
		if (to.length == 2) {
			this.fromId = to[0];
		}

		// Only groupchat messages pass the nickname; other types pass "" so sendNotification takes
		// the personal path.
		if (message.getType().toString().equals("groupchat"))
			sendNotification(message, fromId, fromType[1]);
		else
			sendNotification(message, fromId, "");
	}

	/**
	 * Get a list of friends status
	 */
	private void getFriendList() {
		final XmppConfig connection = XmppConfig
				.getInstance(this);
		if (connection == null) {
			return;
		}

		final List<RosterEntry> entryList1 = new ArrayList<RosterEntry>();
		try {
            // get the contact list
			Roster.getInstanceFor(connection).addRosterLoadedListener(new RosterLoadedListener() {
				@Override
				public void onRosterLoaded(Roster roster) {
					Collection<RosterEntry> rosterEntry = roster.getEntries();
					for (RosterEntry rosterentry : rosterEntry) {
						// Keeps mutual ("both") contacts whose roster name is non-null and shorter
						// than 20 characters.
						if ("both".equals(rosterentry.getType().toString())) {
							if(rosterentry.getName()!=null&&rosterentry.getName().length()<20){
								entryList1.add(rosterentry);
							}
						}
					}
					// For each fetched friend, the first roster entry whose JID user part equals
					// the friend id gives the memo name, which is written to the database.
					if(chatUserNickList!=null&&chatUserNickList.size()>0&&entryList1.size()>0){
						int nickCount = chatUserNickList.size();
						for (int i = 0; i <nickCount; i++) {
							int entryCount = entryList1.size();
							for (int j = 0; j <entryCount; j++) {
								if(chatUserNickList.get(i).getUserId().equals(entryList1.get(j).getUser().split("@")[0])){
									chatUserNickList.get(i).setMemoName(entryList1.get(j).getName());
									dbManager.updateMemoNameByChatUser(chatUserNickList.get(i));
									break;
								}
							}
						}
					}
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the stored message and sets the notification title
	 * 
	 * @param chatMessage
	 * @return
	 */
	private ChatMessage setChatMessage(ChatMessage chatMessage) {
		ChatMessage chatMsg = new ChatMessage();
		switch (chatMessage.type) {
		case 1:
			title = chatMessage.data.toString();
			chatMsg.data = chatMessage.data.toString();
			break;
		case 2:
			title = getString(R.string.chat_img);
			chatMsg.data = message.getBody();
			break;
		case 3:
			title = getString(R.string.listmessage_file);
			chatMsg.data = message.getBody();
			break;
		case 9:
			title = getString(R.string.chat_voice);
			chatMsg.data = message.getBody();
			break;
		case 10:
			title = getString(R.string.order_consulting);
			chatMsg.data = message.getBody();
			break;
		case 11:
			title = getString(R.string.sku_consulting);
			chatMsg.data = message.getBody();
			break;
		case 12:
			title = getString(R.string.push_msg);
			chatMsg.data = message.getBody();
			break;
		default:
			title = "2131624234";
			break;
		}
		chatMsg.type = chatMessage.type;
		if (StringUtils.isNotBlank(chatMessage.messageId))
			chatMsg.messageId = chatMessage.messageId;
		if (StringUtils.isNotBlank(chatMessage.timemark))
			chatMsg.timemark = chatMessage.timemark;
		if (StringUtils.isNotBlank(chatMessage.At))
			chatMsg.At = chatMessage.At;
		return chatMsg;
	}

	/**
	 * Group chat history
	 *
	 * @param fromType
	 * @param cm
	 * @param chatMsg
	 * @param u
	 * @param toId
	 */
	private void groupChat(String fromType, ChatMessage cm,
						   ChatMessage chatMsg, ChatUser u, String toId) {
		int mId = Integer.parseInt(u.getChatUserId());
			// Skips notifying when the room is the open chat or its notification state is "open".
			if (!AppPrefs.get(ChatService.this).getChatIsOpen().equals(roomId)&&!"open".equals(u.getNotificationState())) {
				NotificationUtils notification = new NotificationUtils(
						ChatService.this);
				String showName = Util.getInstance().setShowName(
						u.getEnName(), u.getName(), ChatService.this);
				// When the message has @ mentions, it notifies only if the own id is among the
				// mentioned ids and the matching name appears in the text; every match sends again
				// under the same id.
				if(StringUtils.isNotBlank(cm.At)){
					List<String> atUserIds = Util.getAtUserId(cm.At);
					List<String> atUserNames = Util.getAtUserName(cm.At);
					if(atUserIds!=null&&atUserIds.size()>0){
					int size = atUserIds.size();
					for (int i = 0; i <size; i++) {
						if(toId.equals(atUserIds.get(i))){
							if(cm.data.toString().indexOf(atUserNames.get(i))!=-1){
								notification.sendNotification(showName,
										title, mId);
							}
						}
					}
					}
				}else{
					notification.sendNotification(showName,
							title, mId);
				}
			}
		// Stored as incoming history keyed to the room, with fromType as the sender.
		ChatMsg chatmsg = new ChatMsg(userId, fromType, "IN", "",
				sdf.format(dateTime), chatMsg, u.getUserId());
		dbManager.addChatHistroyData(chatmsg, message.getBody());
	}

	/**
	 * Personal chat history jobs
	 *
	 * @param u
	 * @param chatMsg
	 */
	private void personalChat(ChatUser u, ChatMessage chatMsg) {
		// Same id scheme as groupChat; the open-chat check uses fromId, which is the sender's user
		// id here.
		int mId = Integer.parseInt(u.getChatUserId());
		if (!AppPrefs.get(ChatService.this).getChatIsOpen().equals(fromId)&&!"open".equals(u.getNotificationState())) {
				NotificationUtils notification = new NotificationUtils(
						this);
				String showName = Util.getInstance().setShowName(
						u.getEnName(), u.getName(), ChatService.this);
				notification.sendNotification(showName,title, mId);
		}

		// Stored with an empty group field, which marks a personal conversation.
		ChatMsg chatmsg = new ChatMsg(userId, u.getUserId(), "IN", "",
				sdf.format(dateTime), chatMsg, "");
		// Sets the conversation key that chatMessageCount uses next.
		roomId = "";
		sendUserId = u.getUserId();
		dbManager.addChatHistroyData(chatmsg, message.getBody());
	}

	/**
	 * @param fromType
	 * @param cm
	 * @param toId
	 */
	private void chatMessageCount(String fromType, ChatMessage cm, String toId) {
		// Counts unread only when the conversation is not open and the sender nickname is not the
		// own id. For personal messages fromType is "" and passes. With mentions it counts only
		// when the own id is mentioned by a name found in the text.
		if (!AppPrefs.get(ChatService.this).getChatIsOpen().equals(fromId)
				&& !userId.equals(fromType)) {
					if(StringUtils.isNotBlank(cm.At)){
						List<String> atUserIds = Util.getAtUserId(cm.At);
						List<String> atUserNames = Util.getAtUserName(cm.At);
						if(atUserIds!=null&&atUserIds.size()>0){
							int size = atUserIds.size();
							for (int i = 0; i <size; i++) {
								if(toId.equals(atUserIds.get(i))){
									if(cm.data.toString().indexOf(atUserNames.get(i))!=-1){
										dbManager.addChatMessageCountData(roomId, sendUserId);
									}
								}
							}
						}
					}else{
						dbManager.addChatMessageCountData(roomId, sendUserId);
					}
		}
	}
	/**
	 * Badge number
	 */
	private void setBadge(ChatMessage cm, String toId) {
		if(StringUtils.isNotBlank(cm.At)){
			List<String> atUserIds = Util.getAtUserId(cm.At);
			List<String> atUserNames = Util.getAtUserName(cm.At);
			if(atUserIds!=null&&atUserIds.size()>0){
				int size = atUserIds.size();
				for (int i = 0; i <size; i++) {
					if(toId.equals(atUserIds.get(i))){
						if(cm.data.toString().indexOf(atUserNames.get(i))!=-1){
							count = dbManager.getChatMessageAllCount();
							Util.getInstance().setBadgeNum(count, ChatService.this);
						}
					}
				}
			}
		}else{
			count = dbManager.getChatMessageAllCount();
			Util.getInstance().setBadgeNum(count, ChatService.this);
		}
	}

	/**
	 * The type = 5, is increase in the chat group
	 * 
	 * @param cm
	 */
	private void subTypeFive(ChatMessage cm) {
		// Subtype 202 is ignored. Subtype 201 carries a room description in data: it is reparsed,
		// then that room is joined and stored and its members are fetched. Other subtypes do
		// nothing.
		if (cm.subType == 202) {

		} else if(cm.subType == 201){
			ChatMessage cmen = null;
				try {
					cmen = JSON.parseObject(message.getBody(),
							ChatMessage.class);
					pd = JSON.parseObject(cmen.data.toString(),
							ChatPageDetaill.class);

					initFollowGroupData(pd.roomid);
					initData(pd.roomid);
				} catch (Exception e) {
					Log.e("subTypeFive",e.toString());

				}

		}
	}

	/**
	 * The parameter shadows the userId field. The profile found is stored as a "P"/"N" user with
	 * NickName as the memo name.
	 */
	private void getUserByUserId(final String userId) {
		ChatPageDetaill chatPageDetaill = new ChatPageDetaill();
		chatPageDetaill.userId = userId;
		RxAsyncTask rxAsyncTask =new ChatCommonList(JSON.toJSON(chatPageDetaill).toString(), APIConstant.CHATUSERINFO, this);
		rxAsyncTask.execute(new RxAsyncTask.HttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				HttpResponseChat responseChatLogin = JSON.parseObject(
						response,
						new TypeReference<HttpResponseChat<ChatLogin>>() {
						});
 				Object obj = new Object();
				obj = new ChatLogin();
				if (responseChatLogin.Success) {
					obj = responseChatLogin.Data;
					ChatUser ch = new ChatUser();
					ChatLogin data = null;
					// The response is parsed through a TypeReference, so Data may already be a
					// ChatLogin or a generic JSON object; the latter is converted by serializing
					// and parsing again.
					if (obj instanceof ChatLogin) {
						data = (ChatLogin) obj;
					} else {
						data = JSON.parseObject(JSON.toJSON(obj)
								.toString(), ChatLogin.class);
					}
					if (data != null) {
						ch.setUserId(data.UserId);
						ch.setName(data.UserName);
						ch.setEnName(data.EnName);
						ch.setFirstName(data.FirstName);
						ch.setLastName(data.LastName);
						ch.setFirstNameEng(data.FirstNameEng);
						ch.setLastNameEng(data.LastNameEng);
						ch.setPhone(data.Phone);
						ch.setMemoName(data.NickName);
						dbManager.addChatUserData(ch, "P", "N");
					}

				}
			}

			@Override
			public void onFail(Throwable error) {
				Log.e("getUserByUserId",error.toString());
			}
		});
	}

}
