/*
 * Creates a Retrofit implementation of any API interface, with JSON mapped by Gson and Date fields
 * read by DateDeserializer. Each call builds a new Gson and a new Retrofit instance and reads the
 * base URL property afresh.
 */
package com.ixdatia.boys.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients of the backend. The base URL is the setting "boys.api.url" (a
 * system property), by default the backend on this machine.
 */
public class ServiceGenerator {

    public static final String API_BASE_URL = "boys.api.url";

    public static <S> S createService(Class<S> serviceClass) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .create();
        // Retrofit requires the base URL to end in a slash, as the default does; a property value
        // without one makes build() throw.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(API_BASE_URL, "http://127.0.0.1:8080/"))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        return retrofit.create(serviceClass);
    }

    /**
     * Reads the server's dates, "yyyy-MM-dd HH:mm:ss" in UTC.
     */
    public static class DateDeserializer implements JsonDeserializer<Date> {
        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // A new formatter is made on each call because SimpleDateFormat keeps parse state and
            // is not thread-safe.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(json.getAsString());
            } catch (ParseException e) {
                // A date in any other format fails the conversion of the whole response instead of
                // leaving the field null.
                throw new JsonParseException(e);
            }
        }
    }
}
