package cn.pelrino.leyogo;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command (tools/start.sh): starts the app as the host would and runs the steps of the file
 * named by -Dsteps, one a line: tap <id name or text>, type <id name> <text>, back, wait <ms>.
 * After the start and each step it prints the current activity and its texts, and saves a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class StartDriver {

    @BeforeClass
    public static void server() {
        Driver.startServer();
    }

    @Test
    public void run() throws Exception {
        Driver driver = new Driver();
        driver.launch();
        String steps = System.getProperty("steps", "");
        List<String> lines = steps.isEmpty() ? Collections.emptyList() : Files.readAllLines(new File(steps).toPath());
        show(driver, 0, "start");
        int n = 0;
        for (String line : lines) {
            String[] words = line.trim().split(" ", 3);
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            switch (words[0]) {
                case "tap": driver.tap(line.trim().substring(4).trim()); break;
                case "type": driver.type(words[1], words.length > 2 ? words[2] : ""); break;
                case "back": driver.back(); break;
                case "wait": driver.waitMillis(Long.parseLong(words[1])); break;
                default: throw new IllegalArgumentException("unknown step: " + line);
            }
            show(driver, ++n, line.trim());
        }
    }

    public static void show(Driver driver, int n, String step) throws Exception {
        File png = new File(System.getProperty("screens", "target/screens"), String.format("%02d.png", n));
        driver.png(png);
        System.out.println("== " + step + " -> " + (driver.current() == null ? "(none)" : driver.current().getClass().getName()) + "  [" + png + "]");
        System.out.print(driver.texts());
    }
}
