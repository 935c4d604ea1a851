/*
 * Builds the TV screen Image and a fire MovieClip above the background layer, plus the remote hit
 * point. State passes between calls in a fixed order. hitPointForHitX picks the next channel when
 * the throw qualifies and stores it in _nextChannel. additionalDelayForHitPoint reads it, and
 * thrownObject moves it to _currentChannel and shows it. The scheduled switch-off then blanks the
 * screen and sets _currentChannel to null, which lets any channel, including static, come up on
 * the next hit.
 */
package com.belrofen.OfficeJerk.environment;

import android.app.ActivityManager;
import android.graphics.PointF;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.ContentLoader;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.MovieClip;
import com.belrofen.OfficeJerk.achievements.AchievementObject;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.model.HitPoint;
import com.belrofen.OfficeJerk.uicomponent.Image;
import com.belrofen.OfficeJerk.util.GameLayers;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.Trace;

/**
 * The remote is hit only by a throw with throwIndex 1 that is not very hard, within 13 of x=215.
 * The TV then jumps to a random different channel, and 2.1 s later the jerk switches it off.
 */
public class TelevisionEvent extends EnvironmentEvent {
    private Game _g = null;
    private Image _tvScreen = null;
    /**
     * Starts as EMPTY, holds the shown channel, and becomes null once the jerk has switched the TV
     * off.
     */
    private CHANNELS _currentChannel = null;
    /**
     * Set by a qualifying hit test and cleared by showNewChannel, so it is non-null only between
     * those two calls.
     */
    private CHANNELS _nextChannel = null;
    private HitPoint _remoteHitpoint = null;
    private Probability<CHANNELS> _channelProbabilities = null;

    private enum CHANNELS {
        /**
         * EMPTY's index of -1 makes showNewChannel use "tv_static" alone; the others use "tv_"
         * plus their index. All weights sum to 72.
         */
        EMPTY("tv_static", -1, 10d, "s_tv1.ogg"), 
        TV1("tv_", 1, 10d, "s_tv_amc.ogg" ), 
        TV2("tv_", 2, 5d, "s_tv3.ogg"), 
        TV3("tv_", 3, 10d, "s_tv4.ogg"), 
        TV4("tv_", 4, 10d, "s_tv_snowracer.ogg"), 
        TV5("tv_", 5, 5d, "s_tv6.ogg"), 
        TV6("tv_", 6, 5d, "s_tv7.ogg" ), 
        TV7("tv_", 7, 10d, "s_tv_streaker.ogg"), 
        TV8("tv_", 8, 7d, "s_tv8.ogg"), 
        
        ;

        private CHANNELS(String frameName, int index, double weight, String sound) {
            _frameIndex = index;
            _frameName = frameName;
            _weight = weight;
            _sound = sound;
        }

        private int _frameIndex;
        private String _frameName;
        private double _weight;
        private String _sound;

        public String getSound() {
            return _sound;
        }

        public int getFrameIndex() {
            return _frameIndex;
        }

        public String getFrameName() {
            return _frameName;
        }

        public static double[] weights() {
            double[] w = new double[CHANNELS.values().length];

            CHANNELS[] elements = CHANNELS.values();
            for (int i = 0; i < elements.length; i++) {
                w[i] = elements[i]._weight;
            }

            return w;
        }
    }

    /**
     * One of these is played by playRandomSound on every channel change.
     */
    private final String[] SOUND_CHANGE = {"s_tvchange1.ogg", "s_tvchange2.ogg", "s_tvchange3.ogg"};

    @Override
    public void initWithGame (final Game g, ContentLoader contentLoader, final ActivityManager activityManager, boolean allowHighResImages) {
        
        _g = g;
        
        if (g == null) {
            return;
        }
        
        _tvScreen = new Image();

        // init screen
        TextureRegion frameTR = _g.target.getFrame("empty");
        // The screen starts on the target's "empty" frame before any channel is chosen.
        _tvScreen.setTexture(frameTR, allowHighResImages);

        Animation fireAnimation = _g.target.getAnimation("fire_");
        MovieClip fire = new MovieClip(fireAnimation, true );
        _g.stage.getRoot().addActorAfter(_g.getLayer(GameLayers.BACKGROUND), fire);
        fire.play();
        
        // The screen goes right after the fire clip, which sits after the background layer, so the
        // screen draws over the fire.
        _g.stage.getRoot().addActorAfter(fire, _tvScreen);

        // Starting on EMPTY means the first hit always shows a numbered channel, because the
        // reroll below excludes the current one.
        _currentChannel = CHANNELS.EMPTY;

        _channelProbabilities = new Probability<CHANNELS>(CHANNELS.values(), CHANNELS.weights());

        _remoteHitpoint = new HitPoint();
        _remoteHitpoint.position = new PointF(215.0f, 270.0f);
        _remoteHitpoint.bouncePosition = new PointF(215.0f, 270.0f);
        _remoteHitpoint.areaName = "bottomRight";
        _remoteHitpoint.points = 1;

    }

    @Override
    public HitPoint hitPointForHitX (float hitX, int throwIndex, boolean veryHardHit, float power, float xPointTakeover) 
    {
        if (_g.targetsHeadTurned) {
            return null;
        }
        else if (throwIndex == 1 && !veryHardHit && (Math.abs(hitX - _remoteHitpoint.position.x) < 13.0)) 
        {
            CHANNELS nextChannel = _channelProbabilities.roll();
            // Rerolls until the channel differs; when _currentChannel is null, the first roll is
            // always kept.
            while(nextChannel == _currentChannel)
            {
                nextChannel = _channelProbabilities.roll();
            }
            
            // Stored now because additionalDelayForHitPoint and thrownObject read it later; a
            // qualifying test alone changes this state.
            _nextChannel = nextChannel;

            Trace.i("TEST", "Returning tv hitpoint");
            return _remoteHitpoint;
        }
        return null;
    }

    @Override
    public void thrownObject(HitPoint hit) 
    {
        Trace.i("TEST", "TelevionEvent: thrownObject");
        showNewChannel();

        // Pushes the next idle 4 s away so the channel can play before the jerk moves.
        _g.updateTimeTillNextIdle(4.0f);
        _g.hideThrownObjectAfter(1.0f);
        
        _g.callAfter(2.1f, new Runnable() 
        {
            @Override
            public void run () {
                playJerkChannelSwitch();
            }
        });
    }

    @Override
    public void thrownObjectLandedOnGround() 
    {
        Trace.i("TEST", "thrownObjectLandedOnGround");
    }

    @Override
    public float additionalDelayForHitPoint() {
        // Gives 0 while a numbered channel is pending, and 4 s when EMPTY is pending or nothing
        // is, as after showNewChannel has cleared it.
        if (_nextChannel != null && _nextChannel != CHANNELS.EMPTY) {
            return 0.0f;
        }
        else {
            return 4.0f;
        }
    }
  

    private void playJerkChannelSwitch() {
        Trace.i("TEST", "playJerkChannelSwitch");
        
        Animation switchFromBadAnimation = _g.target.getAnimation("changeChannel_");
        // Frames 2 to 18 show the screen without the remote and the rest show it empty; with 20
        // frames, for instance, 0, 1 and 19 are empty.
        TextureRegion frames[] = new TextureRegion[switchFromBadAnimation.getFrameCount()];
        TextureRegion noRemote = _g.target.getFrame("noRemote");
        TextureRegion empty = _g.target.getFrame("empty");

        for (int i = 0; i < switchFromBadAnimation.getFrameCount(); i++) {
            if (i >= 2 && i <=18) {
                frames[i] = noRemote;
            }
            else {
                frames[i] = empty;
            }
        }

        TextureRegion badFrames[] = switchFromBadAnimation.getFrames(0);
        TextureRegion noRemoteFrames[] = switchFromBadAnimation.getFrames(1);
        TextureRegion jerkFrames[] = switchFromBadAnimation.getFrames(2);
        // At 1/9 s per frame, the 0.92 s callback below lands in frame 8 (0.92×9≈8.28), inside the
        // no-remote stretch.
        Animation switchToJerkAnimation = new Animation(1f / 9f, badFrames, frames, noRemoteFrames, jerkFrames);

        // Clearing the queue first makes the switch animation play next rather than after whatever
        // was already queued.
        _g.target.clearQueue();
        _g.target.queue("televisionSwitch", switchToJerkAnimation);

        _g.callAfter(.92f,new Runnable() 
        {
            @Override
            public void run () {
                playJerkChannelSwitchTVChange();
            }   
        });

        _g.playSound("s_annoyed4.ogg", 0.0f, 1.1f);
    }

    private void playJerkChannelSwitchTVChange() {

        // A null channel lets the next hit pick any channel, EMPTY included.
        _currentChannel = null;
        _tvScreen.setVisible(false);
        channelChanged(null);
        _g.playSound(CHANNELS.EMPTY.getSound(), 0.0f, 1.0f);
    }

    private void channelChanged (String channelName) 
    {

    }

    private void showNewChannel() 
    {
        /**
         * Show the next channel.
         */
        Trace.i("TEST", "showNewChannel");
        // If no hit test chose a channel, this is null and the branch below blanks the screen.
        _currentChannel = _nextChannel;
        _nextChannel = null;

        if (_currentChannel == null) 
        {

            _tvScreen.setVisible(false);
            channelChanged(null);

            _g.playRandomSound(SOUND_CHANGE, 0.0f, 1.0f);
            _g.playSound(CHANNELS.EMPTY.getSound(), 0.0f, 1.0f);
        }
        else 
        {
            TextureRegion frameTR = null;

            // Only numbered channels set the 3 s reset delay and use the frame name plus index;
            // EMPTY loads "tv_static" on its own.
            if (_currentChannel.getFrameIndex() >= 1) 
            {
                _g.globalResetDelay = 3.0f;
                frameTR = _g.GetCorrectEnvSubTexture(_currentChannel.getFrameName(), _currentChannel.getFrameIndex());
            }
            else 
            {
                frameTR = _g.GetCorrectEnvSubTexture(_currentChannel.getFrameName());
            }

            _tvScreen.setVisible(true);
            _tvScreen.setTexture(frameTR, Game.getAllowHighResImages());
            channelChanged(_currentChannel._frameName);

            _g.playRandomSound(SOUND_CHANGE, 0.0f, 1.0f);
            _g.playSound(_currentChannel.getSound(), 0.0f, 1.0f);

            _g.unlockAchievement("ChannelChanged", 0.0f);

            AchievementObject channelsAchivement = _g.achievements.getAchivementObject(AchievementTracker.achievementTVChannels);
            if (channelsAchivement != null ) 
            {
                if ( !channelsAchivement.getBlocked() ) 
                {
                    if ( _currentChannel.getFrameIndex() >= 1 ) 
                    {
                        // The key joins name and index, e.g. "HasSeenChanneltv_3", so each
                        // numbered channel counts once; EMPTY never counts.
                        if ( !_g.prefs.getBoolean("HasSeenChannel"+_currentChannel.getFrameName()+_currentChannel.getFrameIndex(), false) )
                        {
                            _g.prefs.putBoolean("HasSeenChannel"+_currentChannel.getFrameName()+_currentChannel.getFrameIndex(), true);
                            
                            _g.unlockAchievement(AchievementTracker.achievementTVChannels, 0.0f);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean shouldGoBehindForegroundForHitPoint () 
    {
        return false;
    }
    
    public void updateTime(final Game g, float dt) {

    }

    public void playIdle(final Game g) {

    }
}
