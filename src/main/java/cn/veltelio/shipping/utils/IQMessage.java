/*
 * Builds a Smack IQ whose child holds a destroy element. Its reason carries JSON-shaped text
 * naming the acting user, the room and the user id, with the function fixed to Func_DeleteRoom.
 * Each inserted value is XML-escaped first.
 */
package cn.veltelio.shipping.utils;

import org.jivesoftware.smack.packet.IQ;

public class IQMessage extends IQ {
    private String groupId;

    private String groupName;

    private String userId;

    private String userName;

    public IQMessage(String elementName, String namespace,String groupId,String groupName,String userId,String userName) {
        super(elementName, namespace);
        this.groupId = groupId;
        this.groupName = groupName;
        this.userId = userId;
        this.userName = userName;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml)
    {
        // Closes the opening tag of the IQ child element so that the nested destroy element can
        // follow.
        xml.rightAngleBracket();

        xml.append("<destroy id=\"dispose\" >")
                .append("<reason>" +
                        "{" +
                        "                    \"optUser\" : \"" + escapeXml(userName) + "\"," +
                        "                    \"Function\" : \"Func_DeleteRoom\"," +
                        "                    \"RoomName\" : \"" + escapeXml(groupName) + "\"," +
                        "                    \"OptId\" : \"" + escapeXml(userId) + "\"" +
                        "                    }"


                )
                .append("</reason>")
                .append("</destroy>");




        return xml;
    }

    // 转义XML特殊字符，避免破坏报文结构
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // The ampersand is replaced first so that entities made by the later replacements are not
        // escaped again: "a<b" becomes "a&lt;b", not "a&amp;lt;b". A null value comes back as
        // null, which string concatenation writes as the text null.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
