package com.callelia.beautycamp.chat.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tag the answer search can be narrowed by. The name is sent back as the search's tag.
 */
public class AnswerTagListVO implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Parses a JSON array of tags. AnswerVO passes "" for a missing list, which gives an empty
     * list here.
     */
    public static List<AnswerTagListVO> parseArray(String dataList) {
        List<AnswerTagListVO> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(dataList);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                AnswerTagListVO vo = new AnswerTagListVO();
                vo.setId(jsonObject.optString("id"));
                vo.setName(jsonObject.optString("name"));
                list.add(vo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
