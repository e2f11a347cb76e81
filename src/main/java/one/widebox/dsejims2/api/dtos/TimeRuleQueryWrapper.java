/*
 * Carries a training id for a time-rule query; set-only, with no getter.
 */
package one.widebox.dsejims2.api.dtos;

public class TimeRuleQueryWrapper {

    private Long trainingId;

    public void setTrainingId(Long trainingId) {
        this.trainingId = trainingId;
    }
}
