/*
 * Wraps Android's TextToSpeech in one shared instance that speaks queued text and silences.
 * Callers set a context and a locale, then call launch. Launch builds a fresh engine; its init
 * callback applies the locale and sets the ready flag that speak checks.
 */
package fr.elteza.vocalsynthetizer;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import java.util.Locale;

public class Engine {
    private static Engine singleton = null;
    private static final int SHORT_DURATION = 1200;
    private static final int LONG_DURATION = 5000;
    private TextToSpeech engine;
    private Locale language = null;
    private boolean ready = false;
    private Context context;

    private Engine() {}

    /**
     * Creates the shared instance on the first call; later calls return the same object.
     */
    public static Engine instance() {
        if (singleton == null) {
            singleton = new Engine();
        }
        return singleton;
    }

    private boolean InitEngine(Locale language ) {

        // With no locale, no engine is built and the ready flag keeps its previous value.
        if(language == null) return false;

        this.language = language;
        // Shuts down any earlier engine before replacing it on relaunch.
        if (engine != null) engine.shutdown();

        engine = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // This runs in the init callback, after the constructor returns; only on success
                // are the language applied and speech enabled.
                if(status == TextToSpeech.SUCCESS) {
                    engine.setLanguage(Engine.this.language);
                    ready = true;
                } else {
                    ready = false;
                }
            }
        });
        return ready;
    }

    public void launch() {
        InitEngine( language );
    }
    public void stop() {
        engine.stop();
    }

    public void shutDown() {
        engine.shutdown();
    }

    public void makeText( String text ) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public void speak(String text) {
        // Text sent before initialization succeeds is dropped, not queued.
        if( ready ) {
            engine.speak(text, TextToSpeech.QUEUE_ADD, null, null);
        }
    }

    public void pause(int time) {
        // Appends time milliseconds of silence to the same queue, so it falls between queued
        // utterances.
        engine.playSilence(time, TextToSpeech.QUEUE_ADD, null);
    }

    public Locale createLocale( String language, String country ) {
        return new Locale( language, country);
    }

    public void setPitch( float pitch ) {
        engine.setPitch(pitch);
    }

    public void setSpeechRate( float speechRate) {
        engine.setSpeechRate(speechRate);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Locale getLanguage() {
        return language;
    }

    public void setLanguage(Locale language) {
        this.language = language;
        // Before launch, only the stored locale changes; launch applies it later.
        if (engine != null) engine.setLanguage(language);
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
