// Stand-in for MobPush's com.mob.pushsdk.MobPushCustomMessage: a pass-through (custom) message.
package com.mob.pushsdk;

import java.io.Serializable;

public class MobPushCustomMessage implements Serializable {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "MobPushCustomMessage{content='" + content + "'}";
    }
}
