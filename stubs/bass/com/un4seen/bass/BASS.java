// Stand-in for the Un4seen BASS 2.4 Android Java wrapper (com.un4seen.bass.BASS), which no registry serves.
// It holds only the members the app calls and loads no native library. A stream channel reads the MPEG audio
// frame headers of its file for the sample rate, channel count and length, and keeps the byte position of the
// decoded 16-bit PCM (seconds x rate x channels x 2) that a playing channel advances with the clock and its tempo.
package com.un4seen.bass;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class BASS {
	public static final int BASS_STREAM_DECODE = 0x200000;
	public static final int BASS_POS_BYTE = 0;

	private static final Map<Integer, Channel> channels = new HashMap<>();
	private static int nextHandle = 1;

	/**
	 * Always returns true and opens no output device, whereas the real BASS_Init can fail and
	 * report an error code.
	 */
	public static synchronized boolean BASS_Init(int device, int freq, int flags) {
		return true;
	}

	public static synchronized boolean BASS_Free() {
		channels.clear();
		return true;
	}

	public static synchronized int BASS_StreamCreateFile(String file, long offset, long length, int flags) {
		Channel channel;
		try {
			channel = Channel.readMpeg(file, offset);
		} catch (IOException e) {
			return 0;
		}
		if (channel == null)
			return 0;
		return add(channel);
	}

	/** MOD music is not read; only MPEG streams are. */
	public static synchronized int BASS_MusicLoad(String file, long offset, int length, int flags, int freq) {
		return 0;
	}

	public static synchronized boolean BASS_StreamFree(int handle) {
		return channels.remove(handle) != null;
	}

	public static synchronized boolean BASS_MusicFree(int handle) {
		return channels.remove(handle) != null;
	}

	public static synchronized boolean BASS_ChannelPlay(int handle, boolean restart) {
		Channel channel = channels.get(handle);
		if (channel == null || channel.decodeOnly)
			return false;
		if (restart)
			channel.setPosition(0);
		channel.play();
		return true;
	}

	public static synchronized boolean BASS_ChannelPause(int handle) {
		Channel channel = channels.get(handle);
		if (channel == null || !channel.playing)
			return false;
		channel.pause();
		return true;
	}

	public static synchronized long BASS_ChannelGetPosition(int handle, int mode) {
		Channel channel = channels.get(handle);
		// Only byte positions are answered here; any other mode gives -1. The real library also
		// supports other position modes.
		if (channel == null || mode != BASS_POS_BYTE)
			return -1;
		return channel.position();
	}

	public static synchronized boolean BASS_ChannelSetPosition(int handle, long pos, int mode) {
		Channel channel = channels.get(handle);
		if (channel == null || mode != BASS_POS_BYTE || pos < 0 || pos > channel.length)
			return false;
		channel.setPosition(pos);
		return true;
	}

	public static synchronized long BASS_ChannelGetLength(int handle, int mode) {
		Channel channel = channels.get(handle);
		if (channel == null || mode != BASS_POS_BYTE)
			return -1;
		return channel.length;
	}

	/**
	 * Only the tempo attribute on a non-decoding channel is accepted. The real library also takes
	 * other attributes, such as volume, which this stub refuses with false.
	 */
	public static synchronized boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
		Channel channel = channels.get(handle);
		if (channel == null || attrib != BASS_FX.BASS_ATTRIB_TEMPO || channel.decodeOnly)
			return false;
		channel.setTempo(value);
		return true;
	}

	static synchronized int tempoCreate(int source, int flags) {
		Channel channel = channels.get(source);
		if (channel == null || !channel.decodeOnly)
			return 0;
		if ((flags & BASS_FX.BASS_FX_FREESOURCE) != 0)
			channels.remove(source);
		return add(channel.playable());
	}

	private static int add(Channel channel) {
		int handle = nextHandle++;
		channels.put(handle, channel);
		return handle;
	}

	/** One channel: its PCM format and length, and where it is. */
	static final class Channel {
		// [version: 0 = MPEG 2.5, 2 = MPEG 2, 3 = MPEG 1][index]
		private static final int[][] SAMPLE_RATES = {{11025, 12000, 8000}, null, {22050, 24000, 16000}, {44100, 48000, 32000}};
		// kbps for MPEG 1 layers I, II, III, then MPEG 2/2.5 layer I, layers II/III
		private static final int[][] BITRATES = {
				{0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
				{0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
				{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
				{0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
				{0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};

		final int rate;
		final int chans;
		final long length;
		final boolean decodeOnly;
		boolean playing;
		private long basePosition;
		private long baseTime;
		private float tempo;

		private Channel(int rate, int chans, long length, boolean decodeOnly) {
			this.rate = rate;
			this.chans = chans;
			this.length = length;
			this.decodeOnly = decodeOnly;
		}

		Channel playable() {
			return new Channel(rate, chans, length, false);
		}

		/** Walks the MPEG audio frames of the file; null when it holds none. */
		static Channel readMpeg(String file, long offset) throws IOException {
			try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
				in.skip(offset);
				byte[] head = new byte[10];
				if (in.read(head, 0, 4) != 4)
					return null;
				if (head[0] == 'I' && head[1] == 'D' && head[2] == '3' && in.read(head, 4, 6) == 6) {
					int tagSize = (head[6] & 0x7f) << 21 | (head[7] & 0x7f) << 14 | (head[8] & 0x7f) << 7 | (head[9] & 0x7f);
					skipFully(in, tagSize);
					if (in.read(head, 0, 4) != 4)
						return null;
				}
				int rate = 0, chans = 0;
				long samples = 0;
				while (true) {
					int version = (head[1] >> 3) & 3, layer = (head[1] >> 1) & 3;
					int bitrateIndex = (head[2] >> 4) & 15, rateIndex = (head[2] >> 2) & 3;
					if ((head[0] & 0xff) != 0xff || (head[1] & 0xe0) != 0xe0 || version == 1 || layer == 0
							|| bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3)
						break;
					int frameRate = SAMPLE_RATES[version][rateIndex];
					int padding = (head[2] >> 1) & 1;
					boolean mpeg1 = version == 3;
					int bitrate = 1000 * BITRATES[mpeg1 ? 3 - layer : (layer == 3 ? 3 : 4)][bitrateIndex];
					int frameSamples = layer == 3 ? 384 : (layer == 1 && !mpeg1) ? 576 : 1152;
					int frameLength = layer == 3 ? (12 * bitrate / frameRate + padding) * 4
							: frameSamples / 8 * bitrate / frameRate + padding;
					rate = frameRate;
					chans = ((head[3] >> 6) & 3) == 3 ? 1 : 2;
					samples += frameSamples;
					if (skipFully(in, frameLength - 4) < frameLength - 4 || in.read(head, 0, 4) != 4)
						break;
				}
				if (samples == 0)
					return null;
				return new Channel(rate, chans, samples * chans * 2, true);
			}
		}

		private static long skipFully(InputStream in, long count) throws IOException {
			long done = 0;
			while (done < count) {
				long skipped = in.skip(count - done);
				if (skipped <= 0)
					break;
				done += skipped;
			}
			return done;
		}

		long position() {
			if (!playing)
				return basePosition;
			// The position is computed from the wall clock scaled by the tempo, so tests that read
			// it depend on real elapsed time. The real library reports how far playback has
			// actually gone through the decoded data.
			double seconds = (System.nanoTime() - baseTime) / 1e9 * (1 + tempo / 100);
			long position = basePosition + align((long) (seconds * rate) * chans * 2);
			if (position >= length) {
				playing = false;
				basePosition = length;
				return length;
			}
			return position;
		}

		void setPosition(long position) {
			basePosition = align(position);
			baseTime = System.nanoTime();
		}

		void play() {
			setPosition(position());
			playing = basePosition < length;
		}

		void pause() {
			basePosition = position();
			playing = false;
		}

		void setTempo(float tempo) {
			setPosition(position());
			this.tempo = Math.max(-95f, Math.min(5000f, tempo));
		}

		private long align(long position) {
			return position - position % (chans * 2);
		}
	}
}
