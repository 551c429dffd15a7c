/*
 * The constructor picks the path once: an in-process SpeechRecognizer whose callbacks land on this
 * object, or the recogniser activity as a fallback. startListening then uses whichever path was
 * chosen. Results and errors from the in-process recogniser are turned into text and passed to the
 * ResultListener. release must be called when the owner goes away, because it destroys the
 * recogniser and drops the activity and listener.
 */
package app.vod.data;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * Voice input in Chinese through the platform recogniser. Without a recognition service it falls
 * back to the recogniser activity, whose answer comes to the activity's onActivityResult under
 * request code 65534. available tells whether either exists; listening whether the recogniser is
 * listening.
 */
public final class VoiceHelper implements RecognitionListener {
    public static final int REQUEST_CODE = 65534;

    /** Told of the text heard or of the error. */
    public interface ResultListener {
        void onSpeechResult(String text);

        void onError(String error);
    }

    public Activity activity;
    public ResultListener listener;
    public SpeechRecognizer recognizer;
    public boolean available;
    public boolean listening;

    public VoiceHelper(Activity activity, ResultListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Later methods test recognizer for null to tell which path is in use, so it is set only
        // here and cleared only by release.
        if (SpeechRecognizer.isRecognitionAvailable(activity)) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
            recognizer.setRecognitionListener(this);
            available = true;
        } else {
            // In the fallback, recognizer stays null and voice counts as available only when some
            // activity resolves the recognise intent.
            available = intent().resolveActivity(activity.getPackageManager()) != null;
        }
    }

    /**
     * Builds a fresh intent on each call: a free-form language model and the zh-CN language tag.
     */
    private static Intent intent() {
        return new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
    }

    public void startListening() {
        if (recognizer != null) {
            recognizer.startListening(intent());
            // listening is set as soon as the request is made. onResults, onError, stopListening
            // and release clear it again.
            listening = true;
        } else if (activity != null) {
            try {
                // The answer arrives in the activity's onActivityResult, and listening is not set
                // on this path.
                activity.startActivityForResult(intent(), REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                // Goes through the same path as a recogniser error, so the listener receives
                // "error " followed by ERROR_CLIENT's value.
                onError(SpeechRecognizer.ERROR_CLIENT);
            }
        }
    }

    public void stopListening() {
        if (recognizer != null) recognizer.stopListening();
        listening = false;
    }

    public void release() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
        listening = false;
        // Callbacks that arrive after release find a null listener and only clear listening.
        listener = null;
        activity = null;
    }

    @Override
    public void onResults(Bundle results) {
        listening = false;
        // Only the first hypothesis is passed on. A missing or empty list is reported as the error
        // "no result".
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (listener == null) return;
        if (texts == null || texts.isEmpty()) {
            listener.onError("no result");
        } else {
            listener.onSpeechResult(texts.get(0));
        }
    }

    @Override
    public void onError(int error) {
        listening = false;
        // The numeric error code reaches the listener only as the text "error N".
        if (listener != null) listener.onError("error " + error);
    }

    /**
     * The remaining callbacks are required by the interface and do nothing, so partial results and
     * volume changes are not shown.
     */
    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
