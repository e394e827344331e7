/*
 * Read-only snapshot of a user: every field has only a getter, and being Serializable lets it pass
 * between screens in an Intent or Bundle.
 */
package com.ixneto.jiemowen.bean;

import java.io.Serializable;

/**
 * A user as the server sends it: after login, and as the author or praiser of an article. The
 * field names are the JSON keys.
 */
public class User implements Serializable {
    private String userId;
    private String username;
    private String nickName;
    private String imageUrl;
    private String token;
    /**
     * "100" marks staff.
     */
    private String personGroup;
    private String tQQ;
    /**
     * Whether the user is a member of the cloud service.
     */
    private boolean isCloudVIP;

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getNickName() {
        return nickName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getToken() {
        return token;
    }

    /**
     * A String, not a number, so a check for the staff value has to compare text with equals
     * rather than ==.
     */
    public String getPersonGroup() {
        return personGroup;
    }

    public String gettQQ() {
        return tQQ;
    }

    public boolean isCloudVIP() {
        return isCloudVIP;
    }
}
