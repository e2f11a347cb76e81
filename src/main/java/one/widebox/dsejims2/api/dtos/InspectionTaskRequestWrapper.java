/*
 * Collects one task's editable fields and its live records for sending. Every member is a setter,
 * so values leave the object only through reflection, as Gson's toJson reads fields. Under such
 * serialisation each field name is the JSON key the server receives, so renaming a field changes
 * the request even though no code here refers to it.
 */
package one.widebox.dsejims2.api.dtos;

import one.widebox.dsejims2.dtos.LiveRecordRequestDto;

/**
 * The body of an upload: a task's fields and its live records.
 */
public class InspectionTaskRequestWrapper {

    /**
     * Names the task the upload is for; the live records in the array carry no task id of their
     * own.
     */
    private Long inspectionTaskId;
    /**
     * A String here, whereas InspectionTask and InspectionTaskRequestDto keep situation as an
     * Integer, so a value copied across must be converted.
     */
    private String situation;
    /**
     * Arrival times travel as plain strings, not Dates, so JsonHelper's yyyy-MM-dd date format
     * never touches them.
     */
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
    /**
     * Boxed, so a flag never set stays null and Gson's default serialisation leaves it out rather
     * than sending false.
     */
    private Boolean teacherRejectSign;
    private Boolean inspectorRejectSign;
    /**
     * Null and empty differ on the wire: Gson omits a null field but writes an empty array as [].
     */
    private LiveRecordRequestDto[] liveRecordRequestDtos;

    public void setInspectionTaskId(Long inspectionTaskId) {
        this.inspectionTaskId = inspectionTaskId;
    }

    public void setSituation(String situation) {
        this.situation = situation;
    }

    public void setBeginArrivalTime(String beginArrivalTime) {
        this.beginArrivalTime = beginArrivalTime;
    }

    public void setEndArrivalTime(String endArrivalTime) {
        this.endArrivalTime = endArrivalTime;
    }

    public void setStudentNum(Integer studentNum) {
        this.studentNum = studentNum;
    }

    public void setMakeupNum(Integer makeupNum) {
        this.makeupNum = makeupNum;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setOrganizationStaffName(String organizationStaffName) {
        this.organizationStaffName = organizationStaffName;
    }

    public void setEquipmentQty(Integer equipmentQty) {
        this.equipmentQty = equipmentQty;
    }

    public void setSupplement(String supplement) {
        this.supplement = supplement;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setOrganizationAddr(String organizationAddr) {
        this.organizationAddr = organizationAddr;
    }

    public void setTeacherNumAttend(Integer teacherNumAttend) {
        this.teacherNumAttend = teacherNumAttend;
    }

    public void setMaleNumAttend(Integer maleNumAttend) {
        this.maleNumAttend = maleNumAttend;
    }

    public void setFemaleNumAttend(Integer femaleNumAttend) {
        this.femaleNumAttend = femaleNumAttend;
    }

    public void setMaleNum(Integer maleNum) {
        this.maleNum = maleNum;
    }

    public void setFemaleNum(Integer femaleNum) {
        this.femaleNum = femaleNum;
    }

    public void setTeacherRejectSign(Boolean teacherRejectSign) {
        this.teacherRejectSign = teacherRejectSign;
    }

    public void setInspectorRejectSign(Boolean inspectorRejectSign) {
        this.inspectorRejectSign = inspectorRejectSign;
    }

    public void setLiveRecordRequestDtos(LiveRecordRequestDto[] liveRecordRequestDtos) {
        this.liveRecordRequestDtos = liveRecordRequestDtos;
    }
}
