/*
 * Holds the Language list in data beside the inherited status fields.
 */
package com.ixdatia.boys.models.responses;

import com.ixdatia.boys.models.Language;

import java.util.List;

public class LanguagesResponse extends BaseResponse {

    public List<Language> data;
}
