package one.widebox.dsejims2.api.dtos;

/**
 * One student's attendance at a training on a day.
 */
public class TrainingStudentAttendResponseDto {

    private Long studentId;
    private String studentName;
    private Boolean attend;

    public Long getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public Boolean getAttend() {
        return attend;
    }
}
