/*
 * Plays short sound effects from the app's asset folder through two Android SoundPools: a generic
 * pool whose sounds stay loaded until unloaded by name, and an object pool that
 * unloadAllObjectSounds can wipe in one step. Each pool has a map from sound name to SoundPool
 * sound ID. play looks the name up in the generic map first, then the object map. It returns a
 * SoundStreamObject recording which pool owns the stream, so stop, pause and resume can route back
 * to that pool. autoPause and autoResume pause both pools together and switch a mute flag for
 * sounds started in between.
 */
package com.belrofen.OfficeJerk.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.badlogic.gdx.utils.Disposable;
import com.belrofen.OfficeJerk.util.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SoundEffectsPlayer implements Disposable {

    private Context context;

  
    /**
     * Released and set to null by dispose; only autoPause and autoResume check for null.
     */
    private SoundPool soundPool;
    private SoundPool objectSoundPool;  // Used just for page objects
    /**
     * Set by autoPause and cleared by autoResume; while set, new sounds still start but at volume
     * 0.
     */
    private boolean isMuted = false;

    private Map<String, Integer> sounds;
    private Map<String, Integer> objectSounds; // Used just for page objects
    private static int DEFAULT_PRIORITY = 1;
    private final String TAG = "SoundEffectsPlayer";
    /**
     * Updated on every non-null play call, including calls that are skipped or whose sound is not
     * loaded.
     */
    private String previousSoundName; // for override preventative logic
    /**
     * Each pool can play at most this many streams at once.
     */
    private final int _maxStreams = 16;

    public SoundEffectsPlayer(Context context) {
        this.context = context;

        soundPool = new SoundPool ( _maxStreams, AudioManager.STREAM_MUSIC, 0);
        objectSoundPool = new SoundPool ( _maxStreams, AudioManager.STREAM_MUSIC, 0);

        sounds = new HashMap<String, Integer>();
        objectSounds = new HashMap<String, Integer>();
    }

    public void preloadGeneric(ArrayList<String> soundNames, String directory) {
        for (String soundName : soundNames) {
            // A name that fails to load is logged and skipped, so the remaining names still load.
            loadGenericSound(soundName, directory);
        }
    }


    private int loadGenericSound(String soundName, String directory) {
        Trace.i(TAG, "Load Sound: " + soundName);
        int soundId = -1;
        try {
            // For example, name "hit.ogg" and directory "ui" give "sound/ui/hit.ogg". A null or
            // empty directory gives "sound/hit.ogg". The map key is the bare name without the
            // directory.
            String filePath =  "sound/" + ((directory != null && directory.length() > 0) ?  (directory + "/") : "") + soundName;
            AssetFileDescriptor sfd = context.getAssets().openFd(filePath);
            // SoundPool loads in the background, so a play call made right after this may find the
            // sound not ready yet.
            soundId = soundPool.load(sfd, 1);
            sfd.close();
            sounds.put(soundName, soundId);
        } catch (Exception e) {
            Trace.e(TAG, "Sound not found '" + soundName + "'");
        }
        return soundId;
    }

    public void unloadGenericSound(ArrayList<String> soundNames, String directory) {
        for (String soundName : soundNames) {
            try {
                Trace.v(TAG, "Attempting to unload generic sound: " + soundName);
                // An unknown name gives null here, and unboxing it for unload throws. The catch
                // below logs that and moves on to the next name.
                Integer sound = sounds.get(soundName);
                boolean success = soundPool.unload(sound);
                Trace.v(TAG, "unload success?: " + success);
                sounds.remove(soundName);
            } catch (Exception e) {
                Trace.e(TAG, "Unable to release audio file");
                e.printStackTrace();
            }
        }
    }

    public void preloadObject(ArrayList<String> soundNames, String directory) {
        for (String soundName : soundNames) {
            loadObjectSound(soundName, directory);
        }
    }


    private int loadObjectSound(String soundName, String directory) {
        int soundId = -1;
        try {
        	// A "common/" prefix overrides the directory argument. For "common/pop.ogg" the file
        	// is "sound/common/pop.ogg" and the key stored is "pop.ogg", so callers must play it
        	// by the stripped name.
        	if (soundName.contains("common/")){ 
        		directory = "common";
        		soundName = soundName.replace("common/", "");
        	}
        	
            String filePath =  "sound/" + ((directory != null && directory.length() > 0) ? (directory + "/") : "") + soundName;
            AssetFileDescriptor sfd = context.getAssets().openFd(filePath);


            soundId = objectSoundPool.load(sfd, 1);
            sfd.close();
            objectSounds.put(soundName, soundId);
        } catch (Exception e) {
            Trace.e(TAG, "Sound not found '" + soundName + "'");
        }
        return soundId;
    }

    public void unloadAllObjectSounds() {
        objectSounds.clear();
        // A released SoundPool cannot be reused, so a new one is built. Stream objects from the
        // old pool no longer refer to anything playable.
        objectSoundPool.release();
        objectSoundPool = new SoundPool ( _maxStreams, AudioManager.STREAM_MUSIC, 0);
    }


    public SoundStreamObject play(String soundName) {
        return play(soundName, 1f, 1f, false);
    }

    public SoundStreamObject play(String soundName, float volume) {
        return play(soundName, volume, 1f, false);
    }

    public SoundStreamObject play(String soundName, float volume, float pitch) {
        return play(soundName , volume, pitch, false);
    }

    public SoundStreamObject play(String soundName, float volume, boolean loop) {
        return play(soundName, volume, 1f, loop);
    }

    /**
     * shorthand for looping a sound
     * @param soundName name of sound file
     * @param volume 0-1 value
     * @return SoundStreamObject
     */
    public SoundStreamObject loop(String soundName, float volume) {
    	return play(soundName, volume, 1, true);
    }
    
    /**
     * @param pitch   range 0.5f to 2.0f
     */
    public SoundStreamObject play(String soundName, float volume, float pitch, boolean loop) {
       
       SoundStreamObject soundObj = null;
			
		if (soundName != null) {
			// A new name always plays. An immediate repeat also plays, except for "s_splat":
			// calling play("s_splat") twice in a row returns null the second time.
			if (!soundName.equals(previousSoundName)) {
				soundObj = playInternal(soundName, volume, pitch, loop);
			} else if (!soundName.equals("s_splat")) { // an immediate repeat is skipped only for splats
				soundObj = playInternal(soundName, volume, pitch, loop);
			}
			// Recorded whether or not the sound played, so a third "s_splat" in a row is also
			// skipped.
			previousSoundName = soundName;
		} else {
			Trace.e(TAG, "Missing or null soundName! " +
					"volume: " + volume + ", pitch: " + pitch + ", loop: " + loop);
		}
       return soundObj;
   }

    private SoundStreamObject playInternal(String soundName, float volume, float pitch, boolean loop) {
       
       if (isMuted) {
    	   volume = 0.0f;
       }
       SoundStreamObject soundObj = null;
       if (sounds.containsKey(soundName)) { // general sound check
           Integer soundID = sounds.get(soundName);
           if (soundID != null) {
			   // Loop count -1 repeats the sound until it is stopped, and 0 plays it once. The
			   // same volume is used for the left and right channels.
			   int streamId = soundPool.play(soundID, volume, volume, DEFAULT_PRIORITY, loop ? -1 : 0, pitch);
			   // The flags mark this stream as belonging to the generic pool, which stop, pause
			   // and resume rely on.
			   soundObj = new SoundStreamObject(true, false, streamId);
		   } else {
        	   Trace.e("OfficeJerk", "Please add " + soundName + " to Sounds.plist");
           }
       } else if (objectSounds.containsKey(soundName)) { // page object sound
           Integer soundID = objectSounds.get(soundName);
           if (objectSounds != null) {
			   int streamId = objectSoundPool.play(soundID, volume, volume, DEFAULT_PRIORITY, loop ? -1 : 0, pitch);
			   soundObj = new SoundStreamObject(false, true, streamId);
		   } else {
               Trace.e(TAG, "Please add " + soundName + " to object plist");
           }
       } else {
           Trace.e(TAG, "Sound is not loaded in memory: " + soundName);
       }

       return soundObj;
   }

    public void stop(SoundStreamObject streamObj) {
    	if (streamObj != null){
    		if(streamObj.isGenereic()){
    			soundPool.stop(streamObj.getStreamId());
    		} else if (streamObj.isObject()){
    			objectSoundPool.stop(streamObj.getStreamId());
    		}
    	}
    }
    
    /**
     * Pauses every active stream in both pools. Setting isMuted makes sounds started before
     * autoResume silent instead of refused.
     */
    public void autoPause(){
        if(soundPool != null){
            soundPool.autoPause();
        }
        if(objectSoundPool != null){
            objectSoundPool.autoPause();
        }
        isMuted = true;
    }

    public void autoResume(){
        if (soundPool != null) {
            soundPool.autoResume();
        }
        if (objectSoundPool != null) {
            objectSoundPool.autoResume();
        }
        isMuted = false;
    }

    @Override
    public void dispose() {
        // Clears both maps and releases both pools.
        sounds.clear();
        soundPool.release();
        soundPool = null;
        objectSounds.clear();
        objectSoundPool.release();
        objectSoundPool = null;
        context = null;
    }

    public void resume(SoundStreamObject ssObj) {
        if (ssObj != null) {
            int streamId = ssObj.getStreamId();

            // Streams flagged as neither generic nor object are ignored, as in stop and pause.
            if (ssObj.isGenereic()) {
                soundPool.resume(streamId);
            } else if (ssObj.isObject()) {
                objectSoundPool.resume(streamId);
            }
        }
    }

    public void pause(SoundStreamObject ssObj) {
        if (ssObj != null) {
            int streamId = ssObj.getStreamId();

            if (ssObj.isGenereic()) {
                soundPool.pause(streamId);
            } else if (ssObj.isObject()) {
                objectSoundPool.pause(streamId);
            }
        }
    }


}
