/*
 * Callback that receives the fetched update info, or null when the check fails.
 */
package app.update;

import app.update.model.UpdateInfo;

/**
 * 更新信息回调
 *
 */
public interface UpdateCallback {

    void onUpdate(UpdateInfo updateInfo);

}
