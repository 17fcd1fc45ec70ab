package com.ixdatia.boys.models;

/**
 * Authentication token returned by the server, together with the new-user flag.
 */
public class Token {
    public String token;
    /**
     * A string flag; its values come from the server.
     */
    private String new_user;

    public String getNew_user() {
        return new_user;
    }

    public void setNew_user(String new_user) {
        this.new_user = new_user;
    }
}
