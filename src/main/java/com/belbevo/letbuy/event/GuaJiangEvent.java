/*
 * Fieldless marker type whose explicit no-argument constructor does nothing.
 */
package com.belbevo.letbuy.event;

public class GuaJiangEvent {


    public GuaJiangEvent() {

    }


}
