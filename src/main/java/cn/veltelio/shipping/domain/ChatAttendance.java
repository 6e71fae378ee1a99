/*
 * Serializable pair of a JID and a subscription string.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

public class ChatAttendance implements Serializable {
    private static final long serialVersionUID = 657883336598907834L;
    public String jid;
    public String sub;
}
