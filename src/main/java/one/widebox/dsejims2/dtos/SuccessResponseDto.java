package one.widebox.dsejims2.dtos;

/**
 * A successful answer handed to a shared handler: which call answered, and its result.
 */
public class SuccessResponseDto {

    private String apiName;
    private Object object;

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
