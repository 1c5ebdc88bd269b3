package com.callelia.beautycamp.chat.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One topic of a day in the camp's topic library. content is the text put into the chat input.
 */
public class TopicItemsVO implements Serializable {
    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Never null: a missing content reads as "", because the detail list searches and cuts it.
     */
    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Parses a JSON array of topics. An empty or invalid text gives an empty list, and topics
     * parsed before an error are kept.
     */
    public static List<TopicItemsVO> parseArray(String dataList) {
        List<TopicItemsVO> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(dataList);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                TopicItemsVO vo = new TopicItemsVO();
                vo.setId(jsonObject.optString("id"));
                vo.setContent(jsonObject.optString("content"));
                list.add(vo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
