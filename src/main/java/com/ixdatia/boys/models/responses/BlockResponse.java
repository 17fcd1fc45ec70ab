/*
 * Carries the BlockObject returned by the block call, in data.
 */
package com.ixdatia.boys.models.responses;

import com.ixdatia.boys.models.BlockObject;

public class BlockResponse extends BaseResponse {

    public BlockObject data;
}
