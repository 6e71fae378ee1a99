/*
 * Chat-service attendance query reply; Data is a ChatAttendance array that hides the inherited
 * generic Data field.
 */
package cn.veltelio.shipping.domain.http.response;

import cn.veltelio.shipping.domain.ChatAttendance;
import cn.veltelio.shipping.domain.http.HttpResponseChat;

/**
 * 考勤查询
 * 
 * @param <T>
 */
public class ChatAttendanceResponse<T> extends HttpResponseChat<T> {

	private static final long serialVersionUID = -7170401908104426572L;

    /**
     *
     * 考勤对象
     */
    public ChatAttendance[] Data;
}
