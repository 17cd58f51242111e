/*
 * Drives MainActivity under Robolectric with a fake 183450 ms track and checks what it does on
 * screen and with the player, from the first open to the end of the track. Each test opens the
 * activity through abrir, which also pulls out its private MediaPlayer. Time moves only through
 * esperar on the main looper, so timed updates run when a test advances the clock.
 */
package com.sylato.cleannoiseheadphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.support.design.widget.FloatingActionButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sylato.cleannoiseheadphone.act.TutorialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    // The example duration of MainActivity's comments: steps of 1834 ms, and two ticks at 99.
    private static final int DURACAO = 183450;

    private MainActivity activity;
    private MediaPlayer player;

    /**
     * Runs before every test so each one starts with a track that loads; a test that wants a
     * failed load replaces the provider after this and before abrir.
     */
    @Before
    public void duracaoDaFaixa() {
        ShadowMediaPlayer.setMediaInfoProvider(fonte -> new ShadowMediaPlayer.MediaInfo(DURACAO, 0));
    }

    /**
     * setup() takes the activity through create, start and resume, so anything it does on start
     * has already happened; the field name must match the activity's own field or the lookup
     * fails.
     */
    private ActivityController<MainActivity> abrir() {
        ActivityController<MainActivity> tela = Robolectric.buildActivity(MainActivity.class).setup();
        activity = tela.get();
        player = ReflectionHelpers.getField(activity, "mediaPlayer");
        return tela;
    }

    /**
     * Advances the main looper's clock by ms and runs each task that falls due in that span; with
     * 0 it runs only what is already due.
     */
    private void esperar(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String status() {
        return ((TextView) activity.findViewById(R.id.status_processo)).getText().toString();
    }

    private String snackbar() {
        return ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString();
    }

    private int icone() {
        FloatingActionButton botao = activity.findViewById(R.id.btn_play);
        return shadowOf(botao.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void primeiraAberturaAbreTutorial() {
        abrir();
        Intent aberta = shadowOf(activity).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), aberta.getComponent().getClassName());
    }

    @Test
    public void aberturaSeguinteNaoAbreTutorial() {
        // The file name and key must be the ones MainActivity reads; commit writes at once, so the
        // flag is set before abrir creates the activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("PrefsUsu", Context.MODE_PRIVATE)
                .edit().putBoolean("jaFoiAberto", true).commit();
        abrir();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void inicioPreparaFaixaVolumeEAviso() {
        abrir();
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(player).getState());
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(activity.getString(R.string.aviso_volume_seguranca), snackbar());
        assertEquals(activity.getString(R.string.comecar), status());
    }

    @Test
    public void faixaQueNaoCarregaMostraErro() {
        // With no media info for the track the shadow cannot load it, so the player never gets
        // prepared and stays IDLE.
        ShadowMediaPlayer.setMediaInfoProvider(fonte -> null);
        abrir();
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
        assertEquals(activity.getString(R.string.erro_load), snackbar());
    }

    @Test
    public void tocarEPausar() {
        abrir();
        activity.findViewById(R.id.btn_play).performClick();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.ic_pausa, icone());
        assertEquals(activity.getString(R.string.andamento), status());

        activity.findViewById(R.id.btn_play).performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_play, icone());
        assertEquals(activity.getString(R.string.comecar), status());
    }

    @Test
    public void fecharATelaLiberaOPlayer() {
        ActivityController<MainActivity> tela = abrir();
        activity.findViewById(R.id.btn_play).performClick();
        tela.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void barraSegueEMoveAFaixa() {
        abrir();
        SeekBar barra = activity.findViewById(R.id.barra_progresso);
        activity.findViewById(R.id.btn_play).performClick();
        // 46500 / 1834 is 25.35, so the bar must show 25 after 46.5 s of play.
        esperar(46500);
        assertEquals(25, barra.getProgress());

        barra.setProgress(50);
        // Setting progress from code does not end a touch, so onStopTrackingTouch is called by
        // hand as a finished drag would call it; the expected position is 50 × 1834 = 91700 ms.
        shadowOf(barra).getOnSeekBarChangeListener().onStopTrackingTouch(barra);
        esperar(0);
        assertEquals(50 * 1834, player.getCurrentPosition());
    }

    @Test
    public void conclusaoVibraUmaVezEVoltaAoPlay() {
        abrir();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        activity.findViewById(R.id.btn_play).performClick();
        // 182100 ms is past 99 × 1834 = 181566 ms, so the bar has reached 99, which must mark
        // completion and start one 200 ms vibration.
        esperar(182100);
        assertEquals(activity.getString(R.string.concluido), status());
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        assertTrue(shadowOf(vibrator).isVibrating());

        // The tick at 183 s is 99 again, and must not vibrate a second time.
        esperar(300);
        // 300 ms later the 200 ms vibration has run out, so a vibrating state after the 183 s tick
        // could only come from a new one.
        assertFalse(shadowOf(vibrator).isVibrating());
        esperar(700);
        assertFalse(shadowOf(vibrator).isVibrating());
        // At 184100 ms the clock has passed the 183450 ms end of the track, so playback has
        // stopped and the button shows play again.
        esperar(1000);
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_play, icone());
    }
}
