/*
 * Declares no fields or methods, so it carries no state or behaviour.
 */
package com.belbebex.communication;

public class EventProto {
}
