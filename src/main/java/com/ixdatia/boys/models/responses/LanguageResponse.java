/*
 * Holds a string-to-string map in data beside the inherited status fields.
 */
package com.ixdatia.boys.models.responses;

import java.util.Map;

public class LanguageResponse extends BaseResponse {

    public Map<String, String> data;
}
