/*
 * Runs the app through Driver with its monitoring agent active, then reads the agent's records
 * directly: frame times from the lag service, request timings from InteractManager, finished pages
 * from ViewDataManager, page tracks and taps from UserTrackService, and memory and CPU samples.
 * Each test begins with freshProcess, which restarts the agent for the current Application when an
 * earlier test's app left it running. Worker loopers are idled before the records are read, and
 * each wait is a bounded poll that leaves a miss for the assertion after it to report.
 */
package cn.pelrino.leyogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.welvilio.agent.android.business.entity.ActivityResultBean;
import com.welvilio.agent.android.business.entity.FunctionBean;
import com.welvilio.agent.android.business.entity.MethodInfoBean;
import com.welvilio.agent.android.business.entity.UserTrackBean;
import com.welvilio.config.AgentConfig;
import com.welvilio.config.TimeUtils;
import com.welvilio.foreground.ForegroundState;
import com.welvilio.interact.InteractManager;
import com.welvilio.method.MethodEventListener;
import com.welvilio.method.MethodEventManager;
import com.welvilio.usertrack.UserTrackManager;
import com.welvilio.usertrack.UserTrackService;
import com.welvilio.view.ViewDataManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.pelrino.leyogo.auth.login.activity.LoginActivity;
import cn.pelrino.leyogo.home.HomeActivity;
import stub.server.StubServer;

/** The monitoring agent the app starts: pages, clicks, requests and frames in its records. */
@RunWith(RobolectricTestRunner.class)
public class AgentJobsTest {

    @BeforeClass
    public static void server() {
        // Starts the server once for the whole class.
        Driver.startServer();
    }

    /**
     * A fresh process for the agent too: its state is JVM-wide, so when an earlier test's app
     * started it, that agent ends with its process and this test's app starts its own.
     */
    @Before
    public void freshProcess() {
        // Reuses the app-level reset of LoginJobsTest before dealing with the agent.
        new LoginJobsTest().freshProcess();
        AgentConfig config = AgentConfig.getInstance();
        // Only an agent started for a different Application object is torn down; one started for
        // this test's app is left running.
        if (config.started && config.context != RuntimeEnvironment.getApplication()) {
            // Each service is stopped and the view worker, tracker and foreground status are
            // cleared first, so initMonitor starts from the state of a new process.
            config.lagsService.stop();
            config.memoryCpuMonitor.stop();
            config.userTrackService.stop();
            config.started = false;
            ViewDataManager.getInstance().stopWorker();
            ViewDataManager.getInstance().activityTracker = null;
            ForegroundState.getInstance().status = ForegroundState.Status.IN_BACKGROUND;
            ((LeYoGoApplication) RuntimeEnvironment.getApplication()).initMonitor();
        }
    }

    @Test
    public void agentRecordsPagesClickRequestAndFrames() {
        // the host's clock stands still while a request is on its way; on a device it runs on
        MethodEventListener requestTakesTime = data -> {
            // Only events that carry a URL and have method status 0 are slowed, by 5 ms, which
            // keeps the request's end time strictly after its start time, as checked below.
            if (data.getUrl() != null && data.getMethodStatus() == 0) {
                SystemClock.sleep(5);
            }
        };
        // Removed again in the finally block, so later tests are not slowed.
        MethodEventManager.getInstance().addListener(requestTakesTime);
        long splashShown;
        long loginShown;
        try {
            Driver driver = new Driver();
            driver.launch();
            // Microsecond marks like this one and loginShown bound the page times checked after
            // the flow.
            splashShown = TimeUtils.toMicros(SystemClock.uptimeMillis());
            driver.tap("同意并继续");
            assertEquals(LoginActivity.class, driver.current().getClass());
            loginShown = TimeUtils.toMicros(SystemClock.uptimeMillis());

            // frames drawn on the login screen reach the lag monitor
            long frame = AgentConfig.getInstance().lagsService.lastFrameNs;
            // Waits up to 50 rounds of 20 ms for the frame timestamp to move.
            for (int i = 0; i < 50 && AgentConfig.getInstance().lagsService.lastFrameNs == frame; i++) {
                driver.waitMillis(20);
            }
            assertNotEquals(frame, AgentConfig.getInstance().lagsService.lastFrameNs);

            driver.type("edt_auth_login_account", LoginJobsTest.STORE);
            driver.tap("btn_auth_login_send_verification_code");
            MethodInfoBean request = null;
            // Polls up to 100 times at 20 ms; the list is copied each round because agent threads
            // may still be adding to it.
            for (int i = 0; i < 100 && request == null; i++) {
                Driver.sleep(20);
                for (MethodInfoBean info : new ArrayList<>(InteractManager.getInstance().methodInfos)) {
                    if (info.mRequestUrl != null && info.mRequestUrl.endsWith("security/sendVerificationCode/v4090")) {
                        request = info;
                    }
                }
            }
            assertNotNull("the request in the interaction records", request);
            // The recorded name joins the activity's simple name and the connection call.
            assertEquals("LoginActivity/openConnection", request.mName);
            assertEquals(Driver.server.url() + "commons-api/api/security/sendVerificationCode/v4090", request.mRequestUrl);
            assertTrue(request.mEndTimeUs > request.mStartTimeUs);

            driver.type("edt_auth_login_verification_code", StubServer.lastCode(LoginJobsTest.STORE));
            driver.tap("tv_auth_login");
            assertEquals(HomeActivity.class, driver.current().getClass());
        } finally {
            MethodEventManager.getInstance().removeListener(requestTakesTime);
        }

        // the pages left, each with its own times though the old screen stops after the new one resumed
        shadowOf(ViewDataManager.getInstance().workerThread.getLooper()).idle();
        // Idling both worker loopers runs their queued record work, so the reads below see the
        // finished pages and tracks.
        shadowOf(UserTrackManager.getInstance().mWorkerThread.getLooper()).idle();
        ActivityResultBean splashPage = null;
        ActivityResultBean loginPage = null;
        // If a page appears more than once, the last match wins.
        for (ActivityResultBean page : ViewDataManager.getInstance().getCompletedActivities()) {
            splashPage = page.mActivityName.equals(MainActivity.class.getName()) ? page : splashPage;
            loginPage = page.mActivityName.equals(LoginActivity.class.getName()) ? page : loginPage;
        }
        // reading them leaves them for the next read
        assertTrue(ViewDataManager.getInstance().getCompletedActivities().contains(loginPage));
        // Splash: created and started by the time it was shown, and ended after that but no later
        // than the moment the login screen showed.
        assertTrue(splashPage.mCreateTimeUs <= splashPage.mStartTimeUs && splashPage.mStartTimeUs <= splashShown);
        assertTrue(splashShown < splashPage.mEndTimeUs && splashPage.mEndTimeUs <= loginShown);
        // Login: created after the splash showed, started by the time it showed, and ended only
        // afterwards, when Home replaced it.
        assertTrue(splashShown < loginPage.mCreateTimeUs && loginPage.mCreateTimeUs <= loginPage.mStartTimeUs);
        assertTrue(loginPage.mStartTimeUs <= loginShown && loginShown < loginPage.mEndTimeUs);
        // the user track's pages, its live snapshot named by the screen shown, and the tap with its id's name
        UserTrackBean[] tracks = UserTrackService.getTrackBeansWithCurrent();
        // The last entry is the live snapshot of the screen now on top.
        assertEquals(HomeActivity.class.getName(), tracks[tracks.length - 1].mActivityName);
        List<String> pages = new ArrayList<>();
        UserTrackBean login = null;
        // The recent tracks must include the splash page and a login page with a positive start
        // and stay time.
        for (UserTrackBean page : UserTrackService.getRecentTracks()) {
            pages.add(page.mActivityName);
            login = page.mActivityName.equals(LoginActivity.class.getName()) ? page : login;
        }
        assertTrue(pages.toString(), pages.contains(MainActivity.class.getName()));
        assertNotNull(pages.toString(), login);
        assertTrue(login.mStartTime > 0 && login.mStayingTime > 0);
        List<String> events = new ArrayList<>();
        for (FunctionBean function : login.mFunctions) {
            events.add(function.mEvent);
        }
        // A tap is recorded as onClick followed by the name of the view's id.
        assertTrue(events.toString(), events.contains("onClickbtn_auth_login_send_verification_code"));
    }

    /** Past the track cap the oldest page left goes first, also when the live page has no calls yet. */
    @Test
    public void historyKeepsItsOldestPageWhenTheLivePageHasNoCalls() {
        // A cap of two leaves room only for the splash and login pages; 20 is put back in the
        // finally block so other tests run with it.
        UserTrackManager.getInstance().setMaxTrackCount(2);
        try {
            Driver driver = new Driver();
            driver.launch();
            driver.tap("同意并继续");
            assertEquals(LoginActivity.class, driver.current().getClass());
            // Ending the process closes the live login page, which has no calls recorded, before
            // the history is read.
            Driver.endProcess(driver);
            shadowOf(UserTrackManager.getInstance().mWorkerThread.getLooper()).idle();
            List<String> pages = new ArrayList<>();
            for (UserTrackBean page : UserTrackService.getTrackBeansWithCurrent()) {
                pages.add(page.mActivityName);
            }
            // Exactly these two pages must remain, oldest first.
            assertEquals(Arrays.asList(MainActivity.class.getName(), LoginActivity.class.getName()), pages);
        } finally {
            UserTrackManager.getInstance().setMaxTrackCount(20);
        }
    }

    /** Memory and CPU are sampled again after the monitor stops and starts. */
    @Test
    public void memoryAndCpuAreSampledAfterTheMonitorRestarts() {
        AgentConfig config = AgentConfig.getInstance();
        Driver driver = new Driver();
        driver.launch();
        driver.tap("同意并继续");
        // Stopping must clear the samples, so any found later come from the restarted monitor.
        config.memoryCpuMonitor.stop();
        assertTrue(config.memoryCpuMonitor.memoryCpuInfos.isEmpty());
        config.memoryCpuMonitor.start();
        driver.type("edt_auth_login_account", LoginJobsTest.STORE);
        // Polls up to 50 rounds of 20 ms for the restarted monitor's first sample.
        for (int i = 0; i < 50 && config.memoryCpuMonitor.memoryCpuInfos.isEmpty(); i++) {
            driver.waitMillis(20);
        }
        assertFalse(config.memoryCpuMonitor.memoryCpuInfos.isEmpty());
    }
}
