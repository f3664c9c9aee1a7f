package com.valderel.asthmanageraz.fromdata;

/**
 * One answer choice of a question, linked by questionId; correct is kept as a String flag.
 */
public class MissionChoiceOptionsData {
    public String choiceContent;
    public String correct;
    public String choiceId;
    public String choiceNo;
    public String questionId;
}
