/*
 * One course: id, subject, begin and end times, in-progress flag, speaker with intro and picture,
 * timestamps and course record.
 */
package com.valderel.asthmanageraz.fromdata;

public class CoursePageListData {
    public String endTime;
    public String beginTime;
    public String courseId;
    public String updatedAt;
    public String createdAt;
    public String subject;
    public String inProcess;
    public String speakerIntro;
    public String speaker;
    public String speakerPic;
    public String courseRecord;
}
