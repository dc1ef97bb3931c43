/*
 * Answer of both login and account creation; Gson leaves any absent field null, so every getter
 * here can return null.
 */
package com.brideno.core.api.modules.response;

public class LoginResponse {
    private String sourceCustomerId;
    private String error;
    private String name;
    private String imageSource;
    private String accessToken;

    public String getSourceCustomerId() {
        return sourceCustomerId;
    }

    public String getError() {
        return error;
    }

    public String getName() {
        return name;
    }

    public String getImageSource() {
        return imageSource;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
