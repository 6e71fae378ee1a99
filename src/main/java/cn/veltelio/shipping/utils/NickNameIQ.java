/*
 * Builds a Smack IQ whose child holds a single item element. The element carries a JID and a
 * nickname as attributes, and both are XML-escaped before insertion.
 */
package cn.veltelio.shipping.utils;

import org.jivesoftware.smack.packet.IQ;

public class NickNameIQ extends IQ {

    private String jid;
    private String nickName;

    public NickNameIQ(String elementName, String namespace,String jid,String nickName) {
        super(elementName, namespace);
        this.jid = jid;
        this.nickName = nickName;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml)
    {
        xml.rightAngleBracket();
        // The attributes are single-quoted, so escaping the apostrophe matters: a nickname "a'b"
        // is written as name='a&apos;b' instead of ending the attribute early.
        xml.append("<item jid='"+escapeXml(jid)+"' name='"+escapeXml(nickName)+"'>")
          .append("</item>");
        return xml;
    }

    // 转义XML特殊字符，避免破坏报文结构
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
