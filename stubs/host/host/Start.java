// Stand-in for the host (Android itself): starts the back-end stand-in, then runs the app under
// Robolectric from its manifest's launcher, as a device would, and shows what is on screen. An
// activity class name given as the argument (full, or from the package on with a leading dot) is
// started in its place, as Android starts an activity by name.
package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import stub.server.StubServer;

public final class Start {
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer();
        server.db.load(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/server/seed.json"))),
                StandardCharsets.UTF_8));
        int port = server.start(Integer.getInteger("stub.port", 0));
        System.setProperty("mibelix.server", "http://127.0.0.1:" + port + "/");
        if (args.length > 0) {
            System.setProperty("host.activity", args[0]);
        }
        Result result = JUnitCore.runClasses(Device.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
