/*
 * Carries a Label in a private data field, reached through getData and setData.
 */
package com.ixdatia.boys.models.responses;

public class FlirtResponse extends BaseResponse {

    private Label data;

    public Label getData() {
        return data;
    }

    public void setData(Label data) {
        this.data = data;
    }
}
