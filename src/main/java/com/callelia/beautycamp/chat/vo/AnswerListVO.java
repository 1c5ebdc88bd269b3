package com.callelia.beautycamp.chat.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One canned answer found by the answer search: the matched question and its answer text.
 */
public class AnswerListVO implements Serializable {
    private String id;
    private String question;
    private String answer;
    private String tag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Parses a JSON array of answers. An empty or invalid text gives an empty list, and entries
     * parsed before an error are kept.
     */
    public static List<AnswerListVO> parseArray(String dataList) {
        List<AnswerListVO> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(dataList);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                AnswerListVO vo = new AnswerListVO();
                vo.setId(jsonObject.optString("id"));
                vo.setQuestion(jsonObject.optString("question"));
                vo.setAnswer(jsonObject.optString("answer"));
                vo.setTag(jsonObject.optString("tag"));
                list.add(vo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
