package auth.model;

import app.core.BaseModel;

/**
 * Response model that loginWithSmsCode passes as its result class.
 */
public class LoginResult extends BaseModel {

    public int userId;
    public String token;
    public long loginTimeMillis;

}
