/*
 * Carries one User profile in data beside the inherited status fields.
 */
package com.ixdatia.boys.models.responses;

import com.ixdatia.boys.models.User;

public class ProfileResponse extends BaseResponse {

    public User data;
}
