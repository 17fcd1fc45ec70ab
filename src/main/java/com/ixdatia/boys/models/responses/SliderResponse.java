/*
 * Holds the Slider list in data beside the inherited status fields.
 */
package com.ixdatia.boys.models.responses;

import com.ixdatia.boys.models.Slider;

import java.util.List;

public class SliderResponse extends BaseResponse {

    public List<Slider> data;
}
