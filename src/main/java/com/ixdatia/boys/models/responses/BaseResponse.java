/*
 * Shared reply envelope whose status and status_code drive the success and not-found checks that
 * every response subclass inherits.
 */
package com.ixdatia.boys.models.responses;

import com.ixdatia.boys.utils.Helpers;

public class BaseResponse {

    private String status;
    private Integer status_code;

    /**
     * A missing status and a missing code together count as success; otherwise "success" in any
     * case or code 200 wins, so "error" with 200 passes and a blank status with 404 fails.
     */
    public Boolean isSuccessful() {
        if (Helpers.isNullOrEmpty(status) && getStatus_code() == null) {
            return true;
        }
        return (!Helpers.isNullOrEmpty(status) && status.equalsIgnoreCase("success"))
                || ((getStatus_code() != null && getStatus_code() == 200));
    }

    /**
     * Only a code of exactly 404 counts.
     */
    public Boolean isNotFound() {
        if (getStatus_code() != null && getStatus_code() == 404) {
            return true;
        }
        return false;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    public void setStatus_code(Integer status_code) {
        this.status_code = status_code;
    }
}
