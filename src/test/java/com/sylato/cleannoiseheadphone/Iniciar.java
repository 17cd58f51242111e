package com.sylato.cleannoiseheadphone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start, not a test: Robolectric is the phone, opening MainActivity as on a first start and
 * printing what the screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Iniciar {
    @Test
    public void iniciar() {
        // Robolectric decodes no audio: it is told the bundled track's duration, 3:00.144.
        ShadowMediaPlayer.setMediaInfoProvider(fonte -> new ShadowMediaPlayer.MediaInfo(180144, 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent aberta = shadowOf(activity).getNextStartedActivity();
        System.out.println("Status: " + ((TextView) activity.findViewById(R.id.status_processo)).getText());
        System.out.println("Snackbar: " + ((TextView) activity.findViewById(R.id.snackbar_text)).getText());
        System.out.println("Aberta por cima: " + (aberta == null ? "nenhuma" : aberta.getComponent().getClassName()));
    }
}
