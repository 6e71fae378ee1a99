/*
 * Declares no fields, so it carries no data beyond its type.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * 群 id
 */
public class ChatRoomId implements Serializable {
    private static final long serialVersionUID = -1027783446359432208L;
}
