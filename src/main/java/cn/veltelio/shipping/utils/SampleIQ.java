/*
 * An IQ whose child element takes its name and namespace from the constructor and has no content,
 * because the builder only closes the opening tag.
 */
package cn.veltelio.shipping.utils;

import org.jivesoftware.smack.packet.IQ;

public class SampleIQ extends IQ {

    public SampleIQ(String childElementName, String childElementNamespace) {
        super(childElementName, childElementNamespace);
    }

    @Override
    protected IQ.IQChildElementXmlStringBuilder getIQChildElementBuilder(
            IQ.IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        return xml;
    }
}
