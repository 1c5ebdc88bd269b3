/*
 * Wraps a list of ClockListDto entries read from a JSON object string, and parseArray builds one
 * from the raw text.
 */
package com.callelia.beautycamp.ui.home.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClockDto {
    private List<ClockListDto> clockListDto = new ArrayList<>();

    public List<ClockListDto> getClockListDto() {
        return clockListDto;
    }

    public void setClockListDto(List<ClockListDto> clockListDto) {
        this.clockListDto = clockListDto;
    }

    /**
     * When the text is not valid JSON, the exception is printed and the returned object keeps its
     * initial empty list, so the result is never null.
     */
    public static ClockDto parseArray(String json) {
        ClockDto clockDto = new ClockDto();
        try {
            JSONObject demo = new JSONObject(json);
            clockDto.setClockListDto(ClockListDto.parseArray(demo));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return clockDto;
    }
}
