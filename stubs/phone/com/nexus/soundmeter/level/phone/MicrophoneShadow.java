/*
 * Stand-in for the phone's microphone, a device that the host has not: Robolectric's MediaRecorder
 * gives no amplitude, so this shadow hears a 16-bit PCM WAV file instead.
 */
package com.nexus.soundmeter.level.phone;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The file named by the system property mic.wav plays from start() on in real time and starts over
 * at its end; getMaxAmplitude() gives the largest absolute sample heard since the last call. With
 * no file named the microphone is silent and gives 0.
 */
@Implements(MediaRecorder.class)
public class MicrophoneShadow extends ShadowMediaRecorder {
    public static final String WAV_PROPERTY = "mic.wav";
    private short[] samples = new short[0];
    private long samplesPerSecond;
    private long startNanos;
    private long heard;

    @Override
    @Implementation
    protected void start() {
        super.start();
        String path = System.getProperty(WAV_PROPERTY);
        if (path != null) {
            try {
                readWav(ByteBuffer.wrap(Files.readAllBytes(Paths.get(path))).order(ByteOrder.LITTLE_ENDIAN));
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + path, e);
            }
        }
        startNanos = System.nanoTime();
        heard = 0;
    }

    /**
     * Reads the RIFF chunks: "fmt " gives the channels, rate and sample size, "data" the samples,
     * which stay interleaved, so a second of sound is rate times channels samples.
     */
    private void readWav(ByteBuffer wav) {
        wav.position(12);
        while (wav.remaining() >= 8) {
            String id = new String(new byte[]{wav.get(), wav.get(), wav.get(), wav.get()});
            int size = wav.getInt();
            int next = wav.position() + size + (size & 1);
            if (id.equals("fmt ")) {
                wav.getShort();
                int channels = wav.getShort();
                samplesPerSecond = (long) channels * wav.getInt();
                wav.position(wav.position() + 6);
                if (wav.getShort() != 16) {
                    throw new IllegalStateException("the WAV file must hold 16-bit PCM");
                }
            } else if (id.equals("data")) {
                samples = new short[Math.min(size, wav.remaining()) / 2];
                wav.asShortBuffer().get(samples);
            }
            wav.position(Math.min(next, wav.limit()));
        }
    }

    @Implementation
    protected int getMaxAmplitude() {
        if (samples.length == 0) {
            return 0;
        }
        long now = (System.nanoTime() - startNanos) * samplesPerSecond / 1_000_000_000L;
        int max = 0;
        // On the first call after start() this already gives the loudest sample heard since
        // start(), while Android's MediaRecorder gives 0 on its first call.
        for (long i = Math.max(heard, now - samples.length); i < now; i++) {
            max = Math.max(max, Math.abs(samples[(int) (i % samples.length)]));
        }
        heard = now;
        return max;
    }
}
