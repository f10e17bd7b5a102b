/*
 * Carries an action string and an int value. setAction returns this, so creating a message and
 * setting its action chain into one expression.
 */
package com.milenor.fashionfenke.event;

/**
 * EventBus message: an action name, plus an int value for the actions that carry a count.
 */
public class EventMessage {

    private String action;

    /**
     * This class has no setter for the value, so a new message reads 0.
     */
    private int intValue;

    public String getAction() {
        return action;
    }

    public EventMessage setAction(String action) {
        this.action = action;
        return this;
    }

    public int getIntValue() {
        return intValue;
    }
}
