/*
 * Carries one Audio in data beside the inherited status fields.
 */
package com.ixdatia.boys.models.responses;

import com.ixdatia.boys.models.Audio;

public class AudioResponse extends BaseResponse {

    public Audio data;
}
