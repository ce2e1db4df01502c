/*
 * Checks the Engine singleton against Robolectric's shadows of TextToSpeech and Toast, without a
 * real speech service. Each test starts from a fresh singleton bound to the test application. The
 * start helper takes the engine through language setup, launch and the init callback. Tests then
 * check what reaches the shadowed TextToSpeech: readiness, locale, queued texts, pitch, rate, stop
 * and shutdown.
 */
package fr.elteza.vocalsynthetizer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    private Engine engine;

    @Before
    public void setUp() {
        // Clearing the static singleton field makes Engine.instance() build a new engine, so no
        // TextToSpeech or readiness state leaks between tests.
        ReflectionHelpers.setStaticField(Engine.class, "singleton", null);
        engine = Engine.instance();
        engine.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * A language must be set before launch, since launch alone creates no TextToSpeech. The init
     * callback is then fired here with the given status, which decides readiness.
     */
    private TextToSpeech start(int status) {
        engine.setLanguage(engine.createLocale("fr", "FR"));
        engine.launch();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(status);
        return tts;
    }

    @Test
    public void launchIsReadyInItsLanguageOnlyWithLanguageAndSuccessfulInit() {
        engine.launch();
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
        start(TextToSpeech.ERROR);
        assertFalse(engine.isReady());
        TextToSpeech tts = start(TextToSpeech.SUCCESS);
        assertTrue(engine.isReady());
        assertEquals(Locale.FRANCE, shadowOf(tts).getCurrentLanguage());
    }

    @Test
    public void speakQueuesTextsInOrderOnceReady() {
        // This is spoken before any successful init, so it must be missing from the spoken list
        // checked below.
        engine.speak("dropped");
        TextToSpeech tts = start(TextToSpeech.SUCCESS);
        engine.speak("Bonjour");
        engine.speak("Au revoir");
        assertEquals(Arrays.asList("Bonjour", "Au revoir"), shadowOf(tts).getSpokenTextList());
        assertEquals(TextToSpeech.QUEUE_ADD, shadowOf(tts).getQueueMode());
    }

    @Test
    public void pitchAndSpeechRateReachEngine() {
        TextToSpeech tts = start(TextToSpeech.SUCCESS);
        engine.setPitch(1.5f);
        engine.setSpeechRate(0.5f);
        // Pitch and rate are read back from the TextToSpeech mParams bundle scaled by 100, so 1.5f
        // gives 150 and 0.5f gives 50.
        Bundle params = ReflectionHelpers.getField(tts, "mParams");
        assertEquals(150, params.getInt("pitch"));
        assertEquals(50, params.getInt("rate"));
    }

    @Test
    public void setLanguageAfterLaunchSwitchesEngine() {
        TextToSpeech tts = start(TextToSpeech.SUCCESS);
        // Setting a language on an already running engine also changes the live TextToSpeech
        // locale.
        engine.setLanguage(Locale.UK);
        assertEquals(Locale.UK, shadowOf(tts).getCurrentLanguage());
        assertEquals(Locale.UK, engine.getLanguage());
    }

    @Test
    public void stopAndShutDownReachEngine() {
        TextToSpeech tts = start(TextToSpeech.SUCCESS);
        engine.speak("Bonjour");
        engine.stop();
        assertTrue(shadowOf(tts).isStopped());
        engine.shutDown();
        assertTrue(shadowOf(tts).isShutdown());
    }

    @Test
    public void makeTextShowsToast() {
        // A toast needs only the context from setUp, not a launched engine.
        engine.makeText("Bonjour");
        assertEquals("Bonjour", ShadowToast.getTextOfLatestToast());
    }
}
