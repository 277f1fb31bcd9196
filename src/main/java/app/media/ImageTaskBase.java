/*
 * HttpPostRequest subclass holding an empty Callback marker for image tasks.
 */
package app.media;

import app.request.http.HttpPostRequest;

public class ImageTaskBase extends HttpPostRequest {

	public static interface Callback {

	}
}
