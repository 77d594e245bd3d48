/*
 * Holder for one question and its answer, plus a visibility flag kept as a string.
 */
package com.brimelio.chinese.Model;

/**
 * One FAQ entry; isVisible is "1" while its answer is shown, "0" otherwise.
 */
public class QuestionAnswer {

    String question, answer;
    /**
     * Public as well as behind a getter and setter, so the flag can be flipped directly. It is
     * text, not a boolean, so checks must compare strings.
     */
    public String isVisible;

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

    public String getIsVisible() {
        return isVisible;
    }

    public void setIsVisible(String isVisible) {
        this.isVisible = isVisible;
    }
}
