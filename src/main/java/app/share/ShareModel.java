/*
 * Web share data; ShareHelper uses content as the description, falling back to note.
 */
package app.share;

import app.core.BaseModel;

public class ShareModel extends BaseModel
{
	public String content;
	public String title;
	public String note;
	public String url;
	public String logo;


}
