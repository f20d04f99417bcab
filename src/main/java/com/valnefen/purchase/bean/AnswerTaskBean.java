/*
 * Holds one answer task in public mutable fields, nesting a QuestionBean beside the user's answer
 * string and five int counters, with no logic of its own.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;

public class AnswerTaskBean implements Serializable {

    private static final long serialVersionUID = -7485199077149241619L;

    public String id, name, content, topnum, showtask, taskinfo, istop, addtime,
            pic_thumb_url, pic_url, updatetime, taskstar, isopen, share,
            checkuse, level, checkphone, price;

    public QuestionBean question;
    public String answer;
    public int makenum, donum, userstatus, questionId, status;

}
