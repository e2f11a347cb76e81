/*
 * Lives in Realm, keyed by inspectionTaskId. InspectionTaskService builds it from an
 * InspectionTaskRequestDto by a JSON round trip, so only fields that share the DTO's names are
 * filled; date and step2Uploaded exist only here and are set afterwards. Setters are limited to
 * what InspectionTaskService changes after listing: the day, the three attendance counts,
 * remarkDSEJ, timeRuleCancel and step2Uploaded.
 */
package one.widebox.dsejims2.entity;

import io.realm.annotations.PrimaryKey;
import java.util.Date;

/**
 * An inspection task as the app keeps it: the server's fields, the day it was listed for,
 * and whether its step 2 went up.
 */
public class InspectionTask {

    /**
     * copyToRealmOrUpdate replaces every field of a row with the same id. Listing a day again
     * therefore resets date to that day, and step2Uploaded to null, because the DTO has no such
     * field.
     */
    @PrimaryKey
    private Long inspectionTaskId;
    /**
     * The day whose list brought the task in; it is not among the server's fields and is set just
     * before storing.
     */
    private Date date;
    /**
     * An Integer as the server sends it; the upload wrapper carries situation as a String.
     */
    private Integer situation;
    private String beginArrivalTime;
    private String endArrivalTime;
    private Integer studentNum;
    private Integer makeupNum;
    private String teacherName;
    private String organizationStaffName;
    private Integer equipmentQty;
    private String supplement;
    private String remark;
    private String organizationAddr;
    /**
     * These three attendance counts, with remarkDSEJ and timeRuleCancel, are the fields a
     * single-task reload writes over the stored row, leaving the rest as they were.
     */
    private Integer teacherNumAttend;
    private Integer maleNumAttend;
    private Integer femaleNumAttend;
    private Integer maleNum;
    private Integer femaleNum;
    private Boolean teacherRejectSign;
    private Boolean inspectorRejectSign;
    private String remarkDSEJ;
    /**
     * Taken from the server's copy, or forced to true by saveOrUpdateByTimeRuleCancel; null when
     * neither has happened.
     */
    private Boolean timeRuleCancel;
    /**
     * Null until saveOrUpdate(id, handler) stores true; no server DTO has this field.
     */
    private Boolean step2Uploaded;

    public Long getInspectionTaskId() {
        return inspectionTaskId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getSituation() {
        return situation;
    }

    public String getBeginArrivalTime() {
        return beginArrivalTime;
    }

    public String getEndArrivalTime() {
        return endArrivalTime;
    }

    public Integer getStudentNum() {
        return studentNum;
    }

    public Integer getMakeupNum() {
        return makeupNum;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getOrganizationStaffName() {
        return organizationStaffName;
    }

    public Integer getEquipmentQty() {
        return equipmentQty;
    }

    public String getSupplement() {
        return supplement;
    }

    public String getRemark() {
        return remark;
    }

    public String getOrganizationAddr() {
        return organizationAddr;
    }

    public Integer getTeacherNumAttend() {
        return teacherNumAttend;
    }

    public void setTeacherNumAttend(Integer teacherNumAttend) {
        this.teacherNumAttend = teacherNumAttend;
    }

    public Integer getMaleNumAttend() {
        return maleNumAttend;
    }

    public void setMaleNumAttend(Integer maleNumAttend) {
        this.maleNumAttend = maleNumAttend;
    }

    public Integer getFemaleNumAttend() {
        return femaleNumAttend;
    }

    public void setFemaleNumAttend(Integer femaleNumAttend) {
        this.femaleNumAttend = femaleNumAttend;
    }

    public Integer getMaleNum() {
        return maleNum;
    }

    public Integer getFemaleNum() {
        return femaleNum;
    }

    public Boolean getTeacherRejectSign() {
        return teacherRejectSign;
    }

    public Boolean getInspectorRejectSign() {
        return inspectorRejectSign;
    }

    public String getRemarkDSEJ() {
        return remarkDSEJ;
    }

    public void setRemarkDSEJ(String remarkDSEJ) {
        this.remarkDSEJ = remarkDSEJ;
    }

    /**
     * May return null; compare with Boolean.TRUE.equals rather than unboxing, which would throw
     * NullPointerException.
     */
    public Boolean getTimeRuleCancel() {
        return timeRuleCancel;
    }

    public void setTimeRuleCancel(Boolean timeRuleCancel) {
        this.timeRuleCancel = timeRuleCancel;
    }

    public Boolean getStep2Uploaded() {
        return step2Uploaded;
    }

    public void setStep2Uploaded(Boolean step2Uploaded) {
        this.step2Uploaded = step2Uploaded;
    }
}
