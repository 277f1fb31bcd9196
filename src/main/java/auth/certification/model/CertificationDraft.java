/*
 * Image upload reply; imageUrl and dbUrl default to empty strings.
 */
package auth.certification.model;

import app.core.BaseModel;

public class CertificationDraft extends BaseModel {
    public String imageUrl = "";
    public String dbUrl = "";
}
