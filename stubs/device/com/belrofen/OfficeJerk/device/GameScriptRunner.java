/*
 * The start of the program under Robolectric (test class path only): launches the app on the
 * device stand-in (GameDevice), with the content server and network time stand-ins, and plays the
 * input script named by the system property "script", one command a line, in game-screen pixels
 * (320 x 480, y from the top):
 *
 *   wait SECONDS | tap X Y | swipe X1 Y1 X2 Y2 MILLIS | key BACK|MENU|HOME
 *   dialog POSITIVE|NEGATIVE|NEUTRAL | screen | prefs | pause | resume | restart
 *
 * Blank lines and lines starting with # are skipped. Each command is printed as it runs, with the
 * output of screen and prefs and the game's log. Its name keeps it out of surefire's default
 * test set; run it with
 *
 *   mvn -q test -Dtest=GameScriptRunner -Dscript=examples/demo.txt -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.belrofen.OfficeJerk.device;

import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameScriptRunner
{
    /** one command of the script, ready to run */
    private interface Step
    {
        void run() throws Exception;
    }

    @Test
    public void play() throws Exception
    {
        String script = System.getProperty("script");
        if (script == null || script.isEmpty())
        {
            fail("name the input script with -Dscript=FILE");
        }
        List<String> lines = Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8);
        GameDevice device = new GameDevice();
        // the whole script is read first, so a mistake in it shows before the app is launched
        List<String> commands = new ArrayList<String>();
        List<Step> steps = new ArrayList<Step>();
        for (int i = 0; i < lines.size(); i++)
        {
            String line = lines.get(i).trim();
            if (line.isEmpty() || line.startsWith("#"))
            {
                continue;
            }
            try
            {
                steps.add(read(device, line.split("\\s+")));
                commands.add(line);
            }
            catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e)
            {
                fail(script + ":" + (i + 1) + ": cannot read \"" + line + "\" (" + e.getMessage() + ")");
            }
        }
        System.out.println("> launch");
        device.launch();
        for (int i = 0; i < steps.size(); i++)
        {
            System.out.println("> " + commands.get(i));
            steps.get(i).run();
        }
    }

    private static Step read(final GameDevice device, final String[] words)
    {
        switch (words[0].toLowerCase(Locale.ROOT))
        {
            case "wait":
            {
                final double seconds = Double.parseDouble(words[1]);
                return () -> device.waitFor(seconds);
            }
            case "tap":
            {
                final float x = Float.parseFloat(words[1]);
                final float y = Float.parseFloat(words[2]);
                return () -> device.tap(x, y);
            }
            case "swipe":
            {
                final float x1 = Float.parseFloat(words[1]);
                final float y1 = Float.parseFloat(words[2]);
                final float x2 = Float.parseFloat(words[3]);
                final float y2 = Float.parseFloat(words[4]);
                final long millis = Long.parseLong(words[5]);
                return () -> device.swipe(x1, y1, x2, y2, millis);
            }
            case "key":
            {
                final GameDevice.Key key = GameDevice.Key.valueOf(words[1].toUpperCase(Locale.ROOT));
                return () -> device.key(key);
            }
            case "dialog":
            {
                final GameDevice.DialogButton button = GameDevice.DialogButton.valueOf(words[1].toUpperCase(Locale.ROOT));
                return () -> {
                    if (!device.dialog(button))
                    {
                        System.out.println("(no dialog with that button is shown)");
                    }
                };
            }
            case "screen":
                return () -> System.out.print(device.screen());
            case "prefs":
                return () -> System.out.print(device.prefs());
            case "pause":
                return device::pause;
            case "resume":
                return device::resume;
            case "restart":
                return device::restart;
            default:
                throw new IllegalArgumentException("unknown command " + words[0]);
        }
    }
}
