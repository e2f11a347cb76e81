/*
 * Carries a single date string for a task query; it can be set but nothing here reads it.
 */
package one.widebox.dsejims2.api.dtos;

public class InspectionTaskQueryWrapper {

    private String date;

    public void setDate(String date) {
        this.date = date;
    }
}
