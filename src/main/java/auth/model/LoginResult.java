package auth.model;

import app.core.BaseModel;

/**
 * Response model of both logins, by SMS code and by token.
 */
public class LoginResult extends BaseModel {

    public int userId;
    public String token;
    public long loginTimeMillis;

}
