/*
 * Certificate list reply: an overall status, a rejection reason and the certificate rows.
 */
package auth.certification.model;

import app.core.BaseModel;

import java.util.List;

public class CertificationListResult extends BaseModel {
    public int status;
    public String rejectReason;
    public List<CertificationItem> certs;
}
