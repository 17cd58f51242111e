/*
 * Plays one MP3 bundled in the app's assets through a single MediaPlayer, with a play/pause
 * button, a seek bar that shows and sets the position as a percentage, and a status text. onCreate
 * opens the tutorial on top unless its saved flag is set, then wires views and the player in
 * linkStart and requests a banner ad. Starting playback posts attProgressBar, which re-posts
 * itself every second while the player plays, moves the seek bar and runs the vibration-and-status
 * step near the end. mediaPlayer and barra_progresso are shared by the button handler, that
 * runnable, the seek listener and onDestroy.
 */
package com.sylato.cleannoiseheadphone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sylato.cleannoiseheadphone.act.TutorialActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity {
    private AudioManager audioManager;
    private MediaPlayer mediaPlayer;
    private FloatingActionButton btn_play;
    private AppCompatSeekBar barra_progresso;
    private TextView txt_status_processo;
    private View view_root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The flag comes from the "PrefsUsu" preferences with false as the default, so on a first
        // install the tutorial opens over this screen; TutorialActivity sets it to true when
        // either of its buttons closes it.
        if (!getPrefBool("jaFoiAberto"))
            startActivity(new Intent(this, TutorialActivity.class));

        linkStart();
        iniciarAds();
    }

    @Override
    protected void onDestroy() {
        // The refresh would call isPlaying() on the released player, which throws.
        barra_progresso.removeCallbacks(attProgressBar);
        mediaPlayer.release();
        super.onDestroy();
    }

    private void linkStart() {
        txt_status_processo = findViewById(R.id.status_processo);
        view_root = findViewById(R.id.view_root);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                btn_play.setImageResource(R.drawable.ic_play);
            }
        });

        // Any exception while opening the asset, setting the source or preparing lands in the one
        // catch, which only shows the load-error message.
        try {
            audioManager = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            AssetFileDescriptor descriptor = getAssets().openFd("audio_noise.mp3");
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            // prepare() is synchronous, so the track is ready to start before the play button is
            // wired below.
            mediaPlayer.prepare();
            // Only a loaded track gets the volume and its warning, which would otherwise replace
            // the load error's Snackbar at once.
            ajustarVolume();
            minhaSnakBar(getString(R.string.aviso_volume_seguranca));
        } catch (Exception e) {
            minhaSnakBar(getString(R.string.erro_load));
        }

        barra_progresso = findViewById(R.id.barra_progresso);
        barra_progresso.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Seeking happens only when the thumb is released, so dragging does not issue a seekTo
            // for every intermediate step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                alterarProgressoSom();
            }
        });

        // The completion listener above already uses btn_play; that works because it can only fire
        // after playback, which this button has to start.
        btn_play = findViewById(R.id.btn_play);
        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trocarBotao();
            }
        });
    }

    //ajustar o volume a um nível favorável, por segurança
    private void ajustarVolume() {
        // 5 is an absolute step index on the music stream, not a fraction, so how loud it is
        // depends on the device's maximum for that stream; flag 0 changes it without showing the
        // volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
    }

    //iniciar AdMob
    private void iniciarAds() {
        MobileAds.initialize(this, "YOUR_ADMOB_AD_UNIT_ID");
        //inicializando o adView
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);//carrega o anuncio
    }

    //troca o botão de tocar
    private void trocarBotao() {
        // The player's state, not the icon, decides the toggle. A pause needs no cleanup here,
        // because the refresh stops re-posting on its next run.
        if (mediaPlayer.isPlaying()) {
            btn_play.setImageResource(R.drawable.ic_play);
            mediaPlayer.pause();
            txt_status_processo.setText(R.string.comecar);
        } else {
            btn_play.setImageResource(R.drawable.ic_pausa);
            mediaPlayer.start();
            barra_progresso.post(attProgressBar);//chama a função para atualizar o progresso em slide
            txt_status_processo.setText(R.string.andamento);
        }
    }


    private Runnable attProgressBar = new Runnable() {
        @Override
        public void run() {
            // Stays 0 if the duration or position query throws.
            int progresso = 0;
            try {
                long total = mediaPlayer.getDuration();
                int atual = mediaPlayer.getCurrentPosition();

                // Example: position 30000 ms of a 120000 ms track gives 3000000 / 120000 = 25.
                progresso = (int) ((atual * 100) / total);
            } catch (Exception e) {
            }
            // When the player is not playing, this run neither updates the bar nor re-posts, which
            // ends the chain until trocarBotao posts again.
            if (mediaPlayer.isPlaying()) {
                barra_progresso.setProgress(progresso);
                barra_progresso.postDelayed(this, 1000);
                // The bar can sit at 99 for several one-second runs; the status-text check runs
                // the completion step once. 100 is not used because once playback has ended,
                // isPlaying is false and this branch is skipped.
                if ((progresso == 99) && !(txt_status_processo.getText().toString().equals(getString(R.string.concluido)))) {
                    procedimentoConcluido();
                }
            } else {
                barra_progresso.removeCallbacks(this);
            }
        }
    };

    /**
     * Reads the same "PrefsUsu" file that TutorialActivity writes; an absent key gives false.
     */
    private boolean getPrefBool(String chave) {
        SharedPreferences sharedPreferences = getSharedPreferences("PrefsUsu", MODE_PRIVATE);
        return sharedPreferences.getBoolean(chave, false);

    }

    //procedimentos para quando o processo de cancelamento de ruída ter sido cocluido
    private void procedimentoConcluido() {
        txt_status_processo.setText(R.string.concluido);
        //chama a vibração por 200 ms
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
    }

    //quando alterarmos o progresso da SeekBar, ele atualizará o processo da faixa no player
    public void alterarProgressoSom() {
        try {
            // Example: a 120000 ms track gives 1200 ms per step, so bar value 25 seeks to 30000
            // ms; integer division drops the remainder, so 100 can land just before the end.
            long progresso = (mediaPlayer.getDuration() / 100);
            int novoProgresso = (int) (barra_progresso.getProgress() * progresso);
            mediaPlayer.seekTo(novoProgresso);
        } catch (Exception e) {
        }

    }

    /**
     * Anchored to view_root, which linkStart assigns before the first message is shown.
     */
    public void minhaSnakBar(String mensagem) {
        Snackbar snackbar = Snackbar.make(view_root, mensagem, Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
