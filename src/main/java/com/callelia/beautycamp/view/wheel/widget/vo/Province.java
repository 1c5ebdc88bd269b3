package com.callelia.beautycamp.view.wheel.widget.vo;

import java.io.Serializable;

/**
 * 省份: one row of the ProvinceWheelAdapter, shown by its name.
 */
public class Province implements Serializable {

    private static final long serialVersionUID = 1L;

    private String names;

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }
}
