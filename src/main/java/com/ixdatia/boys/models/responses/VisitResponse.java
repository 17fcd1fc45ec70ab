/*
 * Carries a Label in a private data field, returned by the visit call.
 */
package com.ixdatia.boys.models.responses;

public class VisitResponse extends BaseResponse {

    private Label data;

    public Label getData() {
        return data;
    }

    public void setData(Label data) {
        this.data = data;
    }
}
