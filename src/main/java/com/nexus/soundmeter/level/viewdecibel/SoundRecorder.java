/*
 * Wraps a MediaRecorder that captures microphone audio as AMR narrowband in a 3GP file. An output
 * file must be set first; startRecording then builds and starts a fresh recorder, getAmplitude
 * polls its peak level, and stopRecording or discardRecording release it, the latter also deleting
 * the file. The public recording flag is true only after a start succeeds.
 */
package com.nexus.soundmeter.level.viewdecibel;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * class handles starts and stops recording when necessary
 * keeps it's state
 */

public class SoundRecorder {

    public boolean recording = false;
    private MediaRecorder recorder;
    public File outputFile;

    /**
     * Returns the peak amplitude MediaRecorder sampled since the previous call, 0 if that call
     * throws, and 5 when no recorder exists.
     */
    public float getAmplitude() {
        if (recorder != null) {

            float result = 0;
            try {
                result = recorder.getMaxAmplitude();
            } catch (IllegalArgumentException e){
                e.printStackTrace();
            }
            return result;
        } else
            return 5;
    }

    public File getOutputFile() {
        return outputFile;
    }

    public void setOutputFile(File file) {
        outputFile = file;
    }

    public boolean startRecording() {

        if (outputFile == null)
            return false;

        // MediaRecorder needs source, format, encoder and output path set in this order before
        // prepare and start; recording turns true only once start has returned.
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(outputFile.getAbsolutePath());

            recorder.prepare();
            recorder.start();
            recording = true;
            return true;
        } catch (IOException exception) {
            recorder.reset();
            recorder.release();

            recorder = null;
            recording = false;
            exception.printStackTrace();
        } catch (IllegalStateException e) {
            stopRecording();
            e.printStackTrace();
            recording = false;
        }
        return false;
    }

    /**
     * stop runs only while recording; release runs and the recorder reference is cleared always.
     */
    public void stopRecording() {
        if (recorder != null) {
            if (recording) {
                try {
                    recorder.stop();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            recorder.release();
            recorder = null;
            recording = false;
        }
    }

    /**
     * Releases the recorder, then deletes the file and clears outputFile, so a new file must be
     * set before the next startRecording.
     */
    public void discardRecording() {
        stopRecording();
        if (outputFile != null) {
            outputFile.delete();
            outputFile = null;
        }
    }
}
