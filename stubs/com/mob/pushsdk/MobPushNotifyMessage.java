// Stand-in for MobPush's com.mob.pushsdk.MobPushNotifyMessage: a notification with its extras
// (Serializable, as it travels in an intent bundle under "msg").
package com.mob.pushsdk;

import java.io.Serializable;
import java.util.HashMap;

public class MobPushNotifyMessage implements Serializable {

    private String content;
    private HashMap<String, String> extrasMap = new HashMap<String, String>();

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public HashMap<String, String> getExtrasMap() {
        return extrasMap;
    }

    public void setExtrasMap(HashMap<String, String> extrasMap) {
        this.extrasMap = extrasMap;
    }

    @Override
    public String toString() {
        return "MobPushNotifyMessage{content='" + content + "', extrasMap=" + extrasMap + "}";
    }
}
