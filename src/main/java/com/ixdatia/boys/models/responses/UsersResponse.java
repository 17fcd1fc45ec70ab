/*
 * Pairs a private User list, reached through getUsersList and setUsersList, with the current_page
 * and last_page paging numbers.
 */
package com.ixdatia.boys.models.responses;

import com.ixdatia.boys.models.User;

import java.util.List;

public class UsersResponse extends BaseResponse {

    private List<User> data;
    public int last_page;
    public int current_page;


    public List<User> getUsersList() {
        return data;
    }

    public void setUsersList(List<User> userList) {
        this.data = userList;
    }
}
