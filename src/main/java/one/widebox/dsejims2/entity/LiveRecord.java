/*
 * Stored as one row per answer, keyed by liveRecordId and tied to its task only by the plain
 * inspectionTaskId value that LiveRecordService.listLiveRecord filters on. Its idx, answer,
 * answerNum and answerOther share their names with LiveRecordRequestDto, so a record can be turned
 * into the upload form field by field.
 */
package one.widebox.dsejims2.entity;

import io.realm.annotations.PrimaryKey;

/**
 * One answer recorded on site for a task.
 */
public class LiveRecord {

    @PrimaryKey
    private Long liveRecordId;
    private Long inspectionTaskId;
    /**
     * The answer's position within its task; the test records use 0 and 1.
     */
    private Integer idx;
    private String answer;
    private Integer answerNum;
    private String answerOther;

    public Long getLiveRecordId() {
        return liveRecordId;
    }

    public void setLiveRecordId(Long liveRecordId) {
        this.liveRecordId = liveRecordId;
    }

    public Long getInspectionTaskId() {
        return inspectionTaskId;
    }

    public void setInspectionTaskId(Long inspectionTaskId) {
        this.inspectionTaskId = inspectionTaskId;
    }

    public Integer getIdx() {
        return idx;
    }

    public void setIdx(Integer idx) {
        this.idx = idx;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public Integer getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(Integer answerNum) {
        this.answerNum = answerNum;
    }

    public String getAnswerOther() {
        return answerOther;
    }

    public void setAnswerOther(String answerOther) {
        this.answerOther = answerOther;
    }
}
