/*
 * Adds a user_type string and a User in info to the status fields.
 */
package com.ixdatia.boys.models.responses;

import com.ixdatia.boys.models.User;

public class LoginResponse extends BaseResponse {

    public String user_type;
    public User info;
}
