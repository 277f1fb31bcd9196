/*
 * Authentication query reply: AuthBaseModel plus an int status.
 */
package auth.certification.model;

import store.partner.model.AuthBaseModel;

public class AuthStatusInfo extends AuthBaseModel {
    public int status;
}
