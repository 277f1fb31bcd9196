/*
 * Receives the yes-or-no outcome of a permission request, as reported by
 * PermissionCallbackAdapter.
 */
package app.permission;

public interface PermissionResultListener {
    void onResult(boolean isSuccess);
}
