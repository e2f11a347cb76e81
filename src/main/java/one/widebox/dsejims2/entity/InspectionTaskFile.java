/*
 * Keyed by localFilePath, so storing the same path twice keeps one row, and
 * InspectionTaskFileService finds the row to mark by that path alone. upLoadType stays null until
 * that service writes 1.
 */
package one.widebox.dsejims2.entity;

import io.realm.annotations.PrimaryKey;

/**
 * A photo taken for a task, kept by its local path, and whether it went up (upLoadType 1).
 */
public class InspectionTaskFile {

    @PrimaryKey
    private String localFilePath;
    private Long inspectionTaskId;
    /**
     * Not unique: two photos may share a name, and a query by fileName returns the first match.
     */
    private String fileName;
    private String type;
    private String remark;
    /**
     * Boxed so that null can mean not yet uploaded, as distinct from any number.
     */
    private Integer upLoadType;

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public Long getInspectionTaskId() {
        return inspectionTaskId;
    }

    public void setInspectionTaskId(Long inspectionTaskId) {
        this.inspectionTaskId = inspectionTaskId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getUpLoadType() {
        return upLoadType;
    }

    public void setUpLoadType(Integer upLoadType) {
        this.upLoadType = upLoadType;
    }
}
