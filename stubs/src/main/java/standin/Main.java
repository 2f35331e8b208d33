// Stand-in server: the start program. Reads console lines from stdin until "stop" or the end of input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class Main {
    /** Arguments: [plug-in jar or classes folder, default target/PlayerStalker.jar] [server folder, default "."]. */
    public static void main(String[] args) throws Exception {
        File plugin = new File(args.length > 0 ? args[0] : "target/PlayerStalker.jar");
        File dir = new File(args.length > 1 ? args[1] : ".");
        StandInServer server = StandInServer.start(plugin, dir);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            server.line(line);
        }
        server.stop();
        System.exit(0);
    }
}
