package one.widebox.dsejims2.dtos;

import io.realm.annotations.PrimaryKey;

/**
 * The logged-in user, as the login answer gives it.
 */
public class UserDto {

    @PrimaryKey
    private Long loginId;
    private String token;

    public Long getLoginId() {
        return loginId;
    }

    public String getToken() {
        return token;
    }
}
