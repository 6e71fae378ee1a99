/*
 * Group record used in the chat lists. It can be built from a locally stored ChatUser or copied
 * from another group, and it sorts by group name.
 */
package cn.veltelio.shipping.domain;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * 群：Name 为群 id（roomId），NaturalName 为群名称
 */
public class ChatGroup implements Serializable, Comparable<ChatGroup> {
    private static final long serialVersionUID = 6652302640874511186L;
    private String Name;
    private String NaturalName;
    private String Icon;

    public ChatGroup() {
    }

    /**
     * 本地保存的群（roomId 保存在 userId 中，群名称保存在 name 中）
     */
    public ChatGroup(ChatUser group) {
        setName(group.getUserId());
        setNaturalName(group.getName());
        setIcon(group.getIcon());
    }

    /**
     * Copies the three fields; the strings are shared, which is harmless because String is
     * immutable.
     */
    public ChatGroup(ChatGroup group) {
        setName(group.Name);
        setNaturalName(group.NaturalName);
        setIcon(group.Icon);
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getNaturalName() {
        return NaturalName;
    }

    public void setNaturalName(String naturalName) {
        NaturalName = naturalName;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    /**
     * 按群名称排序
     */
    @Override
    public int compareTo(@NonNull ChatGroup group) {
        // Case-insensitive on NaturalName; both groups need a non-null NaturalName, or sorting
        // throws NullPointerException.
        return NaturalName.compareToIgnoreCase(group.NaturalName);
    }
}
