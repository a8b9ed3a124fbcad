// Stand-in for the Un4seen BASS_FX Android Java wrapper (com.un4seen.bass.BASS_FX), which no registry serves.
// Only the tempo stream the app creates is here; it loads no native library (see BASS in this folder).
package com.un4seen.bass;

public class BASS_FX {
	public static final int BASS_FX_FREESOURCE = 0x10000;
	public static final int BASS_ATTRIB_TEMPO = 0x10000;

	/** A playable channel over a decoding channel; its tempo attribute is a percent change. */
	public static int BASS_FX_TempoCreate(int chan, int flags) {
		return BASS.tempoCreate(chan, flags);
	}
}
