package garbeno.ambition;

import garbeno.ambition.layout.MainMenu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.GameServer;

/**
 * Starts the app as a user would, under Robolectric (the app's host here): the stand-in game
 * server on this machine, then the launcher MainMenu on a landscape phone screen. It writes the
 * screen to target/main-menu.png and prints the texts and buttons on it. Not a test: run it with
 * {@code mvn -B test -Dtest=StartMainMenu}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class StartMainMenu {

    @Test
    public void start() throws Exception {
        GameServer server = GameServer.start(URI.create(System.getProperty("ambition.server")).getPort());
        System.out.println("Stand-in game server at " + server.baseUrl());

        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        TestApp.waitFor(() -> server.requests().contains("api/setting/getallsettings"));

        View screen = menu.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-menu.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
        print(screen);
        server.stop();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof ImageButton) {
            System.out.println("[button] " + view.getContentDescription());
        } else if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            if (!text.isEmpty()) System.out.println((view.isClickable() ? "[button] " : "") + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
