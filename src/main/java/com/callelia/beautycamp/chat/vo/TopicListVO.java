/*
 * Turns a JSON string into a list of named topic groups, and each group's items are parsed by
 * TopicItemsVO.parseArray.
 */
package com.callelia.beautycamp.chat.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicListVO implements Serializable {
    private String name;
    private List<TopicItemsVO> topicItemsVO = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TopicItemsVO> getTopicItemsVO() {
        return topicItemsVO;
    }

    public void setTopicItemsVO(List<TopicItemsVO> topicItemsVO) {
        this.topicItemsVO = topicItemsVO;
    }

    /**
     * Expects an object whose "items" value is an array. For example
     * {"items":[{"name":"A","items":...}]} yields one group named A. A JSONException, such as a
     * missing top-level "items", is printed, and the groups built so far are returned, possibly
     * none.
     */
    public static List<TopicListVO> parseArray(String dataList) {
        List<TopicListVO> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(dataList);
            JSONArray jsonArray = new JSONArray(jsonObject.getString("items"));
            for (int i = 0; i < jsonArray.length(); i++) {
                TopicListVO vo = new TopicListVO();
                JSONObject dtoListJsonObject = jsonArray.getJSONObject(i);
                // optString gives an empty string when a group has no name.
                vo.setName(dtoListJsonObject.optString("name"));
                vo.setTopicItemsVO(TopicItemsVO.parseArray(dtoListJsonObject.optString("items")));
                list.add(vo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
