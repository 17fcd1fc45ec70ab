/*
 * Holds one mutable error id string, given at construction and read or replaced through its
 * accessors.
 */
package com.ixdatia.boys.events;

public class ShowErrorsEvent
{
    private String errorID;

    public ShowErrorsEvent(String errorID)
    {
        this.errorID = errorID;
    }

    public String getErrorID()
    {
        return errorID;
    }

    public void setErrorID(String errorID)
    {
        this.errorID = errorID;
    }
}
