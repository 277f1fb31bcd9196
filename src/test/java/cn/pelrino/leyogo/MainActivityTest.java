/*
 * Checks a first launch: the app runs as its own LeYoGoApplication, MainActivity is the launched
 * screen, and the privacy dialog's title and agree button show.
 */
package cn.pelrino.leyogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() {
        Driver.startServer();
    }

    @Test
    public void firstRunShowsPrivacyDialogFromTheServer() {
        // The test runs under the app's own application class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof LeYoGoApplication);
        Driver driver = new Driver();
        assertEquals(MainActivity.class, driver.launch().getClass());
        String texts = driver.texts();
        assertTrue(texts, texts.contains("个人信息保护指引"));
        assertTrue(texts, texts.contains("同意并继续"));
    }
}
