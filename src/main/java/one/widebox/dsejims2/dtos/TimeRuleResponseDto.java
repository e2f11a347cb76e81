/*
 * Getters only: the fields are filled by reflection, as Gson's fromJson does, and the begin and
 * end times stay strings.
 */
package one.widebox.dsejims2.dtos;

/**
 * One of a training's time rules.
 */
public class TimeRuleResponseDto {

    private Long timeRuleId;
    private String beginTime;
    private String endTime;

    public Long getTimeRuleId() {
        return timeRuleId;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
