package com.bridalix.bcmp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bridalix.bcmp.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: the launcher's splash checks the version, then the main screen shows the home tab
 * filled from the server. Prints the texts on screen and saves target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

    @Test
    public void startsOnTheHomeTabFilledFromTheServer() throws Exception {
        final MainActivity main = launch();
        final View root = main.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("贵州茅台飞天53度500ml"));
        idleFor(500);
        System.out.println(texts(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
