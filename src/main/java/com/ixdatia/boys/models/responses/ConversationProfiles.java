/*
 * Holds the User profiles for conversations as an ArrayList in data.
 */
package com.ixdatia.boys.models.responses;

import com.ixdatia.boys.models.User;

import java.util.ArrayList;

public class ConversationProfiles extends BaseResponse {

    public ArrayList<User> data;
}
