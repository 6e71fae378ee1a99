package cn.veltelio.shipping.utils;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.domain.ChatCompany;
import cn.veltelio.shipping.domain.ChatMessage;
import cn.veltelio.shipping.domain.ChatMsg;
import cn.veltelio.shipping.domain.ChatSystemInfo;
import cn.veltelio.shipping.domain.ChatUser;
import cn.salesuite.saf.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one writable WCDB database that is opened in the constructor and held until closeDB. Each
 * write runs in its own transaction. Readers catch their exceptions and return an empty list, a
 * zero count or an empty object, never null.
 */
public class DBManager {
	private DBHelper mDBHelper;
	private SQLiteDatabase mDB;
	private List<ChatMsg> chatMsgList = new ArrayList<ChatMsg>();

	public DBManager(Context context) {
		String key = "cn.veltelio.shipping";
		// The key string's bytes in the platform default charset go to DBHelper. Every DBManager
		// instance passes the same bytes.
		mDBHelper = new DBHelper(context, key.getBytes());
		mDB = mDBHelper.getWritableDatabase();

	}

	// 添加历史聊天数据
	public boolean addChatHistroyData(ChatMsg chatMsg, String chatMessageList) {
		try {
			mDB.beginTransaction();
			Object[] bindArgs = { chatMsg.getUser_id(), chatMsg.getSend_id(),
					chatMsg.getMyself(), chatMsg.getImg_path(), chatMsg.getDate(),
					chatMessageList, chatMsg.getRoom_id(), chatMsg.getVoiceRead() };
			// This is a positional INSERT. The leading NULL fills the first column so SQLite
			// assigns the row id, and the eight arguments must follow chatHistory's column order
			// exactly. Adding or reordering a column shifts every value after it.
			mDB.execSQL("INSERT INTO chatHistory VALUES(NULL,?,?,?,?,?,?,?,?)",
					bindArgs);
			mDB.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("addChatHistroyData", e.toString());
			return false;
		} finally {
			// endTransaction is called only when beginTransaction actually ran. If an exception
			// skips setTransactionSuccessful, ending the transaction rolls the insert back.
			if (mDB.inTransaction()) {
				mDB.endTransaction();
			}
		}
		return true;
	}
	

	// 添加chatUser数据
	public boolean addChatUserData(ChatUser chatUser, String isGroup, String sign) {
		try {
			// getChatUserById returns an empty ChatUser when no row matches. Existence is
			// therefore tested below through a blank chatUser_id, not through null.
			ChatUser tempUser = this.getChatUserById(chatUser.getUserId());
			//操作时间 群聊
			if (isGroup.equals("G")) {
				if (!StringUtils.isNotBlank(tempUser.getOperation_date())) {
					chatUser.setOperation_date(Util.getInstance().setDateNowStr(
							""));
				} else {
					chatUser.setOperation_date(tempUser.getOperation_date());
				}
			}
			// 如果存在，修改紀錄
			if (StringUtils.isNotBlank(tempUser.getChatUserId())) {
				// Sign rule: a stored "F" is never overwritten. Any other stored sign, or none, is
				// replaced by the sign passed in.
				if (StringUtils.isNotBlank(tempUser.getSign())) {
					//sign 不為 F 時使用新的 sign
					if (!tempUser.getSign().equals("F")) {
						chatUser.setSign(sign);
					} else {
						//sign 為 F 時保持不變
						chatUser.setSign(tempUser.getSign());
					}
				}else{
					chatUser.setSign(sign);
				}
				// isGroup 欄位也一併更新
				chatUser.setIsGroup(isGroup);
				// This update path returns before any transaction here is opened. updateChatUser
				// opens its own transaction and swallows its own errors, so this returns true even
				// if the update failed.
				updateChatUser(chatUser);
				return true;
			} else {
				mDB.beginTransaction();
				// The seventeen values follow chatUser's column order after the NULL id. isGroup
				// and sign come from the arguments, not from chatUser.
				Object[] bindArgs = { chatUser.getUserId(), chatUser.getName(),chatUser.getFirstName(),chatUser.getLastName(),chatUser.getEnName(),chatUser.getFirstNameEng(),chatUser.getLastNameEng(),
						chatUser.getIcon(), isGroup, sign,
						chatUser.getOperation_date() ,chatUser.getCompanyName(),chatUser.getCompanyNameLang(), chatUser.getMemoName(),chatUser.getBlacklistState(),chatUser.getNotificationState(),chatUser.getPhone()};
				mDB.execSQL("INSERT INTO chatUser VALUES(NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", bindArgs);
				mDB.setTransactionSuccessful();
			}
		} catch (Exception e) {
			Log.e("addChatUserData", e.toString());
			return false;
		} finally {
			if (mDB.inTransaction()) {
				mDB.endTransaction();
			}
		}
		return true;
	}
	// 添加chatUser数据
	public boolean addBatchChatUserData(List<ChatUser> list, String isGroup, String sign) {
		try {
			// One outer transaction covers the whole batch, so all inserts commit together. An
			// exception from any element rolls back every insert and returns false. The
			// transactions opened inside updateChatUser nest within this one.
			mDB.beginTransaction();
			for (ChatUser chatUser : list) {
				// The lookup runs inside the open transaction, so it sees rows inserted earlier in
				// this loop. If the same user id appears twice in the list, the first occurrence
				// inserts and the later ones update.
				ChatUser tempUser = this.getChatUserById(chatUser.getUserId());
				//操作时间 群聊
				if (isGroup.equals("G")) {
					if (!StringUtils.isNotBlank(tempUser.getOperation_date())) {
						chatUser.setOperation_date(Util.getInstance().setDateNowStr(
								""));
					} else {
						chatUser.setOperation_date(tempUser.getOperation_date());
					}
				}
				// 如果存在，修改紀錄
				if (StringUtils.isNotBlank(tempUser.getChatUserId())) {
					if (StringUtils.isNotBlank(tempUser.getSign())) {
						//sign 不為 F 時使用新的 sign
						if (!tempUser.getSign().equals("F")) {
							chatUser.setSign(sign);
						} else {
							//sign 為 F 時保持不變
							chatUser.setSign(tempUser.getSign());
						}
					}else{
						chatUser.setSign(sign);
					}
					// isGroup 欄位也一併更新
					chatUser.setIsGroup(isGroup);
					updateChatUser(chatUser);
					// Skips the insert for a user that already exists.
					continue;
				} else {
					Object[] bindArgs = { chatUser.getUserId(), chatUser.getName(),chatUser.getFirstName(),chatUser.getLastName(),chatUser.getEnName(),chatUser.getFirstNameEng(),chatUser.getLastNameEng(),
							chatUser.getIcon(), isGroup, sign,
							chatUser.getOperation_date() ,chatUser.getCompanyName(),chatUser.getCompanyNameLang(), chatUser.getMemoName(),chatUser.getBlacklistState(),chatUser.getNotificationState(),chatUser.getPhone()};
					mDB.execSQL("INSERT INTO chatUser VALUES(NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", bindArgs);
				}
			}
			// Reached only if every element was handled without an exception.
			mDB.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("addChatUserData", e.toString());
			return false;
		} finally {
			if (mDB.inTransaction()) {
				mDB.endTransaction();
			}
		}
		return true;
	}
	// 添加未讀數聊天數據
	public boolean addChatMessageCountData(String Room_id,String chatId) {
		try {
			mDB.beginTransaction();
			Object[] bindArgs = { Room_id,chatId };
			// Each unread message is stored as one row. The unread counts below are row counts,
			// not a stored number.
			mDB.execSQL("INSERT INTO chatMessageCount VALUES(NULL,?,?)",bindArgs);
			mDB.setTransactionSuccessful();
		} catch (Exception e) {
			return false;
		} finally {
			if (mDB.inTransaction()) {
				mDB.endTransaction();
			}
		}
		return true;
	}
	// ChatSystemInfo表
	public boolean addChatSystemInfo(String userId,String sendType, String sendId,String date,String message) {
		try {
			mDB.beginTransaction();
			Object[] bindArgs = { userId,sendType, sendId,date,message };
			mDB.execSQL("INSERT INTO chatSystemInfo VALUES(NULL,?,?,?,?,?)",bindArgs);
			mDB.setTransactionSuccessful();
		} catch (Exception e) {
			return false;
		} finally {
			if (mDB.inTransaction()) {
				mDB.endTransaction();
			}
		}
		return true;
	}

	/**
	 * getChatMessageCount
	 * 
	 * @output 0為無訊息 數字為訊息數（不計系統訊息）
	 * */
	public int getChatMessageCount(Context context, String SendUserId,Boolean type) {
		Cursor cursor;
		int i = 0;
		try {
			String sql = "";
			// true filters by room id and false filters by sender id. The same argument is bound
			// either way.
			if (type) {
				sql = "select * from chatMessageCount where room_id=? ";
			} else {
				sql = "select * from chatMessageCount where send_user_id=? ";
			}
			cursor = mDB.rawQuery(sql, new String[] { SendUserId});
			while (cursor.moveToNext()) {
				String room_id = cursor.getString(cursor.getColumnIndex("room_id"));
				// Rows whose room_id equals the systemGUID resource (ignoring case) are not
				// counted. A null room_id throws, and the catch returns the count reached so far.
				if (!room_id.equalsIgnoreCase(context.getResources().getString(R.string.systemGUID))) {
					i += 1;
				}
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("getChatMessageCount", e.toString());
		}
		return i;
	}
	
	/**
	 * getChatMessageCount
	 * 
	 * @output 0為無訊息 數字為訊息數
	 * */
	public int getChatMessageCount(Context context, String RoomId) {
		Cursor cursor;
		int i = 0;
		try {
			String sql = "select * from chatMessageCount where room_id=? ";
			cursor = mDB.rawQuery(sql, new String[] { RoomId});
			// Unlike the overload above, this count includes rows for the system room.
			int t = cursor.getCount();
			i = t;
			cursor.close();
		} catch (Exception e) {
			Log.e("getChatMessageCount", e.toString());
		}
		return i;
	}
	
	// 取得聊天訊息
	public List<ChatMsg> getChatMsgById(String userId, String sendId,
										Boolean isGroup) {
		List<ChatMsg> list = new ArrayList<ChatMsg>();
		Cursor cursor;
		try {
			String sql = "";
			// Group messages are matched by room id and are never stored with an empty room_id.
			// The LEFT JOIN keeps messages from senders missing in chatUser, leaving their name
			// fields null.
			if(isGroup) {
				sql = "select chatHistory.room_id, chatHistory.history_id, chatHistory.chatMessage,chatHistory.date,chatHistory.img_path, chatHistory.myself, chatHistory.user_id,chatHistory.send_id,chatUser.isGroup,chatHistory.voiceRead,chatUser.user, chatUser.firstName, chatUser.lastName, chatUser.userEn, chatUser.firstNameEng, chatUser.lastNameEng,chatUser.memoName,chatUser.icon from chatHistory Left JOIN chatUser ON chatHistory.send_id = chatUser.user_id where chatHistory.user_id=? and chatHistory.room_id=? and chatHistory.room_id!='' order by history_id";
			}else{
				// Private messages have an empty room_id and are matched by sender. The INNER JOIN
				// drops any message whose sender has no chatUser row.
				sql = "select chatHistory.room_id, chatHistory.history_id, chatHistory.chatMessage,chatHistory.date,chatHistory.img_path, chatHistory.myself, chatHistory.user_id,chatHistory.send_id,chatUser.isGroup,chatHistory.voiceRead,chatUser.user , chatUser.firstName, chatUser.lastName, chatUser.userEn, chatUser.firstNameEng, chatUser.lastNameEng,chatUser.memoName,chatUser.icon from chatHistory INNER JOIN chatUser ON chatHistory.send_id = chatUser.user_id where chatHistory.user_id=? and chatHistory.send_id=? and chatHistory.room_id=='' order by history_id";
			}
			
			// The second argument is bound to room_id for groups and to send_id for private chats,
			// so callers pass the room id in sendId for groups.
			cursor = mDB.rawQuery(sql, new String[] { userId ,sendId});
			while (cursor.moveToNext()) {
				ChatMsg chatMsg = new ChatMsg();
				chatMsg.setUser_id(cursor.getString(cursor
						.getColumnIndex("user_id")));
				chatMsg.setSend_id(cursor.getString(cursor
						.getColumnIndex("send_id")));
				chatMsg.setMyself(cursor.getString(cursor
						.getColumnIndex("myself")));
				chatMsg.setImg_path(cursor.getString(cursor
						.getColumnIndex("img_path")));
				chatMsg.setDate(cursor.getString(cursor.getColumnIndex("date")));
				chatMsg.setName(cursor.getString(cursor.getColumnIndex("user")));
				chatMsg.setFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
				chatMsg.setLastName(cursor.getString(cursor.getColumnIndex("lastName")));
				chatMsg.setEnName(cursor.getString(cursor.getColumnIndex("userEn")));
				chatMsg.setFirstNameEng(cursor.getString(cursor.getColumnIndex("firstNameEng")));
				chatMsg.setLastNameEng(cursor.getString(cursor.getColumnIndex("lastNameEng")));

				chatMsg.setIsGroup(cursor.getString(cursor.getColumnIndex("isGroup")));
				
				String chatMessage = (cursor.getString(cursor.getColumnIndex("chatMessage")));

				chatMsg.setRoom_id(cursor.getString(cursor.getColumnIndex("room_id")));

				chatMsg.setVoiceRead(cursor.getString(cursor.getColumnIndex("voiceRead")));
				chatMsg.setHistory_id(cursor.getString(cursor.getColumnIndex("history_id")));
				chatMsg.setMemoName(cursor.getString(cursor.getColumnIndex("memoName")));
				chatMsg.setIcon(cursor.getString(cursor.getColumnIndex("icon")));

				// A null or unparsable chatMessage throws here. The catch then returns only the
				// messages read before it, and the cursor is not closed.
				ChatMessage message = JSON.parseObject(chatMessage,ChatMessage.class);
				// Only these six fields are copied into a fresh ChatMessage, so any other field
				// parsed from the JSON is not kept.
				ChatMessage message2 = new ChatMessage();
				message2.type = message.type;
				message2.data = message.data;
				message2.sendtime = message.sendtime;
				message2.messageId = message.messageId;
				message2.timemark = message.timemark;
				message2.At = message.At;
				chatMsg.setChatMessage(message2);
				list.add(chatMsg);
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("Exception","e: "+e.toString());
		}
		return list;
	}
	// 取得聊天訊息（由新到舊）
	public List<ChatMsg> getPushMsgById(String userId, String sendId,
			Boolean isGroup) {
		List<ChatMsg> list = new ArrayList<ChatMsg>();
		Cursor cursor;
		try {
			String sql = "";
			if(isGroup) {
				// Same query as getChatMsgById, except rows come newest history_id first.
				sql = "select chatHistory.room_id, chatHistory.history_id, chatHistory.chatMessage,chatHistory.date,chatHistory.img_path, chatHistory.myself, chatHistory.user_id,chatHistory.send_id,chatUser.isGroup,chatHistory.voiceRead,chatUser.user, chatUser.firstName, chatUser.lastName, chatUser.userEn, chatUser.firstNameEng, chatUser.lastNameEng,chatUser.memoName,chatUser.icon from chatHistory Left JOIN chatUser ON chatHistory.send_id = chatUser.user_id where chatHistory.user_id=? and chatHistory.room_id=? and chatHistory.room_id!='' order by history_id desc";
			}else{
				sql = "select chatHistory.room_id, chatHistory.history_id, chatHistory.chatMessage,chatHistory.date,chatHistory.img_path, chatHistory.myself, chatHistory.user_id,chatHistory.send_id,chatUser.isGroup,chatHistory.voiceRead,chatUser.user , chatUser.firstName, chatUser.lastName, chatUser.userEn, chatUser.firstNameEng, chatUser.lastNameEng,chatUser.memoName,chatUser.icon from chatHistory INNER JOIN chatUser ON chatHistory.send_id = chatUser.user_id where chatHistory.user_id=? and chatHistory.send_id=? and chatHistory.room_id=='' order by history_id desc";
			}

			cursor = mDB.rawQuery(sql, new String[] { userId ,sendId});
			while (cursor.moveToNext()) {
				ChatMsg chatMsg = new ChatMsg();
				chatMsg.setUser_id(cursor.getString(cursor
						.getColumnIndex("user_id")));
				chatMsg.setSend_id(cursor.getString(cursor
						.getColumnIndex("send_id")));
				chatMsg.setMyself(cursor.getString(cursor
						.getColumnIndex("myself")));
				chatMsg.setImg_path(cursor.getString(cursor
						.getColumnIndex("img_path")));
				chatMsg.setDate(cursor.getString(cursor.getColumnIndex("date")));
				chatMsg.setName(cursor.getString(cursor.getColumnIndex("user")));
				chatMsg.setFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
				chatMsg.setLastName(cursor.getString(cursor.getColumnIndex("lastName")));
				chatMsg.setEnName(cursor.getString(cursor.getColumnIndex("userEn")));
				chatMsg.setFirstNameEng(cursor.getString(cursor.getColumnIndex("firstNameEng")));
				chatMsg.setLastNameEng(cursor.getString(cursor.getColumnIndex("lastNameEng")));

				chatMsg.setIsGroup(cursor.getString(cursor.getColumnIndex("isGroup")));

				String chatMessage = (cursor.getString(cursor.getColumnIndex("chatMessage")));

				chatMsg.setRoom_id(cursor.getString(cursor.getColumnIndex("room_id")));

				chatMsg.setVoiceRead(cursor.getString(cursor.getColumnIndex("voiceRead")));
				chatMsg.setHistory_id(cursor.getString(cursor.getColumnIndex("history_id")));
				chatMsg.setMemoName(cursor.getString(cursor.getColumnIndex("memoName")));
				chatMsg.setIcon(cursor.getString(cursor.getColumnIndex("icon")));

				ChatMessage message = JSON.parseObject(chatMessage,ChatMessage.class);
				ChatMessage message2 = new ChatMessage();
				message2.type = message.type;
				message2.data = message.data;
				message2.sendtime = message.sendtime;
				message2.messageId = message.messageId;
				message2.timemark = message.timemark;
				message2.At = message.At;
				chatMsg.setChatMessage(message2);
				list.add(chatMsg);
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("Exception","e: "+e.toString());
		}
		return list;
	}
	
	
	
	// 取得所有聊天訊息
	public List<ChatMsg> getChatMegAllByUserId(String userId) {
		ArrayList<ChatMsg> list = new ArrayList<ChatMsg>();
		Cursor cursor, cursor1;
		try {
			
			List<Integer> room = new ArrayList<Integer>();
			List<Integer> personal = new ArrayList<Integer>();
			// One row per room, or per sender in the query below. The query has no aggregate, so
			// SQLite takes history_id from one row of each group, and which row it picks is not
			// fixed.
			cursor = mDB.rawQuery("select room_id, history_id,user_id,send_id from chatHistory where user_id=? and room_id!='' group by user_id,room_id order by history_id desc", new String[] { userId });
			cursor1 = mDB.rawQuery("select room_id, history_id,user_id,send_id from chatHistory where user_id=? and room_id=='' group by user_id,send_id order by history_id desc", new String[] { userId });
			while (cursor.moveToNext()) {
				String history_id = cursor.getString(cursor.getColumnIndex("history_id"));
				String room_id =cursor.getString(cursor.getColumnIndex("room_id"));
				// The SQL already filters on room_id, so this check only guards against a blank
				// room_id.
				if(StringUtils.isNotBlank(room_id)){
					room.add(Integer.parseInt(history_id));
				}
			}
			
			while (cursor1.moveToNext()) {
				String history_id = cursor1.getString(cursor1.getColumnIndex("history_id"));
				String room_id =cursor1.getString(cursor1.getColumnIndex("room_id"));
				if(!StringUtils.isNotBlank(room_id)){
					personal.add(Integer.parseInt(history_id));
				}
			}
			cursor.close();
			cursor1.close();
			
			// Builds a SQL IN list from the ids, for example [12,7] becomes "12,7" and then
			// "(12,7)". An empty list yields "()", which SQLite accepts as matching nothing. The
			// values come from Integer.parseInt, so only digits and commas reach the SQL.
			String room_context = JSON.toJSONString(room).replace("[", "").replace("]", "");
			String personal_content = JSON.toJSONString(personal).replace("[", "").replace("]", "");
			room_context = "(" + room_context + ")";
			personal_content = "(" + personal_content + ")";
			// Room rows join chatUser on room_id, so name and icon are the group's, not the
			// sender's. Room results are added first and personal results after them. Each block
			// is sorted on its own, and the two are not merged by id.
			String sql = "select chatHistory.room_id, chatHistory.history_id, chatHistory.chatMessage,chatHistory.date,chatHistory.img_path, chatHistory.myself, chatHistory.user_id,chatHistory.send_id,chatHistory.voiceRead,chatUser.isGroup, chatUser.user, chatUser.firstName, chatUser.lastName, chatUser.userEn, chatUser.firstNameEng, chatUser.lastNameEng,chatUser.memoName,chatUser.icon from chatHistory INNER JOIN chatUser ON chatHistory.room_id = chatUser.user_id where chatHistory.history_id in " + room_context+" order by chatHistory.history_id desc";
			cursor = mDB.rawQuery(sql, new String[] { });
			getChatMsg(cursor,list);

			// Personal rows join on send_id, so name and icon are the other party's.
			String sql1 = "select chatHistory.room_id, chatHistory.history_id, chatHistory.chatMessage,chatHistory.date,chatHistory.img_path, chatHistory.myself, chatHistory.user_id,chatHistory.send_id,chatHistory.voiceRead,chatUser.isGroup, chatUser.user, chatUser.firstName, chatUser.lastName, chatUser.userEn, chatUser.firstNameEng, chatUser.lastNameEng,chatUser.memoName,chatUser.icon from chatHistory INNER JOIN chatUser ON chatHistory.send_id = chatUser.user_id where chatHistory.history_id in " + personal_content+" order by chatHistory.history_id desc";
			cursor1 = mDB.rawQuery(sql1, new String[] { });
			getChatMsg(cursor1,list);

		} catch (Exception e) {
			Log.e("getChatMegAllByUserId", e.toString());
			
		}
		return list;
	}
	// 取得所有群組聊天訊息
	public List<ChatMsg> getChatMegForGroupByUserId(String userId) {
		ArrayList<ChatMsg> list = new ArrayList<ChatMsg>();
		Cursor cursor;
		try {
			List<Integer> room = new ArrayList<Integer>();
			cursor = mDB.rawQuery("select room_id, history_id,user_id,send_id from chatHistory where user_id=? and room_id!='' group by user_id,room_id order by history_id desc", new String[] { userId });
			while (cursor.moveToNext()) {
				String history_id = cursor.getString(cursor.getColumnIndex("history_id"));
				String room_id =cursor.getString(cursor.getColumnIndex("room_id"));
				if(StringUtils.isNotBlank(room_id)){
					room.add(Integer.parseInt(history_id));
				}
			}
			
			cursor.close();
			// Builds the same IN list form as in getChatMegAllByUserId, with "()" when the user
			// has no group messages.
			String room_context = JSON.toJSONString(room).replace("[", "").replace("]", "");
			room_context = "(" + room_context + ")";
			String sql = "select chatHistory.room_id, chatHistory.history_id, chatHistory.chatMessage,chatHistory.date,chatHistory.img_path, chatHistory.myself, chatHistory.user_id,chatHistory.send_id,chatUser.isGroup,chatHistory.voiceRead,chatUser.user, chatUser.firstName, chatUser.lastName, chatUser.userEn, chatUser.firstNameEng, chatUser.lastNameEng,chatUser.memoName,chatUser.icon from chatHistory INNER JOIN chatUser ON chatHistory.room_id = chatUser.user_id where chatHistory.history_id in " + room_context+" order by chatHistory.history_id desc";
			cursor = mDB.rawQuery(sql, new String[] { });
			getChatMsg(cursor,list);

		} catch (Exception e) {
			Log.e("chatMegForGroupByUserId", e.toString());

		}
		return list;
	}
	
	/**
	 * Appends to the given list and closes the cursor only after the loop completes. A JSON parse
	 * failure propagates to the caller's catch, and the rows already appended stay in the list.
	 */
	private List<ChatMsg> getChatMsg(Cursor cursor,ArrayList<ChatMsg> list) {
		while (cursor.moveToNext()) {
			ChatMsg chatMsg = new ChatMsg();
			chatMsg.setHistory_id(cursor.getString(cursor.getColumnIndex("history_id")));
			chatMsg.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
			chatMsg.setSend_id(cursor.getString(cursor.getColumnIndex("send_id")));
			chatMsg.setMyself(cursor.getString(cursor.getColumnIndex("myself")));
			chatMsg.setImg_path(cursor.getString(cursor.getColumnIndex("img_path")));
			chatMsg.setDate(cursor.getString(cursor.getColumnIndex("date")));
			chatMsg.setName(cursor.getString(cursor.getColumnIndex("user")));
			chatMsg.setFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
			chatMsg.setLastName(cursor.getString(cursor.getColumnIndex("lastName")));
			chatMsg.setEnName(cursor.getString(cursor.getColumnIndex("userEn")));
			chatMsg.setFirstNameEng(cursor.getString(cursor.getColumnIndex("firstNameEng")));
			chatMsg.setLastNameEng(cursor.getString(cursor.getColumnIndex("lastNameEng")));

			chatMsg.setIsGroup(cursor.getString(cursor.getColumnIndex("isGroup")));

			String chatMessage = (cursor.getString(cursor.getColumnIndex("chatMessage")));

			chatMsg.setRoom_id(cursor.getString(cursor.getColumnIndex("room_id")));
			chatMsg.setVoiceRead(cursor.getString(cursor.getColumnIndex("voiceRead")));
			chatMsg.setMemoName(cursor.getString(cursor.getColumnIndex("memoName")));
			chatMsg.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			
			ChatMessage message = JSON.parseObject(chatMessage,
					ChatMessage.class);
			ChatMessage message2 = new ChatMessage();
			message2.type = message.type;
			message2.data = message.data;
			message2.sendtime = message.sendtime;
			message2.messageId = message.messageId;
			message2.timemark = message.timemark;
			message2.At = message.At;
			chatMsg.setChatMessage(message2);
			list.add(chatMsg);
		}
		cursor.close();
		return list;
	}
	
	// 取得群組名稱
	public List<ChatUser> getChatGroupById(String isGroup) {
		List<ChatUser> list = new ArrayList<ChatUser>();
		Cursor cursor;
		try {
			// Only the id, name, icon, sign and operation date fields are filled; the other
			// ChatUser fields stay unset.
			cursor = mDB.rawQuery("select * from chatUser where  isGroup=?",
					new String[] { isGroup });
			while (cursor.moveToNext()) {
				ChatUser chatUser = new ChatUser();
				chatUser.setUserId(cursor.getString(cursor
						.getColumnIndex("user_id")));
				chatUser.setName(cursor.getString(cursor.getColumnIndex("user")));
				chatUser.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
				chatUser.setChatUserId(cursor.getString(cursor
						.getColumnIndex("chatUser_id")));
				chatUser.setIsGroup(cursor.getString(cursor
						.getColumnIndex("isGroup")));
				chatUser.setSign(cursor.getString(cursor.getColumnIndex("sign")));
				chatUser.setOperation_date(cursor.getString(cursor.getColumnIndex("operation_date")));
				list.add(chatUser);
			}
			cursor.close();
		} catch (Exception e) {
		}
		return list;
	}

	// 取得單一聯絡人資訊
	public ChatUser getChatUserById(String userId) {
		// Returns an empty ChatUser when no row matches. If several rows share the user_id, the
		// last one read wins.
		ChatUser chatUser = new ChatUser();
		Cursor cursor;
		try {
			cursor = mDB.rawQuery("select * from chatUser where user_id=? ",
					new String[] { userId });
			while (cursor.moveToNext()) {
				chatUser.setUserId(cursor.getString(cursor
						.getColumnIndex("user_id")));
				chatUser.setName(cursor.getString(cursor.getColumnIndex("user")));
				chatUser.setFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
				chatUser.setLastName(cursor.getString(cursor.getColumnIndex("lastName")));
				chatUser.setEnName(cursor.getString(cursor.getColumnIndex("userEn")));
				chatUser.setFirstNameEng(cursor.getString(cursor.getColumnIndex("firstNameEng")));
				chatUser.setLastNameEng(cursor.getString(cursor.getColumnIndex("lastNameEng")));
				chatUser.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
				chatUser.setChatUserId(cursor.getString(cursor
						.getColumnIndex("chatUser_id")));
				chatUser.setIsGroup(cursor.getString(cursor
						.getColumnIndex("isGroup")));
				chatUser.setSign(cursor.getString(cursor.getColumnIndex("sign")));
				chatUser.setOperation_date(cursor.getString(cursor.getColumnIndex("operation_date")));
				chatUser.setCompanyName(cursor.getString(cursor.getColumnIndex("companyName")));
				chatUser.setCompanyNameLang(cursor.getString(cursor.getColumnIndex("companyNameLang")));
				chatUser.setMemoName(cursor.getString(cursor.getColumnIndex("memoName")));
				chatUser.setBlacklistState(cursor.getString(cursor.getColumnIndex("blacklistState")));
				chatUser.setNotificationState(cursor.getString(cursor.getColumnIndex("notificationState")));
				chatUser.setPhone(cursor.getString(cursor
						.getColumnIndex("phone")));
				}
			cursor.close();
		} catch (Exception e) {
			Log.e("getChatUserById", e.toString());
		}
		return chatUser;
	}
	// 取得單一聯絡人資訊
	public ChatUser getChatUserByIdForSign(String userId, String sign) {
		// Matches on both user_id and sign, so a user stored under a different sign comes back
		// empty. operation_date is not read here.
		ChatUser chatUser = new ChatUser();
		Cursor cursor;
		try {
			cursor = mDB.rawQuery("select * from chatUser where user_id=? and sign=? ",
					new String[] { userId,sign });
			while (cursor.moveToNext()) {
				chatUser.setUserId(cursor.getString(cursor
						.getColumnIndex("user_id")));
				chatUser.setName(cursor.getString(cursor.getColumnIndex("user")));
				chatUser.setFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
				chatUser.setLastName(cursor.getString(cursor.getColumnIndex("lastName")));
				chatUser.setEnName(cursor.getString(cursor.getColumnIndex("userEn")));
				chatUser.setFirstNameEng(cursor.getString(cursor.getColumnIndex("firstNameEng")));
				chatUser.setLastNameEng(cursor.getString(cursor.getColumnIndex("lastNameEng")));
				chatUser.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
				chatUser.setChatUserId(cursor.getString(cursor
						.getColumnIndex("chatUser_id")));
				chatUser.setIsGroup(cursor.getString(cursor
						.getColumnIndex("isGroup")));
				chatUser.setSign(cursor.getString(cursor
						.getColumnIndex("sign")));
				chatUser.setCompanyName(cursor.getString(cursor.getColumnIndex("companyName")));
				chatUser.setCompanyNameLang(cursor.getString(cursor.getColumnIndex("companyNameLang")));
				chatUser.setMemoName(cursor.getString(cursor.getColumnIndex("memoName")));
				chatUser.setBlacklistState(cursor.getString(cursor.getColumnIndex("blacklistState")));
				chatUser.setNotificationState(cursor.getString(cursor.getColumnIndex("notificationState")));
				chatUser.setPhone(cursor.getString(cursor
						.getColumnIndex("phone")));
			}
			cursor.close();
		} catch (Exception e) {
		}
		return chatUser;
	}
	// 取得ChatSystemInfo列表
	public List<ChatSystemInfo> getChatSystemInfoList(String userId) {
		List<ChatSystemInfo> list = new ArrayList<ChatSystemInfo>();
		Cursor cursor;
		try {
			// The INNER JOIN drops system entries whose sender has no chatUser row. Results are
			// newest first by chatSystemInfo_id.
			cursor = mDB.rawQuery("select chatUser.userEn,chatUser.firstNameEng, chatUser.user,chatUser.firstName,chatUser.icon,  chatSystemInfo.send_type "
					+ ",chatSystemInfo.send_id,chatSystemInfo.date, chatSystemInfo.user_id from  chatSystemInfo INNER JOIN chatUser ON chatSystemInfo.send_id = chatUser.user_id where chatSystemInfo.user_id=? order by chatSystemInfo.chatSystemInfo_id desc",
					new String[] { userId });
			while (cursor.moveToNext()) {
				ChatSystemInfo chatSystemInfo = new ChatSystemInfo();
				chatSystemInfo.setUserName(cursor.getString(cursor
						.getColumnIndex("user")));
				chatSystemInfo.setFirstName(cursor.getString(cursor
						.getColumnIndex("firstName")));
				chatSystemInfo.setUserEn(cursor.getString(cursor
						.getColumnIndex("userEn")));
				chatSystemInfo.setFirstNameEN(cursor.getString(cursor.getColumnIndex("firstNameEng")));
				chatSystemInfo.setDate(cursor.getString(cursor
						.getColumnIndex("date")));
				chatSystemInfo.setSend_type(cursor.getString(cursor
						.getColumnIndex("send_type")));
				chatSystemInfo.setIcon(cursor.getString(cursor
						.getColumnIndex("icon")));
				chatSystemInfo.setSendId(cursor.getString(cursor
						.getColumnIndex("send_id")));
				list.add(chatSystemInfo);
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("ChatSystemInfo",e.toString());
		}
		return list;
	}
	// 取得最新一筆ChatSystemInfo
	public ChatSystemInfo getChatSystemInfo(String userId) {
		ChatSystemInfo chatSystemInfo = new ChatSystemInfo();
		Cursor cursor;
		try {
			// LIMIT 1 with descending id gives the newest entry. If none exists, an empty
			// ChatSystemInfo is returned.
			cursor = mDB.rawQuery("select  chatUser.userEn,chatUser.user,chatUser.memoName,chatSystemInfo.send_type "
					+ ",chatSystemInfo.date, chatSystemInfo.user_id,chatSystemInfo.chatSystemInfo_id from  chatSystemInfo INNER JOIN chatUser ON chatSystemInfo.send_id = chatUser.user_id where chatSystemInfo.user_id=?  order by chatSystemInfo.chatSystemInfo_id desc limit 1",
					new String[] { userId });
			while (cursor.moveToNext()) {
				chatSystemInfo.setUserName(cursor.getString(cursor
						.getColumnIndex("user")));

				chatSystemInfo.setUserEn(cursor.getString(cursor
						.getColumnIndex("userEn")));
				chatSystemInfo.setDate(cursor.getString(cursor
						.getColumnIndex("date")));
				chatSystemInfo.setSend_type(cursor.getString(cursor
						.getColumnIndex("send_type")));
				chatSystemInfo.setChatSystemInfo_id(cursor.getString(cursor.getColumnIndex("chatSystemInfo_id")));
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("ChatSystemInfo",e.toString());
		}
		return chatSystemInfo;
	}

	// 關閉資料庫
	public void closeDB() {
		mDB.close();
	}

	// 刪除table所有資料
	public void deleteAllData(String table) {
		// The table name is concatenated into the SQL text, so it must be an existing table name,
		// never user input. All rows of the table are removed.
		if (table != "") {
			mDB.execSQL("DELETE FROM " + table + ";");
		}

	}

	// 刪除table中符合條件的資料
	public boolean delById(String table, String whereClause, String[] whereArgs) {
		try {
			if (table != "") {
				mDB.beginTransaction();
				// Follows SQLiteDatabase.delete: a null whereClause deletes every row in the
				// table.
				mDB.delete(table, whereClause, whereArgs);
				mDB.setTransactionSuccessful();
				
				
				
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (mDB.inTransaction()) {
				mDB.endTransaction();
			}
		}
		return true;
	}

	// 更新聊天聯絡人
	public void updateChatUser(ChatUser chatUser) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("user", chatUser.getName());
			cv.put("firstName",chatUser.getFirstName());
			cv.put("lastName",chatUser.getLastName());
			cv.put("userEn",chatUser.getEnName());
			cv.put("firstNameEng",chatUser.getFirstNameEng());
			cv.put("lastNameEng",chatUser.getLastNameEng());
			cv.put("icon", chatUser.getIcon());
			cv.put("sign", chatUser.getSign());
			cv.put("isGroup", chatUser.getIsGroup());
			cv.put("operation_date", chatUser.getOperation_date());
			cv.put("companyName", chatUser.getCompanyName());
			cv.put("companyNameLang", chatUser.getCompanyNameLang());
			cv.put("phone", chatUser.getPhone());
			cv.put("memoName",chatUser.getMemoName());
			mDB.beginTransaction();
			// 更改
			mDB.update("chatUser", cv, "user_id=?",new String[] { chatUser.getUserId() });
			mDB.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			if (mDB.inTransaction()) {
				mDB.endTransaction();
			}
		}
	}
	// 更新聊天Msg
	public void updateChatMsg(ChatMsg chatMsg) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("voiceRead", chatMsg.getVoiceRead());
			mDB.beginTransaction();
			// 更改
			mDB.update("chatHistory", cv, "history_id=?",new String[] { chatMsg.getHistory_id() });
			mDB.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			if (mDB.inTransaction()) {
				mDB.endTransaction();
			}
		}
	}
	//更新聯絡人自定義名稱
	public void updateMemoNameByChatUser(ChatUser chatUser) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("memoName", chatUser.getMemoName());
			mDB.beginTransaction();
			// 更改
			mDB.update("chatUser", cv, "user_id=?",
					new String[] { chatUser.getUserId() });
			mDB.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			if (mDB.inTransaction()) {
				mDB.endTransaction();
			}
		}
	}
	//更新黑名單資訊
	public void updateBlacklistStateByChatUser(ChatUser chatUser) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("blacklistState", chatUser.getBlacklistState());
			mDB.beginTransaction();
			// 更改
			mDB.update("chatUser", cv, "user_id=?",
					new String[] { chatUser.getUserId() });
			mDB.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			if (mDB.inTransaction()) {
				mDB.endTransaction();
			}
		}
	}
	//更新推送/靜音資訊
	public void updateNotificationStateByChatUser(ChatUser chatUser) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("notificationState", chatUser.getNotificationState());
			mDB.beginTransaction();
			// 更改
			mDB.update("chatUser", cv, "user_id=?",
					new String[] { chatUser.getUserId() });
			mDB.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			if (mDB.inTransaction()) {
				mDB.endTransaction();
			}
		}
	}
	// 取得TAB聯絡人
	public List<ChatUser> getChatUserBySign(String sign) {
		List<ChatUser> list = new ArrayList<ChatUser>();
		Cursor cursor;
		try {
			// Only private contacts (isGroup 'P') with the given sign are returned.
			cursor = mDB.rawQuery("select * from chatUser where sign=? and isGroup='P'",
					new String[] { sign });
			while (cursor.moveToNext()) {
				ChatUser chatUser = new ChatUser();
				chatUser.setUserId(cursor.getString(cursor
						.getColumnIndex("user_id")));
				chatUser.setName(cursor.getString(cursor.getColumnIndex("user")));
				chatUser.setFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
				chatUser.setLastName(cursor.getString(cursor.getColumnIndex("lastName")));
				chatUser.setEnName(cursor.getString(cursor.getColumnIndex("userEn")));
				chatUser.setFirstNameEng(cursor.getString(cursor.getColumnIndex("firstNameEng")));
				chatUser.setLastNameEng(cursor.getString(cursor.getColumnIndex("lastNameEng")));

				chatUser.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
				chatUser.setChatUserId(cursor.getString(cursor
						.getColumnIndex("chatUser_id")));
				chatUser.setIsGroup(cursor.getString(cursor
						.getColumnIndex("isGroup")));
				chatUser.setSign(cursor.getString(cursor
						.getColumnIndex("sign")));
				// isLogin is not stored and is always set to "N" for rows read here.
				chatUser.setIsLogin("N");
				chatUser.setCompanyName(cursor.getString(cursor.getColumnIndex("companyName")));
				chatUser.setCompanyNameLang(cursor.getString(cursor.getColumnIndex("companyNameLang")));
				chatUser.setMemoName(cursor.getString(cursor.getColumnIndex("memoName")));
				chatUser.setBlacklistState(cursor.getString(cursor.getColumnIndex("blacklistState")));
				chatUser.setNotificationState(cursor.getString(cursor.getColumnIndex("notificationState")));
				chatUser.setPhone(cursor.getString(cursor
						.getColumnIndex("phone")));
				list.add(chatUser);
			}
			cursor.close();
		} catch (Exception e) {
		}
		return list;
	}
	//取得全部未讀
	public int getChatMessageAllCount() {
		Cursor cursor;
		int i = 0;
		try {
			String sql = "";
				sql = "select * from chatMessageCount";
			cursor = mDB.rawQuery(sql, new String[] { });
			int t = cursor.getCount();
			i = t;
			cursor.close();
		} catch (Exception e) {
			Log.e("getChatMessageCount", e.toString());
		}
		return i;
	}

	public List<ChatUser> getChatGroupByInput(String sign, String isGroup,
			String input,String language) {
		List<ChatUser> list = new ArrayList<ChatUser>();
		Cursor cursor;
		try {
			// A null, empty or "zh" language searches the user column; any other language searches
			// userEn. input is used as a prefix, and any % or _ it contains act as LIKE wildcards.
			if (StringUtils.isEmpty(language) || language.equals("zh")) {
				// An empty sign drops the sign filter entirely.
				if ("".equals(sign)) {
					String sql = "select * from chatUser where isGroup=? and user like ?";
					cursor = mDB.rawQuery(sql, new String[] { isGroup, input + "%" });
				} else {
					if("F".equals(sign)){
						// Rows must match sign and isGroup, and either user or memoname must
						// start with input.
						String sql = "select * from chatUser where sign=? and isGroup=? and (user like ? or memoname like ?)";
						cursor = mDB.rawQuery(sql, new String[] {sign, isGroup, input + "%", input + "%" });
					}else{
						String sql = "select * from chatUser where sign=? and isGroup=? and user like ?";
						cursor = mDB.rawQuery(sql, new String[] {sign, isGroup, input + "%" });
					}
				}
			}else{
				if ("".equals(sign)) {
					String sql = "select * from chatUser where isGroup=? and userEn like ?";
					cursor = mDB.rawQuery(sql, new String[] { isGroup, input + "%" });
				}else if("G".equals(isGroup)){
					String sql = "select * from chatUser where sign=? and isGroup=? and user like ?";
					cursor = mDB.rawQuery(sql, new String[] { sign,isGroup, input + "%" });
				}else{
					if("F".equals(sign)){
						// As in the "zh" branch, sign and isGroup must match, and either userEn
						// or memoname must start with input.
						String sql = "select * from chatUser where sign=? and isGroup=? and (userEn like ?  or memoname like ?)";
						cursor = mDB.rawQuery(sql, new String[] {sign, isGroup, input + "%", input + "%" });
					}else{
						String sql = "select * from chatUser where sign=? and isGroup=? and userEn like ?";
						cursor = mDB.rawQuery(sql, new String[] {sign, isGroup, input + "%" });
					}
				}
			}
		
			
			while (cursor.moveToNext()) {
				ChatUser group = new ChatUser();
				
				// Group rows fill only the id, name, icon, sign and date fields. Contact rows fill
				// the full set.
				if ("G".equals(isGroup)) {
					group.setUserId(cursor.getString(cursor
							.getColumnIndex("user_id")));
					group.setName(cursor.getString(cursor.getColumnIndex("user")));
					group.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
					group.setChatUserId(cursor.getString(cursor
							.getColumnIndex("chatUser_id")));
					group.setIsGroup(cursor.getString(cursor
							.getColumnIndex("isGroup")));
					group.setSign(cursor.getString(cursor.getColumnIndex("sign")));
					group.setOperation_date(cursor.getString(cursor.getColumnIndex("operation_date")));
				} else {
					group.setUserId(cursor.getString(cursor
							.getColumnIndex("user_id")));
					group.setName(cursor.getString(cursor.getColumnIndex("user")));
					group.setFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
					group.setLastName(cursor.getString(cursor.getColumnIndex("lastName")));
					group.setEnName(cursor.getString(cursor.getColumnIndex("userEn")));
					group.setFirstNameEng(cursor.getString(cursor.getColumnIndex("firstNameEng")));
					group.setLastNameEng(cursor.getString(cursor.getColumnIndex("lastNameEng")));

					group.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
					group.setChatUserId(cursor.getString(cursor
							.getColumnIndex("chatUser_id")));
					group.setIsGroup(cursor.getString(cursor
							.getColumnIndex("isGroup")));
					group.setSign(cursor.getString(cursor.getColumnIndex("sign")));
					group.setOperation_date(cursor.getString(cursor.getColumnIndex("operation_date")));
					group.setCompanyName(cursor.getString(cursor.getColumnIndex("companyName")));
					group.setCompanyNameLang(cursor.getString(cursor.getColumnIndex("companyNameLang")));
					group.setMemoName(cursor.getString(cursor.getColumnIndex("memoName")));
					group.setBlacklistState(cursor.getString(cursor.getColumnIndex("blacklistState")));
					group.setNotificationState(cursor.getString(cursor.getColumnIndex("notificationState")));
					group.setPhone(cursor.getString(cursor
							.getColumnIndex("phone")));
				}
				list.add(group);
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("getChatGroupByInput","Exception: "+e);
		}
		return list;
	}
	public boolean addCompanyData(ChatCompany chatCompany) {
		try {
			// getCompanyById returns an empty ChatCompany when no row matches, so a blank
			// companyId means the company is new.
			ChatCompany tempCompany = this.getCompanyById(chatCompany.getCompanyId());
			// 如果存在，修改紀錄
			if (StringUtils.isNotBlank(tempCompany.getCompanyId())) {
				updateCompany(chatCompany);
				return true;
			} else {
				mDB.beginTransaction();
				// The six values follow the company table's column order after the NULL id.
				Object[] bindArgs = { chatCompany.getCompanyId(), chatCompany.getCompanyIcon(),chatCompany.getCompanyName(),chatCompany.getCompanyNameLang(),chatCompany.getIsFollow(),chatCompany.getCompanyCode()};
				mDB.execSQL("INSERT INTO company VALUES(NULL,?,?,?,?,?,?)", bindArgs);
				mDB.setTransactionSuccessful();
			}
		} catch (Exception e) {
			Log.e("addCompanyData", e.toString());
			return false;
		} finally {
			if (mDB.inTransaction()) {
				mDB.endTransaction();
			}
		}
		return true;
	}
	public boolean addBathCompanyData(List<ChatCompany> list) {
		try {
			// One outer transaction covers the batch. An exception from any element rolls back
			// every insert, while updateCompany's nested transactions join this one.
			mDB.beginTransaction();
			for(ChatCompany chatCompany : list) {
				// Lookups see rows inserted earlier in this loop, so a duplicate companyId in the
				// list inserts once and then updates.
				ChatCompany tempCompany = this.getCompanyById(chatCompany.getCompanyId());
				// 如果存在，修改紀錄
				if (StringUtils.isNotBlank(tempCompany.getCompanyId())) {
					updateCompany(chatCompany);
					continue;
				} else {
					Object[] bindArgs = { chatCompany.getCompanyId(), chatCompany.getCompanyIcon(),chatCompany.getCompanyName(),chatCompany.getCompanyNameLang(),chatCompany.getIsFollow(),chatCompany.getCompanyCode()};
					mDB.execSQL("INSERT INTO company VALUES(NULL,?,?,?,?,?,?)", bindArgs);
				}
			}
			mDB.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("addCompanyData", e.toString());
			return false;
		} finally {
			if (mDB.inTransaction()) {
				mDB.endTransaction();
			}
		}
		return true;
	}
	public List<ChatCompany> getCompanyByIsFollow(String input,
											 String isFollow, String language) {
		List<ChatCompany> list = new ArrayList<ChatCompany>();
		Cursor cursor;
		try {
			// Same language rule as getChatGroupByInput: Chinese uses companyName and other
			// languages use companyNameLang. input is matched as a prefix.
			if (StringUtils.isEmpty(language) || language.equals("zh")) {
					String sql = "select * from company where isFollow=? and companyName like ?";
					cursor = mDB.rawQuery(sql, new String[] { isFollow, input + "%" });
			}else{
					String sql = "select * from company where isFollow=? and companyNameLang like ?";
					cursor = mDB.rawQuery(sql, new String[] { isFollow, input + "%" });
			}
			while (cursor.moveToNext()) {
				ChatCompany company = new ChatCompany();
						company.setCompanyId(cursor.getString(cursor.getColumnIndex("companyId")));
						company.setCompanyIcon(cursor.getString(cursor.getColumnIndex("companyIcon")));
						company.setCompanyName(cursor.getString(cursor.getColumnIndex("companyName")));
						company.setCompanyNameLang(cursor.getString(cursor.getColumnIndex("companyNameLang")));
						company.setIsFollow(cursor.getString(cursor.getColumnIndex("isFollow")));
						company.setCompanyCode(cursor.getString(cursor
								.getColumnIndex("companyCode")));
				list.add(company);
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("getCompanyByIsFollow","Exception: "+e);
		}
		return list;
	}
	// 取得所有單位
	public List<ChatCompany> getAllCompany() {
		List<ChatCompany> list = new ArrayList<ChatCompany>();
		Cursor cursor;
		try {
			cursor = mDB.rawQuery("select * from company ", new String[] {});
			while (cursor.moveToNext()) {
				ChatCompany chatCompany = new ChatCompany();
						chatCompany.setCompanyId(cursor.getString(cursor.getColumnIndex("companyId")));
						chatCompany.setCompanyIcon(cursor.getString(cursor.getColumnIndex("companyIcon")));
						chatCompany.setCompanyName(cursor.getString(cursor.getColumnIndex("companyName")));
						chatCompany.setCompanyNameLang(cursor.getString(cursor.getColumnIndex("companyNameLang")));
						chatCompany.setIsFollow(cursor.getString(cursor.getColumnIndex("isFollow")));
						chatCompany.setCompanyCode(cursor.getString(cursor
								.getColumnIndex("companyCode")));
				list.add(chatCompany);
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("getAllCompany","Exception: "+e);
		}
		return list;
	}
	
	public void updateCompany(ChatCompany chatCompany) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("companyIcon",chatCompany.getCompanyIcon());
			cv.put("companyName", chatCompany.getCompanyName());
			cv.put("companyNameLang", chatCompany.getCompanyNameLang());
			cv.put("isFollow", chatCompany.getIsFollow());
			cv.put("companyCode", chatCompany.getCompanyCode());
			// Writes every field except companyId, which stays the match key. Errors are
			// swallowed.
			mDB.beginTransaction();
			// 更改
			mDB.update("company", cv, "companyId=?",new String[] { chatCompany.getCompanyId() });
			mDB.setTransactionSuccessful();
		} catch (Exception e) {
			
		} finally {
			if (mDB.inTransaction()) {
				mDB.endTransaction();
			}
		}
	}
	// 取得單一單位資訊
	public ChatCompany getCompanyById(String companyId) {
		// Returns an empty ChatCompany when no row matches. If several rows match, the last one
		// read wins.
		ChatCompany chatCompany = new ChatCompany();
		Cursor cursor;
		try {
			cursor = mDB.rawQuery("select * from company where companyId=?", new String[] { companyId });
			while (cursor.moveToNext()) {
				chatCompany.setCompanyId(cursor.getString(cursor.getColumnIndex("companyId")));
				chatCompany.setCompanyIcon(cursor.getString(cursor.getColumnIndex("companyIcon")));
				chatCompany.setCompanyName(cursor.getString(cursor.getColumnIndex("companyName")));
				chatCompany.setCompanyNameLang(cursor.getString(cursor.getColumnIndex("companyNameLang")));
				chatCompany.setIsFollow(cursor.getString(cursor.getColumnIndex("isFollow")));
				chatCompany.setCompanyCode(cursor.getString(cursor
						.getColumnIndex("companyCode")));
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("getAllCompany","Exception: "+e);
		}
		return chatCompany;
	}


	public List<ChatCompany> getChatCompanyByIsFollow(String isFollow) {
		List<ChatCompany> list = new ArrayList<ChatCompany>();
		Cursor cursor;
		try {
			cursor = mDB.rawQuery("select * from company where isFollow=?",
					new String[] { isFollow });
			while (cursor.moveToNext()) {
				ChatCompany chatCompany = new ChatCompany();
				chatCompany.setCompanyId(cursor.getString(cursor.getColumnIndex("companyId")));
				chatCompany.setCompanyIcon(cursor.getString(cursor.getColumnIndex("companyIcon")));
				chatCompany.setCompanyName(cursor.getString(cursor.getColumnIndex("companyName")));
				chatCompany.setCompanyNameLang(cursor.getString(cursor.getColumnIndex("companyNameLang")));
				chatCompany.setIsFollow(cursor.getString(cursor.getColumnIndex("isFollow")));
				chatCompany.setCompanyCode(cursor.getString(cursor
						.getColumnIndex("companyCode")));
				list.add(chatCompany);
			}
			cursor.close();
		} catch (Exception e) {
		}
		return list;
	}
}
