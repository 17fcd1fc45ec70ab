/*
 * Adds nothing to BaseResponse, so callers learn only success or not-found from it.
 */
package com.ixdatia.boys.models.responses;

public class RegisterResponse extends BaseResponse {
}
