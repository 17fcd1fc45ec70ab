/*
 * Carries one Photo in data beside the inherited status fields.
 */
package com.ixdatia.boys.models.responses;

import com.ixdatia.boys.models.Photo;

public class PhotoResponse extends BaseResponse {

    public Photo data;
}
