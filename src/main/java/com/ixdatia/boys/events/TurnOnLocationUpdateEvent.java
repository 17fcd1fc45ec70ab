/*
 * Declares no fields or methods, so instances carry no data beyond their type.
 */
package com.ixdatia.boys.events;

public class TurnOnLocationUpdateEvent
{

}
