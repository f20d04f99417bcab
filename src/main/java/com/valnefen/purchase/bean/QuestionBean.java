/*
 * Holds the title, answer and content Strings that AnswerTaskBean nests as question.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;

public class QuestionBean implements Serializable {

    private static final long serialVersionUID = 6987996114999529617L;

    public String title, answer, content;

}
