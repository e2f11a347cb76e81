/*
 * Uses the same field names as InspectionTask, so InspectionTaskService can turn one into the
 * other by a Gson round trip (toJson, then fromJson) that matches purely by name. A field renamed
 * on one side only is then silently left null on the stored task. Most fields have no getter; Gson
 * fills them by reflection, and they leave the object only through that round trip.
 */
package one.widebox.dsejims2.dtos;

/**
 * An inspection task as the server sends it.
 */
public class InspectionTaskRequestDto {

    /**
     * Becomes InspectionTask's primary key, so saving a task the server sends again overwrites the
     * stored row instead of adding one.
     */
    private Long inspectionTaskId;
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
    private Integer teacherNumAttend;
    private Integer maleNumAttend;
    private Integer femaleNumAttend;
    private Integer maleNum;
    private Integer femaleNum;
    private Boolean teacherRejectSign;
    private Boolean inspectorRejectSign;
    private String remarkDSEJ;
    private Boolean timeRuleCancel;

    public Long getInspectionTaskId() {
        return inspectionTaskId;
    }

    public Integer getTeacherNumAttend() {
        return teacherNumAttend;
    }

    public Integer getMaleNumAttend() {
        return maleNumAttend;
    }

    public Integer getFemaleNumAttend() {
        return femaleNumAttend;
    }

    public String getRemarkDSEJ() {
        return remarkDSEJ;
    }

    public Boolean getTimeRuleCancel() {
        return timeRuleCancel;
    }
}
