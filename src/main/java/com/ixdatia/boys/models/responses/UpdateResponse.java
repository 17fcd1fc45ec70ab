/*
 * Carries the User sent back by the update and photo upload calls, in data.
 */
package com.ixdatia.boys.models.responses;

import com.ixdatia.boys.models.User;

public class UpdateResponse extends BaseResponse {

    public User data;
}
