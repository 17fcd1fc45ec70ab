/*
 * OkHttp interceptor that forwards each request unchanged and returns whatever the rest of the
 * chain produces, adding no headers and rewriting nothing. Beside it sit constant JSON bodies in
 * the errors, data and status_code envelope that the response classes read.
 */
package com.ixdatia.boys.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Pass-through interceptor that keeps canned JSON responses for mocking.
 */
public class FakeInterceptor implements Interceptor {

    /**
     * Takes the chain's current request and hands it straight to proceed, so removing this
     * interceptor would not change any traffic.
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Get the request from the chain.
        Request request = chain.request();

        return chain.proceed(request);
    }

    private static final String USER_ID_1 = "{\"errors\":[],\"status_code\":200," +
            "\"data\":{\"id\":5,\"country_code\":\"961\",\"phone_number\":\"70000000\",\"nickname\":\"Sample User\"," +
            "\"photo\":\"uploads/files/users/65802.\",\"profile_status\":1,\"online_date\":\"2016-09-02 09:27:38\"," +
            "\"connection_status\":null,\"birth_date\":\"1998-01-01\",\"height\":\"181\",\"weight\":\"129\"," +
            "\"corpulence\":3,\"ethnicity\":11,\"hair_color\":56,\"hair_type\":67,\"eye_color\":81,\"hairiness\":72," +
            "\"beard_type\":77,\"sexual_orientation\":17,\"sexual_preferences\":20,\"sex_size\":26,\"circumcision\":null," +
            "\"ssr\":30,\"hiv_status\":32,\"biography\":\"asdf\",\"location\":null,\"created_at\":\"2016-09-02 09:27:38\"," +
            "\"updated_at\":\"2016-09-12 12:39:30\"}}";
    /**
     * Parsed into a BaseResponse subclass, this body has no status and code 404, so isNotFound is
     * true and isSuccessful is false.
     */
    private static final String USER_ERROR = "{\"errors\":[\"user_not_found_error\"],\"status_code\":404}";
    /**
     * The flirt, favorite, report and block bodies all carry status_code 200, which alone makes
     * isSuccessful true.
     */
    private static final String USER_FLIRT_RESP = "{\"errors\": null,\"data\": {\"id\": \"ff258e13-5cda-4f02-b97f-1e05457ad289\",\"last_flirt\":\"2016-09-12 12:39:30\"},\"status_code\": 200}";
    private static final String USER_FAVORITE_RESP = "{\"errors\": null,\"data\": {\"id\": \"ff258e13-5cda-4f02-b97f-1e05457ad289\",\"is_favorite\": true},\"status_code\": 200}";
    private static final String USER_REPORT_RESP = "{\"errors\": null,\"data\": {},\"status_code\": 200}";
    private static final String USER_BLOCK_RESP = "{\"errors\": null,\"data\": {\"id\": \"ff258e13-5cda-4f02-b97f-1e05457ad289\",\"is_blocked\": true},\"status_code\": 200}";
}
