/*
 * Shared by login and account creation; fields never set stay null, and default Gson leaves them
 * out of the JSON.
 */
package com.brideno.core.api.modules.body;

public class LoginBody {
    private String email;
    private String secret;
    private String noCache;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setNoCache(String noCache) {
        this.noCache = noCache;
    }
}
