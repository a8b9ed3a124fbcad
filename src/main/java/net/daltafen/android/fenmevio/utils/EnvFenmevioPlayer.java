/*
 * Plays one page's audio through BASS with a BASS_FX tempo stream and reports progress to a client
 * Handler as messages. The constructor reads the play mode, the start point (a touch coordinate or
 * a verse id) and, in mode 3, an end position from the request Bundle, then opens the file. play()
 * seeks to the start, begins playback and launches a follower thread. The follower polls the
 * channel position against the parser's timestamps to post cursor positions and verse changes. At
 * the end it stops, replays or asks the client for another page, depending on playMode. The
 * volatile state is shared with the follower, and play, pause and stop hold the player's lock.
 */
package net.daltafen.android.fenmevio.utils;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import java.util.ArrayList;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;

public class EnvFenmevioPlayer {
	public static final int ID = 202555001;
	/**
	 * chan holds the tempo stream handle once construction succeeds; startX and startY are -1 when
	 * no touch start applies, otherwise offsets from the virtual rectangle's top-left corner.
	 */
	private int chan, playMode = 0, startX = -1, startY = -1;
	/**
	 * Byte position at which the follower ends the pass; Long.MAX_VALUE means the end of the
	 * stream, and only mode 3 narrows it.
	 */
	private long endPoss;
	/**
	 * Volatile because the follower thread reads it through isPlaying() while the caller's thread
	 * changes it.
	 */
	private volatile States state;
	private String resource, startAyet = null;
	/**
	 * Byte position saved by pause() or setPausedPositionFor() and restored by the next play().
	 */
	private long lastPausedPoss;
	private AudioDataParser parser;
	private int currentPage;
	private Handler client;
	private FenmevioCursorFollowerThread follower = null;
	/**
	 * Request bundle; its currentRepeat counter is updated in place across replays.
	 */
	private Bundle data;
	private final CommonPrefs commonPrefs;

	public EnvFenmevioPlayer(String resource, int currentPage,
			AudioDataParser parser, Handler client, Bundle data,
			CommonPrefs commonPrefs) {
		this.resource = resource;
		this.currentPage = currentPage;
		this.parser = parser;
		this.client = client;
		this.data = data;
		lastPausedPoss = 0;
		endPoss = Long.MAX_VALUE;
		state = States.NOT_INITIALIZED;
		this.commonPrefs = commonPrefs;
		playMode = data.getInt("playMode");
		startX = this.data.getInt("x");
		startY = this.data.getInt("y");
		// A point is kept only in mode 1, with both values positive and inside the rectangle
		// inclusively. For example, with left 100 and top 50, a touch at (150, 80) becomes (50,
		// 30), and a touch at (90, 80) becomes (-1, -1).
		Rect vRec = parser.getVirtualRectangle();
		// koordinatlar virtual rect'e göre anlamlandırılıyor.
		if (playMode == 1)
			if (startX > 0 && startY > 0)
				if (startX >= vRec.left && startX <= vRec.right)
					if (startY >= vRec.top && startY <= vRec.bottom) {
						startX -= vRec.left;
						startY -= vRec.top;
					} else {
						startX = -1;
						startY = -1;
					}
				else {
					startX = -1;
					startY = -1;
				}
			else {
				startX = -1;
				startY = -1;
			}
		else {
			startX = -1;
			startY = -1;
		}
		startAyet = this.data.getString("ayetId");
		if (playMode == 3) {
			// In mode 3 a start verse "sure.ayet" is set only on the start page; on other pages no
			// start point remains, so play() makes no seek.
			if (this.data.getInt("startPage") == this.currentPage)
				startAyet = this.data.getInt("selectedSure") + "."
						+ this.data.getInt("startAyet");
			else {
				startAyet = null;
				startX = -1;
				startY = -1;
			}
			// The end is 5 bytes before the verse after endAyet, or before the next sura's first
			// verse if that verse is not on this page. For example, sura 2 with endAyet 5 looks up
			// "2.6", then "3.1"; if neither is found, endPoss stays Long.MAX_VALUE.
			if (this.data.getInt("endPage") == this.currentPage) {
				String ayetId = this.data.getInt("selectedSure") + "."
						+ (this.data.getInt("endAyet") + 1);
				int index = parser.getAyets().indexOf(ayetId);
				if (index < 0) {
					ayetId = "" + (this.data.getInt("selectedSure") + 1) + "."
							+ 1;
					index = parser.getAyets().indexOf(ayetId);
				}
				if (index >= 0)
					this.endPoss = parser.getAyetTimes().get(index) - 5;
			}
		}
		// A verse start takes precedence over a touch start.
		if (startAyet != null) {
			startX = -1;
			startY = -1;
		}

		// Each failure below sends 2097152 and returns with state still NOT_INITIALIZED, so a
		// later play() sends 2097152 again.
		if (!BASS.BASS_Init(-1, 44100, 0)) {
			Message msg = client.obtainMessage(2097152);
			client.sendMessage(msg);
			return;
		}
		BASS.BASS_MusicFree(chan);
		BASS.BASS_StreamFree(chan);
		// create the stream or music channel
		if (!((chan = BASS.BASS_StreamCreateFile(this.resource, 0, 0,
				BASS.BASS_STREAM_DECODE)) != 0 || (chan = BASS.BASS_MusicLoad(
				this.resource, 0, 0, 2228736, 1)) != 0)) {
			Message msg = client.obtainMessage(2097152);
			client.sendMessage(msg);
			return;
		}
		// create a new tempo stream using the above
		int decodeChan = chan;
		if ((chan = BASS_FX.BASS_FX_TempoCreate(chan, BASS_FX.BASS_FX_FREESOURCE)) == 0) {
			Message msg = client.obtainMessage(2097152);
			client.sendMessage(msg);
			BASS.BASS_StreamFree(decodeChan);
			return;
		}
		setPlaybackSpeed();
		state = States.INITIALIZED;
	}

	/**
	 * Returns non-null when another pass should run. If repeatCount is above 0 and passes remain,
	 * it posts 134217728 with arg1 set to the finished pass and increments currentRepeat. With
	 * repeatCount 3, currentRepeat goes 1 to 2, then 2 to 3, and then null is returned. With
	 * repeatCount 0, the caller's msg comes back unchanged, and that msg may be null.
	 */
	private Message checkRepeatConditionAndSendEvents(Message msg) {
		int repeat = data.getInt("repeatCount", 0);
		int currentRepeat = data.getInt("currentRepeat", 1);
		// replay gerekiyor
		if (repeat != 0 && currentRepeat < repeat) {
			msg = client.obtainMessage(134217728);
			msg.arg1 = currentRepeat;
			msg.setData(data);
			client.sendMessage(msg);
			data.putInt("currentRepeat", currentRepeat + 1);
			return msg;
		}
		if (repeat == 0)
			return msg;
		return null;
	}

	/**
	 * Scans past entries whose y is at or below y, then past entries whose x is at or above x. It
	 * steps back one and returns that entry's timestamp. When the start-at-verse preference is on,
	 * the result is lowered to the start of its verse: with verse times [0, 1000, 5000], a
	 * position of 3000 stops the cursor at 2, which steps back to 1, giving 1000.
	 */
	private long getTimePossitionFor(int x, int y) {
		ArrayList<Long> timeStamps = parser.getTimeStamps();
		long posCursor = 0;
		ArrayList<int[]> timePositions = parser.getTimePositions();
		int dataCursor = 0, size = timePositions.size();
		while (dataCursor < size && y >= timePositions.get(dataCursor)[1])
			dataCursor++;
		while (dataCursor < size && x <= timePositions.get(dataCursor)[0])
			dataCursor++;
		// dataCursor bir önceki konuma geri alınıyor. 0 hariç.
		if (dataCursor > 0)
			dataCursor--;
		posCursor = timeStamps.get(dataCursor);
		// ayetin başlangıcını baz alma seçeneği aktif ise yeni posCursor
		// belirleniyor.
		if (commonPrefs.getStartAyetBeginning()) {
			ArrayList<Long> ayet_times = parser.getAyetTimes();
			int ayetCursor = 0, ayetNumber = ayet_times.size();
			while (ayetCursor < ayetNumber
					&& posCursor >= ayet_times.get(ayetCursor))
				ayetCursor++;
			// ayet curosr bir sonraki ayeti gösteriyor. onu bir geri alıyoruz.
			// 0 hariç.
			if (ayetCursor > 0)
				ayetCursor--;
			posCursor = ayet_times.get(ayetCursor);
		}
		return posCursor;
	}

	/**
	 * State stays PLAYING; clearing follower is what lets play() pass its guard and build a new
	 * thread, which starts at byte 0.
	 */
	private void getReadyForReplay() {
		BASS.BASS_ChannelPause(chan);
		follower = null;
		seekTo(0);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public boolean isPaused() {
		return state == States.PAUSED;
	}

	public boolean isPlaying() {
		return state == States.PLAYING;
	}

	public boolean isStateInitialized() {
		return state == States.INITIALIZED;
	}

	public boolean isStopped() {
		return state == States.STOPPED;
	}

	/**
	 * Switching to mode 1 means a resumed pass ends as a single page. Clearing follower makes
	 * play() create a new thread on resume, and the old thread exits because isPlaying() turns
	 * false.
	 */
	public synchronized void pause() {
		if (isPlaying()) {
			playMode = 1;
			state = States.PAUSED;
			BASS.BASS_ChannelPause(chan);
			lastPausedPoss = BASS.BASS_ChannelGetPosition(chan, BASS.BASS_POS_BYTE);
			follower = null;
			Message msg = client.obtainMessage(2048);
			client.sendMessage(msg);
		}
	}

	public synchronized void play() {
		if (state == States.NOT_INITIALIZED) {
			Message msg = client.obtainMessage(2097152);
			client.sendMessage(msg);
			return;
		}
		if (isStopped()) {
			return;
		}
		// A running follower is not started again; a replay clears it first.
		if (isPlaying())
			if (playMode == 1 || follower != null)
				return;
		if (follower == null)
			follower = new FenmevioCursorFollowerThread();
		// The start is chosen in this order: the saved pause position, then the touch point, then
		// the verse; if none applies, playback continues from the channel's current position.
		if (isPaused()) {
			seekTo(lastPausedPoss);
			follower.isPausedBefore = true;
		} else if (startX > 0 && startY > 0)
			seekTo(getTimePossitionFor(startX, startY));
		else if (startAyet != null) {
			int index = parser.getAyets().indexOf(startAyet);
			if (index >= 0)
				seekTo(parser.getAyetTimes().get(index));
		}
		// Outside mode 3 any end limit is dropped.
		if (playMode != 3)
			endPoss = Long.MAX_VALUE;
		BASS.BASS_ChannelPlay(chan, false);
		state = States.PLAYING;
		sendPlayingMessage();
		// When play() is called from the follower during a replay, this starts a new follower, and
		// the calling thread's run() then returns.
		follower.start();
	}

	/**
	 * The argument is a byte offset, as BASS_POS_BYTE is used, not seconds.
	 */
	public void seekTo(long sec) {
		BASS.BASS_ChannelSetPosition(chan, sec, BASS.BASS_POS_BYTE);
	}

	/**
	 * Finds startAyet's index, falling back to the first verse if it is absent or null. It then
	 * takes the last timestamp at or before that verse's time: with timestamps [0, 400, 900] and a
	 * verse at 500, the cursor stops at 2 and steps back to 1. It sends the rectangle, then 128
	 * with that entry's x and y.
	 */
	public void sendCursorLocation() {
		ArrayList<Long> timeStamps = parser.getTimeStamps();
		ArrayList<int[]> timePositions = parser.getTimePositions();
		ArrayList<Long> ayet_times = parser.getAyetTimes();
		ArrayList<String> ayets = parser.getAyets();

		// ayet id bulunuyor
		int ayetCursor = 0, ayetNumber = ayets.size();
		while (ayetCursor < ayetNumber
				&& !ayets.get(ayetCursor).equals(startAyet))
			ayetCursor++;
		if (ayetCursor >= ayetNumber)
			ayetCursor = 0;
		long ayetTime = ayet_times.get(ayetCursor);

		// cursor pozisyonu için gerekli timestamp ve positionlar
		// bulunuyor
		int dataCursor = 0;
		while (dataCursor < timeStamps.size()
				&& timeStamps.get(dataCursor) <= ayetTime)
			dataCursor++;
		// dataCursor bir önceki konuma geri alınıyor. 0 hariç.
		if (dataCursor > 0)
			dataCursor--;
		sendVirtualRects();
		Message msg = client.obtainMessage(128, timePositions
				.get(dataCursor)[0], timePositions.get(dataCursor)[1]);
		client.sendMessage(msg);
	}
	
	/**
	 * After stop() the parser is null, so nothing is sent.
	 */
	public void sendVirtualRects() {
		if(parser == null)
			return;
		Rect vRectangle = parser.getVirtualRectangle();
		Message msg = client.obtainMessage();
		msg.what = 256;
		Bundle b = new Bundle();
		b.putInt("left", vRectangle.left);
		b.putInt("top", vRectangle.top);
		b.putInt("right", vRectangle.right);
		b.putInt("bottom", vRectangle.bottom);
		msg.setData(b);
		client.sendMessage(msg);
	}

	private void sendFinishedMessage() {
		Message msg = client.obtainMessage(4096);
		Bundle extra = new Bundle();
		extra.putInt("repeatCount", data.getInt("repeatCount", 0));
		extra.putInt("currentRepeat", data.getInt("currentRepeat", 1));
		msg.setData(extra);
		client.sendMessage(msg);
	}

	/**
	 * Returns the message so the follower can keep it as its last message for the repeat check.
	 */
	private Message sendPlayingMessage() {
		Message msg = client.obtainMessage(1024);
		Bundle extra = new Bundle();
		extra.putInt("repeatCount", data.getInt("repeatCount", 0));
		extra.putInt("currentRepeat", data.getInt("currentRepeat", 1));
		msg.setData(extra);
		client.sendMessage(msg);
		return msg;
	}

	/**
	 * Filters the point the same way as the constructor, using the current playMode. Only a valid
	 * point replaces lastPausedPoss and seeks, so a resume from pause starts there; otherwise the
	 * saved position is unchanged.
	 */
	public void setPausedPositionFor(int x, int y) {
		startX = x;
		startY = y;
		Rect vRec = parser.getVirtualRectangle();
		// koordinatlar virtual rect'e göre anlamlandırılıyor.
		if (playMode == 1)
			if (startX > 0 && startY > 0)
				if (startX >= vRec.left && startX <= vRec.right)
					if (startY >= vRec.top && startY <= vRec.bottom) {
						startX -= vRec.left;
						startY -= vRec.top;
					} else {
						startX = -1;
						startY = -1;
					}
				else {
					startX = -1;
					startY = -1;
				}
			else {
				startX = -1;
				startY = -1;
			}
		else {
			startX = -1;
			startY = -1;
		}
		if (startX > 0 && startY > 0) {
			lastPausedPoss = getTimePossitionFor(startX, startY);
			seekTo(lastPausedPoss);
		}
	}

	public void setPlaybackSpeed() {
		// A speed of 1.5 gives a tempo of 20, 1.0 gives 0 and 0.5 gives -20.
		float tempo = (commonPrefs.getPlaybackSpeed() - 1f) * 40f;
		// tempo özelliği
		BASS.BASS_ChannelSetAttribute(chan, BASS_FX.BASS_ATTRIB_TEMPO, tempo);
	}

	public synchronized void stop() {
		// This check makes stop idempotent, so the repeated stop() calls in the follower thread
		// are harmless. play, pause and stop hold the player's lock, as the follower thread and
		// the caller's thread both call them.
		if (isStopped())
			return;
		// BASS_Free releases the whole BASS instance, including chan, and the parser is dropped,
		// so this instance cannot play again.
		playMode = 1;
		BASS.BASS_Free();
		state = States.STOPPED;
		follower = null;
		parser = null;
		lastPausedPoss = 0;
		sendFinishedMessage();
	}

	private enum States {
		NOT_INITIALIZED, INITIALIZED, PLAYING, PAUSED, STOPPED
	}

	private class FenmevioCursorFollowerThread extends Thread {
		private boolean isPausedBefore = false;

		public void run() {
			// ilk çalışmada virtual rect bilgisi gönderiliyor.
			if (!isPausedBefore) {
				sendVirtualRects();
			}
			// With a start point, both cursors are moved to the channel's current position instead
			// of 0.
			if (startX >= 0 && startY >= 0 || startAyet != null)
				isPausedBefore = true;
			ArrayList<Long> timeStamps = parser.getTimeStamps();
			ArrayList<int[]> timePositions = parser.getTimePositions();
			ArrayList<Long> ayet_times = parser.getAyetTimes();
			ArrayList<String> ayets = parser.getAyets();
			int ayetCursor = 0, ayetNumber = ayet_times.size();
			int dataCursor = 0, size = timeStamps.size();
			long posCursor = 0;
			long streamDuration = BASS.BASS_ChannelGetLength(chan, BASS.BASS_POS_BYTE);
			while (dataCursor < size && isPausedBefore
					&& timeStamps.get(dataCursor) < BASS.BASS_ChannelGetPosition(chan, BASS.BASS_POS_BYTE))
				dataCursor++;
			while (ayetCursor < ayetNumber && isPausedBefore
					&& ayet_times.get(ayetCursor) < BASS.BASS_ChannelGetPosition(chan, BASS.BASS_POS_BYTE))
				ayetCursor++;
			
			// ayet curosr bir sonraki ayeti gösteriyor. onu bir geri alıyoruz.
			// 0 hariç.
			if (ayetCursor > 0)
				ayetCursor--;
			if (dataCursor > 0)
				dataCursor--;
			Message msg = null;
			long timeStart = System.currentTimeMillis();
			// Each step waits for one timestamp, polling every 43 ms, then posts 128 with that
			// entry's x and y if the cursor is shown. The loop ends when entries run out, the
			// stream ends, endPoss is reached or state leaves PLAYING.
			while (dataCursor < size && posCursor < streamDuration && isPlaying()	&& posCursor < endPoss) {
				long targetBassPoss = timeStamps.get(dataCursor);
				posCursor = BASS.BASS_ChannelGetPosition(chan, BASS.BASS_POS_BYTE);
				while (posCursor < targetBassPoss && posCursor < streamDuration
						&& posCursor < endPoss && isPlaying()) {
					try {
						sleep(43);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					posCursor = BASS.BASS_ChannelGetPosition(chan, BASS.BASS_POS_BYTE);
				}
				
				if (commonPrefs.getShowCursor()) {
					msg = client.obtainMessage(128,
							timePositions.get(dataCursor)[0],
							timePositions.get(dataCursor)[1]);
					client.sendMessage(msg);
				}

				// When the position passes the next verse start, it posts 8388608 with the
				// "sure.ayet" id, plus 16777216 when KuranHelper marks that verse. Otherwise the
				// playing message is resent after 4500 ms without a verse change.
				if (ayetCursor < ayetNumber
						&& posCursor > ayet_times.get(ayetCursor)) {
					msg = client.obtainMessage(8388608);
					Bundle b = new Bundle();

					String ayetId = ayets.get(ayetCursor);
					b.putString("ayetId", ayetId);
					msg.setData(b);
					client.sendMessage(msg);
					ayetCursor++;
					timeStart = System.currentTimeMillis();
					String [] ayetDet = ayetId.split("[.]");
					if(KuranHelper.isSecdeAyet(Integer.parseInt(ayetDet[0]), Integer.parseInt(ayetDet[1]))){
						msg = client.obtainMessage(16777216);
						client.sendMessage(msg);
					}
				}
				else
					if(System.currentTimeMillis() - timeStart > 4500){
						msg = sendPlayingMessage();
						timeStart = System.currentTimeMillis();
					}
				
				dataCursor++;
			}
			// The end is handled only when the loop finished while still playing, not after a
			// pause or stop.
			if (isPlaying())
				switch (playMode) {
				// Stops, then with continuous play on requests the next page through 512, in mode
				// 1 with no touch point.
				case 1:
					EnvFenmevioPlayer.this.stop();
					if (commonPrefs.getContinuousFenmevio()) {
						int newPage = currentPage + 1;
						// Continuous fenmevio moves on only through page 606.
						if (newPage >= 2 && newPage <= 606) {
							msg = client.obtainMessage(512);
							msg.arg1 = newPage;
							Bundle b = new Bundle();
							b.putInt("playMode", 1);
							b.putInt("pageNum", newPage);
							b.putInt("x", -1);
							b.putInt("y", -1);
							msg.setData(b);
							client.sendMessage(msg);
						}
					}
					break;
				// Replays the same page while passes remain.
				case 2:
					msg = checkRepeatConditionAndSendEvents(msg);
					if (msg != null) {
						playMode = 2;
						getReadyForReplay();
						play();
					} else
						EnvFenmevioPlayer.this.stop();
					break;
				// A one-page range repeats like mode 2. For a longer range, such as pages 10 to
				// 12, page 11 requests 12, and page 12 requests 10 again while passes remain; the
				// request bundle goes with it.
				case 3:
					int startPage = data.getInt("startPage");
					int endPage = data.getInt("endPage");
					if (startPage == endPage) {
						msg = checkRepeatConditionAndSendEvents(msg);
						if (msg != null) {
							playMode = 3;
							getReadyForReplay();
							play();
						} else
							EnvFenmevioPlayer.this.stop();
					} else {
						EnvFenmevioPlayer.this.stop();
						if (currentPage == endPage) {
							msg = checkRepeatConditionAndSendEvents(msg);
							if (msg == null) {
								EnvFenmevioPlayer.this.stop();
								return;
							}
						} else
							startPage = currentPage + 1;
						data.putInt("pageNum", startPage);
						msg = client.obtainMessage(512);
						msg.arg1 = startPage;
						msg.setData(data);
						client.sendMessage(msg);
					}
				}
		}
	}
}
