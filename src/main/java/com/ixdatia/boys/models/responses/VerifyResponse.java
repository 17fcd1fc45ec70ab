/*
 * Carries a Token in data, as returned by the register and verification calls.
 */
package com.ixdatia.boys.models.responses;

import com.ixdatia.boys.models.Token;

public class VerifyResponse extends BaseResponse {

    public Token data;
}
