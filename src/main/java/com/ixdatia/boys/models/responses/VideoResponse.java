/*
 * Carries one Video in data beside the inherited status fields.
 */
package com.ixdatia.boys.models.responses;

import com.ixdatia.boys.models.Video;

public class VideoResponse extends BaseResponse {

    public Video data;
}
