/*
 * Extends BaseResponse with a package-private token string field.
 */
package com.ixdatia.boys.models;

import com.ixdatia.boys.models.responses.BaseResponse;

public class SocialLoginResponse extends BaseResponse {

    String token;
}
