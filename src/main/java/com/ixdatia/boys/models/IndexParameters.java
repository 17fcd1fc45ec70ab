/*
 * Gson model whose five fields are written and read under the snake_case keys in their
 * @SerializedName annotations. The constructor fills the language id from
 * UserHelpers.getSelectedLanguageOrDefault. The token, version, first-run flag and connection
 * status stay null until their setters run.
 */
package com.ixdatia.boys.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.ixdatia.boys.utils.UserHelpers;

public class IndexParameters {
    @SerializedName("api_token")
    private String apiToken;

    @SerializedName("version")
    private String appVersion;

    @SerializedName("language")
    private int languageID;

    @SerializedName("first_run")
    private String isFirstRun;

    @SerializedName("connection_status")
    private String connectionStatus;

    /**
     * The language id is read once here, and the class has no method to read or change it later.
     * Build a new instance to pick up a different selected language.
     */
    public IndexParameters(Context context) {
        languageID = UserHelpers.getSelectedLanguageOrDefault(context);
    }

    public String getApiToken() {
        return apiToken;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getIsFirstRun() {
        return isFirstRun;
    }

    public void setIsFirstRun(String isFirstRun) {
        this.isFirstRun = isFirstRun;
    }

    public String getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(String connectionStatus) {
        this.connectionStatus = connectionStatus;
    }
}
