/*
 * Holds the Keyword list in data beside the inherited status fields.
 */
package com.ixdatia.boys.models.responses;

import com.ixdatia.boys.models.Keyword;

import java.util.List;

public class KeywordsResponse extends BaseResponse {

    public List<Keyword> data;
}
