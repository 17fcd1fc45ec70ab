/*
 * The start (stubs/server): starts the app the way Android would, under Robolectric as its host.
 * The stand-in servers run on loopback with their seed data, the App comes from the manifest and
 * the MAIN/LAUNCHER activity is launched; each screen the app then opens is launched in turn until
 * the launch settles. It prints each screen reached and saves a picture of the last one as
 * target/start.png. It asserts nothing and is not part of the test run:
 *     mvn -B test -Dtest=Start
 */
package standin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StandIns servers = new StandIns(8080, 8090, 8091);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);

        Activity screen = Host.launch(launcher);
        System.out.println("[start] screen: " + screen.getClass().getSimpleName());
        for (Activity next = Host.follow(15000); next != null; next = Host.follow(5000)) {
            screen = next;
            System.out.println("[start] screen: " + screen.getClass().getSimpleName());
        }
        Host.run(2000);

        View root = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] last screen saved to " + file.getAbsolutePath());
        servers.stop();
    }
}
