/*
 * Carries a training id and a day; JsonHelper's Gson would write the Date as yyyy-MM-dd, dropping
 * its time.
 */
package one.widebox.dsejims2.api.dtos;

import java.util.Date;

public class TrainingStudentAttendQueryWrapper {

    private Long trainingId;
    private Date date;

    public void setTrainingId(Long trainingId) {
        this.trainingId = trainingId;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
