/*
 * Holds a reply's numeric status code and message text as public fields.
 */
package com.ixdatia.boys.searchgiphy.model;

public class Status {
    public int status;
    public String msg;
}
