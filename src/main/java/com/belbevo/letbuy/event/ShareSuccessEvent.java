/*
 * Carries no data; an instance signals only through its type.
 */
package com.belbevo.letbuy.event;

public class ShareSuccessEvent {
}
