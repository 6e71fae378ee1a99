/*
 * Recent-contacts reply from the chat service whose Data is a List of ChatSearchNearRecords,
 * hiding the generic Data field.
 */
package cn.veltelio.shipping.domain.http.response;

import cn.veltelio.shipping.domain.ChatSearchNearRecords;
import cn.veltelio.shipping.domain.http.HttpResponseChat;

import java.util.List;

/**
 * 最近历史联系人
 *
 * @param <T>
 */
public class ChatSearchaNearRecordesResponse<T> extends HttpResponseChat<T> {
	
	public List<ChatSearchNearRecords> Data;
}
