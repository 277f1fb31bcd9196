package auth.certification.model;

import base.core.model.BaseModel;

/**
 * Upload response. Both fields default to empty strings rather than null.
 */
public class CertificationDraft extends BaseModel {
    public String imageUrl = "";
    public String dbUrl = "";
}
