package com.ixdatia.boys.models.responses;

import com.ixdatia.boys.models.Pagination;
import com.ixdatia.boys.models.User;

import java.util.List;

/**
 * The v3/index reply that feeds the three grids: a page of all members, the favourites, the
 * visitors and the members' pagination, under data.data.
 */
public class IndexResponse extends BaseResponse {
    /**
     * The payload is nested twice: callers walk getData().getData(). Either level is null if the
     * reply lacks it.
     */
    private Index data;

    public Index getData() {
        return data;
    }

    public static class Index {
        private IndexData data;

        public IndexData getData() {
            return data;
        }
    }

    public static class IndexData {
        /**
         * The members page comes as its own response object. Its pagination sits beside it in
         * pagination, not inside it.
         */
        private UsersResponse users;
        private List<User> favorites;
        private List<User> visitors;
        private Pagination pagination;

        public UsersResponse getUsers() {
            return users;
        }

        public List<User> getFavorites() {
            return favorites;
        }

        public List<User> getVisitors() {
            return visitors;
        }

        public Pagination getPagination() {
            return pagination;
        }
    }
}
