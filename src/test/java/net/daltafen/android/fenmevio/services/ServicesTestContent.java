package net.daltafen.android.fenmevio.services;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import contentserver.ContentServer;

/**
 * Page content for the player tests, and a client that records what the player or service sends.
 * A page's mp3 is MPEG-1 layer III, 44100 Hz stereo: 176400 decoded bytes a second.
 */
public final class ServicesTestContent {
    public static final int BYTES_PER_SECOND = 176400;
    /** Byte positions of the page's four records and their ayets and points (relative to the rect). */
    public static final long[] POSITIONS = {0, 44100, 88200, 132300};
    public static final String[] AYETS = {"1.1", "1.1", "1.2", "1.2"};
    public static final int[][] POINTS = {{100, 50}, {300, 50}, {100, 100}, {300, 100}};

    private ServicesTestContent() {
    }

    /** One second of silent frames. */
    public static byte[] mp3() {
        byte[] bytes = new byte[39 * 417];
        for (int frame = 0; frame < 39; frame++) {
            bytes[frame * 417] = (byte) 0xff;
            bytes[frame * 417 + 1] = (byte) 0xfb;
            bytes[frame * 417 + 2] = (byte) 0x90;
            bytes[frame * 417 + 3] = (byte) 0x44;
        }
        return bytes;
    }

    /** The page's cursor file text: rect 800x600 at (10, 20), record times = byte positions / multiplier. */
    public static String cursorText(float multiplier, String... ayets) {
        StringBuilder text = new StringBuilder("800*600*10*20");
        for (int i = 0; i < POSITIONS.length; i++) {
            text.append(i == 2 ? "|\n" : "|").append((long) (POSITIONS[i] / multiplier)).append('*').append(ayets[i])
                    .append('*').append(POINTS[i][0]).append('*').append(POINTS[i][1]);
        }
        return text.toString();
    }

    /**
     * Puts the default reciter's mp3s and cursor zip and the default script's page files of these pages
     * on the content server stand-in, and points the JVM's HTTP proxy at it. Page 13's second ayet is
     * the sajdah verse 96:19.
     */
    public static void serve(File root, int... pages) throws IOException {
        File content = new File(root, "depo5.audio-host.example/fenmevioMobileStream");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(write(new File(content, "mehmet_ali_sari/takip.zip"), new byte[0])))) {
            for (int page : pages) {
                write(new File(content, "mehmet_ali_sari/" + page + ".mp3"), mp3());
                write(new File(content, "android/" + page + ".dat"), ("page " + page).getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry(page + ".txt"));
                zip.write(cursorText(0.5f, page == 13 ? new String[]{"96.18", "96.18", "96.19", "96.19"} : AYETS)
                        .getBytes(StandardCharsets.UTF_16));
                zip.closeEntry();
            }
        }
        int port = ContentServer.start(root);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    public static void stopServing() {
        ContentServer.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public static File write(File file, byte[] bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    public static File writeCursor(File file, float multiplier) throws IOException {
        return write(file, cursorText(multiplier, AYETS).getBytes(StandardCharsets.UTF_16));
    }

    /** Records the messages it gets on the main looper, with the time each arrived. */
    public static final class Client extends Handler {
        public final List<Message> messages = new ArrayList<>();
        public final List<Long> times = new ArrayList<>();

        public Client() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            Message copy = Message.obtain();
            copy.copyFrom(msg);
            messages.add(copy);
            times.add(System.nanoTime());
        }

        /** Runs the main looper until a message matches, and returns it (null after the timeout). */
        public Message await(Predicate<Message> until, long timeoutMillis) throws InterruptedException {
            long end = System.currentTimeMillis() + timeoutMillis;
            int seen = 0;
            do {
                shadowOf(Looper.getMainLooper()).idle();
                for (; seen < messages.size(); seen++) {
                    if (until.test(messages.get(seen))) {
                        return messages.get(seen);
                    }
                }
                Thread.sleep(10);
            } while (System.currentTimeMillis() < end);
            return null;
        }

        public Message await(int what, long timeoutMillis) throws InterruptedException {
            return await(m -> m.what == what, timeoutMillis);
        }

        /** Like await, for a message that comes after the given one. */
        public Message awaitAfter(Message earlier, int what, long timeoutMillis) throws InterruptedException {
            int from = messages.indexOf(earlier);
            return await(m -> m.what == what && messages.indexOf(m) > from, timeoutMillis);
        }

        public List<Message> all(int what) {
            List<Message> found = new ArrayList<>();
            for (Message m : messages) {
                if (m.what == what) {
                    found.add(m);
                }
            }
            return found;
        }

        public List<String> ayets() {
            List<String> found = new ArrayList<>();
            for (Message m : all(8388608)) {
                found.add(m.getData().getString("ayetId"));
            }
            return found;
        }

        public List<String> cursors() {
            List<String> found = new ArrayList<>();
            for (Message m : all(128)) {
                found.add(m.arg1 + "," + m.arg2);
            }
            return found;
        }

        /** Seconds from startNanos to the arrival of the first message that matches. */
        public double secondsUntil(long startNanos, Predicate<Message> which) {
            for (int i = 0; i < messages.size(); i++) {
                if (which.test(messages.get(i))) {
                    return (times.get(i) - startNanos) / 1e9;
                }
            }
            return -1;
        }
    }

    public static Bundle pageRequest(int page) {
        Bundle data = new Bundle();
        data.putInt("playMode", 1);
        data.putInt("pageNum", page);
        data.putInt("x", -1);
        data.putInt("y", -1);
        return data;
    }
}
