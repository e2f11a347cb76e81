package one.widebox.dsejims2.entity;

/**
 * What the client posts on the EventBus: type names the outcome, content and object carry its
 * details, and code the server's or the client's own code.
 */
public class BaseEvent {
    public String type;
    public String content;
    public Object object;
    public int code;
}
