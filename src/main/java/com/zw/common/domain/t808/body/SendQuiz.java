package com.zw.common.domain.t808.body;

import com.alibaba.fastjson.JSONArray;

import lombok.Data;

/** 提问下发(0x8302): answers 为 {id, value} */
@Data
public class SendQuiz {
    private int sign;
    private String question;
    private JSONArray answers;
}
