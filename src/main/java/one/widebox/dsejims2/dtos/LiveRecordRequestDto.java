/*
 * Holds one answer in the upload body, with LiveRecord's fields except inspectionTaskId. Its task
 * is therefore known only from the InspectionTaskRequestWrapper that holds it. There are setters
 * only; serialisation reads the fields by reflection.
 */
package one.widebox.dsejims2.dtos;

/**
 * A live record as an upload sends it.
 */
public class LiveRecordRequestDto {

    private Long liveRecordId;
    private Integer idx;
    private String answer;
    private Integer answerNum;
    private String answerOther;

    public void setLiveRecordId(Long liveRecordId) {
        this.liveRecordId = liveRecordId;
    }

    public void setIdx(Integer idx) {
        this.idx = idx;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswerNum(Integer answerNum) {
        this.answerNum = answerNum;
    }

    public void setAnswerOther(String answerOther) {
        this.answerOther = answerOther;
    }
}
