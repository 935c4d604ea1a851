/*
 * Builds a slide-out libGDX panel that offers nuggets for watching a video. It waits mostly
 * off-screen at x -310 and slides to x 8 when opened. Tapping the background button opens it, the
 * quit button closes it, and the play button asks the activity, cast to IAdManager, to show a
 * video. The background button starts hidden, so a caller must pass true to configureAgent or
 * setButtonVisibility before the tab can be seen or tapped. Callers push the nugget balance in
 * through updateProgress, and the open and animating flags tell them whether the panel is out or
 * still sliding.
 */
package com.belrofen.OfficeJerk.ads.videoOffers;

import android.graphics.PointF;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.ads.IAdManager;
import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;
import com.belrofen.OfficeJerk.uicomponent.Button;

public class VideoOffersTab extends Group {
    private Button _offersButton;
    private Button _closeButton;
    private Button _playButton;

    private boolean _isOpen = false;
    private boolean _isAnimating = false;
    /**
     * Seconds each slide takes, shared by onOpen and onClose.
     */
    private final float _animDuration = 0.5f;

    Label _title = null;
    Label _amount = null;
    Label _taskA = null;
    Label _taskB = null;
    Label _conversion = null;

    /**
     * Horizontal nudge added when centering the play button and every label over the background
     * button.
     */
    final float xOffset = 8f;

    public VideoOffersTab(final Preferences prefs, final Game g) {
        float vCorrectionScale = g.vCorrectionScale;
        float hCorrectionScale = g.hCorrectionScale;

        // Starts in the closed position; x -310 is the same target onClose slides back to.
        setPosition(-310, 40);

        // Only child actors receive touches, so the group's own bounds never swallow a tap.
        setTouchable(Touchable.childrenOnly);

        TextureRegion t = g.target.findRegion("nuggetBkg");
        if (t != null) {
            _offersButton = new Button(t, Game.getAllowHighResImages());
            _offersButton.setName("nuggetButton");
            _offersButton.setScale(hCorrectionScale, vCorrectionScale);
            _offersButton.setPosition(0, 0);

            addActor(_offersButton);
        }

        // resize
        setHeight(_offersButton.getHeight());
        setWidth(_offersButton.getWidth());

        _offersButton.addListener(new ClickListener() {
            public void clicked (InputEvent event, float x, float y) {
                onOpen();
            }
        });

        t = g.target.findRegion("quit");
        _closeButton = new Button(t, Game.getAllowHighResImages());
        _closeButton.setName("close_button");
        _closeButton.setScale(hCorrectionScale, vCorrectionScale);
        // Places the close button 30 units in from the background's right edge and 20 units along
        // y from the background's y.
        _closeButton.setPosition(_offersButton.getWidth()-30, _offersButton.getY()+20);
        _closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClose();
            }
        });

        // Center of the background button in group coordinates; the play button and every label
        // are centered on its x.
        PointF offersButtonCenter = new PointF(_offersButton.getWidth()/2+_offersButton.getX(), _offersButton.getHeight()/2+_offersButton.getY());

        t = g.target.findRegion("playActive");
        _playButton = new Button(t, Game.getAllowHighResImages());
        _playButton.setName("play_button");
        _playButton.setScale(hCorrectionScale, vCorrectionScale);
        _playButton.setX(offersButtonCenter.x-_playButton.getWidth()/2+xOffset);
        // Centers the button vertically on the background, then shifts it 20 units down in y.
        _playButton.setY(_offersButton.getHeight()/2-_playButton.getHeight()/2-20);
        _playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Requires the activity to implement IAdManager; otherwise the cast throws
                // ClassCastException on tap.
                IAdManager am = (IAdManager)g.activity;

                am.showVideoOffer(g);
            }
        });

        // Keeps the background button hidden and untouchable until a caller shows it.
        setButtonVisibility(false);

        addActor(_playButton);
        addActor(_closeButton);

        // label(s)
        BitmapFont font16 = new BitmapFont(Gdx.files.internal("fonts/TrebuchetMS-16@2x.fnt"), false);
        // The negative y scale flips glyphs vertically. Both fonts load the same file and differ
        // only in scale: 0.5 for body text and 0.75 for the title and amount.
        font16.getData().setScale(.5f, -0.5f);

        Label.LabelStyle labelStyle = new Label.LabelStyle(font16, Color.WHITE);

        BitmapFont font12 = new BitmapFont(Gdx.files.internal("fonts/TrebuchetMS-16@2x.fnt"), false);
        font12.getData().setScale(.75f, -0.75f);

        Label.LabelStyle labelStyle12 = new Label.LabelStyle(font12, Color.WHITE);

        _title = new Label("Earn Nuggets!", labelStyle12);
        _title.setName("videoTitle");

        _amount = new Label("##/100 nuggets", labelStyle12);
        _amount.setName("videoAmount");

        _taskA = new Label("Watch Video for 15", labelStyle);
        _taskA.setName("videoTaskA");

        _taskB = new Label("nuggets!", labelStyle);
        _taskB.setName("videoTaskB");

        _conversion = new Label("100 nuggets = 1 coin", labelStyle);
        _conversion.setName("videoConversion");

        _title.setPosition(offersButtonCenter.x-_title.getWidth()/2+xOffset, 65);
        _taskA.setPosition(offersButtonCenter.x-_taskA.getWidth()/2+xOffset, 200);
        // Puts taskB 1.1 taskA heights after taskA; Math.abs keeps that step positive even if the
        // flipped font reports a negative height.
        _taskB.setPosition(offersButtonCenter.x-_taskB.getWidth()/2+xOffset, Math.abs(_taskA.getHeight()*1.1f)+_taskA.getY());
        _amount.setPosition(offersButtonCenter.x-_amount.getWidth()/2+xOffset, 260);
        _conversion.setPosition(offersButtonCenter.x-_conversion.getWidth()/2+xOffset, 285);

        addActor(_title);
        addActor(_taskA);
        addActor(_taskB);
        addActor(_amount);
        addActor(_conversion);

        // Replaces the "##" placeholder with the current balance straight away.
        updateProgressLabel(JerkCoinsCurrencyManager.getInstance().getNuggetBalance());
    }

    private void updateProgressLabel(int count) {
        // For a count of 45 this gives "45 / 100 nuggets".
        String text = String.format("%d / 100 nuggets", count);
        _amount.setText(text);
        // pack resizes the label to the new text, so the centering below uses its current width.
        _amount.pack();
        // Uses the same center as the constructor (button x plus half its width plus xOffset),
        // then moves 6 units further left.
        _amount.setX(_offersButton.getWidth()/2-_amount.getWidth()/2+_offersButton.getX()+xOffset-6);
    }

    public void configureAgent(boolean visible) {
        setButtonVisibility(visible);
    }

    public void setButtonVisibility(boolean visible) {
        _offersButton.setVisible(visible);

        // Touchability follows visibility, so a hidden button can't be tapped.
        _offersButton.setTouchable(visible ? Touchable.enabled : Touchable.disabled);
    }

    public boolean isOpen() {
        return _isOpen;
    }

    public boolean isAnimating() {
        return _isAnimating;
    }

    /**
     * True while either slide runs and for as long as the panel stays open.
     */
    public boolean isOpenOrAnimating() {
        return (_isOpen || _isAnimating);
    }

    public void updateProgress(int count) {
        updateProgressLabel(count);
    }

    private void onClose() {
        // Makes the background tappable again so it can reopen the panel.
        _offersButton.setTouchable(Touchable.enabled);
        _isOpen = false;

        MoveToAction mta = new MoveToAction();
        mta.setDuration(_animDuration);
        mta.setPosition(-310, getY());
        _isAnimating = true;
        // A slide still running the other way is dropped, so only this one clears the flag.
        clearActions();
        addAction(Actions.sequence(mta, Actions.run(new Runnable() {
            @Override
            public void run() {
                // Runs only after the move finishes.
                _isAnimating = false;
            }
        })));
    }

    private void onOpen() {
        // While the panel is open, taps on the background are ignored, so they can't restart the
        // slide.
        _offersButton.setTouchable(Touchable.disabled);
        _isOpen = true;

        MoveToAction mta = new MoveToAction();
        mta.setDuration(_animDuration);
        mta.setPosition(8, getY());
        _isAnimating = true;
        // A slide still running the other way is dropped, so only this one clears the flag.
        clearActions();
        addAction(Actions.sequence(mta, Actions.run(new Runnable() {
            @Override
            public void run() {
                _isAnimating = false;
            }
        })));
    }

    public void close() {
        onClose();
    }

    public void open() {
        onOpen();
    }
}
