/*
 * Carries one FavoriteObject in data beside the inherited status fields.
 */
package com.ixdatia.boys.models.responses;

import com.ixdatia.boys.models.FavoriteObject;

public class FavoriteResponse extends BaseResponse {

    public FavoriteObject data;
}
