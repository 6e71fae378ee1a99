// Stand-in for MagicWindow's com.zxinsight.TrackAgent: keeps the user profile that events would be
// tracked under; nothing is sent.
package com.zxinsight;

public class TrackAgent {

    private static final TrackAgent current = new TrackAgent();
    private String userProfile;

    public static TrackAgent currentEvent() {
        return current;
    }

    public void setUserProfile(String userProfile) {
        this.userProfile = userProfile;
    }

    public void cancelUserProfile() {
        userProfile = null;
    }
}
