/*
 * Part of the stand-in servers (stubs/server): starts the REST backend, the PubNub network and
 * Giphy search on loopback with their seed data, and points the app's settings at them.
 */
package standin;

import java.io.File;
import java.io.IOException;

public class StandIns {

    public final PubNubNetwork pubnub;
    public final RestBackend backend;
    public final GiphySearch giphy;

    /** Starts the three servers on the given ports (0: any free one). */
    public StandIns(int restPort, int pubnubPort, int giphyPort) throws IOException {
        File seed = new File(System.getProperty("boys.standin.seed", "stubs/server/seed"));
        pubnub = new PubNubNetwork(pubnubPort);
        backend = new RestBackend(restPort, pubnub, seed);
        giphy = new GiphySearch(giphyPort, seed);
        System.setProperty("boys.api.url", backend.url());
        System.setProperty("boys.pubnub.origin", pubnub.origin());
        System.setProperty("boys.giphy.url", giphy.url());
    }

    public void stop() {
        backend.stop();
        pubnub.stop();
        giphy.stop();
    }
}
