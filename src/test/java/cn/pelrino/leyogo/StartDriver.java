package cn.pelrino.leyogo;

import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (tools/start.sh): starts the app as the host would and runs the steps of the file
 * named by -Dsteps, one a line (README.md lists them). After the start and each step it prints the current
 * activity, the toast, the texts on screen and the address of a web page on screen, and saves a PNG.
 */
@RunWith(RobolectricTestRunner.class)
public class StartDriver {

    @BeforeClass
    public static void server() {
        Driver.startServer();
    }

    @Test
    public void run() throws Exception {
        Driver driver = new Driver();
        String steps = System.getProperty("steps", "");
        List<String> lines = new ArrayList<>();
        for (String line : steps.isEmpty() ? Collections.<String>emptyList() : Files.readAllLines(new File(steps).toPath())) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                lines.add(line.trim());
            }
        }
        // a link as the first step starts the app itself
        if (lines.isEmpty() || !lines.get(0).startsWith("link ")) {
            driver.launch();
            show(driver, 0, "start");
        }
        int n = 0;
        for (String line : lines) {
            String[] words = line.split(" ", 3);
            String rest = line.substring(words[0].length()).trim();
            switch (words[0]) {
                case "tap": driver.tap(rest); break;
                case "type": driver.type(words[1], words.length > 2 ? words[2] : ""); break;
                case "code": driver.code(words[1], words[2]); break;
                case "done": driver.done(rest); break;
                case "scroll": driver.scroll(rest); break;
                case "swipe": driver.swipe(rest); break;
                case "pull": driver.pull(rest); break;
                case "allow": driver.allow(); break;
                case "pick": driver.pick(new File(rest)); break;
                case "scan": driver.scan(rest); break;
                case "link": driver.link(rest); break;
                case "back": driver.back(); break;
                case "restart": driver = Driver.restart(driver); break;
                case "wait": driver.waitMillis(Long.parseLong(words[1])); break;
                default: throw new IllegalArgumentException("unknown step: " + line);
            }
            show(driver, ++n, line);
        }
    }

    /** Prints the current activity, the toast shown by the step, the texts on screen and the pages loaded, and saves a PNG. */
    public static void show(Driver driver, int n, String step) throws Exception {
        File png = new File(System.getProperty("screens", "target/screens"), String.format("%02d.png", n));
        driver.png(png);
        System.out.println("== " + step + " -> " + (driver.current() == null ? "(none)" : driver.current().getClass().getName()) + "  [" + png + "]");
        String toast = driver.toast();
        if (toast != null) {
            System.out.println("[toast] " + toast);
        }
        System.out.print(driver.texts());
        for (WebView web : driver.all(WebView.class)) {
            if (web.isShown()) {
                System.out.println("[web] " + web.getUrl());
            }
        }
    }
}
