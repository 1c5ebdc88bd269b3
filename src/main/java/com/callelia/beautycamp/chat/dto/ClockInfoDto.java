/*
 * Serializable holder for three int values (a clock count, a clock type and an index), each
 * exposed through a plain getter and setter and defaulting to 0 until set.
 */
package com.callelia.beautycamp.chat.dto;

import java.io.Serializable;

public class ClockInfoDto implements Serializable{

    private int clockNum;

    private int clockType;

    private int index;

    public int getClockNum() {
        return clockNum;
    }

    public void setClockNum(int clockNum) {
        this.clockNum = clockNum;
    }

    public int getClockType() {
        return clockType;
    }

    public void setClockType(int clockType) {
        this.clockType = clockType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
