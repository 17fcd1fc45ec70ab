package com.ixdatia.boys.models.responses;

/**
 * Session check reply: the base status says whether the token is valid, and the data whether the
 * account is banned.
 */
public class AuthenticationResponse extends BaseResponse {
    private Authentication data;

    public Authentication getData() {
        return data;
    }

    public static class Authentication {
        /**
         * A reply without this field leaves it false, the primitive default.
         */
        private boolean is_banned;

        public boolean is_banned() {
            return is_banned;
        }
    }
}
