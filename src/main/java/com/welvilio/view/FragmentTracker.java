/*
 * Tracks fragment lifecycle timings for the current screen, keyed by each fragment's hash code in
 * a concurrent map. onFragmentEvent is the entry point: entry-status events create a record on
 * first sight and stamp create, start and end times, visibility changes mark a fragment as the
 * latest, and the resume exit turns the pending start or resume time into a load time. The pending
 * times are single fields rather than per fragment, so they span whichever fragment events arrive
 * in between. ActivityTracker reads getFragments when a screen stops, reads getLatestFragment for
 * the live screen, and calls clearFragments when a screen stops or is set aside.
 */
package com.welvilio.view;

import com.welvilio.agent.android.business.entity.ActivityResultBean;
import com.welvilio.config.TimeUtils;
import com.welvilio.fragment.FragmentData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fragment事件归档管理类
 * Fragment事件的归档以及归档数据的管理
 */
public final class FragmentTracker {

    //上次Fragment的开始时间
    public long pendingStartUs;
    //上次Fragment的resume时间
    public long pendingResumeUs;

    /**
     * FragmentRecord.fragmentId repeats the key; writes synchronize on the map so find-or-create
     * and clear do not interleave.
     */
    public final Map<Integer, FragmentRecord> fragments = new ConcurrentHashMap<Integer, FragmentRecord>();

    // Hash code of the most recently created or made visible fragment
    private volatile Integer latestFragmentId;

    /**
     * 校验数据的合法性
     *
     * @return 合法数据
     */
    public static long sanitizeDuration(long duration) {
        // Same rule as ActivityTracker.sanitizeDuration: non-positive converted times become
        // 10000.
        duration = TimeUtils.toMicros(duration);
        if (duration <= 0) {
            //缺省加载时间
            return 10000;
        }
        return duration;
    }

    /**
     * 更新缓存中的Fragment
     *
     * @param hashCode     Fragment hashcode
     * @param fragmentName Fragment名称
     */
    private void refreshFragments(int hashCode, String fragmentName) {
        synchronized (fragments) {
            FragmentRecord fragmentRecord = fragments.get(hashCode);
            // In onFragmentEvent's flow the record was just found or created under this hash code,
            // so the lookup succeeds and the id matches; a record cleared in between leaves the
            // latest fragment unchanged.
            if (fragmentRecord != null && (fragmentRecord.fragmentId == hashCode || fragmentRecord.mFragmentName.equals(fragmentName))) {
                latestFragmentId = hashCode;
            }
        }
    }

    /**
     * 记录Fragment事件数据
     *
     * @param event Fragment事件
     */
    private void recordFragmentEvent(FragmentData event) {

        // Repeats the entry branch of onFragmentEvent step for step.
        FragmentRecord fragmentRecord = findOrCreateFragment(event);

        if (FragmentData.ON_CREATE_METHOD.equals(event.getMethodName())) {
            pendingStartUs = event.getMethodTime();
            fragmentRecord.mCreateTimeUs = sanitizeDuration(event.getMethodTime());
        } else if (FragmentData.ON_START_METHOD.equals(event.getMethodName())) {
            if (pendingStartUs <= 0) {
                pendingStartUs = event.getMethodTime();
            }
            if (fragmentRecord.mCreateTimeUs <= 0) {
                fragmentRecord.mCreateTimeUs = sanitizeDuration(event.getMethodTime());
            }

        } else if (FragmentData.ON_RESUME_METHOD.equals(event.getMethodName())) {
            pendingResumeUs = event.getMethodTime();
            if (fragmentRecord.mCreateTimeUs <= 0) {
                fragmentRecord.mCreateTimeUs = sanitizeDuration(event.getMethodTime());
            }
            fragmentRecord.mStartTimeUs = sanitizeDuration(event.getMethodTime());

        } else if (FragmentData.ON_PAUSE_METHOD.equals(event.getMethodName())) {
            fragmentRecord.mEndTimeUs = sanitizeDuration(event.getMethodTime());
        } else if (FragmentData.SET_USER_VISIBLE_HINT_METHOD.equals(event.getMethodName()) && event.isVisibleToUser()) {
            refreshFragments(event.getHashCode(), event.getFragmentName());
        } else if (FragmentData.ON_HIDDEN_CHANGED_METHOD.equals(event.getMethodName()) && !event.isHiddenChanged()) {
            refreshFragments(event.getHashCode(), event.getFragmentName());
        }
    }

    /**
     * 处理fragment onresume事件
     */
    private void handleFragmentResume(FragmentData event) {
        if (FragmentData.ON_RESUME_METHOD.equals(event.getMethodName())) {
            // Same load-time rule as onFragmentEvent's resume exit.
            long startUs = pendingStartUs == 0 ? pendingResumeUs : pendingStartUs;
            long endUs = event.getMethodTime();
            // 无开始时间且时间差为0时使用缺省值
            long loadTime = (pendingStartUs == 0 && endUs - startUs == 0) ? 100 : endUs - startUs;
            long duration = loadTime * 1000;
            FragmentRecord fragment = findOrCreateFragment(event);
            if (fragment != null) {
                fragment.mLoadTimeUs = duration;
            }
            pendingStartUs = 0;
            pendingResumeUs = 0;
        }
    }

    /**
     * 查找或创建Fragment
     */
    private FragmentRecord findOrCreateFragment(FragmentData event) {
        synchronized (fragments) {
            // A first event of any kind creates the record and makes it the latest, so a new
            // fragment becomes the reported one even without a visibility event.
            FragmentRecord fragment = fragments.get(event.getHashCode());
            if (fragment == null) {
                fragment = new FragmentRecord();
                fragment.mFragmentName = event.getFragmentName();
                fragment.fragmentId = event.getHashCode();
                fragments.put(event.getHashCode(), fragment);
                latestFragmentId = event.getHashCode();
            }
            return fragment;
        }
    }

    /**
     * 获取Fragment
     *
     * @return 结果详情
     */
    public final List<ActivityResultBean.FragmentResultBean> getLatestFragment() {
        List<ActivityResultBean.FragmentResultBean> fragmentResultBeanList = new ArrayList<>();
        // Size is checked before locking; an empty list comes back if there are no fragments or
        // the latest id no longer maps to a record, for example after clearFragments.
        if (fragments.size() > 0) {
            synchronized (fragments) {
                Integer latestId = latestFragmentId;
                FragmentRecord fragmentRecord = latestId == null ? null : fragments.get(latestId);

                if (fragmentRecord != null) {
                    // Load time is 0 for a fragment never resumed and 100000 if its resume exit
                    // never computed one.
                    ActivityResultBean.FragmentResultBean fragmentResultBean = new ActivityResultBean.FragmentResultBean();

                    // 持续事件、开始以及持续时间复制
                    fragmentResultBean.mStartTimeUs = fragmentRecord.mStartTimeUs;
                    //默认加载时间为100000
                    fragmentResultBean.mLoadTimeUs = fragmentRecord.mStartTimeUs == 0 ? 0 : (fragmentRecord.mLoadTimeUs == 0 ? 100000 : fragmentRecord.mLoadTimeUs);
                    fragmentResultBean.mEndTimeUs = fragmentRecord.mEndTimeUs;
                    fragmentResultBean.mFragmentName = fragmentRecord.mFragmentName;
                    fragmentResultBean.mCreateTimeUs= fragmentRecord.mCreateTimeUs;
                    fragmentResultBeanList.add(fragmentResultBean);
                }
            }
        }
        return fragmentResultBeanList;
    }

    //针对fragment回调
    public final void onFragmentEvent(FragmentData event) {
        // Status 0 is method entry and 1 is method exit; any other value is ignored.
        switch (event.getMethodStatus()) {
            // 方法进入
            case 0:
                FragmentRecord fragmentRecord = findOrCreateFragment(event);
                if (FragmentData.ON_CREATE_METHOD.equals(event.getMethodName())) {
                    // Create both stamps the record and opens the load interval.
                    pendingStartUs = event.getMethodTime();
                    fragmentRecord.mCreateTimeUs = sanitizeDuration(event.getMethodTime());
                } else if (FragmentData.ON_START_METHOD.equals(event.getMethodName())) {
                    // Start opens the interval only when create did not, and seeds the create time
                    // only when it is missing.
                    if (pendingStartUs <= 0) {
                        pendingStartUs = event.getMethodTime();
                    }
                    if (fragmentRecord.mCreateTimeUs <= 0) {
                        fragmentRecord.mCreateTimeUs = sanitizeDuration(event.getMethodTime());
                    }

                } else if (FragmentData.ON_RESUME_METHOD.equals(event.getMethodName())) {
                    // The raw resume time is kept as a fallback start for fragments seen without
                    // create or start events.
                    pendingResumeUs = event.getMethodTime();
                    if (fragmentRecord.mCreateTimeUs <= 0) {
                        fragmentRecord.mCreateTimeUs = sanitizeDuration(event.getMethodTime());
                    }
                    fragmentRecord.mStartTimeUs = sanitizeDuration(event.getMethodTime());
                } else if (FragmentData.ON_PAUSE_METHOD.equals(event.getMethodName())) {
                    fragmentRecord.mEndTimeUs = sanitizeDuration(event.getMethodTime());
                } else if (FragmentData.SET_USER_VISIBLE_HINT_METHOD.equals(event.getMethodName()) && event.isVisibleToUser()) {
                    // Only a true visibility hint, or a hidden-changed event whose flag is false,
                    // marks the fragment latest.
                    refreshFragments(event.getHashCode(), event.getFragmentName());
                } else if (FragmentData.ON_HIDDEN_CHANGED_METHOD.equals(event.getMethodName()) && !event.isHiddenChanged()) {
                    refreshFragments(event.getHashCode(), event.getFragmentName());
                }
                break;
            // 方法退出
            case 1:
                if (FragmentData.ON_RESUME_METHOD.equals(event.getMethodName())) {

                    // Example: create at 200 and resume exit at 350 give 150, stored as 150000.
                    // With no create or start, a resume entry and exit both at 400 give 0,
                    // replaced by the default 100, so 100000.
                    long startUs = pendingStartUs == 0 ? pendingResumeUs : pendingStartUs;
                    long endUs = event.getMethodTime();
                    // 无开始时间且时间差为0时使用缺省值
                    long loadTime = (pendingStartUs == 0 && endUs - startUs == 0) ? 100 : endUs - startUs;
                    long duration = loadTime * 1000;
                    FragmentRecord fragment = findOrCreateFragment(event);
                    if (fragment != null) {
                        fragment.mLoadTimeUs = duration;
                    }

                    // Reset so the next fragment does not measure from these times.
                    pendingStartUs = 0;
                    pendingResumeUs = 0;
                    break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 返回缓存中的Fragment
     *
     * @return Fragmen列表
     */
    public final List<FragmentRecord> getFragments() {
        // Returns a new list, but the records in it are the same objects the map holds.
        return new ArrayList<>(fragments.values());
    }

    /**
     * 清空缓存中的Fragment
     */
    public final void clearFragments() {
        // Does not reset latestFragmentId; getLatestFragment then finds nothing until an event
        // creates a record again.
        synchronized (this.fragments) {
            if (fragments != null && fragments.size() > 0) {
                fragments.clear();
            }
        }
    }

    /**
     * fragment结果详情
     */
    public final static class FragmentRecord extends ActivityResultBean.FragmentResultBean {

        /**
         * 事件发生的hashCode
         */
        public int fragmentId;

        @Override
        public final String toString() {
            return "FragmentResult{" +
                    "hashCode=" + fragmentId +
                    ", mEndTimeUs=" + mEndTimeUs +
                    ", mLoadTimeUs=" + mLoadTimeUs +
                    ", mStartTimeUs=" + mStartTimeUs +
                    ", mFragmentName='" + mFragmentName + '\'' +
                    ", mCreateTimeUs=" + mCreateTimeUs +
                    '}';
        }
    }
}
