/*
 * Builds an answer object from a JSON string, filling its answer list from the "answerList" key
 * and its tag list from the "tagList" key through each element type's parseArray.
 */
package com.callelia.beautycamp.chat.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerVO implements Serializable {
    /**
     * Both lists start empty, so a new object, or one whose parse failed before the setters ran,
     * holds non-null lists.
     */
    private List<AnswerListVO> answerListVO = new ArrayList<>();
    private List<AnswerTagListVO> answerTagListVO = new ArrayList<>();

    public List<AnswerListVO> getAnswerListVO() {
        return answerListVO;
    }

    public void setAnswerListVO(List<AnswerListVO> answerListVO) {
        this.answerListVO = answerListVO;
    }

    public List<AnswerTagListVO> getAnswerTagListVO() {
        return answerTagListVO;
    }

    public void setAnswerTagListVO(List<AnswerTagListVO> answerTagListVO) {
        this.answerTagListVO = answerTagListVO;
    }

    public static AnswerVO parse(String data) {
        AnswerVO answerVO = new AnswerVO();
        try {
            JSONObject dataObject = new JSONObject(data);
            answerVO.setAnswerListVO(AnswerListVO.parseArray(dataObject.optString("answerList")));
            answerVO.setAnswerTagListVO(AnswerTagListVO.parseArray(dataObject.optString("tagList")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return answerVO;
    }
}
