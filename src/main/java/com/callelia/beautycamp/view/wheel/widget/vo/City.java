package com.callelia.beautycamp.view.wheel.widget.vo;

import java.io.Serializable;

/**
 * 城市: one row of the CityWheelAdapter, shown by its name.
 */
public class City implements Serializable {

    private static final long serialVersionUID = 1L;

    private String names;

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }
}
