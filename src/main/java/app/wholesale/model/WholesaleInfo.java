/*
 * Model holding one wholesale id, kept as a string, unlike DrugDetail's int.
 */
package app.wholesale.model;

import app.core.BaseModel;

public class WholesaleInfo extends BaseModel {
    public String wholesaleId;
}
