/*
 * Stand-in for the J2ME-on-Android layer's sound player (MIDP's media players, one per channel),
 * which can't be had: plays the app's sound resources on a few channels over Android's AudioTrack.
 * Sound n is the resource sound/n.pcm: 8-bit unsigned mono PCM at 8000 Hz.
 */
package com.solsatra.android.wrapper;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public final class SoundPlayer
{
	private static final int RATE = 8000;

	/** Sounds read so far, by id; a sound with no resource is kept as null. */
	private final HashMap<Integer, byte[]> sounds = new HashMap<Integer, byte[]>();
	private final AudioTrack[] tracks;
	private final int[] channelSound;
	private final int[] volume;
	private final int[] loops;
	/** When each channel's sound ends, in milliseconds of the clock; Long.MAX_VALUE while it loops for ever. */
	private final long[] endTime;
	private final boolean[] playing;

	public SoundPlayer(int channels)
	{
		tracks = new AudioTrack[channels];
		channelSound = new int[channels];
		volume = new int[channels];
		loops = new int[channels];
		endTime = new long[channels];
		playing = new boolean[channels];
		for (int i = 0; i < channels; i++)
		{
			channelSound[i] = -1;
			volume[i] = 100;
		}
	}

	/** Reads a sound ahead of its first play. */
	public synchronized void load(int sound)
	{
		data(sound);
	}

	/** Plays a sound on a channel from its start, once and then loops more times (-1: for ever); a sound with no resource plays nothing. */
	public synchronized void play(int channel, int sound, int loops)
	{
		stop(channel);
		release(channel);
		channelSound[channel] = sound;
		this.loops[channel] = loops;
		byte[] pcm = data(sound);
		if (pcm == null || pcm.length == 0) return;
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_8BIT, pcm.length, AudioTrack.MODE_STATIC);
		track.write(pcm, 0, pcm.length);
		tracks[channel] = track;
		start(channel, 0L);
	}

	/** Plays the channel's sound again from a time in microseconds, with the loops it was given. */
	public synchronized void start(int channel, long micros)
	{
		AudioTrack track = tracks[channel];
		if (track == null) return;
		byte[] pcm = sounds.get(channelSound[channel]);
		int from = (int) Math.min(pcm.length, micros * RATE / 1000000L);
		track.stop();
		track.reloadStaticData();
		track.setPlaybackHeadPosition(from);
		if (loops[channel] != 0) track.setLoopPoints(0, pcm.length, loops[channel]);
		setVolume(channel, volume[channel]);
		track.play();
		playing[channel] = true;
		long length = (pcm.length - from) * 1000L / RATE;
		endTime[channel] = loops[channel] < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + length + loops[channel] * (pcm.length * 1000L / RATE);
	}

	/** Stops a channel; its sound stays on it, to be started again. */
	public synchronized void stop(int channel)
	{
		if (tracks[channel] != null) tracks[channel].stop();
		playing[channel] = false;
	}

	/** Stops a channel and takes its sound off it. */
	public synchronized void clear(int channel)
	{
		stop(channel);
		release(channel);
		channelSound[channel] = -1;
	}

	public synchronized boolean isPlaying(int channel)
	{
		return playing[channel] && System.currentTimeMillis() < endTime[channel];
	}

	/** The sound on a channel, playing or not; -1 when none is. */
	public synchronized int getSound(int channel)
	{
		return channelSound[channel];
	}

	/** Volume of a channel in percent, 0 to 100. */
	public synchronized void setVolume(int channel, int percent)
	{
		volume[channel] = percent;
		if (tracks[channel] != null) tracks[channel].setVolume(percent / 100f);
	}

	public synchronized int getVolume(int channel)
	{
		return volume[channel];
	}

	private void release(int channel)
	{
		if (tracks[channel] != null) tracks[channel].release();
		tracks[channel] = null;
	}

	private byte[] data(int sound)
	{
		if (sounds.containsKey(sound)) return sounds.get(sound);
		byte[] pcm = null;
		InputStream in = Utils.getResourceAsStream("sound/" + sound + ".pcm");
		if (in != null)
		{
			try
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
				in.close();
				pcm = out.toByteArray();
			}
			catch (IOException e)
			{
				pcm = null;
			}
		}
		sounds.put(sound, pcm);
		return pcm;
	}
}
