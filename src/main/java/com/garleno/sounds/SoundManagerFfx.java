package com.garleno.sounds;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

/**
 * Single shared player. initSounds must run before any other method, since every method uses the
 * pool, maps or audio manager that it creates.
 */
public class SoundManagerFfx {

	private static SoundManagerFfx _instance;
	private SoundPool mSoundPool;
	private HashMap<Integer, Integer> mSoundPoolMap;
	private HashMap<Integer, Integer> mSoundRealStream;
	private AudioManager  mAudioManager;
	private Context mContext;
	int soundPlaying=0;

	/**
	 * Requests the instance of the Sound Manager and creates it
	 * if it does not yet exist.
	 * 
	 * @return The only instance of this class
	 */
	public static synchronized SoundManagerFfx getInstance() {
		// Synchronized, so concurrent first calls still create only one instance. Other methods
		// are not synchronized.
		if (_instance == null) {
			_instance = new SoundManagerFfx();
		}
		return _instance;
	}
	
	/**
	 * This method has to be called in order to initialize the
	 * sound resources
	 * 
	 * The maximum number of instances for the Sound manager will be the value specified
	 * @param theContext The application context.
	 * @param qttParalel Max number of sounds that we can have at any one millisecond
	 */
	public void initSounds(Context theContext, int qttParalel) {
		mContext = theContext;
		mSoundPoolMap = new HashMap<Integer, Integer>(); 
		mSoundRealStream = new HashMap<Integer, Integer>(); 
		mAudioManager = (AudioManager) theContext.getSystemService(Context.AUDIO_SERVICE);
		// qttParalel caps how many streams play at once. When the cap is reached, SoundPool stops
		// a lower-priority stream to make room.
		mSoundPool = new SoundPool(qttParalel, AudioManager.STREAM_MUSIC, 0);
	}

	/**
	 * Add an sound resource
	 * @param Index The number that identify the sound inside the pool
	 * @param SoundID The resource ID of the sound
	 */
	public void addSound(int Index,int SoundID)
	{
		// Both maps start out holding the sample id until a play call replaces the second map's
		// entry with a stream id.
		int sampleId = mSoundPool.load(mContext, SoundID, 1);
		mSoundPoolMap.put(Index, sampleId);
		mSoundRealStream.put(Index, sampleId);
		Log.v("Play","addSound index="+Index +" sampleId= "+sampleId);
	}
	
	/**
	 * Add an sound resource
	 * @param Index The number that identify the sound inside the pool
	 * @param path The file path of the sound
	 */
	public void addSoundFromFile(int Index,String path)
	{
		int sampleId = mSoundPool.load(path, 1);
		mSoundPoolMap.put(Index, sampleId);
		mSoundRealStream.put(Index, sampleId);
	}
	
	/**
	 * Plays a sound
	 * @param index	The index of the sound to be played
	 */
	public void playSoundWithVolume(int index, float streamMaxVolume) {
		soundPlaying = index;
		
		streamMaxVolume = streamMaxVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		Log.v("Play","streamVolume= "+streamMaxVolume);
		// get(index) unboxes to int, so an index never added throws NullPointerException.
		int streamId =mSoundPool.play(mSoundPoolMap.get(index), streamMaxVolume, streamMaxVolume, 1, 0, 1f);
		mSoundRealStream.put(index, streamId);
		soundPlaying = streamId;
	}
	
	/**
	 * Plays a sound
	 * @param index	The index of the sound to be played
	 */
	public void playSound(int index) {
		Log.v("Play","Play sound index="+index );
		float volPercent = 5;
		float streamMaxVolume=0;
		soundPlaying = index;
		streamMaxVolume = (float) mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The volume is 5 divided by the stream's max. A max of 15 gives about 0.33 on each
		// channel.
		streamMaxVolume = volPercent/streamMaxVolume;
		int streamId =mSoundPool.play(mSoundPoolMap.get(index), streamMaxVolume, streamMaxVolume, 1, 0, 1f);
		mSoundRealStream.put(index, streamId);
		soundPlaying = streamId;
	}
	

	/**
	 * Loops a sound
	 * @param index	The index of the sound to be played
	 */
	public void playLoopedSound(int index) {
		float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// A loop value of -1 repeats until the stream is stopped.
		int streamId =mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f);
		mSoundRealStream.put(index, streamId);
	}

	/**
	 * Loops a sound
	 * @param index	The index of the sound to be played
	 * @param streamVolumeActual volume passed by parameter
	 */
	public void playLoopedSoundWithVolume(int index, float streamVolumeActual) {
		float streamVolume = streamVolumeActual;
		soundPlaying = index;
		// Scales a device volume step to SoundPool's 0..1 range. With 7 and a max of 15, that is
		// about 0.47.
		streamVolume = streamVolumeActual / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		Log.v("Play","streamVolume= "+streamVolume);
		int streamId =mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f);
		mSoundRealStream.put(index, streamId);
		soundPlaying = streamId;
	}
	
	/**
	 * Stops the sounds and frees the resources
	 */
	public void stopReleaseSound() {
		// release does not null the pool, so after this only a new initSounds call makes the
		// manager usable again.
		if (mSoundPool != null) {
			mSoundPool.release();
		}
	}
	
	/**
	 * Stops the sounds 
	 */
	public void stopSound() {
		Log.v("Play","stopSound= "+soundPlaying );
		mSoundPool.stop(soundPlaying);
	}

	/**
	 * Stops the stream stored for the given id
	 */
	public void stopSoundById(int id) {
		Log.v("Play","stopSoundById= "+id );
		try {
			// The catch also absorbs the NullPointerException raised when no stream is stored for
			// the id.
			mSoundPool.stop((Integer) mSoundRealStream.get(id));
		}
		catch(Exception e){
			Log.v("Play","Exception e= "+e.getMessage() );
		}
	}

	/**
	 * Plays a sound when the sound is fully decoded and ready
	 * @param index 	The number that identify the stream of the sound
	 * @param SoundID	The resource ID of the sound
	 */
	public void playSoundNotReadyLooped(final int index, int SoundID) {
		mSoundPool.load(mContext, SoundID, 1);
		// SoundPool keeps a single load listener. Each call replaces the previous one, and the
		// current one plays every sample that finishes loading after it is set.
		mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				Log.v("Ready", "onLoadComplete ");
				// play returns 0 when it cannot start, and that 0 is stored as the stream id.
				int streamId =mSoundPool.play(sampleId, 1, 1, 1, 0, 1f);
				mSoundRealStream.put(index, streamId);
			}
		});
	}
	
	public void playSoundNotReady(final int index, int SoundID) {
		mSoundPool.load(mContext, SoundID, 1);
		mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				Log.v("Ready", "onLoadComplete normal ");
				int streamId = mSoundPool.play(sampleId, 1, 1, 0, 0, 1f);
				mSoundRealStream.put(index, streamId);
			}
		});
	}
	
	public void playSoundNotReadyWithVolume(final int index, int SoundID, float volumePercent) {
		// Percent to gain: 50 gives 0.5.
		final float vol = (float)volumePercent / (float) 100.0;
		mSoundPool.load(mContext, SoundID, 1);
		mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				Log.v("Ready", "onLoadComplete normal ");
				int streamId = mSoundPool.play(sampleId, vol, vol, 0, 0, 1f);
				mSoundRealStream.put(index, streamId);
			}
		});
	}
	
	public void playSoundNotReadyFromFile(final int index, String path) {
		mSoundPool.load(path, 1);
		mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				Log.v("Ready", "onLoadComplete normal ");
				int streamId = mSoundPool.play(sampleId, 1, 1, 0, 0, 1f);
				mSoundRealStream.put(index, streamId);
			}
		});
	}
	
	public void playSoundNotReadyFromFileWithVolume(final int index, String path, float volumePercent) {

		final float vol = (float)volumePercent / (float) 100.0;
		mSoundPool.load(path, 1);
		mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				Log.v("Ready", "onLoadComplete normal ");
				soundPlaying = mSoundPool.play(sampleId, vol, vol, 0, 0, 1f);
				mSoundRealStream.put(index, soundPlaying);
			}
		});
	
	}
	
	public void playSoundNotReadyFromFileWithVolumeLooped(final int index, String path, float volume) {
		volume = volume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		final float vol = volume;
		mSoundPool.load(path, 1);
		mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				Log.v("Ready", "onLoadComplete normal ");
				// A loop count of 1 plays the sample twice.
				int streamId = mSoundPool.play(sampleId, vol, vol, 1, 1, 1f);
				mSoundRealStream.put(index, streamId);
			}
		});
	}
	
	public void playSoundNotReadyFromFileLooped(final int index, String path) {
		mSoundPool.load(path, 1);
		mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				Log.v("Ready", "onLoadComplete normal ");
				int streamId = mSoundPool.play(sampleId, 1, 1, 1, 0, 1f);
				mSoundRealStream.put(index, streamId);
			}
		});
	}
}
